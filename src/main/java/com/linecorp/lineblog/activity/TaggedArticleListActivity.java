/*
 * Lists the articles for one tag. The tag name goes from newIntent into an intent extra and then
 * into a TaggedArticleListFragment in the container. A restore brings back Icepick state and swaps
 * in a fresh fragment built from the same tag. Between onStart and onStop a bus subscription
 * handles NeedLoginEvent: it clears the stored user, broadcasts a logged-out status and shows the
 * invalid-token dialog.
 */
package com.linecorp.lineblog.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.bus.RxBus;
import com.linecorp.lineblog.bus.event.LoginStatusEvent;
import com.linecorp.lineblog.bus.event.NeedLoginEvent;
import com.linecorp.lineblog.fragment.TaggedArticleListFragment;
import com.linecorp.lineblog.fragment.dialog.InvalidTokenDialogFragment;
import com.linecorp.lineblog.util.tracking.GoogleAnalyticsUtil;
import com.linecorp.lineblog.util.tracking.Screen;
import com.linecorp.lineblog.util.tracking.TrackingScreen;

import icepick.Icepick;

import io.reactivex.rxjava3.disposables.Disposable;

public class TaggedArticleListActivity extends CollapsingTextToolbarActivity implements TrackingScreen {

    private static final String INTENT_PARAM_TAG_NAME = "tagName";

    /**
     * Holds the NeedLoginEvent subscription so onStop can dispose it. Each onStart replaces it.
     */
    Disposable disposable;

    @NonNull
    public static Intent newIntent(@NonNull final String tagName) {
        final Intent intent = new Intent(LineBlogApp.getInstance(), TaggedArticleListActivity.class);
        intent.putExtra(INTENT_PARAM_TAG_NAME, tagName);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null == savedInstanceState) {
            // getStringExtra returns null when the extra is missing, and that null is passed to
            // the fragment unchanged.
            final String tagName = getIntent().getStringExtra(INTENT_PARAM_TAG_NAME);
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.container, TaggedArticleListFragment.newInstance(tagName))
                    .commit();
        } else {
            // restore
            Icepick.restoreInstanceState(this, savedInstanceState);
            final String tagName = getIntent().getStringExtra(INTENT_PARAM_TAG_NAME);
            final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // Replace, not add: the container may already hold the restored fragment. Replacing it
            // leaves exactly one list, rebuilt from the tag name.
            transaction.replace(R.id.container, TaggedArticleListFragment.newInstance(tagName));
            transaction.commit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Subscribed on each onStart and disposed in onStop. A NeedLoginEvent is therefore
        // handled only between those two calls.
        disposable = RxBus.toObservable()
                .ofType(NeedLoginEvent.class)
                .subscribe(event -> {
                    // Order matters here: user info is cleared before LOGGED_OUT is broadcast,
                    // then the dialog is shown. executePendingTransactions runs the dialog's
                    // transaction at once instead of on a later loop pass.
                    final FragmentManager fragmentManager = getSupportFragmentManager();
                    LineBlogApp.getAccountManager().clearUserInfo();
                    RxBus.send(new LoginStatusEvent(LoginStatusEvent.Status.LOGGED_OUT));
                    InvalidTokenDialogFragment.newInstance().show(fragmentManager);
                    fragmentManager.executePendingTransactions();
                });

        GoogleAnalyticsUtil.sendViewEvent(getScreen(), this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (null != disposable) {
            // This ends only the current subscription; the next onStart creates a new one.
            disposable.dispose();
        }
    }

    @NonNull
    @Override
    public Screen getScreen() {
        return Screen.TAG_FEED;
    }
}
