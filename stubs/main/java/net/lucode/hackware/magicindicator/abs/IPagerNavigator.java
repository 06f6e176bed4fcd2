package net.lucode.hackware.magicindicator.abs;

/**
 * STAND-IN for MagicIndicator (net.lucode.hackware.magicindicator), not the library itself: the
 * view a MagicIndicator shows, told about page changes.
 */
public interface IPagerNavigator {

    /** Called when the indicator takes this navigator; builds its views from the adapter. */
    void onAttachToMagicIndicator();

    /** Rebuilds the views after the adapter's data changed. */
    void notifyDataSetChanged();

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
