// Stand-in for the ad SDK (com.five_corp.ad.FiveAdCustomLayout): an ad view for one slot. It
// fetches nothing: loadAdAsync succeeds once FiveAd is initialized and a slot id is given, and the
// loaded ad is a plain labelled box of the requested width (16:9). The outcome reaches the load
// listener on the main thread; the view event listener hears the first impression and clicks.
package com.five_corp.ad;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class FiveAdCustomLayout extends FrameLayout implements FiveAdInterface {
    private final String slotId;
    private final int requestedWidth;
    private FiveAdState state = FiveAdState.NOT_LOADED;
    private FiveAdLoadListener loadListener;
    private FiveAdViewEventListener viewEventListener;
    private boolean impressionReported;

    /** width in pixels; 0 or less fills the parent. */
    public FiveAdCustomLayout(Context context, String slotId, int width) {
        super(context);
        this.slotId = slotId;
        this.requestedWidth = width;
        setOnClickListener(v -> {
            if (state == FiveAdState.LOADED && viewEventListener != null) {
                viewEventListener.onFiveAdClick(this);
            }
        });
    }

    public void setLoadListener(FiveAdLoadListener listener) {
        loadListener = listener;
    }

    public void setViewEventListener(FiveAdViewEventListener listener) {
        viewEventListener = listener;
    }

    @Override
    public FiveAdState getState() {
        return state;
    }

    public void loadAdAsync() {
        if (state == FiveAdState.LOADING || state == FiveAdState.LOADED) {
            return;
        }
        state = FiveAdState.LOADING;
        new Handler(Looper.getMainLooper()).post(this::finishLoad);
    }

    private void finishLoad() {
        FiveAdErrorCode error = null;
        if (!FiveAd.isInitialized()) {
            error = FiveAdErrorCode.NOT_INITIALIZED;
        } else if (slotId == null || slotId.isEmpty()) {
            error = FiveAdErrorCode.INVALID_SLOT;
        }
        if (error != null) {
            state = FiveAdState.ERROR;
            if (loadListener != null) {
                loadListener.onFiveAdLoadError(this, error);
            }
            return;
        }
        TextView label = new TextView(getContext());
        label.setText("AD " + slotId);
        label.setGravity(Gravity.CENTER);
        label.setBackgroundColor(Color.LTGRAY);
        addView(label, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        int width = requestedWidth > 0 ? requestedWidth : ViewGroup.LayoutParams.MATCH_PARENT;
        int height = requestedWidth > 0 ? requestedWidth * 9 / 16
                : Math.round(getResources().getDisplayMetrics().widthPixels * 9f / 16f);
        setLayoutParams(new ViewGroup.LayoutParams(width, height));
        state = FiveAdState.LOADED;
        if (loadListener != null) {
            loadListener.onFiveAdLoad(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (state == FiveAdState.LOADED && !impressionReported) {
            impressionReported = true;
            if (viewEventListener != null) {
                viewEventListener.onFiveAdImpression(this);
            }
        }
    }
}
