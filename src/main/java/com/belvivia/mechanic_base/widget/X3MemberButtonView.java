package com.belvivia.mechanic_base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvivia.mechanic_base.R;

/**
 * The screens' main action button. Enabled (blue), a tap shows a spinner instead of the text and
 * calls IOnClickAffirm; the spinner stays until reset(). Disabled (grey), a tap calls
 * IOnNoClickAffirm instead. setClick(false) makes it ignore taps altogether. The first text
 * comes from android:text in the layout.
 */
public class X3MemberButtonView extends FrameLayout {
    private final TextView textView;
    private final ProgressBar progressBar;
    private boolean status = true;
    private boolean clickEnable = true;
    private boolean loading;
    private IOnClickAffirm iOnClickAffirm;
    private IOnNoClickAffirm iOnNoClickAffirm;

    public X3MemberButtonView(Context context) {
        this(context, null);
    }

    public X3MemberButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(getResources().getColor(R.color.x3_widget_white));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        progressBar = new ProgressBar(context);
        progressBar.setVisibility(GONE);
        // 24 dp in pixels, e.g. 72 px at density 3.
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        addView(progressBar, new LayoutParams(size, size, Gravity.CENTER));
        if (attrs != null) {
            // FrameLayout ignores android:text, so the text is read here for the inner TextView.
            // If the attribute is missing, the text is left empty.
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
            textView.setText(a.getText(0));
            a.recycle();
        }
        // Runs after the layout attributes are applied, so any background given in the layout is
        // replaced by the blue one.
        changeBtnStatus(true);
        setOnClickListener(v -> onTap());
    }

    private void onTap() {
        // loading blocks repeat taps while the spinner shows. setClick(false) blocks every tap but
        // leaves a running spinner as it is.
        if (!clickEnable || loading) {
            return;
        }
        if (!status) {
            if (iOnNoClickAffirm != null) {
                iOnNoClickAffirm.iOnNoClickAffirm();
            }
            return;
        }
        // Set before the callback runs, so a tap the callback itself triggers is ignored. Only
        // reset() clears it.
        loading = true;
        textView.setVisibility(INVISIBLE);
        progressBar.setVisibility(VISIBLE);
        if (iOnClickAffirm != null) {
            iOnClickAffirm.iOnClickAffirm();
        }
    }

    /** Enabled (blue, taps affirm) or disabled (grey, taps go to the no-click listener). */
    public void changeBtnStatus(boolean enable) {
        status = enable;
        setBackgroundResource(enable ? R.drawable.x3_widget_btn_blue : R.drawable.x3_widget_btn_grey);
    }

    public boolean getStatus() {
        return status;
    }

    /** Whether taps are taken at all. */
    public void setClick(boolean clickEnable) {
        this.clickEnable = clickEnable;
    }

    /** Ends the spinner of a tap so the button can be pressed again. */
    public void reset() {
        // Leaves status and clickEnable unchanged.
        loading = false;
        progressBar.setVisibility(GONE);
        textView.setVisibility(VISIBLE);
    }

    public void changeText(String text) {
        textView.setText(text);
    }

    public String getTextContent() {
        return textView.getText().toString();
    }

    public void setiOnClickAffirm(IOnClickAffirm iOnClickAffirm) {
        this.iOnClickAffirm = iOnClickAffirm;
    }

    public void setiOnNoClickAffirm(IOnNoClickAffirm iOnNoClickAffirm) {
        this.iOnNoClickAffirm = iOnNoClickAffirm;
    }

    public interface IOnClickAffirm {
        void iOnClickAffirm();
    }

    public interface IOnNoClickAffirm {
        void iOnNoClickAffirm();
    }
}
