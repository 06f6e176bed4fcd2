package com.belvivia.mechanic_alone.mvp.view.alone;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belvivia.mechanic_alone.mvp.contract.alone.X3VoiceDetectionContract;
import com.belvivia.mechanic_alone.mvp.presenter.alone.X3VoiceDetectionPresenter;
import com.belvivia.mechanic_alone.mvp.view.alone.utils.X3AloneChangePagerUtils;
import com.belvivia.mechanic_alone.widget.X3BottomAloneStatusDialog;
import com.belvivia.mechanic_base.adapter.alone.X3CameraNewAdapter;
import com.belvivia.mechanic_base.adapter.alone.voicedetection.X3DetectionSystemPointAdapter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.alone.AiRecommendServerParamsBean;
import com.belvivia.mechanic_base.bean.alone.AiRecommendServerUIBean;
import com.belvivia.mechanic_base.bean.alone.AloneDeductionBean;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.bean.greendao.AloneServiceListBean;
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
import com.belvivia.mechanic_base.widget.X3MemberButtonView;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

// Voice inspection screen: handling of answers, AI-recommended services and the service cart.
@Route(path = "/alone/info/X3VoiceInspectionActivity")
public class X3VoiceInspectionActivity extends X3BaseActivity<X3VoiceDetectionPresenter> implements X3VoiceDetectionContract.View, X3AloneLayoutUtils.IOnAloneClick
        , X3CameraNewAdapter.IOnItemCameraClick, X3BottomAloneStatusDialog.IOnClickJump, X3MemberButtonView.IOnClickAffirm
        , X3AlonePassDialog.IBtnClick, View.OnFocusChangeListener, X3CameraNewAdapter.OnAiAssistCameraListener
        , View.OnClickListener, X3CameraNewAdapter.OnClickAlbumReferenceListener
        , X3DetectionSystemPointAdapter.OnNineGridViewClickListener, X3DetectionSystemPointAdapter.OnRecommendServiceListener {

    private HashMap<Long, AiRecommendServerUIBean> recommendMap = new HashMap<>();
    private HashMap<String, String> pointAiGenServiceMap = new HashMap<>();
    private HashMap<String, AiRecommendServerUIBean> aiRecommendServerUIBeanHashMap = new HashMap<>();
    private HashMap<String, ObjectAnimator> aiRecommendServerAnimatorMap = new HashMap<>();
    List<AloneNewBean.ItemQuestionListBean> aloneNewBeans;
    long workBaseId = 0;
    TextView v_shop_car_red_tips;
    private double perMiles, currentMiles;

    /**
     * Convenience overload for callers that are not touch events.
     */
    private void cuteSliderAlone(String answer, String questionBaseName, AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean bean,
                                 AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean bean1,
                                 boolean isCart, List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean.TouchCycleBaseServiceEntityListBean> serviceEntityListBeans, boolean isCartPosition, long questionDetectionTempletSystemId, long quetionToItemId, long questionBaseId) {
        cuteSliderAlone(answer, questionBaseName, bean, bean1, isCart, serviceEntityListBeans, isCartPosition, questionDetectionTempletSystemId, quetionToItemId, questionBaseId, false);
    }

    /**
     * Recomputes the cart services for one question after its answer changes. The answer is mapped
     * to a deduction option by question type. The question's previous services are removed from
     * the old list, the services of the new option are added, and the cart views are redrawn. bean
     * holds the previously matched deduction row and bean1 the newly matched one. Their service
     * lists are treated as empty when null or empty.
     */
    private void cuteSliderAlone(String answer, String questionBaseName, AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean bean,
                                 AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean bean1,
                                 boolean isCart, List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean.TouchCycleBaseServiceEntityListBean> serviceEntityListBeans,
                                 boolean isCartPosition, long questionDetectionTempletSystemId, long quetionToItemId, long questionBaseId, boolean isOnTouch) {
        // With no question data loaded there is nothing to match against, and drawAllCheckView
        // would also iterate aloneNewBeans.
        if (X3StringUtils.isListEmpty(aloneNewBeans)) {
            return;
        }
        List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> carMilesDeductionEntityListBeans = new ArrayList<>();
        String type = "";
        long questionBaseId0 = 0;
        if (!X3StringUtils.isListEmpty(aloneNewBeans)) {
            for (AloneNewBean.ItemQuestionListBean itemQuestionListBean : aloneNewBeans) {
                // A question is located by the pair (templet system id, question-to-item id) and
                // then by questionBaseId. If none matches, type stays "" and the switch below does
                // nothing except redraw.
                if (itemQuestionListBean.questionDetectionTempletSystemId == questionDetectionTempletSystemId && itemQuestionListBean.questionToItemId == quetionToItemId) {
                    if (!X3StringUtils.isListEmpty(itemQuestionListBean.questionDetectionTempletQuestionList)) {
                        for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean questionDetectionTempletQuestionListBean : itemQuestionListBean.questionDetectionTempletQuestionList) {
                            if (questionDetectionTempletQuestionListBean.questionBaseId == questionBaseId) {
                                questionBaseId0 = questionDetectionTempletQuestionListBean.questionBaseId;
                                carMilesDeductionEntityListBeans = questionDetectionTempletQuestionListBean.questionCarMilesDeductionEntityList;
                                type = questionDetectionTempletQuestionListBean.type;
                                break;
                            }
                        }
                    }
                }
            }
        }
        List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean.TouchCycleBaseServiceEntityListBean> touchCycleServices = bean.touchCycleBaseServiceEntityList;
        if (X3StringUtils.isListEmpty(touchCycleServices)) {
            touchCycleServices = new ArrayList<>();
        }
        List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean.TouchCycleBaseServiceEntityListBean> touchCycleServices1 = bean1.touchCycleBaseServiceEntityList;
        if (X3StringUtils.isListEmpty(touchCycleServices1)) {
            touchCycleServices1 = new ArrayList<>();
        }
        switch (type) {
            case "TYRE_NUMBER":
                // The tyre helper reduces the answer to a single minimum value before it is
                // matched against the deduction rows.
                double inputAnswer = X3AloneChangePagerUtils.getTyreMinValue(answer);
                AloneDeductionBean aloneDeduction = X3AloneChangePagerUtils.getCurrentNumberStatus(inputAnswer, carMilesDeductionEntityListBeans);
                // isCartPosition decides which list the old services are removed from: the
                // caller's list, or the previous option's list.
                if (isCartPosition) {
                    removeSelectService(serviceEntityListBeans, questionBaseId0);
                } else {
                    removeSelectService(touchCycleServices, questionBaseId0);
                }
                // isCart sends the new option's services to the caller's list with no AI request.
                // Otherwise they come from the newly matched deduction row.
                if (isCart) {
                    addSelectService(serviceEntityListBeans, questionBaseId0, questionBaseName, aloneDeduction.id);
                } else {
                    // In the non-cart path, the AI request goes out before the answer's services
                    // are added to touchCycleServices1, so isEnable reflects whether that
                    // deduction row had any services of its own.
                    aiRecommendServer(X3StringUtils.isListEmpty(touchCycleServices1), answer, questionBaseName, questionBaseId0, questionDetectionTempletSystemId, quetionToItemId);
                    addSelectService(touchCycleServices1, questionBaseId0, questionBaseName, aloneDeduction.id);
                }
                break;
            case "NUMBER":
                // -1 is passed when the answer is empty or not numeric, so the helper still
                // receives a value in that case.
                double inputAnswer0 = -1;
                if (!X3StringUtils.isEmpty(answer) && X3StringUtils.isAloneNum(answer)) {
                    inputAnswer0 = Double.parseDouble(answer);
                }
                AloneDeductionBean aloneDeduction0 = X3AloneChangePagerUtils.getCurrentNumberStatus(inputAnswer0, carMilesDeductionEntityListBeans);
                if (isCartPosition) {
                    removeSelectService(serviceEntityListBeans, questionBaseId0);
                } else {
                    removeSelectService(touchCycleServices, questionBaseId0);
                }
                if (isCart) {
                    addSelectService(serviceEntityListBeans, questionBaseId0, questionBaseName, aloneDeduction0.id);
                } else {
                    aiRecommendServer(X3StringUtils.isListEmpty(touchCycleServices1), answer, questionBaseName, questionBaseId0, questionDetectionTempletSystemId, quetionToItemId);
                    addSelectService(touchCycleServices1, questionBaseId0, questionBaseName, aloneDeduction0.id);
                }
                break;
            case "CHOICE":
                if (X3StringUtils.isEmpty(answer)) {
                    answer = "";
                }
                AloneDeductionBean aloneDeduction1 = X3AloneChangePagerUtils.getCurrentChoiceStatus(answer, carMilesDeductionEntityListBeans);

                // On a touch event for a choice question, only the old services are removed.
                // Nothing is added and no AI request is sent.
                if (isOnTouch) {
                    removeSelectService(touchCycleServices, questionBaseId0);
                } else {
                    if (isCartPosition) {
                        removeSelectService(serviceEntityListBeans, questionBaseId0);
                    } else {
                        removeSelectService(touchCycleServices, questionBaseId0);
                    }
                }
                if (!isOnTouch) {
                    if (isCart) {
                        addSelectService(serviceEntityListBeans, questionBaseId0, questionBaseName, aloneDeduction1.id);
                    } else {
                        aiRecommendServer(X3StringUtils.isListEmpty(touchCycleServices1), answer, questionBaseName, questionBaseId0, questionDetectionTempletSystemId, quetionToItemId);
                        addSelectService(touchCycleServices1, questionBaseId0, questionBaseName, aloneDeduction1.id);
                    }
                }
                break;
            case "PERCENT_SLIDER":
                double inputAnswer2 = -1;
                if (!X3StringUtils.isEmpty(answer) && X3StringUtils.isAloneNum(answer)) {
                    inputAnswer2 = Double.parseDouble(answer);
                }
                AloneDeductionBean aloneDeduction2 = X3AloneChangePagerUtils.getPercentNumberStatus(inputAnswer2, carMilesDeductionEntityListBeans);
                if (isCartPosition) {
                    removeSelectService(serviceEntityListBeans, questionBaseId0);
                } else {
                    removeSelectService(touchCycleServices, questionBaseId0);
                }
                if (isCart) {
                    addSelectService(serviceEntityListBeans, questionBaseId0, questionBaseName, aloneDeduction2.id);
                } else {
                    aiRecommendServer(X3StringUtils.isListEmpty(touchCycleServices1), answer, questionBaseName, questionBaseId0, questionDetectionTempletSystemId, quetionToItemId);
                    addSelectService(touchCycleServices1, questionBaseId0, questionBaseName, aloneDeduction2.id);
                }
                break;
            default:
                break;
        }
        Log.e("save_shop_car", "cuteSliderAlone");
        // false means the cart is saved again after the redraw, with expired warning dates
        // refreshed.
        drawAllCheckView(false);
    }

    private void aiRecommendServer(boolean isEnable, String answer, String name, long questionBaseId, long questionDetectionTempletSystemId, long quetionToItemId) {
        X3LogUtils.e("ai_rec", "aiRecommendServer isEnable = " + isEnable + " answer " + answer + " questionBaseName = " + name);
        // A normal (non-error) answer needs no troubleshooting. Any running loading animation for
        // this question is stopped and the method returns before any check that might send a
        // request.
        if (!AloneAnswerStatusHelper.getInstance().isErrorStatus(questionBaseId)) {
            //答案状态为正常  不需要排故
            stopAiRecServiceAnimator(questionDetectionTempletSystemId, quetionToItemId, questionBaseId, true);
            return;
        }
        // An empty answer, or the default tyre value compared without regard to case, counts as
        // unanswered. It stops the animation just as a normal answer does.
        if (X3StringUtils.isEmpty(answer)
                || X3AloneChangePagerUtils.Tyre_Default_Value.equalsIgnoreCase(answer)) {
            stopAiRecServiceAnimator(questionDetectionTempletSystemId, quetionToItemId, questionBaseId, true);
            return;
        }
        // If the per-question AI switch or the global AI entry switch is off, the method returns
        // without touching any animation that is already running.
        if (!X3AloneUtilsHelper.getAnswerAiRecServiceStatus(questionDetectionTempletSystemId, quetionToItemId, questionBaseId, workBaseId)) {
            //开关关闭   不需要排故
            return;
        }
        if (!AiRateHelper.getInstance().isOpen("AI_Entry_CheckAetting_Serviceitem")) {
            //开关关闭   不需要排故
            return;
        }
        if (!AloneAnswerStatusHelper.getInstance().isErrorStatus(questionBaseId)) {
            //答案状态为正常  不需要排故
            return;
        }
        // Both the loading UI and the request depend on mPresenter. Without it nothing is shown
        // and nothing is sent. When no UI bean is registered for the key, the request is still
        // sent, just without a loading indicator.
        if (null != mPresenter) {
            // The key is built as workBaseId_systemId_itemId_questionBaseId, e.g. 7_3_12_45 gives
            // "7_3_12_45". It must match the key used when the UI bean was registered and the key
            // under which the animator is stored below, or the loading view and its animator
            // cannot be found again.
            AiRecommendServerUIBean aiRecommendServerUIBean = aiRecommendServerUIBeanHashMap.get(providerWorkBaseId() + "_" + questionDetectionTempletSystemId + "_" + quetionToItemId + "_" + questionBaseId);
            if (null != aiRecommendServerUIBean) {
                aiRecommendServerUIBean.rl_add.setVisibility(View.GONE);
                aiRecommendServerUIBean.rl_add.setTag("ai_auto_gen");
                if (null != aiRecommendServerUIBean.rl_ai_rec_service_gen_loading_root) {
                    aiRecommendServerUIBean.rl_ai_rec_service_gen_loading_root.setVisibility(View.VISIBLE);
                }
                // The tag and the map entry both mark this question as waiting for AI-generated
                // services. The map is keyed by questionBaseId alone, not by the composite key.
                pointAiGenServiceMap.put(questionBaseId + "", "ai_auto_gen");
                X3LogUtils.e("ai_rec_servicer", "  aiRecommendServerUIBeanHashMap 中这个 开始显示loading key = " + providerWorkBaseId() + "_" + questionDetectionTempletSystemId + "_" + quetionToItemId + "_" + questionBaseId);
                // At 500 ms per 0 to 360 degree turn, the status circle spins at 720 degrees per
                // second until it is cancelled.
                ObjectAnimator animator = ObjectAnimator.ofFloat(aiRecommendServerUIBean.iv_rec_service_status_circle, "rotation", 0.0f, 360.0f);
                animator.setDuration(500);
                animator.setRepeatCount(ValueAnimator.INFINITE);
                animator.setInterpolator(new LinearInterpolator());
                animator.start();
                // The animator is kept under the composite key so stopAiRecServiceAnimator can
                // cancel it. With an infinite repeat count it never ends by itself.
                aiRecommendServerAnimatorMap.put(providerWorkBaseId() + "_" + questionDetectionTempletSystemId + "_" + quetionToItemId + "_" + questionBaseId, animator);
            }
            AiRecommendServerParamsBean aiRecommendServerParamsBean = new AiRecommendServerParamsBean();
            aiRecommendServerParamsBean.answer = answer;
            aiRecommendServerParamsBean.questionBaseName = name;
            aiRecommendServerParamsBean.questionBaseId = questionBaseId;
            // The answer status is read at send time, after the error check above has passed.
            aiRecommendServerParamsBean.status = AloneAnswerStatusHelper.getInstance().getAnswerStatus(questionBaseId);
            aiRecommendServerParamsBean.workBaseId = providerWorkBaseId();
            mPresenter.aiRecommendServer(aiRecommendServerParamsBean, questionDetectionTempletSystemId, quetionToItemId, questionBaseId);
        }
    }

    /**
     * Redraws the selected-service state for every question, then updates the cart badge. When
     * isAlreadySave is false and a presenter exists, any TIME-based cart entry whose warning date
     * is already past is reset to today before the cart is saved.
     */
    private void drawAllCheckView(boolean isAlreadySave) {
       Log.e("save_shop_car","isAlreadySave = "+isAlreadySave);
        if (recommendMap != null) {
            for (int i = 0; i < aloneNewBeans.size(); i++) {
                List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> questions = aloneNewBeans.get(i).questionDetectionTempletQuestionList;
                if (!X3StringUtils.isListEmpty(questions)) {
                    for (int j = 0; j < questions.size(); j++) {
                        long questionBaseId = questions.get(j).questionBaseId;
                        List<AloneServiceListBean> beans = getAloneServiceBeanByQuestionId(questionBaseId);
                        drawCheckService(beans, questionBaseId);
                    }
                }
            }
            if (mPresenter != null && !isAlreadySave) {
                List<AloneServiceListBean> beans = AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId);
                for (AloneServiceListBean bean : beans) {
                    if ("TIME".equals(bean.getReductionType())) {
                        String wd = bean.getWarningDate();
                        Log.e("wd_tag", "wd = " + wd);
                        try {
                            Long wt = X3DateUtils.getDate2Mil(wd);
                            Log.e("wd_tag", "wt = " + wt);
                            // An unparsable date is logged and skipped, so that entry keeps its
                            // old value.
                            if (wt < System.currentTimeMillis()) {
                                Log.e("wd_tag", "wt = 小于当前时间");
                                bean.setWarningDate(X3DateUtils.getDateString());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                Log.e("save_shop_car", "drawCheckService");
                AloneDetectionServiceCartHelper.getInstance().saveServiceCart(workBaseId, beans);
            }
            // The badge is hidden when the cart is empty. Otherwise it shows the number of cart
            // entries.
            v_shop_car_red_tips.setVisibility(X3StringUtils.isListEmpty(AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId)) ? View.GONE : View.VISIBLE);
            try {
                v_shop_car_red_tips.setText(AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId).size() + "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Adds or updates one cart entry per service in list for this question. Nothing happens when
     * list is empty. The cart is fetched again and saved on each iteration, so every entry sees
     * the entries written before it.
     */
    private void addSelectService(List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean.TouchCycleBaseServiceEntityListBean> list, long questionBaseId, String detectionPointName, long id) {
        if (!X3StringUtils.isListEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                List<AloneServiceListBean> serviceListBeans = AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId);
                // An existing entry is matched by service serial number together with
                // questionBaseId.
                AloneServiceListBean serviceListBean = X3AloneServiceSearchUtils.searchAloneServiceBean(serviceListBeans, list.get(i).serviceBaseSn, questionBaseId);
                AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean.TouchCycleBaseServiceEntityListBean listBean = list.get(i);
                List<Long> recommendSafeMiles1 = new ArrayList<>();
                List<String> warningDate11 = new ArrayList<>();
                if (serviceListBean == null) {
                    serviceListBean = new AloneServiceListBean();
                    serviceListBean.setWorkBaseId(providerWorkBaseId());
                    serviceListBean.setTouchServiceBaseName(listBean.serviceBaseName);
                    serviceListBean.setTouchServiceSn(listBean.serviceBaseSn);
                    serviceListBean.setCurrentMiles(currentMiles);
                    serviceListBean.setPerMiles(perMiles);
                    serviceListBean.setReductionType(listBean.reductionType);
                    if (!recommendSafeMiles1.contains(questionBaseId)) {
                        recommendSafeMiles1.add(questionBaseId);
                    }
                    serviceListBean.setTouchQuestionBaseIdList(recommendSafeMiles1);
                    warningDate11.add(detectionPointName);
                    serviceListBean.setTouchQuestionBaseDescriptionList(warningDate11);
                    List<AloneServiceListBean.IdBean> idBeans = new ArrayList<>();
                    idBeans.add(new AloneServiceListBean.IdBean(questionBaseId, id));
                    serviceListBean.setQuestionAndOptionIdVOList(idBeans);
                    if ("MILE".equals(listBean.reductionType)) {
                        // The recommended safe mileage is the current mileage plus the service
                        // amount, e.g. 30000 + 5000 = 35000.
                        serviceListBean.setRecommendSafeMiles(currentMiles + listBean.amount);
                        Log.e("warndate_", "MILE 1");
                    } else {
                        Log.e("warndate_", "date 1");
                        // Every type other than MILE is treated as time-based: the amount is a
                        // number of months from now. The int cast drops any fraction, so 6.9
                        // becomes 6.
                        serviceListBean.setWarningDate(X3DateUtils.addMonth(new Date(System.currentTimeMillis()), (int) listBean.amount));
                    }
                    serviceListBean.setDetectionPointName(detectionPointName);
                    serviceListBean.setQuestionBaseId(questionBaseId);
                    serviceListBeans.add(serviceListBean);
                } else {
                    serviceListBean.setReductionType(listBean.reductionType);
                    List<String> warningDate1 = serviceListBean.getTouchQuestionBaseDescriptionList();
                    if (X3StringUtils.isListEmpty(warningDate1)) {
                        warningDate1 = new ArrayList<>();
                    }
                    // The point name is added only once, but an id pair is appended on every call,
                    // even when the same pair is already there.
                    if (!warningDate1.contains(detectionPointName)) {
                        warningDate1.add(detectionPointName);
                    }
                    if ("MILE".equals(listBean.reductionType)) {
                        serviceListBean.setRecommendSafeMiles(currentMiles + listBean.amount);
                        Log.e("warndate_", "MILE 2");
                    } else {
                        Log.e("warndate_", "date 2");
                        serviceListBean.setWarningDate(X3DateUtils.addMonth(new Date(System.currentTimeMillis()), (int) listBean.amount));
                    }
                    List<AloneServiceListBean.IdBean> idBeans = serviceListBean.getQuestionAndOptionIdVOList();
                    if (X3StringUtils.isListEmpty(idBeans)) {
                        idBeans = new ArrayList<>();
                    }
                    idBeans.add(new AloneServiceListBean.IdBean(questionBaseId, id));
                    serviceListBean.setQuestionAndOptionIdVOList(idBeans);
                    recommendSafeMiles1.add(questionBaseId);
                    serviceListBean.setCurrentMiles(currentMiles);
                    serviceListBean.setPerMiles(perMiles);
                    serviceListBean.setTouchQuestionBaseDescriptionList(warningDate1);
                    serviceListBean.setTouchQuestionBaseIdList(recommendSafeMiles1);
                    serviceListBean.setDetectionPointName(detectionPointName);
                    serviceListBean.setQuestionBaseId(questionBaseId);
                    // The updated entry replaces the stored one by serial number.
                    serviceListBeans = X3AloneServiceSearchUtils.replaceAloneServiceBean(serviceListBeans, list.get(i).serviceBaseSn, serviceListBean);
                }
                AloneDetectionServiceCartHelper.saveServiceCart(workBaseId, serviceListBeans);
            }
        }
    }


}
