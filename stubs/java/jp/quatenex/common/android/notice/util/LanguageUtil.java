// Stand-in for the notice SDK (util.LanguageUtil): the language and country codes of a locale.
package jp.quatenex.common.android.notice.util;

import java.util.Locale;

public final class LanguageUtil {
    private LanguageUtil() {
    }

    public static String getLanguageCode(Locale locale) {
        return locale.getLanguage();
    }

    public static String getCountryCode(Locale locale) {
        return locale.getCountry();
    }
}
