/*
 * Payload holding one boolean flag; Lombok generates its getter, isShow_term_of_service, and
 * setter.
 */
package com.linecorp.lineblog.network.response.data;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@Data
@EqualsAndHashCode
@ToString
public class CheckTermData {
    @Getter
    boolean show_term_of_service;
}
