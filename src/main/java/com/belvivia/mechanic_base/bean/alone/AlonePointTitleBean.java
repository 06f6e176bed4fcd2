package com.belvivia.mechanic_base.bean.alone;

import android.widget.TextView;

/**
 * The title view of a point and the text after its number, so points can be renumbered.
 */
public class AlonePointTitleBean {
    public long questionBaseId;
    /**
     * The label is kept without its number, so the title can be rebuilt as the new number plus the
     * label when points move.
     */
    public String label;
    public TextView tv_son_title;
}
