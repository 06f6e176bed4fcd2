package com.belvivia.mechanic_base.adapter.alone;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.alone.AloneImageAndRecordBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures taken for AI assistance, in a grid with an add cell while fewer than the maximum
 * are shown. A picture shows its upload state; a failed one is tapped to upload again, and its
 * delete button removes it (an uploaded one is also deleted on the server by the listener).
 */
public class X3AiAssistBottomCameraAdapter extends RecyclerView.Adapter<X3PhotoHolder> {
    private final Context context;
    private final boolean showAdd;
    private final int maxNum;
    /**
     * Shared with the caller, not copied: the removals below change the caller's list too.
     */
    private List<AloneImageAndRecordBean> mList = new ArrayList<>();
    private IOnItemCameraClick iOnItemCameraClick;

    public X3AiAssistBottomCameraAdapter(Context context, boolean showAdd, int maxNum) {
        this.context = context;
        this.showAdd = showAdd;
        this.maxNum = maxNum;
    }

    /** Shows the given list (kept, not copied). */
    public void changeData(List<AloneImageAndRecordBean> list) {
        mList = list != null ? list : new ArrayList<>();
        notifyDataSetChanged();
    }

    public List<AloneImageAndRecordBean> getImageList() {
        return mList;
    }

    public void setiOnItemCameraClick(IOnItemCameraClick iOnItemCameraClick) {
        this.iOnItemCameraClick = iOnItemCameraClick;
    }

    private boolean hasAddCell() {
        // E.g. maxNum 9: with 8 pictures the add cell shows, with 9 it goes; with showAdd false it
        // never shows.
        return showAdd && mList.size() < maxNum;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the position right after the pictures can be past them, and only while hasAddCell
        // holds.
        return position < mList.size() ? X3PhotoHolder.TYPE_PHOTO : X3PhotoHolder.TYPE_ADD;
    }

    @NonNull
    @Override
    public X3PhotoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return X3PhotoHolder.create(context, parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull X3PhotoHolder holder, int position) {
        if (getItemViewType(position) == X3PhotoHolder.TYPE_ADD) {
            holder.bindAdd(false, false);
            holder.ll_camera.setOnClickListener(v -> {
                if (iOnItemCameraClick != null) {
                    iOnItemCameraClick.iOnItemCameraClick(holder.getAdapterPosition());
                }
            });
            return;
        }
        AloneImageAndRecordBean bean = mList.get(position);
        holder.bindPhoto(bean, false);
        holder.itemView.setOnClickListener(v -> {
            // Only a picture with upload status 2 reacts to a tap; any other status does nothing.
            if (bean.getUploadStatus() == 2 && iOnItemCameraClick != null) {
                // The status is reset and the cell redrawn before the upload is requested, so a
                // second tap no longer finds it at 2.
                bean.setUploadStatus(0);
                notifyItemChanged(holder.getAdapterPosition());
                iOnItemCameraClick.iOnAgainUploadImage(bean.getPath());
            }
        });
        holder.tv_delete.setOnClickListener(v -> {
            int index = holder.getAdapterPosition();
            // A cell already removed has no position, so a tap on it is ignored.
            if (index == RecyclerView.NO_POSITION || iOnItemCameraClick == null) {
                return;
            }
            // An id above 0 marks a picture known to the server; any other id is removed from the
            // list straight away.
            if (bean.getId() > 0) {
                // The server delete removes it from the list when it succeeds.
                iOnItemCameraClick.iOnDeleteClick(bean.getId(), index, bean.getPath());
            } else {
                mList.remove(index);
                // A whole redraw, because later pictures shift and the add cell may come back.
                notifyDataSetChanged();
                iOnItemCameraClick.iOnDeleteImage(mList);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size() + (hasAddCell() ? 1 : 0);
    }

    public interface IOnItemCameraClick {
        /** The add cell was tapped. */
        void iOnItemCameraClick(int pos);

        /** An uploaded picture's delete was tapped. */
        void iOnDeleteClick(long id, int pos, String picPath);

        /** A failed picture was tapped to upload it again. */
        void iOnAgainUploadImage(String path);

        /** A picture not yet uploaded was removed; the remaining list. */
        void iOnDeleteImage(List<AloneImageAndRecordBean> deleteList);
    }
}
