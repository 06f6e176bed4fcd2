package com.belvivia.mechanic_base.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * The base of the bottom sheets: when first shown it sets the layout (getLayoutId), decides
 * whether a touch outside closes it (getDialogCancel), then builds the views (initView).
 */
public abstract class X3BaseBottomSheetDialog2 extends BottomSheetDialog {
    public Context mContext;

    public X3BaseBottomSheetDialog2(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    public abstract int getLayoutId();

    public abstract void initView();

    /** Whether a touch outside the sheet closes it. */
    public abstract boolean getDialogCancel();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // onCreate runs on the first show, so fields a subclass sets after construction are
        // already visible to getLayoutId and initView.
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Read once, on the first show; a different answer later has no effect.
        setCanceledOnTouchOutside(getDialogCancel());
        initView();
    }

    public <T extends View> T getView(int id) {
        return findViewById(id);
    }
}
