package com.belvivia.mechanic_alone.mvp.view.alone;

import android.animation.ObjectAnimator;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belvivia.mechanic_alone.mvp.contract.alone.X3VoiceDetectionContract;
import com.belvivia.mechanic_alone.mvp.presenter.alone.X3VivioDetectionPresenterNew;
import com.belvivia.mechanic_alone.mvp.view.alone.utils.AloneHotCommentHelper;
import com.belvivia.mechanic_alone.mvp.view.alone.utils.X3AloneChangePagerUtils;
import com.belvivia.mechanic_alone.widget.X3BottomAloneStatusDialog;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.alone.X3CameraNewAdapter;
import com.belvivia.mechanic_base.adapter.alone.voicedetection.X3VivioDetectionSystemPointAdapter;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.ai.SelectReferenceServiceBean;
import com.belvivia.mechanic_base.bean.ai.X3AiRefreshListBean;
import com.belvivia.mechanic_base.bean.alone.AiGenCommentStatusBean;
import com.belvivia.mechanic_base.bean.alone.AloneAddPointNotifyRefreshBean;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VivioDetectionActivity2CloseBean;
import com.belvivia.mechanic_base.bean.greendao.AloneServiceListBean;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3AloneLayoutUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.utils.alone.AloneAnswerStatusHelper;
import com.belvivia.mechanic_base.utils.alone.AloneDetectionServiceCartHelper;
import com.belvivia.mechanic_base.utils.alone.X3AloneUtilsHelper;
import com.belvivia.mechanic_base.utils.upload.UpLoadVoiceHelper;
import com.belvivia.mechanic_base.utils.voicedetection.VoiceDetectionHelper;
import com.belvivia.mechanic_base.utils.voicedetection.X3CheckAnalyzeStatusHelper;
import com.belvivia.mechanic_base.utils.voicedetection.X3VivioDetectionRecordDialogHelper;
import com.belvivia.mechanic_base.widget.X3AlonePassDialog;
import com.belvivia.mechanic_base.widget.X3BottomAlreadyAloneServiceDialog;
import com.belvivia.mechanic_base.widget.X3CommonOpDialog;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;
import com.belvivia.mechanic_base.widget.vivio.X3VivioAudioCompleteDialog;
import com.belvivia.mechanic_base.widget.voicedetection.X3VoiceDetectionDialog;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/alone/info/X3ViVioDetectionActivity")
public class X3VivioDetectionActivity2 extends X3BaseActivity<X3VivioDetectionPresenterNew> implements X3VoiceDetectionContract.View, X3AloneLayoutUtils.IOnAloneClick, X3CameraNewAdapter.IOnItemCameraClick, X3BottomAloneStatusDialog.IOnClickJump, X3MemberButtonView.IOnClickAffirm, X3AlonePassDialog.IBtnClick, View.OnFocusChangeListener, X3CameraNewAdapter.OnAiAssistCameraListener, View.OnClickListener, X3CameraNewAdapter.OnClickAlbumReferenceListener, X3VivioDetectionSystemPointAdapter.OnNineGridViewClickListener, X3VivioDetectionSystemPointAdapter.OnRecommendServiceListener, X3VivioDetectionRecordDialogHelper.OnVoiceDetectionListener , X3VivioDetectionSystemPointAdapter.OnAddPointClickListener {
    private RecyclerView rlv_detection_point;
    private RecyclerView.OnScrollListener glideScrollListener;
    private boolean isSubmit;
    private List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> aloneBeans;
    private X3AloneLayoutUtils mLayoutUtils;
    private X3BottomAlreadyAloneServiceDialog alreadyAloneServiceDialog;
    private String mgtCreate;
    private long currentToSystemId;
    private long workBaseId = 0;
    private List<String> upLoadingPicList = new ArrayList<>();
    private X3VivioDetectionSystemPointAdapter systemPointAdapter;
    private boolean detectionSetClosed;
    private X3VivioDetectionRecordDialogHelper voiceRecHelper;
    private boolean isRecrodingVoice;

    private ObjectAnimator voiceAnalyzingRotateAnimator;
    private Handler voiceAnalyzingHandler = new Handler(Looper.getMainLooper());
    private final HashSet<Long> cancelledRecommendServiceQuestionBaseIds = new HashSet<>();
    private final HashSet<Long> cancelledCommentQuestionBaseIds = new HashSet<>();

