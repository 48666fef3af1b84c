package com.britevan.eyetv.utils;

import com.britevan.eyetv.EyeTVApp;
import com.britevan.eyetv.R;
import com.britevan.eyetv.settings.SettingsProperties;

import java.util.Locale;

/**
 * The phone's country and language, and the codes the player uses for them: a three-letter code
 * (ISO 639-2 language, ISO 3166 alpha-3 country) packed into an int first letter highest, as the
 * stream tables carry it ("eng" = 0x656E67).
 */
public class LocalizationUtils {

    /**
     * Bibliographic ISO 639-2 codes that streams may carry, with the terminology code Java knows.
     */
    private static final String[][] BIBLIOGRAPHIC_CODES = {{"alb", "sqi"}, {"arm", "hye"}, {"baq", "eus"},
            {"bur", "mya"}, {"chi", "zho"}, {"cze", "ces"}, {"dut", "nld"}, {"fre", "fra"}, {"geo", "kat"},
            {"ger", "deu"}, {"gre", "ell"}, {"ice", "isl"}, {"mac", "mkd"}, {"mao", "mri"}, {"may", "msa"},
            {"per", "fas"}, {"rum", "ron"}, {"slo", "slk"}, {"tib", "bod"}, {"wel", "cym"}};

    /**
     * ISO 3166 two-letter code, e.g. "US".
     */
    public static String getCurrentCountry() {
        return Locale.getDefault().getCountry();
    }

    public static String getCurrentLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static int convertLocaleToInt(String code) {
        int value = 0;
        for (int i = 0; i < 3 && i < code.length(); i++) {
            value = (value << 8) | (code.charAt(i) & 0xFF);
        }
        return value;
    }

    /**
     * The locale of a packed language code, or null when no language has that code.
     */
    public static Locale convertLanguageCodeToLocale(int languageCode) {
        String code = new String(new char[]{(char) ((languageCode >> 16) & 0xFF),
                (char) ((languageCode >> 8) & 0xFF), (char) (languageCode & 0xFF)}).trim().toLowerCase(Locale.US);
        for (String[] codes : BIBLIOGRAPHIC_CODES) {
            if (codes[0].equals(code)) {
                code = codes[1];
            }
        }
        for (String language : Locale.getISOLanguages()) {
            Locale locale = new Locale(language);
            if (language.equals(code) || locale.getISO3Language().equals(code)) {
                return locale;
            }
        }
        return null;
    }

    public static int convertLocaleToCountryCode(Locale locale) {
        return convertLocaleToInt(locale.getISO3Country());
    }

    public static int convertLocaleToLanguageCode(Locale locale) {
        return convertLocaleToInt(locale.getISO3Language());
    }

    /**
     * "On" or "Off" for a switch setting.
     */
    public static String propToString(SettingsProperties.PropertyBool property) {
        return EyeTVApp.getAppContext().getString(property.getValue() ? R.string.on : R.string.off);
    }
}
