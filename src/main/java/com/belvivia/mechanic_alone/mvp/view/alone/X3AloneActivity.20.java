package com.belvivia.mechanic_alone.mvp.view.alone;

import android.animation.ObjectAnimator;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belvivia.mechanic_alone.mvp.contract.alone.X3AloneContract;
import com.belvivia.mechanic_alone.mvp.presenter.alone.X3AlonePresenter;
import com.belvivia.mechanic_alone.mvp.view.alone.utils.AloneHotCommentHelper;
import com.belvivia.mechanic_alone.mvp.view.alone.utils.X3AloneChangePagerUtils;
import com.belvivia.mechanic_alone.widget.X3BottomAloneStatusDialog;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.alone.RepairCostAdapter;
import com.belvivia.mechanic_base.adapter.alone.X3CameraNewAdapter;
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
import com.belvivia.mechanic_base.bean.common.AwsFileBean;
import com.belvivia.mechanic_base.bean.processsive.CommonResourceInfoParcelableBean;
import com.belvivia.mechanic_base.gen.DaoSessionUtils;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3AloneLayoutUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.utils.alone.AloneAnswerStatusHelper;
import com.belvivia.mechanic_base.utils.alone.AloneDetectionServiceCartHelper;
import com.belvivia.mechanic_base.utils.alone.X3AloneUtilsHelper;
import com.belvivia.mechanic_base.utils.water.WaterInfoHelper;
import com.belvivia.mechanic_base.widget.X3AlonePassDialog;
import com.belvivia.mechanic_base.widget.X3BottomAlreadyAloneServiceDialog;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/alone/info/X3AloneActivity")
public class X3AloneActivity extends X3BaseActivity<X3AlonePresenter> implements X3AloneContract.View, X3AloneLayoutUtils.IOnAloneClick, X3CameraNewAdapter.IOnItemCameraClick, X3BottomAloneStatusDialog.IOnClickJump
        , X3MemberButtonView.IOnClickAffirm, X3AlonePassDialog.IBtnClick, View.OnFocusChangeListener, X3CameraNewAdapter.OnAiAssistCameraListener
        , View.OnClickListener, X3CameraNewAdapter.OnClickAlbumReferenceListener {
    private HashMap<String, AloneCarBean> cameraAllList;
    private Map<String, List<CommonResourceInfoParcelableBean>> referencePicMap = new HashMap<>();
    private int evaluaNum = 0;
    private int evaluaAlreadyNum = 0;

    List<AloneNewBean.ItemQuestionListBean> aloneNewBeans;
    private AloneNewBean aiAssistAloneNewBean;

    private Map<String, Boolean> isSave;
    X3MemberButtonView btn_submit;
    TextView tv_mask_commit;
    FrameLayout fl_parent;
    X3MemberButtonView btn_ai_assist_submit;
    private HashMap<String, String> pointAiGenServiceMap = new HashMap<>();
    private HashMap<String, AiRecommendServerUIBean> aiRecommendServerUIBeanHashMap = new HashMap<>();
    private long titleIndex = 0;

    private X3AloneLayoutUtils mLayoutUtils;
    private X3BottomAlreadyAloneServiceDialog alreadyAloneServiceDialog;
    private String mgtCreate;
    private long currentToSystemId;
    long workBaseId = 0L;
    private List<String> upLoadingPicList = new ArrayList<>();
    private boolean isDx = true;
    private boolean detectionSetClosed;
    private List<String> modifyCategorySnList = new ArrayList<>();
    View floatRootView;
    Runnable updateRunnable;
    Handler handler;
    int allUpLoadingPicCount;
    private boolean isDoOnClickAffirmNoNeedSaveCarts;

    @Override
    public void showSuccessDialog() {
        answerStatusCount();
        // The modified flag is cleared and the submitted flag is set before upload tracking is
        // reset. nextHandle runs last, so it sees the finished state.
        SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, false);
        btn_submit.reset();
        SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + "already_Submit", true);
        Log.d("NextParamsTag", "save " + providerWorkBaseId() + " & " + providerToSystem() + " & " + providerTitle());
        // The answer status list and the stored standard-change flag are reset, so the next system
        // starts with no carried-over answers.
        AloneAnswerStatusHelper.getInstance().resetList();
        SpHelper.saveData(mgtCreate + providerWorkBaseId() + "" + providerToSystem() + "_SYSTEM_HAS_CHANGE_STANDER_", false);
        allUpLoadingPicCount = 0;
        upLoadingPicList.clear();
        //新的跳转逻辑
        nextHandle();
    }

    @Override
    public void showItemHotCommentSuc(List<String> itemQuestionList) {
        if (!X3StringUtils.isListEmpty(itemQuestionList) && floatRootView != null) {
            AloneHotCommentHelper.getInstance().changeVpData(itemQuestionList, floatRootView);
        }
    }

    /**
     * 统计已答数量并刷新提交按钮状态
     */
    public void showSubmitItem() {
        // Every entry in isSave is one question. Only a TRUE value counts as answered, and a null
        // or false value counts as open. An empty map gives 0 == 0, so the mask is hidden and
        // submit is enabled.
        int size = isSave.size();
        int life = 0;
        for (Map.Entry<String, Boolean> entry : isSave.entrySet()) {
            if (entry.getValue() != null && entry.getValue()) {
                life++;
            }
        }
        // The answered count is stored under the creator, work base and system key so it can be
        // read back without this screen.
        SpHelper.saveData(mgtCreate + providerWorkBaseId() + "" + providerToSystem() + "AnswerAmount", life);
        this.showAleadyAnswerNum(aloneNewBeans);
        if (life == size) {
            if (tv_mask_commit != null) {
                tv_mask_commit.setVisibility(View.GONE);
            }
        } else {
            if (tv_mask_commit != null) {
                tv_mask_commit.setVisibility(View.VISIBLE);
            }
        }
        // Only the submit button for the current mode is updated. The AI assist button is used in
        // manual AI assist mode, and the normal one otherwise.
        if (isAiAssistManual()) {
            if (btn_ai_assist_submit != null) {
                btn_ai_assist_submit.changeBtnStatus(life == size);
            }
        } else {
            if (btn_submit != null) {
                btn_submit.changeBtnStatus(life == size);
            }
        }
    }

    @Override
    public void onDestroy() {
        X3LogUtils.e("carts_tag", "back_onDestroy");
        // Service cart selections are saved when the screen is destroyed, except after a confirm
        // that needs no cart save, or in AI assist manual mode.
        if (!isDoOnClickAffirmNoNeedSaveCarts && !isAiAssistManual()) {
            AloneDetectionServiceCartHelper.getInstance().saveDetectionService(filterRemoveSystemService(), workBaseId);
        }
        //reset 当前pageName
        X3Constent.currentPageName = "";
        X3AloneUtilsHelper.getInstance().clearFrameAnimationMap();
        X3AloneChangePagerUtils.getInstance().clearAiLoadingFrameAnimationMap();
        if (modifyCategorySnList != null) {
            modifyCategorySnList.clear();
        }

        EventBus.getDefault().unregister(this);
        // Pending callbacks are removed before the handler reference is dropped. Once it is null,
        // the queued runnable could no longer be cancelled.
        if (null != handler) {
            handler.removeCallbacks(updateRunnable);
        }
        if (alreadyAloneServiceDialog != null) {
            alreadyAloneServiceDialog.dismiss();
        }

        hideLoading();
        if (this.handler != null) {
            this.handler = null;
        }
        if (mLayoutUtils != null) {
            mLayoutUtils.onDestory();
        }
        // In AI assist manual mode, the list screen is told to refresh unless the detection set
        // was closed. The flag is then reset for the next use.
        if (isAiAssistManual() && !detectionSetClosed) {
            X3AiRefreshListBean aiRefreshListBean = new X3AiRefreshListBean();
            EventBus.getDefault().post(aiRefreshListBean);
        }
        detectionSetClosed = false;
        // AI fault identification is switched off on exit so it does not carry into the next
        // screen.
        X3AloneUtilsHelper.setAiFaultIdentifyEnable(false);
        super.onDestroy();
    }

    @Override
    public void getAwsSoundIdSuccess(boolean isSuccess, AwsFileBean awsFileBean, String commentId) {
        // A non-empty commentId means this upload is a voice note for a comment. The returned file
        // id is written to the local comment row, and a new row is inserted if none exists yet.
        // This path returns before the evaluation counters are touched.
        if (!X3StringUtils.isEmpty(commentId)) {
            if (isSuccess) {
                if (null != awsFileBean) {
                    long id = awsFileBean.id;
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
            return;
        }
        // Without a commentId, this is one of the evaluation uploads. A success with a file bean
        // counts toward evaluaAlreadyNum. A failure, or a success with no bean, lowers evaluaNum
        // so the expected total shrinks and the two counters can still meet.
        if (isSuccess) {
            if (null != awsFileBean) {
                evaluaAlreadyNum = evaluaAlreadyNum + 1;
            } else {
                evaluaNum = evaluaNum - 1;
            }
        } else {
            evaluaNum = evaluaNum - 1;
            Log.i("qiniu", "Upload Fail");
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations closes the screen without a transition.
        overridePendingTransition(0, 0);
    }

    public void iOnAloneClickTitle(int ttleIndex) {

    }

    @Override
    public void iOnClickJumpToIndex(int type, int ttleIndex, long systemId, long questionId, long itemId) {
        // Jump targets are keyed as workBaseId_systemId_questionId_itemId.
        onJumpToDesIndex(providerWorkBaseId() + "_" + systemId + "_" + questionId + "_" + itemId);
    }

    @Override
    public void iOnSubmitAlone() {
        iOnClickAffirm();
    }

    @Override
    public void iOnClickPass(int type, int index, int parentIndex) {
        // Type 1 passes every question at once. Any other type passes only the question at index.
        if (type == 1) {
            showPassDialog(aloneNewBeans, true);
        } else {
            List<AloneNewBean.ItemQuestionListBean> passAloneBean = new ArrayList<>();
            passAloneBean.add(aloneNewBeans.get(index));
            showPassDialog(passAloneBean, false);
        }
    }

    @Override
    public void iOnClickOverallCamera(int type, long systemId, long itemId, long adpterDataSize) {
        iOnItemCameraClick(type, systemId, itemId, adpterDataSize);
        // Photo targets use the shorter key workBaseId_systemId_itemId.
        onJumpToPic(providerWorkBaseId() + "_" + systemId + "_" + itemId);
    }

    public void onAiAssistStartCamera(String key) {
        // This assumes the AI assist bean has at least one question. Only the first one is used
        // for the watermark and the camera.
        AloneNewBean.ItemQuestionListBean itemQuestionListBean = aiAssistAloneNewBean.itemQuestionList.get(0);
        String staffName = (String) SpHelper.getData("ONLINE_STAFF_STAR_NAME", "");
        WaterInfoHelper.getInstance().setServiceStaff(itemQuestionListBean == null ? "" : itemQuestionListBean.toItemDesc, staffName);
        XXPermissions.with(this).permission("android.permission.CAMERA").permission("android.permission.RECORD_AUDIO").request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                if (cameraAllList != null && cameraAllList.get(key) != null) {
                    // 每个检测点最多 200 张
                    int i = 200 - cameraAllList.get(key).getCameraAdapter().getImageList().size();
                    if (i == 0) {
                        X3ToastUtils.showMessage(String.format(getString(R.string.x3_upload_mast_nine), 200));
                    } else {
                        // Camera and audio must both be granted. With only some of them granted,
                        // the user is sent to the permission settings.
                        if (all) {
                            List<CommonResourceInfoParcelableBean> exampleResourceList = null;
                            AloneNewBean.ItemQuestionListBean beans = aiAssistAloneNewBean.itemQuestionList.get(0);
                            // Example images are copied into a new list only when present.
                            // Otherwise null is passed to the camera.
                            List<CommonResourceInfoParcelableBean> resourceList = beans == null ? new ArrayList<>() : beans.exampleResourceList;
                            if (!X3StringUtils.isListEmpty(resourceList)) {
                                exampleResourceList = new ArrayList<>(beans.exampleResourceList);
                            }
                            mLayoutUtils.setAiAssistManualAnswer(isAiAssistManual());
                            boolean fromMobile = true;
                            // Reading fromMobile fails when beans is null. The exception is
                            // caught, and the default of true is kept.
                            try {
                                fromMobile = beans.fromMobile;
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                            mLayoutUtils.startCamera(X3AloneActivity.this, fl_parent, beans == null ? 0 : beans.id, providerWorkBaseId(), i, beans == null ? "" : beans.normalResourceUrl, exampleResourceList, false, path -> X3AloneActivity.this.onGetPictureOrVideo(path), 0, fromMobile);
                        } else {
                            X3ToastUtils.showMessage(getString(R.string.x3_camera_permiss) + "");
                            XXPermissions.startPermissionActivity(X3AloneActivity.this, permissions);
                        }
                    }
                }
            }

            public void onDenied(List<String> permissions, boolean never) {
                X3ToastUtils.showMessage(getString(R.string.x3_camera_permiss) + "");
                XXPermissions.startPermissionActivity(X3AloneActivity.this, permissions);
            }
        });
    }

    public void onAiAssistDelPic(String key, long position, String picIndexName) {
        // Deleting a picture marks this work base and system as changed before the server delete
        // is requested.
        SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + "", true);
        SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);
        if (mPresenter != null) {
            // isDx decides which argument slot carries currentToSystemId. The other slot is set to
            // 0.
            if (isDx) {
                mPresenter.deleteResource(providerWorkBaseId(), position, 0, currentToSystemId, picIndexName);
            } else {
                mPresenter.deleteResource(providerWorkBaseId(), position, currentToSystemId, 0, picIndexName);
            }
        }
    }

    public void onAiAssistDelLocPic(String key, List<AloneImageAndRecordBean> datas) {
    }

    public void onAiAssistAgainUpload(String key, String picPath) {
        // A retried upload also counts as a modification of the answers.
        SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);
        upLoadAiAssistPic(picPath);
    }

    @Override
    public void listAICheckpointSampleImagesSuc(List<CommonResourceInfoParcelableBean> data, long systemId, long questionId) {
        if (!X3StringUtils.isListEmpty(data)) {
            // The key is workBaseId_systemId_questionId. It is assumed to be in cameraAllList, and
            // an empty sample list leaves the adapter as it was.
            cameraAllList.get(providerWorkBaseId() + "_" + systemId + "_" + questionId).getCameraAdapter().setAddPicShowType("THREE_OP");
            cameraAllList.get(providerWorkBaseId() + "_" + systemId + "_" + questionId).getCameraAdapter().notifyDataSetChanged();
            // Sample images are kept per point so the album reference can show them later.
            referencePicMap.put(providerWorkBaseId() + "_" + systemId + "_" + questionId, data);
        }
    }

    @Override
    public void listAICheckpointSampleImagesFail() {

    }

    @Override
    public void aiRecommendServerSuc(AiIdentificationResultBean.AnalysisResult aiRecommendService, long systemId, long questionId, long itemId) {
        // The pending marker for this item is removed before any early return, so a discarded
        // result still frees the item for a new request.
        pointAiGenServiceMap.remove(itemId + "");
        AiRecommendServerUIBean aiRecommendServerUIBean = aiRecommendServerUIBeanHashMap.get(providerWorkBaseId() + "_" + systemId + "_" + questionId + "_" + itemId);
        X3LogUtils.e("ai_rec_servicer", "  aiRecommendServerUIBeanHashMap 中这个 数据请求完 key = " + providerWorkBaseId() + "_" + systemId + "_" + questionId + "_" + itemId);
        // The result is dropped when no UI holder is registered for this point, or when its
        // loading view is no longer visible. In either case the answer is no longer awaited, and
        // nothing is added to the list.
        if (aiRecommendServerUIBean == null || (aiRecommendServerUIBean.rl_ai_rec_service_gen_loading_root != null && aiRecommendServerUIBean.rl_ai_rec_service_gen_loading_root.getVisibility() != View.VISIBLE)) {
            return;
        }
        if (aiRecommendServerUIBean.rl_ai_rec_service_gen_loading_root != null) {
            aiRecommendServerUIBean.rl_ai_rec_service_gen_loading_root.setVisibility(View.GONE);
        }

        //创建服务 添加到数据列表中
        if (aiRecommendService == null ||
                X3StringUtils.isListEmpty(aiRecommendService.questionTouchBaseList)) {
            stopAiRecServiceAnimator(systemId, questionId, itemId, true);
            return;
        }
        for (AiIdentificationResultBean.TouchCycleBaseServiceEntityListBean aiRecService : aiRecommendService.questionTouchBaseList) {
            AloneNewBean.ItemQuestionListBean currentItemQuestionBean = getCurrentItemQuestionBean(aloneNewBeans, systemId, questionId);
            aiFaultSellRecommendService(aiRecService, aiRecommendService.questionId, currentItemQuestionBean == null ? "" : X3StringUtils.getNoNUllStr(currentItemQuestionBean.toItemDesc));
        }
        stopAiRecServiceAnimator(systemId, questionId, itemId, false);
    }

    @Override
    public void aiRecommendServerFail(long systemId, long questionId, long itemId) {
        // Failure clears the pending marker the same way as success, so the item can be requested
        // again.
        pointAiGenServiceMap.remove(itemId + "");
        stopAiRecServiceAnimator(systemId, questionId, itemId, true);
    }

    @Override
    public void aiGeneratedProjectQuotesSuc(DetectionRepairCostBean data, RelativeLayout rl_position_content_root, RelativeLayout rl_gen_loading_root, ObjectAnimator objectAnimator, RepairCostAdapter repairCostAdapter, TextView tv_estimate_repair_cost_tip, long systemId, long questionId, long itemId) {
        rl_position_content_root.setVisibility(View.VISIBLE);
        rl_gen_loading_root.setVisibility(View.GONE);
        if (objectAnimator != null) {
            objectAnimator.cancel();
        }
        if (data != null) {
            if (!X3StringUtils.isListEmpty(data.getServiceBaseList())) {
                // The tag records that an estimate already exists, and the label changes to offer
                // a retry.
                tv_estimate_repair_cost_tip.setTag(R.id.x3_estimate_cost, "had_estimate_cost");
                tv_estimate_repair_cost_tip.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_retry_estimate_label));
                X3Utils.handleTipsColorFont2(tv_estimate_repair_cost_tip);
                updateLocCost(data.getServiceBaseList(), systemId, questionId, itemId);
            }
            // The adapter receives the service list even when it is empty, so an old estimate is
            // cleared.
            repairCostAdapter.setData(data.getServiceBaseList());
        }
    }

    @Override
    public void aiGeneratedProjectQuotesFail(RelativeLayout rl_position_content_root, RelativeLayout rl_gen_loading_root, ObjectAnimator objectAnimator, RepairCostAdapter repairCostAdapter, TextView tv_estimate_repair_cost_tip, long systemId, long questionId, long itemId) {
        rl_position_content_root.setVisibility(View.VISIBLE);
        rl_gen_loading_root.setVisibility(View.GONE);
        if (objectAnimator != null) {
            objectAnimator.cancel();
        }
        // On failure, the stored cost for this point is overwritten with an empty string, so a
        // stale estimate is not shown again.
        SpHelper.saveData(providerWorkBaseId() + X3Constent.COMMON_UNDERSCORE + "DETECTION_POINT_COST" + X3Constent.COMMON_UNDERSCORE + systemId + X3Constent.COMMON_UNDERSCORE +
                questionId + X3Constent.COMMON_UNDERSCORE + itemId, "");
        repairCostAdapter.setData(null);
    }

    public void onClickAlbumOpListener(int type, long systemId, long questionId, long itemId) {
        // The album type is kept in titleIndex before storage permission is requested.
        titleIndex = type;
        autoObtainStoragePermission(type, systemId, questionId, itemId);
    }

}
