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
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belvivia.mechanic_alone.mvp.contract.alone.X3VoiceDetectionContract;
import com.belvivia.mechanic_alone.mvp.presenter.alone.X3VoiceDetectionPresenter;
import com.belvivia.mechanic_alone.widget.X3BottomAloneAnswerDialog;
import com.belvivia.mechanic_alone.widget.X3BottomAloneStatusDialog;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.alone.X3CameraNewAdapter;
import com.belvivia.mechanic_base.adapter.alone.voicedetection.X3DetectionSystemPointAdapter;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.alone.AiRecommendServerUIBean;
import com.belvivia.mechanic_base.bean.alone.AloneAnswerStatusBean;
import com.belvivia.mechanic_base.bean.alone.AloneCarBean;
import com.belvivia.mechanic_base.bean.alone.AloneImageAndRecordBean;
import com.belvivia.mechanic_base.bean.alone.AloneImageBean;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.bean.alone.AloneTitleBean;
import com.belvivia.mechanic_base.bean.greendao.AloneServiceListBean;
import com.belvivia.mechanic_base.bean.main.HomeMainCarBean;
import com.belvivia.mechanic_base.bean.processsive.CommonResourceInfoParcelableBean;
import com.belvivia.mechanic_base.gen.DaoSessionUtils;
import com.belvivia.mechanic_base.mvp.view.camera.X3CameraPhotoActivity;
import com.belvivia.mechanic_base.service.X3AiListQuestionBinder;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3AloneLayoutUtils;
import com.belvivia.mechanic_base.utils.X3FileUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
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
import com.hjq.permissions.XXPermissions;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 语音检测表
 */
