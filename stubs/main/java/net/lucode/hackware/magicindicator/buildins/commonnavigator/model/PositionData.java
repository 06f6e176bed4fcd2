package net.lucode.hackware.magicindicator.buildins.commonnavigator.model;

/**
 * STAND-IN for MagicIndicator (net.lucode.hackware.magicindicator), not the library itself: where
 * one title sits inside the navigator, in pixels.
 */
public class PositionData {

    public int left;
    public int top;
    public int right;
    public int bottom;

    public int centerX() {
        return (left + right) / 2;
    }
}
