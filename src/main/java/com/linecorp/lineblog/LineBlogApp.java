/*
 * Application subclass that builds the app-wide objects (HTTP client, Retrofit manager, account
 * manager, Gson, tracking, app indexing and in-feed ad managers) once, in a fixed order, when the
 * process starts. Static getters return them through the instance held in the static application
 * field. A nested lifecycle callback counts created, started and resumed activities and remembers
 * the last paused one. When that same activity is resumed again, it pushes true into a
 * BehaviorSubject. checkToken listens to that subject and, while logged in and online, asks the
 * account manager to check whether the access token has expired.
 */
package com.linecorp.lineblog;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.multidex.MultiDexApplication;

import com.google.gson.Gson;
import com.linecorp.lineblog.activity.CustomLanBoardActivity;
import com.linecorp.lineblog.adapter.PaginatedAdapter;
import com.linecorp.lineblog.network.ApiRequestInterceptor;
import com.linecorp.lineblog.network.request.LineAuth;
import com.linecorp.lineblog.network.request.LineAuth2;
import com.linecorp.lineblog.util.InFeedAdManager;
import com.linecorp.lineblog.util.NetworkUtil;
import com.linecorp.lineblog.util.PreferenceUtil;
import com.linecorp.lineblog.util.PushNotificationUtil;
import com.linecorp.lineblog.util.RetrofitManager;
import com.linecorp.lineblog.util.tracking.AppIndexingManager;
import com.linecorp.lineblog.util.tracking.GoogleAnalyticsUtil;
import com.linecorp.lineblog.util.tracking.LineTrackingServiceUtil;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.subjects.BehaviorSubject;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import jp.quatenex.common.android.notice.LineNotice;
import jp.quatenex.common.android.notice.LineNoticeConfig;
import jp.quatenex.common.android.notice.LineNoticeListener;
import jp.quatenex.common.android.notice.model.LineNoticeDomain;
import jp.quatenex.common.android.notice.model.LineNoticePhase;
import jp.quatenex.common.android.notice.notification.model.NotificationData;
import jp.quatenex.common.android.notice.util.LanguageUtil;

import okhttp3.OkHttpClient;

import timber.log.Timber;

public class LineBlogApp extends MultiDexApplication {

    /**
     * Both timeouts are in milliseconds (30 * 1000 = 30000). initOkHttp passes them with
     * TimeUnit.MILLISECONDS.
     */
    private static final int CONNECTION_TIMEOUT = 30 * 1000; // 30 seconds
    private static final int READ_TIMEOUT = 30 * 1000; // 30 seconds

    /**
     * Assigned first thing in onCreate. Every static getter dereferences it, so calling one before
     * onCreate throws a NullPointerException.
     */
    public static LineBlogApp application;
    @Nullable
    private AppIndexingManager appIndexingManager;

    private RefWatcher refWatcher;

    @Nullable
    private AccountManager accountManager;

    @Nullable
    private OkHttpClient okHttpClient;

    @Nullable
    protected RetrofitManager retrofitManager;

    @Nullable
    private LineAuth lineAuth;

    @Nullable
    private LineAuth2 lineAuth2;

    private static LineBlogActivityLifecycleCallbacks lifecycleCallbacks;
    /**
     * Last activity to receive onActivityPaused. It is cleared on the next resume of any activity,
     * or when that activity is destroyed, so a non-null value means nothing has resumed since it
     * paused.
     */
    private Activity pauseAcitveActivity = null;
    /**
     * A BehaviorSubject replays its latest value to new subscribers, so checkToken first receives
     * the default false and its first filter drops it. rx_checkAccessToken is the read-only view
     * made by hide().
     */
    BehaviorSubject<Boolean> _rx_checkAccessToken = BehaviorSubject.createDefault(false);
    Observable<Boolean> rx_checkAccessToken = _rx_checkAccessToken.hide();
    @Nullable
    private Gson gson;

    @Nullable
    private InFeedAdManager inFeedAdManager;

    public RefWatcher getRefWatcher() {
        return refWatcher;
    }

    @Nullable
    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    @Nullable
    public LineAuth getLineAuth() {
        return lineAuth;
    }

