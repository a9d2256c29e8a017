package com.linecorp.lineblog.network.request;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * Sign-in token sent to the server; expires is passed through as given by the caller.
 */
@AllArgsConstructor
@Data
public final class LineAuth {
    private final String accessToken;
    private final String refreshToken;
    private final long expires;
}
