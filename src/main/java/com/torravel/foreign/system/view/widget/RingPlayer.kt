package com.torravel.foreign.system.view.widget

import android.content.Context
import android.media.MediaPlayer
import app.debug.log.Logger

/** Plays a short sound from res/raw (the band's find-phone ring), one at a time. */
class RingPlayer private constructor() {
    private var player: MediaPlayer? = null

    /** The sound last started. */
    var lastPlayed: Int = 0
        private set

    fun play(context: Context?, rawRes: Int) {
        context ?: return
        player?.release()
        lastPlayed = rawRes
        try {
            player = MediaPlayer.create(context, rawRes)?.apply {
                setOnCompletionListener { it.release(); if (player === it) player = null }
                start()
            }
        } catch (e: RuntimeException) {
            Logger.logError("RingPlayer", "cannot play: $e")
        }
    }

    companion object {
        private val instance = RingPlayer()

        @JvmStatic
        fun getInstance(): RingPlayer = instance
    }
}
