package com.belvivia.mechanic_base.widget;

import android.content.Context;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.greendao.AloneServiceListBean;
import com.belvivia.mechanic_base.utils.X3DateUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.Date;

/**
 * Bottom sheet for when a service in the cart is due again: by mileage (the odometer reading at
 * which it is due, current mileage plus the picked distance) or by time (the date the picked
 * number of months from now). OK writes the choice into the service and gives it to the
 * listener; any close tells the listener the picker is gone.
 */
public class X3NewBottomMileOrTimeDialog extends X3WidgetDialog {
    private static final String MILE = "MILE";
    private static final String TIME = "TIME";
    private static final int KM_STEP = 1000;
    /**
     * Picker index i means (i + 1) × 1000 km, so 0..99 covers 1,000 to 100,000 km. Months work the
     * same way: 0..35 covers 1 to 36.
     */
    private static final int KM_STEPS = 100;
    private static final int MAX_MONTHS = 36;
    private final TextView titleText;
    private final TextView byMile;
    private final TextView byTime;
    private final NumberPicker picker;
    private final TextView resultText;
    private AloneServiceListBean serviceBean;
    private String reductionType = MILE;
    /**
     * Defaults are index 4 = 5,000 km and index 5 = 6 months. Each tab keeps its own index, so
     * switching tabs restores the other tab's pick.
     */
    private int kmIndex = 4;
    private int monthIndex = 5;
    private IOnAffirmSelect iOnAffirmSelect;

    /** type: 1 for the inspection's service cart, 2 for the car's maintenance plan. */
    public X3NewBottomMileOrTimeDialog(Context context, int type) {
        super(context, R.layout.x3_widget_mile_or_time_dialog, true);
        titleText = findViewById(R.id.tv_title);
        byMile = findViewById(R.id.tv_by_mile);
        byTime = findViewById(R.id.tv_by_time);
        picker = findViewById(R.id.np_value);
        resultText = findViewById(R.id.tv_result);
        picker.setWrapSelectorWheel(false);
        picker.setOnValueChangedListener((p, oldVal, newVal) -> {
            if (MILE.equals(reductionType)) {
                kmIndex = newVal;
            } else {
                monthIndex = newVal;
            }
            showResult();
        });
        byMile.setOnClickListener(v -> switchType(MILE));
        byTime.setOnClickListener(v -> switchType(TIME));
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_ok).setOnClickListener(v -> affirm());
        // Fires on OK, Cancel and any other close. After OK it comes after iOnAffirmMiles.
        setOnDismissListener(d -> {
            if (iOnAffirmSelect != null) {
                iOnAffirmSelect.iOnPickerDismiss();
            }
        });
        switchType(MILE);
    }

    /** Shows the service with its current reminder; remindType ("MILE" or "TIME") opens that tab. */
    public void showCurrentMile(AloneServiceListBean bean, String remindType) {
        serviceBean = bean;
        titleText.setText(bean.getTouchServiceBaseName());
        double aheadKm = bean.getRecommendSafeMiles() - bean.getCurrentMiles();
        if (aheadKm >= KM_STEP) {
            // Rounds the distance still ahead to whole thousands. Due at 15,600 with 10,000 now
            // gives 5.6 → 6 → index 5, capped at 100,000 km. Less than 1,000 ahead keeps the
            // current index.
            kmIndex = Math.min(KM_STEPS, (int) Math.round(aheadKm / KM_STEP)) - 1;
        }
        if (!X3StringUtils.isEmpty(bean.getWarningDate())) {
            try {
                int months = X3DateUtils.getDifferMonth(new Date(), new Date(X3DateUtils.getDate2Mil(bean.getWarningDate())));
                if (months >= 1) {
                    // Under one month keeps the current index; more than 36 months shows 36.
                    monthIndex = Math.min(MAX_MONTHS, months) - 1;
                }
            } catch (RuntimeException e) {
                // An unreadable date keeps the default.
            }
        }
        // Any remindType other than "TIME" in any case, null included, opens the mileage tab.
        switchType(TIME.equalsIgnoreCase(remindType) ? TIME : MILE);
    }

    private void switchType(String type) {
        reductionType = type;
        boolean mile = MILE.equals(type);
        byMile.setTextColor(getContext().getResources().getColor(mile ? R.color.x3_widget_blue : R.color.x3_widget_text_light));
        byTime.setTextColor(getContext().getResources().getColor(mile ? R.color.x3_widget_text_light : R.color.x3_widget_blue));
        int count = mile ? KM_STEPS : MAX_MONTHS;
        String[] labels = new String[count];
        for (int i = 0; i < count; i++) {
            labels[i] = mile ? getContext().getString(R.string.x3_widget_remind_km, (i + 1) * KM_STEP)
                    : getContext().getString(R.string.x3_widget_remind_months, i + 1);
        }
        // Cleared first so the old labels are never paired with the new range; NumberPicker needs
        // at least as many labels as values.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(count - 1);
        // Set after the range, whose size the array must cover.
        picker.setDisplayedValues(labels);
        // Set after the range so the value is not clamped to the old one: kmIndex 50 against a
        // month maximum of 35 would become 35.
        picker.setValue(mile ? kmIndex : monthIndex);
        showResult();
    }

    private double nextMiles() {
        double current = serviceBean == null ? 0 : serviceBean.getCurrentMiles();
        // Counts from the current mileage, not the old due mileage: 10,000 now with index 4 gives
        // 15,000. Without a service it counts from 0.
        return current + (kmIndex + 1) * KM_STEP;
    }

    private String nextDate() {
        // Counted from today each time it is called.
        return X3DateUtils.addMonth(new Date(), monthIndex + 1);
    }

    private void showResult() {
        resultText.setText(MILE.equals(reductionType)
                ? getContext().getString(R.string.x3_widget_remind_next_mile, X3StringUtils.formatDouble(nextMiles()))
                : getContext().getString(R.string.x3_widget_remind_next_time, nextDate()));
    }

    private void affirm() {
        // Without a service, OK only closes the sheet.
        if (serviceBean != null) {
            serviceBean.setReductionType(reductionType);
            if (MILE.equals(reductionType)) {
                serviceBean.setRecommendSafeMiles(nextMiles());
            } else {
                serviceBean.setWarningDate(nextDate());
            }
            if (iOnAffirmSelect != null) {
                iOnAffirmSelect.iOnAffirmMiles(serviceBean);
            }
        }
        dismiss();
    }

    public void setiOnAffirmSelect(IOnAffirmSelect iOnAffirmSelect) {
        this.iOnAffirmSelect = iOnAffirmSelect;
    }

    public interface IOnAffirmSelect {
        /** The service with its new reminder. */
        void iOnAffirmMiles(AloneServiceListBean serviceBean);

        /** The sheet has closed, whether or not a reminder was chosen. */
        void iOnPickerDismiss();
    }
}
