package com.belvivia.mechanic_alone.mvp.view.alone;

import android.animation.ObjectAnimator;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belvivia.mechanic_alone.mvp.contract.alone.X3VoiceDetectionContract;
import com.belvivia.mechanic_alone.mvp.presenter.alone.X3VivioDetectionPresenterNew;
import com.belvivia.mechanic_alone.widget.X3BottomAloneStatusDialog;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.alone.RepairCostAdapter;
import com.belvivia.mechanic_base.adapter.alone.X3CameraNewAdapter;
import com.belvivia.mechanic_base.adapter.alone.voicedetection.X3VivioDetectionSystemPointAdapter;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.ai.X3AiReferencePicBean;
import com.belvivia.mechanic_base.bean.alone.AiIdentificationResultBean;
import com.belvivia.mechanic_base.bean.alone.AloneImageAndRecordBean;
import com.belvivia.mechanic_base.bean.alone.AloneItemCommentBean;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.bean.alone.DetectionRepairCostBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3QuestionEvaluationServiceBean;
import com.belvivia.mechanic_base.bean.common.AwsFileBean;
import com.belvivia.mechanic_base.bean.processsive.CommonResourceInfoParcelableBean;
import com.belvivia.mechanic_base.gen.DaoSessionUtils;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3AloneLayoutUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.utils.alone.AloneDetectionServiceCartHelper;
import com.belvivia.mechanic_base.utils.alone.X3AloneUtilsHelper;
import com.belvivia.mechanic_base.utils.voicedetection.VoiceDetectionHelper;
import com.belvivia.mechanic_base.utils.voicedetection.X3VivioDetectionRecordDialogHelper;
import com.belvivia.mechanic_base.widget.X3AlonePassDialog;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description:语音单 - 车辆故障检测
 */
