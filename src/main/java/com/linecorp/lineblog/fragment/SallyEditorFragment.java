/*
 * Hosts a rich-text article editor running in a web view and keeps the native toolbar, emoji
 * keyboard and media insertion in step with the page. The page calls the inner JavaScript
 * interface, registered as "Android". Those calls are posted to the editor and either update the
 * document held by SallyDocumentManager or refresh the toolbar from a status JSON. Toolbar clicks
 * go the other way, calling editor methods. Picked images and videos flow from the pick activity
 * result into a ReplaySubject, are copied and thumbnailed on a background thread, and are inserted
 * on the main thread. Start-up finishes when the page reports initFinish or initEditor is called,
 * and until then isInitiating blocks touches.
 */
package com.linecorp.lineblog.fragment;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Size;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.activity.MediaPickActivity;
import com.linecorp.lineblog.editor.SallyCustomContextMenu;
import com.linecorp.lineblog.editor.SallyDocumentManager;
import com.linecorp.lineblog.editor.SallyEditor;
import com.linecorp.lineblog.editor.SallyEditorInterface;
import com.linecorp.lineblog.editor.model.CurrentStatus;
import com.linecorp.lineblog.fragment.dialog.AddLinkDialogFragment;
import com.linecorp.lineblog.fragment.dialog.AlertDialogFragment;
import com.linecorp.lineblog.fragment.dialog.FullscreenProgressDialogFragment;
import com.linecorp.lineblog.model.MediaContent;
import com.linecorp.lineblog.model.OgpLink;
import com.linecorp.lineblog.network.SimpleObserver;
import com.linecorp.lineblog.network.api.ArticleApi;
import com.linecorp.lineblog.network.response.ApiResponse;
import com.linecorp.lineblog.util.DisplayUtil;
import com.linecorp.lineblog.util.MediaChecker;
import com.linecorp.lineblog.util.ToastUtil;
import com.linecorp.lineblog.util.UserAgentUtil;
import com.linecorp.lineblog.util.tracking.Screen;
import com.linecorp.lineblog.util.tracking.TrackingScreen;
import com.linecorp.lineblog.view.CheckableImageButton;
import com.linecorp.lineblog.view.EmojiKeyboard;
import com.linecorp.lineblog.view.SoftKeyboardStateWatcher;
import com.transitionseverywhere.Slide;
import com.transitionseverywhere.TransitionManager;
import com.trello.rxlifecycle4.android.FragmentEvent;

