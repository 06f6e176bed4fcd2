package com.belvivia.mechanic_alone.mvp.view.alone;

import android.util.Log;
import android.view.View;
import android.widget.ScrollView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belvivia.mechanic_alone.mvp.contract.alone.X3AloneContract;
import com.belvivia.mechanic_alone.mvp.presenter.alone.X3AlonePresenter;
import com.belvivia.mechanic_alone.widget.X3BottomAloneStatusDialog;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.alone.X3CameraNewAdapter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.alone.AloneAddPointNotifyRefreshBean;
import com.belvivia.mechanic_base.bean.alone.AloneImageAndRecordBean;
import com.belvivia.mechanic_base.bean.alone.AloneImageBean;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.bean.processsive.CommonResourceInfoBean;
import com.belvivia.mechanic_base.gen.DaoSessionUtils;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3AloneLayoutUtils;
import com.belvivia.mechanic_base.utils.X3FileUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.widget.X3AlonePassDialog;
import com.belvivia.mechanic_base.widget.X3CommonOpDialog;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@Route(path = "/alone/info/X3AloneActivity")
public class X3AloneActivity extends X3BaseActivity<X3AlonePresenter> implements X3AloneContract.View, X3AloneLayoutUtils.IOnAloneClick, X3CameraNewAdapter.IOnItemCameraClick, X3BottomAloneStatusDialog.IOnClickJump, X3MemberButtonView.IOnClickAffirm, X3AlonePassDialog.IBtnClick, View.OnFocusChangeListener, X3CameraNewAdapter.OnAiAssistCameraListener, View.OnClickListener, X3CameraNewAdapter.OnClickAlbumReferenceListener {
    X3MemberButtonView btn_submit;
    ScrollView sl_content;
    List<AloneNewBean.ItemQuestionListBean> aloneNewBeans;
    private AloneNewBean aiAssistAloneNewBean;
    private Map<String, Boolean> isSave;
    private Map<String, String> isStatus = new HashMap<>();
    private Map<String, String> relationHisPicMap = new HashMap<>();
    private Map<String, String> unRelationHisPicMap = new HashMap<>();
    private String filePath;
    private boolean isSubmit;
    private Map<String, String> contentMap = new HashMap<>();
    private long jumpIndex;
    private boolean isJump2Min;
    private boolean isJump2Maj;
    private boolean isDx = true;

    /**
     * Returns true when some link or unlink change is still pending. In that case a confirm dialog
     * is shown and the caller should hold its own action. Choosing OK switches the submit button
     * to its clickable state and then applies the changes. Cancel does nothing.
     */
    private boolean checkRelationPic() {
        if (!unRelationHisPicMap.isEmpty() || !relationHisPicMap.isEmpty()) {
            X3CommonOpDialog dialog = new X3CommonOpDialog(this);
            dialog.show();
            dialog.init(getString(R.string.x3_qa_save_tips), getString(R.string.x3_alone_recent_releation_tips), "", getString(R.string.x3_affirm_string), true);
            dialog.setOnOpClickListener(new X3CommonOpDialog.OnOpClickListener() {
                @Override
                public void onClickOk() {
                    if (btn_submit != null) {
                        btn_submit.setClick(true);
                        X3LogUtils.e("ai_upload_", "设置 checkRelationPic = true");
                        btn_submit.changeBtnStatus(true);
                    }
                    dealRelationPic();
                }

                @Override
                public void onClickCancel() {

                }
            });
            return true;
        }
        return false;
    }

