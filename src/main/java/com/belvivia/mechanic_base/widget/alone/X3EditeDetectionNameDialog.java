package com.belvivia.mechanic_base.widget.alone;

import android.content.Context;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.widget.X3WidgetDialog;

/**
 * Bottom sheet for renaming an AI-generated checklist: the old name is filled in (setOldName);
 * OK tells the listener (true, new name) when the name is not blank, Cancel tells it (false, "").
 * The set* calls configure the keyboard behaviour and chain; showPopupWindow() shows it.
 */
public class X3EditeDetectionNameDialog extends X3WidgetDialog {
    private final EditText input;
    private OnClickConfirmListener listener;
    private boolean autoShowInput;

    public X3EditeDetectionNameDialog(Context context) {
        super(context, R.layout.x3_widget_edit_name_dialog, true);
        input = findViewById(R.id.ed_input);
        // Cancel reports an empty name, never null.
        findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onClickConfirm(false, "");
            }
        });
        findViewById(R.id.tv_ok).setOnClickListener(v -> {
            // The name is trimmed, so "  Brakes " is reported as "Brakes". A blank name keeps the
            // sheet open and shows an error on the field.
            String name = input.getText().toString().trim();
            if (name.isEmpty()) {
                input.setError(context.getString(R.string.x3_widget_edit_name_hint));
                return;
            }
            dismiss();
            if (listener != null) {
                listener.onClickConfirm(true, name);
            }
        });
        // The keyboard is requested once the window is shown, because the input can only take
        // focus and the keyboard after that point.
        setOnShowListener(d -> {
            if (autoShowInput) {
                input.requestFocus();
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    public void setOldName(String name) {
        input.setText(name);
        // The cursor goes to the end of the old name so typing continues after it.
        input.setSelection(input.getText().length());
    }

    /** Whether the sheet moves up with the keyboard. */
    public X3EditeDetectionNameDialog setAdjustInputMethod(boolean adjust) {
        // ADJUST_RESIZE shrinks the window so the bottom-anchored sheet rises above the keyboard.
        // ADJUST_NOTHING leaves the sheet under it.
        getWindow().setSoftInputMode(adjust ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                : WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        return this;
    }

    /** Whether the back key closes the sheet. */
    public X3EditeDetectionNameDialog setBackPressEnable(boolean enable) {
        // false also stops a touch outside the sheet from closing it.
        setCancelable(enable);
        return this;
    }

    /** Whether the keyboard opens for the given input when the sheet shows. */
    public X3EditeDetectionNameDialog setAutoShowInputMethod(EditText editText, boolean show) {
        // The keyboard always goes to the sheet's own input; the EditText passed in only has to be
        // non-null.
        autoShowInput = show && editText != null;
        return this;
    }

    /**
     * Keeps the view with the given id above the keyboard; the flags are those of the popup
     * library this replaces, and any value keeps the whole sheet above the keyboard.
     */
    public X3EditeDetectionNameDialog setAdjustInputMode(int viewId, int flags) {
        return setAdjustInputMethod(true);
    }

    public void showPopupWindow() {
        show();
    }

    public void setOnClickConfirmListener(OnClickConfirmListener listener) {
        this.listener = listener;
    }

    public interface OnClickConfirmListener {
        void onClickConfirm(boolean isConfirm, String name);
    }
}
