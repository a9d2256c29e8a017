/*
 * Shows one blog article in a web view, with a header, a toolbar and a footer of like, comment,
 * reblog and share controls, and loads the article either by URL or by blog name plus article id.
 * The fragment takes its starting key from its arguments or from restored state, then fetches the
 * article through ArticleApi in onCreateView. loadArticle stores the result, caches it by id and
 * loads its in-app URL, after which the init methods fill the header, toolbar and buttons. Links
 * tapped in the page are passed to UriUtil; links to another article of the same blog replace the
 * article in place, and back navigation restores earlier articles from the cache. Actions that
 * need login record a flag or parameters when the login dialog is confirmed, and onResume replays
 * them.
 */
package com.linecorp.lineblog.fragment;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.google.firebase.appindexing.Action;
import com.linecorp.lineblog.AccountManager;
import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.activity.ArticleActivity;
import com.linecorp.lineblog.activity.CommentListActivity;
import com.linecorp.lineblog.activity.ReportActivity;
import com.linecorp.lineblog.activity.SallyEditorActivity;
import com.linecorp.lineblog.activity.UserBlogActivity;
import com.linecorp.lineblog.bus.RxBus;
import com.linecorp.lineblog.bus.event.ArticleUpdateEvent;
import com.linecorp.lineblog.bus.event.BlogUpdateEvent;
import com.linecorp.lineblog.bus.event.ChromeUpdateEvent;
import com.linecorp.lineblog.bus.event.CommentEvent;
import com.linecorp.lineblog.bus.event.FollowEvent;
import com.linecorp.lineblog.bus.event.LikeEvent;
import com.linecorp.lineblog.bus.event.PreLoginEvent;
import com.linecorp.lineblog.bus.event.SubscribeEvent;
import com.linecorp.lineblog.bus.event.UriAnalyzeEvent;
import com.linecorp.lineblog.fragment.dialog.AlertDialogFragment;
import com.linecorp.lineblog.fragment.dialog.PreLoginDialogFragment;
import com.linecorp.lineblog.fragment.dialog.WebViewUpdateDialogFragment;
import com.linecorp.lineblog.model.Article;
import com.linecorp.lineblog.model.ArticleEditResult;
import com.linecorp.lineblog.model.Blog;
import com.linecorp.lineblog.network.ErrorHandler;
import com.linecorp.lineblog.network.ImageLoader;
import com.linecorp.lineblog.network.RequestHeaderUtil;
import com.linecorp.lineblog.network.SimpleObserver;
import com.linecorp.lineblog.network.api.ArticleApi;
import com.linecorp.lineblog.network.api.SubscribeApi;
import com.linecorp.lineblog.network.response.ApiResponse;
import com.linecorp.lineblog.util.TimeUtil;
import com.linecorp.lineblog.util.ToastUtil;
import com.linecorp.lineblog.util.UriUtil;
import com.linecorp.lineblog.util.UserAgentUtil;
import com.linecorp.lineblog.util.WebViewUtil;
import com.linecorp.lineblog.util.tracking.AppIndexingManager;
import com.linecorp.lineblog.view.FollowButton;
import com.linecorp.lineblog.view.LikeButton;
import com.linecorp.lineblog.view.webviewcompat.WebViewCompat;
import com.linecorp.lineblog.view.webviewcompat.android.NestedBlogWebView;
import com.trello.rxlifecycle4.android.FragmentEvent;

