package com.belvivia.mechanic_alone.mvp.view.alone;

import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belvivia.mechanic_alone.mvp.contract.alone.X3VoiceDetectionContract;
import com.belvivia.mechanic_alone.mvp.presenter.alone.X3VivioDetectionPresenterNew;
import com.belvivia.mechanic_alone.widget.X3BottomAloneStatusDialog;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.alone.X3CameraNewAdapter;
import com.belvivia.mechanic_base.adapter.alone.voicedetection.X3VivioDetectionSystemPointAdapter;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.bean.greendao.AloneServiceListBean;
import com.belvivia.mechanic_base.bean.main.HomeMainCarBean;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3AloneLayoutUtils;
import com.belvivia.mechanic_base.utils.X3AloneServiceSearchUtils;
import com.belvivia.mechanic_base.utils.X3DateUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.utils.alone.AloneDetectionServiceCartHelper;
import com.belvivia.mechanic_base.utils.alone.X3AloneUtilsHelper;
import com.belvivia.mechanic_base.utils.voicedetection.X3CreateStartVoiceHelper;
import com.belvivia.mechanic_base.utils.voicedetection.X3HeadsetDetectionUtils;
import com.belvivia.mechanic_base.utils.voicedetection.X3VivioDetectionRecordDialogHelper;
import com.belvivia.mechanic_base.widget.X3AlonePassDialog;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;
import com.belvivia.mechanic_base.widget.dialog.X3HeadsetNotConnectedDialogFragment;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.lihang.ShadowLayout;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description 音频检测
 */
