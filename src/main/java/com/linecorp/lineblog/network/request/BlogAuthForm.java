/*
 * Immutable request holding a LineAuth and an optional blog id, with a Lombok-built constructor
 * and accessors.
 */
package com.linecorp.lineblog.network.request;

import android.support.annotation.Nullable;

import lombok.AllArgsConstructor;
import lombok.Data;

@AllArgsConstructor
@Data
public final class BlogAuthForm {
    private final LineAuth lineAuth;
    @Nullable
    private final Long blogId;
}
