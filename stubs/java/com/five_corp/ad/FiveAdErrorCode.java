// Stand-in for the ad SDK (com.five_corp.ad.FiveAdErrorCode): why an ad failed to load.
package com.five_corp.ad;

public enum FiveAdErrorCode {
    /** FiveAd.initialize has not been called with an app id. */
    NOT_INITIALIZED,
    /** The slot id is missing. */
    INVALID_SLOT
}
