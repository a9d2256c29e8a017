/*
 * Grabs single video frames at requested times with MediaMetadataRetriever on a dedicated
 * HandlerThread and reports results to a listener on the main thread. Public requests become
 * Messages on the worker handler, which processes init, grab-at-time, grab-next and release one at
 * a time in queue order, then posts callbacks through the main-thread handler. The expected order
 * is setting the data source and listener, startGrabber, waiting for onGrabberStarted, grabFrameAt
 * calls, then releaseGrabber. The volatile active flag gates grabs between successful init and
 * release. Each frame is center-cropped to the output aspect ratio and then scaled to the output
 * size.
 */
package com.linecorp.zeus.videoeditor.framegrabber;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.linecorp.zeus.videoeditor.Logger;

public class MMRVideoFrameGrabber implements IVideoFrameGrabber {
    private static final String TAG = MMRVideoFrameGrabber.class.getSimpleName();
    
    /**
     * Values passed as the what argument of onGrabberInfo.
     */
    public static final int GRABBER_ERROR_BAD_FILE = 101;
    public static final int GRABBER_ERROR_CANNOT_FIND_FRAME = 102;
    public static final int GRABBER_ERROR_STREAM_EOS = 103;
    public static final int GRABBER_ERROR_FAILED_TO_INIT_GRABBER = 104;
    public static final int GRABBER_ERROR_UNKNOWN = 999;
    public static final int GRABBER_STATUS_NO_FRAME_LEFT = 1;

    /**
     * Message codes understood by the worker handler.
     */
    private static final int GRABBER_MSG_INIT = 1;
    private static final int GRABBER_MSG_GRAB_FRAME_AT_TIME = 2;
    private static final int GRABBER_MSG_GRAB_NEXT = 3;
    private static final int GRABBER_MSG_RELEASE = 4;
    private static final int GRAB_MODE_NEXT = -1;
    private static final int GRAB_MODE_FRAME_AT_TIME = -2;
    private static final int GRAB_MODE_BATCH_BY_TIME_INTERVAL = -3;
    private static final int GRAB_MODE_BATCH_BY_FRAME_INTERVAL = -4;
    private static final long NO_FRAME = -1;
    private static final String KEY_FOLDER_PATH = "folder_path";
    /**
     * Bundle keys carrying request parameters inside worker messages.
     */
    private static final String KEY_SKIP_FRAME_COUNT = "skip_frame_count";
    private static final String KEY_TIME_MS = "time_ms";
    
    /**
     * Most callbacks arrive on the main thread; the invalid-state and bad-file reports from public
     * methods run synchronously on the caller's thread.
     */
    private IVideoFrameGrabber.VideoFrameGrabberListener listener;
    
    private MediaMetadataRetriever mediaMetadataRetriever;
    private HandlerThread handlerThread;
    private Handler grabberHandler;
    private Handler mainThreadHandler;
    private String videoPath;
    
    /**
     * True once the worker thread exists; cleanup quits the thread only when it is set.
     */
    private boolean isStarted = false;
    /**
     * Nothing in this class assigns it, so onGrabberStarted reports 0.
     */
    private int frameCount = 0;
    /**
     * Parsed from metadata in checkDataSource and used here only in its log line.
     */
    private int videoWidth;
    private int videoHeight;
    private int videoOrientation;
    /**
     * Milliseconds from metadata, or -1 when it cannot be parsed; reported through
     * onGrabberStarted.
     */
    private long videoDuration;
    /**
     * Target frame size; the no-argument constructor leaves both at 0, and they feed the crop
     * ratio and scale size in handleGrabFrameAt.
     */
    private int outputWidth, outputHeight;
    /**
     * Volatile because the worker thread sets it after init while callers clear it in
     * releaseGrabber; grabs are dropped while it is false.
     */
    private volatile boolean isActivie = false;
    
    public MMRVideoFrameGrabber() { }
    
    /**
     * 
     * @param outputWidth - 编辑器内部播放的视频尺寸，既是frame grabber的输出尺寸
     * @param outputHeight - 编辑器内部播放的视频尺寸，既是frame grabber的输出尺寸
     */
    public MMRVideoFrameGrabber(int outputWidth, int outputHeight) {
        this.outputWidth = outputWidth;
        this.outputHeight = outputHeight;
    }

    @Override
    public void setDataSource(String uri) {
        this.videoPath = uri;
    }
    
    @Override
    public void startGrabber() {
        Logger.d(TAG, "grabber lc trace -- > startGrabber : enter !!!");
        
        // With an empty path no thread is created and the only result is a synchronous bad-file
        // report.
        if (!TextUtils.isEmpty(videoPath)) {
            initHandlerThread();
            isStarted = true;
        } else {
            if (listener != null) {
                listener.onGrabberInfo(this, GRABBER_ERROR_BAD_FILE, "File not exist!!");
            }
        }
    }

