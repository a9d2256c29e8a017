/*
 * Classifies incoming URIs into UriType values and then starts the screen that matches each type.
 * match() checks the scheme first: the app's custom scheme goes through CUSTOM_URI_MATCHER, http
 * and https go through WEB_URI_MATCHER and then host and path fallbacks, and any other scheme
 * becomes UNKNOWN_CONTENT. openUri() turns a UriType and its URI into an activity start, using the
 * parse helpers to read the blog name, article id or tag from the path. The host and scheme
 * constants are read from string resources through LineBlogApp.getInstance() when the class
 * initializes, so that instance must exist before any member here is first used.
 */
package com.linecorp.lineblog.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.UriMatcher;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabColorSchemeParams;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.activity.ArticleActivity;
import com.linecorp.lineblog.activity.ArticleLikerListActivity;
import com.linecorp.lineblog.activity.BlogWebUiActivity;
import com.linecorp.lineblog.activity.CommentListActivity;
import com.linecorp.lineblog.activity.FollowerListActivity;
import com.linecorp.lineblog.activity.FollowingListActivity;
import com.linecorp.lineblog.activity.MainActivity;
import com.linecorp.lineblog.activity.ReblogListActivity;
import com.linecorp.lineblog.activity.TaggedArticleListActivity;
import com.linecorp.lineblog.activity.UserBlogActivity;
import com.linecorp.lineblog.fragment.UriAnalyzeFragment;
import com.linecorp.lineblog.util.tracking.Screen;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import timber.log.Timber;

public class UriUtil {

    /**
     * Pinned as the Custom Tabs target package only when PackageUtil reports it launchable;
     * otherwise the system picks the handler.
     */
    private static final String CHROME_PACKAGE = "com.android.chrome";

    /**
     * These fields are declared above the static block, so they are set before it runs; the
     * matchers register these hosts, and moving the block above them would register null
     * authorities.
     */
    private static final String CUSTOM_SCHEME = getString(R.string.custom_scheme);
    private static final String WEB_HOST = getString(R.string.web_host);
    private static final String PORTAL_HOST = getString(R.string.portal_host);
    private static final String ARTICLE_HOST = getString(R.string.article_host);
    private static final String WEB_UI_HOST = getString(R.string.web_ui_host);

    /**
     * The optional "/v1" is group 1 and the blog name is the last group, which parseBlogName reads
     * through groupCount(); the lazy \S+? stops at the first slash, so "/v1/blog/alice/article/5/"
     * gives "alice".
     */
    private static final Pattern PATH_PATTERN_BLOG_NAME_WITH_PREFIX = Pattern.compile("^(/v1)?/blog/(\\S+?)/");
    /**
     * Takes the first path segment, so "/alice/archives/12.html" gives "alice"; a path with no
     * slash after the name does not match.
     */
    private static final Pattern PATH_PATTERN_BLOG_NAME_NO_PREFIX = Pattern.compile("^/(\\S+?)/");
    /**
     * The article id is the last group and is digits only, so "/blog/alice/article/42/" gives
     * "42".
     */
    private static final Pattern PATH_PATTERN_ARTICLE = Pattern.compile("^(/v1)?/blog/\\S+?/article/(\\d+)/");
    /**
     * Used with matches(), so the whole path must fit: "/alice/archives/12.html" matches, while
     * "/alice/archives/12.html/" does not.
     */
    private static final Pattern PATH_PATTERN_ARTICLE_PAGE_PUBLIC = Pattern.compile("^/\\S+/archives/\\d+\\.html$");
    /**
     * Greedy and unanchored at the end, so "/tag/food/x" yields "food/x" as the tag.
     */
    private static final Pattern PATH_PATTERN_TAG = Pattern.compile("^/tag/(\\S+)");

    private static final String BLOG_PATH_FORMAT = "/blog/%s/";
    /**
     * Filled in with Locale.ENGLISH so that %d always produces ASCII digits that
     * PATH_PATTERN_ARTICLE can read back.
     */
    private static final String ARTICLE_PATH_FORMAT = "/blog/%s/article/%d/";

