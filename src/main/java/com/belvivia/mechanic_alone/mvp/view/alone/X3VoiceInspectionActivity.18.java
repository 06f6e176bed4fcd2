package com.belvivia.mechanic_alone.mvp.view.alone;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belvivia.mechanic_alone.mvp.contract.alone.X3VoiceDetectionContract;
import com.belvivia.mechanic_alone.mvp.presenter.alone.X3VoiceDetectionPresenter;
import com.belvivia.mechanic_alone.widget.X3BottomAloneStatusDialog;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.alone.X3CameraNewAdapter;
import com.belvivia.mechanic_base.adapter.alone.voicedetection.X3DetectionSystemPointAdapter;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.app.X3RouterCenter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VoiceRecDBBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VoiceRecrodServiceLivingBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VoiceWebSocketConnectedBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3WsAckResponseBean;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.VibratorHelper;
import com.belvivia.mechanic_base.utils.X3AloneLayoutUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.utils.alone.X3AloneUtilsHelper;
import com.belvivia.mechanic_base.utils.voicedetection.X3VoiceFileStatusHelper;
import com.belvivia.mechanic_base.widget.X3AlonePassDialog;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;
import com.belvivia.mechanic_base.widget.voicedetection.X3TimerTextView;
import com.belvivia.mechanic_base.widget.voicedetection.X3VoiceDetectionDialog;
import com.belvivia.mechanic_base.widget.voicedetection.X3VoiceRecognitionProgressView;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/alone/info/X3VoiceInspectionActivity")
public class X3VoiceInspectionActivity extends X3BaseActivity<X3VoiceDetectionPresenter>
        implements X3VoiceDetectionContract.View, X3AloneLayoutUtils.IOnAloneClick, X3CameraNewAdapter.IOnItemCameraClick,
        X3BottomAloneStatusDialog.IOnClickJump, X3MemberButtonView.IOnClickAffirm, X3AlonePassDialog.IBtnClick, View.OnFocusChangeListener,
        X3CameraNewAdapter.OnAiAssistCameraListener, View.OnClickListener, X3CameraNewAdapter.OnClickAlbumReferenceListener,
        X3DetectionSystemPointAdapter.OnNineGridViewClickListener, X3DetectionSystemPointAdapter.OnRecommendServiceListener {

    X3MemberButtonView btn_submit;
    View rl_shop_car;
    private RelativeLayout rl_bottom_float_start_voice_detection;
    private RelativeLayout rl_bottom_float_voice_recognizing;
    private LinearLayout ll_bottom_float_voice_rec_progress;
    private RecyclerView rlv_detection_point;
    List<AloneNewBean.ItemQuestionListBean> aloneNewBeans;
    private Map<String, String> isStatus = new HashMap<>();
    private Map<String, String> contentMap = new HashMap<>();
    private double currentMiles;
    private double perMiles;
    private X3BottomAloneStatusDialog statusDialog;
    private long aleadyAnswerNum;
    private long currentToSystemId;

    private LinearLayout ll_pause_resume;

    private ImageView iv_voice_record_status;
    private TextView tv_voice_record_status;
    
    private X3VoiceRecognitionProgressView vpv_bottom_samll_voice_Bar;
    private X3TimerTextView ttv_voice_rec_big;
    private X3TimerTextView ttv_bottom_voice_rec_big;

    long workBaseId = 0;
    public long carId, receiveBaseId;

    private X3DetectionSystemPointAdapter systemPointAdapter;
    X3VoiceDetectionDialog goonVoiceDetectionDialog;

    private boolean isRecordingVoiceAndRecognition;
    public String carConfirmLocation;
    private boolean isDx;

    /**
     * 监听语音 WebSocket 连接成功的通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceWebSocketConnectedNotifyEvent(X3VoiceWebSocketConnectedBean voiceWebSocketConnectedBean) {
        // The resume prompt is dismissed first, because any connection success means the user no
        // longer has to choose whether to continue.
        if (goonVoiceDetectionDialog != null) {
            goonVoiceDetectionDialog.dismiss();
        }
        // Only connections opened from this detection-point screen drive this page's bottom panel;
        // other source types still close the resume dialog but leave the panel unchanged.
        if (
                "CREATE_FROM_DETECTION_POINT".equals(voiceWebSocketConnectedBean.sourceType)
        ) {
            // 更新UI状态
            rl_bottom_float_start_voice_detection.setVisibility(View.GONE);
            rl_bottom_float_voice_recognizing.setVisibility(View.GONE);
            ll_bottom_float_voice_rec_progress.setVisibility(View.VISIBLE);
            vpv_bottom_samll_voice_Bar.start();
            ttv_bottom_voice_rec_big.start();

            // 自动移动到底部
            if (systemPointAdapter != null) {
                // The loading row is appended before scrolling, so getItemCount() - 1 is the new
                // loading row. For example, with 5 items plus the loading row the target is
                // position 5.
                systemPointAdapter.showRecognitionLoadingAtEnd();
                X3AloneUtilsHelper.smoothMoveToPosition(rlv_detection_point,(LinearLayoutManager) rlv_detection_point.getLayoutManager(), systemPointAdapter.getItemCount() - 1);
            }
            // The id arrives as a string and is parsed only when it is a valid long, so a
            // malformed id leaves the panel switched to the progress state without starting the
            // upload.
            if (mPresenter != null && X3StringUtils.isLong(voiceWebSocketConnectedBean.workBaseId)) {
                mPresenter.audioStart(voiceWebSocketConnectedBean.upLoadId, Long.parseLong(voiceWebSocketConnectedBean.workBaseId));
            }
        }
    }

    /**
     * 监听录音服务存活事件，恢复录音界面并重新开始上传
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWSisLivingEvent(X3VoiceRecrodServiceLivingBean voiceRecrodServiceLivingBean) {
        if (goonVoiceDetectionDialog != null) {
            goonVoiceDetectionDialog.dismiss();
        }
        X3LogUtils.e("audio_resume", "再次开启录音");
        // This mirrors the connection handler, so the recording UI comes back the same way whether
        // the socket is new or the service was already running.
        if (
                "CREATE_FROM_DETECTION_POINT".equals(voiceRecrodServiceLivingBean.sourceType)
        ) {
            // 更新UI状态
            rl_bottom_float_start_voice_detection.setVisibility(View.GONE);
            rl_bottom_float_voice_recognizing.setVisibility(View.GONE);
            ll_bottom_float_voice_rec_progress.setVisibility(View.VISIBLE);
            vpv_bottom_samll_voice_Bar.start();
            ttv_bottom_voice_rec_big.start();
            
            // 自动移动到底部
            if (systemPointAdapter != null) {
                systemPointAdapter.showRecognitionLoadingAtEnd();
                X3AloneUtilsHelper.smoothMoveToPosition(rlv_detection_point,(LinearLayoutManager) rlv_detection_point.getLayoutManager(), systemPointAdapter.getItemCount() - 1);
            }
            X3LogUtils.e("audio_resume", "再次开启录音 bean.workBaseId = " + voiceRecrodServiceLivingBean.workBaseId);
            // This is the same guard as the connect path, so a revived recording service restarts
            // the upload only for a numeric work id.
            if (mPresenter != null && X3StringUtils.isLong(voiceRecrodServiceLivingBean.workBaseId)) {
                X3LogUtils.e("audio_resume", "再次开启录音 audioStart");
                mPresenter.audioStart(voiceRecrodServiceLivingBean.upLoadId, Long.parseLong(voiceRecrodServiceLivingBean.workBaseId));
            }
        }
    }

    /**
     * 监听录音分贝事件，更新分贝数
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceRecordDBEvent(X3VoiceRecDBBean db) {
        // 更新分贝数
        onRmsChanged((float) db.db);
    }

    @Override
    public void showCurrenMiles(double currentMiles, double perMiles) {
        this.currentMiles = currentMiles;
        this.perMiles = perMiles;
    }

    /**
     * 接收语音检测 WebSocket ACK 响应事件
     * 处理后台返回的语音识别状态更新
     *
     * @param ackBean ACK 响应数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceWebsocketAckResponseEvent(X3WsAckResponseBean ackBean) {
        if ("AUDIO_UPDATE".equals(ackBean.type)) {
            if (mPresenter != null) {
                mPresenter.audioUpdate(ackBean.uploadId, providerWorkBaseId());
            }
        } else if ("AUDIO_END".equals(ackBean.type)) {
            // The file is marked as recognizing before audioFinish is called, so the stored status
            // already shows recognition pending when the presenter handles the end.
            X3VoiceFileStatusHelper.setVoiceStatus(providerWorkBaseId(), ackBean.uploadId, "RecognitionIng", ackBean.fileName, ackBean.filePath);
            if (mPresenter != null) {
                mPresenter.audioFinish(ackBean.uploadId, providerWorkBaseId());
            }
        } else if ("AUDIO_COMPLATE".equals(ackBean.type)) {
            X3VoiceFileStatusHelper.setVoiceStatus(providerWorkBaseId(), ackBean.uploadId, "Success", ackBean.fileName, ackBean.filePath);
			
			// 跳转到问诊列表
            if (providerToSystemId() == 0){
                X3RouterCenter.startVoiceDetectionItemList(workBaseId,receiveBaseId,"crm/vehicle/vehicle-detail.html?carId="+carId);
                finish();
                return;
            }

            if (mPresenter != null) {
                // When a system is open, restarting the presenter reloads its points so the
                // recognized results appear on this page.
                mPresenter.start();
            }
        }
    }

    @Override
    public X3VoiceDetectionPresenter createPresenter() {
        return new X3VoiceDetectionPresenter();
    }

    /*-----------------------------------------------------
     * 点击事件处理
     * 统一管理界面上所有按钮和区域的点击响应
     *-----------------------------------------------------*/
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Every click ends any ongoing recognition first, including the pause button below, so no
        // tap can leave recognition running behind a dialog or navigation.
        interruptVoiceRecogniz();
        if (id == R.id.iv_back) {
            // 返回按钮：退出语音检测页面
            onExitVoiceActivity();
        } else if (id == R.id.rl_shop_car) {
            // 购物车：查看已选服务
            if (!X3Utils.isFastClickView(rl_shop_car)) {
                showAlreadyAloneDialog();
            }
        } else if (id == R.id.rl_num) {
            // 进度统计：显示问诊进度详情
            statusDialog = null;
            // A new dialog is built on each tap so it shows the current counts. The long counters
            // are narrowed to int, which holds as long as they stay within int range.
            statusDialog = new X3BottomAloneStatusDialog(this);
            statusDialog.setCurrentTitle(providerTitle());
            statusDialog.setWorkBaseId(providerWorkBaseId());
            statusDialog.show();
            statusDialog.changeData(isStatus, aloneNewBeans, contentMap, (int) allNum,
                    (int) aleadyAnswerNum, btn_submit.getTextContent(), btn_submit.getStatus());
            statusDialog.setiOnClickJump(this);
        } else if (id == R.id.iv_pass) {
            // 一键跳过：弹出全部跳过的对话框
            showPassDialog(aloneNewBeans, true);
        } else if (id == R.id.tv_mask_commit) {
            // 提交遮罩：滚动到未完成的问题
            scrollToUnAnswer();
        } else if (id == R.id.tv_add_point) {
            // 添加检测点：跳转到新增检测点页面
            Bundle bundle = new Bundle();
            bundle.putBoolean("isDark", true);
            bundle.putString("title", "");
            bundle.putString("fromType", "Detection_System_Innner_Add");
            // In Dx mode the current id is sent as itemId; otherwise the same value is sent as
            // systemId.
            if (isDx) {
                bundle.putString("path", "point/index.html?id=" + providerWorkBaseId() + "&itemId=" + providerToSystemId());
            } else {
                bundle.putString("path", "point/index.html?id=" + providerWorkBaseId() + "&systemId=" + providerToSystemId());
            }
            X3RouterCenter.startNavigate("/webview/ground/GroundPushActivity", bundle);
        } else if (id == R.id.tv_assist_cancle) {
            // 辅助取消：退出页面
            finish();
        } else if (id == R.id.ll_pause_resume) {
            // 暂停/恢复录音按钮
            if (X3Utils.isFastClickView(ll_pause_resume)) {
                return;
            }
            // 添加震动反馈
            VibratorHelper.vibrateOneShot(X3MyApp.getInstance().getApp(), 300);

            // 发送广播通知识别停止/开启  com.belvivia.mechanic_base.service.VOICE_RECORD_CONTROL
            Intent intent = new Intent("com.belvivia.mechanic_base.service.VOICE_RECORD_CONTROL");
            Bundle bundle = new Bundle();

            // 切换状态
            String status = "";
            // The flag holds the state before the tap, so recording sends AUDIO_PAUSE and paused
            // sends AUDIO_RESUME. The icon, label and timer below read the new value.
            if (isRecordingVoiceAndRecognition) {
                status = "AUDIO_PAUSE";  // 当前在录音，切换到暂停
                bundle.putString("control_type", status);
                isRecordingVoiceAndRecognition = false;
                X3LogUtils.e("VoiceInspection", "⏸️ 用户点击暂停按钮");
            } else {
                status = "AUDIO_RESUME";  // 当前已暂停，切换到恢复
                bundle.putString("control_type", status);
                isRecordingVoiceAndRecognition = true;
                X3LogUtils.e("VoiceInspection", "▶️ 用户点击恢复按钮");
            }
            iv_voice_record_status.setImageResource(isRecordingVoiceAndRecognition ? R.mipmap.x3_voice_white_pause : R.mipmap.x3_voice_white_start);
            tv_voice_record_status.setText(isRecordingVoiceAndRecognition ? X3StringUtils.getInstance().getResourcesString(R.string.x3_record_stop) : X3StringUtils.getInstance().getResourcesString(R.string.x3_record_goon));
            if (isRecordingVoiceAndRecognition) {
                ttv_voice_rec_big.resume();
            } else {
                ttv_voice_rec_big.stop();
            }

            // 发送广播
            intent.putExtras(bundle);
            // setPackage keeps the implicit broadcast inside this app, which newer Android
            // versions also require for manifest receivers.
            intent.setPackage(getPackageName());
            X3LogUtils.e("VoiceInspection", "📡 发送" + (status.equals("AUDIO_PAUSE") ? "暂停" : "恢复") + "广播 - Action: " + intent.getAction() + ", Package: " + getPackageName() + ", ControlType: " + status);
            sendBroadcast(intent);
            X3LogUtils.e("VoiceInspection", "✅ " + (status.equals("AUDIO_PAUSE") ? "暂停" : "恢复") + "广播已发送");

            // Returning here stops the pause toggle from reaching any code meant for the other
            // branches.
            return;

        } else if (id == R.id.iv_detection_set) {
        } else if (id == R.id.rl_voice_detection_recognizing) {
            // Both buttons below use the detection-point source type, so their connection events
            // drive this page's panel. This one uses "Recognizing", which the connect handlers
            // above do not act on.
            checkAndRequestPermissions(-1L, workBaseId, "Recognizing", "RESUME_RECORD_VOICE");
        } else if (id == R.id.rl_bottom_float_start_voice_detection) {
            // 底部悬浮开始语音检测按钮
            checkAndRequestPermissions(-1L, workBaseId, "CREATE_FROM_DETECTION_POINT", "RESUME_RECORD_VOICE");
        } else if (id == R.id.rl_bottom_float_voice_recognizing) {
            // 底部悬浮开始语音识别按钮
            checkAndRequestPermissions(-1L, workBaseId, "CREATE_FROM_DETECTION_POINT", "RESUME_RECORD_VOICE");
        } else if (id == R.id.fl_top_right_search) {
        }
    }


    @Override
    public void setCarConfirmLocation(String carConfirmLocation) {
        // The previous stored value is read but not compared. The new location is saved through
        // getNoNUllStr so a null value is not written to preferences.
        String carLocation = (String) SpHelper.getData(X3AloneUtilsHelper.getCheckCarLocationKey(), "");
        this.carConfirmLocation = carConfirmLocation;
        SpHelper.saveData(X3AloneUtilsHelper.getCheckCarLocationKey(), X3StringUtils.getNoNUllStr(carConfirmLocation));
    }


    @Override
    public List<AloneNewBean.ItemQuestionListBean> providerAloneNewBeans() {
        return aloneNewBeans;
    }

    @Override
    public long providerToSystemId() {
        return currentToSystemId;
    }

    @Override
    public String providerContent() {
        // There is no free-text content on this page, so the presenter always gets an empty
        // string.
        return "";
    }

    private long allNum;
    private long currentToSystem;

    @Override
    public long providerToSystem() {
        return currentToSystem;
    }


    @Override
    public long providerWorkBaseId() {
        return workBaseId;
    }

    @Override
    public void back() {
        // The page finishes only when checkRelationPic() returns false. When it returns true, the
        // user stays on the page.
        if (!checkRelationPic()) {
            finish();
            // An enter animation of 0 means the page underneath does not animate; only the exit
            // animation plays.
            overridePendingTransition(0, R.anim.activity_exit);
        }
    }

    @Override
    public boolean isDx() {
        return isDx;
    }
}
