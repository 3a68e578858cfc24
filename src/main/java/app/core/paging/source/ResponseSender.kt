package app.core.paging.source

/** Where a page request answers. */
interface ResponseSender<T> {
    fun sendData(data: T)
    fun sendError(error: Exception)
}