    /**
     * Both matchers return NO_MATCH (-1) for any URI not registered below; match() treats that
     * value as the signal to fall back.
     */
    private static final UriMatcher CUSTOM_URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    private static final UriMatcher WEB_URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Every code registered here must equal a CustomUriType code, because match() maps the
        // result back through CustomUriType.valueOf(int). All entries use WEB_HOST as the
        // authority, so a custom-scheme URI with any other host falls through to LAUNCH_APP.
        CUSTOM_URI_MATCHER.addURI(WEB_HOST, "blog/*/", CustomUriType.USER_BLOG.getCode());
        CUSTOM_URI_MATCHER.addURI(WEB_HOST, "blog/*/follow/list", CustomUriType.FOLLOWING_LIST.getCode());
        CUSTOM_URI_MATCHER.addURI(WEB_HOST, "blog/*/followers/list", CustomUriType.FOLLOWER_LIST.getCode());
        CUSTOM_URI_MATCHER.addURI(WEB_HOST, "blog/*/article/#/", CustomUriType.ARTICLE.getCode());
        CUSTOM_URI_MATCHER.addURI(WEB_HOST, "blog/*/article/#/like/list", CustomUriType.LIKER_LIST.getCode());
        CUSTOM_URI_MATCHER.addURI(WEB_HOST, "blog/*/article/#/comment/list", CustomUriType.COMMENT_LIST.getCode());
        CUSTOM_URI_MATCHER.addURI(WEB_HOST, "blog/*/article/#/reblog/list", CustomUriType.REBLOG_LIST.getCode());
        CUSTOM_URI_MATCHER.addURI(WEB_HOST, "tag/*", CustomUriType.TAGGED_ARTICLE_LIST.getCode());
        CUSTOM_URI_MATCHER.addURI(WEB_HOST, "feed/",
                                  CustomUriType.GNB_FEED.getCode());
        CUSTOM_URI_MATCHER.addURI(WEB_HOST, "explorer/",
                                  CustomUriType.GNB_EXPLORER.getCode());
        CUSTOM_URI_MATCHER.addURI(WEB_HOST, "notification/",
                                  CustomUriType.GNB_NOTIFICATION.getCode());
        CUSTOM_URI_MATCHER.addURI(WEB_HOST, "myblog/",
                                  CustomUriType.GNB_MY_BLOG.getCode());

