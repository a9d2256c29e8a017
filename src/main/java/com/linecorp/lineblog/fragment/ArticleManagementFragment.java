/*
 * Lists the account's own articles of one status (published, draft or reserved), pages them
 * through EditArticleApi, and gives each row a popup menu for viewing or deleting. The status
 * comes from the arguments on first creation. The shouldRefresh flag defers a reload until the
 * fragment is resumed. The publish, reserve, draft and delete requests show a full-screen progress
 * dialog and, on success, call onChanged. onChanged reloads this list and asks the hosting
 * ArticleManagementActivity to reload the tab for the article's new status. Tapping a row only
 * shows a toast.
 */
package com.linecorp.lineblog.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupMenu;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.activity.ArticleActivity;
import com.linecorp.lineblog.activity.ArticleManagementActivity;
import com.linecorp.lineblog.activity.MainActivity;
import com.linecorp.lineblog.adapter.FullRefreshableAdapter;
import com.linecorp.lineblog.adapter.LowHeightArticleListAdapter;
import com.linecorp.lineblog.fragment.dialog.AlertDialogFragment;
import com.linecorp.lineblog.fragment.dialog.FullscreenProgressDialogFragment;
import com.linecorp.lineblog.model.Article;
import com.linecorp.lineblog.model.ArticleEditResult;
import com.linecorp.lineblog.network.ErrorHandler;
import com.linecorp.lineblog.network.api.EditArticleApi;
import com.linecorp.lineblog.network.request.IdListForm;
import com.linecorp.lineblog.store.UserStore;
import com.linecorp.lineblog.util.TimeUtil;
import com.linecorp.lineblog.util.ToastUtil;
import com.trello.rxlifecycle4.android.FragmentEvent;

import icepick.State;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

public class ArticleManagementFragment extends PaginatedRecyclerViewFragment<Article> {

    private static final String ARG_STATUS = "status";
    private static final String TAG_PROGRESS = "progress";

    /**
     * Saved and restored by the Icepick helper. Every request and the empty view read it, so it
     * must be set by the end of onCreate.
     */
    @State
    Article.Status status;
    /**
     * Set when a refresh is asked for while the fragment is not resumed. onResume consumes it
     * through forceRefresh, which clears it again.
     */
    @State
    boolean shouldRefresh;

    private EditArticleApi editArticleApi;

    /**
     * The API is taken in the constructor, so instances that the framework recreates without
     * newInstance also have it.
     */
    public ArticleManagementFragment() {
        editArticleApi = LineBlogApp.getRetrofitManager().getApi(EditArticleApi.class);
    }

