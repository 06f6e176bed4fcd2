/*
 * Shared singleton that fills a ViewPager2 with pages of hot comments, two per page, and passes
 * taps on a comment's text to a registered callback. setVp must run first: it stores the activity,
 * pager, indicator, indicator container and callback, and hooks the activity's lifecycle so that
 * all of them are cleared when that same activity is destroyed. changeVpData then drops blank
 * strings, groups the rest into pairs, inflates one page view per group and installs a
 * HotCommentAdapter, after which setupIndicator styles the indicator and links it to the pager.
 * Because the instance is static, these references persist across calls until the destroy hook
 * clears them.
 */
package com.belvivia.mechanic_alone.mvp.view.alone.utils;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.zhpan.indicator.IndicatorView;

import java.util.ArrayList;
import java.util.List;

public class AloneHotCommentHelper {
    public ViewPager2 viewPager;
    public IndicatorView indicator;
    public FragmentActivity activity;
    public RelativeLayout indicatorContainer;

    public List<String> comments = new ArrayList<>();

    /**
     * Receives the trimmed text of a tapped comment; set by setVp and cleared when the registering
     * activity is destroyed.
     */
    public OnHotClick hotClickListener;

    public interface OnHotClick {
        void onHotClick(@NonNull String text);
    }

    // 静态内部类持有单例
    public static class SingletonHolder {
        /**
         * The holder class is initialised only on the first getInstance call, and class
         * initialisation runs once, so every caller shares this one object.
         */
        public static final AloneHotCommentHelper instance = new AloneHotCommentHelper();
    }

