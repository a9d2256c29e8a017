/*
 * Full-screen host for one ArticleFragment, started either from an article URL or from a blog name
 * and article id. It records the loaded article's id and blog name through Icepick so they survive
 * recreation, and reports view events once the fragment calls onLoad. Two RxBus subscriptions live
 * for different spans: a re-login cancel finishes the activity at any time between onCreate and
 * onDestroy, while a need-login event is handled only between onResume and onPause. Back key
 * releases are offered to the fragment before normal handling.
 */
package com.linecorp.lineblog.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.bus.RxBus;
import com.linecorp.lineblog.bus.event.CancelReLoginEvent;
import com.linecorp.lineblog.bus.event.LoginStatusEvent;
import com.linecorp.lineblog.bus.event.NeedLoginEvent;
import com.linecorp.lineblog.fragment.ArticleFragment;
import com.linecorp.lineblog.fragment.dialog.InvalidTokenDialogFragment;
import com.linecorp.lineblog.model.Article;
import com.linecorp.lineblog.util.tracking.GoogleAnalyticsUtil;
import com.linecorp.lineblog.util.tracking.LineTrackingServiceUtil;
import com.linecorp.lineblog.util.tracking.Screen;
import com.linecorp.lineblog.util.tracking.TrackingScreen;
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity;

import icepick.Icepick;
import icepick.State;

import io.reactivex.rxjava3.disposables.Disposable;

public class ArticleActivity extends RxAppCompatActivity implements TrackingScreen{
    public static final String INTENT_PARAM_BLOG_NAME = "blog_name";
    public static final String INTENT_PARAM_ARTICLE_ID = "article_id";
    public static final String INTENT_PARAM_ARTICLE_URL = "url";
    public static final String TAG_FRAGMENT_ARTICLE = "article";

    /**
     * NeedLoginEvent subscription, disposed in onPause.
     */
    Disposable disposable;
    /**
     * CancelReLoginEvent subscription, disposed in onDestroy.
     */
    Disposable disposable2;

    @State
    long articleId;
    @Nullable
    @State
    String blogName;


    public long getArticleId() {
        return articleId;
    }

    public String getBlogName() {
        return blogName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_toolbar);

        // The URL extra wins when present. Otherwise the blog name and id are used, with the id
        // defaulting to -1 when missing. On this path the fields themselves are set only later, by
        // onLoad.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            ArticleFragment fragment;
            if (intent.hasExtra(INTENT_PARAM_ARTICLE_URL)) {
                fragment = ArticleFragment.newInstance(intent.getStringExtra(INTENT_PARAM_ARTICLE_URL));
            } else {
                fragment =
                        ArticleFragment.newInstance(intent.getStringExtra(INTENT_PARAM_BLOG_NAME),
                                intent.getLongExtra(INTENT_PARAM_ARTICLE_ID, -1));
            }
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment, TAG_FRAGMENT_ARTICLE).commit();
        } else {
            // Only the two @State fields come back from the bundle. The fragment is restored by
            // the fragment manager, which is why no new one is added here.
            Icepick.restoreInstanceState(this, savedInstanceState);
        }

        // Any CancelReLoginEvent finishes this activity, even while it is in the background.
        disposable2 = RxBus.toObservable()
                .ofType(CancelReLoginEvent.class)
                .subscribe(cancelReLoginEvent -> finish());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Active from onResume until onPause. The handler clears the user info, broadcasts
        // logged-out, then shows the dialog.
        disposable = RxBus.toObservable()
                .ofType(NeedLoginEvent.class)
                .subscribe(needLoginEvent -> {
                    FragmentManager fm = getSupportFragmentManager();
                    LineBlogApp.getAccountManager().clearUserInfo();
                    RxBus.send(new LoginStatusEvent(LoginStatusEvent.Status.LOGGED_OUT));
                    InvalidTokenDialogFragment.newInstance().show(fm);
                    // Runs the transactions queued on fm right away instead of on a later pass of
                    // the main loop.
                    fm.executePendingTransactions();
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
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
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        Icepick.saveInstanceState(this, savedInstanceState);
    }

    public static Intent newIntent(String blogName,long articleId) {
        Intent intent = new Intent(LineBlogApp.getInstance(), ArticleActivity.class);
        intent.putExtra(ArticleActivity.INTENT_PARAM_BLOG_NAME, blogName);
        intent.putExtra(ArticleActivity.INTENT_PARAM_ARTICLE_ID, articleId);
        return intent;
    }

    public static Intent newIntent(String url) {
        Intent intent = new Intent(LineBlogApp.getInstance(), ArticleActivity.class);
        intent.putExtra(ArticleActivity.INTENT_PARAM_ARTICLE_URL, url);
        return intent;
    }

    @Override
    public Screen getScreen(){
        return Screen.ARTICLE;
    }

    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        // Only the key release is offered to the fragment. If onBackPressed returns true, the
        // event is consumed; otherwise it falls through to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            ArticleFragment articleFragment =
                    (ArticleFragment) getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT_ARTICLE);
            if (articleFragment != null && articleFragment.onBackPressed()) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Called with the loaded article, so the saved state and the tracking call use the article's
     * real id and blog name. article.getBlog() must not be null.
     */
    public void onLoad(Article article) {
        articleId = article.getId();
        blogName = article.getBlog().getName();
        sendViewEvent();
    }

    private void sendViewEvent() {
        GoogleAnalyticsUtil.sendViewEvent(getScreen(), this);
        LineTrackingServiceUtil.sendViewEvent(getScreen(), articleId, blogName);
    }
}
