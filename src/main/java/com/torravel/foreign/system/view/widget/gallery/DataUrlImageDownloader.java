/*
 * Decodes the base64 payload of a data URL and writes the bytes to imagePath, reporting progress
 * to an Rx subscriber. The subscriber gets onNext(0), then a percentage after each 2048-byte
 * chunk, then onCompleted. A missing ";base64," marker or an IOException ends with onError
 * instead, and onCompleted is never sent.
 */
package com.torravel.foreign.system.view.widget.gallery;

import android.util.Base64;

import rx.Subscriber;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DataUrlImageDownloader implements ImageDownloader {

    @Override
    public void download(Subscriber<? super Integer> subscriber, String dataUrl, String imagePath) {
        int base64TagPos = dataUrl.indexOf(";base64,");
        if (base64TagPos == -1) {
            subscriber.onError(new RuntimeException("无效的图片data url"));
            return;
        }
        // Everything after the first ";base64," is taken as payload, and the media type before it
        // is not checked.
        String imageUrl = dataUrl.substring(base64TagPos + ";base64,".length());
        byte[] bitmapArray = Base64.decode(imageUrl, Base64.DEFAULT);

        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            inputStream = new ByteArrayInputStream(bitmapArray);
            long total = bitmapArray.length;
            outputStream = new FileOutputStream(imagePath);
            byte[] buffer = new byte[2048];
            int length;
            subscriber.onNext(0);
            //假设没有出错，否则会被catch掉
            long progress = 0;
            // The percentage is sent before each chunk is written. A 5000-byte payload yields 40,
            // 81 and then 100. An empty payload skips the loop, so the division by total never
            // runs.
            while ((length = inputStream.read(buffer)) != -1) {
                progress += length;
                int percent = (int) (progress * 100 / total);
                subscriber.onNext(percent);
                outputStream.write(buffer, 0, length);
            }
            outputStream.flush();
            outputStream.close();
            inputStream.close();
        } catch (IOException e) {
            subscriber.onError(e);
            return;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignore) {
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ignore) {
                }
            }
        }
        subscriber.onCompleted();
    }
}
