// Stand-in for the ad SDK (com.five_corp.ad.FiveAdConfig): the app's ad account settings.
package com.five_corp.ad;

public class FiveAdConfig {
    public final String appId;
    public boolean isTest;

    public FiveAdConfig(String appId) {
        this.appId = appId;
    }
}
