package com.belvivia.mechanic_alone.mvp.view.alone;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belvivia.mechanic_alone.mvp.contract.alone.X3VoiceDetectionContract;
import com.belvivia.mechanic_alone.mvp.presenter.alone.X3VivioDetectionPresenterNew;
import com.belvivia.mechanic_alone.mvp.view.alone.utils.X3AloneChangePagerUtils;
import com.belvivia.mechanic_alone.widget.X3BottomAloneAnswerDialog;
import com.belvivia.mechanic_alone.widget.X3BottomAloneStatusDialog;
import com.belvivia.mechanic_base.adapter.alone.X3CameraNewAdapter;
import com.belvivia.mechanic_base.adapter.alone.voicedetection.X3VivioDetectionSystemPointAdapter;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.alone.AloneAnswerStatusBean;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.bean.greendao.AloneServiceListBean;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3AloneLayoutUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.alone.AloneAnswerStatusHelper;
import com.belvivia.mechanic_base.utils.alone.AloneDetectionServiceCartHelper;
import com.belvivia.mechanic_base.utils.voicedetection.X3VivioDetectionRecordDialogHelper;
import com.belvivia.mechanic_base.widget.X3AlonePassDialog;
import com.belvivia.mechanic_base.widget.X3AloneSoundView;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;
import com.belvivia.mechanic_base.widget.ai.AudioVoiceWaveView;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * 检测页面
 */
@Route(path = "/alone/info/X3ViVioDetectionActivity")
public class X3VivioDetectionActivity2 extends X3BaseActivity<X3VivioDetectionPresenterNew> implements X3VoiceDetectionContract.View, X3AloneLayoutUtils.IOnAloneClick, X3CameraNewAdapter.IOnItemCameraClick, X3BottomAloneStatusDialog.IOnClickJump, X3MemberButtonView.IOnClickAffirm, X3AlonePassDialog.IBtnClick, View.OnFocusChangeListener, X3CameraNewAdapter.OnAiAssistCameraListener, View.OnClickListener, X3CameraNewAdapter.OnClickAlbumReferenceListener, X3VivioDetectionSystemPointAdapter.OnNineGridViewClickListener, X3VivioDetectionSystemPointAdapter.OnRecommendServiceListener, X3VivioDetectionRecordDialogHelper.OnVoiceDetectionListener, X3VivioDetectionSystemPointAdapter.OnAddPointClickListener  {

    private RecyclerView rlv_detection_point;
    //底部弹框
    private X3BottomAloneAnswerDialog answerDialog;
    private X3VivioDetectionSystemPointAdapter systemPointAdapter;

    private long workBaseId = 0;

    /**
     * Removes this question from the cart entry whose touchServiceSn matches the given bean. The
     * entry is dropped only when no question still touches it. A null bean or an empty cart
     * returns before anything is saved or flagged.
     */
    private void deleteServiceItem(AloneServiceListBean aloneServiceListBean,long questionBaseId){
        if (aloneServiceListBean == null){
            return;
        }
        List<AloneServiceListBean> currentServiceCart = AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId);
        if ( X3StringUtils.isListEmpty(currentServiceCart)){
            return;
        }

        Iterator<AloneServiceListBean> iterator =currentServiceCart.iterator();
        while (iterator.hasNext()){
            AloneServiceListBean next = iterator.next();
            // Compares by touchServiceSn, so next.getTouchServiceSn() must not be null or this
            // line throws.
            if (!next.getTouchServiceSn().equals(aloneServiceListBean.getTouchServiceSn())){
                continue;
            }

            List<Long> touchQuestionBaseIdList = next.getTouchQuestionBaseIdList();
            if (!X3StringUtils.isListEmpty(touchQuestionBaseIdList)&& touchQuestionBaseIdList.contains(questionBaseId)){
                // Removes by index, not by value. remove(Long) would match an element, but
                // remove(int) shifts by position, so indexOf is needed. Only the first occurrence
                // goes.
                touchQuestionBaseIdList.remove(touchQuestionBaseIdList.indexOf(questionBaseId));
            }

            List<AloneServiceListBean.IdBean> questionAndOptionIdVOList = next.getQuestionAndOptionIdVOList();
            if (!X3StringUtils.isListEmpty(questionAndOptionIdVOList)){
                Iterator<AloneServiceListBean.IdBean> iterator1 = questionAndOptionIdVOList.iterator();
                while (iterator1.hasNext()){
                    // Only the first IdBean for this question is removed. A second entry with the
                    // same questionBaseId stays in the list.
                    if (iterator1.next().getQuestionBaseId() == questionBaseId){
                        iterator1.remove();
                        break;
                    }
                }
            }

            // An entry whose touch list is empty here is dropped, even if IdBeans are left. This
            // includes an entry that had a null or empty list before this call.
            if (X3StringUtils.isListEmpty(touchQuestionBaseIdList)){
                iterator.remove();
            }
        }

