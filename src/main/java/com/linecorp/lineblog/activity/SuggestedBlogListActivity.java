/*
 * Shows the suggested-blog list. It hosts SuggestedBlogListFragment under a titled toolbar whose
 * right button opens user search, and it sends a Google Analytics view event for getScreen's value
 * on each start.
 */
package com.linecorp.lineblog.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.fragment.SuggestedBlogListFragment;
import com.linecorp.lineblog.util.tracking.GoogleAnalyticsUtil;
import com.linecorp.lineblog.util.tracking.Screen;
import com.linecorp.lineblog.util.tracking.TrackingScreen;

public class SuggestedBlogListActivity extends ToolbarActivity implements TrackingScreen {
    public static Intent newIntent() {
        return new Intent(LineBlogApp.getInstance(), SuggestedBlogListActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_with_title);
        setTitle(R.string.suggested_users_title);
        // The button starts SearchUserActivity through the tapped view's own Context.
        toolbar.setRightImageButton(R.drawable.icon_explore, (view) -> {
            view.getContext().startActivity(SearchUserActivity.newIntent());
        });
        // First creation adds the fragment. On recreation the restored fragment is replaced by a
        // new instance, so the list starts fresh instead of keeping its restored state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, SuggestedBlogListFragment.newInstance())
                    .commit();
        } else {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.container, SuggestedBlogListFragment.newInstance());
            transaction.commit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, so coming back from search sends another view event.
        GoogleAnalyticsUtil.sendViewEvent(getScreen(), this);
    }

    @Override
    public Screen getScreen() {
        return Screen.RECOMMEND_BLOG;
    }
}
