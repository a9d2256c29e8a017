/*
 * Signs in to Twitter through Firebase's OAuth provider flow, then registers the returned access
 * token and secret with the server through SettingsApi. It finishes with RESULT_OK, RESULT_ERROR
 * or RESULT_CANCELED. The path is onCreate, then requestTwitterLogin; on sign-in success it shows
 * a progress dialog and calls registerTwitterToken, which ends in onSuccessApi or onFailureApi. A
 * failed registration also signs out of Twitter, and a sign-in failure shows a toast. A restored
 * instance finishes at once, so the flow never resumes after recreation.
 */
package com.linecorp.lineblog.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.OAuthCredential;
import com.google.firebase.auth.OAuthProvider;
import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.fragment.dialog.FullscreenProgressDialogFragment;
import com.linecorp.lineblog.model.SnsCode;
import com.linecorp.lineblog.network.ErrorHandler;
import com.linecorp.lineblog.network.api.SettingsApi;
import com.linecorp.lineblog.network.request.ExternalServiceForm;
import com.linecorp.lineblog.store.UserStore;
import com.linecorp.lineblog.util.SnsUtil;
import com.linecorp.lineblog.util.ToastUtil;
import com.trello.rxlifecycle4.android.ActivityEvent;
import com.trello.rxlifecycle4.components.support.RxFragmentActivity;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;

import lombok.NonNull;

import timber.log.Timber;

public class TwitterLoginActivity extends RxFragmentActivity {

    /**
     * Custom result code 1, equal to RESULT_FIRST_USER, so it differs from RESULT_OK (-1) and
     * RESULT_CANCELED (0).
     */
    public static final int RESULT_ERROR = 1;
    /**
     * The same tag is used to show the progress dialog and to find it again for dismissal.
     */
    private static final String TAG_PROGRESS = "progress";
    private SettingsApi settingsApi;
    private Disposable disposable;
    private String blogId;

    public TwitterLoginActivity() {
        // Read once, when the activity is constructed and before onCreate. It is used only in log
        // messages.
        this.blogId = UserStore.getInstance().getBlogName();
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settingsApi = LineBlogApp.getRetrofitManager().getApi(SettingsApi.class);
        // A restored instance finishes without setting a result, so the caller receives the
        // default RESULT_CANCELED.
        if (null != savedInstanceState) {
            // Restore時には再生成しない. Not allow recreate.
            Timber.d("Do not allow recreate %s.", getClass().getSimpleName());
            finish();
            return;
        }
        requestTwitterLogin();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Timber.d("request code %s result code %s data %s", requestCode, resultCode, data);
        // Only a cancel is handled here; other result codes are just logged.
        if (resultCode == RESULT_CANCELED) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != disposable) {
            disposable.dispose();
        }
    }

    private void requestTwitterLogin() {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        // "twitter.com" is Firebase's provider id for Twitter sign-in.
        OAuthProvider.Builder provider = OAuthProvider.newBuilder("twitter.com");

        Timber.d("Request to login with twitter. blog_id: " + blogId);
        auth
                .startActivityForSignInWithProvider(this, provider.build())
                .addOnSuccessListener(new OnSuccessListener<AuthResult>() {
                    @Override
                    public void onSuccess(AuthResult authResult) {
                        // The progress dialog covers the server call. Both branches of
                        // registerTwitterToken dismiss it.
                        showProgress();
                        Timber.d("Successfully twitter login. blog_id: " + blogId);
                        // accessToken, Secret token
                        registerTwitterToken(((OAuthCredential) authResult.getCredential()).getAccessToken(),
                                ((OAuthCredential) authResult.getCredential()).getSecret());
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Timber.e(e, "Failed to login with twitter. blog_id: " + blogId);
                        ToastUtil.show(TwitterLoginActivity.this, R.string.twitter_login_failure);
                        setResult(RESULT_ERROR);
                        finish();
                    }
                });
    }

    private void registerTwitterToken(String accessToken, String secretToken) {
        Timber.d("Register twitter token.  blog_id: " + blogId);

        disposable = settingsApi.updateExternalService(new ExternalServiceForm(SnsCode.TWITTER.getAlias(), accessToken, secretToken))
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(ErrorHandler.handleError(this, R.string.error_action_failure, ErrorHandler.ErrorViewType.TOAST))
                .subscribe(response -> {
                    Timber.d("Successfully to update twitter token");

                    dismissProgress();
                    onSuccessApi();
                }, e -> {
                    dismissProgress();
                    Timber.e(e, "Failed to update twitter token.");
                    ToastUtil.show(this, R.string.twitter_register_token_failure);
                    onFailureApi();
                });
    }

    private void onSuccessApi() {
        setResult(RESULT_OK);
        finish();
    }

    private void onFailureApi() {
        // Signs out of the Twitter session that just succeeded, because its token was not
        // registered.
        SnsUtil.logoutWithTwitter();
        setResult(RESULT_ERROR);
        finish();
    }

    private void showProgress() {
        FullscreenProgressDialogFragment.newInstance(true).show(getSupportFragmentManager(), TAG_PROGRESS);
    }

    private void dismissProgress() {
        // findFragmentByTag returns null if the dialog was never shown. dismissAllowingStateLoss
        // still works when the response arrives after the state has been saved.
        final DialogFragment fragment = (DialogFragment) getSupportFragmentManager().findFragmentByTag(TAG_PROGRESS);
        if (null != fragment) {
            fragment.dismissAllowingStateLoss();
        }
    }
}
