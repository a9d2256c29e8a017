/*
 * Hosts the article editor. Each onResume runs a chain of checks (storage permission, WebView
 * support, then a cached draft or a server fetch) before the editor fragment is added;
 * confirmation and other screens are then pushed on the back stack, each with its own custom
 * toolbar chosen by fragment tag. The document itself lives in the SallyDocumentManager singleton,
 * which this activity initialises, writes to the cache on pause and stop, and clears when
 * finishing. Save and preview wait for media uploads to complete before proceeding. The edit
 * result survives recreation through Icepick and is handed to a calling activity in finish().
 */
package com.linecorp.lineblog.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentOnAttachListener;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.bus.RxBus;
import com.linecorp.lineblog.bus.event.CancelReLoginEvent;
import com.linecorp.lineblog.bus.event.ChromeUpdateEvent;
import com.linecorp.lineblog.bus.event.LoginStatusEvent;
import com.linecorp.lineblog.bus.event.NeedLoginEvent;
import com.linecorp.lineblog.bus.event.ProgressEvent;
import com.linecorp.lineblog.editor.SallyDocumentManager;
import com.linecorp.lineblog.editor.model.SallyDocument;
import com.linecorp.lineblog.fragment.EditorConfirmationFragment;
import com.linecorp.lineblog.fragment.SallyEditorFragment;
import com.linecorp.lineblog.fragment.dialog.AlertDialogFragment;
import com.linecorp.lineblog.fragment.dialog.FullscreenProgressDialogFragment;
import com.linecorp.lineblog.fragment.dialog.InvalidTokenDialogFragment;
import com.linecorp.lineblog.fragment.dialog.WebViewUpdateDialogFragment;
import com.linecorp.lineblog.model.Article;
import com.linecorp.lineblog.model.ArticleEditResult;
import com.linecorp.lineblog.network.ErrorHandler;
import com.linecorp.lineblog.network.request.PreviewForm;
import com.linecorp.lineblog.store.UserStore;
import com.linecorp.lineblog.util.StoragePermissionUtil;
import com.linecorp.lineblog.util.ToastUtil;
import com.linecorp.lineblog.util.WebViewUtil;
import com.linecorp.lineblog.util.tracking.GoogleAnalyticsUtil;
import com.linecorp.lineblog.util.tracking.Screen;
import com.linecorp.lineblog.util.tracking.TrackingScreen;
import com.trello.rxlifecycle4.android.ActivityEvent;
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity;

import icepick.Icepick;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import org.parceler.Parcels;

import timber.log.Timber;

/**
 * 記事の投稿・下書き保存を行う画面
 */
public class SallyEditorActivity extends RxAppCompatActivity implements TrackingScreen {
    /**
     * Key under which setEditResult stores the wrapped result and parseEditResult reads it back.
     */
    private static final String EXTRA_NAME_EDIT_RESULT = "editResult";
    /**
     * Used both to show the progress dialog and to find it again in dismissProgressDialog.
     */
    private static final String DIALOG_PROGRESS = "progress";
    public static final String INTENT_PARAM_ARTICLE_ID = "article_id";
    public static final String INTENT_PARAM_SHARE_CONTENT  = "shareContent";
    public static final String INTENT_PARAM_SHARE_URL = "shareUrl";

    private static final String DIALOG_TITLE_OR_BODY_EMPTY = "titleOrBodyEmpty";
    public static final String DIALOG_RESTORE_CACHE = "restoreCache";
    private static final String DIALOG_WEBVIEW_UPDATE = "webViewUpdate";

    /**
     * Marks String parameters that should hold one of the FRAGMENT_ tags below; it performs no
     * check of its own.
     */
    @Retention(RetentionPolicy.RUNTIME)
    public @interface FragmentTag {}
    /**
     * These tags double as back-stack entry names in pushFragment, which lets getCurrentFragment
     * map the top entry back to its fragment; the editor is added without a back-stack entry, so
     * an empty stack means the editor.
     */
    public static final String FRAGMENT_EDITOR = "editor";
    public static final String FRAGMENT_INPUT_TAGS = "inputTags";
    public static final String FRAGMENT_CONFIRMATION = "confirmation";
    /**
     * setActionBar gives fragments with this tag the same toolbar as the editor.
     */
    public static final String FRAGMENT_RICH_LINK = "com.bumptech.glide.manager";
    public static final String FRAGMENT_SHARE_COMMENT_INPUT = "shareCommentInput" ;

    /**
     * An action is accepted only if at least this many milliseconds have passed since the last
     * accepted one; see checkModifiedDocument.
     */
    private static final long BACK_PRESS_MIN_INTERVAL = 200; // ms
    private static final int STORAGE_PERMISSION_REQUEST = 1;

