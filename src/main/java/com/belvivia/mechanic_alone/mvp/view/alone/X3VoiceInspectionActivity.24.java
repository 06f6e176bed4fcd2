package com.belvivia.mechanic_alone.mvp.view.alone;

import android.animation.ObjectAnimator;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belvivia.mechanic_alone.mvp.contract.alone.X3VoiceDetectionContract;
import com.belvivia.mechanic_alone.mvp.presenter.alone.X3VoiceDetectionPresenter;
import com.belvivia.mechanic_alone.mvp.view.alone.utils.X3AloneChangePagerUtils;
import com.belvivia.mechanic_alone.widget.X3BottomAloneStatusDialog;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.alone.RepairCostAdapter;
import com.belvivia.mechanic_base.adapter.alone.X3CameraNewAdapter;
import com.belvivia.mechanic_base.adapter.alone.voicedetection.X3DetectionSystemPointAdapter;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.ai.X3AiRefreshListBean;
import com.belvivia.mechanic_base.bean.alone.AiIdentificationResultBean;
import com.belvivia.mechanic_base.bean.alone.AiRecommendServerUIBean;
import com.belvivia.mechanic_base.bean.alone.AloneCarBean;
import com.belvivia.mechanic_base.bean.alone.AloneImageAndRecordBean;
import com.belvivia.mechanic_base.bean.alone.AloneItemCommentBean;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.bean.alone.DetectionRepairCostBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3PointSortImgBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3QuestionEvaluationServiceBean;
import com.belvivia.mechanic_base.bean.common.AwsFileBean;
import com.belvivia.mechanic_base.bean.processsive.CommonResourceInfoParcelableBean;
import com.belvivia.mechanic_base.gen.DaoSessionUtils;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3AloneLayoutUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.utils.alone.AloneDetectionServiceCartHelper;
import com.belvivia.mechanic_base.utils.alone.X3AloneUtilsHelper;
import com.belvivia.mechanic_base.utils.voicedetection.VoiceDetectionHelper;
import com.belvivia.mechanic_base.utils.water.WaterInfoHelper;
import com.belvivia.mechanic_base.widget.X3AlonePassDialog;
import com.belvivia.mechanic_base.widget.X3BottomAlreadyAloneServiceDialog;
import com.belvivia.mechanic_base.widget.X3CommonOpDialog;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;
import com.belvivia.mechanic_base.widget.voicedetection.X3VoiceDetectionDialog;
import com.belvivia.mechanic_base.widget.voicedetection.X3VoiceRecognitionProgressView;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Voice-driven inspection screen. Per-point views and adapters are looked up by string keys built
 * as workBaseId_toItem_question, with a fourth _pointId or _touchId segment for per-point state;
 * the same concatenation must be used everywhere or lookups silently miss.
 */
