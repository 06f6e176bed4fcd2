package com.belvivia.mechanic_base.utils;

/**
 * Stand-in for the analytics SDK's page tracking facade: no analytics service is connected, so
 * each call only writes the page event to the log.
 */
public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public static void onPageStart(String pageName) {
        // Page events are only logged, at error level, through X3LogUtils. Nothing else records
        // them.
        X3LogUtils.e(TAG, "page start: " + pageName);
    }

    public static void onPageEnd(String pageName) {
        X3LogUtils.e(TAG, "page end: " + pageName);
    }
}
