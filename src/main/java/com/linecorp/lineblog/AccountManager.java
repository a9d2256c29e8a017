/*
 * Holds the signed-in account: the blog, user and credential sit in fields, while the blog token,
 * names, blog id, push token and a stored token suffix with its expiry live in the UserStore
 * singleton. setLoginCredential saves the credential and, when the app has no LineAuth2 yet, reads
 * the current token from a shared static LineApiClient, then compares its last ten characters and
 * the stored expiry to decide whether to store, upload or refresh it. checkExpireAccessToken runs
 * the same comparison for a credential already set. clearUserInfo undoes all of this: it deletes
 * the blog's article cache, wipes the store, logs the SDK client out in the background and nulls
 * the fields.
 */
package com.linecorp.lineblog;

import android.os.SystemClock;
import android.text.TextUtils;

import com.linecorp.android.security.SecurityUtils;
import com.linecorp.lineblog.bus.RxBus;
import com.linecorp.lineblog.bus.event.LoginStatusEvent;
import com.linecorp.lineblog.bus.event.NeedLoginEvent;
import com.linecorp.lineblog.explorer.SearchHistoryManager;
import com.linecorp.lineblog.gcm.GcmManager;
import com.linecorp.lineblog.model.Blog;
import com.linecorp.lineblog.model.LoginCredential;
import com.linecorp.lineblog.model.User;
import com.linecorp.lineblog.network.ErrorHandler;
import com.linecorp.lineblog.network.api.LoginApi;
import com.linecorp.lineblog.network.api.UserApi;
import com.linecorp.lineblog.network.request.LineAuth;
import com.linecorp.lineblog.network.request.LineAuth2;
import com.linecorp.lineblog.network.request.UpdateTokenForm;
import com.linecorp.lineblog.store.UserStore;
import com.linecorp.lineblog.util.PreferenceUtil;
import com.linecorp.lineblog.util.PushNotificationUtil;
import com.linecorp.lineblog.util.SnsUtil;
import com.linecorp.lineblog.util.tracking.LineTrackingServiceUtil;
import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.api.LineApiClient;
import com.linecorp.linesdk.api.LineApiTestClientFactory;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.io.FileUtils;

import timber.log.Timber;

public class AccountManager {

    /**
     * In-memory copies set through setBlog, setUser and setLoginCredential; clearUserInfo sets all
     * three back to null.
     */
    private Blog blog;
    private User user;
    private LoginCredential loginCredential;
    /**
     * A flag kept only for callers to read; clearUserInfo resets it to false.
     */
    private boolean isGooglePlayServiceCancelled;

    /**
     * Built lazily by getSearchHistoryManager and dropped in clearUserInfo, so the next account
     * gets a fresh one.
     */
    private SearchHistoryManager searchHistoryManager;

    public Blog getBlog() {
        return blog;
    }

    public User getUser() {
        return user;
    }

    public LoginCredential getLoginCredential() {
        return loginCredential;
    }

    /**
     * Static and read straight from the UserStore singleton, so it needs no instance; any
     * non-empty blog token counts as logged in.
     */
    public static boolean isLoggedIn() {
        return !TextUtils.isEmpty(UserStore.getInstance().getBlogToken());
    }

    public static boolean isLoggedOut() {
        return !isLoggedIn();
    }

    /**
     * With a push token already stored this only logs it; otherwise it starts registration through
     * GcmManager with the application instance.
     */
    public void registerGcm() {
        if (isGcmTokenRegistered()) {
            Timber.d("token: %s", getGcmToken());
        } else {
            GcmManager.register(LineBlogApp.getInstance());
        }
    }

    public void saveGcmToken(String pushToken) {
        userStore.setGcmToken(pushToken);
    }

    public String getGcmToken() {
        return userStore.getGcmToken();
    }

    public void clearGcmToken() {
        userStore.clearGcmToken();
    }

    public boolean isGcmTokenRegistered() {
        // A stored push token that is null or empty counts as not registered.
        return !TextUtils.isEmpty(userStore.getGcmToken());
    }

    public void setGooglePlayServiceCancelled(boolean googlePlayServiceCancelled) {
        isGooglePlayServiceCancelled = googlePlayServiceCancelled;
    }

    public boolean isGooglePlayServiceCancelled() {
        return isGooglePlayServiceCancelled;
    }

