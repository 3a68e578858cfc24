/*
 * Two static helpers with no shared state: one copies a file byte for byte, and one picks a cache
 * directory path, preferring external storage when it is mounted.
 */
package com.dravanex.jsbridge.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageFileUtil {
    /**
     * 将file 复制到 desFile
     */
    public static void copy(File file, File desFile) {
        // The streams are declared outside the try so the finally block can close whichever of
        // them was opened, even if opening the second one failed.
        FileInputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            fileOutputStream = new FileOutputStream(desFile);
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of stream, so the loop copies 1024-byte chunks until then.
            while ((length = fileInputStream.read(buffer)) > 0) {
                fileOutputStream.write(buffer, 0, length);
            }
        } catch (Exception e) {
            // Any failure, such as a missing source, reaches the caller as an unchecked exception.
            throw new RuntimeException(e);
        } finally {
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取磁盘缓存目录
     */
    public static String getDiskCacheDir(Context context) {
        String cachePath;
        // The external cache is used only when external storage is mounted.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File externalCacheDir = context.getExternalCacheDir();
            if (externalCacheDir != null) {
                cachePath = externalCacheDir.getPath();
            } else {
                // When the platform reports no external cache dir, the app-specific cache path is
                // built by hand from the package name.
                cachePath = Environment.getExternalStorageDirectory() +
                        "/Android/data/" + context.getPackageName() + "/cache";
            }
            File file = new File(cachePath);
            // If the directory neither exists nor can be created, the external storage root is
            // returned instead of the cache path.
            if (file.exists() || file.mkdirs()) {
                return cachePath;
            } else {
                return Environment.getExternalStorageDirectory().getAbsolutePath();
            }
        } else {
            // Unmounted storage falls back to the internal cache, with no existence check.
            cachePath = context.getCacheDir().getPath();
        }
        return cachePath;
    }
}
