/*
 * Keeps the latest messaging token in a static field and uploads it to the settings API once a
 * user is logged in. The listener service calls saveTempToken, and register later sends the held
 * token through sendTokenToServer. That method clears the account's stored token, retries the
 * request through ErrorHandler and saves the token only after a successful response. The remaining
 * methods check Google Play services availability and show the resolution dialog.
 */
package com.linecorp.lineblog.gcm;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.linecorp.lineblog.AccountManager;
import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.network.ErrorHandler;
import com.linecorp.lineblog.network.api.SettingsApi;
import com.linecorp.lineblog.network.request.GcmTokenForm;

import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class GcmManager {

    /**
     * Does nothing while logged out or before any token has been received.
     */
    public static void register(Context context) {
        if (AccountManager.isLoggedIn()) {
            if (tempToken != null) {
                sendTokenToServer(tempToken);
            }
        }
    }

    public static void saveTempToken(String token) {
        tempToken = token;
    }

    /**
     * Shared static state; it stays null until onNewToken runs and is kept after upload, so a
     * later register sends it again.
     */
    private static String tempToken = null;

    public static void sendTokenToServer(String token) {
        if (!AccountManager.isLoggedIn()) {
            return;
        }
        SettingsApi settingsApi  = LineBlogApp.getRetrofitManager()
                .getApi(SettingsApi.class);
        // The stored token is cleared before the request, so a failed upload leaves no saved
        // token, and it is saved again only after a success response.
        LineBlogApp.getAccountManager().clearGcmToken();
        settingsApi.updateDeviceToken(new GcmTokenForm(token))
                .compose(ErrorHandler.retry(3, TimeUnit.SECONDS))
            .subscribe((response -> {
                if (response.isSuccess()) {
                    Timber.d("Successfully registered token on the server");
                    LineBlogApp.getAccountManager()
                            .saveGcmToken(token);
                } else {
                    Timber.e("Failed to register token on the server. status: %s, error: %s",
                            response.getStatus(), response.getError());
                }
            }), e -> Timber.e(e, "Failed to register device token on the server"));
    }

    /**
     * Request code passed to getErrorDialog; the activity receives the resolution result in
     * onActivityResult with this code.
     */
    private static final int PLAY_SERVICE_AVAILABILITY = 256;

    public static boolean hasPlayService(Activity activity) {
        int availability = GoogleApiAvailability.getInstance()
                .isGooglePlayServicesAvailable(activity);
        return availability == ConnectionResult.SUCCESS;
    }

    /**
     * Returns null when Play services are available or when the error cannot be resolved by the
     * user; otherwise it shows the dialog and returns it, and cancelling it records that choice on
     * the account manager.
     */
    public static Dialog showPlayServiceErrorDialog(Activity activity) {
        int availability = GoogleApiAvailability.getInstance()
                .isGooglePlayServicesAvailable(activity);

        if (availability == ConnectionResult.SUCCESS) {
            return null;
        }

        if (GoogleApiAvailability.getInstance()
                .isUserResolvableError(availability)) {
            Dialog dialog = GoogleApiAvailability.getInstance()
                    .getErrorDialog(activity, availability, PLAY_SERVICE_AVAILABILITY,
                            new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    LineBlogApp.getAccountManager()
                                            .setGooglePlayServiceCancelled(true);
                                }
                            });
            dialog.show();
            return dialog;
        } else {
            Timber.w("GCM is not supported");
        }
        return null;
    }

    /**
     * Returns null when Play services are available.
     */
    public static Dialog showPlayServiceErrorDialogIfNotExists(Activity activity) {
        if (!hasPlayService(activity)) {
            Dialog dialog = showPlayServiceErrorDialog(activity);
            // null when the error cannot be resolved by the user
            if (dialog != null) {
                dialog.show();
            }
            return dialog;
        }
        return null;
    }
}
