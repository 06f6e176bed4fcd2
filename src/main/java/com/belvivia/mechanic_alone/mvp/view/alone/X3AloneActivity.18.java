package com.belvivia.mechanic_alone.mvp.view.alone;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.belvivia.mechanic_alone.mvp.contract.alone.X3AloneContract;
import com.belvivia.mechanic_alone.mvp.presenter.alone.X3AlonePresenter;
import com.belvivia.mechanic_alone.widget.X3BottomAloneStatusDialog;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.alone.X3AloneAnswerUpdateTypeBean;
import com.belvivia.mechanic_base.adapter.alone.X3CameraNewAdapter;
import com.belvivia.mechanic_base.adapter.alone.X3DetectionSetCloseBean;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.app.X3RouterCenter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.ai.SelectReferenceServiceBean;
import com.belvivia.mechanic_base.bean.ai.X3ServiceReferenceBean;
import com.belvivia.mechanic_base.bean.alone.AiGenCommentStatusBean;
import com.belvivia.mechanic_base.bean.alone.AiRecommendServerUIBean;
import com.belvivia.mechanic_base.bean.alone.AloneAddPointNotifyRefreshBean;
import com.belvivia.mechanic_base.bean.alone.AloneItemCommentUIBean;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.bean.alone.AlonePartsStatusUpdateBean;
import com.belvivia.mechanic_base.bean.alone.DetectionRepairCostEnable;
import com.belvivia.mechanic_base.bean.car.CarPartsOilRefreshInAloneBean;
import com.belvivia.mechanic_base.bean.greendao.AloneServiceListBean;
import com.belvivia.mechanic_base.bean.main.HomeMainCarBean;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.UserInfoHelper;
import com.belvivia.mechanic_base.utils.X3AloneLayoutUtils;
import com.belvivia.mechanic_base.utils.X3DateUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.alone.AloneDetectionServiceCartHelper;
import com.belvivia.mechanic_base.utils.alone.X3AloneUtilsHelper;
import com.belvivia.mechanic_base.widget.X3AlonePassDialog;
import com.belvivia.mechanic_base.widget.X3BottomAffirmMileDialog;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/alone/info/X3AloneActivity")
public class X3AloneActivity extends X3BaseActivity<X3AlonePresenter> implements X3AloneContract.View, X3AloneLayoutUtils.IOnAloneClick, X3CameraNewAdapter.IOnItemCameraClick, X3BottomAloneStatusDialog.IOnClickJump, X3MemberButtonView.IOnClickAffirm, X3AlonePassDialog.IBtnClick, View.OnFocusChangeListener, X3CameraNewAdapter.OnAiAssistCameraListener, View.OnClickListener, X3CameraNewAdapter.OnClickAlbumReferenceListener {

    /**
     * 保养建议UI
     */
    private HashMap<Long, AiRecommendServerUIBean> recommendMap = new HashMap<>();
    /**
     * 保养问题ai生成服务状态
     */
    private HashMap<String, String> pointAiGenServiceMap = new HashMap<>();

    private HashMap<String, View> repairCostUIMap = new HashMap<>();

    private HashMap<String, AloneItemCommentUIBean> commentUIBeanMap = new HashMap<>();
    private double currentMiles;
    private double perMiles;
    private boolean needUpdateMile;
    private HomeMainCarBean carBean;
    private String km;
    private boolean aloneItemPicOrder = false;
    private EditText currentFocusEt;
    /**
     * 诊断系统id
     */
    private long currentToSystemId;
    /**
     * 现在所在的系统
     */
    private long currentToSystem;
    /**
     * 工单id
     */
    long workBaseId = 0L;
    /**
     * 上次保养日期
     */
    private String lastMotDate = "";
    private int lastMotMiles;
    List<AloneNewBean.ItemQuestionListBean> aloneNewBeans;

    private boolean isDx = true;

    private List<X3ServiceReferenceBean> serviceReferenceBeanList = new ArrayList<>();

    private boolean detectionSetClosed;
    private boolean isGoShowParts;


