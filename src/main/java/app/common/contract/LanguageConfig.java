/*
 * Maps each supported app language to its native display name, a short string code and a Java
 * Locale. fromCode turns a stored code back into an entry, and codeAt turns a list position into a
 * code.
 */
package app.common.contract;

import java.util.Locale;

public interface LanguageConfig {
    /**
     * Language enumeration
     */
    enum LanguageType {
        /**
         * The comma list in codeAt follows this declaration order, so codeAt(i) equals
         * values()[i].code for positions 0 to 19.
         */
        ENGLISH_TYPE("English", "en", Locale.US),
        CHINESE_SIMPLE_TYPE("中文(简体)", "zh_CN", Locale.SIMPLIFIED_CHINESE),
        CHINESE_TRAD_TYPE("中文(繁體)", "zh_TW", Locale.TRADITIONAL_CHINESE),
        KOREAN_TRAD_TYPE("한국어", "ko", Locale.KOREA),
        JAPAN_TRAD_TYPE("日本語", "jp", Locale.JAPAN),
        GERMAN_TRAD_TYPE("Deutsch", "de", Locale.GERMANY),
        FRANCE_TRAD_TYPE("Français", "fa", Locale.FRANCE),
        RUSSIAN_TRAD_TYPE("Русский", "rus", new Locale("ru", "RU")),
        SPANISH_TRAD_TYPE("Español", "es", new Locale("es", "ES")),
        PORTUGUESE_TRAD_TYPE("Português", "pt", new Locale("pt", "PT")),
        ARABIC_TRAD_TYPE("العربية", "ar", new Locale("ar", "EG")),
        CZECH_TRAD_TYPE("Čeština", "csy", new Locale("cs", "CZ")),
        ITALIAN_TRAD_TYPE("Italiano", "it", new Locale("it", "IT")),
        TURKISH_TRAD_TYPE("Türkçe", "tr", new Locale("tr", "TR")),
        HUNGARY_TRAD_TYPE("Magyar", "hu", new Locale("hu", "HU")),
        POLSKI_TRAD_TYPE("Polski", "pl", new Locale("pl", "PL")),
        ROMANIA_TRAD_TYPE("Română", "ro", new Locale("ro", "RO")),
        SLOVAK_TRAD_TYPE("Slovenčina", "sk", new Locale("sk", "SK")),
        THAILAND_TRAD_TYPE("ภาษาไทย", "th", new Locale("th", "TH")),
        DUTCH_TRAD_TYPE("Nederlands", "nl", new Locale("nl", "NL"))
        ;

        public String displayName;

        public String code;
        public Locale locale;

        LanguageType(String displayName, String code, Locale locale) {
            this.displayName = displayName;
            this.code = code;
            this.locale = locale;
        }

        public String getDisplayName() {
            return displayName;
        }

        /**
         * Tries an exact, case-sensitive match on code first. Otherwise "zh" in any case maps to
         * simplified Chinese and everything else to English. Examples: "zh_TW" gives
         * CHINESE_TRAD_TYPE, "ZH" gives CHINESE_SIMPLE_TYPE, and "zh_cn" gives ENGLISH_TYPE.
         */
        public static LanguageType fromCode(String code) {
            LanguageType[] types = LanguageType.values();
            for (int i = 0; i < types.length; i++) {
                LanguageType languageType = types[i];
                if (languageType.code.equals(code)) {
                    return languageType;
                }
            }
            // This is reached only after no exact match, and it dereferences code, so a null code
            // throws NullPointerException here rather than falling back to English.
            if(code.equalsIgnoreCase("zh")){
                return CHINESE_SIMPLE_TYPE;
            }
            return ENGLISH_TYPE;
        }

        /**
         * Gets the language code at the given position
         */
        public static String codeAt(int position){
            // The string is split again on every call. Positions outside 0 to 19 throw
            // ArrayIndexOutOfBoundsException. Example: codeAt(6) returns "fa".
            return "en,zh_CN,zh_TW,ko,jp,de,fa,rus,es,pt,ar,csy,it,tr,hu,pl,ro,sk,th,nl".split(",")[position];
        }
    }
}
