/*
 * Static facade over one private SharedPreferences file named after the app package. init must run
 * first to set the shared blogPrefs field; every getter and setter then reads or writes it, and
 * each setter commits through apply. Keys are the string constants declared here, while per-item
 * integers use a prefix key joined with a caller suffix, which removeAll clears in one pass.
 */
package com.linecorp.lineblog.util;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.StringDef;

import com.linecorp.lineblog.LineBlogApp;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;
import java.util.Set;

public final class PreferenceUtil {

    public final static String EDITOR_HISTORY_TAG_JSON = "editor_history_tag_json";
    public final static String UNREAD_NOTIFICATION_COUNT = "unreadNotificationCount";
    public final static String USER_NAME = "user_name";
    public final static String BLOG_ID = "blog_id";
    public final static String BLOG_NAME = "blog_name";
    public final static String BLOG_TOKEN = "blog_token";
    public final static String VERSION_1511_UPDATA_FLAG = "version_1511_update_flag";

    public final static String LINE_ACCESS_TOKEN = "line_access_token";
    public final static String EXPIRE_LINE_ACCESS_TOKEN = "expire_line_access_token";
    public static final String SEARCH_HISTORY_USER_JSON = "search_history_user_json";
    public static final String SEARCH_HISTORY_TAG_JSON = "search_history_tag_json";
    public static final String SEARCH_HISTORY_KEYWORD_JSON = "search_history_keyword_json";
    public static final String PREFIX_CURRENT_NOTIFICATION_ID = "current_notification_id.";

    /**
     * Lint-only annotations: KeyString marks the single-key methods and KeyPrefixString the prefix
     * overloads; SOURCE retention means nothing is checked at runtime.
     */
    @StringDef({
            EDITOR_HISTORY_TAG_JSON,
            UNREAD_NOTIFICATION_COUNT,
            BLOG_ID,
            BLOG_NAME,
            BLOG_TOKEN,
            USER_NAME,
            VERSION_1511_UPDATA_FLAG,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface KeyString {
    }

    @StringDef(PREFIX_CURRENT_NOTIFICATION_ID)
    @Retention(RetentionPolicy.SOURCE)
    public @interface KeyPrefixString {
    }

    public static final String GCM_TOKEN = "gcm_token";
    public static final String AUTO_SUGGESTION_FOR_GUEST_FINISHED = "auto_suggestion_for_guest_finished";
    public static final String SUGGEST_BADGE_FOR_GUEST_SHOWN = "suggest_badge_for_guest_shown";
    public static final String EDITOR_COMMENT_ALLOWED = "editor_comment_allowed";
    public static final String EDITOR_TWITTER_SHARE = "editor_twitter_share";
    public static final String EDITOR_LINE_HOME_SHARE = "editor_line_home_share";
    public static final String EDITOR_LINE_TALK_SHARE = "editor_line_talk_share";
    public static final String EDITOR_FONT_ID = "editor_font_id";
    public static final String EMOJI_HISTORY_JSON = "emoji_history_json";

    /**
     * Null until init is called, so any accessor used before init throws NullPointerException.
     */
    private static SharedPreferences blogPrefs;

    public static void init(Context context) {
        // The file name is the package name followed by "_preferences", the same name Android uses
        // for default preferences.
        final String name = LineBlogApp.getInstance().getPackageName() + "_" + "preferences";

        blogPrefs = context.getSharedPreferences(name,
                Context.MODE_PRIVATE);
    }

    public static void putString(@KeyString String key, String str) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following get already sees the new value.
        blogPrefs.edit().putString(key, str).apply();
    }

    public static void putBoolean(String key, boolean bool) {
        blogPrefs.edit().putBoolean(key, bool).apply();
    }

    public static void putLong(String key, long value) {
        blogPrefs.edit().putLong(key, value).apply();
    }

    public static void putInt(@KeyString String key, int integer) {
        blogPrefs.edit().putInt(key, integer).apply();
    }

    public static void putInt(@KeyPrefixString String prefix, String suffix, int integer) {
        // The stored key is prefix + suffix, e.g. PREFIX_CURRENT_NOTIFICATION_ID with suffix "x"
        // gives "current_notification_id.x".
        blogPrefs.edit().putInt(prefix + suffix, integer).apply();
    }

    public static String getString(@KeyString String key, String defValue) {
        return blogPrefs.getString(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return blogPrefs.getBoolean(key, defValue);
    }

    public static long getLong(String key, long defaultValue) {
        return blogPrefs.getLong(key, defaultValue);
    }

    public static int getInt(@KeyString String key, int defValue) {
        return blogPrefs.getInt(key, defValue);
    }

    /**
     * Returns defValue when that combined key was never written.
     */
    public static int getInt(@KeyPrefixString String prefix, String suffix, int defValue) {
        return blogPrefs.getInt(prefix + suffix, defValue);
    }

    public static void remove(@KeyString String key) {
        blogPrefs.edit().remove(key).apply();
    }

    public static void removeAll(@KeyPrefixString String prefix) {
        // getAll gives a snapshot of every entry; matching keys go into one editor so all removals
        // land in a single apply.
        final Map<String, ?> all = blogPrefs.getAll();

        // With no entries nothing is edited and no apply runs.
        if (all != null && !all.isEmpty()) {
            final Set<String> keys = all.keySet();
            final SharedPreferences.Editor editor = blogPrefs.edit();

            for (String key : keys) {
                // Plain prefix match: with PREFIX_CURRENT_NOTIFICATION_ID it removes
                // "current_notification_id.a" and "current_notification_id.b" and leaves other
                // keys alone.
                if (key.startsWith(prefix)) {
                    editor.remove(key);
                }
            }

            editor.apply();
        }
    }
}
