// Stand-in for the sign-in SDK (auth.LineAuthenticationTestConfigFactory): builds the sign-in
// config of a channel. The stand-in has one sign-in screen, so the browser flag changes nothing.
package com.linecorp.linesdk.auth;

public final class LineAuthenticationTestConfigFactory {
    private LineAuthenticationTestConfigFactory() {
    }

    public static LineAuthenticationConfig createTestConfig(String channelId, boolean isWebLogin) {
        return new LineAuthenticationConfig(channelId);
    }
}
