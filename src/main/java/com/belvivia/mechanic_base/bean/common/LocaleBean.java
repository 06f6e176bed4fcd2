package com.belvivia.mechanic_base.bean.common;

import java.util.Locale;

/**
 * A language the app can use.
 */
public class LocaleBean {
    /**
     * Null until set; it is a java.util.Locale, not a language tag string.
     */
    public Locale locale;
}
