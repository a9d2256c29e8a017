// Stand-in for the sign-in SDK (auth.LineAuthenticationConfig): the channel a sign-in is for.
package com.linecorp.linesdk.auth;

public class LineAuthenticationConfig {
    final String channelId;

    LineAuthenticationConfig(String channelId) {
        this.channelId = channelId;
    }
}
