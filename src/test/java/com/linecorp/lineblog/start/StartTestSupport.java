package com.linecorp.lineblog.start;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.linecorp.lineblog.AppTest;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.activity.LineLoginActivity;
import com.linecorp.lineblog.activity.MainActivity;
import com.linecorp.lineblog.fragment.dialog.AlertDialogFragment;
import com.linecorp.linesdk.auth.LoginStandInActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the start/account tests share: dialogs, the sign-in screens and reads of the stub server. */
abstract class StartTestSupport extends AppTest {

    /** The shown alert dialog of the activity whose message is this text, or null. */
    static Dialog dialogWithMessage(FragmentActivity activity, int messageId) {
        String message = activity.getString(messageId);
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof AlertDialogFragment && ((AlertDialogFragment) f).getDialog() != null) {
                Dialog dialog = ((AlertDialogFragment) f).getDialog();
                TextView text = dialog.findViewById(R.id.message);
                if (dialog.isShowing() && text != null && message.contentEquals(text.getText())) {
                    return dialog;
                }
            }
        }
        return null;
    }

    /** Waits for the dialog with this message and taps one of its buttons (R.id.positive/negative). */
    static void tapDialog(FragmentActivity activity, int messageId, int buttonId) {
        waitUntil(() -> dialogWithMessage(activity, messageId) != null);
        tap(dialogWithMessage(activity, messageId).findViewById(buttonId));
        waitUntil(() -> true);
    }

    /** Runs the main looper for this long (answers still on their way arrive), then checks. */
    static void stillHoldsAfter(long millis, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            waitUntil(() -> true);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The next activity the app started, checked to be of this class. */
    Intent nextStarted(Class<?> activityClass) {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(activityClass.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The device's sign-in user: a seed member's by default; null leaves the stand-in's own. */
    String signInUser = "U-carol";

    /**
     * Runs the sign-in screen as a guest does from the main screen's login button: the app or web
     * login choice, the terms page's agree, then the sign-in stand-in's screen, whose result goes
     * back to the sign-in screen.
     */
    LineLoginActivity signInThroughApp(MainActivity main, int loginButtonId) {
        if (signInUser != null) {
            app().getSharedPreferences("linesdk_standin_" + app().getResources().getInteger(R.integer.line_sdk_channel_id), 0)
                    .edit().putString("userId", signInUser).commit();
        }
        tap(main.getWindow().getDecorView(), main.getString(R.string.common_signin));
        LineLoginActivity login = Robolectric.buildActivity(LineLoginActivity.class,
                nextStarted(LineLoginActivity.class)).setup().get();
        login.findViewById(loginButtonId).performClick();
        waitUntil(() -> login.findViewById(R.id.agree) != null);
        login.findViewById(R.id.agree).performClick();
        waitUntil(() -> true);
        ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(LoginStandInActivity.class.getName(), request.intent.getComponent().getClassName());
        ActivityController<LoginStandInActivity> standIn =
                Robolectric.buildActivity(LoginStandInActivity.class, request.intent).create();
        shadowOf(login).receiveResult(request.intent, shadowOf(standIn.get()).getResultCode(),
                shadowOf(standIn.get()).getResultIntent());
        return login;
    }

    /** Calls the stub server directly as a client holding this blog token; returns the JSON text. */
    static String serverCall(String method, String path, String blogToken) {
        return http(method, path, blogToken, "POST".equals(method) ? "{}" : null);
    }
}