    public void setBlogToken(String blogToken) {
        userStore.setBlogToken(blogToken);
    }

    /**
     * loginCredential must be non-null, and it must carry a non-null blog and user, because
     * setBlog and setUser read from them at the end.
     */
    public void setLoginCredential(LoginCredential loginCredential) {
        this.loginCredential = loginCredential;
        // An empty access token is filled from the stored blog token, and a non-empty one becomes
        // the new stored blog token, so the credential and the store agree either way.
        if (TextUtils.isEmpty(loginCredential.getAccessToken())) {
            loginCredential.setAccessToken(getBlogToken());
        } else {
            setBlogToken(loginCredential.getAccessToken());
        }
        // When the app already holds a LineAuth2, the SDK token check is skipped and only a
        // non-empty mid is passed on to tracking.
        if (LineBlogApp.getInstance().getLineAuth2() != null) {
            if (!LineBlogApp.getInstance().getLineAuth2().mid.isEmpty()) {
                LineTrackingServiceUtil.setMid(LineBlogApp.getInstance().getLineAuth2().mid);
            }
        } else {
            // Replaces the shared static client each time this branch runs, passing the channel id
            // from resources as a string.
            lineApiClient = LineApiTestClientFactory.createLineApiClient(LineBlogApp.getInstance()
                    .getApplicationContext(), String.valueOf(LineBlogApp.getInstance()
                    .getApplicationContext()
                    .getResources()
                    .getInteger(R.integer.line_sdk_channel_id)));

            if (lineApiClient != null) {
                try {
                    // These SDK calls run on the calling thread. Any failure here, or in the
                    // store, upload or refresh steps below, ends in the catch, which only logs.
                    LineProfile profileResult = lineApiClient.getProfile()
                            .getResponseData();
                    String mid = profileResult.getUserId();

                    LineAccessToken lineTokenResult = lineApiClient.getCurrentAccessToken()
                            .getResponseData();

                    String token = lineTokenResult.getTokenString();
                    // Only the last ten characters are compared and stored; for a 40-character
                    // token these are characters 30 to 39.
                    String currentAccessToken =
                            token.substring(token.length() - 10);

                    long expiresInMillis = lineTokenResult.getExpiresInMillis();
                    Date expiredDate = new Date(System.currentTimeMillis()
                            + expiresInMillis);

                    // yyMMddHHmm orders its fields from year down to minute, so when the text is
                    // parsed as a number a later minute gives a larger value and a plain numeric
                    // comparison orders the times.
                    SimpleDateFormat tokenFormat = new SimpleDateFormat("yyMMddHHmm");
                    String strNow = tokenFormat.format(new Date(System.currentTimeMillis()));
                    String strExpiresAt = tokenFormat.format(expiredDate);
                    String storedAccessToken = getLineAccessToken();
                    /*exists?*/
                    if (!storedAccessToken.isEmpty()) {
                        String strLastExpiredDate = getExpireLineAccessToken();
                        Timber.d("token: setLoginCredential str->double check:%s new:%s",
                                strLastExpiredDate, strNow);
                        double flLastExpired = Double.parseDouble(strLastExpiredDate);
                        double flNow = Double.parseDouble(strNow);

                        Timber.d(" now token: " + currentAccessToken + " comp :" + storedAccessToken
                                + " setLoginCredential");
                        Timber.d(" token: expire date " + strLastExpiredDate + "  now " + strNow);

                        // A different suffix means the SDK now holds another token; it is stored
                        // with half its lifetime and the full token is uploaded.
                        if (!currentAccessToken.equals(storedAccessToken)) {
                            Timber.d(" un match token: setLoginCredential");
                            /*update token*/
                            updateLineAccessToken(mid, currentAccessToken, token,
                                    expiresInMillis);
                        } else {
                            /*compare with refreshing time*/
                            if (flLastExpired < flNow) {
                                // Reached when the stored expiry is earlier than now; the token is
                                // refreshed through the SDK, which then stores and uploads the new
                                // one like a changed token.
                                Timber.d("token: setLoginCredential expire is limit");
                                refreshLineAccessToken(mid);
                            } else {
                                Timber.d(" match token:  %s , expire (%s) is effective  setLoginCredential",
                                        currentAccessToken, strLastExpiredDate);
                            }
                        }
                    } else {
                        /*
                         * there is no stored line token. try to register.
                         */
                        Timber.d(" empty stored token");
                        // When a token is seen for the first time, its suffix is stored with the
                        // full lifetime, not half, and nothing is uploaded.
                        Timber.d("   stored token: %s", currentAccessToken);
                        Timber.d("   stored token: expire: %s", strExpiresAt);

                        setLineAccessToken(currentAccessToken);
                        setExpireLineAccessToken(strExpiresAt);
                    }
                    // Runs on every path that succeeds. After updateLineAccessToken it overwrites
                    // the LineAuth and LineAuth2 set there, so the app keeps the full-lifetime
                    // expiry; the third field is left empty.
                    LineAuth lineAuth = new LineAuth(getBlogToken(), "",
                            expiredDate.getTime());
                    LineBlogApp.getInstance()
                            .setLineAuth(lineAuth);
                    LineAuth2
                            lineAuth2 =
                            new LineAuth2(mid, getBlogToken(), "", expiredDate.getTime());
                    LineBlogApp.getInstance()
                            .setLineAuth2(lineAuth2);
                } catch (Exception ex) {
                    // The exception is dropped after logging, so the blog and user below are still
                    // saved.
                    Timber.e("token: exception setLoginCredential");
                }
            }
        }
        setBlog(loginCredential.getBlog());
        setUser(loginCredential.getUser());
    }