@Route(path = "/alone/info/X3ViVioDetectionActivity")
public class X3VivioDetectionActivity2 extends X3BaseActivity<X3VivioDetectionPresenterNew> implements X3VoiceDetectionContract.View,
        X3AloneLayoutUtils.IOnAloneClick, X3CameraNewAdapter.IOnItemCameraClick,
        X3BottomAloneStatusDialog.IOnClickJump, X3MemberButtonView.IOnClickAffirm, X3AlonePassDialog.IBtnClick,
        View.OnFocusChangeListener, X3CameraNewAdapter.OnAiAssistCameraListener, View.OnClickListener,
        X3CameraNewAdapter.OnClickAlbumReferenceListener,
        X3VivioDetectionSystemPointAdapter.OnNineGridViewClickListener,
        X3VivioDetectionSystemPointAdapter.OnRecommendServiceListener,
        X3VivioDetectionRecordDialogHelper.OnVoiceDetectionListener,
        X3VivioDetectionSystemPointAdapter.OnAddPointClickListener {
    private boolean isSubmit;
    private boolean isDx = false; //是否是电销入口打开的检测

    private X3BottomAloneStatusDialog statusDialog;

    private boolean aloneItemPicOrder = false;

    /**
     * 是否是AI助手 生成的 系统点检测
     */
    private boolean isAIGeneratedDetection = false;

    /**
     * 车辆id
     */
    public long carId;

    /**
     * 工单基础id
     */
    private long workBaseId = 0;

    /**
     * 购物车View
     */
    private ShadowLayout sl_shop_cart;

    /**
     * 答题完成度百分比显示
     */
    private TextView tv_answer_percent;


    private X3VivioDetectionSystemPointAdapter systemPointAdapter; //adapter

    private LinearLayout ll_no_point_start_record;  // 自由检测

    private X3VivioDetectionRecordDialogHelper voiceRecHelper;

    private X3HeadsetNotConnectedDialogFragment headsetNotConnectedDialog;

    private void initCommonParams() {
        isSubmit = getIntent().getBooleanExtra("isSubmit", false);
        isDx = getIntent().getBooleanExtra("isDx", false);
        isAIGeneratedDetection = getIntent().getBooleanExtra("isAIGeneratedDetection", false);
        routerReference = getIntent().getBooleanExtra("routerReference", false);
        mgtCreate = getIntent().getStringExtra("mgtCreate");
        carBean = (HomeMainCarBean) getIntent().getSerializableExtra("carBean");
        needUpdateMile = getIntent().getBooleanExtra("needUpdateMile", false);
        reportStatus = getIntent().getLongExtra("reportStatus", 0L);
        // currentCarId and carId are both read from the same "carId" extra and default to 0 when
        // it is absent.
        currentCarId = getIntent().getLongExtra("carId", 0);
        carNum = getIntent().getStringExtra("carNum");
        shareCarNum = getIntent().getStringExtra("shareCarNum");
        aloneNames = getIntent().getStringExtra("aloneNames");
        reportUrl = getIntent().getStringExtra("reportUrl");
        workBaseId = getIntent().getLongExtra("workBaseId", 0);
        carId = getIntent().getLongExtra("carId", 0);
        receiveBaseId = getIntent().getLongExtra("receiveBaseId", 0);
        X3LogUtils.e("voice_ws", "录音检测界面的 工单id = " + workBaseId);

        sourceType = getIntent().getStringExtra(X3Constent.DETECTION_SOURCE_TYPE);
        X3LogUtils.e("voice_source_type","sourceType = " + sourceType);

        changeFromAiAssist = getIntent().getBooleanExtra("change_from_ai_assist_model",false);
    }

    private boolean isAiAssistManual(){
         // Comparing with the constant first keeps this false, rather than throwing, when
         // sourceType is null.
         return X3Constent.AI_ASSIST_MANUAL_DETECTION_TYPE.equals(sourceType);
    }


    private void cameraOrder(){
        String mobile = X3AloneUtilsHelper.getMobile();

        // The picture order flag is stored per mobile number and defaults to true when nothing has
        // been saved yet.
        aloneItemPicOrder = (Boolean) SpHelper.getData(mobile + X3Constent.ALONE_CAMERA_ORDER,true);
        Log.e("camera_order","aloneItemPicOrder = " + aloneItemPicOrder);
        Log.e("camera_order","mobile() = " + mobile);
        Log.e("camera_order","providerWorkBaseId() = " + providerWorkBaseId());
    }
    /**
     * 检测点信息
     */
    private List<AloneNewBean.ItemQuestionListBean> detectionInfoList;

    private double currentMiles;  //当前里程
    private double perMiles;  //平均每日里程

    public long receiveBaseId; //接车id
    private long currentCarId;  //车辆id
    private String carNum;
    private String shareCarNum;
    private long reportStatus;  //预约订单状态
    private String aloneNames;
    private String reportUrl;
    private String sourceType;
    /**
     * 在录音检测界面 AI助手切换到人工检测
     */
    private boolean changeFromAiAssist;

    public boolean routerReference;

    private String mgtCreate;
    private HomeMainCarBean carBean;
    private boolean needUpdateMile;

    private void aiFaultIdentificationEnable() {
    }



    private void cuteSliderAlone(
            String title,
            String describe,
            AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean ok,
            AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean normal,
            boolean hasPanel,
            List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean.TouchCycleBaseServiceEntityListBean> list,
            boolean isRight, long questionBaseId, long optionId, long itemQuestionBaseId) {
        // Overload that forwards with isAiRecommend set to false.
        cuteSliderAlone(title, describe, ok, normal, hasPanel, list, isRight, questionBaseId, optionId, itemQuestionBaseId,false);
    }

    private void cuteSliderAlone(
            String title,
            String describe,
            AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean ok,
            AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean normal,
            boolean hasPanel,
            List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean.TouchCycleBaseServiceEntityListBean> list,
            boolean isRight, long questionBaseId, long optionId, long itemQuestionBaseId,boolean isAiRecommend){

    }

    private void aiRecommendServer(boolean hasPanel, String title, String describe, long questionBaseId, long optionId, long itemQuestionBaseId){


    }


    private void drawAllCheckView(boolean isAllChecked) {
        // 更新购物车显示状态
        updateShopCartVisibility();
    }

    /**
     * 更新购物车显示状态
     */
    private void updateShopCartVisibility() {
        if (sl_shop_cart == null) {
            return;
        }
        
        // 确保在主线程中执行
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Re-posts itself to the UI thread and returns, so the view is only touched on the
            // main thread. The null check above runs again when the posted call executes.
            runOnUiThread(this::updateShopCartVisibility);
            return;
        }
        
        // 确保Activity未销毁
        if (isFinishing() || isDestroyed()) {
            return;
        }
        
        try {
            // 检查是否有服务项
            List<AloneServiceListBean> serviceCart = AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId);
            boolean hasServices = !X3StringUtils.isListEmpty(serviceCart);
            
            // 设置显示或隐藏
            int newVisibility = hasServices ? View.VISIBLE : View.GONE;
            
            // 避免重复设置相同的可见性状态
            if (sl_shop_cart.getVisibility() == newVisibility) {
                return;
            }
            
            sl_shop_cart.setVisibility(newVisibility);
            
            // 调试信息
            Log.d("ShopCart", "updateShopCartVisibility: hasServices=" + hasServices + ", count=" + (serviceCart != null ? serviceCart.size() : 0));
        } catch (Exception e) {
            Log.e("ShopCart", "updateShopCartVisibility error", e);
        }
    }

    /**
     * 更新答题完成度百分比
     * @param totalQuestions 总题目数
     * @param remainingQuestions 未完成题目数
     */
    private void updateAnswerPercent(int totalQuestions, int remainingQuestions) {
        if (tv_answer_percent == null) {
            return;
        }
        
        // Handles an empty or negative total here so the division below never divides by zero. The
        // text is only set when it differs, which avoids redundant redraws.
        if (totalQuestions <= 0) {
            if (!"0%".equals(tv_answer_percent.getText().toString())) {
                tv_answer_percent.setText("0%");
            }
            return;
        }
        
        // Counts answered as total minus remaining, rounded to the nearest whole percent. Example:
        // 10 questions with 3 remaining gives 7/10 = 70%; 3 questions with 1 remaining gives
        // 66.67, which rounds to 67%. The float cast keeps the division from truncating to 0.
        int percent = Math.round((float) (totalQuestions - remainingQuestions) / totalQuestions * 100);
        // Clamps the result because remainingQuestions is not checked. A negative remaining count
        // would push the value above 100, and one larger than the total would push it below 0.
        percent = Math.max(0, Math.min(100, percent)); // 确保在0-100之间
        
        String newText = percent + "%";
        // 只有当文字发生变化时才更新
        if (!newText.equals(tv_answer_percent.getText().toString())) {
            tv_answer_percent.setText(newText);
        }
    }

    /**
     * 显示答题状态弹窗
     */
    private void showAnswerStatusDialog() {
        // 从systemPointAdapter获取数据
        List<AloneNewBean.ItemQuestionListBean> dataList = systemPointAdapter.getFullDataList();
        if (X3StringUtils.isListEmpty(dataList)) {
            X3LogUtils.e("X3VivioDetectionActivity2", "showAnswerStatusDialog: 数据列表为空");
            return;
        }
        
        // 使用统一转换方法，确保数据的一致性
        List<AloneNewBean.ItemQuestionListBean> originalFormatData = 
            X3AloneUtilsHelper.convertAdapterDataToOriginalFormatWithSync(dataList, providerWorkBaseId());
        if (X3StringUtils.isListEmpty(originalFormatData)) {
            X3LogUtils.e("X3VivioDetectionActivity2", "showAnswerStatusDialog: 数据转换结果为空");
            return;
        }
        
        // 初始化数据结构，统一key策略：使用workBaseId_systemId_detectionItemId_questionBaseId
        Map<String, String> questionBaseIdStatus = new HashMap<>();
        Map<String, String> aloneItemQuestionAnswerMap = new HashMap<>();
        int totalQuestions = 0;
        int answeredQuestions = 0;
        
        // 遍历数据统计完成度
        for (AloneNewBean.ItemQuestionListBean itemBean : originalFormatData) {
            // Null items and items without questions are skipped, so they add nothing to
            // totalQuestions.
            if (itemBean == null || X3StringUtils.isListEmpty(itemBean.questionDetectionTempletQuestionList)) {
                continue;
            }
            
            // 统一参数获取
            long uniqueSystemId = itemBean.questionDetectionTempletSystemId;
            long uniqueItemId = itemBean.questionToItemId;
            
            for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean questionBean : itemBean.questionDetectionTempletQuestionList) {
                if (questionBean == null) {
                    continue;
                }
                
                totalQuestions++;
                
                // 统一key生成逻辑：workBaseId_systemId_detectionItemId_questionBaseId
                long questionBaseId = questionBean.questionBaseId;
                // The same string serves as the key of both the status map and the answer map,
                // built as workBaseId_systemId_itemId_questionBaseId. Two questions that share all
                // four ids overwrite each other in the maps, but both still count toward the
                // totals.
                String statusKey = providerWorkBaseId() + "_" + uniqueSystemId + "_" + uniqueItemId + "_" + questionBaseId;
                String uniqueAloneItemId = statusKey; // 用于aloneItemQuestionAnswerMap的key
                
                // 获取答案和状态
                String answer = X3StringUtils.getNoNUllStr(questionBean.answer);
                String status = X3StringUtils.getNoNUllStr(questionBean.questionBaseStatus);
                
                aloneItemQuestionAnswerMap.put(uniqueAloneItemId, answer);
                questionBaseIdStatus.put(statusKey, status);
                
                // 如果有答案，算作已回答
                if (!X3StringUtils.isEmpty(answer)) {
                    answeredQuestions++;
                }
            }
        }
        
        // 创建状态弹窗
        if (statusDialog == null) {
            // The dialog is created once and reused. Later calls only refresh its title, work id
            // and data.
            statusDialog = new X3BottomAloneStatusDialog(this);
        }

        statusDialog.setSourceType("voice_detection");
        statusDialog.setCurrentTitle(providerTitle());
        statusDialog.setWorkBaseId(providerWorkBaseId());
        statusDialog.show();
        
        // 判断是否可以提交
        boolean canSubmit = (answeredQuestions == totalQuestions && totalQuestions > 0);
        
        // 设置按钮文字
        String btnText = isSubmit ? getString(R.string.x3_alone_again_submit) : getString(R.string.x3_btn_submit);
        
        // 设置弹窗数据
        statusDialog.changeData(questionBaseIdStatus, originalFormatData, aloneItemQuestionAnswerMap, totalQuestions, answeredQuestions, btnText, canSubmit);
        
        // 设置点击跳转监听
        statusDialog.setiOnClickJump(this);
        
        X3LogUtils.e("X3VivioDetectionActivity2", 
            "showAnswerStatusDialog: 展示状态弹窗, 总数=" + totalQuestions + 
            ", 已答=" + answeredQuestions + ", 可提交=" + canSubmit);
    }

    private void addSelectService(List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean.TouchCycleBaseServiceEntityListBean> touchCycleBaseServiceEntityList,
                                  long questionBaseId, String detectionPointName, long optionId) {
        if (!X3StringUtils.isListEmpty(touchCycleBaseServiceEntityList)) {
            for (int i = 0; i < touchCycleBaseServiceEntityList.size(); i++) {

                // The cart is reloaded from the helper on every iteration. Each service therefore
                // sees the entries that earlier iterations saved.
                List<AloneServiceListBean> savedAloneServiceList = AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId);
                //该套餐是否已经进入了购物车
                AloneServiceListBean currentAddAloneServiceListBean = X3AloneServiceSearchUtils.searchAloneServiceBean(savedAloneServiceList, touchCycleBaseServiceEntityList.get(i).serviceBaseSn, questionBaseId);
                //当前需要增加的套餐bean
                AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean.TouchCycleBaseServiceEntityListBean currentNeedAddAloneServiceListBean = touchCycleBaseServiceEntityList.get(i);

                List<Long> questionIdList = new ArrayList<>();
                List<String> descriptionIdList = new ArrayList<>();
                // There is no cart entry yet for this serviceBaseSn and questionBaseId, so a new
                // entry is built with fresh question, description and option lists.
                if (currentAddAloneServiceListBean == null) {
                    AloneServiceListBean aloneServiceListBean = new AloneServiceListBean();
                    aloneServiceListBean.setWorkBaseId(providerWorkBaseId());
                    aloneServiceListBean.setTouchServiceBaseName(currentNeedAddAloneServiceListBean.serviceBaseName); //套餐名称
                    aloneServiceListBean.setTouchServiceSn(currentNeedAddAloneServiceListBean.serviceBaseSn); //套餐 sn
                    aloneServiceListBean.setCurrentMiles(currentMiles); //检测时当前里程
                    aloneServiceListBean.setPerMiles(perMiles); // 日均里程
                    aloneServiceListBean.setReductionType(currentNeedAddAloneServiceListBean.reductionType); //类型 MILE 里程， 否则按时间
                    //问题id 列表
                    if (!questionIdList.contains(questionBaseId)) {
                        questionIdList.add(questionBaseId);
                    }
                    aloneServiceListBean.setTouchQuestionBaseIdList(questionIdList);
                    descriptionIdList.add(detectionPointName);
                    aloneServiceListBean.setTouchQuestionBaseDescriptionList(descriptionIdList);
                    List<AloneServiceListBean.IdBean> designerDescriptionIdBeans = new ArrayList<>();
                    designerDescriptionIdBeans.add(new AloneServiceListBean.IdBean(questionBaseId, optionId));
                    aloneServiceListBean.setQuestionAndOptionIdVOList(designerDescriptionIdBeans);
                    // MILE services record a recommended mileage of current mileage plus amount,
                    // for example 12000 + 5000 = 17000. Any other reductionType treats amount as a
                    // number of months added to today's date, and the cast to int drops any
                    // fraction.
                    if("MILE".equals(currentNeedAddAloneServiceListBean.reductionType)) {
                        aloneServiceListBean.setRecommendSafeMiles(currentMiles + currentNeedAddAloneServiceListBean.amount); // 安全设置下次保养检测时间
                        Log.e("warndate_", "MILE 1");
                    }else {
                        Log.e("warndate_", "date 1");
                        aloneServiceListBean.setWarningDate(X3DateUtils.addMonth(new Date(System.currentTimeMillis()), (int) currentNeedAddAloneServiceListBean.amount));
                    }
                    aloneServiceListBean.setDetectionPointName(detectionPointName);
                    aloneServiceListBean.setQuestionBaseId(questionBaseId);
                    savedAloneServiceList.add(aloneServiceListBean);
                } else {
                    // Updates an existing entry in place. Descriptions are deduplicated, but
                    // option id pairs are appended without a duplicate check.
                    currentAddAloneServiceListBean.setReductionType(currentNeedAddAloneServiceListBean.reductionType);
                    List<String> descList = currentAddAloneServiceListBean.getTouchQuestionBaseDescriptionList();
                    if (X3StringUtils.isListEmpty(descList)) {
                        descList = new ArrayList<>();
                    }
                    if(!descList.contains(detectionPointName)) {
                        descList.add(detectionPointName);
                    }
                    if("MILE".equals(currentNeedAddAloneServiceListBean.reductionType)) {
                        currentAddAloneServiceListBean.setRecommendSafeMiles(currentMiles + currentNeedAddAloneServiceListBean.amount); // 安全设置下次保养检测时间
                        Log.e("warndate_", "MILE 2");
                    }else {
                        Log.e("warndate_", "date 2");
                        currentAddAloneServiceListBean.setWarningDate(X3DateUtils.addMonth(new Date(System.currentTimeMillis()), (int) currentNeedAddAloneServiceListBean.amount));
                    }
                    List<AloneServiceListBean.IdBean> designerDescriptionIdBeans = currentAddAloneServiceListBean.getQuestionAndOptionIdVOList();
                    if (X3StringUtils.isListEmpty(designerDescriptionIdBeans)) {
                        designerDescriptionIdBeans = new ArrayList<>();
                    }
                    designerDescriptionIdBeans.add(new AloneServiceListBean.IdBean(questionBaseId, optionId));
                    currentAddAloneServiceListBean.setQuestionAndOptionIdVOList(designerDescriptionIdBeans);
                    // questionIdList is newly created for each service, so this replaces the
                    // entry's question id list with only the current questionBaseId and does not
                    // merge it with earlier ids.
                    questionIdList.add(questionBaseId);
                    currentAddAloneServiceListBean.setCurrentMiles(currentMiles); // 这次检测的里程
                    currentAddAloneServiceListBean.setPerMiles(perMiles); // 日均里程
                    currentAddAloneServiceListBean.setTouchQuestionBaseDescriptionList(descList);
                    currentAddAloneServiceListBean.setTouchQuestionBaseIdList(questionIdList);
                    currentAddAloneServiceListBean.setDetectionPointName(detectionPointName);
                    currentAddAloneServiceListBean.setQuestionBaseId(questionBaseId);
                    // The updated entry replaces the stored one matched by serviceBaseSn, and the
                    // returned list is what gets saved below.
                    savedAloneServiceList = X3AloneServiceSearchUtils.replaceAloneServiceBean(savedAloneServiceList, touchCycleBaseServiceEntityList.get(i).serviceBaseSn, currentAddAloneServiceListBean);
                }
                // 使用AloneDetectionServiceCartHelper保存数据
                AloneDetectionServiceCartHelper.saveServiceCart(workBaseId, savedAloneServiceList);
                
                // 立即更新购物车显示状态
                updateShopCartVisibility();
                
                updateDetectionService();

            }

        }
    }

    /**
     * 申请录音相关权限，通过后开始录音检测
     */
    private void checkAndRequestPermissions(long questionBaseId, long questionOptionId, String selectDetectionStr) {
        // RECORD_AUDIO is listed first as the required permission. Recording starts only when
        // every requested permission is granted.
        XXPermissions.with(this)
                .permission("android.permission.RECORD_AUDIO") // 必须权限
                .permission(new String[]{
                        "android.permission.READ_MEDIA_IMAGES",
                        "android.permission.READ_MEDIA_VIDEO",
                        "android.permission.READ_MEDIA_AUDIO",
                        "android.permission.BLUETOOTH_CONNECT"
                })
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            // 检查耳机是否已连接，未连接则提示
                            if (X3HeadsetDetectionUtils.isHeadsetConnected(X3VivioDetectionActivity2.this)
                                    && !X3Utils.isFastClickView(ll_no_point_start_record, 2500)) {
                                startVoiceDetection();
                            } else {
                                showHeadsetNotConnectedDialog();
                            }
                        } else {
                            // When only some permissions are granted, the user is sent to the
                            // system permission settings page instead of being asked again.
                            XXPermissions.startPermissionActivity(X3VivioDetectionActivity2.this, permissions);
                        }
                    }

                    public void onDenied(List<String> permissions, boolean never) {
                        XXPermissions.startPermissionActivity(X3VivioDetectionActivity2.this, permissions);
                    }
                });
    }

    /**
     * 显示耳机未连接提示弹窗
     */
    private void showHeadsetNotConnectedDialog() {
        headsetNotConnectedDialog = X3HeadsetNotConnectedDialogFragment.newInstance();
        headsetNotConnectedDialog.setOnUseSpeakerClickListener(() -> {
            // 用户选择使用扬声器继续录音
            startVoiceDetection();
        });
        headsetNotConnectedDialog.showSafely(getSupportFragmentManager());
    }

    /**
     * 启动录音检测
     */
    private void startVoiceDetection() {
        X3CreateStartVoiceHelper mStartVoiceHelp = new X3CreateStartVoiceHelper();
        // This recording is started from a detection point, so it is not tied to a receive id and
        // passes -1. Only the work base id identifies the recording.
        mStartVoiceHelp.setReceiveBaseId(-1);
        mStartVoiceHelp.setCarId(carId);
        mStartVoiceHelp.setSourceType("CREATE_FROM_DETECTION_POINT");
        mStartVoiceHelp.startAudioService(providerWorkBaseId() + "", "CREATE_FROM_DETECTION_POINT", "RESUME_RECORD_VOICE");
    }

    /**
     * 退出当前录音界面，录音弹窗显示中时先弹出停止录音确认
     */
    private void onExitVoiceActivity(){
        // While the recording dialog is showing, the stop-recording confirmation is shown first
        // instead of leaving the screen.
        if (voiceRecHelper != null && voiceRecHelper.isShowing()) {
            showPreStopRecordDialog();
        }else {
            // Finishes directly when there are no detection points and the screen was not opened
            // from either detection-system source. Every other case goes through back().
            if (X3StringUtils.isListEmpty(detectionInfoList) && !"SOURCE_DETECTION_SYSTEM".equals(sourceType) && !"SOURCE_DETECTION_SYSTEM_BOTTOM_NO_SYSTEM".equals(sourceType)){
                X3LogUtils.e("ws_recevie_id","receiveBaseId = " + receiveBaseId);
                finish();
            } else {
                back();
            }
        }

    }
}
