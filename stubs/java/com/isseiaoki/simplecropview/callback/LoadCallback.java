// Stand-in for the SimpleCropView library (callback.LoadCallback): result of CropImageView.startLoad.
package com.isseiaoki.simplecropview.callback;

public interface LoadCallback {
    void onSuccess();

    void onError();
}
