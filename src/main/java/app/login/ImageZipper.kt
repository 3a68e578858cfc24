package app.login

import android.content.Context
import android.util.Log
import i.a.a.e_2
import i.a.a.f_2
import java.io.File

object ImageZipper{

    private val tag = "ImageZipUtil"

    /**
     * 异步压缩图片
     */
    fun compress(ctx: Context, path: String, callback: (String) -> Unit) {
        // The callback always gets a usable path: the compressed file on success, or the original
        // path on error.
        var compressed = ""
        e_2.c(ctx).a(File(path)).a(40).a(ctx.externalCacheDir?.absolutePath).a { !it.isEmpty() }.a(object : f_2 {
            override fun a(file: File) {
                compressed = file.absolutePath
                Log.e(tag, "压缩图片成功 file---------" + compressed)
                callback(compressed)
            }

            override fun onError(e: Throwable) {
                Log.e(tag, "压缩图片出错" + e)
                callback(path)
            }

            override fun a() {

            }
        }).a()

    }
}
