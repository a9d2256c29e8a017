/*
 * Shows the user's push-notification settings as a list of switches fetched from the settings API,
 * and sends each switch change back to the server. After the view is created, getPushConfigList
 * shows the inline progress view and hides the error view. On success it adds one SettingsItemView
 * per PushConfig to the container; on failure it shows the error view, and tapping that view
 * retries the fetch. Each switch carries its config code in its tag, and a tap sends the new state
 * through updatePushConfig under a fullscreen progress dialog. If that update fails, the switch is
 * flipped back.
 */
package com.linecorp.lineblog.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.databinding.FragmentPushSettingsBinding;
import com.linecorp.lineblog.fragment.dialog.FullscreenProgressDialogFragment;
import com.linecorp.lineblog.model.PushConfig;
import com.linecorp.lineblog.network.ErrorHandler;
import com.linecorp.lineblog.network.api.SettingsApi;
import com.linecorp.lineblog.view.SettingsItemView;
import com.trello.rxlifecycle4.android.FragmentEvent;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.List;

import timber.log.Timber;

public class PushSettingsFragment extends BaseFragment {
    /**
     * showProgress adds the dialog under this tag and dismissProgress finds it by the same tag, so
     * the two must use one value.
     */
    private static final String TAG_PROGRESS = "progress";

    private SettingsApi settingsApi;

    /**
     * Only set between onCreateView and onDestroyView, which is why the network callbacks check it
     * for null before touching views.
     */
    private FragmentPushSettingsBinding binding;

    public PushSettingsFragment() {}

    public static PushSettingsFragment newInstance() {
        return new PushSettingsFragment();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settingsApi = LineBlogApp.getRetrofitManager().getApi(SettingsApi.class);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        binding = FragmentPushSettingsBinding.inflate(inflater, container, false);
        // Tapping the error view repeats the whole fetch, which hides the error view again and
        // shows the progress view.
        binding.errorView.errorViewLayout.setOnClickListener(v -> getPushConfigList());

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getPushConfigList();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the binding releases the destroyed view hierarchy; requests bound to
        // DESTROY_VIEW are also disposed around this point.
        binding = null;
    }

    private void getPushConfigList() {
        binding.progressView.commonProgressView.setVisibility(View.VISIBLE);
        // Both the error layout and the included root are hidden, so neither stays on screen
        // during a retry.
        binding.errorView.errorViewLayout.setVisibility(View.GONE);
        binding.errorView.getRoot().setVisibility(View.GONE);

        // The request is tied to the view lifecycle and its result is delivered on the main
        // thread, because the callbacks change views.
        settingsApi.getPushConfigList()
            .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
            .compose(ErrorHandler.handleError(this))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(res -> {
                if (binding != null) {
                    binding.progressView.commonProgressView.setVisibility(View.GONE);
                }
                addPushSettingsItem(res.getData().getRows());
            }, t -> {
                Timber.e(t, "Failed to get push config list.");
                if (binding != null) {
                    binding.progressView.commonProgressView.setVisibility(View.GONE);
                    binding.errorView.errorViewLayout.setVisibility(View.VISIBLE);
                    binding.errorView.getRoot().setVisibility(View.VISIBLE);
                }
            });
    }

    private void addPushSettingsItem(final List<PushConfig> list) {
        for (PushConfig item : list) {
            SettingsItemView settingsItemView = new SettingsItemView(getContext());
            settingsItemView.setLabelText(item.getLabel());
            settingsItemView.setRightButtonType(SettingsItemView.RightViewType.SWITCH_BUTTON);
            settingsItemView.getSwitchBtn().setChecked(item.isEnabled());
            // The config code is stored on the switch itself so the shared click listener can read
            // back which setting was tapped.
            settingsItemView.getSwitchBtn().setTag(item.getCode());

            settingsItemView.getSwitchBtn().setOnClickListener(v -> {
                Switch switchBtn = (Switch) v;
                // A Switch toggles itself before its click listener runs, so isChecked is already
                // the new state that the user chose.
                final boolean isChecked = switchBtn.isChecked();
                final String code = (String) v.getTag();

                updatePushConfig(switchBtn, code, isChecked);
            });

            // Items are appended in the order the server returned them.
            binding.pushSettingsContainer.addView(settingsItemView);
        }
    }

    private void updatePushConfig(final Switch switchBtn, final String code, final boolean isChecked) {

        // The blocking dialog is shown before the request; both the success and the failure
        // callbacks dismiss it.
        showProgress();

        // A fresh PushConfig carries only the code and the new enabled state.
        final PushConfig pushConfig = new PushConfig();
        pushConfig.setEnabled(isChecked);
        pushConfig.setCode(code);

        settingsApi.updatePushConfig(pushConfig)
            .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
            .compose(ErrorHandler.handleError(this, R.string.error_action_failure, ErrorHandler.ErrorViewType.TOAST))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(res -> {
                dismissProgress();
                Timber.d("Successfully updated a push config. code: %s, isEnabled: %b.", code, isChecked);
            }, t -> {
                Timber.e(t, "Failed to update a push config. code: %s, isEnabled: %b.", code, isChecked);
                // The dialog is dismissed before the switch is reverted, so the user sees the
                // switch go back to its old state once the dialog is gone.
                dismissProgress();
                // Revert the switch to its previous state
                switchBtn.setChecked(!switchBtn.isChecked());
            });
    }

    private void showProgress() {
        FullscreenProgressDialogFragment.newInstance(true).show(getParentFragmentManager(), TAG_PROGRESS);
    }

    private void dismissProgress() {
        final DialogFragment progressDialog =
                (DialogFragment) getParentFragmentManager().findFragmentByTag(TAG_PROGRESS);
        if (progressDialog != null) {
            // Dismissing while allowing state loss avoids an exception when the result arrives
            // after the activity has saved its state; the null check covers a dialog that is
            // already gone.
            progressDialog.dismissAllowingStateLoss();
        }
    }

}
