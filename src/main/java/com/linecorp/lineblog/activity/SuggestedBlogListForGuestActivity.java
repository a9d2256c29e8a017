/*
 * Hosts the suggested-blog list for a logged-out user or a first login in a toolbar screen with no
 * back button. The guide flag travels from newIntent through an intent extra into the fragment,
 * which is created only on first creation. setFollowedCount sets the follow count as this screen's
 * RESULT_OK data. The right toolbar button and the back key both go through onSkip, which sends
 * skip events to both trackers and then finishes.
 */
package com.linecorp.lineblog.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.fragment.SuggestedBlogListForGuestFragment;
import com.linecorp.lineblog.util.tracking.GoogleAnalyticsUtil;
import com.linecorp.lineblog.util.tracking.LineTrackingServiceUtil;
import com.linecorp.lineblog.util.tracking.Screen;
import com.linecorp.lineblog.util.tracking.TrackingScreen;

/**
 * 推薦ブログ画面(ログアウトユーザー, 初回ログインのみ)
 */
public class SuggestedBlogListForGuestActivity extends ToolbarActivity implements TrackingScreen {

    /**
     * Key under which setFollowedCount puts the follow count into the result data.
     */
    public static final String EXTRA_NAME_FOLLOWED_COUNT = "followedCount";

    private static final String INTENT_PARAM_SHOW_GUIDE = "showGuide";

    @NonNull
    public static Intent newIntent(final boolean showGuide) {
        final Intent intent = new Intent(LineBlogApp.getInstance(), SuggestedBlogListForGuestActivity.class);
        // False hides the back button, because ToolbarActivity.onContentChanged enables it only
        // when this extra is true or absent.
        intent.putExtra(INTENT_PARAM_BACK_BUTTON_ENABLED, false);
        intent.putExtra(INTENT_PARAM_SHOW_GUIDE, showGuide);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_with_title);
        initToolbar();

        // On a restore the fragment manager re-creates the existing fragment, so adding one again
        // would put a second list in the container.
        if (null == savedInstanceState) {
            // 表示すべきガイド画面がある場合は、ガイドを表示する
            final boolean showGuide = getIntent().getBooleanExtra(INTENT_PARAM_SHOW_GUIDE, false);
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.container,
                            SuggestedBlogListForGuestFragment.newInstance(showGuide))
                    .commit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalyticsUtil.sendViewEvent(getScreen(), this);
    }

    @NonNull
    @Override
    public Screen getScreen() {
        return Screen.FIRST_RECOMMEND_BLOG;
    }

    private void initToolbar() {
        setTitle(R.string.suggested_users_title);
        toolbar.getRightTextButton().setTextColor(ContextCompat.getColor(this, R.color.suggest_skip_btn_text));
        toolbar.setRightCustomButton(getString(R.string.common_skip), v -> onSkip());
    }

    /**
     * Each call replaces the earlier result. If it is never called, the caller gets the Activity
     * default of RESULT_CANCELED with no data.
     */
    public void setFollowedCount(final int count) {
        final Intent data = new Intent();
        data.putExtra(EXTRA_NAME_FOLLOWED_COUNT, count);
        setResult(RESULT_OK, data);
    }

    @Override
    public void onBackPressed() {
        onSkip();
    }

    private void onSkip() {
        LineTrackingServiceUtil.sendClickEvent(getScreen(), "skip");
        GoogleAnalyticsUtil.sendClickEvent(GoogleAnalyticsUtil.Category.FIRST_RECOMMEND_BLOG, GoogleAnalyticsUtil.Action.SKIP);
        finish();
    }
}
