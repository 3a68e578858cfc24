/*
 * Build switches that answer which features this app build carries. Most methods return a fixed
 * value, and several only delegate to another flag. The module checks split a comma-separated
 * literal and compare case-insensitively, so to change one of those flags you edit the literal.
 * isJapaneseLocale is the only method that reads runtime state: it combines the context locale
 * with two stored language preferences. Nothing here caches or mutates state, so every call is
 * cheap and gives the same answer for a given device state.
 */
package com.torravel.foreign.base.config;

import android.content.Context;

import app.locale.LocaleUtils;
import app.systemconfig.SystemConfigHelper;
import app.debug.format.StringFormatter;
import app.common.contract.LanguageConfig;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 版本文件，用戸判断当前程序是什么版本
 *
 */
public class FeatureFlags {




    /**
     * 本地与服务器是否有同步功能
     */
    public static boolean isSyncEnabled() {
        return false;
    }

    /**
     * 是否支持登录功能
     */
    public static boolean isLoginEnabled() {
        return true;
    }

    /**
     * 是否支持注册功能
     */
    public static boolean isRegistrationEnabled() {
        return true;
    }

    /**
     * 是否支持分享
     */
    public static boolean isShareEnabled() {
        return true;
    }

    /**
     * 是否支持推送功能
     */
    public static boolean isPushEnabled() {
        return false;
    }

    /**
     * 是否支持云同步
     */
    public static boolean isCloudSyncEnabled() {
        return true;
    }

    /**
     * 是否支持图表
     */
    public static boolean isChartEnabled() {
        return false;
    }
    public static boolean isWeightEnabled() {
        return true;
    }
    public static boolean isBodyFatEnabled() {
        return true;
    }
    public static boolean isBmiEnabled() {
        return true;
    }
    /**
     * 是否支持心率
     */
    public static boolean isHeartRateEnabled() {
        return false;
    }
    /**
     * 是否有身高体重秤模块
     */
    public static boolean hasHeightWeightScale() {
        // This literal holds only "scale", so the method returns false as written; it is separate
        // from the list in getFeatureList.
        String[] modules = "scale".split(",");
        for (String module : modules) {
            if (module.equalsIgnoreCase("height_weight_scale")) {
                return true;
            }
        }
        return false;
    }
    public static boolean isAnyServiceEnabled(){
        return !StringFormatter.isNotBlank("");
    }
    /**
     * 判断是否日文
     */
    public static boolean isJapaneseLocale(Context context) {
        // The result is true if any of four values matches: the locale's country or language, or
        // the stored system or app language preference. Each is compared against "JP" or "JA",
        // ignoring case. The country is also compared against the country of the JAPAN_TRAD_TYPE
        // locale.
        Locale locale = LocaleUtils.getLocale(context);
        String country = locale.getCountry();
        String language = locale.getLanguage();
        // Both preferences are read with an empty default, so a preference that was never stored
        // cannot match.
        String systemLanguage = SystemConfigHelper.INSTANCE.getString("sp_key_system_language", "", 0L);
        String appLanguage = SystemConfigHelper.INSTANCE.getString("sp_key_language", "", 0L);
        return LanguageConfig.LanguageType.JAPAN_TRAD_TYPE.locale.getCountry().equalsIgnoreCase(country) ||
                "JP".equalsIgnoreCase(country) || "JP".equalsIgnoreCase(language) || "JA".equalsIgnoreCase(language) || "JP".equalsIgnoreCase(systemLanguage) || "JA".equalsIgnoreCase(systemLanguage) ||
                "JP".equalsIgnoreCase(appLanguage) || "JA".equalsIgnoreCase(appLanguage);
    }

    /**
     * 获取国家代码
     */
    public static String getCountryCode() {
        return "";
    }

    /**
     * 获取语言代码
     */
    public static String getLanguageCode() {
        return "";
    }

    /**
     * 获取地区标识
     */
    public static String getRegionTag() {
        return "";
    }

    /**
     * 获取默认Tab索引
     */
    public static int getDefaultTabIndex() {
        return 0;
    }

