/*
 * One decoded audio chunk with its timestamp, sample rate and end-of-stream flag.
 */
package com.linecorp.zeus.videoeditor.framegrabber;

public class AudioFrame {
	public long presentationTS;
	public byte[] chunk;
	public boolean isEndOfStream;
	public int samplerate = 0;
}
