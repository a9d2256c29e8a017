// Stand-in for the sign-in SDK (auth.LineLoginApi): the intent that opens the sign-in screen
// (LoginStandInActivity) and the reading of its result.
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;

public final class LineLoginApi {
    static final String EXTRA_CHANNEL_ID = "linesdk.channelId";
    static final String EXTRA_RESPONSE_CODE = "linesdk.responseCode";
    static final String EXTRA_TOKEN = "linesdk.token";
    static final String EXTRA_EXPIRES_IN = "linesdk.expiresIn";
    static final String EXTRA_USER_ID = "linesdk.userId";

    private LineLoginApi() {
    }

    /**
     * params is ignored in this stub, unlike the SDK, whose sign-in request carries the scopes it
     * holds.
     */
    public static Intent getLoginIntent(Context context, LineAuthenticationConfig config,
                                        LineAuthenticationParams params) {
        Intent intent = new Intent(context, LoginStandInActivity.class);
        intent.putExtra(EXTRA_CHANNEL_ID, config.channelId);
        return intent;
    }

    /** No result intent (the screen was left without an answer) reads as CANCEL. */
    public static LineLoginResult getLoginResultFromIntent(Intent intent) {
        if (intent == null || !intent.hasExtra(EXTRA_RESPONSE_CODE)) {
            return new LineLoginResult(LineApiResponseCode.CANCEL, null, null);
        }
        LineApiResponseCode code;
        try {
            code = LineApiResponseCode.valueOf(intent.getStringExtra(EXTRA_RESPONSE_CODE));
        } catch (RuntimeException e) {
            code = LineApiResponseCode.INTERNAL_ERROR;
        }
        if (code != LineApiResponseCode.SUCCESS) {
            return new LineLoginResult(code, null, null);
        }
        LineAccessToken token = new LineAccessToken(intent.getStringExtra(EXTRA_TOKEN),
                intent.getLongExtra(EXTRA_EXPIRES_IN, 0));
        return new LineLoginResult(code, new LineCredential(token),
                new LineProfile(intent.getStringExtra(EXTRA_USER_ID)));
    }
}
