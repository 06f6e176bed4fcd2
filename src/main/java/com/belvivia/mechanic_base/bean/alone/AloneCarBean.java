package com.belvivia.mechanic_base.bean.alone;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.adapter.alone.X3CameraNewAdapter;

/**
 * The photo block of one check item: its photo list and adapter, the "recent photos" view and
 * the tips view (either may be null), kept so the block can be updated or removed.
 */
public class AloneCarBean {
    /**
     * All fields are final, so showing a different block means building a new bean rather than
     * swapping views.
     */
    private final RecyclerView recyclerView;
    private final X3CameraNewAdapter cameraAdapter;
    /**
     * recentPic and tipsView may be null, so check them before use.
     */
    private final View recentPic;
    private final View tipsView;

    public AloneCarBean(RecyclerView recyclerView, X3CameraNewAdapter cameraAdapter, View recentPic, View tipsView) {
        this.recyclerView = recyclerView;
        this.cameraAdapter = cameraAdapter;
        this.recentPic = recentPic;
        this.tipsView = tipsView;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public X3CameraNewAdapter getCameraAdapter() {
        return cameraAdapter;
    }

    public View getRecentPic() {
        return recentPic;
    }

    public View getTipsView() {
        return tipsView;
    }
}
