/*
 * Immutable request body carrying a comment's text, with a Lombok constructor and getter.
 */
package com.linecorp.lineblog.network.request;

import lombok.AllArgsConstructor;
import lombok.Data;

@AllArgsConstructor
@Data
public final class CommentForm {

    private final String body;
}
