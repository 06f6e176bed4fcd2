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

/**
 * 直播方式选择回调
 */
class LiveTypeSelectListener implements X3SelectLiveTypeDialog.IonSelectClickListener {
    /**
     * Held so that later dialog callbacks, such as LocalGoLiveConfirmListener, can reach the
     * activity's presenter, carId and work order id.
     */
    final X3VoiceMainNewTainActivity activity;

    LiveTypeSelectListener(final X3VoiceMainNewTainActivity target) {
        this.activity = target;
    }

    /**
     * Local live: stores livetype 0 first, then asks for confirmation. The live info is generated
     * only when the affirm button is pressed.
     */
    @Override
    public void iOnselectLocal() {
        SpHelper.saveData("livetype", 0);
        X3PointDialog mDialog = new X3PointDialog(activity, "", activity.getString(R.string.confirm_go_live), activity.getString(com.belvivia.mechanic_base.R.string.x3_cancel_info) + "", activity.getString(com.belvivia.mechanic_base.R.string.x3_affirm_info));
        mDialog.show();
        // Cancel does nothing, but livetype has already been saved as 0 at this point.
        mDialog.setiBtnClick(new LocalGoLiveConfirmListener(LiveTypeSelectListener.this));
    }

    @Override
    public void iOnselectUploadVideo() {
        // While a merge is running, uploading is blocked outright with the merging toast.
        if (X3CameraConstant.LIVE_MERGE_VIDEO) {
            X3ToastUtils.showMessage(activity.getString(com.belvivia.mechanic_base.R.string.x3_work_export_merging));
            return;
        }

        // The key is per work order. The stored value defaults to 0L when no entry exists, and 0
        // is read as "nothing saved".
        String workBaseIdKey = "workBaseId" + activity.providerWorkBaseId();
        Long workBaseId = (Long) SpHelper.getData(workBaseIdKey, 0L);
        // Goes to the upload page when an upload is running, when a saved id matches this work
        // order, or when the activity already holds videos. Unlike onRecordVideo, a running upload
        // sends the user to the upload page instead of being blocked.
        if (X3CameraConstant.LIVE_UP_LOADING_VIDEO || (workBaseId != 0L && workBaseId == activity.providerWorkBaseId()) ||
                (!X3StringUtils.isListEmpty(activity.uploadVideoList) && activity.uploadVideoList.size() > 0)) {
            Bundle bundle = new Bundle();
            bundle.putLong("workBaseId", activity.providerWorkBaseId());
            bundle.putLong("carId", activity.carId);

            bundle.putString("videoHeadUrl", activity.videoHeadUrl);

            X3RouterCenter.startNavigate("/uploadvideo/UploadVideoLiveActivity", bundle);
        } else {
            // Nothing to resume, so the picker opens in album mode (isAlbum 1) for a single item
            // with video shown.
            Intent intent = new Intent(activity, X3CameraPhotoActivity.class);
            intent.putExtra("isAlbum", 1); //是否从相册进入
            intent.putExtra("allNum", 1);  //相册选择张数
            intent.putExtra("showVideo", 1); //是否显示视频选择
            intent.putExtra("fromLiveRecordVideo", true);
            activity.startActivity(intent);
            // Set after startActivity so the activity knows the picker was opened for a live
            // upload.
            activity.isUploadVideo = true;
            activity.overridePendingTransition(R.anim.activity_enter, 0);
        }
    }

    // 直播录像
    @Override
    public void onRecordVideo() {
        // Recording is refused while either an upload or a merge is in progress.
        if (X3CameraConstant.LIVE_UP_LOADING_VIDEO || X3CameraConstant.LIVE_MERGE_VIDEO) {
            X3ToastUtils.showMessage(activity.getString(com.belvivia.mechanic_base.R.string.x3_work_export_merging));
            return;
        }
        String workBaseIdKey = "workBaseId" + activity.providerWorkBaseId();
        Long workBaseId = (Long) SpHelper.getData(workBaseIdKey, 0L);
        // Same resume rule as the upload path, minus the in-progress flag, which has already been
        // rejected above.
        if ((workBaseId != 0L && workBaseId == activity.providerWorkBaseId()) ||
                (!X3StringUtils.isListEmpty(activity.uploadVideoList) && activity.uploadVideoList.size() > 0)) {
            Bundle bundle = new Bundle();
            bundle.putLong("workBaseId", activity.providerWorkBaseId());
            bundle.putLong("carId", activity.carId);
            bundle.putString("videoHeadUrl", activity.videoHeadUrl);
            X3RouterCenter.startNavigate("/uploadvideo/UploadVideoLiveActivity", bundle);
        } else {
            // isAlbum 8 selects recording mode. requestCode travels as an extra because the
            // activity is started with startActivity, not startActivityForResult.
            Intent intent = new Intent(activity, X3CameraPhotoActivity.class);
            intent.putExtra("allNum", 1);  //相册选择张数
            intent.putExtra("isAlbum", 8); //是否录像
            intent.putExtra("requestCode", 30001); //请求码
            intent.putExtra("fromLiveRecordVideo", true);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.activity_enter, 0);
        }
    }

    /**
     * Other live type: stores livetype 1 and opens the scan page without asking for confirmation.
     */
    @Override
    public void iOnselectOther() {
        SpHelper.saveData("livetype", 1);
        Bundle bundle = new Bundle();
        bundle.putLong("workBaseId", activity.providerWorkBaseId());
        X3RouterCenter.startNavigate("/livescan/LiveScanActivity", bundle);
    }
}
