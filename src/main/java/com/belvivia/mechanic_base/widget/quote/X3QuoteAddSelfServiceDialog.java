/*
 * Builds a bottom sheet with a name field and a single-choice list of categories, where tapping a
 * row stores its position as the selection and redraws the list. Add first checks the name and
 * then the selection, each failing with its own toast. It then closes the sheet and passes the
 * listener an AddCustomeServiceResultBean holding one new ServiceBean. Cancel just closes the
 * sheet.
 */
package com.belvivia.mechanic_base.widget.quote;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.alone.AddCustomeServiceResultBean;
import com.belvivia.mechanic_base.bean.common.CommonKVParamBean;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.widget.X3WidgetDialog;
import com.belvivia.mechanic_base.widget.X3TextRowAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet for adding a service that is not in the catalogue: a name and one of the service
 * categories. Add gives the listener a result holding the new service (a fresh "SELF_" sn, the
 * name and the category's value).
 */
public class X3QuoteAddSelfServiceDialog extends X3WidgetDialog {
    private final List<CommonKVParamBean> categories;
    private final EditText nameInput;
    /**
     * -1 means no category is picked yet, and add refuses to continue until a row sets it.
     */
    private int selected = -1;
    private OnSelectedItemListener listener;

    public X3QuoteAddSelfServiceDialog(Context context, Activity activity, List<CommonKVParamBean> categories, String title) {
        // The dialog and the list's layout manager are both built from activity.
        super(activity, R.layout.x3_widget_add_self_service, true);
        // A null list becomes an empty one, so no rows show and add can never pass the category
        // check.
        this.categories = categories == null ? new ArrayList<>() : categories;
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        nameInput = findViewById(R.id.et_name);
        RecyclerView list = findViewById(R.id.rlv_list);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new CategoryAdapter());
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_ok).setOnClickListener(v -> add());
    }

    private void add() {
        String name = nameInput.getText().toString().trim();
        if (name.isEmpty()) {
            X3ToastUtils.showMessage(getContext().getString(R.string.x3_widget_self_service_hint));
            return;
        }
        if (selected < 0) {
            X3ToastUtils.showMessage(getContext().getString(R.string.x3_widget_self_service_category));
            return;
        }
        AddCustomeServiceResultBean.ServiceBean service = new AddCustomeServiceResultBean.ServiceBean();
        // The sn is "SELF_" followed by the current epoch time in milliseconds.
        service.sn = "SELF_" + System.currentTimeMillis();
        service.serviceBaseName = name;
        // The service carries the category's value, not the label shown in its row.
        service.serviceCategoryName = categories.get(selected).value;
        AddCustomeServiceResultBean result = new AddCustomeServiceResultBean();
        result.serviceBaseList = new ArrayList<>();
        result.serviceBaseList.add(service);
        // The sheet closes only after both checks pass, and it closes before the listener is
        // called.
        dismiss();
        if (listener != null) {
            listener.onSelectedInfoSubItemClick(result);
        }
    }

    public void setListener(OnSelectedItemListener listener) {
        this.listener = listener;
    }

    public interface OnSelectedItemListener {
        void onSelectedInfoSubItemClick(AddCustomeServiceResultBean result);
    }

    private class CategoryAdapter extends X3TextRowAdapter {
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            TextView name = (TextView) holder.itemView;
            name.setText(categories.get(position).label);
            showChosen(name, position == selected);
            holder.itemView.setOnClickListener(v -> {
                // getAdapterPosition reads the row's position at tap time, not at bind time. It is
                // NO_POSITION (-1) if the row is no longer laid out, which leaves nothing
                // selected.
                selected = holder.getAdapterPosition();
                // The whole list is redrawn so the previous row loses its mark and the tapped row
                // gains it.
                notifyDataSetChanged();
            });
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }
    }
}
