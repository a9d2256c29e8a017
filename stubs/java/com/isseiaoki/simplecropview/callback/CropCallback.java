// Stand-in for the SimpleCropView library (callback.CropCallback): the cropped bitmap from
// CropImageView.startCrop.
package com.isseiaoki.simplecropview.callback;

import android.graphics.Bitmap;

public interface CropCallback {
    void onSuccess(Bitmap cropped);

    void onError();
}
