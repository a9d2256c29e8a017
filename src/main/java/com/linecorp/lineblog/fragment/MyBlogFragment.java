/*
 * Shows the signed-in user's own blog by reusing the user blog screen with the account's blog
 * name. It adds a toolbar menu with share, statistics, article management and URL copy entries. On
 * each resume it reloads the list if a refresh was flagged or if account or store timestamps are
 * newer than the last load. The shouldRefresh flag is kept across recreation through @State.
 */
package com.linecorp.lineblog.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.activity.ArticleManagementActivity;
import com.linecorp.lineblog.store.UserStore;
import com.linecorp.lineblog.util.UriUtil;
import com.linecorp.lineblog.util.tracking.Screen;

import icepick.State;

public class MyBlogFragment extends UserBlogFragment {
    @State
    boolean shouldRefresh;

    /**
     * The blog name is read from the account manager when the fragment is created, not when it is
     * shown.
     */
    public static MyBlogFragment newInstance() {
        MyBlogFragment myBlogFragment = new MyBlogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("layoutId", R.layout.fragment_user_blog);
        bundle.putString("blogName", LineBlogApp.getAccountManager().getBlogName());
        myBlogFragment.setArguments(bundle);
        return myBlogFragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so changes made elsewhere appear when this screen comes back to
        // the front.
        autoRefresh();
    }

    @Override
    protected void initToolbars() {
        super.initToolbars();
        dynamicToolbar.inflateMenu(R.menu.my_blog_menu);
        dynamicToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Known item ids consume the click by returning true; anything else returns false
                // and is left unhandled here.
                switch (item.getItemId()) {
                    case R.id.share:
                        onShareClick();
                        return true;
                    case R.id.access_statistics:
                        onAccessStatisticsClick();
                        return true;
                    case R.id.article_management:
                        onArticleManagementClick();
                        return true;
                    case R.id.url_copy:
                        onUrlCopyClick();
                        return true;
                }
                return false;
            }
        });
    }

    protected void autoRefresh() {
        // Any one condition is enough; with lastLoadedTime 100 and an articles timestamp of 150,
        // the list reloads.
        if (shouldRefresh || hasNewData() || isFollowingStateChanged()) {
            forceRefresh();
        }
    }

    private boolean hasNewData() {
        return LineBlogApp.getAccountManager().getProfileTimestamp() > lastLoadedTime
                || UserStore.getInstance().getArticlesTimestamp() > lastLoadedTime;
    }

    private boolean isFollowingStateChanged() {
        return UserStore.getInstance().getFollowingTimestamp() > lastLoadedTime;
    }

    private void onArticleManagementClick() {
        if (getActivity() != null) {
            startActivity(new Intent(getActivity(), ArticleManagementActivity.class));
        }
    }

    private void onAccessStatisticsClick() {
        // Skipped when there is no activity or no blog name, since the statistics URI is built
        // from the name.
        if (getActivity() != null && blogName != null) {
            UriUtil.openUri(getActivity(), UriUtil.UriType.ACCESS_STATISTICS, UriUtil.getAccessStatisticsUri(blogName));
        }
    }

    private void forceRefresh() {
        // With no adapter nothing reloads and shouldRefresh stays set, so the next resume tries
        // again.
        if (adapter == null) {
            return;
        }
        adapter.refresh();
        shouldRefresh = false;
    }

    @Override
    public Screen getScreen() {
        return Screen.BLOG_TOP_SELF;
    }

}
