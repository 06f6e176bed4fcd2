package com.belvivia.mechanic_alone.mvp.view.alone;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.belvivia.mechanic_alone.mvp.contract.alone.X3AloneContract;
import com.belvivia.mechanic_alone.mvp.presenter.alone.X3AlonePresenter;
import com.belvivia.mechanic_alone.widget.X3BottomAloneStatusDialog;
import com.belvivia.mechanic_base.adapter.alone.X3CameraNewAdapter;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.app.X3RouterCenter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.ai.X3ListSampleImagesBean;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.bean.alone.DetectionRepairCostBean;
import com.belvivia.mechanic_base.bean.alone.X3AloneChangeStanderBean;
import com.belvivia.mechanic_base.bean.alone.X3AloneProgressCacheBean;
import com.belvivia.mechanic_base.bean.main.HomeMainCarBean;
import com.belvivia.mechanic_base.gen.DaoSessionUtils;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3AloneLayoutUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.widget.X3AlonePassDialog;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Route(path = "/alone/info/X3AloneActivity")
public class X3AloneActivity extends X3BaseActivity<X3AlonePresenter> implements X3AloneContract.View, X3AloneLayoutUtils.IOnAloneClick
        , X3CameraNewAdapter.IOnItemCameraClick, X3BottomAloneStatusDialog.IOnClickJump, X3MemberButtonView.IOnClickAffirm, X3AlonePassDialog.IBtnClick
        , View.OnFocusChangeListener, X3CameraNewAdapter.OnAiAssistCameraListener, View.OnClickListener, X3CameraNewAdapter.OnClickAlbumReferenceListener {



    private Map<String, String> pointAnswerStatus = new HashMap<>();
    List<AloneNewBean.ItemQuestionListBean> aloneNewBeans;
    private Map<String, Boolean> isSave;

    private Map<String, String> contentMap = new HashMap<>();

    private long titleIndex = 0L;

    private double currentMiles;
    private double perMiles;
    private boolean needUpdateMile;
    private HomeMainCarBean carBean;
    private long currentCarId;
    long workBaseId = 0L;

    /**
     * 打开检测点对应的服务页面
     */
    private void showAloneDialog(long questionBaseId, long position, String decTitle, long questionOptionId
            , List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> deductionList) {
        // Remembers which point opened the service page.
        titleIndex = position;
        Bundle bundle = new Bundle();
        // The work base id comes from providerWorkBaseId(), not the workBaseId field, which
        // filterChangeStander uses for its lookup.
        bundle.putLong("workBaseId", providerWorkBaseId());
        bundle.putLong("questionBaseId", questionBaseId);
        bundle.putString("decTitle", decTitle);
        bundle.putLong("carId", currentCarId);
        bundle.putBoolean("needUpdateMile", needUpdateMile);
        bundle.putLong("questionOptionId", questionOptionId);
        bundle.putDouble("currentMiles", currentMiles);
        bundle.putDouble("perMiles", perMiles);
        bundle.putSerializable("carBean", carBean);
        bundle.putSerializable("deductionList", (Serializable) deductionList);
        List<?> currentTouchListBeans = getAloneServiceBeanByQuestionId(questionBaseId);
        // currentTouchList is only added when non-empty, so the target page must handle the key
        // being absent.
        if (!X3StringUtils.isListEmpty(currentTouchListBeans)) {
            bundle.putSerializable("currentTouchList", (Serializable) currentTouchListBeans);
        }
        X3RouterCenter.startNavigate("/newalone/NewAloneServiceActivity", bundle);
    }




    /**
     * 清空已取消选择的单选题答案
     *
     * @param aloneNewBeans
     */
    private void setAnswerNull(List<AloneNewBean.ItemQuestionListBean> aloneNewBeans) {
        for (int i = 0; i < aloneNewBeans.size(); i++) {
            AloneNewBean.ItemQuestionListBean bean = aloneNewBeans.get(i);
            long pointId = bean.questionDetectionTempletSystemId;
            long taskId = bean.questionToItemId;
            // Assumes every item has a non-null question list; a null list throws here.
            for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean questionBean : bean.questionDetectionTempletQuestionList) {
                // The cancel flag is read per question under _ALONE_CHOICE_CANCLE plus
                // workBaseId_pointId_taskId_questionBaseId. Only CHOICE questions are blanked;
                // other types keep their answer even when the flag is set.
                boolean isCancel = (Boolean) SpHelper.getData("_ALONE_CHOICE_CANCLE" + providerWorkBaseId() + "_" + pointId + "_" + taskId + "_" + questionBean.questionBaseId, Boolean.FALSE);
                if (isCancel && "CHOICE".equals(questionBean.type)) {
                    questionBean.answer = "";
                }
            }
        }
    }

    /**
     * 过滤用户的更换信息
     *
     * @param aloneNewBeans
     */
    private void filterChangeStander(List<AloneNewBean.ItemQuestionListBean> aloneNewBeans) {
        List<X3AloneChangeStanderBean> changeList = DaoSessionUtils.getInstance().searchChangeStanderList(workBaseId + "");
        if (X3StringUtils.isListEmpty(changeList)) {
            // With no stored replacements the list is kept as is; either way this.aloneNewBeans
            // ends up holding the given list, whose question lists may have been rewritten in
            // place.
            this.aloneNewBeans = aloneNewBeans;
            return;
        }
        for (int i = 0; i < aloneNewBeans.size(); i++) {
            AloneNewBean.ItemQuestionListBean bean = aloneNewBeans.get(i);
            List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> questionList = bean.questionDetectionTempletQuestionList;
            // Edits go into a copy so the list being iterated by index j is never structurally
            // changed mid-loop.
            List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> newQuestionList = new ArrayList<>(questionList);
            if (!X3StringUtils.isListEmpty(questionList)) {
                for (int j = 0; j < questionList.size(); j++) {
                    AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean questionBean = questionList.get(j);
                    for (X3AloneChangeStanderBean changeBean : changeList) {
                        if (changeBean.replaceQuestionId == questionBean.questionBaseId) {
                            // Remove by index j and re-add at j so the replacement keeps the
                            // original question's position. This only works because
                            // newQuestionList starts as a copy of questionList and the loop always
                            // keeps the same length at each j: a removal is either matched by an
                            // insert at the same index, or it shrinks the list, and then later
                            // indexes in the copy shift by one relative to the source.
                            newQuestionList.remove(j);
                            if (!X3StringUtils.isListEmpty(questionBean.replaceQuestionEntityList)) {
                                for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean item : questionBean.replaceQuestionEntityList) {
                                    if (changeBean.currentQuestionId == item.questionBaseId) {
                                        // The replacement takes over the replaced question's id,
                                        // so cached answers and progress keyed by id still point
                                        // at this slot, and questionReplaceId records which
                                        // question it stands in for.
                                        item.questionReplaceId = changeBean.replaceQuestionId;
                                        item.id = questionBean.id;
                                        newQuestionList.add(j, item);
                                        break;
                                    }
                                }
                            }
                            // Only the first change record matching this question is applied;
                            // further records for the same replaceQuestionId are ignored.
                            break;
                        }
                    }
                }
            }
            bean.questionDetectionTempletQuestionList = newQuestionList;
        }
        this.aloneNewBeans = aloneNewBeans;
    }

    /**
     * 基础服务工单更新维修工时费
     *
     * @param details
     * @param systemId
     * @param taskId
     * @param questionId
     */
    private void updateLocCost(List<DetectionRepairCostBean.RepairCostBean> details, long systemId, long taskId, long questionId) {
        // Cost key layout: workBaseId_DETECTION_POINT_COST_systemId_taskId_questionId.
        String costKey = providerWorkBaseId() + X3Constent.COMMON_UNDERSCORE
                + "DETECTION_POINT_COST" + X3Constent.COMMON_UNDERSCORE + systemId + X3Constent.COMMON_UNDERSCORE
                + taskId + X3Constent.COMMON_UNDERSCORE + questionId;
        if (!X3StringUtils.isListEmpty(details)) {
            String valueStr = JSON.toJSONString(details);
            if (!X3StringUtils.isEmpty(valueStr)) {
                X3LogUtils.e("repair_cost", "key = " + costKey);
                X3LogUtils.e("repair_cost", "costJson = " + valueStr);
                SpHelper.saveData(costKey, valueStr);
            }
        } else {
            // An empty or null detail list stores an empty string rather than removing the key, so
            // a lookup reads "" instead of a stale cost.
            SpHelper.saveData(costKey, "");
        }
    }

    /**
     * 查询所有基础数据参考信息
     *
     * @param aloneNewBeans
     */
    private void queryServiceBaseReference(List<AloneNewBean.ItemQuestionListBean> aloneNewBeans) {
        if (X3StringUtils.isListEmpty(aloneNewBeans)) {
            return;
        }
        List<String> serviceSnList = new ArrayList<>();
        for (AloneNewBean.ItemQuestionListBean bean : aloneNewBeans) {
            List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> questionList = bean.questionDetectionTempletQuestionList;
            if (X3StringUtils.isListEmpty(questionList)) {
                continue;
            }
            for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean item : questionList) {
                List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> carMileList = item.questionCarMilesDeductionEntityList;
                if (X3StringUtils.isListEmpty(carMileList)) {
                    continue;
                }
                for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean single : carMileList) {
                    List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean.TouchCycleBaseServiceEntityListBean> serviceList = single.touchCycleBaseServiceEntityList;
                    if (X3StringUtils.isListEmpty(serviceList)) {
                        continue;
                    }
                    for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean.TouchCycleBaseServiceEntityListBean serBean : serviceList) {
                        // Service numbers are collected without removing duplicates, so the same
                        // number can be sent more than once.
                        serviceSnList.add(serBean.serviceBaseSn);
                    }
                }
            }
        }
        // The presenter is only called when at least one service number was found.
        if (X3StringUtils.isListEmpty(serviceSnList)) {
            return;
        }
        if (mPresenter != null) {
            mPresenter.queryServiceBaseReference(serviceSnList);
        }
    }

    /**
     * 查询当前车辆诊断参考图片
     *
     * @param aloneNewBeans
     */
    private void queryReferencePic(List<AloneNewBean.ItemQuestionListBean> aloneNewBeans) {
        if (X3StringUtils.isListEmpty(aloneNewBeans)) {
            return;
        }
        List<AloneNewBean.ItemQuestionListBean> itemList = new ArrayList<>();
        for (AloneNewBean.ItemQuestionListBean bean : aloneNewBeans) {
            List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> questionList = bean.questionDetectionTempletQuestionList;
            if (!X3StringUtils.isListEmpty(questionList)) {
                List<X3ListSampleImagesBean.QuestionBean> pointList = new ArrayList<>();
                for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean item : questionList) {
                    X3ListSampleImagesBean.QuestionBean itemBean = new X3ListSampleImagesBean.QuestionBean();
                    itemBean.questionBaseName = item.description;
                    pointList.add(itemBean);
                    itemBean.questionBaseId = item.questionBaseId;
                }
                X3ListSampleImagesBean sampleImagesBean = new X3ListSampleImagesBean();
                sampleImagesBean.questionList = pointList;
                if (mPresenter != null) {
                    // One sample-image request is sent per point that has questions, not one
                    // batched request.
                    mPresenter.listAICheckpointSampleImages(sampleImagesBean, bean.questionDetectionTempletSystemId, bean.questionToItemId);
                }
            }
        }
    }

    /**
     * 当前的填写答案是否有错误
     *
     * @param pointKey
     */
    private boolean isPointAnswerError(String pointKey) {
        String checkVal = pointAnswerStatus.get(pointKey);
        // Only the exact value ILLEGAL counts as an error; a missing key or any other status
        // counts as valid.
        if ("ILLEGAL".equals(checkVal)) {
            return true;
        }
        return false;
    }

    /**
     * 获取轮胎填写数据的完成状态
     *
     * @param answer
     */
    private void tyreNewAnswerDoneStatus(String answer, long id, long systemId, long taskId, long questionId) {
        try {
            // A tyre answer must be exactly three comma-separated numbers, for example
            // "8.0,7.5,250". Anything else clears the saved flag, the progress row and the cached
            // content for this question.
            String[] itemResult = answer.split(",");
            if (itemResult == null || itemResult.length != 3) {
                // isSave and contentMap share the key workBaseId_systemId_taskId_questionId.
                // isSave is never initialised here, so it must be set before this runs, or the put
                // throws and the outer catch swallows it silently.
                isSave.put(providerWorkBaseId() + "_" + systemId
                        + "_" + taskId + "_" + questionId, false);
                delProgressStatus(id, systemId, taskId);
                contentMap.put(providerWorkBaseId() + "_"
                        + systemId + "_" + taskId + "_" + questionId, "");
                return;
            }
            boolean isUsable = true;
            for (int i = 0; i < itemResult.length; i++) {
                try {
                    // Any negative or unparsable part makes the whole answer unusable. Parse
                    // failures do not break the loop, so every part is still checked.
                    if (Double.parseDouble(itemResult[i]) < 0) {
                        isUsable = false;
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    isUsable = false;
                }
            }
            if (isUsable) {
                isSave.put(providerWorkBaseId() + "_" + systemId
                        + "_" + taskId + "_" + questionId, true);
                updateProgressStatus(id, systemId, taskId);
                contentMap.put(providerWorkBaseId() + "_" + systemId
                        + "_" + taskId + "_" + questionId, answer);
            } else {
                isSave.put(providerWorkBaseId() + "_"
                        + systemId + "_" + taskId + "_" + questionId, false);
                delProgressStatus(id, systemId, taskId);
                contentMap.put(providerWorkBaseId() + "_" + systemId
                        + "_" + taskId + "_" + questionId, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新巡检保养迄今为止的状态
     *
     * @param id
     * @param systemId
     * @param taskId
     */
    private void updateProgressStatus(long id, long systemId, long taskId) {
        // Progress rows are keyed workBaseId_id_systemId_taskId, with no question id. One row
        // therefore covers every question under that id, system and task, and deleting it for one
        // question clears it for all of them.
        String searchKey = providerWorkBaseId() + "_" + id
                + "_" + systemId + "_" + taskId;
        X3AloneProgressCacheBean cacheBean = DaoSessionUtils.getInstance().searchSingleAloneProgressCache(searchKey);
        if (cacheBean == null) {
            cacheBean = new X3AloneProgressCacheBean();
            cacheBean.answerOrNot = true;
            // key holds only the work base id, so all progress rows of one work order can be found
            // together.
            cacheBean.key = providerWorkBaseId() + "";
            cacheBean.searchKey = searchKey;
            DaoSessionUtils.getInstance().insertAloneProgressCache(cacheBean);
        } else {
            cacheBean.answerOrNot = true;
            DaoSessionUtils.getInstance().updateAloneProgressCache(cacheBean);
        }
    }

    /**
     * 删除巡检保养迄今为止的状态
     *
     * @param id
     * @param systemId
     * @param taskId
     */
    private void delProgressStatus(long id, long systemId, long taskId) {
        String searchKey = providerWorkBaseId() + "_" + id
                + "_" + systemId + "_" + taskId;
        X3AloneProgressCacheBean cacheBean = DaoSessionUtils.getInstance().searchSingleAloneProgressCache(searchKey);
        if (cacheBean != null) {
            DaoSessionUtils.getInstance().deleteAloneProgressCache(cacheBean);
        }
    }
}
