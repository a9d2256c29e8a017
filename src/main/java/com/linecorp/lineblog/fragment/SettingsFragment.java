/*
 * Shows the settings screen: links to blog management, help and the about screen, plus blog and
 * logout groups that appear only when signed in. When no login credential is stored, it fetches
 * one from the user API, caches it in the account manager and uses it to decide whether blog
 * management is hidden. Logout goes through a confirmation dialog. A positive click calls the
 * sign-out API, clears user info and starts the main activity again. After view creation, the
 * dialog is looked up by tag so that one which survived recreation is wired back to this fragment.
 */
package com.linecorp.lineblog.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.linecorp.lineblog.AccountManager;
import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.activity.AboutLineBlogActivity;
import com.linecorp.lineblog.activity.BlogManagementActivity;
import com.linecorp.lineblog.activity.MainActivity;
import com.linecorp.lineblog.databinding.FragmentSettingsBinding;
import com.linecorp.lineblog.fragment.dialog.AlertDialogFragment;
import com.linecorp.lineblog.fragment.dialog.FullscreenProgressDialogFragment;
import com.linecorp.lineblog.model.Blog;
import com.linecorp.lineblog.model.LoginCredential;
import com.linecorp.lineblog.network.ErrorHandler;
import com.linecorp.lineblog.network.api.LoginApi;
import com.linecorp.lineblog.network.api.UserApi;
import com.linecorp.lineblog.util.LanUtil;
import com.trello.rxlifecycle4.android.FragmentEvent;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import timber.log.Timber;

public class SettingsFragment extends BaseFragment {

    /**
     * Fragment manager tag used both when the dialog is shown and when onViewCreated looks it up
     * again after recreation.
     */
    private static final String TAG_LOGOUT_CONFIRMATION = "logoutConfirmation";

    /**
     * Set in onCreateView and nulled in onDestroyView, so callbacks that may arrive without a view
     * check it for null first.
     */
    private FragmentSettingsBinding binding;

    private UserApi userApi;

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @CallSuper
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created in onCreate, so one API object serves every view this fragment instance creates.
        userApi = LineBlogApp.getRetrofitManager().getApi(UserApi.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentSettingsBinding.inflate(inflater, container, false);
        View view = binding.getRoot();
        
        binding.settingsLogout.setLabelTextColor(R.color.settings_logout_color);

        binding.settingsBlogManagement.setOnClickListener(v -> startActivity(BlogManagementActivity.newIntent()));
        binding.settingsHelp.setOnClickListener(v -> LanUtil.showHelp());
        binding.settingsAboutLineBlog.setOnClickListener(v -> startActivity(AboutLineBlogActivity.newIntent()));
        // Logout never runs directly from the tap; it waits for the positive button of the
        // confirmation dialog.
        binding.settingsLogout.setOnClickListener(v -> showLogoutConfirmationDialog());

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Fragment dialog;

        FragmentManager fragmentManager = getParentFragmentManager();
        // A dialog still registered under the tag, for example after rotation, lost its subscriber
        // when the old view was destroyed. Subscribing again here keeps its sign-out button
        // working.
        if ((dialog = fragmentManager.findFragmentByTag(TAG_LOGOUT_CONFIRMATION)) instanceof AlertDialogFragment) {
            ((AlertDialogFragment) dialog).getDialogEventObservable();
            subscribeDialogEvent(((AlertDialogFragment) dialog).getDialogEventObservable());
        }

        initSettings();
    }

