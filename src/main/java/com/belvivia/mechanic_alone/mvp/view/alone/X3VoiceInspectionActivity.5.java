package com.belvivia.mechanic_alone.mvp.view.alone;

import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.belvivia.mechanic_alone.mvp.contract.alone.X3VoiceDetectionContract;
import com.belvivia.mechanic_alone.mvp.presenter.alone.X3VoiceDetectionPresenter;
import com.belvivia.mechanic_alone.widget.X3BottomAloneStatusDialog;
import com.belvivia.mechanic_base.adapter.alone.X3CameraNewAdapter;
import com.belvivia.mechanic_base.adapter.alone.voicedetection.X3DetectionSystemPointAdapter;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.ai.X3ListSampleImagesBean;
import com.belvivia.mechanic_base.bean.alone.AloneImageAndRecordBean;
import com.belvivia.mechanic_base.bean.alone.AloneImageBean;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.bean.alone.DetectionRepairCostBean;
import com.belvivia.mechanic_base.bean.alone.X3AloneChangeStanderBean;
import com.belvivia.mechanic_base.bean.alone.X3AloneProgressCacheBean;
import com.belvivia.mechanic_base.gen.DaoSessionUtils;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3AloneLayoutUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.alone.AloneAnswerStatusHelper;
import com.belvivia.mechanic_base.utils.alone.AloneDetectionServiceCartHelper;
import com.belvivia.mechanic_base.widget.X3AlonePassDialog;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Route(path = "/alone/info/X3VoiceInspectionActivity")
public class X3VoiceInspectionActivity extends X3BaseActivity<X3VoiceDetectionPresenter> implements X3VoiceDetectionContract.View,
        X3AloneLayoutUtils.IOnAloneClick, X3CameraNewAdapter.IOnItemCameraClick, X3BottomAloneStatusDialog.IOnClickJump, X3MemberButtonView.IOnClickAffirm,
        X3AlonePassDialog.IBtnClick, View.OnFocusChangeListener, X3CameraNewAdapter.OnAiAssistCameraListener,
        View.OnClickListener, X3CameraNewAdapter.OnClickAlbumReferenceListener, X3DetectionSystemPointAdapter.OnNineGridViewClickListener, X3DetectionSystemPointAdapter.OnRecommendServiceListener {

    List<AloneNewBean.ItemQuestionListBean> aloneNewBeans;

    //暂存对应问题状态
    private Map<String, String> pointAnswerStatus = new HashMap<>();

    //保存问题对应的提交状态
    private Map<String, Boolean> isSave;

    //保存提交内容
    private Map<String, String> contentMap = new HashMap<>();

    TextView v_shop_car_red_tips;
    private String mgtCreate;
    long workBaseId = 0;


    private List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> originalReplacePointList;

    private String recentPicSuffix;

    /**
     * Pictures cached locally under the key workBaseId+itemId+pointId+recentPicSuffix take
     * priority. Only when no cache entry exists does it fall back to getAloneItemPics. An entry
     * that exists but has an empty list returns an empty list, with no fallback.
     */
    private List<AloneImageAndRecordBean> genInitDetectionPicList(boolean fillSampleOrReference, int picType, long itemId, long pointId) {
        List<AloneImageAndRecordBean> picList = new ArrayList<>();
        picList.clear();
        AloneImageBean aloneImageBean = DaoSessionUtils.getInstance().searchByImageOnlyLogo(providerWorkBaseId() + "" + itemId + "" + pointId + recentPicSuffix);
        if (aloneImageBean != null) {
            List<AloneImageAndRecordBean> mList = aloneImageBean.getMList();
            if (X3StringUtils.isListEmpty(mList)) {
                return picList;
            } else {
                for (int j = 0; j < mList.size(); j++) {
                    AloneImageAndRecordBean mbean = mList.get(j);
                    // When sample or reference images are being filled in, pictures still at
                    // upload status 0 are moved to status 2. This changes the cached beans
                    // themselves.
                    if (mbean.getUploadStatus() == 0 && fillSampleOrReference) {
                        mbean.setUploadStatus(2);
                    }
                    // Removing and re-adding at index j keeps the list size and order unchanged,
                    // so the index loop stays correct.
                    mList.remove(j);
                    mList.add(j, mbean);
                    picList.add(mbean);
                }
            }
            return picList;
        } else {
            return getAloneItemPics(fillSampleOrReference, picType, itemId, pointId);
        }
    }

    private void updateLocCost(List<DetectionRepairCostBean.RepairCostBean> costEntityList, long mSystemId, long itemId, long pointId) {
        // Example key: with workBaseId 5, system 1, item 2 and point 3, the key is
        // 5_DETECTION_POINT_COST_1_2_3, assuming COMMON_UNDERSCORE is "_".
        String keyOrder = providerWorkBaseId() + X3Constent.COMMON_UNDERSCORE + "DETECTION_POINT_COST" + X3Constent.COMMON_UNDERSCORE + mSystemId + X3Constent.COMMON_UNDERSCORE + itemId + X3Constent.COMMON_UNDERSCORE + pointId;
        if (X3StringUtils.isListEmpty(costEntityList)) {
            // An empty or null cost list is saved as "", which overwrites any costs stored earlier
            // for this point.
            SpHelper.saveData(keyOrder, "");
        } else {
            String costJson = JSON.toJSONString(costEntityList);
            if (!X3StringUtils.isEmpty(costJson)) {
                X3LogUtils.e("repair_cost", "key = " + keyOrder);
                X3LogUtils.e("repair_cost", "costJson = " + costJson);
                SpHelper.saveData(keyOrder, costJson);
            }
        }
    }

    private void queryServiceBaseReference(List<AloneNewBean.ItemQuestionListBean> aloneBeans) {
        if (X3StringUtils.isListEmpty(aloneBeans)) return;
        // Service numbers are gathered from every point's mileage rules. Duplicates are kept, and
        // a single request is sent only if at least one number was found.
        List serviceBaseSnList = new ArrayList<>();
        for (AloneNewBean.ItemQuestionListBean aloneBean : aloneBeans) {
            List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> pointList = aloneBean.questionDetectionTempletQuestionList;
            if (X3StringUtils.isListEmpty(pointList)) continue;
            for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean pointBean : pointList) {
                List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> carMilesList = pointBean.questionCarMilesDeductionEntityList;
                if (X3StringUtils.isListEmpty(carMilesList)) continue;
                for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean carMilesBean : carMilesList) {
                    List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean.TouchCycleBaseServiceEntityListBean> touchCycleList = carMilesBean.touchCycleBaseServiceEntityList;
                    if (X3StringUtils.isListEmpty(touchCycleList)) continue;
                    for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean.TouchCycleBaseServiceEntityListBean touchCycleBean : touchCycleList) {
                        serviceBaseSnList.add(touchCycleBean.serviceBaseSn);
                    }
                }
            }
        }
        if (!X3StringUtils.isListEmpty(serviceBaseSnList) && mPresenter != null) {
            mPresenter.queryServiceBaseReference(serviceBaseSnList);
        }
    }

    /**
     * One sample-image request is sent per system item, not one for the whole list. Items with no
     * points are skipped.
     */
    private void queryReferencePic(List<AloneNewBean.ItemQuestionListBean> aloneBeans) {
        if (X3StringUtils.isListEmpty(aloneBeans)) return;
        List<X3ListSampleImagesBean.QuestionBean> questionsList = new ArrayList<>();
        for (AloneNewBean.ItemQuestionListBean aloneBean : aloneBeans) {
            List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> questionsBeans = aloneBean.questionDetectionTempletQuestionList;
            if (X3StringUtils.isListEmpty(questionsBeans)) continue;
            List<X3ListSampleImagesBean.QuestionBean> subQuestionsList = new ArrayList<>();
            for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean questionsBean : questionsBeans) {
                X3ListSampleImagesBean.QuestionBean questionBean = new X3ListSampleImagesBean.QuestionBean();
                questionBean.questionBaseName = questionsBean.description;
                subQuestionsList.add(questionBean);
                questionBean.questionBaseId = questionsBean.questionBaseId;
            }
            X3ListSampleImagesBean itemBean = new X3ListSampleImagesBean();
            itemBean.questionList = subQuestionsList;
            if (mPresenter != null) {
                mPresenter.listAICheckpointSampleImages(itemBean, aloneBean.questionDetectionTempletSystemId, aloneBean.questionToItemId);
            }
        }
    }

    //问题答案是否为异常状态
    private boolean isPointAnswerError(String answerStatus) {
        // The argument is used as a key to look up pointAnswerStatus. It is not compared as a
        // status itself.
        return "ILLEGAL".equals(pointAnswerStatus.get(answerStatus));
    }

    //胎压答案：需为三个非负数值，跟普通type逻辑区分
    private void tyreNewAnswerDoneStatus(String string, long mSystemId, long itemId, long questionId, long pointId) {
        // The answer must split into exactly three parts on ",", for example "2.3,2.4,2.2". Then
        // every part is parsed as a number.
        try {
            String[] list1 = string.split(",");
            // split never returns null, so only the length check matters here. An input like
            // "2.3,2.4" fails, is marked unsaved, has its progress removed and its content
            // cleared.
            if (list1 == null || list1.length != 3) {
                isSave.put(providerWorkBaseId() + "_" + itemId + "_" + questionId + "_" + pointId, false);
                delProgressStatus(mSystemId, itemId, questionId);
                contentMap.put(providerWorkBaseId() + "_" + itemId + "_" + questionId + "_" + pointId, "");
                return;
            }
            boolean isOk = true;
            for (int i = 0; i < list1.length; i++) {
                try {
                    double temp = Double.parseDouble(list1[i]);
                    // A negative value or a part that is not a number, such as "-1" or "a", makes
                    // the whole answer invalid.
                    if (temp < 0) {
                        isOk = false;
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    isOk = false;
                }
            }
            if (isOk) {
                isSave.put(providerWorkBaseId() + "_" + itemId + "_" + questionId + "_" + pointId, true);
                updateProgressStatus(mSystemId, itemId, questionId);
                contentMap.put(providerWorkBaseId() + "_" + itemId + "_" + questionId + "_" + pointId, string);
            } else {
                isSave.put(providerWorkBaseId() + "_" + itemId + "_" + questionId + "_" + pointId, false);
                delProgressStatus(mSystemId, itemId, questionId);
                contentMap.put(providerWorkBaseId() + "_" + itemId + "_" + questionId + "_" + pointId, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //更新进度
    private void updateProgressStatus(long mSystemId, long pointId, long mQuestionId) {
        String searchKey = providerWorkBaseId() + "_" + mSystemId + "_" + pointId + "_" + mQuestionId;
        X3AloneProgressCacheBean cache = DaoSessionUtils.getInstance().searchSingleAloneProgressCache(searchKey);
        // Progress is stored once per workBaseId_system_point_question key, and answerOrNot is set
        // to true. The key field holds only workBaseId, so all rows for one job can be grouped by
        // it.
        if (cache == null) {
            cache = new X3AloneProgressCacheBean();
            cache.answerOrNot = true;
            cache.key = providerWorkBaseId() + "";
            cache.searchKey = searchKey;
            DaoSessionUtils.getInstance().insertAloneProgressCache(cache);
        } else {
            cache.answerOrNot = true;
            DaoSessionUtils.getInstance().updateAloneProgressCache(cache);
        }
    }

    private void delProgressStatus(long mSystemId, long pointId, long mQuestionId) {
        String searchKey = providerWorkBaseId() + "_" + mSystemId + "_" + pointId + "_" + mQuestionId;
        X3AloneProgressCacheBean cache = DaoSessionUtils.getInstance().searchSingleAloneProgressCache(searchKey);
        // Nothing happens when no progress row exists.
        if (cache == null) return;
        DaoSessionUtils.getInstance().deleteAloneProgressCache(cache);
    }

    /**
     * Switches a point's standard, or undoes a switch when isDelete is true. Both branches then
     * clear the saved answer status, progress and isSave entry, refresh the system view and update
     * the cart badge.
     */
    private void changeStander(AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean bean, long question, long mSystemId, long itemId, long pointId, boolean isDelete) {
        int position = -1;
        int mPointPosition = -1;
        boolean isFind = false;
        if (isDelete) {
            // Only the first change record whose currentQuestionId matches is deleted, because of
            // the break. Any later duplicates for the same question stay in the database.
            List<X3AloneChangeStanderBean> changeList = DaoSessionUtils.getInstance().searchChangeStanderList("" + workBaseId);
            if (!X3StringUtils.isListEmpty(changeList)) {
                for (X3AloneChangeStanderBean mBean : changeList) {
                    if (mBean.currentQuestionId == question) {
                        DaoSessionUtils.getInstance().delChangeStanderBean(mBean);

                        //移除我的详情单子
                        keepAlone("CHOICE", "", mSystemId, itemId, question);
                        keepAlone("PERCENT_SLIDER", "", mSystemId, itemId, question);
                        keepAlone("NUMBER", "", mSystemId, itemId, question);
                        keepAlone("TYRE_NUMBER", "", mSystemId, itemId, question);
                        break;
                    }
                }
            }
            for (int i = 0; i < aloneNewBeans.size(); i++) {
                AloneNewBean.ItemQuestionListBean aloneBean = aloneNewBeans.get(i);
                // The copy is what gets edited and is then assigned back. That way the list being
                // walked by index j is never changed in the middle of the loop.
                List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> dataList = new ArrayList<>(aloneBean.questionDetectionTempletQuestionList);
                if (!X3StringUtils.isListEmpty(aloneBean.questionDetectionTempletQuestionList)) {
                    for (int j = 0; j < aloneBean.questionDetectionTempletQuestionList.size(); j++) {
                        AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean bean1 = aloneBean.questionDetectionTempletQuestionList.get(j);
                        if (bean1.questionBaseId == question) {
                            delAddPointServiceItem(question);
                            // After the standard is undone, the replacement point is taken out. If
                            // an original point for bean.questionBaseId was cached, it goes back
                            // in at the same index so the point order is kept. If none was cached,
                            // the slot is just dropped.
                            dataList.remove(j);
                            List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> replacePointList = getOriginalReplacePointList(bean.questionBaseId);
                            if (!X3StringUtils.isListEmpty(replacePointList)) {
                                dataList.add(j, replacePointList.get(0));
                            }
                            break;
                        }
                    }
                }
                aloneBean.questionDetectionTempletQuestionList = dataList;
            }
        } else {
            bean.questionReplaceId = question;
            // The search stops at the first system entry holding the question, so only that first
            // occurrence is replaced.
            for (int i = 0; i < aloneNewBeans.size() && !isFind; i++) {
                AloneNewBean.ItemQuestionListBean aloneBean = aloneNewBeans.get(i);
                List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> dataList = aloneBean.questionDetectionTempletQuestionList;
                if (!X3StringUtils.isListEmpty(dataList)) {
                    for (int j = 0; j < dataList.size(); j++) {
                        AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean dataBean = dataList.get(j);
                        if (question == dataBean.questionBaseId) {
                            position = i;
                            mPointPosition = j;
                            isFind = true;
                            break;
                        }
                    }
                }
            }
            if (position != -1) {
                List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> dataList = aloneNewBeans.get(position).questionDetectionTempletQuestionList;
                if (mPointPosition != -1 && !X3StringUtils.isListEmpty(dataList)) {
                    // Removing and then adding at the same index keeps the replaced point in its
                    // original position in the list.
                    dataList.remove(mPointPosition);
                    dataList.add(mPointPosition, bean);

                    delAddPointServiceItem(question);

                    //删除我的详情保存的参数
                    keepAlone("CHOICE", "", mSystemId, itemId, question);
                    keepAlone("PERCENT_SLIDER", "", mSystemId, itemId, question);
                    keepAlone("NUMBER", "", mSystemId, itemId, question);
                    keepAlone("TYRE_NUMBER", "", mSystemId, itemId, question);

                    // A record is saved (per workBaseId) linking the new point to the question it
                    // replaced. The delete branch later uses it to find the original and restore
                    // it.
                    X3AloneChangeStanderBean standerBean = new X3AloneChangeStanderBean();
                    standerBean.searchKey = workBaseId + "";
                    standerBean.currentQuestionId = bean.questionBaseId;
                    standerBean.replaceQuestionId = question;
                    DaoSessionUtils.getInstance().insertChangeStanderBean(standerBean);
                }
            }
        }
        //替换标准时 清除对应的暂存答案状态
        AloneAnswerStatusHelper.getInstance().removePointAnswerStatus(question);
        // The isSave key here has five parts (workBaseId_system_item_point), but
        // tyreNewAnswerDoneStatus writes workBaseId_item_question_point. A removal only happens
        // when the same key format was used to store the entry.
        if (isSave.containsKey(providerWorkBaseId() + "_" + mSystemId + "_" + itemId + "_" + pointId)) {
            isSave.remove(providerWorkBaseId() + "_" + mSystemId + "_" + itemId + "_" + pointId);
        }
        answerStatusCount();
        // Argument order here is (question, mSystemId, itemId), while the method takes (mSystemId,
        // pointId, mQuestionId), so the search key is built as
        // workBaseId_question_mSystemId_itemId. Reordering either side changes which cache row
        // gets deleted.
        delProgressStatus(question, mSystemId, itemId);

        //记录该系统已切换过标准
        SpHelper.saveData(mgtCreate + providerWorkBaseId() + "" + providerToSystem() + "_SYSTEM_HAS_CHANGE_STANDER_", true);
        switchAloneSystem(aloneNewBeans, false);

        //更新购物车的红点
        v_shop_car_red_tips.setVisibility(X3StringUtils.isListEmpty(AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId)) ? View.GONE : View.VISIBLE);
        // The count is read again here. If the cart list is null, the size() call throws, and that
        // exception is caught.
        try {
            v_shop_car_red_tips.setText(AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId).size() + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first cached original point whose questionBaseId matches, as a list of at most
     * one. If nothing matches or nothing is cached, the list is empty.
     */
    private List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> getOriginalReplacePointList(long mQuestion) {
        List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> realPointList = new ArrayList<>();
        if (X3StringUtils.isListEmpty(originalReplacePointList)) {
            return realPointList;
        }
        for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean pointBean : originalReplacePointList) {
            if (mQuestion == pointBean.questionBaseId) {
                realPointList.add(pointBean);
                break;
            }
        }
        return realPointList;
    }


}
