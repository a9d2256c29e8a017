/*
 * Shows the last screen before an edited article is posted and then posts it. It loads the user's
 * account settings, and also auto-extracted tags when the document has a title or body. It renders
 * tags, share toggles, the comment and LINE talk switches and the reservation time. The switches
 * write straight into the document from SallyDocumentManager.getDocument(), and the update methods
 * read that document back into the views, so it is the state this screen shares with the tag and
 * share-comment input fragments it opens on top of itself. Posting waits on the manager's
 * upload-state stream while media is still uploading. A progress dialog keeps the post button
 * disabled while a request runs.
 */
package com.linecorp.lineblog.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.activity.SallyEditorActivity;
import com.linecorp.lineblog.activity.TwitterLoginActivity;
import com.linecorp.lineblog.bus.RxBus;
import com.linecorp.lineblog.bus.event.ProgressEvent;
import com.linecorp.lineblog.databinding.FragmentEditorConfirmationBinding;
import com.linecorp.lineblog.editor.SallyDocumentManager;
import com.linecorp.lineblog.editor.model.SallyDocument;
import com.linecorp.lineblog.fragment.dialog.AlertDialogFragment;
import com.linecorp.lineblog.fragment.dialog.DateTimePickerDialogFragment;
import com.linecorp.lineblog.fragment.dialog.FullscreenProgressDialogFragment;
import com.linecorp.lineblog.model.Article;
import com.linecorp.lineblog.model.Blog;
import com.linecorp.lineblog.model.LoginCredential;
import com.linecorp.lineblog.model.SnsCode;
import com.linecorp.lineblog.model.Tag;
import com.linecorp.lineblog.network.ErrorHandler;
import com.linecorp.lineblog.network.api.UserApi;
import com.linecorp.lineblog.network.response.ApiResponse;
import com.linecorp.lineblog.util.DisplayUtil;
import com.linecorp.lineblog.util.SnsUtil;
import com.linecorp.lineblog.util.TimeUtil;
import com.linecorp.lineblog.util.tracking.Screen;
import com.linecorp.lineblog.util.tracking.TrackingScreen;
import com.trello.rxlifecycle4.android.FragmentEvent;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.List;

import timber.log.Timber;

public class EditorConfirmationFragment extends BaseFragment implements TrackingScreen {
    /**
     * Fragment-manager tags for the dialogs. dismissProgressDialog looks the progress dialog up by
     * DIALOG_PROGRESS, so showing and dismissing must use the same tag.
     */
    private static final String DIALOG_TITLE_OR_BODY_EMPTY = "titleOrBodyEmpty";
    private static final String DIALOG_PROGRESS = "progress";

    private FragmentEditorConfirmationBinding binding;

    /**
     * Set in onCreateView to this fragment. The tag and share-comment transactions hide this
     * fragment through it while the child input screen is added on top.
     */
    private Fragment me;

    /**
     * Subscription made by the most recent post tap. It is disposed before a new one is made, so
     * repeated taps do not stack subscribers that would each call postArticle.
     */
    private Disposable uploadStateDisposable;

