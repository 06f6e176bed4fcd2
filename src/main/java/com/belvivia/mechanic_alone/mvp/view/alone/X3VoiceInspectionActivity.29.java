package com.belvivia.mechanic_alone.mvp.view.alone;

import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belvivia.mechanic_alone.mvp.contract.alone.X3VoiceDetectionContract;
import com.belvivia.mechanic_alone.mvp.presenter.alone.X3VoiceDetectionPresenter;
import com.belvivia.mechanic_alone.widget.X3BottomAloneStatusDialog;
import com.belvivia.mechanic_base.adapter.alone.X3CameraNewAdapter;
import com.belvivia.mechanic_base.adapter.alone.voicedetection.X3DetectionSystemPointAdapter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.utils.X3AloneLayoutUtils;
import com.belvivia.mechanic_base.widget.X3AlonePassDialog;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;

/**
 * @class 语音检测面板
 */
@Route(path = "/alone/info/X3VoiceInspectionActivity")
public class X3VoiceInspectionActivity extends X3BaseActivity<X3VoiceDetectionPresenter> implements X3VoiceDetectionContract.View
        , X3AloneLayoutUtils.IOnAloneClick, X3CameraNewAdapter.IOnItemCameraClick
        , X3BottomAloneStatusDialog.IOnClickJump, X3MemberButtonView.IOnClickAffirm, X3AlonePassDialog.IBtnClick
        , View.OnFocusChangeListener, X3CameraNewAdapter.OnAiAssistCameraListener, View.OnClickListener
        , X3CameraNewAdapter.OnClickAlbumReferenceListener, X3DetectionSystemPointAdapter.OnNineGridViewClickListener
        , X3DetectionSystemPointAdapter.OnRecommendServiceListener {

    private X3AloneLayoutUtils mLayoutUtils;

    private boolean aiFaultIdentificationEnable = false;//ai识别故障是否可点击


    /**
     * Shows the elapsed time as m:ss and reschedules itself every second.
     */
    public static class VoiceElapsedUpdater implements Runnable {
        public Handler handler;
        public TextView tv_voice_time;
        public int elapsedSeconds = 0;

        public VoiceElapsedUpdater(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            int minutes = elapsedSeconds / 60;
            int seconds = elapsedSeconds % 60;
            // An elapsed count of 125 shows as 2:05; minutes are not capped, so 3600 seconds shows
            // as 60:00.
            String timeString = String.format("%d:%02d", minutes, seconds);
            tv_voice_time.setText(timeString);
            // The count is advanced after display, so the first run shows 0:00.
            elapsedSeconds++;
            // Reposts itself on the same handler every second until its callbacks are removed;
            // tv_voice_time must be assigned before the first run, or setText fails.
            handler.postDelayed(this, 1000);
        }
    }

    /**
     * Shows the elapsed time as m:ss and reschedules itself every second.
     */
    public static class RecordTimeTicker implements Runnable {
        public Handler handler;
        public TextView tv_voice_time;
        public int elapsedSeconds = 0;

        public RecordTimeTicker(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            int minutes = elapsedSeconds / 60;
            int seconds = elapsedSeconds % 60;
            String timeString = String.format("%d:%02d", minutes, seconds);
            tv_voice_time.setText(timeString);
            elapsedSeconds++;
            handler.postDelayed(this, 1000);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Back first closes the camera view only while that view exists and is still attached
            // to a parent; the event is then consumed so the activity stays open.
            if (mLayoutUtils.getCv_view() != null && mLayoutUtils.getCv_view().getParent() != null) {
                mLayoutUtils.exitCamera();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        // AI fault identification availability is re-evaluated whenever the screen returns.
        super.onResume();
        aiFaultIdentificationEnable();
    }

    @Override
    public void onPause() {
        // The item comment is saved each time the screen leaves the foreground.
        super.onPause();
        saveItemComment();
    }

    /**
     * Back is routed to onExitVoiceActivity instead of the default finish.
     */
    @Override
    public void onBackPressed() {
        onExitVoiceActivity();
    }

}