    /**
     * Bound by ButterKnife each time setActionBar inflates a toolbar; they may be null when the
     * current toolbar layout has no such view, which is why every use checks for null.
     */
    AppCompatImageView previewBtn;
    TextView saveBtn;
    private View errorView;
    private View progressView;
    private View rootContainer;

    /**
     * These subscriptions are not tied to the lifecycle, so onDestroy disposes them explicitly.
     */
    Disposable needLoginDisposable;
    Disposable cancelReLoginDisposable;

    private Toolbar toolbar;
    /**
     * Set from the intent in checkArticleCache and used by requestSallyDocument, including retries
     * from the error view.
     */
    private long articleId; // 記事取得用ID

    /**
     * Created or updated by updateEditResult, kept across recreation by Icepick, and passed to the
     * caller and then cleared by setEditResult.
     */
    @SuppressWarnings("WeakerAccess")
    ArticleEditResult temporaryEditResult;

    /**
     * Taken from the intent only on a fresh start; startEditor consumes it, and choosing to
     * restore a cached draft drops it.
     */
    @SuppressWarnings("WeakerAccess")
    String shareUrl;

    /**
     * Keeps checkPermission from opening the permission screen again while a request is still
     * pending; it is saved across recreation.
     */
    boolean isRequestingPermission = false;

    /**
     * Set when the user leaves for the store from the update dialog. onResume calls
     * checkPermission before resetting it, so the editor is reloaded only on the first resume
     * after returning.
     */
    boolean isRequestingWebViewUpdate = false;

    private long backPressedTimestamp = 0;

