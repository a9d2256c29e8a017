/*
 * Holds a title and a body, and Lombok adds only the two-argument constructor with no accessors.
 */
package com.linecorp.lineblog.network.request;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public class EditorDocumentForm {
    String title;
    String body;
}
