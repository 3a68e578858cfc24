package com.torravel.foreign.base.ext

import android.content.Context
import com.torravel.foreign.base.config.FeatureFlags

/** True when the device or the app runs in Japanese (see FeatureFlags.isJapaneseLocale). */
fun Context.isJapaneseLocale(): Boolean = FeatureFlags.isJapaneseLocale(this)
