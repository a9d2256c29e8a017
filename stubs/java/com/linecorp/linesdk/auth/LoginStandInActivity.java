// Part of the stand-in for the sign-in SDK: the sign-in screen. It shows nothing and finishes at
// once: it issues a new token for the requested channel, stores it as the current one and returns
// it with this device's user id. While `cancel` is set it returns a cancelled sign-in instead.
package com.linecorp.linesdk.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.StandInTokenStore;

public class LoginStandInActivity extends Activity {
    /** Set by a test to make the next sign-ins come back cancelled. */
    public static volatile boolean cancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        String channelId = getIntent().getStringExtra(LineLoginApi.EXTRA_CHANNEL_ID);
        if (cancel) {
            result.putExtra(LineLoginApi.EXTRA_RESPONSE_CODE, LineApiResponseCode.CANCEL.name());
            setResult(RESULT_CANCELED, result);
        } else if (channelId == null || channelId.isEmpty()) {
            result.putExtra(LineLoginApi.EXTRA_RESPONSE_CODE, LineApiResponseCode.INTERNAL_ERROR.name());
            setResult(RESULT_CANCELED, result);
        } else {
            StandInTokenStore store = new StandInTokenStore(this, channelId);
            LineAccessToken token = store.issueToken();
            result.putExtra(LineLoginApi.EXTRA_RESPONSE_CODE, LineApiResponseCode.SUCCESS.name());
            result.putExtra(LineLoginApi.EXTRA_TOKEN, token.getTokenString());
            result.putExtra(LineLoginApi.EXTRA_EXPIRES_IN, token.getExpiresInMillis());
            result.putExtra(LineLoginApi.EXTRA_USER_ID, store.userId());
            setResult(RESULT_OK, result);
        }
        finish();
    }
}
