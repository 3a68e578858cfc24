/*
 * Compresses one image file asynchronously with Luban into the external cache directory. The
 * callback gets the compressed file's path on success or the original path on error.
 */
package app.login

import android.content.Context
import android.util.Log
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener
import java.io.File

object ImageZipper{

    private val tag = "ImageZipUtil"

    /**
     * 异步压缩图片
     */
    fun compress(ctx: Context, path: String, callback: (String) -> Unit) {
        var compressed = ""
        // ignoreBy(40) sets Luban's size threshold below which a file is left uncompressed; the
        // filter drops empty paths.
        Luban.with(ctx).load(File(path)).ignoreBy(40).setTargetDir(ctx.externalCacheDir?.absolutePath).filter { !it.isEmpty() }.setCompressListener(object : OnCompressListener {
            override fun onSuccess(file: File) {
                compressed = file.absolutePath
                Log.e(tag, "压缩图片成功 file---------" + compressed)
                callback(compressed)
            }

            override fun onError(e: Throwable) {
                Log.e(tag, "压缩图片出错" + e)
                callback(path)
            }

            override fun onStart() {

            }
        }).launch()

    }
}
