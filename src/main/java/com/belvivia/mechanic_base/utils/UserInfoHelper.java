package com.belvivia.mechanic_base.utils;

import com.belvivia.mechanic_base.app.X3Constent;

/**
 * The signed-in user as the settings hold it (the host app's sign-in writes them): the login
 * mobile, its area code and the enterprise code. Per-user settings are keyed by these texts.
 */
public class UserInfoHelper {
    /** Setting of the mobile of a personal login. */
    public static final String MOBILE_KEY = "mobile";
    /** Setting of the area code of the login mobile, e.g. "86". */
    public static final String AREA_CODE_KEY = "areaCode";
    /** Setting of the code of the enterprise signed in to. */
    public static final String ENTERPRISE_CODE_KEY = "enterpriseCode";
    private static final UserInfoHelper INSTANCE = new UserInfoHelper();

    public static UserInfoHelper getInstance() {
        return INSTANCE;
    }

    /** The login mobile: the enterprise mobile for an enterprise login, else the personal one. */
    public String getLoginMobile() {
        // The cast unboxes the value, so the flag must be stored as a boolean. Any other stored
        // type throws ClassCastException.
        if ((boolean) SpHelper.getData(X3Constent.IS_ENTERPRISE_LOGIN, false)) {
            return (String) SpHelper.getData(X3Constent.ENTERPRISE_MOBILE, "");
        }
        return (String) SpHelper.getData(MOBILE_KEY, "");
    }

    /** Area code followed by the login mobile, e.g. "8613800000000". */
    public String getLoginAreaCodeMobile() {
        // A missing area code reads as "", which leaves just the mobile. The parts are joined with
        // no separator.
        return SpHelper.getData(AREA_CODE_KEY, "") + getLoginMobile();
    }

    /** Enterprise code, area code and login mobile joined, e.g. "E0018613800000000". */
    public String getLoginEnterpriseCodeAreaCodeMobile() {
        // The order is enterprise code, area code, mobile. For example, "E001", "86" and
        // "13800000000" give "E0018613800000000".
        return SpHelper.getData(ENTERPRISE_CODE_KEY, "") + getLoginAreaCodeMobile();
    }
}
