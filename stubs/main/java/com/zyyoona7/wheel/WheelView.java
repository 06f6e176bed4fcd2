/*
 * The rows here are TextViews in a RecyclerView that snaps with a LinearSnapHelper, while the
 * library's WheelView is a single View that draws its items on a canvas, with its own scrolling
 * and a curved look.
 */
package com.zyyoona7.wheel;

import android.content.Context;
import android.graphics.Typeface;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * STAND-IN for WheelView (com.zyyoona7.wheel), not the library itself. A vertical list of the
 * items' texts, five rows tall unless the layout fixes its height, that snaps an item to its
 * middle row and shows it darker. When a scroll comes to rest on another item the listener gets
 * it; a click sound (if set) plays each time a new item passes the middle.
 */
public class WheelView<T> extends RecyclerView {

    /** Told the item the wheel came to rest on. */
    public interface OnItemSelectedListener<T> {
        void onItemSelected(WheelView<T> wheelView, T data, int position);
    }

    private static final int VISIBLE_ROWS = 5;
    private static final int SELECTED_COLOR = 0xFF333333;
    private static final int NORMAL_COLOR = 0xFFAAAAAA;

    private final List<T> data = new ArrayList<>();
    private final LinearLayoutManager layoutManager;
    private final LinearSnapHelper snapHelper = new LinearSnapHelper();
    private final int rowHeight;
    private Typeface typeface;
    private OnItemSelectedListener<T> listener;
    private int selectedPosition;
    private int middlePosition;
    private int soundRes;
    private boolean soundOn;
    private float volume = 1f;
    private SoundPool soundPool;
    private int soundId;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rowHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        layoutManager = new LinearLayoutManager(context);
        setLayoutManager(layoutManager);
        setAdapter(new RowAdapter());
        setClipToPadding(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setVerticalScrollBarEnabled(false);
        snapHelper.attachToRecyclerView(this);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                int middle = middleItem();
                if (middle != NO_POSITION && middle != middlePosition) {
                    middlePosition = middle;
                    playSound();
                }
                paintRows();
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                int middle = middleItem();
                if (newState == SCROLL_STATE_IDLE && middle != NO_POSITION && middle != selectedPosition) {
                    selectedPosition = middle;
                    if (listener != null) {
                        listener.onItemSelected(WheelView.this, data.get(middle), middle);
                    }
                }
            }
        });
    }

    public void setData(List<T> items) {
        data.clear();
        data.addAll(items);
        getAdapter().notifyDataSetChanged();
        setSelectedItemPosition(Math.max(0, Math.min(selectedPosition, data.size() - 1)));
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
        getAdapter().notifyDataSetChanged();
    }

    /** Shows this item in the middle row without telling the listener. */
    public void setSelectedItemPosition(int position) {
        selectedPosition = position;
        middlePosition = position;
        layoutManager.scrollToPositionWithOffset(position, 0);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener<T> listener) {
        this.listener = listener;
    }

    /** The raw sound resource played as items pass the middle row. */
    public void setSoundEffectResource(int rawRes) {
        soundRes = rawRes;
        releaseSound();
        if (isAttachedToWindow()) {
            loadSound();
        }
    }

    public void setSoundEffect(boolean on) {
        soundOn = on;
    }

    public void setPlayVolume(float volume) {
        this.volume = volume;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (MeasureSpec.getMode(heightSpec) != MeasureSpec.EXACTLY) {
            // The top and bottom padding is set from the height (onSizeChanged), so it is not added.
            heightSpec = MeasureSpec.makeMeasureSpec(resolveSize(rowHeight * VISIBLE_ROWS, heightSpec), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthSpec, heightSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Equal space above and below lets the first and last items reach the middle row.
        int space = (h - rowHeight) / 2;
        setPadding(getPaddingLeft(), space, getPaddingRight(), space);
        layoutManager.scrollToPositionWithOffset(selectedPosition, 0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        paintRows();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        loadSound();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releaseSound();
    }

    private int middleItem() {
        View middle = snapHelper.findSnapView(layoutManager);
        return middle == null ? NO_POSITION : getChildAdapterPosition(middle);
    }

    private void paintRows() {
        int middle = middleItem();
        for (int i = 0; i < getChildCount(); i++) {
            View row = getChildAt(i);
            ((TextView) row).setTextColor(getChildAdapterPosition(row) == middle ? SELECTED_COLOR : NORMAL_COLOR);
        }
    }

    private void loadSound() {
        if (soundRes != 0 && soundPool == null) {
            soundPool = new SoundPool.Builder().setMaxStreams(1).setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION).build()).build();
            soundId = soundPool.load(getContext(), soundRes, 1);
        }
    }

    private void releaseSound() {
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
    }

    private void playSound() {
        if (soundOn && soundPool != null) {
            soundPool.play(soundId, volume, volume, 1, 0, 1f);
        }
    }

    private class RowAdapter extends Adapter<ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView row = new TextView(parent.getContext());
            row.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
            row.setGravity(Gravity.CENTER);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            row.setSingleLine();
            return new ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            TextView row = (TextView) holder.itemView;
            row.setText(String.valueOf(data.get(position)));
            row.setTypeface(typeface);
            row.setTextColor(position == middlePosition ? SELECTED_COLOR : NORMAL_COLOR);
        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    }
}