    @CallSuper
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulled so the fragment holds no view references while it has no view.
        binding = null;
    }

    private void initSettings() {

        // Signed-out users see neither the blog group nor the logout group, and no request is
        // made.
        if (AccountManager.isLoggedIn()) {
            LoginCredential loginCredential = LineBlogApp.getAccountManager().getLoginCredential();

            // A null credential while logged in means the user info is not cached yet, so a
            // spinner shows while it is fetched.
            if (loginCredential == null) {
                binding.commonProgressBar.progress.setVisibility(View.VISIBLE);

                // The request is disposed with the view; the callbacks still null-check binding
                // before hiding the spinner.
                userApi.getUserInfo()
                        .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(response -> {
                            if (binding != null) {
                                binding.commonProgressBar.progress.setVisibility(View.GONE);
                            }

                            LoginCredential fetchedCredential = response.getData();
                            // Caching the fetched credential means the next visit takes the else
                            // branch and makes no request.
                            LineBlogApp.getAccountManager().setLoginCredential(fetchedCredential);
                            hideBlogManagementIfNeeded(fetchedCredential);
                        }, t -> {
                            if (binding != null) {
                                binding.commonProgressBar.progress.setVisibility(View.GONE);
                            }

                            // On failure the spinner hides, the blog management entry stays
                            // visible and nothing is retried.
                            Timber.e(t, "Failed to get user info.");
                        });
            } else {
                hideBlogManagementIfNeeded(loginCredential);
            }
        } else {
            binding.settingsBlogGroup.setVisibility(View.GONE);
            binding.settingsLogoutGroup.setVisibility(View.GONE);
        }
    }

    private void hideBlogManagementIfNeeded(LoginCredential loginCredential) {
        // Example: one official blog (list size 1, or a null list) hides blog management; two
        // blogs, or a single non-official blog, keep it.
        List<?> blogs = loginCredential.getUser().getBlogs();
        Blog blog = loginCredential.getBlog();

        // hide blog management if user only has official blog
        if ((blogs == null || blogs.size() == 1) && blog.isOfficial()) {
            if (binding != null) {
                binding.settingsBlogManagement.setVisibility(View.GONE);
            }
        }
    }

    private void logout() {
        // The full-screen progress dialog stays up until the sign-out call succeeds or fails; both
        // callbacks dismiss it.
        FullscreenProgressDialogFragment.showDialog(getParentFragmentManager());

        LineBlogApp.getRetrofitManager().getApi(LoginApi.class)
                .signout()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .compose(ErrorHandler.handleError(this, R.string.error_action_failure, ErrorHandler.ErrorViewType.TOAST))
                .subscribe(response -> {
                    FullscreenProgressDialogFragment.dismissDialog(getParentFragmentManager());

                    // User info is cleared before the restart intent is started, so the restarted
                    // screens start without the old account's data.
                    LineBlogApp.getAccountManager().clearUserInfo();
                    startActivity(MainActivity.reboot());
                }, t -> {
                    Timber.e(t, "Failed to logout.");

                    FullscreenProgressDialogFragment.dismissDialog(getParentFragmentManager());
                });
    }

    private void showLogoutConfirmationDialog() {
        // A new dialog is built on each tap; only its positive button leads to logout.
        AlertDialogFragment dialog = new AlertDialogFragment.Builder(getContext())
                .setMessage(R.string.settings_signout_dialog_message)
                .setNegativeButton(R.string.common_cancel)
                .setPositiveButton(R.string.settings_signout_dialog_signout)
                .create();

        // Subscribes for a newly built dialog; onViewCreated does the same for a dialog restored
        // under the same tag.
        subscribeDialogEvent(dialog.getDialogEventObservable());
        dialog.show(getParentFragmentManager(), TAG_LOGOUT_CONFIRMATION);
    }

    /**
     * Only CLICK_POSITIVE events pass, so cancel and other actions are dropped. The subscription
     * ends with the view, which is why onViewCreated subscribes again.
     */
    private void subscribeDialogEvent(Observable<AlertDialogFragment.DialogEvent> dialogObservable) {
        dialogObservable
                .observeOn(AndroidSchedulers.mainThread())
                .filter(dialogEventData -> dialogEventData.getAction() == AlertDialogFragment.DialogEvent.Action.CLICK_POSITIVE)
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(dialogEventData -> logout(), error -> {
                    // errors are ignored
                });
    }
}
