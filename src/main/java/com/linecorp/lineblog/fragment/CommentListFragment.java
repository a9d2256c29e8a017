/*
 * Shows the paged comment list for one article and deletes comments from it. onCreate builds a
 * CommentListAdapter whose two request hooks fetch the first or next page from ArticleApi, then
 * switch between the list, progress bar, empty view and error view. While started, the fragment
 * listens on RxBus: a posted Comment is deleted through the API and removed from the adapter, and
 * the resulting CommentEvent switches to the empty view once the article has no comments left. The
 * login state is saved across recreation so onResume can rebind rows when it has changed.
 */
package com.linecorp.lineblog.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.linecorp.lineblog.AccountManager;
import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.activity.CommentListActivity;
import com.linecorp.lineblog.activity.ReportActivity;
import com.linecorp.lineblog.adapter.CommentListAdapter;
import com.linecorp.lineblog.bus.RxBus;
import com.linecorp.lineblog.bus.event.ArticleUpdateEvent;
import com.linecorp.lineblog.bus.event.CommentEvent;
import com.linecorp.lineblog.databinding.FragmentCommentListBinding;
import com.linecorp.lineblog.fragment.dialog.DeleteCommentDialogFragment;
import com.linecorp.lineblog.model.Article;
import com.linecorp.lineblog.model.Comment;
import com.linecorp.lineblog.model.User;
import com.linecorp.lineblog.network.ErrorHandler;
import com.linecorp.lineblog.network.api.ArticleApi;
import com.linecorp.lineblog.network.request.IdForm;
import com.linecorp.lineblog.util.ToastUtil;
import com.trello.rxlifecycle4.android.FragmentEvent;

import icepick.Icepick;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.Iterator;

import timber.log.Timber;

public class CommentListFragment extends BaseFragment implements CommentListActivity.CommentListener, CommentListAdapter.ContextMenuListener {
    private FragmentCommentListBinding binding;

    /**
     * Login state as of the last rebind; package-private so the Icepick state helper can read and
     * write it.
     */
    boolean isLoggedIn;
    /**
     * Kept only so onPause can dismiss the dialog that onDelete opened.
     */
    private DeleteCommentDialogFragment deleteCommentDialogFragment;

    private String blogName;
    private long articleId;

    private CommentListAdapter adapter;
    private ArticleApi articleApi = LineBlogApp.getRetrofitManager().getApi(ArticleApi.class);