    /**
     * Repeats the comparison from setLoginCredential but has no first-sight branch: an empty
     * stored suffix never equals the current one, so that case goes straight to
     * updateLineAccessToken.
     */
    public void checkExpireAccessToken() {
        if (loginCredential == null) return;
        // Creates the shared client only when none exists yet, so a client made by
        // setLoginCredential is reused.
        if (lineApiClient == null) {
            lineApiClient = LineApiTestClientFactory.createLineApiClient(LineBlogApp.getInstance()
                    .getApplicationContext(), String.valueOf(LineBlogApp.getInstance()
                    .getApplicationContext()
                    .getResources()
                    .getInteger(R.integer.line_sdk_channel_id)));
        }
        if (loginCredential != null && lineApiClient != null) {
            try {
                LineProfile profileResult = lineApiClient.getProfile()
                        .getResponseData();
                String mid = profileResult.getUserId();
                LineAccessToken lineTokenResult = lineApiClient.getCurrentAccessToken()
                        .getResponseData();
                String token = lineTokenResult.getTokenString();
                long expiresInMillis = lineTokenResult.getExpiresInMillis();

                SimpleDateFormat tokenFormat = new SimpleDateFormat("yyMMddHHmm");
                String strNow = tokenFormat.format(new Date(System.currentTimeMillis()));

                String storedAccessToken = getLineAccessToken();
                String strLastExpiredDate = getExpireLineAccessToken();
                String currentAccessToken = token.substring((token.length() - 10));

                Timber.d("token: str->double check:%s new:%s", strLastExpiredDate, strNow);
                // Parsing comes before the token comparison, so a stored expiry that is not a
                // number throws, and the catch ends the check with nothing changed.
                double flLastExpired = Double.parseDouble(strLastExpiredDate);
                double flNow = Double.parseDouble(strNow);
                Timber.d("token: comp now:%s stored:%s", currentAccessToken, storedAccessToken);

                Timber.d(" token: expire date " + strLastExpiredDate + "  now " + strNow);
                if (!currentAccessToken.equals(storedAccessToken)) {
                    Timber.d(" un match token:!");
                    /*update token*/
                    updateLineAccessToken(mid, currentAccessToken, token, expiresInMillis);
                } else {
                    /*compare with refreshing time*/
                    if (flLastExpired < flNow) {
                        Timber.d(" token: expire is limit");
                        refreshLineAccessToken(mid);
                    } else {
                        Timber.d(" match token: (%s), expire (%s) is effective", currentAccessToken,
                                strLastExpiredDate);
                    }
                }
            } catch (Exception ex) {
                Timber.e("token: convert exception");
            }
        }
    }

