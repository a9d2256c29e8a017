/*
 * Shows a titled web page in a WebViewCompat, with loading and error overlays switched by page
 * load callbacks. newInstance puts the title and URL into the arguments; onViewCreated reads them,
 * sets the user agent and the client, and loads the URL when it is not empty. The view binding is
 * cleared in onDestroyView, and tapping the error view reloads the page.
 */
package com.linecorp.lineblog.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import butterknife.OnClick;

import com.linecorp.lineblog.R;
import com.linecorp.lineblog.databinding.FragmentWebviewBinding;
import com.linecorp.lineblog.util.CSFormUtil;
import com.linecorp.lineblog.util.UserAgentUtil;
import com.linecorp.lineblog.view.webviewcompat.WebViewCompat;

import timber.log.Timber;

public class WebViewFragment extends BaseFragment {

    public static final String TITLE = "title";
    public static final String URL = "url";

    private FragmentWebviewBinding binding;

    WebViewCompat webView;
    ViewStub footer;
    /**
     * Looked up by id after inflation; the load callbacks change its visibility only when it is no
     * longer a ViewStub.
     */
    View footerView;

    /**
     * Create new instance.
     *
     * @param title page title
     * @param url   web url
     */
    public static WebViewFragment newInstance(String title, String url) {
        WebViewFragment fragment = new WebViewFragment();

        Bundle args = new Bundle();
        args.putString(TITLE, title);
        args.putString(URL, url);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentWebviewBinding.inflate(inflater, container, false);
        View view = binding.getRoot();
        footer = binding.footer;

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // url stays null when there are no arguments, and the isEmpty check below then skips
        // loading.
        String url = null;
        Bundle args = getArguments();
        if (args != null) {
            String title = args.getString(TITLE);
            binding.toolbar.setCustomTitleText(title);
            url = args.getString(URL);
        }

        webView = binding.webview.getRoot();
        // Builds the app's user agent from the WebView's default one.
        webView.setUserAgentString(
                UserAgentUtil.getWebViewUserAgent(webView.getUserAgentString()));
        webView.setWebViewCompatClient(new WebViewCompatClient());

        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }

        footerView = view.findViewById(R.id.footer);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Dropping the binding keeps the destroyed view tree from being held after the view is
        // gone.
        binding = null;
    }

    @OnClick(R.id.error_view)
    public void onErrorViewClick() {
        webView.reload();
    }

    private class WebViewCompatClient extends WebViewCompat.WebViewCompatClient {
        @Override
        public void onPageLoadStarted(WebViewCompat webViewCompat, String url) {
            Timber.d("onPageLoadStarted: %s", url);

            // Load callbacks can arrive after the fragment is detached or its view destroyed, so
            // the overlays are touched only while all three checks hold.
            if (isAdded() && getView() != null && binding != null) {
                binding.loadingView.getRoot().setVisibility(View.VISIBLE);
                binding.errorView.getRoot().setVisibility(View.GONE);
            }
        }

        @Override
        public void onPageLoadFinished(WebViewCompat webViewCompat, String url, boolean isSuccess) {
            Timber.d("onPageLoadFinished: %s", url);

            if (isAdded() && getView() != null) {
                // On success the page and footer are shown; on failure both are hidden and the
                // error view is shown, and tapping it reloads the page.
                if (isSuccess) {
                    webViewCompat.setVisibility(View.VISIBLE);

                    // if footer is viewStub, not visibility control
                    if (!(footerView instanceof ViewStub)) {
                        footerView.setVisibility(View.VISIBLE);
                    }
                } else {
                    webViewCompat.setVisibility(View.GONE);
                    binding.errorView.getRoot().setVisibility(View.VISIBLE);

                    // if footer is viewStub, not visibility control
                    if (!(footerView instanceof ViewStub)) {
                        footerView.setVisibility(View.GONE);
                    }
                }

                if (binding != null) {
                    binding.loadingView.getRoot().setVisibility(View.GONE);
                }

                // On CS form pages, app info is added to the page after loading finishes, whether
                // the load succeeded or failed.
                if (CSFormUtil.isCSFormURL(url)) {
                    CSFormUtil.embedAppInfo(webViewCompat);
                }
            }
        }
    }
}
