/*
 * Hosts the comment-management list fragment full screen without a toolbar and handles login
 * failures for it. While started, it listens on RxBus. A NeedLoginEvent clears the stored account,
 * broadcasts a logged-out status and shows the invalid-token dialog, and a CancelReLoginEvent
 * closes the screen. getScreen takes its tracking screen from the fragment in the container, so
 * analytics follow whichever fragment is shown.
 */
package com.linecorp.lineblog.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.bus.RxBus;
import com.linecorp.lineblog.bus.event.CancelReLoginEvent;
import com.linecorp.lineblog.bus.event.LoginStatusEvent;
import com.linecorp.lineblog.bus.event.NeedLoginEvent;
import com.linecorp.lineblog.fragment.CommentManagementListFragment;
import com.linecorp.lineblog.fragment.dialog.InvalidTokenDialogFragment;
import com.linecorp.lineblog.util.tracking.GoogleAnalyticsUtil;
import com.linecorp.lineblog.util.tracking.Screen;
import com.linecorp.lineblog.util.tracking.TrackingScreen;
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity;

import icepick.Icepick;

import io.reactivex.rxjava3.disposables.Disposable;

public class CommentManagementActivity extends RxAppCompatActivity implements TrackingScreen {

    public static Intent newIntent() {
        return new Intent(LineBlogApp.getInstance(), CommentManagementActivity.class);
    }

    /**
     * Handles for the two subscriptions made in onStart and disposed in onStop.
     */
    Disposable disposable;

    Disposable disposable2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_no_toolbar);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, CommentManagementListFragment.newInstance())
                    .commit();
        } else {
            // Adds a fresh instance only when no fragment was restored, so only one list sits in
            // the container.
            if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.container, CommentManagementListFragment.newInstance());
                fragmentTransaction.commit();
            }

            // Restores any Icepick-managed state of this activity.
            Icepick.restoreInstanceState(this, savedInstanceState);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalyticsUtil.sendViewEvent(getScreen(), this);

        // 未ログイン時の処理
        disposable = RxBus.toObservable()
                .ofType(NeedLoginEvent.class)
                .subscribe(event -> {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    // Account data is cleared before the LOGGED_OUT status goes out, so listeners
                    // that react to it already see the user logged out.
                    LineBlogApp.getAccountManager().clearUserInfo();
                    RxBus.send(new LoginStatusEvent(LoginStatusEvent.Status.LOGGED_OUT));
                    InvalidTokenDialogFragment.newInstance().show(fragmentManager);
                    // Runs the dialog's pending show transaction at once instead of on a later
                    // pass.
                    fragmentManager.executePendingTransactions();
                });

        // 再ログインでキャンセルしたとき
        disposable2 = RxBus.toObservable()
                .ofType(CancelReLoginEvent.class)
                .subscribe(event -> finish());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The handles stay set after disposal; the next onStart replaces them with new
        // subscriptions.
        if (disposable != null) {
            disposable.dispose();
        }
        if (disposable2 != null) {
            disposable2.dispose();
        }
    }

    @Override
    public Screen getScreen() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment instanceof TrackingScreen) {
            return ((TrackingScreen) fragment).getScreen();
        }
        // Null when the container is empty or its fragment does not report a screen.
        return null;
    }
}
