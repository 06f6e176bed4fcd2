/*
 * Any non-zero slide mode here only glides the checked slider with the scroll, and any non-zero
 * style gets square corners; the library gives its worm, scale and colour slide modes their own
 * animations, and draws its round-rect style with rounded corners.
 */
package com.zhpan.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

/**
 * STAND-IN for IndicatorView (com.zhpan.indicator), not the library itself. Draws one slider per
 * page of a ViewPager2, the current one in the checked colour and width; in any slide mode but
 * 0 (normal) the checked slider glides between positions as the pages scroll. Style 0 draws
 * round-ended sliders (dots when width equals height), other styles plain rectangles.
 */
public class IndicatorView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int normalColor = 0xFFD8D8D8;
    private int checkedColor = 0xFF6C6D72;
    private float normalWidth;
    private float checkedWidth;
    private float sliderHeight;
    private float gap;
    private int slideMode;
    private int style;
    private int pageCount;
    private int currentPage;
    private float pageOffset;
    private ViewPager2 pager;
    private RecyclerView.Adapter<?> observedAdapter;

    private final ViewPager2.OnPageChangeCallback pageCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPage = position;
            pageOffset = slideMode == 0 ? 0 : positionOffset;
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            currentPage = position;
            if (slideMode == 0) {
                pageOffset = 0;
            }
            invalidate();
        }
    };

    private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            readPageCount();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            readPageCount();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            readPageCount();
        }
    };

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        normalWidth = checkedWidth = sliderHeight = 8 * density;
        gap = 8 * density;
    }

    public IndicatorView setSliderColor(int normalColor, int checkedColor) {
        this.normalColor = normalColor;
        this.checkedColor = checkedColor;
        return this;
    }

    public IndicatorView setSliderWidth(float normalWidth, float checkedWidth) {
        this.normalWidth = normalWidth;
        this.checkedWidth = checkedWidth;
        return this;
    }

    public IndicatorView setIndicatorGap(float gap) {
        this.gap = gap;
        return this;
    }

    public IndicatorView setSliderHeight(float sliderHeight) {
        this.sliderHeight = sliderHeight;
        return this;
    }

    /** 0 moves the checked slider page by page; any other mode lets it follow the scroll. */
    public IndicatorView setSlideMode(int slideMode) {
        this.slideMode = slideMode;
        return this;
    }

    /** 0 draws round-ended sliders, any other style square ones. */
    public IndicatorView setIndicatorStyle(int style) {
        this.style = style;
        return this;
    }

    /** Follows this pager's pages and current page from now on (replacing any earlier pager). */
    public void setupWithViewPager(@NonNull ViewPager2 viewPager) {
        if (pager != null) {
            pager.unregisterOnPageChangeCallback(pageCallback);
        }
        if (observedAdapter != null) {
            observedAdapter.unregisterAdapterDataObserver(dataObserver);
        }
        pager = viewPager;
        pager.registerOnPageChangeCallback(pageCallback);
        observedAdapter = pager.getAdapter();
        if (observedAdapter != null) {
            observedAdapter.registerAdapterDataObserver(dataObserver);
        }
        currentPage = pager.getCurrentItem();
        pageOffset = 0;
        readPageCount();
    }

    private void readPageCount() {
        pageCount = observedAdapter == null ? 0 : observedAdapter.getItemCount();
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = pageCount == 0 ? 0 : (int) Math.ceil((pageCount - 1) * (normalWidth + gap) + checkedWidth);
        int height = (int) Math.ceil(sliderHeight);
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (pageCount == 0) {
            return;
        }
        float top = (getHeight() - sliderHeight) / 2;
        float radius = style == 0 ? sliderHeight / 2 : 0;
        float left = (getWidth() - ((pageCount - 1) * (normalWidth + gap) + checkedWidth)) / 2;
        paint.setColor(normalColor);
        for (int i = 0; i < pageCount; i++) {
            float x = left + i * (normalWidth + gap) + (i > currentPage ? checkedWidth - normalWidth : 0);
            rect.set(x, top, x + (i == currentPage ? checkedWidth : normalWidth), top + sliderHeight);
            if (i != currentPage) {
                canvas.drawRoundRect(rect, radius, radius, paint);
            }
        }
        float checkedLeft = left + (currentPage + pageOffset) * (normalWidth + gap);
        rect.set(checkedLeft, top, checkedLeft + checkedWidth, top + sliderHeight);
        paint.setColor(checkedColor);
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
