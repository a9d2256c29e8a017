/*
 * Plays a video file through a MediaPlayer into a SurfaceTexture that a GLSurfaceView renderer
 * draws, with an optional looping background-music MediaPlayer alongside it. setDisplay installs
 * the renderer in render-when-dirty mode. onSurfaceCreated creates the texture and calls init,
 * which builds the SurfaceTexture and prepares the players when a video path is set. Each decoded
 * frame sets isFrameAvailable and requests a render. drawFrame then latches the frame, draws it
 * through the IVideoFrameRender and reports the position to the listener. A seek mutes audio and
 * keeps showing the previous output until the player reaches the target. renderFrameLock is shared
 * by the render callback, the frame callback and releasePlayer.
 */
package com.linecorp.zeus.videoeditor.preview;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;
import android.view.Surface;

import com.linecorp.zeus.gles.GlUtil;
import com.linecorp.zeus.gles.render.IVideoFrameRender;
import com.linecorp.zeus.videoeditor.Logger;

import java.io.IOException;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class VideoPreviewer {

    protected static final int MSG_PLAY = 21;
    protected static final int MSG_SEEK = 23;
    protected static final int MSG_STOP = 22;

    private static final String TAG = "VideoPreviewer";

    private GLSurfaceView displayView;
    protected SurfaceTexture surfaceTexture;
    protected final Object surfaceTextureLock = new Object();
    protected float[] transformMatrix = new float[16];
    private int textureId = 0;
    private PreviewSurfaceRender previewSurfaceRender;

    protected boolean isHostActivityPresent = false;
    protected final Object renderFrameLock = new Object();

    private boolean isFrameAvailable = false;
    private boolean isSurfaceAvailable = false;
    private boolean isPlayerPrepared = false;
    /**
     * True after a seek made with muteWhenWaiting on. drawFrame clears it once playback passes
     * seekedProgress.
     */
    private boolean isWaiting = false;
    private boolean isVideoPlaying =false;
    private String videoPath;
    private String bgmPath;

    private int videoWidth = 0;
    private int videoHeight = 0;
    private int outputWidth = 0;
    private int outputHeight = 0;

    private int currentProgress;
    private int seekedProgress;

    private int frameIndex = 0;

    //已经播放完毕
    private boolean isCompleted = false;
    /**
     * Set by onSurfaceChanged so that the next drawFrame releases the render and rebuilds it for
     * the new output size.
     */
    private boolean isSurfaceChanged = false;

    private MediaPlayer videoPlayer;
    private MediaPlayer bgmPlayer;
    private boolean muteBGM = false;
    private boolean muteORG = false;
    /**
     * Remembers that onHostActivityPaused paused playback, so that onHostActivityResumed can
     * restart it.
     */
    private boolean isPlayingWhenStopped = false;
    private boolean muteWhenWaiting = true;

    private OnPreviewerStateChangedListener listener;
    private IVideoFrameRender frameRender;

    public VideoPreviewer(IVideoFrameRender filter) {
        this.frameRender = filter;
    }

    /**
     * stop() clears isVideoPlaying, so the flag below is what records that playback was running.
     */
    public void onHostActivityPaused() {
        Logger.d(TAG, "previewer trace -- > onHostActivityPaused: enter !!! ");
        isHostActivityPresent = false;
        if (displayView != null) {
            displayView.onPause();
        }

        if (videoPlayer != null && isVideoPlaying) {
            stop();
            isPlayingWhenStopped = true;
        }
    }

    /**
     * The remembered playback restarts only when a display view has been set; otherwise the flag
     * stays set.
     */
    public void onHostActivityResumed() {

        Logger.d(TAG, "previewer trace -- > onHostActivityResumed: enter !!! isPlayingWhenStopped = " + isPlayingWhenStopped);
        isHostActivityPresent = true;
        if (displayView != null) {
            displayView.onResume();

            if (isPlayingWhenStopped) {
                isPlayingWhenStopped = false;
                play();
            }

        }

        Logger.d(TAG, "ST trace -- > onHostActivityResumed: isFrameAvailable = " + isFrameAvailable);
    }

    public void setDisplay(GLSurfaceView view) {
        Logger.d(TAG, "previewer trace -- > setDisplay: enter !!! ");
        // Sets up a GLES 2 context. In render-when-dirty mode a frame is drawn only when the
        // frame-available listener calls requestRender.
        view.setEGLContextClientVersion(2);
        previewSurfaceRender = new PreviewSurfaceRender();
        view.setRenderer(previewSurfaceRender);
        view.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        view.setPreserveEGLContextOnPause(true);

        this.displayView = view;
    }

    /**
     * If the GL surface is not yet available, preparation waits until init runs from
     * onSurfaceCreated. Playback that was running is paused and then resumed on the newly prepared
     * player.
     */
    public void setDataSource(String path) {

        Logger.d(TAG, "previewer trace -- > setDataSource: enter !!!  path = " + path);

        videoPath = path;
        currentProgress = 0;

        boolean isPlaying = false;

        if (videoPlayer != null && videoPlayer.isPlaying()) {
            isPlaying = true;
            stop();
        }

        if (isSurfaceAvailable)
            preparePlayer();

        if (isPlaying)
            play();
    }

    /**
     * Re-prepares only when a player is already prepared; otherwise the path is picked up by the
     * next preparePlayer. Re-preparing recreates the video player as well, so the video starts
     * again from its beginning.
     */
    public void setBGMPath(String path) {

        Logger.d(TAG, "previewer trace -- > setBGMPath: enter !!!  bgmPath = " + path);
        bgmPath = path;

        boolean isplaying = false;

        if (videoPlayer != null && videoPlayer.isPlaying()) {
            isplaying = true;
            stop();
        }

        Logger.d(TAG, "previewer trace -- > setBGMPath: enter !!!  isplaying = " + isplaying);
        Logger.d(TAG, "previewer trace -- > setBGMPath: enter !!!  isPlayerPrepared = " + isPlayerPrepared);
        if (isPlayerPrepared)
            preparePlayer();

        if (isplaying)
            play();
    }

    /**
     * onCompletion clears isPlayerPrepared, and drawFrame renders only while that flag is true, so
     * start() sets it back.
     */
    public void play() {
        Logger.d(TAG, "previewer trace -- > play: enter !!! ");

        if (isCompleted) {
            currentProgress = 0;
            isCompleted = false;
        }

        if (videoPlayer != null) {
            videoPlayer.start();
            isVideoPlaying = true;
            isPlayerPrepared = true;
        }

        if (bgmPlayer != null) {
            bgmPlayer.start();
        }
    }

    /**
     * Pauses rather than stops, so the players stay prepared and play() can resume them.
     */
    public void stop() {
        Logger.d(TAG, "previewer trace -- > stop: enter !!! ");
        if (videoPlayer != null) {
            videoPlayer.pause();
            isVideoPlaying = false;

        }
        if (bgmPlayer != null) {
            bgmPlayer.pause();
        }

    }

    public void seek(int pos) {

        Logger.d(TAG, "seek trace -- > seek: enter !!! pos = " + pos);
        if (videoPlayer != null) {
            // Wraps the position into each player's own length. For example, pos 7000 with a 10000
            // ms video and a 3000 ms background track seeks the video to 7000 and the music to
            // 1000.
            seekedProgress = pos % videoPlayer.getDuration();
            isCompleted = false;
            videoPlayer.seekTo(seekedProgress);
        }

        if (bgmPlayer != null) {
            int bgmProgress = pos % bgmPlayer.getDuration();
            bgmPlayer.seekTo(bgmProgress);
        }

        // Audio stays silent until drawFrame sees the position pass seekedProgress while playing.
        if (muteWhenWaiting) {
            muteWhenWaiting(true);
            isWaiting = true;
        }
        return;
    }

    /**
     * The stored choice is reapplied by preparePlayer and by muteWhenWaiting(false).
     */
    public void muteBGM(boolean isMute) {
        this.muteBGM = isMute;
        if (bgmPlayer != null) {
            if (isMute)
                bgmPlayer.setVolume(0f, 0f);
            else
                bgmPlayer.setVolume(1, 1);
        }

    }

    public void muteOrg(boolean isMute) {
        this.muteORG = isMute;
        if (videoPlayer != null) {
            if (isMute)
                videoPlayer.setVolume(0, 0);
            else
                videoPlayer.setVolume(1, 1);
        }

    }

    /**
     * true silences both players without changing the stored mute choices; false restores those
     * stored choices through muteOrg and muteBGM.
     */
    public void muteWhenWaiting(boolean isMute) {

        if (videoPlayer != null) {
            if (isMute)
                videoPlayer.setVolume(0, 0);
            else
                muteOrg(muteORG);
        }

        if (bgmPlayer != null) {
            if (isMute)
                bgmPlayer.setVolume(0, 0);
            else
                muteBGM(muteBGM);
        }
    }

    /**
     * Clearing videoPath makes later preparePlayer calls return early until setDataSource is
     * called again.
     */
    public void release() {
        Logger.d(TAG, "previewer trace -- > release: enter !!! ");
        releasePlayer();
        videoPath = null;
    }

    /**
     * Runs on the GLSurfaceView's GL thread. textureId stays -1 until onSurfaceCreated.
     */
    private class PreviewSurfaceRender implements GLSurfaceView.Renderer {

        private int textureId = -1;

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {

            Logger.d(TAG, "previewer trace -- > onSurfaceCreated: enter !!! ");

            // Created on the GL thread with its context current; init builds the SurfaceTexture on
            // this texture.
            textureId = GlUtil.createExtTextureObject();

            init();
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            Logger.d(TAG, "previewer trace -- > onSurfaceChanged: enter !!! ");
            outputWidth = width;
            outputHeight = height;
            // Tells the next drawFrame to rebuild the render with the new size.
            isSurfaceChanged = true;
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            // Holds the lock that releasePlayer takes, so the players cannot be released halfway
            // through drawing.
            synchronized (renderFrameLock) {
                drawFrame();
            }
        }
    }

    private void initSurfaceTexture(int textureId) {
        Logger.d(TAG, "previewer trace -- > initSurfaceTexture: enter !!! ");

        this.textureId = textureId;

        surfaceTexture = new SurfaceTexture(this.textureId);
        surfaceTexture.setOnFrameAvailableListener(onFrameAvailableListener);

    }

    private void releaseSurfaceTexture() {
        Logger.d(TAG, "previewer trace -- > releaseSurfaceTexture: enter !!! ");
        if (surfaceTexture != null) {
            // The listener is detached before release, so no callback arrives for a released
            // texture.
            surfaceTexture.setOnFrameAvailableListener(null);
            surfaceTexture.release();
            surfaceTexture = null;
        }
    }

    /**
     * Always releases any existing players first. It returns with nothing prepared when there is
     * no path or no SurfaceTexture yet.
     */
    private void preparePlayer() {

        releasePlayer();

        if (TextUtils.isEmpty(videoPath))
            return;

        if (surfaceTexture == null)
            return;

        try {
            videoPlayer = new MediaPlayer();

            videoPlayer.setDataSource(videoPath);
            Surface surface = new Surface(surfaceTexture);
            videoPlayer.setSurface(surface);
            surface.release();

            if (muteORG)
                videoPlayer.setVolume(0f, 0f);
            else
                videoPlayer.setVolume(1, 1);

            // isCompleted, which makes the next play() reset progress, and the pause both happen
            // only when a listener is registered.
            videoPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {

                    isVideoPlaying = false;
                    isPlayerPrepared = false;

                    if (listener != null) {
                        videoPlayer.pause();
                        if (bgmPlayer != null) {
                            bgmPlayer.pause();
                        }
                        isCompleted = true;
                        listener.onVideoCompleted();
                    }
                }
            });

            // Returning true marks the error as handled, so MediaPlayer does not go on to call the
            // completion listener.
            videoPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {

                    if(listener != null)
                        listener.onError();

                    return true;
                }
            });

            // Prepares synchronously, so the calling thread is blocked until the player is ready.
            videoPlayer.prepare();

            Logger.d(TAG, "previewer trace -- > preparePlayer: videoPlayer prepared !!! ");

            videoWidth = videoPlayer.getVideoWidth();
            videoHeight = videoPlayer.getVideoHeight();

            if (!TextUtils.isEmpty(bgmPath)) {
                bgmPlayer = new MediaPlayer();
                bgmPlayer.setDataSource(bgmPath);
                // Loops so the music keeps playing under a video longer than the track.
                bgmPlayer.setLooping(true);

                if (muteBGM)
                    bgmPlayer.setVolume(0, 0);
                else
                    bgmPlayer.setVolume(1, 1);

                bgmPlayer.prepare();
                Logger.d(TAG, "previewer trace -- > preparePlayer: bgmPlayer prepared !!! ");
            }

            if (listener != null) {
                listener.onPreviewerPrepared(videoPlayer.getDuration(), videoWidth, videoHeight);
            }

        } catch (IOException e) {
            e.printStackTrace();

            if(listener != null)
                listener.onError();

            releasePlayer();
            return;
        }

        isPlayerPrepared = true;
    }

    private void releasePlayer() {
        // Shares the draw lock, so drawFrame never sees a player that is being released.
        synchronized (renderFrameLock) {
            if (videoPlayer != null) {
                videoPlayer.release();
                videoPlayer = null;
            }
            if (bgmPlayer != null) {
                bgmPlayer.release();
                bgmPlayer = null;
            }

            isPlayerPrepared = false;
        }
    }

    /**
     * Called on the GL thread from onSurfaceCreated. Marking the surface available lets
     * setDataSource prepare straight away. On re-creation, the old SurfaceTexture and players are
     * replaced. An initialized render is released so that drawFrame initializes it again in this
     * context.
     */
    private void init() {
        synchronized (surfaceTextureLock) {

            Logger.d(TAG, "previewer trace -- > handleSurfaceCreated: enter !!! ");

            isSurfaceAvailable = true;
            if (surfaceTexture != null) {
                releaseSurfaceTexture();
                releasePlayer();
            }

            initSurfaceTexture(previewSurfaceRender.textureId);

            preparePlayer();

            if (frameRender.isInitialized()) {
                frameRender.release();
            }
        }
    }

    private void drawFrame() {

        // Only a frame flagged by the listener is latched; a redraw with no new frame does
        // nothing.
        if (isFrameAvailable) {
            surfaceTexture.updateTexImage();
            surfaceTexture.getTransformMatrix(transformMatrix);
            isFrameAvailable = false;
            frameIndex++;

            if (videoPlayer != null && isPlayerPrepared) {

                int progress = videoPlayer.getCurrentPosition();
                boolean renderOld = false;

                if(isWaiting){

                    Logger.d(TAG, "seek trace -- > drawFrame:  isWaiting = " + isWaiting
                            + ", progress = " + progress
                            + ", seekedProgress = " + seekedProgress
                            + ", st-time = "+surfaceTexture.getTimestamp());

                    // Before the target, renderOld stays true, so only renderOutput runs and the
                    // previous image stays on screen. Audio is restored only when the player is
                    // strictly past the target and playing. For example, with seekedProgress 2000,
                    // progress 2000 draws the frame but keeps waiting, while progress 2033 during
                    // playback unmutes and ends the wait.
                    if(progress>=seekedProgress){

                        if(progress> seekedProgress && isVideoPlaying) {
                            muteWhenWaiting(false);
                            isWaiting = false;
                        }

                        renderOld = false;
                    }else{
                        renderOld = true;
                    }

                    Logger.d(TAG, "seek trace -- > drawFrame:  renderOldFrame = "+renderOld
                            + ", progress = " + progress
                            + ", seekedProgress = " + seekedProgress);
                }

                if (frameRender != null) {
                    if (isSurfaceChanged) {
                        if (frameRender.isInitialized())
                            frameRender.release();
                        isSurfaceChanged = false;
                    }

                    // Initializes lazily with the latest output size and video size.
                    if (!frameRender.isInitialized()) {
                        frameRender.updateOutputSize(outputWidth, outputHeight);
                        frameRender.updateInputSize(videoWidth, videoHeight);
                        frameRender.init();
                    }

                    if(!renderOld)
                        frameRender.renderInput(textureId, transformMatrix);

                    frameRender.renderOutput();

                }

                currentProgress = progress;
                // Progress is not reported while waiting on a seek, so the listener does not see
                // positions from before the target is reached.
                if (listener != null && !isWaiting){
                    listener.onProgressChanged(progress);
                }
            }
        }
    }

    public void setMuteWhenWaiting(boolean isMute) {
        this.muteWhenWaiting = isMute;
    }

    public boolean isMuteWhenWaiting(){
        return muteWhenWaiting;
    }

    public void setOnPreviewerStateChangedListener(OnPreviewerStateChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Runs when the player delivers a frame. It sets the flag under the draw lock and asks the GL
     * view to draw, relying on setDisplay having set displayView.
     */
    private SurfaceTexture.OnFrameAvailableListener onFrameAvailableListener = new SurfaceTexture.OnFrameAvailableListener() {
        @Override
        public void onFrameAvailable(SurfaceTexture surfaceTexture) {
            synchronized (renderFrameLock) {
                isFrameAvailable = true;
                displayView.requestRender();
            }
        }
    };
}