    public static CommentListFragment newInstance(String blogName, long articleId) {
        CommentListFragment fragment = new CommentListFragment();
        Bundle arguments = new Bundle();
        arguments.putString("blog_name", blogName);
        arguments.putLong("article_id", articleId);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fresh start takes the current login state; a recreated fragment restores the saved one
        // instead, so a login or logout that happened meanwhile is still caught in onResume.
        if (savedInstanceState == null) {
            isLoggedIn = AccountManager.isLoggedIn();
        } else {
            Icepick.restoreInstanceState(this, savedInstanceState);
        }

        // The arguments must be read before createAdapter, because the adapter is built with the
        // blog name and article id. If arguments are missing, articleId stays 0 and blogName stays
        // null.
        Bundle arguments = getArguments();
        if (arguments != null) {
            blogName = arguments.getString("blog_name");
            articleId = arguments.getLong("article_id");
        }

        // The adapter is created here rather than in onCreateView, so its items outlive view
        // destruction and a returning view reuses them.
        adapter = createAdapter();
        adapter.activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = FragmentCommentListBinding.inflate(inflater, container, false);
        final View layout = binding.getRoot();

        setRecyclerView();

        binding.emptyView.emptyIcon.setImageResource(R.drawable.icon_nodata_comment);
        binding.emptyView.emptyIcon.setVisibility(View.VISIBLE);
        binding.emptyView.emptyMessage.setText(R.string.comment_empty_text);
        // Tapping the error view retries loading through the adapter.
        binding.errorView.errorViewLayout.setOnClickListener(view -> adapter.load());


        // A negative article id or a missing or blank blog name cannot be requested, so the error
        // view is shown right away.
        if (articleId < 0 || blogName == null || blogName.isEmpty()) {
            showErrorView();
        }

        return layout;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Any Comment posted on the bus is treated as a request to delete that comment from its
        // article on the server.
        disposablesStartStop.add(RxBus.toObservable()
                                      .observeOn(AndroidSchedulers.mainThread())
                                      .compose(bindToLifecycle())
                                      .ofType(Comment.class)
                                      .subscribe(comment -> {
                                          Article article = comment.getArticle();
                                          // The blog name and article id come from the comment's
                                          // own article, not from this fragment's arguments.
                                          articleApi.deleteComment(article.getBlog().getName(), article.getId(), new IdForm(comment.getId()))
                                                    .observeOn(AndroidSchedulers.mainThread())
                                                    .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                                                    .compose(ErrorHandler.handleError(getActivity(), null,
                                                                                       R.string.error_action_failure,
                                                                                       ErrorHandler.ErrorViewType.TOAST))
                                                    .subscribe(apiResponse -> {
                                                        // Walks the adapter's basic items to find the
                                                        // deleted id. realPos counts only items that were
                                                        // kept, so it is the comment's index among the basic
                                                        // items, which the adapter turns into an absolute
                                                        // row position. Example: ids [5, 7, 9] with 7
                                                        // deleted; 5 raises realPos to 1, 7 matches at
                                                        // realPos 1 and is removed, then 9 raises realPos to
                                                        // 2.
                                                        Iterator<Comment> iterator = adapter.getBasicItems().iterator();
                                                        int realPos = 0;
                                                        while (iterator.hasNext()) {
                                                            if (iterator.next().getId() == comment.getId()) {
                                                                iterator.remove();
                                                                int pos = adapter.getAbsolutePosition(realPos);
                                                                adapter.notifyItemRemoved(pos);

                                                                // Rebinds every row from the removed position
                                                                // onward, so rows whose content depends on their
                                                                // position are refreshed.
                                                                adapter.notifyItemRangeChanged(pos, adapter.getItemCount());

                                                                // The CommentEvent carries the article returned by
                                                                // the delete response, so listeners see its updated
                                                                // comment count.
                                                                CommentEvent event = new CommentEvent(ArticleUpdateEvent.Result.SUCCESS,
                                                                                                      apiResponse.getData().getArticle());

                                                                RxBus.send(event);
                                                                // Skips the increment, because the removed item no
                                                                // longer occupies an index.
                                                                continue;
                                                            }

                                                            realPos++;
                                                        }
                                                    }, error -> Timber.e(error, "Failed to delete comment : %s",
                                                                  comment.getId()));
                                      }));

        // Also receives the CommentEvent that the delete handler above sends. The list is hidden
        // only when the count reaches zero; errors are ignored.
        disposablesStartStop.add(RxBus.toObservable()
                                      .observeOn(AndroidSchedulers.mainThread())
                                      .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                                      .ofType(CommentEvent.class)
                                      .subscribe(commentEvent -> {
                                          Article article = commentEvent.getArticle();
                                          if (article.getCommentCount() == 0) {
                                              binding.commentList.setVisibility(View.GONE);
                                              binding.emptyView.getRoot()
                                                     .setVisibility(View.VISIBLE);
                                          }
                                      }, err -> {
                                          //do nothing
                                      }));

    }

