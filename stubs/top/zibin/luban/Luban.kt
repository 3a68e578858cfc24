// Stand-in for Luban 1.1.x (top.zibin:Luban): shrinks pictures (long side at most 1280 px, JPEG) into a target folder.
package top.zibin.luban

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import java.io.File
import java.io.FileOutputStream

object Luban {
    @JvmStatic
    fun with(context: Context): Builder = Builder(context)

    class Builder(private val context: Context) {
        private val files = ArrayList<File>()
        private var ignoreKb = 100
        private var targetDir: String? = null
        private var predicate: CompressionPredicate? = null
        private var listener: OnCompressListener? = null

        fun load(file: File) = apply { files.add(file) }
        fun ignoreBy(kb: Int) = apply { ignoreKb = kb }
        fun setTargetDir(dir: String?) = apply { targetDir = dir }
        fun filter(predicate: CompressionPredicate) = apply { this.predicate = predicate }
        fun setCompressListener(listener: OnCompressListener) = apply { this.listener = listener }

        /** Compresses each loaded file on a worker thread; the listener is called on the main thread. */
        fun launch() {
            val main = Handler(Looper.getMainLooper())
            for (file in files) {
                main.post { listener?.onStart() }
                Thread {
                    try {
                        val result = compress(file)
                        main.post { listener?.onSuccess(result) }
                    } catch (e: Throwable) {
                        main.post { listener?.onError(e) }
                    }
                }.start()
            }
        }

        private fun compress(file: File): File {
            if (predicate?.apply(file.path) == false || file.length() <= ignoreKb * 1024L) return file
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(file.path, bounds)
            var sample = 1
            // Halves the sample size until the long side fits within 1280 px, so a 4000 x 3000
            // photo decodes at sample 4 as 1000 x 750; Luban itself picks its sample size from the
            // ratio and length of the sides, not from this fixed limit.
            while (maxOf(bounds.outWidth, bounds.outHeight) / sample > 1280) sample *= 2
            val bitmap = BitmapFactory.decodeFile(file.path, BitmapFactory.Options().apply { inSampleSize = sample })
                    ?: throw IllegalArgumentException("not a picture: ${file.path}")
            val dir = File(targetDir ?: context.cacheDir.path).apply { mkdirs() }
            val out = File(dir, "${System.currentTimeMillis()}_${file.nameWithoutExtension}.jpg")
            FileOutputStream(out).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 60, it) }
            return out
        }
    }
}
