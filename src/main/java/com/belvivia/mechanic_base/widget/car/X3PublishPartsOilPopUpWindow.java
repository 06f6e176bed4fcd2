package com.belvivia.mechanic_base.widget.car;

import android.content.Context;
import android.widget.TextView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.car.CarPartsOilCategoryBean;
import com.belvivia.mechanic_base.bean.car.PublishRefreshPartsOilBean;
import com.belvivia.mechanic_base.widget.X3WidgetDialog;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Asked before a report is published when the inspection marked parts or oil of the car: how many
 * categories are marked, then Back or Publish. Publish announces PublishRefreshPartsOilBean, on
 * which the screen publishes.
 */
public class X3PublishPartsOilPopUpWindow extends X3WidgetDialog {

    public X3PublishPartsOilPopUpWindow(Context context, List<CarPartsOilCategoryBean> categories) {
        // false centres the dialog at 85% of the screen width.
        super(context, R.layout.x3_widget_dialog_two_buttons, false);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.x3_widget_parts_title);
        ((TextView) findViewById(R.id.tv_content)).setText(context.getString(R.string.x3_widget_parts_content,
                categories == null ? 0 : categories.size()));
        TextView back = findViewById(R.id.tv_cancel);
        TextView publish = findViewById(R.id.tv_ok);
        back.setText(R.string.x3_widget_back);
        publish.setText(R.string.x3_widget_publish);
        // Back only closes the dialog and posts nothing, so the report is not published.
        back.setOnClickListener(v -> dismiss());
        publish.setOnClickListener(v -> {
            // The dialog closes before the event goes out, so the screen publishes with the dialog
            // already gone.
            dismiss();
            EventBus.getDefault().post(new PublishRefreshPartsOilBean());
        });
    }
}
