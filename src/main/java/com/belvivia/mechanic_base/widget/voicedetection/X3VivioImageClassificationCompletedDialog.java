package com.belvivia.mechanic_base.widget.voicedetection;

import android.content.Context;
import android.widget.TextView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3ClassificationImgShowBean;
import com.belvivia.mechanic_base.widget.X3WidgetDialog;

/**
 * Says that photo sorting has finished and how many photos could not be sorted to a check point;
 * the user sorts them now or later. Either choice closes it and goes to the listener.
 */
public class X3VivioImageClassificationCompletedDialog extends X3WidgetDialog {
    private IBtnClick iBtnClick;

    public X3VivioImageClassificationCompletedDialog(Context context, X3ClassificationImgShowBean result) {
        super(context, R.layout.x3_widget_dialog_two_buttons, false);
        // A null list counts as zero unsorted photos. The result itself must not be null.
        int unsorted = result.unclassifiedList == null ? 0 : result.unclassifiedList.size();
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.x3_widget_sort_done_title);
        ((TextView) findViewById(R.id.tv_content)).setText(context.getString(R.string.x3_widget_sort_done_content, unsorted));
        TextView later = findViewById(R.id.tv_cancel);
        TextView viewNow = findViewById(R.id.tv_ok);
        later.setText(R.string.x3_widget_later);
        viewNow.setText(R.string.x3_widget_view_now);
        // Both buttons close the dialog first, then tell the listener. Without a listener they
        // only close it.
        later.setOnClickListener(v -> {
            dismiss();
            if (iBtnClick != null) {
                iBtnClick.onClickLater();
            }
        });
        viewNow.setOnClickListener(v -> {
            dismiss();
            if (iBtnClick != null) {
                iBtnClick.onClickViewNow();
            }
        });
    }

    public void setiBtnClick(IBtnClick iBtnClick) {
        this.iBtnClick = iBtnClick;
    }

    public interface IBtnClick {
        void onClickViewNow();

        void onClickLater();
    }
}
