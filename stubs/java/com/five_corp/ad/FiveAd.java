// Stand-in for the ad SDK (com.five_corp.ad.FiveAd): SDK start-up. Ad slots load only after it.
package com.five_corp.ad;

import android.content.Context;

public final class FiveAd {
    private static FiveAdConfig config;

    private FiveAd() {
    }

    public static synchronized void initialize(Context context, FiveAdConfig adConfig) {
        config = adConfig;
    }

    static synchronized boolean isInitialized() {
        return config != null && config.appId != null && !config.appId.isEmpty();
    }
}
