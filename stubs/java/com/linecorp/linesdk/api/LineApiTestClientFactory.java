// Stand-in for the sign-in SDK (com.linecorp.linesdk.api.LineApiTestClientFactory): makes the
// API client of a channel.
package com.linecorp.linesdk.api;

import android.content.Context;

import com.linecorp.linesdk.StandInTokenStore;

public final class LineApiTestClientFactory {
    private LineApiTestClientFactory() {
    }

    public static LineApiClient createLineApiClient(Context context, String channelId) {
        return new LineApiClient(new StandInTokenStore(context, channelId));
    }
}
