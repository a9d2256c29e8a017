/*
 * Reads files packaged in the app's assets. copyFileFramAssets streams one asset to a file path,
 * and loadString reads one as text through stream2String, which decodes any stream as UTF-8.
 * Errors are printed and reported as false or null rather than thrown, and each method closes its
 * own streams in finally.
 */
package com.linecorp.zeus.common;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * 从assets中的文件加载
 */
public class AssetsFileUtils {
    private static final String TAG = "AssetsFileUtils";

    /**
     * 将asset文件copy到指定路径
     * 
     * @param fileName
     *            asset文件名
     * @param desFileName
     *            目标文件路径
     * @return 成功返回true
     */
    public static boolean copyFileFramAssets(Context context, String fileName, String desFileName) {
        InputStream in = null;
        FileOutputStream out = null;
        try {
            in = context.getResources().getAssets().open(fileName);

            File desFile = new File(desFileName);
            // createNewFile does nothing when the file already exists, and FileOutputStream then
            // truncates it. A missing parent directory throws an exception, and the method returns
            // false.
            desFile.createNewFile();
            out = new FileOutputStream(desFileName);
            byte[] buffer = new byte[1024];
            int read;
            // Copies in 1024-byte chunks until read returns -1; a zero-length read writes nothing.
            while ((read = in.read(buffer)) >= 0) {
                out.write(buffer, 0, read);
            }

            // The streams are closed here on success and again in finally; any exception from that
            // second close is swallowed.
            out.flush();
            out.close();

            in.close();

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
            if (null != out) {
                try {
                    out.close();
                } catch (Exception e) {
                }
            }
        }

        return false;
    }

    /**
     * 加载字符串文件
     * 
     * @param fileName
     *            asset文件名
     */
    public static String loadString(Context context, String fileName) {
        InputStream in = null;
        String value = null;
        try {
            in = context.getResources().getAssets().open(fileName);
            // value is null both when the asset fails to open and when stream2String fails to
            // decode it.
            value = stream2String(in);
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
        return value;
    }

    /**
     * 读取文件
     */
    public static String stream2String(InputStream in) {
        char[] buffer = new char[1024];

        int readBytes;
        StringBuilder sb = new StringBuilder();

        try {
            // The reader is not closed here, so the caller still owns the stream. For example,
            // 2500 characters come back in reads of at most 1024 until -1.
            Reader reader = new InputStreamReader(in, "UTF-8");
            while ((readBytes = reader.read(buffer, 0, 1024)) >= 0) {
                sb.append(buffer, 0, readBytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On a read or decode error the result is null, not the text read so far.
            return null;
        }

        return sb.toString();
    }

}
