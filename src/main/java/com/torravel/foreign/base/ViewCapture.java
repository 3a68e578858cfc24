/*
 * Turns a view into a bitmap and hands it to the system share sheet or to the image saver.
 * captureView draws a view at its current laid-out size into an ARGB_8888 bitmap and returns null
 * on failure. shareRecyclerImage writes that bitmap as a PNG to a temp path from PhotoHandler and
 * passes the path to shareFile with type 2. saveRecyclerImage passes the bitmap to ImageSaver
 * instead. cacheAndMeasureHeight is separate: it binds every adapter item into a fresh holder to
 * add up the item heights.
 */
package com.torravel.foreign.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.LruCache;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.debug.log.Logger;
import app.main.core.media.image.ImageSaver;
import app.widget.toast.ToastUtil;

import com.torravel.foreign.other.image.PhotoHandler;

import cz.umax.uscale.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ViewCapture {


    /**
     * 计算RecyclerView的高度(初始化并计算的到view高度，然后再缓存一个bitmap)
     */
    public static int cacheAndMeasureHeight(RecyclerView recyclerView) {

        int totalHeight = 0;

        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter != null) {
            int count = adapter.getItemCount();
            // The cache is local to this call, so the bitmaps put in it are only reachable until
            // the method returns.
            LruCache<String, Bitmap> mMemoryCache = new LruCache<>((int) (Runtime.getRuntime().maxMemory() / 1024) / 8);

            for (int i = 0; i < count; i++) {
                // Each position gets a newly created holder, not one from the recycler, so rows
                // that are off screen are measured too; this calls the adapter's create and bind
                // methods directly.
                final RecyclerView.ViewHolder holder = adapter.createViewHolder(recyclerView, adapter.getItemViewType(i));
                adapter.onBindViewHolder(holder, i);

                // Make sure the item respects the recyclerview size
                View view = holder.itemView;

                // Width is forced to the recycler's current width so wrapped content measures as
                // it would on screen; if the recycler has not been laid out yet, that width is 0.
                int itemWidthSpec = View.MeasureSpec.makeMeasureSpec(recyclerView.getWidth(), View.MeasureSpec.EXACTLY);
                // UNSPECIFIED height lets each item report its natural height, not one clipped to
                // the recycler.
                int itemHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                view.measure(itemWidthSpec, itemHeightSpec);
                // Layout must follow measure before a drawing cache can be built from the view.
                view.layout(0, 0, view.getMeasuredWidth(), holder.itemView.getMeasuredHeight());

                /** Put a measured+laid out view in cache **/
                holder.itemView.setDrawingCacheEnabled(true);
                holder.itemView.buildDrawingCache();
                Bitmap drawingCache = holder.itemView.getDrawingCache();
                if (drawingCache != null) {
                    mMemoryCache.put(String.valueOf(i), drawingCache);
                }

                // Heights add across all items, e.g. items of 120, 80 and 200 px give 400.
                totalHeight += holder.itemView.getMeasuredHeight();
            }
        }
        // Returns 0 when there is no adapter or it has no items.
        return totalHeight;
    }


    public static void shareRecyclerImage(Context context, RecyclerView recyclerView) {


        //生成位图
        Bitmap bitmap = captureView(recyclerView);
        if (bitmap == null) {
            ToastUtil.show(context, context.getResources().getString(cz.umax.uscale.R.string.AddNewUserViewController_failToSend));
            return;
        }

        FileOutputStream fos = null;
        String path = PhotoHandler.generateTempImagePath(context);
        try {
            // Opening the stream fails with FileNotFoundException if the temp path cannot be
            // created; the user sees the send-failure toast.
            fos = new FileOutputStream(path);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            ToastUtil.show(context, context.getResources().getString(cz.umax.uscale.R.string.AddNewUserViewController_failToSend));
            return;
        }

        if (null != fos) {
            try {
                //这里将图片 输出到 之前定义的 path 中
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                // Flush and close before sharing, so the receiving app reads a complete PNG.
                fos.flush();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
                // The stream is still closed on a write error, and the file is not shared.
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
                ToastUtil.show(context, context.getResources().getString(cz.umax.uscale.R.string.AddNewUserViewController_failToSend));
                return;
            }
        }

        // The path is logged only once the PNG is fully written.
        Logger.logError("jdoe", "生成了RecyclerView图片的路径: " + path);
        //将生成的图片发送出去
        shareFile(context, path, 2);
    }

    /**
     * 分享图片或文本。
     *
     * @param src 图片的文件完整路径或字符串内容。
     * @param shareType 1、3-分享文本; 2-分享图片。
     */
    public static void shareFile(Context context, String src, int shareType) {
        // shareType 1 and 3 send src as plain text, and 2 sends the file at src as a stream (a .csv
        // file as text/csv, else as an image). Any other value adds no type or extras.
        Intent share_intent = new Intent();
        share_intent.setAction(Intent.ACTION_SEND);
        switch (shareType) {
            case 1:
                share_intent.setType("text/plain");//设置分享内容的类型
                share_intent.putExtra(Intent.EXTRA_TEXT, src);//添加分享内容
                break;
            case 2:
                File file = new File(src);
                share_intent.setType(src.endsWith(".csv") ? "text/csv" : "image/*");
                // The authority is the package name plus ".fileprovider"; getUriForFile throws
                // IllegalArgumentException if no provider with that authority covers the file's
                // directory.
                share_intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file));
                share_intent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(cz.umax.uscale.R.string.share));
                share_intent.putExtra(Intent.EXTRA_TITLE, context.getResources().getString(cz.umax.uscale.R.string.app_name));
                break;
            case 3:
                share_intent.setType("text/plain");//设置分享内容的类型
                share_intent.putExtra(Intent.EXTRA_TEXT, src);//添加分享内容
                break;
        }
        // NEW_TASK lets this start from a non-activity context, such as the application context.
        share_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The chooser title joins the app name and the share string with no separator.
        share_intent = Intent.createChooser(share_intent, context.getResources().getString(cz.umax.uscale.R.string.app_name) + context.getResources().getString(cz.umax.uscale.R.string.share));
        context.startActivity(share_intent);
    }


    public static Bitmap captureView(View view) {
        Bitmap screenShoot = null;
        try {
            int width = view.getWidth();
            int height = view.getHeight();
            // createBitmap throws IllegalArgumentException when the width or height is 0 (a view
            // not yet laid out); the catch logs it and null is returned, which callers treat as
            // failure.
            screenShoot = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(screenShoot);
            // draw renders the view as currently scrolled, so only what is visible inside its
            // bounds ends up in the bitmap.
            view.draw(canvas);
        } catch (Exception e) {
            Logger.logDebug("jdoe", e.getMessage());
        }
        return screenShoot;
    }

    /**
     * 保存RecyclerView图片
     */
    public static void saveRecyclerImage(Context context, RecyclerView recyclerView) {
        // The same capture as sharing, but a null bitmap shows the save-failure toast.
        Bitmap bitmap = captureView(recyclerView);
        if (bitmap == null) {
            ToastUtil.show(context, context.getResources().getString(R.string.saveFail));
            return;
        }
        ImageSaver.save(context, bitmap);
    }
}
