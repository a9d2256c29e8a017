/*
 * Shows the comment list of one article, identified by the blog name and article ID in the intent,
 * inside a toolbar screen, and can add a toolbar button that opens the article. Creation and
 * onMention show a toast saying commenting or the function is unavailable. While started, two
 * RxBus subscriptions run: one opens links that comment text hands to UriUtil.analyzeUri, and the
 * other records a confirmed login from the comment login dialog in showKeyboardAfterLogin and
 * savedMentionName. Those two fields survive recreation through the generated Icepick class.
 */
package com.linecorp.lineblog.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.adapter.CommentListAdapter;
import com.linecorp.lineblog.bus.RxBus;
import com.linecorp.lineblog.bus.event.ArticleUpdateEvent;
import com.linecorp.lineblog.bus.event.CommentEvent;
import com.linecorp.lineblog.bus.event.PreLoginEvent;
import com.linecorp.lineblog.bus.event.UriAnalyzeEvent;
import com.linecorp.lineblog.databinding.ActivityCommentListBinding;
import com.linecorp.lineblog.fragment.CommentListFragment;
import com.linecorp.lineblog.fragment.dialog.AlertDialogFragment;
import com.linecorp.lineblog.fragment.dialog.FullscreenProgressDialogFragment;
import com.linecorp.lineblog.fragment.dialog.PreLoginDialogFragment;
import com.linecorp.lineblog.model.Article;
import com.linecorp.lineblog.network.api.ArticleApi;
import com.linecorp.lineblog.util.ToastUtil;
import com.linecorp.lineblog.util.UriUtil;
import com.linecorp.lineblog.util.tracking.GoogleAnalyticsUtil;
import com.linecorp.lineblog.util.tracking.Screen;
import com.linecorp.lineblog.util.tracking.TrackingScreen;
import com.linecorp.lineblog.view.SoftKeyboardStateWatcher;

import icepick.Icepick;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;

