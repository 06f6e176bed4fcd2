package com.belvivia.mechanic_base;

/**
 * Build constants of the base module, like the ones the Android build generates.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    /** Turns on debug-only shortcuts in the screens; off in this build. */
    public static final boolean isDebug = false;
    public static final String BUILD_TYPE = "release";
    public static final String LIBRARY_PACKAGE_NAME = "com.belvivia.mechanic_base";
}
