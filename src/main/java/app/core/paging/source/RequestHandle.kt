package app.core.paging.source

/** A running page request. */
interface RequestHandle {
    fun cancel()
    fun isRunning(): Boolean
}
