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
import android.widget.ScrollView;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.belvivia.mechanic_alone.mvp.contract.alone.X3AloneContract;
import com.belvivia.mechanic_alone.mvp.presenter.alone.X3AlonePresenter;
import com.belvivia.mechanic_alone.mvp.view.alone.utils.AloneHotCommentHelper;
import com.belvivia.mechanic_alone.widget.X3BottomAloneStatusDialog;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.alone.X3CameraNewAdapter;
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

@Route(path = "/alone/info/X3AloneActivity")
public class X3AloneActivity extends X3BaseActivity<X3AlonePresenter> implements X3AloneContract.View,
        X3AloneLayoutUtils.IOnAloneClick, X3CameraNewAdapter.IOnItemCameraClick,
        X3BottomAloneStatusDialog.IOnClickJump, X3MemberButtonView.IOnClickAffirm,
        X3AlonePassDialog.IBtnClick, View.OnFocusChangeListener, X3CameraNewAdapter.OnAiAssistCameraListener,
        View.OnClickListener, X3CameraNewAdapter.OnClickAlbumReferenceListener {


    private final static String KEY_BOARD_HEIGHT = "KEY_BOARD_HEIGHT";
    private static final String APP_TAG = "sc_vh";


    private EditText currentFocusEt;
    private X3AloneLayoutUtils mLayoutUtils;

    private HashMap<String, AloneCarBean> cameraAllList;

    private HashMap<String, Integer> picCounts;


    // 键盘高度.
    int keyboardHeightInPx;
    @BindView(R.id.al_container)
    LinearLayout al_container;
    @BindView(R.id.sl_content)
    ScrollView sl_content;

    Handler keyBoardHandler = new Handler();


    /**
     * 热点.
     */


    View floatRootView;
    // Bottom edge of the focused input on screen
    int ey;
    private void showWindManager(int keyboardHeightInPx) {

        // Only attaches the overlay while this screen is on top, so a keyboard event arriving
        // after navigation away does not add a window over another activity.
        if (X3MyApp.getInstance().getTopActivity() instanceof X3AloneActivity) {

            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT; // 控件的包裹大小.
            layoutParams.gravity = Gravity.BOTTOM; // 控件显示的位置.
            // With BOTTOM gravity, y is the offset from the bottom edge, so the overlay sits
            // directly on top of the keyboard.
            layoutParams.y = keyboardHeightInPx; // 控件显示的位置.
            // The overlay must never take focus or swallow outside touches, or the focused
            // EditText would lose the keyboard.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

            // 初始化控件,取得布局.
            View rootView = LayoutInflater.from(this).inflate(R.layout.x3_alone_item_comment_history, null);
            floatRootView = rootView;
            ViewPager2 viewPager2 = rootView.findViewById(R.id.vp_comment_new);
            IndicatorView indicatorView = rootView.findViewById(R.id.iv_view);
            RelativeLayout relativeLayout = rootView.findViewById(R.id.rl_indicator);
            viewPager2.setVisibility(View.VISIBLE);
            // Kept invisible until the hot-comment data arrives and the helper decides to show it.
            rootView.setVisibility(View.INVISIBLE);


            AloneHotCommentHelper.getInstance().setVp(this, viewPager2, indicatorView, relativeLayout, new AloneHotCommentHelper.OnHotClick() {
                @Override
                public void onHotClick(String hot) {
                    setHotComment(hot);
                    Log.d("WindowManager__","onHotClick");
                    dismissWindowManager();
                }

            });

            if (mPresenter != null && currentFocusEt != null) {
                EditeTagBean tagBean;
                // The focused input's tag selects which hot comments to load; inputs without an
                // EditeTagBean tag get an empty overlay.
                if ((tagBean = (EditeTagBean) currentFocusEt.getTag()) != null) {
                    viewPager2.post(new HotCommentDelayRunnable(this, tagBean));
                    // 设置模块 评论模块ViewPager
                }
            }
            // Attach the floating view after a short delay, replacing any earlier attachment
            keyBoardHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    try {
                        // Removing first keeps one attachment at a time; when floatRootView was
                        // never added, removeViewImmediate throws and the catch swallows it so
                        // addView still runs.
                        getWindowManager().removeViewImmediate(floatRootView);
                    }catch (Exception e){
                        Log.d("WindowManager__","Exception = "+e.getMessage());
                        e.printStackTrace();
                    }
                    getWindowManager().addView(floatRootView, layoutParams);
                }
            }, 250);

        }

    }

    private void keyBoardParams() {

        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            public void keyBoardShow(int height) {

                Log.e(APP_TAG, "onSoftKeyboardOpened111 height= " + height);

                // Only reacts when the tracked input still has focus; a keyboard opened for
                // another view leaves the overlay alone.
                if (currentFocusEt != null && currentFocusEt.hasFocus()) {
                    int adjustedHeight = height + X3ScreenUtils.dip2px(0.0F, X3AloneActivity.this);

                    // Device-specific extra offset
                    if ("PCGM00".equals(Build.MODEL) && "OP4679".equals(Build.DEVICE)) {
                        adjustBottomViewParams(adjustedHeight, X3ScreenUtils.dip2px(40.0F, X3AloneActivity.this));
                    } else {
                        adjustBottomViewParams(adjustedHeight, 0);
                    }
                    keyboardHeightInPx = adjustedHeight;

                    showWindManager(adjustedHeight);
                }
                // Only positive heights are stored, so a zero report never overwrites the last
                // known keyboard height.
                if (height > 0) {
                    SpHelper.saveData(KEY_BOARD_HEIGHT, height);
                }
            }

            public void keyBoardHide(int height) {

                // Removes the overlay and resets scrolling whenever the keyboard closes.
                dismissWindowManager();

                Log.d("WindowManager__","keyBoardHide");
                adjustBottomViewParams(0, 0);
            }
        });
    }

    private void adjustBottomViewParams(int height, int extra) {

        if (currentFocusEt != null) {
            currentFocusEt.getTag();
            int[] location = new int[2];
            currentFocusEt.getLocationOnScreen(location);
            ey = location[1];
            ey += currentFocusEt.getHeight();
            if (sl_content != null) {
                // Scroll so the focused input stays above the keyboard
                sl_content.post(() -> {

                    int screenHeight = X3ScreenUtils.getScreenHeight(X3AloneActivity.this);
                    int sl_scroll = sl_content.getScrollY();
                    // This branch is unreachable from the shown callers, which pass only the
                    // adjusted keyboard height or 0; it scrolls a fixed 40dp using the stored
                    // keyboardHeightInPx.
                    if (-10_000 == height) {
                        if (height != 0) {
                            // Compares against keyboardHeightInPx, the last height saved by
                            // keyBoardShow, not the height argument.
                            if (ey > screenHeight - keyboardHeightInPx - X3ScreenUtils.dipToPx(100, X3AloneActivity.this)) {
                                sl_content.smoothScrollTo(0, sl_scroll + X3ScreenUtils.dipToPx(40, X3AloneActivity.this));
                            }
                        }
                    } else {
                        if (height != 0) {
                            if (ey > screenHeight - height - X3ScreenUtils.dipToPx(100, X3AloneActivity.this)) {
                                Log.e(APP_TAG, "sl_content.getScrollY() = " + sl_scroll);
                                Log.e(APP_TAG, "sl_conte = " + (sl_scroll + height + X3ScreenUtils.dipToPx(100, X3AloneActivity.this)));
                                // Scrolls just enough to put the input's bottom edge 100dp plus
                                // extra above the keyboard top. Example: screen 2000, keyboard
                                // 800, ey 1300, 100dp = 300px, extra 0 gives 800+300+1300-2000 =
                                // 400px more scroll.
                                sl_content.smoothScrollTo(0, sl_scroll + (extra + height + X3ScreenUtils.dipToPx(100, X3AloneActivity.this) + ey - screenHeight));
                            }
                        }
                    }

                });
            }

        }
    }

    /**
     * Safe to call repeatedly; removing a view that is not attached only logs the exception.
     */
    private void dismissWindowManager() {
        try {
            getWindowManager().removeViewImmediate(floatRootView);
            // Cleared only after a successful removal; on failure the old reference stays and the
            // next removal attempt retries it.
            floatRootView = null;
        }catch (Exception e){
            Log.d("WindowManager__","Exception = "+e.getMessage());
            e.printStackTrace();
        }
    }

    private void addBottomView(int type) {

    }


    private void aiAssistAddCameraView(String currentType) {
        X3MyRecyclerview frontRecyclerView = mLayoutUtils.getPhotoRecyclerview(false);
        frontRecyclerView.addItemDecoration(new AverageGapItemDecoration(10.0F, 10.0F, 0.0F));
        new ArrayList<AloneImageAndRecordBean>().clear();
        List<AloneImageAndRecordBean> currentTypes = getAiAssistPics(currentType);
        X3CameraNewAdapter adapter = new X3CameraNewAdapter(X3AloneActivity.this, true, true, currentType, 9);
        // 将标识全部标记为故障图片
        adapter.setmCurrentType("ALONE_PIC_AI_FAULT");
        frontRecyclerView.setAdapter(adapter);
        int count = 0;
        for (AloneImageAndRecordBean bean : currentTypes) {
            // Counts every picture whose upload status is not 2 and stores it per type in
            // picCounts.
            if (bean.getUploadStatus() != 2) {
                count++;
            }
        }
        picCounts.put(currentType, count);
        adapter.changeData(currentTypes, false);
        adapter.setOnAiAssistCameraListener(this);
        al_container.addView(frontRecyclerView);
        // Registers the list and its adapter under currentType; calling again with the same type
        // replaces the earlier entry while the old view stays in al_container.
        cameraAllList.put(currentType, new AloneCarBean(frontRecyclerView, adapter, null, null));
        frontRecyclerView.setVisibility(View.VISIBLE);
    }


}
