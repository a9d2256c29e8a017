/*
 * Event with no fields, so Lombok's generated equals makes all instances equal.
 */
package com.linecorp.lineblog.bus.event;

import lombok.Data;

@Data
public class ProgressEvent {
}
