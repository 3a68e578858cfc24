/*
 * Static file helpers for picking cache and files directory paths, appending text and copying one
 * file to another. Each method catches its own exceptions and prints the stack trace instead of
 * throwing. As a result, callers learn nothing about I/O failures, and copyFile returns 0 in every
 * case.
 */
package app.storage.files;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

    /**
     * Appends the text to the end of the file at filePath.
     */
    public static void appendText(String filePath, String text) {
        try {
            // The true flag opens the file in append mode, creating it if it is missing.
            FileWriter fwriter = new FileWriter(filePath, true);
            fwriter.write(text);
            fwriter.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    public static String getCacheDirPath(Context context) {
        String cachePath = "";
        // Uses external cache only when storage is mounted and not removable, and falls back to
        // the internal cache dir when getExternalCacheDir returns null.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && !Environment.isExternalStorageRemovable()) {
            File file = context.getExternalCacheDir();
            if (file == null) {
                cachePath = context.getCacheDir().getPath();
            } else {
                cachePath = file.getPath();
            }
        } else {
            cachePath = context.getCacheDir().getPath();
        }

        return cachePath;
    }

    public static String getFilesDirPath(Context context) {
        // The trailing slash lets callers append a file name directly.
        return context.getFilesDir().toString() + "/";
    }

    public static int copyFile(File sourceFile, File newFile) {
        try {
            // A missing source does nothing and still returns 0.
            if (sourceFile.exists()) {
                InputStream inputStream = new FileInputStream(sourceFile);
                if (!newFile.exists()) {
                    newFile.createNewFile();
                }
                // Opening the stream truncates any existing target, so the target ends up a copy
                // rather than having the source appended.
                FileOutputStream fileOutputStream = new FileOutputStream(newFile);
                byte[] bys = new byte[1444];
                int len = 0;
                // Copies in chunks and writes only the len bytes actually read in each pass.
                while ((len = inputStream.read(bys)) != -1) {
                    fileOutputStream.write(bys, 0, len);
                }

                inputStream.close();
                fileOutputStream.close();

            }
        } catch (Exception err) {
            System.out.println("复制单个文件操作出错");
            err.printStackTrace();
        }
        return 0;
    }


}
