package com.belvivia.mechanic_base.adapter.alone;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.alone.AloneImageAndRecordBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The photos of one check item (or, in AI-assist mode, of one AI-assist key), in a grid. Empty
 * entries are required photos not taken yet; an add cell follows while fewer than the maximum are
 * shown. The add cell opens the camera, and also the album (when the item allows pictures from
 * the phone, or with "TWO_OP") and the reference pictures ("THREE_OP"). A photo shows its upload
 * state; a failed one is tapped to upload again; its delete button removes it, and an uploaded one
 * is also reported for deletion on the server. While recent photos are reused (changeData with
 * isUseRecent) the grid is read-only. In "ALONE_PIC_AI_FAULT" mode uploaded photos are marked for
 * AI fault checking.
 */
public class X3CameraNewAdapter extends RecyclerView.Adapter<X3PhotoHolder> {
    private final Context context;
    private final boolean isEdit;
    private final int maxNum;
    /** The AI-assist key, or null for a check item's grid. */
    private final String aiAssistKey;
    /**
     * titleIndex and the ids are set only by the check item constructor. In an AI-assist grid they
     * stay 0.
     */
    private int titleIndex;
    private boolean fromMobile;
    private long checkSystemId;
    private long checkItemId;
    private long resourceId;
    private List<AloneImageAndRecordBean> mList = new ArrayList<>();
    private boolean isUseRecent;
    private String mCurrentType = "";
    private String addPicShowType = "";
    private IOnItemCameraClick iOnItemCameraClick;
    private OnClickAlbumReferenceListener onClickAlbumReferenceListener;
    private OnAiAssistCameraListener onAiAssistCameraListener;

    /** The grid of an AI-assist key. */
    public X3CameraNewAdapter(Context context, boolean isEdit, boolean isAiAssist, String key, int maxNum) {
        this.context = context;
        this.isEdit = isEdit;
        this.aiAssistKey = key;
        this.maxNum = maxNum;
    }

    /** The grid of a check item at titleIndex; resourceId is the item's id. */
    public X3CameraNewAdapter(Context context, boolean isEdit, int titleIndex, int maxNum, int photoAmount,
                              boolean fromMobile, long checkSystemId, long checkItemId, long resourceId) {
        this.context = context;
        this.isEdit = isEdit;
        this.aiAssistKey = null;
        this.titleIndex = titleIndex;
        this.maxNum = maxNum;
        this.fromMobile = fromMobile;
        this.checkSystemId = checkSystemId;
        this.checkItemId = checkItemId;
        this.resourceId = resourceId;
    }

    /** Shows the given list (kept, not copied); isUseRecent makes the grid read-only. */
    public void changeData(List<AloneImageAndRecordBean> list, boolean isUseRecent) {
        // The flag is set before the redraw, so the first draw is already read-only. The
        // one-argument changeData leaves the flag as it was.
        this.isUseRecent = isUseRecent;
        changeData(list);
    }

    public void changeData(List<AloneImageAndRecordBean> list) {
        // Not copied: addData and delete change the caller's list directly.
        mList = list != null ? list : new ArrayList<>();
        notifyDataSetChanged();
    }

    /** Adds a picture into the first empty required slot, or at the end. */
    public void addData(AloneImageAndRecordBean bean) {
        // addData does not check maxNum. Once the count reaches it, only the add cell goes away.
        for (int i = 0; i < mList.size(); i++) {
            if (X3PhotoHolder.isEmptySlot(mList.get(i))) {
                mList.set(i, bean);
                notifyDataSetChanged();
                return;
            }
        }
        mList.add(bean);
        notifyDataSetChanged();
    }

    /** The shown entries, empty slots included. */
    public List<AloneImageAndRecordBean> getImageList() {
        return mList;
    }

    /** The list the grid shows (the same object that was passed to changeData). */
    public List<AloneImageAndRecordBean> getCameraList() {
        return mList;
    }

    public void setmCurrentType(String mCurrentType) {
        this.mCurrentType = mCurrentType;
        notifyDataSetChanged();
    }

    public void setAddPicShowType(String addPicShowType) {
        this.addPicShowType = addPicShowType;
    }

    public void setiOnItemCameraClick(IOnItemCameraClick iOnItemCameraClick) {
        this.iOnItemCameraClick = iOnItemCameraClick;
    }

    public void setOnClickAlbumReferenceListener(OnClickAlbumReferenceListener onClickAlbumReferenceListener) {
        this.onClickAlbumReferenceListener = onClickAlbumReferenceListener;
    }

    public void setOnAiAssistCameraListener(OnAiAssistCameraListener onAiAssistCameraListener) {
        this.onAiAssistCameraListener = onAiAssistCameraListener;
    }

    private boolean editable() {
        return isEdit && !isUseRecent;
    }

    /**
     * Counts taken photos only; empty required slots are skipped.
     */
    private int photoCount() {
        int count = 0;
        for (AloneImageAndRecordBean bean : mList) {
            if (!X3PhotoHolder.isEmptySlot(bean)) {
                count++;
            }
        }
        return count;
    }

    private boolean hasAddCell() {
        // Both the photo count and the list size, empty slots included, must be under maxNum. For
        // example, with maxNum 3, one photo and two empty slots, the size is 3, so there is no add
        // cell; the empty slots open the camera instead.
        return editable() && photoCount() < maxNum && mList.size() < maxNum;
    }

