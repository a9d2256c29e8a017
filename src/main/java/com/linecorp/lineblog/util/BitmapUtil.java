/*
 * Decodes images from file paths or content URIs into bitmaps no larger than a maximum size, then
 * turns them upright using their EXIF orientation tag. Each decode runs twice: a bounds-only pass
 * reads the dimensions, calculateInSampleSize turns them into a power-of-two sample size, and a
 * second pass decodes the pixels. Requested limits are capped by the GPU's maximum texture size,
 * and the default limits depend on the API level. calculateMultiplier computes a scale factor
 * against the same limits without decoding any pixels.
 */
package com.linecorp.lineblog.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.opengl.GLES10;
import android.os.Build;

import com.linecorp.lineblog.LineBlogApp;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import timber.log.Timber;

public class BitmapUtil {

    private static final float DEFAULT_MULTIPLIER_SIZE = 1;
    private static final float MINIMUM_MULTIPLIER_SIZE = 0.25F;

    /**
     * These are the default limits below KITKAT; the HIGH pair applies from KITKAT onward.
     */
    private static final int LOW_BITMAP_WIDTH = 1280;
    private static final int LOW_BITMAP_HEIGHT = 720;

    private static final int HIGH_BITMAP_WIDTH = 2560;
    private static final int HIGH_BITMAP_HEIGHT = 1920;

    public static Drawable getDrawable(final InputStream inputStream, final String srcName, int resId) {
        Drawable drawable = Drawable.createFromResourceStream(LineBlogApp.getInstance().getResources(),
                null, inputStream, srcName);
        return drawable;
    }

    public static Bitmap decodeFileToDefaultSize(Uri uri) {
        // Returns null when the URI cannot be mapped to a local file path.
        String filePath = StorageUtil.getLocalPathFromURI(uri);
        if (filePath == null) {
            return null;
        }

        return decodeFileToDefaultSize(new File(filePath));
    }

    public static Bitmap decodeFile(final Context context, Uri uri, int maxWidth, int maxHeight) {
        // From API 30 on, the media is decoded from a stream instead of a file path

        if (Build.VERSION.SDK_INT < 30) {
            String filePath = StorageUtil.getLocalPathFromURI(uri);
            if (filePath == null) {
                return null;
            }
            return decodeFile(new File(filePath), maxWidth, maxHeight);

        } else {
            return decodeStream(context, uri, maxWidth, maxHeight);
        }
    }

    public static Bitmap decodeFileToDefaultSize(File file) {
        int maxWidth = getDefaultMaxWidth();
        int maxHeight = getDefaultMaxHeight();

        return decodeFile(file, maxWidth, maxHeight);
    }

    public static Bitmap decodeStream(final Context context, Uri uri, int maxWidth, int maxHeight) {
        // The URI is opened three times because each decode or EXIF read consumes its stream: once
        // for bounds, once for pixels and once for orientation. Any IOException is logged and
        // yields null, and a failed pixel decode also yields null.
        try (InputStream input = context.getContentResolver().openInputStream(uri)) {
            final BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
            bitmapOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(new BufferedInputStream(input), null, bitmapOptions);
            bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
            bitmapOptions.inSampleSize = calculateInSampleSize(bitmapOptions, maxWidth, maxHeight);
            bitmapOptions.inJustDecodeBounds = false;
            try (InputStream input2 = context.getContentResolver().openInputStream(uri)) {
                Bitmap bitmap = BitmapFactory.decodeStream(new BufferedInputStream(input2),
                        null, bitmapOptions);
                if (bitmap != null) {
                    try (InputStream input3 = context.getContentResolver().openInputStream(uri)) {
                        int degree = getDegreeOfRotationStream(input3);
                        return rotateBitmap(bitmap, degree);
                    }
                }
            }
        } catch (IOException e) {
            Timber.e(e, "Failed to create media cache.");
        }
        return null;
    }

    public static Bitmap decodeFile(File file, int maxWidth, int maxHeight) {
        String filePath = file.getAbsolutePath();

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, opts);