    @Override
    public void releaseGrabber() {
        Logger.d(TAG, "grabber lc trace -- > releaseGrabber : enter !!!");
        // Does nothing before start or after cleanup has cleared the handler.
        if(grabberHandler == null) return;
        
        // Cleared before queueing release, so any grab request sent after this point is dropped by
        // handleGrabFrameAt.
        isActivie = false;
        Logger.d(TAG, "grabber lc trace -- > releaseGrabber : isActivie = " + isActivie);
        
        /* 清除消息，只处理release消息 */
        grabberHandler.removeCallbacksAndMessages(null);
        // Queued after clearing, so release runs as soon as the grab currently in progress, if
        // any, finishes.
        grabberHandler.sendEmptyMessage(GRABBER_MSG_RELEASE);
    }
    
	/**
	 * Runs on the worker thread: releases the retriever, ignoring failures, then moves the rest of
	 * teardown to the main thread.
	 */
	private void handleReleaseGrabber() {
		Logger.d(TAG, "grabber lc trace -- > handleReleaseGrabber : enter !!!");

		if (mediaMetadataRetriever != null) {
			try {
				mediaMetadataRetriever.release();
				mediaMetadataRetriever = null;
			} catch (Exception e) {
			}
		}
        
        // Drops every undelivered callback of this grabber, including posted frames, so after
        // release the listener receives only onGrabberReleased.
        mainThreadHandler.removeCallbacksAndMessages(null);
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                cleanup();
            }
        });
    }
    
    
    /**
     * Runs on the main thread; clearing the handler sends later requests down the invalid-state
     * path, then the worker thread is quit and the listener is told.
     */
    private void cleanup(){
        Logger.d(TAG, "grabber lc trace -- > cleanup : enter !!!");
        grabberHandler = null;
        
        if(handlerThread != null && isStarted){
            handlerThread.quit();
            isStarted = false;
        }
        
        if (listener != null) {
            listener.onGrabberReleased(this);
        }
    }

    private void initHandlerThread(){
        Logger.d(TAG, "grabber trace -- > initHandlerThread : enter !!!");
        // Thread name combines the tag with the path's hash code.
        handlerThread = new HandlerThread(TAG + "_" + String.valueOf(videoPath.hashCode()));
        handlerThread.start();
        
        Looper looper = handlerThread.getLooper();
        // Messages run one at a time on the worker looper, so init always finishes before any grab
        // queued after it.
        grabberHandler = new Handler(looper){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
	                case GRABBER_MSG_INIT: {
	                    initGrabber();
	                    break;
	                }
	                
	                case GRABBER_MSG_GRAB_FRAME_AT_TIME: {
	                    Bundle data = msg.getData();
	                    long timeMs = data.getLong(KEY_TIME_MS);
	                    handleGrabFrameAt(timeMs);
	                    break;
	                }
	                
	                case GRABBER_MSG_GRAB_NEXT: {
	                    Bundle data = msg.getData();
	                    int skipFrameCount = data.getInt(KEY_SKIP_FRAME_COUNT);
	                    handleGrabNextFrame(skipFrameCount);
	                    break;
	                }
	                
	                case GRABBER_MSG_RELEASE: {
	                    handleReleaseGrabber();
	                    break;
	                }
                }
            }
        };
        
        // Created before INIT is sent because initGrabber posts its result through this handler.
        mainThreadHandler = new Handler(Looper.getMainLooper());
        
        grabberHandler.sendEmptyMessage(GRABBER_MSG_INIT);
    }
    
    /**
     * called on child thread
     */
    private void initGrabber(){
        Logger.d(TAG, "grabber trace -- > initGrabber : enter !!!");
        
        try {
            // Any exception here, such as an unreadable path, is reported as a failed init and
            // leaves the active flag false, so later grabs are dropped silently.
            checkDataSource();
            
            isActivie = true;
            Logger.d(TAG, "grabber lc trace -- > initGrabber : isActivie = " + isActivie);
            
            if (mainThreadHandler != null) {
                mainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onGrabberStarted(MMRVideoFrameGrabber.this, frameCount, videoDuration);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (mainThreadHandler != null) {
                mainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onGrabberInfo(MMRVideoFrameGrabber.this, GRABBER_ERROR_FAILED_TO_INIT_GRABBER,
                                    "failed to init grabber !");
                        }
                    }
                });
            }
        }
    }
    
    /**
     * try to init the video source and make sure it available
     */
    private void checkDataSource(){
        // The retriever stays open for the grabber's lifetime and serves every grab until release.
        mediaMetadataRetriever = new MediaMetadataRetriever();
        mediaMetadataRetriever.setDataSource(videoPath);
        String videoOrientationString = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        String videoDurationString = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        String videoWidthString = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        String videoHeightString = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);

        // Missing metadata values are null, which parseInt and parseLong reject, so each field
        // takes its fallback: rotation 0, duration -1, width and height 0.
        try {
            videoOrientation = Integer.parseInt(videoOrientationString);
        } catch (NumberFormatException e) {
            videoOrientation =  0;
        }

        try {
            videoDuration = Long.parseLong(videoDurationString);
        } catch (NumberFormatException e) {
            videoDuration = -1;
        }

        try {
            videoWidth = Integer.parseInt(videoWidthString);
        } catch (NumberFormatException e) {
            videoWidth = 0;
        }

        try {
            videoHeight = Integer.parseInt(videoHeightString);
        } catch (NumberFormatException e) {
            videoHeight = 0;
        }

        Logger.d(TAG, "grabber trace -- > checkDataSource : videoWidth = " + videoWidth
                + ", videoHeight = " + videoHeight + ", videoOrientation = " + videoOrientation
                + ", videoDuration = " + videoDuration);
    }
    
    @Override
    public void setVideoFrameGrabberListener(VideoFrameGrabberListener listener) {
        this.listener = listener;
    }
    
    /**
     * @deprecated use {@link IVideoFrameGrabber#grabFrameAt(long, boolean)} instead
     */
    @Deprecated
    public void grabNextFrame() {
        grabNextFrame(0);
    }

    /**
     * @deprecated use {@link IVideoFrameGrabber#grabFrameAt(long, boolean)} instead
     * 
     * @param skipFrameCount - skipped frame count before grabbing next
     */
    @Deprecated
    public void grabNextFrame(int skipFrameCount) {
    	
    	Logger.d(TAG, "grabber lc trace -- > grabNextFrame : isActivie = " + isActivie);
        
        // The handler is null before start, after an empty-path start and after cleanup; an error
        // is reported only while the active flag is set.
        if(grabberHandler == null){
            if (listener != null) {
                if (isActivie) {
                    listener.onGrabberInfo(this, GRABBER_ERROR_UNKNOWN, "Invalidate State !");
                }
            }
            return;
        }
        
        Message message = grabberHandler.obtainMessage(GRABBER_MSG_GRAB_NEXT);
        Bundle data = new Bundle();
        data.putInt(KEY_SKIP_FRAME_COUNT, skipFrameCount);
        message.setData(data);
        // The skip count travels in the message but the handler does not use it.
        grabberHandler.sendMessage(message);
    }
    
    /**
     * sequential grabbing is not supported; always reports that no frame is left
     */
    private void handleGrabNextFrame(int skipFrameCount) {
    	mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGrabberInfo(MMRVideoFrameGrabber.this, GRABBER_STATUS_NO_FRAME_LEFT,
                            "No frame left !!!");
                }
            }
        });
    }

    @Override
    public void grabFrameAt(long presentationTimeMS, boolean removePendingRequest) {
        if(grabberHandler == null){
            if (listener != null) {
                if (isActivie) {
                    listener.onGrabberInfo(this, GRABBER_ERROR_UNKNOWN, "Invalidate State !");
                }
            }
            return;
        }
        
        // Removes queued grab-at-time requests that have not started; a request already being
        // handled still completes.
        if (removePendingRequest) {
			grabberHandler.removeMessages(GRABBER_MSG_GRAB_FRAME_AT_TIME);
		}
        
        Message message = grabberHandler.obtainMessage(GRABBER_MSG_GRAB_FRAME_AT_TIME);
        Bundle data = new Bundle();
        data.putLong(KEY_TIME_MS, presentationTimeMS);
        message.setData(data);
        grabberHandler.sendMessage(message);
    }
    
    /**
     * Runs on the worker thread; the result is always delivered through a main-thread post.
     */
    private void handleGrabFrameAt(long presentationTimeMS) {
        Logger.d(TAG, "grabber lc trace -- > handleGrabFrameAt : timeMS = " + presentationTimeMS);
        
        // Requests arriving before a successful init or after release are dropped without any
        // callback.
        if(!isActivie) return;
        
        if(mediaMetadataRetriever == null){
            mainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(listener != null){
                        listener.onGrabberInfo(MMRVideoFrameGrabber.this,
                                GRABBER_STATUS_NO_FRAME_LEFT, "No frame left !!!");
                    }
                }
            });
            
            return;
        }
        
        Bitmap rawFrame = null;
        
        try {
            // Milliseconds become microseconds for the retriever, e.g. 1500 ms becomes 1,500,000
            // us; the first lookup takes the sync frame at or before that time.
            long timeUs = presentationTimeMS * 1000;
            rawFrame = mediaMetadataRetriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_PREVIOUS_SYNC);
            if(rawFrame == null) {
                // fall back to the closest frame
                rawFrame = mediaMetadataRetriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST);
            }
            
            if(rawFrame == null){
                mainThreadHandler.post(new Runnable() {
                    
                    @Override
                    public void run() {
                        if(listener != null){
                            listener.onGrabberInfo(MMRVideoFrameGrabber.this,
                                    GRABBER_ERROR_CANNOT_FIND_FRAME, "Frame not found!!!");
                        }
                    }
                });
                return;
            }
            
            // crop to the output aspect ratio, then scale to the output size
            final Bitmap croppedBitmap = centerCropBitmap(rawFrame, (float)outputWidth/outputHeight);
            // A null crop keeps the raw frame; createBitmap may return its source, and recycling
            // it then would destroy the frame being kept.
            if(croppedBitmap != null && croppedBitmap != rawFrame){
                rawFrame.recycle();
                rawFrame = croppedBitmap;
            }

            final Bitmap scaledBitmap = scaleBitmap(rawFrame, outputWidth, outputHeight);
            // Null only when the input is null or recycled, in which case the current frame is
            // kept.
            if(scaledBitmap != null){
                rawFrame.recycle();
                rawFrame = scaledBitmap;
            }
            
            // Bitmap.createScaledBitmap may return the source itself. Recycling the source then
            // also recycles the result, and that case is reported as frame not found.
            if(rawFrame != null && !rawFrame.isRecycled()){
                final VideoFrame videoFrame = new VideoFrame();
                // Holds the requested time, not the time of the frame the retriever actually
                // returned.
                videoFrame.presentationTimeMS = presentationTimeMS;
                videoFrame.bitmap = rawFrame;
                
                // The bitmap passes to the listener; the grabber keeps no reference to it once
                // posted.
                mainThreadHandler.post(new Runnable() {
                    
                    @Override
                    public void run() {
                        if(listener != null){
                            listener.onFrameAvailable(MMRVideoFrameGrabber.this, videoFrame);
                        }
                    }
                });
            } else {
                mainThreadHandler.post(new Runnable() {
                    
                    @Override
                    public void run() {
                        if(listener != null){
                            listener.onGrabberInfo(MMRVideoFrameGrabber.this, 
                                    GRABBER_ERROR_CANNOT_FIND_FRAME, "Frame not found!!!");
                        }
                    }
                });
            }
            
        } catch (Exception e) {
            // Any exception during lookup, crop or scale becomes an unknown-error report.
            mainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onGrabberInfo(MMRVideoFrameGrabber.this,
                                GRABBER_ERROR_UNKNOWN, "unknown exception !");
                    }
                }
            });
        }
    }

    /**
     * Cuts a centered region of the given width-to-height ratio, returning null for a null or
     * recycled bitmap, a ratio at or near zero, or a failed createBitmap. A wider source loses
     * columns: 1920x1080 with ratio 0.5625 keeps (int)(1080*0.5625) = 607 columns starting at
     * (1920-607)/2 = 656.
     */
    public static Bitmap centerCropBitmap(Bitmap rawBitmap, float expectedBitmapRatio/*宽：高*/){
        if(rawBitmap == null || rawBitmap.isRecycled() || expectedBitmapRatio <= 0.00001f) return null;
        
        Bitmap resultBmp = null;
        int rawWidth = rawBitmap.getWidth();
        int rawHeight = rawBitmap.getHeight();
        float rawBitmapRatio = (float)rawWidth / (float)rawHeight;
        
        if(rawBitmapRatio > expectedBitmapRatio){
            int newWidth = (int) (rawHeight * expectedBitmapRatio);
            int delta = (rawWidth - newWidth) / 2;

            try {
                resultBmp = Bitmap.createBitmap(rawBitmap, delta, 0, newWidth, rawHeight);
            } catch (Exception e) {
            }
            
        }else {
            // A source as narrow as or narrower than the ratio loses rows: 1080x1920 with ratio
            // 1.0 keeps 1080 rows starting at (1920-1080)/2 = 420.
            int newHeight = (int) (rawWidth / expectedBitmapRatio);
            int delta = (rawHeight - newHeight) / 2;
            try {
                resultBmp = Bitmap.createBitmap(rawBitmap, 0, delta, rawWidth, newHeight);
            } catch (Exception e) {
            }
        }
        
        return resultBmp;
    }
    
    /**
     * Scales to the exact size without bilinear filtering, ignoring aspect ratio; null or recycled
     * input gives null.
     */
    public static Bitmap scaleBitmap(Bitmap rawBitmap, int scaleWidth, int scaleHeight){
        if(rawBitmap == null || rawBitmap.isRecycled()) return null;
        
        final Bitmap result = Bitmap.createScaledBitmap(rawBitmap, 
                scaleWidth, scaleHeight, false); 
        
        return result;
    }
}
