package com.belvivia.mechanic_alone.mvp.view.alone;

import android.animation.ObjectAnimator;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belvivia.mechanic_alone.mvp.contract.alone.X3AloneContract;
import com.belvivia.mechanic_alone.mvp.presenter.alone.X3AlonePresenter;
import com.belvivia.mechanic_alone.mvp.view.alone.utils.X3AloneChangePagerUtils;
import com.belvivia.mechanic_alone.widget.X3BottomAloneStatusDialog;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.alone.X3CameraNewAdapter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.alone.AiRecommendServerParamsBean;
import com.belvivia.mechanic_base.bean.alone.AiRecommendServerUIBean;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.bean.greendao.AloneServiceListBean;
import com.belvivia.mechanic_base.bean.main.HomeMainCarBean;
import com.belvivia.mechanic_base.utils.X3AloneLayoutUtils;
import com.belvivia.mechanic_base.utils.X3AloneServiceSearchUtils;
import com.belvivia.mechanic_base.utils.X3DateUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.ai.AiRateHelper;
import com.belvivia.mechanic_base.utils.alone.AloneAnswerStatusHelper;
import com.belvivia.mechanic_base.utils.alone.AloneDetectionServiceCartHelper;
import com.belvivia.mechanic_base.utils.alone.X3AloneUtilsHelper;
import com.belvivia.mechanic_base.widget.X3AlonePassDialog;
import com.belvivia.mechanic_base.widget.X3BottomAlreadyAloneServiceDialog;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@Route(path = "/alone/info/X3AloneActivity")
public class X3AloneActivity extends X3BaseActivity<X3AlonePresenter> implements X3AloneContract.View,
        X3AloneLayoutUtils.IOnAloneClick, X3CameraNewAdapter.IOnItemCameraClick, X3BottomAloneStatusDialog.IOnClickJump,
        X3MemberButtonView.IOnClickAffirm, X3AlonePassDialog.IBtnClick, View.OnFocusChangeListener,
        X3CameraNewAdapter.OnAiAssistCameraListener, View.OnClickListener, X3CameraNewAdapter.OnClickAlbumReferenceListener {

    TextView v_shop_car_red_tips;

    private boolean needUpdateMile;
    private List<AloneNewBean.ItemQuestionListBean> passAloneBean;
    private boolean isAll;
    private X3AlonePassDialog passDialog;
    private double currentMiles;
    private double perMiles;
    private HomeMainCarBean carBean;
    List<AloneNewBean.ItemQuestionListBean> aloneNewBeans;

    private Map<String, String> isStatus = new HashMap<>();
    private X3BottomAlreadyAloneServiceDialog alreadyAloneServiceDialog;

    private HashMap<Long, AiRecommendServerUIBean> recommendMap = new HashMap<>();

    /**
     * 当前诊断
     */
    long workBaseId = 0;

    // 点位id 对应 ai生成服务的标记
    private HashMap<String, String> pointAiGenServiceMap = new HashMap<>();


    // ai推荐服务相关的控件，key 为 workBaseId_questionId_optionId_pointId
    private HashMap<String, AiRecommendServerUIBean> aiRecommendServerUIBeanHashMap = new HashMap<>();

    // 点位下 ai相关动画集合
    private HashMap<String, ObjectAnimator> aiRecommendServerAnimatorMap = new HashMap<>();

    /**
     * 答案异常时请求后台ai推荐服务，并显示loading动画
     */
    private void aiRecommendServer(boolean isEnable, String answer, String questionBaseName, long questionBaseId,
                                   long questionId, long optionId) {
        X3LogUtils.e("ai_rec", "aiRecommendServer isEnable = " + isEnable + " answer " + answer
                + " questionBaseName = " + questionBaseName);
        // When the point is no longer in an error state, any running loading spinner for it is
        // stopped and no request is sent, even if an answer is present.
        if (!AloneAnswerStatusHelper.getInstance().isErrorStatus(questionBaseId)) {
            stopAiRecServiceAnimator(questionId, optionId, questionBaseId, true);
            return;
        }
        // A request is sent only when the answer is non-empty, is not the tyre default value, the
        // per-answer AI flag is set, the AI entry switch is open, and the point is still in error.
        // The error check repeats the guard above.
        if (!X3StringUtils.isEmpty(answer) && !X3AloneChangePagerUtils.Tyre_Default_Value.equalsIgnoreCase(answer)
                && X3AloneUtilsHelper.getAnswerAiRecServiceStatus(questionId, optionId, questionBaseId, workBaseId)
                && AiRateHelper.getInstance().isOpen("AI_Entry_CheckAetting_Serviceitem")
                && AloneAnswerStatusHelper.getInstance().isErrorStatus(questionBaseId)) {
            if (mPresenter != null) {
                // The key has the form workBaseId_questionId_optionId_pointId, for example
                // "12_34_56_78". It must match the key used when the view was registered and the
                // key under which the animator is stored below, or the spinner can't be found and
                // stopped later.
                AiRecommendServerUIBean serverUIBean = aiRecommendServerUIBeanHashMap.get(providerWorkBaseId()
                        + "_" + questionId + "_" + optionId + "_" + questionBaseId);
                if (serverUIBean != null) {
                    ((View) serverUIBean.rl_add).setVisibility(View.GONE);
                    ((View) serverUIBean.rl_add).setTag("ai_auto_gen");
                    View loadingRoot = serverUIBean.rl_ai_rec_service_gen_loading_root;
                    if (loadingRoot != null) {
                        loadingRoot.setVisibility(View.VISIBLE);
                    }
                    pointAiGenServiceMap.put(questionBaseId + "", "ai_auto_gen");
                    X3LogUtils.e("ai_rec_servicer", "  aiRecommendServerUIBeanHashMap 中这个 开始显示loading key = "
                            + providerWorkBaseId() + "_" + questionId + "_" + optionId + "_" + questionBaseId);
                    ImageView statusCircle = serverUIBean.iv_rec_service_status_circle;
                    // 循环旋转的loading
                    ObjectAnimator animator = ObjectAnimator.ofFloat(statusCircle, "rotation", 0f, 360f);
                    animator.setDuration(500L);
                    // A repeat count of -1 means infinite. The spinner keeps turning one full
                    // circle every 500 ms until it is cancelled through
                    // aiRecommendServerAnimatorMap.
                    animator.setRepeatCount(-1);
                    animator.setInterpolator(new LinearInterpolator());
                    animator.start();
                    aiRecommendServerAnimatorMap.put(providerWorkBaseId() + "_" + questionId + "_" + optionId
                            + "_" + questionBaseId, animator);
                }
                AiRecommendServerParamsBean paramsBean = new AiRecommendServerParamsBean();
                paramsBean.answer = answer;
                paramsBean.questionBaseName = questionBaseName;
                paramsBean.questionBaseId = questionBaseId;
                paramsBean.status = AloneAnswerStatusHelper.getInstance().getAnswerStatus(questionBaseId);
                paramsBean.workBaseId = providerWorkBaseId();
                // The request is sent even when no view bean is registered for the key. In that
                // case no loading spinner is shown.
                mPresenter.aiRecommendServer(paramsBean, questionId, optionId, questionBaseId);
                return;
            }
        } else if (X3StringUtils.isEmpty(answer) || X3AloneChangePagerUtils.Tyre_Default_Value.equalsIgnoreCase(answer)) {
            stopAiRecServiceAnimator(questionId, optionId, questionBaseId, true);
        }
    }

    /**
     * @param isAlreadySave 是否已经保存
     */
    private void drawAllCheckView(boolean isAlreadySave) {
        Log.e("save_shop_car", "isAlreadySave = " + isAlreadySave);
        if (recommendMap != null) {
            // Redraws the recommended-service state of every point in every item. aloneNewBeans
            // must be set before this runs, because it is dereferenced without a null check.
            for (int i = 0; i < aloneNewBeans.size(); i++) {
                List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> question = aloneNewBeans.get(i).questionDetectionTempletQuestionList;
                if (!X3StringUtils.isListEmpty(question)) {
                    for (int j = 0; j < question.size(); j++) {
                        long questionBaseId = question.get(j).questionBaseId;
                        drawCheckService(getAloneServiceBeanByQuestionId(questionBaseId), questionBaseId);
                    }
                }
            }

            // Only when the cart has not yet been saved: time-based reminders whose date has
            // already passed are moved to today, and the whole cart is written back once.
            if (mPresenter != null && !isAlreadySave) {
                List<AloneServiceListBean> tempAloneBean = AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId);
                // 按时间提醒的服务，提醒日期已过期的改为今天
                for (AloneServiceListBean aloneServiceListBean : tempAloneBean) {
                    if ("TIME".equals(aloneServiceListBean.getReductionType())) {
                        String wd = aloneServiceListBean.getWarningDate();
                        Log.e("wd_tag", "wd = " + wd);
                        try {
                            long wt = X3DateUtils.getDate2Mil(wd);
                            Log.e("wd_tag", "wt = " + wt);
                            // If the date can't be parsed, the exception is caught and that entry
                            // keeps its original warning date.
                            if (wt < System.currentTimeMillis()) {
                                Log.e("wd_tag", "wt = " + "小于当前时间");
                                aloneServiceListBean.setWarningDate(X3DateUtils.getDateString());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                Log.e("save_shop_car", "drawCheckService");
                // 最后存储一遍缓存
                AloneDetectionServiceCartHelper.getInstance().saveServiceCart(workBaseId, tempAloneBean);
            }

            // The red badge is hidden when the cart is empty and otherwise shows the number of
            // services. For example, three cart entries show "3".
            if (X3StringUtils.isListEmpty(AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId))) {
                v_shop_car_red_tips.setVisibility(View.GONE);
            } else {
                v_shop_car_red_tips.setVisibility(View.VISIBLE);
            }
            try {
                v_shop_car_red_tips.setText(AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId).size() + "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * 把推荐的服务加入当前诊断的服务购物车
     *
     * @param list
     * @param questionId
     * @param status     服务对应的点位描述
     */
    private void addSelectService(List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean.TouchCycleBaseServiceEntityListBean> list,
                                  long questionId, String status, long pointId) {


        if (X3StringUtils.isListEmpty(list)) {
            return;
        }
        // The cart is re-read and saved on every loop pass, so each service sees the changes made
        // for the earlier ones in the same list.
        for (int i = 0; i < list.size(); i++) {
            List<AloneServiceListBean> tempCurrentCart = AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId);
            AloneServiceListBean aloneServiceListBean = X3AloneServiceSearchUtils.searchAloneServiceBean(tempCurrentCart, list.get(i).serviceBaseSn, questionId);
            AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean.TouchCycleBaseServiceEntityListBean bean = list.get(i);
            List<Long> questionIds = new ArrayList<>();
            List<String> dis = new ArrayList<>();
            if (aloneServiceListBean == null) {
                AloneServiceListBean serviceBean = new AloneServiceListBean();
                serviceBean.setWorkBaseId(providerWorkBaseId());
                serviceBean.setTouchServiceBaseName(bean.serviceBaseName);
                serviceBean.setTouchServiceSn(bean.serviceBaseSn);
                serviceBean.setCurrentMiles(currentMiles);
                serviceBean.setPerMiles(perMiles);
                serviceBean.setReductionType(bean.reductionType);
                // questionIds is new on each pass, so this check always passes. A newly added
                // service starts with exactly one trigger question.
                if (!questionIds.contains(questionId)) {
                    questionIds.add(questionId);
                }
                serviceBean.setTouchQuestionBaseIdList(questionIds);
                dis.add(status);
                serviceBean.setTouchQuestionBaseDescriptionList(dis);
                List<AloneServiceListBean.IdBean> idBeans = new ArrayList<>();
                idBeans.add(new AloneServiceListBean.IdBean(questionId, pointId));
                serviceBean.setQuestionAndOptionIdVOList(idBeans);
                // For "MILE", the safe mileage is the current mileage plus amount, for example
                // 30000 + 5000 = 35000. Any other type is treated as months added to today, with
                // amount cast to int, so 6.0 becomes six months from now.
                if ("MILE".equals(bean.reductionType)) {
                    serviceBean.setRecommendSafeMiles(currentMiles + bean.amount);
                    Log.e("warndate_", "MILE 1");
                } else {
                    Log.e("warndate_", "date 1");
                    serviceBean.setWarningDate(X3DateUtils.addMonth(new Date(System.currentTimeMillis()), (int) bean.amount));
                }
                serviceBean.setDetectionPointName(status);
                serviceBean.setQuestionBaseId(questionId);
                tempCurrentCart.add(serviceBean);

            } else {
                // For an existing entry, the reminder is recomputed from this recommendation,
                // replacing any earlier value. The description is added only if it is not already
                // there.
                aloneServiceListBean.setReductionType(bean.reductionType);
                List<String> tempDis = aloneServiceListBean.getTouchQuestionBaseDescriptionList();
                if (X3StringUtils.isListEmpty(tempDis)) {
                    tempDis = new ArrayList<>();
                }
                if (!tempDis.contains(status)) {
                    tempDis.add(status);
                }
                if ("MILE".equals(bean.reductionType)) {
                    aloneServiceListBean.setRecommendSafeMiles(currentMiles + bean.amount);
                    Log.e("warndate_", "MILE 2");
                } else {
                    Log.e("warndate_", "date 2");
                    aloneServiceListBean.setWarningDate(X3DateUtils.addMonth(new Date(System.currentTimeMillis()), (int) bean.amount));
                }
                List<AloneServiceListBean.IdBean> idBeans;
                if (!X3StringUtils.isListEmpty(aloneServiceListBean.getQuestionAndOptionIdVOList())) {
                    idBeans = aloneServiceListBean.getQuestionAndOptionIdVOList();
                } else {
                    idBeans = new ArrayList<>();
                }
                // Id pairs are appended without a duplicate check, so adding the same question and
                // point twice stores the pair twice.
                idBeans.add(new AloneServiceListBean.IdBean(questionId, pointId));
                aloneServiceListBean.setQuestionAndOptionIdVOList(idBeans);
                // The trigger id list is replaced with only the current question, so ids from
                // other questions are dropped here. The description list keeps them.
                questionIds.add(questionId);
                aloneServiceListBean.setCurrentMiles(currentMiles);
                aloneServiceListBean.setPerMiles(perMiles);
                aloneServiceListBean.setTouchQuestionBaseDescriptionList(tempDis);
                aloneServiceListBean.setTouchQuestionBaseIdList(questionIds);
                aloneServiceListBean.setDetectionPointName(status);
                aloneServiceListBean.setQuestionBaseId(questionId);
                tempCurrentCart = X3AloneServiceSearchUtils
                        .replaceAloneServiceBean(tempCurrentCart, list.get(i).serviceBaseSn,
                                aloneServiceListBean);
            }
            AloneDetectionServiceCartHelper.saveServiceCart(workBaseId, tempCurrentCart);
        }
    }

    /**
     * @param questionId 取消推荐服务的问题id
     */
    private void removeSelectService(List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean.TouchCycleBaseServiceEntityListBean> list,
                                     long questionId) {

        if (X3StringUtils.isListEmpty(list)) {
            return;
        }

        for (int i = 0; i < list.size(); i++) {
            List<AloneServiceListBean> tempCurrentCart = AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId);
            AloneServiceListBean aloneServiceListBean = X3AloneServiceSearchUtils.searchAloneServiceBean(tempCurrentCart, list.get(i).serviceBaseSn, questionId);
            if (aloneServiceListBean == null || X3StringUtils.isListEmpty(aloneServiceListBean.getQuestionAndOptionIdVOList())) {
                continue;
            }


            List<AloneServiceListBean.IdBean> idBeans = aloneServiceListBean.getQuestionAndOptionIdVOList();
            // 取消勾选的话，删除一下
            Iterator<AloneServiceListBean.IdBean> temp = idBeans.iterator();
            // Removes this question's own option links, and also every link whose option id is 0,
            // whatever question it belongs to. A service linked only through option-0 entries
            // therefore loses all of them and is dropped from the cart below.
            while (temp.hasNext()) {
                AloneServiceListBean.IdBean idBean = temp.next();
                if (idBean.getQuestionBaseId() == questionId && idBean.getOptionsId() != 0) {
                    temp.remove();
                } else if (idBean.getOptionsId() == 0) {
                    temp.remove();
                }
            }

            // An empty link list means no selected point still recommends this service, so the
            // whole cart entry is deleted. Otherwise only this question's id is taken out of the
            // trigger list and the entry is kept.
            if (X3StringUtils.isListEmpty(idBeans)) {
                // 说明没有被推荐的点位选中了
                tempCurrentCart = X3AloneServiceSearchUtils.deleteAloneServiceBean(tempCurrentCart, aloneServiceListBean.getTouchServiceSn(), questionId);
                AloneDetectionServiceCartHelper.getInstance().saveServiceCart(workBaseId, tempCurrentCart);
            } else {
                // 说明还有其他点位 可以满足这个推荐服务，只是修改触发的点位questionList
                List<Long> questionIds = aloneServiceListBean.getTouchQuestionBaseIdList();
                if (!X3StringUtils.isListEmpty(questionIds)) {
                    if (questionIds.contains(questionId)) {
                        // Passing through a HashSet also merges duplicate ids and loses the
                        // original order, so [5, 3, 5, 7] with id 3 removed can come back as [5,
                        // 7] in any order.
                        HashSet<Long> set = new HashSet<>();
                        set.addAll(questionIds);
                        set.remove(questionId);
                        questionIds = new ArrayList<Long>(set);
                    }
                }
                aloneServiceListBean.setTouchQuestionBaseIdList(questionIds);
                aloneServiceListBean.setQuestionAndOptionIdVOList(idBeans);
                tempCurrentCart = X3AloneServiceSearchUtils.replaceAloneServiceBean(tempCurrentCart, list.get(i).serviceBaseSn, aloneServiceListBean);
                AloneDetectionServiceCartHelper.getInstance().saveServiceCart(workBaseId, tempCurrentCart);
            }
        }
    }

    /**
     * 跳转到第一个还没有答案的点位
     */
    private void scrollToUnAnswer() {
        // HashMap iteration order is not insertion order, so "first" here means the first
        // unanswered entry found, not necessarily the first one on the page.
        if (isStatus.isEmpty()) return;
        Iterator<Map.Entry<String, String>> it = isStatus.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> next = it.next();
            // 如果是空 说明还没有答案
            if (X3StringUtils.isEmpty(next.getValue())) {
                onJumpToDesIndex(next.getKey());
                return;
            }
        }
    }

    /**
     * 显示二次确认弹窗
     *
     * @param passAloneBean
     * @param isAll
     */
    private void showPassDialog(List<AloneNewBean.ItemQuestionListBean> passAloneBean, boolean isAll) {
        // The arguments are stored before the empty check, so an empty list still overwrites the
        // earlier passAloneBean and isAll, and no dialog is shown.
        this.isAll = isAll;
        this.passAloneBean = passAloneBean;
        if (X3StringUtils.isListEmpty(passAloneBean)) return;
        int pass_num = 0;
        List<String> list = new ArrayList<>();
        for (int i = 0; i < passAloneBean.size(); i++) {
            List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> questionDetectionTempletQuestionList = passAloneBean.get(i).questionDetectionTempletQuestionList;
            for (int j = 0; j < questionDetectionTempletQuestionList.size(); j++) {
                String type = questionDetectionTempletQuestionList.get(j).type;
                String description = questionDetectionTempletQuestionList.get(j).description;
                List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> questionCarMilesDeductionEntityListBeans = questionDetectionTempletQuestionList.get(j).questionCarMilesDeductionEntityList;
                // Switching on a null type throws a NullPointerException. NUMBER and
                // PERCENT_SLIDER questions always count as needing input. A CHOICE question counts
                // as passed when at least one deduction entry has status "PASS".
                switch (type) {
                    case "NUMBER":
                        list.add(description);
                        break;
                    case "PERCENT_SLIDER":
                        list.add(description);
                        break;
                    case "CHOICE":
                        if (X3StringUtils.isListEmpty(questionCarMilesDeductionEntityListBeans)) {
                            list.add(description);
                            break;
                        }
                        int count = 0;
                        for (int k = 0; k < questionCarMilesDeductionEntityListBeans.size(); k++) {
                            if ("PASS".equals(questionCarMilesDeductionEntityListBeans.get(k).status))
                                count++;
                        }
                        if (count >= 1) pass_num++;
                        else list.add(description);
                        break;
                }
            }
        }
        passDialog = new X3AlonePassDialog(this);
        passDialog.show();
        // There are three outcomes. If everything passed, the dialog shows the pass count, using
        // the singular text when the count is 1. If some passed, it shows the count plus a
        // comma-joined list of the remaining descriptions, for example "Brake,Tyre". If nothing
        // passed, it shows the no-pass text, with the last argument set to true.
        if (pass_num > 0) {
            if (X3StringUtils.isListEmpty(list)) {
                try {
                    passDialog.changePassDialog(getString(R.string.x3_all_pass), String.format(pass_num == 1 ? getString(R.string.x3_pass_num_answer) : getString(R.string.x3_pass_num_answers), pass_num), false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {

                String des = "";
                for (int i = 0; i < list.size(); i++) {
                    if (i == 0) {
                        des = list.get(i);
                    } else {
                        des += "," + list.get(i);
                    }
                }
                passDialog.changePassDialog(getString(R.string.x3_all_pass), String.format(getString(R.string.x3_pass_num_input), pass_num, des), false);
            }

        } else {
            passDialog.changePassDialog(getString(R.string.x3_no_all_pass), getString(R.string.x3_input_pass), true);
        }
        passDialog.setiBtnClick(this);
    }

    private void showAlreadyAloneDialog() {
        alreadyAloneServiceDialog = new X3BottomAlreadyAloneServiceDialog(this);
        alreadyAloneServiceDialog.show();
        alreadyAloneServiceDialog.getCurrentDetectionList(providerWorkBaseId(), needUpdateMile, carBean);
    }
}
