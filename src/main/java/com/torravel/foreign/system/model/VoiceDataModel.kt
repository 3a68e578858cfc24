package com.torravel.foreign.system.model

import android.content.Context
import android.speech.tts.TextToSpeech
import app.measure.device.MeasuredDataRepository
import app.systemconfig.SystemConfigHelper
import app.util4.WeightUnits
import com.torravel.foreign.user.model.UserManager

/** Reads the latest weight aloud after a weighing, when the voice setting is on. */
object VoiceDataModel {
    const val KEY_VOICE = "key_voice_broadcast"

    private var tts: TextToSpeech? = null

    @JvmStatic
    fun speak(context: Context) {
        if (!SystemConfigHelper.getBoolean(KEY_VOICE, false)) return
        val user = UserManager.getCachedUser() ?: return
        val last = MeasuredDataRepository.findLatestWithWeight(user.id) ?: return
        val text = WeightUnits.formatWeightText(last.weight, context)
        val engine = tts ?: TextToSpeech(context.applicationContext) { }.also { tts = it }
        engine.speak(text, TextToSpeech.QUEUE_FLUSH, null, "weight")
    }
}
