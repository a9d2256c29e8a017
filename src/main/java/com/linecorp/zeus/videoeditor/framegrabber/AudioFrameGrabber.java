/*
 * Decodes the first audio track of a media file into successive chunks of raw decoder output,
 * using MediaExtractor for compressed samples and MediaCodec for decoding. Callers set a path,
 * call start, call grab repeatedly until a frame reports end of stream, then call release. Each
 * grab first pushes compressed samples into every free decoder input buffer, then pulls exactly
 * one non-empty output buffer or the end-of-stream marker. The counters of queued samples and
 * returned chunks are shared between the two halves to decide when feeding may stop.
 */
package com.linecorp.zeus.videoeditor.framegrabber;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.text.TextUtils;

import com.linecorp.zeus.videoeditor.transcode.MediaTrackInfo;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 
 * @see <strong>AudioFrameGrabber is NOT thread safe</strong>
 */
public class AudioFrameGrabber {
	private static final String TAG = "AudioFrameGrabber";
	private String srcPath;
	private MediaExtractor extractor;
	private MediaCodec decoder = null;
	private MediaFormat mediaFormat;
	/**
	 * Reused for every dequeueOutputBuffer call, so its size and flags are read right after each
	 * call in drainDecoder.
	 */
	private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
	
	private int audioTrackIndex;
	private ByteBuffer[] decoderInputBuffers;
	private ByteBuffer[] decoderOutputBuffers;
	/**
	 * Set once the extractor has no samples left and the end-of-stream input has been queued;
	 * after that drainExtractor returns at once.
	 */
	private boolean isExtractorOES;
	/**
	 * Samples queued into the decoder versus chunks handed out by grab; drainExtractor compares
	 * them to decide whether to keep polling for an input buffer.
	 */
	private int inputBufferIndex = 0, outputBufferIndex = 0;
	private String mime;
	private long duration;
	private int samplerate, channels, bitrate;
	/**
	 * Latched when the decoder emits its end-of-stream buffer; later grabs return an empty
	 * end-of-stream frame without touching the decoder.
	 */
	private boolean isDecoderEOS;
	private long presentationTimeUs;
	
	
	public void setDataSource(String srcPath) {
		this.srcPath = srcPath;
	}
	
	public void start(){
		// A non-empty path from setDataSource is a precondition; any failure to open it is
		// rethrown as IllegalStateException with the cause attached.
		if(TextUtils.isEmpty(srcPath)) throw new IllegalStateException("data source should be correctly set before starting grabber !");
		
		try {
	        extractor = new MediaExtractor();
	        extractor.setDataSource(srcPath);
		} catch (Exception e) {
			throw new IllegalStateException("can not open data source : " + srcPath, e);
		}
		
        MediaTrackInfo audioTrackInfo = MediaTrackInfo.getFirstAudioTrack(extractor);
        // A negative index from MediaTrackInfo is treated as "no audio track" and aborts start.
        if(audioTrackInfo.audioTrackIndex < 0) throw new IllegalStateException("can not find a audio track form file : " + srcPath);
        audioTrackIndex = audioTrackInfo.audioTrackIndex;
        
        // Selecting only this track means the extractor's sample reads and its end detection
        // concern the audio track alone.
        extractor.selectTrack(audioTrackIndex);
        mediaFormat = audioTrackInfo.audioTrackFormat;
        
        mime = mediaFormat.getString(MediaFormat.KEY_MIME);
        samplerate = mediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        channels = mediaFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        duration = mediaFormat.getLong(MediaFormat.KEY_DURATION);
        // Bitrate is optional in the format and stays 0 when absent.
        if (mediaFormat.containsKey(MediaFormat.KEY_BIT_RATE)) {
            bitrate = mediaFormat.getInteger(MediaFormat.KEY_BIT_RATE);
        }
        
        try {
            decoder = MediaCodec.createDecoderByType(mime);
        } catch (IOException e) {
            throw new IllegalStateException("can not create a decoder for mime type : " + mime, e);
        }
        // No output surface is given, so decoded audio comes back in ByteBuffers that drainDecoder
        // copies out.
        decoder.configure(mediaFormat, null, null, 0);
        decoder.start();
        decoder.flush();
        
        // Indices returned by dequeueInputBuffer and dequeueOutputBuffer index into these arrays.
        decoderInputBuffers = decoder.getInputBuffers();
        decoderOutputBuffers = decoder.getOutputBuffers();
        
        inputBufferIndex = 0;
        outputBufferIndex = 0;
	}
	
	public AudioFrame grab(){
	    // Timeout 0 makes both dequeue calls non-blocking, so each half polls in its own loop.
	    drainExtractor(0);
	    return drainDecoder(0);
	}
	