    private UpLoadVoiceHelper upLoadVoiceHelper = new UpLoadVoiceHelper();
    
    private volatile boolean isJump2CheckSystem;

    X3VoiceDetectionDialog goonVoiceDetectionDialog;
    X3CommonOpDialog exitVoiceRecordConfirmDialog;

    private List<String> modifyCategorySnList = new ArrayList<>();
    
    private AloneAddPointNotifyRefreshBean currentAddPointBean;
    int allUpLoadingPicCount;

    /**
     * 新增点位模式相关变量
     */
    private int dataCountBeforeAdd = -1;
    private boolean isIncrementalUpdate = false;

    View floatRootView;
    private long referenceServiceQuestionBaseId;
    Runnable updateRunnable;
    Handler handler;
    private X3VivioAudioCompleteDialog reParseAudioCompleteDialog;
    X3CheckAnalyzeStatusHelper statusHelper;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddPoint(AloneAddPointNotifyRefreshBean currentAddPointBean) {
        // A newly added point forces a full reload rather than an incremental one. A
        // dataCountBeforeAdd of -1 means no count was taken before the add.
        this.currentAddPointBean = currentAddPointBean;
        // 设置标志位，标记为全量更新
        this.isIncrementalUpdate = false;
        this.dataCountBeforeAdd = -1;
        // 设置系统有更改
        VoiceDetectionHelper.setSystemHasModify(
                providerWorkBaseId(),
                currentToSystemId,
                true
        );
        // 全量刷新
        mPresenter.start();
        mPresenter.getImgClassificationRelevanceInfo(providerWorkBaseId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAiGenCommentStatusEvent(AiGenCommentStatusBean aiGenCommentStatusBean) {
    }


    // =====================================================================
    // 图片分类状态相关
    // =====================================================================
    private ObjectAnimator classifyImgRotateAnimator;                           // 图片分类图标旋转动画

    private Handler classifyImgHandler = new Handler(Looper.getMainLooper());    // UI层延时隐藏Handler
    /**
     * Posted on classifyImgHandler to reset the image classifying UI after a delay. onDestroy
     * removes it before nulling the handler, so it cannot run after teardown.
     */
    private Runnable hideClassifyImgRunnable = new Runnable() {                 // UI层延时隐藏 Runnable：复位图片分类UI
        @Override
        public void run() {
            toggleImgClassifying(false);
            X3LogUtils.e("X3VivioDetectionActivity2", "图片分类中UI 自动隐藏");
        }
    };


    private List<AloneNewBean.ItemQuestionListBean> detectionInfoList;
    private boolean isDoOnClickAffirmNoNeedSaveCarts; // 是否已经做了 保存系统下所有服务 的数据储存

    /**
     * Filters the cart for the current work order down to one question. The result is always a new
     * list and never null, even when the cart is empty.
     */
    public List<AloneServiceListBean> getAloneServiceBeanByQuestionId(long questionBaseId) {
        List<AloneServiceListBean> result = new ArrayList<>();
        List<AloneServiceListBean> currentServiceCart = AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId);
        if (X3StringUtils.isListEmpty(currentServiceCart)) {
            return new ArrayList<>();
        }
        for (int i = 0; i < currentServiceCart.size(); i++) {
            AloneServiceListBean service = currentServiceCart.get(i);
            if (service != null && questionBaseId == service.getQuestionBaseId()) {
                result.add(service);
            }
        }
        return result;
    }

    /**
     * 按题目类型在本地缓存作答内容
     */
    public void keepAlone(String questionType, String value, long questionBaseId, long position, long otherPosition) {
        // Question types outside these four are not cached. A null questionType throws, because
        // switching on a null String fails in Java.
        switch (questionType) {
            case "NUMBER":
                // The key is built from work order id + "Alone" + question id + a type tag +
                // position + "other" + otherPosition. For example, order 12, question 7, position
                // 2, otherPosition 0 gives "12Alone7_number2other0". Readers must build the same
                // string to find the value.
                SpHelper.saveData(providerWorkBaseId() + "Alone" + questionBaseId + "_number" + position + "other" + otherPosition,
                        X3StringUtils.getNoNUllStr(value));
                break;
            case "PERCENT_SLIDER":
                SpHelper.saveData(providerWorkBaseId() + "Alone" + questionBaseId + "_percent_slider" + position + "other" + otherPosition,
                        X3StringUtils.getNoNUllStr(value));
                break;
            case "TYRE_NUMBER":
                SpHelper.saveData(providerWorkBaseId() + "Alone" + questionBaseId + "_TYRE_NEW_LOCAL_KEY_" + position + "other" + otherPosition,
                        X3StringUtils.getNoNUllStr(value));
                break;
            case "CHOICE":
                SpHelper.saveData(providerWorkBaseId() + "Alone" + questionBaseId + "_slider_choice" + position + "other" + otherPosition,
                        X3StringUtils.getNoNUllStr(value));
                break;
            default:
                break;
        }
    }

    /**
     * 按题目类型在本地缓存AI作答内容
     */
    public void keepAlone2Ai(String questionType, String value, long questionBaseId, long position, long otherPosition) {
        switch (questionType) {
            case "NUMBER":
                // Same key layout as keepAlone, but with "Alone_AI" in place of "Alone". AI
                // answers and manual answers for the same slot are therefore stored side by side
                // without overwriting each other.
                SpHelper.saveData(providerWorkBaseId() + "Alone_AI" + questionBaseId + "_number" + position + "other" + otherPosition,
                        X3StringUtils.getNoNUllStr(value));
                break;
            case "PERCENT_SLIDER":
                SpHelper.saveData(providerWorkBaseId() + "Alone_AI" + questionBaseId + "_percent_slider" + position + "other" + otherPosition,
                        X3StringUtils.getNoNUllStr(value));
                break;
            case "TYRE_NUMBER":
                SpHelper.saveData(providerWorkBaseId() + "Alone_AI" + questionBaseId + "_TYRE_NEW_LOCAL_KEY_" + position + "other" + otherPosition,
                        X3StringUtils.getNoNUllStr(value));
                break;
            case "CHOICE":
                SpHelper.saveData(providerWorkBaseId() + "Alone_AI" + questionBaseId + "_slider_choice" + position + "other" + otherPosition,
                        X3StringUtils.getNoNUllStr(value));
                break;
            default:
                break;
        }
    }

    /**
     * position indexes aloneBeans directly and is narrowed to int. It must be a valid index into
     * that list.
     */
    public void addSubmitData(String options, long position, String questionBaseStatus, String evaluation,
            long evaluationSoundId) {
        // An empty options value is accepted only while isSubmit is set. Otherwise the user is
        // prompted to answer everything and the status is left unchanged.
        if (!X3StringUtils.isEmpty(options)) {
            int index = (int) position;
            aloneBeans.get(index).options = options;
            aloneBeans.get(index).evaluation = evaluation;
            aloneBeans.get(index).evaluationSoundId = evaluationSoundId;
        } else if (!isSubmit) {
            X3ToastUtils.showMessage(getString(R.string.x3_answer_all_after_submit));
            return;
        }
        // The status is written whenever options were given or isSubmit is set.
        aloneBeans.get((int) position).questionBaseStatus = questionBaseStatus;
    }

    @Override
    public void submitAlone(List<AloneNewBean.ItemQuestionListBean> beanList) {
        // 调用服务端提交数据接口（整系统）
        // 先将AdapterData格式转换回原始格式，以保持与提交接口参数格式一致
        // 使用带同步功能的方法，确保提交的数据与原始接口获取的数据字段统一
        // 传入 workBaseId，只获取当前工单的数据
        List<AloneNewBean.ItemQuestionListBean> originalDataList =
                X3AloneUtilsHelper.convertAdapterDataToOriginalFormatWithSync(
                        systemPointAdapter.getFullDataList(),
                        providerWorkBaseId()); // 传入 workBaseId

        mPresenter.submitAloneData(originalDataList,0L);
    }

    @Override
    public void showSuccessDialog() {
        // After a successful submit, the local state for this system is reset: the modify flag is
        // set to false, the submitted flag to true, AI answer states are cleared, and the upload
        // queue is emptied. The page closes only after all of this.
        hideLoading();
        answerStatusCount();
        //本地保存作答
        Boolean answerModify = false;
        SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, answerModify);
        SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + "already_Submit", true);
        Log.d("NextParamsTag", "save " + providerWorkBaseId() + " & " + providerToSystem() + " & " + providerTitle());
        // 清空AI回答状态列表
        AloneAnswerStatusHelper.getInstance().resetList();
        // This key is prefixed with mgtCreate, unlike the two keys above, so the same prefix must
        // be used wherever it is read.
        SpHelper.saveData(mgtCreate + providerWorkBaseId() + "" + providerToSystem() + "_SYSTEM_HAS_CHANGE_STANDER_", answerModify);
        // 清空图片上传队列
        allUpLoadingPicCount = 0;
        upLoadingPicList.clear();
        // 清除系统修改标志位
        VoiceDetectionHelper.setSystemHasModify(
                workBaseId,
                currentToSystemId,
                false  // 已提交，重置为false
        );
        finish();
    }


    public void showSubmitItem() {

    }


    @Override
    public void showItemHotCommentSuc(List<String> list) {
        // An empty list or a missing float view skips the update, and the previous hot comments
        // stay in place.
        if (X3StringUtils.isListEmpty(list) || floatRootView == null) {
            return;
        }
        AloneHotCommentHelper.getInstance().changeVpData(list, floatRootView);
    }


    @Override
    public void onDestroy() {
        // Teardown order matters. Pending callbacks are removed from each Handler before the
        // Handler reference is nulled, and animators are cancelled before their listeners are
        // removed, so no callback reaches a destroyed view.
        isJump2CheckSystem = false;
        isRecrodingVoice = false;
        X3VivioDetectionActivity2CloseBean x3VivioDetectionActivity2CloseBean = new X3VivioDetectionActivity2CloseBean();
        EventBus.getDefault().post(x3VivioDetectionActivity2CloseBean);
        stopPollingWorkCreateInfo();

        // 清空已取消推荐的问题集合
        cancelledRecommendServiceQuestionBaseIds.clear();
        
        // 清空已取消评论的问题集合
        cancelledCommentQuestionBaseIds.clear();

        // 停止状态检查轮询
        statusHelper.stopPolling();
        statusHelper = null;

        // 清除适配器中待执行的删除任务
        if (systemPointAdapter != null) {
            systemPointAdapter.clearAllPendingClearDeleteTasks();
        }

        if (rlv_detection_point != null && glideScrollListener != null) {
            rlv_detection_point.removeOnScrollListener(glideScrollListener);
            glideScrollListener = null;
        }

        if (upLoadVoiceHelper != null) {
            upLoadVoiceHelper = null;
        }
        if (voiceRecHelper != null) {
            voiceRecHelper.onDestroy();
            voiceRecHelper = null;
        }

        // 清理语音解析动画相关资源
        if (voiceAnalyzingHandler != null) {
            voiceAnalyzingHandler.removeCallbacks(hideVoiceAnalyzingRunnable);
            voiceAnalyzingHandler = null;
        }
        if (voiceAnalyzingRotateAnimator != null) {
            voiceAnalyzingRotateAnimator.cancel();
            voiceAnalyzingRotateAnimator.removeAllListeners();
            voiceAnalyzingRotateAnimator = null;
        }
        // 清理图片分类动画相关资源
        if (classifyImgRotateAnimator != null) {
            classifyImgRotateAnimator.cancel();
            classifyImgRotateAnimator.removeAllListeners();
            classifyImgRotateAnimator = null;
        }
        if (classifyImgHandler != null) {
            classifyImgHandler.removeCallbacks(hideClassifyImgRunnable);
            classifyImgHandler = null;
        }
        // 清理弹框
        if (exitVoiceRecordConfirmDialog != null && exitVoiceRecordConfirmDialog.isShowing()) {
            exitVoiceRecordConfirmDialog.dismiss();
            exitVoiceRecordConfirmDialog = null;
        }
        if (reParseAudioCompleteDialog != null && reParseAudioCompleteDialog.isShowing()) {
            reParseAudioCompleteDialog.dismiss();
            reParseAudioCompleteDialog = null;
        }
        X3LogUtils.e("carts_tag", "back_onDestroy");
        if (!isDoOnClickAffirmNoNeedSaveCarts && !isAiAssistManual() && !VoiceDetectionHelper.isWorkOrderServiceInParsing(workBaseId)) {
            X3StringUtils.isListEmpty(detectionInfoList);
        }
        X3Constent.currentPageName = "";
        X3AloneUtilsHelper.getInstance().clearFrameAnimationMap();
        X3AloneChangePagerUtils.getInstance().clearAiLoadingFrameAnimationMap();
        if (modifyCategorySnList != null) {
            modifyCategorySnList.clear();
        }
        unregisterVivioUploadBroadcast();
        // Unregistering from EventBus here stops MAIN-thread subscribers such as onAddPoint from
        // running after destroy.
        EventBus.getDefault().unregister(this);
        if (handler != null) {
            handler.removeCallbacks(this.updateRunnable);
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
        //ai助手手动调用时，enable改变需要通知

        if (isAiAssistManual() && !detectionSetClosed) {
            X3AiRefreshListBean x3AiRefreshListBean = new X3AiRefreshListBean();
            EventBus.getDefault().post(x3AiRefreshListBean);
        }

        detectionSetClosed = false;


        X3AloneUtilsHelper.setAiFaultIdentifyEnable(false);
        // 停止动画
        VoiceDetectionHelper.getInstance().stopAnim();


        // The answer cache is flushed last, after all other state is cleared and before the base
        // class tears down.
        fulshAnswerCache();
        super.onDestroy();
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only EditText gains are tracked. Losing focus leaves the last focused field in place.
        if (hasFocus && v instanceof EditText) {
            currentFocusEt = (EditText) v;
        }
    }

    private EditText currentFocusEt;


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectReferenceServiceEvent(SelectReferenceServiceBean event) {
        // 1. 先提取需要的参数
        final long questionBaseId = referenceServiceQuestionBaseId;
        final String newServiceSn = event.getServiceBaseSn();   // 选择的新服务SN
        final String oldServiceSn = event.getServiceBaseSnOld(); // 被替换的旧服务SN
        final String newServiceName = event.getServiceBaseName(); // 新服务名称

        // 2. 获取当前问题已选的服务
        List<AloneServiceListBean> questionServices = getAloneServiceBeanByQuestionId(questionBaseId);

        // 新服务SN是否已在当前问题的服务列表中
        boolean isNewServiceExist = false;

        // 3. 仅当questionServices非空时，做存在性验证
        if (!X3StringUtils.isListEmpty(questionServices)) {
            for (AloneServiceListBean service : questionServices) {
                // Compares only against services under the same question. The same SN under a
                // different question does not count as existing.
                if (service.getTouchServiceSn().equals(newServiceSn)) {
                    isNewServiceExist = true;
                    break; // 找到就退出循环
                }
            }
        }

        // 4. 替换购物车中的服务
        List<AloneServiceListBean> currentServiceCart = AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId); // 从缓存购物车中获取当前选择的服务集合

        // Walks the cart by index, so the replacement keeps the old service's position. The loop
        // breaks after the first matching old SN, so only one entry is ever replaced. If the new
        // SN is already chosen for this question, the old entry is only removed, which keeps
        // duplicates out of the cart.
        for (int i = 0; i < currentServiceCart.size(); i++) {
            AloneServiceListBean originService = currentServiceCart.get(i);
            if (originService.getTouchServiceSn().equals(oldServiceSn)) {
                // 删除旧服务
                currentServiceCart.remove(i);
                // 如果新服务SN已存在，跳过添加（避免重复）
                // 若不存在，执行替换操作
                if (!isNewServiceExist) {
                    originService.setTouchServiceSn(newServiceSn);
                    originService.setTouchServiceBaseName(newServiceName);
                    // 添加新服务（同原位置）
                    currentServiceCart.add(i, originService);
                }
                break; // 替换操作完成后退出循环
            }
        }

        // 5. 保存
        AloneDetectionServiceCartHelper.getInstance().saveServiceCart(workBaseId, currentServiceCart);

        updateShopCartVisibility();

        // 6. 重新获取替换后的服务列表
        List<AloneServiceListBean> updatedQuestionServices = getAloneServiceBeanByQuestionId(referenceServiceQuestionBaseId);
        if (!X3StringUtils.isListEmpty(updatedQuestionServices)) {
            drawCheckService(updatedQuestionServices, referenceServiceQuestionBaseId);
        }
    }

    public void drawCheckService(List<AloneServiceListBean> mSelectedServiceList, long questionBaseId) {
    }

}
