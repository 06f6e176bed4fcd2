package com.belvivia.mechanic_alone.mvp.view.alone;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belvivia.mechanic_alone.mvp.contract.alone.X3VoiceDetectionContract;
import com.belvivia.mechanic_alone.mvp.presenter.alone.X3VivioDetectionPresenterNew;
import com.belvivia.mechanic_alone.widget.X3BottomAloneStatusDialog;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.alone.X3CameraNewAdapter;
import com.belvivia.mechanic_base.adapter.alone.voicedetection.X3VivioDetectionSystemPointAdapter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.bean.alone.TestRecommendBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3QuestionEvaluationServiceBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3QuestionGenRequestBean;
import com.belvivia.mechanic_base.bean.greendao.AloneServiceListBean;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3AloneLayoutUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.alone.AloneDetectionServiceCartHelper;
import com.belvivia.mechanic_base.utils.voicedetection.VoiceDetectionCacheManager;
import com.belvivia.mechanic_base.utils.voicedetection.VoiceDetectionHelper;
import com.belvivia.mechanic_base.utils.voicedetection.X3VivioDetectionRecordDialogHelper;
import com.belvivia.mechanic_base.widget.X3AlonePassDialog;
import com.belvivia.mechanic_base.widget.X3AloneUpPicWarningDialog;
import com.belvivia.mechanic_base.widget.X3CommonOpDialog;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;
import com.belvivia.mechanic_base.widget.X3NewBottomMileOrTimeDialog;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

