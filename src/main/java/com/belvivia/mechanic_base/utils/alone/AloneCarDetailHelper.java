package com.belvivia.mechanic_base.utils.alone;

import com.belvivia.mechanic_base.utils.SpHelper;

/**
 * Where the car detail page of a work order lives when the screen was opened without one: the
 * address the host app keeps in the settings under {@link #CAR_DETAIL_URL_KEY}.
 */
public class AloneCarDetailHelper {
    /** Setting that holds the car detail page address. */
    public static final String CAR_DETAIL_URL_KEY = "CAR_DETAIL_URL";
    private static final AloneCarDetailHelper INSTANCE = new AloneCarDetailHelper();

    public static AloneCarDetailHelper getInstance() {
        return INSTANCE;
    }

    /** The stored car detail address, "" when none is stored. */
    public String getCarDetailUrl() {
        // The cast expects a String under the key. With no stored value the result is "".
        return (String) SpHelper.getData(CAR_DETAIL_URL_KEY, "");
    }
}
