package com.belvivia.mechanic_alone.mvp.view.alone;
import android.util.Log;
import android.view.View;
import android.widget.ScrollView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belvivia.mechanic_alone.mvp.contract.alone.X3AloneContract;
import com.belvivia.mechanic_alone.mvp.presenter.alone.X3AlonePresenter;
import com.belvivia.mechanic_alone.widget.X3BottomAloneStatusDialog;
import com.belvivia.mechanic_base.adapter.alone.X3CameraNewAdapter;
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
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StatusBarUtil;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.alone.AloneDetectionServiceCartHelper;
import com.belvivia.mechanic_base.widget.X3AlonePassDialog;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;
import com.belvivia.mechanic_base.widget.X3NewBottomMileOrTimeDialog;
import com.kproduce.roundcorners.RoundLinearLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//单独检测
@Route(path = "/alone/info/X3AloneActivity")
public class X3AloneActivity extends X3BaseActivity<X3AlonePresenter> implements X3AloneContract.View,
        X3AloneLayoutUtils.IOnAloneClick, X3CameraNewAdapter.IOnItemCameraClick, X3BottomAloneStatusDialog.IOnClickJump,
        X3MemberButtonView.IOnClickAffirm, X3AlonePassDialog.IBtnClick, View.OnFocusChangeListener,
        X3CameraNewAdapter.OnAiAssistCameraListener, View.OnClickListener, X3CameraNewAdapter.OnClickAlbumReferenceListener {

    X3MemberButtonView btn_submit;

    long workBaseId = 0;

    private HashMap<String, AloneCarBean> cameraAllList;

    List<AloneNewBean.ItemQuestionListBean> aloneNewBeans;

    private long titleIndex = 0;

    private double currentMiles;
    private double perMiles;

    private HashMap<String, AloneChoiceBean> choiceMap = new HashMap<>();

    private long currentShowTipsIndex = -1;
    private HashMap<String, RoundLinearLayout> tipViews;
    private View currentShowTipsView;

    private HashMap<String, Integer> picCounts;

    int tmpTipsIndex;

    private void updateUpLoadingStatusList(String imagePath, long systemId, long itemId, boolean isSelected) {

        // Camera entries are keyed as workBaseId_systemId_itemId; nothing is done when the map or
        // the entry is absent.
        if (cameraAllList == null || cameraAllList.get(providerWorkBaseId() + "_" + systemId + "_" + itemId) == null)
            return;

        // Works on a copy of the adapter's list, so edits below reach the adapter only through
        // changeData.
        List<AloneImageAndRecordBean> imageAndRecordBeans = new ArrayList<>(cameraAllList.get(providerWorkBaseId() + "_" + systemId + "_" + itemId).getCameraAdapter().getCameraList());


        // This lookup key joins the ids with no separator, unlike the underscore keys used for the
        // maps.
        Object baseHelper = DaoSessionUtils.getInstance().searchByImageOnlyLogo(providerWorkBaseId() + "" + systemId + "" + itemId);

        if (baseHelper == null)
            return;

        //判断是否应该显示扫描
        boolean showAiScanIcon = checkItemQeustionAnswer(null, systemId, itemId);


        // With no images yet, the new picture is simply appended after the adapter type is set.
        if (X3StringUtils.isListEmpty(imageAndRecordBeans)) {
            if (showAiScanIcon) {
                cameraAllList.get(providerWorkBaseId() + "_" + systemId + "_" + itemId).getCameraAdapter().setmCurrentType("ALONE_PIC_AI_FAULT");
            } else {
                cameraAllList.get(providerWorkBaseId() + "_" + systemId + "_" + itemId).getCameraAdapter().setmCurrentType("ALONE_HAS_ANSWER");
            }
            cameraAllList.get(providerWorkBaseId() + "_" + systemId + "_" + itemId).getCameraAdapter().addData(new AloneImageAndRecordBean(imagePath, "", 0, 0, isSelected));
        } else {
            // Finds the first "show more" placeholder; -1 means the list holds no placeholder.
            int lastHolderIndex = -1;

            //获取显示更多占位的index
            for (int i = 0; i < imageAndRecordBeans.size(); i++) {
                if (imageAndRecordBeans.get(i).isShowLimitHolder) {
                    lastHolderIndex = i;
                    break;
                }
            }

            // Without a placeholder the picture is appended; only the AI branch passes isSelected,
            // the other uses the constructor without it.
            if (lastHolderIndex == -1) {
                if (showAiScanIcon) {
                    X3LogUtils.e("ai_tag", "有没有回答的题显示扫描");
                    cameraAllList.get(providerWorkBaseId() + "_" + systemId + "_" + itemId).getCameraAdapter().setmCurrentType("ALONE_PIC_AI_FAULT");
                    cameraAllList.get(providerWorkBaseId() + "_" + systemId + "_" + itemId).getCameraAdapter().addData(new AloneImageAndRecordBean(imagePath, "", 0, 0, isSelected));
                } else {
                    X3LogUtils.e("ai_tag", "题都答了不-显示扫描");
                    cameraAllList.get(providerWorkBaseId() + "_" + systemId + "_" + itemId).getCameraAdapter().setmCurrentType("ALONE_HAS_ANSWER");
                    cameraAllList.get(providerWorkBaseId() + "_" + systemId + "_" + itemId).getCameraAdapter().addData(new AloneImageAndRecordBean(imagePath, "", 0, 0));
                }

            } else {
                X3LogUtils.e("ai_tag", "更新题都答了不-显示扫描");
                // The placeholder slot is replaced in place by the new picture, so list order and
                // size stay the same.
                imageAndRecordBeans.remove(lastHolderIndex);
                imageAndRecordBeans.add(lastHolderIndex, new AloneImageAndRecordBean(imagePath, "", 0, 0));
                if (showAiScanIcon) {
                    X3LogUtils.e("ai_tag", "更新-有没有回答的题显示扫描");
                    cameraAllList.get(providerWorkBaseId() + "_" + systemId + "_" + itemId).getCameraAdapter().setmCurrentType("ALONE_PIC_AI_FAULT");
                    cameraAllList.get(providerWorkBaseId() + "_" + systemId + "_" + itemId).getCameraAdapter().changeData(imageAndRecordBeans);
                } else {
                    X3LogUtils.e("ai_tag", "更新题都答了不-显示扫描");
                    cameraAllList.get(providerWorkBaseId() + "_" + systemId + "_" + itemId).getCameraAdapter().setmCurrentType("ALONE_HAS_ANSWER");
                    cameraAllList.get(providerWorkBaseId() + "_" + systemId + "_" + itemId).getCameraAdapter().changeData(imageAndRecordBeans);
                }

            }
        }


    }


    private void tagToQuestion(HashMap<String, Long> map) {
        // Reads the item at titleIndex, so titleIndex must be a valid index into aloneNewBeans;
        // the long is narrowed to int for the lookup.
        List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> questionDetectionTempletQuestionListBeans = aloneNewBeans.get((int) titleIndex).questionDetectionTempletQuestionList;

        if (!X3StringUtils.isListEmpty(questionDetectionTempletQuestionListBeans)) {
            for (int i = 0; i < questionDetectionTempletQuestionListBeans.size(); i++) {
                if ("CHOICE".equals(questionDetectionTempletQuestionListBeans.get(i).type)) {
                    //多选和单选
                    List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> questionCarMilesDeductionEntityListBeans = questionDetectionTempletQuestionListBeans.get(i).questionCarMilesDeductionEntityList;
                    if (!X3StringUtils.isListEmpty(questionCarMilesDeductionEntityListBeans)) {
                        // -1 marks "no option matched"; any parsed mileage from the map replaces
                        // it because the test uses <=.
                        int safedMiles = -1;
                        String answer = "";

                        for (int j = 0; j < questionCarMilesDeductionEntityListBeans.size(); j++) {
                            String optionDescription = questionCarMilesDeductionEntityListBeans.get(j).optionDescription;
                            //寻找最合适的距离
                            if (map.containsKey(optionDescription) && safedMiles <= Integer.parseInt(map.get(optionDescription) + "")) {
                                safedMiles = Integer.parseInt(map.get(optionDescription) + "");
                                answer = optionDescription;
                            }

                        }


                        // Only applies an answer when at least one option description was found in
                        // the map.
                        if (safedMiles != -1) {
                            choiceToServiceItem(answer, aloneNewBeans.get((int) titleIndex).questionDetectionTempletSystemId, aloneNewBeans.get((int) titleIndex).questionToItemId, questionDetectionTempletQuestionListBeans.get(i).questionBaseId);
                            // The choice key is workBaseId_systemId_itemId_questionBaseId; if no
                            // entry exists for that key, get returns null and the chained call
                            // throws.
                            if (choiceMap != null && choiceMap.get(providerWorkBaseId() + "_" + aloneNewBeans.get((int) titleIndex).questionDetectionTempletSystemId + "_" + aloneNewBeans.get((int) titleIndex).questionToItemId + "_" + questionDetectionTempletQuestionListBeans.get(i).questionBaseId).getAloneChoiceAdapter() != null) {
                                choiceMap.get(providerWorkBaseId() + "_" + aloneNewBeans.get((int) titleIndex).questionDetectionTempletSystemId + "_" + aloneNewBeans.get((int) titleIndex).questionToItemId + "_" + questionDetectionTempletQuestionListBeans.get(i).questionBaseId).getAloneChoiceAdapter().changeSelectChoice(answer);
                            }
                        }
                    }

                }
            }
        }


    }


    /**
     * AI识别推荐服务
     */
    private synchronized void aiFaultSellRecommendService(AiIdentificationResultBean.TouchCycleBaseServiceEntityListBean testRecommendBean, long questionBaseId, String name) {
        TestRecommendBean newBean = new TestRecommendBean();
        newBean.name = testRecommendBean.serviceBaseName;
        newBean.sn = testRecommendBean.serviceBaseSn;

        // This search result is overwritten by getAloneServiceListBean two lines below.
        aloneServiceListBean = X3AloneServiceSearchUtils.searchAloneServiceBean(AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId), newBean.sn, questionBaseId);

        //设置onItem修改
        SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);


        // Reuses the aloneServiceListBean field; when it is already set, this question is merged
        // into it instead of building a new entry.
        aloneServiceListBean = getAloneServiceListBean(newBean, questionBaseId, name, null);


        if (aloneServiceListBean != null) {
            // A bean with no current mileage and an interval of at most 1 is treated as unset and
            // gets the activity's current and per-interval mileage.
            if (aloneServiceListBean.getCurrentMiles() <= 0 && aloneServiceListBean.getPerMiles() <= 1) {
                aloneServiceListBean.setPerMiles(perMiles);
                aloneServiceListBean.setCurrentMiles(currentMiles);
            }
        }
        //设置是AI识别回来的推荐
        aloneServiceListBean.setDetectionPointName(name);
        aloneServiceListBean.setRecommandSafeMilesKm(testRecommendBean.recommandSafeMilesKm);

        // The same km value is written to both the km field and the recommended safe mileage.
        aloneServiceListBean.setRecommendSafeMiles(testRecommendBean.recommandSafeMilesKm);

        aloneServiceListBean.setReductionType(testRecommendBean.reductionType);
        aloneServiceListBean.setWarningDate(testRecommendBean.warningDate);
        aloneServiceListBean.setQuestionBaseId(questionBaseId);
        aloneServiceListBean.setAiFaultIndentifyRecommendService(true);


        // Ensures the triggering question is listed when the bean has no question ids yet.
        if (X3StringUtils.isListEmpty(aloneServiceListBean.getTouchQuestionBaseIdList())) {
            List<Long> touchQuestionBaseIdList = new ArrayList<>();
            touchQuestionBaseIdList.add(questionBaseId);
            aloneServiceListBean.setTouchQuestionBaseIdList(touchQuestionBaseIdList);
        }

        // Swaps the bean into the cart by service sn, and the result is saved as the cart for this
        // work order.
        List<AloneServiceListBean> replaceBeans = X3AloneServiceSearchUtils.replaceAloneServiceBean(AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId), newBean.sn, aloneServiceListBean);


        AloneDetectionServiceCartHelper.saveServiceCart(workBaseId, replaceBeans);


        //对AI识别推荐的推荐服务进行修改
        aiFaultModifyMileOrTime(aloneServiceListBean, questionBaseId);


    }

    /**
     * AI识别推荐服务修改里程
     */
    private void aiFaultModifyMileOrTime(AloneServiceListBean aloneServiceListBean1, long questionBaseId) {
        // A null bean is ignored so the cart stays unchanged.
        if (aloneServiceListBean1 == null)
            return;

        if (aloneServiceListBean1.getCurrentMiles() <= 0 && aloneServiceListBean1.getPerMiles() <= 1) {
            aloneServiceListBean1.setPerMiles(perMiles);
            aloneServiceListBean1.setCurrentMiles(currentMiles);
        }


        List<AloneServiceListBean> aloneServiceListBeans = AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId);

        boolean replaced = false;
        for (int i = 0; i < aloneServiceListBeans.size(); i++) {
            // An entry matches only when both service sn and question id agree, so one service can
            // appear once per question.
            if (aloneServiceListBeans.get(i).getTouchServiceSn().equals(aloneServiceListBean1.getTouchServiceSn()) && questionBaseId == aloneServiceListBeans.get(i).getQuestionBaseId()) {
                // Replaces at the same index so the cart order is kept.
                aloneServiceListBeans.remove(i);
                aloneServiceListBeans.add(i, aloneServiceListBean1);
                replaced = true;
                break;
            }
        }

        //没有找到则追加到末尾
        if (!replaced) {
            aloneServiceListBeans.add(aloneServiceListBean1);
        }

        saveService(aloneServiceListBeans);
        Log.e("save_shop_car", "modifyMileOrTim1111111");
        drawAllCheckView(false);
    }


    /**
     * 删除ai识别推荐的推荐服务
     */
    private void removeAiFaultRecommendService(long questionBaseId) {
        // Removes only the first entry linked to this question; any later entries with the same
        // question id stay.
        List<AloneServiceListBean> serviceList = AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId);
        int tmpIndex = -1;
        for (int i = 0; i < serviceList.size(); i++) {
            if (questionBaseId == serviceList.get(i).getQuestionBaseId()) {
                tmpIndex = i;
                break;
            }
        }
        // When no entry matches, the unchanged cart is still saved and redrawn.
        if (tmpIndex != -1)
            serviceList.remove(tmpIndex);

        saveService(serviceList);
        drawAllCheckView(false);
    }


    private AloneServiceListBean aloneServiceListBean;

    private AloneServiceListBean getAloneServiceListBean(TestRecommendBean testDetailServiceBean, long questionBaseId, String name, List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> questionCarMilesDeductionEntityListBeans) {

        List<Long> touchQuestionBaseIds = new ArrayList<>();
        List<String> descriptions = new ArrayList<>();
        //选项id
        List<AloneServiceListBean.IdBean> longList = new ArrayList<>();

        // A new bean starts with the MILE reduction type, zero recommended miles, the activity's
        // mileage values and a single question-option pair whose option id is 0.
        if (aloneServiceListBean == null) {

            aloneServiceListBean = new AloneServiceListBean();

            aloneServiceListBean.setWorkBaseId(providerWorkBaseId());

            aloneServiceListBean.setRecommendSafeMiles(0);
            aloneServiceListBean.setTouchServiceBaseName(testDetailServiceBean.name);
            aloneServiceListBean.setTouchServiceSn(testDetailServiceBean.sn);
            aloneServiceListBean.setCurrentMiles(currentMiles);
            aloneServiceListBean.setPerMiles(perMiles);
            aloneServiceListBean.setReductionType("MILE");

            longList.add(new AloneServiceListBean.IdBean(questionBaseId, 0));

            aloneServiceListBean.setQuestionAndOptionIdVOList(longList);

            // The list was just created, so this check always passes here.
            if (!touchQuestionBaseIds.contains(questionBaseId)) {
                touchQuestionBaseIds.add(questionBaseId);
            }
            descriptions.add(name);

            aloneServiceListBean.setSystemList(new ArrayList<>());
            aloneServiceListBean.setTouchQuestionBaseDescriptionList(descriptions);
            aloneServiceListBean.setTouchQuestionBaseIdList(touchQuestionBaseIds);
            aloneServiceListBean.setQuestionBaseId(questionBaseId);


        } else {

            List<Long> needTouchQuestionBaseIds = aloneServiceListBean.getTouchQuestionBaseIdList();
            List<String> needDescriptions = aloneServiceListBean.getTouchQuestionBaseDescriptionList();

            List<AloneServiceListBean.IdBean> aloneQuestionAndOptionIdBeans = aloneServiceListBean.getQuestionAndOptionIdVOList();

            // Empty or missing lists are replaced with new ones so the merge below can add to
            // them.
            if (X3StringUtils.isListEmpty(aloneQuestionAndOptionIdBeans)) {
                aloneQuestionAndOptionIdBeans = new ArrayList<>();
            }

            if (X3StringUtils.isListEmpty(needTouchQuestionBaseIds)) {
                needTouchQuestionBaseIds = new ArrayList<>();
            }
            if (X3StringUtils.isListEmpty(needDescriptions)) {
                needDescriptions = new ArrayList<>();
            }


            // Question ids and descriptions are added without duplicates, but the id pair below is
            // appended every time, so repeated calls for one question add repeated pairs.
            if (!needTouchQuestionBaseIds.contains(questionBaseId)) {
                needTouchQuestionBaseIds.add(questionBaseId);
            }
            if (!needDescriptions.contains(name)) {
                needDescriptions.add(name);
            }

            aloneServiceListBean.setTouchQuestionBaseDescriptionList(needDescriptions);

            aloneServiceListBean.setTouchQuestionBaseIdList(needTouchQuestionBaseIds);

            aloneQuestionAndOptionIdBeans.add(new AloneServiceListBean.IdBean(questionBaseId, 0));

            aloneServiceListBean.setQuestionAndOptionIdVOList(aloneQuestionAndOptionIdBeans);

            //保持是一个
            aloneServiceListBean.setOptionsId(0);
            // The bean's current question becomes the most recent one merged in.
            aloneServiceListBean.setQuestionBaseId(questionBaseId);
        }


        return aloneServiceListBean;

    }

    /**
     * 修改里程
     */
    private void modifyMileOrTime(AloneServiceListBean currentAloneListBean, String name) {
        if (currentAloneListBean == null)
            return;


        // Same fill-in rule as above: an unset mileage pair falls back to the activity values
        // before the dialog shows them.
        if (currentAloneListBean.getCurrentMiles() <= 0 && currentAloneListBean.getPerMiles() <= 1) {
            currentAloneListBean.setPerMiles(perMiles);
            currentAloneListBean.setCurrentMiles(currentMiles);
        }

        X3NewBottomMileOrTimeDialog mileOrTimeDialog = new X3NewBottomMileOrTimeDialog(X3AloneActivity.this, 1);
        mileOrTimeDialog.show();
        mileOrTimeDialog.showCurrentMile(currentAloneListBean, name);

        mileOrTimeDialog.setiOnAffirmSelect(new X3NewBottomMileOrTimeDialog.IOnAffirmSelect() {
            @Override
            public void iOnAffirmMiles(AloneServiceListBean aloneServiceListBeans) {

                List<AloneServiceListBean> aloneServiceListBeans1 = AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId);

                boolean replaced = false;
                for (int i = 0; i < aloneServiceListBeans1.size(); i++) {
                    // This match uses the service sn alone, unlike the AI path, so the first entry
                    // with that sn is replaced whatever its question.
                    if (aloneServiceListBeans1.get(i).getTouchServiceSn().equals(aloneServiceListBeans.getTouchServiceSn())) {
                        aloneServiceListBeans1.remove(i);
                        aloneServiceListBeans1.add(i, aloneServiceListBeans);
                        replaced = true;
                        break;
                    }
                }

                //没有找到则追加到末尾
                if (!replaced) {
                    aloneServiceListBeans1.add(aloneServiceListBeans);
                }

                System.out.println("集合  " + aloneServiceListBeans1.toString());

                saveService(aloneServiceListBeans1);
                Log.e("save_shop_car", "modifyMileOrTime");
                drawAllCheckView(false);
            }


            @Override
            public void iOnPickerDismiss() {

            }
        });

    }

    ScrollView sl_content;

    private boolean checkHolderCount() {
        // Stops at the first item, in list order, that needs photos and has fewer than its
        // required count; tmpTipsIndex is left at the last index checked.
        for (int i = 0; i < aloneNewBeans.size(); i++) {
            tmpTipsIndex = i;
            AloneNewBean.ItemQuestionListBean itemQuestionListBean = aloneNewBeans.get(i);
            // Items with no recorded count in picCounts are skipped, as are items needing no
            // photos.
            if (itemQuestionListBean != null && itemQuestionListBean.photoAmount > 0 && picCounts.get(providerWorkBaseId() + "_" + itemQuestionListBean.questionDetectionTempletSystemId + "_" + itemQuestionListBean.questionToItemId) != null &&
                    picCounts.get(providerWorkBaseId() + "_" + itemQuestionListBean.questionDetectionTempletSystemId + "_" + itemQuestionListBean.questionToItemId) < itemQuestionListBean.photoAmount) {
                //当前需要必须，展现提示并滚动到到指定地点
                if (itemQuestionListBean.needPhoto) {
                    currentShowTipsIndex = i;
                    RoundLinearLayout r = tipViews.get(providerWorkBaseId() + "_" + itemQuestionListBean.questionDetectionTempletSystemId + "_" + itemQuestionListBean.questionToItemId);
                    // Only one tip is shown at a time; the earlier one is hidden first.
                    if (currentShowTipsView != null) {
                        currentShowTipsView.setVisibility(View.GONE);
                    }
                    currentShowTipsView = r;
                    currentShowTipsView.setVisibility(View.VISIBLE);
                    // Scrolls to the top first so the screen position read after layout is
                    // measured from a known origin.
                    sl_content.scrollTo(0, 0);
                    // Posted so the position is read after the scroll and layout have run.
                    sl_content.post(() -> {
                        try {
                            View v = cameraAllList.get(providerWorkBaseId() + "_" + itemQuestionListBean.questionDetectionTempletSystemId + "_" + itemQuestionListBean.questionToItemId).getRecyclerView();
                            if (v != null) {
                                int[] location1 = new int[2];
                                v.getLocationOnScreen(location1);
                                // Leaves 100dp plus the status bar height above the photo list.
                                // For example, a list at y=900px with 100dp=300px and a 75px
                                // status bar scrolls to 525.
                                sl_content.smoothScrollTo(0, location1[1] - X3ScreenUtils.dipToPx(100, this) - X3StatusBarUtil.getStatusBarHeight(this));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                    // Puts the submit button back into a clickable state, since submission stops
                    // here.
                    btn_submit.setClick(true);
                    btn_submit.reset();
                    // True means an item is missing required photos and submission should not go
                    // on.
                    return true;
                }
            }
        }
        return false;
    }

}
