/*
 * Holds one list row that shows a feed ad from the Five ad SDK inside a container of the
 * ListAdfiveBinding layout. setAdFiveData builds an ad layout as wide as the row's content area
 * and starts an asynchronous load. It stores that layout on the AdFive item, so the same item is
 * not loaded twice. When the SDK reports the layout as LOADED, it replaces whatever the container
 * held. mContentData must be assigned before setAdFiveData is called.
 */
package com.linecorp.lineblog.adapter.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.five_corp.ad.FiveAdCustomLayout;
import com.five_corp.ad.FiveAdErrorCode;
import com.five_corp.ad.FiveAdInterface;
import com.five_corp.ad.FiveAdLoadListener;
import com.five_corp.ad.FiveAdState;
import com.five_corp.ad.FiveAdViewEventListener;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.databinding.ListAdfiveBinding;
import com.linecorp.lineblog.model.AdFive;

public class AdFiveViewHolder extends RecyclerView.ViewHolder {

    /**
     * The item being shown; its obj field caches the ad layout created for it.
     */
    public AdFive mContentData = null;

    public ListAdfiveBinding binding;
    /**
     * Taken from the inflated root and used to build the ad layout and read its string resource.
     */
    final Context mContext;

    public AdFiveViewHolder(ListAdfiveBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
        this.mContext = binding.getRoot().getContext();
    }

    /**
     * Inflates without attaching to the parent, because RecyclerView adds the view itself.
     */
    public AdFiveViewHolder(ViewGroup parent) {
        this(ListAdfiveBinding.inflate(
                LayoutInflater.from(parent.getContext()), parent, false));
    }

    public void setAdFiveData() {

        // The ad is loaded only once per content item
        if (mContentData.obj != null)
            return;

        // The usable width excludes horizontal padding; for example, a width of 1080 with 32
        // padding on each side gives 1016. Before the first layout, getWidth returns 0, which
        // makes this value zero or negative.
        int adWidth = itemView.getWidth() -
                itemView.getPaddingLeft() -
                itemView.getPaddingRight();
        final FiveAdCustomLayout adCustomLayout =
                new FiveAdCustomLayout(
                        mContext,
                        mContext.getString(R.string.adfive_feed),
                        adWidth);
        adCustomLayout.setLoadListener(new FiveAdLoadListener() {
            @Override
            public void onFiveAdLoad(FiveAdInterface fiveAdInterface) {
                // The layout is added only after it reports LOADED.
                if (adCustomLayout.getState() == FiveAdState.LOADED) {
                    // Existing children are removed first, so the container holds only this ad.
                    binding.adListItem2.removeAllViews();
                    binding.adListItem2.addView(adCustomLayout);
                }
            }

            @Override
            public void onFiveAdLoadError(FiveAdInterface fiveAdInterface, FiveAdErrorCode fiveAdErrorCode) {
            }
        });
        adCustomLayout.setViewEventListener(new FiveAdViewEventListener() {
            @Override
            public void onFiveAdClick(FiveAdInterface fiveAdInterface) {

            }

            @Override
            public void onFiveAdClose(FiveAdInterface fiveAdInterface) {

            }

            @Override
            public void onFiveAdImpression(FiveAdInterface fiveAdInterface) {

            }

            @Override
            public void onFiveAdPause(FiveAdInterface fiveAdInterface) {

            }

            @Override
            public void onFiveAdRecover(FiveAdInterface fiveAdInterface) {

            }

            @Override
            public void onFiveAdReplay(FiveAdInterface fiveAdInterface) {

            }

            @Override
            public void onFiveAdResume(FiveAdInterface fiveAdInterface) {

            }

            @Override
            public void onFiveAdStall(FiveAdInterface fiveAdInterface) {

            }

            @Override
            public void onFiveAdStart(FiveAdInterface fiveAdInterface) {

            }

            @Override
            public void onFiveAdViewError(FiveAdInterface fiveAdInterface, FiveAdErrorCode fiveAdErrorCode) {

            }

            @Override
            public void onFiveAdViewThrough(FiveAdInterface fiveAdInterface) {

            }
        });
        adCustomLayout.loadAdAsync();
        // obj is set right after the asynchronous load starts and before any callback arrives, so
        // a second call during loading returns early.
        mContentData.obj = adCustomLayout;
    }

}
