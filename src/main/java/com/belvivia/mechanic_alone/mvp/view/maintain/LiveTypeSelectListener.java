/*
 * Reacts to the choice made in the live-type selection dialog for X3MainNewTainActivity. Local
 * live saves livetype 0 and asks for confirmation through X3PointDialog, whose confirm goes to
 * LocalLiveConfirmListener. Other saves livetype 1 and routes to the live scan page. The two video
 * actions share one check: if no matching work base id is stored and the activity has no upload
 * videos, they open X3CameraPhotoActivity. Otherwise they route to the video upload page with the
 * work base id, car id and video head url.
 */
package com.belvivia.mechanic_alone.mvp.view.maintain;

import android.content.Intent;
import android.os.Bundle;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3RouterCenter;
import com.belvivia.mechanic_base.mvp.view.camera.X3CameraPhotoActivity;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3CameraConstant;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.widget.X3PointDialog;
import com.belvivia.mechanic_base.widget.X3SelectLiveTypeDialog;

public class LiveTypeSelectListener implements X3SelectLiveTypeDialog.IonSelectClickListener {

    public final X3MainNewTainActivity activity;

    public LiveTypeSelectListener(X3MainNewTainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void iOnselectLocal() {
        SpHelper.saveData("livetype", 0);
        X3PointDialog x3PointDialog = new X3PointDialog(activity,
                "",
                activity.getString(R.string.confirm_go_live),
                activity.getString(R.string.x3_cancel_info) + "",
                activity.getString(R.string.x3_affirm_info));
        x3PointDialog.show();
        x3PointDialog.setiBtnClick(new LocalLiveConfirmListener(this));
    }

    @Override
    public void iOnselectOther() {
        SpHelper.saveData("livetype", 1);
        Bundle bundle = new Bundle();
        bundle.putLong("workBaseId", activity.providerWorkBaseId());
        X3RouterCenter.startNavigate("/livescan/LiveScanActivity", bundle);
    }

    @Override
    public void iOnselectUploadVideo() {
        if (X3CameraConstant.LIVE_MERGE_VIDEO) {
            X3ToastUtils.showMessage(activity.getString(R.string.x3_work_export_merging));
            return;
        }
        // The 0L default makes a missing key read as 0. Example: for work base 42, a stored 42
        // skips the picker, while a stored 0 or 17 opens it when uploadVideoList is empty.
        long workBaseId = (Long) SpHelper.getData("workBaseId" + activity.providerWorkBaseId(), 0L);
        // While an upload is flagged as in progress, the picker is skipped and the upload page
        // opens directly.
        if (!X3CameraConstant.LIVE_UP_LOADING_VIDEO &&
                (workBaseId == 0 || workBaseId != activity.providerWorkBaseId())) {
            if (X3StringUtils.isListEmpty(activity.uploadVideoList)
                    || activity.uploadVideoList.size() <= 0) {
                // This flag is set only on this path, not when recording.
                activity.isUploadVideo = true;
                Intent intent = new Intent(activity, X3CameraPhotoActivity.class);
                intent.putExtra("isAlbum", 1);
                intent.putExtra("allNum", 1);
                intent.putExtra("showVideo", 1);
                intent.putExtra("fromLiveRecordVideo", true);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.activity_enter, 0);
                return;
            }
        }
        Bundle bundle = new Bundle();
        bundle.putLong("workBaseId", activity.providerWorkBaseId());
        bundle.putLong("carId", activity.carId);
        bundle.putString("videoHeadUrl", activity.videoHeadUrl);
        X3RouterCenter.startNavigate("/uploadvideo/UploadVideoLiveActivity", bundle);
    }

    @Override
    public void onRecordVideo() {
        // Unlike upload, recording is blocked while either an upload or a merge is flagged.
        if (X3CameraConstant.LIVE_UP_LOADING_VIDEO
                || X3CameraConstant.LIVE_MERGE_VIDEO) {
            X3ToastUtils.showMessage(activity.getString(R.string.x3_work_export_merging));
            return;
        }
        long workBaseId = (Long) SpHelper.getData("workBaseId" + activity.providerWorkBaseId(), 0L);
        // The negated clause is true when uploadVideoList is empty, so this matches the upload
        // branch's list check.
        if ((workBaseId == 0 || workBaseId != activity.providerWorkBaseId())
                && !(!X3StringUtils.isListEmpty(activity.uploadVideoList)
                && activity.uploadVideoList.size() > 0)) {
            Intent intent = new Intent(activity, X3CameraPhotoActivity.class);
            intent.putExtra("allNum", 1);
            intent.putExtra("isAlbum", 8);
            // The request code travels only as an extra, since startActivity, not
            // startActivityForResult, launches the screen.
            intent.putExtra("requestCode", 30001);
            intent.putExtra("fromLiveRecordVideo", true);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.activity_enter, 0);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putLong("workBaseId", activity.providerWorkBaseId());
        bundle.putLong("carId", activity.carId);
        bundle.putString("videoHeadUrl", activity.videoHeadUrl);
        X3RouterCenter.startNavigate("/uploadvideo/UploadVideoLiveActivity", bundle);
    }
}
