/*
 * Own-blog tab in the main navigation bar, switching between the blog list and a guest view
 * according to login state. MainActivity drives it through the GnbSelectListener and
 * AuthenticationRequired callbacks. showAuthenticatedScreen re-reads the account's blog name and
 * reveals the main view. showGuestScreen clears the adapter and shows a service-terminated notice.
 * autoLoad chooses between the two, and reselecting the tab scrolls the article list back to the
 * top.
 */
package com.linecorp.lineblog.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.linecorp.lineblog.AccountManager;
import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.activity.LineLoginActivity;
import com.linecorp.lineblog.activity.MainActivity;
import com.linecorp.lineblog.activity.SettingsActivity;
import com.linecorp.lineblog.util.ToastUtil;

public class GnbMyBlogFragment extends MyBlogFragment implements MainActivity.GnbSelectListener,
        MainActivity.AuthenticationRequired {

    /**
     * Views bound by the generated ViewBinder and set to null when it unbinds, so they are only
     * valid while the view exists.
     */
    @BindView(R.id.main_view)
    View mainView;
    @BindView(R.id.guest_view)
    View guestView;
    @BindView(R.id.toolbar_guest)
    Toolbar guestToolbar;
    @BindView(R.id.guidance_title)
    TextView guidanceTitle;
    @BindView(R.id.guidance_message)
    TextView guidanceMessage;
    @BindView(R.id.guidance_image)
    ImageView guidanceImage;

    /** 再選択時、これより先まで読み込まれていれば一度この位置へ移動してからスムーススクロールする */
    private static final int SMOOTH_SCROLL_LIMIT = 4;

    /**
     * Gnb(グローバルナビゲーションバー)で表示される自分のブログ画面のインスタンスを生成する。
     *
     * @return {@link GnbMyBlogFragment}インスタンス
     */
    public static GnbMyBlogFragment newInstance() {

        GnbMyBlogFragment fragment = new GnbMyBlogFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("layoutId", R.layout.fragment_user_blog);
        // Captures the account's blog name at creation time; showAuthenticatedScreen replaces it
        // after a later login.
        bundle.putString("blogName", LineBlogApp.getAccountManager().getBlogName());
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * ログイン画面を表示する。
     */
    @OnClick(R.id.guidance_login_action)
    public void onLoginBtnClick() {
        // Skipped when the fragment is detached, because the Intent needs an activity context.
        if (getActivity() != null) {
            startActivity(new Intent(getActivity(), LineLoginActivity.class));
        }
    }

    @Override
    public void onGnbEditorTabClicked() {
        // do nothing
    }

    @Override
    public void showAuthenticatedScreen() {
        // The name and flag are updated before the view check, so they take effect even when the
        // screen is not built yet.
        blogName = LineBlogApp.getAccountManager().getBlogName();
        shouldRefresh = true;

        // Bound views are null before the view is created or after it is destroyed, so the
        // visibility changes are skipped then.
        if (getView() == null) {
            return;
        }
        guestView.setVisibility(View.GONE);
        mainView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showGuestScreen() {
        shouldRefresh = false;
        // Clears the items already loaded so no articles remain behind the guest view after
        // logout.
        if (adapter != null) {
            adapter.removeAll();
        }

        if (getView() == null) {
            return;
        }
        showGuestView();
    }

    @Override
    public void onGnbPageReselected() {
        // canScrollVertically(-1) is false when the list is already at the top, and then nothing
        // happens.
        if (articleList != null && adapter != null && articleList.canScrollVertically(-1)) {
            // Example: with 31 items loaded to position 30, the list jumps to row 4 and then
            // animates to 0, so the smooth scroll covers at most four rows.
            if (adapter.getItemCount() > SMOOTH_SCROLL_LIMIT
                    && adapter.getLastLoadedPosition() > SMOOTH_SCROLL_LIMIT) {
                articleList.scrollToPosition(SMOOTH_SCROLL_LIMIT);
            }

            articleList.smoothScrollToPosition(0);
        }
    }

    @Override
    public void onGnbPageSelected() {
        // Refreshes only for a logged-in user; a guest keeps the guest view.
        if (AccountManager.isLoggedIn()) {
            autoRefresh();
        }
    }

    @Override
    public void onGnbPageUnselected() {
        // do nothing
    }

    @Override
    protected void initEmptyView() {
        // When logged out, the guest view is shown instead of an empty-list view.
        if (AccountManager.isLoggedOut()) {
            showGuestView();
        }
    }

    @Override
    protected void autoLoad() {
        if (AccountManager.isLoggedIn()) {
            showAuthenticatedScreen();
        } else {
            showGuestScreen();
        }
    }

    @Override
    protected void initToolbars() {
        super.initToolbars();
        // The left toolbar button only shows a toast that the feature is no longer available.
        dynamicToolbar.setLeftImageButton(getActivity(), R.drawable.icon_recommend_white,
                view -> ToastUtil.show(view.getContext(), R.string.service_terminated_cannot_function));

        guestToolbar.inflateMenu(R.menu.guest_blog_menu);
        guestToolbar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.settings) {
                startActivity(new Intent(getActivity(), SettingsActivity.class));
                return true;
            }
            return false;
        });
    }

    private void showGuestView() {
        // Pull-to-refresh is turned off while the guest view is showing; nothing here turns it
        // back on.
        swipeRefreshLayout.setEnabled(false);
        mainView.setVisibility(View.GONE);
        guidanceTitle.setText(getString(R.string.service_terminated));
        guidanceMessage.setText(getString(R.string.service_terminated_thanks));
        guidanceImage.setImageResource(R.drawable.img_first_guide04);
        guestView.setVisibility(View.VISIBLE);
    }

    @Override
    protected boolean isBackButtonNeeded() {
        return false;
    }
}