        // The cart returned by the helper is edited in place and then written back, so the save
        // must follow all the removals.
        AloneDetectionServiceCartHelper.getInstance().saveServiceCart(workBaseId,currentServiceCart);

        Log.e("save_shop_car","deleteServiceItem");

        // The modify flag key is workBaseId followed by the system and the constant, with no
        // separator. For example, ids 12 and 3 give the same prefix "123" as ids 1 and 23.
        SpHelper.saveData(providerWorkBaseId()+""+ providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY,true);

        updateShopCartVisibility();
    }

    /**
     * Picks the deduction entry that matches the answer value for the given style. An unknown
     * style returns a new, empty bean, never null. A null stylle throws.
     */
    private AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean getBeforeCuteSliderAlone(String stylle, List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> questionCarMilesDeductionEntityList, String currentValue) {

        AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean resultBean = new AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean();
        if (stylle.equals("NUMBER")){
            // A missing or non-numeric answer becomes -1, so the lookup gets a sentinel below any
            // normal reading instead of failing on parse.
            double value = (!X3StringUtils.isEmpty(currentValue) && X3StringUtils.isAloneNum(currentValue)) ? Double.parseDouble(currentValue) : -1;
            return X3AloneChangePagerUtils.getCurrentNumberTouchList(value, questionCarMilesDeductionEntityList);
        } else if (stylle.equals("PERCENT_SLIDER")) {
            double value = (!X3StringUtils.isEmpty(currentValue) && X3StringUtils.isAloneNum(currentValue)) ? Double.parseDouble(currentValue) : -1;
            return X3AloneChangePagerUtils.getPercentNumberTouchList(value, questionCarMilesDeductionEntityList);
        } else if (stylle.equals("TYRE_NUMBER")) {
            // Tyre answers can hold several values. The lowest one is the value that gets matched
            // against the thresholds.
            double value = X3AloneChangePagerUtils.getTyreMinValue(currentValue);
            return X3AloneChangePagerUtils.getCurrentNumberTouchList(value, questionCarMilesDeductionEntityList);
        } else if (stylle.equals("CHOICE")) {
            return X3AloneChangePagerUtils.getCurrentChoiceTouchList(currentValue,questionCarMilesDeductionEntityList);
        }

        return resultBean;
    }

    private void showPointDesc(String apiType, List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> questionCarMilesDeductionEntityList,String description) {
        // Each call builds a new dialog and keeps only the latest one in answerDialog. Data is
        // pushed after show().
        answerDialog = new X3BottomAloneAnswerDialog(this);
        answerDialog.show();
        answerDialog.changeData(apiType,questionCarMilesDeductionEntityList,description);
    }

    private void handleVoiceRecognize(LinearLayout voiceLayout, RelativeLayout voiceBgLayout, AudioVoiceWaveView voiceWaveView, EditText editText, TextView permissionDeniedText) {
    }

    private void startCountTime(TextView countTimeTxt) {
    }

    private void resetCountTime(TextView countDownDown) {
    }

    private void interruptVoiceRecogniz() {
    }

    private void stopVoiceEngine() {
    }

    private void preStopVoiceEngine() {
    }

    private void stopVoiceRecoginze(boolean isCancle, LinearLayout voiceLayout, RelativeLayout voiceBgLayout, AudioVoiceWaveView voiceWa, TextView countDownText, EditText ed_mileage_stop) {
    }

    private void startItemSoundEdit( EditText ed_mileage , View tvPlaceholder, View tvEd, View tvPlay, X3AloneSoundView alone_sound_layout,String key) {
    }

    private void stopListening() {
    }

    /**
     * 统计轻微和重大问题数量，并记录新回答的点位
     */
    private String answerStatusCount(){
        // The MINOR and MAJOR/DANGEROUS counts cover every status in the helper list. The
        // empty-status check below only affects which ids are recorded as new.
        int minorCount = 0; // 轻微问题数量
        int majorCount = 0; // 重大问题数量

        StringBuilder ss = new StringBuilder();
        List<String> allAnswerId = getAnswer();

        List<AloneAnswerStatusBean> list = AloneAnswerStatusHelper.getInstance().getList();

        if (!X3StringUtils.isListEmpty(list)){
            for (AloneAnswerStatusBean aloneAnswerStatusBean:list){
                if("MINOR".equalsIgnoreCase(aloneAnswerStatusBean.questionBaseStatus)){
                    //轻微异常
                    minorCount++;
                }

                // DANGEROUS counts toward the major total. There is no separate bucket for it.
                if("MAJOR".equalsIgnoreCase(aloneAnswerStatusBean.questionBaseStatus)|| "DANGEROUS".equalsIgnoreCase(aloneAnswerStatusBean.questionBaseStatus)){
                    //重大异常
                    majorCount++;
                }

                if(X3StringUtils.isEmpty(aloneAnswerStatusBean.questionBaseStatus)){
                    continue;
                }

                // With no stored ids, every answered point counts as new. Otherwise only ids not
                // already stored are appended. The match is on the string form of questionBaseId.
                if (X3StringUtils.isListEmpty(allAnswerId)){
                    ss.append(aloneAnswerStatusBean.questionBaseId).append(",");
                }else {
                    if (!allAnswerId.contains(aloneAnswerStatusBean.questionBaseId+"")){
                        ss.append(aloneAnswerStatusBean.questionBaseId).append(",");
                    }
                }
            }
        }

        Log.e("minmaj_count","save_ key = "+ providerWorkBaseId() +""+ providerToSystem() + X3Constent.DETECTION_MINOR_MAJOR_COUNT+" minorCount = "+minorCount+" majorCount = "+majorCount);

        // 保存计算结果到SharedPreferences
        SpHelper.saveData(providerWorkBaseId()+""+ providerToSystem() + X3Constent.DETECTION_MINOR_MAJOR_COUNT,minorCount+","+majorCount);

        String ssString = ss.toString();
        if (!X3StringUtils.isEmpty(ssString)){
            //已经回答的点位
            String oldAnswerIds = (String) SpHelper.getData(providerWorkBaseId() + X3Constent.ALREADY_ANSWER_POINT_COUNT, "");
            Log.e("answer_count","save_ key = "+providerWorkBaseId() + " oldIds = "+oldAnswerIds);
           // Drops the trailing comma added by the loop, so "5,7," becomes "5,7".
           if (ssString.endsWith(",")){
               ssString = ssString.substring(0,ssString.length()-1);
           }
            Log.e("answer_count","ids = "+ssString);
            // Old and new ids are joined with a comma. When nothing is stored yet, the result
            // starts with a comma, for example ",5,7". split() then yields an empty first element,
            // which matches no id.
            String s = oldAnswerIds + "," + ssString;
            Log.e("answer_count",  " s = "+s);
            SpHelper.saveData(providerWorkBaseId()+X3Constent.ALREADY_ANSWER_POINT_COUNT,s);
        }

        // Always returns an empty string. Callers use this method for its stored side effects.
        return "";
    }

    /**
     * Returns the stored answered-point ids as strings, or null when none are stored. The result
     * comes from Arrays.asList, so it is fixed-size.
     */
    private List<String> getAnswer() {

        String oldAnswerIds = (String) SpHelper.getData(providerWorkBaseId() + X3Constent.ALREADY_ANSWER_POINT_COUNT, "");
        if (!X3StringUtils.isEmpty(oldAnswerIds)){
            try {
                String[] s = oldAnswerIds.split(",");
                if (s ==null){
                    return null;
                }

                if (s.length <= 0){
                    return null;
                }
                return Arrays.asList(s);
            }catch (Exception e){
                e.printStackTrace();
            }
        }else {
            return null;
        }

        return null;
    }

    /**
     * 过滤掉系统服务
     */
    private List<AloneServiceListBean> filterRemoveSystemService(){
        return AloneDetectionServiceCartHelper.getInstance().filterRemoveSystemService(workBaseId);
    }

    /**
     * 刷新并清空适配器中的答案缓存
     */
    private void fulshAnswerCache() {
        // The log tags say onDestroy, but this method holds no lifecycle logic of its own. The
        // tags are kept as they stand.
        X3LogUtils.e("Activity_destroy", "========== onDestroy() 开始 ==========");

        if (systemPointAdapter!=null) {
            // 1. 先调用 flushAnswerCache()
            X3LogUtils.e("Activity_destroy", "步骤1: 调用 systemPointAdapter.flushAnswerCache()");
            // Flush has to run before clear. Clearing first would throw away answers that were
            // never written.
            systemPointAdapter.flushAnswerCache();
            X3LogUtils.e("Activity_destroy", "✅ flushAnswerCache() 完成");
            // 2. 然后调用 clearAllAnswerCache()，清空 answerCache
            X3LogUtils.e("Activity_destroy", "步骤2: 调用 systemPointAdapter.clearAllAnswerCache()");
            systemPointAdapter.clearAllAnswerCache();
            X3LogUtils.e("Activity_destroy", "✅ clearAllAnswerCache() 完成");
        } else {
            X3LogUtils.e("Activity_destroy", "⚠️ systemPointAdapter 为 null，无法flush和clear");
        }
        X3LogUtils.e("Activity_destroy", "========== onDestroy() 完成 ==========");
    }

    /**
     * 跳转到目标检测点
     * 根据viewKey中的pointId找到目标检测点，并滚动到该位置
     *
     * @param viewKey 视图标识，按 _ 分割后第4段为 pointId
     */
    private void onJumpToDesIndex(String viewKey) {
        // Expected viewKey shape is a_b_c_pointId_..., for example "x_y_z_1024". Fewer than four
        // parts is logged and ignored.
        if (X3StringUtils.isEmpty(viewKey) || rlv_detection_point == null || systemPointAdapter == null) {
            return;
        }
        try {
            // 按 _ 分割 viewKey，获取 pointId
            String[] split = viewKey.split("_");

            if (split.length < 4) {
                X3LogUtils.e("X3VivioDetectionActivity2", "onJumpToDesIndex: viewKey 格式错误, viewKey=" + viewKey);
                return;
            }
            long targetPointId = Long.parseLong(split[3]);
            // 如果目标检测点在折叠区域，先展开该点的区域
            expandFoldSectionForTarget(targetPointId);
            // 从adapter的dataList中找到pointId对应的检测点位置
            if (X3StringUtils.isListEmpty(systemPointAdapter.getDataList())) {
                return;
            }

            int targetPosition = -1;
            for (int i = 0; i < systemPointAdapter.getDataList().size(); i++) {
                AloneNewBean.ItemQuestionListBean item = systemPointAdapter.getDataList().get(i);
                // Only items of type "POINT" count as a target. Other item types with the same
                // questionBaseId are skipped.
                if (item != null && "POINT".equals(item.voiceDataType) && item.voiceRecognitionPoint != null && item.voiceRecognitionPoint.questionBaseId == targetPointId) {
                    targetPosition = i;
                    break;
                }
            }

            if (targetPosition >= 0) {
                // 滚动到目标位置，距离顶部 50dp
                final int finalPosition = targetPosition;
                LinearLayoutManager layoutManager = (LinearLayoutManager) rlv_detection_point.getLayoutManager();
                if (layoutManager != null) {
                    // A 50dp offset from the top keeps the target point below any overlay at the
                    // top, instead of flush against the edge.
                    int offsetPixel = X3ScreenUtils.dipToPx(50, this);
                    layoutManager.scrollToPositionWithOffset(finalPosition, offsetPixel);
                    X3LogUtils.e("X3VivioDetectionActivity2", "onJumpToDesIndex: 滚动到位置 " + finalPosition + ", pointId=" + targetPointId);
                }
            } else {
                X3LogUtils.e("X3VivioDetectionActivity2", "onJumpToDesIndex: 未找到目标检测点, pointId=" + targetPointId);
            }

        } catch (NumberFormatException e) {
            X3LogUtils.e("X3VivioDetectionActivity2", "onJumpToDesIndex: 解析 viewKey 失败, viewKey=" + viewKey);
        } catch (Exception e) {
            X3LogUtils.e("X3VivioDetectionActivity2", "onJumpToDesIndex: 滚动异常, " + e.getMessage());
        }
    }

    /**
     * 跳转到图片
     *
     * @param viewKey 视图标识
     */
    private void onJumpToPic(String viewKey) {
    }

    /**
     * 重置推荐加载状态并局部刷新该点位
     *
     * @param questionBaseId 问题基础ID
     */
    private void resetRecommendLoadingState(long questionBaseId) {
        // 1. 通过适配器查找目标 PointBean 并重置 isLoadingRecommendService 状态
        AloneNewBean.ItemQuestionListBean targetPointBean = systemPointAdapter.findPointBeanByQuestionBaseId(questionBaseId);
        if (targetPointBean != null && targetPointBean.voiceRecognitionPoint != null) {
            targetPointBean.voiceRecognitionPoint.isLoadingRecommendService = false;
        }

        // 2. 找到点位位置并按 Payload 局部刷新
        int pointPosition = findPointPositionByQuestionBaseId(questionBaseId);
        if (pointPosition >= 0) {
            X3VivioDetectionSystemPointAdapter.Payloads.RecommendChanged payload =
                    new X3VivioDetectionSystemPointAdapter.Payloads.RecommendChanged(
                            questionBaseId);
            // 触发局部刷新
            systemPointAdapter.notifyItemChanged(pointPosition, payload);
        }
    }

    /**
     * 重置评论加载状态并局部刷新该点位
     * <p>
     * 1. 更新 isLoadingComment 标志
     * 2. 找到点位位置并按 Payload 局部刷新
     *
     * @param questionBaseId 问题基础ID
     */
    private void resetCommentLoadingState(long questionBaseId) {
        // 1. 通过适配器查找目标 PointBean 并重置 isLoadingComment 状态
        AloneNewBean.ItemQuestionListBean targetPointBean = systemPointAdapter.findPointBeanByQuestionBaseId(questionBaseId);
        if (targetPointBean != null && targetPointBean.voiceRecognitionPoint != null) {
            targetPointBean.voiceRecognitionPoint.isLoadingComment = false;
        }

        // 2. 找到点位位置并按 Payload 局部刷新
        int pointPosition = findPointPositionByQuestionBaseId(questionBaseId);
        if (pointPosition >= 0) {
            // 触发局部刷新，更新评论列表
            X3VivioDetectionSystemPointAdapter.Payloads.CommentChanged payload =
                    new X3VivioDetectionSystemPointAdapter.Payloads.CommentChanged(questionBaseId, pointPosition);
            systemPointAdapter.notifyItemChanged(pointPosition, payload);
        }
    }

    /**
     * 根据 questionBaseId 查找点位在列表中的位置
     *
     * @param questionBaseId 点位 ID
     * @return 点位位置，如果未找到则返回 -1
     */
    private int findPointPositionByQuestionBaseId(long questionBaseId) {
        // Matches any item type that has a voiceRecognitionPoint, not just "POINT" items. The
        // first match wins.
        List<AloneNewBean.ItemQuestionListBean> dataList = systemPointAdapter.getDataList();
        if (dataList == null || dataList.isEmpty()) {
            return -1;
        }

        // 遍历所有数据项，查找 questionBaseId 匹配的点位
        for (int i = 0; i < dataList.size(); i++) {
            AloneNewBean.ItemQuestionListBean item = dataList.get(i);
            if (item == null) {
                continue;
            }

            if (item.voiceRecognitionPoint != null && item.voiceRecognitionPoint.questionBaseId == questionBaseId) {
                return i;
            }
        }

        return -1;
    }

    /**
     * 更新点位的推荐服务列表并刷新UI
     * 重新获取该点位的最新推荐服务数据，并添加本地占位项
     */
    private void updatePointRecommendServiceListAndRefreshUI(int pointPosition, long questionBaseId) {
        if (systemPointAdapter == null) {
            return;
        }

        // 重新获取该点位的最新推荐服务数据
        AloneNewBean.ItemQuestionListBean pointBean = systemPointAdapter.findPointBeanByQuestionBaseId(questionBaseId);
        if (pointBean != null) {
            // 更新 Data.PointBean 中的推荐服务列表
            AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean newPointBean = pointBean.voiceRecognitionPoint;
            if (newPointBean != null) {
                // Reloads the list from the cart helper, so local placeholders are added
                // afterwards on top of fresh data.
                newPointBean.processRecommendedServicesOnly4VivioList = AloneDetectionServiceCartHelper.getPointServiceList(providerWorkBaseId(), questionBaseId);
            }
        }

        // Runs even if pointBean was not found, using the position the caller passed in.
        systemPointAdapter.recommendAddLocal(pointPosition, questionBaseId);

        updateDetectionService();
    }
}
