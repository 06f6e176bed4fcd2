package com.belvivia.mechanic_base.widget.watermask;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A copy of the background image with the watermark text drawn on it: once at its position, or
 * tiled over the whole image.
 */
public class Watermark {
    private final Bitmap outputImage;

    Watermark(Bitmap background, WatermarkText mark, float textSizePx, boolean tile) {
        // Draws on a mutable ARGB_8888 copy; the background itself is left unchanged.
        outputImage = background.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(outputImage);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(mark.textColor);
        // Must come after setColor, which also sets the alpha from the colour.
        paint.setAlpha(mark.textAlpha);
        paint.setTextSize(textSizePx);
        // Centre alignment makes x the middle of the text.
        paint.setTextAlign(Paint.Align.CENTER);
        int w = outputImage.getWidth();
        int h = outputImage.getHeight();
        float cx = (float) (w * mark.position.positionX);
        float cy = (float) (h * mark.position.positionY);
        // Shift from the centre line to the baseline so the text is vertically centred. With
        // ascent -30 and descent 8 it is 11.
        float baseline = -(paint.descent() + paint.ascent()) / 2f;
        // Rotates about the mark's centre; the tiled grid turns with it.
        canvas.rotate((float) mark.rotation, cx, cy);
        if (!tile) {
            canvas.drawText(mark.text, cx, cy + baseline, paint);
            return;
        }
        // Empty text with paddingX 0 would give a step of 0, and the loop would never end.
        if (mark.text == null || mark.text.isEmpty()) {
            return;
        }
        float stepX = paint.measureText(mark.text) + mark.paddingX;
        float stepY = paint.getFontSpacing() + mark.paddingY;
        // The rotated grid must still cover every corner, so it spans the image diagonal.
        float reach = (float) Math.hypot(w, h);
        for (float y = cy - reach; y <= cy + reach; y += stepY) {
            for (float x = cx - reach; x <= cx + reach; x += stepX) {
                canvas.drawText(mark.text, x, y + baseline, paint);
            }
        }
    }

    public Bitmap getOutputImage() {
        return outputImage;
    }
}
