/*
 * Checks the profile settings screen against the test server: loading and saving the title and
 * description, the length limits that enable the save button, removing the icon through the image
 * menu, a save the server refuses, and leaving with unsaved edits. Each test opens the screen
 * through startProfile, which signs in and waits for the loaded title. The stored profile is then
 * read back over HTTP to see what a save actually changed. imageMenu is package-visible so the
 * icon flow test can reuse it.
 */
package com.linecorp.lineblog.settings;

import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.gson.JsonObject;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.activity.ProfileSettingsActivity;
import com.linecorp.lineblog.view.CustomTitleToolbar;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class ProfileSettingsTest extends SettingsTestBase {

    /**
     * Waiting until the title holds text shows the server's profile has reached the fields; before
     * that they may still be empty.
     */
    private ProfileSettingsActivity startProfile(String member) {
        signInAs(member);
        ProfileSettingsActivity activity = Robolectric.buildActivity(ProfileSettingsActivity.class).setup().get();
        waitUntil(() -> ((TextView) activity.findViewById(R.id.user_name_edittext)).length() > 0);
        return activity;
    }

    /**
     * The save action is the toolbar's right text button, and its enabled state is what the
     * validation test reads.
     */
    private static TextView saveButton(ProfileSettingsActivity activity) {
        return ((CustomTitleToolbar) activity.findViewById(R.id.toolbar)).getRightTextButton();
    }

    private static JsonObject profileOnServer(String member) {
        return server(member, "GET", "/v1/settings/profile/get").getAsJsonObject();
    }

    @Test
    public void loadsTheProfileAndSavesANewTitleAndDescription() {
        ProfileSettingsActivity activity = startProfile("alice");
        EditText title = activity.findViewById(R.id.user_name_edittext);
        EditText description = activity.findViewById(R.id.about_me_edittext);
        assertEquals("Alice's Kitchen", title.getText().toString());
        assertEquals("Home cooking, one plate a day.", description.getText().toString());

        title.setText("Alice Cooks");
        description.setText("Two plates a day.");
        assertTrue(saveButton(activity).isEnabled());
        // Save is tapped by its visible label, so the label text is exercised too. The screen
        // finishing is what the server check waits for.
        tap(activity.getWindow().getDecorView(), activity.getString(R.string.common_save));

        waitUntil(activity::isFinishing);
        JsonObject profile = profileOnServer("alice");
        assertEquals("Alice Cooks", profile.get("title").getAsString());
        assertEquals("Two plates a day.", profile.get("description").getAsString());
        // The icon URL is checked as well, so a title and description save must leave the icon
        // untouched.
        assertTrue(profile.get("iconUrl").getAsString().endsWith("/media/101/alice.png"));
    }

    @Test
    public void titleMustHoldOneToThirtyCodePointsAndDescriptionAtMostThreeHundred() {
        ProfileSettingsActivity activity = startProfile("alice");
        EditText title = activity.findViewById(R.id.user_name_edittext);
        EditText description = activity.findViewById(R.id.about_me_edittext);
        // U+1F35D lies outside the Basic Multilingual Plane, so each copy is two Java chars: 30
        // copies are 60 chars but 30 code points. Save stays enabled at 30 copies and turns off at
        // 31, showing the limit counts code points, not chars.
        String emoji = new String(Character.toChars(0x1F35D));

        title.setText(repeat(emoji, 30));
        assertTrue(saveButton(activity).isEnabled());
        title.setText(repeat(emoji, 30) + "a");
        assertFalse(saveButton(activity).isEnabled());
        // An empty title disables save, and editing the description does not re-enable it. The
        // title is reset before the description bounds are tried, so only the description decides
        // the state.
        title.setText("");
        assertFalse(saveButton(activity).isEnabled());
        description.setText("Still cooking.");
        assertFalse(saveButton(activity).isEnabled());
        title.setText("Alice");

        // 300 is the description's upper bound: 300 characters enable save and 301 disable it.
        description.setText(repeat("d", 300));
        assertTrue(saveButton(activity).isEnabled());
        description.setText(repeat("d", 301));
        assertFalse(saveButton(activity).isEnabled());
    }

    @Test
    public void removingTheIconDeletesItOnSaveAndKeepsTheHeader() {
        ProfileSettingsActivity activity = startProfile("alice");
        activity.findViewById(R.id.profile_image).performClick();
        AlertDialog menu = imageMenu(activity, "profileTag");
        // The icon menu has three entries. Clicking the one at index 1 removes the icon, which the
        // server then reports as an empty icon URL while the header and title stay.
        assertEquals(3, menu.getListView().getCount());
        menu.getListView().performItemClick(null, 1, 1);
        waitUntil(() -> saveButton(activity).isEnabled());
        saveButton(activity).performClick();

        waitUntil(activity::isFinishing);
        JsonObject profile = profileOnServer("alice");
        assertEquals("", profile.get("iconUrl").getAsString());
        assertTrue(profile.get("headerImageUrl").getAsString().endsWith("/media/104/pasta.png"));
        assertEquals("Alice's Kitchen", profile.get("title").getAsString());
    }

    @Test
    public void aServerRefusalKeepsTheScreenOpenWithTheEdits() {
        ProfileSettingsActivity activity = startProfile("alice");
        EditText title = activity.findViewById(R.id.user_name_edittext);
        // spaces only: the server trims the title to nothing and refuses it
        title.setText("   ");
        // The click reaches the server only if the button is enabled, so three spaces must pass
        // the screen's own length check; the refusal comes from the server.
        saveButton(activity).performClick();

        // The button turns enabled again once the refused request returns. The screen must stay
        // open and keep the typed text, and the server title must not change.
        waitUntil(() -> saveButton(activity).isEnabled());
        assertFalse(activity.isFinishing());
        assertEquals("   ", title.getText().toString());
        // The error dialog has no known tag, so every fragment is scanned for a dialog whose
        // window shows the server's message.
        DialogFragment error = (DialogFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
                        && findText(((DialogFragment) f).getDialog().getWindow().getDecorView(), "The title must be 1 to 30 characters.") != null)
                .findFirst().orElse(null);
        assertNotNull(error);
        assertEquals("Alice's Kitchen", profileOnServer("alice").get("title").getAsString());
    }

    @Test
    public void backWithUnsavedEditsAsksFirstAndLeavesWithoutSaving() {
        ProfileSettingsActivity activity = startProfile("alice");
        ((EditText) activity.findViewById(R.id.user_name_edittext)).setText("Unsaved");
        // Back with a changed title shows a fragment tagged finishConfirmation instead of
        // finishing. Its positive button then finishes the screen, and the unchanged server title
        // proves nothing was saved.
        activity.onBackPressed();
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("finishConfirmation") != null);
        assertFalse(activity.isFinishing());

        DialogFragment confirm = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("finishConfirmation");
        confirm.getDialog().findViewById(R.id.positive).performClick();
        waitUntil(activity::isFinishing);
        assertEquals("Alice's Kitchen", profileOnServer("alice").get("title").getAsString());
    }

    /** The pick-image menu that tapping an image slot shows (tag: the slot). */
    static AlertDialog imageMenu(ProfileSettingsActivity activity, String slotTag) {
        // The menu fragment may be added after the click returns, so this polls for the slot's tag
        // before casting its dialog to AlertDialog.
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(slotTag) != null);
        return (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(slotTag)).getDialog();
    }

    /**
     * Returns n copies of s joined together; n of 0 gives an empty string.
     */
    private static String repeat(String s, int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            b.append(s);
        }
        return b.toString();
    }
}
