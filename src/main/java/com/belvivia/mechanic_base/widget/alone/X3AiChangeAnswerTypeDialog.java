/*
 * Shows a bottom sheet with two answer modes, normal and AI assist, and ticks the mode stored for
 * the logged-in user. Picking the other mode stores it under that user's key and posts an
 * X3AloneAnswerUpdateTypeBean on EventBus, tagged with this sheet's source. Picking the ticked
 * mode only closes the sheet.
 */
package com.belvivia.mechanic_base.widget.alone;

import android.content.Context;
import android.widget.TextView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.alone.X3AloneAnswerUpdateTypeBean;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.UserInfoHelper;
import com.belvivia.mechanic_base.widget.X3WidgetDialog;

import org.greenrobot.eventbus.EventBus;

/**
 * Bottom sheet for switching the answer mode (normal or AI assist) from the AI-assist screen. A
 * new mode is saved for the logged-in user and announced on EventBus; the current one is ticked.
 */
public class X3AiChangeAnswerTypeDialog extends X3WidgetDialog {
    /** The source the AI-assist screen listens for. */
    private static final String SOURCE = "ai_assist_change_type_dialog";

    public X3AiChangeAnswerTypeDialog(Context context) {
        super(context, R.layout.x3_widget_bottom_choices, true);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.x3_widget_answer_type_title);
        // If nothing is stored yet, the normal mode counts as current, so its row is ticked by
        // default.
        String current = (String) SpHelper.getData(modeKey(), X3Constent.DetectionModelType.NormalAnswerType);
        bindChoice(findViewById(R.id.tv_first), context.getString(R.string.x3_widget_answer_normal),
                X3Constent.DetectionModelType.NormalAnswerType, current);
        bindChoice(findViewById(R.id.tv_second), context.getString(R.string.x3_widget_answer_ai),
                X3Constent.DetectionModelType.AiAssistAnswerType, current);
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
    }

    private void bindChoice(TextView view, String label, String mode, String current) {
        // The comparison ignores case, so a stored value that differs only in case still ticks its
        // row.
        boolean selected = mode.equalsIgnoreCase(current);
        view.setText(selected ? label + " ✓" : label);
        view.setTextColor(getContext().getResources().getColor(selected ? R.color.x3_widget_blue : R.color.x3_widget_text));
        view.setOnClickListener(v -> {
            dismiss();
            // Picking the current mode closes the sheet without saving or posting, so subscribers
            // only hear of real changes.
            if (selected) {
                return;
            }
            SpHelper.saveData(modeKey(), mode);
            X3AloneAnswerUpdateTypeBean event = new X3AloneAnswerUpdateTypeBean();
            event.source = SOURCE;
            EventBus.getDefault().post(event);
        });
    }

    private static String modeKey() {
        // The key is prefixed with the login mobile, so each logged-in account keeps its own mode.
        return UserInfoHelper.getInstance().getLoginMobile() + "ALONE_ANSWER_TYPE";
    }
}
