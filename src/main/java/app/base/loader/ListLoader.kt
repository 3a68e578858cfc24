package app.base.loader

/** Loads a list into its adapter: [refresh] loads it from the first page. */
interface ListLoader<T> {
    fun refresh()
}
