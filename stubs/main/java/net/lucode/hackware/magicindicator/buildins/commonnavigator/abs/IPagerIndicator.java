package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.List;

/**
 * STAND-IN for MagicIndicator (net.lucode.hackware.magicindicator), not the library itself: the
 * mark drawn under the titles of a CommonNavigator.
 */
public interface IPagerIndicator {

    /**
     * The library's interface also has onPageSelected and onPageScrollStateChanged.
     */
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    /** Gives the title positions, in the indicator's own coordinates, after each layout. */
    void onPositionDataProvide(List<PositionData> dataList);
}
