/*
 * Shows the signed-in user's blogs as a checkable list with the active blog checked, and switches
 * the active blog after the user confirms. The login credential comes from the account manager, or
 * is fetched and stored when absent, and initListview builds the adapter from it. A row tap stores
 * selectedBlog and shows a confirmation dialog whose positive click runs switchBlogs. switchBlogs
 * calls the switch API, stores the returned credential and opens the main screen on the user's
 * blog. Because selectedBlog survives recreation, onViewCreated reattaches to a confirmation
 * dialog that is still showing.
 */
package com.linecorp.lineblog.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.fragment.app.DialogFragment;

import com.linecorp.lineblog.AccountManager;
import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.activity.MainActivity;
import com.linecorp.lineblog.databinding.FragmentSwitchBlogsBinding;
import com.linecorp.lineblog.fragment.dialog.AlertDialogFragment;
import com.linecorp.lineblog.fragment.dialog.FullscreenProgressDialogFragment;
import com.linecorp.lineblog.model.Blog;
import com.linecorp.lineblog.model.LoginCredential;
import com.linecorp.lineblog.model.User;
import com.linecorp.lineblog.network.ErrorHandler;
import com.linecorp.lineblog.network.api.LoginApi;
import com.linecorp.lineblog.network.api.UserApi;
import com.linecorp.lineblog.network.request.BlogIdForm;
import com.linecorp.lineblog.util.ToastUtil;
import com.linecorp.lineblog.view.SettingsItemView;
import com.trello.rxlifecycle4.android.FragmentEvent;

import icepick.Icepick;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.List;

import timber.log.Timber;

public class SwitchBlogsFragment extends BaseFragment {

    /**
     * Tag of the confirmation dialog in the parent fragment manager, so resumeConfirmSubscription
     * can find it again after recreation.
     */
    private static final String TAG_CONFIRM = "confirm";

    /**
     * Lets dismissProgress find the dialog that showProgress added.
     */
    private static final String TAG_PROGRESS = "progress";

    // Saved and restored by SwitchBlogsFragment$$Icepick
    Blog selectedBlog;

    private UserApi userApi;

    private LoginApi loginApi;

    /**
     * Null until initListview runs; switchBlogs reads row positions from it.
     */
    private SwitchBlogAdapter adapter;

    /**
     * Blog of the active credential; taps on it are ignored, and its row is checked again when a
     * switch fails.
     */
    private Blog currentBlog;

    /**
     * Set in onCreateView and cleared in onDestroyView, so it is usable only while the view
     * exists.
     */
    FragmentSwitchBlogsBinding binding;

    public SwitchBlogsFragment() {
    }