import icepick.Icepick;
import icepick.State;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public class ArticleFragment extends BaseFragment implements ToastUtil.ToastPositionAdjuster, FollowButton.OnClickListener, LikeButton.OnClickListener {
    /**
     * Filled by onShareBtnClick with the article title, the blog title and the article URL, in
     * that order.
     */
    private static final String SHARE_TEXT_FORMAT = "%s : %s %s";
    /**
     * Tags for the login dialogs; the PreLoginEvent handler uses the tag to decide which action to
     * retry after login.
     */
    private static final String TAG_LOGIN_DIALOG_FOR_REBLOG = "loginDialogForReblog";
    private static final String TAG_LOGIN_DIALOG_FOR_SUBSCRIBE = "loginDialogForSubscribe";
    private static final String TAG_WEB_VIEW_UPDATE_DIALOG = "webViewUpdateDialog";

    /**
     * Stores the key under "blog_name" and "article_id"; onCreate reads these only when the
     * arguments have no "url" key.
     */
    public static ArticleFragment newInstance(String blogName, long articleId) {
        ArticleFragment f = new ArticleFragment();
        Bundle args = new Bundle();
        args.putString("blog_name", blogName);
        args.putLong("article_id", articleId);
        f.setArguments(args);
        return f;
    }

    /**
     * Stores the key under "url"; onCreate checks for this key first, so a URL takes priority over
     * a blog name and id.
     */
    public static ArticleFragment newInstance(String url) {
        ArticleFragment f = new ArticleFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        f.setArguments(args);
        return f;
    }

    private AppIndexingManager appIndexingManager;
    private ImageLoader imageLoader;
    /**
     * The current app-indexing action. It is non-null between startAppIndexing and endAppIndexing,
     * which keeps start from registering twice.
     */
    private Action action;
    private Unbinder unbinder;
    private Handler uiUpdateHandler;
    /**
     * Posted by setHeaderBehavior so the web view is laid out again after its scrolling behavior
     * changes.
     */
    private Runnable webviewLayoutRunnable;

    @State long articleId;
    @State String blogName;
    @State String articleUrl;
    @State Article article;
    @State Blog blog;
    /**
     * Every article loaded in this screen, keyed by id; onBackPressed reads it to show an earlier
     * article without a new request.
     */
    @State Map<Long, Article> articleCache = new HashMap<>();

    @BindView(R.id.article_container) CoordinatorLayout articleContainer;
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.title) TextView toolbarTitle;
    @BindView(R.id.more_list) AppCompatImageView toolbarMoreList;
    @BindView(R.id.toolbar_header) Toolbar toolbarHeader;
    @BindView(R.id.header_container) AppBarLayout headerContainer;
    @BindView(R.id.header_layout) ViewGroup headerLayout;
    @BindView(R.id.icon) ImageView headerIcon;
    @BindView(R.id.display_name) TextView headerTitle;
    @BindView(R.id.name) TextView headerCreatedAtArticle;
    @BindView(R.id.follow_btn) FollowButton headerFollowBtn;
    @BindView(R.id.web_view) WebViewCompat webView;
    @BindView(R.id.footer_menu) View footerMenu;
    @BindView(R.id.progress) View progressView;
    @BindView(R.id.error_view) View errorView;
    @BindView(R.id.empty_view) View emptyView;
    @BindView(R.id.like_button) LikeButton likeButton;
    @BindView(R.id.comment_button) View commentButton;

    /**
     * Pending actions that are recorded when a login dialog is confirmed; onResume runs at most
     * one of them and then clears all of them.
     */
    @State boolean reblogAfterLogin = false;
    @State boolean subscribeAfterLogin = false;
    /**
     * Set when the user leaves to update the web view, so that onResume fetches the article again
     * on return.
     */
    @State boolean updatingWebView = false;
    @State Bundle followParams;
    @State Bundle likeParams;

    private ArticleApi articleApi = LineBlogApp.getRetrofitManager().getApi(ArticleApi.class);
    private SubscribeApi subscribeApi = LineBlogApp.getRetrofitManager().getApi(SubscribeApi.class);

    /**
     * Registered while the fragment is being constructed, as AndroidX requires launchers to be
     * registered before the fragment is created. Only a RESULT_OK result is parsed; onReceive then
     * shows its message and refetches the article.
     */
    ActivityResultLauncher<Intent> sallyEditResultLauncher = registerForActivityResult(
        new ActivityResultContracts.StartActivityForResult(),
        result -> {
            int resultCode = result.getResultCode();
            Intent data = result.getData();
            if (resultCode == Activity.RESULT_OK) {
                ArticleEditResult articleEditResult = SallyEditorActivity.parseEditResult(data);
                onReceive(articleEditResult);
            }
        });

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appIndexingManager = LineBlogApp.getAppIndexingManager();
        uiUpdateHandler = new Handler(Looper.getMainLooper());
        // Built once so that every post from setHeaderBehavior queues the same runnable.
        webviewLayoutRunnable = new Runnable() {
            @Override
            public void run() {
                webView.requestLayout();
            }
        };

        // A null savedInstanceState means a first creation, so the key comes from the arguments;
        // otherwise every @State field, including article and articleCache, is restored.
        if (savedInstanceState == null) {
            final Bundle args = getArguments();
            if (args.containsKey("url")) {
                articleUrl = args.getString("url");
            } else {
                blogName = args.getString("blog_name");
                // When no id was passed, articleId keeps its default of 0.
                articleId = args.getLong("article_id");
            }
        } else {
            Icepick.restoreInstanceState(this, savedInstanceState);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The web view's history is saved next to the fragment state, so back navigation still
        // works after recreation.
        webView.saveInstanceState(outState);
        Icepick.saveInstanceState(this, outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_article, container, false);
        // Binding has to come before any use of the @BindView fields below.
        unbinder = ButterKnife.bind(this, v);

        imageLoader = new ImageLoader(Glide.with(getContext()), getContext());
        webView.setUserAgentString(UserAgentUtil.getWebViewUserAgent(webView.getUserAgentString()));
        webView.setWebViewCompatClient(new WebViewCompatClient());

        // Nothing can be loaded without a URL or a usable blog name and id. For example, with no
        // URL, blogName "x" and articleId -1, or with no URL and a null blogName, the empty view
        // is shown.
        if (TextUtils.isEmpty(articleUrl) && (articleId < 0 || TextUtils.isEmpty(blogName))) {
            showEmptyView();
        } else {
            if (savedInstanceState != null) {
                webView.restoreInstanceState(savedInstanceState);
            }
            // A restored article rebuilds the UI without a request. Otherwise the article is
            // fetched only when the web view supports articles; when it does not, onResume shows
            // the update dialog instead.
            if (article == null) {
                if (WebViewUtil.isArticleSupported()) {
                    requestArticle();
                }
            } else {
                initLikeBtn();
                initCommentBtn();
                initToolbar();
                initHeader();
            }
        }
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Receives UriAnalyzeEvent for analyzed links and either replaces the article in place or
        // opens the link elsewhere.
        disposablesStartStop.add(
                RxBus.toObservable()
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(bindToLifecycle())
                        .ofType(UriAnalyzeEvent.class)
                        .subscribe(event -> {
                            UriUtil.UriType type = event.getUriType();
                            Uri uri = event.getUri();

                            // Types that cannot be opened are ignored. Article links on the same
                            // blog replace the current article and return early; links to other
                            // blogs and all other openable types fall through to openUri.
                            if (type.canOpen()) {
                                switch (type) {
                                    case ARTICLE_PAGE_IN_APP:
                                    case ARTICLE:
                                        // Same blog: replace the article in this screen
                                        String blogName = UriUtil.parseBlogName(uri, type);
                                        // The blogName parsed from the link shadows the field
                                        // here, so the comparison is against this.blogName.
                                        if (blogName.equals(this.blogName)) {
                                            long articleId = UriUtil.parseArticleId(uri);
                                            replaceArticle(articleId);
                                            return;
                                        }
                                        break;

                                    case ARTICLE_PAGE_PUBLIC:
                                        // Same blog: replace the article in this screen
                                        blogName = UriUtil.parseBlogName(uri, type);
                                        if (blogName.equals(this.blogName)) {
                                            replaceArticle(uri.toString());
                                            return;
                                        }
                                        break;
                                }

                                UriUtil.openUri(getActivity(), type, uri);
                            }
                        }));

        disposablesStartStop.add(
                RxBus.toObservable()
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(bindToLifecycle())
                        .ofType(PreLoginEvent.class)
                        .subscribe(event -> {
                            AlertDialogFragment.DialogEvent dialogEvent = event.getDialogEvent();
                            String tag = event.getTag();
                            Bundle params = event.getBundle();
                            // Only a positive click records a pending action, and the tag decides
                            // which one. The follow and like parameters are kept unchanged so that
                            // FollowButton and LikeButton can replay the request.
                            if (dialogEvent.getAction() == AlertDialogFragment.DialogEvent.Action.CLICK_POSITIVE) {
                                if (TAG_LOGIN_DIALOG_FOR_REBLOG.equals(tag)) {
                                    reblogAfterLogin = true;
                                } else if (TAG_LOGIN_DIALOG_FOR_SUBSCRIBE.equals(tag)) {
                                    subscribeAfterLogin = true;
                                } else if ("loginFromFollowButton".equals(tag)) {
                                    followParams = params;
                                } else if ("loginFromLikeButton".equals(tag)) {
                                    likeParams = params;
                                }
                            }
                        }));

        disposablesStartStop.add(
                RxBus.toObservable()
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                        .ofType(SubscribeEvent.class)
                        .filter(event -> event.isSuccess() && article != null && event.getBlog().equals(blog))
                        .subscribe(event -> {
                            Blog updatedBlog = event.getBlog();
                            blog.setSubscribed(updatedBlog.isSubscribed());
                        }, throwable -> {}));

        disposablesStartStop.add(
            RxBus.toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .ofType(ChromeUpdateEvent.class)
                .subscribe(event -> {
                    // Reacts only to the dialog from showWebViewUpdateDialog. Positive opens the
                    // store and sets updatingWebView so onResume refetches the article; negative
                    // closes the activity.
                    if (TAG_WEB_VIEW_UPDATE_DIALOG.equals(event.getTag())) {
                        AlertDialogFragment.DialogEvent dialogEvent = event.getEvent();
                        switch (dialogEvent.getAction()) {
                            case CLICK_POSITIVE:
                                updatingWebView = true;
                                WebViewUtil.openGooglePlayForUpdate(getActivity());
                                break;

                            case CLICK_NEGATIVE:
                                getActivity().finish();
                                break;

                            default:
                                break;
                        }
                    }
                }));
    }

    @Override
    public void onStop() {
        // Indexing is ended whenever the fragment stops; the next article load starts it again.
        endAppIndexing();
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The cast requires the layout's web_view to be a NestedBlogWebView.
        NestedBlogWebView webView = (NestedBlogWebView) this.webView;
        if (webView.getBlogWebChromeClient().isCustomViewShown()) {
            // Force exit fullscreen
            this.webView.evaluateJavascript("javascript:document.exitFullscreen()", null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // When articles are supported, a return from updating refetches the article, and then at
        // most one pending action runs, in the order reblog, subscribe, follow, like. All flags
        // are cleared whether or not the user is logged in, so a login that was not completed
        // drops the action.
        if (WebViewUtil.isArticleSupported()) {
            if (updatingWebView) {
                requestArticle();
            }
            if (AccountManager.isLoggedIn()) {
                if (reblogAfterLogin) {
                    openEditorToReblog();
                } else if (subscribeAfterLogin) {
                    onSubscribeBtnClick();
                } else if (followParams != null) {
                    FollowButton.requestApiAfterLogin(this, followParams);
                } else if (likeParams != null) {
                    LikeButton.requestApiAfterLogin(this, likeParams);
                }
            }
            reblogAfterLogin = false;
            subscribeAfterLogin = false;
            updatingWebView = false;
            followParams = null;
            likeParams = null;
        } else {
            // showWebViewUpdateDialog checks its tag first, so repeated resumes do not stack
            // dialogs.
            showWebViewUpdateDialog();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the view fields are null, which the popup's dismiss listener and
        // onBackPressed check for.
        unbinder.unbind();
    }

    /**
     * Full-screen load: the progress view hides the article container, and on success the whole UI
     * is initialized. replaceArticle(boolean) is the lighter variant used for in-place changes.
     */
    private void requestArticle() {
        setProgressState(true);

        // Fetches by URL whenever articleUrl is set, and otherwise by blog name and id.
        requestArticle(!TextUtils.isEmpty(articleUrl), new SimpleObserver<ApiResponse<Article>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onError(Throwable e) {
                Timber.e(e, "Failed to get article.");
                setProgressState(false);
                showErrorView();
            }

            @Override
            public void onNext(ApiResponse<Article> response) {
                // loadArticle must come first because the init methods read article and blog.
                loadArticle(response);
                initHeader();
                initToolbar();
                initLikeBtn();
                initCommentBtn();
                setProgressState(false);
            }
        });
    }

    private void replaceArticle(long articleId) {
        this.articleId = articleId;
        // Clearing the URL makes the fetch and any error-view retry use blogName and the new id;
        // loadArticle sets the URL again from the response.
        this.articleUrl = null;
        replaceArticle(false);
    }

    /**
     * blogName stays as it is, since the caller has already matched the link to this blog;
     * articleId keeps its old value until the response arrives.
     */
    private void replaceArticle(String articleUrl) {
        this.articleUrl = articleUrl;
        replaceArticle(true);
    }

    private void replaceArticle(boolean isFetchByUrl) {
        // Unlike requestArticle(), the current page stays laid out under the progress view, and on
        // success only the date, like and comment controls are refreshed. The header, toolbar and
        // bus subscriptions from the first load are reused.
        progressView.setVisibility(View.VISIBLE);

        // Indexing is ended first so that loadArticle can start it for the new article;
        // startAppIndexing skips while an action is active.
        endAppIndexing();
        requestArticle(isFetchByUrl, new SimpleObserver<ApiResponse<Article>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onError(Throwable e) {
                Timber.e(e, "Failed to replace article.");
                progressView.setVisibility(View.GONE);
                showErrorView();
            }

            @Override
            public void onNext(ApiResponse<Article> response) {
                loadArticle(response);
                onArticleReplaced();
                progressView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Results arrive on the main thread and stop when the view is destroyed, so the callbacks do
     * not touch nulled views; ErrorHandler.handleError also receives this fragment.
     */
    private void requestArticle(boolean isFetchByUrl, Observer<ApiResponse<Article>> observer) {
        Observable<ApiResponse<Article>> articleObservable = isFetchByUrl ?
                articleApi.getArticleInfo(articleUrl)
                : articleApi.getArticleInfo(blogName, articleId);

        articleObservable
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .compose(ErrorHandler.handleError(this))
                .subscribe(observer);
    }

    /**
     * Overwrites the current key with the server's id and URL, so later retries, sharing and
     * reporting use them, and caches the article for back navigation. The host must be an
     * ArticleActivity, or the cast fails.
     */
    private void loadArticle(ApiResponse<Article> response) {
        article = response.getData();
        this.articleId = article.getId();
        this.articleUrl = article.getUrl();
        articleCache.put(articleId, article);
        blog = article.getBlog();
        blogName = blog.getName();
        ((ArticleActivity) getActivity()).onLoad(article);

        // The page is loaded with custom request headers; indexing is started before the URL is
        // loaded.
        Map<String, String> headers = RequestHeaderUtil.createCustomHeaders();
        String inAppUrl = article.getInAppUrl();
        startAppIndexing();
        webView.loadUrl(inAppUrl, headers);
    }

    /**
     * The follow button appears only for blogs that isOthersBlog reports as belonging to someone
     * else.
     */
    private boolean shouldShowFollowBtn() {
        return LineBlogApp.getAccountManager().isOthersBlog(blog);
    }

    private void initHeader() {
        headerContainer.setVisibility(View.VISIBLE);
        headerLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.article_header_bg));
        setHeaderBehavior(true);

        imageLoader.loadProfileCircleImage(blog.getIconUrl()).into(headerIcon);
        headerTitle.setText(blog.getTitle());
        headerCreatedAtArticle.setText(TimeUtil.formatUnixTimestamp(article.getCreatedAt()));
        if (shouldShowFollowBtn()) {
            initFollowBtn();
        } else {
            headerFollowBtn.setVisibility(View.GONE);
        }
        // The official icon is set or cleared each time, because initHeader runs again after every
        // full reload.
        if (blog.isOfficial()) {
            Drawable drawable = ContextCompat.getDrawable(LineBlogApp.getInstance(), R.drawable.icon_official);
            headerTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        } else {
            headerTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    /**
     * With ScrollingViewBehavior the web view sits below the AppBarLayout and scrolls with it;
     * with no behavior it fills the container, as fullscreen needs.
     */
    private void setHeaderBehavior(final boolean isAppBarLayoutVisible) {
        final CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) webView.getLayoutParams();

        if (isAppBarLayoutVisible) {
            lp.setBehavior(new AppBarLayout.ScrollingViewBehavior());
        } else {
            lp.setBehavior(null);
        }

        // Re-layout the web view after the behavior change
        uiUpdateHandler.post(webviewLayoutRunnable);
    }

    private void initToolbar() {
        toolbarTitle.setText(blog.getTitle());
        toolbarMoreList.setVisibility(View.VISIBLE);
        // Re-enabled here because onMoreListClick disables the button until its popup is
        // dismissed.
        toolbarMoreList.setEnabled(true);
    }

    private void onUrlCopyClick() {
        final String title = article.getTitle();
        final String url = article.getUrl();

        ClipboardManager manager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        manager.setPrimaryClip(ClipData.newPlainText(title, url));
        ToastUtil.show(this, R.string.android_url_copy_success_toast);
    }

    /**
     * Each call adds another FollowEvent subscription that lasts until the view is destroyed. The
     * filter matches the blog by equalsName, while the SubscribeEvent filter uses equals.
     */
    private void initFollowBtn() {
        headerFollowBtn.setVisibility(View.VISIBLE);
        headerFollowBtn.setBlog(blog);

        RxBus.toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .ofType(FollowEvent.class)
                .filter(event -> event.isSuccess() && event.getBlog().equalsName(blog))

                .subscribe(event -> {
                    Blog updatedBlog = event.getBlog();
                    blog.setFollowed(updatedBlog.isFollowed());
                    blog.setFollowerCount(updatedBlog.getFollowerCount());
                }, throwable -> {});
    }

    private void initLikeBtn() {
        likeButton.setArticle(article);

        // A LikeEvent copies the like state and count, and a CommentEvent copies the comment count
        // and permission; other ArticleUpdateEvent types pass the filter but change nothing.
        RxBus.toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .ofType(ArticleUpdateEvent.class)
                .filter(event -> event.isSuccess() && event.getArticle().equals(article))
                .subscribe(event -> {
                    Article updateArticle = event.getArticle();
                    if (event instanceof LikeEvent) {
                        article.setLiked(updateArticle.isLiked());
                        article.setLikeCount(updateArticle.getLikeCount());
                    } else if (event instanceof CommentEvent) {
                        article.setCommentCount(updateArticle.getCommentCount());
                        article.setAllowComment(updateArticle.isAllowComment());
                    }
                }, throwable -> {});
    }

    private void initCommentBtn() {
        setCommentBtnVisibility();
    }

    private void setCommentBtnVisibility() {
        // Recomputed on each load, so switching to an article that disallows comments hides the
        // button.
        commentButton.setVisibility(article.isAllowComment() ? View.VISIBLE : View.GONE);
    }

    private void onArticleReplaced() {
        headerCreatedAtArticle.setText(TimeUtil.formatUnixTimestamp(article.getCreatedAt()));
        likeButton.setArticle(article);
        setCommentBtnVisibility();
    }

    /**
     * true shows progress, makes the container INVISIBLE and hides the footer; false reverses
     * this. Both hide the error and empty views, so a stale error does not stay on screen.
     */
    private void setProgressState(boolean showProgressView) {
        if (showProgressView) {
            progressView.setVisibility(View.VISIBLE);
            articleContainer.setVisibility(View.INVISIBLE);

            footerMenu.setVisibility(View.GONE);
        } else {
            articleContainer.setVisibility(View.VISIBLE);
            footerMenu.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.GONE);
        }
        errorView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    /**
     * Leaves the progress view as it is; onBackPressed uses this to show the still-loaded article
     * after an error.
     */
    private void showWebView() {
        articleContainer.setVisibility(View.VISIBLE);
        footerMenu.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    private void showErrorView() {
        errorView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        articleContainer.setVisibility(View.INVISIBLE);

        footerMenu.setVisibility(View.GONE);
    }

    private void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
        articleContainer.setVisibility(View.INVISIBLE);

        footerMenu.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
    }

    @OnClick(R.id.error_view)
    void onErrorViewClick() {
        // Retries with the current key, so after a failed in-place replace it loads that new
        // article with the full UI refresh.
        requestArticle();
    }

    @OnClick(R.id.comment_button)
    void onCommentBtnClick() {
        startActivity(CommentListActivity.newIntent(blogName, articleId));
    }

    @OnClick(R.id.reblog_button)
    void onReblogBtnClick() {
    }

    private void openEditorToReblog() {
        ToastUtil.show(this, R.string.service_terminated_cannot_function);
    }

    @OnClick(R.id.share_button)
    void onShareBtnClick() {
        // For example, the title "Hello", the blog "My Blog" and URL u give "Hello : My Blog u".
        final String text = String.format(SHARE_TEXT_FORMAT, article.getTitle(), blog.getTitle(), article.getUrl());

        final Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setType("text/plain");

        startActivity(Intent.createChooser(intent, getString(R.string.android_article_share_chooser)));
    }

    @OnClick(R.id.icon)
    void onHeaderIconClick() {
        startActivity(UserBlogActivity.newIntent(blogName));
    }

    @OnClick(R.id.display_name)
    void onDisplayNameClick() {
        startActivity(UserBlogActivity.newIntent(blogName));
    }

    @OnClick(R.id.more_list)
    public void onMoreListClick() {
        // Disabled so a second tap cannot open another popup while this one is showing.
        toolbarMoreList.setEnabled(false);

        PopupMenu popup = new PopupMenu(getContext(), toolbarMoreList, Gravity.END);
        // Your own blog gets my_article_menu and other blogs get others_article_menu; one listener
        // handles share, report and URL copy. It returns false for every item.
        if (LineBlogApp.getAccountManager().isMyBlog(blog)) {
            popup.getMenuInflater().inflate(R.menu.my_article_menu, popup.getMenu());
        } else {
            popup.getMenuInflater().inflate(R.menu.others_article_menu, popup.getMenu());
            popup.getMenu();
        }

        popup.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.share:
                    onShareBtnClick();
                    break;

                case R.id.report:
                    startActivity(ReportActivity.newIntent(blogName, articleId));
                    break;

                case R.id.url_copy:
                    onUrlCopyClick();
                    break;
            }
            return false;
        });

        popup.setOnDismissListener(menu -> {
            // The view may already be unbound when the popup is dismissed, so the field is
            // null-checked.
            if (toolbarMoreList != null) {
                toolbarMoreList.setEnabled(true);
            }
        });

        popup.show();
    }

    @OnClick(R.id.close)
    public void onCloseBtnClick() {
        getActivity().onBackPressed();
    }

    /**
     * Returns true when it has handled back. With the error view showing and web history present,
     * it returns to the article still loaded. Otherwise, when the web view can go back and the
     * previous URL parses to an id of 0 or more, it shows that article from the cache and goes
     * back. In every other case it returns false so the host handles back.
     */
    public synchronized boolean onBackPressed() {
        if (webView != null) {
            if (errorView.getVisibility() == View.VISIBLE) {
                if (webView.hasHistory()) {
                    // article still holds the last successful load, because a failed replace
                    // leaves it unchanged.
                    articleId = article.getId();
                    articleUrl = article.getUrl();
                    showWebView();
                    return true;
                } else {
                    return false;
                }
            } else if (webView.canGoBack()) {
                // For example, if the previous page is article 42, articleId becomes 42 and
                // article becomes articleCache.get(42). A negative result means the previous URL
                // is not treated as an article.
                long articleId = UriUtil.parseArticleId(Uri.parse(webView.getPreviousUrl()));
                if (articleId >= 0) {
                    // Restore the previously shown article from the cache
                    this.articleId = articleId;
                    article = articleCache.get(articleId);
                    articleUrl = article.getUrl();
                    ((ArticleActivity) getActivity()).onLoad(article);

                    // The action is ended before start because startAppIndexing skips while one is
                    // active; this moves indexing to the restored article.
                    endAppIndexing();
                    startAppIndexing();

                    webView.goBack();
                    onArticleReplaced();
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public View getViewBelowToast() {
        // Toasts are placed above the footer only while it is visible; null means there is no view
        // to avoid.
        if (footerMenu != null && footerMenu.getVisibility() == View.VISIBLE) {
            return footerMenu;
        } else {
            return null;
        }
    }

    private void startAppIndexing() {
        // A non-null action means end has not run yet, so start returns early; with no article
        // loaded, nothing starts.
        if (this.action != null) {
            Timber.d("app indexing skip start(). end() is not called yet.");
            return;
        }

        if (this.article != null) {
            this.action = appIndexingManager.getAction(article.getTitle(), article.getUrl(), UriUtil.getArticleUri(blogName, articleId));
            appIndexingManager.start(action, article.getTitle(), article.getUrl());
        }
    }

    private void endAppIndexing() {
        // Setting action to null afterwards is what lets the next startAppIndexing run.
        if (this.action == null) return;

        appIndexingManager.end(action);
        action = null;
    }

    private void onEditBtnClick() {
        sallyEditResultLauncher.launch(SallyEditorActivity.newIntent(articleId));
    }

    /**
     * Shows the editor's message when there is one, then refetches the article with the full UI
     * refresh.
     */
    private void onReceive(ArticleEditResult articleEditResult) {
        CharSequence toastMsg = articleEditResult.getToastMessage();
        if (toastMsg != null) {
            ToastUtil.show(this, toastMsg);
        }
        requestArticle();
    }

    @Override
    public void onClick(FollowButton followButton) {
        // The button runs its own click logic and receives this fragment for it.
        followButton.executeClick(this);
    }

    @Override
    public void onClick(LikeButton likeButton) {
        likeButton.executeClick(this);
    }

    private void showWebViewUpdateDialog() {
        final FragmentManager fragmentManager = getParentFragmentManager();
        // The tag lookup prevents a second dialog when onResume runs again while one is already
        // showing.
        if (fragmentManager.findFragmentByTag(TAG_WEB_VIEW_UPDATE_DIALOG) == null) {
            WebViewUpdateDialogFragment.showDialog(fragmentManager, TAG_WEB_VIEW_UPDATE_DIALOG, this);
        }
    }

    private class WebViewCompatClient extends WebViewCompat.WebViewCompatClient {
        @Override
        public void onPageLoadStarted(WebViewCompat webView, String url) {
        }

        @Override
        public void onPageLoadFinished(WebViewCompat webView, String url, boolean success) {
            // Only a failed page load changes visibility here; successful loads leave it to the
            // request callbacks.
            if (!success) {
                setProgressState(false);
                showErrorView();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebViewCompat webView, String url) {
            // Always returns true, so the web view never navigates by itself. While progress is
            // visible, taps are dropped; otherwise the URL goes to UriUtil.analyzeUri with this
            // fragment.
            if (progressView.getVisibility() == View.VISIBLE) {
                return true;
            } else {
                UriUtil.analyzeUri(ArticleFragment.this, Uri.parse(url));
                return true;
            }
        }

        @Override
        public void onFullscreenToggled(WebViewCompat webView, boolean enterFullscreen) {
            // Entering fullscreen allows sensor rotation, hides the toolbar, header and footer,
            // and removes the scrolling behavior so the web view fills the screen. Leaving it
            // locks portrait and restores all of them.
            if (enterFullscreen) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                toolbar.setVisibility(View.GONE);
                headerContainer.setVisibility(View.GONE);
                footerMenu.setVisibility(View.GONE);
                setHeaderBehavior(false);

            } else {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                toolbar.setVisibility(View.VISIBLE);
                headerContainer.setVisibility(View.VISIBLE);
                footerMenu.setVisibility(View.VISIBLE);
                setHeaderBehavior(true);
            }
        }
    }

    private void onSubscribeBtnClick() {
        // When logged out, shows the login dialog with the subscribe tag; confirming it sets
        // subscribeAfterLogin, and onResume then calls this method again.
        if (!AccountManager.isLoggedIn()) {
            PreLoginDialogFragment.showLoginDialog(this, TAG_LOGIN_DIALOG_FOR_SUBSCRIBE);
            return;
        }

        subscribeApi.subscribe(blogName)
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .compose(ErrorHandler.handleError(this, R.string.error_action_failure, ErrorHandler.ErrorViewType.TOAST))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    ToastUtil.show(this, R.string.blog_subscribe_success);
                    // The SubscribeEvent is broadcast on the bus, and the onStart subscriber
                    // copies the subscribed flag into blog when the blogs are equal.
                    RxBus.send(new SubscribeEvent(BlogUpdateEvent.Result.SUCCESS, response.getData()));
                }, throwable -> Timber.e(throwable, "Failed to subscribe blog."));
    }

    private void onUnsubscribeBtnClick() {
        // The unsubscribe counterpart; it sends the same kind of SubscribeEvent with the server's
        // blog but does not check login first.
        subscribeApi.unsubscribe(blogName)
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .compose(ErrorHandler.handleError(this, R.string.error_action_failure, ErrorHandler.ErrorViewType.TOAST))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    ToastUtil.show(this, R.string.blog_unsubscribe_success);
                    RxBus.send(new SubscribeEvent(BlogUpdateEvent.Result.SUCCESS, response.getData()));
                }, throwable -> Timber.e(throwable, "Failed to unsubscribe blog."));
    }
}
