/*
 * Lists the blogs in one genre and shows the genre's name and blog count in the host's collapsing
 * toolbar. newInstance wraps a BlogGenre with Parceler, and onViewCreated unwraps it, keeps its
 * code for requests, sets the toolbar text and adds a top divider. GenreBlogListAdapter loads
 * pages from ExplorerApi. Each response carries the genre again, so the toolbar text is refreshed
 * on every load. Requests are not kept in a CompositeDisposable and end only through
 * bindUntilEvent on DESTROY_VIEW.
 */
package com.linecorp.lineblog.fragment;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.activity.CollapsingTextToolbarActivity;
import com.linecorp.lineblog.adapter.BlogListAdapter;
import com.linecorp.lineblog.adapter.FullRefreshableAdapter;
import com.linecorp.lineblog.model.Blog;
import com.linecorp.lineblog.model.BlogGenre;
import com.linecorp.lineblog.network.ErrorHandler;
import com.linecorp.lineblog.network.api.ExplorerApi;
import com.linecorp.lineblog.network.request.IntegerFlag;
import com.linecorp.lineblog.network.response.data.GenreData;
import com.linecorp.lineblog.view.ListTopOffsetDivider;
import com.trello.rxlifecycle4.android.FragmentEvent;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import org.parceler.Parcels;

import timber.log.Timber;

public class GenreBlogListFragment extends FollowableItemListFragment<Blog> {

    /**
     * Public key under which newInstance stores the Parceler-wrapped BlogGenre.
     */
    public static final String ARG_GENRE = "genre";

    /**
     * Set in onViewCreated from the argument genre and passed with every ExplorerApi request.
     */
    private String genreCode;

    private ExplorerApi explorerApi;

    /**
     * ジャンルごとのブロガー一覧を表示するための、ジャンルごとのブロガー一覧画面を構成するインスタンスを生成する。
     *
     * @param genre ブロガー一覧を表示するジャンルが格納された{@link BlogGenre} インスタンス
     * @return インスタンス
     */
    public static GenreBlogListFragment newInstance(BlogGenre genre) {
        GenreBlogListFragment fragment = new GenreBlogListFragment();
        Bundle params = new Bundle();
        params.putParcelable(ARG_GENRE, Parcels.wrap(genre));
        fragment.setArguments(params);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        explorerApi = LineBlogApp.getRetrofitManager().getApi(ExplorerApi.class);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Parcels.unwrap reverses the Parcels.wrap done in newInstance.
        BlogGenre blogGenre = Parcels.unwrap(getArguments().getParcelable(ARG_GENRE));
        genreCode = blogGenre.getCode();
        // Shows the argument's name and count right away; responses overwrite them later with
        // server values.
        setCollapsingToolbarTitle(blogGenre);

        // The divider height comes from the shared list divider dimension.
        recyclerView.addItemDecoration(
                new GenreBlogTopDivider(getResources().getDimensionPixelSize(R.dimen.list_item_divider_height)));
    }

    @Override
    protected FullRefreshableAdapter<Blog> createAdapter() {
        return new GenreBlogListAdapter();
    }

    private void setCollapsingToolbarTitle(BlogGenre genre) {
        // Does nothing when the genre is null or when the host activity is not a
        // CollapsingTextToolbarActivity, so the fragment also works in other hosts.
        if (genre != null && getActivity() instanceof CollapsingTextToolbarActivity) {
            CollapsingTextToolbarActivity activityWithCollapsingToolbar = (CollapsingTextToolbarActivity) getActivity();
            activityWithCollapsingToolbar.setHeaderTitle(genre.getName());
            activityWithCollapsingToolbar
                    .setDescription(getString(R.string.common_blog_count_format, genre.getBlogCount()));
        }
    }

    /**
     * List divider that also draws a thin gray line just above the top visible row.
     */
    private class GenreBlogTopDivider extends ListTopOffsetDivider {

        public GenreBlogTopDivider(int dividerHeight) {
            super(dividerHeight);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(c, parent, state);

            // getChildAt(0) is the top attached child. It is null when the list has no rows, and
            // then no line is drawn.
            final View topChild = parent.getChildAt(0);
            if (topChild != null) {
                Paint paint = new Paint();
                int lineWidth = getResources().getDimensionPixelSize(R.dimen.thin_line);
                paint.setStrokeWidth(lineWidth);
                // The stroke is centred half a width above the child's top, so it sits above the
                // row. For example, a width of 2 gives a centre at top-1 and covers top-2 to top.
                int halfLineWidth = lineWidth / 2;
                paint.setColor(ContextCompat.getColor(getContext(), R.color.gray_e1e2e3));
                // The line runs from the parent's left edge to the top child's width.
                c.drawLine(parent.getLeft(), topChild.getTop() - halfLineWidth,
                        topChild.getWidth(), topChild.getTop() - halfLineWidth, paint);
            }
        }
    }

    /**
     * Adapter that loads genre pages through ExplorerApi and updates the toolbar from each
     * response.
     */
    public class GenreBlogListAdapter extends BlogListAdapter {

        public GenreBlogListAdapter() {
            super(GenreBlogListFragment.this.getContext(), GenreBlogListFragment.this);
            setAutoLoadingEnabled(true);
        }

        @Override
        protected void requestNext() {
            onStartLoading();
            // Only the first page (null key) asks for the top screen contents; later pages send
            // FALSE. Example: key null gives TRUE, key "abc" gives FALSE.
            IntegerFlag withTopScreenContents = nextPageKey == null ? IntegerFlag.TRUE : IntegerFlag.FALSE;
            // Not added to any disposable container, so the request's lifetime is limited only by
            // DESTROY_VIEW.
            explorerApi.getBlogsForGenre(genreCode, nextPageKey, withTopScreenContents)
                    .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                    .compose(ErrorHandler.handleError(GenreBlogListFragment.this))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                                GenreData genreData = response.getData();
                                BlogGenre genre = genreData.getBlogGenre();
                                // The page's genre replaces the toolbar text before the items are
                                // appended.
                                setCollapsingToolbarTitle(genre);
                                onSuccessLoading(response);
                            },
                            e -> {
                                Timber.e(e, "Failed requestNext GenreBlogListFragment");
                                onFailureLoading(e);
                            });
        }

        @Override
        protected void requestRefreshing() {
            onStartRefreshing();
            // A refresh always restarts at the first page and always asks for the top screen
            // contents.
            explorerApi.getBlogsForGenre(genreCode, null, IntegerFlag.TRUE)
                    .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                    .compose(ErrorHandler.handleError(GenreBlogListFragment.this))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                                GenreData genreData = response.getData();
                                BlogGenre genre = genreData.getBlogGenre();
                                setCollapsingToolbarTitle(genre);
                                onSuccessRefreshing(response);
                            },
                            e -> {
                                Timber.e(e, "Faild requestRefreshing GenreBlogListFragment");
                                onFailureRefreshing(e);
                            });
        }
    }
}
