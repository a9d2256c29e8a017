/*
 * Shows the terms-of-service agreement fragment and handles its two buttons through
 * TosBtnCallback. Agree posts the agreement through TermApi. Whether the post succeeds or fails,
 * the agreement fragment is popped off the back stack and MainActivity starts with tosBack(false).
 * Cancel finishes this screen and starts MainActivity with tosBack(true). The screen reported for
 * tracking comes from whichever fragment is in the container.
 */
package com.linecorp.lineblog.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.databinding.ActivityLineLoginBinding;
import com.linecorp.lineblog.fragment.TosAgreementFragment;
import com.linecorp.lineblog.network.ErrorHandler;
import com.linecorp.lineblog.network.api.TermApi;
import com.linecorp.lineblog.util.tracking.Screen;
import com.linecorp.lineblog.util.tracking.TrackingScreen;
import com.trello.rxlifecycle4.components.support.RxFragmentActivity;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;

import timber.log.Timber;

public class TermActivity extends RxFragmentActivity
        implements TosAgreementFragment.TosBtnCallback, TrackingScreen {

    private ActivityLineLoginBinding binding;
    private TermApi termApi;
    /**
     * Holds the agreement request so onDestroy can dispose it. Each agreeTerm call overwrites it.
     */
    Disposable disposable;

    @NonNull
    public static Intent newIntent() {
        return new Intent(LineBlogApp.getInstance(), TermActivity.class);
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityLineLoginBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        termApi = LineBlogApp.getRetrofitManager().getApi(TermApi.class);

        // A new instance is made on every onCreate, but it is only added when there is no saved
        // state.
        final TosAgreementFragment tosAgreementFragment = TosAgreementFragment.newInstance();

        // Put on the back stack so that agreeTerm can remove the agreement fragment with
        // popBackStack. This runs only on the first onCreate, not on restore.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.container, tosAgreementFragment)
                    .addToBackStack(null)
                    .commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != disposable) {
            disposable.dispose();
        }
    }

    @Override
    public void onTosAgreeBtnClick() {
        agreeTerm();
    }

    @Override
    public void onTosCancelBtnClick() {
        // Cancel passes true to tosBack; both agree paths pass false, which is how MainActivity
        // tells the two outcomes apart.
        finish();
        startActivity(MainActivity.tosBack(true));
    }

    @Nullable
    @Override
    public Screen getScreen() {
        // Returns null when the container is empty or its fragment does not implement
        // TrackingScreen, which is why this is marked @Nullable.
        final Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment instanceof TrackingScreen) {
            return ((TrackingScreen) fragment).getScreen();
        } else {
            return null;
        }
    }

    /**
     * Synchronized on the activity instance, so two calls cannot overlap. Each call still starts
     * its own request.
     */
    private synchronized void agreeTerm() {
        disposable = termApi.postAgreeTerm()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ErrorHandler.handleError(this))
                .subscribe(response -> {
                    getSupportFragmentManager()
                            .popBackStack();
                    startActivity(MainActivity.tosBack(false));
                }, e -> {
                    Timber.e(e, "Failed to post.");
                    getSupportFragmentManager()
                            .popBackStack();
                    startActivity(MainActivity.tosBack(false));
                });
    }
}
