/*
 * Lists the blogs in one genre. newIntent wraps a BlogGenre with Parceler, and onCreate unwraps it
 * for GenreBlogListFragment. While started, two RxBus subscriptions are live. A NeedLoginEvent
 * clears stored user info, broadcasts a LOGGED_OUT LoginStatusEvent and shows
 * InvalidTokenDialogFragment. A CancelReLoginEvent finishes the activity. Both subscriptions are
 * made in onStart and disposed in onStop, and each start sends a Google Analytics view as
 * EXPLORER_GENRE.
 */
package com.linecorp.lineblog.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.bus.RxBus;
import com.linecorp.lineblog.bus.event.CancelReLoginEvent;
import com.linecorp.lineblog.bus.event.LoginStatusEvent;
import com.linecorp.lineblog.bus.event.NeedLoginEvent;
import com.linecorp.lineblog.fragment.GenreBlogListFragment;
import com.linecorp.lineblog.fragment.dialog.InvalidTokenDialogFragment;
import com.linecorp.lineblog.model.BlogGenre;
import com.linecorp.lineblog.util.tracking.GoogleAnalyticsUtil;
import com.linecorp.lineblog.util.tracking.Screen;
import com.linecorp.lineblog.util.tracking.TrackingScreen;

import io.reactivex.rxjava3.disposables.Disposable;

import org.parceler.Parcels;

public class GenreBlogListActivity extends CollapsingTextToolbarActivity implements TrackingScreen {

    private static final String INTENT_PARAM_GENRE = "genre";


    public static Intent newIntent(BlogGenre blogGenre) {
        Intent intent = new Intent(LineBlogApp.getInstance(), GenreBlogListActivity.class);
        intent.putExtra(INTENT_PARAM_GENRE, Parcels.wrap(blogGenre));
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The genre is unwrapped before the branch because both the add and the replace path build
        // a fragment from it. The extra key must match newIntent's.
        BlogGenre blogGenre = Parcels.unwrap(getIntent().getParcelableExtra(INTENT_PARAM_GENRE));
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.container, GenreBlogListFragment.newInstance(blogGenre))
                    .commit();
        } else {
            // On recreation the restored fragment is replaced by a fresh instance for the same
            // genre, dropping whatever state it held.
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, GenreBlogListFragment.newInstance(blogGenre))
                    .commit();
        }
    }

    /**
     * Holds the NeedLoginEvent subscription. disposable2 holds the CancelReLoginEvent one, and
     * both are replaced on each start.
     */
    Disposable disposable;
    Disposable disposable2;

    @Override
    protected void onStart() {
        super.onStart();
        disposable = RxBus
                .toObservable()
                .ofType(NeedLoginEvent.class)
                .subscribe(event -> {
                    FragmentManager fm = getSupportFragmentManager();
                    // The steps run in order: stored user info is cleared first, then the
                    // logged-out status is broadcast, and only then is the dialog shown.
                    LineBlogApp
                            .getAccountManager()
                            .clearUserInfo();
                    RxBus.send(new LoginStatusEvent(LoginStatusEvent.Status.LOGGED_OUT));
                    InvalidTokenDialogFragment.newInstance().show(fm);
                    // Runs any pending transactions on this fragment manager right away, instead
                    // of leaving them for a later pass.
                    fm.executePendingTransactions();
                });

        disposable2 = RxBus
                .toObservable()
                .ofType(CancelReLoginEvent.class)
                .subscribe(event -> finish());
        GoogleAnalyticsUtil.sendViewEvent(getScreen(), this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Each subscription is disposed on its own, so events sent while the activity is stopped
        // neither show the dialog nor finish it.
        if (disposable != null) {
            disposable.dispose();
        }
        if (disposable2 != null) {
            disposable2.dispose();
        }
    }

    @Override
    public Screen getScreen() {
        return Screen.EXPLORER_GENRE;
    }
}