    /**
     * The status travels in the arguments so it survives recreation. onCreate throws if it is
     * missing.
     */
    public static ArticleManagementFragment newInstance(Article.Status status) {
        ArticleManagementFragment fragment = new ArticleManagementFragment();

        Bundle args = new Bundle();
        args.putSerializable(ARG_STATUS, status);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The arguments are read only on a fresh start. After recreation, status is expected to
        // come back from saved state instead.
        if (savedInstanceState == null) {
            status = (Article.Status) getArguments().getSerializable(ARG_STATUS);
            if (status == null) {
                throw new IllegalArgumentException("Article status is not found.");
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After recreation the list is reloaded from its first page rather than relying on
        // whatever the adapter holds.
        if (savedInstanceState != null) {
            adapter.refresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (shouldRefresh) {
            forceRefresh();
        }
    }

    @Override
    protected void initEmptyView() {
        emptyIcon.setImageResource(R.drawable.icon_noresult_article);
        emptyIcon.setVisibility(View.VISIBLE);
        // The empty text differs per status, so each tab explains its own empty list.
        emptyMessage.setText(status.getEmptyMessageId());
    }

    @Override
    protected FullRefreshableAdapter<Article> createAdapter() {
        return new LowHeightArticleListAdapter(getContext()) {
            @Override
            protected void requestNext() {
                onStartLoading();
                // nextPageKey selects the following page. The response is handled on the main
                // thread, the subscription ends when the view is destroyed, and failures also pass
                // through the shared error handler.
                editArticleApi.getArticleList(status, nextPageKey)
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                        .compose(ErrorHandler.handleError(ArticleManagementFragment.this))
                        .subscribe(
                                response -> onSuccessLoading(response),
                                e -> onFailureLoading(e)
                        );
            }

            @Override
            protected void requestRefreshing() {
                onStartRefreshing();
                // A null key asks for the first page, which replaces the list on a refresh.
                editArticleApi.getArticleList(status, null)
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                        .compose(ErrorHandler.handleError(ArticleManagementFragment.this))
                        .subscribe(
                                response -> onSuccessRefreshing(response),
                                e -> onFailureRefreshing(e)
                        );
            }

            @Override
            protected void onArticleItemClick(Article article) {
                editArticle(article);
            }

            @Override
            protected void onBindBasicItemView(RecyclerView.ViewHolder holder, int position) {
                super.onBindBasicItemView(holder, position);

                ImageButton button = holder.itemView.findViewById(R.id.btn_article_three_dots);
                button.setVisibility(View.VISIBLE);
                button.setOnClickListener(v -> {
                    // The item is looked up when the button is clicked, using the position
                    // captured when the row was bound.
                    Article article = getBasicItem(position);

                    PopupMenu popupMenu = new PopupMenu(getActivity(), v);

                    // The value -1 is never inflated, because any status outside the three cases
                    // returns before the menu is built.
                    int menuResId = -1;
                    switch (status) {
                        case PUBLISHED:
                            menuResId = R.menu.article_management_menu_published;
                            break;
                        case DRAFT:
                            // A draft whose creation time lies ahead of now gets a separate menu.
                            // For example, a createdAt converting to now plus 60000 ms picks
                            // draft_future, while one a minute in the past picks draft_normal.
                            long publishTimestamp = TimeUtil.convertToJavaTimestamp(article.getCreatedAt());
                            if (publishTimestamp > System.currentTimeMillis()) {
                                menuResId = R.menu.article_management_menu_draft_future;
                            } else {
                                menuResId = R.menu.article_management_menu_draft_normal;
                            }
                            break;
                        case RESERVED:
                            menuResId = R.menu.article_management_menu_reserved;
                            break;
                        default:
                            return;
                    }

                    popupMenu.getMenuInflater().inflate(menuResId, popupMenu.getMenu());
                    popupMenu.setOnMenuItemClickListener((MenuItem item) -> {
                        // Only the view and delete entries are handled here. Any other item
                        // returns false, leaving the click unconsumed.
                        switch (item.getItemId()) {
                            case R.id.article_view:
                                viewArticle(article);
                                return true;
                            case R.id.article_delete:
                                confirmDeleteArticle(article);
                                return true;
                        }
                        return false;
                    });
                    popupMenu.show();
                });

            }

            @Override
            protected boolean shouldShowBlogTitle() {
                return false;
            }

        };
    }

    /**
     * Reloads at once when resumed. Otherwise it sets the flag so that onResume performs the
     * reload later.
     */
    public void refresh() {
        if (isResumed()) {
            forceRefresh();
        } else {
            shouldRefresh = true;
        }
    }

    /**
     * Reloads this tab and, when the article moved to another status, also that status's tab. For
     * example, reserving a draft reloads the DRAFT tab here and asks the activity to reload
     * RESERVED. A null status (after a delete) or the same status reloads only this tab.
     */
    private void onChanged(Article.Status nextStatus) {
        refresh();
        if (nextStatus == null || nextStatus == status) {
            return;
        }
        // Let the hosting activity refresh the tab of the new status
        ArticleManagementActivity articleManagementActivity = (ArticleManagementActivity) getActivity();
        articleManagementActivity.requestRefreshing(nextStatus);
    }

    private void forceRefresh() {
        adapter.refresh();
        // The flag is cleared after the reload so the next onResume does not reload again.
        shouldRefresh = false;
    }

    /**
     * Shows a fixed toast message instead of opening an editor for the tapped article.
     */
    private void editArticle(Article article) {
        ToastUtil.show(this, R.string.service_terminated_cannot_function);
    }

    /**
     * An article that became published from any other status sends the user to the main feed, and
     * the toast message goes along in the intent. Every other result shows the toast here, if
     * there is one, and then updates the tabs through onChanged.
     */
    private void onReceive(ArticleEditResult result) {
        CharSequence toastMessage = result.getToastMessage();
        Article.Status currentStatus = result.getCurrentStatus();
        Article.Status previousStatus = result.getPreviousStatus();

        if (currentStatus == Article.Status.PUBLISHED && previousStatus != Article.Status.PUBLISHED) {
            Intent nextIntent = MainActivity.newIntent(MainActivity.Page.FEED, toastMessage);
            startActivity(nextIntent);
            return ;
        }

        if (toastMessage != null) {
            ToastUtil.show(this, toastMessage);
        }
        onChanged(currentStatus);
    }

    private void viewArticle(Article article) {
        // The article page is opened under the blog name of the logged-in account.
        String blogName = LineBlogApp.getAccountManager().getBlogName();
        Intent nextIntent = ArticleActivity.newIntent(blogName, article.getId());
        startActivity(nextIntent);
    }

    private void onArticlePublishClick(Article article) {
        showProgress();
        long id = article.getId();
        editArticleApi.publishArticles(
                new IdListForm(id)
        ).observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .compose(ErrorHandler.handleError(this, R.string.error_action_failure, ErrorHandler.ErrorViewType.TOAST))
                .subscribe(response -> {
                    // Publishing always changes the set of published articles, so the stored
                    // timestamp is updated unconditionally.
                    UserStore.getInstance().updateArticlesTimestamp();

                    onChanged(Article.Status.PUBLISHED);

                    dismissProgress();
                }, e -> {
                    // The failure toast is shown here in addition to the error handler composed
                    // above.
                    ToastUtil.show(this, R.string.error_action_failure);
                    Timber.e(e, "Failed to publish article. id: %d", id);
                    dismissProgress();
                });
    }

    private void onArticleReserveClick(Article article) {
        showProgress();
        long id = article.getId();
        editArticleApi.reserveArticles(
                new IdListForm(id)
        ).observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .compose(ErrorHandler.handleError(this, R.string.error_action_failure, ErrorHandler.ErrorViewType.TOAST))
                .subscribe(response -> {
                    // The timestamp is updated only when the article leaves the published list,
                    // since only then does the published set change.
                    if (status == Article.Status.PUBLISHED) {
                        UserStore.getInstance().updateArticlesTimestamp();
                    }

                    onChanged(Article.Status.RESERVED);

                    dismissProgress();
                }, e -> {
                    Timber.e(e, "Failed to reserve article. id: %d", id);
                    dismissProgress();
                });
    }

    private void onArticleDraftClick(Article article) {
        showProgress();
        long id = article.getId();
        editArticleApi.draftArticles(
                new IdListForm(id)
        ).observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .compose(ErrorHandler.handleError(this, R.string.error_action_failure, ErrorHandler.ErrorViewType.TOAST))
                .subscribe(response -> {
                    if (status == Article.Status.PUBLISHED) {
                        UserStore.getInstance().updateArticlesTimestamp();
                    }

                    onChanged(Article.Status.DRAFT);

                    dismissProgress();
                }, e -> {
                    Timber.e(e, "Failed to draft article. id: %d", id);
                    dismissProgress();
                });
    }

    /**
     * The id is captured before the dialog opens, so the later confirmation deletes that article
     * even if the row is rebound in the meantime.
     */
    private void confirmDeleteArticle(Article article) {
        long id = article.getId();
        AlertDialogFragment alertDialogFragment = new AlertDialogFragment.Builder(getContext())
                .setMessage(R.string.article_delete_message)
                .setNegativeButton(R.string.common_cancel)
                .setPositiveButton(R.string.common_delete)
                .create();

        // Only a positive click triggers the delete. Other dialog events are filtered out, and
        // errors on the event stream are ignored.
        alertDialogFragment
                .getDialogEventObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .filter(event -> event.getAction() == AlertDialogFragment.DialogEvent.Action.CLICK_POSITIVE)
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(
                        event -> deleteArticle(id),
                        e -> { }
                );

        alertDialogFragment.show(getParentFragmentManager(), null);
    }

    private void deleteArticle(long articleId) {
        showProgress();

        editArticleApi.deleteArticles(
                new IdListForm(articleId)
        ).observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .compose(ErrorHandler.handleError(this, R.string.error_action_failure, ErrorHandler.ErrorViewType.TOAST))
                .subscribe(response -> {
                    if (status == Article.Status.PUBLISHED) {
                        UserStore.getInstance().updateArticlesTimestamp();
                    }

                    // Passing null keeps onChanged from asking the activity to reload another tab.
                    onChanged(null);

                    dismissProgress();
                }, e -> {
                    Timber.e(e, "Failed to delete article. id: %d", articleId);
                    dismissProgress();
                });
    }


    private void showProgress() {
        // The tag lets dismissProgress find this dialog again in the same fragment manager.
        FullscreenProgressDialogFragment.newInstance(true).show(getParentFragmentManager(), TAG_PROGRESS);
    }

    private void dismissProgress() {
        DialogFragment progressFragment = (DialogFragment) getParentFragmentManager().findFragmentByTag(TAG_PROGRESS);
        if (progressFragment != null) {
            // The results arrive asynchronously, possibly after state was saved, so dismissing
            // allows state loss instead of throwing.
            progressFragment.dismissAllowingStateLoss();
        }
    }

}
