/*
 * Marker event with no fields or methods, so its class alone carries the signal.
 */
package com.linecorp.lineblog.bus.event;

public class AllSuggestedBlogsRemovedEvent {
}