        WEB_URI_MATCHER.addURI(WEB_UI_HOST, "v1/notice/#", WebUriType.NOTICE.getCode());
        WEB_URI_MATCHER.addURI(WEB_UI_HOST, "v1/blog/*/access_report/", WebUriType.ACCESS_STATISTICS.getCode());
        WEB_URI_MATCHER.addURI(PORTAL_HOST, "tag/*", WebUriType.TAG_PAGE.getCode());
        WEB_URI_MATCHER.addURI(WEB_HOST, "*/", WebUriType.BLOG_TOP.getCode());
        WEB_URI_MATCHER.addURI(ARTICLE_HOST, "v1/blog/*/article/#/", WebUriType.ARTICLE_PAGE_IN_APP.getCode());
    }

    /**
     * Codes run from 1 in declaration order with no gaps, and valueOf(int) relies on that. Each
     * name must also exist in UriType, because match() converts by name.
     */
    private enum CustomUriType {
        USER_BLOG(1),
        FOLLOWING_LIST(2),
        FOLLOWER_LIST(3),
        ARTICLE(4),
        LIKER_LIST(5),
        COMMENT_LIST(6),
        TAGGED_ARTICLE_LIST(7),
        GNB_FEED(8),
        GNB_EXPLORER(9),
        GNB_NOTIFICATION(10),
        GNB_MY_BLOG(11),
        REBLOG_LIST(12);

        int code;

        CustomUriType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /**
         * Indexes by position, so code 4 gives values()[3], which is ARTICLE; reordering constants
         * or skipping a code would map matches to the wrong type or throw
         * ArrayIndexOutOfBoundsException.
         */
        private static CustomUriType valueOf(int code) {
            return CustomUriType.values()[code - 1];
        }
    }

    /**
     * Follows the same rules as CustomUriType: consecutive codes starting at 1, each name also
     * declared in UriType.
     */
    private enum WebUriType {
        NOTICE(1),
        ACCESS_STATISTICS(2),
        TAG_PAGE(3),
        BLOG_TOP(4),
        ARTICLE_PAGE_IN_APP(5);

        int code;

        WebUriType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /**
         * Code 5 gives values()[4], which is ARTICLE_PAGE_IN_APP.
         */
        private static WebUriType valueOf(int code) {
            return WebUriType.values()[code - 1];
        }
    }

    /**
     * This is the only type callers see. Constants that share a name with CustomUriType or
     * WebUriType are reached by the name conversion in match().
     */
    public enum UriType {
        /** Launches App. */
        LAUNCH_APP,
        /** GlobalNavigationBar: Feed. */
        GNB_FEED,
        /** GlobalNavigationBar: Explorer. */
        GNB_EXPLORER,
        /** GlobalNavigationBar: Notification. */
        GNB_NOTIFICATION,
        /** GlobalNavigationBar: MyBlog. */
        GNB_MY_BLOG,

        USER_BLOG,
        FOLLOWING_LIST,
        FOLLOWER_LIST,
        ARTICLE,
        LIKER_LIST,
        COMMENT_LIST,
        REBLOG_LIST,
        TAGGED_ARTICLE_LIST,
        NOTICE,
        ACCESS_STATISTICS,
        TAG_PAGE,
        /** Blog url without path (ex: /{blogName}/). */
        BLOG_TOP,
        /** blog article page of public pattern (ex: /{blogName}/archives/{articleId}.html) */
        ARTICLE_PAGE_PUBLIC,
        /** blog article page of in-app pattern (ex: /v1/blog/{blogName}/article/{articleId}/) */
        ARTICLE_PAGE_IN_APP,
        /** Matched Blog url pattern, but Uri matcher doesn't match it. */
        MIGHT_BE_ARTICLE_PAGE,
        /** Should be opened by browser. */
        BROWSER_CONTENT,
        /** Should be opened by any apps. */
        UNKNOWN_CONTENT,
        NOT_SUPPORTED;

        /**
         * False exactly for the two types that openUri has no case for; it returns false through
         * its default branch for them.
         */
        public boolean canOpen() {
            switch (this) {
            case MIGHT_BE_ARTICLE_PAGE:
            case NOT_SUPPORTED:
                return false;
            default:
                return true;
            }
        }

        /**
         * Everything except the two outside-content types counts, including LAUNCH_APP and
         * NOT_SUPPORTED.
         */
        public boolean isBlogContent() {
            switch (this) {
            case BROWSER_CONTENT:
            case UNKNOWN_CONTENT:
                return false;
            default:
                return true;
            }
        }

        /**
         * True for LAUNCH_APP and the four tab types, which openUri routes to MainActivity.
         */
        public boolean isRoot() {
            switch (this) {
            case LAUNCH_APP:
            case GNB_FEED:
            case GNB_EXPLORER:
            case GNB_NOTIFICATION:
            case GNB_MY_BLOG:
                return true;
            default:
                return false;
            }
        }
    }

    /**
     * Adds a UriAnalyzeFragment with no container and no tag to the activity's support fragment
     * manager. commit() is asynchronous, and it throws IllegalStateException if the activity has
     * already saved its state.
     */
    public static void analyzeUri(@NonNull final AppCompatActivity activity, @NonNull final Uri uri) {
        activity.getSupportFragmentManager().beginTransaction()
                .add(UriAnalyzeFragment.newInstance(uri), null)
                .commit();
    }

    /**
     * Uses the parent fragment manager, so the analysis fragment is added beside the calling
     * fragment, not as its child.
     */
    public static void analyzeUri(@NonNull final Fragment fragment, @NonNull final Uri uri) {
        UriAnalyzeFragment f = UriAnalyzeFragment.newInstance(uri);
        fragment.getParentFragmentManager().beginTransaction().add(f, null).commit();
    }

    @NonNull
    public static UriType match(@NonNull Uri uri) {
        if (isCustomUri(uri)) {
            int match = CUSTOM_URI_MATCHER.match(uri);
            if (match == UriMatcher.NO_MATCH) {
                // Just launch App.
                if (!(TextUtils.isEmpty(uri.getHost()) && TextUtils.isEmpty(uri.getPath()))) {
                    Timber.w("Unknown activity URI. -> %s", uri);
                }
                return UriType.LAUNCH_APP;
            }
            // Bridges by name, for example code 6 becomes COMMENT_LIST and then
            // UriType.COMMENT_LIST.
            return UriType.valueOf(CustomUriType.valueOf(match).name());

        } else if (isHttp(uri)) {
            int match = WEB_URI_MATCHER.match(uri);
            // The fallbacks are checked in order: an unknown web UI path is NOT_SUPPORTED, a
            // WEB_HOST path in the archives form is ARTICLE_PAGE_PUBLIC, any other WEB_HOST path
            // is MIGHT_BE_ARTICLE_PAGE, and every other host is BROWSER_CONTENT.
            if (match == UriMatcher.NO_MATCH) {
                if (UriUtil.isWebUi(uri)) {
                    Timber.w("Unknown WebUI URI. -> %s", uri);
                    return UriType.NOT_SUPPORTED;
                }
                if (UriUtil.isWebHost(uri)) {
                    if (isArticlePagePath(uri)) {
                        return UriType.ARTICLE_PAGE_PUBLIC;
                    }
                    return UriType.MIGHT_BE_ARTICLE_PAGE;
                }
                return UriType.BROWSER_CONTENT;
            }

            return UriType.valueOf(WebUriType.valueOf(match).name());

        } else {
            // not supported uri (ex: tel or mail)
            return UriType.UNKNOWN_CONTENT;
        }
    }

    private static boolean isCustomUri(@NonNull Uri uri) {
        return CUSTOM_SCHEME.equals(uri.getScheme());
    }

    /**
     * The comparison is case-sensitive, so a scheme written as "HTTP" is not treated as web and
     * ends up as UNKNOWN_CONTENT.
     */
    public static boolean isHttp(@NonNull Uri uri) {
        final String scheme = uri.getScheme();
        return "https".equals(scheme) || "http".equals(scheme);
    }

    public static boolean isWebUi(@NonNull Uri uri) {
        return WEB_UI_HOST.equals(uri.getHost());
    }

    private static boolean isWebHost(@NonNull Uri uri) {
        return WEB_HOST.equals(uri.getHost());
    }

    private static boolean isArticlePagePath(@NonNull Uri uri) {
        return PATH_PATTERN_ARTICLE_PAGE_PUBLIC.matcher(uri.getPath()).matches();
    }

    /**
     * @return true if handled the Uri.
     */
    public static boolean openUri(@NonNull Activity activity, @NonNull UriType uriType, Uri uri) {
        // A null URI is rejected before logging. Every type with a case returns true, including
        // UNKNOWN_CONTENT when no app can handle it, because that failure is caught and only
        // logged.
        if (uri == null) {
            return false;
        }
        Timber.d("URI: %s (%s)", uri, uriType);

        switch (uriType) {
        case GNB_FEED:
            activity.startActivity(MainActivity.newIntent(MainActivity.Page.FEED));
            break;
        case GNB_EXPLORER:
            activity.startActivity(MainActivity.newIntent(MainActivity.Page.EXPLORER));
            break;
        case GNB_NOTIFICATION:
            activity.startActivity(MainActivity.newIntent(MainActivity.Page.NOTIFICATION));
            break;
        case GNB_MY_BLOG:
            activity.startActivity(MainActivity.newIntent(MainActivity.Page.MY_BLOG));
            break;
        case USER_BLOG:
            // USER_BLOG reads the name after "/blog/", while BLOG_TOP reads the first segment;
            // parseBlogName picks the pattern from uriType, and both lead to the same screen.
            activity.startActivity(UserBlogActivity.newIntent(parseBlogName(uri, uriType)));
            break;
        case BLOG_TOP:
            activity.startActivity(UserBlogActivity.newIntent(parseBlogName(uri, uriType)));
            break;
        case FOLLOWING_LIST:
            activity.startActivity(FollowingListActivity.newIntent(parseBlogName(uri, uriType)));
            break;
        case FOLLOWER_LIST:
            activity.startActivity(FollowerListActivity.newIntent(parseBlogName(uri, uriType)));
            break;
        case ARTICLE:
        case ARTICLE_PAGE_IN_APP:
            // Both forms share the "/blog/{name}/article/{id}/" path, with an optional "/v1"
            // prefix on the in-app form; the id is -1 when it cannot be read.
            activity.startActivity(ArticleActivity.newIntent(parseBlogName(uri, uriType), parseArticleId(uri)));
            break;
        case ARTICLE_PAGE_PUBLIC:
            // The public archives URL is passed whole instead of being split into blog name and
            // id.
            activity.startActivity(ArticleActivity.newIntent(uri.toString()));
            break;
        case LIKER_LIST:
        case COMMENT_LIST:
        case REBLOG_LIST:
            openArticleChildUri(activity, uri, uriType);
            break;
        case TAGGED_ARTICLE_LIST:
        case TAG_PAGE:
            activity.startActivity(TaggedArticleListActivity.newIntent(parseTag(uri)));
            break;
        case NOTICE:
            // Web UI pages open the original URL in BlogWebUiActivity, with a title from resources
            // and a tracking screen for each type.
            activity.startActivity(BlogWebUiActivity.newIntent(activity,
                                                               getString(R.string.notification_title),
                                                               uri.toString(),
                                                               Screen.NOTIFICATION_DETAIL));
            break;
        case ACCESS_STATISTICS:
            activity.startActivity(BlogWebUiActivity.newIntent(activity,
                                                               getString(R.string.settings_statistics),
                                                               uri.toString(),
                                                               Screen.ACCESS_ANALYSIS));
            break;
        case BROWSER_CONTENT:
            openInBrowser(activity, uri);
            break;
        case UNKNOWN_CONTENT:
            try {
                // Hands the URI to any app that can view it, for example a tel or mailto link.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (ActivityNotFoundException e) {
                Timber.e(e, "Failed to open uri -> %s", uri);
            }
            break;
        case LAUNCH_APP:
            activity.startActivity(MainActivity.launch());
            break;
        default:
            return false;
        }
        return true;
    }

    @NonNull
    public static Uri getAccessStatisticsUri(@NonNull String blogName) {
        // Builds a URL that WEB_URI_MATCHER classifies as ACCESS_STATISTICS, so feeding it back
        // into match() and openUri() opens the statistics page.
        return Uri.parse(String.format("https://%1$s/v1/blog/%2$s/access_report/", WEB_UI_HOST, blogName));
    }

    @NonNull
    public static Uri getArticleUri(String blogName, long articleId) {
        // Builds a custom-scheme URI that CUSTOM_URI_MATCHER maps to ARTICLE, for example
        // ("alice", 42) gives the path "/blog/alice/article/42/".
        return new Uri.Builder()
                .scheme(CUSTOM_SCHEME)
                .authority(WEB_HOST)
                .path(String.format(Locale.ENGLISH, ARTICLE_PATH_FORMAT, blogName, articleId))
                .build();
    }

    @NonNull
    public static Uri getBlogUri(String blogName) {
        // Builds a custom-scheme URI that CUSTOM_URI_MATCHER maps to USER_BLOG, for example
        // "alice" gives the path "/blog/alice/".
        return new Uri.Builder()
                .scheme(CUSTOM_SCHEME)
                .authority(WEB_HOST)
                .path(String.format(Locale.ENGLISH, BLOG_PATH_FORMAT, blogName))
                .build();
    }

    @NonNull
    public static Uri getAppIndexingUri(@NonNull Uri uri) {
        // A trailing slash becomes a literal "%2F", which appendEncodedPath keeps as is, so
        // "/blog/alice/" becomes WEB_HOST + "/blog/alice%2F", placed after the original scheme
        // segment.
        String encodedPath = WEB_HOST + uri.getPath().replaceFirst("/$", "%2F");
        return new Uri.Builder()
                .scheme("android-app")
                .authority("com.linecorp.lineblog")
                .appendPath(uri.getScheme())
                .appendEncodedPath(encodedPath)
                .build();
    }

    public static boolean isBlogUri(@NonNull Uri uri) {
        return CUSTOM_SCHEME.equals(uri.getScheme());
    }

    public static boolean isAndroidAppUri(@NonNull Uri uri) {
        return "android-app".equals(uri.getScheme());
    }

    /**
     * Opens the URI in a Custom Tab. The built-in share is turned off, and a share action button
     * and a menu item are added instead, each broadcasting to ChromeCustomTabReceiver.
     */
    public static void openInBrowser(@NonNull Activity activity, @NonNull Uri uri) {
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        // Request codes 256 and 257 keep the two PendingIntents distinct; with one code,
        // FLAG_UPDATE_CURRENT would make both buttons fire the same intent.
        PendingIntent pendingIntentShare = getChromeBroadcastIntent(activity, 256);
        builder.setActionButton(BitmapFactory.decodeResource(activity.getResources(),
                                                             R.drawable.icon_in_app_browser),
                                activity.getString(R.string.common_share),
                                pendingIntentShare);
        builder.setShareState(CustomTabsIntent.SHARE_STATE_OFF);
        // Before Android R the white toolbar is set directly; from R on it is set only in the dark
        // color scheme params.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            builder.setToolbarColor(ContextCompat.getColor(activity.getApplicationContext(), R.color.white));
        } else {
            builder.setColorSchemeParams(CustomTabsIntent.COLOR_SCHEME_DARK,
                                         new CustomTabColorSchemeParams.Builder()
                                                 .setToolbarColor(ContextCompat.getColor(activity, R.color.white))
                                                 .build());
        }

        PendingIntent pendingIntentShareOtherApps =
                getChromeBroadcastIntent(activity, 257);
        builder.addMenuItem(getString(R.string.android_share_with_other_apps), pendingIntentShareOtherApps);

        CustomTabsIntent customTabsIntent = builder.build();

        if (PackageUtil.isLaunchable(CHROME_PACKAGE)) {
            customTabsIntent.intent.setPackage(CHROME_PACKAGE);
        }

        customTabsIntent.launchUrl(activity, uri);
    }

    /**
     * The request code is sent both as the PendingIntent request code and as the "request_code"
     * extra. From Android S a mutability flag is required, and FLAG_MUTABLE lets extras be filled
     * in when the browser sends the intent.
     */
    private static PendingIntent getChromeBroadcastIntent(@NonNull Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ChromeCustomTabReceiver.class);
        intent.putExtra("request_code", requestCode);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return PendingIntent.getBroadcast(activity.getApplicationContext(),
                                              requestCode,
                                              intent,
                                              PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            return PendingIntent.getBroadcast(activity.getApplicationContext(),
                                              requestCode,
                                              intent,
                                              PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        }
    }

    /**
     * Static initializers also call this, so it needs LineBlogApp.getInstance() to be available
     * when the class loads.
     */
    private static String getString(int resId) {
        return LineBlogApp.getInstance().getString(resId);
    }

    /**
     * Picks the pattern from uriType and returns "" for any other type or when the path does not
     * match. For example, USER_BLOG with "/blog/alice/" gives "alice", and BLOG_TOP with "/alice/"
     * gives "alice"; both patterns need a slash after the name.
     */
    public static String parseBlogName(@NonNull Uri uri, UriType uriType) {
        Pattern pattern = null;
        switch (uriType) {
        case USER_BLOG:
        case FOLLOWING_LIST:
        case FOLLOWER_LIST:
        case ARTICLE:
        case ARTICLE_PAGE_IN_APP:
        case LIKER_LIST:
        case COMMENT_LIST:
        case REBLOG_LIST:
            pattern = PATH_PATTERN_BLOG_NAME_WITH_PREFIX;
            break;
        case BLOG_TOP:
        case ARTICLE_PAGE_PUBLIC:
            pattern = PATH_PATTERN_BLOG_NAME_NO_PREFIX;
            break;
        default:
            break;
        }

        if (pattern != null) {
            Matcher matcher = pattern.matcher(uri.getPath());
            if (matcher.find()) {
                // The name is the last group in both patterns (group 2 with the prefix, group 1
                // without), so groupCount() selects it either way.
                return matcher.group(matcher.groupCount());
            }
        }
        return "";
    }

    private static String parseTag(@NonNull Uri uri) {
        String path = uri.getPath();
        Matcher matcher = PATH_PATTERN_TAG.matcher(path);
        if (matcher.find()) {
            return matcher.group(1);
        }
        return "";
    }

    /**
     * Returns -1 when the path has no article part. Because the group is digits only, the parse
     * can fail only on overflow, for example a 20-digit id, which is logged and also gives -1.
     */
    public static long parseArticleId(@NonNull Uri uri) {
        String path = uri.getPath();
        Matcher matcher = PATH_PATTERN_ARTICLE.matcher(path);
        if (matcher.find()) {
            String articleIdText = matcher.group(matcher.groupCount());
            try {
                return Long.parseLong(articleIdText);
            } catch (NumberFormatException e) {
                Timber.e(e, "Cannot parse articleId! -> %s", articleIdText);
            }
        }
        return -1;
    }

    /**
     * The third argument is true unless the caller is an ArticleActivity showing the same blog
     * name and article id. A non-article caller always passes true.
     */
    private static void openArticleChildUri(@NonNull Activity activity, @NonNull Uri uri, UriType uriType) {
        String destBlogName = parseBlogName(uri, uriType);
        long destArticleId = UriUtil.parseArticleId(uri);
        boolean isArticleInHistory = false;
        if (activity instanceof ArticleActivity) {
            ArticleActivity articleActivity = (ArticleActivity) activity;
            String currentBlogName = articleActivity.getBlogName();
            long currentArticleId = articleActivity.getArticleId();
            isArticleInHistory = destBlogName.equals(currentBlogName) && destArticleId == currentArticleId;
        }

        switch (uriType) {
        case LIKER_LIST:
            activity.startActivity(ArticleLikerListActivity.newIntent(destBlogName, destArticleId, !isArticleInHistory));
            break;
        case COMMENT_LIST:
            activity.startActivity(CommentListActivity.newIntent(destBlogName, destArticleId, !isArticleInHistory));
            break;
        case REBLOG_LIST:
            activity.startActivity(ReblogListActivity.newIntent(destBlogName, destArticleId, !isArticleInHistory));
            break;
        default:
            // Only the three list types reach here from openUri; any other type starts nothing.
            return;
        }
    }

    /**
     * Receives the classified type together with the URI it was computed for.
     */
    public interface OnAnalyzedListener {
        void onAnalyzed(UriType uriType, @NonNull Uri uri);
    }
}
