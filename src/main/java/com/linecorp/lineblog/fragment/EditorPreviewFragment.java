/*
 * Shows a server-rendered preview of the article being edited. The PreviewForm given to
 * newInstance is parceled into the arguments, unwrapped in onCreate and sent to the article API.
 * The returned HTML is then loaded into a WebViewCompat. The view switches between loading,
 * content and error states. Tapping the error view repeats the request, and a failed page load in
 * the web view also shows the error state.
 */
package com.linecorp.lineblog.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.databinding.FragmentEditorPreviewBinding;
import com.linecorp.lineblog.model.Preview;
import com.linecorp.lineblog.network.ErrorHandler;
import com.linecorp.lineblog.network.api.ArticleApi;
import com.linecorp.lineblog.network.request.PreviewForm;
import com.linecorp.lineblog.util.UserAgentUtil;
import com.linecorp.lineblog.view.webviewcompat.WebViewCompat;
import com.trello.rxlifecycle4.android.FragmentEvent;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import org.parceler.Parcels;

import timber.log.Timber;

public class EditorPreviewFragment extends BaseFragment {
    /**
     * Argument key under which the parceled PreviewForm travels, so the form survives fragment
     * recreation.
     */
    public static final String ARG_PREVIEW_FORM = "previewFrom";

    WebViewCompat preview;
    private ArticleApi articleApi;
    private PreviewForm previewForm;

    private FragmentEditorPreviewBinding binding;

    public static EditorPreviewFragment newInstance(PreviewForm previewForm) {
        EditorPreviewFragment fragment = new EditorPreviewFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PREVIEW_FORM, Parcels.wrap(previewForm));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        articleApi = LineBlogApp.getRetrofitManager().getApi(ArticleApi.class);
        previewForm = Parcels.unwrap(getArguments().getParcelable(ARG_PREVIEW_FORM));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        binding = FragmentEditorPreviewBinding.inflate(inflater, container, false);

        binding.errorView.errorViewLayout.setOnClickListener(v -> {
            requestPreview();
        });

        preview = binding.preview.getRoot();
        // The web view's default user agent is passed through UserAgentUtil before page loads.
        preview.setUserAgentString(UserAgentUtil.getWebViewUserAgent(preview.getUserAgentString()));
        preview.setWebViewCompatClient(new WebViewCompatClient());

        binding.toolbar.enableBackImageButton(getActivity());

        requestPreview();

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        binding = null;
    }

    private void updateLayoutForLoading() {
        if (binding == null) {
            return;
        }

        // The preview is hidden and the error view cleared while the spinner shows, so a retry
        // starts from a clean loading state.
        preview.setVisibility(View.INVISIBLE);
        binding.errorView.errorViewLayout.setVisibility(View.GONE);
        binding.progressView.progress.setVisibility(View.VISIBLE);
    }

    private void updateLayoutForResult(boolean resultSuccess) {
        if (binding == null) {
            return;
        }

        binding.progressView.progress.setVisibility(View.GONE);

        if (resultSuccess) {
            binding.errorView.errorViewLayout.setVisibility(View.GONE);
            preview.setVisibility(View.VISIBLE);
        } else {
            preview.setVisibility(View.INVISIBLE);
            binding.errorView.errorViewLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only a failed page load changes the layout here. A successful request has already shown the
     * content in requestPreview.
     */
    private class WebViewCompatClient extends WebViewCompat.WebViewCompatClient {
        @Override
        public void onPageLoadStarted(WebViewCompat webViewCompat, String url) {
        }

        @Override
        public void onPageLoadFinished(WebViewCompat webViewCompat, String url, boolean success) {
            if (!success) {
                updateLayoutForResult(false);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebViewCompat webViewCompat, String url) {
            // 外部リンクのオープンを抑止する
            return true;
        }

        /**
         * The toolbar is hidden while the web view is in fullscreen and shown again when
         * fullscreen ends.
         */
        @Override
        public void onFullscreenToggled(WebViewCompat webViewCompat, boolean fullscreen) {
            if (binding == null) {
                return;
            }

            if (fullscreen) {
                binding.toolbar.setVisibility(View.GONE);
            } else {
                binding.toolbar.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Shows the loading state and then requests the preview HTML. Results that arrive after the
     * view is destroyed are dropped by bindUntilEvent.
     */
    private void requestPreview() {
        updateLayoutForLoading();
        articleApi.preview(previewForm)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .compose(ErrorHandler.handleError(this))
                .subscribe(response -> {
                    Preview data = response.getData();
                    preview.loadDataWithBaseURL("https://" + getString(R.string.web_host), data.getHtml(), null, null, null);
                    updateLayoutForResult(true);
                }, error -> {
                    Timber.e(error, "Failed to load preview");
                    updateLayoutForResult(false);
                });
    }
}
