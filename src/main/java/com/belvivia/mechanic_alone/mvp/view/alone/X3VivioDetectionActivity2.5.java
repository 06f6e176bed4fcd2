package com.belvivia.mechanic_alone.mvp.view.alone;
import android.os.Build;
import android.view.View;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.belvivia.mechanic_alone.mvp.contract.alone.X3VoiceDetectionContract;
import com.belvivia.mechanic_alone.mvp.presenter.alone.X3VivioDetectionPresenterNew;
import com.belvivia.mechanic_alone.utils.DevicePerformanceConfig;
import com.belvivia.mechanic_alone.widget.X3BottomAloneStatusDialog;
import com.belvivia.mechanic_base.BuildConfig;
import com.belvivia.mechanic_base.adapter.alone.X3CameraNewAdapter;
import com.belvivia.mechanic_base.adapter.alone.voicedetection.X3VivioDetectionSystemPointAdapter;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.alone.AloneAddPointNotifyRefreshBean;
import com.belvivia.mechanic_base.bean.alone.AloneImageAndRecordBean;
import com.belvivia.mechanic_base.bean.alone.AloneImageBean;
import com.belvivia.mechanic_base.bean.alone.AloneItemCommentBean;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean.ItemQuestionListBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VoiceLocalAnswerBean;
import com.belvivia.mechanic_base.bean.processsive.CommonResourceInfoBean;
import com.belvivia.mechanic_base.gen.DaoSessionUtils;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.UniqueIdHelper;
import com.belvivia.mechanic_base.utils.X3AloneLayoutUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.alone.AloneDetectionServiceCartHelper;
import com.belvivia.mechanic_base.utils.alone.X3AloneUtilsHelper;
import com.belvivia.mechanic_base.utils.voicedetection.VoiceDetectionCacheManager;
import com.belvivia.mechanic_base.utils.voicedetection.X3VivioDetectionRecordDialogHelper;
import com.belvivia.mechanic_base.widget.X3AlonePassDialog;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@Route(path = "/alone/info/X3ViVioDetectionActivity")
public class X3VivioDetectionActivity2 extends X3BaseActivity<X3VivioDetectionPresenterNew> implements
        X3VoiceDetectionContract.View, X3AloneLayoutUtils.IOnAloneClick,
        X3CameraNewAdapter.IOnItemCameraClick,
        X3BottomAloneStatusDialog.IOnClickJump, X3MemberButtonView.IOnClickAffirm,
        X3AlonePassDialog.IBtnClick, View.OnFocusChangeListener,
        X3CameraNewAdapter.OnAiAssistCameraListener, View.OnClickListener, X3CameraNewAdapter.OnClickAlbumReferenceListener,
        X3VivioDetectionSystemPointAdapter.OnNineGridViewClickListener,
        X3VivioDetectionSystemPointAdapter.OnRecommendServiceListener,
        X3VivioDetectionRecordDialogHelper.OnVoiceDetectionListener,
        X3VivioDetectionSystemPointAdapter.OnAddPointClickListener {
    private RecyclerView rlv_detection_point;
    private long workBaseId = 0;
    private DevicePerformanceConfig performanceConfig;
    private List<AloneNewBean.ItemQuestionListBean> detectionInfoList;
    private double perMiles = 0;
    private double currentMiles = 0;
    private X3VivioDetectionSystemPointAdapter systemPointAdapter;
    private String recentPicSuffix = X3Constent.DETECTION_RECENT_PIC_SUFFIX;
    private AloneAddPointNotifyRefreshBean currentAddPointBean;

    // State for appending newly added points without a full list refresh
    private int dataCountBeforeAdd = -1;
    private boolean isIncrementalUpdate = false;

    private void showDetectionPoint(List<AloneNewBean.ItemQuestionListBean> list) {
        List<AloneNewBean.ItemQuestionListBean> newBeanList = X3AloneUtilsHelper.getConversionVoiceDetectionDataList(list, workBaseId, currentMiles, perMiles);
        
        AloneDetectionServiceCartHelper cartHelper = AloneDetectionServiceCartHelper.getInstance();
        List currentServiceCart = cartHelper.getCurrentServiceCart(providerWorkBaseId());
        
        if (!X3StringUtils.isListEmpty(newBeanList)) {
            // Last title row seen; its description follows a restored point name
            ItemQuestionListBean oldPointBean = null;
            for (ItemQuestionListBean questionListBean : newBeanList) {
                // Every row gets a fresh id on every call, including rows that were already shown.
                // Ids are therefore not kept across refreshes.
                questionListBean.voiceRowStableId = UniqueIdHelper.getINSTANCE().nextId();
                if ("SYSTEM_TITLE_PIC".equals(questionListBean.voiceDataType)) {
                    // Later POINT rows rename this title row when a restored point name exists. A
                    // point that comes before any title row has no title to rename.
                    oldPointBean = questionListBean;
                    if (BuildConfig.isDebug && "\u7a7a\u8c03\u51fa\u98ce\u53e3\u6e05\u6d01\u5ea6".equals(questionListBean.toItemDesc)) {
                        X3LogUtils.e("pic_classi_", "questionDetectionTempletSystemId = " + questionListBean.questionDetectionTempletSystemId + " questionToItemId = " + questionListBean.questionToItemId);
                    }
                    questionListBean.voiceDetectionPicList = genInitDetectionPicList(true, 0, questionListBean.questionDetectionTempletSystemId, questionListBean.questionToItemId);
                } else if ("POINT".equals(questionListBean.voiceDataType)) {
                    ItemQuestionListBean.QuestionDetectionTempletQuestionListBean pndb = questionListBean.voiceRecognitionPoint;
                    if (pndb != null) {
                        pndb.processRecommendedServicesOnly4VivioList = AloneDetectionServiceCartHelper.getPointServiceList(currentServiceCart, pndb.questionBaseId);
                        
                        // Restore the locally saved answer for this point
                        X3LogUtils.e("loc_an_info_tag", "Activity\u8bfb\u53d6: questionBaseId=" + pndb.questionBaseId 
                                + ", questionListBean.systemId=" + questionListBean.questionDetectionTempletSystemId
                                + ", questionListBean.itemId=" + questionListBean.questionToItemId
                                + ", pointBean.systemId=" + pndb.questionDetectionTempletSystemId
                                + ", pointBean.itemId=" + pndb.questionToItemId);
                        X3VoiceLocalAnswerBean localAnswer = getVoiceLocalAnswer(questionListBean.questionDetectionTempletSystemId, questionListBean.questionToItemId, pndb.questionBaseId);
                        if (localAnswer != null) {
                            X3LogUtils.e("loc_an_info_tag", "Activity\u8bfb\u53d6\u7ed3\u679c: questionBaseId=" + pndb.questionBaseId 
                                    + ", answer=" + (localAnswer.answer == null ? "null" : "'" + localAnswer.answer + "'")
                                    + ", status=" + (localAnswer.status == null ? "null" : "'" + localAnswer.status + "'")
                                    + ", pointName=" + (localAnswer.pointName == null ? "null" : "'" + localAnswer.pointName + "'"));
                            pndb.answer = X3StringUtils.getNoNUllStr(localAnswer.answer);
                            // An empty or missing saved status counts as "MAJOR". An empty saved
                            // answer becomes a non-null empty string.
                            pndb.questionBaseStatus = X3StringUtils.isEmpty(localAnswer.status) ? "MAJOR" : localAnswer.status;
                            if (!X3StringUtils.isEmpty(localAnswer.pointName)) {
                                pndb.description = localAnswer.pointName;
                                if (oldPointBean != null) {
                                    oldPointBean.toItemDesc = localAnswer.pointName;
                                }
                            }
                            // This runs after the name restore. The result is written back to the
                            // cache manager, so initAiCommentStatus below reads this same comment.
                            pndb.evaluation = getPointComment(pndb);
                            VoiceDetectionCacheManager.getInstance()
                                    .updateComment(providerWorkBaseId(), pndb.questionDetectionTempletSystemId, pndb.questionToItemId, pndb.questionBaseId, pndb.evaluation);
                        }
                        
                        // This runs for every point with a non-null recognition point, whether or
                        // not a local answer was found.
                        initAiCommentStatus(pndb);
                    }
                }
            }
        }
        systemPointAdapter.setWorkBaseId(providerWorkBaseId());

        boolean isIncremental = false;
        // The incremental path runs only when a point add has been flagged and the previous count
        // is positive. Both fields are reset right after, so a flagged add affects just this one
        // refresh, whether it succeeds or not.
        if (isIncrementalUpdate && dataCountBeforeAdd > 0) {
            // The new list must be strictly longer than before the add. An equal or shorter list,
            // say 10 after 10, falls through to a full refresh.
            if (!X3StringUtils.isListEmpty(newBeanList) && newBeanList.size() > dataCountBeforeAdd) {
                // A false return leaves isIncremental unset, so the full changeDataList refresh
                // below still runs. The adapter is never left half updated.
                isIncremental = systemPointAdapter.addNewPointsIncremental(newBeanList);
                if (isIncremental) {
                    X3LogUtils.e("Adapter_Incremental",
                            "\u2705 \u4f7f\u7528\u589e\u91cf\u66f4\u65b0: \u65e7\u6570\u636e\u91cf=" + dataCountBeforeAdd + ", \u65b0\u6570\u636e\u91cf=" + newBeanList.size() + ", \u65b0\u589e=" + (newBeanList.size() - dataCountBeforeAdd));
                } else {
                    X3LogUtils.e("Adapter_Incremental", "\u26a0\ufe0f \u589e\u91cf\u66f4\u65b0\u5931\u8d25\uff0c\u56de\u9000\u5230\u5168\u91cf\u5237\u65b0");
                }
            } else {
                X3LogUtils.e("Adapter_Incremental", "\u26a0\ufe0f \u6570\u636e\u91cf\u5f02\u5e38\uff0c\u56de\u9000\u5230\u5168\u91cf\u5237\u65b0: \u65e7=" + dataCountBeforeAdd + ", \u65b0=" + (newBeanList != null ? newBeanList.size() : 0));
            }
            isIncrementalUpdate = false;
            dataCountBeforeAdd = -1;
        }

        // Fall back to a full refresh when the incremental update was not used
        if (!isIncremental) {
            systemPointAdapter.changeDataList(newBeanList);
            X3LogUtils.e("Adapter_Incremental", "\u6267\u884c\u5168\u91cf\u5237\u65b0: \u6570\u636e\u91cf=" + (newBeanList != null ? newBeanList.size() : 0));
        }

        // An empty list leaves the no-point UI in whatever state it was already in.
        if (!X3StringUtils.isListEmpty(newBeanList)) {
            noPointRecordUI(false);
        }
        systemPointAdapter.setShowAddPointButton(true);
        systemPointAdapter.setOnAddPointClickListener(this);
        initPollingStatus(newBeanList);
        updateShopCartVisibility();

        // Scroll to a point added before this refresh, only once
        if (currentAddPointBean != null) {
            // The field is cleared before scrolling, so a refresh started while scrolling cannot
            // scroll to the same point again.
            AloneAddPointNotifyRefreshBean tempAddPointBean = currentAddPointBean;
            currentAddPointBean = null;
            scrollToNewAddedPoint(tempAddPointBean);
        }
    }

    /**
     * Sets the AI comment status of a point still marked -1: 0 if it already has a comment, else -1.
     */
    private void initAiCommentStatus(ItemQuestionListBean.QuestionDetectionTempletQuestionListBean pndb) {
        if (pndb == null) {
            return;
        }

        // Only points still at -1 are touched. Any other status, such as one already set by
        // generation, is kept.
        if (pndb.aiCommentGenerateStatus != -1) {
            return;
        }

        String evaluation = VoiceDetectionCacheManager.getInstance().getComment(
                providerWorkBaseId(),
                pndb.questionDetectionTempletSystemId,
                pndb.questionToItemId,
                pndb.questionBaseId
        );

        // Only a null from the cache falls back to the bean's evaluation. An empty string from the
        // cache counts as no comment.
        if (evaluation == null) {
            evaluation = pndb.evaluation;
        }

        if (!X3StringUtils.isEmpty(evaluation)) {
            pndb.aiCommentGenerateStatus = 0;
        } else {
            pndb.aiCommentGenerateStatus = -1;
        }
    }

    /**
     * Tunes the point list's caching and prefetching from the device performance config.
     */
    private void applyPerformanceConfig(DevicePerformanceConfig config) {
        X3LogUtils.e("PerformanceConfig", "========================================");
        X3LogUtils.e("PerformanceConfig", "\u8bbe\u5907\u6863\u6b21: " + config.deviceTier);
        X3LogUtils.e("PerformanceConfig", "\u6027\u80fd\u8bc4\u5206: " + config.performanceScore + " \u5206");
        X3LogUtils.e("PerformanceConfig", "========================================");

        rlv_detection_point.setHasFixedSize(true);
        rlv_detection_point.setItemAnimator(null);

        rlv_detection_point.setDrawingCacheEnabled(true);
        rlv_detection_point.setDrawingCacheQuality(config.drawingCacheQuality);

        // This is a floor of 15. A config value of 8 gives 15, and 30 stays 30.
        int cacheSize = Math.max(15, config.itemViewCacheSize);
        rlv_detection_point.setItemViewCacheSize(cacheSize);
        X3LogUtils.e("PerformanceConfig", "ItemViewCacheSize: " + cacheSize + " (\u539f\u59cb=" + config.itemViewCacheSize + ")");

        LinearLayoutManager layoutManager = (LinearLayoutManager) rlv_detection_point.getLayoutManager();
        if (layoutManager != null) {
            // This is a cap of 10. A config value of 25 gives 10.
            int prefetchCount = Math.min(10, config.prefetchItemCount);
            layoutManager.setInitialPrefetchItemCount(prefetchCount);
            // Prefetch is toggled only on API 21 and above. Lower versions keep the layout manager
            // default.
            if (Build.VERSION.SDK_INT >= 21) {
                layoutManager.setItemPrefetchEnabled(config.enablePrefetch);
            }
            X3LogUtils.e("PerformanceConfig", "PrefetchItemCount: " + prefetchCount);
        }

        // This is a floor of 20, applied to view types 1 and 0 in a fresh pool. Any pool set
        // before is replaced.
        int poolSize = Math.max(20, config.recycledViewPoolSize);
        RecyclerView.RecycledViewPool pool = new RecyclerView.RecycledViewPool();
        pool.setMaxRecycledViews(1, poolSize);
        pool.setMaxRecycledViews(0, poolSize);
        rlv_detection_point.setRecycledViewPool(pool);
        X3LogUtils.e("PerformanceConfig", "RecycledViewPoolSize: " + poolSize + " (\u539f\u59cb=" + config.recycledViewPoolSize + ")");

        X3LogUtils.e("PerformanceConfig", "\u667a\u80fd\u9884\u53d6\u8303\u56f4: " + config.prefetchRangeSize);

        X3LogUtils.e("PerformanceConfig", "========================================");
    }

    /**
     * Creates a few POINT view holders ahead of time, 500 ms after the call, and puts them into the recycled view pool.
     */
    private void preCreatePointViewHolders() {
        // The 500 ms delay moves holder creation off the first layout pass. Any exception is
        // logged and swallowed, so it cannot crash the screen.
        rlv_detection_point.postDelayed(() -> {
            try {
                long startTime = System.currentTimeMillis();
                X3LogUtils.e("PreCreateVH", "========================================");
                X3LogUtils.e("PreCreateVH", "\ud83d\udd27 \u5f00\u59cb\u9884\u521b\u5efa POINT ViewHolder...");

                // At most 6 holders are made, and fewer if the configured pool size is smaller.
                int preCreateCount = Math.min(6, performanceConfig.recycledViewPoolSize);
                RecyclerView.RecycledViewPool pool = rlv_detection_point.getRecycledViewPool();
                if (pool == null) {
                    X3LogUtils.e("PreCreateVH", "\u274c RecycledViewPool \u4e3a\u7a7a\uff0c\u8df3\u8fc7\u9884\u521b\u5efa");
                    return;
                }

                for (int i = 0; i < preCreateCount; i++) {
                    long createStart = System.currentTimeMillis();
                    // view type 0 is the POINT row
                    RecyclerView.ViewHolder vh = systemPointAdapter.onCreateViewHolder(rlv_detection_point, 0);
                    // Holders placed here can be reused by later binds of view type 0, within the
                    // pool size set above.
                    pool.putRecycledView(vh);
                    long createCost = System.currentTimeMillis() - createStart;
                    X3LogUtils.e("PreCreateVH", "\u2705 \u9884\u521b\u5efa\u7b2c " + (i + 1) + " \u4e2a POINT VH: " + createCost + "ms");
                }

                long totalCost = System.currentTimeMillis() - startTime;
                X3LogUtils.e("PreCreateVH", "\ud83c\udf89 \u9884\u521b\u5efa\u5b8c\u6210\uff01\u603b\u8017\u65f6: " + totalCost + "ms, \u5e73\u5747: " + (totalCost / preCreateCount) + "ms/\u4e2a");
                X3LogUtils.e("PreCreateVH", "========================================");
            } catch (Exception e) {
                X3LogUtils.e("PreCreateVH", "\u9884\u521b\u5efa\u5931\u8d25: " + e.getMessage());
            }
        }, 500);
    }

    /**
     * Returns the stored comment of a point, else its evaluation, else an empty string.
     */
    private String getPointComment(ItemQuestionListBean.QuestionDetectionTempletQuestionListBean pndb) {
        // The key joins the ids with underscores. workBaseId 5, system 2, item 3, base 7 gives
        // "5_2_3_7".
        String pointKey = workBaseId + "_" + pndb.questionDetectionTempletSystemId + "_" + pndb.questionToItemId + "_" + pndb.questionBaseId;
        AloneItemCommentBean bean = DaoSessionUtils.getInstance().getAloneItemCommentBean(pointKey);
        // A stored comment wins even when it is empty. An empty stored comment gives an empty
        // string, not the bean's evaluation.
        if (bean != null) {
            return X3StringUtils.getNoNUllStr(bean.getComment());
        }
        if (!X3StringUtils.isEmpty(pndb.evaluation)) {
            return X3StringUtils.getNoNUllStr(pndb.evaluation);
        }
        return "";
    }

    /**
     * Reads the locally saved voice answer of a point, or null if none is saved.
     */
    private X3VoiceLocalAnswerBean getVoiceLocalAnswer(long questionDetectionTempletSystemId, long questionToItemId, long questionBaseId) {
        // There is no separator after the prefix. Ids 5, 2, 3, 7 give
        // "VOICE_DETECTION_ANSWER5_2_3_7".
        String answerKey = "VOICE_DETECTION_ANSWER" + providerWorkBaseId() + "_" + questionDetectionTempletSystemId + "_" + questionToItemId + "_" + questionBaseId;
        String json = (String) SpHelper.getData(answerKey, "");
        X3LogUtils.e("loc_an_info_tag", "getVoiceLocalAnswer: key=" + answerKey + ", json=" + (X3StringUtils.isEmpty(json) ? "empty" : json));
        // A missing key reads as the empty default, so the result is null.
        if (!X3StringUtils.isEmpty(json)) {
            return JSON.parseObject(json, X3VoiceLocalAnswerBean.class);
        }
        return null;
    }

    /**
     * Builds the picture list of a detection item from the local cache, merging in server resources not cached yet.
     */
    private List<AloneImageAndRecordBean> genInitDetectionPicList(boolean addCameraItem, int currentPosition,
                                                                  long questionDetectionTempletSystemId, long questionToItemId) {
        List<AloneImageAndRecordBean> picList = new ArrayList<>();
        picList.clear();
        AloneImageBean aloneImageBean = DaoSessionUtils.getInstance()
                .searchByImageOnlyLogo(providerWorkBaseId() + "" + questionDetectionTempletSystemId + "" + questionToItemId + recentPicSuffix);
        if (aloneImageBean != null) {
            List<AloneImageAndRecordBean> alreadyAddPicList = aloneImageBean.getMList();
            if (!X3StringUtils.isListEmpty(alreadyAddPicList)) {
                Set<String> existingResourceIds = new HashSet<>();
                for (int i = 0; i < alreadyAddPicList.size(); i++) {
                    AloneImageAndRecordBean str = alreadyAddPicList.get(i);
                    // Cached pictures with status 0 are switched to status 2
                    if(str.getUploadStatus() == 0 && addCameraItem){
                        str.setUploadStatus(2);
                    }
                    // Removing and re-inserting at the same index keeps the size and order, so the
                    // index loop does not skip entries.
                    alreadyAddPicList.remove(i);
                    alreadyAddPicList.add(i, str);
                    picList.add(str);
                    // Only positive ids count as already present. Pictures with id 0 never block a
                    // server resource.
                    if (str.getId() > 0) {
                        existingResourceIds.add(str.getId() + "");
                    }
                }
                boolean hasServiceProvidedItem = false;
                X3LogUtils.e("pic_classi_", "getCurrentItemQuestionBean checkSystemId = " + questionDetectionTempletSystemId + " checkItemId = " + questionToItemId);
                ItemQuestionListBean.QuestionDetectionTempletQuestionListBean itemQuestionListBean = getCurrentQuesitonBean(detectionInfoList, questionDetectionTempletSystemId, questionToItemId, questionToItemId);
                if (itemQuestionListBean != null && !X3StringUtils.isListEmpty(itemQuestionListBean.resourceInfoList)) {
                    for (CommonResourceInfoBean info : itemQuestionListBean.resourceInfoList) {
                        if (info == null || X3StringUtils.isEmpty(info.getResourceId())) {
                            continue;
                        }
                        // Server resources whose id matches a cached picture are skipped, so a
                        // resource is not listed twice.
                        if (existingResourceIds.contains(info.getResourceId())) {
                            continue;
                        }
                        String url = info.getUrl();
                        // A non-numeric resource id is stored as 0. The last argument marks the
                        // entry with status 1.
                        AloneImageAndRecordBean recordBean = new AloneImageAndRecordBean(url, info.getUrl(), X3StringUtils.isLong(info.getResourceId()) ? Long.parseLong(info.getResourceId()) : 0, 1);
                        picList.add(recordBean);
                        alreadyAddPicList.add(recordBean);
                        hasServiceProvidedItem = true;
                    }
                }
                // The database is written only when at least one server resource was appended.
                if (hasServiceProvidedItem) {
                    aloneImageBean.setMList(alreadyAddPicList);
                    DaoSessionUtils.getInstance().updateAloneAndRecord(aloneImageBean);
                }
            }
        } else {
            // With no cached record at all, the list is built by getAloneItemPics instead, and
            // server resources are not merged here.
            return getAloneItemPics(addCameraItem, currentPosition, questionDetectionTempletSystemId, questionToItemId);
        }
        return picList;
    }

}
