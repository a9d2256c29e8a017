/*
 * One grabbed frame: its bitmap and requested time in milliseconds, plus an image path and a
 * volatile saved flag.
 */
package com.linecorp.zeus.videoeditor.framegrabber;

import android.graphics.Bitmap;

public class VideoFrame {
	private static final String TAG = VideoFrame.class.getSimpleName();
	public long presentationTimeMS = 0;
	public Bitmap bitmap;
	public String imagePath;
	public volatile boolean savedInSdcard = false;
}
