package com.belvivia.mechanic_base.widget.watermask;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

/**
 * Puts a text watermark on a picture: create(context, image).setTileMode(..)
 * .loadWatermarkText(..).getWatermark().getOutputImage().
 */
public class WatermarkBuilder {
    private final Context context;
    private final Bitmap background;
    private boolean tileMode;
    /**
     * Must be loaded before getWatermark, which reads its size.
     */
    private WatermarkText watermarkText;

    private WatermarkBuilder(Context context, Bitmap background) {
        this.context = context;
        this.background = background;
    }

    public static WatermarkBuilder create(Context context, Bitmap background) {
        return new WatermarkBuilder(context, background);
    }

    /** Whether the text repeats over the whole image instead of appearing once. */
    public WatermarkBuilder setTileMode(boolean tileMode) {
        this.tileMode = tileMode;
        return this;
    }

    public WatermarkBuilder loadWatermarkText(WatermarkText watermarkText) {
        this.watermarkText = watermarkText;
        return this;
    }

    /** Draws the watermark; the text size is scaled from screen width to image width. */
    public Watermark getWatermark() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The text keeps the share of width it has on a full-width screen. For 12 sp,
        // scaledDensity 3, a 1080 px screen and a 2160 px image: 36 * 2 = 72 px.
        float sizePx = (float) (watermarkText.textSize * dm.scaledDensity) * background.getWidth() / dm.widthPixels;
        // The background is passed as is; Watermark draws on a copy.
        return new Watermark(background, watermarkText, sizePx, tileMode);
    }
}