    @Override
    public int getItemViewType(int position) {
        // At most one add cell, always after the last entry.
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
            // Album and reference buttons only appear in a check item's grid. The album shows with
            // fromMobile, "TWO_OP" or "THREE_OP"; the reference only with "THREE_OP".
            boolean album = aiAssistKey == null && (fromMobile || "TWO_OP".equals(addPicShowType) || "THREE_OP".equals(addPicShowType));
            holder.bindAdd(album, aiAssistKey == null && "THREE_OP".equals(addPicShowType));
            // Listeners are set on every bind because holders are reused for other rows.
            holder.ll_camera.setOnClickListener(v -> openCamera());
            holder.tv_album.setOnClickListener(v -> {
                if (onClickAlbumReferenceListener != null) {
                    onClickAlbumReferenceListener.onClickAlbumOpListener(titleIndex, checkSystemId, checkItemId, resourceId);
                }
            });
            holder.tv_reference.setOnClickListener(v -> {
                if (onClickAlbumReferenceListener != null) {
                    onClickAlbumReferenceListener.onClickReferenceOpListener(titleIndex, checkSystemId, checkItemId, resourceId);
                }
            });
            return;
        }
        AloneImageAndRecordBean bean = mList.get(position);
        holder.bindPhoto(bean, "ALONE_PIC_AI_FAULT".equals(mCurrentType));
        // This only hides the delete button; nothing here shows it again.
        if (!editable()) {
            holder.tv_delete.setVisibility(android.view.View.GONE);
        }
        holder.itemView.setOnClickListener(v -> {
            // editable() is checked at tap time, not at bind time.
            if (!editable()) {
                return;
            }
            if (X3PhotoHolder.isEmptySlot(bean)) {
                openCamera();
            } else if (bean.getUploadStatus() == 2) {
                bean.setUploadStatus(0);
                notifyItemChanged(holder.getAdapterPosition());
                // The position is read at tap time, because earlier deletions shift the rows.
                againUpload(bean.getPath(), holder.getAdapterPosition());
            }
        });
        holder.tv_delete.setOnClickListener(v -> delete(holder.getAdapterPosition()));
    }

    private void openCamera() {
        if (aiAssistKey != null) {
            if (onAiAssistCameraListener != null) {
                onAiAssistCameraListener.onAiAssistStartCamera(aiAssistKey);
            }
        } else if (iOnItemCameraClick != null) {
            iOnItemCameraClick.iOnItemCameraClick(titleIndex, checkSystemId, checkItemId, resourceId);
        }
    }

    private void againUpload(String path, int position) {
        if (aiAssistKey != null) {
            if (onAiAssistCameraListener != null) {
                onAiAssistCameraListener.onAiAssistAgainUpload(aiAssistKey, path);
            }
        } else if (iOnItemCameraClick != null) {
            iOnItemCameraClick.iOnAgainUploadImage(path, titleIndex, position, checkSystemId, checkItemId, resourceId);
        }
    }

    private void delete(int position) {
        // Ignores a holder no longer bound and the add cell's position.
        if (position == RecyclerView.NO_POSITION || position >= mList.size()) {
            return;
        }
        AloneImageAndRecordBean bean = mList.get(position);
        // An id above 0 counts as uploaded. Only those are reported for server deletion; photos
        // kept only locally are just removed.
        boolean uploaded = bean.getId() > 0;
        if (aiAssistKey != null) {
            if (onAiAssistCameraListener != null && uploaded) {
                // AI-assist grids report the local path, item grids the http path.
                onAiAssistCameraListener.onAiAssistDelPic(aiAssistKey, bean.getId(), bean.getPath());
            }
        } else if (iOnItemCameraClick != null && uploaded) {
            iOnItemCameraClick.iOnDeleteClick(bean.getId(), titleIndex, position, bean.getHttpPath(), checkSystemId, checkItemId, resourceId);
        }
        // The server report above goes first, with the position before removal. Only then is the
        // entry removed.
        mList.remove(position);
        notifyDataSetChanged();
        if (aiAssistKey != null) {
            if (onAiAssistCameraListener != null) {
                onAiAssistCameraListener.onAiAssistDelLocPic(aiAssistKey, mList);
            }
        } else if (iOnItemCameraClick != null) {
            // The list passed is this adapter's own list, the same one the caller gave to
            // changeData.
            iOnItemCameraClick.iOnDeleteImage(titleIndex, mList, checkSystemId, checkItemId);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size() + (hasAddCell() ? 1 : 0);
    }

    /** Taps in a check item's grid; every call carries the item's index, ids and resource id. */
    public interface IOnItemCameraClick {
        void iOnItemCameraClick(int titleIndex, long checkSystemId, long checkItemId, long resourceId);

        /** An uploaded photo was deleted: delete it on the server. */
        void iOnDeleteClick(long imageId, int titleIndex, int position, String httpPath, long checkSystemId,
                            long checkItemId, long resourceId);

        void iOnAgainUploadImage(String path, int titleIndex, int position, long checkSystemId, long checkItemId,
                                 long resourceId);

        /** A photo was removed from the grid; the list that remains. */
        void iOnDeleteImage(int titleIndex, List<AloneImageAndRecordBean> list, long checkSystemId, long checkItemId);
    }

    /** The album and reference buttons of the add cell. */
    public interface OnClickAlbumReferenceListener {
        void onClickAlbumOpListener(int titleIndex, long checkSystemId, long checkItemId, long resourceId);

        void onClickReferenceOpListener(int titleIndex, long checkSystemId, long checkItemId, long resourceId);
    }

    /** Taps in an AI-assist grid, each with its key. */
    public interface OnAiAssistCameraListener {
        void onAiAssistStartCamera(String key);

        /** An uploaded photo was deleted: its resource id and path. */
        void onAiAssistDelPic(String key, long resourceId, String path);

        /** A photo was removed from the grid; the list that remains. */
        void onAiAssistDelLocPic(String key, List<AloneImageAndRecordBean> list);

        void onAiAssistAgainUpload(String key, String path);
    }
}
