/*
 * Immutable request body carrying a single LineAuth, with a Lombok constructor and getter.
 */
package com.linecorp.lineblog.network.request;

import lombok.AllArgsConstructor;
import lombok.Data;

@AllArgsConstructor
@Data
public final class UpdateTokenForm {
    private final LineAuth lineAuth;
}
