package com.belvivia.mechanic_base.widget;

import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.create.SaveWorkSuccessBean;
import com.belvivia.mechanic_base.bean.create.ServiceInfoBean;
import com.belvivia.mechanic_base.bean.maintain.WorkBaseHeaderBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.utils.X3ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet for putting staff on a work order: the store's staff from the work order, those on
 * it ticked. For an order without staff (assignStaffNoArrange) Save stores the choice and tells
 * the IOnSaveWorkBase listener; for an order that has staff (assignStaff) Save asks to confirm the
 * handover first (X3BottomChangeStaffDialog), whose listener is the screen when it is one.
 */
public class X3BottomStaffDialog extends X3WidgetDialog {
    /** Whether the picked staff are also put on each service item of the order. */
    public boolean ifServiceListItemAddStaff;
    private final TextView titleText;
    private final TextView emptyText;
    private final List<WorkBaseHeaderBean.StaffBaseEntityListBean> staff = new ArrayList<>();
    private final StaffAdapter adapter = new StaffAdapter();
    private ServiceInfoBean.WorkBaseBean workBase;
    private boolean multiple;
    private boolean change;
    private IOnSaveWorkBase iOnSaveWork;

    public X3BottomStaffDialog(Context context) {
        super(context, R.layout.x3_widget_staff_dialog, true);
        titleText = findViewById(R.id.tv_title);
        emptyText = findViewById(R.id.tv_empty);
        findViewById(R.id.tv_close).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_ok).setOnClickListener(v -> save());
        RecyclerView list = findViewById(R.id.rlv_list);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
    }

    /**
     * Changes the staff of an order that has some; multiple lets more than one person be ticked.
     * The order is known by workBase and the screen is always told (after the handover is
     * confirmed), so receiveBaseId, fromCompanySave and notify change nothing here.
     */
    public void assignStaff(ServiceInfoBean.WorkBaseBean workBase, long receiveBaseId, boolean multiple, boolean fromCompanySave, boolean notify) {
        show(workBase, multiple, true);
    }

    /**
     * Puts staff on an order that has none; multiple lets more than one person be ticked. The
     * screen is always told of the save (as not a company-wide save), whatever notify says.
     */
    public void assignStaffNoArrange(ServiceInfoBean.WorkBaseBean workBase, boolean multiple, boolean notify) {
        show(workBase, multiple, false);
    }

    private void show(ServiceInfoBean.WorkBaseBean workBase, boolean multiple, boolean change) {
        this.workBase = workBase;
        this.multiple = multiple;
        this.change = change;
        titleText.setText(change ? R.string.x3_widget_staff_change_title : R.string.x3_widget_staff_arrange_title);
        // Cleared first so showing the sheet again does not list the staff twice.
        staff.clear();
        // The rows are the same objects as workBase.staffBaseEntityList, so ticking a row sets
        // selected on the entries that saveWorkBaseStaff sends.
        if (workBase.staffBaseEntityList != null) {
            staff.addAll(workBase.staffBaseEntityList);
        }
        emptyText.setVisibility(staff.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    private void save() {
        List<String> names = new ArrayList<>();
        for (WorkBaseHeaderBean.StaffBaseEntityListBean person : staff) {
            if (person.selected) {
                names.add(person.getName());
            }
        }
        // At least one person must be ticked; workBase is null only if neither assign method was
        // called.
        if (workBase == null || names.isEmpty()) {
            X3ToastUtils.showMessage(getContext().getString(R.string.x3_widget_staff_pick_one));
            return;
        }
        // The flag is copied onto workBase only now, so changing it after Save has no effect on
        // this save.
        workBase.serviceListItemAddStaff = ifServiceListItemAddStaff;
        // The sheet closes before the request; on failure the listener is told to show the order
        // afresh instead of reopening it.
        dismiss();
        if (change) {
            X3BottomChangeStaffDialog confirm = new X3BottomChangeStaffDialog(getContext(), workBase, TextUtils.join(", ", names));
            // The dialog's context wraps the screen (a theme wrapper); the screen is the listener.
            Context screen = getContext();
            // Walks the wrappers until it finds a listener or a context that wraps nothing; if
            // none is found the handover is still saved, but no screen is told.
            while (!(screen instanceof X3BottomChangeStaffDialog.OnChangeStaffListener) && screen instanceof ContextWrapper) {
                screen = ((ContextWrapper) screen).getBaseContext();
            }
            if (screen instanceof X3BottomChangeStaffDialog.OnChangeStaffListener) {
                confirm.setOnChangeStaffListener((X3BottomChangeStaffDialog.OnChangeStaffListener) screen);
            }
            confirm.show();
            return;
        }
        NetWorkHttp.getApi().saveWorkBaseStaff(workBase)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<SaveWorkSuccessBean>("saveWorkBaseStaff") {
                    @Override
                    public void onDone(SaveWorkSuccessBean bean) {
                        if (iOnSaveWork != null) {
                            // This path always reports fromCompanySave as false.
                            iOnSaveWork.iOnSaveWorkSuccess(bean, false);
                        }
                    }

                    @Override
                    public void showError(String msg) {
                        X3ToastUtils.showMessage(msg);
                        if (iOnSaveWork != null) {
                            iOnSaveWork.iOnRefreshData();
                        }
                    }
                });
    }

    public void setiOnSaveWork(IOnSaveWorkBase iOnSaveWork) {
        this.iOnSaveWork = iOnSaveWork;
    }

    public interface IOnSaveWorkBase {
        /** The order may have changed elsewhere (its save failed): show it afresh. */
        void iOnRefreshData();

        void iOnSaveWorkSuccess(SaveWorkSuccessBean successBean, boolean fromCompanySave);
    }

    private class StaffAdapter extends X3TextRowAdapter {
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            WorkBaseHeaderBean.StaffBaseEntityListBean person = staff.get(position);
            TextView name = (TextView) holder.itemView;
            // The tick mark is part of the text, next to the highlight from showChosen.
            name.setText(person.selected ? person.getName() + " ✓" : person.getName());
            showChosen(name, person.selected);
            holder.itemView.setOnClickListener(v -> {
                boolean pick = !person.selected;
                // With multiple off, ticking a person unticks everyone else; unticking leaves the
                // others as they are.
                if (pick && !multiple) {
                    for (WorkBaseHeaderBean.StaffBaseEntityListBean other : staff) {
                        other.selected = false;
                    }
                }
                person.selected = pick;
                // The whole list is redrawn because other rows may have been unticked.
                notifyDataSetChanged();
            });
        }

        @Override
        public int getItemCount() {
            return staff.size();
        }
    }
}
