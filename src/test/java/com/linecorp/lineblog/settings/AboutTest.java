/*
 * Walks the settings screens: settings opens About, and About opens licences, the privacy policy
 * and the terms of service. A separate test checks the licences screen on its own. Each screen is
 * built with Robolectric from the intent the previous screen started, so the extras are exactly
 * what the app sent. lastLoaded reads the URL from the first WebView under a screen, so the web
 * pages are checked by address only.
 */
package com.linecorp.lineblog.settings;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.linecorp.lineblog.R;
import com.linecorp.lineblog.activity.AboutLineBlogActivity;
import com.linecorp.lineblog.activity.CustomLanBoardActivity;
import com.linecorp.lineblog.activity.LicensesActivity;
import com.linecorp.lineblog.activity.SettingsActivity;
import com.linecorp.lineblog.activity.SimpleWebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AboutTest extends SettingsTestBase {

    @Test
    public void settingsOpensAboutWhichShowsTheVersionAndOpensLicencesPrivacyAndTerms() {
        // Built without an intent, as a plain launch of the settings screen.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // tap finds the settings row by its localized label.
        tap(settings.getWindow().getDecorView(), settings.getString(R.string.settings_about_line_blog));
        Intent aboutIntent = shadowOf(settings).getNextStartedActivity();
        assertEquals(AboutLineBlogActivity.class.getName(), aboutIntent.getComponent().getClassName());

        AboutLineBlogActivity about = Robolectric.buildActivity(AboutLineBlogActivity.class, aboutIntent).setup().get();
        View aboutRoot = about.getWindow().getDecorView();
        assertNotNull(findText(aboutRoot, about.getString(R.string.settings_about_line_blog)));
        assertNotNull(findText(aboutRoot, about.getString(R.string.settings_app_version)));
        // The version row is expected to show the version name "1.0".
        assertNotNull(findText(aboutRoot, "1.0"));

        tap(aboutRoot, about.getString(R.string.settings_license_info));
        Intent licences = shadowOf(about).getNextStartedActivity();
        assertEquals(LicensesActivity.class.getName(), licences.getComponent().getClassName());

        tap(aboutRoot, about.getString(R.string.settings_privacy_policy));
        Intent privacy = shadowOf(about).getNextStartedActivity();
        assertEquals(SimpleWebViewActivity.class.getName(), privacy.getComponent().getClassName());
        SimpleWebViewActivity web = Robolectric.buildActivity(SimpleWebViewActivity.class, privacy).setup().get();
        assertNotNull(findText(web.getWindow().getDecorView(), web.getString(R.string.settings_privacy_policy)));
        assertEquals("http://localhost/privacy", lastLoaded(web.getWindow().getDecorView()));

        tap(aboutRoot, about.getString(R.string.common_tos));
        // The terms intent is taken from the application shadow's started queue, not the About
        // activity's, because that is where this start is recorded.
        Intent terms = shadowOf(app()).getNextStartedActivity();
        assertEquals(CustomLanBoardActivity.class.getName(), terms.getComponent().getClassName());
        CustomLanBoardActivity board = Robolectric.buildActivity(CustomLanBoardActivity.class, terms).setup().get();
        assertNotNull(findText(board.getWindow().getDecorView(), board.getString(R.string.common_tos)));
        // startsWith lets the terms address carry anything after the tos path.
        assertTrue(lastLoaded(board.getWindow().getDecorView()).startsWith("http://localhost/notice/board/terms/tos"));
    }

    @Test
    public void licencesScreenShowsTheLicencesAsset() {
        LicensesActivity activity = Robolectric.buildActivity(LicensesActivity.class, LicensesActivity.newIntent()).setup().get();
        TextView licences = activity.findViewById(R.id.licenses);
        // The licences text comes from the asset, which is expected to open with this sentence.
        assertTrue(licences.getText().toString().startsWith("Open source software used in this app"));
        assertNotNull(findText(activity.getWindow().getDecorView(), activity.getString(R.string.settings_license_info)));
    }

    private static String lastLoaded(View root) {
        // The predicate accepts any WebView, so the first one found is used. The assert turns a
        // missing WebView into a clear failure instead of a null shadow.
        WebView webView = find(root, WebView.class, v -> true);
        assertNotNull(webView);
        return shadowOf(webView).getLastLoadedUrl();
    }
}
