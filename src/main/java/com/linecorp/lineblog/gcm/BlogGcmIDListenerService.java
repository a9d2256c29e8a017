/*
 * Handles a new Firebase messaging token. The new token is first saved through GcmManager. The
 * previously stored token is then read from the account manager and cleared there. With no old
 * token, registration starts at once. With an old token and a logged-in user, the app asks the
 * server to delete the old token and registers only after a successful reply. With an old token
 * and no logged-in user, only the local clear happens.
 */
package com.linecorp.lineblog.gcm;

import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.linecorp.lineblog.AccountManager;
import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.network.ErrorHandler;
import com.linecorp.lineblog.network.SimpleObserver;
import com.linecorp.lineblog.network.api.SettingsApi;
import com.linecorp.lineblog.network.request.GcmTokenForm;
import com.linecorp.lineblog.network.response.ApiResponse;
import com.linecorp.lineblog.network.response.data.SingleMessageData;

import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class BlogGcmIDListenerService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String s) {
        Timber.d("onNewToken");
        // Saved before any branch runs, so the new token is kept even when no registration
        // follows.
        GcmManager.saveTempToken(s);

        SettingsApi settingsApi = LineBlogApp.getRetrofitManager().getApi(SettingsApi.class);

        // take the stored gcm token and clear it locally
        String oldToken = LineBlogApp.getAccountManager().getGcmToken();
        // The local clear comes before the server call, so the old token is gone from the device
        // even if the server deletion later fails.
        LineBlogApp.getAccountManager().clearGcmToken();
        Timber.d("oldToken present: %s", !TextUtils.isEmpty(oldToken));

        // register new gcm token to the app, deleting the old one on the server first
        if (TextUtils.isEmpty(oldToken)) {
            LineBlogApp.getAccountManager().registerGcm();
        } else if (AccountManager.isLoggedIn()) {
            // The delete request goes through ErrorHandler.retry with arguments 3 and
            // TimeUnit.SECONDS before the observer sees any result.
            settingsApi
                    .deleteDeviceToken(new GcmTokenForm(oldToken))
                    .compose(ErrorHandler.<ApiResponse<SingleMessageData>>retry(3, TimeUnit.SECONDS))
                    .subscribe(new SimpleObserver<ApiResponse<SingleMessageData>>() {
                        @Override
                        public void onSubscribe(io.reactivex.rxjava3.disposables.Disposable d) {
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On error, registerGcm is not called, and the old token has already
                            // been cleared locally.
                            Timber.e(e, "Failed to delete token on the server");
                        }

                        @Override
                        public void onNext(ApiResponse<SingleMessageData> res) {
                            // A reply that arrives but does not report success also skips
                            // registration; only its status and error are logged.
                            if (res.isSuccess()) {
                                Timber.d("Successfully deleted token on the server");
                                LineBlogApp.getAccountManager().registerGcm();
                            } else {
                                Timber.e("Failed to delete token on the server. status: %s, error: %s", res.getStatus(), res.getError());
                            }
                        }
                    });
        }
    }
}