import icepick.Icepick;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.subjects.PublishSubject;
import io.reactivex.rxjava3.subjects.ReplaySubject;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class SallyEditorFragment extends BaseFragment implements SallyEditorInterface, TrackingScreen {

    /**
     * The same key is used for the fragment arguments and for the Icepick-saved field, so a
     * restored value and an argument both end up in shareUrl.
     */
    private static final String ARG_SHARE_URL = "shareUrl";
    private static final String COLOR_PREFIX = "#";
    private static final String DIALOG_PROGRESS = "progress";
    /**
     * Seconds between background autosaves of the article cache. The first save happens one
     * interval after the view is created.
     */
    private static final int AUTO_SAVE_INTERVAL_SEC = 30;
    /**
     * Passed to the video picker as the largest number of videos per pick. Images use a separate
     * count of 20 inline.
     */
    private static final int VIDEO_PICK_MAX_COUNT = 5;
    private static final int KEYBOARD_SHOW_DELAY = 100;
    /**
     * 200 * 1024 * 1024 = 209,715,200 bytes. The product fits in an int before widening to long,
     * so it does not overflow.
     */
    public static final long MAX_VIDEO_SIZE = 200 * 1024 * 1024;

    /**
     * 6 * 1024 * 1024 = 6,291,456 bytes, passed to the image picker as the largest accepted file
     * size.
     */
    public static final long MAX_IMAGE_SIZE = 6 * 1024 * 1024;

    /**
     * The following view fields are filled by the view binder in onCreateView and set to null in
     * onDestroyView. Code that runs later, such as posted tasks, checks isEditable, which tests
     * editor for null.
     */
    View rootContainer;
    SallyEditor editor;
    ViewGroup editorMenuBar;
    ViewGroup aboveMenuBar;
    ViewGroup belowMenuBar;
    ViewGroup fontMenuBar;
    ViewGroup aboveFontSizeMenuBar;
    LinearLayout paletteContainer;
    HorizontalScrollView aboveColorPaletteMenuBar;
    ViewGroup aboveFontAlignMenuBar;
    AppCompatImageButton cameraBtn;
    CheckableImageButton fontSizeBtn;
    CheckableImageButton fontUnderlineBtn;
    CheckableImageButton fontStrikeThroughBtn;
    CheckableImageButton fontColorBtn;
    CheckableImageButton fontBackgroundColorBtn;
    CheckableImageButton removeFormatBtn;
    CheckableImageButton fontAlignBtn;
    CheckableImageButton keyboardToggleBtn;
    AppCompatImageButton linkBtn;
    View fontMenuBtn;
    CheckableImageButton fontAlignUnorderedBtn;
    CheckableImageButton fontAlignOrderedBtn;
    CheckableImageButton fontAlignLeftBtn;
    CheckableImageButton fontAlignCenterBtn;
    CheckableImageButton fontAlignRightBtn;
    CheckableImageButton fontAlignJustifyBtn;
    CheckableImageButton colorPaletteDefaultBtn;
    /**
     * Holds size buttons a1 to a7 in that order, so size n sits at index n - 1.
     */
    List<CheckableImageButton> fontSizeList;

    /**
     * Palette border width in pixels, set by the binder before initToolbarColorPalette reads it.
     */
    float colorPaletteStrokeWidth;

    private Unbinder unbinder;
    /**
     * Disposed only in onDestroy, and once disposed it also disposes anything added afterwards.
     * Subscriptions tied to the view therefore also use bindUntilEvent(DESTROY_VIEW) to end with
     * the view.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * The last colors reported by the page for the selection, without a leading "#". They are
     * compared case-insensitively with the palette button tags when the palette opens.
     */
    private String currentTextBackgroundColor;
    private String currentTextColor;
    /**
     * Updated from each page status in setFocus, and read by updateEditorMenuBar to choose which
     * toolbar parts to show.
     */
    private CurrentStatus.Focus currentFocus = CurrentStatus.Focus.NO_FOCUS;
    /**
     * Set by the page through onAttachmentTouchStateChange. A long press opens the custom copy,
     * cut and paste menu only while this is true.
     */
    private boolean isAttachmentTapped;
    /**
     * True from onCreateView until the posted start-up task in initEditor ends. While true,
     * touches on the web view are consumed and onResume skips the status refresh.
     */
    private boolean isInitiating;
    private SoftKeyboardStateWatcher softKeyboardStateWatcher;
    /**
     * A fresh subject is created for each pick. Because a ReplaySubject replays earlier items,
     * content pushed by the result callback still reaches a subscriber attached later.
     */
    private ReplaySubject<MediaContent> imageInsertSubject;
    private ReplaySubject<MediaContent> videoInsertSubject;
    private ArticleApi articleApi = LineBlogApp.getRetrofitManager().getApi(ArticleApi.class);
    private EmojiKeyboard emojiKeyboard;
    /**
     * Consumed once: initEditor inserts it as a link and then sets it to null, and that null is
     * what Icepick saves. A recreated fragment therefore does not insert the link again.
     */
    String shareUrl;
    private SallyEditorJavascriptInterface javascriptInterface;

    /**
     * Registered as a field initialiser so the launcher exists before the fragment is created,
     * which the AndroidX result API requires.
     */
    ActivityResultLauncher<Intent> pickImageResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    int resultCode = result.getResultCode();
                    Intent data = result.getData();
                    // On success each picked item is pushed in order and the subject is completed.
                    // The subscriber then dismisses the progress dialog when the stream completes
                    // or fails.
                    if (resultCode == Activity.RESULT_OK) {
                        if (data == null) {
                            return;
                        }

                        // The pick activity returns its selection under "pickedContents" as a
                        // parcelable list.
                        List<MediaContent> pickedContents =
                                data.getParcelableArrayListExtra("pickedContents");
                        showProgressDialog();
                        for (MediaContent content : pickedContents) {
                            imageInsertSubject.onNext(content);
                        }
                        imageInsertSubject.onComplete();
                    } else  {
                        editor.postDelayed(() -> {
                            if (!isEditable()) {
                                return;
                            }
                            showSoftKeyboard();
                            editor.setEditing(true);
                        }, 100);
                    }
                }
            });

    /**
     * Same flow as the image launcher, but it feeds videoInsertSubject.
     */
    ActivityResultLauncher<Intent> pickVideoResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    int resultCode = result.getResultCode();
                    Intent data = result.getData();
                    if (resultCode == Activity.RESULT_OK) {
                        if (data == null) {
                            return;
                        }

                        List<MediaContent> pickedContents =
                                data.getParcelableArrayListExtra("pickedContents");
                        showProgressDialog();
                        for (MediaContent content : pickedContents) {
                            videoInsertSubject.onNext(content);
                        }
                        videoInsertSubject.onComplete();
                    } else  {
                        editor.postDelayed(() -> {
                            if (!isEditable()) {
                                return;
                            }
                            showSoftKeyboard();
                            editor.setEditing(true);
                        }, 100);
                    }
                }
            });

    public static SallyEditorFragment newInstance() {
        return new SallyEditorFragment();
    }

    /**
     * Stores the URL in the arguments. onCreate reads it only when there is no saved state.
     */
    public static SallyEditorFragment newInstance(String shareUrl) {
        SallyEditorFragment sallyEditorFragment = new SallyEditorFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SHARE_URL, shareUrl);
        sallyEditorFragment.setArguments(args);
        return sallyEditorFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the saved shareUrl wins over the arguments, so a link that was already
        // inserted, and saved as null, is not taken from the arguments again.
        if (savedInstanceState != null) {
            Icepick.restoreInstanceState(this, savedInstanceState);
        } else {
            if (getArguments() != null) {
                shareUrl = getArguments().getString(ARG_SHARE_URL);
            }
        }
        Timber.d("back editor onCreate");
        // The emoji keyboard is created once per fragment instance and survives view recreation.
        // onDestroyView only calls its onDestroyView.
        emojiKeyboard = new EmojiKeyboard(this, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // The keyboard's delete key removes the character before the caret in the page.
        emojiKeyboard.setClickListener(() -> editor.deleteBackward());
        // An emoji is sent to the page as a JSON object with a single "name" field holding the
        // emoji's unique name.
        emojiKeyboard.setEmojiClickListener(emoji -> {
            JSONObject body = new JSONObject();

            try {
                body.put("name", emoji.getUniqueName());
            } catch (JSONException e) {
                Timber.e(e, "Failed to convert emoji json.");
            }

            editor.insertEmoji(body.toString());
        });
        // Both subjects are created here so the result callbacks have something to push into even
        // before any gallery pick has replaced them.
        imageInsertSubject = ReplaySubject.create();
        videoInsertSubject = ReplaySubject.create();
        // AddLinkDialogFragment reports the confirmed URL through this result key, and the URL is
        // inserted at the caret.
        getParentFragmentManager().setFragmentResultListener("AddLinkConfirmButton", this, (resultKey, bundle) -> {
           String url = bundle.getString("AddLinkConfirmUrl");
           editor.insertLink(url);
        });
        // The custom context menu reports the chosen item through this key. Copy and cut act on
        // the active attachment. Paste inserts only the clipboard's HTML text and ignores plain
        // text.
        getParentFragmentManager().setFragmentResultListener("SelectItemSallyCustom", this, (resultKey, bundle) -> {
           SallyCustomContextMenu.MenuItem item = (SallyCustomContextMenu.MenuItem) bundle.getSerializable("SelectItem");
           switch (item) {
               case COPY:
                   editor.copyActiveAttachment();
                   break;
               case CUT:
                   editor.cutActiveAttachment();
                   break;
               case PASTE:
                   ClipData.Item cItem = getClipboardItem();
                   if (cItem != null) {
                       if (cItem.getHtmlText() != null) {
                           editor.insertHtml(cItem.getHtmlText());
                       }
                   }
                   break;
           }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binding must happen before editor is used below, since editor is a bound field.
        View view = inflater.inflate(R.layout.fragment_sally_editor, container, false);
        unbinder = ButterKnife.bind(this, view);

        // A fresh view loads the editor page. After recreation the web view state is restored
        // instead of loaded again.
        if (savedInstanceState == null) {
            editor.load();
        } else {
            editor.getWebview().restoreInstanceState(savedInstanceState);
        }

        // The app's user agent is built from the web view's own user agent string.
        editor.getWebview().setUserAgentString(
                UserAgentUtil.getWebViewUserAgent(editor.getWebview().getUserAgentString()));

        javascriptInterface = new SallyEditorJavascriptInterface();
        // The page calls the inner interface's @JavascriptInterface methods through the global
        // name "Android".
        editor.getWebview().addJavascriptInterface(javascriptInterface, "Android");

        Activity activity = getActivity();
        // Whether an action bar is shown is passed to the watcher together with the root view.
        boolean hasActionBar = activity instanceof AppCompatActivity &&
                ((AppCompatActivity)activity).getSupportActionBar() != null;
        int duration = getResources().getInteger(R.integer.keyboard_event_duration);

        softKeyboardStateWatcher = new SoftKeyboardStateWatcher(rootContainer, hasActionBar);
        // Keyboard events are debounced by the keyboard event duration resource, so only the last
        // event of a burst is handled, on the main thread. The subscription ends with the view.
        disposables.add(softKeyboardStateWatcher.getKeyboardEventObservable()
                .debounce(duration, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(event -> {
                    switch (event.state) {
                        case VISIBLE:
                            // The emoji keyboard height is copied from the soft keyboard when it
                            // has no height yet (negative). On API 30 and later it is copied on
                            // every show.
                            if (emojiKeyboard.getHeight() < 0 || Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                setEmojiKeyboardHeight();
                            }
                            editor.setEditing(true);
                            updateEditorMenuBar();
                            break;
                        // The emoji popup is always dismissed here. Editing stops and the menus
                        // close only when the soft keyboard is also closed.
                        case INVISIBLE:
                            dismissEmojiKeyboard();
                            if (!softKeyboardStateWatcher.isSoftKeyboardOpened()) {
                                editor.setEditing(false);
                                editorMenuBar.setVisibility(View.GONE);
                                closeFontMenu();
                            }
                            break;
                        // When the suggestion area appears the height is refreshed and the view
                        // scrolls to the caret.
                        case VISIBLE_SUGGEST_AREA:
                            setEmojiKeyboardHeight();
                            editor.setEditing(true);
                            editor.scrollToCaret(false, true);
                            break;
                        case UPDATE_HEIGHTDIFF:
                            setEmojiKeyboardHeight();
                            break;
                    }
                }, e -> {}));

        // The palette is built after binding because it fills paletteContainer and uses the bound
        // stroke width.
        initToolbarColorPalette();

        // Registers this fragment so upload callbacks and the file-not-found dialog come back to
        // it.
        SallyDocumentManager
                .getInstance()
                .setSallyEditorInterface(this);

        // Saves the article cache on a new thread every 30 seconds. A tick is skipped when there
        // is no document or when title and body are both empty.
        disposables.add(Observable.interval(AUTO_SAVE_INTERVAL_SEC, TimeUnit.SECONDS)
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .observeOn(Schedulers.newThread())
                .subscribe(x -> {
                    if (SallyDocumentManager.getDocument() == null) {
                        return;
                    }

                    String title = SallyDocumentManager.getDocument().getTitle();
                    String body = SallyDocumentManager.getDocument().getBody();

                    if (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(body)) {
                        SallyDocumentManager.getInstance().saveArticleCache();
                    }
                }, e -> {}));

        // Set last so touches stay blocked until the page finishes start-up and initEditor clears
        // the flag.
        isInitiating = true;

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The web view state and the Icepick field are written into the same Bundle that
        // onCreateView and onCreate read back.
        super.onSaveInstanceState(outState);
        editor.getWebview().saveInstanceState(outState);
        Icepick.saveInstanceState(this, outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (editor != null) {
            editor.getWebview().onResume();
            // The status check is skipped while the page is still initialising. A view that is not
            // attached yet is also skipped.
            if (getView() != null && !isInitiating) {
                editor.checkAllCurrentStatus();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (editor != null) {
            // The page's selection is cleared before the web view pauses.
            editor.removeAllRange();
            editor.getWebview().onPause();
        }

        hideSoftKeyboard();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends every subscription held in disposables, including ones whose view-lifecycle binding
        // had not fired yet.
        disposables.dispose();
        if (editor != null) {
            editor.getWebview().onDestroy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This has to run before the watcher is set to null below, because it reads the watcher.
        setEmojiKeyboardHeight();
        emojiKeyboard.onDestroyView();
        // After this call every bound view field is null. Code that may run later reaches them
        // only behind isEditable or null checks.
        unbinder.unbind();
        softKeyboardStateWatcher.clearListener();
        softKeyboardStateWatcher = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When hidden, both keyboards are closed. Nothing is reopened when the fragment is shown
        // again.
        if (hidden) {
            hideSoftKeyboard();
            dismissEmojiKeyboard();
        }
    }

    /**
     * Adds one checkable swatch per entry of the paletteColor array. Each swatch is plain color
     * when unchecked and the same color with a border when checked, and its tag holds the color
     * without "#" (for example "#AABBCC" becomes "AABBCC"). A tap applies the tag either as text
     * color or as background color, depending on which toolbar toggle is checked.
     */
    private void initToolbarColorPalette() {
        LineBlogApp app = LineBlogApp.getInstance();
        LayoutInflater inflater = LayoutInflater.from(app);

        View.OnClickListener onPaletteClickListener = v -> {
            CheckableImageButton btn = (CheckableImageButton)v;

            // All swatches are unchecked first and then the tapped one is toggled, so exactly one
            // swatch ends up checked.
            clearColorPalette();
            btn.toggle();

            // The shared palette serves both color toggles. If neither toggle is checked the tap
            // only changes the selection.
            if (fontColorBtn.isChecked()) {
                editor.setTextColor((String)btn.getTag());
            } else if (fontBackgroundColorBtn.isChecked()) {
                editor.setTextBackgroundColor((String)btn.getTag());
            }

        };

        colorPaletteDefaultBtn.setOnClickListener(onPaletteClickListener);

        String[] colorSet = getResources().getStringArray(R.array.paletteColor);
        int checkedBorderColor = ContextCompat.getColor(app, R.color.palette_checked);
        for (String color : colorSet) {
            CheckableImageButton paletteBtn = (CheckableImageButton)inflater.inflate(
                    R.layout.editor_color_palette_item, paletteContainer, false);

            StateListDrawable background = new StateListDrawable();
            GradientDrawable checkedDrawable = new GradientDrawable();
            checkedDrawable.setColor(Color.parseColor(color));
            // The stroke width is rounded to whole pixels, for example 2.6 becomes 3.
            checkedDrawable.setStroke(Math.round(colorPaletteStrokeWidth), checkedBorderColor);
            ColorDrawable normalDrawable = new ColorDrawable(Color.parseColor(color));

            // StateListDrawable uses the first state set that matches. The empty set matches every
            // state, so it must be added after the checked set or the border would never show.
            background.addState(new int[]{android.R.attr.state_checked}, checkedDrawable);
            background.addState(new int[]{}, normalDrawable);

            paletteBtn.setBackground(background);
            paletteBtn.setTag(color.replace(COLOR_PREFIX, ""));

            paletteBtn.setOnClickListener(onPaletteClickListener);
            paletteContainer.addView(paletteBtn);
        }
    }

    /**
     * @return return true to consume the touch event.
     */
    boolean onEditorTouch() {
        // While the page is still initialising the touch is consumed so the user cannot edit
        // early. Otherwise the above-menu panels close and the web view gets the touch.
        if (isInitiating) {
            return true;
        } else {
            hideAboveMenuBar();
            return false;
        }
    }

    /**
     * @return return true to consume the long click event.
     */
    boolean onLongClickEditor() {
        // The selection is refreshed before isAttachmentTapped is read, and the flag is set by the
        // page.
        editor.updateSelection();
        if (isAttachmentTapped) {
            showCustomContextMenu();
            return true;
        } else {
            return false;
        }
    }

    private void showCustomContextMenu() {
        DialogFragment customMenuDialog = SallyCustomContextMenu.newInstance();
        customMenuDialog.show(getParentFragmentManager(), null);
    }

    /**
     * Unchecks all size buttons, checks the tapped one, then sets the icon and the page size from
     * its numeric tag (for example tag "4" gives 4). A non-numeric tag would make parseInt throw.
     */
    void onFontSizeBtnClick(CheckableImageButton btn) {
        clearFontSizeToggleBtn();
        btn.setChecked(true);

        int fontSize = Integer.parseInt((String)btn.getTag());

        updateFontSizeToggle(fontSize);
        editor.setFontSize(fontSize);
    }

    void onFontAlignOrderedListBtnClick() {
        // A checked list button means the paragraph is already that list, so tapping it again
        // removes the list instead.
        if (fontAlignOrderedBtn.isChecked()) {
            editor.removeParagraphList();
        } else {
            editor.markupOrderedList();
        }
    }

    void onFontAlignUnorderedListBtnClick() {
        if (fontAlignUnorderedBtn.isChecked()) {
            editor.removeParagraphList();
        } else {
            editor.markupUnorderedList();
        }
    }

    void onFontAlignLeftBtnClick() {
        editor.setAlignLeft();
    }

    void onFontAlignCenterBtnClick() {
        editor.setAlignCenter();
    }

    void onFontAlignRightBtnClick() {
        editor.setAlignRight();
    }

    void onFontAlignJustifyBtnClick() {
        editor.setAlignJustify();
    }

    void onCameraBtnClick() {
        // The emoji popup is closed before the picker opens so it does not stay over the editor.
        dismissEmojiKeyboard();
        getPhotoFromGallery();
    }

    void onVideoBtnClick() {
        dismissEmojiKeyboard();
        getVideoFromGallery();
    }

    void onKeyboardToggleBtnClick() {
        // When the suggestion area is showing, the saved selection is restored first so the emoji
        // goes to the right place.
        if (softKeyboardStateWatcher.isSuggestAreaVisible()) {
            editor.restoreRange();
        }

        // Switches between the emoji popup and the soft keyboard and keeps the toggle's checked
        // state in step.
        if (emojiKeyboard.isShowing()) {
            dismissEmojiKeyboard();
            keyboardToggleBtn.setChecked(false);
        } else {
            showEmojiKeyboard();
            keyboardToggleBtn.setChecked(true);
        }
    }

    void onLinkBtnClick() {
        dismissEmojiKeyboard();
        AddLinkDialogFragment addLinkDialogFragment = new AddLinkDialogFragment();
        // The confirmed URL comes back through the "AddLinkConfirmButton" result listener set in
        // onCreate.
        addLinkDialogFragment.show(getTargetFragmentManager(), null);
    }

    void onFontMenuClick() {
        // The transition is started before the visibility change so that change slides in from the
        // end edge.
        TransitionManager.beginDelayedTransition(belowMenuBar, new Slide(Gravity.END));
        dismissEmojiKeyboard();
        fontMenuBar.setVisibility(View.VISIBLE);
    }

    void onCloseFontMenu() {
        TransitionManager.beginDelayedTransition(belowMenuBar, new Slide(Gravity.END));
        closeFontMenu();
        hideAboveMenuBar();
    }

    /**
     * The font-size panel opens or closes. Opening first closes the other panels, and the scroll
     * to the caret is posted so it runs after the panel has been laid out.
     */
    void onFontSizeToggleBtnClick() {
        if (aboveFontSizeMenuBar.getVisibility() == View.VISIBLE) {
            aboveFontSizeMenuBar.setVisibility(View.GONE);
            fontSizeBtn.setChecked(false);
        } else {
            hideAboveMenuBar();
            aboveFontSizeMenuBar.setVisibility(View.VISIBLE);
            aboveFontSizeMenuBar.post(() -> {
                editor.scrollToCaret(true, true);
            });
            fontSizeBtn.setChecked(true);
        }
    }

    void onFontUnderlineToggleBtnClick() {
        // The other panels close before the style changes. The button's new state is decided from
        // its current checked state, not from the page.
        hideAboveMenuBar();

        if (fontUnderlineBtn.isChecked()) {
            fontUnderlineBtn.setChecked(false);
            editor.setUnderline(false);
        } else {
            fontUnderlineBtn.setChecked(true);
            editor.setUnderline(true);
        }
    }

    void onFontStrikeThroughToggleBtnClick() {
        hideAboveMenuBar();
        if (fontStrikeThroughBtn.isChecked()) {
            fontStrikeThroughBtn.setChecked(false);
            editor.setStrikeThrough(false);
        } else {
            fontStrikeThroughBtn.setChecked(true);
            editor.setStrikeThrough(true);
        }
    }

    void onFontColorToggleBtnClick() {
        // The palette is shared by text color and background color. It closes only when this
        // toggle already owns the open palette; otherwise it switches to text-color mode. For
        // example, with the palette open for background color, a tap here unchecks background
        // color and selects currentTextColor.
        if (fontColorBtn.isChecked() &&
                aboveColorPaletteMenuBar.getVisibility() == View.VISIBLE) {
            aboveColorPaletteMenuBar.setVisibility(View.GONE);
            fontColorBtn.setChecked(false);
        } else {
            hideAboveMenuBar();
            aboveColorPaletteMenuBar.setVisibility(View.VISIBLE);
            updateColorPalette(currentTextColor);
            aboveColorPaletteMenuBar.post(() -> {
                editor.scrollToCaret(true, true);
            });
            fontColorBtn.setChecked(true);
        }
    }

    void onFontBackgroundColorToggleBtnClick() {
        // Mirror of the text-color toggle that uses the background color and its own button.
        if (fontBackgroundColorBtn.isChecked() &&
                aboveColorPaletteMenuBar.getVisibility() == View.VISIBLE) {
            aboveColorPaletteMenuBar.setVisibility(View.GONE);
            fontBackgroundColorBtn.setChecked(false);
        } else {
            hideAboveMenuBar();
            aboveColorPaletteMenuBar.setVisibility(View.VISIBLE);
            updateColorPalette(currentTextBackgroundColor);
            aboveColorPaletteMenuBar.post(() -> {
                editor.scrollToCaret(true, true);
            });
            fontBackgroundColorBtn.setChecked(true);
        }
    }

    void onFontAlignToggleBtnClick() {
        if (aboveFontAlignMenuBar.getVisibility() == View.VISIBLE) {
            aboveFontAlignMenuBar.setVisibility(View.GONE);
            fontAlignBtn.setChecked(false);
        } else {
            hideAboveMenuBar();
            aboveFontAlignMenuBar.setVisibility(View.VISIBLE);
            // Opening the alignment panel restores the page selection after layout, so the
            // alignment buttons act on the previous selection.
            aboveFontAlignMenuBar.post(() -> {
                editor.restoreRange();
            });
            fontAlignBtn.setChecked(true);
        }
    }

    void onFontRemoveFormatBtnClick() {
        editor.removeFormat();
    }

    /**
     * Creates a fresh subject, then launches the picker for up to 20 JPEG, PNG or GIF images of at
     * most 6 MiB each. Subscribing after the launch loses nothing because the result callback runs
     * later and the ReplaySubject replays.
     */
    private void getPhotoFromGallery() {
        imageInsertSubject = ReplaySubject.create();
        Intent intent = MediaPickActivity.builder()
                .setAction(MediaPickActivity.MediaAction.PICK_MULTIPLE_IMAGES)
                .setMaxPickCount(20)
                .setMaxMediaSize(MAX_IMAGE_SIZE)
                .setValidMediaTypes(MediaChecker.MediaType.IMAGE_JPEG, MediaChecker.MediaType.IMAGE_PNG, MediaChecker.MediaType.IMAGE_GIF)
                .build();
        pickImageResultLauncher.launch(intent);

        // The watcher is told the keyboard is hidden because the picker covers the screen.
        softKeyboardStateWatcher.setSoftKeyboardVisible(false);

        subscribeImageInsertSubject();
    }

    /**
     * Same flow as the photo pick, limited to 5 MP4, MOV or 3GP videos of at most 200 MiB each.
     */
    private void getVideoFromGallery() {
        videoInsertSubject = ReplaySubject.create();
        Intent intent = MediaPickActivity.builder()
                .setAction(MediaPickActivity.MediaAction.PICK_MULTIPLE_VIDEOS)
                .setMaxPickCount(VIDEO_PICK_MAX_COUNT)
                .setMaxMediaSize(MAX_VIDEO_SIZE)
                .setValidMediaTypes(MediaChecker.MediaType.VIDEO_MP4, MediaChecker.MediaType.VIDEO_MOV, MediaChecker.MediaType.VIDEO_3GP)
                .build();
        pickVideoResultLauncher.launch(intent);

        softKeyboardStateWatcher.setSoftKeyboardVisible(false);

        subscribeVideoInsertSubject();
    }

    private void showSoftKeyboard() {
        // toggleSoftInput flips the keyboard, so this guard keeps a call made while the keyboard
        // is already open from closing it.
        if (softKeyboardStateWatcher.isSoftKeyboardOpened()) {
            return;
        }

        // The keyboard is not requested while the fragment is hidden or the activity is finishing.
        if (!isHidden() && !getActivity().isFinishing()) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, 0);
            updateEditorMenuBar();
        }
    }

    private void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editor.getWindowToken(), 0);
    }

    /**
     * Returns true only when the soft keyboard is open and its height was copied to the emoji
     * popup. setFocus uses that result.
     */
    private boolean setEmojiKeyboardHeight() {
        if (softKeyboardStateWatcher.isSoftKeyboardOpened()) {
            emojiKeyboard.setHeight(softKeyboardStateWatcher.getKeyboardHeight());
            return true;
        }
        return false;
    }

    private void showEmojiKeyboard() {
        emojiKeyboard.showAtLocation(rootContainer, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Public and null-safe, so it can be called before onCreate has created the popup. Returns
     * whether a showing popup was actually dismissed.
     */
    public boolean dismissEmojiKeyboard() {
        if (emojiKeyboard == null) {
            return false;
        }

        if (emojiKeyboard.isShowing()) {
            emojiKeyboard.dismiss();
            keyboardToggleBtn.setChecked(false);

            return true;
        }

        return false;
    }

    private void closeFontMenu() {
        fontMenuBar.setVisibility(View.GONE);
    }

    private void clearFontSizeToggleBtn() {
        for (CheckableImageButton btn : fontSizeList) {
            btn.setChecked(false);
        }
    }

    private void clearColorPalette() {
        int childCount = paletteContainer.getChildCount();

        for (int i = 0; i < childCount; i++) {
            CheckableImageButton btn = (CheckableImageButton)paletteContainer.getChildAt(i);
            btn.setChecked(false);
        }
    }

    /**
     * Checks and scrolls to the first swatch whose tag equals the color, ignoring case. A null
     * color matches the first swatch. A color with no swatch leaves the current selection
     * unchanged.
     */
    private void updateColorPalette(String color) {
        int paletteViewCount = paletteContainer.getChildCount();
        for (int i = 0; i < paletteViewCount; i++) {
            CheckableImageButton btn = (CheckableImageButton)paletteContainer.getChildAt(i);
            String btnColor = (String)btn.getTag();

            if (color == null || color.equalsIgnoreCase(btnColor)) {
                clearColorPalette();
                btn.setChecked(true);
                // The swatch's x position inside the container is the scroll offset, for example x
                // = 240 scrolls the strip so that swatch starts at the left edge.
                movePositionOfColorPalette((int)btn.getX());
                break;
            }
        }
    }

    private void movePositionOfColorPalette(int position) {
        aboveColorPaletteMenuBar.smoothScrollTo(position, 0);
        aboveColorPaletteMenuBar.invalidate();
        aboveColorPaletteMenuBar.requestLayout();
    }

    /**
     * Closes all three panels and unchecks the four toggles that open them, so at most one panel
     * is open after a toggle opens its own.
     */
    private void hideAboveMenuBar() {
        aboveFontSizeMenuBar.setVisibility(View.GONE);
        aboveColorPaletteMenuBar.setVisibility(View.GONE);
        aboveFontAlignMenuBar.setVisibility(View.GONE);
        fontSizeBtn.setChecked(false);
        fontColorBtn.setChecked(false);
        fontAlignBtn.setChecked(false);
        fontBackgroundColorBtn.setChecked(false);
    }

    /**
     * Sizes 1 to 7 pick the matching toolbar icon. Any other value leaves the icon unchanged.
     */
    private void updateFontSizeToggle(int fontSize) {
        switch (fontSize) {
            case 1:
                fontSizeBtn.setImageResource(R.drawable.editor_toolbar_font_size_a1_selector);
                break;
            case 2:
                fontSizeBtn.setImageResource(R.drawable.editor_toolbar_font_size_a2_selector);
                break;
            case 3:
                fontSizeBtn.setImageResource(R.drawable.editor_toolbar_font_size_a3_selector);
                break;
            case 4:
                fontSizeBtn.setImageResource(R.drawable.editor_toolbar_font_size_a4_selector);
                break;
            case 5:
                fontSizeBtn.setImageResource(R.drawable.editor_toolbar_font_size_a5_selector);
                break;
            case 6:
                fontSizeBtn.setImageResource(R.drawable.editor_toolbar_font_size_a6_selector);
                break;
            case 7:
                fontSizeBtn.setImageResource(R.drawable.editor_toolbar_font_size_a7_selector);
                break;
        }
    }

    private void updateEditorMenuBar() {
        // The list buttons come back whenever focus is not on a selection range that contains an
        // attachment, which is the one case below that hides them.
        if (currentFocus != CurrentStatus.Focus.ATTACHMENT_IN_RANGE) {
            fontAlignUnorderedBtn.setVisibility(View.VISIBLE);
            fontAlignOrderedBtn.setVisibility(View.VISIBLE);
        }
        // NO_FOCUS and any other value not listed leave the menu bar as it is.
        switch (currentFocus) {
            case TITLE:
                editorMenuBar.setVisibility(View.GONE);
                dismissEmojiKeyboard();
                break;
            case BODY:
                editorMenuBar.setVisibility(View.VISIBLE);
                fontMenuBtn.setVisibility(View.VISIBLE);
                editorMenuBar.post(() -> {
                    if (!isEditable()) {
                        return;
                    }
                    editor.scrollToCaret(true, true);
                });
                break;
            case ATTACHMENT:
                editorMenuBar.setVisibility(View.VISIBLE);
                fontMenuBtn.setVisibility(View.GONE);
                closeFontMenu();
                break;
            case ATTACHMENT_IN_RANGE:
                fontAlignUnorderedBtn.setVisibility(View.GONE);
                fontAlignOrderedBtn.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onFileUploadFailure(String fileName) {
        // Editability is checked before posting and again when the task runs, since editing may
        // stop in between.
        if (!isEditable()) {
            return;
        }

        editor.post(() -> {
            if (!isEditable()) {
                return;
            }

            editor.failFileUpload(fileName);
        });

        // Only notify when the failed file is still part of the body
        if (SallyDocumentManager.getDocument().getBody() != null &&
                SallyDocumentManager.getDocument().getBody().contains(fileName)) {
            // The toast is shown from the calling thread without waiting for the posted editor
            // update.
            ToastUtil.show(this, R.string.editor_error_file_upload_failure);
        }
    }

    @Override
    public void onFileUploadComplete(String fileName) {
        if (!isEditable()) {
            return;
        }

        editor.post(() -> {
            if (!isEditable()) {
                return;
            }

            editor.completeFileUpload(fileName);
        });
    }

    @Override
    public void onFileUploadStart(String fileName) {
        if (!isEditable()) {
            return;
        }

        editor.post(() -> {
            if (!isEditable()) {
                return;
            }

            editor.startFileUpload(fileName);
        });
    }

    @Override
    public void removeFileAttachment(String fileName) {
        if (!isEditable()) {
            return;
        }

        editor.post(() -> {
            if (!isEditable()) {
                return;
            }

            editor.removeFileAttachment(fileName);
        });
    }

    @Override
    public void showMediaFileNotFoundDialog() {
        AlertDialogFragment alertDialogFragment = new AlertDialogFragment.Builder(getContext())
                .setMessage(R.string.editor_media_file_not_found_message)
                .setPositiveButton(R.string.common_ok)
                .create();
        // Allowing state loss lets the dialog show even if this is called after the state has been
        // saved.
        alertDialogFragment.showAllowingStateLoss(getTargetFragmentManager(), null);
    }

    private void setFocus(CurrentStatus.Focus focus) {
        currentFocus = focus;
        // the menu bar stays hidden until the keyboard height is known
        if (emojiKeyboard.getHeight() <= 0 && !setEmojiKeyboardHeight()) {
            // While the keyboard height is unknown, with no popup height and no open keyboard, the
            // bar is hidden instead of being laid out.
            editorMenuBar.setVisibility(View.GONE);
        } else {
            updateEditorMenuBar();
        }
    }

    /**
     * fontSize must be 1 to 7. It maps to fontSizeList index fontSize - 1 (for example 3 gives
     * index 2, button a3), and any other value throws IndexOutOfBoundsException.
     */
    private void setFontSize(int fontSize) {
        clearFontSizeToggleBtn();
        updateFontSizeToggle(fontSize);

        CheckableImageButton btn = fontSizeList.get(fontSize - 1);
        btn.setChecked(true);
    }

    private void setParagraphStyle(CurrentStatus.Attribute.ParagraphStyle paragraphStyle) {
        // All six buttons are cleared first, so only the reported alignment and list type end up
        // checked. Values not listed leave their group unchecked.
        clearFontAlignToggleBtn();

        switch (paragraphStyle.getParagraphJustifyEnum()) {
            case LEFT:
                fontAlignLeftBtn.setChecked(true);
                break;
            case CENTER:
                fontAlignCenterBtn.setChecked(true);
                break;
            case RIGHT:
                fontAlignRightBtn.setChecked(true);
                break;
            case FULL:
                fontAlignJustifyBtn.setChecked(true);
                break;
        }

        switch (paragraphStyle.getParagraphListEnum()) {
            case UNORDERED:
                fontAlignUnorderedBtn.setChecked(true);
                break;
            case ORDERED:
                fontAlignOrderedBtn.setChecked(true);
                break;
        }
    }

    private void clearFontAlignToggleBtn() {
        fontAlignUnorderedBtn.setChecked(false);
        fontAlignOrderedBtn.setChecked(false);
        fontAlignLeftBtn.setChecked(false);
        fontAlignCenterBtn.setChecked(false);
        fontAlignRightBtn.setChecked(false);
        fontAlignJustifyBtn.setChecked(false);
    }

    private void fetchOgpLink(String url) {
        // The page is told the fetch has started before the request is made, and the result or
        // failure is reported back for the same URL.
        editor.startLinkFetch(url);

        // The response is handled on the main thread and dropped if the view is destroyed first.
        // This subscription is not added to disposables.
        articleApi.fetchOgpLink(url)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new SimpleObserver<ApiResponse<OgpLink>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ApiResponse<OgpLink> response) {
                        OgpLink ogpLink = response.getData();
                        editor.completeLinkFetch(url, ogpLink.getBody());
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.e(e, "Failed to fetch ogp link.");
                        editor.failLinkFetch(url);
                    }
                });
    }

    private void showProgressDialog() {
        FullscreenProgressDialogFragment progressDialog =
                FullscreenProgressDialogFragment.newInstance(true);
        // The tag lets dismissProgressDialog find the same dialog later.
        progressDialog.showAllowingStateLoss(getTargetFragmentManager(), DIALOG_PROGRESS);
    }

    private void dismissProgressDialog() {
        // Without this guard the lookup below would fail once the fragment has been removed, for
        // example when a late stream error arrives.
        if (!isAdded()) {
            return;
        }

        DialogFragment progressDialog =
                (DialogFragment) getTargetFragmentManager()
                        .findFragmentByTag(DIALOG_PROGRESS);

        if (progressDialog != null) {
            progressDialog.dismissAllowingStateLoss();
        }
    }

    private void subscribeImageInsertSubject() {
        // Both the pick and initEditor call this, so the guard keeps the current subject from
        // being subscribed twice.
        if (imageInsertSubject.hasObservers()) {
            return;
        }

        // On a new thread each item, kept in order by concatMap, has its display name queried, is
        // copied into the cache under that name and is turned into a thumbnail. The thumbnail is
        // then inserted on the main thread. Any failure ends the stream, dismisses the dialog and
        // shows the upload-failure toast.
        disposables.add(imageInsertSubject
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .observeOn(Schedulers.newThread())
                .concatMap(content -> {
                    Uri contentUri = content.getContentUri();
                    Cursor cursor = null;
                    try {
                        String[] fileQuery = {
                                MediaStore.Images.Media.DISPLAY_NAME,
                        };

                        cursor = getContext().getContentResolver().query(contentUri, fileQuery,
                                null, null, null);
                        // A missing column throws, which reaches the error handler below.
                        int nameColIdx = cursor.getColumnIndexOrThrow(
                                MediaStore.Images.Media.DISPLAY_NAME);

                        // Only the first row of the content URI is read.
                        cursor.moveToFirst();
                        String displayName = cursor.getString(nameColIdx);

                        String cachePath = SallyDocumentManager.getInstance()
                                .copyMediaStoreToCache(contentUri, displayName);

                        return SallyDocumentManager.getInstance()
                                .createThumbnailImageCache(cachePath, content.getMimeType());
                    } finally {
                        // The cursor is closed on both the return path and the exception path.
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(thumbnail -> editor.post(() -> {
                    if (!isEditable()) {
                        return;
                    }

                    editor.insertImage(thumbnail);
                }), e -> {
                    Timber.e(e, "Failed to insert image.");
                    dismissProgressDialog();
                    ToastUtil.show(this, R.string.editor_error_file_upload_failure);
                }, () -> {
                    dismissProgressDialog();
                    Observable.empty();
                }));
    }

    private void subscribeVideoInsertSubject() {
        // Same guard as for images, since this is also called from both the pick and initEditor.
        if (videoInsertSubject.hasObservers()) {
            return;
        }

        disposables.add(videoInsertSubject
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .observeOn(Schedulers.newThread())
                .concatMap(content -> {
                    Uri contentUri = content.getContentUri();
                    Cursor cursor = null;
                    try {
                        // Below API 30 only the display name is read. From API 30 the resolution
                        // and orientation are also read to size the thumbnail.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                            String[] fileQuery = {
                                    MediaStore.Video.Media.DISPLAY_NAME,
                            };

                            cursor = getContext().getContentResolver().query(contentUri, fileQuery, null,
                                    null, null);
                            int nameColIdx = cursor.getColumnIndexOrThrow(
                                    MediaStore.Video.Media.DISPLAY_NAME);

                            cursor.moveToFirst();
                            String displayName = cursor.getString(nameColIdx);

                            String cachePath = SallyDocumentManager.getInstance().
                                    copyMediaStoreToCache(contentUri, displayName);

                            return SallyDocumentManager.getInstance().createThumbnailVideoCache(cachePath);
                        }else {

                            String[] fileQuery = {
                                    MediaStore.Video.Media.DISPLAY_NAME,
                                    MediaStore.Video.Media.RESOLUTION,
                                    MediaStore.Video.Media.ORIENTATION
                            };

                            cursor = getContext().getContentResolver().query(contentUri, fileQuery, null,
                                    null, null);
                            int nameColIdx = cursor.getColumnIndexOrThrow(
                                    MediaStore.Video.Media.DISPLAY_NAME);

                            cursor.moveToFirst();
                            String displayName = cursor.getString(nameColIdx);

                            int ordi = cursor.getInt(cursor.getColumnIndexOrThrow(
                                    MediaStore.Video.Media.ORIENTATION));
                            String resolution = cursor.getString(cursor.getColumnIndexOrThrow(
                                    MediaStore.Video.Media.RESOLUTION));

                            Point display = DisplayUtil.getSize();

                            // Without a usable resolution both sides default to half the display
                            // width, for example 540 on a 1080-pixel-wide display.
                            int h = display.x / 2;
                            int w = display.x / 2;
                            // scale the thumbnail down to half of the display width
                            if (resolution != null) {
                                // The resolution is expected as width, the "×" character, then
                                // height. Any other number of parts keeps the defaults.
                                String[] arrRes = resolution.split("×");
                                if (arrRes.length == 2) {
                                    w = Integer.parseInt(arrRes[0]);
                                    h = Integer.parseInt(arrRes[1]);
                                    // For orientation 90 or 270 the height is checked against half
                                    // the display width; for any other orientation the width is
                                    // checked.
                                    if (ordi != 90 && ordi != 270) {
                                        if (w > display.x / 2) {
                                            h = w * (display.x / 2) / h;
                                            w = display.x / 2;
                                        }
                                    } else if (h > display.x / 2) {
                                        w = w * (display.x / 2) / h;
                                        h = display.x / 2;
                                    }
                                }
                            }
                            Size size = new Size(h, w);

                            String cachePath = SallyDocumentManager.getInstance()
                                    .copyMediaStoreToCache(contentUri, displayName);

                            return SallyDocumentManager.getInstance()
                                    .createThumbnailVideoCacheR(cachePath, size);
                        }

                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }).map(thumbnail -> {
                    // The insert is posted from the background thread, and the thumbnail is passed
                    // on only so the subscriber's onNext has something to log.
                    editor.post(() -> {
                        if (!isEditable()) {
                            return;
                        }
                        editor.insertVideo(thumbnail);
                    });
                    return thumbnail;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        s -> {
                            Timber.d("onNext");
                        },
                        e -> {
                            Timber.e(e, "Failed to insert video.");
                            dismissProgressDialog();
                            ToastUtil.show(this, R.string.editor_error_file_upload_failure);
                        },
                        () -> {
                            dismissProgressDialog();
                            Observable.empty();
                        }
                ));
    }

    @Override
    public Screen getScreen() {
        return Screen.EDITOR_EDIT;
    }

    /**
     * The WebView calls these methods on its own background thread, not the main thread, so every
     * one that touches views or the editor posts its work to the editor.
     */
    private class SallyEditorJavascriptInterface {
        private static final String ERROR_TITLE_OVERFLOW = "titleTextLengthOverflow";
        /**
         * Used only to fill the overflow toast message.
         */
        private static final int TITLE_MAX_LENGTH = 85;
        private static final int INPUT_DELAY = 300;
        private static final int MOVE_DELAY = 300;

        /**
         * Page events are pushed through these subjects so rapid bursts can be throttled before
         * the fragment reacts.
         */
        private PublishSubject<Irrelevant> inputSubject = PublishSubject.create();
        private PublishSubject<Irrelevant> moveSubject = PublishSubject.create();

        @JavascriptInterface
        public void initFinish() {
            // While the "restoreCache" fragment is showing, start-up is deferred. The public
            // initEditor runs it later.
            if (isDismissedRestoreDialog()) {
                initEditor();
            }
        }

        private boolean isDismissedRestoreDialog() {
            return getParentFragmentManager().findFragmentByTag("restoreCache") == null;
        }

        /**
         * Subscribes all four streams, then posts the page setup: focus, placeholders, emoji path,
         * document title and body, and the pending share link. isInitiating is cleared at the end
         * of that task, so touches stay blocked until the content is in.
         */
        public void initEditor() {
            subscribeImageInsertSubject();
            subscribeVideoInsertSubject();
            subscribeInputSubject();
            subscribeMoveSubject();
            editor.post(() -> {
                if (!isEditable()) {
                    return;
                }
                editor.getWebview().requestFocus();
                editor.focusTitle();
                String titlePlaceholder = getString(R.string.editor_title_placeholder);
                String bodyPlaceholder = getString(R.string.editor_body_placeholder);
                editor.setPlaceholder(titlePlaceholder, bodyPlaceholder);
                editor.setEmojiDirectoryPath("file:///android_asset/emoji/images/");

                if (SallyDocumentManager.getDocument().getTitle() != null) {
                    editor.setArticleTitle(SallyDocumentManager.getDocument().getTitle());
                }

                if (SallyDocumentManager.getDocument().getBody() != null) {
                    editor.setArticleBody(SallyDocumentManager.getDocument().getBody());
                }

                // If a share url exists, insert it into editor
                if (shareUrl != null) {
                    // After the link is inserted the URL is cleared so it is inserted only once,
                    // and focus moves back to the title.
                    editor.insertLink(shareUrl);
                    shareUrl = null;
                    editor.focusTitle();
                }
                isInitiating = false;
            });

            showSoftKeyboard();
        }

        /**
         * throttleLast emits only the last input in each 300 ms window. For example, ten
         * keystrokes inside one window lead to a single article update.
         */
        private void subscribeInputSubject() {
            disposables.add(inputSubject
                    .throttleLast(INPUT_DELAY, TimeUnit.MILLISECONDS, Schedulers.newThread())
                    .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                    .subscribe(x -> updateArticle(), e -> {}));
        }

        /**
         * Caret moves are throttled the same way and then trigger a full status check on the main
         * thread.
         */
        private void subscribeMoveSubject() {
            disposables.add(moveSubject
                    .throttleLast(MOVE_DELAY, TimeUnit.MILLISECONDS, Schedulers.newThread())
                    .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                    .subscribe(x -> editor.post(() -> {
                        if (!isEditable()) {
                            return;
                        }
                        editor.checkAllCurrentStatus();
                    }), e -> {}));
        }

        @JavascriptInterface
        public void onInput() {
            inputSubject.onNext(Irrelevant.INSTANCE);
        }

        @JavascriptInterface
        public void changeStyle() {
            // Style changes update the article at once, without the input throttle.
            updateArticle();
        }

        private void updateArticle() {
            // Asks the editor to refresh the title and then the body, on the main thread and only
            // while the document is still being edited.
            editor.post(() -> {
                if (!isEditable()) {
                    return;
                }

                editor.updateArticleTitle();
                editor.updateArticleBody();
            });
        }

        @JavascriptInterface
        public void onMove() {
            moveSubject.onNext(Irrelevant.INSTANCE);
        }

        @JavascriptInterface
        public void onError(String error) {
            // Only the title-length overflow error is handled. Every other error string is
            // ignored.
            if (ERROR_TITLE_OVERFLOW.equalsIgnoreCase(error)) {
                ToastUtil.show(SallyEditorFragment.this,
                        getString(R.string.editor_error_title_text_overflow,
                                TITLE_MAX_LENGTH));
            }
        }

        @JavascriptInterface
        public void copyToClipboard(String htmlText) {
            ClipboardManager clipboardManager =
                    (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            // The text is stored as HTML so the paste paths, which read getHtmlText, get the
            // markup back.
            ClipData clipData = ClipData.newHtmlText("text/html", "", htmlText);
            clipboardManager.setPrimaryClip(clipData);
        }

        @JavascriptInterface
        public void uploadFile(String fileName) {
            // upload media if not uploaded yet
            if (SallyDocumentManager.getDocument().getUploadedMediaMap().containsKey(fileName)) {
                editor.post(() -> {
                    if (!isEditable()) {
                        return;
                    }

                    editor.completeFileUpload(fileName);
                });
            } else {
                SallyDocumentManager.getInstance().uploadMedia(fileName);
            }
        }

        @JavascriptInterface
        public void fetchLink(String targetUrl) {
            editor.post(() -> {
                if (!isEditable()) {
                    return;
                }

                fetchOgpLink(targetUrl);
            });
        }

        @JavascriptInterface
        public void checkAllCurrentStatus(String statusData) {
            editor.post(() -> {
                if (!isEditable()) {
                    return;
                }

                // The status JSON is parsed with Gson on the main thread and then applied to the
                // toolbar.
                updateMenuBarForStatus(LineBlogApp.getGson().fromJson(statusData, CurrentStatus.class));
            });
        }

        private void updateMenuBarForStatus(CurrentStatus status) {
            // A missing status or attribute block leaves the toolbar unchanged.
            if (status == null) {
                return;
            }

            CurrentStatus.Attribute attr = status.getAttribute();
            if (attr == null) {
                return;
            }

            // Focus is applied first so the menu bar layout is decided before the size, alignment
            // and style buttons are set.
            setFocus(CurrentStatus.Focus.getEnum(status.getFocus()));
            setFontSize(attr.getFontSize());
            setParagraphStyle(attr.getParagraphStyle());
            fontUnderlineBtn.setChecked(attr.isUnderline());
            fontStrikeThroughBtn.setChecked(attr.isStrikeThrough());

            currentTextColor = attr.getTextColor();
            currentTextBackgroundColor = attr.getBackgroundColor();
            removeFormatBtn.setEnabled(attr.canRemoveFormat());
            // An open palette is re-synced to whichever color mode currently owns it.
            if (aboveColorPaletteMenuBar.getVisibility() == View.VISIBLE) {
                if (fontColorBtn.isChecked()) {
                    updateColorPalette(currentTextColor);
                }
                if (fontBackgroundColorBtn.isChecked()) {
                    updateColorPalette(currentTextBackgroundColor);
                }
            }
        }

        @JavascriptInterface
        public void updateTitle(String title) {
            // An empty title is stored as null, the same as having no title.
            if (title.isEmpty()) {
                title = null;
            }
            SallyDocumentManager.getDocument().setTitle(title);
        }

        @JavascriptInterface
        public void updateBody(String body) {
            // An empty body is stored as null, matching how titles are stored.
            if (body.isEmpty()) {
                body = null;
            }
            SallyDocumentManager.getDocument().setBody(body);
        }

        @JavascriptInterface
        public void onAttachmentTouchStateChange(boolean isTapped) {
            isAttachmentTapped = isTapped;
        }

        @JavascriptInterface
        public void onTitlePaste() {
            ClipData.Item item = getClipboardItem();
            if (item != null) {
                CharSequence text = item.getText();
                if (text != null) {
                    // Only plain text is pasted into the title, with line separators removed so
                    // the title stays on one line.
                    insertText(editor.removeLineSeparator(text.toString()));
                }
            }
        }

        @JavascriptInterface
        public boolean onBodyPaste() {
            ClipData.Item item = getClipboardItem();
            if (item != null) {
                // HTML is preferred over plain text. The method returns true only when it has
                // posted an insert, and false when the clipboard has neither kind of text.
                String text = item.getHtmlText();
                if (text != null) {
                    insertHtml(text);
                    return true;
                }

                CharSequence sb = item.getText();
                if (sb != null) {
                    insertText(sb.toString());
                    return true;
                }
            }

            return false;
        }

        private void insertText(String text) {
            editor.post(() -> editor.insertText(text));
        }

        private void insertHtml(String html) {
            editor.post(() -> editor.insertHtml(html));
        }
    }

    /**
     * Only the first item of the primary clip is used. Returns null when the clipboard is empty.
     */
    private ClipData.Item getClipboardItem() {
        ClipboardManager clipboardManager = (ClipboardManager) getContext()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = clipboardManager.getPrimaryClip();
        if (clipData != null && clipData.getItemCount() > 0) {
            return clipData.getItemAt(0);
        }

        return null;
    }

    /**
     * Lets code outside this fragment run the start-up that initFinish skips while a
     * "restoreCache" fragment is shown.
     */
    public void initEditor() {
        javascriptInterface.initEditor();
    }

    /**
     * Reloads the page. Start-up then runs again when the page reports initFinish.
     */
    public void reloadEditor() {
        editor.load();
    }

    private boolean isEditable() {
        // Checked before posted work touches the editor, so that work is skipped once the view is
        // unbound or the manager is no longer editing.
        return editor != null && SallyDocumentManager.getInstance().isEditing();
    }

    /**
     * The single value pushed into the input and move subjects, where only the timing of each
     * event matters.
     */
    enum Irrelevant {
        INSTANCE
    }
}
