/*
 * Drives sign-in to the blog with a LINE account: a login fragment lets the user pick app or web
 * login, a terms fragment is pushed onto the back stack, and agreeing launches the LINE login
 * flow. The launcher callback turns the result into a LineLoginEvent and pushes it into
 * LineLoginManager, whose stream this activity subscribes to only between onStart and onStop. A
 * successful login registers the LINE token with the server and stores the returned blog
 * credential before the activity finishes. The isWebLogin and isTosAgreed flags are saved across
 * recreation and decide both screen tracking and which login events are acted on.
 */
package com.linecorp.lineblog.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.linecorp.lineblog.AccountManager;
import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.bus.RxBus;
import com.linecorp.lineblog.bus.event.LineLoginEvent;
import com.linecorp.lineblog.bus.event.LoginStatusEvent;
import com.linecorp.lineblog.databinding.ActivityLineLoginBinding;
import com.linecorp.lineblog.fragment.LineLoginFragment;
import com.linecorp.lineblog.fragment.TosAgreementFragment;
import com.linecorp.lineblog.fragment.dialog.FullscreenProgressDialogFragment;
import com.linecorp.lineblog.model.LoginCredential;
import com.linecorp.lineblog.network.ErrorHandler;
import com.linecorp.lineblog.network.RetrofitError;
import com.linecorp.lineblog.network.api.LoginApi;
import com.linecorp.lineblog.network.request.BlogAuthForm;
import com.linecorp.lineblog.network.request.LineAuth;
import com.linecorp.lineblog.network.request.LineAuth2;
import com.linecorp.lineblog.network.response.ApiResponse;
import com.linecorp.lineblog.util.LineLoginManager;
import com.linecorp.lineblog.util.ToastUtil;
import com.linecorp.lineblog.util.tracking.GoogleAnalyticsUtil;
import com.linecorp.lineblog.util.tracking.Screen;
import com.linecorp.lineblog.util.tracking.TrackingScreen;
import com.linecorp.linesdk.api.LineApiClient;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;
import com.trello.rxlifecycle4.components.support.RxFragmentActivity;

import icepick.Icepick;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import timber.log.Timber;

/**
 * Receives the button callbacks of both child fragments and reports, as its own tracking screen,
 * the screen of whichever fragment is in the container.
 */
public class LineLoginActivity extends RxFragmentActivity implements LineLoginFragment.LineLoginBtnCallback, TosAgreementFragment.TosBtnCallback, TrackingScreen {

    private static final String TAG_PROGRESS = "progress";


    private static LineApiClient lineApiClient;
    private ActivityLineLoginBinding binding;
    private LoginApi loginApi;
    private Disposable disposable;
    /**
     * The result callback and the onStart subscription share this one instance, and it is reset
     * after every handled outcome, success or error.
     */
    private LineLoginManager lineLoginManager = new LineLoginManager();