    public static AloneHotCommentHelper getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Each call overwrites all stored references; with a null activity the other arguments are
     * still stored, but no lifecycle hook is registered.
     */
    public void setVp(FragmentActivity activity, ViewPager2 vp,
                      IndicatorView indicatorView, RelativeLayout indicatorContainer, OnHotClick hotClickListener) {
        this.viewPager = vp;
        this.activity = activity;
        this.indicator = indicatorView;
        this.hotClickListener = hotClickListener;
        this.indicatorContainer = indicatorContainer;
        if (activity != null) {
            // Every call adds a new observer to the given activity, and the identity check below
            // keeps an older activity's destroy event from clearing references installed by a
            // later setVp call.
            activity.getLifecycle().addObserver(new LifecycleEventObserver() {
                @Override
                public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                    if (event != Lifecycle.Event.ON_DESTROY) return;
                    // The observer removes itself so the lifecycle no longer holds it after this
                    // one-time cleanup.
                    source.getLifecycle().removeObserver(this);
                    if (AloneHotCommentHelper.this.activity == source) {
                        // Clearing these keeps the static singleton from holding on to the
                        // destroyed activity and its views.
                        AloneHotCommentHelper.this.viewPager = null;
                        AloneHotCommentHelper.this.activity = null;
                        AloneHotCommentHelper.this.indicator = null;
                        AloneHotCommentHelper.this.hotClickListener = null;
                        AloneHotCommentHelper.this.indicatorContainer = null;
                    }
                }
            });
        }
    }

    /**
     * Does nothing until setVp has supplied a pager and an activity. vStHot is only ever made
     * visible here, never hidden, so a later call with no comments leaves it as it was.
     */
    public void changeVpData(List<String> datas, View vStHot) {
        if (viewPager == null || activity == null) return;

        // This list holds only null placeholders; its size is the page count, which sets how many
        // views are inflated and what the adapter reports.
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.clear();
        ArrayList<ArrayList<String>> dataList = new ArrayList<>();

        List<String> hots = new ArrayList<>();
        if (!X3StringUtils.isListEmpty(datas)) {
            for (String s : datas) {
                // Blank entries are skipped, so they never produce a page or an empty slot within
                // a pair.
                if (X3StringUtils.isEmpty(s)) continue;
                hots.add(s);
            }
        }

        if (hots.size() > 0 && vStHot != null) {
            vStHot.setVisibility(View.VISIBLE);
        }

        // 每两条热评组成一页
        if (!X3StringUtils.isListEmpty(hots)) {
            // Example with five comments a to e: at i = 1 and i = 3 the pairs (a, b) and (c, d)
            // are added, and at i = 4 the odd-count branch adds (e) alone, giving three pages.
            for (int i = 0; i < hots.size(); i++) {
                if (i % 2 == 1) {
                    ArrayList<String> temp = new ArrayList<>();
                    temp.add(hots.get(i - 1));
                    temp.add(hots.get(i));
                    Bundle bundle = new Bundle();
                    dataList.add(temp);
                    bundle.putStringArrayList("datas", temp);
                    fragments.add(null);
                }
                // 处理奇数情况
                if (hots.size() % 2 == 1 && i == hots.size() - 1) {
                    ArrayList<String> temp = new ArrayList<>();
                    temp.add(hots.get(hots.size() - 1));
                    dataList.add(temp);
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("datas", temp);
                    fragments.add(null);
                }
            }
        }

        ArrayList<View> views = new ArrayList<>();
        // Each page gets its own freshly inflated view, stored in page order to match dataList.
        for (int i = 0; i < fragments.size(); i++) {
            View view = LayoutInflater.from(activity)
                    .inflate(R.layout.x3_alone_hot_comment_fragment, null);
            views.add(view);
        }

        // With zero or one page the indicator container is made INVISIBLE, which keeps its layout
        // space, instead of GONE.
        if (fragments.size() <= 1) {
            indicatorContainer.setVisibility(View.INVISIBLE);
        } else {
            indicatorContainer.setVisibility(View.VISIBLE);
        }

        // A new adapter replaces the old one on every call, and the pager returns to the first
        // page before the indicator is re-linked.
        HotCommentAdapter adapter = new HotCommentAdapter(this, views, dataList, fragments);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        setupIndicator();
    }

    /**
     * Sizes are given in dp and converted to pixels using the stored activity, so this needs setVp
     * to have supplied the indicator and activity.
     */
    public final void setupIndicator() {
        indicator.setSliderColor(Color.parseColor("#D8D8D8"), Color.parseColor("#ffffff"));
        indicator.setSliderWidth(X3ScreenUtils.dipToPx(6, activity),
                X3ScreenUtils.dipToPx(6, activity));
        indicator.setIndicatorGap(X3ScreenUtils.dipToPx(4, activity));
        indicator.setSliderHeight(X3ScreenUtils.dipToPx(6, activity));
        indicator.setSlideMode(3);
        indicator.setIndicatorStyle(0);
        indicator.setupWithViewPager(viewPager);
    }

    /**
     * Declared as an inner class, so it has to be created through a helper instance, as
     * onCreateViewHolder does.
     */
    public class CommentViewHolder extends RecyclerView.ViewHolder {
        public FrameLayout container;

        public CommentViewHolder(@NonNull FrameLayout itemView) {
            super(itemView);
            container = itemView;
        }
    }

    /**
     * Page i shows views.get(i) filled from datas.get(i); changeVpData builds views, datas and
     * fragments together so all three have the same size, and the item count comes from fragments.
     */
    private static class HotCommentAdapter extends RecyclerView.Adapter<CommentViewHolder> {
        private final ArrayList<View> views;
        private final ArrayList<ArrayList<String>> datas;
        private final ArrayList<Fragment> fragments;
        private final AloneHotCommentHelper helper;

        HotCommentAdapter(AloneHotCommentHelper helper,
                          ArrayList<View> views,
                          ArrayList<ArrayList<String>> datas,
                          ArrayList<Fragment> fragments) {
            this.helper = helper;
            this.views = views;
            this.datas = datas;
            this.fragments = fragments;
        }

        @NonNull
        @Override
        public CommentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The container is built from the helper's stored activity rather than from the
            // parent's context.
            FrameLayout container = new FrameLayout(helper.activity);
            container.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            return helper.new CommentViewHolder(container);
        }

        @Override
        public void onBindViewHolder(@NonNull CommentViewHolder holder, int position) {
            // A pre-inflated page view can still be attached to a container RecyclerView used
            // earlier, and a View may have only one parent, so it is detached first; otherwise
            // addView would throw.
            View view = views.get(position);
            holder.container.removeAllViews();
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            holder.container.addView(view);

            TextView tvLeft = view.findViewById(R.id.tv_one);
            TextView tvRight = view.findViewById(R.id.tv_two);

            ArrayList<String> data = datas.get(position);
            // A one-comment page hides the right text view with GONE, so only the left comment is
            // shown.
            if (!X3StringUtils.isListEmpty(data)) {
                tvLeft.setText(data.get(0));
                if (data.size() > 1) {
                    tvRight.setText(data.get(1));
                    tvRight.setVisibility(View.VISIBLE);
                } else {
                    tvRight.setVisibility(View.GONE);
                }
            }

            // New listeners are attached on every bind; they read the text at click time, so they
            // report whatever the view currently shows.
            tvLeft.setOnClickListener(new LeftItemClickListener(this, tvLeft));
            tvRight.setOnClickListener(new RightItemClickListener(this, tvRight));
        }

        @Override
        public int getItemCount() {
            return fragments.size();
        }

        private static class LeftItemClickListener implements View.OnClickListener {
            private final HotCommentAdapter adapter;
            private final TextView textView;

            public LeftItemClickListener(HotCommentAdapter adapter, TextView textView) {
                this.adapter = adapter;
                this.textView = textView;
            }

            @Override
            public void onClick(View v) {
                // The callback is looked up through the helper when the tap happens, so whichever
                // listener the latest setVp stored is the one called.
                adapter.helper.hotClickListener.onHotClick(textView.getText().toString().trim());
            }
        }

        private static class RightItemClickListener implements View.OnClickListener {
            private final HotCommentAdapter adapter;
            private final TextView textView;

            public RightItemClickListener(HotCommentAdapter adapter, TextView textView) {
                this.adapter = adapter;
                this.textView = textView;
            }

            @Override
            public void onClick(View v) {
                adapter.helper.hotClickListener.onHotClick(textView.getText().toString().trim());
            }
        }
    }
}