    /**
     * パーミッション付与後のシステムダイアログから戻ってきた処理
     */
    ActivityResultLauncher<Intent> storagePermissionResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // Clearing the flag lets the next onResume ask again if permission is still
                // missing; any result other than cancel simply returns, and onResume then reruns
                // the checks.
                int resultCode = result.getResultCode();
                isRequestingPermission = false;
                if (resultCode == Activity.RESULT_CANCELED) {
                    // 許可されなかった場合は終了
                    finish();
                }
            });

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // Runs during setContentView, so the toolbar is installed as the action bar before
        // onCreate restores fragments and before setActionBar uses it.
        toolbar = ButterKnife.findById(this, R.id.toolbar);
        setSupportActionBar(toolbar);

        // usebackButton
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.btn_icon_back_black);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // オートセーブ関連Bundleのリストア
        if (savedInstanceState != null) {
            // 通常の復帰
            Icepick.restoreInstanceState(this, savedInstanceState);
        } else {
            // 共有からの起動
            shareUrl = getIntent().getStringExtra(INTENT_PARAM_SHARE_URL);
        }

        setContentView(R.layout.activity_sally_editor);
        rootContainer = ButterKnife.findById(this, R.id.root_container);
        progressView = ButterKnife.findById(this, R.id.progress);
        errorView = ButterKnife.findById(this, R.id.error_view);
        // Tapping the error view retries the fetch with the current articleId.
        errorView.setOnClickListener(view -> requestSallyDocument());

        if (savedInstanceState != null) {
            // 途中経過の復帰
            SallyDocument document = Parcels.unwrap(savedInstanceState.getParcelable("document"));
            // Restores both the working document and the initial document kept alongside it from
            // the saved bundle.
            SallyDocument initialDocument = Parcels.unwrap(savedInstanceState.getParcelable("initial_document"));
            SallyDocumentManager.getInstance().initDocument(document, initialDocument);
            // After recreation the fragments come back with the fragment manager, so only the
            // layout and the toolbar are restored here, and every fragment except the top one is
            // hidden.
            if (isEditorStarted()) {
                updateLayoutForResult(true);

                Fragment fragment = getCurrentFragment();
                setActionBar(fragment);
                hideBackgroundFragments(fragment);
            }
        }

        // Each back-stack change reports a screen view for the fragment now on top, using
        // getScreen.
        getSupportFragmentManager().addOnBackStackChangedListener(() -> {
            GoogleAnalyticsUtil.sendViewEvent(getScreen(), SallyEditorActivity.this);
        });

        // NOTE: WebView更新ダイアログの操作結果を受け取る
        RxBus.toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .ofType(ChromeUpdateEvent.class)
                .subscribe(event -> {
                    // Only events carrying this activity's update-dialog tag are handled. Positive
                    // opens the store and sets the flag that the next onResume reads; negative
                    // closes the editor.
                    if (event.getTag() == DIALOG_WEBVIEW_UPDATE) {
                        final AlertDialogFragment.DialogEvent dialogEvent = event.getEvent();
                        switch (dialogEvent.getAction()) {
                            case CLICK_POSITIVE:
                                // Google Playを開く
                                isRequestingWebViewUpdate = true;
                                WebViewUtil.openGooglePlayForUpdate(SallyEditorActivity.this);
                                break;
                            case CLICK_NEGATIVE:
                                // 編集画面終了
                                finish();
                                break;
                        }
                    }
                });

        // NOTE: 進捗表示のキャンセル
        RxBus.toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .ofType(ProgressEvent.class)
                .subscribe(event -> {
                    // SallyDocumentManagerのアップロード状態もクリアする
                    SallyDocumentManager.getInstance().clearUploadStateSubject();

                    // NOTE: ボタンがバインドされていない場合があるためnullチェック
                    if (previewBtn != null) {
                        // Undoes the disabling done by showProgressDialog.
                        previewBtn.setEnabled(true);
                    }
                    if (saveBtn != null) {
                        saveBtn.setEnabled(true);
                    }
                });

        // Fragment追加時にツールバーを切り替える
        getSupportFragmentManager().addFragmentOnAttachListener(new FragmentOnAttachListener() {
            // Fires for every attached fragment, including those added by startEditor and
            // pushFragment, so the toolbar follows the newest non-dialog fragment.
            @Override public void onAttachFragment(FragmentManager fragmentManager, Fragment fragment) {
                // ダイアログは対象外
                if ( fragment instanceof DialogFragment ) {
                    return;
                }

                setActionBar(fragment);
            }
        });

        // トークンError時のリスナ設定
        needLoginDisposable = RxBus.toObservable()
                .ofType(NeedLoginEvent.class)
                .subscribe(event -> {
                    // On a token error: clear stored user info, broadcast the logged-out status,
                    // and show the invalid-token dialog. executePendingTransactions commits the
                    // dialog right away rather than later.
                    FragmentManager fm = getSupportFragmentManager();
                    LineBlogApp.getAccountManager().clearUserInfo();
                    RxBus.send(new LoginStatusEvent(LoginStatusEvent.Status.LOGGED_OUT));
                    InvalidTokenDialogFragment.newInstance().show(fm);
                    fm.executePendingTransactions();
                });

        // 再ログイン時のキャンセル処理
        cancelReLoginDisposable = RxBus.toObservable()
                .ofType(CancelReLoginEvent.class)
                .subscribe(event -> {
                    finish();
                });
    }

    @Override
    protected void onDestroy() {
        // Only the two manually held subscriptions need disposing; the others use bindToLifecycle.
        super.onDestroy();
        if (needLoginDisposable != null) {
            needLoginDisposable.dispose();
        }
        if (cancelReLoginDisposable != null) {
            cancelReLoginDisposable.dispose();
        }
    }

    /**
     * First step of the chain run on every onResume. With permission it continues to
     * checkWebViewVersion; without it, it opens StoragePermissionActivity at most once until the
     * launcher callback clears the flag.
     */
    private void checkPermission() {
        if (StoragePermissionUtil.hasPermission(this)) {
            checkWebViewVersion();
        } else {
            // リクエスト未実行のときのみ実行
            if (!isRequestingPermission) {
                isRequestingPermission = true;

                final Intent intent = new Intent(this, StoragePermissionActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                storagePermissionResultLauncher.launch(intent);
            }
        }
    }

    /**
     * An unsupported WebView shows the update dialog. A supported one either reloads an existing
     * editor (only when returning from the store) or, if no editor fragment exists yet, moves on
     * to loading the document.
     */
    private void checkWebViewVersion() {
        if (WebViewUtil.isEditorSupported()) {
            if (isEditorStarted()) {
                // WebView更新から戻った場合はエディタを再読み込み
                if (isRequestingWebViewUpdate) {
                    reloadEditor();
                }
            } else {
                checkArticleCache();
            }
        } else {
            showWebViewUpdateDialog();
        }
    }

    /**
     * With an article id extra, a cached draft for that id triggers the restore dialog, otherwise
     * the article is fetched. Without one it is a new post: the document is reset and the cache
     * under id 0 is checked. For example, newIntent(42) checks hasCachedArticle(42).
     */
    private void checkArticleCache() {
        if (getIntent().hasExtra(INTENT_PARAM_ARTICLE_ID)) {
            articleId = getIntent().getLongExtra(INTENT_PARAM_ARTICLE_ID, -1);
            if (SallyDocumentManager.getInstance().hasCachedArticle(articleId)) {
                showRestoreCacheDialog(articleId);
            } else {
                requestSallyDocument();
            }
        } else {
            SallyDocumentManager.getInstance().initDocument(null, null);
            if (SallyDocumentManager.getInstance().hasCachedArticle(0)) {
                showRestoreCacheDialog(0);
            } else {
                startEditor();
            }
        }
    }

    /**
     * Called only after isEditorStarted has confirmed that the editor fragment exists.
     */
    private void reloadEditor() {
        SallyEditorFragment fragment = (SallyEditorFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_EDITOR);
        fragment.reloadEditor();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reports a screen view each time the activity becomes visible.
        GoogleAnalyticsUtil.sendViewEvent(getScreen(), this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The check must run before the flag is reset so that checkWebViewVersion can still see
        // it.
        checkPermission();
        isRequestingWebViewUpdate = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Tag history and the draft cache are written on every pause; when finishing, the
        // in-memory document is cleared only after the cache has been saved.
        SallyDocumentManager.getInstance().saveTagHistoryList();
        SallyDocumentManager.getInstance().saveArticleCache();
        if (isFinishing()) {
            SallyDocumentManager.getInstance().clearDocument();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Skipped when finishing, because onPause has already cleared the document by then.
        if (!isFinishing()) {
            SallyDocumentManager.getInstance().saveArticleCache();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Document state and the Icepick fields are written into the same bundle that onCreate
        // reads back.
        SallyDocumentManager.getInstance().onSaveInstanceState(outState);
        Icepick.saveInstanceState(this, outState);
    }

    @Override
    public void finish() {
        // A result is set only when the activity was started for a result, and it must be set
        // before super.finish() to be delivered.
        if (getCallingActivity() != null) {
            setEditResult();
        }
        super.finish();
    }

    /**
     * 指定以外のFragmentを非表示にする
     */
    private void hideBackgroundFragments(Fragment shownFragment) {
        // One transaction hides every fragment except the shown one; null entries are skipped.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment != null && shownFragment != fragment) {
                transaction.hide(fragment);
            }
        }
        transaction.commit();
    }

    private void showWebViewUpdateDialog() {
        FragmentManager fm = getSupportFragmentManager();
        // Does nothing if an update dialog with this tag is already showing.
        if (fm.findFragmentByTag(DIALOG_WEBVIEW_UPDATE) == null) {
            WebViewUpdateDialogFragment.showDialog(fm, DIALOG_WEBVIEW_UPDATE);
        }
    }

    /**
     * Asks whether to restore the cached draft stored under id, where 0 means a new post.
     */
    private void showRestoreCacheDialog(long id) {
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(this);
        AlertDialogFragment dialog = builder.setMessage(R.string.editor_restore_document_message)
                .setNegativeButton(R.string.common_cancel).setPositiveButton(R.string.editor_dialog_restore).create();
        dialog.getDialogEventObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .filter(event -> {
                    switch (event.getAction()) {
                        case CLICK_POSITIVE:
                            // Restoring a draft drops the shared URL, so the editor opens with the
                            // cached content only.
                            shareUrl = null;
                            return true;
                        case CLICK_NEGATIVE:
                        case CANCEL:
                            // Declining discards the cache. A new post (id 0) then opens a blank
                            // editor, while an existing article is fetched from the server;
                            // returning false stops the chain here.
                            SallyDocumentManager.getInstance().clearArticleCache(id);
                            if (id == 0) {
                                initEditor();
                                startEditor();
                            } else {
                                requestSallyDocument();
                            }
                            return false;
                        default:
                            return false;
                    }
                })
                .flatMap(event -> SallyDocumentManager.getInstance().loadArticleCache(id))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(document -> {
                    // The loaded draft becomes the document, with a fresh empty SallyDocument as
                    // its initial document.
                    SallyDocumentManager.getInstance().initDocument(document, new SallyDocument());
                    initEditor();
                    startEditor();
                }, e -> {
                    Timber.e(e, "Failed to load article cache");
                    // If the cache cannot be loaded, the editor still opens, with a reset
                    // document.
                    SallyDocumentManager.getInstance().initDocument(null, null);
                    initEditor();
                    startEditor();
                });
        dialog.show(getSupportFragmentManager(), DIALOG_RESTORE_CACHE);
    }

    private void showModifiedDocumentDialog() {
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(this);
        AlertDialogFragment dialog = builder.setMessage(R.string.editor_unsaved_document_message)
                .setNegativeButton(R.string.common_cancel).setPositiveButton(R.string.editor_dialog_finish).create();
        dialog.getDialogEventObservable().subscribe(event -> {
            switch (event.getAction()) {
                case CLICK_POSITIVE:
                    // Only confirming leaves the screen; cancel and dismiss keep the user in the
                    // editor.
                    popBackStack();
                    break;
            }
        }, e -> {
            // DO NOTHING
        });
        dialog.show(getSupportFragmentManager(), null);
    }

    private void initEditor() {
        // Acts only when the current fragment is the editor; if none has been added yet, this does
        // nothing.
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof SallyEditorFragment) {
            ((SallyEditorFragment) fragment).initEditor();
        }
    }

    /**
     * Replaces the toolbar content with a custom view chosen by the fragment's tag, then rebinds
     * ButterKnife so that previewBtn, saveBtn and the click handlers refer to the new view.
     */
    private void setActionBar(Fragment fragment) {
        if (getSupportActionBar() == null) {
            return;
        }

        final ActionBar actionBar = getSupportActionBar();

        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);

        final LayoutInflater inflater = LayoutInflater.from(this);
        View actionbar = null;
        if (FRAGMENT_EDITOR.equals(fragment.getTag()) ||
                FRAGMENT_RICH_LINK.equals(fragment.getTag())) {
            // NOTE: 挿入したリッチリンクを開くと、FRAGMENT_RICH_LINK で Manager で生成された Fragment が上がってくる
            actionbar = inflater.inflate(R.layout.toolbar_editor, null);
            // The save button is hidden for PUBLISHED and RESERVED articles and shown for any
            // other status, including null.
            final Article.Status status = SallyDocumentManager.getDocument().getStatusEnum();
            final View saveBtn = actionbar.findViewById(R.id.save);

            if ( status == Article.Status.PUBLISHED ||
                    status == Article.Status.RESERVED ) {
                saveBtn.setVisibility(View.GONE);
            } else {
                saveBtn.setVisibility(View.VISIBLE);
            }

        } else if (FRAGMENT_CONFIRMATION.equals(fragment.getTag())) {
            actionbar = inflater.inflate(R.layout.toolbar_editor_confirmation, null);
            final TextView tv = actionbar.findViewById(R.id.title);
            tv.setText(getScreenTitle(fragment));
        }else if (FRAGMENT_SHARE_COMMENT_INPUT.equals(fragment.getTag())) {
            // 定型文入力画面ならば右上に確定ボタン
            actionbar = inflater.inflate(R.layout.toolbar_title_with_backbtn_with_confirmbtn, null);
            final TextView tv = actionbar.findViewById(R.id.title);
            tv.setText(getScreenTitle(fragment));
        } else {
            actionbar = inflater.inflate(R.layout.toolbar_title_with_backbtn, null);
            final TextView tv = actionbar.findViewById(R.id.title);
            tv.setText(getScreenTitle(fragment));
        }

        actionBar.setCustomView(actionbar);
        actionBar.setDisplayShowCustomEnabled(true);
        // Removes the toolbar's default content insets so the custom view uses the full width.
        final ViewParent p = actionBar.getCustomView().getParent();
        if (p instanceof Toolbar) {
            ((Toolbar) p).setContentInsetsAbsolute(0, 0);
        }

        this.toolbar.setVisibility(View.VISIBLE);

        // With layouts that lack the preview or save id, the matching field may come out null.
        ButterKnife.bind(this, actionbar);
    }

    private String getScreenTitle(Fragment fragment) {
        String title = "";
        // A null tag is treated as empty, so getScreenTitle returns "" for the editor and for any
        // unlisted tag.
        final String tag = (fragment.getTag() == null) ? "" : fragment.getTag();
        switch (tag) {
            case SallyEditorActivity.FRAGMENT_INPUT_TAGS:
                title = getString(R.string.editor_add_tag_title);
                break;
            case "confirmation":
                title = getString(R.string.editor_confirmation_title);
                break;
            case "shareCommentInput":
                title = getString(R.string.editor_share_text_input_title);
                break;
            default:
                break;
        }
        return title;
    }

    public static Intent newIntent() {
        // Built from the application instance, so callers need no activity context.
        return new Intent(LineBlogApp.getInstance(), SallyEditorActivity.class);
    }

    public static Intent newIntent(long id) {
        Intent intent = new Intent(LineBlogApp.getInstance(), SallyEditorActivity.class);
        intent.putExtra(INTENT_PARAM_ARTICLE_ID, id);
        return intent;
    }

    /**
     * 共有のインテントから起動
     */
    public static Intent newIntent(@Nullable Bundle extras) {
        // Only a non-empty share URL selects the share intent; a null bundle or a missing or empty
        // URL gives the plain new-post intent.
        if (extras == null) {
            return newIntent();
        }
        String sharedUrl = extras.getString(INTENT_PARAM_SHARE_URL, null);
        if (!TextUtils.isEmpty(sharedUrl)) {
            return newIntent(sharedUrl);
        }
        return newIntent();
    }

    public static Intent newIntent(String shareUrl) {
        Intent intent = new Intent(LineBlogApp.getInstance(), SallyEditorActivity.class);
        intent.putExtra(INTENT_PARAM_SHARE_URL, shareUrl);
        return intent;
    }

    void onCancelBtnClick() {
        // Cancel follows the same path as the back button, including its debounce.
        checkModifiedDocument();
    }

    void onPreviewBtnClick() {
        // With every media item uploaded, the preview opens at once. Otherwise a progress dialog
        // is shown and upload-state events are observed before retryUploadingMedia is called, so
        // the subscriber is already in place when the retry starts.
        if (SallyDocumentManager.getInstance().isAllMediaUploaded()) {
            startActivity(EditorPreviewActivity.newIntent(createPreviewForm()));
        } else {
            showProgressDialog();
            SallyDocumentManager.getInstance().getUploadStateSubject()
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(state -> {
                        switch (state.getResult()) {
                            case SUCCESS:
                                // A success event does not mean every item is done, so the preview
                                // opens only once all items are uploaded.
                                if (SallyDocumentManager.getInstance().isAllMediaUploaded()) {
                                    dismissProgressDialog();
                                    startActivity(EditorPreviewActivity.newIntent(createPreviewForm()));
                                }
                                break;
                            case API_ERROR:
                            case FILE_NOT_FOUND_ERROR:
                                // Upload failures only dismiss the dialog; the buttons stay
                                // disabled until a ProgressEvent re-enables them.
                                dismissProgressDialog();
                                break;
                        }
                        // DO NOTHING
                    }, e -> {
                        // DO NOTHING
                    });
            SallyDocumentManager.getInstance().retryUploadingMedia();
        }
    }

    private PreviewForm createPreviewForm() {
        String title = SallyDocumentManager.getDocument().getTitle();
        // NOTE: 本文はプレビュー送信用に置換する
        String body = SallyDocumentManager.getDocument().getBody();
        // The body is passed through replaceBody before being sent for preview.
        body = SallyDocumentManager.getInstance().replaceBody(body);
        List<String> tags = SallyDocumentManager.getDocument().getTags();
        // An empty tag list is sent as null.
        if (tags.isEmpty()) {
            tags = null;
        }
        return new PreviewForm(title, body, tags, 0);
    }

    void onSaveBtnClick() {
        // 入力済みのタグを履歴に保存する
        SallyDocumentManager.getInstance().saveTagsAsHistory();

        if (SallyDocumentManager.getInstance().isTitleOrBodyEmpty()) {
            showTitleOrBodyEmptyDialog();
        } else {
            showProgressDialog();
            // Same waiting pattern as preview: save now if every item is uploaded, otherwise wait
            // for the retry to succeed for all of them.
            if (SallyDocumentManager.getInstance().isAllMediaUploaded()) {
                saveArticle();
            } else {
                SallyDocumentManager.getInstance().getUploadStateSubject()
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribe(state -> {
                            switch (state.getResult()) {
                                case SUCCESS:
                                    if (SallyDocumentManager.getInstance().isAllMediaUploaded()) {
                                        saveArticle();
                                    }
                                    break;
                                case API_ERROR:
                                case FILE_NOT_FOUND_ERROR:
                                    dismissProgressDialog();
                                    break;
                            }
                            // DO NOTHING
                        }, e -> {
                            // DO NOTHING
                        });
                SallyDocumentManager.getInstance().retryUploadingMedia();
            }
        }
    }

    private void showTitleOrBodyEmptyDialog() {
        new AlertDialogFragment.Builder(this)
                .setMessage(R.string.editor_error_post_no_title_no_body)
                .setPositiveButton(android.R.string.ok)
                .create()
                .show(getSupportFragmentManager(), DIALOG_TITLE_OR_BODY_EMPTY);
    }

    private void showProgressDialog() {
        // Disables both buttons while the dialog is up to stop repeated save or preview taps.
        FullscreenProgressDialogFragment.newInstance(true).show(getSupportFragmentManager(), DIALOG_PROGRESS);
        // NOTE: ボタンがバインドされていない場合があるためnullチェック
        if (previewBtn != null) {
            previewBtn.setEnabled(false);
        }
        if (saveBtn != null) {
            saveBtn.setEnabled(false);
        }
    }

    private void dismissProgressDialog() {
        final DialogFragment progress = (DialogFragment) getSupportFragmentManager().findFragmentByTag(DIALOG_PROGRESS);
        if (progress != null) {
            // Allowing state loss lets this run from asynchronous callbacks that may arrive after
            // the state has been saved.
            progress.dismissAllowingStateLoss();
        }
    }

    private void saveArticle() {
        // 投稿あるいは下書き保存する
        SallyDocumentManager.getInstance().extractTagsIfNeeded().flatMap(response -> {
            if (response != null) {
                SallyDocumentManager.getDocument().addExtractedTags(response.getData().getRows());
            }
            return SallyDocumentManager.getInstance().editArticle(true);
        })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(ErrorHandler.handleError(this, R.string.editor_save_failure_toast, ErrorHandler.ErrorViewType.TOAST))
                .subscribe(response -> {
                    dismissProgressDialog();

                    // Compares the status in the response data with the status of the local
                    // document and records both through updateEditResult.
                    Article.Status previousStatus = ((SallyDocument) response.getData()).getStatusEnum();
                    Article.Status currentStatus  = SallyDocumentManager.getDocument().getStatusEnum();

                    updateEditResult(previousStatus, currentStatus);
                    SallyDocumentManager.getInstance().notifyEditSuccess(response.getData());
                    ToastUtil.show(this, R.string.editor_save_success_toast);
                }, e -> {
                    dismissProgressDialog();
                    Timber.e(e, "Failed to post article.");
                    // On failure the status is reset to null and the draft is written to the cache
                    // so the edits are not lost.
                    SallyDocumentManager.getDocument().setStatus(null);
                    SallyDocumentManager.getInstance().saveArticleCache();
                });
    }

    void onNextBtnClick() {
        pushFragment(EditorConfirmationFragment.newInstance(), FRAGMENT_CONFIRMATION);
    }

    void onBackBtnClick() {
        // Routed through onBackPressed so that it shares the modified-document check.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        checkModifiedDocument();
    }

    /**
     * 投稿本文・画像・下書き等が存在した場合のみ確認ダイアログを表示する
     */
    private synchronized void checkModifiedDocument() {
        // 短時間に連続したバック操作は無視する
        long currentTimestamp = SystemClock.elapsedRealtime();
        // Debounce: if the last accepted press was at 10000 ms, a press at 10150 is ignored, while
        // one at 10200 is accepted and becomes the new reference.
        if (currentTimestamp < backPressedTimestamp + BACK_PRESS_MIN_INTERVAL) {
            return;
        }
        backPressedTimestamp = currentTimestamp;

        if (isFinishing()) return;

        // On the editor, unsaved changes bring up the confirmation dialog; otherwise the screen is
        // left directly and that article's cache is discarded. Any other fragment simply pops.
        Fragment currentFragment = getCurrentFragment();
        if (currentFragment instanceof SallyEditorFragment) {
            if (SallyDocumentManager.getInstance().isDocumentModified()) {
                showModifiedDocumentDialog();
            } else {
                // 文字入力などのアクションをしていない場合
                // キーボードを非表示にして戻る
                hideKeyboard();
                popBackStack();

                // This is the id of the manager's document, not the articleId field.
                final long articleId = SallyDocumentManager.getDocument().getId();
                // 編集画面を抜けるので、この時はキャッシュクリア
                SallyDocumentManager.getInstance().clearArticleCache(articleId);
                ((SallyEditorFragment) currentFragment).dismissEmojiKeyboard();
            }
        } else {
            hideKeyboard();
            popBackStack();
        }
    }

    private void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the keyboard only when some view currently has focus.
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * BackStackを１つ戻す
     * NOTE: onSaveInstanceState 以降に呼ばれた場合に java.lang.IllegalStateException が発生
     */
    private void popBackStack() {
        // False means nothing was left to pop, so only the editor remains and the activity closes;
        // otherwise the toolbar is switched to the new top fragment.
        if (getSupportFragmentManager().popBackStackImmediate() == false) {
            supportFinishAfterTransition();
        } else {
            updateTitle();
        }
    }

    private Fragment getCurrentFragment() {
        final FragmentManager fm = getSupportFragmentManager();

        int backStackCount = fm.getBackStackEntryCount();
        String fragmentTag = "";
        // An empty back stack means the editor is on top; otherwise the top entry's name is the
        // tag given in pushFragment. The result is null if the editor has not been added yet.
        if (backStackCount == 0) {
            // 編集画面の場合
            fragmentTag = FRAGMENT_EDITOR;
        } else {
            int backStackEntryIndex = backStackCount -1;
            fragmentTag = fm.getBackStackEntryAt(backStackEntryIndex).getName();
        }

        return getSupportFragmentManager().findFragmentByTag(fragmentTag);
    }

    private void updateTitle() {
        Fragment f = getCurrentFragment();
        setActionBar(f);
    }

    private void pushFragment(Fragment fragment, @FragmentTag  String tag) {
        // Adds the new fragment over the current one, hides the current one, and records the tag
        // as the entry name so getCurrentFragment can find it; the attach listener updates the
        // toolbar.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.container, fragment, tag);
        transaction.hide(getCurrentFragment());
        transaction.addToBackStack(tag);
        transaction.commit();
    }

    /**
     * 記事を取得して編集画面を開く
     */
    private void requestSallyDocument() {
        // Shows the loading view, fetches the article, makes it the document with a null initial
        // document, loads the user's tags from the extraction result, and opens the editor; any
        // failure shows the error view, which retries on tap.
        updateLayoutForLoading();
        SallyDocumentManager.getInstance()
                .getArticle(articleId)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))

                .compose(ErrorHandler.handleError(this))
                .flatMap(response -> {
                    SallyDocumentManager.getInstance().initDocument(response.getData(), null);
                    return SallyDocumentManager.getInstance().extractTagsIfNeeded();
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    SallyDocumentManager.getDocument().initUserTags(response.getData().getRows());
                    startEditor();
                }, e -> {
                    Timber.e(e, "Failed to get article id > %s", articleId);
                    updateLayoutForResult(false);
                });
    }

    /**
     * 編集画面を開く
     * shareUrlがnullならば通常起動
     * shareUrlに文字列が入っていたら共有から起動しているのでshareUrlを渡す
     */
    private void startEditor() {
        // The shared URL is cleared after it is passed, so it reaches only one editor instance;
        // the editor is added without a back-stack entry.
        updateLayoutForResult(true);
        SallyEditorFragment fragment;
        if (shareUrl == null) {
            fragment = SallyEditorFragment.newInstance();
        } else {
            fragment = SallyEditorFragment.newInstance(shareUrl);
            shareUrl = null;
        }

        FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
        tx.add(R.id.container, fragment, SallyEditorActivity.FRAGMENT_EDITOR);
        tx.commit();
    }

    private boolean isEditorStarted() {
        return getSupportFragmentManager().findFragmentByTag(FRAGMENT_EDITOR) != null;
    }

    private void updateLayoutForLoading() {
        progressView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
    }

    private void updateLayoutForResult(boolean success) {
        // On failure only the error view is shown; rootContainer's visibility is left unchanged.
        progressView.setVisibility(View.GONE);
        if (success) {
            errorView.setVisibility(View.GONE);
            rootContainer.setVisibility(View.VISIBLE);
        } else {
            errorView.setVisibility(View.VISIBLE);
        }
    }

    public void setPostResult(Article.Status previous, Article.Status current) {
        // The articles timestamp is refreshed only when the status changes into or out of
        // PUBLISHED: for example, DRAFT to PUBLISHED refreshes it, while DRAFT to DRAFT does not.
        if (previous != current
                && (previous == Article.Status.PUBLISHED || current == Article.Status.PUBLISHED)) {
            UserStore.getInstance().updateArticlesTimestamp();
        }
        updateEditResult(previous, current);
        // With no calling activity there is nowhere to return a result, so the feed is opened with
        // the result's toast message instead; updateEditResult has just ensured
        // temporaryEditResult is non-null.
        if (getCallingActivity() == null) {
            CharSequence message = temporaryEditResult.getToastMessage();
            startActivity(MainActivity.newIntent(MainActivity.Page.FEED, message));
        }
        finish();
    }

    /**
     * 複数の処理から同時に呼ばれる可能性があるためsynchronizedで保護する
     */
    private synchronized void updateEditResult(Article.Status previous, Article.Status current) {
        // The first call creates the result from both statuses; later calls update the existing
        // object.
        if (temporaryEditResult == null) {
            temporaryEditResult = new ArticleEditResult(previous, current);
        } else {
            temporaryEditResult.setCurrentStatus(previous);
        }
    }

    private void setEditResult() {
        if (this.temporaryEditResult != null) {
            Intent intent = new Intent();
            intent.putExtra(EXTRA_NAME_EDIT_RESULT, Parcels.wrap(temporaryEditResult));
            setResult(Activity.RESULT_OK, intent);
            // Cleared after it has been put into the result intent; with no stored result, the
            // activity's result is left untouched.
            this.temporaryEditResult = null;
        }
    }

    @Nullable
    public static ArticleEditResult parseEditResult(@Nullable Intent intent) {
        // A null intent gives null; otherwise the result is unwrapped from the key set by
        // setEditResult.
        if (intent != null) {
            return Parcels.unwrap(intent.getParcelableExtra(EXTRA_NAME_EDIT_RESULT));
        }
        return null;
    }

    @Override
    public Screen getScreen() {
        Screen screen = null;
        Fragment fragment = getCurrentFragment();
        // Returns null when the top fragment does not provide a tracking screen, for example
        // before the editor is added.
        if (fragment instanceof TrackingScreen) {
            screen = ((TrackingScreen) fragment).getScreen();
        }
        return screen;
    }
}