    /**
     * Registered as a field initializer so it exists before the activity is started, as the result
     * API requires; every response code other than SUCCESS and CANCEL is reported as FAILURE.
     */
    ActivityResultLauncher<Intent> lineLoginResultLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    result -> {
                        LineLoginResult loginResult = LineLoginApi.getLoginResultFromIntent(result.getData());
                        switch (loginResult.getResponseCode()) {
                            case SUCCESS:
                                lineLoginManager.next(new LineLoginEvent(LineLoginEvent.Result.SUCCESS, loginResult));
                                break;
                            case CANCEL:
                                lineLoginManager.next(new LineLoginEvent(LineLoginEvent.Result.CANCEL, loginResult));
                                break;
                            default:
                                lineLoginManager.next(new LineLoginEvent(LineLoginEvent.Result.FAILURE, loginResult));
                                break;
                        }
                    });

    /**
     * last user selection
     */
    boolean isWebLogin;
    /**
     * Set only in onTosAgreeBtnClick; while false, login events are filtered out of the stream and
     * screen views are tracked.
     */
    boolean isTosAgreed;

    /**
     * Uses the application instance as context, so callers need no Context of their own.
     */
    public static Intent newIntent() {
        return new Intent(LineBlogApp.getInstance(), LineLoginActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityLineLoginBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        loginApi = LineBlogApp.getRetrofitManager().getApi(LoginApi.class);

        // Only a fresh start adds the login fragment, because after recreation the fragment
        // manager restores the fragments itself and only the two flags need restoring here.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, LineLoginFragment.newInstance())
                    .commit();
        } else {
            Icepick.restoreInstanceState(this, savedInstanceState);
        }

        // Pushing or popping the terms fragment changes the fragment in the container, so a view
        // event is sent for the new screen unless the user has already agreed.
        getSupportFragmentManager().addOnBackStackChangedListener(() -> {
            if (!isTosAgreed) {
                sendTrackingEvent();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!isTosAgreed) {
            sendTrackingEvent();
        }

        // A new subscription is made on each start and disposed in onStop; the first observeOn
        // moves events to the main thread before the filter reads isTosAgreed.
        disposable = lineLoginManager.getLineLoginResult().observeOn(AndroidSchedulers.mainThread())
                .filter(lineLoginEvent -> isTosAgreed)
                .flatMap(lineLoginEvent -> {
                    Timber.d("login result %s", lineLoginEvent.getResult());
                    // SUCCESS becomes the server registration call; FAILURE becomes an error
                    // passed through ErrorHandler set up with the LINE sign-in error string and
                    // TOAST view type.
                    switch (lineLoginEvent.getResult()) {
                        case SUCCESS:
                            return registerLineToken(lineLoginEvent.getLineLoginResult());
                        case FAILURE:
                            return Observable.error(RetrofitError.unexpectedError(new RuntimeException()));
                        default:
                            // reset current line login
                            lineLoginManager.reset();
                            finish();
                            return Observable.error(new Exception("Cancel"));
                    }
                })
                .compose(ErrorHandler.handleError(this, R.string.signin_error_line, ErrorHandler.ErrorViewType.TOAST))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResponse<LoginCredential>>() {
                    @Override
                    public void accept(ApiResponse<LoginCredential> response) throws Exception {
                        Timber.d("login credential %s", response);
                        dismissProgress();
                        lineLoginManager.reset();
                        // An empty token from the server goes to showBlogRegistration; otherwise
                        // the token and the full credential are stored and a LOGGED_IN event is
                        // broadcast before closing.
                        if (TextUtils.isEmpty(response.getData().getAccessToken())) {
                            showBlogRegistration();
                        } else {
                            LineBlogApp.getAccountManager().setBlogToken(response.getData().getAccessToken());
                            LoginCredential loginCredential = response.getData();
                            LineBlogApp.getAccountManager().setLoginCredential(loginCredential);
                            RxBus.send(new LoginStatusEvent(LoginStatusEvent.Status.LOGGED_IN));
                            finish();
                        }
                    }
                }, e -> {
                    // Any error ends this subscription until the next onStart, and clearing
                    // isTosAgreed makes the filter drop login events until the user agrees again.
                    Timber.e(e, "register line token error");
                    dismissProgress();
                    lineLoginManager.reset();
                    isTosAgreed = false;
                });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Nulling after dispose keeps this check correct if onStop runs again without a new
        // subscription.
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        binding = null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Called after super so the flags are added to the same bundle the framework has just
        // filled.
        Icepick.saveInstanceState(this, outState);
    }

    private void sendTrackingEvent() {
        GoogleAnalyticsUtil.sendViewEvent(getScreen(), this);
    }

    /**
     * Stores the LINE token in several forms on the app and AccountManager, then returns the
     * server call that exchanges it for a blog credential; nothing is sent until the stream
     * subscribes to the result.
     */
    private Observable<ApiResponse<LoginCredential>> registerLineToken(LineLoginResult result) {
        String accessToken = result.getLineCredential().getAccessToken().getTokenString();
        String userId = result.getLineProfile().getUserId();
        // The millisecond value is used below as a duration added to the current time; the Date
        // only carries it, and only getTime is read back.
        Date expireDate = new Date(result.getLineCredential().getAccessToken().getExpiresInMillis());
        Timber.d("request to register line token to server");
        LineAuth lineAuth = new LineAuth(accessToken, "", expireDate.getTime());
        LineBlogApp.getInstance().setLineAuth(lineAuth);
        LineAuth2 lineAuth2 = new LineAuth2(userId, accessToken, "", expireDate.getTime());
        LineBlogApp.getInstance().setLineAuth2(lineAuth2);
        AccountManager accountManager = LineBlogApp.getAccountManager();
        // Only the last 10 characters are stored, so the token must be at least 10 characters long
        // or substring throws.
        String accessTokenShort = accessToken.substring(accessToken.length() - 10);
        accountManager.setLineAccessToken(accessTokenShort);
        // the stored expiry is the time at half of the expire interval
        DateFormat formatter = new SimpleDateFormat("yyMMddHHmm");
        // For a 30-day expiry of 2,592,000,000 ms, half is 1,296,000,000 ms, so the stored value
        // is now plus 15 days, formatted to the minute as ten digits in the device's default time
        // zone.
        String halfIntervalTime = formatter.format(new Date(System.currentTimeMillis() + expireDate.getTime() / 2));
        Timber.d("save new token, expire date %s 1/2 %s", formatter.format(new Date(System.currentTimeMillis() + expireDate.getTime())), halfIntervalTime);
        accountManager.setExpireLineAccessToken(halfIntervalTime);
        // Only lineAuth goes into the request; lineAuth2 is just kept on the app instance.
        return loginApi.registerLineToken(new BlogAuthForm(lineAuth, null));
    }

    private void showProgress() {
        FullscreenProgressDialogFragment.newInstance(true).show(getSupportFragmentManager(), TAG_PROGRESS);
    }

    private void dismissProgress() {
        // Called from both success and error paths; the null check covers a dialog that was never
        // shown or is already gone, and the state-loss variant allows dismissing after state has
        // been saved.
        DialogFragment fragment = (DialogFragment) getSupportFragmentManager().findFragmentByTag(TAG_PROGRESS);
        if (fragment != null) {
            fragment.dismissAllowingStateLoss();
        }
    }

    @Override
    public void onAppLoginBtnClick() {
        isWebLogin = false;
        showTos();
    }

    @Override
    public void onWebLoginBtnClick() {
        isWebLogin = true;
        showTos();
    }


    @Override
    public void onTosAgreeBtnClick() {
        // The flag is set before launching so the filtered stream accepts the result, and
        // popBackStack removes the terms fragment while the progress dialog waits for that result.
        isTosAgreed = true;
        getSupportFragmentManager().popBackStack();
        showProgress();
        Intent loginIntent = lineLoginManager.requestLineLogin(this, isWebLogin);
        if (loginIntent != null) {
            lineLoginResultLauncher.launch(loginIntent);
        }
    }

    @Override
    public void onTosCancelBtnClick() {
        // Leaving the terms screen closes the whole activity rather than returning to the login
        // choice.
        isTosAgreed = false;
        finish();
    }

    private void showTos() {
        // Added on top of the login fragment with a back stack entry, so back or popBackStack
        // returns to the login choice.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.container, TosAgreementFragment.newInstance())
                .addToBackStack(null)
                .commit();
    }

    private void showBlogRegistration() {
        // Finishes and clears state the same way as the error path, then shows the same toast used
        // for LINE sign-in errors.
        finish();
        lineLoginManager.reset();
        isTosAgreed = false;
        ToastUtil.show(this, R.string.signin_error_line);
    }

    @Override
    public Screen getScreen() {
        // Returns null when the container holds no TrackingScreen fragment, and that null is
        // passed on to sendViewEvent.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment instanceof TrackingScreen) {
            return ((TrackingScreen) fragment).getScreen();
        }
        return null;
    }
}
