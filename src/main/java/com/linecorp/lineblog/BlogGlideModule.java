/*
 * Configures Glide before it loads any image. It prefers 32-bit ARGB decoding on KitKat and later
 * and 16-bit RGB 565 below that. Before Lollipop it also swaps in an LRU bitmap pool and memory
 * cache at half the sizes Glide's calculator picks for the device. registerComponents adds
 * nothing.
 */
package com.linecorp.lineblog;

import android.content.Context;
import android.os.Build;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.module.GlideModule;

public class BlogGlideModule implements GlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
        } else {
            // RGB_565 uses two bytes per pixel instead of four and has no alpha, so where Glide
            // honors the preference, decoded bitmaps take half the memory.
            builder.setDecodeFormat(DecodeFormat.PREFER_RGB_565);
        }
        // halve the default cache sizes on older devices
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            MemorySizeCalculator calculator = new MemorySizeCalculator(context);
            int defaultMemoryCacheSize = calculator.getMemoryCacheSize();
            int defaultBitmapPoolSize = calculator.getBitmapPoolSize();
            // Integer division rounds down, so a calculated pool of 10,000,001 bytes becomes
            // 5,000,000.
            builder.setBitmapPool(new LruBitmapPool(defaultBitmapPoolSize/2))
                    .setMemoryCache(new LruResourceCache(defaultMemoryCacheSize/2));
        }
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
    }
}
