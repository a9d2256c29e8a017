/*
 * Report request whose fields may all be null, and with no explicit constructor Lombok's @Data
 * supplies a no-argument one plus setters.
 */
package com.linecorp.lineblog.network.request;

import android.support.annotation.Nullable;

import lombok.Data;

@Data
public class ReportForm {
    @Nullable
    String type;

    @Nullable
    String blogName;

    @Nullable
    Long articleId;

    @Nullable
    Long commentId;

    @Nullable
    String reasonType;

    @Nullable
    String reasonDescription;
}