    public void setLineAuth(@Nullable LineAuth lineAuth) {
        this.lineAuth = lineAuth;
    }

    @Nullable
    public LineAuth2 getLineAuth2() {
        return lineAuth2;
    }

    public void setLineAuth2(@Nullable LineAuth2 lineAuth2) {
        this.lineAuth2 = lineAuth2;
    }

    /**
     * application is set before the initializers because later steps and the static getters go
     * through getInstance(). initAccountManager must run before checkToken, whose pipeline calls
     * getAccountManager(). lifecycleCallbacks stays null until initActivityLifecycleCallbacks
     * runs.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        initLeakCanary();
        initLAN();
        initOkHttp();
        initRetrofit();
        initAccountManager();
        PreferenceUtil.init(this);
        initGson();
        initLineTackingService();
        initGoogleAnalytics();
        initAppIndexing();
        initActivityLifecycleCallbacks();
        initInFeedAdManager();
        PushNotificationUtil.initChannels(this);
        clearCache();
        checkToken();
    }

    public static LineBlogApp getInstance() {
        return application;
    }

    /**
     * Returns true only when exactly one activity sits between onActivityStarted and
     * onActivityStopped. Zero, or two during an overlapping transition (B started before A
     * stopped), gives false.
     */
    public static Boolean getActive() {
        if (lifecycleCallbacks.getStartCount() == 1) {
            return true;
        } else {
            return false;
        }
    }

    private void initLeakCanary() {
        refWatcher = LeakCanary.install(this);
    }

    private void clearCache() {
        PaginatedAdapter.deleteCacheDir();
    }

    /**
     * Language, default language and country all come from Locale.JAPAN, whatever the device
     * locale is. The phase is parsed from a string resource through safetyValueOf.
     */
    private void initLAN() {
        LineNoticeConfig.setDebug(false);
        LineNotice.init(this);
        LineNoticeConfig.setAppId(getString(R.string.lan_app_id));
        LineNoticeConfig.setPhase(LineNoticePhase.safetyValueOf(getString(R.string.lan_phase)));
        LineNoticeConfig.setDomain(LineNoticeDomain.LINE3RD);
        final Locale locale = Locale.JAPAN;
        LineNoticeConfig.setLanguage(LanguageUtil.getLanguageCode(locale));
        LineNoticeConfig.setDefaultLanguage(LanguageUtil.getLanguageCode(locale));
        LineNoticeConfig.setCountry(LanguageUtil.getCountryCode(locale));
        LineNoticeConfig.setListener(lanNoticeListener);
        LineNoticeConfig.setBoardActivity(CustomLanBoardActivity.class);
    }

    /**
     * Both callbacks are empty, so banners and app links reported by the notice library do nothing
     * here.
     */
    private LineNoticeListener lanNoticeListener = new LineNoticeListener() {
        @Override
        public void onShowBanner(
                @Nullable
                        NotificationData notification) {
        }

        @Override
        public void onReceiveAppLink(
                @Nullable
                        String appLink) {
        }
    };

    private void initGoogleAnalytics() {
        GoogleAnalyticsUtil.init(this);
    }

    private void initAppIndexing() {
        appIndexingManager = new AppIndexingManager(this);
    }

    private void initActivityLifecycleCallbacks() {
        lifecycleCallbacks = new LineBlogActivityLifecycleCallbacks();
        registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    private void initInFeedAdManager() {
        inFeedAdManager = new InFeedAdManager();
    }

    @Nullable
    public static AppIndexingManager getAppIndexingManager() {
        return LineBlogApp.getInstance().appIndexingManager;
    }

    /**
     * If the package manager throws NameNotFoundException for the app's own package name, the
     * error is logged and an empty string is returned.
     */
    @NonNull
    public static String getAppVersionName() {
        String appVersionName;
        try {
            String packageName = LineBlogApp.getInstance().getPackageName();
            appVersionName = LineBlogApp.getInstance().getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_META_DATA).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Timber.e(e, "Failed to get app version name ");
            appVersionName = "";
        }
        return appVersionName;
    }