	/**
	 * Copies compressed samples into free decoder input buffers until none is free or the
	 * extractor is exhausted. On the first grab both counters are 0, so if the decoder offers 4
	 * buffers, 4 samples are queued (inputBufferIndex = 4) and the next failed dequeue breaks
	 * because 4 > 0. The loop spins without sleeping only while no more samples are queued than
	 * chunks returned.
	 */
	private void drainExtractor(long timeoutUs){
        while (!isExtractorOES){
            int extractorTrakIndex = extractor.getSampleTrackIndex();
            int decoderInputIndex = decoder.dequeueInputBuffer(timeoutUs);
            
            if (decoderInputIndex < 0) {
                // keep waiting for an input buffer until the decoder has caught up
                if (inputBufferIndex <= outputBufferIndex) {
                    continue;
                }
                break;
            } else if (extractorTrakIndex >= 0) { //find another sample data
                int sampleSize = extractor.readSampleData(decoderInputBuffers[decoderInputIndex], 0);
                boolean isSampleKeyFrame = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0;
                // Uses the sample's own time as presentation time and passes 1 for sync samples,
                // the value of MediaCodec's key-frame flag.
                decoder.queueInputBuffer(decoderInputIndex, 0, sampleSize, extractor.getSampleTime(), isSampleKeyFrame ? 1 : 0); 
                
                extractor.advance();
                inputBufferIndex++;
            } else{
                // A negative track index means no samples remain; the input buffer just obtained
                // carries a zero-size end-of-stream marker, sent only once because of the flag.
                isExtractorOES = true;
                // Queue EOS
                decoder.queueInputBuffer(decoderInputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                break;
            }
        }
	}
	
	/**
	 * Polls until the decoder gives a buffer with data or signals end of stream, releasing empty
	 * buffers and refreshing the output array on buffer or format changes. The format-change path
	 * does not update the samplerate field, so frames carry the rate read in start.
	 */
	private AudioFrame drainDecoder(long timeoutUs){
	    AudioFrame result = new AudioFrame();
	    if(isDecoderEOS){
	        result.isEndOfStream = true;
	        return result;
	    }
	    
        int decoderOutputIndex;
        boolean shouldRetry;
        do {
            decoderOutputIndex = decoder.dequeueOutputBuffer(bufferInfo, timeoutUs);

            if (decoderOutputIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED || decoderOutputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                decoderOutputBuffers = decoder.getOutputBuffers();
                shouldRetry = true;
            } else if (decoderOutputIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                try {
                    // With a zero timeout this sleep keeps the retry loop from spinning; an
                    // interrupt is printed and the loop continues.
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                decoderOutputBuffers = decoder.getOutputBuffers();
                shouldRetry = true;
            } else {
                shouldRetry = false;
            }
            
            // End of stream is checked after every dequeue; the flagged buffer is released and the
            // state latched so later grabs short-circuit at the top.
            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                isDecoderEOS = true;
                bufferInfo.size = 0;
                result.isEndOfStream = true;
                decoder.releaseOutputBuffer(decoderOutputIndex, false);
                return result;
            }
            // A real buffer with no payload is returned to the decoder and the loop polls again.
            if (!shouldRetry && bufferInfo.size <= 0) {
                decoder.releaseOutputBuffer(decoderOutputIndex, false);
            }
        } while(shouldRetry || bufferInfo.size <= 0);
        
        // Copies size bytes starting from the buffer's current position; clear resets position and
        // limit before the buffer goes back to the decoder.
        ByteBuffer buf = decoderOutputBuffers[decoderOutputIndex];
        byte[] chunk = new byte[bufferInfo.size];
        buf.get(chunk);
        buf.clear();
        
        result.isEndOfStream = false;
        result.chunk = chunk;
        result.presentationTS = bufferInfo.presentationTimeUs;
        result.samplerate = samplerate;
        
        decoder.releaseOutputBuffer(decoderOutputIndex, false);
        // Advancing this counter lets the next drainExtractor stop polling once its queued samples
        // run ahead of returned chunks again.
        outputBufferIndex++;
        return result;
	}

	
	/**
	 * Fields are nulled after release, so a second call does nothing.
	 */
	public void release() {
		if(extractor != null) {
			extractor.release();
			extractor = null;
		}
		if(decoder != null) {
			decoder.release();
			decoder = null;
		}
	}

    /**
     * These getters return values read from the track format in start; before start they are null
     * or 0.
     */
    public String getMime() {
        return mime;
    }

    public int getSamplerate() {
        return samplerate;
    }

    public int getChannels() {
        return channels;
    }

    public int getBitrate() {
        return bitrate;
    }

    public long getDuration() {
        return duration;
    }

    public MediaFormat getMediaFormat() {
        return mediaFormat;
    }
}
