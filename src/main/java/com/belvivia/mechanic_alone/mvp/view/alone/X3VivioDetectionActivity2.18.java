package com.belvivia.mechanic_alone.mvp.view.alone;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.belvivia.mechanic_alone.mvp.contract.alone.X3VoiceDetectionContract;
import com.belvivia.mechanic_alone.mvp.presenter.alone.X3VivioDetectionPresenterNew;
import com.belvivia.mechanic_alone.widget.X3BottomAloneStatusDialog;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.alone.X3AloneAnswerUpdateTypeBean;
import com.belvivia.mechanic_base.adapter.alone.X3CameraNewAdapter;
import com.belvivia.mechanic_base.adapter.alone.X3DetectionSetCloseBean;
import com.belvivia.mechanic_base.adapter.alone.voicedetection.X3VivioDetectionSystemPointAdapter;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.app.X3RouterCenter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.ai.X3ServiceReferenceBean;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.bean.alone.AlonePartsStatusUpdateBean;
import com.belvivia.mechanic_base.bean.alone.DetectionRepairCostEnable;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VivioRecordInfoBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3WsAckResponseBean;
import com.belvivia.mechanic_base.bean.car.CarPartsOilRefreshInAloneBean;
import com.belvivia.mechanic_base.mvp.view.processnew.X3VivioDetectionSetActivity;
import com.belvivia.mechanic_base.service.X3VivioUploadPollingVoiceService;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.UserInfoHelper;
import com.belvivia.mechanic_base.utils.X3AloneLayoutUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.utils.alone.X3AloneUtilsHelper;
import com.belvivia.mechanic_base.utils.voicedetection.VoiceDetectionHelper;
import com.belvivia.mechanic_base.utils.voicedetection.X3VivioDetectionRecordDialogHelper;
import com.belvivia.mechanic_base.utils.voicedetection.X3VoiceFileStatusHelper;
import com.belvivia.mechanic_base.widget.X3AlonePassDialog;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;
import com.belvivia.mechanic_base.widget.voicedetection.X3VivioVoiceImgTaskDialog;
import com.lihang.ShadowLayout;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/alone/info/X3ViVioDetectionActivity")
public class X3VivioDetectionActivity2 extends X3BaseActivity<X3VivioDetectionPresenterNew> implements
        X3VoiceDetectionContract.View,
        X3AloneLayoutUtils.IOnAloneClick, X3CameraNewAdapter.IOnItemCameraClick,
        X3BottomAloneStatusDialog.IOnClickJump, X3MemberButtonView.IOnClickAffirm,
        X3AlonePassDialog.IBtnClick,
        View.OnFocusChangeListener, X3CameraNewAdapter.OnAiAssistCameraListener,
        View.OnClickListener,
        X3CameraNewAdapter.OnClickAlbumReferenceListener,
        X3VivioDetectionSystemPointAdapter.OnNineGridViewClickListener,
        X3VivioDetectionSystemPointAdapter.OnRecommendServiceListener, X3VivioDetectionRecordDialogHelper.OnVoiceDetectionListener,
        X3VivioDetectionSystemPointAdapter.OnAddPointClickListener {
    


    /**
     * 处理语音分析 WebSocket 回执事件，按类型更新语音状态或通知刷新
     * @param bean
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceWebsocketAckResponseEvent(X3WsAckResponseBean bean) {
        if ("HEARTBEAT_ACK".equals(bean.type)) {
            // A heartbeat ack marks the upload as Normal, with the same call used when a
            // record-info event arrives.
            X3VoiceFileStatusHelper.updateVoiceStartAnalyze(providerWorkBaseId(), bean.uploadId, "Normal", bean.fileName, bean.filePath);
        } else if ("AUDIO_UPDATE".equals(bean.type)) {
            if (mPresenter != null) {
                mPresenter.audioUpdate(bean.uploadId, providerWorkBaseId());
            }
        } else if ("AUDIO_END".equals(bean.type)) {
            // The status is moved to RecognitionIng before asking the presenter to finish, so the
            // file shows as recognizing even when mPresenter is null and no finish request is
            // sent.
            X3VoiceFileStatusHelper.setVoiceStatus(providerWorkBaseId(), bean.uploadId, "RecognitionIng", bean.fileName, bean.filePath);
            if (mPresenter != null) {
                mPresenter.audioFinishV2(bean.uploadId, providerWorkBaseId(), "");
            }
        } else if ("AUDIO_END_RE_PARSE".equals(bean.type)) {
            if (mPresenter != null) {
                // This is the same finish call as AUDIO_END, but it passes "COMPLETE_FILE" instead
                // of an empty mode. No local status is changed here.
                mPresenter.audioFinishV2(bean.uploadId, providerWorkBaseId(), "COMPLETE_FILE");
            }
        } else if ("AUDIO_COMPLATE".equals(bean.type)) {
            X3LogUtils.e("X3VivioDetectionActivity2", "解析完成，开始执行刷新, uploadId=" + bean.uploadId);
            
            // 确保 isParsing 状态设置为 false
            long currentWorkBaseId = providerWorkBaseId();
            // The parsing flag is cleared before the ownership check, so it is reset even for an
            // uploadId that turns out to belong to another work order.
            VoiceDetectionHelper.setInParsing(currentWorkBaseId, bean.uploadId, false);
            X3LogUtils.e("X3VivioDetectionActivity2", "AUDIO_COMPLATE: 设置解析状态 isParsing=false, uploadId=" + bean.uploadId);
            
            // 先检测 uploadId 是否属于当前工单
            boolean belongsToCurrentWork = X3VoiceFileStatusHelper.isUploadIdBelongsToWorkBaseId(currentWorkBaseId, bean.uploadId);
            
            X3LogUtils.e("X3VivioDetectionActivity2", "解析完成: uploadId=" + bean.uploadId
                    + ", currentWorkBaseId=" + currentWorkBaseId
                    + ", belongsToCurrentWork=" + belongsToCurrentWork);
            
            // 先更新状态为通过（所有 uploadId 都更新状态）
            X3VoiceFileStatusHelper.setVoiceStatus(currentWorkBaseId, bean.uploadId, "Success", bean.fileName, bean.filePath);
            
            // 更新 Dialog 中的任务完成状态（无论 uploadId 是否属于当前工单，都更新状态）
            if (voiceImgTaskDialog != null && !X3StringUtils.isEmpty(bean.uploadId)) {
                boolean updated = voiceImgTaskDialog.updateTaskCompleteStatus(bean.uploadId, null);
                X3LogUtils.e("X3VivioDetectionActivity2", "解析完成: Dialog 任务状态更新结果=" + updated + ", uploadId=" + bean.uploadId);
            }
            
            // 如果 uploadId 不属于当前工单，只更新状态，不刷新界面
            if (!belongsToCurrentWork) {
                X3LogUtils.e("X3VivioDetectionActivity2", "解析完成: uploadId 不属于当前工单，跳过 audioAnaylDone()，仅更新状态");
                pollingAnalyeStatus();
                return;
            }
            
            // 只有 uploadId 属于当前工单时，才执行刷新
            X3LogUtils.e("X3VivioDetectionActivity2", "解析完成: uploadId 属于当前工单，执行 audioAnaylDone()");
            
            X3LogUtils.e("detection_system_enter", "AUDIO_COMPLATE 触发解析完成，uploadId=" + bean.uploadId 
                    + ", workBaseId=" + currentWorkBaseId 
                    + ", isJump2CheckSystem=" + isJump2CheckSystem
                    + ", sourceType=" + sourceType);
            
            // 记录当前完成的 uploadId
            currentFinishUploadId = bean.uploadId;
            
            // AUDIO_COMPLATE events arriving within 2000 ms of the last run skip audioAnaylDone(),
            // so a burst of completions refreshes the screen only once. pollingAnalyeStatus()
            // still runs for every event, so statuses are always refreshed.
            if (!X3Utils.isFrequentlyExecute(tv_title, 2000)) {
                audioAnaylDone();
            }
            pollingAnalyeStatus();
        } else if ("WS_FAIL_LOCAL_FILE_RECROD_DONE".equals(bean.type)) {
            // 无网录音完成
            X3VoiceFileStatusHelper.setVoiceStatus(providerWorkBaseId(), bean.uploadId, "Success", bean.fileName, bean.filePath);
            
            // 如果是无网模式，启动后台上传和轮询服务
            if (bean.isLocalOnlyMode) {
                // The uploadId is read from VoiceDetectionHelper, not from the event, and the
                // offline upload service is started with the field workBaseId.
                String currentUploadId = VoiceDetectionHelper.getUpLoadId();
                X3LogUtils.e("X3VivioDetectionActivity2", "LOCAL_FILE_RECROD_DONE: 启动后台上传和轮询服务, workBaseId=" + workBaseId
                        + ", uploadId=" + currentUploadId + ", filePath=" +
                        bean.filePath);
                // The fourth argument is 0L and the last is true. This branch only runs when the
                // event reports local-only mode.
                X3VivioUploadPollingVoiceService.startUploadTask(this, workBaseId,
                        bean.filePath, currentUploadId, 0L, true);
            }
        }
    }

    /**
     * 接收录音文件信息事件
     *
     * @param bean 录音文件信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVivioRecordInfoEvent(X3VivioRecordInfoBean bean) {
        X3LogUtils.e("X3VivioDetectionActivity2", "📝 收到录音文件信息: uploadId=" + bean.uploadId + ", fileName=" + bean.fileName + ", filePath=" + bean.filePath);
        X3VoiceFileStatusHelper.updateVoiceStartAnalyze(providerWorkBaseId(), bean.uploadId, "Normal", bean.fileName, bean.filePath);
    }

    @Override
    public void showCurrenMiles(double currentMiles,double perMiles){
        // Both mileage values are only stored here. No view is updated.
        this.currentMiles = currentMiles ;
        this.perMiles = perMiles ;
    }

    @Override
    public X3VivioDetectionPresenterNew createPresenter() {
        return new X3VivioDetectionPresenterNew();
    }
    private LinearLayout ll_parent_bottom;
    TextView tv_title;
    private ShadowLayout sl_shop_cart, sl_answer_progress, sl_publish_report;
    private RecyclerView rlv_detection_point;
    private List<AloneNewBean.ItemQuestionListBean> detectionInfoList;
    private boolean aloneItemPicOrder = false;
    private double currentMiles;
    private double perMiles;

    private long currentToSystemId;
    private long workBaseId = 0;
    private String sourceType;


    private X3VivioDetectionSystemPointAdapter systemPointAdapter;
    
    private String currentFinishUploadId;
    private volatile boolean isJump2CheckSystem;

    public String carConfirmLocation;
    private boolean isDx = false;
    private boolean isGoShowParts;
    X3VivioVoiceImgTaskDialog voiceImgTaskDialog;

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // Every click interrupts voice recognition before dispatching, including ids that have no
        // handler below.
        interruptVoiceRecogniz();
        if (vId == R.id.fl_back) {
            onExitVoiceActivity();
        } else if (vId == R.id.sl_shop_cart) {
            if (!X3Utils.isFastClickView(sl_shop_cart)) {
                showAlreadyAloneDialog();
            }
        } else if (vId == R.id.sl_answer_progress) {
            if (!X3Utils.isFastClickView(sl_answer_progress)) {
                showAnswerStatusDialog();
            }
        } else if (vId == R.id.iv_pass) {
        } else if (vId == R.id.tv_mask_commit) {
            scrollToUnAnswer();
        } else if (vId == R.id.tv_assist_cancle) {
            finish();
        } else if (vId == R.id.iv_detection_set) {
        } else if (vId == R.id.rl_voice_detection_recognizing) {
            checkAndRequestPermissions(-1, workBaseId, "Recognizing", "RESUME_RECORD_VOICE");
        } else if (vId == R.id.rl_bottom_float_start_voice_detection) {
            // The floating start button and the floating recognizing button pass the same
            // arguments, including the RESUME_RECORD_VOICE mode.
            checkAndRequestPermissions(-1, workBaseId, "CREATE_FROM_DETECTION_POINT", "RESUME_RECORD_VOICE");
        } else if (vId == R.id.rl_bottom_float_voice_recognizing) { // 录制时点击
            checkAndRequestPermissions(-1, workBaseId, "CREATE_FROM_DETECTION_POINT", "RESUME_RECORD_VOICE");
        } else if (vId == R.id.fl_top_right_search) {
        } else if (vId == R.id.ll_bottom_voice_rec) {
            // These two entries omit the resume mode that the floating buttons pass.
            checkAndRequestPermissions(-1, workBaseId, "CREATE_FROM_DETECTION_POINT");
        } else if (vId == R.id.ll_no_point_start_record) {
            checkAndRequestPermissions(-1, workBaseId, "CREATE_FROM_DETECTION_POINT");
        } else if (vId == R.id.sl_publish_report) {
            // A 2000 ms guard stops repeated taps from sending duplicate submit requests.
            if (!X3Utils.isFastClickView(sl_publish_report, 2000)) {
                if (systemPointAdapter != null) {
                    // 检查是否还有未答题的检测点
                    X3VivioDetectionSystemPointAdapter.UnansweredPointResult checkResult = systemPointAdapter.findFirstUnansweredPointInfo();
                    // Submitting is blocked while any detection point is unanswered. The list
                    // scrolls to the first such point and the method returns without submitting.
                    if (!checkResult.allAnswered) {
                        final int foldDataIndex = checkResult.foldDataIndex;
                        // 如果在折叠数据中找到未答题的检测点，先展开该折叠条目
                        if (checkResult.isFolded && foldDataIndex >= 0) {
                            // A folded entry must be expanded first, otherwise its questions have
                            // no adapter position and the lookup below would return NO_POSITION.
                            systemPointAdapter.expandFoldAtIndex(foldDataIndex);
                        }

                        // 通过 questionBaseId 定位位置（支持折叠数据）
                        final long questionBaseId = checkResult.questionBaseId;
                        // The position is looked up in a posted runnable so that it runs after the
                        // expansion has been applied to the adapter. If the point is still not
                        // found, no scroll happens.
                        rlv_detection_point.post(() -> {
                            int position = systemPointAdapter.getAdapterPositionForQuestionBaseId(questionBaseId);

                            if (position != RecyclerView.NO_POSITION) {
                                LinearLayoutManager layoutManager = (LinearLayoutManager) rlv_detection_point.getLayoutManager();
                                if (layoutManager != null) {
                                    // The 50 dp offset keeps the unanswered point a little below
                                    // the top edge instead of flush against it.
                                    layoutManager
                                            .scrollToPositionWithOffset(position, X3ScreenUtils.dipToPx(50, X3VivioDetectionActivity2.this));
                                }
                            }
                        });
                        
                        return;
                    }
                }

                // The answer cache is flushed before the parts list is requested, so pending
                // answers are written first. Loading is shown only when a presenter exists.
                fulshAnswerCache();
                // 执行提交操作
                if (mPresenter != null) {
                    showLoading("");
                    mPresenter.getDetectionPartsList(providerWorkBaseId());
                }
            }
        } else if (vId == R.id.fl_top_set) {
            Intent settingIntent = new Intent(this, X3VivioDetectionSetActivity.class);
            Bundle ssetBundle = new Bundle();
            ssetBundle.putLong("workBaseId", workBaseId);
            // An empty key with an empty value is put in the bundle alongside workBaseId.
            ssetBundle.putString("", "");
            settingIntent.putExtras(ssetBundle);
            startActivity(settingIntent);
        }
    }


    @Override
    public void setCarConfirmLocation(String location) {
        // The previously stored location is read but not used. A null location is stored through
        // getNoNUllStr.
        String originLocation = (String) SpHelper.getData(X3AloneUtilsHelper.getCheckCarLocationKey(), "");
        this.carConfirmLocation = location;
        SpHelper.saveData(X3AloneUtilsHelper.getCheckCarLocationKey(), X3StringUtils.getNoNUllStr(location));
    }


    @Override
    public List<AloneNewBean.ItemQuestionListBean> providerAloneNewBeans() {
        // These provider methods return fixed values: null, 0 or "". Callers that depend on them,
        // such as the cache key and the web path, always get these constants.
        return null;
    }

    @Override
    public long providerToSystemId() {
        return 0;
    }

    @Override
    public String providerContent() {
        return "";
    }

    @Override
    public long providerToSystem() {
        return 0;
    }

    @Override
    public long providerWorkBaseId() {
        return workBaseId;
    }

    @Override
    public void back() {
        // Finishes only when checkRelationPic() returns false, and exits with a custom animation
        // instead of the default one.
        if (!checkRelationPic()) { // 返回键
            finish();
            overridePendingTransition(0, R.anim.activity_exit);
        }
    }

    @Override
    public boolean isDx() {
        return isDx;
    }

    public void onAddPointClick(){
        Bundle bundle = new Bundle();
        bundle.putBoolean("isDark", true);
        bundle.putString("title", "");
        bundle.putString("fromType", "Detection_System_Innner_Add");
        // In Dx mode the current system id is sent as itemId, otherwise as systemId.
        if (isDx){
            bundle.putString("path", "point/index.html?id=" + providerWorkBaseId() + "&itemId=" + providerToSystemId());
        }else{
            bundle.putString("path", "point/index.html?id=" + providerWorkBaseId() + "&systemId=" + providerToSystemId());
        }
        X3RouterCenter.startNavigate("/webview/ground/GroundPushActivity", bundle);
    }

    @Override
    public void switchAloneSystem(List<AloneNewBean.ItemQuestionListBean> detectionInfoList, boolean b) {
        hideLoading();
        this.detectionInfoList = detectionInfoList;
        // The bottom bar and answer progress are shown, and the animation is stopped, only when
        // the page was opened from a detection system.
        if ("SOURCE_DETECTION_SYSTEM".equals(sourceType)) {
            ll_parent_bottom.setVisibility(View.VISIBLE);
            sl_answer_progress.setVisibility(View.VISIBLE);
            VoiceDetectionHelper.getInstance().stopAnim();
        }
        // The answers are nulled and standards are filtered before the points are shown, so the
        // adapter receives the adjusted list.
        setAnswerNull(detectionInfoList);
        filterChangeStander(detectionInfoList);
        showDetectionPoint(detectionInfoList);

        // 在进入界面时检查图片分类状态
        checkImgClassificationStatusOnEnter();
        
        pollingAnalyeStatus();

        // The result of this emptiness check is discarded.
        X3StringUtils.isListEmpty(detectionInfoList);
    }

    /**
     * 查询服务引用成功
     * @param result
     */
    @Override
    public void queryServiceBaseReferenceSuc(List<X3ServiceReferenceBean> result) {
        // The list is cleared even when the result is empty, so an empty reply removes earlier
        // recommendations without touching the saved copy.
        serviceReferenceBeanList.clear();
        if (!X3StringUtils.isListEmpty(result)) {
            serviceReferenceBeanList.addAll(result);
            try {
                // The cache key joins the user's code, the literal REFERENCE_LIST_KEY, the work
                // id, providerToSystem() and currentToSystemId with no separators. For example,
                // ids 12 and 3 give the same key as 1 and 23.
                SpHelper.saveData(UserInfoHelper.getInstance().getLoginEnterpriseCodeAreaCodeMobile() +
                        "REFERENCE_LIST_KEY" + providerWorkBaseId() + "" + providerToSystem() + "" + currentToSystemId, JSON.toJSONString(result));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void queryServiceBaseReferenceFail() {

    }


    private List<X3ServiceReferenceBean> serviceReferenceBeanList = new ArrayList<>();//查询服务引用接口返回的推荐服务列表
    private boolean detectionSetClosed;
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRepairCostStatusEvent(DetectionRepairCostEnable repairCostStatus) {
    }

    /**
     * 零部件状态更新
     *
     * @param evt 零部件状态更新的状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlonePartsStatusUpdateBean(AlonePartsStatusUpdateBean evt) {
        // Any parts status update clears the flag, whatever the event contains.
        isGoShowParts = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDetectionSetCloseEvent(X3DetectionSetCloseBean evt) {
        String answerBuilder = (String) SpHelper.getData(UserInfoHelper.getInstance().getLoginMobile() + "ALONE_ANSWER_TYPE",
                X3Constent.DetectionModelType.NormalAnswerType);
        // The closed flag is only ever set to true here, and only in AI-assist answer mode. It is
        // never reset in this handler.
        if (X3Constent.DetectionModelType.AiAssistAnswerType.equalsIgnoreCase(answerBuilder)) {
            detectionSetClosed = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAnswerUpdateTypeEvent(X3AloneAnswerUpdateTypeBean evt) {
        String answerBuilder = (String) SpHelper.getData(UserInfoHelper.getInstance().getLoginMobile() +
                "ALONE_ANSWER_TYPE", X3Constent.DetectionModelType.NormalAnswerType);
        // The question list is reloaded only in AI-assist mode, with currentToSystemId in the item
        // slot for Dx and in the system slot otherwise. This assumes mPresenter is non-null.
        if (X3Constent.DetectionModelType.AiAssistAnswerType.equalsIgnoreCase(answerBuilder)) {
            if (isDx) {
                mPresenter.listQuestion(providerWorkBaseId(), 0, currentToSystemId);
            } else {
                mPresenter.listQuestion(providerWorkBaseId(), currentToSystemId, 0);
            }
        } else {
            // Outside AI-assist mode only the photo order preference is reloaded, and it defaults
            // to true.
            aloneItemPicOrder = (Boolean) SpHelper.getData(UserInfoHelper.getInstance().getLoginMobile() + X3Constent.ALONE_CAMERA_ORDER, true);
        }
    }


    private List<String> modifyCategorySnList = new ArrayList<>();
    /**
     * 零部件发生变更刷新
     *
     * @param bean
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPartsRefresh(CarPartsOilRefreshInAloneBean bean) {
        if (!X3StringUtils.isListEmpty(bean.snList)) {
            // Changed serial numbers keep accumulating, and duplicates are kept as they arrive.
            modifyCategorySnList.addAll(bean.snList);
        }

    }
}