        // ARGB_8888 uses 4 bytes per pixel; RGB_565 halves that and drops alpha on older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        } else {
            opts.inPreferredConfig = Bitmap.Config.RGB_565;
        }
        opts.inSampleSize = calculateInSampleSize(opts, maxWidth, maxHeight);
        opts.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, opts);
        if (bitmap == null) {
            return null;
        }

        // EXIF is read from the same path after decoding; the rotated result may be a new bitmap,
        // in which case the decoded one is recycled.
        int degree = getDegreeOfRotation(filePath);
        return rotateBitmap(bitmap, degree);
    }

    public static Bitmap createThumbnail(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Uses the same two-pass decode with the default limits, but leaves inPreferredConfig at
        // the decoder's default.
        BitmapFactory.decodeFile(path, options);

        int maxWidth = getDefaultMaxWidth();
        int maxHeight = getDefaultMaxHeight();
        options.inSampleSize = calculateInSampleSize(options, maxWidth, maxHeight);
        options.inJustDecodeBounds = false;

        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }

        int degree = getDegreeOfRotation(path);
        return rotateBitmap(bitmap, degree);
    }

    /**
     * Doubles the sample size until both scaled dimensions fit, so the result is always a power of
     * two. Example with limits of 2560x1920 (texture limit at least 2560) and a 4000x3000 image:
     * 4000 exceeds 2560 at size 1; at size 2 the image is 2000x1500, which fits, so 2 is returned.
     * Zero or negative dimensions from a failed bounds pass give 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options opts, int maxWidth, int maxHeight) {
        maxWidth = getMaxImageSize(maxWidth);
        maxHeight = getMaxImageSize(maxHeight);

        final int height = opts.outHeight;
        final int width = opts.outWidth;

        int inSampleSize = 1;
        while (width / inSampleSize > maxWidth || height / inSampleSize > maxHeight) {
            inSampleSize *= 2;
        }

        return inSampleSize;
    }

    public static float calculateMultiplierToDefaultSize(Uri uri) {
        String filePath = StorageUtil.getLocalPathFromURI(uri);
        if (filePath == null) {
            // Returns 1, meaning no scaling, when the path cannot be resolved.
            return DEFAULT_MULTIPLIER_SIZE;
        }

        return calculateMultiplier(
                new File(filePath).getPath(), getDefaultMaxWidth(), getDefaultMaxHeight());
    }

    public static float calculateMultiplierToDefaultSize(String filePath) {
        return calculateMultiplier(filePath, getDefaultMaxWidth(), getDefaultMaxHeight());
    }

    /**
     * Halves the factor, starting from 1, until the scaled size fits, and stops at the 0.25 floor.
     * Example with limits of 2560x1920: a 3000x2000 image fits at 0.5. A 12000x9000 image is still
     * 3000x2250 at 0.25, but 0.25 is returned anyway.
     */
    public static float calculateMultiplier(String filePath, int maxWidth, int maxHeight) {
        maxWidth = getMaxImageSize(maxWidth);
        maxHeight = getMaxImageSize(maxHeight);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        float multiplier = 1;
        final int height = options.outHeight;
        final int width = options.outWidth;
        while (width * multiplier > maxWidth || height * multiplier > maxHeight) {
            multiplier = multiplier / 2;
            if (multiplier <= MINIMUM_MULTIPLIER_SIZE) {
                multiplier = MINIMUM_MULTIPLIER_SIZE;
                break;
            }
        }

        return multiplier;
    }

    /**
     * Only the three pure rotation orientations map to degrees. Normal, undefined, mirrored or
     * transposed values, and read failures, all give 0.
     */
    public static int getDegreeOfRotation(String filePath) {
        try {
            ExifInterface exif = new ExifInterface(filePath);
            int orientation =
                    exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
            }
        } catch (IOException e) {
            Timber.e(e, "Failed to get degree of rotation from %s", filePath);
        }
        return 0;
    }

    public static int getDegreeOfRotationStream(InputStream inputStream) {
        try {
            ExifInterface exif = new ExifInterface(inputStream);
            int orientation =
                    exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
            }
        } catch (IOException e) {
            Timber.e(e, "Failed to get degree of rotation ");
        }
        return 0;
    }

    /**
     * Returns the source itself for 0 degrees. Otherwise it builds a filtered, rotated copy and
     * recycles the source if a different object came back, so callers must use only the returned
     * bitmap afterward. A 90 or 270 degree turn swaps width and height.
     */
    public static Bitmap rotateBitmap(Bitmap srcBitmap, int rotationDegree) {
        if (rotationDegree == 0) {
            return srcBitmap;
        } else {
            Matrix m = new Matrix();
            m.postRotate(rotationDegree);
            Bitmap rotatedBitmap = Bitmap.createBitmap(
                    srcBitmap, 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight(), m, true);
            if (srcBitmap != rotatedBitmap) {
                srcBitmap.recycle();
            }
            return rotatedBitmap;
        }
    }

    public static String getMimeTypeOfFile(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        // outMimeType comes from the bounds-only pass and is null when the file cannot be decoded.
        return options.outMimeType;
    }

    private static int getDefaultMaxHeight() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return HIGH_BITMAP_HEIGHT;
        } else {
            return LOW_BITMAP_HEIGHT;
        }
    }

    private static int getDefaultMaxWidth() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return HIGH_BITMAP_WIDTH;
        } else {
            return LOW_BITMAP_WIDTH;
        }
    }

    /**
     * Takes the smaller of the texture limit and the requested size, or the requested size when
     * the limit reads 0. Example: a limit of 4096 with a request of 2560 gives 2560; a limit of
     * 2048 gives 2048.
     */
    private static int getMaxImageSize(final int defaultSize) {
        int maxSize = getMaxTextureSize();

        if (maxSize == 0)
            maxSize = defaultSize;
        else
            maxSize = Math.min(maxSize,defaultSize);

        return maxSize;
    }

    private static int getMaxTextureSize() {
        // The array starts at 0, and glGetIntegerv queries the calling thread's GL state; if the
        // query leaves the array unwritten, getMaxImageSize treats the 0 as no limit.
        int[] maxSize = new int[1];
        final int GL_MAX_TEXTURE_SIZE = 0x0D33;

        GLES10.glGetIntegerv(GL_MAX_TEXTURE_SIZE, maxSize, 0);
        return maxSize[0];
    }
}