@Route(path = "/alone/info/X3VoiceInspectionActivity")
public class X3VoiceInspectionActivity extends X3BaseActivity<X3VoiceDetectionPresenter> implements X3VoiceDetectionContract.View,
        X3AloneLayoutUtils.IOnAloneClick,
        X3CameraNewAdapter.IOnItemCameraClick,
        X3BottomAloneStatusDialog.IOnClickJump,
        X3MemberButtonView.IOnClickAffirm,
        X3AlonePassDialog.IBtnClick,
        View.OnFocusChangeListener,
        X3CameraNewAdapter.OnAiAssistCameraListener,
        View.OnClickListener,
        X3CameraNewAdapter.OnClickAlbumReferenceListener,
        X3DetectionSystemPointAdapter.OnNineGridViewClickListener,
        X3DetectionSystemPointAdapter.OnRecommendServiceListener {
    private HashMap<String, AloneCarBean> cameraAllList;
    List<AloneNewBean.ItemQuestionListBean> aloneNewBeans;
    private HashMap<String, LinearLayout> pointLayoutMap = new HashMap<>();
    private HashMap<String, AiRecommendServerUIBean> aiRecommendServerUIBeanHashMap = new HashMap<>();
    private HashMap<String, ObjectAnimator> aiRecommendServerAnimatorMap = new HashMap<>();
    private boolean isSubmit;
    private long reportStatus;
    private X3BottomAloneAnswerDialog answerDialog;
    private String mgtCreate;
    private boolean needUpdateMile;
    private HomeMainCarBean carBean;
    private List<AloneTitleBean> currentAloneTitleBeans = new ArrayList<>();
    private long currentCarId;
    private long currentToSystemId;
    private int currentPosition = -1;
    private String currentTitle = "";
    private long currentToSystem;
    long workBaseId = 0L;

    private void showPointDesc(String stringPic,
                               List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> deductionEntityList, String mTVPointDesc) {
        answerDialog = new X3BottomAloneAnswerDialog(this);
        answerDialog.show();
        answerDialog.changeData(stringPic, deductionEntityList, mTVPointDesc);
    }

    final void handleVoiceRecognize(LinearLayout mLlRootPt,
                                    RelativeLayout mRlRootPt,
                                    AudioVoiceWaveView mAVWaveView,//声浪
                                    EditText editText,
                                    TextView mTvVoiceDesc) {
    }

    final void startCountTime(TextView mTvVoiceDesc) {

    }

    private void resetCountTime(TextView mTvVoiceDesc) {
    }

    //中断语音识别
    final void interruptVoiceRecogniz() {

    }

    private void stopVoiceEngine() {

    }

    private void preStopVoiceEngine() {

    }

    final void stopVoiceRecoginze(boolean isSent,
                                  LinearLayout mLlRootPt,
                                  RelativeLayout mRlRootPt,
                                  AudioVoiceWaveView mAVWaveView,
                                  TextView mTvVoiceDesc,
                                  EditText editText) {
    }

    private void startItemSoundEdit(EditText editText,View clickBtn,View llAllEdit,View mEtDesc,X3AloneSoundView aloneSoundView,String stringPic){

    }


    private void stopListening() {

    }

    /**
     * Counts the MINOR and MAJOR/DANGEROUS answers for the current work base and system and stores
     * the pair in SpHelper as "minor,major". It also appends the ids of answered points not
     * already stored to the work base's answered-point list. The returned string is always empty.
     */
    private String answerStatusCount() {
        int minorCount = 0;
        int majorCount = 0;
        String saveCount = "";
        StringBuilder pointIds = new StringBuilder();
        List<String> listAnswer = getAnswer();
        List<AloneAnswerStatusBean> answerStatus = AloneAnswerStatusHelper.getInstance().getList();
        if (!X3StringUtils.isListEmpty(answerStatus)) {
            for (AloneAnswerStatusBean itemPoint : answerStatus) {

                if ("MINOR".equalsIgnoreCase(itemPoint.questionBaseStatus)) {
                    minorCount++;
                }
                // DANGEROUS is counted together with MAJOR, so the stored major count covers both
                // levels.
                if ("MAJOR".equalsIgnoreCase(itemPoint.questionBaseStatus)
                        || "DANGEROUS".equalsIgnoreCase(itemPoint.questionBaseStatus)) {
                    majorCount++;
                }
                // Only points with a non-empty status count as answered. Ids already in the stored
                // list are skipped, so a point is added once per call even when it is answered
                // again.
                if (!X3StringUtils.isEmpty(itemPoint.questionBaseStatus)) {
                    if (X3StringUtils.isListEmpty(listAnswer)) {
                        pointIds.append(itemPoint.questionBaseId).append(",");
                    } else {
                        if (!listAnswer.contains(itemPoint.questionBaseId + "")) {
                            pointIds.append(itemPoint.questionBaseId).append(",");
                        }
                    }
                }
            }
        }
        Log.e("minmaj_count","save_ key = " + providerWorkBaseId()+""+providerToSystem() + X3Constent.DETECTION_MINOR_MAJOR_COUNT + " minorCount = " + minorCount + " majorCount = " + majorCount);
        // Key example: work base 12 and system 3 give "123" followed by the constant suffix, with
        // a value such as "2,1".
        SpHelper.saveData(providerWorkBaseId()+""+providerToSystem() + X3Constent.DETECTION_MINOR_MAJOR_COUNT, minorCount + "," + majorCount);

        String saveIds = pointIds.toString();
        // Nothing is written when no new ids were found, so the stored list keeps its last value.
        if (!X3StringUtils.isEmpty(saveIds)) {
            String oldIds = (String) (SpHelper.getData(providerWorkBaseId() + X3Constent.ALREADY_ANSWER_POINT_COUNT, ""));
            Log.e("answer_count","save_ key = " + providerWorkBaseId() + " oldIds = " + oldIds);
            // Only the trailing separator from the loop is dropped; the stored list is then
            // extended as "old,new".
            if (saveIds.endsWith(",")){
                saveIds = saveIds.substring(0, saveIds.length() - 1);
            }
            Log.e("answer_count","ids = " + saveIds);
            String newIds = oldIds + "," + saveIds;
            Log.e("answer_count"," s = " + newIds);
            SpHelper.saveData(providerWorkBaseId() + X3Constent.ALREADY_ANSWER_POINT_COUNT, newIds);
        }
        return saveCount;
    }

    /**
     * Reads the comma-separated answered-point ids stored for the work base. Returns null when
     * nothing is stored. A non-null result comes from Arrays.asList, so it is fixed-size and must
     * not have elements added or removed.
     */
    private List<String> getAnswer() {
        String stringData = (String) SpHelper.getData(providerWorkBaseId() + X3Constent.ALREADY_ANSWER_POINT_COUNT, "");
        List<String> arrayList = null;
        if (!X3StringUtils.isEmpty(stringData)) {
            try {
                String[] split = stringData.split(",");
                if (split == null || split.length <= 0) {
                    return arrayList;
                }
                List<String> temList = Arrays.asList(split);
                arrayList = temList;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return arrayList;
    }

    private List<AloneServiceListBean> filterRemoveSystemService() {
        return AloneDetectionServiceCartHelper.getInstance().filterRemoveSystemService(workBaseId);
    }

    private String carNum;
    private boolean isAIGeneratedDetection = false;
    public boolean routerReference;
    private boolean isDx;

    private void onJumpToDesIndex(String descIndex) {

    }

    private void onJumpToPic(String picIndex) {

    }


    private void stopAiRecServiceAnimator(long systemId, long itemId, long questionBaseId, boolean isRetry) {
        // The UI state and its animator are both stored under
        // "workBaseId_systemId_itemId_questionBaseId". Both lookups must build the same key or the
        // spinner keeps running.
        AiRecommendServerUIBean remove = aiRecommendServerUIBeanHashMap.get(providerWorkBaseId() + "_" + systemId + "_" + itemId + "_" + questionBaseId);
        if (remove != null) {
            // On retry the add button is shown again so the user can request the recommendation
            // once more. Otherwise it stays hidden.
            if (isRetry) {
                remove.rl_add.setVisibility(View.VISIBLE);
            } else {
                remove.rl_add.setVisibility(View.GONE);
            }
            if (remove.rl_ai_rec_service_gen_loading_root != null) {
                remove.rl_ai_rec_service_gen_loading_root.setVisibility(View.GONE);
            }
            ObjectAnimator remove1 = aiRecommendServerAnimatorMap.get(providerWorkBaseId() + "_" + systemId + "_" + itemId + "_" + questionBaseId);
            if (remove1 != null) {
                // The animator is cancelled and its listeners dropped before it is removed from
                // the map, so no later callback touches the hidden views.
                remove1.cancel();
                remove1.removeAllListeners();
                aiRecommendServerAnimatorMap.remove(providerWorkBaseId() + "_" + systemId + "_" + itemId + "_" + questionBaseId);
            }
        }
    }

    /**
     * The reference image is saved as "<resourceId>.<extension from url>" in the reference folder,
     * and the watermark is applied by the download listener. The method is synchronized, so only
     * one call at a time queues a download for this activity.
     */
    private synchronized void addReferenceWaterMask(CommonResourceInfoParcelableBean commonResourceInfoParcelableBean, long systemId, long itemId) {
        X3LogUtils.e("reference_tag", "url = " + commonResourceInfoParcelableBean.getUrl());
        // 下载参考图到本地，完成后加水印
        PRDownloader.download(X3StringUtils.getImageUrl(commonResourceInfoParcelableBean.getUrl()),
                        X3FileUtils.getStoragePath(this, X3FileUtils.DETECTION_REFERENCE_PATH),
                        commonResourceInfoParcelableBean.resourceId + "." + X3FileUtils.getFileExtensionFromUrl(commonResourceInfoParcelableBean.getUrl()))
                .build()
                .setOnProgressListener(progress -> {
                })
                .start(new ReferenceDownloadListener(this, commonResourceInfoParcelableBean, systemId, itemId));
    }

    /**
     * Deletes at most one picture from the locally stored list keyed by workBaseId + toSystemId +
     * itemId, given as digits joined with no separator. A picture matches by its local grid id or
     * by its server id, and an id of 0 or less is ignored. When nothing matches, the record is
     * still written back unchanged.
     */
    private void delLocalPic(long toSystemId, long itemId, long locResourceNineGridId, long resourceInfo) {
        AloneImageBean searchRecord = DaoSessionUtils.getInstance().searchByImageOnlyLogo(providerWorkBaseId() + "" + toSystemId + "" + itemId);
        if (searchRecord != null) {
            List<AloneImageAndRecordBean> mList = searchRecord.getMList();
            int indexCurrentPic = -1;
            if (!X3StringUtils.isListEmpty(mList)) {
                for (int i = 0; i < mList.size(); i++) {
                    AloneImageAndRecordBean aloneImageAndRecordBean = mList.get(i);
                    if ((locResourceNineGridId > 0 && aloneImageAndRecordBean.locResourceNineGridId == locResourceNineGridId) || (resourceInfo > 0 && aloneImageAndRecordBean.getId() == resourceInfo)) {
                        indexCurrentPic = i;
                        break;
                    }
                }
            }
            if (indexCurrentPic > -1) {
                mList.remove(indexCurrentPic);
            }
            searchRecord.setMList(mList);
            DaoSessionUtils.getInstance().updateAloneAndRecord(searchRecord);
        }
    }

    /**
     * Marks one stored picture with the upload state. The server id is written over its id, so
     * later lookups can match it by resourceInfoId as well as by its local grid id.
     */
    private void updateLoaclPicUpLoadStatus(long toSystemId, long toItem, long locResourceNineGridId, long resourceInfoId, int state) {
        AloneImageBean searchRecord = DaoSessionUtils.getInstance().searchByImageOnlyLogo(providerWorkBaseId() + "" + toSystemId + "" + toItem);
        if (searchRecord != null) {
            List<AloneImageAndRecordBean> mList = searchRecord.getMList();
            if (!X3StringUtils.isListEmpty(mList)) {
                int indexCurrentPic = -1;
                for (int i = 0; i < mList.size(); i++) {
                    AloneImageAndRecordBean aloneImageAndRecordBean = mList.get(i);
                    if ((locResourceNineGridId > 0 && locResourceNineGridId == aloneImageAndRecordBean.locResourceNineGridId) || (resourceInfoId > 0 && resourceInfoId == aloneImageAndRecordBean.getId())) {
                        indexCurrentPic = i;
                        break;
                    }
                }
                // When resourceInfoId is 0 or less, the picture can only be found by its local
                // grid id, and its id is then set to that value as given.
                if (indexCurrentPic > -1) {
                    AloneImageAndRecordBean aloneImageAndRecordBean = mList.get(indexCurrentPic);
                    aloneImageAndRecordBean.setUploadStatus(state);
                    aloneImageAndRecordBean.setId(resourceInfoId);
                }
            }
            searchRecord.setMList(mList);
            DaoSessionUtils.getInstance().updateAloneAndRecord(searchRecord);
        }
    }


    /**
     * Adds to the existing picture record for this work base, system and item, or creates a record
     * holding just this picture when none exists yet.
     */
    private void insertNewLocalPic(long toSystemId, long itemId, AloneImageAndRecordBean aloneImageAndRecordBean) {
        AloneImageBean searchRecord = DaoSessionUtils.getInstance().searchByImageOnlyLogo(providerWorkBaseId() + "" + toSystemId + "" + itemId);
        if (searchRecord != null) {
            List<AloneImageAndRecordBean> mList = searchRecord.getMList();
            mList.add(aloneImageAndRecordBean);
            searchRecord.setMList(mList);
            DaoSessionUtils.getInstance().updateAloneAndRecord(searchRecord);
        } else {
            AloneImageBean aloneImageBean = new AloneImageBean();
            aloneImageBean.setOnlyLogo(providerWorkBaseId() + "" + toSystemId + "" + itemId);
            List<AloneImageAndRecordBean> mList = new ArrayList<AloneImageAndRecordBean>();
            mList.add(aloneImageAndRecordBean);
            aloneImageBean.setMList(mList);
            DaoSessionUtils.getInstance().insertAloneImageAndRecordBean(aloneImageBean);
        }

    }

    /**
     * Opens the album for the item only when all media permissions are granted. Any denial or
     * partial grant sends the user to the permission settings screen instead.
     */
    private void autoObtainStoragePermission(final int systemS, final long systemId, final long checkItemId, final long itemId) {
        XXPermissions.with(this)
                .permission(new String[]{
                        "android.permission.READ_MEDIA_IMAGES",
                        "android.permission.READ_MEDIA_VIDEO",
                        "android.permission.READ_MEDIA_AUDIO"})
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            if (cameraAllList != null) {
                                // The camera adapters are keyed by
                                // "workBaseId_systemId_checkItemId". When none exists for this
                                // item, nothing happens.
                                if (cameraAllList.get(providerWorkBaseId() + "_" + systemId + "_" + checkItemId) != null) {
                                    int i = 9;
                                    List<AloneImageAndRecordBean> imageListAll = new ArrayList<>(cameraAllList.get(providerWorkBaseId() + "_" + systemId + "_" + checkItemId).getCameraAdapter().getImageList());

                                    int i1 = 0;
                                    List<AloneImageAndRecordBean> imageList = cameraAllList.get(providerWorkBaseId() + "_" + systemId + "_" + checkItemId).getCameraAdapter().getImageList();
                                    // 占位图不计入已选数量
                                    for (AloneImageAndRecordBean aloneImageAndRecordBean : imageListAll) {
                                        if (aloneImageAndRecordBean.isShowLimitHolder) {
                                            i1++;
                                        }
                                    }
                                    // Slots left out of nine, with placeholders not counted as
                                    // photos: 5 entries of which 1 is a placeholder gives 9 - (5 -
                                    // 1) = 5.
                                    i = i - (imageList.size() - i1);
                                    // With no slot left, the album is not opened and only the
                                    // nine-picture limit message is shown.
                                    if (i == 0) {
                                        X3ToastUtils.showMessage(String.format(getString(R.string.x3_upload_mast_nine), 9));
                                        return;
                                    }
                                    AloneNewBean.ItemQuestionListBean currentItemQuestionBean = getCurrentItemQuestionBean(aloneNewBeans,  systemId, checkItemId);
                                    int photoCount = 0;
                                    // If the current item bean is null, or reading it fails,
                                    // photoCount stays 0. A value of 0 is also used when the item
                                    // does not need photos.
                                    try {
                                        photoCount = currentItemQuestionBean.photoAmount;
                                        if (!currentItemQuestionBean.needPhoto) {
                                            photoCount = 0;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    Intent intent = new Intent(X3VoiceInspectionActivity.this, X3CameraPhotoActivity.class);
                                    intent.putExtra("allNum", i);
                                    intent.putExtra("isAlbum", X3Constent.CameraType.AI_GEN_DETECTION_ALBUM_TYPE);
                                    intent.putExtra("itemId", itemId);
                                    intent.putExtra("picCheckSystemId", systemId);
                                    intent.putExtra("picCheckItemId", checkItemId);
                                    intent.putExtra("workBaseId", workBaseId);
                                    intent.putExtra("photoCount", photoCount);
                                    intent.putExtra("requestCode", X3Constent.CameraRequestCode.AI_GEN_DETECTION_ALBUM_REQUEST_CODE);//本地相册 拍照
                                    intent.putExtra("fromMobile", true);
                                    X3VoiceInspectionActivity.this.startActivity(intent);
                                    X3VoiceInspectionActivity.this.overridePendingTransition(R.anim.activity_enter, 0);

                                }
                            }
                        } else {
                            XXPermissions.startPermissionActivity(X3VoiceInspectionActivity.this, permissions);
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        XXPermissions.startPermissionActivity(X3VoiceInspectionActivity.this, permissions);
                    }
                });
    }

    /**
     * When the item has no pictures left, the AI error hint under each of its questions is hidden.
     */
    private void hideAiWarningLayout(long systemId, long itemId) {

        List<AloneImageAndRecordBean> aloneItemPics = getAloneItemPics(false, 0, systemId, itemId);
        if (X3StringUtils.isListEmpty(aloneItemPics)) {
            AloneNewBean.ItemQuestionListBean currentItemQuestionBean = getCurrentItemQuestionBean(aloneNewBeans,  systemId, itemId);
            List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> questionDetectionTempletQuestionList = new ArrayList<>();
            if (currentItemQuestionBean != null) {
                questionDetectionTempletQuestionList = currentItemQuestionBean.questionDetectionTempletQuestionList;
                if (!X3StringUtils.isListEmpty(questionDetectionTempletQuestionList)) {
                    for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean bean : questionDetectionTempletQuestionList) {
                        // The point layouts are keyed by
                        // "workBaseId_systemId_itemId_questionBaseId". Each question of the item
                        // is expected to have its layout registered under that key.
                        View inflate = pointLayoutMap.get(providerWorkBaseId() + "_" + systemId + "_" + itemId + "_" + bean.questionBaseId);
                        View llAiError = inflate.findViewById(R.id.ll_ai_error);
                        if (llAiError != null) {
                            llAiError.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }


    Handler handler;

    /**
     * Passes the full detection context to the AI assist screen. The question bean goes through a
     * Binder rather than as a plain extra, and this screen then finishes.
     */
    private void toAiAssist(AloneNewBean.ItemQuestionListBean questionListBean) {
        if (questionListBean == null) {
            return;
        }
        Intent intent = new Intent(this, X3AiAssistDetectionActivity.class);
        Bundle bundle = new Bundle();
        X3AiListQuestionBinder binder = new X3AiListQuestionBinder();
        binder.setmCurrentListBean(questionListBean);
        // The title list is copied so the bundle holds its own snapshot of the current titles.
        bundle.putParcelableArrayList("aloneTitleBeans", new ArrayList<>(currentAloneTitleBeans));
        bundle.putBinder("mCurrentQuestionListBeanBinder", binder);
        // With isDx the bean's own template system id is sent; otherwise the current system id is
        // used.
        if (isDx) {
            bundle.putLong("questionDetectionTempletSystemId", questionListBean.questionDetectionTempletSystemId);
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
        // 延迟关闭当前页面
        handler.postDelayed(() -> finish(), 1000L);
    }
}
