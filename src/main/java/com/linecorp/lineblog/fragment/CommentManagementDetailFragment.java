/*
 * Shows one comment, passed in the arguments as a Parceler-wrapped Comment, and lets the user make
 * it public or private or delete it. The status switch calls CommentApi show or hide, disabling
 * itself until the request ends and flipping back on failure. The toolbar menu opens a delete
 * confirmation, and a confirmed delete calls the API under a full-screen progress dialog and then
 * goes back. After each successful change, the comment's id and status are posted as a
 * "commentDetail" fragment result for the parent fragment manager. The comment field is filled in
 * onViewCreated, and the click listeners set up in onCreateView read it only when clicked.
 */
package com.linecorp.lineblog.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.activity.UserBlogActivity;
import com.linecorp.lineblog.databinding.FragmentCommentManagementDetailBinding;
import com.linecorp.lineblog.fragment.dialog.AlertDialogFragment;
import com.linecorp.lineblog.fragment.dialog.FullscreenProgressDialogFragment;
import com.linecorp.lineblog.listener.ArticleClickListener;
import com.linecorp.lineblog.model.Article;
import com.linecorp.lineblog.model.Blog;
import com.linecorp.lineblog.model.Comment;
import com.linecorp.lineblog.model.User;
import com.linecorp.lineblog.network.ErrorHandler;
import com.linecorp.lineblog.network.ImageLoader;
import com.linecorp.lineblog.network.api.CommentApi;
import com.linecorp.lineblog.network.request.IdListForm;
import com.linecorp.lineblog.util.TimeUtil;
import com.linecorp.lineblog.view.CustomTitleToolbar;
import com.trello.rxlifecycle4.android.FragmentEvent;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import org.parceler.Parcels;

import timber.log.Timber;

public class CommentManagementDetailFragment extends BaseFragment {
    /**
     * Keys of the "commentDetail" result Bundle that returnResult builds.
     */
    public static final String INTENT_PARAM_COMMENT_ID = "commentId";
    public static final String INTENT_PARAM_COMMENT_STATUS = "commentStatus";
    private static final String ARG_COMMENT_BODY = "commentBody";
    private static final String TAG_PROGRESS = "progress";
    private static final String TAG_DELETE_CONFIRMATION = "deleteConfirmation";
    FragmentCommentManagementDetailBinding binding;
    private Comment comment;
    private CommentApi commentApi;
    private ImageLoader imageLoader;

