// Stand-in for the SimpleCropView library (callback.SaveCallback): the Uri CropImageView.startCrop
// wrote the cropped image to.
package com.isseiaoki.simplecropview.callback;

import android.net.Uri;

public interface SaveCallback {
    void onSuccess(Uri outputUri);

    void onError();
}