@Route(path = "/alone/info/X3ViVioDetectionActivity")
public class X3VivioDetectionActivity2 extends X3BaseActivity<X3VivioDetectionPresenterNew> implements X3VoiceDetectionContract.View,
        X3AloneLayoutUtils.IOnAloneClick, X3CameraNewAdapter.IOnItemCameraClick, X3BottomAloneStatusDialog.IOnClickJump,
        X3MemberButtonView.IOnClickAffirm, X3AlonePassDialog.IBtnClick, View.OnFocusChangeListener ,X3CameraNewAdapter.OnAiAssistCameraListener,
        View.OnClickListener, X3CameraNewAdapter.OnClickAlbumReferenceListener
        , X3VivioDetectionSystemPointAdapter.OnNineGridViewClickListener, X3VivioDetectionSystemPointAdapter.OnRecommendServiceListener,
        X3VivioDetectionRecordDialogHelper.OnVoiceDetectionListener
        , X3VivioDetectionSystemPointAdapter.OnAddPointClickListener {

    /**
     * 工单 id
     */
    private long workBaseId = 0L;

    /**
     * Tracks one point's outstanding polling work; the point is idle once neither the evaluation
     * nor the server result is pending.
     */
    public static class ServiceCommentPollingStatus {
        public long itemId;
        public long questionBaseId;
        public boolean evaluationPending;
        public boolean serverPending;
        public boolean isIdle() {
            return !evaluationPending && !serverPending;
        }
    }

    X3AloneUpPicWarningDialog upPicWarningDialog;
    private List<String> upLoadingPicList = new ArrayList<>();
    private double perMiles;//最后一次保养里程
    private double currentMiles;
    private List<String> totalPicList = new ArrayList<>();
    private X3VivioDetectionSystemPointAdapter systemPointAdapter;
    /**
     * Builds a single cart entry for one question with mileage-based reduction ("MILE"), a safe
     * mileage of 0 and an empty system list. The mileage list argument is not used.
     */
    private AloneServiceListBean getAloneServiceListBean(
            TestRecommendBean pbean, long questionBaseId, String optionDescription,
            List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> mileagerecommendListBeans) {
        AloneServiceListBean pAloneServiceListBean = new AloneServiceListBean();
        List<Long> questionBaseIdList = new ArrayList<>();
        List<String> contentList = new ArrayList<>();
        List<AloneServiceListBean.IdBean> idBeanList = new ArrayList<>();
        pAloneServiceListBean.setWorkBaseId(providerWorkBaseId());
        pAloneServiceListBean.setRecommendSafeMiles(0.0);
        pAloneServiceListBean.setTouchServiceBaseName(pbean.name);
        pAloneServiceListBean.setTouchServiceSn(pbean.sn);
        pAloneServiceListBean.setCurrentMiles(currentMiles);//未保养进来当前里程
        pAloneServiceListBean.setPerMiles(perMiles);//最后一次保养里程
        pAloneServiceListBean.setReductionType("MILE");
        idBeanList.add(new AloneServiceListBean.IdBean(questionBaseId, 0L));
        pAloneServiceListBean.setQuestionAndOptionIdVOList(idBeanList);
        // The list is new and empty here, so the check always passes and the list holds exactly
        // this id.
        if (!questionBaseIdList.contains(questionBaseId)) {
            questionBaseIdList.add(questionBaseId);
        }
        contentList.add(optionDescription);
        pAloneServiceListBean.setSystemList(new ArrayList<>());
        pAloneServiceListBean.setTouchQuestionBaseDescriptionList(contentList);

        pAloneServiceListBean.setTouchQuestionBaseIdList(questionBaseIdList);

        pAloneServiceListBean.setQuestionBaseId(questionBaseId);
        return pAloneServiceListBean;
    }
    private void modifyMileOrTime(AloneServiceListBean pSelectExpandChildBean,
                                  String carSystemType, long questionBaseId, int pointPositionToUpdate) {
        if (pSelectExpandChildBean == null) {
            return;
        }
        // A bean with no current mileage and last-service mileage of at most 1 is treated as unset
        // and takes the activity's values before the dialog shows it.
        if(pSelectExpandChildBean.getCurrentMiles() <= 0 && pSelectExpandChildBean.getPerMiles() <= 1){
            pSelectExpandChildBean.setPerMiles(perMiles);
            pSelectExpandChildBean.setCurrentMiles(currentMiles);
        }
        X3NewBottomMileOrTimeDialog newMileOrTimeDialog = new X3NewBottomMileOrTimeDialog(this, 1);
        newMileOrTimeDialog.show();
        newMileOrTimeDialog.showCurrentMile(pSelectExpandChildBean, carSystemType);
        newMileOrTimeDialog.setiOnAffirmSelect(new X3NewBottomMileOrTimeDialog.IOnAffirmSelect() {
            @Override
            public void iOnAffirmMiles(AloneServiceListBean cBean) {
                // An entry matching both the service sn and questionBaseId is replaced in place,
                // keeping its position; otherwise the edited bean is appended. The same sn under
                // another question stays a separate entry.
                List<AloneServiceListBean> aloneServiceListBeanList = AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId);
                boolean isExist = false;
                for (int j = 0; j < aloneServiceListBeanList.size(); j++) {
                    AloneServiceListBean bean = aloneServiceListBeanList.get(j);
                    // getTouchServiceSn of a cart entry must not be null, or equals throws here.
                    if (bean.getTouchServiceSn().equals(cBean.getTouchServiceSn())) {
                        if (questionBaseId == bean.getQuestionBaseId()) {
                            aloneServiceListBeanList.remove(j);
                            aloneServiceListBeanList.add(j, cBean);
                            isExist = true;
                            break;
                        }
                    }
                }
                if (!isExist) {
                    aloneServiceListBeanList.add(cBean);
                }
                System.out.println("集合  " + aloneServiceListBeanList.toString());
                saveService(aloneServiceListBeanList);
                 Log.e("save_shop_car","modifyMileOrTime");
                updatePointRecommendServiceListAndRefreshUI(pointPositionToUpdate, questionBaseId);
            }

            @Override
            public void iOnPickerDismiss() {

            }
        });
    }

    //检测拍摄位数量校验
    private boolean checkHolderCount() {
        return false;
    }
    //确定按钮
    private void doOnClickAffirm() {
        // checkHolderCount always returns false, so this branch never runs.
        if (checkHolderCount()) {
            X3LogUtils.e("ai_upload_", "占位图片没有拍摄");
            return;
        }
        if (totalPicList != null) {
            totalPicList.clear();
        }
        if (upLoadingPicList != null) {
            upLoadingPicList.clear();
        }
        upPicWarningDialog = null;
        stopVoiceEngine();
        // The key joins work order id, system and "ISRED"; writing false clears that flag for this
        // work order and system.
        SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + "ISRED", Boolean.FALSE);
        // While AI parsing is still running, the cart is submitted directly rather than saved
        // through the presenter.
        if (VoiceDetectionHelper.isWorkOrderServiceInParsing(workBaseId)) {
            submitAlone(null);
        } else {
            mPresenter.saveDetectionServiceList(filterRemoveSystemService());
        }
        X3LogUtils.e("ai_upload_", "调用接口保存数据");
    }
    /**
     * Only CHOICE questions are handled: the first option with status "PASS" is kept. NUMBER,
     * PERCENT_SLIDER and other types are skipped.
     */
    private void setPassBean(AloneNewBean.ItemQuestionListBean itemQuestionListBean, int pointPosition) {
        //选择无风险选项
        List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> mileagerecommendListBeanList = itemQuestionListBean.questionDetectionTempletQuestionList;
        if (!X3StringUtils.isListEmpty(mileagerecommendListBeanList)) {
            for (int i = 0; i < mileagerecommendListBeanList.size(); i++) {
                String optionDescription = "";
                boolean isExist = false;
                String type = mileagerecommendListBeanList.get(i).type;
                List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> mileagerecommendListBeans = mileagerecommendListBeanList.get(i).questionCarMilesDeductionEntityList;
                // A null type makes this switch throw a NullPointerException.
                switch (type) {
                    case "CHOICE":
                        if (!X3StringUtils.isListEmpty(mileagerecommendListBeans)) {
                            for (int j = 0; j < mileagerecommendListBeans.size(); j++) {
                                if ("PASS".equals(mileagerecommendListBeans.get(j).status)) {
                                    optionDescription = mileagerecommendListBeans.get(j).optionDescription;
                                    isExist = true;
                                    break;
                                }
                            }
                            if (isExist) {
                                keepAlone(type, optionDescription, itemQuestionListBean.questionDetectionTempletSystemId, itemQuestionListBean.questionToItemId, mileagerecommendListBeanList.get(i).questionBaseId);
                            }
                        }
                        break;
                    case "NUMBER":

                        break;
                    case "PERCENT_SLIDER":

                        break;

                    default:
                        break;
                }
            }
        }
    }

    private Handler serviceCommentPollingHandler = new Handler(Looper.getMainLooper());
    private Runnable serviceCommentPollingRunnable;
    private HashMap<Long, ServiceCommentPollingStatus> serviceCommentPollingStatusMap = new HashMap<>();

    private boolean isServiceCommentPolling = false;

    /**
     * Rebuilds the pending map from scratch, so points no longer in the list stop being polled.
     * Only POINT items with a voice recognition point whose evaluation or service result is
     * unfinished are tracked, keyed by questionToItemId.
     */
    private void initPollingStatus(List<AloneNewBean.ItemQuestionListBean> itemQuestionList) {
        serviceCommentPollingStatusMap.clear();
        if (X3StringUtils.isListEmpty(itemQuestionList)) {
            return;
        }

        for (AloneNewBean.ItemQuestionListBean item : itemQuestionList) {
            if ("POINT".equals(item.voiceDataType) && item.voiceRecognitionPoint != null) {
                AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean point = item.voiceRecognitionPoint;
                if (!point.evaluationStatus || !point.serverStatus) {
                    ServiceCommentPollingStatus status = new ServiceCommentPollingStatus();
                    status.itemId = point.questionToItemId;
                    status.questionBaseId = point.questionBaseId;
                    status.evaluationPending = !point.evaluationStatus;
                    status.serverPending = !point.serverStatus;
                    serviceCommentPollingStatusMap.put(point.questionToItemId, status);

                    // Loading flags are set so the list shows spinners until the polling results
                    // clear them.
                    if (!point.evaluationStatus) {
                        point.isLoadingComment = true;
                    }
                    if (!point.serverStatus) {
                        point.isLoadingRecommendService = true;
                    }
                }
            }
        }

        // Polling starts only when at least one point is pending; an empty or null list leaves it
        // off.
        if (!serviceCommentPollingStatusMap.isEmpty()) {
            startPollingWorkCreateInfo();
        }
    }

    private void startPollingWorkCreateInfo() {
        // Guards against a second polling chain; without it two runnables would post in parallel
        // and double the request rate.
        if (isServiceCommentPolling) {
            return;
        }
        isServiceCommentPolling = true;

        // The runnable is created before the first poll because pollWorkCreateInfo posts it at the
        // end of every round.
        serviceCommentPollingRunnable = new Runnable() {
            @Override
            public void run() {
                pollWorkCreateInfo();
            }
        };

        // The first request goes out immediately; later rounds come from the delayed runnable.
        pollWorkCreateInfo();
    }

    /**
     * Clearing the flag first makes any poll already queued return at its entry check even if
     * removal misses it.
     */
    private void stopPollingWorkCreateInfo() {
        isServiceCommentPolling = false;
        if (serviceCommentPollingRunnable != null && serviceCommentPollingHandler != null) {
            serviceCommentPollingHandler.removeCallbacks(serviceCommentPollingRunnable);
        }
    }

    private void pollWorkCreateInfo() {
        if (!isServiceCommentPolling) {
            return;
        }

        // Only points still waiting on something are sent, and each carries which of the two
        // results is still wanted.
        List<X3QuestionGenRequestBean.QuestionInfo> idList = new ArrayList<>();
        for (ServiceCommentPollingStatus status : serviceCommentPollingStatusMap.values()) {
            if (!status.isIdle()) {
                X3QuestionGenRequestBean.QuestionInfo info = new X3QuestionGenRequestBean.QuestionInfo();
                info.id = status.itemId;
                info.selectEvaluation = status.evaluationPending;
                info.selectServer = status.serverPending;
                idList.add(info);
            }
        }

        // No point is waiting on a comment or a service, so polling ends here instead of sending
        // an empty request.
        if (idList.isEmpty()) {
            stopPollingWorkCreateInfo();
            return;
        }

        // Marks the work order as still parsing while any point is pending; doOnClickAffirm reads
        // this to choose submitAlone over saveDetectionServiceList.
        VoiceDetectionHelper.setWorkOrderServiceInParsing(workBaseId, true);
        X3QuestionGenRequestBean requestBean = new X3QuestionGenRequestBean();
        requestBean.workBaseId = providerWorkBaseId();
        requestBean.idList = idList;
        mPresenter.getWorkCreateInfo(requestBean);

        // The flag is checked again because getWorkCreateInfo may have stopped polling
        // synchronously; without the check a stopped poll would be rescheduled.
        if (isServiceCommentPolling) {
            // Each round reschedules itself every 6000 ms until no tracked point is pending; the
            // same runnable is reused so removeCallbacks in stopPollingWorkCreateInfo can cancel
            // it.
            serviceCommentPollingHandler.postDelayed(serviceCommentPollingRunnable, 6000L);
        }
    }

    /**
     * Marks the evaluation as done even when the comment is empty, writes it to the voice
     * detection cache, and refreshes only the comment part of the row.
     */
    private void updateCommentForPoint(long questionBaseId, String comment) {
        AloneNewBean.ItemQuestionListBean pointBean = systemPointAdapter.findPointBeanByQuestionBaseId(questionBaseId);
        if (pointBean != null && pointBean.voiceRecognitionPoint != null) {
            pointBean.voiceRecognitionPoint.evaluation = comment;
            pointBean.voiceRecognitionPoint.isLoadingComment = false;
            pointBean.voiceRecognitionPoint.evaluationStatus = true;

            // A non-empty comment resets a status of -1 to 0; other status values are kept. An
            // empty comment always sets -1.
            if (!X3StringUtils.isEmpty(comment)) {
                if (pointBean.voiceRecognitionPoint.aiCommentGenerateStatus == -1) {
                    pointBean.voiceRecognitionPoint.aiCommentGenerateStatus = 0;
                }
            } else {
                pointBean.voiceRecognitionPoint.aiCommentGenerateStatus = -1;
            }

            VoiceDetectionCacheManager.getInstance().updateComment(
                    providerWorkBaseId(),
                    pointBean.voiceRecognitionPoint.questionDetectionTempletSystemId,
                    pointBean.voiceRecognitionPoint.questionToItemId,
                    pointBean.voiceRecognitionPoint.questionBaseId,
                    comment
            );
        }

        // The position is looked up separately, so the row refreshes even if the bean lookup
        // failed; a negative position means the point is not in the list.
        int position = findPointPositionByQuestionBaseId(questionBaseId);
        if (position >= 0) {
            systemPointAdapter.notifyItemChanged(position,
                    new X3VivioDetectionSystemPointAdapter.Payloads.CommentChanged(questionBaseId, position));
        }
    }

    /**
     * Holds questionBaseIds whose pending service result should be discarded on arrival;
     * updateRecommendServicesUIForPolling removes each id once it is used.
     */
    private final HashSet<Long> cancelledRecommendServiceQuestionBaseIds = new HashSet<>();

    /**
     * Applies the service half of a polling reply. Entries whose id is not tracked, or whose
     * serverStatus is still false, are skipped and stay pending.
     */
    private void updateRecommendServicesUIForPolling(List<X3QuestionEvaluationServiceBean.QuestionItemIdListBean> idList) {
        if (idList == null) return;

        for (X3QuestionEvaluationServiceBean.QuestionItemIdListBean idBean : idList) {
            ServiceCommentPollingStatus status = serviceCommentPollingStatusMap.get(idBean.id);
            if (status != null && idBean.serverStatus) {
                // The point changed to PASS while its services were being generated, so this
                // result is dropped once and the id is removed so later results for it are applied
                // again.
                if (cancelledRecommendServiceQuestionBaseIds.contains(status.questionBaseId)) {
                    X3LogUtils.e("AiRecommend", "轮询返回忽略推荐服务: questionBaseId=" + status.questionBaseId + "（状态已变为PASS，已取消）");
                    cancelledRecommendServiceQuestionBaseIds.remove(status.questionBaseId);
                    resetRecommendLoadingState(status.questionBaseId);
                    continue;
                }

                AloneNewBean.ItemQuestionListBean pointBean = systemPointAdapter.findPointBeanByQuestionBaseId(status.questionBaseId);
                if (pointBean != null && pointBean.voiceRecognitionPoint != null) {
                    // The service list is read back from the cart helper for this work order and
                    // question, so the point shows the cart's contents.
                    pointBean.voiceRecognitionPoint.processRecommendedServicesOnly4VivioList = AloneDetectionServiceCartHelper.getPointServiceList(providerWorkBaseId(), status.questionBaseId);
                    pointBean.voiceRecognitionPoint.isLoadingRecommendService = false;
                }

                int position = findPointPositionByQuestionBaseId(status.questionBaseId);
                if (position >= 0) {
                    systemPointAdapter.notifyItemChanged(position,
                            new X3VivioDetectionSystemPointAdapter.Payloads.RecommendChanged(status.questionBaseId));
                }
            }
        }
    }

    private AloneNewBean.ItemQuestionListBean findPointByQuestionBaseId(long questionBaseId) {
        if (systemPointAdapter == null) return null;
        return systemPointAdapter.findPointBeanByQuestionBaseId(questionBaseId);
    }

    private void handleEditDefaultPoint(long questionBaseId, String currentName) {
        if (systemPointAdapter == null) {
            X3LogUtils.e("EditPoint", "Adapter 为空，无法编辑检测点");
            return;
        }

        boolean success = systemPointAdapter.showEditPointNameDialogByQuestionBaseId(questionBaseId);
        if (!success) {
            X3LogUtils.e("EditPoint", "编辑检测点失败: questionBaseId=" + questionBaseId);
        }
    }

    /**
     * Asks for confirmation first; the removal request starts only after OK, with a loading
     * indicator.
     */
    private void handleDeleteDefaultPoint(long questionBaseId, String pointName) {
        AloneNewBean.ItemQuestionListBean pointBean = findPointByQuestionBaseId(questionBaseId);
        if (pointBean == null || pointBean.voiceRecognitionPoint == null) {
            X3LogUtils.e("DeletePoint", "未找到检测点: questionBaseId=" + questionBaseId);
            return;
        }

        // Ids are read from the item bean before the dialog opens, so the listener does not have
        // to look the point up again.
        long questionDetectionTempletSystemId = pointBean.questionDetectionTempletSystemId;
        long questionToItemId = pointBean.questionToItemId;

        X3CommonOpDialog dialog = new X3CommonOpDialog(this);
        dialog.show();
        dialog.init(
                X3StringUtils.getInstance().getResourcesString(R.string.x3_qa_save_tips),
                X3StringUtils.getInstance().getResourcesString(R.string.x3_alone_self_del_tips)
        );
        dialog.setOnOpClickListener(new X3CommonOpDialog.OnOpClickListener() {
            @Override
            public void onClickOk() {
                showLoading("");
                mPresenter.removeQuestionBase(workBaseId, questionBaseId, questionDetectionTempletSystemId, questionToItemId);
            }

            @Override
            public void onClickCancel() {
            }
        });
    }

    /**
     * Swipe deletion skips the confirmation dialog and removes the point straight away.
     */
    private void handleSwipeDeletePoint(long questionBaseId) {
        AloneNewBean.ItemQuestionListBean pointBean = findPointByQuestionBaseId(questionBaseId);
        if (pointBean == null || pointBean.voiceRecognitionPoint == null) {
            X3LogUtils.e("SwipeDelete", "未找到检测点: questionBaseId=" + questionBaseId);
            return;
        }

        long questionDetectionTempletSystemId = pointBean.questionDetectionTempletSystemId;
        long questionToItemId = pointBean.questionToItemId;

        showLoading("");
        mPresenter.removeQuestionBase(workBaseId, questionBaseId, questionDetectionTempletSystemId, questionToItemId);
    }

}