public class CommentListActivity extends ToolbarActivity
        implements TrackingScreen, CommentListAdapter.MentionListener, CommentListAdapter.CommentLinkListener {
    /**
     * Intent extra keys that the newIntent overloads write and onCreate reads.
     */
    private static final String INTENT_PARAM_BLOG_NAME = "blogName";
    private static final String INTENT_PARAM_ARTICLE_ID = "articleId";
    private static final String INTENT_PARAM_NEEDED_ARTICLE_BUTTON = "neededArticleButton";

    /**
     * Tag of the comment login dialog; PreLoginEvents with any other tag are ignored.
     */
    private static final String TAG_LOGIN_DIALOG_FOR_COMMENT = "loginDialogForComment";

    private static final String TAG_PROGRESS = "progress";
    private static final String TAG_COMMENT_LIST_FRAGMENT = "commentListFragment";

    private ActivityCommentListBinding binding;
    private SoftKeyboardStateWatcher softKeyboardStateWatcher;

    private Disposable disposableUriAnalyzeEvent;

    private Disposable disposablePreLogin;

    private ArticleApi articleApi = LineBlogApp.getRetrofitManager().getApi(ArticleApi.class);

    private Disposable disposable;

    private long articleId;

    private String blogName;

    /**
     * Without the button flag, onCreate reads false and adds no article button.
     */
    public static Intent newIntent(String blogName, long articleId) {
        Intent intent = new Intent(LineBlogApp.getInstance(), CommentListActivity.class);
        intent.putExtra(INTENT_PARAM_BLOG_NAME, blogName);
        intent.putExtra(INTENT_PARAM_ARTICLE_ID, articleId);
        return intent;
    }

    public static Intent newIntent(String blogName, long articleId, boolean neededArticleButton) {
        Intent intent = new Intent(LineBlogApp.getInstance(), CommentListActivity.class);
        intent.putExtra(INTENT_PARAM_BLOG_NAME, blogName);
        intent.putExtra(INTENT_PARAM_ARTICLE_ID, articleId);
        intent.putExtra(INTENT_PARAM_NEEDED_ARTICLE_BUTTON, neededArticleButton);
        return intent;
    }

    /**
     * Implemented by fragments that can reload their comment list when told to.
     */
    public interface CommentListener {
        void onRefreshCommentList();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        binding = ActivityCommentListBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // A missing article ID becomes -1 and a missing blog name null; both are passed to the
        // fragment as they are.
        articleId = getIntent().getLongExtra(INTENT_PARAM_ARTICLE_ID, -1);
        blogName = getIntent().getStringExtra(INTENT_PARAM_BLOG_NAME);

        if (getIntent().getBooleanExtra(INTENT_PARAM_NEEDED_ARTICLE_BUTTON, false)) {
            addGoToArticleBtn();
        }

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, CommentListFragment.newInstance(blogName, articleId),
                            TAG_COMMENT_LIST_FRAGMENT)
                    .commit();
        } else {
            // On recreation the restored fragment is replaced rather than kept, so the container
            // holds one fresh list built from the intent extras, under the same tag.
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.container,
                    CommentListFragment.newInstance(blogName, articleId),
                    TAG_COMMENT_LIST_FRAGMENT);
            fragmentTransaction.commit();

            // Brings back showKeyboardAfterLogin and savedMentionName written in
            // onSaveInstanceState.
            Icepick.restoreInstanceState(this, savedInstanceState);
        }

        subscribeCommentInputArea();
        // The second argument tells the watcher whether an action bar is present.
        softKeyboardStateWatcher = new SoftKeyboardStateWatcher(binding.rootContainer, getSupportActionBar() != null);
        me = this;
        // Shown on every creation, including after a configuration change.
        ToastUtil.show(this, R.string.service_terminated_cannot_comment);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Opens a link whenever the activity is started, even while paused; types that cannot open
        // are dropped.
        disposableUriAnalyzeEvent = RxBus.toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .ofType(UriAnalyzeEvent.class)
                .subscribe(event -> {
                    final UriUtil.UriType uriType = event.getUriType();
                    final Uri uri = event.getUri();
                    if (uriType.canOpen()) {
                        UriUtil.openUri(me, uriType, uri);
                    }
                });

        disposablePreLogin = RxBus.toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .ofType(PreLoginEvent.class)
                .subscribe(event -> {
                    AlertDialogFragment.DialogEvent dialogEvent = event.getDialogEvent();
                    String tag = event.getTag();
                    Bundle param = event.getBundle();
                    // Only a positive click counts, and the mention name is read only when the
                    // event carried a bundle.
                    if (TAG_LOGIN_DIALOG_FOR_COMMENT.equals(tag)) {
                        if (dialogEvent.getAction() == AlertDialogFragment.DialogEvent.Action.CLICK_POSITIVE) {
                            showKeyboardAfterLogin = true;
                            if (param != null) {
                                savedMentionName = param.getString(CALLBACK_PARAM_MENTION_NAME);
                            }
                        }
                    }
                });

        GoogleAnalyticsUtil.sendViewEvent(getScreen(), this);
    }

    @Override
    protected void onStop() {
        // Both subscriptions are created anew in each onStart, so disposing them here keeps
        // handlers from piling up across start and stop cycles.
        disposableUriAnalyzeEvent.dispose();
        disposablePreLogin.dispose();
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        binding = null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the two fields through the generated CommentListActivity$$Icepick.
        Icepick.saveInstanceState(this, outState);
    }

    private void subscribeCommentInputArea() {
    }

    /**
     * Opens the article in ArticleActivity with the same blog name and article ID.
     */
    private void addGoToArticleBtn() {
        toolbar.setRightCustomButton(getString(R.string.common_go_to_article),
                (View v) -> startActivity(ArticleActivity.newIntent(blogName, articleId)));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    private void sendCommentEvent(Article article) {
        RxBus.send(new CommentEvent(ArticleUpdateEvent.Result.SUCCESS, article));
    }

    private void informRefreshCommentList() {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CommentListener) {
                ((CommentListener) fragment).onRefreshCommentList();
            }
        }
    }

    private void showProgress() {
        DialogFragment progressDialog = FullscreenProgressDialogFragment.newInstance(true);
        progressDialog.show(getSupportFragmentManager(), TAG_PROGRESS);
    }

    private void dismissProgress() {
        DialogFragment progressDialog = (DialogFragment) getSupportFragmentManager().findFragmentByTag(TAG_PROGRESS);
        if (progressDialog != null) {
            progressDialog.dismissAllowingStateLoss();
        }
    }

    public void checkTextOverflow(final EditText editText) {
    }

    @Override
    public Screen getScreen() {
        // The same screen is reported whatever the state.
        return Screen.ARTICLE_COMMENT;
    }

    private void showLoginDialogForComment(Bundle callbackParams) {
        PreLoginDialogFragment.showLoginDialog(getSupportFragmentManager(), TAG_LOGIN_DIALOG_FOR_COMMENT, callbackParams);
    }

    /**
     * Package-private so the generated Icepick class in this package can read and write it.
     */
    boolean showKeyboardAfterLogin;

    String savedMentionName;

    private static final int KEYBOARD_SHOW_DELAY = 100;

    private static final int COMMENT_TEXT_MAX_CODE_POINT_COUNT = 1000;

    private static final String MENTION_SEPARATOR = " ";
    private static final String MENTION_REGEX = "(?s).*%s($|[^a-zA-Z0-9_].*)";
    /**
     * Bundle key under which the login dialog's callback parameters carry the mention name.
     */
    private static final String CALLBACK_PARAM_MENTION_NAME = "mentionName";

    private Activity activity;
    /**
     * Set to this in onCreate and used as the context for opening analysed links.
     */
    private Activity me;

    @Override
    public synchronized void onMention(String mentionName) {
        GoogleAnalyticsUtil.sendClickEvent(GoogleAnalyticsUtil.Category.ARTICLE_COMMENT, GoogleAnalyticsUtil.Action.REPLY);
        ToastUtil.show(this, R.string.service_terminated_cannot_function);
    }

    @Override
    public void onLinkClick(String link) {
        // The analysis result comes back as a UriAnalyzeEvent to the subscription made in onStart;
        // if the activity has stopped by then, nothing opens.
        UriUtil.analyzeUri(this, Uri.parse(link));
    }

}
