/*
 * Binds one service row: the name, a tick shown through the check view's selected state and, for a
 * ticked service only, a reminder line whose text depends on the reduction type.
 */
package com.belvivia.mechanic_base.adapter.alone;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.utils.X3StringUtils;

/**
 * A service row (x3_item_service): tick, name and, once ticked, its reminder.
 */
public class X3ServiceHolder extends RecyclerView.ViewHolder {
    public final ImageView iv_check;
    public final TextView tv_name;
    public final TextView tv_remind;

    public X3ServiceHolder(View itemView) {
        super(itemView);
        iv_check = itemView.findViewById(R.id.iv_check);
        tv_name = itemView.findViewById(R.id.tv_name);
        tv_remind = itemView.findViewById(R.id.tv_remind);
    }

    /** reductionType "MILE" reminds at a mileage (shown in whole km), "TIME" on a date. */
    public void bind(String name, boolean ticked, String reductionType, double miles, Object date) {
        tv_name.setText(X3StringUtils.getNoNUllStr(name));
        iv_check.setSelected(ticked);
        // An unticked row hides the reminder and returns here, so reductionType, miles and date
        // are ignored for it.
        if (!ticked) {
            tv_remind.setVisibility(View.GONE);
            return;
        }
        tv_remind.setVisibility(View.VISIBLE);
        if ("TIME".equals(reductionType)) {
            // A null date fills the placeholder with an empty string; any other object is shown
            // through its toString.
            tv_remind.setText(itemView.getContext().getString(R.string.x3_service_remind_date, date == null ? "" : date.toString()));
        } else if ("MILE".equals(reductionType)) {
            // Math.round gives the nearest whole number, so 1234.5 shows as 1235 and 1234.4 as
            // 1234.
            tv_remind.setText(itemView.getContext().getString(R.string.x3_service_remind_mile, String.valueOf(Math.round(miles))));
        } else {
            // Any other reductionType, null included, shows the generic set-reminder text.
            tv_remind.setText(R.string.x3_service_remind_set);
        }
    }
}
