/*
 * Checks the storage permission screen that the editor starts for a result. Whether it returns OK
 * or CANCELED depends on the grant state, the rationale flag set in the package manager shadow,
 * and the answer passed to answer. Robolectric shows no system prompt, so each test reads the
 * recorded request and delivers the result itself. Results going back to the editor are fed in
 * with receiveResult.
 */
package com.linecorp.lineblog.editor;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import androidx.fragment.app.DialogFragment;

import com.linecorp.lineblog.AppTest;
import com.linecorp.lineblog.activity.SallyEditorActivity;
import com.linecorp.lineblog.activity.StoragePermissionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The storage permission the editor needs: granted, asked, refused, explained, sent to settings. */
public class StoragePermissionTest extends AppTest {

    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    @Test
    public void editorWithoutTheStoragePermissionAsksAndClosesWhenRefused() {
        signInAs("alice");
        SallyEditorActivity editor = Robolectric.buildActivity(SallyEditorActivity.class, SallyEditorActivity.newIntent()).setup().get();
        // Without the grant, the editor starts the permission screen for a result; the test builds
        // that screen itself from the recorded intent.
        ShadowActivity.IntentForResult asked = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(StoragePermissionActivity.class.getName(), asked.intent.getComponent().getClassName());

        StoragePermissionActivity permission = Robolectric.buildActivity(StoragePermissionActivity.class, asked.intent).setup().get();
        // Once refused (without "don't ask again"), the system would explain before asking again.
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        // A refusal while the rationale flag is set ends the screen with RESULT_CANCELED instead
        // of sending the user to settings.
        answer(permission, false);
        assertTrue(permission.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(permission).getResultCode());

        // Handing the canceled result back to the editor makes the editor finish too.
        shadowOf(editor).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        assertTrue(editor.isFinishing());
    }

    @Test
    public void grantedPermissionReturnsAtOnce() {
        shadowOf(app()).grantPermissions(STORAGE);
        // With the grant already in place, the screen finishes during setup with RESULT_OK.
        StoragePermissionActivity activity = Robolectric.buildActivity(StoragePermissionActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void permissionGrantedWhenAskedReturnsOk() {
        StoragePermissionActivity activity = Robolectric.buildActivity(StoragePermissionActivity.class).setup().get();
        assertEquals(STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // The grant is recorded in the shadow before the answer is delivered, so any recheck of
        // the permission state agrees with the granted result.
        shadowOf(app()).grantPermissions(STORAGE);
        answer(activity, true);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void rationaleIsShownBeforeAskingAgain() {
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        StoragePermissionActivity activity = Robolectric.buildActivity(StoragePermissionActivity.class).setup().get();
        // With the rationale flag set, startup shows the explanation dialog tagged rationalDialog.
        // The request appears once its positive button is pressed and the main looper has run the
        // queued work.
        DialogFragment rationale = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("rationalDialog");
        assertNotNull(rationale);

        ((androidx.appcompat.app.AlertDialog) rationale.getDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void permissionRefusedForGoodLeadsToTheAppSettings() {
        ActivityController<StoragePermissionActivity> controller = Robolectric.buildActivity(StoragePermissionActivity.class).setup();
        StoragePermissionActivity activity = controller.get();
        // With the rationale flag left unset, a refusal counts as permanent: the screen stays open
        // instead of returning.
        answer(activity, false);
        assertFalse(activity.isFinishing());
        // The test looks up the settings dialog only after a pause and resume, the cycle the
        // screen goes through on return from the system prompt.
        controller.pause().resume();

        DialogFragment custom = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("customRequestDialog");
        assertNotNull(custom);
        ((androidx.appcompat.app.AlertDialog) custom.getDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        // Other intents may have been started for a result first, so they are skipped until the
        // app details settings one comes up.
        while (settings != null && !Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(settings.intent.getAction())) {
            settings = shadowOf(activity).getNextStartedActivityForResult();
        }
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());

        shadowOf(app()).grantPermissions(STORAGE);
        // Settings returns RESULT_CANCELED, yet the screen reports OK, so its result follows the
        // grant now present and not the result code.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    /** The system's answer to the permission request. */
    private static void answer(Activity activity, boolean granted) {
        // Reuses the recorded request's code and permissions so the result matches what was asked;
        // the single result entry answers the first permission requested.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
    }
}
