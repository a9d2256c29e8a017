// Stand-in for the ad SDK (com.five_corp.ad.FiveAdLoadListener): outcome of loadAdAsync.
package com.five_corp.ad;

public interface FiveAdLoadListener {
    void onFiveAdLoad(FiveAdInterface fiveAdInterface);

    void onFiveAdLoadError(FiveAdInterface fiveAdInterface, FiveAdErrorCode fiveAdErrorCode);
}
