package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/**
 * STAND-IN for MagicIndicator (net.lucode.hackware.magicindicator), not the library itself: a
 * title of a CommonNavigator, told when its page becomes or stops being the current one.
 */
public interface IPagerTitleView {

    /**
     * The library's interface also has onEnter and onLeave.
     */
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