    /**
     * 获取功能列表
     */
    public static List<String> getFeatureList() {
        // This literal is the module list behind hasModule, getFeatures and getCachedObjectList.
        // Arrays.asList returns a fixed-size list, so callers that add or remove get
        // UnsupportedOperationException. A new list is built on each call.
        String[] modules = "scale,broadcast_scale,dual_mode_scale,height_meter,wrist".split(",");
        return Arrays.asList(modules);
    }

    /**
     * 是否有身高仪模块
     */
    public static boolean hasHeightMeter() {
        // This uses its own literal, not getFeatureList; "height_meter" is in both, so the method
        // returns true, and isHeightScaleEnabled follows it.
        String[] modules = "scale,height_meter".split(",");
        for (String module : modules) {
            if (module.equalsIgnoreCase("height_meter")) {
                return true;
            }
        }
        return false;
    }

    public static boolean isAdEnabled() {
        return false;
    }

    public static boolean isSleepEnabled() {
        return false;
    }

    public static boolean isDebugEnabled() {
        return false;
    }

    public static boolean isFacebookEnabled() {
        String googleStr = "";
        String[] google = googleStr.split(",");
        for (String s : google) {
            if ("facebook".equalsIgnoreCase(s)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isGoogleEnabled() {
        String googleStr = "";
        String[] google = googleStr.split(",");
        for (String s : google) {
            if ("google".equalsIgnoreCase(s)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isLoggingEnabled() {
        return false;
    }

    public static boolean isNotificationEnabled() {
        return true;
    }

    public static boolean isOfflineEnabled() {
        return false;
    }

    public static String getScaleType() {
        return "scale";
    }

    public static boolean isImportEnabled() {
        return false;
    }

    public static boolean isExportEnabled() {
        return false;
    }

    public static boolean isUnitConversionEnabled() {
        return true;
    }

    public static boolean isBetaEnabled() {
        return false;
    }

    public static boolean isWidgetEnabled() {
        return true;
    }

    public static boolean isThemeEnabled() {
        return true;
    }

    public static boolean isRemindersEnabled() {
        return false;
    }

    public static boolean isGoalEnabled() {
        return true;
    }

    public static boolean isHistoryEnabled() {
        return true;
    }

    public static boolean isSocialEnabled() {
        return true;
    }

    public static boolean isCompareEnabled() {
        return true;
    }

    public static boolean isReportEnabled() {
        return true;
    }

    public static boolean isTestMode() {
        return false;
    }

    public static boolean isLegacyMode() {
        return false;
    }

    public static boolean isPremiumEnabled() {
        return false;
    }

    public static boolean isTrialEnabled() {
        return true;
    }

    /**
     * Whether the build carries the named module ("scale", "wrist", "height_meter", ...), from the
     * same module list as getFeatureList.
     */
    private static boolean hasModule(String name) {
        // A linear scan that ignores case, e.g. hasModule("WRIST") is true because "wrist" is in
        // the list.
        for (String module : getFeatureList()) {
            if (module.equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    public static List<String> getFeatures() {
        return getFeatureList();
    }

    public static List<String> getCachedObjectList() {
        return getFeatureList();
    }

    public static boolean isWristEnabled() {
        // True, because "wrist" is in getFeatureList's literal.
        return hasModule("wrist");
    }

    public static boolean isHeightScaleEnabled() {
        return hasHeightMeter();
    }

    public static boolean isBroadcastScaleEnabled() {
        // True, because "broadcast_scale" is in the module list.
        return hasModule("broadcast_scale");
    }

    public static boolean isDualModeScaleEnabled() {
        return hasModule("dual_mode_scale");
    }

    public static boolean isGuestModeEnabled() {
        // Guest mode follows the offline flag, so both are off together.
        return isOfflineEnabled();
    }

    /** The brand this build is made for; none here. */
    public static String getBrandConfig() {
        return "";
    }

    /** The measure configuration of this build; none here. */
    public static String getMeasureConfig() {
        return "";
    }

    /** The new system-message centre is only on in test mode. */
    public static boolean showNewSystemMessageFun() {
        return isTestMode();
    }

    public static boolean showValuesWidgetFun() {
        // This shares its answer with showWidgetFun; both follow isWidgetEnabled.
        return isWidgetEnabled();
    }

    public static boolean showRegistrationFun() {
        return isRegistrationEnabled();
    }

    public static boolean showWidgetFun() {
        return isWidgetEnabled();
    }
}
