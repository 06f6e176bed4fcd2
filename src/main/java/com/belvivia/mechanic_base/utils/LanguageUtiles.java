package com.belvivia.mechanic_base.utils;

import android.content.Context;

import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.bean.common.LocaleBean;

import java.util.Locale;

/**
 * The language the app runs in (the locale of its resources).
 */
public class LanguageUtiles {
    /** The app's locale as seen from context. */
    public static LocaleBean getAppLocale(Context context) {
        LocaleBean bean = new LocaleBean();
        bean.locale = locale(context);
        return bean;
    }

    /** Whether the app runs in simplified Chinese for mainland China. */
    public static boolean isZhRCN() {
        Locale locale = locale(X3MyApp.getInstance());
        // True only for language zh with country CN. Bare zh, zh-TW or zh-HK give false.
        return "zh".equals(locale.getLanguage()) && "CN".equals(locale.getCountry());
    }

    /** Whether the app runs in Russian. */
    public static boolean isRU() {
        return "ru".equals(locale(X3MyApp.getInstance()).getLanguage());
    }

    private static Locale locale(Context context) {
        // Only the first locale of the resource configuration counts. Configuration.getLocales
        // needs API 24.
        return context.getResources().getConfiguration().getLocales().get(0);
    }
}