    /**
     * Stores the suffix with an expiry at half the token's lifetime, so the check refreshes before
     * the real expiry. For example, an expiresInMillis of 864,000,000 (ten days) gives a stored
     * expiry five days from now. It then uploads the full token and records the halved time in the
     * app's LineAuth and LineAuth2.
     */
    private void updateLineAccessToken(String mid, String currentAccessToken, String token,
                                       long expiresInMillis) {
        Timber.d("update token:");
        Date expiredDate = new Date(System.currentTimeMillis()
                + (expiresInMillis / 2));

        SimpleDateFormat tokenFormat = new SimpleDateFormat("yyMMddHHmm");
        String strExpiresAt = tokenFormat.format(expiredDate);

        setExpireLineAccessToken(strExpiresAt);
        setLineAccessToken(currentAccessToken);

        // The upload runs asynchronously and the local store is already updated, so a failed
        // upload does not roll the store back.
        uploadLineAccessToken(token, expiresInMillis);
        Timber.d("  token: expireDate: %s", strExpiresAt);

        LineAuth lineAuth = new LineAuth(getBlogToken(), "",
                expiredDate.getTime());
        LineBlogApp.getInstance()
                .setLineAuth(lineAuth);
        LineAuth2 lineAuth2 =
                new LineAuth2(mid, getBlogToken(), "", expiredDate.getTime());
        LineBlogApp.getInstance()
                .setLineAuth2(lineAuth2);
    }

    /**
     * A blocking SDK call with no catch of its own; it relies on the caller's try block. The
     * refreshed token then goes through updateLineAccessToken like a changed one.
     */
    private void refreshLineAccessToken(String mid) {
        Timber.d("refresh token:");
        LineAccessToken refreshTokenResult = lineApiClient.refreshAccessToken()
                .getResponseData();

        String token = refreshTokenResult.getTokenString();
        String currentAccessToken = token.substring(token.length() - 10);
        updateLineAccessToken(mid, currentAccessToken, token,
                refreshTokenResult.getExpiresInMillis());
    }

    /**
     * Blog id and name go to the store, so getBlogId, getBlogName and isMyBlog read them from
     * there.
     */
    public void setBlog(Blog blog) {
        this.blog = blog;
        userStore.setBlogId(blog.getId());
        userStore.setBlogName(blog.getName());
    }

    /**
     * The name is also passed to tracking, which clearUserInfo clears again.
     */
    public void setUser(User user) {
        this.user = user;
        userStore.setUserName(user.getName());
        LineTrackingServiceUtil.setUserName(user.getName());
    }

    public String getBlogToken() {
        return userStore.getBlogToken();
    }

    public long getBlogId() {
        return userStore.getBlogId();
    }

    public String getBlogName() {
        return userStore.getBlogName();
    }

    public String getUserName() {
        return userStore.getUserName();
    }

    /**
     * Lazily created on first access.
     */
    public synchronized SearchHistoryManager getSearchHistoryManager() {
        // Synchronized, so concurrent first calls build only one instance.
        if (searchHistoryManager == null) {
            searchHistoryManager = new SearchHistoryManager(userStore);
        }
        return searchHistoryManager;
    }

    /**
     * A null or empty name never matches, so isOthersBlog(null) returns true.
     */
    public boolean isMyBlog(String blogName) {
        return !TextUtils.isEmpty(blogName) && blogName.equals(getBlogName());
    }

    public boolean isMyBlog(Blog blog) {
        return blog != null && isMyBlog(blog.getName());
    }

    public boolean isOthersBlog(String blogName) {
        return !isMyBlog(blogName);
    }

    public boolean isOthersBlog(Blog blog) {
        return !isMyBlog(blog);
    }

    public boolean isMe(String userName) {
        return !TextUtils.isEmpty(userName) && userName.equals(getUserName());
    }

    /**
     * Order matters here: the article cache is deleted first because its folder name comes from
     * the blog id still in the store, and clearAllUserInfo wipes that id.
     */
    public void clearUserInfo() {
        clearArticleCache();
        userStore.clearAllUserInfo();
        isGooglePlayServiceCancelled = false;
        SnsUtil.logoutWithTwitter();
        LineTrackingServiceUtil.clearMid();
        LineTrackingServiceUtil.clearUserName();

        // This client is separate from the shared static one. Logout runs on the io scheduler
        // because it is a blocking SDK call, and the Single's value only starts the chain.
        final LineApiClient client = LineApiTestClientFactory.createLineApiClient(LineBlogApp.getInstance()
                .getApplicationContext(), String.valueOf(LineBlogApp.getInstance()
                .getApplicationContext()
                .getResources()
                .getInteger(R.integer.line_sdk_channel_id)));
        Single.just("logout")
                .subscribeOn(Schedulers.io())
                .map(name -> client.logout())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
        PushNotificationUtil.clearAll();

        // Zero means no profile timestamp, the same as the initial value.
        profileTimestamp.set(0L);
        searchHistoryManager = null;
        user = null;
        blog = null;
        loginCredential = null;
    }

