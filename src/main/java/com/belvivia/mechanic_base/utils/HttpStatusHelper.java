package com.belvivia.mechanic_base.utils;

/**
 * Names a request for HttpCallBack's log by its path.
 */
public class HttpStatusHelper {
    /**
     * Returns the url unchanged, so the log names each request by its full text.
     */
    public static String getHttpUrlCode(String url) {
        return url;
    }
}
