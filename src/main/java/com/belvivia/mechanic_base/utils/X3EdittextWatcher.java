package com.belvivia.mechanic_base.utils;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A TextWatcher that only reports the field's text after each change.
 */
public abstract class X3EdittextWatcher implements TextWatcher {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // A String snapshot of the Editable, so the receiver can keep it after the field changes
        // again.
        textInputAfter(s.toString());
    }

    /** The whole text of the field after a change. */
    public abstract void textInputAfter(String text);
}
