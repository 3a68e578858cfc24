package app.wrist.callback

/** Told when a queued band command could not be written, or its answer did not come in time. */
interface WristSessionListener {
    fun onCmdSendFailed(type: Int, group: Int)

    fun onCmdTimeout(type: Int)
}
