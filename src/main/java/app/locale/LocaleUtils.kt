package app.locale

import android.content.Context
import android.content.res.Configuration
import android.os.LocaleList
import java.util.Locale

/** The system locale, the area code sent to the server and the app context in the app's locale. */
object LocaleUtils {
    /** The locale the system runs in (not the app's chosen language). */
    @JvmStatic
    fun getLocale(context: Context): Locale {
        val locales = context.resources.configuration.locales
        return if (locales.isEmpty) Locale.getDefault() else locales[0]
    }

    @JvmStatic
    fun getSystemLocale(context: Context): Locale = LocaleList.getDefault().get(0) ?: getLocale(context)

    /** The country of the default locale, as the server's area_code. */
    @JvmStatic
    fun getAreaCode(): String = Locale.getDefault().country

    /** [base] with its configuration set to the default locale (the one the app has chosen). */
    @JvmStatic
    fun wrapLocale(base: Context): Context {
        val config = Configuration(base.resources.configuration)
        config.setLocale(Locale.getDefault())
        return base.createConfigurationContext(config)
    }
}
