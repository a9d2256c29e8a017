/*
 * Shows one user's blog as a paged article list with a header, and fades a dynamic toolbar in over
 * the header as the list scrolls. Arguments are read in onCreate only on first creation; otherwise
 * the @State fields come back from the saved bundle. Loads go through the adapter's requestNext
 * and requestRefreshing, whose results reach updateLayoutForResult, which ends by calling
 * refreshToolbar to choose between the static and the dynamic toolbar. A global layout listener
 * measures header and toolbar heights after each resume, and pending actions requested before
 * login are replayed after a successful load.
 */
package com.linecorp.lineblog.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.firebase.appindexing.Action;
import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.adapter.UserBlogAdapter;
import com.linecorp.lineblog.bus.RxBus;
import com.linecorp.lineblog.bus.event.BlogUpdateEvent;
import com.linecorp.lineblog.bus.event.SubscribeEvent;
import com.linecorp.lineblog.model.Blog;
import com.linecorp.lineblog.network.ErrorHandler;
import com.linecorp.lineblog.network.api.BlogApi;
import com.linecorp.lineblog.network.api.SubscribeApi;
import com.linecorp.lineblog.network.request.IntegerFlag;
import com.linecorp.lineblog.util.ColorUtil;
import com.linecorp.lineblog.util.RetrofitManager;
import com.linecorp.lineblog.util.ToastUtil;
import com.linecorp.lineblog.util.UriUtil;
import com.linecorp.lineblog.util.tracking.AppIndexingManager;
import com.linecorp.lineblog.util.tracking.TrackingScreen;
import com.linecorp.lineblog.view.CustomTitleToolbar;
import com.linecorp.lineblog.view.FollowButton;
import com.trello.rxlifecycle4.android.FragmentEvent;

import icepick.State;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

public abstract class UserBlogFragment extends ArticleListFragment implements TrackingScreen {
    protected static final String ARG_BLOG_NAME = "blogName";
    protected static final String ARG_SUBSCRIBE_AFTER_LOGIN = "subscribeAfterLogin";
    protected static final String ARG_LIKE_PARAMS = "likeParams";
    protected static final String ARG_FOLLOW_PARAMS = "followParams";

    /**
     * Joins the blog title and URL with one space for the share text.
     */
    private static final String SHARE_TEXT_FORMAT = "%s %s";

    private static final int ALPHA_MAX = 255;
    /**
     * Marks the cached alphas as unknown so the next refreshDynamicToolbar cannot match them and
     * always repaints; computed alphas are never negative for a nonnegative scroll offset.
     */
    private static final int ALPHA_UNKNOWN = -1;


    @State
    protected String blogName;

    @State
    protected boolean subscribeAfterLogin = false;

    @State
    protected Bundle followParams;

    protected BlogApi blogApi;

    protected SubscribeApi subscribeApi;

    protected RecyclerView.OnScrollListener scrollListener;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * These three heights are set by layoutListener and stay 0 until the first layout after
     * onResume; refreshDynamicToolbar still runs with zeros and then shows the toolbar either
     * transparent or opaque.
     */
    private int headerImageHeight;
    private int headerSpaceMinHeight;
    private int dynamicToolbarHeight;
    /**
     * Last alphas applied to the toolbar background and icons, compared in refreshDynamicToolbar
     * to skip repainting.
     */
    private int toolbarAlpha = ALPHA_UNKNOWN;
    private int iconFilterAlpha = ALPHA_UNKNOWN;
    private boolean hasHeaderImage = false;
    private AppIndexingManager appIndexingManager;
    /**
     * Non-null while an indexing action has been started and not yet ended.
     */
    private Action action;

    @BindView(R.id.toolbar_dynamic)
    CustomTitleToolbar dynamicToolbar;
    @BindView(R.id.toolbar_static)
    CustomTitleToolbar staticToolbar;
    @BindView(R.id.header_image_frame)
    View headerImageFrame;
    @BindView(R.id.header_space_min)
    View headerSpaceMin;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are read only when there is no saved state, so values restored from that state
        // are not overwritten.
        if (savedInstanceState == null) {
            Bundle args = getArguments();
            blogName = args.getString(ARG_BLOG_NAME);
            subscribeAfterLogin = args.getBoolean(ARG_SUBSCRIBE_AFTER_LOGIN);
            likeParams = args.getBundle(ARG_LIKE_PARAMS);
            followParams = args.getBundle(ARG_FOLLOW_PARAMS);
        }

