/*
 * Request body carrying one numeric id, with a Lombok constructor and accessors.
 */
package com.linecorp.lineblog.network.request;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class IdForm {
    long id;
}
