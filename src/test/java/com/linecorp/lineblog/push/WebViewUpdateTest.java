/*
 * Checks the version gate the article screen applies to an installed package: installChrome
 * registers that package with a given version name through Robolectric's package manager. The
 * article screen then either shows the update dialog instead of loading the article, or loads it.
 * updateDialog and loadedUrl read the outcome back, both returning null while nothing has
 * happened, so waitUntil can poll them.
 */
package com.linecorp.lineblog.push;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.linecorp.lineblog.R;
import com.linecorp.lineblog.activity.ArticleActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class WebViewUpdateTest extends PushTestBase {

    @Test
    public void anOldWebViewAsksForTheUpdateAndOpensTheStorePage() {
        // Version 48.0.2564.116 is below 49.0.2623.105, the version the last test shows is
        // accepted, so the dialog must appear.
        installChrome("48.0.2564.116");
        ArticleActivity activity = Robolectric.buildActivity(ArticleActivity.class, ArticleActivity.newIntent("alice", 201))
                .setup().get();
        waitUntil(() -> updateDialog(activity) != null);
        Dialog dialog = updateDialog(activity).getDialog();
        // The article is not fetched for an unsupported web view.
        assertNull(loadedUrl(activity));
        assertEquals("Please update Chrome to use this feature.", ((TextView) dialog.findViewById(R.id.message)).getText().toString());

        // The positive button leaves the app for the store's details page of that package, as a
        // plain ACTION_VIEW intent.
        dialog.findViewById(R.id.positive).performClick();
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.android.chrome", store.getDataString());
    }

    @Test
    public void cancellingTheUpdateClosesTheArticle() {
        installChrome("48.0.2564.116");
        ArticleActivity activity = Robolectric.buildActivity(ArticleActivity.class, ArticleActivity.newIntent("alice", 201))
                .setup().get();
        waitUntil(() -> updateDialog(activity) != null);
        updateDialog(activity).getDialog().findViewById(R.id.negative).performClick();
        // Cancelling the dialog finishes the article activity.
        waitUntil(activity::isFinishing);
    }

    @Test
    public void theArticleMinimumVersionIsAccepted() {
        // At this version the article loads and no dialog is attached.
        installChrome("49.0.2623.105");
        ArticleActivity activity = Robolectric.buildActivity(ArticleActivity.class, ArticleActivity.newIntent("alice", 201))
                .setup().get();
        waitUntil(() -> loadedUrl(activity) != null);
        assertEquals("http://127.0.0.1/v1/blog/alice/article/201/", loadedUrl(activity));
        assertNull(updateDialog(activity));
    }

    private static DialogFragment updateDialog(ArticleActivity activity) {
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Child fragments are searched before the parent's own tag, so a dialog shown from
            // inside a page fragment is found as well as one added to the activity directly.
            for (androidx.fragment.app.Fragment child : f.getChildFragmentManager().getFragments()) {
                if ("webViewUpdateDialog".equals(child.getTag())) {
                    return (DialogFragment) child;
                }
            }
            if ("webViewUpdateDialog".equals(f.getTag())) {
                return (DialogFragment) f;
            }
        }
        // A null result means no dialog yet, which lets waitUntil poll and assertNull check
        // absence.
        return null;
    }

    private static String loadedUrl(ArticleActivity activity) {
        WebView web = find(activity.getWindow().getDecorView(), WebView.class);
        // Null until the web view has been asked to load something, which is how the first test
        // shows nothing was loaded.
        return shadowOf(web).getLastLoadedUrl();
    }

    private void installChrome(String version) {
        PackageInfo chrome = new PackageInfo();
        chrome.packageName = "com.android.chrome";
        chrome.versionName = version;
        // The application info is filled in too, with the package enabled, so the package manager
        // reports a complete installed package.
        chrome.applicationInfo = new ApplicationInfo();
        chrome.applicationInfo.packageName = chrome.packageName;
        chrome.applicationInfo.enabled = true;
        chrome.applicationInfo.nonLocalizedLabel = "Chrome";
        shadowOf(app().getPackageManager()).installPackage(chrome);
    }
}
