/*
 * Shows the external SNS settings screen, which has a single Twitter switch. On first creation, or
 * when the restored list is empty, it loads the configs from the settings API; otherwise it
 * rebuilds the switch from the list Icepick restored. Each switch carries its config as a view
 * tag. A click updates that config and then either opens the Twitter login screen or logs out of
 * Twitter and deletes the service on the server. A failed login or delete flips the switch and its
 * config back.
 */
package com.linecorp.lineblog.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.activity.TwitterLoginActivity;
import com.linecorp.lineblog.fragment.dialog.FullscreenProgressDialogFragment;
import com.linecorp.lineblog.model.SnsCode;
import com.linecorp.lineblog.model.SnsConfig;
import com.linecorp.lineblog.network.ErrorHandler;
import com.linecorp.lineblog.network.api.SettingsApi;
import com.linecorp.lineblog.network.request.ExternalServiceForm;
import com.linecorp.lineblog.util.SnsUtil;
import com.linecorp.lineblog.view.SettingsItemView;
import com.trello.rxlifecycle4.android.FragmentEvent;

import icepick.Icepick;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class SnsSettingsFragment extends BaseFragment {

    /**
     * Tag of the full-screen progress dialog shown during deletes; dismissProgress finds the
     * dialog by it.
     */
    private static final String TAG_PROGRESS = "progress";

    private SettingsApi settingsApi;

    private Unbinder unbinder;

    /**
     * Saved and restored through Icepick; the switches take their state from it rather than saving
     * their own.
     */
    List<SnsConfig> snsConfigList = new ArrayList<>();

    View progressView;

    View errorView;

    ViewGroup snsSettingsContainer;

    /* sns config settings */
    SettingsItemView twitterSettings;
    /* sns config settings end */

    public static SnsSettingsFragment newInstance() {
        return new SnsSettingsFragment();
    }

    @CallSuper
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        settingsApi = LineBlogApp.getRetrofitManager().getApi(SettingsApi.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sns_settings, container, false);
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // With no saved state the list is always fetched; with saved state, a non-empty restored
        // list avoids the network call.
        if (savedInstanceState == null) {
            getExternalServiceList();
        } else {
            Icepick.restoreInstanceState(this, savedInstanceState);

            if (!snsConfigList.isEmpty()) {
                snsSettingsContainer.setVisibility(View.VISIBLE);
                updateSnsConfigSwitch(snsConfigList);
            } else {
                getExternalServiceList();
            }
        }
    }
    
    /**
     * Bound to error view clicks by the view binder; it retries the load.
     */
    public void onErrorViewClick() {
        getExternalServiceList();
    }

    /**
     * Shows the spinner and hides the error view first. Success reveals the container; failure
     * shows the error view, which can be tapped to retry.
     */
    private void getExternalServiceList() {
        progressView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);

        settingsApi.getExternalServiceList()
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .compose(ErrorHandler.handleError(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    progressView.setVisibility(View.GONE);

                    snsSettingsContainer.setVisibility(View.VISIBLE);
                    // The fetched list replaces the current one, so it is what the next Icepick
                    // save writes.
                    snsConfigList = response.getData().getRows();
                    updateSnsConfigSwitch(snsConfigList);
                }, t -> {
                    Timber.e(t, "Failed to get sns config list.");

                    progressView.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                });
    }

    private void updateSnsConfigSwitch(List<SnsConfig> configs) {
        for (SnsConfig config : configs) {
            Switch switchBtn = null;

            // Codes without a case here leave switchBtn null and get no switch.
            switch (config.getCodeEnum()) {

                /* sns config settings */
                case TWITTER:
                    switchBtn = twitterSettings.getSwitchBtn();
                    break;

                /* sns config settings end */
            }

            if (switchBtn != null) {
                Timber.d("code: %s, isEnabled: %s.", config.getCode(), config.isEnabled());
                switchBtn.setChecked(config.isEnabled());
                // The tag holds the same object that is in snsConfigList, so setEnabled in the
                // click handler also updates the list that gets saved.
                switchBtn.setTag(config);
                // Turning saving off keeps the switch from restoring its own checked state; its
                // value comes from the restored list instead.
                switchBtn.setSaveEnabled(false);
                switchBtn.setOnClickListener(v -> {
                    SnsConfig switchConfig = (SnsConfig) v.getTag();
                    // The click has already toggled the switch, so isChecked is the new value.
                    boolean isSwitchEnabled = ((Switch) v).isChecked();
                    switchConfig.setEnabled(isSwitchEnabled);

                    updateSnsConfig(switchConfig.getCodeEnum(), isSwitchEnabled);
                });
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        Icepick.saveInstanceState(this, outState);
    }

    @CallSuper
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Nulls the bound fields and removes the error view listener; onCreateView binds again for
        // a new view.
        unbinder.unbind();
    }

    /**
     * Enabling Twitter starts the login flow when logged out; disabling it logs out
     * and deletes the stored config.
     */
    private void updateSnsConfig(SnsCode code, boolean isEnabled) {
        Timber.d("updateSnsConfig code: %s, isEnabled: %s.", code, isEnabled);

        switch (code) {
            case TWITTER:
                if (isEnabled) {
                    // Enabling while already logged in to Twitter makes no call; only the local
                    // config changes.
                    if (SnsUtil.isTwitterLoggedOut()) {
                        twitterLoginResultLauncher.launch(new Intent(getActivity(), TwitterLoginActivity.class));
                    }
                } else {
                    SnsUtil.logoutWithTwitter();
                    deleteSnsConfig(code);
                }
                break;
        }
    }

    /**
     * Registered as a field initializer because the Activity Result API requires registration
     * before the fragment reaches the created state.
     */
    ActivityResultLauncher<Intent> twitterLoginResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> {
        int resultCode = result.getResultCode();
        Timber.d("twitterLoginResultLauncher callback resultCode %s", resultCode);
        // Any result other than RESULT_OK, such as the user backing out, turns the switch off
        // again.
        if (resultCode == Activity.RESULT_OK) {
            LineBlogApp.getAccountManager().updateProfileTimestamp();
        } else {
            revertSwitchStatus(SnsCode.TWITTER);
        }
    });

    private void deleteSnsConfig(SnsCode code) {
        showProgress();
        ExternalServiceForm form = new ExternalServiceForm();
        form.setSnsCode(code);
        // The progress dialog is dismissed on both success and failure.
        settingsApi.deleteExternalService(form).compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .compose(ErrorHandler.handleError(this, R.string.error_action_failure, ErrorHandler.ErrorViewType.TOAST))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    dismissProgress();
                    Timber.d("Successfully deleted a sns config. code: %s.", code);
                    LineBlogApp.getAccountManager().updateProfileTimestamp();
                }, t -> {
                    Timber.e(t, "Failed to delete a sns config. code: %s.", code);
                    dismissProgress();
                    // A failed delete turns the switch back on, because the user had just turned
                    // it off.
                    revertSwitchStatus(code);
                });
    }

    /**
     * Flips the current state instead of setting a fixed value, so it must run once per failed
     * change. Example: a switch left unchecked after a failed delete becomes checked, and its
     * config is marked enabled again.
     */
    private void revertSwitchStatus(SnsCode code) {
        switch (code) {
            case TWITTER:
                Switch twitterSwitchBtn = twitterSettings.getSwitchBtn();
                if (twitterSwitchBtn != null) {
                    SnsConfig switchConfig = (SnsConfig) twitterSwitchBtn.getTag();
                    boolean isSwitchEnabled = twitterSwitchBtn.isChecked();
                    switchConfig.setEnabled(!isSwitchEnabled);
                    twitterSwitchBtn.setChecked(!isSwitchEnabled);
                }
                break;
        }
    }

    private void showProgress() {
        FullscreenProgressDialogFragment.newInstance(true).show(getParentFragmentManager(), TAG_PROGRESS);
    }

    private void dismissProgress() {
        DialogFragment dialog = (DialogFragment) getParentFragmentManager().findFragmentByTag(TAG_PROGRESS);

        if (dialog != null) {
            // Allowing state loss lets the dismissal go through if the response arrives after
            // state was saved; a missing dialog is skipped.
            dialog.dismissAllowingStateLoss();
        }
    }
}
