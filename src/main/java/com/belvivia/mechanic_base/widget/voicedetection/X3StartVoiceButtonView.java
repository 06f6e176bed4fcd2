/*
 * Builds a vertical, centred column in code: a fixed-size circular microphone image above a text
 * line whose content callers set through setDescriptionText(). Every size is derived from one 56
 * dp value.
 */
package com.belvivia.mechanic_base.widget.voicedetection;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvivia.mechanic_base.R;

/**
 * Button that starts (or continues) voice recording: a round microphone with a description
 * under it.
 */
public class X3StartVoiceButtonView extends LinearLayout {
    private final TextView descriptionText;

    public X3StartVoiceButtonView(Context context) {
        this(context, null);
    }

    public X3StartVoiceButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        int size = (int) (56 * getResources().getDisplayMetrics().density);
        // Padding is a quarter of the icon size, and the text's top gap is half of that. At
        // density 2 the icon is 112 px square, padded 28 px, with 14 px above the text.
        int pad = size / 4;
        ImageView mic = new ImageView(context);
        mic.setBackgroundResource(R.drawable.x3_widget_circle_blue);
        mic.setImageResource(R.drawable.x3_widget_ic_mic);
        mic.setPadding(pad, pad, pad, pad);
        addView(mic, new LayoutParams(size, size));
        descriptionText = new TextView(context);
        // Set in sp, so the description scales with the user's font-size setting.
        descriptionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        descriptionText.setTextColor(getResources().getColor(R.color.x3_widget_text_light));
        descriptionText.setPadding(0, pad / 2, 0, 0);
        addView(descriptionText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setDescriptionText(String text) {
        descriptionText.setText(text);
    }
}
