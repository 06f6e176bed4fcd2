package com.belvivia.mechanic_base.widget.alone;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.maintain.X3TainCancelAdapter;
import com.belvivia.mechanic_base.bean.maintain.CancelWorkBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.widget.X3WidgetDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet of the work order's menu: when it was received and started, a link to the order's
 * details, and cancelling receptions of the order. Cancelling is offered only while the order
 * waits or runs (status 0 or 1); the receptions are loaded when the ids are given and the user
 * ticks those to cancel. Confirming hands the ticked receptions to the listener and asks it to
 * cancel them.
 */
public class X3BottomCancelPopUpWindow extends X3WidgetDialog implements X3TainCancelAdapter.IOnClick {
    private final TextView cancelHint;
    private final TextView confirmText;
    private final RecyclerView reasonList;
    private final X3TainCancelAdapter adapter;
    private final List<CancelWorkBean> receiveList = new ArrayList<>();
    private IOpenCameraClick listener;

    public X3BottomCancelPopUpWindow(Context context, String startTime, String entryTime) {
        // A null time is shown as an empty value in the label.
        super(context, R.layout.x3_widget_cancel_popup, true);
        ((TextView) findViewById(R.id.tv_entry_time)).setText(context.getString(R.string.x3_widget_entry_time, entryTime == null ? "" : entryTime));
        ((TextView) findViewById(R.id.tv_start_time)).setText(context.getString(R.string.x3_widget_start_time, startTime == null ? "" : startTime));
        cancelHint = findViewById(R.id.tv_cancel_hint);
        cancelHint.setText(R.string.x3_widget_cancel_hint);
        confirmText = findViewById(R.id.tv_confirm);
        // Confirm stays disabled until the adapter reports at least one ticked reception through
        // iOnClick.
        confirmText.setEnabled(false);
        confirmText.setOnClickListener(v -> confirm());
        reasonList = findViewById(R.id.rlv_reason);
        reasonList.setLayoutManager(new LinearLayoutManager(context));
        adapter = new X3TainCancelAdapter(context);
        adapter.setiOnClick(this);
        reasonList.setAdapter(adapter);
        // The sheet closes before the listener is told, so the details screen opens with the sheet
        // already gone.
        findViewById(R.id.tv_work_detail).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.iOnJumpToWorkDetail();
            }
        });
        findViewById(R.id.tv_close).setOnClickListener(v -> dismiss());
    }

    /**
     * Loads the receptions of the work order that can be cancelled. The type tells where the menu
     * was opened (0 = the work order screen).
     */
    public void providerReceive(long receiveBaseId, long workBaseId, int type) {
        // Each result replaces the whole list. Adapter positions are indexes into receiveList, and
        // confirm depends on that.
        NetWorkHttp.getApi().obtainListReceive(workBaseId)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<List<CancelWorkBean>>("3030") {
                    @Override
                    public void onDone(List<CancelWorkBean> data) {
                        receiveList.clear();
                        // A null result is treated as an empty list.
                        if (data != null) {
                            receiveList.addAll(data);
                        }
                        List<String> names = new ArrayList<>();
                        for (CancelWorkBean bean : receiveList) {
                            // A reception without a name is listed by its variant id, so no row is
                            // blank.
                            names.add(bean.name == null ? String.valueOf(bean.receiveVariantId) : bean.name);
                        }
                        adapter.setData(names);
                        // Confirm is enabled again from the adapter's selection, so the button
                        // matches the new list.
                        iOnClick();
                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }
                });
    }

    /** Offers cancelling only for a waiting (0) or running (1) order. */
    public void showWorkStatus(long workBaseStatus) {
        // Every status other than 0 or 1 hides the list and the confirm button.
        boolean cancellable = workBaseStatus == 0 || workBaseStatus == 1;
        reasonList.setVisibility(cancellable ? View.VISIBLE : View.GONE);
        confirmText.setVisibility(cancellable ? View.VISIBLE : View.GONE);
        if (!cancellable) {
            // The hint is only replaced here; for a cancellable order the hint set in the
            // constructor stays.
            cancelHint.setText(R.string.x3_widget_cancel_not_allowed);
        }
    }

    public void setiOnItemCameraClick(IOpenCameraClick listener) {
        this.listener = listener;
    }

    /** A reception was ticked or unticked: confirming needs at least one. */
    @Override
    public void iOnClick() {
        confirmText.setEnabled(!adapter.getSelected().isEmpty());
    }

    /** The ticked receptions go to the listener, then the cancellation is asked for. */
    private void confirm() {
        List<CancelWorkBean> chosen = new ArrayList<>();
        // Selected positions are looked up in receiveList, so the adapter and that list must hold
        // the same order.
        for (int position : adapter.getSelected()) {
            chosen.add(receiveList.get(position));
        }
        // With nothing ticked the sheet stays open and the listener hears nothing.
        if (chosen.isEmpty()) {
            return;
        }
        dismiss();
        if (listener != null) {
            // The list goes to the listener first, then iOnClick asks for the cancellation. With 3
            // receptions loaded and 3 ticked, isOne is true; with 2 of 3 ticked it is false.
            listener.iCancelOnClickListener(chosen, chosen.size() == receiveList.size());
            listener.iOnClick();
        }
    }

    public interface IOpenCameraClick {
        /** Cancel the receptions handed over by iCancelOnClickListener. */
        void iOnClick();

        void iOnJumpToWorkDetail();

        /** The receptions to cancel; isOne when they are all the order has (the whole order goes). */
        void iCancelOnClickListener(List<CancelWorkBean> list, boolean isOne);
    }
}
