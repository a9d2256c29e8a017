package com.linecorp.lineblog.network.request;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * The push device token, for registering or deleting it on the server.
 */
@AllArgsConstructor
@Data
public final class GcmTokenForm {
    private final String token;
}
