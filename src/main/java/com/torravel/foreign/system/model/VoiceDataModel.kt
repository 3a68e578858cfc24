package com.torravel.foreign.system.model

import android.content.Context
import android.speech.tts.TextToSpeech
import app.systemconfig.SystemConfigHelper
import app.util4.WeightUnits
import com.torravel.foreign.system.view.activity.VoiceActivity

/** Reads the weighing just shown aloud, when the voice setting is on. */
object VoiceDataModel {
    /** The engine, made once for the application it speaks in. */
    private var tts: Pair<Context, TextToSpeech>? = null

    @JvmStatic
    fun speak(context: Context, weight: Float) {
        if (!SystemConfigHelper.getBoolean(VoiceActivity.KEY_VOICE, true)) return
        val text = WeightUnits.formatWeightText(weight, context)
        val app = context.applicationContext
        val cached = tts?.takeIf { it.first === app }?.second
        if (cached != null) {
            cached.speak(text, TextToSpeech.QUEUE_FLUSH, null, "weight")
            return
        }
        lateinit var engine: TextToSpeech
        engine = TextToSpeech(app) { status ->
            if (status == TextToSpeech.SUCCESS) engine.speak(text, TextToSpeech.QUEUE_FLUSH, null, "weight")
        }
        tts = app to engine
    }
}
