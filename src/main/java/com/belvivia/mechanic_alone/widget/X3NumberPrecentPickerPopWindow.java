/*
 * Shows a bottom popup with a wheel of string values, preselects the entry matching the given
 * value and reports the user's choice through IOpenNumberClick. The constructor builds the view
 * and selection state once. Each showPopupWindow call wraps that same view in a new PopupWindow if
 * none is showing. The affirm and cancel buttons both close the window before calling the
 * listener. Because the window's dismiss listener is this class, iOnShowView(false) fires on every
 * close, including before the affirm or cancel callback.
 */
package com.belvivia.mechanic_alone.widget;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.utils.MobclickAgent;
import com.zyyoona7.wheel.WheelView;

import java.util.List;

public class X3NumberPrecentPickerPopWindow implements PopupWindow.OnDismissListener, View.OnClickListener {

    public Activity activity;
    public PopupWindow popupWindow;
    public View contentView;
    public final WheelView<String> wheelView;
    public String initialValue;
    /**
     * Starts as the preselected wheel item ("0" for an empty list) and then follows the wheel's
     * selection events.
     */
    public String selectedNumber = "0";
    /**
     * Index of the preselected wheel item. It stays 0 when no list entry equals the given value.
     */
    public int selectedIndex = 0;
    public TextView numPickerView;

    public X3NumberPrecentPickerPopWindow(Activity mContext, String value, List<String> list, String title) {
        this.activity = mContext;
        initialValue = value;

        LayoutInflater inflater = LayoutInflater.from(mContext);
        contentView = inflater.inflate(R.layout.x3_number_percent_picker, new LinearLayout(mContext), false);
        wheelView = contentView.findViewById(R.id.wv_view);
        numPickerView = contentView.findViewById(R.id.tv_num_picker);
        numPickerView.setText(title);
        // The loop does not break, so the last match wins: for ["0","5","5"] and value "5" the
        // index is 2. List elements must be non-null, since equals is called on each one.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).equals(value)) {
                selectedIndex = i;
            }
        }
        wheelView.setData(list);
        wheelView.setTypeface(ResourcesCompat.getFont(mContext, R.font.din_text_type));
        wheelView.setSelectedItemPosition(selectedIndex);
        // Guarded because get(0) on an empty list would throw.
        if (!list.isEmpty()) {
            selectedNumber = list.get(selectedIndex);
        }
        wheelView.setSoundEffectResource(R.raw.x3_button_choose);
        wheelView.setSoundEffect(true);
        wheelView.setPlayVolume(0.5f);
        // Tracks every wheel change, so affirm reports the item under the wheel at that moment.
        wheelView.setOnItemSelectedListener((wheelView1, data, position1) -> {
            selectedNumber = data;
        });
    }

    public void showPopupWindow(View view) {
        // Prevents stacking a second window while one is already showing.
        if (popupWindow != null && popupWindow.isShowing()) return;
        MobclickAgent.onPageStart("检测系统进油气量弹窗");
        popupWindow = new PopupWindow(contentView,
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(null);
        // Focusable and outside-touchable, so a tap outside the popup closes it and still goes
        // through onDismiss.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // 设置弹出窗体动画效果
        popupWindow.setAnimationStyle(R.style.PopupWindow1);
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        popupWindow.setOnDismissListener(this);
        bindClickListeners(contentView);
    }

    /**
     * Sets the host activity window's alpha and adds the dim-behind flag. For example, 0.5
     * half-dims the activity and 1.0 leaves it opaque.
     */
    public void setBackgroundAlpha(float f) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = f;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_affirm) {
            // Dismissing first means iOnShowView(false) reaches the listener before
            // iOpenAffirmListener gets the value.
            if (popupWindow != null)
                popupWindow.dismiss();
            if (listener != null) {
                listener.iOpenAffirmListener(selectedNumber);
            }
        } else if (i == R.id.btn_cancel) {
            if (popupWindow != null)
                popupWindow.dismiss();
            if (listener != null) {
                listener.iOpenCancelListener();
            }

        }
    }

    /**
     * Sets the listener used by affirm, cancel and dismiss. Without one, those events only close
     * the popup.
     */
    public void setiOnItemCameraClick(IOpenNumberClick listener) {
        this.listener = listener;
    }

    @Override
    public void onDismiss() {
        MobclickAgent.onPageEnd("检测系统进油气量弹窗");
        if (listener != null) {
            listener.iOnShowView(false);
        }
    }

    public IOpenNumberClick listener;

    public interface IOpenNumberClick {
        void iOpenCancelListener();

        void iOpenAffirmListener(String value);

        void iOnShowView(boolean isShow);
    }


    /**
     * Makes this object the click handler for both buttons. It is re-bound on each show, which has
     * the same effect each time.
     */
    public final void bindClickListeners(View contentView) {
        (contentView.findViewById(R.id.btn_cancel)).setOnClickListener(this);
        (contentView.findViewById(R.id.btn_affirm)).setOnClickListener(this);
    }
}
