/*
 * Picks a Locale for the SDK's screens and applies it to a Context. The locale comes from the
 * device (getCurrentLocale), from the string resources veldatix_default_language or
 * com_veldatix_sdk_specified_language, or from the instance field locale. applySpecifiedLanguage
 * and wrapContext store their choice in that field and return the context to use. resolveLocale
 * prefers that stored value, so one of them must run first for it to override detection. On API 16
 * and lower the process default locale and the given resources are changed in place; above that a
 * new context is returned and only it carries the locale.
 */
package com.veldatix.sdk.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.veldatix.sdk.log.DebugLog;

import java.util.Locale;

public final class LocaleUtils {

    /**
     * Null until wrapContext or applySpecifiedLanguage runs; while null, resolveLocale detects a
     * locale instead.
     */
    public Locale locale;

    public LocaleUtils() {
    }

    /**
     * API 16 and lower lack createConfigurationContext, so that branch changes Locale.getDefault
     * for the whole process and returns the same context; newer levels return a derived context,
     * and only resources taken from it see newLocale.
     */
    private Context wrapContext(@NonNull Context context, Locale newLocale) {
        locale = newLocale;
        Resources res = context.getResources();
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            Locale.setDefault(newLocale);
            Configuration conf = new Configuration();
            conf.locale = newLocale;
            res.updateConfiguration(conf, res.getDisplayMetrics());
            return context;
        } else {
            Configuration configuration = res.getConfiguration();
            configuration.setLocale(newLocale);
            return context.createConfigurationContext(configuration);
        }
    }

    /**
     * zh with country CN gives "zh-cn", zh with any other or no country gives "zh-Hant" (zh_TW and
     * plain zh alike), and every other language gives its language code only, so ja_JP becomes
     * "ja".
     */
    public static String languageTag(Locale locale) {
        return TextUtils.equals(locale.getLanguage(), "zh")
                ? (TextUtils.equals(locale.getCountry(), "CN") ? "zh-cn"
                : "zh-Hant") : locale.getLanguage();
    }

    public static Locale getCurrentLocale() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return LocaleList.getDefault().get(0);
        }
        return Locale.getDefault();
    }

    /**
     * Matching is exact and case-sensitive, so "zh-hans", or a missing resource read as "", falls
     * to ENGLISH. JAPAN (ja_JP) and the two Chinese constants (zh_CN, zh_TW) carry a country; the
     * other results carry only a language.
     */
    public static Locale getConfiguredLocale(Context context) {
        String language = ResourceUtils.getStringByName(context, "veldatix_default_language");
        if (TextUtils.equals(language, "zh-Hans")) {
            return Locale.SIMPLIFIED_CHINESE;
        }
        if (TextUtils.equals(language, "zh-Hant")) {
            return Locale.TRADITIONAL_CHINESE;
        }
        if (TextUtils.equals(language, "en")) {
            return Locale.ENGLISH;
        }
        if (TextUtils.equals(language, "ja")) {
            return Locale.JAPAN;
        }
        if (TextUtils.equals(language, "ko")) {
            return Locale.KOREAN;
        }
        if (TextUtils.equals(language, "ar")) {
            return new Locale("ar");
        }
        return Locale.ENGLISH;
    }

    /**
     * Logs at error level the sign-in string as currently resolved next to the resource
     * configuration, showing which language the resources really load.
     */
    private static void logLocale(Context context, String invokeLocation) {
        String testString = ResourceUtils.getStringByName(context,"com_veldatix_sdk_sign_in");
        Configuration configuration = context.getResources().getConfiguration();
        String info = "invokeLocation = " + invokeLocation + " testString = " + testString + " configurationRef = " + (configuration.toString());
        Log.e("LocaleUtils", info);
    }

    /**
     * This applies the locale named by the string resource com_veldatix_sdk_specified_language,
     * matched in lower case. When that resource does not exist, the context is returned unchanged
     * and the locale field is left untouched.
     */
    private Context applySpecifiedLanguage(@NonNull Context context) {
        int specId = context.getResources().getIdentifier("com_veldatix_sdk_specified_language", "string", context.getPackageName());
        if (specId == 0) {
            return context;
        } else {
            String language = context.getString(specId);
            Locale locale;
            // Each case label is a String.hashCode value and the case re-checks with equals; a
            // hash match whose text differs falls through the later cases to default. Matching is
            // exact, so "zh-Hans" or "JA" ends up as ENGLISH.
            switch (language.hashCode()) {
                case -371515459:
                    if (language.equals("zh-hans")) {
                        locale = Locale.SIMPLIFIED_CHINESE;
                        break;
                    }
                case -371515458:
                    if (language.equals("zh-hant")) {
                        locale = Locale.TRADITIONAL_CHINESE;
                        break;
                    }
                case 3121:
                    if (language.equals("ar")) {
                        locale = new Locale("ar");
                        break;
                    }
                case 3383:
                    if (language.equals("ja")) {
                        locale = Locale.JAPAN;
                        break;
                    }
                case 3428:
                    if (language.equals("ko")) {
                        locale = Locale.KOREAN;
                        break;
                    }
                default:
                    locale = Locale.ENGLISH;
                    break;
            }
            // From here the steps mirror wrapContext: store the locale, then apply it per API
            // level.
            this.locale = locale;
            Resources res = context.getResources();
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                Locale.setDefault(locale);
                Configuration conf = new Configuration();
                conf.locale = locale;

                res.updateConfiguration(conf, res.getDisplayMetrics());
                return context;
            } else {
                Configuration configuration = res.getConfiguration();
                configuration.setLocale(locale);
                return context.createConfigurationContext(configuration);
            }
        }
    }

    private static String getCurrentLanguage() {
        return getCurrentLocale().getLanguage();
    }

    private static String getCurrentCountry() {
        return getCurrentLocale().getCountry();
    }

    private Locale resolveLocale(Context context) {
        if (locale != null) {
            return locale;
        } else {
            String lang = getCurrentLocale().getLanguage();
            String country = getCurrentLocale().getCountry();
            // en and ko keep only the language (en_US becomes en); any language other than en, ko
            // or zh goes to getConfiguredLocale.
            if (TextUtils.equals(lang, "en") || TextUtils.equals(lang, "ko")) {
                return new Locale(lang);
            } else if (TextUtils.equals(lang, "zh")) {
                String langScript;
                // From API 21 only the script "Hant" gives Traditional, so zh_TW without a script
                // subtag resolves to SIMPLIFIED_CHINESE; before API 21 there is no getScript, and
                // the country decides: CN Simplified, anything else Traditional.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    langScript = getCurrentLocale().getScript();
                    DebugLog.error("langScript = " + langScript);
                    if (TextUtils.equals("Hant", langScript)) {
                        return Locale.TRADITIONAL_CHINESE;
                    }
                } else {
                    if (TextUtils.equals(country, "CN")) {
                        return Locale.SIMPLIFIED_CHINESE;
                    }
                    return Locale.TRADITIONAL_CHINESE;
                }
                return Locale.SIMPLIFIED_CHINESE;
            } else {
                return getConfiguredLocale(context);
            }
        }

    }


    /**
     * Joins with a hyphen, e.g. "en-US"; a locale without a country gives "en-".
     */
    private static String getCurrentLanguageTag() {
        return getCurrentLocale().getLanguage() + "-" + getCurrentLocale().getCountry();

    }

    /**
     * Kept languages become a language-only locale, dropping the country (ja_JP becomes ja), so
     * languageTag of a zh result gives "zh-Hant".
     */
    private static Locale resolveSupportedLocale(Context context) {
        String lang = getCurrentLocale().getLanguage();
        return !TextUtils.equals(lang, "zh") && !TextUtils.equals(lang, "zh-rTW")
                && !TextUtils.equals(lang, "ja") && !TextUtils.equals(lang, "ko")
                && !TextUtils.equals(lang, "ar") ? getConfiguredLocale(context) : new Locale(lang);
    }


    /**
     * instance is created when the JVM first initializes this holder class, which it does once.
     */
    public static final class InstanceHolder {
        public static LocaleUtils instance = new LocaleUtils();

        private InstanceHolder() {
        }
    }

    private static LocaleUtils getInstance() {
        return InstanceHolder.instance;
    }

}
