/*
 * Shows the terms of service in a WebViewFragment with a cancel and agree footer, and forwards
 * taps to the host activity when it implements TosBtnCallback. newInstance stores the localized
 * title and the terms URL as arguments. onCreateView inflates the footer layout into the base
 * fragment's footer stub, hides it and binds its buttons through FooterStubContent. onViewCreated
 * then picks up the callback that those button handlers read.
 */
package com.linecorp.lineblog.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.util.LanUtil;

public class TosAgreementFragment extends WebViewFragment {

    public class FooterStubContent {

        public FooterStubContent(View footerView) {
            ButterKnife.bind(this, footerView);
        }

        void onCancelBtnClick() {
            // The null check ignores taps when the host does not implement TosBtnCallback.
            if (callback != null) {
                callback.onTosCancelBtnClick();
            }
        }

        void onAgreeBtnClick() {
            if (callback != null) {
                callback.onTosAgreeBtnClick();
            }
        }
    }

    private TosBtnCallback callback;

    public static TosAgreementFragment newInstance() {
        TosAgreementFragment fragment = new TosAgreementFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", LineBlogApp.getInstance().getString(R.string.common_tos));
        bundle.putString("url", LanUtil.getTermsOfServiceUrl());
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // custom footerView
        footer.setLayoutResource(R.layout.tos_agreement_footer);
        View footerView = footer.inflate();
        footerView.setVisibility(View.GONE);
        // The instance is not stored; the click listeners set during binding hold the reference
        // that keeps it reachable.
        new FooterStubContent(footerView);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getActivity() instanceof TosBtnCallback) {
            callback = (TosBtnCallback) getActivity();
        }
    }

    public interface TosBtnCallback {

        void onTosCancelBtnClick();

        void onTosAgreeBtnClick();
    }
}
