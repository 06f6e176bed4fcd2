/*
 * Shows a list of label/value choices in a bottom sheet and highlights the one whose value equals
 * selectedValue. Tapping a row closes the sheet, then hands that choice and the caller's tag to
 * the listener. A null list gives an empty sheet rather than a crash. The tag is never read here;
 * it only lets one listener tell apart several sheets.
 */
package com.belvivia.mechanic_base.widget;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.common.CommonKVParamBean;

import java.util.List;

/**
 * Bottom sheet that lists label/value choices with the current value highlighted; tapping one
 * closes it and gives the choice and the caller's tag to the listener.
 */
public class X3BottomSelectedKVDialog extends X3WidgetDialog {
    private final List<CommonKVParamBean> choices;
    private final String tag;
    private final String selectedValue;
    private OnSelectedListener listener;

    public X3BottomSelectedKVDialog(Context context, String title, List<CommonKVParamBean> choices, String tag, String selectedValue) {
        super(context, R.layout.x3_widget_bottom_list, true);
        // Kept by reference and read at bind time; null is allowed, and getItemCount then reports
        // 0.
        this.choices = choices;
        this.tag = tag;
        this.selectedValue = selectedValue;
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        findViewById(R.id.tv_close).setOnClickListener(v -> dismiss());
        RecyclerView list = findViewById(R.id.rlv_list);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(new ChoiceAdapter());
    }

    public void setListener(OnSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnSelectedListener {
        void onSelected(CommonKVParamBean choice, String tag);
    }

    private class ChoiceAdapter extends X3TextRowAdapter {
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            CommonKVParamBean choice = choices.get(position);
            // The row's item view is used directly as the text view.
            TextView name = (TextView) holder.itemView;
            name.setText(choice.label);
            // A null value never matches, and a null selectedValue matches nothing. For values "A"
            // and "B" with selectedValue "B", only the second row is highlighted.
            boolean selected = choice.value != null && choice.value.equals(selectedValue);
            showChosen(name, selected);
            holder.itemView.setOnClickListener(v -> {
                // The sheet closes before the listener runs, so one tap yields exactly one choice.
                dismiss();
                if (listener != null) {
                    listener.onSelected(choice, tag);
                }
            });
        }

        @Override
        public int getItemCount() {
            return choices == null ? 0 : choices.size();
        }
    }
}
