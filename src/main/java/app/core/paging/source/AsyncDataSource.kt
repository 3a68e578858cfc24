package app.core.paging.source

/** A paged source that loads asynchronously: the first page, the next page, and whether one is left. */
interface AsyncDataSource<T> {
    /** Loads the first page; answers it (or an error) to [sender]. Null when nothing is requested. */
    fun refresh(sender: ResponseSender<T>): RequestHandle?

    /** Loads the next page. */
    fun loadMore(sender: ResponseSender<T>): RequestHandle?

    fun hasMore(): Boolean
}
