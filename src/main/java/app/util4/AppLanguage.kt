/*
 * Reads the stored language code from system config and treats either of two codes as Arabic.
 */
package app.util4

import app.common.contract.LanguageConfig
import app.systemconfig.SystemConfigHelper

object AppLanguage {
    @JvmStatic
    fun getLanguage() : String {
        return SystemConfigHelper.getString("sp_key_language", "")
    }

    @JvmStatic
    fun isArabic() : Boolean {
        return getLanguage() == LanguageConfig.LanguageType.ARABIC_TRAD_TYPE.code || getLanguage() == "ar"
    }
}
