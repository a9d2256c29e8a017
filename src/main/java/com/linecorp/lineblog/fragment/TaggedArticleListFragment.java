/*
 * Shows the articles for one tag inside an ArticleListFragment and fetches them through
 * ExplorerApi. newInstance puts the tag name into the argument bundle, onViewCreated copies it
 * into a field, and the inner adapter's initial, refresh and next-page requests all read that
 * field. Each request is bound to view destruction, passed through ErrorHandler and observed on
 * the main thread. Results go back to the fragment's success or failure hooks, and each request
 * also starts an ad fetch whose subscription joins the fragment's disposables. When the host is a
 * CollapsingTextToolbarActivity, the tag sets the header title and the first load's article count
 * sets the description.
 */
package com.linecorp.lineblog.fragment;

import android.os.Bundle;
import android.view.View;

import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.activity.CollapsingTextToolbarActivity;
import com.linecorp.lineblog.adapter.AdArticleListAdapter;
import com.linecorp.lineblog.adapter.ArticleListAdapter;
import com.linecorp.lineblog.model.ArticleTag;
import com.linecorp.lineblog.network.ErrorHandler;
import com.linecorp.lineblog.network.api.ExplorerApi;
import com.linecorp.lineblog.network.request.IntegerFlag;
import com.linecorp.lineblog.view.ListTopOffsetDivider;
import com.trello.rxlifecycle4.android.FragmentEvent;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;

import timber.log.Timber;

public class TaggedArticleListFragment extends ArticleListFragment {

    private static final String INTENT_PARAM_TAG = "tagName";

    private ExplorerApi explorerApi;

    private String tagName;

    public static TaggedArticleListFragment newInstance(String tagName) {
        TaggedArticleListFragment fragment = new TaggedArticleListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(INTENT_PARAM_TAG, tagName);
        // Alongside the tag, the bundle carries the layout resource under the layoutId key, so
        // this list uses simple_article_list.
        bundle.putInt("layoutId", R.layout.simple_article_list);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched once per fragment and shared by all three request paths of the inner adapter.
        explorerApi = LineBlogApp.getRetrofitManager().getApi(ExplorerApi.class);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tagName = getArguments().getString(INTENT_PARAM_TAG);
        // The instanceof check lets any other host activity show this fragment without a cast
        // failure; it just gets no header title.
        if (getActivity() instanceof CollapsingTextToolbarActivity) {
            ((CollapsingTextToolbarActivity) getActivity()).setHeaderTitle(getString(R.string.android_tag_format, tagName));
        }
    }

    @Override
    protected void initArticleList() {
        // The base list setup runs first so that articleList exists before the divider is added to
        // it.
        super.initArticleList();
        //traditional divider for articles list.
        articleList.addItemDecoration(new ListTopOffsetDivider(getResources().getDimensionPixelSize(R.dimen.list_item_divider_height)));
    }

    @Override
    protected ArticleListAdapter createAdapter() {
        // An inner-class adapter, so its requests can reach explorerApi, tagName and the
        // fragment's loading hooks directly.
        return new TaggedArticleListAdapter();
    }

    /**
     * The cast holds because createAdapter above always supplies a TaggedArticleListAdapter.
     */
    @Override
    protected void requestInitialData() {
        ((TaggedArticleListAdapter) adapter).requestInitialData();
    }

    /**
     * The empty override means this list sets up no empty view of its own.
     */
    @Override
    protected void initEmptyView() {
        // do nothing
    }

    public class TaggedArticleListAdapter extends AdArticleListAdapter {

        public TaggedArticleListAdapter() {
            // Takes the fragment's context, so the adapter has to be built while the fragment is
            // attached; otherwise getContext returns null.
            super(TaggedArticleListFragment.this.getContext(), false);
        }

        protected void requestInitialData() {
            // The isLoading guard drops a second initial request while one is running, and it is
            // set before the call goes out.
            if (isLoading) {
                return;
            }
            isLoading = true;
            // A null page key with IntegerFlag.TRUE asks for the first page, and binding to
            // DESTROY_VIEW stops callbacks after the view is gone.
            explorerApi.getArticlesForTag(tagName, null, IntegerFlag.TRUE)
                    .compose(TaggedArticleListFragment.this.bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                    .compose(ErrorHandler.handleError(TaggedArticleListFragment.this))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                                TaggedArticleListFragment.this.onSuccessLoading(response);

                                //update header
                                ArticleTag articleTag = response.getData().getArticleTag();
                                if(getActivity() instanceof CollapsingTextToolbarActivity){
                                    ((CollapsingTextToolbarActivity) getActivity()).setDescription(
                                            getString(R.string.common_article_count_format, articleTag.getEntryCount())
                                    );
                                }

                            },
                            e -> {
                                Timber.e(e, "Failed to get articles with tagName list");
                                TaggedArticleListFragment.this.onFailureLoading(e);
                            });

            // A null disposable means no ad subscription was started, so there is nothing to
            // track; otherwise it is disposed along with the fragment's other subscriptions.
            Disposable disposable = fetchInitialAds(TaggedArticleListFragment.this);
            if (disposable != null) {
                TaggedArticleListFragment.this.disposables.add(disposable);
            }
        }

        @Override
        protected void requestRefreshing() {
            // Unlike the initial load, there is no isLoading guard here, success goes to
            // onSuccessRefreshing, and the header count is left unchanged.
            TaggedArticleListFragment.this.onStartRefreshing();
            explorerApi.getArticlesForTag(tagName, null, IntegerFlag.TRUE)
                    .compose(TaggedArticleListFragment.this.bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                    .compose(ErrorHandler.handleError(TaggedArticleListFragment.this))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                                TaggedArticleListFragment.this.onSuccessRefreshing(response);
                            },
                            e -> {
                                Timber.e(e, "Failed reflesh article");
                                TaggedArticleListFragment.this.onFailureRefreshing(e);
                            });

            Disposable disposable = fetchInitialAds(TaggedArticleListFragment.this);
            if (disposable != null) {
                TaggedArticleListFragment.this.disposables.add(disposable);
            }
        }

        @Override
        protected void requestNext() {
            TaggedArticleListFragment.this.onStartLoading();
            // Continues from the adapter's nextPageKey and uses IntegerFlag.FALSE in place of the
            // TRUE flag sent by the first-page calls.
            explorerApi.getArticlesForTag(tagName, nextPageKey, IntegerFlag.FALSE)
                    .compose(TaggedArticleListFragment.this.bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                    .compose(ErrorHandler.handleError(TaggedArticleListFragment.this))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                                TaggedArticleListFragment.this.onSuccessLoading(response);
                            },
                            e -> {
                                Timber.e(e, "Failed to get articles with tagName list");
                                TaggedArticleListFragment.this.onFailureLoading(e);
                            });
            Disposable disposable = fetchInitialAds(TaggedArticleListFragment.this);
            if (disposable != null) {
                TaggedArticleListFragment.this.disposables.add(disposable);
            }
        }
    }
}
