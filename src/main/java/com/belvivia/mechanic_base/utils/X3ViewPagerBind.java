/*
 * Forwards every scroll, selection and scroll-state event of a ViewPager2 to a MagicIndicator
 * through one registered page-change callback; each call registers one more callback, so binding
 * the same pair twice forwards every event twice.
 */
package com.belvivia.mechanic_base.utils;

import androidx.viewpager2.widget.ViewPager2;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * Ties a tab indicator to a ViewPager2, so the indicator follows the pages' scrolling.
 */
public class X3ViewPagerBind {
    public static void bindViewpager2(final MagicIndicator indicator, ViewPager2 pager) {
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // positionOffset goes from 0 toward 1 as the page at position slides away, so the
                // indicator can draw its marker between two tabs.
                indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                indicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                indicator.onPageScrollStateChanged(state);
            }
        });
    }
}