    /**
     * Applies pending link and unlink changes as separate requests. A key present in both maps is
     * dropped from the link map first, so a picture linked and then unlinked within the session
     * sends only the unlink request.
     */
    private void dealRelationPic() {
        // 首先取交集 如果关联又取消关联的 不要 直接删除掉 减少数据量
        if (!unRelationHisPicMap.isEmpty()) {
            for (String key : unRelationHisPicMap.keySet()) {
                if (relationHisPicMap.containsKey(key)) {
                    relationHisPicMap.remove(key);
                }
            }
        }
        if (!relationHisPicMap.isEmpty()) {
            for (String key : relationHisPicMap.keySet()) {
                try {
                    // Map keys and values are parsed as longs. A value that fails to parse throws
                    // NumberFormatException, which is caught, so that entry is skipped and the
                    // loop continues.
                    hisPicRelation(Long.parseLong(key), Long.parseLong(relationHisPicMap.get(key)), false, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (!unRelationHisPicMap.isEmpty()) {
            for (String key : unRelationHisPicMap.keySet()) {
                try {
                    hisPicRelation(Long.parseLong(key), Long.parseLong(unRelationHisPicMap.get(key)), true, true);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Single, non-batch form. On a failed request the map entry is kept, so the change can be
     * retried.
     */
    private void hisPicRelation(long hisId, long same_vin_work_id, boolean isUnRelation) {
        hisPicRelation(hisId, same_vin_work_id, isUnRelation, false);
    }

    private void hisPicRelation(long hisId, long same_vin_work_id, boolean isUnRelation, boolean isBatch) {
        NetWorkHttp.getApi().saveOrUpdateWorkResource(
                hisId,
                same_vin_work_id,
                0L,
                providerWorkBaseId(),
                isUnRelation)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<String>("3082") {
                    @Override
                    public String LoadingMessage() {
                        return null;
                    }

                    @Override
                    public void showError(String show) {
                        // For a batch call, the failed entry is still removed from its pending
                        // map. On failure a single (non-batch) call leaves its entry in place, so
                        // that entry stays pending.
                        if (isBatch) {
                            if (isUnRelation) {
                                unRelationHisPicMap.remove(hisId + "");
                            } else {
                                relationHisPicMap.remove(hisId + "");
                            }
                            return;
                        }
                    }

                    @Override
                    public void onDone(String bean) {
                        if (isUnRelation) {
                            unRelationHisPicMap.remove(hisId + "");
                        } else {
                            relationHisPicMap.remove(hisId + "");
                        }
                    }
                });

    }

    /**
     * Loads the cached picture list for the AI-assist flag. When a cached record exists, items
     * with upload status 0 are set to 2 and the record is written back. When none exists, the list
     * is built from the first question's resource list and stored under the flag, so later calls
     * read the cache. If that first question is absent, an empty list is stored and returned.
     */
    private List<AloneImageAndRecordBean> getAiAssistPics(String aiAssFlag) {
        List<AloneImageAndRecordBean> aloneImageAndRecordBeans = new ArrayList<>();
        AloneImageBean imageBean = DaoSessionUtils.getInstance().searchByImageOnlyLogo(aiAssFlag);
        if (imageBean != null) {
            List<AloneImageAndRecordBean> needUploadList = imageBean.getMList();
            if (!X3StringUtils.isListEmpty(needUploadList)) {
                for (int i = 0; i < needUploadList.size(); i++) {
                    AloneImageAndRecordBean bean = needUploadList.get(i);
                    if (bean.getUploadStatus() == 0) {
                        bean.setUploadStatus(2);
                    }
                    // Removing and re-inserting at the same index keeps the list size and order
                    // unchanged, so the loop index stays valid.
                    needUploadList.remove(i);
                    needUploadList.add(i, bean);
                    aloneImageAndRecordBeans.add(bean);
                }
                imageBean.setMList(needUploadList);
                DaoSessionUtils.getInstance().updateAloneAndRecord(imageBean);
            }
        } else {
            // 图片
            AloneNewBean.ItemQuestionListBean picBean = null;
            try {
                picBean = aiAssistAloneNewBean.itemQuestionList.get(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (picBean != null) {
                List<CommonResourceInfoBean> resourceList = picBean.resourceInfoList;
                if (!X3StringUtils.isListEmpty(resourceList)) {

                    for (CommonResourceInfoBean bean : resourceList) {
                        long resourceId = X3StringUtils.getLong(bean.getResourceId());
                        AloneImageAndRecordBean recordBean = new AloneImageAndRecordBean(bean.getUrl(), bean.getUrl(), resourceId, 1);
                        aloneImageAndRecordBeans.add(recordBean);
                    }
                }
            }
            AloneImageBean aloneImageBean = new AloneImageBean();
            aloneImageBean.setOnlyLogo(aiAssFlag);
            aloneImageBean.setMList(aloneImageAndRecordBeans);
            DaoSessionUtils.getInstance().insertAloneImageAndRecordBean(aloneImageBean);
        }
        return aloneImageAndRecordBeans;
    }

    /**
     * The cache key joins the work base id, service id and question id with no separator. For
     * example, 12, 3 and 45 give "12345", and so do 123, 4 and 5. The result is padded with empty
     * beans up to number slots. For example, 2 cached pictures with number 5 give 2 real beans
     * followed by 3 empty ones. When number is 0 or less, no padding is added.
     */
    private List<AloneImageAndRecordBean> getAloneItemPics(boolean isSubmit, int number, long serviceId, long questionId) {
        List<AloneImageAndRecordBean> itemPicBeans = new ArrayList<>();
        AloneImageBean pictureBean = DaoSessionUtils.getInstance().searchByImageOnlyLogo(providerWorkBaseId() + "" + serviceId + "" + questionId);
        if (pictureBean != null) {
            List<AloneImageAndRecordBean> mList = pictureBean.getMList();
            if (!X3StringUtils.isListEmpty(mList)) {
                for (int i = 0; i < mList.size(); i++) {
                    AloneImageAndRecordBean bean = mList.get(i);
                    // Pending uploads (status 0) are moved to status 2 only on submit. Otherwise
                    // the statuses are left as they are.
                    if (bean.getUploadStatus() == 0 && isSubmit) {
                        bean.setUploadStatus(2);
                    }
                    mList.remove(i);
                    mList.add(i, bean);
                    itemPicBeans.add(bean);
                }
                pictureBean.setMList(mList);
                DaoSessionUtils.getInstance().updateAloneAndRecord(pictureBean);
                if (itemPicBeans.size() < number) {
                    for (int i = itemPicBeans.size(); i < number; i++) {
                        itemPicBeans.add(new AloneImageAndRecordBean());
                    }
                }
            } else {
                if (number > 0) {
                    for (int i = 0; i < number; i++) {
                        itemPicBeans.add(new AloneImageAndRecordBean());
                    }
                }
            }
        } else {
            // 获取当前serviceId和questionId对应的图片
            AloneNewBean.ItemQuestionListBean currentbean = getCurrentItemQuestionBean(aloneNewBeans, serviceId, questionId);
            List<String> mImgList = (null == currentbean ? new ArrayList<>() : currentbean.resourceUrlList);
            List<Long> resourceIdList = (null == currentbean ? new ArrayList<>() : currentbean.resourceIdList);
            if (X3StringUtils.isListEmpty(resourceIdList)) {
                resourceIdList = new ArrayList<>();
            }
            if (X3StringUtils.isListEmpty(mImgList)) {
                mImgList = new ArrayList<>();
            }
            for (int i = 0; i < mImgList.size(); i++) {
                long id = 0L;
                // The URL and id lists are paired by index. A URL that has no matching id gets id
                // 0.
                if (resourceIdList != null && i < resourceIdList.size()) {
                    id = resourceIdList.get(i);
                }
                AloneImageAndRecordBean bean = new AloneImageAndRecordBean(mImgList.get(i), mImgList.get(i), id, 1);
                itemPicBeans.add(bean);
            }
            AloneImageBean aloneImage = new AloneImageBean();
            aloneImage.setOnlyLogo(providerWorkBaseId() + "" + serviceId + "" + questionId);
            aloneImage.setMList(itemPicBeans);
            // Only the real pictures are stored in the cache. The empty padding beans are appended
            // after the insert.
            DaoSessionUtils.getInstance().insertAloneImageAndRecordBean(aloneImage);
            if (X3StringUtils.isListEmpty(itemPicBeans)) {
                if (number > 0) {
                    for (int i = 0; i < number; i++) {
                        itemPicBeans.add(new AloneImageAndRecordBean());
                    }
                }
            } else {
                if (itemPicBeans.size() < number) {
                    for (int i = itemPicBeans.size(); i < number; i++) {
                        itemPicBeans.add(new AloneImageAndRecordBean());
                    }
                }
            }
        }
        return itemPicBeans;
    }

    /**
     * Scrolls to the first entry in the status map that matches the requested severity. For minor
     * this means MINOR. For major it means MAJOR or DANGEROUS. The minor flag takes precedence
     * when both are set. HashMap order is not defined, so which match counts as "first" is
     * arbitrary.
     */
    private void scrollToMinMaj() {
        if (!isStatus.isEmpty()) {
            Iterator<Map.Entry<String, String>> iterator = isStatus.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> next = iterator.next();
                if (isJump2Min) {
                    if (!X3StringUtils.isEmpty(next.getValue()) && "MINOR".equalsIgnoreCase(next.getValue())) {
                        onJumpToDesIndex(next.getKey());
                        break;
                    }
                } else if (isJump2Maj) {
                    if (!X3StringUtils.isEmpty(next.getValue())) {
                        if ("MAJOR".equalsIgnoreCase(next.getValue()) || "DANGEROUS".equalsIgnoreCase(next.getValue())) {
                            onJumpToDesIndex(next.getKey());
                            break;
                        }
                    }
                }
            }

        }
    }

    /**
     * Finds the question whose questionBaseId equals jumpIndex. The break only leaves the inner
     * loop, so if the id occurs under more than one parent, the last match wins. If there is no
     * match, no jump happens.
     */
    private void jumpToItem() {
        int jumpSystemIdIndex = -1, jumpItemIdIndex = -1;
        long jumpQuestionBaseId = 0L;
        for (int i = 0; i < aloneNewBeans.size(); i++) {
            AloneNewBean.ItemQuestionListBean fatherItemBean = aloneNewBeans.get(i);
            List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> questionDetectionTempletQuestionList = fatherItemBean.questionDetectionTempletQuestionList;
            for (int j = 0; j < questionDetectionTempletQuestionList.size(); j++) {
                AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean bean = questionDetectionTempletQuestionList.get(j);
                if (jumpIndex == bean.questionBaseId) {
                    jumpSystemIdIndex = i;
                    jumpItemIdIndex = j;
                    jumpQuestionBaseId = bean.questionBaseId;
                    break;
                }
            }
        }
        Log.e("SSSS", "计算出要跳转哪一项:" + jumpSystemIdIndex + "::" + jumpItemIdIndex + "::" + jumpIndex);
        if (jumpSystemIdIndex != -1 && jumpItemIdIndex != -1) {
            // Jump keys take the form workBaseId_systemId_itemId_questionBaseId, the same form
            // used for the isSave and contentMap keys.
            onJumpToDesIndex(providerWorkBaseId() + "_" + aloneNewBeans.get(jumpSystemIdIndex).questionDetectionTempletSystemId + "_" + aloneNewBeans.get(jumpSystemIdIndex).questionToItemId + "_" + jumpQuestionBaseId);
        }
    }

    private void jumpToAddPointItem(AloneAddPointNotifyRefreshBean refreshBean) {
        if (isDx) {
            // In this mode the view scrolls to the bottom instead of to a keyed item. The short
            // delay lets the layout settle first, so fullScroll sees the newly added content.
            sl_content.postDelayed(() -> sl_content.fullScroll(ScrollView.FOCUS_DOWN), 10);
        } else {
            onJumpToDesIndex(providerWorkBaseId() + "_" + refreshBean.questionDetectionTempletSystemId + "_" + refreshBean.questionToItemId + "_" + refreshBean.questionBaseId);
        }
    }

    private void choiceToServiceItem(String answer, long serviceId, long itemId, long questionBaseId) {
        choiceToServiceItem(answer, false, null, serviceId, itemId, questionBaseId);
    }

    private void choiceToServiceItem(String answer, boolean isAi, List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean.TouchCycleBaseServiceEntityListBean> questionCarMilesDeductionTouchCycleBaseServiceEntityList, long serviceId, long itemId, long questionBaseId) {
        choiceToServiceItem(answer, isAi, questionCarMilesDeductionTouchCycleBaseServiceEntityList, false, serviceId, itemId, questionBaseId);
    }

    private void choiceToServiceItem(String answer, boolean isAi, List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean.TouchCycleBaseServiceEntityListBean> questionCarMilesDeductionTouchCycleBaseServiceEntityList, boolean isAiAssistFlag, long serviceId, long itemId, long questionBaseId) {
        choiceToServiceItem(answer, isAi, questionCarMilesDeductionTouchCycleBaseServiceEntityList, isAiAssistFlag, serviceId, itemId, questionBaseId, false);
    }

    // 记录选择题答案，刷新里程滑块及提交状态
    private void choiceToServiceItem(String answer, boolean isAi, List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean.TouchCycleBaseServiceEntityListBean> questionCarMilesDeductionTouchCycleBaseServiceEntityList, boolean isAiAssistFlag, long serviceId, long itemId, long questionBaseId, boolean isImproveOtherDesc) {
        if (!X3StringUtils.isEmpty(answer)) {
            // Only a non-empty answer marks the item as saved. An empty answer is still written to
            // contentMap, which clears any previous content.
            isSave.put(providerWorkBaseId() + "_" + serviceId + "_" + itemId + "_" + questionBaseId, true);
        }
        contentMap.put(providerWorkBaseId() + "_" + serviceId + "_" + itemId + "_" + questionBaseId, answer);
        // This key locates the previous answer, first in SpHelper and then in the file at filePath
        // as a fallback.
        String key = providerWorkBaseId() + "Alone" + serviceId + "_slider_choice" + itemId + "other" + questionBaseId;
        String beforeOtherOldFixDesc = (String) SpHelper.getData(key, "");
        if (X3StringUtils.isEmpty(beforeOtherOldFixDesc)) {
            beforeOtherOldFixDesc = X3FileUtils.readFromSdCard(filePath, key);
        }
        String beforeFixAnswer = "", beforeFixDesc = "";
        List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> questionCarMilesDeductionEntityList = new ArrayList<>();
        if (!X3StringUtils.isListEmpty(aloneNewBeans)) {
            for (AloneNewBean.ItemQuestionListBean bean : aloneNewBeans) {
                if (bean.questionDetectionTempletSystemId == serviceId && bean.questionToItemId == itemId) {
                    List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> question = bean.questionDetectionTempletQuestionList;
                    if (!X3StringUtils.isListEmpty(question)) {
                        for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean q : question) {
                            if (q.questionBaseId == questionBaseId) {
                                beforeFixAnswer = q.answer;
                                beforeFixDesc = q.description;
                                questionCarMilesDeductionEntityList = q.questionCarMilesDeductionEntityList;
                                break;
                            }
                        }
                    }
                }
            }
        }
        // When no stored previous answer exists and the form has already been submitted, the
        // server's answer stands in as the previous value for the slider calculation.
        if (X3StringUtils.isEmpty(beforeOtherOldFixDesc)) {
            if (isSubmit) {
                beforeOtherOldFixDesc = beforeFixAnswer;
            }
        }
        // The slider is recalculated from both the previous answer and the new one, so the mileage
        // deduction can be moved from the old choice to the new one.
        cuteSliderAlone(answer, beforeFixDesc, getBeforeCuteSliderAlone("CHOICE", questionCarMilesDeductionEntityList, beforeOtherOldFixDesc), getBeforeCuteSliderAlone("CHOICE", questionCarMilesDeductionEntityList, answer), isAi, questionCarMilesDeductionTouchCycleBaseServiceEntityList, isAiAssistFlag, serviceId, itemId, questionBaseId, isImproveOtherDesc);
        showSubmitItem();
        // AI-supplied answers are not written to local storage here. Only manual choices are kept.
        if (!isAi) {
            keepAlone("CHOICE", answer, serviceId, itemId, questionBaseId);
        }
        answerStatusCount();
    }

    /**
     * Convenience overload for a manual input: no AI flag and no service list.
     */
    private void inputToServiceItem(String answer, View inputView, View unitView, String wrongTips, long questionCarMilesDeductionEntityList, long serviceId, long itemId, long questionBaseId) {
        inputToServiceItem(answer, inputView, unitView, wrongTips, questionCarMilesDeductionEntityList, false, null, serviceId, itemId, questionBaseId);
    }

    private void inputToServiceItem(String answer, View inputView, View unitView, String wrongTips, long questionCarMilesDeductionEntityList, boolean isAi, List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean.TouchCycleBaseServiceEntityListBean> questionCarMilesDeductionTouchCycleBaseServiceEntityList, long serviceId, long itemId, long questionBaseId) {
        inputToServiceItem(answer, inputView, unitView, wrongTips, questionCarMilesDeductionEntityList, isAi, questionCarMilesDeductionTouchCycleBaseServiceEntityList, false, serviceId, itemId, questionBaseId);
    }

}
