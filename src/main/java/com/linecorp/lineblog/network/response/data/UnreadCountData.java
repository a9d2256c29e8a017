/*
 * Payload holding one int unread count, with Lombok-generated accessors, equals and toString.
 */
package com.linecorp.lineblog.network.response.data;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@Data
@EqualsAndHashCode
@ToString
public class UnreadCountData {
    @Getter
    int unreadCount;
}
