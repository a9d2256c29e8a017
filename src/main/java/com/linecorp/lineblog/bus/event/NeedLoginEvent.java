/*
 * Marker event with no fields; its type is its only content.
 */
package com.linecorp.lineblog.bus.event;

public class NeedLoginEvent {
}
