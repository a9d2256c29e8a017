/*
 * Builds Glide bitmap requests for profile pictures and general images through one shared
 * RequestManager. A circular copy of the default profile drawable is made once in the constructor
 * and reused as both the placeholder and the error image for every profile request. Each method
 * returns a RequestBuilder that has not started loading, so the caller still picks the target and
 * can add more options.
 */
package com.linecorp.lineblog.network;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;

import androidx.annotation.DrawableRes;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.linecorp.lineblog.R;

public class ImageLoader {

    private final RequestManager requestManager;
    /**
     * Built once and shared by all profile requests; it is null only if the resource lookup
     * returns null.
     */
    private RoundedBitmapDrawable circlePlaceHolder;

    public ImageLoader(RequestManager requestManager, Context context) {
        this.requestManager = requestManager;
        circlePlaceHolder = getCircleDrawable(context, R.drawable.profile_noimg);
    }

    public RoundedBitmapDrawable getPlaceholder() {
        return circlePlaceHolder;
    }

    /**
     * Wraps the resource's bitmap in a drawable marked circular, so it draws as a circle; the
     * resource must resolve to a BitmapDrawable or the cast fails.
     */
    private RoundedBitmapDrawable getCircleDrawable(Context context, int resource) {
        // load the bitmap drawable of the resource
        Resources resources = context.getResources();
        BitmapDrawable bitmapDrawable = (BitmapDrawable) resources.getDrawable(resource, context.getTheme());
        // create rounded bitmap drawable
        RoundedBitmapDrawable rounded = null;
        // A null drawable gives a null result, which then becomes a null placeholder and error
        // image for Glide.
        if (bitmapDrawable != null) {
            rounded = RoundedBitmapDrawableFactory.create(resources, bitmapDrawable.getBitmap());
            rounded.setCircular(true);
        }
        return rounded;
    }

    /**
     * The three profile overloads differ only in the source type. Each crops to a circle, first
     * shows a thumbnail at a tenth of the size, shows the circular placeholder while loading and
     * on failure, and caches only the transformed result on disk.
     */
    public RequestBuilder<Bitmap> loadProfileCircleImage(String url) {
        return requestManager.asBitmap()
                .load(url)
                .circleCrop()
                .thumbnail(0.1f)
                .placeholder(getPlaceholder())
                .error(getPlaceholder())
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
    }

    public RequestBuilder<Bitmap> loadProfileCircleImage(Uri url) {
        return requestManager.asBitmap()
                .load(url)
                .circleCrop()
                .thumbnail(0.1f)
                .placeholder(getPlaceholder())
                .error(getPlaceholder())
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
    }

    public RequestBuilder<Bitmap> loadProfileCircleImage(@DrawableRes int resourceId) {
        return requestManager.asBitmap()
                .load(resourceId)
                .circleCrop()
                .thumbnail(0.1f)
                .placeholder(getPlaceholder())
                .error(getPlaceholder())
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
    }

    /**
     * No placeholder or error image is set here. The result is cropped to a circle at a square
     * target of size by size pixels, so 48 gives a 48x48 bitmap.
     */
    public RequestBuilder<Bitmap> loadCircleImage(String url, int size) {
        return requestManager.asBitmap()
                .circleCrop()
                .override(size, size)
                .load(url);
    }

    /**
     * Plain bitmap load with Glide's default options and no transformation.
     */
    public RequestBuilder<Bitmap> loadImage(String url) {
        return requestManager.asBitmap()
                .load(url);
    }

    public RequestBuilder<Bitmap> loadImage(Uri uri) {
        return requestManager.asBitmap()
                .load(uri);
    }
}
