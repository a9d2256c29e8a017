/*
 * Holds only a log tag built from the class's simple name.
 */
package com.linecorp.zeus.gles.svg;

public class SvgPathRender {
    private static final String TAG = SvgPathRender.class.getSimpleName();

}
