/*
 * Payload carrying a single message string, with Lombok accessors, equals and toString.
 */
package com.linecorp.lineblog.network.response.data;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@Data
@EqualsAndHashCode
@ToString
public class SingleMessageData {
    @Getter
    String message;
}
