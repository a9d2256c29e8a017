/*
 * Builds the about screen from its binding: the version row shows the app version name as text,
 * and the licence, privacy policy and terms rows start their actions on click. The binding is held
 * only while the fragment has a view.
 */
package com.linecorp.lineblog.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.activity.LicensesActivity;
import com.linecorp.lineblog.databinding.FragmentAboutLineBlogBinding;
import com.linecorp.lineblog.util.LanUtil;
import com.linecorp.lineblog.view.SettingsItemView;

/**
 * Shows the app version and opens the licences, the privacy policy and the terms of service.
 */
public class AboutLineBlogFragment extends BaseFragment {

    private FragmentAboutLineBlogBinding binding;

    public static AboutLineBlogFragment newInstance() {
        return new AboutLineBlogFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentAboutLineBlogBinding.inflate(inflater, container, false);

        binding.settingsAppVersion.setRightButtonType(SettingsItemView.RightViewType.TEXT);
        binding.settingsAppVersion.setSubText(LineBlogApp.getAppVersionName());
        // Licences and the privacy policy open through startActivity with an Intent. The terms row
        // hands the work to LanUtil.showTermsOfService() itself.
        binding.settingsLicenseInfo.setOnClickListener(v -> startActivity(LicensesActivity.newIntent()));
        binding.settingsPrivacyPolicy.setOnClickListener(v -> startActivity(LanUtil.showPrivacyPolicy()));
        binding.settingsTos.setOnClickListener(v -> LanUtil.showTermsOfService());

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fragment can outlive its view, so the reference is dropped here, and binding stays
        // null until onCreateView runs again.
        binding = null;
    }
}
