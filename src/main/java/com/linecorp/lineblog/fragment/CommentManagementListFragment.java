/*
 * Shows a paged list of comments that the user can manage, with one row per comment giving the
 * author, body, article title and a background chosen by status. The adapter fetches pages through
 * `commentApi`, and each row's menu either calls the server to show or hide a comment or asks for
 * confirmation before deleting it. After a server call succeeds, `updateLocalCommentStatus`
 * patches the loaded items in place, so the list is not refetched. Tapping a row opens a detail
 * fragment, and status changes made there return through the "commentDetail" fragment result into
 * the same local update. Every server action shows a full-screen progress dialog, and each outcome
 * dismisses it by tag.
 */
package com.linecorp.lineblog.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.adapter.FullRefreshableAdapter;
import com.linecorp.lineblog.databinding.FragmentCommentManagementListBinding;
import com.linecorp.lineblog.databinding.ListCommentManagementItemBinding;
import com.linecorp.lineblog.fragment.dialog.AlertDialogFragment;
import com.linecorp.lineblog.fragment.dialog.FullscreenProgressDialogFragment;
import com.linecorp.lineblog.model.Article;
import com.linecorp.lineblog.model.Comment;
import com.linecorp.lineblog.model.User;
import com.linecorp.lineblog.network.ErrorHandler;
import com.linecorp.lineblog.network.ImageLoader;
import com.linecorp.lineblog.network.api.CommentApi;
import com.linecorp.lineblog.network.request.IdListForm;
import com.linecorp.lineblog.util.TimeUtil;
import com.linecorp.lineblog.util.tracking.Screen;
import com.linecorp.lineblog.util.tracking.TrackingScreen;
import com.linecorp.lineblog.view.CustomTitleToolbar;
import com.trello.rxlifecycle4.android.FragmentEvent;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Iterator;

import timber.log.Timber;

public class CommentManagementListFragment extends PaginatedRecyclerViewFragment<Comment> implements TrackingScreen {
    /**
     * Valid only between `onCreateView` and `onDestroyView`; it is cleared there so the fragment
     * does not hold the destroyed view tree.
     */
    private FragmentCommentManagementListBinding binding;
    /**
     * Obtained in `onCreate`, so it exists before the view and adapter start issuing requests.
     */
    private CommentApi commentApi;

    private static final String TAG_DELETE_CONFIRMATION = "deleteConfirmation";
    /**
     * `dismissProgress` finds the dialog that `showProgress` added by this tag, so both must use
     * the same value.
     */
    private static final String TAG_PROGRESS = "progress";

    public static CommentManagementListFragment newInstance() {
        return new CommentManagementListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        commentApi = LineBlogApp.getRetrofitManager().getApi(CommentApi.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentCommentManagementListBinding.inflate(inflater, container, false);
        View view = binding.getRoot();
        view.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.list_with_divider_bg));

        binding.toolbarLayout.toolbar.enableBackImageButton(getActivity());
        binding.toolbarLayout.toolbar.setCustomTitleText(getString(R.string.settings_comment));
        binding.toolbarLayout.toolbar.setCustomTitleMode(CustomTitleToolbar.TitleMode.TEXT);

        // Registered with this fragment as lifecycle owner. The detail fragment is added to the
        // same parent manager, and this listener expects a bundle with a long "commentId" and a
        // status string that `Comment.Status.getEnum` maps to an enum.
        getParentFragmentManager().setFragmentResultListener("commentDetail", this, (requestKey, result) -> {
            updateLocalCommentStatus(
                    result.getLong("commentId"),
                    Comment.Status.getEnum(result.getString("commentStatus"))
            );
        });

