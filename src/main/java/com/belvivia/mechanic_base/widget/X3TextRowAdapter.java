package com.belvivia.mechanic_base.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;

/** A list of plain text rows (x3_widget_item_text), as the sheets and pop-ups show them. */
public abstract class X3TextRowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Subclasses cast itemView to TextView, so this layout's root must be a TextView.
        // attachToRoot is false because RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.x3_widget_item_text, parent, false);
        // RecyclerView.ViewHolder is abstract, hence the empty subclass.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    /** The chosen row in blue, the others in the text colour. */
    protected static void showChosen(TextView row, boolean chosen) {
        row.setTextColor(row.getResources().getColor(chosen ? R.color.x3_widget_blue : R.color.x3_widget_text));
    }
}
