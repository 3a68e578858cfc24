package com.torravel.foreign.system.model

import android.content.Context
import android.speech.tts.TextToSpeech
import app.measure.device.MeasuredDataRepository
import app.systemconfig.SystemConfigHelper
import app.util4.WeightUnits
import com.torravel.foreign.system.view.activity.VoiceActivity
import com.torravel.foreign.user.model.UserManager

/** Reads the latest weight aloud after a weighing, when the voice setting is on. */
object VoiceDataModel {
    /** The engine, made once for the application it speaks in. */
    private var tts: Pair<Context, TextToSpeech>? = null

    @JvmStatic
    fun speak(context: Context) {
        if (!SystemConfigHelper.getBoolean(VoiceActivity.KEY_VOICE, true)) return
        val user = UserManager.getCachedUser() ?: return
        val last = MeasuredDataRepository.findLatestWithWeight(user.userId) ?: return
        val text = WeightUnits.formatWeightText(last.weight, context)
        val app = context.applicationContext
        val engine = tts?.takeIf { it.first === app }?.second ?: TextToSpeech(app) { }.also { tts = app to it }
        engine.speak(text, TextToSpeech.QUEUE_FLUSH, null, "weight")
    }
}
