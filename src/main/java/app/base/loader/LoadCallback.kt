package app.base.loader

/** The loader a load ran in, handed to its listener. */
interface LoadCallback<T> {
    /** Whether the load was a refresh (first page) rather than the next page. */
    fun isRefresh(): Boolean
}