    @Override
    public void onResume() {
        super.onResume();

        // Login state can change while another screen is on top. Rebinding every row lets
        // login-dependent parts of each row update, and the field then records the new state.
        boolean isLoggedInNow = AccountManager.isLoggedIn();
        //update UI item
        if (isLoggedIn != isLoggedInNow) {
            adapter.notifyDataSetChanged();
            isLoggedIn = isLoggedInNow;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismisses the delete dialog when the fragment pauses, so it is not left open.
        if (deleteCommentDialogFragment != null) {
            deleteCommentDialogFragment.dismiss();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        Icepick.saveInstanceState(this, outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Cleared so later callbacks can tell the view is gone; updateLayoutForResult checks for
        // null.
        binding = null;
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // Loads only when the adapter holds nothing, as on first display. A view rebuilt over a
        // retained adapter keeps its items without reloading.
        if (adapter.isEmpty()) {
            adapter.load();
        }
    }

    private void setRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        binding.commentList.setLayoutManager(layoutManager);

        // With auto-loading on, the adapter requests further pages itself. Context-menu actions
        // come back to onReport, onBlock and onDelete.
        adapter.setAutoLoadingEnabled(true);
        adapter.setContextMenuListener(this);

        binding.commentList.setAdapter(adapter);
    }

    private void showErrorView() {
        binding.commonProgressBar.progress.setVisibility(View.GONE);
        binding.emptyView.getRoot().setVisibility(View.GONE);
        binding.errorView.getRoot().setVisibility(View.VISIBLE);
    }

    private CommentListAdapter createAdapter() {
        // Subclasses the adapter so its refresh and next-page hooks run the API calls here. Each
        // call is bound until DESTROY_VIEW, and each result updates the layout before the adapter
        // is notified of a failure.
        return new CommentListAdapter(getContext(), blogName, articleId) {
            @Override
            protected void requestRefreshing() {
                updateLayoutForLoading();
                // A refresh asks for the first page by passing a null page key, replaces the items
                // and scrolls back to the top.
                articleApi.getCommentList(blogName, articleId, null)
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                        .compose(ErrorHandler.handleError(CommentListFragment.this))
                        .subscribe(response -> {
                            notifyRefreshSuccess(response);
                            updateLayoutForResult(true);
                            scrollToFirst();
                        }, error -> {
                            Timber.e(error, "Failed to refresh comment list");
                            updateLayoutForResult(false);
                            notifyRefreshFailure();
                        });
            }

            @Override
            protected void requestNext() {
                updateLayoutForLoading();
                // A next-page request passes the adapter's nextPageKey, which carries the paging
                // position between calls.
                articleApi.getCommentList(blogName, articleId, nextPageKey)
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                        .compose(ErrorHandler.handleError(CommentListFragment.this))
                        .subscribe(response -> {
                            // Scrolls to the top only when this page is the first to fill an empty
                            // list. Pages appended to an existing list keep the user's scroll
                            // position.
                            boolean beforeEmpty = adapter.isEmpty();
                            notifyLoadSuccess(response);
                            updateLayoutForResult(true);
                            if (beforeEmpty && !adapter.isEmpty()) {
                                scrollToFirst();
                            }
                        }, error -> {
                            Timber.e(error, "Failed to get comment list");
                            updateLayoutForResult(false);
                            notifyLoadFailure();
                        });
            }
        };
    }

    private void updateLayoutForLoading() {
        binding.emptyView.getRoot().setVisibility(View.GONE);
        binding.errorView.getRoot().setVisibility(View.GONE);
        // The full progress bar appears only when nothing is shown yet, so loading more pages does
        // not cover an existing list.
        if (adapter.isEmpty()) {
            binding.commonProgressBar.progress.setVisibility(View.VISIBLE);
        }
    }

    private void updateLayoutForResult(boolean isSuccess) {
        // Skipped once the view is gone. With an empty adapter, success shows the empty view and
        // failure shows the error view; otherwise the list is shown.
        if (getView() != null && binding != null) {
            binding.commonProgressBar.progress.setVisibility(View.GONE);
            if (adapter.isEmpty()) {
                binding.commentList.setVisibility(View.GONE);
                if (isSuccess) {
                    binding.errorView.getRoot().setVisibility(View.GONE);
                    binding.emptyView.getRoot().setVisibility(View.VISIBLE);
                } else {
                    binding.errorView.getRoot().setVisibility(View.VISIBLE);
                    binding.emptyView.getRoot().setVisibility(View.GONE);
                }
            } else {
                binding.emptyView.getRoot().setVisibility(View.GONE);
                binding.commentList.setVisibility(View.VISIBLE);
            }
        }
    }

    private void scrollToFirst() {
        binding.commentList.scrollToPosition(0);
    }

    @Override
    public void onRefreshCommentList() {
        // Called through CommentListActivity.CommentListener; reloads the list from its first
        // page.
        adapter.refresh();
    }

    @Override
    public void onReport(Comment comment) {
        Article article = comment.getArticle();
        // Opens the report screen for this comment, using the blog name and article id from the
        // comment's article.
        startActivity(ReportActivity.newIntent(article.getBlog().getName(), article.getId(), comment.getId()));
    }

    @Override
    public void onBlock(User user) {
        // Blocking only shows a toast saying the function is unavailable; no request is made.
        ToastUtil.show(CommentListFragment.this, R.string.service_terminated_cannot_function);
    }

    @Override
    public void onDelete(Comment comment, int position) {
        // The comment and its adapter position are handed to the dialog. The reference is kept for
        // dismissal in onPause.
        deleteCommentDialogFragment = DeleteCommentDialogFragment.newInstance(comment, position);
        deleteCommentDialogFragment.show(getParentFragmentManager(), null);
    }
}
