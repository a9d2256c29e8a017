// Stand-in for the ad SDK (com.five_corp.ad.FiveAdViewEventListener): what happens to a shown ad.
// The stand-in's ad is a still view, so it reports impressions and clicks only.
package com.five_corp.ad;

public interface FiveAdViewEventListener {
    void onFiveAdClick(FiveAdInterface fiveAdInterface);

    void onFiveAdClose(FiveAdInterface fiveAdInterface);

    void onFiveAdImpression(FiveAdInterface fiveAdInterface);

    void onFiveAdPause(FiveAdInterface fiveAdInterface);

    void onFiveAdRecover(FiveAdInterface fiveAdInterface);

    void onFiveAdReplay(FiveAdInterface fiveAdInterface);

    void onFiveAdResume(FiveAdInterface fiveAdInterface);

    void onFiveAdStall(FiveAdInterface fiveAdInterface);

    void onFiveAdStart(FiveAdInterface fiveAdInterface);

    void onFiveAdViewError(FiveAdInterface fiveAdInterface, FiveAdErrorCode fiveAdErrorCode);

    void onFiveAdViewThrough(FiveAdInterface fiveAdInterface);
}