    /**
     * The cache folder is named by the blog id and sits under the app cache directory; a delete
     * that fails with IOException is only logged.
     */
    private void clearArticleCache() {
        final String blogId = String.valueOf(LineBlogApp.getAccountManager().getBlogId());
        final File articleCacheDir = new File(LineBlogApp.getInstance().getCacheDir(), blogId);
        try {
            FileUtils.forceDelete(articleCacheDir);
        } catch (IOException e) {
            Timber.d("forceDelete error");
        }
    }

    /**
     * Holds the SystemClock.elapsedRealtime value of the last updateProfileTimestamp, so it counts
     * from boot and can only be compared with that clock.
     */
    private AtomicLong profileTimestamp = new AtomicLong(0);
    private final UserStore userStore = UserStore.getInstance();
    /**
     * Static, so every AccountManager instance shares one SDK client.
     */
    private static LineApiClient lineApiClient;

    public long getProfileTimestamp() {
        return profileTimestamp.get();
    }

    public void updateProfileTimestamp() {
        profileTimestamp.set(SystemClock.elapsedRealtime());
    }

    /**
     * Does nothing while logged out. On success the server's credential goes through
     * setLoginCredential, which also runs the token check.
     */
    public static void updateUserInfo() {
        /*update user info*/
        if (AccountManager.isLoggedIn()) {
            LineBlogApp.getRetrofitManager()
                    .getApi(UserApi.class)
                    .getUserInfo()
                    .compose(ErrorHandler.retry(3, TimeUnit.SECONDS))
                    .subscribe(response -> {
                        LoginCredential loginCredential = response.getData();
                        LineBlogApp.getAccountManager()
                                .setLoginCredential(loginCredential);
                    }, throwable -> {
                        Timber.e(throwable, "Failed to get user info");
                        // After a failure the account is cleared and a REBOOT event is sent only
                        // while this preference flag is false; setting it to true keeps this to
                        // one time while the flag stays set.
                        if (!PreferenceUtil.getBoolean("version_1511_update_flag", false)) {
                            LineBlogApp.getAccountManager().clearUserInfo();
                            PreferenceUtil.putBoolean("version_1511_update_flag", true);
                            RxBus.send(new LoginStatusEvent(LoginStatusEvent.Status.REBOOT));
                        }
                    });
        }
    }

    /**
     * It receives the full token from updateLineAccessToken. The LineAuth it sends carries that
     * token with an empty second field and the lifetime in milliseconds.
     */
    public static void uploadLineAccessToken(final String currentAccessToken, long expiresInMillis) {
        Timber.d("upload token:");
        LineAuth
                lineAuth = new LineAuth(currentAccessToken, "", expiresInMillis);

        LoginApi loginApi = LineBlogApp.getRetrofitManager()
                .getApi(LoginApi.class);
        // hideIfNotDebug always returns "#####", so the token text is never written to the log.
        Timber.d("  token: %s", SecurityUtils.hideIfNotDebug(currentAccessToken));
        Timber.d("  token: expires %s", expiresInMillis);
        loginApi.uploadLineAccessToken(new UpdateTokenForm(lineAuth))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(success -> {
                    Timber.d(" success upload token:");
                }, error -> {
                    Timber.e(error, "Failed upload token:");
                    // The event is sent only when RxBus has observers; without them a failure is
                    // only logged.
                    if (RxBus.hasObservers()) {
                        RxBus.send(new NeedLoginEvent() {});
                    }
                });
    }

    public void setLineAccessToken(String lineAccessToken) {
        userStore.setLineAccessToken(lineAccessToken);
    }

    public String getLineAccessToken() {
        return userStore.getLineAccessToken();
    }

    /**
     * Holds yyMMddHHmm text, which both checks parse as a number.
     */
    public void setExpireLineAccessToken(String expireLineAccessToken) {
        userStore.setExpireLineAccessToken(expireLineAccessToken);
    }

    public String getExpireLineAccessToken() {
        return userStore.getExpireLineAccessToken();
    }

}
