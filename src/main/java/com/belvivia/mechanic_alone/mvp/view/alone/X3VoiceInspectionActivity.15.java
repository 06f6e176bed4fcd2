package com.belvivia.mechanic_alone.mvp.view.alone;

import android.util.Log;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belvivia.mechanic_alone.mvp.contract.alone.X3VoiceDetectionContract;
import com.belvivia.mechanic_alone.mvp.presenter.alone.X3VoiceDetectionPresenter;
import com.belvivia.mechanic_alone.widget.X3BottomAloneStatusDialog;
import com.belvivia.mechanic_base.adapter.alone.X3CameraNewAdapter;
import com.belvivia.mechanic_base.adapter.alone.voicedetection.X3DetectionSystemPointAdapter;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.alone.AiIdentificationResultBean;
import com.belvivia.mechanic_base.bean.alone.AloneCarBean;
import com.belvivia.mechanic_base.bean.alone.AloneChoiceBean;
import com.belvivia.mechanic_base.bean.alone.AloneImageAndRecordBean;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.bean.alone.TestRecommendBean;
import com.belvivia.mechanic_base.bean.greendao.AloneServiceListBean;
import com.belvivia.mechanic_base.gen.DaoSessionUtils;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3AloneLayoutUtils;
import com.belvivia.mechanic_base.utils.X3AloneServiceSearchUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.alone.AloneDetectionServiceCartHelper;
import com.belvivia.mechanic_base.widget.X3AlonePassDialog;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;
import com.belvivia.mechanic_base.widget.X3NewBottomMileOrTimeDialog;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Android screen for voice-driven inspection. It keeps per-question camera and choice adapters and
 * writes recommended services into the service cart for workBaseId.
 */
