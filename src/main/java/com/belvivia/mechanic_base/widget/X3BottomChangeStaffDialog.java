/*
 * Shows the staff names in a confirm dialog and, on OK, sends the work order with its staff to the
 * server. The dialog closes before the request goes out, so a failure only shows a toast and there
 * is nothing left to retry from. The listener is read when the response arrives, so it can be set
 * at any time before then. It is called only on success.
 */
package com.belvivia.mechanic_base.widget;

import android.content.Context;
import android.widget.TextView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.create.SaveWorkSuccessBean;
import com.belvivia.mechanic_base.bean.create.ServiceInfoBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.utils.X3ToastUtils;

/**
 * Confirms handing a work order over to other staff (those selected in the work order's staff
 * list); OK saves it and tells the listener, which shows the order afresh.
 */
public class X3BottomChangeStaffDialog extends X3WidgetDialog {
    private OnChangeStaffListener listener;

    public X3BottomChangeStaffDialog(Context context, ServiceInfoBean.WorkBaseBean workBase, String staffNames) {
        super(context, R.layout.x3_widget_dialog_two_buttons, false);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.x3_widget_staff_change_title);
        ((TextView) findViewById(R.id.tv_content)).setText(context.getString(R.string.x3_widget_staff_handover, staffNames));
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_ok).setOnClickListener(v -> {
            // Closed before the request, so a second OK tap cannot send it twice.
            dismiss();
            NetWorkHttp.getApi().saveWorkBaseStaff(workBase)
                    .compose(RxSchedulersHelper.defaultComposeRequest())
                    .subscribe(new HttpCallBack<SaveWorkSuccessBean>("saveWorkBaseStaff") {
                        @Override
                        public void onDone(SaveWorkSuccessBean bean) {
                            // With no listener set, a successful save changes nothing on screen.
                            if (listener != null) {
                                listener.changeStaffRefresh();
                            }
                        }

                        @Override
                        public void showError(String msg) {
                            X3ToastUtils.showMessage(msg);
                        }
                    });
        });
    }

    public void setOnChangeStaffListener(OnChangeStaffListener listener) {
        this.listener = listener;
    }

    public interface OnChangeStaffListener {
        /** The order has new staff. */
        void changeStaffRefresh();
    }
}
