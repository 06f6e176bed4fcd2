package com.belvivia.mechanic_base.widget.watermask;

/**
 * Where a watermark's centre sits, as fractions of the image width and height (0.5, 0.5 is the
 * middle).
 */
public class WatermarkPosition {
    /**
     * Not clamped. Values outside 0..1 put the centre off the image.
     */
    public double positionX;
    public double positionY;

    public WatermarkPosition(double positionX, double positionY) {
        this.positionX = positionX;
        this.positionY = positionY;
    }
}
