package com.belvivia.mechanic_alone.mvp.view.alone;

import android.util.Log;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belvivia.mechanic_alone.mvp.contract.alone.X3VoiceDetectionContract;
import com.belvivia.mechanic_alone.mvp.presenter.alone.X3VoiceDetectionPresenter;
import com.belvivia.mechanic_alone.widget.X3BottomAloneStatusDialog;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.alone.X3CameraNewAdapter;
import com.belvivia.mechanic_base.adapter.alone.voicedetection.X3DetectionSystemPointAdapter;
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
import java.util.List;
import java.util.Map;

@Route(path = "/alone/info/X3VoiceInspectionActivity")
public class X3VoiceInspectionActivity extends X3BaseActivity<X3VoiceDetectionPresenter> implements
        X3VoiceDetectionContract.View,
        X3AloneLayoutUtils.IOnAloneClick,
        X3CameraNewAdapter.IOnItemCameraClick,
        X3BottomAloneStatusDialog.IOnClickJump,
        X3MemberButtonView.IOnClickAffirm,
        X3AlonePassDialog.IBtnClick, View.OnFocusChangeListener, X3CameraNewAdapter.OnAiAssistCameraListener,
        View.OnClickListener, X3CameraNewAdapter.OnClickAlbumReferenceListener,
        X3DetectionSystemPointAdapter.OnNineGridViewClickListener,
        X3DetectionSystemPointAdapter.OnRecommendServiceListener {


    X3MemberButtonView btn_submit;

    List<AloneNewBean.ItemQuestionListBean> aloneNewBeans;
    private AloneNewBean aiAssistAloneNewBean;
    private Map<String, String> isStatus = new HashMap<>();//标识当前整个界面的诊断状态
    private boolean isSubmit;
    private Map<String, String> contentMap = new HashMap<>();//记录文本
    private Map<String, Boolean> isSave;//记录是否保存

    private Map<String, String> relationHisPicMap = new HashMap<>();

    private Map<String, String> unRelationHisPicMap = new HashMap<>();


    private String filePath;

    private boolean isJump2Min;
    private boolean isJump2Maj;

    /**
     * Returns true when a dialog was shown for pending link or unlink changes, false when both
     * maps are empty and nothing is pending; the actual requests start only after the user
     * confirms.
     */
    private boolean checkRelationPic() {
        if (unRelationHisPicMap.isEmpty() && relationHisPicMap.isEmpty()) {
            return false;
        }
        X3CommonOpDialog x3CommonOpDialog = new X3CommonOpDialog(this);
        x3CommonOpDialog.show();
        x3CommonOpDialog.init(getString(R.string.x3_qa_save_tips),
                getString(R.string.x3_alone_recent_releation_tips), "", getString(R.string.x3_affirm_string), true);
        x3CommonOpDialog.setOnOpClickListener(new X3CommonOpDialog.OnOpClickListener() {
            @Override
            public void onClickOk() {
                // Re-enables the submit button before the relation requests run; the requests do
                // not wait for this button state.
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

    private void dealRelationPic() {
        // A resource that appears in both maps is dropped from the relation map first, so the same
        // resource is never sent as both a link and an unlink.
        if (!unRelationHisPicMap.isEmpty()) {
            for (String key : unRelationHisPicMap.keySet()) {
                relationHisPicMap.remove(key);
            }
        }

        if (!relationHisPicMap.isEmpty()) {
            for (String key : relationHisPicMap.keySet()) {
                try {
                    // Ids are parsed from the map strings; a key or value that is not a number
                    // throws and only that entry is skipped, the rest still go out.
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

    private void hisPicRelation(long resourceId, long extendId, boolean deleteFlag) {
        hisPicRelation(resourceId, extendId, deleteFlag, false);
    }


    private void hisPicRelation(long resourceId, long extendId, boolean deleteFlag, boolean isRequest) {

        // Sends one link or unlink request per resource; the second id of 0 and the work base id
        // go with every call.
        NetWorkHttp.getApi().saveOrUpdateWorkResource(resourceId, extendId, 0L, providerWorkBaseId(), deleteFlag)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<String>("3082") {
                    @Override
                    public void onDone(String s) {
                        // On success the entry is cleared from the map matching deleteFlag, so a
                        // later checkRelationPic does not ask about it again.
                        if (deleteFlag) {
                            unRelationHisPicMap.remove(resourceId + "");
                            return;
                        }
                        relationHisPicMap.remove(resourceId + "");
                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }

                    @Override
                    public void showError(String msg) {
                        // Only batch requests from dealRelationPic clear the entry on error, so a
                        // failed single request leaves it pending for another try.
                        if (isRequest) {
                            if (deleteFlag) {
                                unRelationHisPicMap.remove(resourceId + "");
                                return;
                            }
                            relationHisPicMap.remove(resourceId + "");
                        }
                    }
                });
    }


    /**
     * Reads AI assist images from the local store by the given key; if none are stored, it builds
     * them from the first question's server resources and stores that list, so later calls read
     * the local copy.
     */
    private List<AloneImageAndRecordBean> getAiAssistPics(String onlyLogo) {
        List<AloneImageAndRecordBean> mList = new ArrayList<>();
        AloneImageBean aloneImage = DaoSessionUtils.getInstance().searchByImageOnlyLogo(onlyLogo);
        if (aloneImage != null) {
            List<AloneImageAndRecordBean> imageList = aloneImage.getMList();
            if (!X3StringUtils.isListEmpty(imageList)) {
                for (int i = 0; i < imageList.size(); i++) {
                    AloneImageAndRecordBean imageBean = imageList.get(i);
                    // A stored image whose upload status is 0 is moved to status 2 before it is
                    // handed out and written back, so a later read sees 2 rather than 0.
                    if (imageBean.getUploadStatus() == 0) {
                        imageBean.setUploadStatus(2);
                    }
                    // The element is removed and reinserted at the same index, so the list length
                    // stays the same and index i keeps walking forward; the modified status
                    // travels with the list saved below.
                    imageList.remove(i);
                    imageList.add(i, imageBean);
                    mList.add(imageBean);
                }
                aloneImage.setMList(imageList);
                DaoSessionUtils.getInstance().updateAloneAndRecord(aloneImage);
            }
        } else {
            AloneNewBean.ItemQuestionListBean beanitemQuestionList = null;
            try {
                // A null bean or an empty question list is caught here and gives an empty image
                // list; an empty record is still stored for this key.
                beanitemQuestionList = aiAssistAloneNewBean.itemQuestionList.get(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (beanitemQuestionList != null && !X3StringUtils.isListEmpty(beanitemQuestionList.resourceInfoList)) {
                for (CommonResourceInfoBean resourceInfoBean : beanitemQuestionList.resourceInfoList) {
                    long id = X3StringUtils.getLong(resourceInfoBean.getResourceId());
                    mList.add(new AloneImageAndRecordBean(resourceInfoBean.getUrl(), resourceInfoBean.getUrl(), id, 1));
                }
            }
            aloneImage = new AloneImageBean();
            aloneImage.setOnlyLogo(onlyLogo);
            aloneImage.setMList(mList);
            DaoSessionUtils.getInstance().insertAloneImageAndRecordBean(aloneImage);
        }
        return mList;

    }


    private long jumpIndex;//点击定位的index

    private List<AloneImageAndRecordBean> getAloneItemPics(boolean isUpdate, int defaultImageNum, long questionDetectionTempletSystemId, long questionToItemId) {
        List<AloneImageAndRecordBean> mList = new ArrayList<>();
        // The lookup key joins the work base id, template system id and item id with no separator,
        // and must match the key written at insert below exactly.
        AloneImageBean aloneImage = DaoSessionUtils.getInstance().searchByImageOnlyLogo((providerWorkBaseId() + "" + questionDetectionTempletSystemId + "" + questionToItemId));
        if (aloneImage != null) {
            List<AloneImageAndRecordBean> imageList = aloneImage.getMList();
            if (!X3StringUtils.isListEmpty(imageList)) {
                for (int i = 0; i < imageList.size(); i++) {
                    AloneImageAndRecordBean imageBean = imageList.get(i);
                    // Same status move as in the AI assist path, but only when isUpdate is true;
                    // otherwise status 0 is kept as stored.
                    if (imageBean.getUploadStatus() == 0 && isUpdate) {
                        imageBean.setUploadStatus(2);
                    }
                    // Removing and re-adding at i keeps the list size fixed, so this loop visits
                    // every stored image once.
                    imageList.remove(i);
                    imageList.add(i, imageBean);
                    mList.add(imageBean);
                }
                aloneImage.setMList(imageList);
                // The stored record is written back before padding, so the empty placeholder beans
                // added below are never persisted.
                DaoSessionUtils.getInstance().updateAloneAndRecord(aloneImage);
                // Pads with empty beans up to defaultImageNum, for example 2 stored images and
                // defaultImageNum 4 gives 2 stored plus 2 empty slots; a list already at or above
                // the count is left as is.
                if (mList.size() < defaultImageNum) {
                    for (int i = mList.size(); i < defaultImageNum; i++) {
                        AloneImageAndRecordBean imageAndRecordBean = new AloneImageAndRecordBean();
                        mList.add(imageAndRecordBean);
                    }
                }
            } else {
                //为空
                if (defaultImageNum > 0) {
                    for (int i = 0; i < defaultImageNum; i++) {
                        AloneImageAndRecordBean imageAndRecordBean = new AloneImageAndRecordBean();
                        mList.add(imageAndRecordBean);
                    }
                }

            }
        } else {
            AloneNewBean.ItemQuestionListBean itemQuestionList = getCurrentItemQuestionBean(aloneNewBeans, questionDetectionTempletSystemId, questionToItemId);
            List<String> resourceUrlList = itemQuestionList == null ? new ArrayList<>() : itemQuestionList.resourceUrlList;
            List<Long> resourceIdList = itemQuestionList == null ? new ArrayList<>() : itemQuestionList.resourceIdList;
            if (X3StringUtils.isListEmpty(resourceIdList)) {
                resourceIdList = new ArrayList<>();
            }
            if (X3StringUtils.isListEmpty(resourceUrlList)) {
                resourceUrlList = new ArrayList<>();
            }
            for (int i = 0; i < resourceUrlList.size(); i++) {
                long id = 0L;
                // The id list may be shorter than the URL list; URLs without a matching id get id
                // 0.
                if (resourceIdList != null && i < resourceIdList.size()) {
                    id = resourceIdList.get(i);
                }
                mList.add(new AloneImageAndRecordBean((resourceUrlList.get(i)), (resourceUrlList.get(i)), id, 1));
            }
            aloneImage = new AloneImageBean();
            aloneImage.setOnlyLogo((providerWorkBaseId() + "" + questionDetectionTempletSystemId + "" + questionToItemId));
            aloneImage.setMList(mList);
            // The record is inserted before padding, so only the real resource images are stored
            // and the empty slots exist only in the returned list.
            DaoSessionUtils.getInstance().insertAloneImageAndRecordBean(aloneImage);
            if (!X3StringUtils.isListEmpty(mList)) {
                if (mList.size() < defaultImageNum) {
                    for (int i = mList.size(); i < defaultImageNum; i++) {
                        AloneImageAndRecordBean imageAndRecordBean = new AloneImageAndRecordBean();
                        mList.add(imageAndRecordBean);
                    }
                }
            } else {
                //为空
                if (defaultImageNum > 0) {
                    for (int i = 0; i < defaultImageNum; i++) {
                        AloneImageAndRecordBean imageAndRecordBean = new AloneImageAndRecordBean();
                        mList.add(imageAndRecordBean);
                    }
                }

            }
        }

        return mList;
    }

    /**
     * 跳转到第一个轻微（或严重、危险）状态的项
     */
    private void scrollToMinMaj() {
        // Iteration follows the HashMap order, which is not the screen order, so the jump target
        // is any matching item rather than the first one on screen. Minor jumps take precedence
        // over major ones when both flags are set.
        if (!isStatus.isEmpty()) {
            for (Map.Entry<String, String> entry : isStatus.entrySet()) {
                if (isJump2Min) {
                    if (X3StringUtils.isEmpty(entry.getValue())) {
                        continue;
                    }
                    if ("MINOR".equalsIgnoreCase(entry.getValue())) {
                        onJumpToDesIndex(entry.getKey());
                        return;
                    }
                } else if (isJump2Maj) {
                    if (X3StringUtils.isEmpty(entry.getValue())) {
                        continue;
                    }
                    // Major and dangerous statuses are both treated as targets of the major jump.
                    if ("MAJOR".equalsIgnoreCase(entry.getValue()) || "DANGEROUS".equalsIgnoreCase(entry.getValue())) {
                        onJumpToDesIndex(entry.getKey());
                        return;
                    }
                }
            }
        }
    }

    private void jumpToItem() {
        int pos = -1;
        int ix = -1;
        long toItemId = 0L;
        // The break only leaves the inner loop, so when several groups contain the question id,
        // the last match wins.
        for (int i = 0; i < aloneNewBeans.size(); i++) {
            List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> questionDetectionTempletQuestionList = aloneNewBeans.get(i).questionDetectionTempletQuestionList;
            for (int j = 0; j < questionDetectionTempletQuestionList.size(); j++) {
                AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean questionDetectionTempletQuestionListBean = questionDetectionTempletQuestionList.get(j);
                if (jumpIndex == questionDetectionTempletQuestionListBean.questionBaseId) {
                    toItemId = questionDetectionTempletQuestionListBean.questionBaseId;
                    ix = j;
                    pos = i;
                    break;
                }
            }
        }
        Log.e("SSSS", "计算出要跳转哪一项:" + pos + "::" + ix + "::" + jumpIndex);


        if (pos != -1 && ix != -1) {
            // The target key uses the same underscore form as the isSave and contentMap keys: work
            // base id, system id, item id and question id.
            onJumpToDesIndex(providerWorkBaseId() + "_" + aloneNewBeans.get(pos).questionDetectionTempletSystemId + "_" + aloneNewBeans.get(pos).questionToItemId + "_" + toItemId);
        }
    }

    private void jumpToAddPointItem(AloneAddPointNotifyRefreshBean aloneAddPointNotifyRefreshBean) {
    }


    private void choiceToServiceItem(String systemSn, long questionDetectionTempletSystemId, long questionToItemId, long questionBaseId) {
        choiceToServiceItem(systemSn, false, null, questionDetectionTempletSystemId, questionToItemId, questionBaseId);
    }

    private void choiceToServiceItem(String systemSn, boolean isNineGrid, List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean.TouchCycleBaseServiceEntityListBean> touchCycleBaseServiceEntityListBeans, long questionDetectionTempletSystemId, long questionToItemId, long questionBaseId) {
        choiceToServiceItem(systemSn, isNineGrid, touchCycleBaseServiceEntityListBeans, false, questionDetectionTempletSystemId, questionToItemId, questionBaseId);
    }

    private void choiceToServiceItem(String systemSn, boolean isNineGrid, List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean.TouchCycleBaseServiceEntityListBean> touchCycleBaseServiceEntityListBeans, boolean isOthers, long questionDetectionTempletSystemId, long questionToItemId, long questionBaseId) {
        choiceToServiceItem(systemSn, isNineGrid, touchCycleBaseServiceEntityListBeans, isOthers, questionDetectionTempletSystemId, questionToItemId, questionBaseId, false);

    }


    /**
     * 记录选择项的内容，刷新滑块与提交状态，非九宫格时保存结果
     */
    private void choiceToServiceItem(String systemSn, boolean isNineGrid, List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean.TouchCycleBaseServiceEntityListBean> touchCycleBaseServiceEntityListBeans, boolean isOthers, long questionDetectionTempletSystemId, long questionToItemId, long questionBaseId, boolean isOnlySearch) {
        if (!X3StringUtils.isEmpty(systemSn)) {
            // Only a non-empty answer marks this item as saved; an empty one leaves any earlier
            // saved flag unchanged.
            isSave.put(providerWorkBaseId() + "_" + questionDetectionTempletSystemId + "_" + questionToItemId + "_" + questionBaseId, true);
        }

        contentMap.put(providerWorkBaseId() + "_" + questionDetectionTempletSystemId + "_" + questionToItemId + "_" + questionBaseId, systemSn);

        // The earlier answer is read from shared preferences first and from the file at filePath
        // only when that is empty; both use the same key.
        String allBefore = (String) SpHelper.getData(providerWorkBaseId() + "Alone" + questionDetectionTempletSystemId + "_slider_choice" + questionToItemId + "other" + questionBaseId, "");
        if (X3StringUtils.isEmpty(allBefore)) {
            allBefore = X3FileUtils.readFromSdCard(filePath, providerWorkBaseId() + "Alone" + questionDetectionTempletSystemId + "_slider_choice" + questionToItemId + "other" + questionBaseId);
        }
        String answer = "";
        String description = "";
        List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> serviceEntityListBeans = new ArrayList<>();
        if (!X3StringUtils.isListEmpty(aloneNewBeans)) {
            for (AloneNewBean.ItemQuestionListBean itemQuestionListBean : aloneNewBeans) {
                if (itemQuestionListBean.questionDetectionTempletSystemId == questionDetectionTempletSystemId && itemQuestionListBean.questionToItemId == questionToItemId) {
                    List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> questionDetectionTempletQuestionList = itemQuestionListBean.questionDetectionTempletQuestionList;
                    if (!X3StringUtils.isListEmpty(questionDetectionTempletQuestionList)) {
                        for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean questionDetectionTempletQuestionListBean : questionDetectionTempletQuestionList) {
                            if (questionDetectionTempletQuestionListBean.questionBaseId == questionBaseId) {
                                answer = questionDetectionTempletQuestionListBean.answer;
                                description = questionDetectionTempletQuestionListBean.description;
                                serviceEntityListBeans = questionDetectionTempletQuestionListBean.questionCarMilesDeductionEntityList;
                                break;
                            }
                        }

                    }
                }
            }
        }

        // When nothing was stored locally and the form was already submitted, the server answer is
        // used as the earlier value.
        if (X3StringUtils.isEmpty(allBefore) && isSubmit) {
            allBefore = answer;
        }
        // The earlier and the new answer are both turned into slider values, so the slider can
        // compare the previous choice with the new one.
        cuteSliderAlone(systemSn, description, getBeforeCuteSliderAlone("CHOICE", serviceEntityListBeans, allBefore), getBeforeCuteSliderAlone("CHOICE", serviceEntityListBeans, systemSn), isNineGrid, touchCycleBaseServiceEntityListBeans, isOthers, questionDetectionTempletSystemId, questionToItemId, questionBaseId, isOnlySearch);
        showSubmitItem();
        // Nine grid choices are not kept here; they only refresh the display and the counts.
        if (!isNineGrid) {
            keepAlone("CHOICE", systemSn, questionDetectionTempletSystemId, questionToItemId, questionBaseId);
        }

        answerStatusCount();
    }

    private void inputToServiceItem(String systemSn, View view, View editText, String maxEditText, long questionDetectionTempletSystemId, long questionToItemId, long questionBaseId, long questionCarMilesId) {
        inputToServiceItem(systemSn, view, editText, maxEditText, questionDetectionTempletSystemId, false, null, questionToItemId, questionBaseId, questionCarMilesId);
    }

    private void inputToServiceItem(String systemSn, View view, View editText, String maxEditText, long questionDetectionTempletSystemId, boolean isNineGrid, List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean.TouchCycleBaseServiceEntityListBean> touchCycleBaseServiceEntityListBeans, long questionToItemId, long questionBaseId, long questionCarMilesId) {
        inputToServiceItem(systemSn, view, editText, maxEditText, questionDetectionTempletSystemId, isNineGrid, touchCycleBaseServiceEntityListBeans, false, questionToItemId, questionBaseId, questionCarMilesId);
    }


}
