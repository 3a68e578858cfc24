package app.base.loader

/** Told when a page load has finished, and when it succeeded with its data. */
interface LoadListener<T> {
    fun onLoadFinish(loadCallback: LoadCallback<T>?)
    fun onLoadSuccess(loadCallback: LoadCallback<T>?, data: T?)
}
