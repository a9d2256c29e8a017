/*
 * Builds the API user agent once from the app version name and device build fields, then caches
 * it. getWebViewUserAgent appends that string to a WebView user agent unless it is already there.
 */
package com.linecorp.lineblog.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.linecorp.lineblog.LineBlogApp;

import timber.log.Timber;

/**
 * Provides an user agent for API.
 */
public class UserAgentUtil {
    /**
     * Stays null until the first getBlogUserAgent call and is then reused for the life of the
     * process.
     */
    private static String blogUserAgent;

    @NonNull
    public static String getBlogUserAgent() {
        if (blogUserAgent == null) {
            StringBuilder sb = new StringBuilder();
            final Context context = LineBlogApp.getInstance();

            try {
                PackageManager pm = context.getPackageManager();

                // Example
                //
                // LineBlog/1.5 (Linux; U; Android 4.3; Z970 Build/JWR66Y)
                sb.append("LineBlog/")
                        .append(pm.getPackageInfo(context.getPackageName(), 0).versionName);

                sb.append(" (Linux; U; ");

                sb.append("Android")
                        .append(' ')
                        .append(Build.VERSION.RELEASE)
                        .append("; ");

                sb.append(Build.MODEL)
                        .append(" Build/")
                        .append(Build.ID)
                        .append(')');

            } catch (PackageManager.NameNotFoundException e) {
                // "LineBlog/" is appended before getPackageInfo throws, so on failure that partial
                // string is cached and returned.
                Timber.e(e, "Failed to generate user agent");
            }

            blogUserAgent = sb.toString();
        }

        return blogUserAgent;
    }

    /**
     * Generate a UA for WebView.
     * UA will be appended the blog UA after its ua if web doesn't specify the blog UA.
     */
    @Nullable
    public static String getWebViewUserAgent(@Nullable String webViewUserAgent) {
        String blogUA = getBlogUserAgent();
        // A null input passes through unchanged. The contains check stops a second append when a
        // string already produced here is passed in again.
        if (webViewUserAgent == null || webViewUserAgent.contains(blogUA)) {
            return webViewUserAgent;
        }
        return webViewUserAgent + " " + blogUA;
    }
}
