package com.belvivia.mechanic_base.adapter.alone;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.alone.AloneImageAndRecordBean;
import com.belvivia.mechanic_base.utils.X3GlideNewUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;

/**
 * A cell of the photo grids: a picture (x3_item_photo) with its upload state and a delete
 * button, or the add cell (x3_item_photo_add) with camera, album and reference buttons.
 */
public class X3PhotoHolder extends RecyclerView.ViewHolder {
    /**
     * View types for create; any value other than TYPE_PHOTO inflates the add cell.
     */
    public static final int TYPE_PHOTO = 0;
    public static final int TYPE_ADD = 1;
    public final ImageView iv_pic;
    public final TextView tv_delete;
    public final TextView tv_state;
    public final TextView tv_ai_scan;
    public final View ll_camera;
    public final TextView tv_album;
    public final TextView tv_reference;

    /**
     * findViewById gives null for a view absent from the inflated layout, so a holder may use only
     * the fields of its own cell type.
     */
    public X3PhotoHolder(View itemView) {
        super(itemView);
        iv_pic = itemView.findViewById(R.id.iv_pic);
        tv_delete = itemView.findViewById(R.id.tv_delete);
        tv_state = itemView.findViewById(R.id.tv_state);
        tv_ai_scan = itemView.findViewById(R.id.tv_ai_scan);
        ll_camera = itemView.findViewById(R.id.ll_camera);
        tv_album = itemView.findViewById(R.id.tv_album);
        tv_reference = itemView.findViewById(R.id.tv_reference);
    }

    /** A new cell of the view type: a picture ({@link #TYPE_PHOTO}) or the add cell. */
    public static X3PhotoHolder create(Context context, ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_PHOTO ? R.layout.x3_item_photo : R.layout.x3_item_photo_add;
        return new X3PhotoHolder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    /** True for an empty slot that stands for a required photo not taken yet. */
    public static boolean isEmptySlot(AloneImageAndRecordBean bean) {
        // HOLDER_PATH counts as no local file. A slot that has an uploaded copy is never empty,
        // whatever its local path.
        return (X3StringUtils.isEmpty(bean.getPath()) || AloneImageAndRecordBean.HOLDER_PATH.equals(bean.getPath()))
                && X3StringUtils.isEmpty(bean.getHttpPath());
    }

    /**
     * Shows a picture: the uploaded copy if there is one, else the local file. Upload state 0 is
     * uploading, 2 failed (tap to retry), 1 done. aiScan marks an uploaded picture for AI checking.
     */
    public void bindPhoto(AloneImageAndRecordBean bean, boolean aiScan) {
        // An empty slot loads nothing and offers no delete or AI mark, since there is no picture
        // behind it.
        if (isEmptySlot(bean)) {
            iv_pic.setImageResource(R.drawable.x3_item_photo_empty);
            tv_state.setText(R.string.x3_photo_required);
            tv_state.setVisibility(View.VISIBLE);
            tv_delete.setVisibility(View.GONE);
            tv_ai_scan.setVisibility(View.GONE);
            return;
        }
        // Once an uploaded copy exists it wins over the local file.
        String url = X3StringUtils.isEmpty(bean.getHttpPath()) ? bean.getPath() : bean.getHttpPath();
        X3GlideNewUtils.loadNormalImage(itemView.getContext(), url, iv_pic, R.drawable.x3_item_photo_empty);
        tv_delete.setVisibility(View.VISIBLE);
        int status = bean.getUploadStatus();
        // Only status 1 hides the label. Every other value shows it, and only 2 reads as failed,
        // so an unknown status shows as uploading.
        tv_state.setVisibility(status == 1 ? View.GONE : View.VISIBLE);
        tv_state.setText(status == 2 ? R.string.x3_photo_upload_failed : R.string.x3_photo_uploading);
        // The AI mark needs both the flag and a finished upload.
        tv_ai_scan.setVisibility(aiScan && status == 1 ? View.VISIBLE : View.GONE);
    }

    /** Shows the add cell with the album and reference buttons when they are offered. */
    public void bindAdd(boolean album, boolean reference) {
        tv_album.setVisibility(album ? View.VISIBLE : View.GONE);
        tv_reference.setVisibility(reference ? View.VISIBLE : View.GONE);
    }
}
