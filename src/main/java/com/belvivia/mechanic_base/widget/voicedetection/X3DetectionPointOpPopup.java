/*
 * Attached popup with two actions whose clicks both go through choose(), which closes the popup
 * and passes the item index to the listener if one is set.
 */
package com.belvivia.mechanic_base.widget.voicedetection;

import android.content.Context;

import androidx.annotation.NonNull;

import com.belvivia.mechanic_base.R;
import com.lxj.xpopup.core.AttachPopupView;

/**
 * Small menu at a check point: Edit (item 0) or Delete (item 1). A choice closes it and goes to
 * the listener.
 */
public class X3DetectionPointOpPopup extends AttachPopupView {
    private OnOpItemClickListener listener;

    public X3DetectionPointOpPopup(@NonNull Context context) {
        super(context);
        findViewById(R.id.tv_edit).setOnClickListener(v -> choose(0));
        findViewById(R.id.tv_delete).setOnClickListener(v -> choose(1));
    }

    @Override
    protected int getImplLayoutId() {
        // Layout that provides the tv_edit and tv_delete views looked up in the constructor.
        return R.layout.x3_widget_point_op_popup;
    }

    /**
     * With no listener set, a click only closes the popup.
     */
    private void choose(int item) {
        dismiss();
        if (listener != null) {
            listener.onOpItemClick(item);
        }
    }

    public void setOnOpItemClickListener(OnOpItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnOpItemClickListener {
        void onOpItemClick(int item);
    }
}