@Route(path = "/alone/info/X3VoiceInspectionActivity")
public class X3VoiceInspectionActivity extends X3BaseActivity<X3VoiceDetectionPresenter>
        implements X3VoiceDetectionContract.View, X3AloneLayoutUtils.IOnAloneClick, X3CameraNewAdapter.IOnItemCameraClick, X3BottomAloneStatusDialog.IOnClickJump
        , X3MemberButtonView.IOnClickAffirm, X3AlonePassDialog.IBtnClick
        , View.OnFocusChangeListener, X3CameraNewAdapter.OnAiAssistCameraListener, View.OnClickListener, X3CameraNewAdapter.OnClickAlbumReferenceListener, X3DetectionSystemPointAdapter.OnNineGridViewClickListener, X3DetectionSystemPointAdapter.OnRecommendServiceListener {

    /**
     * Keyed by "<workBaseId>_<systemId>_<questionBaseId>", for example "12_3_45". A lookup with
     * any other separator finds nothing.
     */
    private HashMap<String, AloneCarBean> cameraAllList;
    /**
     * Keyed like cameraAllList but with questionToItemId added before questionBaseId, for example
     * "12_3_7_45".
     */
    private HashMap<String, AloneChoiceBean> choiceMap = new HashMap<>();
    private long titleIndex = 0L;
    private double currentMiles;
    private double perMiles;
    private AloneServiceListBean aloneServiceListBean;
    long workBaseId = 0L;
    private X3DetectionSystemPointAdapter systemPointAdapter;

    /**
     * Puts imageUrl into the camera list of one question. Nothing happens unless that question has
     * an adapter in cameraAllList and a stored image record exists for it.
     */
    private void updateUpLoadingStatusList(String imageUrl, long systemId, long questionBaseId, boolean isAiCoFingerprint) {
        if (cameraAllList != null &&
                cameraAllList.get(providerWorkBaseId() + "_" + systemId + "_" + questionBaseId) != null) {
            // This is a copy, so the placeholder swap below only reaches the adapter through
            // changeData.
            List<AloneImageAndRecordBean> mCameraList = new ArrayList<>(
                    cameraAllList.get(providerWorkBaseId() + "_" + systemId + "_" + questionBaseId).getCameraAdapter().getCameraList()
            );
            // This lookup joins the ids with no separator, unlike the map keys. For example, 12, 3
            // and 45 give "12345".
            if (DaoSessionUtils.getInstance().searchByImageOnlyLogo(providerWorkBaseId() + "" + systemId +
                    "" + questionBaseId) != null) {
                //判断题是否有回答
                boolean isAnswer = checkItemQeustionAnswer(null, systemId, questionBaseId);
                // For an empty list, the adapter mode depends on isAnswer and the image is
                // appended.
                if (X3StringUtils.isListEmpty(mCameraList)) {
                    if (isAnswer) {
                        cameraAllList.get(providerWorkBaseId() + "_" + systemId + "_" + questionBaseId).getCameraAdapter().setmCurrentType("ALONE_PIC_AI_FAULT");
                    } else {
                        cameraAllList.get(providerWorkBaseId() + "_" + systemId + "_" + questionBaseId).getCameraAdapter().setmCurrentType("ALONE_HAS_ANSWER");
                    }

                    cameraAllList.get(providerWorkBaseId() + "_" + systemId + "_" + questionBaseId).getCameraAdapter().addData(new AloneImageAndRecordBean(imageUrl, "", 0, 0, isAiCoFingerprint));
                } else {
                    // Finds the first placeholder slot (isShowLimitHolder). Only that slot is
                    // replaced; any later placeholders stay as they are.
                    int mLastIndex = -1;
                    for (int i = 0; i < mCameraList.size(); i++) {
                        if (mCameraList.get(i).isShowLimitHolder) {
                            mLastIndex = i;
                            break;
                        }
                    }
                    // With no placeholder the image is appended. The isAiCoFingerprint flag is
                    // kept only when isAnswer is true.
                    if (mLastIndex == -1) {
                        if (isAnswer) {
                            X3LogUtils.e("ai_tag", "有没有回答的题显示扫描");
                            cameraAllList.get(providerWorkBaseId() + "_" + systemId + "_" + questionBaseId).getCameraAdapter().setmCurrentType("ALONE_PIC_AI_FAULT");
                            cameraAllList.get(providerWorkBaseId() + "_" + systemId + "_" + questionBaseId).getCameraAdapter().addData(new AloneImageAndRecordBean(imageUrl, "", 0, 0, isAiCoFingerprint));
                        } else {
                            X3LogUtils.e("ai_tag", "题都答了不-显示扫描");
                            cameraAllList.get(providerWorkBaseId() + "_" + systemId + "_" + questionBaseId).getCameraAdapter().setmCurrentType("ALONE_HAS_ANSWER");
                            cameraAllList.get(providerWorkBaseId() + "_" + systemId + "_" + questionBaseId).getCameraAdapter().addData(new AloneImageAndRecordBean(imageUrl, "", 0, 0));
                        }
                    } else {
                        X3LogUtils.e("ai_tag", "更新题都答了不-显示扫描");
                        // The placeholder is replaced in place, so the order of the images does
                        // not change.
                        mCameraList.remove(mLastIndex);
                        mCameraList.add(mLastIndex, new AloneImageAndRecordBean(imageUrl, "", 0, 0));
                        if (isAnswer) {
                            X3LogUtils.e("ai_tag", "更新-有没有回答的题显示扫描");
                            cameraAllList.get(providerWorkBaseId() + "_" + systemId + "_" + questionBaseId).getCameraAdapter().setmCurrentType("ALONE_PIC_AI_FAULT");
                            cameraAllList.get(providerWorkBaseId() + "_" + systemId + "_" + questionBaseId).getCameraAdapter().changeData(mCameraList);
                        } else {
                            X3LogUtils.e("ai_tag", "更新题都答了不-显示扫描");
                            cameraAllList.get(providerWorkBaseId() + "_" + systemId + "_" + questionBaseId).getCameraAdapter().setmCurrentType("ALONE_HAS_ANSWER");
                            cameraAllList.get(providerWorkBaseId() + "_" + systemId + "_" + questionBaseId).getCameraAdapter().changeData(mCameraList);
                        }
                    }

                }
            }
        }
    }


    List<AloneNewBean.ItemQuestionListBean> aloneNewBeans;

    /**
     * 通过题录入的选项 触发点推荐服务
     */
    private void tagToQuestion(HashMap<String, Long> hasChoiceItem) {
        List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> questionList =
                aloneNewBeans.get((int) titleIndex).questionDetectionTempletQuestionList;
        if (X3StringUtils.isListEmpty(questionList)) return;
        for (int i = 0; i < questionList.size(); i++) {
            if ("CHOICE".equals(questionList.get(i).type)) {
                List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> optionList = questionList.get(i).questionCarMilesDeductionEntityList;
                if (X3StringUtils.isListEmpty(optionList)) continue;
                String option = "";
                int select = -1;
                for (int k = 0; k < optionList.size(); k++) {
                    // hasChoiceItem maps an option description to a rank. The option with the
                    // highest rank wins. On ties the later option wins because the test is <=.
                    if (hasChoiceItem.containsKey(optionList.get(k).optionDescription)) {
                        // The Long is parsed as an int through its string form. A value beyond int
                        // range throws NumberFormatException.
                        if (select <= Integer.parseInt(hasChoiceItem.get(optionList.get(k).optionDescription) + "")) {
                            option = optionList.get(k).optionDescription;
                            select = Integer.parseInt(hasChoiceItem.get(optionList.get(k).optionDescription) + "");
                        }
                    }
                }
                // select stays -1 only when no option of this question appears in hasChoiceItem.
                if (select != -1) {
                    choiceToServiceItem(option, aloneNewBeans.get((int) titleIndex).questionDetectionTempletSystemId,
                            aloneNewBeans.get((int) titleIndex).questionToItemId, questionList.get(i).questionBaseId);
                    // This checks choiceMap but not the map entry. A question with no registered
                    // adapter throws NullPointerException here.
                    if (choiceMap != null &&
                            choiceMap.get(providerWorkBaseId() + "_" + aloneNewBeans.get((int) titleIndex).questionDetectionTempletSystemId + "_" +
                                    aloneNewBeans.get((int) titleIndex).questionToItemId + "_" + questionList.get(i).questionBaseId).getAloneChoiceAdapter() != null
                    ) {
                        choiceMap.get(providerWorkBaseId() + "_" + aloneNewBeans.get((int) titleIndex).questionDetectionTempletSystemId + "_" +
                                aloneNewBeans.get((int) titleIndex).questionToItemId + "_" + questionList.get(i).questionBaseId)
                                .getAloneChoiceAdapter().changeSelectChoice(option);
                    }
                }
            }
        }
    }

    /**
     * 销售ai推荐存储选项或里程时间，更新购物车状态
     *
     * @param touchCycleServiceBaseList 该条cycleBase
     * @param questionBaseId            题id
     */
    private synchronized void aiFaultSellRecommendService(AiIdentificationResultBean.TouchCycleBaseServiceEntityListBean touchCycleServiceBaseList, long questionBaseId
            , String optionDescription
    ) {
        TestRecommendBean recommendService = new TestRecommendBean();
        recommendService.name = touchCycleServiceBaseList.serviceBaseName;
        recommendService.sn = touchCycleServiceBaseList.serviceBaseSn;
        //通过sn判断
        aloneServiceListBean = X3AloneServiceSearchUtils.searchAloneServiceBean(AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId), recommendService.sn, questionBaseId);
        //编辑服务的状态
        SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);

        aloneServiceListBean = getAloneServiceListBean(recommendService, questionBaseId, optionDescription, null);
        //未设置里程时使用当前里程
        if (aloneServiceListBean != null && aloneServiceListBean.getCurrentMiles() <= 0 && aloneServiceListBean.getPerMiles() <= 1) {
            aloneServiceListBean.setPerMiles(perMiles);
            aloneServiceListBean.setCurrentMiles(currentMiles);
        }
        // Unlike the guard above, this dereferences without a null check. getAloneServiceListBean
        // never returns null, so this holds.
        aloneServiceListBean.setDetectionPointName(optionDescription);
        // The same AI safe-mileage value is written to both the km field and the plain field.
        aloneServiceListBean.setRecommandSafeMilesKm(touchCycleServiceBaseList.recommandSafeMilesKm);
        aloneServiceListBean.setRecommendSafeMiles(touchCycleServiceBaseList.recommandSafeMilesKm);
        aloneServiceListBean.setReductionType(touchCycleServiceBaseList.reductionType);
        aloneServiceListBean.setWarningDate(touchCycleServiceBaseList.warningDate);
        aloneServiceListBean.setQuestionBaseId(questionBaseId);
        aloneServiceListBean.setAiFaultIndentifyRecommendService(true);
        if (X3StringUtils.isListEmpty(aloneServiceListBean.getTouchQuestionBaseIdList())) {
            ArrayList<Long> list = new ArrayList<>();
            list.add(questionBaseId);
            aloneServiceListBean.setTouchQuestionBaseIdList(list);
        }

        // Replaces the cart entry with this sn and saves the whole cart. aiFaultModifyMileOrTime
        // then matches on both sn and question and saves again.
        List<AloneServiceListBean> mAllList = X3AloneServiceSearchUtils.replaceAloneServiceBean(AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId), recommendService.sn, aloneServiceListBean);
        AloneDetectionServiceCartHelper.saveServiceCart(workBaseId, mAllList);

        //修改-保存参数状态
        aiFaultModifyMileOrTime(aloneServiceListBean, questionBaseId);
    }

    /**
     * Upserts the bean into the cart, matched on touchServiceSn and questionBaseId. It then
     * redraws the check views.
     */
    private void aiFaultModifyMileOrTime(AloneServiceListBean aloneServiceListBean, long questionBaseId) {
        if (aloneServiceListBean == null) return;

        if (aloneServiceListBean.getCurrentMiles() <= 0 && aloneServiceListBean.getPerMiles() <= 1) {
            aloneServiceListBean.setPerMiles(perMiles);
            aloneServiceListBean.setCurrentMiles(currentMiles);
        }

        List<AloneServiceListBean> modifyList = AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId);
        boolean isAdd = false;
        for (int i = 0; i < modifyList.size(); i++) {
            AloneServiceListBean serviceListBean = modifyList.get(i);
            // getTouchServiceSn of a cart entry must not be null, or equals throws.
            if (serviceListBean.getTouchServiceSn().equals(aloneServiceListBean.getTouchServiceSn())
                    && questionBaseId == serviceListBean.getQuestionBaseId()) {
                modifyList.remove(i);
                modifyList.add(i, aloneServiceListBean);
                isAdd = true;
                break;
            }
        }
        if (!isAdd) {
            modifyList.add(aloneServiceListBean);
        }
        saveService(modifyList);
        Log.e("save_shop_car", "modifyMileOrTim1111111");
        drawAllCheckView(false);
    }

    /**
     * 移除ai指纹推荐数据 修改数据 购物车数据
     */
    private void removeAiFaultRecommendService(long questionBaseId) {
        List<AloneServiceListBean> custom = AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId);
        int removePosition = -1;
        for (int i = 0; i < custom.size(); i++) {
            if (questionBaseId == custom.get(i).getQuestionBaseId()) {
                removePosition = i;
                break;
            }
        }
        if (removePosition != -1) {
            custom.remove(removePosition);
        }
        saveService(custom);
        drawAllCheckView(false);
    }

    /**
     * Builds a new bean from recommendService, or merges questionBaseId and optionDescription into
     * the current aloneServiceListBean. The result is stored in the field and returned.
     * serviceOptionList is not read.
     */
    private AloneServiceListBean getAloneServiceListBean(TestRecommendBean recommendService, long questionBaseId, String optionDescription
            , List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> serviceOptionList) {
        List<Long> touchQuestionBaseIdList = new ArrayList<>();
        List<String> touchQuestionBaseDescriptionList = new ArrayList<>();
        //（题-选项）
        List<AloneServiceListBean.IdBean> questionAndOptionIdVOList = new ArrayList<>();
        if (aloneServiceListBean == null) {
            aloneServiceListBean = new AloneServiceListBean();
            aloneServiceListBean.setWorkBaseId(providerWorkBaseId());
            aloneServiceListBean.setRecommendSafeMiles(0);
            aloneServiceListBean.setTouchServiceBaseName(recommendService.name);
            aloneServiceListBean.setTouchServiceSn(recommendService.sn);
            aloneServiceListBean.setCurrentMiles(currentMiles);
            aloneServiceListBean.setPerMiles(perMiles);
            aloneServiceListBean.setReductionType("MILE");
            // Option id 0 marks a link to the question with no specific option.
            questionAndOptionIdVOList.add(new AloneServiceListBean.IdBean(questionBaseId, 0));
            aloneServiceListBean.setQuestionAndOptionIdVOList(questionAndOptionIdVOList);
            if (!touchQuestionBaseIdList.contains(questionBaseId))
                touchQuestionBaseIdList.add(questionBaseId);
            touchQuestionBaseDescriptionList.add(optionDescription);
            aloneServiceListBean.setSystemList(new ArrayList<>());
            aloneServiceListBean.setTouchQuestionBaseDescriptionList(touchQuestionBaseDescriptionList);
            aloneServiceListBean.setTouchQuestionBaseIdList(touchQuestionBaseIdList);
            aloneServiceListBean.setQuestionBaseId(questionBaseId);
        } else {
            // These lists belong to the existing bean. Duplicate ids and descriptions are skipped,
            // but questionAndOptionIdVOList gets a new IdBean on every call.
            touchQuestionBaseIdList = aloneServiceListBean.getTouchQuestionBaseIdList();
            touchQuestionBaseDescriptionList = aloneServiceListBean.getTouchQuestionBaseDescriptionList();
            questionAndOptionIdVOList = aloneServiceListBean.getQuestionAndOptionIdVOList();
            if (X3StringUtils.isListEmpty(questionAndOptionIdVOList)) {
                questionAndOptionIdVOList = new ArrayList<>();
            }
            if (X3StringUtils.isListEmpty(touchQuestionBaseIdList)) {
                touchQuestionBaseIdList = new ArrayList<>();
            }
            if (X3StringUtils.isListEmpty(touchQuestionBaseDescriptionList)) {
                touchQuestionBaseDescriptionList = new ArrayList<>();
            }
            if (!touchQuestionBaseIdList.contains(questionBaseId))
                touchQuestionBaseIdList.add(questionBaseId);
            if (!touchQuestionBaseDescriptionList.contains(optionDescription))
                touchQuestionBaseDescriptionList.add(optionDescription);
            aloneServiceListBean.setTouchQuestionBaseDescriptionList(touchQuestionBaseDescriptionList);
            aloneServiceListBean.setTouchQuestionBaseIdList(touchQuestionBaseIdList);
            questionAndOptionIdVOList.add(new AloneServiceListBean.IdBean(questionBaseId, 0));
            aloneServiceListBean.setQuestionAndOptionIdVOList(questionAndOptionIdVOList);
            aloneServiceListBean.setOptionsId(0);
            aloneServiceListBean.setQuestionBaseId(questionBaseId);
        }
        return aloneServiceListBean;
    }

    /**
     * Opens the mileage/time dialog for the bean. On confirm, the edited bean is upserted into the
     * cart and nextIndex is recommended for this question.
     */
    private void modifyMileOrTime(AloneServiceListBean aloneServiceListBean, String json, long questionBaseId, int nextIndex) {
        if (aloneServiceListBean == null) return;

        if (aloneServiceListBean.getCurrentMiles() <= 0 && aloneServiceListBean.getPerMiles() <= 1) {
            aloneServiceListBean.setPerMiles(perMiles);
            aloneServiceListBean.setCurrentMiles(currentMiles);
        }

        X3NewBottomMileOrTimeDialog mileOrTimeDialog = new X3NewBottomMileOrTimeDialog(this, 1);
        mileOrTimeDialog.show();
        mileOrTimeDialog.showCurrentMile(aloneServiceListBean, json);
        mileOrTimeDialog.setiOnAffirmSelect(new X3NewBottomMileOrTimeDialog.IOnAffirmSelect() {
            @Override
            public void iOnAffirmMiles(AloneServiceListBean aloneChoiceItemsBean) {
                // The cart is read again at confirm time, so changes made while the dialog was
                // open are kept.
                List<AloneServiceListBean> modifyList = AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId);
                boolean isAdd = false;
                for (int i = 0; i < modifyList.size(); i++) {
                    AloneServiceListBean serviceListBean = modifyList.get(i);
                    if (serviceListBean.getTouchServiceSn().equals(aloneChoiceItemsBean.getTouchServiceSn())
                            && questionBaseId == serviceListBean.getQuestionBaseId()) {
                        modifyList.remove(i);
                        modifyList.add(i, aloneChoiceItemsBean);
                        isAdd = true;
                        break;
                    }
                }
                if (!isAdd) {
                    modifyList.add(aloneChoiceItemsBean);
                }
                System.out.println("集合  " + modifyList.toString());
                saveService(modifyList);
                Log.e("save_shop_car", "modifyMileOrTime");
                // systemPointAdapter must be set by the time the user confirms, or this throws.
                systemPointAdapter.recommendAddLocal(nextIndex, questionBaseId);
            }

            @Override
            public void iOnPickerDismiss() {

            }
        });
    }


}
