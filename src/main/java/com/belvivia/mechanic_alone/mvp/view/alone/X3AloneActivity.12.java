package com.belvivia.mechanic_alone.mvp.view.alone;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belvivia.mechanic_alone.mvp.contract.alone.X3AloneContract;
import com.belvivia.mechanic_alone.mvp.presenter.alone.X3AlonePresenter;
import com.belvivia.mechanic_alone.widget.X3BottomAloneStatusDialog;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.alone.X3CameraNewAdapter;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.alone.AiRecommendServerUIBean;
import com.belvivia.mechanic_base.bean.alone.AloneAnswerStatusBean;
import com.belvivia.mechanic_base.bean.alone.AloneCarBean;
import com.belvivia.mechanic_base.bean.alone.AloneImageAndRecordBean;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.bean.alone.AloneTitleBean;
import com.belvivia.mechanic_base.bean.greendao.AloneServiceListBean;
import com.belvivia.mechanic_base.bean.main.HomeMainCarBean;
import com.belvivia.mechanic_base.bean.processsive.CommonResourceInfoParcelableBean;
import com.belvivia.mechanic_base.mvp.view.camera.X3CameraPhotoActivity;
import com.belvivia.mechanic_base.service.X3AiListQuestionBinder;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3AloneLayoutUtils;
import com.belvivia.mechanic_base.utils.X3FileUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StatusBarUtil;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.utils.alone.AloneAnswerStatusHelper;
import com.belvivia.mechanic_base.utils.alone.AloneDetectionServiceCartHelper;
import com.belvivia.mechanic_base.widget.X3AlonePassDialog;
import com.belvivia.mechanic_base.widget.X3AloneSoundView;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;
import com.belvivia.mechanic_base.widget.ai.AudioVoiceWaveView;
import com.downloader.PRDownloader;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@Route(path = "/alone/info/X3AloneActivity")
public class X3AloneActivity extends X3BaseActivity<X3AlonePresenter> implements X3AloneContract.View,
        X3AloneLayoutUtils.IOnAloneClick, X3CameraNewAdapter.IOnItemCameraClick, X3BottomAloneStatusDialog.IOnClickJump,
        X3MemberButtonView.IOnClickAffirm, X3AlonePassDialog.IBtnClick, View.OnFocusChangeListener, X3CameraNewAdapter.OnAiAssistCameraListener, View.OnClickListener, X3CameraNewAdapter.OnClickAlbumReferenceListener {

    ScrollView sl_content;

    private HashMap<String, LinearLayout> pointLayoutMap = new HashMap<>();
    private HashMap<String, AiRecommendServerUIBean> aiRecommendServerUIBeanHashMap = new HashMap<>();
    private HashMap<String, ObjectAnimator> aiRecommendServerAnimatorMap = new HashMap<>();


    private boolean isSubmit;

    private long reportStatus;

    private String mgtCreate;

    private boolean needUpdateMile;

    private HomeMainCarBean carBean;

    List<AloneNewBean.ItemQuestionListBean> aloneNewBeans;

    private List<AloneTitleBean> currentAloneTitleBeans = new ArrayList<>();
    private long currentCarId;
    private long currentToSystemId;
    private int currentPosition = -1;
    private String currentTitle = "";
    private long currentToSystem;

    long workBaseId = 0;

    private String carNum;

    private boolean isAIGeneratedDetection = false;
    public boolean routerReference;

    private boolean isDx = true;

    private HashMap<String, AloneCarBean> cameraAllList;

    /**
     * Ticks once a second on its handler and reschedules itself, so it runs until the handler's
     * callbacks are removed; tv_voice_time must be set before the first post.
     */
    public static class CountTimeRunnable implements Runnable {

        public int elapsedSeconds = 0;

        public TextView tv_voice_time;
        public Handler handler;

        public CountTimeRunnable(Handler handler) {
            super();
            this.handler = handler;
        }

        @Override
        public void run() {
            // Formats as m:ss, e.g. 75 seconds shows "1:15".
            int minutes = elapsedSeconds / 60;
            int seconds = elapsedSeconds % 60;
            String time = String.format("%d:%02d", minutes, seconds);
            tv_voice_time.setText(time);
            elapsedSeconds++;
            handler.postDelayed(this, 1000);
        }
    }

    /**
     * 开始计时
     */
    final void startCountTime(TextView tv_voice_time) {
        timeRunnable.tv_voice_time = tv_voice_time;
        timeHandler.post(timeRunnable);
    }

    /**
     * Removes every callback on timeHandler, not only the timer, and resets the count so the next
     * start shows 0:00.
     */
    private void resetCountTime(TextView tv) {
        timeRunnable.elapsedSeconds = 0;
        timeHandler.removeCallbacksAndMessages(null);
        if (tv != null) {
            tv.setText("0:00");
        }
    }


    Handler voiceHandler = new Handler();
    /**
     * 语音识别是否正在开启的状态
     */
    private boolean isVoiceRecognizIng;
    /**
     * 取消语音识别
     */
    final void interruptVoiceRecogniz() {
        X3LogUtils.e("interruptVoiceRecogniz_tag", "开始调用打断-");
        if (isVoiceRecognizIng) {
            X3LogUtils.e("interruptVoiceRecogniz_tag", "打断-");
            stopVoiceEngine();
        }
    }

    private void stopVoiceEngine() {
        isVoiceRecognizIng = false;
        timeRunnable.elapsedSeconds = 0;
        timeHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Stops the timer but leaves isVoiceRecognizIng set, unlike stopVoiceEngine.
     */
    private void preStopVoiceEngine() {
        timeRunnable.elapsedSeconds = 0;
        timeHandler.removeCallbacksAndMessages(null);
    }

    /**
     * The flag is cleared at once while the view reset is posted; the posted block also clears any
     * other pending voiceHandler work.
     */
    final void stopVoiceRecoginze(boolean isLoseFocus, LinearLayout ll_voiceing, RelativeLayout rl_voice_unopen, AudioVoiceWaveView audioVoiceWaveView, TextView tv_voice_time, EditText auto_etText) {
        isVoiceRecognizIng = false;
        voiceHandler.post(() -> {
            ll_voiceing.setVisibility(View.GONE);
            rl_voice_unopen.setVisibility(View.VISIBLE);
            voiceHandler.removeCallbacksAndMessages(null);
            audioVoiceWaveView.resetWave();
            resetCountTime(tv_voice_time);
            if (auto_etText.getVisibility() != View.VISIBLE) {
                auto_etText.setVisibility(View.VISIBLE);
            }
        });
    }

    private void startItemSoundEdit(EditText etText, View ll_default_status_detection, View iv_voice_sound, View rl_item_voice_ready, X3AloneSoundView ll_camera_sound, String subItem) {

    }

    private void stopListening() {
    }

    /**
     * 统计轻微/严重检测点个数，并保存已作答检测点的id
     */
    private String answerStatusCount() {
        int minorCount = 0;
        int majorCount = 0;
        // 保存的是尚未保存过的已作答检测点id
        StringBuilder saveIds = new StringBuilder();
        List<String> ids = getAnswer();
        List<AloneAnswerStatusBean> list = AloneAnswerStatusHelper.getInstance().getList();
        if (!X3StringUtils.isListEmpty(list)) {
            for (AloneAnswerStatusBean statusBean : list) {
                if ("MINOR".equalsIgnoreCase(statusBean.questionBaseStatus)) {
                    minorCount++;
                }
                // DANGEROUS is folded into the major count, so the stored pair is "minor,major"
                // with dangerous points inside major.
                if ("MAJOR".equalsIgnoreCase(statusBean.questionBaseStatus)
                        || "DANGEROUS".equalsIgnoreCase(statusBean.questionBaseStatus)) {
                    majorCount++;
                }
                // Any point with a non-empty status counts as answered, not only MINOR, MAJOR or
                // DANGEROUS; ids already stored under ALREADY_ANSWER_POINT_COUNT are skipped so
                // they are not appended twice.
                if (!X3StringUtils.isEmpty(statusBean.questionBaseStatus)) {
                    if (X3StringUtils.isListEmpty(ids)) {
                        saveIds.append(statusBean.questionBaseId).append(",");
                    } else {
                        if(!ids.contains(statusBean.questionBaseId + "")){
                            saveIds.append(statusBean.questionBaseId).append(",");
                        }
                    }
                }
            }
        }

        Log.e("minmaj_count", "save_ key = " + providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_MINOR_MAJOR_COUNT + " minorCount = " + minorCount + " majorCount = " + majorCount);
        // Keyed by work base id and system concatenated without a separator, then the count
        // suffix; the value is "minorCount,majorCount".
        SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_MINOR_MAJOR_COUNT, minorCount + "," + majorCount);

        String idsStr = saveIds.toString();
        if(!X3StringUtils.isEmpty(idsStr)){
            String oldSaveIds = (String) SpHelper.getData(providerWorkBaseId() + X3Constent.ALREADY_ANSWER_POINT_COUNT, "");
            Log.e("answer_count", "save_ key = " + providerWorkBaseId() + " oldIds = " + oldSaveIds);
            if (idsStr.endsWith(",")) {
                idsStr = idsStr.substring(0, idsStr.length() - 1);
            }
            Log.e("answer_count", "ids = " + idsStr);
            // The new ids are appended to the stored string with a comma, so an empty old value
            // yields a leading comma, e.g. "" + "," + "12,15" gives ",12,15".
            String s = oldSaveIds + "," + idsStr;
            Log.e("answer_count", " s = " + s);
            SpHelper.saveData(providerWorkBaseId() + X3Constent.ALREADY_ANSWER_POINT_COUNT, s);
        }


        // Always returns an empty string; callers get the effect only through the
        // SharedPreferences writes above.
        return "";
    }

    /**
     * Returns null, not an empty list, when nothing is stored; answerStatusCount checks for both
     * through isListEmpty.
     */
    private List<String> getAnswer() {
        String oldData = (String) SpHelper.getData(providerWorkBaseId() + X3Constent.ALREADY_ANSWER_POINT_COUNT, "");
        if (!X3StringUtils.isEmpty(oldData)) {
            try {
                String[] split = oldData.split(",");
                if (split != null && split.length > 0) {
                    // Arrays.asList gives a fixed-size list backed by the split array, so callers
                    // cannot add to or remove from it.
                    List<String> strings = Arrays.asList(split);
                    return strings;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private List<AloneServiceListBean> filterRemoveSystemService() {

        return AloneDetectionServiceCartHelper.getInstance().filterRemoveSystemService(workBaseId);
    }

    /**
     * Points are keyed as workBaseId_systemId_itemId_questionBaseId, as built in
     * stopAiRecServiceAnimator and hideAiWarningLayout.
     */
    private void onJumpToDesIndex(String key) {
        if (pointLayoutMap.isEmpty()) {
            return;
        }

        // Scrolling to the top first makes getLocationOnScreen inside the posted block give an
        // offset from the top of the content, so it can be used directly as the scroll target.
        sl_content.scrollTo(0, 0);
        sl_content.post(() -> {
            LinearLayout v = pointLayoutMap.get(key);
            if (v == null) {
                // An unknown key scrolls to the bottom instead of doing nothing.
                sl_content.fullScroll(ScrollView.FOCUS_DOWN);
            } else {
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                int top = location[1];
                // Subtracts 50dp and the status bar height so the point lands below the top bar
                // instead of under it.
                sl_content.smoothScrollTo(0, top - X3ScreenUtils.dipToPx(50, this) - X3StatusBarUtil.getStatusBarHeight(this));
            }
        });

    }

    /**
     * cameraAllList may be null before it is filled; this method calls isEmpty without a null
     * check, unlike autoObtainStoragePermission.
     */
    private void onJumpToPic(String key) {
        if (cameraAllList.isEmpty()) {
            return;
        }

        sl_content.scrollTo(0, 0);
        sl_content.post(() -> {
            try {
                // Camera entries use a three-part key without questionBaseId; a missing key throws
                // inside the try and is swallowed.
                AloneCarBean aloneCarBean = cameraAllList.get(key);
                View v = aloneCarBean.getRecyclerView();
                if (v == null) {
                    return;
                }
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                int top = location[1];
                // Uses an extra 60dp over onJumpToDesIndex so the photo row shows with some room
                // above it.
                sl_content.smoothScrollTo(0, top - X3ScreenUtils.dipToPx(50, this) - X3StatusBarUtil.getStatusBarHeight(this) - X3ScreenUtils.dipToPx(60, this));
            } catch (Exception e) {
                e.printStackTrace();
            }

        });

    }

    /**
     * The UI bean and its animator share one four-part key; the animator is cancelled and its
     * listeners removed before it leaves the map, so no end callback runs on a view already
     * hidden.
     */
    private void stopAiRecServiceAnimator(long picCheckSystemId, long picCheckItemId, long questionBaseId, boolean isShow) {

        AiRecommendServerUIBean ui = aiRecommendServerUIBeanHashMap.get(providerWorkBaseId() + "_" + picCheckSystemId + "_" + picCheckItemId + "_" + questionBaseId);
        if (ui != null) {
            if (isShow) {
                ui.rl_add.setVisibility(View.VISIBLE);
            } else {
                ui.rl_add.setVisibility(View.GONE);
            }

            View rl_ai_rec_service_gen_loading_root = ui.rl_ai_rec_service_gen_loading_root;
            if (rl_ai_rec_service_gen_loading_root != null) {
                rl_ai_rec_service_gen_loading_root.setVisibility(View.GONE);
            }

            ObjectAnimator animator = aiRecommendServerAnimatorMap.get(providerWorkBaseId() + "_" + picCheckSystemId + "_" + picCheckItemId + "_" + questionBaseId);
            if (animator != null) {
                animator.cancel();
                animator.removeAllListeners();
                aiRecommendServerAnimatorMap.remove(providerWorkBaseId() + "_" + picCheckSystemId + "_" + picCheckItemId + "_" + questionBaseId);
            }
        }
    }

    /**
     * Only the Android 13 media permissions are requested; the image picker starts only when all
     * three are granted, and a partial grant sends the user to the settings screen.
     */
    private void autoObtainStoragePermission(int allNum, long picCheckSystemId, long picCheckItemId, long itemId) {
        XXPermissions.with(X3AloneActivity.this)
                .permission(
                        Permission.READ_MEDIA_IMAGES,
                        Permission.READ_MEDIA_VIDEO,
                        Permission.READ_MEDIA_AUDIO)
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(@NonNull List<String> permissions, boolean all) {
                        if (all) {
                            if (cameraAllList == null) {
                                return;
                            }
                            AloneCarBean aloneCarBean = cameraAllList.get(providerWorkBaseId() + "_" + picCheckSystemId + "_" + picCheckItemId);
                            if (aloneCarBean == null) {
                                return;
                            }
                            // The copy is iterated while the original list's size is used as the
                            // count; placeholder entries (isShowLimitHolder) are subtracted so
                            // only real images count toward the limit.
                            List<AloneImageAndRecordBean> data = new ArrayList<>(cameraAllList.get(providerWorkBaseId() + "_" + picCheckSystemId + "_" + picCheckItemId).getCameraAdapter().getImageList());
                            int picEditLeftWidth = cameraAllList.get(providerWorkBaseId() + "_" + picCheckSystemId + "_" + picCheckItemId).getCameraAdapter().getImageList().size();
                            for (AloneImageAndRecordBean videoInfoSearchBean : data) {
                                if (videoInfoSearchBean.isShowLimitHolder) {
                                    picEditLeftWidth--;
                                }
                            }
                            // Remaining slots out of a nine-image cap, e.g. 7 entries with 1
                            // placeholder gives 6 real images and 9 - 6 = 3 slots left.
                            picEditLeftWidth = 9 - picEditLeftWidth;

                            // Only an exact zero stops here; a negative remainder falls through
                            // and is passed on as allNum.
                            if(picEditLeftWidth == 0){
                                X3ToastUtils.showMessage(String.format(getString(R.string.x3_upload_mast_nine),9));
                                return;
                            }

                            AloneNewBean.ItemQuestionListBean currentItemBean = getCurrentItemQuestionBean(aloneNewBeans, picCheckSystemId, picCheckItemId);

                            int photoAmount = 0;
                            try {
                                // A null currentItemBean throws here and is caught, leaving
                                // photoAmount at 0; photoAmount is also 0 when needPhoto is false.
                                photoAmount = currentItemBean.photoAmount;
                                if (!currentItemBean.needPhoto) {
                                    photoAmount = 0;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Intent intent = new Intent(X3AloneActivity.this, X3CameraPhotoActivity.class);
                            intent.putExtra("allNum", picEditLeftWidth);
                            intent.putExtra("isAlbum", X3Constent.CameraType.AI_GEN_DETECTION_ALBUM_TYPE);
                            intent.putExtra("itemId", itemId);
                            intent.putExtra("picCheckSystemId", picCheckSystemId);
                            intent.putExtra("picCheckItemId", picCheckItemId);
                            intent.putExtra("workBaseId", workBaseId);
                            intent.putExtra("photoCount", photoAmount);
                            intent.putExtra("requestCode", X3Constent.CameraRequestCode.AI_GEN_DETECTION_ALBUM_REQUEST_CODE);
                            intent.putExtra("fromMobile", true);
                            startActivity(intent);
                            overridePendingTransition(R.anim.activity_enter, 0);
                        } else {
                            // 部分权限未正常授予
                            XXPermissions.startPermissionActivity(X3AloneActivity.this, permissions);
                        }
                    }

                    @Override
                    public void onDenied(@NonNull List<String> permissions, boolean never) {
                        // 权限请求失败
                        XXPermissions.startPermissionActivity(X3AloneActivity.this, permissions);
                    }
                });
    }

    // 只支持 网图
    private synchronized void addReferenceWaterMask(CommonResourceInfoParcelableBean commonResourceInfoParcelableBean, long itemId, long questionBaseId) {
        X3LogUtils.e("reference_tag", "url = " + commonResourceInfoParcelableBean.getUrl());
        PRDownloader.download(X3StringUtils.getImageUrl(commonResourceInfoParcelableBean.getUrl()), X3FileUtils.getStoragePath(this, X3FileUtils.DETECTION_REFERENCE_PATH), commonResourceInfoParcelableBean.resourceId + "." + X3FileUtils.getFileExtensionFromUrl(commonResourceInfoParcelableBean.getUrl()))
                .build()
                .setOnProgressListener(progress -> {

                })
                .start(new ReferenceDownloadListener(this, commonResourceInfoParcelableBean, itemId, questionBaseId));
    }

    /**
     * All screen state is copied into the bundle because this activity finishes about one second
     * after starting the next screen; the question bean goes through a binder instead of being
     * parcelled.
     */
    private void toAiAssist(AloneNewBean.ItemQuestionListBean mCurrentListBean) {
        if (mCurrentListBean == null) return;
        Intent intent = new Intent(this, X3AiAssistDetectionActivity.class);
        Bundle bundle = new Bundle();
        X3AiListQuestionBinder x3AiListQuestionBinder = new X3AiListQuestionBinder();
        x3AiListQuestionBinder.setmCurrentListBean(mCurrentListBean);
        bundle.putParcelableArrayList("aloneTitleBeans", new ArrayList<>(currentAloneTitleBeans));
        bundle.putBinder("mCurrentQuestionListBeanBinder", x3AiListQuestionBinder);
        // With isDx the template system id comes from the question bean, otherwise the current
        // system id is used.
        if (isDx) {
            bundle.putLong("questionDetectionTempletSystemId", mCurrentListBean.questionDetectionTempletSystemId);
        } else {
            bundle.putLong("questionDetectionTempletSystemId", currentToSystemId);
        }

        bundle.putString("title", currentTitle);
        bundle.putLong("toSystemId", currentToSystemId);
        bundle.putLong("toSystem", currentToSystem);
        bundle.putLong("workBaseId", providerWorkBaseId());
        bundle.putBoolean("isSubmit", isSubmit);
        bundle.putLong("carId", currentCarId);
        bundle.putString("carNum", carNum);
        bundle.putLong("reportStatus", reportStatus);
        bundle.putString("mgtCreate", mgtCreate);
        bundle.putBoolean("needUpdateMile", needUpdateMile);
        bundle.putSerializable("carBean", carBean);

        bundle.putInt("currentPosition", currentPosition);

        bundle.putBoolean("isDx", isDx);
        bundle.putBoolean("isAIGeneratedDetection", isAIGeneratedDetection);
        bundle.putBoolean("routerReference", routerReference);
        intent.putExtras(bundle);
        startActivity(intent);
        overridePendingTransition(0, 0);
        // Uses the handler field, which must be set before this runs.
        handler.postDelayed(() -> finish(), 1000);
    }

    /**
     * Warnings are hidden only when the item has no pictures left.
     */
    private void hideAiWarningLayout(long picCheckSystemId, long picCheckItemId) {
        List<AloneImageAndRecordBean> picInfoList = getAloneItemPics(false, 0, picCheckSystemId, picCheckItemId);
        if (!X3StringUtils.isListEmpty(picInfoList)) {
            return;
        }

        AloneNewBean.ItemQuestionListBean itemQuestionListBean = getCurrentItemQuestionBean(aloneNewBeans, picCheckSystemId, picCheckItemId);
        List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> questionDetectionTempletQuestionList = new ArrayList<>();
        if (itemQuestionListBean != null) {
            questionDetectionTempletQuestionList = itemQuestionListBean.questionDetectionTempletQuestionList;
            if (!X3StringUtils.isListEmpty(questionDetectionTempletQuestionList)) {
                for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean questionDetectionTempletQuestionListBean : questionDetectionTempletQuestionList) {
                    // Assumes every question of the item has a layout in pointLayoutMap; a missing
                    // entry throws on findViewById.
                    View v1 = pointLayoutMap.get(providerWorkBaseId() + "_" + picCheckSystemId + "_" + picCheckItemId + "_" + questionDetectionTempletQuestionListBean.questionBaseId);
                    View ll_ai_error = v1.findViewById(R.id.ll_ai_error);
                    if (ll_ai_error != null) {
                        ll_ai_error.setVisibility(View.GONE);
                    }
                }
            }

        }
    }

    Handler handler;

    private Handler timeHandler;
    private CountTimeRunnable timeRunnable;
}
