/*
 * Holds only a log tag built from the class's simple name.
 */
package com.linecorp.zeus.gles.svg;

public class SvgRender {
    private static final String TAG = SvgRender.class.getSimpleName();

}
