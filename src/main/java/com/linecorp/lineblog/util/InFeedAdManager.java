/*
 * Holds in-feed ad data and fetching. In this code every AdInfo getter returns null, each action
 * method does nothing, and fetchAds returns an Observable that completes without emitting a list.
 */
package com.linecorp.lineblog.util;

import android.content.Context;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import lombok.Data;

import org.parceler.Parcel;

public class InFeedAdManager {
    @Parcel
    @Data
    public static class AdInfo {
        public String getTitle() {
            return null;
        }

        public String getAdvertiserName() {
            return null;
        }

        public String getMainImageUrl() {
            return null;
        }

        public void openAdPage(Context context) {
        }

        public void openPrMarkPage(Context context) {
        }

        public void sendImpression(Context context) {
        }

    }

    public Observable<List<AdInfo>> fetchAds() {
        return Observable.empty();
    }
}
