/*
 * Implemented by contexts so LineTrackingServiceUtil.getScreen can report their screen.
 */
package com.linecorp.lineblog.util.tracking;

public interface TrackingScreen {
    Screen getScreen();
}
