/*
 * Event with no fields, so Lombok's generated equals treats any two instances as equal.
 */
package com.linecorp.lineblog.bus.event;

import lombok.Data;

@Data
public class CaptureMediaEvent {
}
