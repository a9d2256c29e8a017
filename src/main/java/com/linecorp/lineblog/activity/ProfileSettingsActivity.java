/*
 * Hosts the profile settings fragment in a toolbar-less layout and hands back presses and screen
 * tracking to whatever fragment sits in the container. Two RxBus subscriptions tie into the
 * lifecycle: a CancelReLoginEvent closes the activity at any time until onDestroy, while a
 * NeedLoginEvent, handled only while started, logs the user out and shows the invalid-token
 * dialog.
 */
package com.linecorp.lineblog.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.linecorp.lineblog.AccountManager;
import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.bus.RxBus;
import com.linecorp.lineblog.bus.event.CancelReLoginEvent;
import com.linecorp.lineblog.bus.event.LoginStatusEvent;
import com.linecorp.lineblog.bus.event.NeedLoginEvent;
import com.linecorp.lineblog.fragment.ProfileSettingsFragment;
import com.linecorp.lineblog.fragment.dialog.InvalidTokenDialogFragment;
import com.linecorp.lineblog.listener.OnBackClickListener;
import com.linecorp.lineblog.util.tracking.GoogleAnalyticsUtil;
import com.linecorp.lineblog.util.tracking.Screen;
import com.linecorp.lineblog.util.tracking.TrackingScreen;
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity;

import io.reactivex.rxjava3.disposables.Disposable;

public class ProfileSettingsActivity extends RxAppCompatActivity implements TrackingScreen {

    /**
     * NeedLoginEvent subscription, replaced in each onStart and disposed in onStop.
     */
    Disposable disposable;
    /**
     * CancelReLoginEvent subscription, made once in onCreate and disposed in onDestroy.
     */
    Disposable disposable2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_toolbar);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, ProfileSettingsFragment.newInstance())
                    .commit();
        } else {
            // On recreation the restored fragment is replaced by a fresh ProfileSettingsFragment,
            // so state held by the old instance is not carried over.
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.container, new ProfileSettingsFragment());
            ft.commit();
        }

        // Subscribed in onCreate rather than onStart, so a cancelled re-login finishes this
        // activity even while it is stopped behind another screen.
        disposable2 = RxBus.toObservable()
                .ofType(CancelReLoginEvent.class)
                .subscribe(needLoginEvent -> {
                    finish();
                });
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalyticsUtil.sendViewEvent(getScreen(), this);

        // Subscribed in every onStart and disposed in onStop, so NeedLoginEvent is handled only
        // between those two callbacks.
        disposable = RxBus.toObservable()
                .ofType(NeedLoginEvent.class)
                .subscribe(needLoginEvent -> {
                    FragmentManager fm = getSupportFragmentManager();
                    AccountManager accountManager = LineBlogApp.getAccountManager();
                    // User info is cleared before LOGGED_OUT is broadcast, so the account data is
                    // gone by the time listeners react.
                    accountManager.clearUserInfo();
                    RxBus.send(new LoginStatusEvent(LoginStatusEvent.Status.LOGGED_OUT));
                    InvalidTokenDialogFragment.newInstance()
                            .show(fm);
                    // Runs the dialog's show transaction at once instead of leaving it queued.
                    fm.executePendingTransactions();
                });
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (disposable2 != null) {
            disposable2.dispose();
        }
    }

    @Override
    public void onBackPressed() {
        Fragment mainFragment = getSupportFragmentManager().findFragmentById(R.id.container);
        // Back is handed only to a fragment implementing OnBackClickListener; super.onBackPressed
        // is not called here, so the activity does not finish itself on back.
        if (mainFragment instanceof OnBackClickListener) {
            OnBackClickListener onBackClickListener = (OnBackClickListener) mainFragment;
            onBackClickListener.onBackClick();
        }
    }

    @Override
    public Screen getScreen() {
        // The screen comes from the fragment in the container; null when there is none yet or it
        // is not a TrackingScreen.
        Fragment mainFragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (mainFragment instanceof TrackingScreen) {
            TrackingScreen listener = (TrackingScreen) mainFragment;
            return listener.getScreen();
        }
        return null;
    }
}
