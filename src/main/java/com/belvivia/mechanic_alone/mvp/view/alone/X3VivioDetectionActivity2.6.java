package com.belvivia.mechanic_alone.mvp.view.alone;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.belvivia.mechanic_alone.mvp.contract.alone.X3VoiceDetectionContract;
import com.belvivia.mechanic_alone.mvp.presenter.alone.X3VivioDetectionPresenterNew;
import com.belvivia.mechanic_alone.widget.X3BottomAloneStatusDialog;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.alone.X3CameraNewAdapter;
import com.belvivia.mechanic_base.adapter.alone.voicedetection.X3VivioDetectionSystemPointAdapter;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.ai.X3ListSampleImagesBean;
import com.belvivia.mechanic_base.bean.alone.AloneAddPointNotifyRefreshBean;
import com.belvivia.mechanic_base.bean.alone.AloneChoiceBean;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.bean.alone.DetectionRepairCostBean;
import com.belvivia.mechanic_base.bean.alone.X3AloneProgressCacheBean;
import com.belvivia.mechanic_base.gen.DaoSessionUtils;
import com.belvivia.mechanic_base.mvp.view.alone.X3AlonePartsOilCategoryActivity;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3AloneLayoutUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.voicedetection.X3VivioDetectionRecordDialogHelper;
import com.belvivia.mechanic_base.widget.X3AlonePassDialog;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Route(path = "/alone/info/X3ViVioDetectionActivity")
public class X3VivioDetectionActivity2 extends X3BaseActivity<X3VivioDetectionPresenterNew>
        implements X3VoiceDetectionContract.View, X3AloneLayoutUtils.IOnAloneClick, X3CameraNewAdapter.IOnItemCameraClick, X3BottomAloneStatusDialog.IOnClickJump, X3MemberButtonView.IOnClickAffirm, X3AlonePassDialog.IBtnClick, View.OnFocusChangeListener, X3CameraNewAdapter.OnAiAssistCameraListener, View.OnClickListener, X3CameraNewAdapter.OnClickAlbumReferenceListener, X3VivioDetectionSystemPointAdapter.OnNineGridViewClickListener, X3VivioDetectionSystemPointAdapter.OnRecommendServiceListener, X3VivioDetectionRecordDialogHelper.OnVoiceDetectionListener, X3VivioDetectionSystemPointAdapter.OnAddPointClickListener {

    // 全部点位选择
    private Map<String, Boolean> isSave;
    // 全部点位选择value
    private Map<String, String> contentMap = new HashMap<>();

    private long currentCarId;
    private long workBaseId = 0;

    private X3VivioDetectionSystemPointAdapter systemPointAdapter;

    private RecyclerView rlv_detection_point;

    private boolean isGoShowParts = false;
    /**
     * 修改了配件
     */
    private List<String> modifyCategorySnList = new ArrayList<>();

    /**
     * 原本点位列表，用于获取原始的点位
     */
    private List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> originalReplacePointList;


    /**
     * 保存估价
     */
    private void updateLocCost(List<DetectionRepairCostBean.RepairCostBean> costBeans, long carId, long systemId, long questionBaseId) {

        // Key layout is workBaseId_DETECTION_POINT_COST_carId_systemId_questionBaseId, with
        // X3Constent.COMMON_UNDERSCORE as separator; a reader must build the same string to find
        // the cost.
        String key = providerWorkBaseId() + X3Constent.COMMON_UNDERSCORE + "DETECTION_POINT_COST" + X3Constent.COMMON_UNDERSCORE + carId + X3Constent.COMMON_UNDERSCORE +
                systemId + X3Constent.COMMON_UNDERSCORE + questionBaseId;
        if (!X3StringUtils.isListEmpty(costBeans)) {
            String costJson = JSON.toJSONString(costBeans);
            if (!X3StringUtils.isEmpty(costJson)) {
                X3LogUtils.e("repair_cost", "key = " + key);
                X3LogUtils.e("repair_cost", "costJson = " + costJson);
                SpHelper.saveData(key, costJson);
            }

        } else {
            // An empty or null cost list overwrites the stored value with "" rather than leaving
            // an older estimate in place.
            SpHelper.saveData(key, "");
        }
    }

    /**
     * 查询服务手册参考
     */
    private void queryServiceBaseReference(List<AloneNewBean.ItemQuestionListBean> itemQuestionLists) {
        if (!X3StringUtils.isListEmpty(itemQuestionLists)) {
            List<String> serviceBaseSnList = new ArrayList<>();

            for (AloneNewBean.ItemQuestionListBean data : itemQuestionLists) {
                if (!X3StringUtils.isListEmpty(data.questionDetectionTempletQuestionList)) {
                    for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean item : data.questionDetectionTempletQuestionList) {
                        if (!X3StringUtils.isListEmpty(item.questionCarMilesDeductionEntityList)) {
                            for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean bean : item.questionCarMilesDeductionEntityList) {
                                if (!X3StringUtils.isListEmpty(bean.touchCycleBaseServiceEntityList)) {
                                    for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean.TouchCycleBaseServiceEntityListBean entityListBean : bean.touchCycleBaseServiceEntityList) {
                                        // Duplicates are not removed; the same serviceBaseSn from
                                        // several points is sent more than once.
                                        serviceBaseSnList.add(entityListBean.serviceBaseSn);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Nothing is requested when no point has a service entry, even if the input list is
            // non-empty.
            if (!X3StringUtils.isListEmpty(serviceBaseSnList) && super.mPresenter != null) {
                mPresenter.queryServiceBaseReference(serviceBaseSnList);
            }
        }
    }

    /**
     * 发送ai请求 加载点位参考图片
     */
    private void queryReferencePic(List<AloneNewBean.ItemQuestionListBean> itemQuestionLists) {

        if (!X3StringUtils.isListEmpty(itemQuestionLists)) {
            // 发送ai请求 加载点位参考图片
            List<X3ListSampleImagesBean.QuestionBean> questionBeans = new ArrayList<>();
            // One AI sample-image request is sent per system that has points, tagged with that
            // system's id and questionToItemId, not one request for the whole list.
            for (AloneNewBean.ItemQuestionListBean data : itemQuestionLists) {
                if (!X3StringUtils.isListEmpty(data.questionDetectionTempletQuestionList)) {
                    List<X3ListSampleImagesBean.QuestionBean> beans = new ArrayList<>();
                    for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean item : data.questionDetectionTempletQuestionList) {
                        X3ListSampleImagesBean.QuestionBean questionBean = new X3ListSampleImagesBean.QuestionBean();
                        questionBean.questionBaseName = item.description;
                        beans.add(questionBean);
                        questionBean.questionBaseId = item.questionBaseId;
                    }
                    X3ListSampleImagesBean listSampleImagesBean = new X3ListSampleImagesBean();
                    listSampleImagesBean.questionList = beans;

                    if (super.mPresenter != null) {
                        mPresenter.listAICheckpointSampleImages(listSampleImagesBean, data.questionDetectionTempletSystemId, data.questionToItemId);
                    }
                }
            }
        }
    }

    private void tyreNewAnswerDoneStatus(String answer, long template_id, long systemBaseId, long questionBaseId, long quote) {
        try {
            // Only a comma-split of exactly three parts counts as an answer; "1,2" or "1,2,3,4"
            // falls to the else branch and clears the point.
            String[] answers = answer.split(",");
            if (answers != null && answers.length == 3) {
                // Stays true only when all three parts parse as numbers and none is negative;
                // "0,0,0" counts as done, "1,-2,3" does not.
                boolean isExceedMaximum = true;
                for (int i = 0; i < answers.length; i++) {
                    double item;
                    try {
                        item = Double.parseDouble(answers[i]);
                    } catch (Exception e) {
                        isExceedMaximum = false;
                        e.printStackTrace();
                        continue;
                    }
                    if (item < 0) {
                        isExceedMaximum = false;
                        break;
                    }
                }
                if (isExceedMaximum) {

                    // isSave and contentMap share one key,
                    // workBaseId_systemBaseId_questionBaseId_quote, so the same point with a
                    // different quote is tracked separately.
                    isSave.put(providerWorkBaseId() + "_" + systemBaseId + "_" + questionBaseId + "_" + quote, true);
                    // 完成状态
                    updateProgressStatus(template_id, systemBaseId, questionBaseId);
                    contentMap.put(providerWorkBaseId() + "_" + systemBaseId + "_" + questionBaseId + "_" + quote, answer);
                } else {

                    isSave.put(providerWorkBaseId() + "_" + systemBaseId + "_" + questionBaseId + "_" + quote, false);
                    delProgressStatus(template_id, systemBaseId, questionBaseId);
                    contentMap.put(providerWorkBaseId() + "_" + systemBaseId + "_" + questionBaseId + "_" + quote, "");

                }
            } else {
                isSave.put(providerWorkBaseId() + "_" + systemBaseId + "_" + questionBaseId + "_" + quote, false);
                delProgressStatus(template_id, systemBaseId, questionBaseId);
                contentMap.put(providerWorkBaseId() + "_" + systemBaseId + "_" + questionBaseId + "_" + quote, "");

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 保存完成项
     */
    private void updateProgressStatus(long template_id, long systemBaseId, long questionBaseId) {
        // The progress key includes template_id, unlike the isSave key, so updateProgressStatus
        // and delProgressStatus must be given the same template_id to hit the same row.
        String key_search = providerWorkBaseId() + "_" + template_id + "_" + systemBaseId + "_" + questionBaseId;
        X3AloneProgressCacheBean point = DaoSessionUtils.getInstance().searchSingleAloneProgressCache(key_search);
        // Insert on first completion, otherwise flip the existing row, so repeated calls never
        // create duplicate rows for one searchKey.
        if (point == null) {
            X3AloneProgressCacheBean progressBean = new X3AloneProgressCacheBean();
            progressBean.answerOrNot = true;
            // key holds only the workBaseId, which lets all rows of one work order be grouped
            // apart from the per-point searchKey.
            progressBean.key = providerWorkBaseId() + "";
            progressBean.searchKey = key_search;
            DaoSessionUtils.getInstance().insertAloneProgressCache(progressBean);
        } else {
            point.answerOrNot = true;
            DaoSessionUtils.getInstance().updateAloneProgressCache(point);
        }
    }

    /**
     * 移除单个完成状态
     */
    private void delProgressStatus(long template_id, long systemBaseId, long questionBaseId) {
        String key_search = providerWorkBaseId() + "_" + template_id + "_" + systemBaseId + "_" + questionBaseId;
        X3AloneProgressCacheBean point = DaoSessionUtils.getInstance().searchSingleAloneProgressCache(key_search);
        if (point != null) {
            DaoSessionUtils.getInstance().deleteAloneProgressCache(point);
        }
    }


    /**
     * 切换标准
     */
    private void changeStander(AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean data,
                               long template_id, long systemBaseId, long questionBaseId, long quote, boolean state) {

    }

    /**
     * 获取指定的原始点位
     */
    private List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> getOriginalReplacePointList(long questionBaseId) {
        List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> replacePointList = new ArrayList<>();
        if (!X3StringUtils.isListEmpty(originalReplacePointList)) {
            for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean data : originalReplacePointList) {
                if (questionBaseId == data.questionBaseId) {
                    replacePointList.add(data);
                    // Returns at the first match, so the result holds at most one point even if
                    // originalReplacePointList has several with this questionBaseId.
                    return replacePointList;
                }

            }
        }
        return replacePointList;
    }

    /*
    选择器联动
     */
    private void selectChoice(AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean data, String text, String value, String tag, long template_id, long systemBaseId, long questionBaseId, long quote) {
    }

    /**
     * 提示结果 ai处理
     */
    private void tipChangeAiGenComment(long optionId, String changeAi, String changeKey) {
        tipChangeAiGenComment(optionId, changeAi, changeKey, "");

    }

    private void tipChangeAiGenComment(long optionId, String changeAi, String changeKey, String extractValue) {
    }


    /**
     * 开始展示配件
     *
     * @param snList 配件sn码
     */
    private void toParts(List<String> snList, String pointName, long questionBaseId) {
        X3LogUtils.e("ai_upload_", "开始展示配件");
        // Set before leaving so the return to this screen can tell it came back from the parts
        // page.
        isGoShowParts = true;
        Intent intent = new Intent(this, X3AlonePartsOilCategoryActivity.class);
        Bundle bundle = new Bundle();
        // Copied into an ArrayList because Bundle.putStringArrayList needs that type; snList must
        // not be null.
        bundle.putStringArrayList("snList", new ArrayList<>(snList));
        bundle.putLong("carId", currentCarId);
        bundle.putLong("questionBaseId", questionBaseId);
        bundle.putLong("workBaseId", workBaseId);
        bundle.putString("pointName", pointName);
        intent.putExtras(bundle);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_enter, 0);
    }


    /**
     * 是否需要搜索配件
     */
    private List<String> isHasPartsSn(AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean pointBean) {
        List<String> snList = new ArrayList<>();
        //是否已经提提醒过
        boolean isHaseTips = (boolean) SpHelper.getData("NO_TIPS_PARTS_" + workBaseId, false);
        if (!isHaseTips && pointBean != null && !X3StringUtils.isListEmpty(pointBean.productCategoryList)) {
            for (AloneNewBean.ProductCategoryBean productCategoryBean : pointBean.productCategoryList) {
                // Only categories not yet selected and not already modified are collected, so a
                // category edited once is not offered again.
                if (!productCategoryBean.select && !modifyCategorySnList.contains(productCategoryBean.productCategorySn)) {
                    snList.add(productCategoryBean.productCategorySn);
                }
            }
        }
        return snList;
    }

    /**
     * 滚动到新增的点位，目标在折叠区域中时先展开
     */
    private void scrollToNewAddedPoint(AloneAddPointNotifyRefreshBean noticeBean) {
        // questionBaseId of zero or below is treated as no target.
        if (noticeBean == null || noticeBean.questionBaseId <= 0 || systemPointAdapter == null || rlv_detection_point == null || isFinishing() || isDestroyed()) {
            return;
        }
        final long targetQuestionBaseId = noticeBean.questionBaseId;
        final long targetSystemId = noticeBean.questionDetectionTempletSystemId;


        // Posted so the scroll runs after the adapter has laid out the newly added point.
        rlv_detection_point.post(() -> {
            // 在回调中再次检查 Activity 状态
            if (isFinishing() || isDestroyed() || systemPointAdapter == null) {
                return;
            }

            // 先检查目标是否在折叠区域中
            boolean needExpand = expandFoldSectionForTarget(targetQuestionBaseId);

            if (needExpand) {
                // 需要展开折叠区域后再滚动
                rlv_detection_point.post(() -> performScrollToNewPoint(targetQuestionBaseId, targetSystemId));
            } else {
                // 直接滚动
                performScrollToNewPoint(targetQuestionBaseId, targetSystemId);
            }
        });
    }

    /**
     * 检查目标点位是否在折叠的系统中，如果是则展开折叠区域
     *
     * @param targetQuestionBaseId 目标点位的 questionBaseId
     * @return true 表示目标在折叠区域中并已展开，false 表示目标不在折叠区域或未找到
     */
    private boolean expandFoldSectionForTarget(long targetQuestionBaseId) {
        List<AloneNewBean.ItemQuestionListBean> dataList = systemPointAdapter.getDataList();
        if (dataList == null) return false;

        for (int i = 0; i < dataList.size(); i++) {
            AloneNewBean.ItemQuestionListBean item = dataList.get(i);
            // Only folded system titles hold their points in foldedChildItems; these points have
            // no adapter position until expanded.
            if ("SYSTEM_TITLE_FOLD".equals(item.voiceDataType)
                    && item.isSystemFold && item.foldedChildItems != null) {
                for (AloneNewBean.ItemQuestionListBean child : item.foldedChildItems) {
                    if ("POINT".equals(child.voiceDataType)
                            && child.voiceRecognitionPoint != null
                            && child.voiceRecognitionPoint.questionBaseId == targetQuestionBaseId) {
                        // Expands the first fold that contains the target and stops, so at most
                        // one section is opened.
                        systemPointAdapter.expandFoldAtIndex(i);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private void performScrollToNewPoint(long targetQuestionBaseId, long targetSystemId) {
        if (isFinishing() || isDestroyed() || systemPointAdapter == null) {
            return;
        }
        // 第一步：计算目标点位在 adapter 中的位置
        int adapterPosition = systemPointAdapter.getAdapterPositionForQuestionBaseId(targetQuestionBaseId);
        // Position 0 is rejected too, since the scroll aims one row above the target and there is
        // none above it.
        if (adapterPosition == -1 || adapterPosition <= 0) {
            X3LogUtils.e("AddPoint_Scroll",
                    "target not found: questionBaseId=" + targetQuestionBaseId
                            + ", systemId=" + targetSystemId);
            return;
        }
        // 第二步：滚动目标为 adapterPosition - 1
        int scrollTarget = adapterPosition - 1;
        LinearLayoutManager layoutManager = (LinearLayoutManager) rlv_detection_point.getLayoutManager();
        if (layoutManager != null) {
            // Offset of 50dp from the top edge, converted to pixels for the current screen
            // density.
            layoutManager.scrollToPositionWithOffset(scrollTarget, X3ScreenUtils.dipToPx(50, this));
            X3LogUtils.e("AddPoint_Scroll",
                    "scrollToNewPoint: questionBaseId=" + targetQuestionBaseId
                            + ", systemId=" + targetSystemId
                            + ", adapterPos=" + adapterPosition
                            + ", scrollTarget=" + scrollTarget);
        }
    }


    private void initChoiceAndInput(String text, View view, String path, String tag, LinearLayout nine_grid_view, long questionBaseId,
                                    List<AloneNewBean.ItemQuestionListBean> itemQuestionList, AloneChoiceBean aloneChoice1, boolean isEnabled,
                                    long systemId, long quote, long explainType) {
        initChoiceAndInput(text, view, path, tag, nine_grid_view, questionBaseId, itemQuestionList, aloneChoice1, isEnabled, systemId, quote, explainType, false);

    }

    private void initChoiceAndInput(String text, View view, String path, String tag, LinearLayout nine_grid_view, long questionBaseId,
                                    List<AloneNewBean.ItemQuestionListBean> itemQuestionList, AloneChoiceBean aloneChoice, boolean isEnabled,
                                    long systemId, long quote, long explainType, boolean isStander) {

    }

    /**
     * 查找指定系统下的点位
     */
    private AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean getCurrentQuesitonBean(List<AloneNewBean.ItemQuestionListBean> itemQuestionList,
                                                                                                              long systemId, long questionToItemId, long questionBaseId) {
        AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean currentBean = null;

        // The outer loop has no break, so if several entries share systemId, the match from the
        // last of them wins; questionToItemId is not used.
        for (AloneNewBean.ItemQuestionListBean item : itemQuestionList) {
            if (item.questionDetectionTempletSystemId == systemId && !X3StringUtils.isListEmpty(item.questionDetectionTempletQuestionList)) {
                for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean data : item.questionDetectionTempletQuestionList) {
                    if (data.questionBaseId == questionBaseId) {
                        currentBean = data;
                        break;
                    }
                }
            }
        }
        return currentBean;
    }

    /**
     * Returns the first point with this questionBaseId, or null when the list is empty or has no
     * match.
     */
    private AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean getCurrentQuesitonBean(List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> questionBeanList, long questionBaseId) {
        AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean currentBean = null;

        if (!X3StringUtils.isListEmpty(questionBeanList)) {
            for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean data : questionBeanList) {
                if (data.questionBaseId == questionBaseId) {
                    currentBean = data;
                    break;
                }
            }
        }
        return currentBean;
    }



}
