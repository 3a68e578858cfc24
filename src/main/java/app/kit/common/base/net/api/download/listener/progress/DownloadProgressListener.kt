package app.kit.common.base.net.api.download.listener.progress

/** Told of a file download's progress (bytes so far of the total, and whether it is done) or its failure. */
interface DownloadProgressListener {
    fun onProgress(currentSize: Long, totalSize: Long, isFinish: Boolean)

    fun onFailure(error: Throwable)
}
