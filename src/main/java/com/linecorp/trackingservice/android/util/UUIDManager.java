/*
 * Keeps one identifier per device in an encrypted file on external storage and hands it out to
 * callers. get takes sInstanceLock and, on a cache miss, calls init, which stores the result in
 * the static mUUID. On the first call init tries loadFromSharedKeyChain: read the whole file,
 * decrypt it with AES256, then take the string under UUID_KEY from the JSON. If that gives
 * nothing, makeAndSave creates a random value and storeUUIDToSharedKeyChain writes it back as
 * encrypted JSON while it holds a file lock. Both the read and the write build their path through
 * getSharedKeyChainPath, so they always use the same file.
 */
package com.linecorp.trackingservice.android.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class UUIDManager {
    /**
     * File name inside the shared directory; the load and store paths both join it to
     * getSharedKeyChainPath.
     */
    private static final String FNAME = "com.linecorp.trident.keychain";
    /**
     * Appended to the external storage root; the leading slash makes it a subdirectory of that
     * root.
     */
    private static final String FNAME_SD_SUBDIR = "/ZW4U99SQQ3.com.linecorp.trident.shared";
    /**
     * JSON key that holds the identifier; a decrypted object without it raises JSONException, and
     * the load returns null.
     */
    private static final String UUID_KEY = "com.linecorp.trident.uuid";

    /**
     * Together with SLEEP_TIME_MILLISECONDS this caps lock waiting at 5 tries with a 100 ms sleep
     * after each failure, about 500 ms in total.
     */
    private static final int MAX_RETRY_TIMES = 5;
    private static final int SLEEP_TIME_MILLISECONDS = 100;
    private static final String TAG = UUIDManager.class.getName();
    /**
     * Cached identifier shared by get, init and makeAndSave; null means it is not loaded yet or
     * the last save failed.
     */
    private static String mUUID;

    /**
     * Taken by get; init is also synchronized on the class, so init runs while both locks are
     * held.
     */
    private static final Object sInstanceLock = new Object();

    /**
     * Returns the cached value if set; otherwise reads the file, and when nothing is read (no file,
     * read or parse error, or null from decrypt) makes and saves a new value. A null result (failed
     * save) is not cached, so the next call reads the file again.
     */
    private static synchronized String init(Context context) {
        if (mUUID != null) {
            return mUUID;
        }

        mUUID = loadFromSharedKeyChain();
        Log.d(TAG, "loadFromSharedKeyChain uuid:" + mUUID);
        if (mUUID == null) {
            mUUID = makeAndSave();
        }

        return mUUID;
    }

    private UUIDManager() {
    }

    /**
     * Returns the cached identifier, or the result of init on a miss; that result is null when the
     * load fails and the save fails too.
     */
    public static String get(Context context) {
        synchronized (sInstanceLock) {
            if (mUUID == null) {
                return init(context);
            }
            return mUUID;
        }
    }

    private static String makeAndSave() {
        // Starts from the cached value, so an identifier already held is saved again rather than
        // replaced; when called from init it is null and a new one is made.
        String uuid = mUUID;

        if (uuid == null) {
            // A random UUID string is 36 characters with 4 hyphens, so removing them leaves 32 hex
            // characters.
            uuid = UUID.randomUUID().toString().replaceAll("-", "");
        }

        Log.d(TAG, "makeAndSave uuid:" + uuid);
        if (!storeUUIDToSharedKeyChain(uuid)) {
            // Resets the cache to null, so the next get goes through init and tries the file
            // again.
            return mUUID = null;
        } else {
            return uuid;
        }
    }

    private static String loadFromSharedKeyChain() {
        File keychainFile = new File(getSharedKeyChainPath(), FNAME);

        if (keychainFile.exists()) {
            // The buffer is the full file length, so readFully fills it in one call or throws
            // IOException if the file is shorter.
            byte[] readData = new byte[(int) keychainFile.length()];

            RandomAccessFile raf = null;
            try {
                raf = new RandomAccessFile(keychainFile, "r");
                raf.readFully(readData);

                AES256 aes = AES256.getInstance();
                byte[] decryptData = aes.decrypt(readData);

                // A null decrypt result skips parsing and ends in the final return null, so the
                // caller makes a new identifier.
                if (decryptData != null) {
                    JSONTokener jsonParser = new JSONTokener(new String(decryptData));
                    JSONObject jsonData = (JSONObject) jsonParser.nextValue();
                    return jsonData.getString(UUID_KEY);
                }
            } catch (JSONException e) {
                Log.e(TAG, "Failed to parse json data. " + e);
            } catch (IOException e) {
                Log.e(TAG, "Failed to read file. " + e);
            } finally {
                // Closing in finally releases the handle on the successful return path as well as
                // after any caught error.
                if (raf != null) {
                    try {
                        raf.close();
                    } catch (IOException e) {
                    }
                }

            }
        }

        return null;
    }

    private static boolean storeUUIDToSharedKeyChain(String uuid) {
        RandomAccessFile raf = null;
        boolean isSuccess = false;

        File storedKeychainFile = new File(getSharedKeyChainPath(), FNAME);
        if(storedKeychainFile.exists()) {
            Log.d(TAG, "keychainFile exists");
        }
        // Creates the directory chain first; opening in "rw" mode creates a missing file but not
        // missing directories.
        storedKeychainFile.getParentFile().mkdirs();
        FileLock lock = null;

        try {
            raf = new RandomAccessFile(storedKeychainFile, "rw");
            JSONObject jsonData = new JSONObject().put(UUID_KEY, uuid);

            AES256 aes = AES256.getInstance();
            // Encrypts before taking the lock, so the lock is held only around the write.
            byte[] encryptData = aes.encrypt(jsonData.toString().getBytes());

            // Try a limited number of times to acquire the file lock, waiting between attempts
            for (int retryTimes = 0; retryTimes < MAX_RETRY_TIMES; retryTimes++) {
                // tryLock returns null while another process holds an overlapping lock; the loop
                // then sleeps and tries again.
                if ((lock = raf.getChannel().tryLock()) == null) {
                    Thread.sleep(SLEEP_TIME_MILLISECONDS);
                } else {
                    break;
                }
            }

            // Success needs both the lock and encrypted bytes; if either is missing, nothing is
            // written and false is returned.
            if (lock != null && encryptData != null) {
                raf.write(encryptData);
                isSuccess = true;
            }
        } catch (JSONException e) {
            Log.e(TAG, "Failed to create json data. " + e);
        } catch (InterruptedException e) {
            Log.e(TAG, "Sleep interrupted. " + e);
        } catch (IOException e) {
            Log.e(TAG, "Failed to write file. " + e);
        } finally {
            try {
                // Releases the lock before the channel is closed; close errors are ignored, so the
                // result depends only on the write.
                if (lock != null && lock.isValid()) {
                    lock.release();
                }

                if (raf != null) {
                    raf.close();
                }
            } catch (IOException e) {
            }
        }

        return isSuccess;
    }

    private static String getSharedKeyChainPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + FNAME_SD_SUBDIR;
    }

}