@Route(path = "/alone/info/X3ViVioDetectionActivity")
public class X3VivioDetectionActivity2 extends X3BaseActivity<X3VivioDetectionPresenterNew> implements X3VoiceDetectionContract.View, X3AloneLayoutUtils.IOnAloneClick,X3CameraNewAdapter.IOnItemCameraClick, X3BottomAloneStatusDialog.IOnClickJump,X3MemberButtonView.IOnClickAffirm, X3AlonePassDialog.IBtnClick, View.OnFocusChangeListener,X3CameraNewAdapter.OnAiAssistCameraListener,View.OnClickListener,X3CameraNewAdapter.OnClickAlbumReferenceListener,
        X3VivioDetectionSystemPointAdapter.OnNineGridViewClickListener,
        X3VivioDetectionSystemPointAdapter.OnRecommendServiceListener, X3VivioDetectionRecordDialogHelper.OnVoiceDetectionListener,X3VivioDetectionSystemPointAdapter.OnAddPointClickListener {

    /**
     * Target system id for resource deletes and for flagging the system as modified; which delete
     * argument slot it fills depends on isDx.
     */
    private long currentToSystemId;
    /**
     * Set from the album and reference callbacks, which pass systemId in this slot.
     */
    private long titleIndex = 0;
    /**
     * Points at the full point list; iOnClickPass and the AI callbacks read it without a null
     * check, so it must be assigned before those callbacks can fire.
     */
    private X3VivioDetectionSystemPointAdapter systemPointAdapter;
    /** 推荐服务和评论的轮询状态管理 */
    private HashMap<Long, ServiceCommentPollingStatus> serviceCommentPollingStatusMap = new HashMap<>();

    /** 轮询状态实体类 */
    public static class ServiceCommentPollingStatus {
        /**
         * Map key in serviceCommentPollingStatusMap; polling results are matched to entries by
         * this id.
         */
        public long itemId;
        /**
         * The point that polled comments and services are written to, and the key checked against
         * the PASS-cancelled sets.
         */
        public long questionBaseId;
        public boolean evaluationPending;   // 评论状态是否待处理
        public boolean serverPending;        // 服务状态是否待处理

        /**
         * 检查是否所有状态都已完成（不再需要轮询）
         */
        public boolean isIdle() {
            // True once both the comment and the service results have come back; a flag is only
            // ever cleared by a polling result that reports its status as done.
            return !evaluationPending && !serverPending;
        }
    }

    /** PASS时已取消的 questionBaseId，仅用于辅助判断是否需要跳过后续UI处理 */
    private final HashSet<Long> cancelledRecommendServiceQuestionBaseIds = new HashSet<>();
    /** PASS时已取消的评论轮询 questionBaseId */
    private final HashSet<Long> cancelledCommentQuestionBaseIds = new HashSet<>();
    /**
     * Picks which delete argument slot currentToSystemId fills in onAiAssistDelPic; it starts
     * false and nothing here sets it.
     */
    private boolean isDx = false;

    @Override
    public void getAwsSoundIdSuccess(boolean downLoadSuccess, AwsFileBean awsBean, String serialNumber) {
        // With no serial number there is no key for the local comment record, so the upload result
        // is dropped.
        if (X3StringUtils.isEmpty(serialNumber)) return;
        if (!downLoadSuccess) {
            Log.i("qiniu", "Upload Fail");
        } else {
            // A null bean on success is also ignored, and no record is written.
            if (awsBean != null) {
                long id = awsBean.id;

                Log.e("xxx","id = " + id );
                //本地数据库查询是否已有语音压缩包记录
                AloneItemCommentBean aloneItemCommentBean = DaoSessionUtils.getInstance().getAloneItemCommentBean(serialNumber);
                // Update the existing record keyed by serialNumber rather than insert, so each
                // commentId keeps a single row.
                if (aloneItemCommentBean != null) {
                    //已语音压缩包
                    aloneItemCommentBean.setEvaluationSoundId(id);
                    DaoSessionUtils.getInstance().updateAloneItemCommentBean(aloneItemCommentBean);
                    Log.e("xxxxxxxx","updateAloneItemCommentBean id = " + id );
                } else {
                    //本地插入语音
                    AloneItemCommentBean bean = new AloneItemCommentBean();
                    bean.setCommentId(serialNumber);
                    bean.setEvaluationSoundId(id);
                    DaoSessionUtils.getInstance().insertAloneItemCommentBean(bean);
                    Log.e("xxxxxxxx","insertAloneItemCommentBean id = " + id );
                }
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Zero animations turn off the exit transition.
        overridePendingTransition(0, 0);
    }

    public void iOnAloneClickTitle(int questionType) {
    }


    @Override
    public void iOnClickJumpToIndex(int type, int indexTitle, long indexId, long questionId, long questionType) {
        // The jump key has the form workBaseId_indexId_questionId_questionType; for example
        // 12_3_45_1.
        onJumpToDesIndex(providerWorkBaseId() + "_" + indexId + "_" + questionId + "_" + questionType);
    }

    @Override
    public void iOnSubmitAlone() {
        iOnClickAffirm();
    }

    @Override
    public void iOnClickPass(int iType, int index, int position) {
        // The adapter list may hold mixed row types, so it is converted back to the original
        // question beans before the dialog is shown.
        List fullDataList = systemPointAdapter.getFullDataList();
        if (X3StringUtils.isListEmpty(fullDataList)) {
            X3LogUtils.e("X3VivioDetectionActivity2", "iOnClickPass: 数据列表为空");
            return;
        }
        List<AloneNewBean.ItemQuestionListBean> passAloneBean = X3AloneUtilsHelper.convertAdapterDataToOriginalFormatWithSync(fullDataList, providerWorkBaseId());
        if (X3StringUtils.isListEmpty(passAloneBean)) {
            X3LogUtils.e("X3VivioDetectionActivity2", "iOnClickPass: 数据转换结果为空");
            return;
        }
        
        // Type 1 passes every question; any other type passes only the one at index, which is
        // range-checked against the converted list.
        if (iType == 1) {
            showPassDialog(passAloneBean, true);
        } else {
            if (index < 0 || index >= passAloneBean.size()) {
                X3LogUtils.e("X3VivioDetectionActivity2", "iOnClickPass: titleIndex 越界, titleIndex=" + index + ", listSize=" + passAloneBean.size());
                return;
            }
            List<AloneNewBean.ItemQuestionListBean> selectedAloneBean = new ArrayList<>();
            selectedAloneBean.add(passAloneBean.get(index));
            showPassDialog(selectedAloneBean, false);
            return;
        }
    }

    @Override
    public void iOnClickOverallCamera(int type, long itemId, long systemId, long questionType) {
        iOnItemCameraClick(type, itemId, systemId, questionType);
        // The picture jump key has the form workBaseId_itemId_systemId.
        onJumpToPic(providerWorkBaseId() + "_" + itemId + "_" + systemId);
    }

    public void onAiAssistStartCamera(String questionBaseId) {
    }

    public void onAiAssistDelPic(String resourceUrl, long resourceId, String actionType) {
        // Both flags are keyed by workBaseId + toSystem, the second with the answer-modify suffix,
        // and they mark the system as edited before the delete request goes out.
        SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + "", true);
        SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);
        if (mPresenter != null) {
            // currentToSystemId goes in the fourth argument when isDx is set and in the third
            // otherwise; the other slot gets 0.
            if (isDx) {
                mPresenter.deleteResource(providerWorkBaseId(), resourceId, 0, currentToSystemId, actionType);
            } else {
                mPresenter.deleteResource(providerWorkBaseId(), resourceId, currentToSystemId, 0, actionType);
            }
        }
    }

    public void onAiAssistDelLocPic(String mMatePath, List<AloneImageAndRecordBean> beans) {
    }

    public void onAiAssistAgainUpload(String questionId, String resourceUrl) {
        // Only the answer-modify flag is set here, not the plain system flag set on delete.
        SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);
        upLoadAiAssistPic(resourceUrl);
    }

    @Override
    public void listAICheckpointSampleImagesSuc(List<CommonResourceInfoParcelableBean> dataList, long questionId, long itemId) {
        if (X3StringUtils.isListEmpty(dataList)) {
            return;
        }
    }

    @Override
    public void listAICheckpointSampleImagesFail() {
    }

    @Override
    public void aiRecommendServerSuc(AiIdentificationResultBean.AnalysisResult bean, long processCode, long itemId, long questionBaseId) {
        // 检查该 questionBaseId 的推荐服务请求是否已被 PASS 取消
        if (cancelledRecommendServiceQuestionBaseIds.contains(questionBaseId)) {
            X3LogUtils.e("AiRecommend", "aiRecommendServerSuc 忽略返回数据: questionBaseId=" + questionBaseId + "（状态已变为PASS，已取消）");
            cancelledRecommendServiceQuestionBaseIds.remove(questionBaseId);
            resetRecommendLoadingState(questionBaseId);
            return;
        }
        // A null bean or an empty list is handled as a failure, which also rolls back
        // hasRequestedRecommendService so the request can be sent again.
        if (bean==null||X3StringUtils.isListEmpty(bean.questionTouchBaseList)) {
            aiRecommendServerFail(processCode, itemId, questionBaseId);
            return;
        }
        try {
            // 先清除该 questionBaseId 下的全部旧推荐服务
            int deletedCount = AloneDetectionServiceCartHelper.deleteAllPointServices(providerWorkBaseId(),questionBaseId);
            X3LogUtils.e("AiRecommend", "清除旧推荐服务: questionBaseId=" + questionBaseId + ", deletedCount=" + deletedCount);

            // 重新保存新的推荐服务
            List serviceList = AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(providerWorkBaseId());
            for (AiIdentificationResultBean.TouchCycleBaseServiceEntityListBean touchCycleService : bean.questionTouchBaseList) {
                saveAiRecommendServiceToLocal(touchCycleService, questionBaseId, serviceList);
            }
            // The cart is saved once after every service has been added to the in-memory list.
            AloneDetectionServiceCartHelper.saveServiceCart(providerWorkBaseId(), serviceList);
            X3LogUtils.e("AiRecommend", "保存新推荐服务: questionBaseId=" + questionBaseId + ", newCount=" + bean.questionTouchBaseList.size());

            // 更新 UI
            updateDetectionService();

            // 更新购物车显示
            updateShopCartVisibility();

            // 重置 loading 状态并同步该 Point 的推荐服务
            AloneNewBean.ItemQuestionListBean pointBean = systemPointAdapter.findPointBeanByQuestionBaseId(questionBaseId);
            if (pointBean != null) {
                AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean pointQuestion = pointBean.voiceRecognitionPoint;
                if (pointQuestion != null) {
                    pointQuestion.isLoadingRecommendService = false;
                    // Re-read from the cart so the point shows exactly what was just saved.
                    pointQuestion.processRecommendedServicesOnly4VivioList = AloneDetectionServiceCartHelper.getPointServiceList(providerWorkBaseId(),questionBaseId);
                }
            }

            // 通知 Adapter 更新该 Point
            int pointPosition = findPointPositionByQuestionBaseId(questionBaseId);
            if (pointPosition >= 0) {
                // A partial payload rebinds only the recommendation area of this row.
                systemPointAdapter.notifyItemChanged(pointPosition, new X3VivioDetectionSystemPointAdapter.Payloads.RecommendChanged(questionBaseId));
            }
        } catch (Exception e) {
            X3LogUtils.e("AiRecommend", "aiRecommendServerSuc 异常: " + e.getMessage());
            // Any exception partway through is routed to the failure path; services already
            // deleted or saved stay as they are.
            aiRecommendServerFail(processCode, itemId, questionBaseId);
        }
    }

    /**
     * The second parameter arrives as itemId from the success path, even though it is named
     * success.
     */
    @Override
    public void aiRecommendServerFail(long processCode, long success, long questionBaseId) {
        // 检查该 questionBaseId 的推荐服务请求是否已被 PASS 取消
        if (cancelledRecommendServiceQuestionBaseIds.contains(questionBaseId)) {
            X3LogUtils.e("AiRecommend", "aiRecommendServerFail 忽略: questionBaseId=" + questionBaseId + "（状态已变为PASS，已取消）");
            cancelledRecommendServiceQuestionBaseIds.remove(questionBaseId);
            resetRecommendLoadingState(questionBaseId);
            return;
        }

        // 重置 loading 状态
        AloneNewBean.ItemQuestionListBean pointBean = systemPointAdapter.findPointBeanByQuestionBaseId(questionBaseId);
        if (pointBean != null) {
            AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean pointQuestion = pointBean.voiceRecognitionPoint;
            if (pointQuestion != null) {
                pointQuestion.isLoadingRecommendService = false;
                // 回滚首次请求标志，允许重试
                pointQuestion.hasRequestedRecommendService = false;
            }
        }

        // 通知 Adapter 更新该 Point
        int pointPosition = findPointPositionByQuestionBaseId(questionBaseId);
        if (pointPosition >= 0) {
            systemPointAdapter.notifyItemChanged(pointPosition, new X3VivioDetectionSystemPointAdapter.Payloads.RecommendChanged(questionBaseId));
        }
    }

    @Override
    public void aiGeneratedProjectQuotesSuc(DetectionRepairCostBean bean, RelativeLayout rlShowNone, RelativeLayout rlShowDropDown, ObjectAnimator progressAnimator, RepairCostAdapter repairCostAdapter, TextView tvCost, long itemId, long systemId, long questionId) {
        // The loading views are reset first so the spinner stops whether or not the quote came
        // back with data.
        rlShowNone.setVisibility(View.VISIBLE);
        rlShowDropDown.setVisibility(View.GONE);

        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        if (bean != null) {
            if (!X3StringUtils.isListEmpty(bean.getServiceBaseList())) {
                tvCost.setTag(R.id.x3_estimate_cost,"had_estimate_cost");
                tvCost.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_retry_estimate_label));
                X3Utils.handleTipsColorFont2(tvCost);

                // 根据报价更新费用标记
                updateLocCost(bean.getServiceBaseList(), itemId, systemId, questionId);
            }
            // Runs even when the list is empty, so an empty quote clears the adapter while the
            // cost label and the stored cost stay unchanged.
            repairCostAdapter.setData(bean.getServiceBaseList());
        }
    }

    @Override
    public void aiGeneratedProjectQuotesFail(RelativeLayout rlShowNone, RelativeLayout rlShowDropDown, ObjectAnimator progressAnimator, RepairCostAdapter repairCostAdapter, TextView tvCost, long itemId, long systemId, long questionId) {
        rlShowNone.setVisibility(View.VISIBLE);
        rlShowDropDown.setVisibility(View.GONE);
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        // Clears the stored cost for this point under the key
        // workBaseId_DETECTION_POINT_COST_itemId_systemId_questionId.
        SpHelper.saveData(providerWorkBaseId() + X3Constent.COMMON_UNDERSCORE + "DETECTION_POINT_COST" + X3Constent.COMMON_UNDERSCORE + itemId + X3Constent.COMMON_UNDERSCORE + systemId + X3Constent.COMMON_UNDERSCORE + questionId, "");
        repairCostAdapter.setData(null);
    }

    @Override
    public void getWorkCreateInfoSuc(X3QuestionEvaluationServiceBean bean) {
        if(bean==null)return;
        if (X3StringUtils.isListEmpty(bean.questionItemIdList)) {
            return;
        }

        // 获取服务列表用于保存推荐服务
        List serviceList = AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(providerWorkBaseId());

        for (X3QuestionEvaluationServiceBean.QuestionItemIdListBean item : bean.questionItemIdList) {
            ServiceCommentPollingStatus status =null;
            // Items not tracked in the polling map are skipped; items that are tracked are never
            // removed from the map here.
            if ((status=serviceCommentPollingStatusMap.get(item.id)) == null) {
                continue;
            }

            // Pending flags are cleared before the cancel check, so a PASS-cancelled point still
            // stops being polled.
            if (item.evaluationStatus){
                status.evaluationPending = false;
            }
            if (item.serverStatus){
                status.serverPending = false;
            }

            // 检查该 questionBaseId 的评论请求是否已被 PASS 取消
            if (cancelledCommentQuestionBaseIds.contains(status.questionBaseId)) {
                X3LogUtils.e("AiRecommend", "轮询返回忽略评论: questionBaseId=" + status.questionBaseId + "（状态已变为PASS，已取消）");
                cancelledCommentQuestionBaseIds.remove(status.questionBaseId);
                resetCommentLoadingState(status.questionBaseId);
            } else if (item.evaluationStatus && !X3StringUtils.isEmpty(item.evaluation)) {
                updateCommentForPoint(status.questionBaseId, item.evaluation);
            }
            
            // 检查该 questionBaseId 的推荐服务请求是否已被 PASS 取消
            if (cancelledRecommendServiceQuestionBaseIds.contains(status.questionBaseId)) {
                X3LogUtils.e("AiRecommend", "轮询跳过保存推荐服务: questionBaseId=" + status.questionBaseId + "（状态已变为PASS，已取消）");
                continue;
            }
            
            // 处理推荐服务数据（保存到本地）
            if (item.serverStatus && !X3StringUtils.isListEmpty(item.questionTouchBaseList)) {
                for (X3QuestionEvaluationServiceBean.QuestionTouchBaseListBean touchCycleService : item.questionTouchBaseList) {
                    saveAiRecommendServiceToLocal2(touchCycleService, status.questionBaseId,serviceList);
                }
            }
        }

        // 保存服务列表
        AloneDetectionServiceCartHelper.saveServiceCart(providerWorkBaseId(), serviceList);

        // 更新购物车显示
        updateShopCartVisibility();

        // 批量更新轮询返回的 Point
        updateRecommendServicesUIForPolling(bean.questionItemIdList);

        // 更新检测服务
        updateDetectionService();
    }

    @Override
    public void getWorkCreateInfoFail() {
    }

    public void onClickAlbumOpListener(int systemId, long itemId, long questionId, long questionType) {
        // The int systemId is stored in titleIndex.
        titleIndex = systemId;
        autoObtainStoragePermission(systemId, itemId, questionId, questionType);
    }


    public void onClickReferenceOpListener(int systemId, long itemId, long questionId, long questionType) {
        titleIndex = systemId;
    }

    /**
     * 选择参考图后逐张打角标
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectReferenceEvent(X3AiReferencePicBean bean) {
        // A null bean or an empty picture list does nothing; otherwise each picture gets a
        // watermark for the same check item and system.
        if (bean != null && !X3StringUtils.isListEmpty(bean.picList)) {
            for (int i = 0; i < bean.picList.size(); i++) {
                addReferenceWaterMask((CommonResourceInfoParcelableBean) bean.picList.get(i), bean.checkItemId, bean.checkSystemId);
            }
        }
    }

    public void iOnItemCameraClick(int type, long itemId, long systemId, long questionType) {
    }

    public void onAddRecServicesListener(int position, long itemId, AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean item, String cancel, List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> mileageServiceBaseListDetection) {
        if (mPresenter != null) {
            // Loading is shown only when a presenter exists, so no request means no spinner is
            // left open.
            showLoading("");

            // itemId is passed for both of the first two arguments.
            mPresenter.getServiceBaseListLike(itemId, itemId, providerWorkBaseId(), position, cancel, mileageServiceBaseListDetection);
            // The system is marked modified when the request is sent, before any result has come
            // back.
            VoiceDetectionHelper.setSystemHasModify(providerWorkBaseId(), currentToSystemId, true);
        }
    }
}
