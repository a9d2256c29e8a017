/*
 * Shows a dialog where the user types or pastes a web URL, fetches an OGP preview for it, and
 * hands the URL back to the parent fragment manager on confirm. A text-change stream built in
 * onCreateDialog drives everything: each change enables or disables confirm, and after a pause in
 * typing a valid URL is sent to ArticleApi. The result is stored in ogpLink and drawn by
 * updateLayoutForResult, which loads the preview image through ImageLoader. The clipboard is read
 * once after the stream is subscribed, and onDestroy disposes the stream and nulls the binding
 * that late image callbacks check.
 */
package com.linecorp.lineblog.fragment.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jakewharton.rxbinding4.widget.RxTextView;
import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.databinding.DialogAddLinkBinding;
import com.linecorp.lineblog.model.OgpLink;
import com.linecorp.lineblog.network.ImageLoader;
import com.linecorp.lineblog.network.api.ArticleApi;
import com.linecorp.lineblog.util.LinkUtil;
import com.trello.rxlifecycle4.android.FragmentEvent;
import com.trello.rxlifecycle4.components.support.RxDialogFragment;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class AddLinkDialogFragment extends RxDialogFragment {
    public static final String ADDLINK_CONFIRM_BUTTON = "AddLinkConfirmButton";
    public static final String ADDLINK_CONFIRM_URL = "AddLinkConfirmUrl";

    /**
     * Debounce quiet period in milliseconds: a fetch starts only after the text has stayed
     * unchanged this long.
     */
    private static final int INTERVAL_DURATION = 1000;

    DialogAddLinkBinding binding;
    private Disposable disposable;
    private ImageLoader imageLoader;
    private ArticleApi articleApi;
    /**
     * Last fetched preview, read by updateLayoutForResult; set to null whenever the text stops
     * being a URL or a fetch fails.
     */
    private OgpLink ogpLink;

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity(), R.style.DialogTheme);
        binding = DialogAddLinkBinding
                .inflate(requireActivity().getLayoutInflater());
        dialog.setContentView(binding.getRoot());

        // Full width
        dialog.getWindow().setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        // Opens the soft keyboard with the dialog so the user can type the URL at once.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        dialog.setCanceledOnTouchOutside(false);

        // Close
        binding.cancel.setOnClickListener(view -> {
            if (getShowsDialog()) {
                dismissAllowingStateLoss();
            }
        });

        // Confirm
        binding.confirm.setOnClickListener(view -> {

            // Dismissing allowing state loss lets the click work even after the host's state has
            // been saved, where a plain dismiss would throw.
            if (getShowsDialog()) {
                dismissAllowingStateLoss();
            }

            // Return the entered URL to the parent fragment manager
            final Bundle bundle = new Bundle();
            bundle.putString(ADDLINK_CONFIRM_URL,
                    binding.editText.getText().toString());

            // Whoever registered a result listener for ADDLINK_CONFIRM_BUTTON on this manager
            // receives the bundle and reads the text under ADDLINK_CONFIRM_URL.
            getParentFragmentManager().setFragmentResult(ADDLINK_CONFIRM_BUTTON, bundle);
        });

        imageLoader = new ImageLoader(Glide.with(getContext()), getActivity());
        articleApi = LineBlogApp.getRetrofitManager().getApi(ArticleApi.class);

        // Fetch an OGP preview for valid URLs entered in the text field
        disposable = RxTextView.textChanges(binding.editText)
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(sequence -> {
                    // A valid URL enables confirm. Any other text clears the preview and the
                    // cached link and disables confirm; it still passes on so that it replaces
                    // any pending or running fetch without triggering a new one.
                    if (LinkUtil.isWebUrl(sequence)) {
                        binding.confirm.setEnabled(true);
                        return;
                    }
                    ogpLink = null;
                    binding.previewLayout.setVisibility(View.GONE);
                    binding.confirm.setEnabled(false);
                })
                .debounce(INTERVAL_DURATION, TimeUnit.MILLISECONDS)
                .switchMap(sequence -> LinkUtil.isWebUrl(sequence)
                        ? articleApi.fetchOgpLink(sequence.toString())
                                .observeOn(AndroidSchedulers.mainThread())
                                .doOnError(e -> {
                                    Timber.e(e, "Failed to fetch ogp link.");
                                    ogpLink = null;
                                    updateLayoutForResult(false);
                                })
                                .onErrorResumeNext(e -> Observable.empty())
                        : Observable.empty()
                )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    ogpLink = response.getData();
                    updateLayoutForResult(true);
                }, e -> {
                    Timber.e(e, "Failed to fetch ogp link.");
                    ogpLink = null;
                    updateLayoutForResult(false);
                });

        // Runs after subscribing, so clipboard text set into the field passes through the stream
        // and triggers a preview fetch like typed text.
        setUrlFromClipboardIfExists();

        return dialog;
    }

    /**
     * On success shows title, URL and optional image from ogpLink, which must be non-null then; on
     * failure hides the whole preview.
     */
    private void updateLayoutForResult(final boolean success) {
        if (success) {
            binding.previewLayout.setVisibility(View.VISIBLE);
            // Without an image URL the image view is hidden and a spacer takes its place so the
            // text keeps its left margin.
            if (TextUtils.isEmpty(ogpLink.getImageUrl())) {
                binding.ogpImage.setVisibility(View.GONE);
                binding.ogpLeftSpace.setVisibility(View.VISIBLE);
                binding.ogpImage.setImageDrawable(null);
            } else {
                binding.ogpImage.setVisibility(View.VISIBLE);
                binding.ogpLeftSpace.setVisibility(View.GONE);
                imageLoader.loadImage(ogpLink.getImageUrl())
                        .into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(final Bitmap resource, @Nullable final Transition<? super Bitmap> transition) {
                                if (binding != null) {
                                    binding.ogpImage.setImageBitmap(resource);
                                }
                            }

                            @Override
                            public void onLoadCleared(final Drawable placeholder) {
                                if (binding != null) {
                                    if (binding.ogpImage != null) {
                                        binding.ogpImage.setVisibility(View.GONE);
                                    }
                                    if (binding.ogpLeftSpace != null) {
                                        binding.ogpLeftSpace.setVisibility(View.VISIBLE);
                                    }
                                    if (binding.ogpImage != null) {
                                        binding.ogpImage.setImageDrawable(null);
                                    }
                                }
                            }

                            @Override
                            public void onLoadFailed(final Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);
                                if (binding != null) {
                                    binding.ogpImage.setVisibility(View.GONE);
                                    binding.ogpLeftSpace.setVisibility(View.VISIBLE);
                                    binding.ogpImage.setImageDrawable(null);
                                }
                                Timber.e("Failed to load ogp image.");
                            }
                        });
            }
            binding.ogpTitle.setText(ogpLink.getTitle());
            binding.ogpUrl.setText(ogpLink.getUrl());
        } else {
            binding.previewLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        disposable.dispose();
        // Nulling the binding is what makes the pending image callbacks skip their view updates.
        binding = null;
    }

    /**
     * Only the first item of the primary clip is used, and only when its text is a web URL.
     */
    private void setUrlFromClipboardIfExists() {
        ClipData.Item item = null;

        // The clipboard comes from the application context, not the dialog's activity.
        final ClipboardManager clipboard = (ClipboardManager) LineBlogApp.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        if (hasClipboardItem(clipboard)) {
            item = clipboard.getPrimaryClip().getItemAt(0);
        }

        if (item == null) {
            return;
        }

        if (TextUtils.isEmpty(item.getText())) {
            return;
        }

        final CharSequence url = item.getText();
        if (LinkUtil.isWebUrl(url) && binding != null) {
            binding.editText.setText(url);
        }
    }

    private boolean hasClipboardItem(@NonNull final ClipboardManager clipboard) {
        return clipboard.getPrimaryClip() != null
                && clipboard.getPrimaryClip().getItemCount() > 0;
    }
}
