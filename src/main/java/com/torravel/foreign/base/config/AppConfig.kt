package com.torravel.foreign.base.config

import app.systemconfig.SystemConfigHelper

/** How this build runs: online or offline, weighing in a screen of its own or on the measure tab, the message centre. */
object AppConfig {
    /** The setting that makes a weighing open its own screen (standalone measure mode). */
    const val KEY_STANDALONE_MEASURE = "key_standalone_measure"

    @JvmStatic
    fun isOnline(): Boolean = !FeatureFlags.isOfflineEnabled()

    @JvmStatic
    fun isStandaloneMeasure(): Boolean = SystemConfigHelper.getBoolean(KEY_STANDALONE_MEASURE, false)

    @JvmStatic
    fun isNewMessageCenter(): Boolean = FeatureFlags.showNewSystemMessageFun()
}
