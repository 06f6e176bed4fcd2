/*
 * Fills the generic four-choice bottom layout with the live-type title and texts and wires every
 * choice row through bindChoice. The listener is read only when a row is clicked, so it can be set
 * any time before the user picks.
 */
package com.belvivia.mechanic_base.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.belvivia.mechanic_base.R;

/**
 * Bottom sheet for showing the inspection to the customer: broadcast live from this phone or
 * from another device, upload a recorded video, or record one. The choice closes it and goes to
 * the listener.
 */
public class X3SelectLiveTypeDialog extends X3WidgetDialog {
    private IonSelectClickListener listener;

    public X3SelectLiveTypeDialog(Context context) {
        super(context, R.layout.x3_widget_bottom_choices, true);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.x3_widget_live_type_title);
        // These lambdas call listener without a null check; bindChoice runs them only when
        // listener is set, so with no listener a click just closes the sheet.
        bindChoice(R.id.tv_first, R.string.x3_widget_live_local, () -> listener.iOnselectLocal());
        bindChoice(R.id.tv_second, R.string.x3_widget_live_other, () -> listener.iOnselectOther());
        bindChoice(R.id.tv_third, R.string.x3_widget_live_upload, () -> listener.iOnselectUploadVideo());
        bindChoice(R.id.tv_fourth, R.string.x3_widget_live_record, () -> listener.onRecordVideo());
        // All four choice rows are in use, so both dividers for the third and fourth rows are made
        // visible.
        findViewById(R.id.v_third_divider).setVisibility(View.VISIBLE);
        findViewById(R.id.v_fourth_divider).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
    }

    /**
     * Sets the row's text, makes it visible and makes its click dismiss first, then run the
     * choice.
     */
    private void bindChoice(int viewId, int textId, Runnable choice) {
        TextView view = findViewById(viewId);
        view.setText(textId);
        view.setVisibility(View.VISIBLE);
        view.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                choice.run();
            }
        });
    }

    public void setIonSelectOnclick(IonSelectClickListener listener) {
        this.listener = listener;
    }

    public interface IonSelectClickListener {
        void iOnselectLocal();

        void iOnselectOther();

        void iOnselectUploadVideo();

        void onRecordVideo();
    }
}