        RetrofitManager retrofitManager = LineBlogApp.getRetrofitManager();
        blogApi = retrofitManager.getApi(BlogApi.class);
        subscribeApi = retrofitManager.getApi(SubscribeApi.class);

        // Each scroll event recomputes the toolbar fade; refreshToolbar attaches this listener
        // only when the dynamic toolbar is shown.
        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                refreshDynamicToolbar();
            }
        };

        // Runs after a layout pass, when the views have real heights, then removes itself so
        // measuring happens once per registration, and refreshes the toolbar with the new sizes.
        layoutListener = () -> {
            headerImageHeight = headerImageFrame.getHeight();
            headerSpaceMinHeight = headerSpaceMin.getHeight();
            dynamicToolbarHeight = dynamicToolbar.getHeight();

            dynamicToolbar.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            refreshToolbar();
        };

        appIndexingManager = LineBlogApp.getAppIndexingManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);

        initToolbars();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();

        startAppIndexing();

        refreshToolbar();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registered on each resume so heights are measured again when the fragment comes back; if
        // layout already ran, the listener has removed itself and the removal in onPause has
        // nothing left to remove.
        dynamicToolbar.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    public void onPause() {
        super.onPause();

        dynamicToolbar.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }

    @Override
    public void onStop() {
        // Ends the action opened in onStart or after a load, so the action != null guard does not
        // skip the next start.
        endAppIndexing();

        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        adapter.destroyAdapter();
    }

    /**
     * Returns the header blog only while the adapter shows a header, and null otherwise; callers
     * treat null as nothing to copy, share or index.
     */
    protected Blog getBlog() {
        if (adapter != null && adapter.isHeaderEnabled()) {
            return ((UserBlogAdapter) adapter).getHeaderData();
        }
        return null;
    }

    /**
     * No empty view is built here; updateLayoutForResult only ever hides the empty view.
     */
    @Override
    protected void initEmptyView() {

    }

    /**
     * Defaults to true; initToolbars adds back buttons to both toolbars only when this returns
     * true.
     */
    protected boolean isBackButtonNeeded() {
        return true;
    }

    protected void initToolbars() {
        if (isBackButtonNeeded()) {
            FragmentActivity activity = getActivity();
            // The static toolbar gets the black icon and the dynamic toolbar the white one, whose
            // tint refreshDynamicToolbar then changes as the list scrolls.
            staticToolbar.enableBackImageButton(activity, R.drawable.btn_icon_back_black);
            dynamicToolbar.enableBackImageButton(activity, R.drawable.btn_icon_back_white);
        }
    }

    protected void onUrlCopyClick() {
        Blog blog = getBlog();
        if (blog == null) {
            return;
        }

        String title = blog.getTitle();
        String url = blog.getUrl();

        ClipboardManager clipboard = (ClipboardManager) getContext()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // The blog title becomes the clip's label, and the URL is the text that is copied.
        ClipData clip = ClipData.newPlainText(title, url);
        clipboard.setPrimaryClip(clip);

        ToastUtil.show(getActivity(), R.string.android_url_copy_success_toast);
    }

    protected void onShareClick() {
        Blog blog = getBlog();
        if (blog == null) {
            return;
        }

        // For title T and URL U the shared text is "T U".
        String text = String.format(SHARE_TEXT_FORMAT, blog.getTitle(), blog.getUrl());

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setType("text/plain");
        startActivity(intent);
    }

    @Override
    protected void requestInitialData() {
        adapter.load();
    }

    @Override
    protected UserBlogAdapter createAdapter() {
        return new UserBlogAdapter(getContext()) {
            @Override
            protected void requestNext() {
                onStartLoading();

                // The first page (no nextPageKey yet) asks the server to include the header blog;
                // later pages pass FALSE.
                IntegerFlag includeHeader = nextPageKey == null ? IntegerFlag.TRUE : IntegerFlag.FALSE;
                // The request is bound to the fragment until its view is destroyed, and errors
                // pass through the shared ErrorHandler before reaching the callbacks.
                blogApi.getArticles(blogName, includeHeader, nextPageKey)
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                        .compose(ErrorHandler.handleError(UserBlogFragment.this))
                        .doOnNext(response -> {
                            // A failure status is turned into an exception so it goes to
                            // onFailureLoading instead of onSuccessLoading.
                            if (response.isFailure()) {
                                throw new RuntimeException("Failed to get data. status: " + response.getStatus());
                            }
                        }).subscribe(response -> {
                    onSuccessLoading(response);

                    // Indexing can only start once the header blog exists; on later pages the
                    // action guard in startAppIndexing makes this call a no-op.
                    startAppIndexing();
                }, e -> {
                        onFailureLoading(e);
                    });
            }

            @Override
            protected void requestRefreshing() {
                onStartRefreshing();

                // A refresh always starts again from the first page (null key) with the header
                // included.
                blogApi.getArticles(blogName, IntegerFlag.TRUE, null)
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                        .compose(ErrorHandler.handleError(UserBlogFragment.this))
                        .doOnNext(response -> {
                            if (response.isFailure()) {
                                throw new RuntimeException("Failed to get data. status: " + response.getStatus());
                            }
                        })
                        .subscribe(response -> onSuccessRefreshing(response),
                                e -> onFailureRefreshing(e));
            }
        };
    }

    @Override
    protected void updateLayoutForResult(boolean isSuccess) {
        // Results can arrive after the view is gone, and then nothing is updated.
        if (getView() == null) {
            return;
        }

        // Success hides the empty and error views and replays pending actions; a failure while a
        // header is already shown keeps the content and only leaves pull-to-refresh enabled; a
        // failure with no header shows the error view and disables refresh.
        if (isSuccess) {
            emptyView.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
            swipeRefreshLayout.setEnabled(true);
            resumePendingActionIfExists();
        } else if (adapter.isHeaderEnabled()) {
            swipeRefreshLayout.setEnabled(true);
        } else {
            emptyView.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setEnabled(false);
        }
        progressBar.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);

        updateLastLoadedTime();

        // Runs last because refreshToolbar reads the error view visibility set above.
        refreshToolbar();
    }

    /**
     * Removes all scroll listeners from the list first so scrollListener is never attached twice.
     * The dynamic toolbar is used only when a header is shown and the error view is not visible;
     * resetting the cached alphas forces a repaint, for example when hasHeaderImage has changed.
     */
    protected void refreshToolbar() {
        articleList.clearOnScrollListeners();

        if (errorView.getVisibility() != View.VISIBLE && adapter.isHeaderEnabled()) {
            staticToolbar.setVisibility(View.GONE);
            dynamicToolbar.setVisibility(View.VISIBLE);

            toolbarAlpha = ALPHA_UNKNOWN;
            iconFilterAlpha = ALPHA_UNKNOWN;
            hasHeaderImage = ((UserBlogAdapter) adapter).hasHeaderImage();
            refreshDynamicToolbar();
            articleList.addOnScrollListener(scrollListener);
        } else {
            dynamicToolbar.setVisibility(View.GONE);
            staticToolbar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onLoggedIn() {
        adapter.refresh();
    }

    @Override
    protected boolean hasPendingAction() {
        // An action is pending if the parent has one, a subscribe was requested before login, or
        // follow parameters were passed in.
        return super.hasPendingAction() ||
                subscribeAfterLogin ||
                followParams != null;
    }

    @Override
    protected void resumePendingAction() {
        super.resumePendingAction();

        if (subscribeAfterLogin) {
            subscribeToBlog();
        }

        if (followParams != null) {
            // Repeats the follow request with the parameters kept from before login.
            FollowButton.requestApiAfterLogin(this, followParams);
        }
    }

    @Override
    protected void clearPendingAction() {
        super.clearPendingAction();

        // Both are cleared so a later successful load does not replay them.
        subscribeAfterLogin = false;
        followParams = null;
    }

    protected void subscribeToBlog() {
        // Errors are shown as a toast by the error handler and only logged in the error callback;
        // success shows a toast and posts a SubscribeEvent carrying the response data on RxBus.
        subscribeApi.subscribe(blogName)
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .compose(ErrorHandler.handleError(this,
                        R.string.error_action_failure, ErrorHandler.ErrorViewType.TOAST))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    ToastUtil.show(this, R.string.blog_subscribe_success);
                    RxBus.send(new SubscribeEvent(BlogUpdateEvent.Result.SUCCESS, response.getData()));
                }, e -> {
                    Timber.e(e, "Failed to subscribe blog.");
                });
    }

    private void refreshDynamicToolbar() {
        // The fade runs over a scroll range that starts at 0 and ends at the header height minus
        // the toolbar height, using the image frame height when there is a header image and the
        // minimum header space otherwise.
        int scrollHeight = articleList.computeVerticalScrollOffset();
        int startScrollHeight = hasHeaderImage
                ? headerImageHeight : headerSpaceMinHeight;
        int endScrollHeight = startScrollHeight - dynamicToolbarHeight;

        int alpha;
        // With no scroll and no fade range (for example before heights are measured) the toolbar
        // stays transparent; without this branch the case would fall to ALPHA_MAX below.
        if (scrollHeight == 0 && endScrollHeight == 0) {
            alpha = 0;
        } else {
            // Division happens only when scrollHeight < endScrollHeight, so the divisor is
            // positive. For example, a 600 px header and a 150 px toolbar give a range of 450; an
            // offset of 225 gives 255*225/450 = 127, and 450 or more gives 255.
            alpha = scrollHeight < endScrollHeight
                    ? (ALPHA_MAX * scrollHeight / endScrollHeight)
                    : ALPHA_MAX;
        }
        // Without a header image only the background fades, and the icon filter stays at full
        // alpha.
        int iconAlpha = hasHeaderImage ? alpha : ALPHA_MAX;

        // Skips repainting when neither alpha changed, so once the toolbar is fully opaque further
        // scrolling does no drawing work.
        if (alpha == toolbarAlpha && iconAlpha == iconFilterAlpha) {
            return;
        }
        toolbarAlpha = alpha;
        iconFilterAlpha = iconAlpha;

        dynamicToolbar.setBackgroundColor(ColorUtil.generateColor(R.color.user_blog_toolbar_bg, alpha));

        final int filterColor =
                ColorUtil.generateColor(R.color.user_blog_toolbar_icon_filter, iconAlpha);

        Drawable leftDrawable = dynamicToolbar.getLeftImageButtonDrawable();
        if (leftDrawable != null) {
            // BlendModeColorFilter needs API 29 (Q), and older versions use the PorterDuff
            // overload; both use SRC_ATOP, so the icon keeps its shape and only its color changes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                leftDrawable.setColorFilter(
                        new BlendModeColorFilter(filterColor, BlendMode.SRC_ATOP));
            } else {
                leftDrawable.setColorFilter(filterColor, PorterDuff.Mode.SRC_ATOP);
            }
        }

        Menu menu = dynamicToolbar.getMenu();
        if (menu != null) {
            // Each menu icon gets the same tint as the back button.
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = dynamicToolbar.getMenu().getItem(i);
                Drawable menuIcon = item.getIcon();
                if (menuIcon != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        menuIcon.setColorFilter(
                                new BlendModeColorFilter(filterColor, BlendMode.SRC_ATOP));
                    } else {
                        menuIcon.setColorFilter(filterColor, PorterDuff.Mode.SRC_ATOP);
                    }
                    item.setIcon(menuIcon);
                }
            }
        }
    }

    /**
     * Skips while a previous action is still open until endAppIndexing runs in onStop. Nothing
     * starts before the header blog is loaded, which is why a successful page load calls this
     * again.
     */
    private void startAppIndexing() {
        if (action != null) {
            Timber.d("app indexing skip start(). end() is not called yet.");
            return;
        }

        Blog blog = getBlog();
        if (blog == null) {
            return;
        }

        String title = blog.getTitle();
        String url = blog.getUrl();

        action = appIndexingManager.getAction(title, url, UriUtil.getBlogUri(blog.getName()));

        appIndexingManager.start(action, title, url);
    }

    /**
     * Clearing action lets the next startAppIndexing begin a new action.
     */
    private void endAppIndexing() {
        if (action == null) {
            return;
        }

        appIndexingManager.end(action);

        action = null;
    }

    private void forceRefresh() {
        adapter.refresh();
    }
}