    public static CommentManagementDetailFragment newInstance(Comment aComment) {
        CommentManagementDetailFragment fragment = new CommentManagementDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_COMMENT_BODY, Parcels.wrap(aComment));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageLoader = new ImageLoader(Glide.with(getContext()), getContext());
        commentApi = LineBlogApp.getRetrofitManager().getApi(CommentApi.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with the activity's inflater and without the container, so the layout is not
        // attached to or sized by the parent at this point.
        binding = FragmentCommentManagementDetailBinding.inflate(requireActivity().getLayoutInflater());
        final View layout = binding.getRoot();
        // Tapping the avatar or the display name opens the commenter's blog; nothing happens if
        // the commenter has no blog.
        binding.commentItem.icon.setOnClickListener(view -> { Blog commentUserBlog = comment.getUser().getBlog();
                                                    if (commentUserBlog == null) {
                                                        return;
                                                    }
                                                    startActivity(UserBlogActivity.newIntent(commentUserBlog.getName()));
                                                });

        binding.commentItem.userDisplayName.setOnClickListener(view -> {
                                                            Blog commentUserBlog = comment.getUser().getBlog();
                                                            if (commentUserBlog == null) {
                                                                return;
                                                            }
                                                            startActivity(UserBlogActivity.newIntent(commentUserBlog.getName()));
                                                        });

        binding.commentItem.articleTitle.setOnClickListener(view -> {
            // Tapping the article title opens that article by blog name and id.
            final ArticleClickListener articleClickListener = new ArticleClickListener(getContext());
            final Article article = comment.getArticle();
            articleClickListener.onArticleItemClick(article.getBlog().getName(),
                                                    article.getId());
        });

        // When the click listener runs, the switch already shows its new state, so isChecked is
        // the requested status: checked means show, unchecked means hide. The switch is disabled
        // and the progress bar shown until a result arrives, which blocks a second request in the
        // meantime.
        binding.commentStatusSwitch.setOnClickListener(view -> {
                                                binding.commentStatusSwitch.setEnabled(false);
                                                binding.commonProgressBar.progress.setVisibility(View.VISIBLE);
                                                boolean isChecked = binding.commentStatusSwitch.isChecked();
                                                Timber.d("isChecked: %b, comment id: %s.",
                                                        isChecked,
                                                        comment.getId());
                                                (isChecked
                                                        ? commentApi.showComment(new IdListForm(comment.getId()))
                                                        : commentApi.hideComment(new IdListForm(comment.getId())))
                                                       .observeOn(AndroidSchedulers.mainThread())
                                                       .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                                                       .compose(ErrorHandler.handleError(this,
                                                                                          R.string.error_action_failure,
                                                                                          ErrorHandler.ErrorViewType.TOAST))
                                                       .subscribe(commentListResponse -> {
                                                           // The success and failure log lines read the switch
                                                           // again; it stays disabled during the request, so
                                                           // this still reflects the requested state.
                                                           Timber.d("Successfully %s a comment.",
                                                                   binding.commentStatusSwitch.isChecked() ? "showed" : "hid");
                                                           onSuccess();
                                                       }, error -> {
                                                           Timber.e(error,
                                                                   "Failed to %s a comment.",
                                                                   binding.commentStatusSwitch.isChecked() ? "show" : "hide");
                                                           onFailure();
                                                       });
                                            });

        // Lifts the line limits so the detail screen shows the full title and body.
        binding.commentItem.articleTitle.setMaxLines(Integer.MAX_VALUE);
        binding.commentItem.comment.setMaxLines(Integer.MAX_VALUE);

        return layout;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        binding.toolbar.toolbar.enableBackImageButton(getActivity());
        binding.toolbar.toolbar.setCustomTitleText(getString(R.string.settings_comment));
        binding.toolbar.toolbar.setCustomTitleMode(CustomTitleToolbar.TitleMode.TEXT);
        binding.toolbar.toolbar.setRightImageButton(R.drawable.icon_morelist_black,
                                                         v -> onCommentDetailMenuClick());

        // The comment is unwrapped here, after the listeners above are set; those listeners read
        // it only on click.
        comment = (Comment) Parcels.unwrap(getArguments().getParcelable(ARG_COMMENT_BODY));

        final User user = comment.getUser();
        imageLoader.loadProfileCircleImage(user.getProfileIconUrl()).into(binding.commentItem.icon);
        binding.commentItem.userDisplayName.setText(user.getDisplayName());
        // The blog-name prefix is added only when the user has a name; an empty name clears the
        // text.
        binding.commentItem.userName.setText(TextUtils.isEmpty(user.getName()) ? null : getString(R.string.common_blog_name_prefix)+user.getName());
        binding.commentItem.comment.setText(comment.getBody());

        final Article article = comment.getArticle();
        binding.commentItem.articleTitle.setText(article.getTitle());
        binding.commentItem.commentCreatedAt.setText(TimeUtil.formatUnixTimestamp(comment.getCreatedAt()));

        // Only PUBLIC and PRIVATE set the switch; any other status leaves it as the layout defines
        // it.
        switch (comment.getStatusEnum()) {
            case PUBLIC:
                binding.commentStatusSwitch.setChecked(true);
                break;

            case PRIVATE:
                binding.commentStatusSwitch.setChecked(false);
                break;

            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        binding = null;
    }

    /**
     * Copies the switch state into the comment's status so the result reports the new value.
     * Example: switching on sets PUBLIC.
     */
    private void onSuccess() {
        binding.commentStatusSwitch .setEnabled(true);
        binding.commonProgressBar.progress .setVisibility(View.GONE);
        if (binding.commentStatusSwitch.isChecked()) {
            comment.setStatusEnum(Comment.Status.PUBLIC);
        } else {
            comment.setStatusEnum(Comment.Status.PRIVATE);
        }
        returnResult();
    }

    private void onFailure() {
        // Returns if the view is already destroyed. Otherwise it flips the switch back, so a
        // failed attempt to make a comment public leaves it showing as private.
        if (binding == null) {
            return;
        }
        binding.commentStatusSwitch.setEnabled(true);
        binding.commonProgressBar.progress.setVisibility(View.GONE);
        binding.commentStatusSwitch.setChecked(!binding.commentStatusSwitch.isChecked());
    }

    private void returnResult() {
        Bundle result = new Bundle();
        result.putLong(INTENT_PARAM_COMMENT_ID, comment.getId());
        // The status is sent as its string form, so a deleted comment is reported as the DELETED
        // enum name.
        result.putString(INTENT_PARAM_COMMENT_STATUS, comment.getStatus());
        getParentFragmentManager().setFragmentResult("commentDetail", result);
    }

    private void deleteComment(long cmtId) {
        // The full-screen progress dialog is found again by TAG_PROGRESS in dismissProgress, once
        // on success and once on error.
        showProgress();
        commentApi.deleteComment(new IdListForm(cmtId))
               .observeOn(AndroidSchedulers.mainThread())
               .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
               .compose(ErrorHandler.handleError(this,
                                                  R.string.error_action_failure,
                                                  ErrorHandler.ErrorViewType.TOAST))
               .subscribe(data -> {
                   // On success the comment is marked DELETED, the result is posted and the screen
                   // closes through the activity's back handling. On error only the progress
                   // dialog is removed; the error handler is set up with a toast view type and the
                   // failure message.
                   dismissProgress();
                   comment.setStatus(Comment.Status.DELETED.name());
                   returnResult();
                   getActivity().onBackPressed();
               }, error -> {
                   Timber.e(error,
                           "Failed to delete a comment. comment id: %d.",
                           cmtId);
                   dismissProgress();
               });
    }

    private void showDeleteConfirmationDialog(long commentId) {
        AlertDialogFragment dialogFragment = new AlertDialogFragment.Builder(getContext())
                                                     .setMessage(R.string.settings_comment_dialog_delete_message)
                                                     .setNegativeButton(R.string.common_cancel)
                                                     .setPositiveButton(R.string.common_delete)
                                                     .create();
        // Only positive-button clicks start the delete. Errors from the dialog stream are ignored,
        // and the subscription ends when this fragment's view is destroyed.
        dialogFragment.getDialogEventObservable()
                      .observeOn(AndroidSchedulers.mainThread())
                      .filter(event -> event.getAction() == AlertDialogFragment.DialogEvent.Action.CLICK_POSITIVE)
                      .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                      .subscribe(event -> deleteComment(commentId),
                              error -> {});
        dialogFragment.show(getParentFragmentManager(),
                            TAG_DELETE_CONFIRMATION);
    }

    private void showProgress() {
        FullscreenProgressDialogFragment.newInstance(true)
                                        .show(getParentFragmentManager(), TAG_PROGRESS);
    }

    private void dismissProgress() {
        DialogFragment dialog = (DialogFragment) getParentFragmentManager().findFragmentByTag(TAG_PROGRESS);
        if (dialog != null) {
            // Dismissing while allowing state loss lets this run even after the fragment manager's
            // state has been saved.
            dialog.dismissAllowingStateLoss();
        }
    }

    private void onCommentDetailMenuClick() {
        PopupMenu popupMenu = new PopupMenu(getContext(),
                                            binding.toolbar.toolbar.getRightImageButton(),
                                            Gravity.END);

        popupMenu.getMenuInflater().inflate(R.menu.comment_management_detail_menu, popupMenu.getMenu());
        popupMenu.show();
        // Every menu item leads to the delete confirmation, because the item is not checked.
        popupMenu.setOnMenuItemClickListener(menuItem -> {
            showDeleteConfirmationDialog(comment.getId());
            return false;
        });
    }
}
