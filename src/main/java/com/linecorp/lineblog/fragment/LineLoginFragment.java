/*
 * Shows the login choice content inside a fragment. onCreateView wires the three buttons;
 * onViewCreated, which runs afterwards, picks up the host activity as the callback. The click
 * handlers read callback only at click time, so they see that later assignment. With a host that
 * does not implement the interface, the two login buttons do nothing.
 */
package com.linecorp.lineblog.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.linecorp.lineblog.databinding.DialogLoginBinding;
import com.linecorp.lineblog.util.tracking.Screen;
import com.linecorp.lineblog.util.tracking.TrackingScreen;

/**
 * Lets the user choose app login or web login. The choice goes to the host activity if it
 * implements LineLoginBtnCallback; cancel closes the host activity.
 */
public class LineLoginFragment extends BaseFragment implements TrackingScreen {

    private DialogLoginBinding binding;
    private LineLoginBtnCallback callback;

    public static LineLoginFragment newInstance() {
        return new LineLoginFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DialogLoginBinding.inflate(inflater, container, false);

        binding.appLogin.setOnClickListener(v -> {
            if (callback != null) {
                callback.onAppLoginBtnClick();
            }
        });
        binding.webLogin.setOnClickListener(v -> {
            if (callback != null) {
                callback.onWebLoginBtnClick();
            }
        });
        binding.cancel.setOnClickListener(v -> {
            // getActivity() is null once the fragment is detached, so this check keeps a late
            // click from throwing.
            if (getActivity() != null) {
                getActivity().finish();
            }
        });

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // instanceof is false for a null activity, so callback stays null when there is no host.
        if (getActivity() instanceof LineLoginBtnCallback) {
            callback = (LineLoginBtnCallback) getActivity();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    public Screen getScreen() {
        return Screen.SIGNIN;
    }

    /**
     * Implemented by the host activity to receive which login method the user chose.
     */
    public interface LineLoginBtnCallback {

        void onAppLoginBtnClick();

        void onWebLoginBtnClick();
    }
}
