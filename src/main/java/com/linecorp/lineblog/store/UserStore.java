/*
 * Keeps per-user settings and session values in one shared instance, storing most of them through
 * PreferenceUtil under fixed string, long, int and boolean keys. The user name and the GCM and
 * blog tokens are also cached in fields. Their setters write both the field and the preference,
 * and their getters reload from preferences whenever the field is null or empty. The two
 * list-refresh timestamps live only in memory as AtomicLongs and are lost when the process ends.
 * clearAllUserInfo wipes most of this state by calling the individual clear methods.
 */
package com.linecorp.lineblog.store;

import android.os.SystemClock;
import android.text.TextUtils;

import com.linecorp.lineblog.AccountManager;
import com.linecorp.lineblog.util.PreferenceUtil;
import com.linecorp.lineblog.util.SnsUtil;

import java.util.concurrent.atomic.AtomicLong;

public class UserStore {

    /**
     * Created eagerly when the class loads, and the private constructor keeps it the only
     * instance.
     */
    private final static UserStore userStore = new UserStore();

    private static final String USER_NAME = "user_name";
    private static final String SETTING_GCM_TOKEN = "gcm_token";

    private static final String SEARCH_HISTORY_KEYWORD_JSON = "search_history_keyword_json";
    private static final String SEARCH_HISTORY_TAG_JSON = "search_history_tag_json";
    private static final String SEARCH_HISTORY_USER_JSON = "search_history_user_json";

    private static final String EDITOR_HISTORY_TAG_JSON = "editor_history_tag_json";

    private static final String EDITOR_TWITTER_SHARE = "editor_twitter_share";
    private static final String EDITOR_LINE_HOME_SHARE = "editor_line_home_share";
    private static final String EDITOR_LINE_TALK_SHARE = "editor_line_talk_share";
    private static final String EDITOR_COMMENT_ALLOWED = "editor_comment_allowed";
    private static final String EDITOR_FONT_ID = "editor_font_id";

    private static final String UNREAD_NOTIFICATION_COUNT = "unreadNotificationCount";
    /**
     * One int is stored per notification type under this shared prefix; see
     * getCurrentNotificationId and clearCurrentNotificationIds.
     */
    private static final String KEY_PREFIX_CURRENT_NOTIFICATION_ID = "current_notification_id.";

    private static final String AUTO_SUGGESTION_FOR_GUEST_FINISHED = "auto_suggestion_for_guest_finished";
    private static final String SUGGEST_BADGE_FOR_GUEST_SHOWN = "suggest_badge_for_guest_shown";

    private static final String BLOG_ID = "blog_id";
    private static final String BLOG_TOKEN = "blog_token";
    private static final String BLOG_NAME = "blog_name";

    private static final String LINE_ACCESS_TOKEN = "line_access_token";
    private static final String EXPIRE_LINE_ACCESS_TOKEN = "expire_line_access_token";

    /**
     * These fields cache the matching preferences; null or empty means the next getter call reads
     * preferences again.
     */
    private String userName;
    private String gcmToken;
    private String blogToken;
    /**
     * Holds milliseconds from SystemClock.elapsedRealtime at the last update, or 0 when never
     * updated or cleared; this value is not persisted.
     */
    private AtomicLong articlesTimestamp = new AtomicLong(0);
    private AtomicLong followingTimestamp = new AtomicLong(0);


    public static UserStore getInstance() {
        return userStore;
    }

    private UserStore() {
    }

    public void setGcmToken(String token) {
        gcmToken = token;
        PreferenceUtil.putString(SETTING_GCM_TOKEN, token);
    }

    public String getGcmToken() {
        // An empty string counts as missing, so a stored empty token causes a preference read on
        // every call.
        if (TextUtils.isEmpty(gcmToken)) {
            gcmToken = PreferenceUtil.getString(SETTING_GCM_TOKEN, null);
        }
        return gcmToken;
    }

    public void clearGcmToken(){
        gcmToken = null;
        PreferenceUtil.remove(SETTING_GCM_TOKEN);
    }

    public void setBlogToken(String token) {
        blogToken = token;
        PreferenceUtil.putString(BLOG_TOKEN, token);
    }

    public String getBlogToken() {
        if (TextUtils.isEmpty(blogToken)) {
            blogToken = PreferenceUtil.getString(BLOG_TOKEN, null);
        }
        return blogToken;
    }

    public void setBlogId(long id) {
        PreferenceUtil.putLong(BLOG_ID, id);
    }

    /**
     * Not cached: each call reads preferences, and 0 is returned when no blog id was ever stored.
     */
    public long getBlogId() {
        return PreferenceUtil.getLong(BLOG_ID, 0L);
    }

    public void setBlogName(String name) {
        PreferenceUtil.putString(BLOG_NAME, name);
    }

    public String getBlogName() {
        return PreferenceUtil.getString(BLOG_NAME, null);
    }

    public void setUserName(String name) {
        userName = name;
        PreferenceUtil.putString(USER_NAME, name);
    }