    /**
     * Registered as a field initializer because activity result launchers must be registered
     * before the fragment is created. If the login screen returns anything but RESULT_OK, the
     * Twitter toggle is switched back off and the document's Twitter sharing flag is cleared.
     */
    ActivityResultLauncher<Intent> twitterLoginResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() != Activity.RESULT_OK) {
                    onShareBtnChecked(SnsCode.TWITTER, false);
                }
            });

    public static EditorConfirmationFragment newInstance() {
        return new EditorConfirmationFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any ProgressEvent on the bus clears the manager's upload state subject. The subscription
        // lives in the composite until onDestroy disposes it.
        disposables.add(RxBus.toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .ofType(ProgressEvent.class).subscribe(e -> {
                    SallyDocumentManager.getInstance().clearUploadStateSubject();
                }));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        binding = FragmentEditorConfirmationBinding.inflate(inflater, container, false);

        // This is set before the listeners are attached below, so the initial value is not written
        // back to the document through the change listener.
        binding.commentSwitch.setChecked(SallyDocumentManager.getDocument().isAllowComment());

        // initLayout reads from binding, so it can only run after inflation.
        initLayout();

        me = this;

        binding.errorView.errorViewLayout.setVisibility(View.GONE);

        // Adds the tag input screen in R.id.container and hides this one. Popping the back stack
        // shows this fragment again, which fires onHiddenChanged and re-renders the tags.
        binding.addTag.setOnClickListener(v -> {
            TagInputFragment fragment = TagInputFragment.newInstance();
            getParentFragmentManager().beginTransaction()
                    .add(R.id.container, fragment, "inputTags")
                    .hide(me)
                    .addToBackStack("inputTags")
                    .commit();
        });
        binding.reservePost.setOnClickListener(v -> {
            DateTimePickerDialogFragment fragment = DateTimePickerDialogFragment.newInstance();
            // When the picker closes, the reservation label is refreshed from the document's
            // createdAt, which the picker is expected to have changed.
            fragment.setDismissInterface(dialog -> updateReservedTime());
            fragment.show(getTargetFragmentManager(), null);
        });
        binding.postButton.setOnClickListener(v -> {
            // Disabled at once so a second tap cannot start a second post. dismissProgressDialog
            // is what enables it again.
            binding.postButton.setEnabled(false);

            // Tags are saved as history before validation, so they are kept even when the post is
            // rejected as empty.
            SallyDocumentManager.getInstance().saveTagsAsHistory();

            if (SallyDocumentManager.getInstance().isTitleOrBodyEmpty()) {
                showTitleOrBodyEmptyDialog();
            } else {
                showProgressDialog();

                // If no media is pending, the article is posted now. Otherwise posting is deferred
                // until the upload stream reports that everything has finished.
                if (SallyDocumentManager.getInstance().isAllMediaUploaded()) {
                    postArticle();
                } else {
                    if (uploadStateDisposable != null) {
                        uploadStateDisposable.dispose();
                    }
                    // Handles each upload state event. SUCCESS posts only when isAllMediaUploaded
                    // is true, so with three pending files only the event for the last file
                    // triggers postArticle. A file-not-found or API error closes the progress
                    // dialog and re-enables the button, and nothing is posted.
                    uploadStateDisposable = SallyDocumentManager.getInstance().getUploadStateSubject()
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(state -> {
                                switch (state.getResult()) {
                                    case SUCCESS:
                                        if (SallyDocumentManager.getInstance().isAllMediaUploaded()) {
                                            postArticle();
                                        }
                                        break;

                                    case FILE_NOT_FOUND_ERROR:
                                    case API_ERROR:
                                        dismissProgressDialog();
                                        break;
                                }
                            }, error -> {
                                Timber.e(error, "Failed upload ");
                            });
                    // Also held in the composite so that onDestroy disposes it along with
                    // everything else.
                    disposables.add(uploadStateDisposable);

                    // すでに失敗しているUploadがある場合は再開する。
                    SallyDocumentManager.getInstance().retryUploadingMedia();
                }
            }
        });
        binding.shareComment.setOnClickListener(v -> {
            ShareCommentInputFragment fragment = ShareCommentInputFragment.newInstance();
            getParentFragmentManager().beginTransaction()
                    .add(R.id.container, fragment, "shareCommentInput")
                    .hide(me)
                    .addToBackStack("shareCommentInput")
                    .commit();
        });
        // Checking Twitter while logged out opens the login screen, and the toggle stays on in the
        // meantime. The launcher callback reverts it if login fails.
        binding.twitterShareButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked && SnsUtil.isTwitterLoggedOut()) {
                twitterLoginResultLauncher.launch(
                        new Intent(getActivity(), TwitterLoginActivity.class));
            }
            // onShareBtnChecked calls setChecked with the state the button already has, which does
            // not fire this listener again because CompoundButton only notifies on a change.
            onShareBtnChecked(SnsCode.TWITTER, isChecked);
        });
        binding.lineHomeShareButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            onShareBtnChecked(SnsCode.LINE, isChecked);
        });
        binding.commentSwitch.setOnCheckedChangeListener((v, isChecked) -> {
            SallyDocumentManager.getDocument().setAllowComment(isChecked);
        });
        binding.lineTalkSwitch.setOnCheckedChangeListener((v, isChecked) -> {
            SallyDocumentManager.getDocument().getShare().setLineTalkEnabled(isChecked);
        });
        // リトライ
        binding.errorView.errorViewLayout.setOnClickListener(v -> {
            requestSettingsInfoIfNeeded();
        });
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Settings are requested once the view exists, because the success and error handlers
        // update binding views.
        requestSettingsInfoIfNeeded();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Disposing here ends the bus and upload-state subscriptions. Requests bound to
        // DESTROY_VIEW have already been cut off by then.
        disposables.dispose();

        binding = null;
    }

    @Override
    public Screen getScreen() {
        return Screen.EDITOR_CONFIRM;
    }

    /**
     * Shows the progress dialog and refreshes the account settings. When the document has a title
     * or body, the user info request and tag extraction run together through zip. Otherwise only
     * user info is fetched, and previously extracted tags are dropped. On success, both branches
     * store the credential, copy its SNS config and LINE official-account flag into the document
     * manager, and refresh the share, LINE talk and tag views. On failure, the error view replaces
     * the content.
     */
    private void requestSettingsInfoIfNeeded() {
        showProgressDialog();

        if (SallyDocumentManager.getInstance().hasTitleOrBody()) {
            Observable.zip(
                    requestUserInfoIfNeeded(),
                    SallyDocumentManager.getInstance().extractTagsIfNeeded(),
                    (getUserInfoResponse, extractedTagsResponse) -> {
                        // A null response becomes a null member of the Pair, because an RxJava 3
                        // stream cannot emit null itself.
                        LoginCredential loginCredential =
                                getUserInfoResponse != null ? getUserInfoResponse.getData() : null;

                        List<Tag> tags = extractedTagsResponse != null ?
                                extractedTagsResponse.getData().getRows() : null;

                        return new Pair<LoginCredential, List<Tag>>(loginCredential, tags);
                    })
                    .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                    .compose(ErrorHandler.handleError(this))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                        updateLayoutForResult(true);

                        LoginCredential loginCredential = response.first;
                        if (loginCredential != null) {
                            LineBlogApp.getAccountManager().setLoginCredential(loginCredential);
                            SallyDocumentManager.getInstance().setSnsConfigList(loginCredential.getSnsConfigList());
                            updateShareLayout();

                            Blog blog = loginCredential.getBlog();
                            if (blog != null) {
                                SallyDocumentManager.getInstance().setHasLineOfficialAccount(blog.hasLineOfficialAccount());
                                updateLineTalkLayout();
                            }
                        }

                        List<Tag> tags = response.second;
                        // If there is no extraction result, the stale auto tags are removed.
                        // Otherwise the new ones are added to the document.
                        if (tags == null) {
                            SallyDocumentManager.getDocument().removeAllExtractedTags();
                        } else {
                            SallyDocumentManager.getDocument().addExtractedTags(tags);
                        }
                        updateTagLayout();
                    }, error -> {
                        updateLayoutForResult(false);
                        Timber.e(error, "Failed to get user info");
                    });

        } else {
            requestUserInfoIfNeeded()
                    .flatMap(getUserInfoResponse -> {
                        LoginCredential loginCredential = getUserInfoResponse != null ?
                                getUserInfoResponse.getData() : null;
                        return Observable.just(loginCredential);
                    })
                    .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(loginCredential -> {
                        updateLayoutForResult(true);

                        if (loginCredential != null) {
                            LineBlogApp.getAccountManager().setLoginCredential(loginCredential);
                            SallyDocumentManager.getInstance().setSnsConfigList(loginCredential.getSnsConfigList());
                            updateShareLayout();

                            Blog blog = loginCredential.getBlog();
                            if (blog != null) {
                                SallyDocumentManager.getInstance().setHasLineOfficialAccount(blog.hasLineOfficialAccount());
                                updateLineTalkLayout();
                            }
                        }

                        // 抽出済みのタグを消去する
                        SallyDocumentManager.getDocument().removeAllExtractedTags();
                        updateTagLayout();
                    }, e -> {
                        updateLayoutForResult(false);
                        Timber.e(e, "Failed to get user info");
                    });
        }
    }

    /**
     * Always issues the user info request; each caller of requestSettingsInfoIfNeeded gets a fresh
     * fetch.
     */
    private Observable<ApiResponse<LoginCredential>> requestUserInfoIfNeeded() {
        UserApi userApi = LineBlogApp.getRetrofitManager().getApi(UserApi.class);
        return userApi.getUserInfo();
    }

    private void updateLayoutForResult(boolean resultSuccess) {
        // The dialog is dismissed before the binding check because it lives in the fragment
        // manager, not in the view, and must close even after the view is gone.
        dismissProgressDialog();

        if (binding == null) {
            return;
        }

        if (resultSuccess) {
            binding.mainScrollView.setVisibility(View.VISIBLE);
            binding.postButton.setVisibility(View.VISIBLE);
            binding.errorView.errorViewLayout.setVisibility(View.GONE);
        } else {
            binding.mainScrollView.setVisibility(View.GONE);
            binding.postButton.setVisibility(View.GONE);
            binding.errorView.errorViewLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Re-renders when a popped input fragment reveals this screen, because tags or the share
        // comment may have changed while it was hidden.
        if (!hidden) {
            initLayout();
        }
    }

    private void initLayout() {
        initTagScrollView();
        updateTagLayout();
        updateLineTalkLayout();
        updateLayoutAccordingToStatus(); // updateTagLayoutよりも後に実行
    }

    private void initTagScrollView() {
        // ScrollViewを二重でスクロールさせるためのハック
        binding.tagScrollview.setOnTouchListener((v, event) -> {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            return false;
        });
        binding.mainScrollView.setOnTouchListener((v, event) -> {
            binding.tagScrollview.getParent().requestDisallowInterceptTouchEvent(false);
            return false;
        });
    }

    /**
     * Rebuilds the tag chips from scratch. The old children are cleared, then one chip is added
     * per document tag, drawn in the auto-tag color when the user did not add that tag. For
     * example, tags [a, b] with user tags [a] show a in the normal color and b in the auto color.
     */
    private void updateTagLayout() {
        if (binding == null) {
            return;
        }

        if(binding.tagLayout.getChildCount() > 0){
            binding.tagLayout.removeAllViews();
        }
        List<String> userInputTags = SallyDocumentManager.getDocument().getUserAddedTags();

        if (SallyDocumentManager.getDocument().getTags().isEmpty()) {
            binding.tagLayout.setVisibility(View.GONE);
        } else {
            binding.tagLayout.setVisibility(View.VISIBLE);
            for (String tag : SallyDocumentManager.getDocument().getTags()) {
                boolean isAutoTag = !userInputTags.contains(tag);
                addTagView(tag, isAutoTag);
            }
            setTagScrollViewHeight();
        }
    }

    private void setTagScrollViewHeight(){
        // Posted so that it runs after layout, when tagLayout has a measured height. The
        // scroller's height is capped at the real screen height times the dimen ratio. With a 2000
        // px screen and a ratio of 0.3, a 900 px tag list scrolls inside 600 px, while a 400 px
        // list keeps its own height.
        binding.tagLayout.post(() -> {
            Point displaySize = DisplayUtil.getRealSize();
            TypedValue sizeRatio = new TypedValue();
            getResources().getValue(R.dimen.editor_confirmation_selected_tags_ratio, sizeRatio, true);

            float ratio = sizeRatio.getFloat();

            int maxHeight = (int) (displaySize.y * ratio);
            int height = binding.tagLayout.getHeight();
            if(height > maxHeight){
                height = maxHeight;
            }
            // The width of -1 is MATCH_PARENT.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, height);
            binding.tagScrollview.setLayoutParams(params);
        });
    }

    private void addTagView(String tag, boolean isAutoTag) {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        View tagItem = layoutInflater.inflate(R.layout.selected_tag_item,
                binding.tagLayout, false);
        TextView tagPrefix = (TextView) tagItem.findViewById(R.id.tag_prefix);
        TextView tagText = (TextView) tagItem.findViewById(R.id.tag_text);
        tagText.setText(tag);
        View deleteButton = tagItem.findViewById(R.id.delete_tag);
        // Tags are read-only on this screen, so the delete control on each chip is hidden.
        deleteButton.setVisibility(View.GONE);
        if (isAutoTag) {
            tagPrefix.setTextColor(ContextCompat.getColor(getContext(), R.color.auto_tag_color));
            tagText.setTextColor(ContextCompat.getColor(getContext(), R.color.auto_tag_color));
        }
        binding.tagLayout.addView(tagItem);
    }

    /**
     * Pushes the document's share flags and comment into the views. A setChecked call that changes
     * a toggle fires its listener, which writes the same value back and re-evaluates the comment
     * field.
     */
    private void updateShareLayout() {
        if (binding == null) {
            return;
        }
        SallyDocument.Share share = SallyDocumentManager.getDocument().getShare();
        binding.twitterShareButton.setChecked(share.isTwitterEnabled());
        binding.lineHomeShareButton.setChecked(share.isLineHomeEnabled());
        binding.lineTalkSwitch.setChecked(share.isLineTalkEnabled());
        binding.shareComment.setText(share.getComment());
    }

    /**
     * Published articles hide reservation and SNS sharing and relabel the button as update. Other
     * articles show both sections, and the button reads update when the article is reserved and
     * post otherwise.
     */
    private void updateLayoutAccordingToStatus() {
        if (binding == null) {
            return;
        }

        if (SallyDocumentManager.getDocument().getStatusEnum() == Article.Status.PUBLISHED) {
            binding.reservePost.setVisibility(View.GONE);
            binding.snsShareLayout.setVisibility(View.GONE);
            binding.postButton.setText(R.string.editor_update);

        } else {
            adjustShareCommentView();
            updateShareLayout();
            updateReservedTime();
            binding.reservePost.setVisibility(View.VISIBLE);
            binding.snsShareLayout.setVisibility(View.VISIBLE);

            if (SallyDocumentManager.getDocument().getStatusEnum() == Article.Status.RESERVED) {
                binding.postButton.setText(R.string.editor_update);
            } else {
                binding.postButton.setText(R.string.editor_post);
            }
        }
    }

    /**
     * The LINE talk row is shown only for unpublished articles whose blog is known to have an
     * official account. A null flag, meaning the settings have not loaded yet, counts as no. The
     * visibility is computed first so that the binding is only needed for the final assignment.
     */
    private void updateLineTalkLayout() {
        int visibility = View.GONE;

        if (SallyDocumentManager.getDocument().getStatusEnum() != Article.Status.PUBLISHED) {
            Boolean hasOfficialAccount = SallyDocumentManager.getInstance().hasLineOfficialAccount();
            if (hasOfficialAccount != null && hasOfficialAccount) {
                visibility = View.VISIBLE;
            }
        }

        if (binding != null) {
            binding.lineTalkLayout.setVisibility(visibility);
        }
    }

    private void showTitleOrBodyEmptyDialog() {
        new AlertDialogFragment.Builder(getContext())
                .setMessage(R.string.editor_error_post_no_title_no_body)
                .setPositiveButton(android.R.string.ok)
                .create()
                .show(getTargetFragmentManager(), DIALOG_TITLE_OR_BODY_EMPTY);
    }

    /**
     * The post button stays disabled for as long as the dialog is up.
     */
    private void showProgressDialog() {
        if (binding != null) {
            binding.postButton.setEnabled(false);
        }
        FullscreenProgressDialogFragment dialog = FullscreenProgressDialogFragment
                .newInstance(true);
        dialog.show(getTargetFragmentManager(), DIALOG_PROGRESS);
    }

    private void dismissProgressDialog() {
        if (binding != null) {
            binding.postButton.setEnabled(true);
        }
        DialogFragment dialog =
                (DialogFragment)getTargetFragmentManager().findFragmentByTag(DIALOG_PROGRESS);
        if (dialog != null) {
            // Allowing state loss avoids an IllegalStateException when an async callback dismisses
            // the dialog after the fragment's state has been saved.
            dialog.dismissAllowingStateLoss();
        }
    }

    /**
     * Sends the document and, on success, hands the activity both the old and the new status. On
     * failure, the document's status is set to null and the article cache is saved.
     */
    private void postArticle() {
        SallyDocumentManager.getInstance().editArticle(false)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .compose(ErrorHandler.handleError(this, R.string.editor_error_post_failure,
                        ErrorHandler.ErrorViewType.DIALOG))
                .subscribe(response -> {
                    dismissProgressDialog();

                    // The old status is read before notifyEditSuccess receives the server's
                    // document, so it reflects the state before this post.
                    Article.Status before = SallyDocumentManager.getDocument().getStatusEnum();
                    SallyDocument updatedDocument = response.getData();
                    SallyDocumentManager.getInstance().notifyEditSuccess(updatedDocument);
                    Article.Status after = updatedDocument.getStatusEnum();

                    ((SallyEditorActivity) getActivity()).setPostResult(after, before);
                }, error -> {
                    Timber.e(error, "Failed to post article.");
                    dismissProgressDialog();
                    SallyDocumentManager.getDocument().setStatus(null);
                    SallyDocumentManager.getInstance().saveArticleCache();
                });
    }

    private void updateReservedTime() {
        if (binding == null) {
            return;
        }

        Long reservedTime = SallyDocumentManager.getDocument().getCreatedAt();
        // When the manager reports a reservation, createdAt is converted and shown as a full
        // date-time. Otherwise the current-time label is shown and createdAt is cleared to null.
        if (SallyDocumentManager.getInstance().isReserved()) {
            binding.currentReservedTime.setText(TimeUtil.formatDatetimeFull(
                    TimeUtil.convertToJavaTimestamp(reservedTime.longValue())));
        } else {
            binding.currentReservedTime.setText(getText(R.string.editor_current_time));
            SallyDocumentManager.getDocument().setCreatedAt(null);
        }
    }

    /**
     * Updates one network's toggle and document flag, then re-evaluates the comment field. It is
     * also called by the login launcher to undo a Twitter check.
     */
    private void onShareBtnChecked(SnsCode code, boolean isChecked) {
        if (binding == null) {
            return;
        }
        SallyDocument.Share share = SallyDocumentManager.getDocument().getShare();

        switch (code) {
            case TWITTER:
                binding.twitterShareButton.setChecked(isChecked);
                share.setTwitterEnabled(isChecked);
                break;

            case LINE:
                binding.lineHomeShareButton.setChecked(isChecked);
                share.setLineHomeEnabled(isChecked);
                break;
        }
        adjustShareCommentView();
    }

    private void adjustShareCommentView() {
        if (binding == null) {
            return;
        }

        // The share comment field is hidden only when both Twitter and LINE home sharing are off.
        if (binding.twitterShareButton.isChecked() == false
                && binding.lineHomeShareButton.isChecked() == false) {
            binding.shareComment.setVisibility(View.GONE);

        } else {
            binding.shareComment.setVisibility(View.VISIBLE);
        }
    }
}
