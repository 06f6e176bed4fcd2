package com.belvivia.mechanic_alone.mvp.view.alone;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belvivia.mechanic_alone.mvp.contract.alone.X3VoiceDetectionContract;
import com.belvivia.mechanic_alone.mvp.presenter.alone.X3VoiceDetectionPresenter;
import com.belvivia.mechanic_alone.mvp.view.alone.utils.AloneHotCommentHelper;
import com.belvivia.mechanic_alone.widget.X3BottomAloneStatusDialog;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.alone.X3CameraNewAdapter;
import com.belvivia.mechanic_base.adapter.alone.voicedetection.X3DetectionSystemPointAdapter;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.alone.AloneCarBean;
import com.belvivia.mechanic_base.bean.alone.AloneImageAndRecordBean;
import com.belvivia.mechanic_base.bean.alone.EditeTagBean;
import com.belvivia.mechanic_base.utils.AverageGapItemDecoration;
import com.belvivia.mechanic_base.utils.SoftKeyBoardListener;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3AloneLayoutUtils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.widget.X3AlonePassDialog;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;
import com.belvivia.mechanic_base.widget.X3MyRecyclerview;
import com.zhpan.indicator.IndicatorView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 用途: x3车辆检测语音检测画面
 */
@Route(path = "/alone/info/X3VoiceInspectionActivity")
public class X3VoiceInspectionActivity extends X3BaseActivity<X3VoiceDetectionPresenter> implements X3VoiceDetectionContract.View, X3AloneLayoutUtils.IOnAloneClick,
        X3CameraNewAdapter.IOnItemCameraClick, X3BottomAloneStatusDialog.IOnClickJump, X3MemberButtonView.IOnClickAffirm,
        X3AlonePassDialog.IBtnClick, View.OnFocusChangeListener, X3CameraNewAdapter.OnAiAssistCameraListener,
        View.OnClickListener, X3CameraNewAdapter.OnClickAlbumReferenceListener, X3DetectionSystemPointAdapter.OnNineGridViewClickListener,
        X3DetectionSystemPointAdapter.OnRecommendServiceListener {
    private X3AloneLayoutUtils mLayoutUtils;
    LinearLayout al_container;
    private HashMap<String, Integer> picCounts;
    private HashMap<String, AloneCarBean> cameraAllList;
    private EditText currentFocusEt;
    //键盘的高度
    int keyboardHeightInPx;
    //可以在top部展示热词 也可以是窗口的方式展示
    View floatRootView;
    Handler keyBoardHandler;

    private void keyBoardParams() {
        SoftKeyBoardListener.setListener(this,
                new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
                    @Override
                    public void keyBoardShow(int height) {
                        Log.e("sc_vh", "onSoftKeyboardOpened111 height= " + height);
                        // The hot comment popup is only placed for an EditText that still holds
                        // focus; other keyboard openings only record the height.
                        if (currentFocusEt != null && currentFocusEt.hasFocus()) {
                            int heightPx = X3ScreenUtils.dip2px(0, X3VoiceInspectionActivity.this);
                            int keyboardHeight = height + heightPx;
                            // On this one model and device pair, a 40 dp extra offset is passed
                            // with the keyboard height; on every other device it is 0.
                            if ("PCGM00".equals(Build.MODEL) && "OP4679".equals(Build.DEVICE)) {
                                adjustBottomViewParams(keyboardHeight, X3ScreenUtils.dip2px(40, X3VoiceInspectionActivity.this));
                            } else {
                                adjustBottomViewParams(keyboardHeight, 0);
                            }
                            keyboardHeightInPx = keyboardHeight;
                            showWindManager(keyboardHeight);

                        }
                        // Only a positive height is stored, so a zero report never overwrites the
                        // last known keyboard height.
                        if (height > 0) {
                            SpHelper.saveData("KEY_BOARD_HEIGHT", height);
                        }
                    }

                    @Override
                    public void keyBoardHide(int height) {
                        dismissWindowManager();
                        Log.d("WindowManager__", "keyBoardHide");
                        adjustBottomViewParams(0, 0);
                    }
                });
    }

    private void adjustBottomViewParams(int height, int heightPx) {

    }

    private void dismissWindowManager() {
        try {
            // Called on every keyboard hide and after a hot word is picked. If the view is null or
            // not attached, the exception is caught and logged. floatRootView is cleared only when
            // the remove succeeds.
            getWindowManager().removeViewImmediate(floatRootView);
            floatRootView = null;
        } catch (Exception e) {
            Log.d("WindowManager__", "Exception = " + e.getMessage());
            e.printStackTrace();
        }
    }

    private void showWindManager(int height) {
        // The popup is added through this activity's WindowManager, so it is only built while this
        // screen is the top activity; otherwise nothing is shown.
        if (!(X3MyApp.getInstance().getTopActivity() instanceof X3VoiceInspectionActivity)) {
            return;
        }
        final WindowManager.LayoutParams floatParams = new WindowManager.LayoutParams();
        floatParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        floatParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        floatParams.gravity = Gravity.BOTTOM;
        // With bottom gravity, y lifts the popup by the keyboard height so it sits just above the
        // keyboard.
        floatParams.y = height;
        // Not focusable and not touch-modal, so the EditText keeps focus and the keyboard stays
        // open, while touches outside the popup still reach the activity.
        floatParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        floatRootView = LayoutInflater.from(this).inflate(R.layout.x3_alone_item_comment_history, null);
        ViewPager2 pagerView = floatRootView.findViewById(R.id.vp_comment_new);
        IndicatorView indicatorView = floatRootView.findViewById(R.id.iv_view);
        RelativeLayout rl_indicator = floatRootView.findViewById(R.id.rl_indicator);
        pagerView.setVisibility(View.VISIBLE);
        // Kept invisible when created; the hot comment helper and the scheduled runnable decide
        // when it is shown.
        floatRootView.setVisibility(View.INVISIBLE);

        AloneHotCommentHelper.getInstance().setVp(this, pagerView, indicatorView, rl_indicator, new AloneHotCommentHelper.OnHotClick() {
            @Override
            public void onHotClick(String hotWord) {
                setHotComment(hotWord);
                Log.d("WindowManager__", "onHotClick");
                dismissWindowManager();
            }
        });
        if (mPresenter != null && currentFocusEt != null) {
            // The focused EditText carries an EditeTagBean in its tag; with no tag, no hot
            // comments are scheduled for it.
            EditeTagBean editeTagBean = (EditeTagBean) currentFocusEt.getTag();
            if (editeTagBean != null) {
                pagerView.post(new HotCommentScheduleRunnable(this, editeTagBean));
            }
        }
        // 延迟后重新把热词窗口加到窗口管理器
        keyBoardHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // The window may already hold this view from an earlier keyboard show, so it
                    // is removed first; adding a view that is already attached throws, and a
                    // failed remove is only logged so the add below still runs.
                    getWindowManager().removeViewImmediate(floatRootView);
                } catch (Exception e) {
                    Log.d("WindowManager__", "Exception = " + e.getMessage());
                    e.printStackTrace();
                }
                getWindowManager().addView(floatRootView, floatParams);
            }
        }, 250);
    }

    private void addBottomView(int height) {
    }

    /**
     * 添加AI辅助车载视图
     */
    private void aiAssistAddCameraView(String systemSubPartId) {
        X3MyRecyclerview x3MyRecyclerview = mLayoutUtils.getPhotoRecyclerview(false);
        // The decoration is added each time this method runs on the recycler view it returns.
        x3MyRecyclerview.addItemDecoration(new AverageGapItemDecoration(10, 10, 0));
        List<AloneImageAndRecordBean> imagePaths = new ArrayList<>();
        imagePaths.clear();
        imagePaths = getAiAssistPics(systemSubPartId);
        // This camera grid is in AI assist mode for the sub part, with a limit of 9 items.
        X3CameraNewAdapter x3CameraAdapter = new X3CameraNewAdapter(this, true, true, systemSubPartId, 9);
        x3CameraAdapter.setmCurrentType("ALONE_PIC_AI_FAULT");
        x3MyRecyclerview.setAdapter(x3CameraAdapter);
        int uploadCount = 0;
        // Every image whose upload status is not 2 is counted. For example, statuses 1, 2 and 0
        // give a count of 2 for this sub part.
        for (int i = 0; i < imagePaths.size(); i++) {
            if (imagePaths.get(i).getUploadStatus() != 2) {
                uploadCount = uploadCount + 1;
            }
        }
        picCounts.put(systemSubPartId, uploadCount);
        x3CameraAdapter.changeData(imagePaths, false);
        x3CameraAdapter.setOnAiAssistCameraListener(this);
        al_container.addView(x3MyRecyclerview);
        // Keyed by systemSubPartId, so adding the same sub part again replaces its entry in
        // cameraAllList and picCounts, while al_container gets one more view.
        cameraAllList.put(systemSubPartId, new AloneCarBean(x3MyRecyclerview, x3CameraAdapter, null, null));
        x3MyRecyclerview.setVisibility(View.VISIBLE);
    }

}
