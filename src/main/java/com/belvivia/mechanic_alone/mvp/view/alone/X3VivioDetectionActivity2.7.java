package com.belvivia.mechanic_alone.mvp.view.alone;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belvivia.mechanic_alone.mvp.contract.alone.X3VoiceDetectionContract;
import com.belvivia.mechanic_alone.mvp.presenter.alone.X3VivioDetectionPresenterNew;
import com.belvivia.mechanic_alone.mvp.view.alone.utils.AloneHotCommentHelper;
import com.belvivia.mechanic_alone.widget.X3BottomAloneStatusDialog;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.alone.X3CameraNewAdapter;
import com.belvivia.mechanic_base.adapter.alone.voicedetection.X3VivioDetectionSystemPointAdapter;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.alone.AloneAddPointNotifyRefreshBean;
import com.belvivia.mechanic_base.bean.alone.AloneImageAndRecordBean;
import com.belvivia.mechanic_base.bean.alone.AloneImageBean;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.bean.alone.EditeTagBean;
import com.belvivia.mechanic_base.bean.processsive.CommonResourceInfoBean;
import com.belvivia.mechanic_base.gen.DaoSessionUtils;
import com.belvivia.mechanic_base.utils.SoftKeyBoardListener;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3AloneLayoutUtils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.voicedetection.X3VivioDetectionRecordDialogHelper;
import com.belvivia.mechanic_base.widget.X3AlonePassDialog;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;
import com.belvivia.mechanic_base.widget.ai.AudioVoiceWaveView;
import com.zhpan.indicator.IndicatorView;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@Route(path = "/alone/info/X3ViVioDetectionActivity")
public class X3VivioDetectionActivity2 extends X3BaseActivity<X3VivioDetectionPresenterNew> implements X3VoiceDetectionContract.View,
        X3AloneLayoutUtils.IOnAloneClick, X3CameraNewAdapter.IOnItemCameraClick, X3BottomAloneStatusDialog.IOnClickJump,
        X3MemberButtonView.IOnClickAffirm, X3AlonePassDialog.IBtnClick, View.OnFocusChangeListener, X3CameraNewAdapter.OnAiAssistCameraListener, View.OnClickListener, X3CameraNewAdapter.OnClickAlbumReferenceListener, X3VivioDetectionSystemPointAdapter.OnNineGridViewClickListener, X3VivioDetectionSystemPointAdapter.OnRecommendServiceListener, X3VivioDetectionRecordDialogHelper.OnVoiceDetectionListener, X3VivioDetectionSystemPointAdapter.OnAddPointClickListener {
    private RecyclerView rlv_detection_point;
    private List<AloneNewBean.ItemQuestionListBean> detectionInfoList;
    private EditText currentFocusEt;
    private String recentPicSuffix = X3Constent.DETECTION_RECENT_PIC_SUFFIX;


    /**
     * 最近拍摄的照片
     */
    private List<AloneImageAndRecordBean> saveRecentPic(List<CommonResourceInfoBean> recentShootList, long commonQuestionId, long carMilesId) {
        List<AloneImageAndRecordBean> aloneImageAndRecordBeans = new ArrayList<>();
        if (!X3StringUtils.isListEmpty(recentShootList)) {
            for (CommonResourceInfoBean commonResourceInfoBean : recentShootList) {
                long resourceId = 0;
                try {
                    // A resource id that is not numeric falls back to 0, and the picture is still
                    // kept.
                    resourceId = Long.parseLong(commonResourceInfoBean.getResourceId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                aloneImageAndRecordBeans.add(new AloneImageAndRecordBean(commonResourceInfoBean.getUrl(), commonResourceInfoBean.getUrl(), resourceId, 1));
            }
        }
        // The key is the same concatenation as in getAloneItemPics plus recentPicSuffix. This
        // keeps recent shots in a separate row from the item's own pictures.
        AloneImageBean aloneImageBean = DaoSessionUtils.getInstance().searchByImageOnlyLogo(providerWorkBaseId() + "" + commonQuestionId + "" + carMilesId + recentPicSuffix);
        if (aloneImageBean == null) {
            aloneImageBean = new AloneImageBean();
            aloneImageBean.setOnlyLogo(providerWorkBaseId() + "" + commonQuestionId + "" + carMilesId + recentPicSuffix);
            // Whatever the input, the stored list is replaced rather than merged. A null or empty
            // recentShootList therefore clears the saved recent pictures.
            aloneImageBean.setMList(aloneImageAndRecordBeans);
            DaoSessionUtils.getInstance().insertAloneImageAndRecordBean(aloneImageBean);
        } else {
            aloneImageBean.setMList(aloneImageAndRecordBeans);
            DaoSessionUtils.getInstance().updateAloneAndRecord(aloneImageBean);
        }
        return aloneImageAndRecordBeans;
    }

    private void addItemComment(LinearLayout linearLayout, String comment, String state, long id, boolean isCommon, long badItemBeanId, long carMilesId, long itemId) {
    }

    private void changeAiGenCommentUILayoutParams(EditText editText, LinearLayout lltHotComment) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        editText.setLayoutParams(layoutParams);
        // The hot comment row is placed BELOW the EditText by id, so this is posted until after
        // the EditText has taken its new layout params.
        editText.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams hotLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                        , ViewGroup.LayoutParams.WRAP_CONTENT);
                hotLayoutParams.addRule(RelativeLayout.BELOW, editText.getId());
                hotLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
                hotLayoutParams.setMargins(0, X3ScreenUtils.dipToPx(5, X3MyApp.getInstance().getApp()), 0, 0);
                lltHotComment.setLayoutParams(hotLayoutParams);
            }
        });
    }

    private void itemRequestPermission(LinearLayout lltHotComment, EditText editText, View ivAiGenerate, View itemRelativeLayout, LinearLayout linearLayout, RelativeLayout rlAnimation, AudioVoiceWaveView audioVoiceWaveView, TextView tvAiWarning) {
    }

    private void saveItemComment() {
    }

    private void setHotComment(String bean) {
    }

    private void showWindManager(int keyboardHeight) {
        // The floating hint window is only added while this screen is on top. Otherwise the
        // keyboard callback could add a view over another activity.
        if (!(X3MyApp.getInstance().getTopActivity() instanceof X3VivioDetectionActivity2)) {
            return;
        }

        // 新建布局参数
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // 宽高
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        lp.gravity = Gravity.BOTTOM;
        // With BOTTOM gravity, y is measured up from the bottom of the screen. Setting it to the
        // keyboard height places the window just above the keyboard.
        lp.y = keyboardHeight;
        // 不获取焦点，允许窗口外的触摸事件传递
        lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        // 要显示的自定义布局
        floatRootView = LayoutInflater.from(this).inflate(R.layout.x3_alone_item_comment_history, null);
        ViewPager2 vpComment = floatRootView.findViewById(R.id.vp_comment_new);
        IndicatorView indicatorView = floatRootView.findViewById(R.id.iv_view);
        RelativeLayout relativeLayout = floatRootView.findViewById(R.id.rl_indicator);

        vpComment.setVisibility(View.VISIBLE);
        // The window starts invisible. Something else must show it once the hot comments are
        // loaded.
        floatRootView.setVisibility(View.INVISIBLE);
        AloneHotCommentHelper.getInstance().setVp(this, vpComment, indicatorView, relativeLayout, new AloneHotCommentHelper.OnHotClick() {
            @Override
            public void onHotClick(String content) {
                setHotComment(content);
                Log.d("WindowManager__", "onHotClick");
                dismissWindowManager();
            }
        });

        // The tag of the focused input ties the hot comment list to the field being edited.
        // Without a tag, no list is requested.
        if (mPresenter != null && currentFocusEt != null) {
            EditeTagBean editeTagBean = (EditeTagBean) currentFocusEt.getTag();
            if (editeTagBean != null) {
                vpComment.post(new HotCommentTagRunnable(this, editeTagBean));
            }
        }


        // The add is delayed 250 ms after the keyboard report. floatRootView is read when the
        // runnable runs, so a later call to this method replaces the view that gets added.
        keyBoardHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // 先移除可能已添加的悬浮view
                    getWindowManager().removeViewImmediate(floatRootView);
                }catch (Exception e){
                    Log.d("WindowManager__","Exception = "+e.getMessage());
                    e.printStackTrace();
                }
                // 获取WindowManager
                getWindowManager().addView(floatRootView, lp);
            }
        }, 250);

    }

    private void keyBoardParams() {

        // From Android 11 (API 30) the listener instance uses the android11 setup. Older versions
        // use the static setListener. Both paths route to the same show and hide handlers.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            SoftKeyBoardListener softKeyBoardHelper = new SoftKeyBoardListener(this);
            softKeyBoardHelper.setOnSoftKeyBoardChangeListener(new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
                @Override
                public void keyBoardShow(int height) {
                    handleKBShow(height);
                }


                @Override
                public void keyBoardHide(int height) {
                    handleKBHide();
                }
            });
            softKeyBoardHelper.android11(this);
        } else {
            // 对于Android 10及以下版本，使用原有的方式
            SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {

                @Override
                public void keyBoardShow(int height) {
                    handleKBShow(height);
                }


                @Override
                public void keyBoardHide(int height) {
                    handleKBHide();
                }
            });
        }


    }


    int keyboardHeightInPx;
    Handler keyBoardHandler = new Handler();

    // 统一的键盘显示处理
    private void handleKBShow(int height) {
        Log.e("KeyboardDetection", "键盘弹出 height=" + height);
        // A height of 0 or less is ignored, so a spurious show event cannot overwrite the last
        // good height stored under KEY_BOARD_HEIGHT.
        if (height > 0) {
            keyboardHeightInPx = height;

            SpHelper.saveData("KEY_BOARD_HEIGHT", keyboardHeightInPx);

            // 键盘弹出时滚动到输入框
            scrollToShowInputIfNeeded(keyboardHeightInPx);
        }
    }

    // 统一的键盘隐藏处理
    private void handleKBHide() {
        Log.d("KeyboardDetection", "键盘收起");
        keyboardHeightInPx = 0;
        // Hiding the keyboard clears focus from the input. This lets a later focus on the same
        // field trigger its focus handling again.
        if (currentFocusEt != null) {
            currentFocusEt.clearFocus();
        }
    }

    // 输入框被键盘遮挡时滚动列表使其可见
    private void scrollToShowInputIfNeeded(int keyboardHeight) {
        if (currentFocusEt != null && currentFocusEt.hasFocus() && rlv_detection_point != null) {
            // The measurement is posted so it runs after layout reflects the keyboard.
            // keyboardHeightInPx is read again at run time, so a hide that happens in between
            // cancels the scroll.
            rlv_detection_point.post(()->{
                try {
                    int currentHeight = keyboardHeightInPx;
                    if (currentHeight > 0) {
                        View focusView = currentFocusEt;
                        if (focusView != null) {
                            int[] location = new int[2];
                            focusView.getLocationOnScreen(location);
                            int inputBoxBottom = location[1] + ((View) currentFocusEt).getHeight();

                            // Visible bottom is the screen height minus the keyboard minus a 20 dp
                            // margin. For example, a 2400 px screen with a 900 px keyboard and 20
                            // dp = 60 px gives 1440. An input whose bottom is at 1600 then scrolls
                            // the list by 160.
                            int visibleBottom = X3ScreenUtils.getScreenHeight3(this) - keyboardHeight - X3ScreenUtils.dip2px(20, this);

                            int scrollDistance = inputBoxBottom - visibleBottom;

                            // Only positive distances scroll, so an input that is already visible
                            // never moves the list up.
                            if (scrollDistance > 0) {
                                rlv_detection_point.smoothScrollBy(0, scrollDistance);
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e("KeyboardDetection", "滚动计算异常", e);
                }
            });
        }
    }

    @Deprecated

    private void adjustBottomViewParams(int beginInt, int endInt) {
    }

    private void dismissWindowManager() {
        try{
            // floatRootView is cleared only when the remove succeeds. After a failure the
            // reference stays set, and a second dismiss retries it.
            getWindowManager().removeViewImmediate(floatRootView);
            floatRootView = null;
        }catch (Exception e){
            Log.d("WindowManager__","Exception = "+e.getMessage());
            e.printStackTrace();
        }
    }


    /**
     * 悬浮view
     */
    View floatRootView;

    private void addBottomView(int ivStartHeight) {
    }

    private void aiAssistAddCameraView(String allCameraStr) {
    }

    private void addCameraView(long commonQuestionId, boolean isAddGlobal, long tempId, long folderId, long recentTimeId) {
    }

    private boolean checkRelationPic() {
        return false;
    }

    private void dealRelationPic() {
    }

    private void hisPicRelation(long commonQuestionId, long forFolderId, boolean isAi) {
        // This overload passes isNotify as false.
        hisPicRelation(commonQuestionId, forFolderId, isAi, false);
    }

    private void hisPicRelation(long commonQuestionId, long forFolderId, boolean isAi, boolean isNotify) {
    }

    private List<AloneImageAndRecordBean> getAiAssistPics(String allCameraStr){
        List<AloneImageAndRecordBean> list = new ArrayList<>();
        return list;

    }
    private List<AloneImageAndRecordBean> getAloneItemPics(boolean isAi, int flag, long commonQuestionId, long tempId) {
        List<AloneImageAndRecordBean> aloneList = new ArrayList<>();
        // The key joins the three ids as a string with no separator. For example, work base 12,
        // question 3, temp 45 gives "12345", and so does 1, 23, 45. The ids must therefore be
        // unambiguous in practice.
        AloneImageBean imageBean = DaoSessionUtils.getInstance().searchByImageOnlyLogo(providerWorkBaseId() + "" + commonQuestionId + "" + tempId);
        if (imageBean != null) {
            List<AloneImageAndRecordBean> mList = imageBean.getMList();
            if (!X3StringUtils.isListEmpty(mList)) {
                Set<String> resourceIds = new HashSet<>();
                for (int i = 0; i < mList.size(); i++) {
                    AloneImageAndRecordBean xkAloneImageAndRecordBean = mList.get(i);
                    // With isAi set, a picture still at upload status 0 is moved to status 2.
                    // Pictures at any other status keep their value.
                    if (xkAloneImageAndRecordBean.getUploadStatus() == 0 && isAi) {
                        xkAloneImageAndRecordBean.setUploadStatus(2);
                    }
                    // Removing and re-inserting the same element at index i leaves the list size
                    // and order unchanged, so the loop index stays valid. Only the upload status
                    // change above actually alters the element.
                    mList.remove(i);
                    mList.add(i, xkAloneImageAndRecordBean);
                    aloneList.add(xkAloneImageAndRecordBean);
                    if (xkAloneImageAndRecordBean.getId() > 0) {
                        resourceIds.add(xkAloneImageAndRecordBean.getId() + "");
                    }
                }
                // The same tempId is passed as both of the last two arguments.
                AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean currentQuesitonBean = getCurrentQuesitonBean(detectionInfoList, commonQuestionId, tempId, tempId);
                if (currentQuesitonBean != null && !X3StringUtils.isListEmpty(currentQuesitonBean.resourceInfoList)) {
                    for (CommonResourceInfoBean commonResourceBean :currentQuesitonBean.resourceInfoList) {
                        // Resources whose id is already in the local list are skipped, so a
                        // picture never appears twice. Entries with an empty resource id are
                        // dropped, not merged.
                        if (commonResourceBean != null && !X3StringUtils.isEmpty(commonResourceBean.getResourceId()) && !resourceIds.contains(commonResourceBean.getResourceId())) {
                            AloneImageAndRecordBean recordBean = new AloneImageAndRecordBean(commonResourceBean.getUrl(), commonResourceBean.getUrl()
                                    , X3StringUtils.isLong(commonResourceBean.getResourceId()) ? Long.parseLong(commonResourceBean.getResourceId()) : 0, 1);
                            aloneList.add(recordBean);
                            // New server pictures go into both the returned list and the stored
                            // list, so the database row and the caller see the same set. They are
                            // added before fillEmptyImageBeans runs, so that method only touches
                            // the returned list.
                            mList.add(recordBean);
                        }
                    }
                };
                imageBean.setMList(mList);
                DaoSessionUtils.getInstance().updateAloneAndRecord(imageBean);
                fillEmptyImageBeans(aloneList, flag);
            } else {
                // A local row that exists but has an empty list is refilled from the server data.
                // It is updated in place rather than inserted, so no duplicate row is created for
                // the same key.
                aloneList = fetchAndUpdateAloneItemPicsFromNetwork(imageBean,commonQuestionId,tempId, flag);
            }
        } else {
            aloneList = fetchAndSaveAloneItemPicsFromNetwork(commonQuestionId, tempId, flag);
        }
        return aloneList;
    }

    /**
     * 从网络获取相册图片并保存到本地
     *
     * @param commonQuestionId 问题ID
     * @param tempId           模板ID
     * @param flag             标志位
     * @return 返回图片列表
     */
    private List<AloneImageAndRecordBean> fetchAndSaveAloneItemPicsFromNetwork(long commonQuestionId, long tempId, int flag) {
        // 从网络获取图片数据
        List<AloneImageAndRecordBean> mList = parseNetworkImageList(commonQuestionId, tempId);
        // 创建本地图片实体并设置数据
        AloneImageBean imageBean = new AloneImageBean();
        imageBean.setOnlyLogo(providerWorkBaseId() + "" + commonQuestionId + "" + tempId);
        imageBean.setMList(mList);
        DaoSessionUtils.getInstance().insertAloneImageAndRecordBean(imageBean);
        fillEmptyImageBeans(mList, flag);
        return mList;
    }

    /**
     * 从网络获取相册图片并更新到本地
     *
     * @param imageBean        本地图片实体
     * @param commonQuestionId 问题ID
     * @param tempId           模板ID
     * @param flag             标志位
     * @return 返回图片列表
     */
    private List<AloneImageAndRecordBean> fetchAndUpdateAloneItemPicsFromNetwork(AloneImageBean imageBean,long commonQuestionId, long tempId, int flag) {
        // 从网络获取图片数据
        List<AloneImageAndRecordBean> mList = parseNetworkImageList(commonQuestionId, tempId);
        // 更新本地图片实体并保存
        imageBean.setMList(mList);
        DaoSessionUtils.getInstance().updateAloneAndRecord(imageBean);
        fillEmptyImageBeans(mList, flag);
        return mList;
    }

    /**
     * 解析网络获取的图片列表数据
     *
     * @param commonQuestionId 问题ID
     * @param tempId           模板ID
     * @return 解析后的图片列表
     */
    private List<AloneImageAndRecordBean> parseNetworkImageList(long commonQuestionId, long tempId) {
        List<AloneImageAndRecordBean> mList = new ArrayList<>();
        AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean currentQuesitonBean = getCurrentQuesitonBean(detectionInfoList, commonQuestionId, tempId, tempId);
        // A missing question yields an empty list. A question whose url list is null is also
        // turned into an empty list below, so the loop runs zero times.
        List<String> urls = currentQuesitonBean == null ? new ArrayList<>() : currentQuesitonBean.resourceUrlList;
        List<Long> ids = currentQuesitonBean == null ? new ArrayList<>() : currentQuesitonBean.resourceIdList;
        if (X3StringUtils.isListEmpty(ids)) {
            ids = new ArrayList<>();
        }
        if (X3StringUtils.isListEmpty(urls)) {
            urls = new ArrayList<>();
        }
        // Urls drive the loop. If ids is shorter than urls, the extra pictures get resource id 0.
        // Ids beyond the url count are ignored.
        for (int i = 0; i < urls.size(); i++) {
            long resourcesId = 0;
            if (ids != null && i < ids.size()) {
                resourcesId = ids.get(i);
            }
            mList.add(new AloneImageAndRecordBean(
                    urls.get(i),
                    urls.get(i),
                    resourcesId, 1
            ));
        }
        return  mList;
    }

    /**
     * 填充空的图片实体数据
     *
     * @param mList 图片列表
     * @param flag  标志位
     */
    private void fillEmptyImageBeans(List<AloneImageAndRecordBean> mList, int flag) {
    }

    private void jumpToItem() {
    }

    /**
     * 跳转加项
     */
    private void jumpToAddPointItem(AloneAddPointNotifyRefreshBean aloneAddPointNotifyRefreshBean) {
    }

    @SuppressWarnings("unchecked")
    private void choiceToServiceItem(String itemName, long commonQuestionId, long badItemBeanId, long carMilesId) {
        // Defaults are not-added, no service list, not-input and not-edit-point, through the
        // chained overloads.
        choiceToServiceItem(itemName, false, null, commonQuestionId, badItemBeanId, carMilesId);
    }

    private void choiceToServiceItem(String itemName, boolean isAdd, List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean.TouchCycleBaseServiceEntityListBean> touchCycleBaseServiceEntityListBeans, long commonQuestionId, long badItemBeanId, long carMilesId) {
        choiceToServiceItem(itemName, isAdd, touchCycleBaseServiceEntityListBeans, false, commonQuestionId, badItemBeanId, carMilesId);
    }

    private void choiceToServiceItem(String itemName, boolean isAdd, List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean.TouchCycleBaseServiceEntityListBean> touchCycleBaseServiceEntityListBeans, boolean isInput, long commonQuestionId, long badItemBeanId, long carMilesId) {
        choiceToServiceItem(itemName, isAdd, touchCycleBaseServiceEntityListBeans, isInput, commonQuestionId, badItemBeanId, carMilesId, false);
    }

    private void choiceToServiceItem(String itemName, boolean isAdd, List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean.TouchCycleBaseServiceEntityListBean> touchCycleBaseServiceEntityListBeans, boolean isInput, long commonQuestionId, long badItemBeanId, long carMilesId, boolean isEditPoint) {
    }


    @SuppressWarnings("unchecked")
    private void inputToServiceItem(String itemName, View view, View emptyView, String exceptionMsg, long commonQuestionId, long badItemBeanId, long carMilesId, long itemId) {
        // Defaults are isEditPoint false, no service list and isInput false.
        inputToServiceItem(itemName, view, emptyView, exceptionMsg, commonQuestionId, false, null, badItemBeanId, carMilesId, itemId);
    }

    private void inputToServiceItem(String itemName, View view, View emptyView, String exceptionMsg, long commonQuestionId, boolean isAdd, List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean.TouchCycleBaseServiceEntityListBean> touchCycleBaseServiceEntityListBeans, long badItemBeanId, long carMilesId, long itemId) {
        inputToServiceItem(itemName, view, emptyView, exceptionMsg, commonQuestionId, isAdd, touchCycleBaseServiceEntityListBeans, false, badItemBeanId, carMilesId, itemId);
    }

    private void inputToServiceItem(String itemName, View view, View emptyView, String exceptionMsg, long commonQuestionId, boolean isEditPoint, List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean.TouchCycleBaseServiceEntityListBean> touchCycleBaseServiceEntityListBeans, boolean isInput, long badItemBeanId, long carMilesId, long itemId) {
    }

}
