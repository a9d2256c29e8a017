package com.linecorp.zeus.videoeditor.framegrabber;

/**
 * All methods return void. Frames, start, release and errors are reported only through
 * VideoFrameGrabberListener. grabFrameAt takes a time in milliseconds. When its boolean is true,
 * requests that are queued but not yet handled are dropped first.
 */
public interface IVideoFrameGrabber {
	/**
	 * set data source to physical media uri
	 * @param uri
	 */
	void setDataSource(String uri);
	
	/**
	 * init essential resource for grabber before using it
	 * <strong>listener must be set before start grabber</strong>
	 */
	void startGrabber();
	
	/**
	 * <strong>clean all buffers and task in decode thread needless to care !!!</strong>
	 * @param timeMs
	 */
	void grabFrameAt(long timeMs, boolean clearPending);
	
	/**
	 * release resources and clean up everything 
	 */
	void releaseGrabber();
	
	/**
	 * receive message and result from frame grabber
	 */
	public interface VideoFrameGrabberListener{
		/**
		 * called when grabber initialized
		 * @param grabber - grabber that called this callback method
		 * @param frameCount - total frame count
		 * @param duration - video time duration
		 */
		void onGrabberStarted(IVideoFrameGrabber grabber, int frameCount, long duration);
		
		/**
		 * called when grabber released
		 * @param grabber - grabber that called this callback method
		 */
		void onGrabberReleased(IVideoFrameGrabber grabber);
		
		/**
		 * called when next frame was fetched successfully
		 * @param grabber - grabber that called this callback method
		 * @param frame - the frame that grabber fetched
		 */
		void onFrameAvailable(IVideoFrameGrabber grabber, VideoFrame frame);
		
		/**
		 * called when grabber encounters error in running 
		 * @param grabber - grabber that called this callback method
		 * @param extra - error message
		 */
		void onGrabberInfo(IVideoFrameGrabber grabber, int what, Object extra);
	}
	
	void setVideoFrameGrabberListener(VideoFrameGrabberListener listener);
}