    public String getUserName() {
        if (TextUtils.isEmpty(userName)) {
            userName = PreferenceUtil.getString(USER_NAME, null);
        }

        return userName;
    }

    public void clearUserName() {
        userName = null;
        PreferenceUtil.remove(USER_NAME);
    }

    public boolean isTwitterShareEnabled() {
        // When logged out, the stored flag is removed first, so the default false is returned
        // until the flag is set again.
        if (SnsUtil.isTwitterLoggedOut()) {
            clearTwitterShareEnabled();
        }
        return PreferenceUtil.getBoolean(EDITOR_TWITTER_SHARE, false);
    }

    public void setTwitterShareEnabled(boolean isEnabled) {
        PreferenceUtil.putBoolean(EDITOR_TWITTER_SHARE, isEnabled);
    }

    public boolean isLineHomeShareEnabled() {
        if (AccountManager.isLoggedOut()) {
            clearLineHomeShareEnabled();
        }
        return PreferenceUtil.getBoolean(EDITOR_LINE_HOME_SHARE, false);
    }

    public void setLineHomeShareEnabled(boolean isEnabled) {
        PreferenceUtil.putBoolean(EDITOR_LINE_HOME_SHARE, isEnabled);
    }

    public boolean isLineTalkShareEnabled() {
        // Unlike the other share flags, this one defaults to true, so once a logout has removed it
        // the method returns true.
        if (AccountManager.isLoggedOut()) {
            clearLineTalkShareEnabled();
        }
        return PreferenceUtil.getBoolean(EDITOR_LINE_TALK_SHARE, true);
    }

    public void setLineTalkShareEnabled(boolean isEnabled) {
        PreferenceUtil.putBoolean(EDITOR_LINE_TALK_SHARE, isEnabled);
    }

    public boolean isCommentAllowed() {
        // Defaults to true when never set or after clearCommentAllowed.
        return PreferenceUtil.getBoolean(EDITOR_COMMENT_ALLOWED, true);
    }

    public void setCommentAllowed(boolean isEnabled) {
        PreferenceUtil.putBoolean(EDITOR_COMMENT_ALLOWED, isEnabled);
    }

    public int getEditorFontId() {
        // Falls back to font id 0 when none was saved.
        return PreferenceUtil.getInt(EDITOR_FONT_ID, 0);
    }

    public void setEditorFontId(int fontId) {
        PreferenceUtil.putInt(EDITOR_FONT_ID, fontId);
    }


    public long getArticlesTimestamp() {
        return articlesTimestamp.get();
    }

    public void updateArticlesTimestamp() {
        // elapsedRealtime counts from device boot, so these values can be compared only within one
        // boot and one process.
        articlesTimestamp.set(SystemClock.elapsedRealtime());
    }

    public long getFollowingTimestamp() {
        return followingTimestamp.get();
    }

    public void updateFollowingTimestamp() {
        followingTimestamp.set(SystemClock.elapsedRealtime());
    }

    public void clearTwitterShareEnabled() {
        PreferenceUtil.remove(EDITOR_TWITTER_SHARE);
    }

    public void clearLineHomeShareEnabled() {
        PreferenceUtil.remove(EDITOR_LINE_HOME_SHARE);
    }

    public void clearLineTalkShareEnabled() {
        PreferenceUtil.remove(EDITOR_LINE_TALK_SHARE);
    }

    public void clearCommentAllowed() {
        PreferenceUtil.remove(EDITOR_COMMENT_ALLOWED);
    }

    public void clearEditorFontId() {
        PreferenceUtil.remove(EDITOR_FONT_ID);
    }

    public void clearBlogId() {
        PreferenceUtil.remove(BLOG_ID);
    }

    public void clearBlogName() {
        PreferenceUtil.remove(BLOG_NAME);
    }

    public void clearBlogToken() {
        blogToken = null;
        PreferenceUtil.remove(BLOG_TOKEN);
    }

    public synchronized void clearArticlesTimestamp() {
        // Zero marks the timestamp as unset, the same as its initial value.
        articlesTimestamp.set(0);
    }

    public synchronized void clearFollowingTimestamp() {
        followingTimestamp.set(0);
    }

    /**
     * History values are JSON strings that are stored and returned as is; this class never parses
     * them, and null means no history.
     */
    public String getKeywordSearchHistory() {
        return PreferenceUtil.getString(SEARCH_HISTORY_KEYWORD_JSON, null);
    }

    public String getTagSearchHistory() {
        return PreferenceUtil.getString(SEARCH_HISTORY_TAG_JSON, null);
    }

    public String getUserSearchHistory() {
        return PreferenceUtil.getString(SEARCH_HISTORY_USER_JSON, null);
    }

    public void setKeywordSearchHistory(String json) {
        PreferenceUtil.putString(SEARCH_HISTORY_KEYWORD_JSON, json);
    }

    public void setTagSearchHistory(String json) {
        PreferenceUtil.putString(SEARCH_HISTORY_TAG_JSON, json);
    }