    private void initOkHttp() {
        OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();
        // Every request made with this client passes through ApiRequestInterceptor, and both the
        // connect and read timeouts are 30 s.
        okHttpClient =
                okHttpBuilder.addInterceptor(new ApiRequestInterceptor())
                        .connectTimeout(CONNECTION_TIMEOUT, TimeUnit.MILLISECONDS)
                        .readTimeout(READ_TIMEOUT, TimeUnit.MILLISECONDS)
                        .build();
    }

    /**
     * Protected, unlike the other initializers, so a subclass can override how retrofitManager is
     * built.
     */
    protected void initRetrofit() {
        retrofitManager = new RetrofitManager();
    }

    @Nullable
    public static RetrofitManager getRetrofitManager() {
        return LineBlogApp.getInstance().retrofitManager;
    }

    private void initAccountManager() {
        accountManager = new AccountManager();
    }

    @Nullable
    public static AccountManager getAccountManager() {
        return LineBlogApp.getInstance().accountManager;
    }


    private void initGson() {
        gson = new Gson();
    }

    @Nullable
    public static Gson getGson() {
        return LineBlogApp.getInstance().gson;
    }

    /**
     * Each emission is handled on a new thread. Only true values pass, and only while
     * AccountManager.isLoggedIn() holds. The expiry check runs only when NetworkUtil reports a
     * connection, and the value is passed on either way. The subscription is kept for the life of
     * the process.
     */
    private void checkToken() {
        rx_checkAccessToken.observeOn(Schedulers.newThread())
                .filter(b -> b)
                .filter(b -> AccountManager.isLoggedIn())
                .flatMap(b -> {
                    if (NetworkUtil.isConnected()) {
                        LineBlogApp.getAccountManager().checkExpireAccessToken();
                    }
                    return Observable.just(b);
                }).subscribe();
    }

    private void initLineTackingService() {
        LineTrackingServiceUtil.initLineTackingService(this);
    }

    /**
     * Reads lifecycleCallbacks, which is set only once onCreate has registered it.
     */
    public int getRunningActivityCount() {
        return lifecycleCallbacks.getActivityCount();
    }

    /**
     * Plain int counters, changed only from Android's activity lifecycle callbacks, which arrive
     * on the main thread.
     */
    static class LineBlogActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        private int activityCount = 0;
        private int startCount = 0;
        private int resumeCount = 0;

        public LineBlogActivityLifecycleCallbacks() {
        }

        public int getActivityCount() {
            return activityCount;
        }

        public int getStartCount() {
            return startCount;
        }

        public int getResumeCount() {
            return resumeCount;
        }

        @Override
        public void onActivityCreated(Activity activity,
                                      @Nullable
                                              Bundle savedInstanceState) {
            ++activityCount;
        }

        @Override
        public void onActivityStarted(Activity activity) {
            startCount += 1;
        }

        /**
         * Trace: A pauses, so pauseAcitveActivity = A. If A resumes next, true is emitted and a
         * token check follows. If B resumes instead, no emission happens and the field is still
         * cleared to null.
         */
        @Override
        public void onActivityResumed(Activity activity) {
            if (LineBlogApp.getInstance().pauseAcitveActivity == activity) {
                LineBlogApp.getInstance()._rx_checkAccessToken.onNext(true);
            }
            LineBlogApp.getInstance().pauseAcitveActivity = null;
            resumeCount++;
        }

        @Override
        public void onActivityPaused(Activity activity) {
            LineBlogApp.getInstance().pauseAcitveActivity = activity;
            resumeCount--;
        }

        @Override
        public void onActivityStopped(Activity activity) {
            startCount -= 1;
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity,
                                                @Nullable
                                                        Bundle outState) {
        }

        /**
         * Clearing here means the field never keeps pointing at a destroyed activity, which could
         * never resume to match it anyway.
         */
        @Override
        public void onActivityDestroyed(Activity activity) {
            if (LineBlogApp.getInstance().pauseAcitveActivity == activity) {
                LineBlogApp.getInstance().pauseAcitveActivity = null;
            }
            --activityCount;
        }

    }

    @Nullable
    public static InFeedAdManager getInFeedAdManager() {
        return LineBlogApp.getInstance().inFeedAdManager;
    }
}
