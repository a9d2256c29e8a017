// Stand-in for the ad SDK (com.five_corp.ad.FiveAdInterface): the ad view as listeners see it.
package com.five_corp.ad;

public interface FiveAdInterface {
    FiveAdState getState();
}