    public void setUserSearchHistory(String json) {
        PreferenceUtil.putString(SEARCH_HISTORY_USER_JSON, json);
    }

    public void clearKeywordSearchHistory() {
        PreferenceUtil.remove(SEARCH_HISTORY_KEYWORD_JSON);
    }

    public void clearTagSearchHistory() {
        PreferenceUtil.remove(SEARCH_HISTORY_TAG_JSON);
    }

    public void clearUserSearchHistory() {
        PreferenceUtil.remove(SEARCH_HISTORY_USER_JSON);
    }

    public void clearAllSearchHistory() {
        clearKeywordSearchHistory();
        clearTagSearchHistory();
        clearUserSearchHistory();
    }

    public String getEditorTagHistory() {
        return PreferenceUtil.getString(EDITOR_HISTORY_TAG_JSON, null);
    }

    public void setEditorTagHistory(String json) {
        PreferenceUtil.putString(EDITOR_HISTORY_TAG_JSON, json);
    }

    public void clearEditorTagHisotry() {
        PreferenceUtil.remove(EDITOR_HISTORY_TAG_JSON);
    }

    public boolean hasUnreadNotification() {
        // True only for a positive count; 0 and negative counts both mean nothing unread.
        return (getUnreadNotificationCount() > 0);
    }

    public int getUnreadNotificationCount() {
        return PreferenceUtil.getInt(UNREAD_NOTIFICATION_COUNT, 0);
    }

    public void clearUnreadNotificationCount() {
        // Writes 0 rather than removing the key, so the getter returns the same result as when
        // nothing was ever stored.
        setUnreadNotificationCount(0);
    }

    public synchronized void setUnreadNotificationCount(int count) {
        PreferenceUtil.putInt(UNREAD_NOTIFICATION_COUNT, count);
    }

    public int getCurrentNotificationId(String type) {
        // Each type gets its own int under the shared prefix; a type that was never set returns 0.
        return PreferenceUtil.getInt(KEY_PREFIX_CURRENT_NOTIFICATION_ID, type, 0);
    }

    public void setCurrentNotificationId(String type, int id) {
        PreferenceUtil.putInt(KEY_PREFIX_CURRENT_NOTIFICATION_ID, type, id);
    }

    public void clearCurrentNotificationIds() {
        // Removes by the shared prefix rather than by type, so the caller does not need to know
        // which types were set.
        PreferenceUtil.removeAll(KEY_PREFIX_CURRENT_NOTIFICATION_ID);
    }

    public boolean isAutoSuggestionForGuestFinished() {
        return PreferenceUtil.getBoolean(AUTO_SUGGESTION_FOR_GUEST_FINISHED, false);
    }

    public void setAutoSuggestionForGuestFinished(boolean isFinished) {
        PreferenceUtil.putBoolean(AUTO_SUGGESTION_FOR_GUEST_FINISHED, isFinished);
    }

    public void clearAutoSuggestionForGuestFinished() {
        PreferenceUtil.remove(AUTO_SUGGESTION_FOR_GUEST_FINISHED);
    }

    public boolean isSuggestBadgeForGuestShown() {
        return PreferenceUtil.getBoolean(SUGGEST_BADGE_FOR_GUEST_SHOWN, false);
    }

    public void setSuggestBadgeForGuestShown(boolean isShown) {
        PreferenceUtil.putBoolean(SUGGEST_BADGE_FOR_GUEST_SHOWN, isShown);
    }

    public void clearSuggestBadgeForGuestShown() {
        PreferenceUtil.remove(SUGGEST_BADGE_FOR_GUEST_SHOWN);
    }

    public void setLineAccessToken(String token) {
        PreferenceUtil.putString(LINE_ACCESS_TOKEN, token);
    }

    public String getLineAccessToken() {
        // Returns an empty string, not null, when no token is stored.
        return PreferenceUtil.getString(LINE_ACCESS_TOKEN, "");
    }

    public void setExpireLineAccessToken(String token) {
        PreferenceUtil.putString(EXPIRE_LINE_ACCESS_TOKEN, token);
    }

    public String getExpireLineAccessToken() {
        return PreferenceUtil.getString(EXPIRE_LINE_ACCESS_TOKEN, "");
    }

    /**
     * Resets the cached fields, the stored preferences and both timestamps. The values behind
     * getLineAccessToken and getExpireLineAccessToken are not cleared here and remain after this
     * call.
     */
    public void clearAllUserInfo() {
        clearGcmToken();
        clearBlogToken();
        clearBlogId();
        clearBlogName();
        clearUserName();
        clearAllSearchHistory();
        clearEditorTagHisotry();
        clearTwitterShareEnabled();
        clearLineHomeShareEnabled();
        clearLineTalkShareEnabled();
        clearCommentAllowed();
        clearEditorFontId();
        clearUnreadNotificationCount();
        clearCurrentNotificationIds();
        clearArticlesTimestamp();
        clearFollowingTimestamp();
        clearAutoSuggestionForGuestFinished();
        clearSuggestBadgeForGuestShown();
    }

}