        return view;
    }

    @Override
    protected void initEmptyView() {
        // `emptyIcon` and `emptyMessage` belong to the paginated base class, which shows them when
        // no comments are loaded.
        emptyIcon.setImageResource(R.drawable.icon_nodata_comment);
        emptyIcon.setVisibility(View.VISIBLE);
        emptyMessage.setText(R.string.comment_empty_text);
    }


    @Override
    protected FullRefreshableAdapter<Comment> createAdapter() {
        return new CommentManagementListAdapter(getContext());
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    /**
     * The adapter is an inner class, not static, so it can reach `commentApi` and the fragment's
     * start, success and failure paging callbacks.
     */
    public class CommentManagementListAdapter extends FullRefreshableAdapter<Comment> {
        private ImageLoader imageLoader;

        public CommentManagementListAdapter(Context context) {
            super(Comment.class);
            imageLoader = new ImageLoader(Glide.with(context), context);
        }

        @Override
        protected void requestRefreshing() {
            CommentManagementListFragment.this.onStartRefreshing();
            // A null page key asks for the first page. The subscription ends at DESTROY_VIEW so no
            // callback touches a destroyed view, and results are handled on the main thread.
            commentApi.getComments(null)
                    .compose(CommentManagementListFragment.this.bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                    .compose(ErrorHandler.handleError(CommentManagementListFragment.this))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> CommentManagementListFragment.this.onSuccessRefreshing(response),
                            e -> CommentManagementListFragment.this.onFailureRefreshing(e));
        }

        @Override
        protected void requestNext() {
            CommentManagementListFragment.this.onStartLoading();
            // Continues from the stored `nextPageKey`; success and failure go to the loading
            // callbacks, not the refreshing ones.
            commentApi.getComments(nextPageKey)
                    .compose(CommentManagementListFragment.this.bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                    .compose(ErrorHandler.handleError(CommentManagementListFragment.this))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> CommentManagementListFragment.this.onSuccessLoading(response),
                            e -> CommentManagementListFragment.this.onFailureLoading(e));
        }

        @Override
        protected RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
            ListCommentManagementItemBinding binding = ListCommentManagementItemBinding.inflate(
                    LayoutInflater.from(parent.getContext()), parent, false);
            RelativeLayout view = binding.getRoot();
            // The holder keeps the row binding so binding a row needs no view lookups.
            return new CommentViewHolder(view, binding);
        }

        @Override
        protected void onBindBasicItemView(RecyclerView.ViewHolder holder, int position) {
            CommentViewHolder commentViewHolder = (CommentViewHolder) holder;
            final Comment comment = getBasicItem(position);
            User user = comment.getUser();
            imageLoader.loadProfileCircleImage(user.getProfileIconUrl()).into(commentViewHolder.binding.icon);
            commentViewHolder.binding.userDisplayName.setText(user.getDisplayName());

            Resources res = LineBlogApp.getInstance().getResources();
            // An empty user name leaves the blog name null and clears the field; the name "abc"
            // shows as the prefix string followed by "abc".
            String blogName = TextUtils.isEmpty(user.getName()) ? null : res.getString(R.string.common_blog_name_prefix) + user.getName();
            commentViewHolder.binding.userName.setText(blogName);
            commentViewHolder.binding.comment.setText(comment.getBody());

            Article article = comment.getArticle();
            // Rows are recycled, so a comment without an article must clear the title, or the
            // previous row's title would remain.
            if (article != null) {
                commentViewHolder.binding.articleTitle.setText(article.getTitle());
            } else {
                commentViewHolder.binding.articleTitle.setText(null);
            }

            // DELETED and any other status keep 0, and `setBackgroundResource(0)` removes the
            // background a recycled row may still carry.
            int bgResId = 0;
            switch (comment.getStatusEnum()) {
                case PUBLIC:
                    bgResId = R.drawable.list_comment_management_item_bg_public;
                    break;
                case PRIVATE:
                    bgResId = R.drawable.list_comment_management_item_bg_private;
                    break;
                case DELETED:
                default:
                    break;
            }
            commentViewHolder.itemView.setBackgroundResource(bgResId);
            commentViewHolder.binding.commentCreatedAt.setText(TimeUtil.formatUnixTimestamp(comment.getCreatedAt()));
            // The detail fragment is added on top, not swapped in, and placed on the back stack,
            // so this list stays alive to receive its result.
            commentViewHolder.itemView.setOnClickListener(view -> {
                CommentManagementDetailFragment fragment = CommentManagementDetailFragment.newInstance(comment);
                getParentFragmentManager().beginTransaction()
                        .add(R.id.container, fragment)
                        .addToBackStack(null)
                        .commit();
            });

            comment.getStatusEnum();
            ImageButton btnThreeDots = commentViewHolder.itemView.findViewById(R.id.btn_three_dots);
            btnThreeDots.setVisibility(View.VISIBLE);
            // The menu follows the comment's status at tap time. A status other than PUBLIC or
            // PRIVATE returns before any menu is built, so nothing is shown.
            btnThreeDots.setOnClickListener((view) -> {
                comment.getStatus();

                PopupMenu popupMenu = new PopupMenu(getActivity(), view);
                switch (comment.getStatusEnum()) {
                    case PUBLIC:
                        popupMenu.getMenuInflater().inflate(R.menu.comment_management_menu_public, popupMenu.getMenu());
                        break;

                    case PRIVATE:
                        popupMenu.getMenuInflater().inflate(R.menu.comment_management_menu_private, popupMenu.getMenu());
                        break;

                    default:
                        return;
                }

                // Show and hide go straight to the server, while delete first asks for
                // confirmation; returning true marks the item as handled.
                popupMenu.setOnMenuItemClickListener((item) -> {
                    switch (item.getItemId()) {
                        case R.id.comment_show:
                            updateServerCommentStatus(comment.getId(), Comment.Status.PUBLIC);
                            return true;

                        case R.id.comment_hide:
                            updateServerCommentStatus(comment.getId(), Comment.Status.PRIVATE);
                            return true;

                        case R.id.comment_delete:
                            showDeleteConfirmationDialog(comment.getId());
                            return true;

                        default:
                            return false;
                    }
                });

                popupMenu.show();
            });
        }

        public class CommentViewHolder extends RecyclerView.ViewHolder {
            public ListCommentManagementItemBinding binding;

            public CommentViewHolder(View view, ListCommentManagementItemBinding binding) {
                super(view);
                this.binding = binding;
            }
        }
    }

    /**
     * Walks the loaded items keeping `pos` as the index within them, and `getAbsolutePosition`
     * turns that into the adapter position for the notify calls. The loop does not stop at the
     * first match, so every item with the id is updated. Removing through the iterator avoids a
     * ConcurrentModificationException.
     */
    private synchronized void updateLocalCommentStatus(long commentId, Comment.Status status) {
        int pos = 0;
        Iterator<Comment> iterator = adapter.getBasicItems().iterator();
        while (iterator.hasNext()) {
            Comment comment = iterator.next();
            if (comment.getId() == commentId) {
                switch (status) {
                    case PUBLIC:
                        // Fall through
                    case PRIVATE:
                        // The status is stored as its enum name string.
                        comment.setStatus(status.name());
                        adapter.notifyItemChanged(adapter.getAbsolutePosition(pos));
                        break;

                    case DELETED:
                        iterator.remove();
                        adapter.notifyItemRemoved(adapter.getAbsolutePosition(pos));
                        // This offsets the increment below. With items [A,B,C], deleting B at pos
                        // 1 leaves pos at 1 again, which is C's new index.
                        pos--;
                        break;

                    default:
                        break;
                }
            }
            pos++;
        }
    }

    private void updateServerCommentStatus(long commentId, Comment.Status status) {
        showProgress();

        Observable observable = null;

        // Only PUBLIC and PRIVATE map to a request; any other status leaves `observable` null, and
        // no call is made.
        switch (status) {
            case PUBLIC:
                observable = commentApi.showComment(new IdListForm(commentId));
                break;
            case PRIVATE:
                observable = commentApi.hideComment(new IdListForm(commentId));
                break;
        }

        if (observable != null) {
            observable
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                    .compose(ErrorHandler.handleError(this, R.string.error_action_failure, ErrorHandler.ErrorViewType.TOAST))
                    .subscribe(response -> {
                        Timber.d("Successfully updated a comment status. status: %s, comment id: %d.", status, commentId);
                        dismissProgress();
                        updateLocalCommentStatus(commentId, status);
                    }, e -> {
                        Timber.e((Throwable) e, "Failed to update a comment status. status: %s, comment id: %d.", status, commentId);
                        dismissProgress();
                    });
        }
    }

    /**
     * The server can answer without an exception yet report failure in the body. Only
     * `isSuccess()` removes the comment locally, and every path dismisses the progress dialog.
     */
    private void deleteComment(long commentId) {
        showProgress();

        commentApi.deleteComment(new IdListForm(commentId))
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .compose(ErrorHandler.handleError(this, R.string.error_action_failure, ErrorHandler.ErrorViewType.TOAST))
                .subscribe(response -> {
                    if (response.isSuccess()) {
                        dismissProgress();
                        updateLocalCommentStatus(commentId, Comment.Status.DELETED);
                    } else {
                        Timber.e("Failed to delete a comment. comment id: %d. -> %s", commentId, response.getError());
                        dismissProgress();
                    }
                }, e -> {
                    Timber.e(e, "Failed to delete a comment. comment id: %d.", commentId);
                    dismissProgress();
                });
    }

    private void showDeleteConfirmationDialog(long commentId) {
        AlertDialogFragment dialogFragment = new AlertDialogFragment.Builder(getContext())
                .setMessage(R.string.settings_comment_dialog_delete_message)
                .setNegativeButton(R.string.common_cancel)
                .setPositiveButton(R.string.common_delete)
                .create();
        // Only positive-button clicks pass the filter, so cancel or dismiss never deletes. The
        // subscription ends with the view.
        dialogFragment.getDialogEventObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .filter(event -> event.getAction() == AlertDialogFragment.DialogEvent.Action.CLICK_POSITIVE)
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(
                        event -> {
                            deleteComment(commentId);
                        },
                        e -> {
                        });
        dialogFragment.show(getParentFragmentManager(), TAG_DELETE_CONFIRMATION);
    }

    private void showProgress() {
        FullscreenProgressDialogFragment dialogFragment = FullscreenProgressDialogFragment.newInstance(true);
        dialogFragment.show(getParentFragmentManager(), TAG_PROGRESS);
    }

    private void dismissProgress() {
        // The lookup is null if the dialog was never shown or is already gone.
        // `dismissAllowingStateLoss` still works when the response arrives after state has been
        // saved.
        DialogFragment fragment = (DialogFragment) getParentFragmentManager().findFragmentByTag(TAG_PROGRESS);

        if (fragment != null) {
            fragment.dismissAllowingStateLoss();
        }
    }

    /**
     * Tracking
     */

    @Override
    public Screen getScreen() {
        // Identifies this screen to the tracking code.
        return Screen.MANAGE_COMMENT;
    }
}
