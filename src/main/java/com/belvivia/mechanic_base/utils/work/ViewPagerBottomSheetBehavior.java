package com.belvivia.mechanic_base.utils.work;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

/**
 * A BottomSheetBehavior that also works when the sheet holds a ViewPager: the plain behavior
 * takes the first nested-scrolling view it finds, which is a page that may not be shown, so
 * dragging the visible list moved the sheet. Here the scrolling child is looked for inside the
 * page the ViewPager currently shows, and looked for again whenever the page changes.
 */
public class ViewPagerBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {
    /** The plain behavior's reference to the nested-scrolling child (package-private there). */
    private static Field nestedScrollingChildField;
    /**
     * Held weakly so the behavior does not keep a removed sheet alive. It is replaced on every
     * layout.
     */
    private WeakReference<V> sheetRef;

    public ViewPagerBottomSheetBehavior() {
        super();
    }

    public ViewPagerBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The behavior of a direct child of a CoordinatorLayout; a child laid out with another
     * behavior (or none) gets a new ViewPagerBottomSheetBehavior.
     */
    @SuppressWarnings("unchecked")
    public static <V extends View> ViewPagerBottomSheetBehavior<V> from(V view) {
        // Throws for a view outside a CoordinatorLayout. requestLayout makes a newly set behavior
        // lay out the sheet and hook its pagers.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof CoordinatorLayout.LayoutParams)) {
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        }
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) params;
        CoordinatorLayout.Behavior<?> behavior = layoutParams.getBehavior();
        if (!(behavior instanceof ViewPagerBottomSheetBehavior)) {
            behavior = new ViewPagerBottomSheetBehavior<V>();
            layoutParams.setBehavior(behavior);
            view.requestLayout();
        }
        return (ViewPagerBottomSheetBehavior<V>) behavior;
    }

    @Override
    public boolean onLayoutChild(@NonNull CoordinatorLayout parent, @NonNull V child, int layoutDirection) {
        // super runs first: it stores its own choice of scrolling child, which
        // updateScrollingChild then overwrites.
        boolean handled = super.onLayoutChild(parent, child, layoutDirection);
        sheetRef = new WeakReference<>(child);
        // Hooked on every layout, so pagers added to the sheet later are picked up too.
        hookPagers(child);
        updateScrollingChild();
        return handled;
    }

    /** Points the behavior at the scrolling view of the page now shown. */
    public void updateScrollingChild() {
        // Does nothing before the first layout or once the sheet is gone.
        V sheet = sheetRef == null ? null : sheetRef.get();
        if (sheet == null) {
            return;
        }
        View scrollingChild = findShownScrollingChild(sheet);
        try {
            if (nestedScrollingChildField == null) {
                // Looked up once and shared by all instances. If the library's field name differs,
                // the lookup throws and the library's own choice stays.
                nestedScrollingChildField = BottomSheetBehavior.class.getDeclaredField("nestedScrollingChildRef");
                nestedScrollingChildField.setAccessible(true);
            }
            // When no shown scrolling view is found, null is stored instead of keeping a page that
            // is no longer shown.
            nestedScrollingChildField.set(this, scrollingChild == null ? null : new WeakReference<>(scrollingChild));
        } catch (ReflectiveOperationException e) {
            // The plain behavior's own choice stays in place.
            e.printStackTrace();
        }
    }

    /** Re-finds the scrolling child whenever a pager inside the sheet changes page. */
    private void hookPagers(View view) {
        if (view instanceof ViewPager) {
            ViewPager pager = (ViewPager) view;
            // Removing before adding keeps repeated layouts from registering the listener twice.
            pager.removeOnPageChangeListener(pageListener);
            pager.addOnPageChangeListener(pageListener);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                hookPagers(group.getChildAt(i));
            }
        }
    }

    private final ViewPager.SimpleOnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Reacts only when a page sits exactly in place, not on every frame of a swipe.
            if (positionOffsetPixels == 0) {
                updateScrollingChild();
            }
        }
    };

    /** The first nested-scrolling view, descending into a ViewPager only through its shown page. */
    private static View findShownScrollingChild(View view) {
        // A view that scrolls nested is taken before any of its children.
        if (ViewCompat.isNestedScrollingEnabled(view)) {
            return view;
        }
        if (view instanceof ViewPager) {
            View page = shownPage((ViewPager) view);
            // With no shown page this branch gives null, and the parent's loop goes on with the
            // pager's siblings.
            return page == null ? null : findShownScrollingChild(page);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findShownScrollingChild(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The page view the pager shows: pages lie side by side, the shown one at the scroll offset. */
    private static View shownPage(ViewPager pager) {
        // Example: with pages 1080 px wide and no padding, the page at left 2160 is shown when
        // scrollX is 2160. In mid-swipe no page matches.
        int scrollX = pager.getScrollX();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            ViewPager.LayoutParams lp = (ViewPager.LayoutParams) child.getLayoutParams();
            // Decor children, such as a tab strip, are not pages.
            if (lp.isDecor) {
                continue;
            }
            if (child.getLeft() - pager.getPaddingLeft() == scrollX) {
                return child;
            }
        }
        return null;
    }
}
