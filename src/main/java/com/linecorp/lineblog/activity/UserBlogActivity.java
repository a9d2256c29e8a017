/*
 * Shows one user's blog by putting a single fragment into the activity's content view. It picks
 * the own-blog fragment when the account manager reports the intent's blog name as the user's own,
 * and the other-blog fragment otherwise. Two event-bus subscriptions run for different spans: a
 * CancelReLoginEvent closes the activity at any time between onCreate and onDestroy. A
 * NeedLoginEvent is only acted on between onStart and onStop, where it logs the user out and shows
 * the invalid-token dialog. Screen tracking goes to whichever fragment currently holds the shared
 * tag.
 */
package com.linecorp.lineblog.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.bus.RxBus;
import com.linecorp.lineblog.bus.event.CancelReLoginEvent;
import com.linecorp.lineblog.bus.event.LoginStatusEvent;
import com.linecorp.lineblog.bus.event.NeedLoginEvent;
import com.linecorp.lineblog.fragment.MyBlogFragment;
import com.linecorp.lineblog.fragment.OthersBlogFragment;
import com.linecorp.lineblog.fragment.UserBlogFragment;
import com.linecorp.lineblog.fragment.dialog.InvalidTokenDialogFragment;
import com.linecorp.lineblog.util.tracking.GoogleAnalyticsUtil;
import com.linecorp.lineblog.util.tracking.Screen;
import com.linecorp.lineblog.util.tracking.TrackingScreen;
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity;

import io.reactivex.rxjava3.disposables.Disposable;

public class UserBlogActivity extends RxAppCompatActivity implements TrackingScreen {

    private static final String INTENT_PARAM_BLOG_NAME = "blogName";
    private static final String TAG_FRAGMENT_USER_BLOG = "userBlog";

    /**
     * Subscription to NeedLoginEvent, made again in each onStart and disposed in onStop.
     */
    Disposable disposable;

    /**
     * Subscription to CancelReLoginEvent, made once in onCreate and disposed in onDestroy.
     */
    Disposable disposable2;

    /**
     * Builds the launch intent with the application instance as context; the blog name travels as
     * an extra that onCreate reads back.
     */
    public static Intent newIntent(String blogName) {
        Intent intent = new Intent(LineBlogApp.getInstance(), UserBlogActivity.class);
        intent.putExtra(INTENT_PARAM_BLOG_NAME, blogName);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }

        // Only on a fresh start: after recreation the fragment manager restores the tagged
        // fragment itself, so adding another here would stack a duplicate.
        if (savedInstanceState == null) {
            String blogName = getIntent().getStringExtra(INTENT_PARAM_BLOG_NAME);
            UserBlogFragment fragment = LineBlogApp.getAccountManager().isMyBlog(blogName)
                    ? MyBlogFragment.newInstance() : OthersBlogFragment.newInstance(blogName);
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, fragment, TAG_FRAGMENT_USER_BLOG)
                    .commit();
        }
        // Lives until onDestroy, so a cancelled re-login closes this screen even while it is
        // stopped in the background.
        disposable2 = RxBus.toObservable()
                .ofType(CancelReLoginEvent.class)
                .subscribe(event -> finish());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so each return to the foreground is sent as another view of the
        // current fragment's screen.
        sendTrackingEvent();
        // Subscribed in onStart and disposed in onStop, so a NeedLoginEvent that arrives while
        // the activity is stopped is not handled here.
        disposable = RxBus.toObservable()
                .ofType(NeedLoginEvent.class)
                .subscribe(event -> {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    // User info is cleared before LOGGED_OUT is broadcast, so the account is
                    // already cleared when the broadcast goes out.
                    LineBlogApp.getAccountManager().clearUserInfo();
                    RxBus.send(new LoginStatusEvent(LoginStatusEvent.Status.LOGGED_OUT));
                    InvalidTokenDialogFragment.newInstance().show(fragmentManager);
                    // Runs the dialog's pending show transaction at once instead of leaving it
                    // queued on the fragment manager.
                    fragmentManager.executePendingTransactions();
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

    private void sendTrackingEvent() {
        GoogleAnalyticsUtil.sendViewEvent(getScreen(), this);
    }

    /**
     * Keeps the same tag so getScreen and later lookups find the replacement fragment.
     */
    public void replaceFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment, TAG_FRAGMENT_USER_BLOG)
                .commit();
    }

    @Override
    public Screen getScreen() {
        // Returns null when no fragment has the tag or the one found does not implement
        // TrackingScreen.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT_USER_BLOG);
        if (fragment instanceof TrackingScreen) {
            return ((TrackingScreen) fragment).getScreen();
        }
        return null;
    }
}