    @Override
    public void queryServiceBaseReferenceSuc(List<X3ServiceReferenceBean> referenceBeanList) {
        // The list is cleared first so that a reply with no references hides every reference tip
        // that drawCheckService would otherwise keep showing from the previous query.
        serviceReferenceBeanList.clear();
        if (!X3StringUtils.isListEmpty(referenceBeanList)) {
            serviceReferenceBeanList.addAll(referenceBeanList);
            try {
                // The key combines the login's enterprise/area/mobile prefix, the work order id
                // and both current system ids, so each order and system view keeps its own cached
                // reference list; the cache is written only for a non-empty result, so an empty
                // reply clears the in-memory list but leaves any earlier cached copy in place.
                SpHelper.saveData(UserInfoHelper.getInstance().getLoginEnterpriseCodeAreaCodeMobile() + "REFERENCE_LIST_KEY" + providerWorkBaseId() + "" + currentToSystem + "" + currentToSystemId, JSON.toJSONString(referenceBeanList));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void queryServiceBaseReferenceFail() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRepairCostStatusEvent(DetectionRepairCostEnable decompressionEvent) {
        if (!repairCostUIMap.isEmpty()) {
            for (View view : repairCostUIMap.values()) {
                if (view != null) {
                    view.setVisibility(decompressionEvent.isShow ? View.VISIBLE : View.GONE);
                }
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlonePartsStatusUpdateBean(AlonePartsStatusUpdateBean decompressionEvent) {
        isGoShowParts = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDetectionSetCloseEvent(X3DetectionSetCloseBean decompressionEvent) {
        // The answer type is read per login mobile and defaults to normal answering; only the
        // AI-assist type reopens the AI-assist flow, for the question last stored in
        // aiAssistListBean.
        String getData = (String) SpHelper.getData(UserInfoHelper.getInstance().getLoginMobile() + "ALONE_ANSWER_TYPE", X3Constent.DetectionModelType.NormalAnswerType);
        if (X3Constent.DetectionModelType.AiAssistAnswerType.equalsIgnoreCase(getData)) {
            detectionSetClosed = true;
            toAiAssist(aiAssistListBean);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAnswerUpdateTypeEvent(X3AloneAnswerUpdateTypeBean decompressionEvent) {
        String getData = (String) SpHelper.getData(UserInfoHelper.getInstance().getLoginMobile() + "ALONE_ANSWER_TYPE", X3Constent.DetectionModelType.NormalAnswerType);
        if (X3Constent.DetectionModelType.AiAssistAnswerType.equalsIgnoreCase(getData)) {
            // isDx decides which listQuestion argument carries currentToSystemId; the other one is
            // passed as 0.
            if (isDx) {
                mPresenter.listQuestion(providerWorkBaseId(), 0L, currentToSystemId);
            } else {
                mPresenter.listQuestion(providerWorkBaseId(), currentToSystemId, 0L);
            }
        } else {
            // In normal answering the camera order flag is reloaded, defaulting to true, before
            // the system is redrawn, so the redrawn camera views use the current setting.
            aloneItemPicOrder = (boolean) SpHelper.getData(UserInfoHelper.getInstance().getLoginMobile() + X3Constent.ALONE_CAMERA_ORDER, true);
            /**来此处是为了刷新相机的切换*/
            switchAloneSystem(aloneNewBeans, false);
        }
    }

    private List<String> modifyCategorySnList = new ArrayList<>();

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPartsRefresh(CarPartsOilRefreshInAloneBean carPartsOilRefreshInAloneBean) {
        if (!X3StringUtils.isListEmpty(carPartsOilRefreshInAloneBean.snList)) {
            // Sn lists from successive events accumulate; nothing here removes them or checks for
            // duplicates.
            modifyCategorySnList.addAll(carPartsOilRefreshInAloneBean.snList);
        }
    }

    private AloneAddPointNotifyRefreshBean currentAddPointBean;
    private long referenceServiceQuestionBaseId;
    private AloneNewBean.ItemQuestionListBean aiAssistListBean;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddPoint(AloneAddPointNotifyRefreshBean aloneBean) {
        this.currentAddPointBean = aloneBean;
        // The added point is stored before initView runs so that the rebuild can use it.
        initView(true);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAiGenCommentStatusEvent(AiGenCommentStatusBean aiGetServiceDescriptionStatus) {
        boolean getData = (boolean) SpHelper.getData(UserInfoHelper.getInstance().getLoginAreaCodeMobile() + "AI_GEN_COMMENT", false);
        if (!commentUIBeanMap.isEmpty()) {
            for (AloneItemCommentUIBean commentBean : commentUIBeanMap.values()) {
                // A null entry ends the whole loop with return, not continue, so comment views
                // after it in the map are left unchanged.
                if (commentBean == null) return;
                if (getData) {
                    try {
                        // With AI comment generation on, a comment box that is still empty keeps
                        // its current layout; only boxes with text are moved to the top with the
                        // AI controls placed below.
                        if (X3StringUtils.isEmpty(commentBean.editText.getText().toString().trim()))
                            continue;
                        RelativeLayout.LayoutParams l2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        l2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        commentBean.editText.setLayoutParams(l2);
                        // The controls are placed below the edit text in a posted runnable, after
                        // the edit text has taken its new layout params, and they rely on the edit
                        // text's id for the BELOW rule.
                        commentBean.editText.post(() -> {
                            RelativeLayout.LayoutParams l3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            l3.addRule(RelativeLayout.BELOW, commentBean.editText.getId());
                            l3.setMargins(0, X3ScreenUtils.dipToPx(5, X3MyApp.getInstance().getApp()), 0, 0);
                            commentBean.ll_comment_root.setLayoutParams(l3);

                        });
                        // The "has_ai_gen_comment" tag marks a box that already holds a generated
                        // comment: the tag is reset and the start-generation control is hidden
                        // instead of shown, so it is not offered again for that text.
                        if ("has_ai_gen_comment".equals(commentBean.ll_ai_start_gen_comment.getTag())) {
                            commentBean.ll_ai_start_gen_comment.setTag("");
                            commentBean.ll_ai_start_gen_comment.setVisibility(View.GONE);
                            continue;
                        }
                        if (commentBean.tv_ai_change_comment.getVisibility() != View.GONE) {
                            commentBean.tv_ai_change_comment.setVisibility(View.GONE);
                        }
                        commentBean.ll_ai_start_gen_comment.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // With AI generation off, the controls go back to the end of the row,
                        // vertically centred, and the edit text keeps an 80dp end margin so the
                        // two do not overlap; every AI control is hidden.
                        RelativeLayout.LayoutParams l2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        l2.addRule(RelativeLayout.ALIGN_PARENT_END);
                        l2.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                        commentBean.ll_comment_root.setLayoutParams(l2);
                        RelativeLayout.LayoutParams editLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        editLp.addRule(RelativeLayout.CENTER_VERTICAL);
                        editLp.setMarginEnd(X3ScreenUtils.dipToPx(80, X3MyApp.getInstance().getApp()));
                        commentBean.editText.setLayoutParams(editLp);
                        commentBean.ll_ai_start_gen_comment.setVisibility(View.GONE);
                        commentBean.tv_ai_cancel_gen_comment.setVisibility(View.GONE);
                        commentBean.tv_ai_change_comment.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            if (v instanceof EditText) {
                currentFocusEt = (EditText) v;
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectReferenceServiceEvent(SelectReferenceServiceBean eventBean) {
        /** 先用选中的添加到数据库中*/
        boolean hasAdd = false;
        // Checks whether the newly chosen service is already among the services attached to the
        // question whose reference page was opened; if it is, the old entry is removed below and
        // not replaced, so the cart never holds the same service twice.
        List<AloneServiceListBean> aloneServiceBeanList = getAloneServiceBeanByQuestionId(referenceServiceQuestionBaseId);
        if (!X3StringUtils.isListEmpty(aloneServiceBeanList)) {
            for (AloneServiceListBean bean : aloneServiceBeanList) {
                if (bean.getTouchServiceSn().equals(eventBean.getServiceBaseSn())) {
                    hasAdd = true;
                    break;
                }
            }
        }
        List<AloneServiceListBean> currentServiceCart = AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId);
        // Only the first cart entry matching the old service sn is touched; when replaced, it is
        // reinserted at the same index so the cart order, and therefore the drawn order, stays the
        // same.
        for (int i = 0; i < currentServiceCart.size(); i++) {
            AloneServiceListBean aloneServiceListBean = currentServiceCart.get(i);
            if (aloneServiceListBean.getTouchServiceSn().equals(eventBean.getServiceBaseSnOld())) {
                currentServiceCart.remove(i);
                if (!hasAdd) {
                    aloneServiceListBean.setTouchServiceSn(eventBean.getServiceBaseSn());
                    aloneServiceListBean.setTouchServiceBaseName(eventBean.getServiceBaseName());
                    currentServiceCart.add(i, aloneServiceListBean);
                }
                break;
            }
        }
        // The cart is saved before the question's services are read back, because
        // getAloneServiceBeanByQuestionId is called again afterwards and the redraw must see the
        // swapped entry.
        AloneDetectionServiceCartHelper.getInstance().saveServiceCart(workBaseId, currentServiceCart);
        List<AloneServiceListBean> aloneServiceBeanBeans = getAloneServiceBeanByQuestionId(referenceServiceQuestionBaseId);
        // When the swap leaves the question with no services, no redraw happens here.
        if (!X3StringUtils.isListEmpty(aloneServiceBeanBeans)) {
            drawCheckService(aloneServiceBeanBeans, referenceServiceQuestionBaseId);
        }
    }

    public void drawCheckService(List<AloneServiceListBean> aloneServiceBeanList, long pointId) {
        // recommendMap must already hold the UI bean for pointId; the normal-answer branch below
        // dereferences it without a null check.
        AiRecommendServerUIBean recommendServerUIBean = recommendMap.get(pointId);
        if (X3AloneUtilsHelper.getInstance().isNormalAnswerType()) {
            // While the AI service generation for this point is marked "ai_auto_gen", the manual
            // add button is hidden and its tag cleared, and the loading view is shown instead,
            // whether or not services already exist.
            if ("ai_auto_gen".equalsIgnoreCase(pointAiGenServiceMap.get(pointId + ""))) {
                recommendServerUIBean.rl_add.setVisibility(View.GONE);
                recommendServerUIBean.rl_add.setTag("");
                if (recommendServerUIBean.rl_ai_rec_service_gen_loading_root != null)
                    recommendServerUIBean.rl_ai_rec_service_gen_loading_root.setVisibility(View.VISIBLE);
                X3LogUtils.e("ai_rec_servicer", "  recommendMap 中这个 正在显示loading key = " + pointId);
            } else {
                recommendServerUIBean.rl_add.setVisibility(X3StringUtils.isListEmpty(aloneServiceBeanList) ? View.VISIBLE : View.GONE);
                if (X3StringUtils.isListEmpty(aloneServiceBeanList)) {
                    X3LogUtils.e("ai_rec_servicer", "  recommendMap 中这个 没有推荐服务 需要显示 手动添加按钮 key = " + pointId);
                }
            }

            X3StringUtils.isListEmpty(aloneServiceBeanList);

            recommendServerUIBean.ll_add_and_loading.setVisibility(X3StringUtils.isListEmpty(aloneServiceBeanList) ? View.VISIBLE : View.GONE);
            recommendServerUIBean.ll_check_add.setVisibility(X3StringUtils.isListEmpty(aloneServiceBeanList) ? View.GONE : View.VISIBLE);

            // Old service rows are removed before redrawing, so calling this again for the same
            // point replaces the rows rather than adding to them.
            recommendServerUIBean.ll_check_add.removeAllViews();
            // The singular title is used for zero or one service and the plural one for two or
            // more.
            recommendServerUIBean.tv_check.setText(X3StringUtils.isListEmpty(aloneServiceBeanList) || aloneServiceBeanList.size() == 1 ? getString(R.string.x3_service_recommended) : getString(R.string.x3_service_recommendeds));
            recommendServerUIBean.tv_check_add.setVisibility(X3StringUtils.isListEmpty(aloneServiceBeanList) ? View.GONE : View.VISIBLE);
        }
        if (!X3StringUtils.isListEmpty(aloneServiceBeanList)) {
            for (int i = 0; i < aloneServiceBeanList.size(); i++) {
                AloneServiceListBean aloneServiceBeanBean = aloneServiceBeanList.get(i);
                if (aloneServiceBeanBean == null)
                    continue;
                aloneServiceBeanBean.getOptionsId();
                View view = View.inflate(this, R.layout.x3_check_add_service_item, null);
                View v_divider = view.findViewById(R.id.v_divider);
                // The last row has no divider; the first row gets no top margin and each later row
                // a 10dp top margin.
                if (i == aloneServiceBeanList.size() - 1) {
                    v_divider.setVisibility(View.GONE);
                }
                // Rows are only attached in normal answering; in other answer types they are
                // inflated but never added to the container.
                if (X3AloneUtilsHelper.getInstance().isNormalAnswerType()) {
                    recommendServerUIBean.ll_check_add.addView(view);
                }
                LinearLayout.LayoutParams l = (LinearLayout.LayoutParams) view.getLayoutParams();
                if (l != null) {
                    if (i == 0) {
                        l.topMargin = 0;
                        l.bottomMargin = 0;
                    } else {
                        l.topMargin = X3ScreenUtils.dipToPx(10, this);
                        l.bottomMargin = 0;
                    }
                    view.setLayoutParams(l);
                }
                RelativeLayout rl_container = view.findViewById(R.id.rl_container);
                TextView tv_add_service = view.findViewById(R.id.tv_add_service);
                TextView tv_miles = view.findViewById(R.id.tv_miles);
                ImageView iv_del = view.findViewById(R.id.iv_del);
                RelativeLayout rl_reference_tips = view.findViewById(R.id.rl_reference_tips);


                if (!X3StringUtils.isListEmpty(serviceReferenceBeanList)) {
                    boolean needShowReference = false;
                    for (X3ServiceReferenceBean todoTaskBean : serviceReferenceBeanList) {
                        // The reference tip is shown only when this service's sn appears in the
                        // latest reference list from queryServiceBaseReferenceSuc.
                        if (todoTaskBean.serviceBaseSn.equals(aloneServiceBeanBean.getTouchServiceSn())) {
                            needShowReference = true;
                            break;
                        }
                    }
                    rl_reference_tips.setVisibility(needShowReference ? View.VISIBLE : View.GONE);
                    if (needShowReference) {
                        rl_reference_tips.setOnClickListener(v -> {
                            interruptVoiceRecogniz();
                            Bundle bundle = new Bundle();
                            bundle.putString("path", "serve/serve-detail.html?sn=" + aloneServiceBeanBean.getTouchServiceSn() + "&workBaseId=" + providerWorkBaseId());
                            X3RouterCenter.startNavigate("/webview/ground/GroundPushActivity", bundle);
                            try {
                                // The first question id of the service is kept so that, when a new
                                // service is picked on the reference page,
                                // onSelectReferenceServiceEvent knows which question to redraw.
                                referenceServiceQuestionBaseId = (Long) aloneServiceBeanBean.getTouchQuestionBaseIdList().get(0);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });
                    }
                }


                iv_del.setVisibility(View.VISIBLE);
                iv_del.setOnClickListener(v -> {
                    interruptVoiceRecogniz();
                    deleteServiceItem(aloneServiceBeanBean, pointId);
                });

                tv_add_service.setText(aloneServiceBeanBean.getTouchServiceBaseName());
                String reductionType = aloneServiceBeanBean.getReductionType();
                if (!X3StringUtils.isEmpty(reductionType)) {
                    // For "MILE" services the distance left is the recommended safe mileage minus
                    // the current mileage, truncated to a long; for example 15000 - 12345.6 gives
                    // 2654. Zero or less is shown as due now in red.
                    if (reductionType.equals("MILE")) {
                        long showMile = (long) (aloneServiceBeanBean.getRecommendSafeMiles() - currentMiles);
                        if (showMile <= 0) {
                            tv_miles.setText(getString(R.string.x3_now_to_work));
                            tv_miles.setTextColor(ContextCompat.getColor(this, R.color.bg_F64444));
                        } else {
                            tv_miles.setText(String.format(getString(R.string.km_after_notice), showMile + km));
                        }
                    } else {
                        String warningDate = aloneServiceBeanBean.getWarningDate();
                        try {
                            // Any other non-empty reduction type is counted in months until the
                            // warning date, in the "yyyy-MM-dd HH:mm:ss" format; 0 months is shown
                            // as due now, 1 in the singular and more in the plural. If the date
                            // cannot be parsed, the label is left unchanged.
                            int differMonth = X3DateUtils.getDifferMonth(new Date(System.currentTimeMillis()), X3DateUtils.stringToDate(warningDate, "yyyy-MM-dd HH:mm:ss"));
                            if (differMonth == 0) {
                                tv_miles.setText(getString(R.string.x3_now_to_work));
                                tv_miles.setTextColor(ContextCompat.getColor(this, R.color.bg_F64444));
                            } else if (differMonth == 1) {
                                tv_miles.setText(String.format(getString(R.string.how_many_month), differMonth));
                            } else {
                                tv_miles.setText(String.format(getString(R.string.how_many_months), differMonth));
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }

                rl_container.setOnClickListener(v -> {
                    interruptVoiceRecogniz();
                // Once the mileage has been confirmed, a tap edits the mileage or time directly;
                // until then the mileage confirmation dialog is shown first.
                if (!needUpdateMile) {
                    modifyMileOrTime(aloneServiceBeanBean, aloneServiceBeanBean.getReductionType());
                    return;
                }
                X3BottomAffirmMileDialog affirmMileDialog = new X3BottomAffirmMileDialog(this);
                affirmMileDialog.show();
                affirmMileDialog.setLastMotMiles(lastMotMiles);
                affirmMileDialog.setLastMotDate(lastMotDate);
                affirmMileDialog.setWorkBaseId(providerWorkBaseId(), carBean);
                affirmMileDialog.setiOnClickAffirmMiles((mile, perMile) -> {
                    //需要确认公里
                    needUpdateMile = false;
                    perMiles = Double.parseDouble(X3StringUtils.formatDouble(perMile));
                    currentMiles = Double.parseDouble(X3StringUtils.formatDouble(mile));
                    saveService(AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId));
                    Log.e("save_shop_car", "drawCheckService");
                    drawAllCheckView(false);
                    modifyMileOrTime(aloneServiceBeanBean, aloneServiceBeanBean.getReductionType());
                });
            });
            }
        }
    }

}
