/*
 * Loads emoji images and indicator drawables from the app's assets and keeps a history of recently
 * used emoji. A single lazily created instance holds two LruCaches: decoded bitmaps keyed by Emoji
 * and limited by byte size, and the history keyed by emoji name and limited to 100 entries. The
 * package list is parsed fresh from the mapping JSON asset on every call. History is read from
 * preferences when the instance is built and written back only by saveHistory, so callers must
 * save after adding entries to keep them across restarts.
 */
package com.linecorp.lineblog.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.LruCache;

import com.google.gson.reflect.TypeToken;
import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.model.Emoji;
import com.linecorp.lineblog.model.EmojiPackage;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class EmojiManager {

    public static final String ASSETS_PATH_PREFIX = "file:///android_asset/";
    public static final String EMOJI_BASE_DIR_NAME = "emoji";
    public static final String EMOJI_RESOURCE_DIR_NAME = EMOJI_BASE_DIR_NAME + "/images";
    public static final String EMOJI_INDICATOR_DIR_NAME = EMOJI_BASE_DIR_NAME + "/indicators";
    public static final String EMOJI_MAPPING_JSON_NAME = EMOJI_BASE_DIR_NAME + "/map.json";

    private static final int MAX_BITMAP_CACHE_SIZE_BYTES = 28459200;

    private static final int HISTORY_CACHE_SIZE = 100;

    private static EmojiManager emojiManager;

    /**
     * Measures each entry by the bitmap's byte count and evicts the least recently used bitmaps
     * once the total passes the budget set in the constructor.
     */
    private final LruCache<Emoji, Bitmap> cachedEmojiBitmap;
    /**
     * Uses the default entry size of 1, so it holds at most HISTORY_CACHE_SIZE emojis.
     */
    private final LruCache<String, Emoji> cachedHistory;

    /**
     * Returns the live cache, not a copy, so changes made through it also change what saveHistory
     * writes.
     */
    public LruCache<String, Emoji> getCachedHistory() {
        return cachedHistory;
    }

    private static final int ABOUT_IMAGE_SIZE = 94864;

    private EmojiManager() {
        final long heapSize = Runtime.getRuntime().maxMemory();
        // The budget is 10% of the maximum heap, capped at MAX_BITMAP_CACHE_SIZE_BYTES. Example: a
        // 268435456-byte heap gives 26843545, which is under the cap, so that value is used.
        int maxSize = (int) (heapSize * 0.1);
        maxSize = Math.min(MAX_BITMAP_CACHE_SIZE_BYTES, maxSize);
        cachedEmojiBitmap = new LruCache<Emoji, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(Emoji key, Bitmap value) {
                return value.getByteCount();
            }
        };
        cachedHistory = loadHistory();
    }

    /**
     * Synchronized so that concurrent first calls build only one instance.
     */
    public static synchronized EmojiManager getInstance() {
        if (emojiManager == null) {
            emojiManager = new EmojiManager();
        }
        return emojiManager;
    }

    public List<EmojiPackage> getEmojiPackageList() throws IOException, JSONException {
        String rawJson = loadMappingJson();
        JSONArray emojiPackArry;
        // The asset's top level must be a JSON array. Each element is serialized back to text and
        // converted by Gson into an EmojiPackage, and malformed JSON throws JSONException.
        emojiPackArry = new JSONArray(rawJson);
        List<EmojiPackage> emojiPackList = new ArrayList<>();
        for (int i = 0; i < emojiPackArry.length(); i++) {
            JSONObject pack = emojiPackArry.getJSONObject(i);
            emojiPackList.add(
                    LineBlogApp.getGson().fromJson(pack.toString(), EmojiPackage.class)
            );
        }
        return emojiPackList;
    }

    public String loadMappingJson() throws IOException {

        Context context = LineBlogApp.getInstance();

        String jsonString;

        // get input stream from the asset file
        InputStream stream = context.getAssets().open(EMOJI_MAPPING_JSON_NAME);

        try {
            // convert input stream to Reader instance
            BufferedReader bufReader = new BufferedReader(new InputStreamReader(stream));

            try {
                final StringBuilder sb = new StringBuilder();
                char[] buffer = new char[1024 * 4];
                int length;

                // read returns -1 at the end of the stream, which ends the loop.
                while ((length = bufReader.read(buffer)) >= 0) {
                    sb.append(buffer, 0, length);
                }

                jsonString = sb.toString();
            } finally {
                // close reader.
                bufReader.close();
            }

        } finally {
            // Runs even if reading fails, so the asset stream is closed on every path.
            stream.close();
        }

        return jsonString;
    }

    /**
     * Returns a bitmap of emoji image. If there are cached image exists, return it.
     * If not, load the image and put to cache.
     *
     * @param emoji instance of Emoji model object
     * @return a bitmap of emoji image
     */
    public Bitmap getEmojiImage(Emoji emoji) {
        AssetManager assetManager = LineBlogApp.getInstance().getAssets();
        // The cache lookup happens before the lock is taken; only on a miss does decoding run
        // inside the synchronized block.
        Bitmap bitmap = cachedEmojiBitmap.get(emoji);

        synchronized (cachedEmojiBitmap) {
            if (bitmap == null) {
                InputStream is = null;
                try {
                    is = assetManager.open(EMOJI_RESOURCE_DIR_NAME + "/" + emoji.getName());
                    // decodeStream returns null for data it cannot decode. Null results are not
                    // cached, so the next call tries again.
                    bitmap = BitmapFactory.decodeStream(is);
                } catch (IOException e) {
                    Timber.e(e, "Failed to load Emoji image");
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            Timber.e(e, "Failed to close Emoji image stream");
                        }
                    }
                }

                if (bitmap != null) {
                    // Inserting may evict older bitmaps to keep the total within the byte budget.
                    cachedEmojiBitmap.put(emoji, bitmap);
                }
            }
        }

        return bitmap;
    }

    /**
     * Indicator drawables are not cached, so each call opens the asset again. If opening fails,
     * the stream stays null and is still passed to BitmapUtil.getDrawable together with the key
     * and 320.
     */
    public Drawable getEmojiIndicator(String key) {
        AssetManager assetManager = LineBlogApp.getInstance().getAssets();
        InputStream is = null;
        try {
            is = assetManager.open(EMOJI_INDICATOR_DIR_NAME + "/" + key);
        } catch (IOException e) {
            Timber.e(e, "Failed to load emoji indicator image");
        }

        return BitmapUtil.getDrawable(is, key, 320);
    }

    public void addHistory(Emoji emoji) {

        // Removing first and then putting places the emoji at the most recent end of the LRU order
        // even if it is already present. Past 100 entries, the least recently used emoji is
        // evicted.
        cachedHistory.remove(emoji.getName());
        cachedHistory.put(emoji.getName(), emoji);
    }

    public LruCache<String, Emoji> loadHistory() {
        Type emojiLruCacheStringType = new TypeToken<LruCache<String, Emoji>>() {
        }.getType();
        String jsonString = PreferenceUtil.getString("emoji_history_json", "");
        // Gson rebuilds an LruCache from the saved JSON. When nothing usable is stored the result
        // is null, and an empty cache is created instead.
        LruCache<String, Emoji> cachedHistoryFromPref = LineBlogApp.getGson().fromJson(jsonString, emojiLruCacheStringType);

        if (cachedHistoryFromPref == null) {
            cachedHistoryFromPref = new LruCache<>(HISTORY_CACHE_SIZE);
        } else {
            // copy the loaded entries into a newly constructed cache
            LruCache<String, Emoji> cachedHistoryLoaded = new LruCache<>(HISTORY_CACHE_SIZE);
            // snapshot lists entries from least to most recently used. Reinserting them in that
            // order rebuilds the same order in a cache whose limit is HISTORY_CACHE_SIZE.
            List<Emoji> reversedHistorySnapshot = new ArrayList<>(cachedHistoryFromPref.snapshot().values());
            for (Emoji emoji : reversedHistorySnapshot) {
                cachedHistoryLoaded.put(emoji.getName(), emoji);
            }
            cachedHistoryFromPref = cachedHistoryLoaded;
        }
        return cachedHistoryFromPref;
    }

    public void saveHistory() {
        // Serializes the whole cache with Gson under the same key that loadHistory reads.
        PreferenceUtil.putString("emoji_history_json", LineBlogApp.getGson().toJson(cachedHistory));
    }

    public List<Emoji> getHistoryEmojiList() {
        List<Emoji> reversedHistoryList = new ArrayList<>(cachedHistory.snapshot().values());
        // Reversed so the most recent emoji comes first: after adding A, then B, then C, the list
        // is C, B, A.
        Collections.reverse(reversedHistoryList);
        return reversedHistoryList;
    }
}
