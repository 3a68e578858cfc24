package app.ui.common

/**
 * Holds a shared Handler and two global flags.
 */
object ActivityHandlerHolder {
    /**
     * Null until setHandler runs, the only public way to assign it.
     */
    var handler: android.os.Handler? = null
        private set
    var isActive = false
    var isVisible = false

    fun setHandler(handler: android.os.Handler) {
        this.handler = handler
    }

}