    public static SwitchBlogsFragment newInstance() {
        return new SwitchBlogsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // selectedBlog is restored here so it is already in place when onViewCreated checks it in
        // resumeConfirmSubscription.
        Icepick.restoreInstanceState(this, savedInstanceState);
        userApi = LineBlogApp.getRetrofitManager().getApi(UserApi.class);
        loginApi = LineBlogApp.getRetrofitManager().getApi(LoginApi.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentSwitchBlogsBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs before the list exists, because it only attaches to a surviving dialog; the list is
        // built below.
        resumeConfirmSubscription();
        LoginCredential loginCredential = LineBlogApp.getAccountManager().getLoginCredential();
        // Without a stored credential, the user info is fetched while a spinner shows, then stored
        // in the account manager and used to build the list; on failure the list stays empty and a
        // toast is shown.
        if (loginCredential == null) {
            binding.progressView.progress.setVisibility(View.VISIBLE);
            userApi.getUserInfo()
                    .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                    .compose(ErrorHandler.handleError(this))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                        binding.progressView.progress.setVisibility(View.GONE);
                        LoginCredential latestLoginCredential = response.getData();
                        LineBlogApp.getAccountManager().setLoginCredential(latestLoginCredential);
                        initListview(latestLoginCredential);
                    },
                    error -> {
                        binding.progressView.progress.setVisibility(View.GONE);
                        Timber.e(error, "Failed to get user info.");
                        ToastUtil.show(getContext(), R.string.error_action_failure);
                    });
        } else {
            initListview(loginCredential);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Icepick.saveInstanceState(this, outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    /**
     * The checked row is found with ArrayAdapter.getPosition, which compares with equals, so Blog
     * equality decides which row is marked as current.
     */
    private void initListview(LoginCredential loginCredential) {
        User user = loginCredential.getUser();
        currentBlog = loginCredential.getBlog();
        adapter = new SwitchBlogAdapter(getContext(), user.getBlogs());
        binding.blogListview.setAdapter(adapter);
        binding.blogListview.setItemChecked(adapter.getPosition(currentBlog), true);
    }

    private void resumeConfirmSubscription() {
        AlertDialogFragment confirmFragment = (AlertDialogFragment) getParentFragmentManager()
                .findFragmentByTag(TAG_CONFIRM);
        // Both must hold: the dialog may have survived recreation, but it is only meaningful while
        // the blog it asks about is still remembered.
        if (confirmFragment != null && selectedBlog != null) {
            setConfirmSubscription(confirmFragment);
        }
    }

    /**
     * Called from each row's click listener set in getView. A tap on the current blog returns at
     * once; any other blog is kept in selectedBlog so the confirmation can be reattached after
     * recreation.
     */
    public void onListItemClick(int position) {
        Blog switchTarget = (Blog) binding.blogListview.getItemAtPosition(position);
        if (switchTarget.equals(currentBlog)) {
            return;
        }

        selectedBlog = switchTarget;

        AlertDialogFragment confirmFragment = new AlertDialogFragment.Builder(getContext())
                .setMessage(R.string.settings_switch_blogs_switch_message)
                .setNegativeButton(R.string.common_cancel)
                .setPositiveButton(R.string.settings_switch_blogs_switch)
                .create();
        setConfirmSubscription(confirmFragment);
        confirmFragment.show(getParentFragmentManager(), TAG_CONFIRM);
    }

    /**
     * Only positive clicks trigger a switch, and errors are swallowed. The subscription ends when
     * the view is destroyed, which is why resumeConfirmSubscription must attach again to a dialog
     * that outlives the view.
     */
    private void setConfirmSubscription(AlertDialogFragment confirmFragment) {
        confirmFragment.getDialogEventObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .filter(event -> event.getAction() == AlertDialogFragment.DialogEvent.Action.CLICK_POSITIVE)
            .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
            .subscribe(
                event -> switchBlogs(),
                error -> { }
            );
    }

    /**
     * selectedBlog is cleared first so a later recreation will not reattach the dialog.
     * getPosition returns -1 when the blog is not in the adapter's list, and the switch is then
     * only logged. Otherwise the target row is checked before the request, and on failure the
     * check moves back to currentBlog.
     */
    private void switchBlogs() {
        int position = adapter.getPosition(selectedBlog);
        long blogIdToSwitch = selectedBlog.getId();
        selectedBlog = null;
        if (position < 0) {
            Timber.w("Cannot switch blogs. target blog id: %d", blogIdToSwitch);
            return;
        }
        showProgress();
        binding.blogListview.setItemChecked(position, true);
        // Binding until DESTROY_VIEW disposes the request along with the view, so its callbacks do
        // not run against a cleared binding.
        loginApi.switchBlogs(new BlogIdForm(blogIdToSwitch))
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .compose(ErrorHandler.handleError(this, R.string.error_action_failure, ErrorHandler.ErrorViewType.TOAST))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    LoginCredential latestLoginCredential = response.getData();
                    currentBlog = latestLoginCredential.getBlog();

                    AccountManager accountManager = LineBlogApp.getAccountManager();
                    accountManager.setLoginCredential(latestLoginCredential);
                    accountManager.updateProfileTimestamp();
                    dismissProgress();
                    startActivity(MainActivity.newIntent(MainActivity.Page.MY_BLOG));
                },
                error -> {
                    Timber.e(error, "Failed to switch blogs. target blog id: %d", blogIdToSwitch);
                    binding.blogListview.setItemChecked(adapter.getPosition(currentBlog), true);
                    dismissProgress();
                });
    }

    private void showProgress() {
        FullscreenProgressDialogFragment fragment = FullscreenProgressDialogFragment.newInstance(true);
        fragment.show(getParentFragmentManager(), TAG_PROGRESS);
    }

    private void dismissProgress() {
        DialogFragment fragment = (DialogFragment) getParentFragmentManager().findFragmentByTag(TAG_PROGRESS);
        if (fragment != null) {
            // dismissAllowingStateLoss does not throw if the fragment manager has already saved
            // its state, which can happen when the response arrives while the screen is in the
            // background.
            fragment.dismissAllowingStateLoss();
        }
    }

    /**
     * The layout resource passed to the superclass is 0 because getView inflates its own row
     * layout.
     */
    private class SwitchBlogAdapter extends ArrayAdapter<Blog> {

        private LayoutInflater inflater;

        public SwitchBlogAdapter(Context context, List<Blog> blogs) {
            super(context, 0, blogs);
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            SettingsItemView itemView = (SettingsItemView) convertView;
            // A recycled row is reused after bindViews; otherwise a new row is inflated. Each call
            // replaces the click listener so a tap reports this row's current position.
            if (itemView == null) {
                itemView = (SettingsItemView) inflater.inflate(R.layout.list_swtich_blog_item, parent, false);
            } else {
                itemView.bindViews();
            }

            Blog blog = getItem(position);
            itemView.setLabelText(blog.getTitle());
            itemView.setOnClickListener(v -> onListItemClick(position));

            return itemView;
        }
    }

}
