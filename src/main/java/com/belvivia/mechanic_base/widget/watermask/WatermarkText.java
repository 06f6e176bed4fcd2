package com.belvivia.mechanic_base.widget.watermask;

import android.graphics.Color;

/**
 * A text watermark: the text, its position, colour, alpha (0..255), rotation in degrees, size in
 * sp (as seen when the image fills the screen width) and, when tiled, the gaps in px between
 * copies.
 */
public class WatermarkText {
    final String text;
    final WatermarkPosition position;
    int textColor = Color.WHITE;
    /**
     * Applied after the colour, so the colour's own alpha is replaced.
     */
    int textAlpha = 255;
    double rotation;
    double textSize = 12;
    /**
     * Added to the text width and line spacing between tiled copies. They are unused when not
     * tiled.
     */
    int paddingX;
    int paddingY;

    public WatermarkText(String text, WatermarkPosition position) {
        // Null becomes empty text, which the tiled drawing skips.
        this.text = text == null ? "" : text;
        this.position = position;
    }

    public WatermarkText setPositionX(double x) {
        // Writes into the position object given to the constructor, so every mark sharing it moves
        // too.
        position.positionX = x;
        return this;
    }

    public WatermarkText setPositionY(double y) {
        position.positionY = y;
        return this;
    }

    public WatermarkText setTextColor(int color) {
        textColor = color;
        return this;
    }

    public WatermarkText setTextAlpha(int alpha) {
        textAlpha = alpha;
        return this;
    }

    public WatermarkText setRotation(double degrees) {
        rotation = degrees;
        return this;
    }

    public WatermarkText setTextSize(double sp) {
        textSize = sp;
        return this;
    }

    public WatermarkText setPaddingX(int px) {
        paddingX = px;
        return this;
    }

    public WatermarkText setPaddingY(int px) {
        paddingY = px;
        return this;
    }
}
