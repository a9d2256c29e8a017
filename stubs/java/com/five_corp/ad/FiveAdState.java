// Stand-in for the ad SDK (com.five_corp.ad.FiveAdState): load state of an ad view.
package com.five_corp.ad;

public enum FiveAdState {
    NOT_LOADED,
    LOADING,
    LOADED,
    ERROR
}
