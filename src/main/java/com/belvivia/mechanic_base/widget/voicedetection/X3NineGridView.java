/*
 * Places up to MAX image children in square cells, COLUMNS per row with a dp gap, and takes its
 * height from the row count. setImagePaths() replaces all children, sending web addresses to Glide
 * and file paths to thumbnail(), which decodes a down-sampled bitmap into a static LruCache shared
 * by every instance. onMeasure and onLayout both use cellSize(), so measured and placed cells
 * agree.
 */
package com.belvivia.mechanic_base.widget.voicedetection;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.LruCache;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Up to nine photos in a grid of three columns with square cells. Local photos are decoded to
 * thumbnails once and kept in a cache shared by every grid (clearGlobalCache empties it); web
 * photos load through Glide.
 */
public class X3NineGridView extends ViewGroup {
    private static final int COLUMNS = 3;
    private static final int MAX = 9;
    private static final int THUMB_PX = 240;
    /**
     * The 8 MiB budget is counted in bitmap bytes; a 500 x 375 ARGB_8888 thumbnail uses 750,000
     * bytes, so about eleven fit before the least recently used one is dropped.
     */
    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private final int gapPx;

    public X3NineGridView(Context context) {
        this(context, null);
    }

    public X3NineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gapPx = (int) (4 * getResources().getDisplayMetrics().density);
    }

    /** Drops every cached thumbnail, e.g. when a new detection session starts. */
    public static void clearGlobalCache() {
        CACHE.evictAll();
    }

    /** Shows the photos (file paths or web addresses); only the first nine are shown. */
    public void setImagePaths(List<String> imagePaths) {
        removeAllViews();
        // Children were already removed, so a null list leaves the grid empty.
        if (imagePaths == null) {
            return;
        }
        for (String path : imagePaths.subList(0, Math.min(MAX, imagePaths.size()))) {
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Prefix test: http and https addresses go to Glide, and any other string is treated
            // as a file path.
            if (path.startsWith("http")) {
                Glide.with(image).load(path).into(image);
            } else {
                image.setImageBitmap(thumbnail(path));
            }
            addView(image);
        }
    }

    private static Bitmap thumbnail(String path) {
        Bitmap cached = CACHE.get(path);
        if (cached != null) {
            return cached;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image size and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles sample while halving again keeps both sides at least THUMB_PX. A 4000 x 3000
        // file stops at 8 (about 500 x 375), since 16 would give 187 px. An unreadable file
        // reports non-positive bounds, so sample stays 1 and the null bitmap is not cached.
        while (options.outWidth / (sample * 2) >= THUMB_PX && options.outHeight / (sample * 2) >= THUMB_PX) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap != null) {
            CACHE.put(path, bitmap);
        }
        return bitmap;
    }

    private int cellSize(int width) {
        return (width - gapPx * (COLUMNS - 1)) / COLUMNS;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cell = cellSize(width);
        // Rounds up: 7 children make 3 rows. With width 1080 and a 12 px gap, cells are 352 px and
        // the height is 3 x 352 + 2 x 12 = 1080.
        int rows = (getChildCount() + COLUMNS - 1) / COLUMNS;
        int cellSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(cellSpec, cellSpec);
        }
        setMeasuredDimension(width, rows == 0 ? 0 : rows * cell + (rows - 1) * gapPx);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = cellSize(r - l);
        for (int i = 0; i < getChildCount(); i++) {
            int left = (i % COLUMNS) * (cell + gapPx);
            int top = (i / COLUMNS) * (cell + gapPx);
            getChildAt(i).layout(left, top, left + cell, top + cell);
        }
    }
}
