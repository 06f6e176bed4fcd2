package com.belvivia.mechanic_alone.mvp.view.alone;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belvivia.mechanic_alone.mvp.contract.alone.X3VoiceDetectionContract;
import com.belvivia.mechanic_alone.mvp.presenter.alone.X3VoiceDetectionPresenter;
import com.belvivia.mechanic_alone.mvp.view.alone.utils.X3AloneChangePagerUtils;
import com.belvivia.mechanic_alone.widget.X3BottomAloneStatusDialog;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.alone.X3CameraNewAdapter;
import com.belvivia.mechanic_base.adapter.alone.voicedetection.X3DetectionSystemPointAdapter;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.alone.AloneCarBean;
import com.belvivia.mechanic_base.bean.alone.AloneHideBean;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.bean.alone.AloneTitleBean;
import com.belvivia.mechanic_base.bean.main.CarNumRecognitionBean;
import com.belvivia.mechanic_base.bean.main.HomeMainCarBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.service.X3AiListQuestionBinder;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.UserInfoHelper;
import com.belvivia.mechanic_base.utils.X3AloneLayoutUtils;
import com.belvivia.mechanic_base.utils.X3FileUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StatusBarUtil;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.alone.AloneAnswerStatusHelper;
import com.belvivia.mechanic_base.utils.alone.X3AloneUtilsHelper;
import com.belvivia.mechanic_base.widget.X3AlonePassDialog;
import com.belvivia.mechanic_base.widget.X3AloneUpPicWarningDialog;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;
import com.google.gson.Gson;
import com.kproduce.roundcorners.RoundLinearLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Route(path = "/alone/info/X3VoiceInspectionActivity")
public class X3VoiceInspectionActivity extends X3BaseActivity<X3VoiceDetectionPresenter> implements
        X3VoiceDetectionContract.View,
        X3AloneLayoutUtils.IOnAloneClick,
        X3CameraNewAdapter.IOnItemCameraClick,
        X3BottomAloneStatusDialog.IOnClickJump,
        X3MemberButtonView.IOnClickAffirm, X3AlonePassDialog.IBtnClick,
        View.OnFocusChangeListener,
        X3CameraNewAdapter.OnAiAssistCameraListener,
        View.OnClickListener, X3CameraNewAdapter.OnClickAlbumReferenceListener,
        X3DetectionSystemPointAdapter.OnNineGridViewClickListener,
        X3DetectionSystemPointAdapter.OnRecommendServiceListener  {
    X3MemberButtonView btn_submit;

    TextView tv_mask_commit;
    LinearLayout ll_bottom;

    LinearLayout ll_ai_assist_bottom;
    X3MemberButtonView btn_ai_assist_submit;
    private HashMap<String, AloneCarBean> cameraAllList;
    private HashMap<String, RoundLinearLayout> tipViews;
    private HashMap<String, Integer> picCounts;
    private HashMap<String, Boolean> picUseHis;
    private List<View> tyreViews;
    private AloneNewBean aiAssistAloneNewBean;
    private String aiAssistSaveKey;

    private List<AloneHideBean> hideBeans;
    HashMap<String, String> aiGenCommentMap = new HashMap<>();
    private String filePath;
    private boolean isSubmit;
    private List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> aloneBeans;
    private Gson gson;
    private X3AloneLayoutUtils mLayoutUtils;
    private long reportStatus;
    private String mgtCreate;
    private boolean needUpdateMile;

    private HomeMainCarBean carBean;
    private String km;
    private long jumpIndex;
    private boolean isJump2MinMaj;
    private boolean isJump2Min;
    private boolean isJump2Maj;

    private boolean aloneItemPicOrder = false;

    //ai自动识别故障开关
    private boolean aiFaultIdentificationEnable = false;

    private List<AloneTitleBean> currentAloneTitleBeans = new ArrayList<>();
    private long currentCarId;
    private long currentToSystemId;// 大项id
    private int currentPosition = -1;
    private String currentTitle = "";
    private long currentToSystem;// 小项

    long workBaseId = 0;
    public long carId;
    public long receiveBaseId;
    private String currentUpdateItemId;

    private String mobile;// 电话号
    private List<String> upLoadingPicList = new ArrayList<>();
    private List<String> totalPicList = new ArrayList<>();
    private String carNum;
    private String lastMotDate = "";
    private int lastMotMiles;
    private String sourceType; // 这里用来区分是AI之后的人工检测还是上一页传过来的车检

    private boolean changeFromAiAssist; //是否是从ai诊断切换过来的
    private boolean isAIGeneratedDetection = false;//是否是ai诊断模式 ：true（默认为false）

    public boolean routerReference; // 关联检测报告外部跳转的

    private boolean isRecordingVoiceAndRecognition;// 是否正在录音和语音识别
    private boolean isRecordingVoiceAndRecognitionFinish;// 语音录入是否完成


    private boolean isDx;
    private boolean isLastOne;
    X3AloneUpPicWarningDialog upPicWarningDialog;
    int tmpTipsIndex;

    /**
     * Builds or rebuilds the screen for the current item. With isReload false it also reads the
     * intent and creates the layout helper, so the first call must pass false. Every per-item map
     * and list is replaced with a new instance, so nothing from the previous item carries over.
     */
    private void initView(boolean isReload) {
        // The voice engine is stopped first, so a recording from the previous item cannot keep
        // running into the next one.
        stopVoiceEngine();
        mobile = X3AloneUtilsHelper.getMobile();
        AloneAnswerStatusHelper.getInstance().resetList();
        if (!isReload) {
            initCommonParams();
            X3StatusBarUtil.darkMode(this);
            mLayoutUtils = new X3AloneLayoutUtils(this);
            mLayoutUtils.setCameraType(X3Constent.CameraType.DETECTION_CAMERA_TYPE);
            mLayoutUtils.setiOnAloneClick(this);
        }
        cameraOrder();
        km = (String) SpHelper.getData("MileageUnit", "km");
        gson = new Gson();
        if (cameraAllList != null) cameraAllList.clear();
        cameraAllList = new HashMap<>();
        if (tipViews != null) tipViews.clear();
        tipViews = new HashMap<>();
        if (picCounts != null) picCounts.clear();
        picCounts = new HashMap<>();
        if (picUseHis != null) picUseHis.clear();
        picUseHis = new HashMap<>();

        tmpTipsIndex = -1;
        if (aloneBeans != null) aloneBeans.clear();
        this.aloneBeans = new ArrayList<>();
        if (hideBeans != null) hideBeans.clear();
        this.hideBeans = new ArrayList<>();
        if (tyreViews != null) tyreViews.clear();
        this.tyreViews = new ArrayList<>();
        filePath = X3FileUtils.getStoragePath(this, X3FileUtils.ALONE_STORAGE_PATH);
        btn_submit.changeText(isSubmit ? getString(R.string.x3_alone_again_submit) : getString(R.string.x3_btn_submit));
        btn_submit.setiOnClickAffirm(this);

        if (isAiAssistManual()){
            btn_ai_assist_submit.setiOnClickAffirm(() -> {
                if (null != mPresenter) {
                    // Submission stops while any placeholder photo is still untaken. The button
                    // stays clickable in that case.
                    if (checkHolderCount()) {
                        X3LogUtils.e("ai_upload_", "占位图片没有拍摄");
                        return;
                    }

                    if (btn_ai_assist_submit != null) {
                        // The button is disabled before the save request, which guards against a
                        // double submit.
                        btn_ai_assist_submit.setClick(false);
                    }

                    if (totalPicList != null) {
                        totalPicList.clear();
                    }
                    if (upLoadingPicList != null) {
                        upLoadingPicList.clear();
                    }

                    upPicWarningDialog = null;
                    // The "ISRED" flag for this work order and system is cleared before saving.
                    SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + "ISRED", false);
                    mPresenter.saveDetectionServiceList(filterRemoveSystemService());
                    X3LogUtils.e("ai_upload_", "调用接口保存数据");
                }
            });
        }

        tv_mask_commit.setText(isSubmit ? getString(R.string.x3_alone_again_submit) : getString(R.string.x3_btn_submit));
        // The texts set at lines 161 and 191 are overwritten here; the final label depends on
        // isLastOne together with isSubmit.
        if (isLastOne) {
            btn_submit.changeText(isSubmit ? getString(R.string.x3_alone_again_submit) : getString(R.string.x3_btn_submit));
            tv_mask_commit.setText(isSubmit ? getString(R.string.x3_alone_again_submit) : getString(R.string.x3_btn_submit));
        } else {
            btn_submit.changeText(isSubmit ? getString(R.string.alone_update_next_2) : getString(R.string.alone_save_next_2));
            tv_mask_commit.setText(isSubmit ? getString(R.string.alone_update_next_2) : getString(R.string.alone_save_next_2));
        }
        if (null != mPresenter) {
            // ai诊断手动上报模式
            if (isAiAssistManual()) {
                // The mileage is read from the first question of the first item. A missing or
                // empty list throws, and the exception is only logged so the screen still loads.
                try {
                    showCurrenMiles(aiAssistAloneNewBean.itemQuestionList.get(0).questionDetectionTempletQuestionList.get(0).currentMiles,
                            aiAssistAloneNewBean.itemQuestionList.get(0).questionDetectionTempletQuestionList.get(0).perMiles);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // In AI manual mode the page content comes from the bean passed through the
                // binder, not from a presenter request.
                switchAloneSystem(aiAssistAloneNewBean.itemQuestionList, true);
            } else if ("SOURCE_DETECTION_SYSTEM".equals(sourceType)) {
                // A detection that comes from the system source starts with voice input already
                // marked finished and not recording before the presenter loads data.
                isRecordingVoiceAndRecognitionFinish = true;
                isRecordingVoiceAndRecognition = false;
                mPresenter.start();
            }
        }
        keyBoardParams();

        // The normal bottom bar and the AI-assist bottom bar are mutually exclusive.
        ll_bottom.setVisibility(isAiAssistManual() ? View.GONE : View.VISIBLE);
        ll_ai_assist_bottom.setVisibility(isAiAssistManual() ? View.VISIBLE : View.GONE);
    }


    /**
     * The response fills lastMotDate and lastMotMiles. A null date is stored as an empty string.
     * Errors are ignored, so on failure the previous values remain.
     */
    private void requestCarNumRecognition(String carMum) {
        NetWorkHttp.getApi()
                .getCarNumRecognition(carMum)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(X3VoiceInspectionActivity.this.bindToLife())
                .subscribe(new HttpCallBack<CarNumRecognitionBean>("3055") {
                    @Override
                    public void onDone(CarNumRecognitionBean bean) {
                        if (bean != null) {
                            lastMotDate = bean.getLastMotDate();
                            if (lastMotDate == null) {
                                lastMotDate = "";
                            }
                            lastMotMiles = bean.getLastMotMiles();
                        }
                    }

                    public String LoadingMessage() {
                        return null;
                    }

                    public void showError(String msg) {

                    }
                });
    }

    private void nextHandle() {
        // On the last entry, or past it, the screen goes back instead of advancing.
        if (currentPosition >= currentAloneTitleBeans.size() - 1) {
            back();
            return;
        }
        // The AI fault flag and the cached frame animations are cleared before moving on, so the
        // next item starts without state from this one.
        X3AloneUtilsHelper.setAiFaultIdentifyEnable(false);
        X3AloneUtilsHelper.getInstance().clearFrameAnimationMap();
        X3AloneChangePagerUtils.getInstance().clearAiLoadingFrameAnimationMap();
        initNextParams();
    }

    private void initNextParams() {
        Log.e("id------", " initNextParams currentPosition = " + currentPosition);
        // currentPosition of -1 means no title list was passed; the current item fields from the
        // intent are then kept as they are, and only the view is rebuilt.
        if (currentPosition != -1) {
            Log.e("id------", " 增加 currentPosition = " + currentPosition);
            ++currentPosition;
            // Running past the last entry ends the activity rather than reading out of bounds;
            // nextHandle normally catches this first by calling back() when already on the last
            // entry.
            if (currentPosition >= currentAloneTitleBeans.size()) {
                finish();
                return;
            }
            AloneTitleBean bean = currentAloneTitleBeans.get(currentPosition);
            // isDx selects which id fields of AloneTitleBean describe the item: the item-level
            // fields when true (the intent default), the system-level fields otherwise. The same
            // mapping must hold wherever currentToSystem and currentToSystemId are read.
            if (isDx) {
                currentTitle = bean.toItemDesc;
                currentToSystem = bean.questionToItemId;
                currentToSystemId = bean.questionDetectionTempletItemId;
            } else {
                currentTitle = bean.getToSystemDesc();
                currentToSystem = bean.getQuestionToSystemId();
                currentToSystemId = bean.getId();
            }
            boolean isAnswer = (Boolean) SpHelper.getData(providerWorkBaseId() + "" + providerToSystem() + "already_Submit", false);
            isSubmit = bean.isIfSubmit();
            Log.d("NextParamsTag", "check " + providerWorkBaseId() + " & " + providerToSystem() + " & " + providerTitle() + " isAnswer= " + isAnswer + " isSubmit = " + isSubmit + " currentPosition = " + currentPosition);
            //已填写检测项,往后一直移动
            if (isAnswer || isSubmit) {
                initNextParams();
                return;
            }
            // isLastOne is recomputed here because the skip above can land on the final entry. It
            // decides whether the button reads "submit" or "save and next".
            if (currentPosition == (currentAloneTitleBeans.size() - 1)) {
                isLastOne = true;
            } else {
                isLastOne = false;
            }

            mgtCreate = bean.getMgtCreate();
        }
        Log.e("alone_info_", "currentTitle = " + currentTitle +
                " currentToSystemId= " + currentToSystemId +
                " currentToSystem= " + currentToSystem +
                " workBaseId=" + providerWorkBaseId() +
                "  isSubmit= " + isSubmit + " currentCarId=" + currentCarId
                + " currentPosition= " + currentPosition + " reportStatus= " + reportStatus
                + " mgtCreate= " + mgtCreate + " needUpdateMile= " + needUpdateMile + " jumpIndex= " + jumpIndex
                + " isDx= " + isDx);
        // The unique item id must be rebuilt after the current fields change, before initView uses
        // it.
        updateUniqueItemId();
        // Passing true skips intent parsing and layout helper creation, so only the per-item state
        // is reset.
        initView(true);
    }

    private void initCommonParams() {
        isSubmit = getIntent().getBooleanExtra("isSubmit", false);
        // isDx defaults to true when the extra is absent.
        isDx = getIntent().getBooleanExtra("isDx", true);
        isAIGeneratedDetection = getIntent().getBooleanExtra("isAIGeneratedDetection", false);
        routerReference = getIntent().getBooleanExtra("routerReference", false);
        isJump2MinMaj = getIntent().getBooleanExtra("isJump2MinMaj", false);
        isJump2Min = getIntent().getBooleanExtra("isJump2Min", false);
        isJump2Maj = getIntent().getBooleanExtra("isJump2Maj", false);
        mgtCreate = getIntent().getStringExtra("mgtCreate");
        jumpIndex = getIntent().getLongExtra("jumpIndex", -1);

        carBean = (HomeMainCarBean) getIntent().getSerializableExtra("carBean");
        needUpdateMile = getIntent().getBooleanExtra("needUpdateMile", false);
        reportStatus = getIntent().getLongExtra("reportStatus", 0);
        currentCarId = getIntent().getLongExtra("carId", 0);
        carNum = getIntent().getStringExtra("carNum");
        // This may be null if the extra is absent; the check at line 354 handles that case for
        // isLastOne.
        currentAloneTitleBeans = getIntent().getParcelableArrayListExtra("aloneTitleBeans");
        currentPosition = getIntent().getIntExtra("currentPosition", -1);
        currentToSystemId = getIntent().getLongExtra("toSystemId", 0);
        currentTitle = getIntent().getStringExtra("title");
        currentToSystem = getIntent().getLongExtra("toSystem", 0);
        workBaseId = getIntent().getLongExtra("workBaseId", 0);
        carId = getIntent().getLongExtra("carId", 0);
        receiveBaseId = getIntent().getLongExtra("receiveBaseId", 0);
        X3LogUtils.e("voice_ws", "录音检测界面的 工单id = " + workBaseId);

        sourceType = getIntent().getStringExtra(X3Constent.DETECTION_SOURCE_TYPE);
        X3LogUtils.e("voice_source_type", "sourceType = " + sourceType);

        changeFromAiAssist = getIntent().getBooleanExtra("change_from_ai_assist_model", false);

        // ai诊断手动上报模式
        if (isAiAssistManual()) {
            // This mode requires the binder extra "mPointDetectionBinder". getExtras() and the
            // cast fail if it is missing.
            aiAssistAloneNewBean = ((X3AiListQuestionBinder) (getIntent().getExtras().getBinder("mPointDetectionBinder"))).getPointDetectionBean();
            aiGenCommentMap = (HashMap<String, String>) getIntent().getExtras().getSerializable("aiGenCommentMap");
            // The save key is workBaseId_systemId_itemId_questionBaseId followed by a fixed
            // suffix, taken from the first question. For example, 12, 3, 45 and 678 give
            // "12_3_45_678" plus the suffix. If the list is empty the key stays null.
            try {
                aiAssistSaveKey = providerWorkBaseId() + "_"
                        + aiAssistAloneNewBean.itemQuestionList.get(0).questionDetectionTempletQuestionList.get(0).questionDetectionTempletSystemId + "_"
                        + aiAssistAloneNewBean.itemQuestionList.get(0).questionDetectionTempletQuestionList.get(0).questionToItemId + "_"
                        + aiAssistAloneNewBean.itemQuestionList.get(0).questionDetectionTempletQuestionList.get(0).questionBaseId
                        + X3Constent.AI_ASSIST_MANUAL_ANSWER_LOC_PIC;
            } catch (Exception e) {
                e.printStackTrace();
            }
            mPresenter.setAiAssist(true);
        }

        if (!X3StringUtils.isListEmpty(currentAloneTitleBeans)) {
            if (currentPosition == currentAloneTitleBeans.size() - 1) {
                isLastOne = true;
            } else {
                isLastOne = false;
            }
        } else {
            isLastOne = false;
        }
        updateUniqueItemId();
    }

    /**
     * 是否是ai诊断手动选择上报的模式
     * @return true ：ai诊断的上报模式，显示底部上报按钮
     */
    private boolean isAiAssistManual() {
        return X3Constent.AI_ASSIST_MANUAL_DETECTION_TYPE.equals(sourceType);
    }

    /**
     * The id is the string concatenation toSystemId + title + toSystem, with no separator. For
     * example, 5, "Brake" and 17 give "5Brake17". A null title becomes "null" in the string.
     */
    private String updateUniqueItemId() {
        currentUpdateItemId = currentToSystemId + currentTitle + currentToSystem;
        return currentUpdateItemId;
    }

    /**
     * This is not a pure getter: it recomputes and stores currentUpdateItemId each time.
     */
    private String getUniqueItemId() {
        return updateUniqueItemId();
    }

    private void cameraOrder() {
        String mobile = X3AloneUtilsHelper.getMobile();
        // The photo order preference is stored per phone number and defaults to true.
        aloneItemPicOrder = (Boolean) SpHelper.getData(mobile + X3Constent.ALONE_CAMERA_ORDER, true);
        Log.e("camera_order", "aloneItemPicOrder = " + aloneItemPicOrder);
        Log.e("camera_order", "mobile() = " + mobile);
        Log.e("camera_order", "providerWorkBaseId() = " + providerWorkBaseId());
    }

    private void aiFaultIdentificationEnable() {
        // The preference is keyed by login mobile and defaults to false.
        aiFaultIdentificationEnable = (Boolean) SpHelper.getData(UserInfoHelper.getInstance().getLoginMobile() + "DETECTION_AI_FAULT_IDENTIFICATION", false);
    }


}
