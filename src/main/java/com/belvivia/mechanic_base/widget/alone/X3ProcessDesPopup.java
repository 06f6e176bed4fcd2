package com.belvivia.mechanic_base.widget.alone;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvivia.mechanic_base.R;
import com.lxj.xpopup.core.AttachPopupView;

/**
 * Popup under a point group's title with a how-to text (e.g. the shooting strategy) and a close
 * button that goes to the listener.
 */
public class X3ProcessDesPopup extends AttachPopupView {
    private OnOPItemClickListener listener;

    public X3ProcessDesPopup(@NonNull Context context, String title, String content) {
        super(context);
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        ((TextView) findViewById(R.id.tv_content)).setText(content);
        // Close only tells the listener. The popup does not dismiss itself, so the listener has
        // to.
        findViewById(R.id.tv_close).setOnClickListener(v -> {
            if (listener != null) {
                listener.onClose();
            }
        });
    }

    @Override
    protected int getImplLayoutId() {
        // The layout has to provide tv_title, tv_content and tv_close.
        return R.layout.x3_widget_process_des_popup;
    }

    public void setOnOPItemClickListener(OnOPItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnOPItemClickListener {
        void onClose();
    }
}
