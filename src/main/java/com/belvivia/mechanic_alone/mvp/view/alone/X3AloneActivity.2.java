package com.belvivia.mechanic_alone.mvp.view.alone;
import android.util.Log;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belvivia.mechanic_alone.mvp.contract.alone.X3AloneContract;
import com.belvivia.mechanic_alone.mvp.presenter.alone.X3AlonePresenter;
import com.belvivia.mechanic_alone.mvp.view.alone.utils.X3AloneChangePagerUtils;
import com.belvivia.mechanic_alone.widget.X3BottomAloneStatusDialog;
import com.belvivia.mechanic_base.adapter.alone.X3CameraNewAdapter;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.alone.AloneDeductionBean;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.bean.alone.AloneTitleBean;
import com.belvivia.mechanic_base.bean.main.HomeMainCarBean;
import com.belvivia.mechanic_base.service.X3AiListQuestionBinder;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.UserInfoHelper;
import com.belvivia.mechanic_base.utils.X3AloneLayoutUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.alone.X3AloneUtilsHelper;
import com.belvivia.mechanic_base.widget.X3AlonePassDialog;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 独立检测详情
 */
@Route(path = "/alone/info/X3AloneActivity")
public class X3AloneActivity extends X3BaseActivity<X3AlonePresenter> implements X3AloneContract.View,
        X3AloneLayoutUtils.IOnAloneClick, X3CameraNewAdapter.IOnItemCameraClick,
        X3BottomAloneStatusDialog.IOnClickJump, X3MemberButtonView.IOnClickAffirm, X3AlonePassDialog.IBtnClick,
        View.OnFocusChangeListener,
        X3CameraNewAdapter.OnAiAssistCameraListener, View.OnClickListener,
        X3CameraNewAdapter.OnClickAlbumReferenceListener {
    List<AloneNewBean.ItemQuestionListBean> aloneNewBeans;
    private long currentCarId;
    private long currentToSystem;
    private int currentPosition = -1;
    private boolean isLastOne = false;
    private long jumpIndex;
    private boolean isJump2Min;
    private boolean isJump2MinMaj;
    private boolean isJump2Maj;
    private String mgtCreate;
    long workBaseId = 0L;


    private void initNextParams() {
        Log.e("id------", " initNextParams currentPosition = " + currentPosition);
        // A position of -1 means no title list was passed in, so the current title and ids from
        // the intent are kept unchanged and the same screen is just rebuilt.
        if (currentPosition != -1) {
            Log.e("id------", " 增加 currentPosition = " + currentPosition);
            currentPosition++;
            // Running past the end of the title list closes the screen rather than wrapping; the
            // recursion below relies on this to stop once every remaining item is answered or
            // submitted.
            if (currentPosition >= currentAloneTitleBeans.size()) {
                finish();
                return;
            }
            AloneTitleBean titleBean = currentAloneTitleBeans.get(currentPosition);
            // For isDx items the title and ids come from the item-level fields (toItemDesc,
            // questionToItemId); otherwise they come from the system-level getters. This choice
            // has to match the one made by the screen that built the list.
            if (isDx) {
                currentTitle = titleBean.toItemDesc;
                currentToSystem = titleBean.questionToItemId;
                currentToSystemId = titleBean.questionDetectionTempletItemId;
            } else {
                currentTitle = titleBean.getToSystemDesc();
                currentToSystem = titleBean.getQuestionToSystemId();
                currentToSystemId = titleBean.getId();
            }

            // The key is built from the fields just assigned above, so these assignments must come
            // before this lookup. For example, workBaseId 12 and toSystem 34 give the key
            // "1234already_Submit".
            boolean hasAnswer = (boolean) SpHelper.getData(providerWorkBaseId() + "" + providerToSystem() +"already_Submit" , false);
            isSubmit = titleBean.isIfSubmit();
            Log.d("NextParamsTag", "check " + providerWorkBaseId() + " & " + providerToSystem() + " & " + providerTitle() + " isAnswer= " + hasAnswer + " isSubmit = " + isSubmit + " currentPosition = " + currentPosition);
            // An item counts as done if either the locally stored "already_Submit" flag or the
            // bean's own ifSubmit is set; such items are skipped by recursing, so one call can
            // advance several positions.
            if (hasAnswer || isSubmit) {
                // After the recursive call returns, this frame still goes on to set isLastOne and
                // mgtCreate from its own stale titleBean and to call initView again. The values
                // written by the deeper frame are partly overwritten, and the view is initialised
                // once per skipped item.
                initNextParams();
            }
            if (currentPosition == currentAloneTitleBeans.size() - 1) {
                isLastOne = true;
            } else {
                isLastOne = false;
            }
            mgtCreate = titleBean.getMgtCreate();
        }
        Log.e("alone_info_", "currentTitle = " + currentTitle + " currentToSystemId= " + currentToSystemId +
                " currentToSystem= " + currentToSystem + " workBaseId=" + providerWorkBaseId() + "  isSubmit= "
                + isSubmit + " currentCarId=" + currentCarId + " currentPosition= " + currentPosition +
                " reportStatus= " + reportStatus + " mgtCreate= " + mgtCreate + " needUpdateMile= " + needUpdateMile +
                " jumpIndex= " + jumpIndex + " isDx= " + isDx);
        // The unique item id depends on the title and the two system ids, so it must be recomputed
        // after they change and before initView reads it.
        updateUniqueItemId();
        initView(true);
    }

    private void initCommonParams() {
        isSubmit = getIntent().getBooleanExtra("isSubmit", false);
        // isDx defaults to true when the extra is absent, unlike the other flags, which default to
        // false.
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
        currentCarId = getIntent().getLongExtra("carId", 0L);
        carNum = getIntent().getStringExtra("carNum");
        currentAloneTitleBeans = getIntent().getParcelableArrayListExtra("aloneTitleBeans");
        currentPosition = getIntent().getIntExtra("currentPosition", -1);
        Log.e("id------", " currentPosition = " + currentPosition);
        currentToSystemId = getIntent().getLongExtra("toSystemId", 0L);
        currentTitle = getIntent().getStringExtra("title");
        currentToSystem = getIntent().getLongExtra("toSystem", 0L);
        workBaseId = getIntent().getLongExtra("workBaseId", 0L);
        //检测来源类型
        sourceType = getIntent().getStringExtra(X3Constent.DETECTION_SOURCE_TYPE);
        //是否从智能辅助检测切换而来
        changeFromAiAssist = getIntent().getBooleanExtra("change_from_ai_assist_model", false);
        if (isAiAssistManual()) {
            // This assumes the extras carry a binder of type X3AiListQuestionBinder under
            // "mPointDetectionBinder". If it is missing or of another type, the call fails here,
            // outside the try below.
            aiAssistAloneNewBean = ((X3AiListQuestionBinder) (getIntent().getExtras().getBinder("mPointDetectionBinder"))).getPointDetectionBean();
            aiGenCommentMap = (HashMap<String, String>) getIntent().getExtras().getSerializable("aiGenCommentMap");
            // The key needs the first question of the first item; an empty list or a null bean is
            // caught and only printed, which leaves aiAssistSaveKey null.
            try {
                aiAssistSaveKey = providerWorkBaseId() + "_" +
                        (aiAssistAloneNewBean.itemQuestionList.get(0)).questionDetectionTempletQuestionList.get(0).questionDetectionTempletSystemId + "_" +
                        (aiAssistAloneNewBean.itemQuestionList.get(0)).questionDetectionTempletQuestionList.get(0).questionToItemId + "_" +
                        (aiAssistAloneNewBean.itemQuestionList.get(0)).questionDetectionTempletQuestionList.get(0).questionBaseId + X3Constent.AI_ASSIST_MANUAL_ANSWER_LOC_PIC;
            } catch (Exception e) {
                e.printStackTrace();
            }
            mPresenter.setAiAssist(true);
        }
        // An empty or null title list, or any position other than the final index, means this is
        // not the last item. A position of -1 therefore never counts as last.
        if (X3StringUtils.isListEmpty(currentAloneTitleBeans) || currentPosition != currentAloneTitleBeans.size() - 1) {
            isLastOne = false;
        } else {
            isLastOne = true;
        }
        updateUniqueItemId();
    }

    //是否是智能辅助检测打开独立检测
    private boolean isAiAssistManual() {
        return X3Constent.AI_ASSIST_MANUAL_DETECTION_TYPE.equals(sourceType);
    }

    private String updateUniqueItemId() {
        // The three values are concatenated as text with no separator, so different combinations
        // can yield the same id. For example, 1 + "2" + 3 and 12 + "" + 3 both give "123".
        return currentUpdateItemId = currentToSystemId + currentTitle + currentToSystem;
    }

    // currentToSystemId + currentTitle + currentToSystem 标识唯一性
    private String getUniqueItemId() {
        return updateUniqueItemId();
    }

    private boolean isSubmit;
    private List<AloneTitleBean> currentAloneTitleBeans = new ArrayList<>();
    private String currentUpdateItemId;
    private String currentTitle = "";
    private long currentToSystemId;
    private HomeMainCarBean carBean;
    private String carNum;
    private boolean needUpdateMile;
    private long reportStatus;
    private String sourceType;//检测来源类型，AI车况多项检测为AI_ASSIST_MANUAL_DETECTION_TYPE
    private boolean changeFromAiAssist;//是否从智能辅助检测切换而来
    private AloneNewBean aiAssistAloneNewBean;//多项检测AI辅助检测的bean
    private String aiAssistSaveKey;//多项检测AI辅助检测需要存储样位样图的key
    HashMap<String, String> aiGenCommentMap = new HashMap<>();//多项检测AI辅助检测生成的评论
    private boolean isAIGeneratedDetection = false; //来源是AI生成配置检测单
    private boolean aloneItemPicOrder = false;    //设置-独立检测-须按顺序拍摄图片
    private boolean aiFaultIdentificationEnable = false;//设置-智能故障辅助检测
    public boolean routerReference = false;//是否来自车况多项检测解析结果
    private boolean isDx = true;

    private void cameraOrder() {
        String mobile = X3AloneUtilsHelper.getMobile();
        // The photo-order setting is stored per mobile number and defaults to true when nothing
        // has been saved.
        aloneItemPicOrder = (boolean) SpHelper.getData(mobile + X3Constent.ALONE_CAMERA_ORDER, true);
        Log.e("camera_order", "aloneItemPicOrder = " + aloneItemPicOrder);
        Log.e("camera_order", "mobile() = " + mobile);
        Log.e("camera_order", "providerWorkBaseId() = " + providerWorkBaseId());
    }

    private void aiFaultIdentificationEnable() {
        // This setting is stored per login mobile and defaults to false.
        aiFaultIdentificationEnable = (boolean) SpHelper.getData(UserInfoHelper.getInstance().getLoginMobile() + "DETECTION_AI_FAULT_IDENTIFICATION", false);

    }

    private void cuteSliderAlone(String value, String questionName, AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean questionBean,
                                 AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean questionBean_maj, boolean isSelectAdd, List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean.TouchCycleBaseServiceEntityListBean> minList,
                                 boolean isMin, long toSystemId, long questionToItemId, long questionBaseId) {
        // The short form never clears; only CHOICE looks at the clear flag.
        cuteSliderAlone(value, questionName, questionBean, questionBean_maj, isSelectAdd, minList, isMin, toSystemId, questionToItemId, questionBaseId, false);
    }

    private void cuteSliderAlone(String value, String questionName, AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean questionBean,
                                 AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean questionBean_maj, boolean isSelectAdd, List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean.TouchCycleBaseServiceEntityListBean> minList,
                                 boolean isMin, long toSystemId, long questionToItemId, long questionBaseId, boolean clear) {


        // With no question data loaded there is nothing to match, so the redraw at the end is
        // skipped as well.
        if (X3StringUtils.isListEmpty(aloneNewBeans)) {
            return;
        }
        List<String> canUpdateLevelList = new ArrayList<>();
        List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> list = new ArrayList<>();
        // 匹配到的题目 id，未匹配到时为 0
        long matchedQuestionBaseId = 0L;
        String type = "";

        if (!X3StringUtils.isListEmpty(aloneNewBeans)) {
            for (AloneNewBean.ItemQuestionListBean itemQuestionListBean : aloneNewBeans) {
                // Only the entry whose system id and item id both match is searched. The inner
                // break leaves only the question loop, so a later matching entry would overwrite
                // the result.
                if (itemQuestionListBean.questionDetectionTempletSystemId != toSystemId || itemQuestionListBean.questionToItemId != questionToItemId) {
                    continue;
                }

                List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> itemQuestionBeans = itemQuestionListBean.questionDetectionTempletQuestionList;
                if (X3StringUtils.isListEmpty(itemQuestionBeans)) {
                    continue;
                }
                for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean questionBeantemp : itemQuestionBeans) {
                    if (questionBeantemp.questionBaseId == questionBaseId) {
                        list = questionBeantemp.questionCarMilesDeductionEntityList;
                        type = questionBeantemp.type;
                        // Stays 0 when nothing matches. In that case type stays "", no case of the
                        // switch runs, and only the redraw happens.
                        matchedQuestionBaseId = questionBeantemp.questionBaseId;
                        break;
                    }
                }
            }
        }

        // questionBean and questionBean_maj are dereferenced without a check, so callers must pass
        // non-null beans even for CHOICE with clear set.
        List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean.TouchCycleBaseServiceEntityListBean> mainMinList = questionBean.touchCycleBaseServiceEntityList;
        if (X3StringUtils.isListEmpty(mainMinList)) {
            // A replacement empty list is local only, so removals from it do not reach the bean.
            mainMinList = new ArrayList<>();
        }

        List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean.TouchCycleBaseServiceEntityListBean> mainMajList = questionBean_maj.touchCycleBaseServiceEntityList;
        if (X3StringUtils.isListEmpty(mainMajList)) {
            mainMajList = new ArrayList<>();
        }

        switch (type) {
            case "NUMBER":
                // -1 marks a missing or non-numeric value. How -1 is graded is left to
                // getCurrentNumberStatus.
                double value_minotr = -1;
                if (!X3StringUtils.isEmpty(value) && X3StringUtils.isAloneNum(value)) {
                    value_minotr = Double.parseDouble(value);
                }
                AloneDeductionBean nowaloneDeducrionBean_minor = X3AloneChangePagerUtils.getCurrentNumberStatus(value_minotr, list);
                // Old services for this question are always removed before adding, so repeated
                // slider moves replace the entry instead of stacking duplicates.
                if (isMin) {
                    removeSelectService(minList, matchedQuestionBaseId);
                } else {
                    removeSelectService(mainMinList, matchedQuestionBaseId);
                }
                // isSelectAdd sends the new service to minList; otherwise it goes to the bean's
                // major list after the AI recommendation check.
                if (isSelectAdd) {
                    addSelectService(minList, matchedQuestionBaseId, questionName, nowaloneDeducrionBean_minor.id);
                } else {
                    // The empty check is taken before addSelectService fills mainMajList, so it
                    // reports whether the list was empty before this answer.
                    aiRecommendServer(X3StringUtils.isListEmpty(mainMajList), value, questionName, matchedQuestionBaseId, toSystemId, questionToItemId);

                    addSelectService(mainMajList, matchedQuestionBaseId, questionName, nowaloneDeducrionBean_minor.id);
                }
                break;

            case "PERCENT_SLIDER":
                double value_percent_sreamrmmm = -1;
                if (!X3StringUtils.isEmpty(value) && X3StringUtils.isAloneNum(value)) {
                    value_percent_sreamrmmm = Double.parseDouble(value);
                }
                AloneDeductionBean nowaloneDeducrionBeanpercent = X3AloneChangePagerUtils.getPercentNumberStatus(value_percent_sreamrmmm, list);

                if (isMin) {
                    removeSelectService(minList, matchedQuestionBaseId);
                } else {
                    removeSelectService(mainMinList, matchedQuestionBaseId);
                }
                if (isSelectAdd) {
                    addSelectService(minList, matchedQuestionBaseId, questionName, nowaloneDeducrionBeanpercent.id);
                } else {

                    aiRecommendServer(X3StringUtils.isListEmpty(mainMajList), value, questionName, matchedQuestionBaseId, toSystemId, questionToItemId);
                    addSelectService(mainMajList, matchedQuestionBaseId, questionName, nowaloneDeducrionBeanpercent.id);
                }
                break;

            case "TYRE_NUMBER": //计算三个轮胎最小值
                // The tyre value is reduced to its minimum reading and then graded like a plain
                // number.
                AloneDeductionBean nowaloneDeducrionBeanTyre = X3AloneChangePagerUtils.getCurrentNumberStatus(X3AloneChangePagerUtils.getTyreMinValue(value), list);
                if (isMin) {
                    removeSelectService(minList, matchedQuestionBaseId);
                } else {
                    removeSelectService(mainMinList, matchedQuestionBaseId);
                }
                if (isSelectAdd) {
                    addSelectService(minList, matchedQuestionBaseId, questionName, nowaloneDeducrionBeanTyre.id);
                } else {
                    aiRecommendServer(X3StringUtils.isListEmpty(mainMajList), value, questionName, matchedQuestionBaseId, toSystemId, questionToItemId);
                    addSelectService(mainMajList, matchedQuestionBaseId, questionName, nowaloneDeducrionBeanTyre.id);
                }
                break;
            case "CHOICE":
                if (X3StringUtils.isEmpty(value)) {
                    value = "";
                }
                AloneDeductionBean nowalone = X3AloneChangePagerUtils.getCurrentChoiceStatus(value, list);
                // With clear set, the old service is removed from the bean's minor list and
                // nothing is added back.
                if (clear) {
                    removeSelectService(mainMinList, matchedQuestionBaseId);
                } else {
                    if (isMin) {
                        removeSelectService(minList, matchedQuestionBaseId);
                    } else {
                        removeSelectService(mainMinList, matchedQuestionBaseId);
                    }
                }
                if (!clear) {
                    if (isSelectAdd) {
                        addSelectService(minList, matchedQuestionBaseId, questionName, nowalone.id);
                    } else {
                        aiRecommendServer(X3StringUtils.isListEmpty(mainMajList), value, questionName, matchedQuestionBaseId, toSystemId, questionToItemId);
                        addSelectService(mainMajList, matchedQuestionBaseId, questionName, nowalone.id);
                    }
                }
                break;
        }
        Log.e("save_shop_car", "cuteSliderAlone");

        // Runs for every matched or unmatched type once the list is non-empty, so the check views
        // reflect the removals even when no case applied.
        drawAllCheckView(false);
    }

}