@Route(path = "/alone/info/X3VoiceInspectionActivity")
public class X3VoiceInspectionActivity extends X3BaseActivity<X3VoiceDetectionPresenter>
        implements X3VoiceDetectionContract.View, X3AloneLayoutUtils.IOnAloneClick,
        X3CameraNewAdapter.IOnItemCameraClick, X3BottomAloneStatusDialog.IOnClickJump,
        X3MemberButtonView.IOnClickAffirm , X3AlonePassDialog.IBtnClick, View.OnFocusChangeListener
        , X3CameraNewAdapter.OnAiAssistCameraListener, View.OnClickListener
        , X3CameraNewAdapter.OnClickAlbumReferenceListener
        ,X3DetectionSystemPointAdapter.OnNineGridViewClickListener
        ,X3DetectionSystemPointAdapter.OnRecommendServiceListener {


    private X3VoiceRecognitionProgressView vpv_voice_Record_Recognition_Bar;
    private HashMap<String, AloneCarBean> cameraAllList;
    private Map<String, List<CommonResourceInfoParcelableBean>> referencePicMap = new HashMap<>();
    private int evaluaNum = 0;
    private int evaluaAlreadyNum = 0;
    FrameLayout fl_parent;


    List<AloneNewBean.ItemQuestionListBean> aloneNewBeans;


    private AloneNewBean aiAssistAloneNewBean;
    private HashMap<String, String> pointAiGenServiceMap = new HashMap<>();
    private HashMap<String, AiRecommendServerUIBean> aiRecommendServerUIBeanHashMap = new HashMap<>();
    private X3AloneLayoutUtils mLayoutUtils;

    private X3BottomAlreadyAloneServiceDialog alreadyAloneServiceDialog;
    private long currentToSystemId;
    long workBaseId = 0L;
    X3VoiceDetectionDialog goonVoiceDetectionDialog;
    X3CommonOpDialog exitVoiceRecordConfirmDialog;
    private boolean isDx;
    private boolean detectionSetClosed;
    private List<String> modifyCategorySnList;
    Runnable updateRunnable;
    Handler handler;
    private boolean isDoOnClickAffirmNoNeedSaveCarts;


    @Override
    public void onDestroy() {
        if (exitVoiceRecordConfirmDialog != null && exitVoiceRecordConfirmDialog.isShowing()) {
            exitVoiceRecordConfirmDialog.dismiss();
            exitVoiceRecordConfirmDialog = null;
        }
        if (vpv_voice_Record_Recognition_Bar != null) {
            vpv_voice_Record_Recognition_Bar.stop();
        }
        X3LogUtils.e("carts_tag", "back_onDestroy");
        // Carts are saved on exit unless the affirm flow already handled them or this is the
        // AI-assist manual mode; saving here again would overwrite what affirm decided.
        if (!isDoOnClickAffirmNoNeedSaveCarts && !isAiAssistManual()) {
            AloneDetectionServiceCartHelper.getInstance().saveDetectionService(filterRemoveSystemService(), workBaseId);
        }
        // Clear the shared page name so global listeners stop treating this screen as current
        // after it is gone.
        X3Constent.currentPageName = "";
        X3AloneUtilsHelper.getInstance().clearFrameAnimationMap();
        X3AloneChangePagerUtils.getInstance().clearAiLoadingFrameAnimationMap();

        if (modifyCategorySnList != null) {
            modifyCategorySnList.clear();
        }
        // Unregister before the AI-assist refresh post below, so this instance does not receive
        // the event it sends itself.
        EventBus.getDefault().unregister(this);
        // Pending update callbacks must be removed before the handler reference is dropped; once
        // it is nulled they could no longer be cancelled and would run against a destroyed
        // activity.
        if (handler != null) {
            handler.removeCallbacks(updateRunnable);
        }
        if (alreadyAloneServiceDialog != null) {
            alreadyAloneServiceDialog.dismiss();
        }
        if (goonVoiceDetectionDialog != null && goonVoiceDetectionDialog.isShowing()) {
            goonVoiceDetectionDialog.dismiss();
            goonVoiceDetectionDialog = null;
        }
        hideLoading();
        if (handler != null) {
            handler = null;
        }

        if (mLayoutUtils != null) {
            mLayoutUtils.onDestory();
        }


        // The list page is refreshed only when leaving AI-assist manual mode normally; when the
        // detection set was closed, no refresh is posted.
        if (isAiAssistManual() && !detectionSetClosed) {
            // 通知AI辅助检测页面刷新列表
            X3AiRefreshListBean x3AiRefreshListBean = new X3AiRefreshListBean();
            EventBus.getDefault().post(x3AiRefreshListBean);
        }
        // Reset the flag and the global AI fault identify switch because both outlive this
        // instance through shared helpers.
        detectionSetClosed = false;
        X3AloneUtilsHelper.setAiFaultIdentifyEnable(false);
        VoiceDetectionHelper.getInstance().stopAnim();


        super.onDestroy();
    }

    /**
     * Two paths share this callback. A non-empty commentId means an evaluation sound upload: its
     * id is written into the stored comment row, which is created if absent. An empty commentId
     * counts toward the evaluation upload totals: success with a file bumps evaluaAlreadyNum, and
     * anything else lowers evaluaNum so the expected total still matches what can finish.
     */
    @Override
    public void getAwsSoundIdSuccess(boolean success, AwsFileBean fileBean, String commentId) {
        if (!X3StringUtils.isEmpty(commentId)) {
            if (success) {
                if (fileBean != null) {
                    long id = fileBean.id;
                    Log.e("xxx", "id = " + id);
                    AloneItemCommentBean aloneItemCommentBean = DaoSessionUtils.getInstance().getAloneItemCommentBean(commentId);
                    if (aloneItemCommentBean != null) {
                        aloneItemCommentBean.setEvaluationSoundId(id);
                        DaoSessionUtils.getInstance().updateAloneItemCommentBean(aloneItemCommentBean);
                        Log.e("xxxxxxxx", "updateAloneItemCommentBean id = " + id);

                    } else {
                        aloneItemCommentBean = new AloneItemCommentBean();
                        aloneItemCommentBean.setCommentId(commentId);
                        aloneItemCommentBean.setEvaluationSoundId(id);
                        DaoSessionUtils.getInstance().insertAloneItemCommentBean(aloneItemCommentBean);
                        Log.e("xxxxxxxx", "insertAloneItemCommentBean id = " + id);

                    }

                }
            } else {
                Log.i("qiniu", "Upload Fail");
            }
        } else {

            if (success) {
                if (fileBean != null) {
                    evaluaAlreadyNum = evaluaAlreadyNum + 1;
                } else {
                    evaluaNum = evaluaNum - 1;
                }
            } else {
                evaluaNum = evaluaNum - 1;
                Log.i("qiniu", "Upload Fail");
            }
        }

    }


    @Override
    public void finish() {
        super.finish();
        // Passing 0, 0 turns off the exit animation so the screen closes without a transition.
        overridePendingTransition(0, 0);
    }

    public void iOnAloneClickTitle(int index) {


    }


    @Override
    public void iOnClickJumpToIndex(int position, int index, long touchCycleId, long questionId, long touchId) {
        // Key includes touchId, unlike the camera key, because the jump targets a single point
        // rather than the question.
        String key = providerWorkBaseId() + "_" + touchCycleId + "_" + questionId + "_" + touchId;
        onJumpToDesIndex(key);

    }

    @Override
    public void iOnSubmitAlone() {
        iOnClickAffirm();
    }

    @Override
    public void iOnClickPass(int status, int position, int index) {
        // Status 1 passes every question at once; any other status passes only the question at
        // position, which must be a valid index into aloneNewBeans.
        if (status == 1) {
            showPassDialog(aloneNewBeans, true);
        } else {
            List<AloneNewBean.ItemQuestionListBean> passAloneBean = new ArrayList<>();
            passAloneBean.add(aloneNewBeans.get(position));
            showPassDialog(passAloneBean, false);
        }
    }


    @Override
    public void iOnClickOverallCamera(int position, long touchCycleId, long questionId, long touchId) {
        iOnItemCameraClick(position, touchCycleId, questionId, touchId);
        // Camera key stops at questionId, so all points of a question share one image list.
        String key = providerWorkBaseId() + "_" + touchCycleId + "_" + questionId;
        onJumpToPic(key);
    }


    /**
     * Works only on the first question of the AI-assist bean; that list must be non-empty or
     * get(0) throws before any permission is asked.
     */
    public void onAiAssistStartCamera(String key) {

        AloneNewBean.ItemQuestionListBean bean;
        bean = aiAssistAloneNewBean.itemQuestionList.get(0);

        String starId = (String) SpHelper.getData("ONLINE_STAFF_STAR_NAME", "");
        WaterInfoHelper.getInstance().setServiceStaff(bean == null ? "" : bean.toItemDesc, starId);

        XXPermissions.with(this)
                .permission("android.permission.CAMERA")
                .permission("android.permission.RECORD_AUDIO")
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        AloneNewBean.ItemQuestionListBean bean;
                        if (cameraAllList != null && cameraAllList.get(key) != null) {
                            // At most 200 images per camera key. For example, 150 existing images
                            // leave maxCount 50, and 200 leave 0, which stops with a toast.
                            int maxCount = 200 - cameraAllList.get(key).getCameraAdapter().getImageList().size();
                            if (maxCount == 0) {
                                X3ToastUtils.showMessage(String.format(getString(R.string.x3_upload_mast_nine), 200));
                                return;
                            }

                            // all is false when only part of the requested permissions was
                            // granted; the camera needs both, so the user is sent to the system
                            // settings page instead.
                            if (all) {
                                bean = aiAssistAloneNewBean.itemQuestionList.get(0);
                                List<CommonResourceInfoParcelableBean> exampleResourceList;
                                if (bean == null) {
                                    exampleResourceList = new ArrayList<>();
                                } else {
                                    exampleResourceList = bean.exampleResourceList;
                                }
                                List<CommonResourceInfoParcelableBean> refBeans = null;
                                if (!X3StringUtils.isListEmpty(exampleResourceList)) {
                                    // The reference list is copied so the camera screen cannot
                                    // change the bean's own list.
                                    refBeans = new ArrayList<>(bean.exampleResourceList);
                                }
                                int type = 0;

                                // Defaults to true if reading fromMobile fails, so shooting stays
                                // allowed.
                                boolean shootAuth = true;
                                try {
                                    shootAuth = bean.fromMobile;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                mLayoutUtils.setAiAssistManualAnswer(isAiAssistManual());
                                mLayoutUtils.startCamera(X3VoiceInspectionActivity.this, fl_parent,
                                        bean == null ? 0 : bean.id,
                                        providerWorkBaseId(), maxCount,
                                        bean == null ? "" : bean.normalResourceUrl, refBeans, false,
                                        X3VoiceInspectionActivity.this::onGetPictureOrVideo,
                                        type
                                        , shootAuth

                                );

                            } else {
                                X3ToastUtils.showMessage(getString(R.string.x3_camera_permiss) + "");
                                XXPermissions.startPermissionActivity(X3VoiceInspectionActivity.this, permissions);
                            }
                        }
                    }

                    public void onDenied(List<String> permissions, boolean never) {
                        X3ToastUtils.showMessage(getString(R.string.x3_camera_permiss) + "");
                        XXPermissions.startPermissionActivity(X3VoiceInspectionActivity.this, permissions);
                    }
                });

    }

    public void onAiAssistDelPic(String cameraKey, long cameraId, String waterUrl) {


        // Both flags mark this work and system as modified, so later saves know the answer detail
        // changed.
        SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + "", true);
        SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);
        if (mPresenter != null) {
            // The system id goes into a different argument slot depending on isDx; the other slot
            // is passed as 0.
            if (isDx) {
                mPresenter.deleteResource(providerWorkBaseId(), cameraId, 0, currentToSystemId, waterUrl);
            } else {
                mPresenter.deleteResource(providerWorkBaseId(), cameraId, currentToSystemId, 0, waterUrl);
            }
        }


    }

    public void onAiAssistDelLocPic(String cameraKey, List<AloneImageAndRecordBean> originCameraBeans) {
    }

    public void onAiAssistAgainUpload(String key, String path) {
        SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);
        upLoadAiAssistPic(path);
    }


    @Override
    public void listAICheckpointSampleImagesSuc(List<CommonResourceInfoParcelableBean> data, long toItemDesc, long questionId) {

        if (!X3StringUtils.isListEmpty(data)) {
            // Sample images switch the add button to the three-option mode and are cached per
            // question key for the album reference.
            cameraAllList.get(providerWorkBaseId() + "_" + toItemDesc + "_" + questionId).getCameraAdapter().setAddPicShowType("THREE_OP");
            cameraAllList.get(providerWorkBaseId() + "_" + toItemDesc + "_" + questionId).getCameraAdapter().notifyDataSetChanged();
            referencePicMap.put(providerWorkBaseId() + "_" + toItemDesc + "_" + questionId, data);
        }
    }

    @Override
    public void listAICheckpointSampleImagesFail() {

    }

    @Override
    public void aiRecommendServerSuc(AiIdentificationResultBean.AnalysisResult data, long toItemId, long questionId, long pointId) {
        // Drop the in-flight mark for this point so a new recommendation request can start for it.
        pointAiGenServiceMap.remove(pointId + "");
        AiRecommendServerUIBean aiRecommendServerUIBean = aiRecommendServerUIBeanHashMap.get(providerWorkBaseId() + "_" + toItemId + "_" + questionId + "_" + pointId);
        X3LogUtils.e("ai_rec_servicer", "  aiRecommendServerUIBeanHashMap \u4e2d\u8fd9\u4e2a \u6570\u636e\u8bf7\u6c42\u5b8c key = " + providerWorkBaseId() + "_" + toItemId + "_" + questionId + "_" + pointId);
        // 只处理仍在加载中的点位
        if (aiRecommendServerUIBean != null && (aiRecommendServerUIBean.rl_ai_rec_service_gen_loading_root == null || aiRecommendServerUIBean.rl_ai_rec_service_gen_loading_root.getVisibility() == View.VISIBLE)) {
            if (aiRecommendServerUIBean.rl_ai_rec_service_gen_loading_root != null) {
                aiRecommendServerUIBean.rl_ai_rec_service_gen_loading_root.setVisibility(View.GONE);
            }
            if (data == null || X3StringUtils.isListEmpty(data.questionTouchBaseList)) {
                // The final argument true marks the finish as empty or failed, so the animation
                // stops without showing results.
                stopAiRecServiceAnimator(toItemId, questionId, pointId, true);
            } else {
                for (AiIdentificationResultBean.TouchCycleBaseServiceEntityListBean bean : data.questionTouchBaseList) {
                    AloneNewBean.ItemQuestionListBean currentItemQuestionBean = getCurrentItemQuestionBean(aloneNewBeans, toItemId, questionId);
                    aiFaultSellRecommendService(bean, data.questionId, currentItemQuestionBean == null ? "" : X3StringUtils.getNoNUllStr(currentItemQuestionBean.toItemDesc));
                }
                stopAiRecServiceAnimator(toItemId, questionId, pointId, false);

            }
        }
    }

    @Override
    public void aiRecommendServerFail(long toItemId, long questionId, long pointId) {
        pointAiGenServiceMap.remove(pointId + "");
        stopAiRecServiceAnimator(toItemId, questionId, pointId, true);
    }


    @Override
    public void aiGeneratedProjectQuotesSuc(DetectionRepairCostBean data, RelativeLayout rl_estimate_cost, RelativeLayout rl_estimate_loading,
                                            ObjectAnimator objectAnimator, RepairCostAdapter mRepairCostAdapter,
                                            TextView tv_repair_cost, long toItemId, long questionId, long pointId) {
        rl_estimate_cost.setVisibility(View.VISIBLE);
        rl_estimate_loading.setVisibility(View.GONE);
        if (objectAnimator != null) {
            objectAnimator.cancel();
        }
        if (data != null) {
            if (!X3StringUtils.isListEmpty(data.getServiceBaseList())) {
                // The tag records that an estimate exists, so the button now reads as a retry.
                tv_repair_cost.setTag(R.id.x3_estimate_cost, "had_estimate_cost");
                tv_repair_cost.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_retry_estimate_label));
                X3Utils.handleTipsColorFont2(tv_repair_cost);
                updateLocCost(data.getServiceBaseList(), toItemId, questionId, pointId);
            }
            // The adapter is set even when the service list is empty, which clears any earlier
            // rows.
            mRepairCostAdapter.setData(data.getServiceBaseList());
        }


    }


    @Override
    public void aiGeneratedProjectQuotesFail(RelativeLayout rl_estimate_cost, RelativeLayout rl_estimate_loading, ObjectAnimator objectAnimator,
                                             RepairCostAdapter mRepairCostAdapter, TextView tv_repair_cost,
                                             long toItemId, long questionId, long customQuestionId) {
        rl_estimate_cost.setVisibility(View.VISIBLE);
        rl_estimate_loading.setVisibility(View.GONE);
        if (objectAnimator != null) {
            objectAnimator.cancel();
        }

        // On failure the stored cost for this point is reset to an empty string, so no stale
        // estimate is shown next time.
        SpHelper.saveData(providerWorkBaseId() +
                        X3Constent.COMMON_UNDERSCORE +
                        "DETECTION_POINT_COST" +
                        X3Constent.COMMON_UNDERSCORE + toItemId +
                        X3Constent.COMMON_UNDERSCORE + questionId +
                        X3Constent.COMMON_UNDERSCORE + customQuestionId
                , "");

        mRepairCostAdapter.setData(null);
    }

    @Override
    public void getWorkCreateInfoSuc(X3QuestionEvaluationServiceBean bean) {

    }

    @Override
    public void getWorkCreateInfoFail() {

    }

    @Override
    public void getImgClassificationRelevanceInfoSuc(List<X3PointSortImgBean> data) {

    }

    @Override
    public void getImgClassificationRelevanceInfoFail() {

    }

    @Override
    public void updateImgClassificationRelevanceInfoSuc(int serviceBaseId, int servicesCount, long toItemId, long questionId, long sectionId,
                                                        long touchCycleId, long questionCycleId, long touchPointId) {

    }
}
