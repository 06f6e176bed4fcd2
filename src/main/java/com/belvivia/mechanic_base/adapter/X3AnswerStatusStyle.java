package com.belvivia.mechanic_base.adapter;

import android.content.Context;
import android.widget.TextView;

import com.belvivia.mechanic_base.R;

/**
 * Colour and label of an answer status (PASS, MINOR, MAJOR, DANGEROUS), shared by the adapters
 * that show answers.
 */
public final class X3AnswerStatusStyle {
    private X3AnswerStatusStyle() {
    }

    /** The colour resource of a status; grey for an empty or unknown one. */
    public static int colorRes(String status) {
        // Comparing from the constant lets a null status fall through to grey without a check.
        if ("PASS".equals(status)) {
            return R.color.color_34C759;
        }
        if ("MINOR".equals(status)) {
            return R.color.color_FF9500;
        }
        // MAJOR and DANGEROUS share red but keep separate labels.
        if ("MAJOR".equals(status) || "DANGEROUS".equals(status)) {
            return R.color.color_FF3B30;
        }
        return R.color.color_999999;
    }

    /** The label of a status, or "" for an empty or unknown one. */
    public static String text(Context context, String status) {
        if ("PASS".equals(status)) {
            return context.getString(R.string.x3_answer_status_pass);
        }
        if ("MINOR".equals(status)) {
            return context.getString(R.string.x3_answer_status_minor);
        }
        if ("MAJOR".equals(status)) {
            return context.getString(R.string.x3_answer_status_major);
        }
        if ("DANGEROUS".equals(status)) {
            return context.getString(R.string.x3_answer_status_dangerous);
        }
        return "";
    }

    /** Shows the status label in its colour, hiding the view when there is no status. */
    public static void show(TextView view, String status) {
        String label = text(view.getContext(), status);
        view.setText(label);
        view.setTextColor(view.getContext().getResources().getColor(colorRes(status)));
        // Visibility follows the label, so an unknown status is hidden even though it still gets
        // grey.
        view.setVisibility(label.isEmpty() ? android.view.View.GONE : android.view.View.VISIBLE);
    }
}
