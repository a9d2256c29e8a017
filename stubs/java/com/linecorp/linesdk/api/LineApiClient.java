// Stand-in for the sign-in SDK (com.linecorp.linesdk.api.LineApiClient): the signed-in user's
// profile and access token, token refresh and sign-out, kept in StandInTokenStore.
package com.linecorp.linesdk.api;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiResponse;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.StandInTokenStore;

public class LineApiClient {
    private final StandInTokenStore store;

    LineApiClient(StandInTokenStore store) {
        this.store = store;
    }

    /** No data when nobody is signed in. */
    public LineApiResponse<LineProfile> getProfile() {
        return new LineApiResponse<>(store.currentToken() == null ? null : new LineProfile(store.userId()));
    }

    public LineApiResponse<LineAccessToken> getCurrentAccessToken() {
        return new LineApiResponse<>(store.currentToken());
    }

    /** Replaces the current token with a new one of a full lifetime; no data when signed out. */
    public LineApiResponse<LineAccessToken> refreshAccessToken() {
        return new LineApiResponse<>(store.currentToken() == null ? null : store.issueToken());
    }

    public LineApiResponse<Boolean> logout() {
        boolean wasSignedIn = store.currentToken() != null;
        store.clearToken();
        return new LineApiResponse<>(wasSignedIn);
    }
}
