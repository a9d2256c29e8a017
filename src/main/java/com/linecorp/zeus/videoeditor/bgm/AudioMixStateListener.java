/*
 * AudioMixer reports mix progress, errors, completion with the output path, and cancellation
 * through these callbacks.
 */
package com.linecorp.zeus.videoeditor.bgm;

public interface AudioMixStateListener {
    public void onMixProgressChanged(float progressPrencent);
    public void onMixError();
    public void onMixCompleted(String outputVideoPath);
    public void onMixCanceled();
}
