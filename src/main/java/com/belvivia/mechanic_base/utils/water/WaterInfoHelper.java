package com.belvivia.mechanic_base.utils.water;

import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The watermark printed on inspection photos: the screens set what is being photographed and who
 * is on duty before they open the camera, and the camera stamps these lines and the time.
 */
public class WaterInfoHelper {
    /**
     * One shared instance. Values set by one screen stay on every later photo until a screen sets
     * them again.
     */
    private static final WaterInfoHelper INSTANCE = new WaterInfoHelper();

    private String itemName = "";
    private String staffName = "";

    public static WaterInfoHelper getInstance() {
        return INSTANCE;
    }

    /** The inspection item being photographed and the staff member on duty (either may be ""). */
    public void setServiceStaff(String itemName, String staffName) {
        this.itemName = X3StringUtils.getNoNUllStr(itemName);
        this.staffName = X3StringUtils.getNoNUllStr(staffName);
    }

    /** The watermark lines for a photo taken now: item, staff (when set) and the time. */
    public List<String> getWaterLines() {
        List<String> lines = new ArrayList<>();
        if (!X3StringUtils.isEmpty(itemName)) {
            lines.add(itemName);
        }
        if (!X3StringUtils.isEmpty(staffName)) {
            lines.add(staffName);
        }
        // A new formatter on each call, because SimpleDateFormat is not thread-safe. The time is
        // always the last line and is taken when the lines are built.
        lines.add(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()));
        return lines;
    }
}
