package com.belvivia.mechanic_alone.mvp.view.alone;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belvivia.mechanic_alone.mvp.contract.alone.X3VoiceDetectionContract;
import com.belvivia.mechanic_alone.mvp.presenter.alone.X3VoiceDetectionPresenter;
import com.belvivia.mechanic_alone.widget.X3BottomAloneStatusDialog;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.alone.X3CameraNewAdapter;
import com.belvivia.mechanic_base.adapter.alone.voicedetection.X3DetectionSystemPointAdapter;
import com.belvivia.mechanic_base.app.X3RouterCenter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.ai.X3ServiceReferenceBean;
import com.belvivia.mechanic_base.bean.alone.AiRecommendServerUIBean;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.bean.greendao.AloneServiceListBean;
import com.belvivia.mechanic_base.bean.main.HomeMainCarBean;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3AloneLayoutUtils;
import com.belvivia.mechanic_base.utils.X3DateUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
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

@Route(path = "/alone/info/X3VoiceInspectionActivity")
public class X3VoiceInspectionActivity extends X3BaseActivity<X3VoiceDetectionPresenter> implements X3VoiceDetectionContract.View, X3AloneLayoutUtils.IOnAloneClick, X3CameraNewAdapter.IOnItemCameraClick, X3BottomAloneStatusDialog.IOnClickJump, X3MemberButtonView.IOnClickAffirm, X3AlonePassDialog.IBtnClick, View.OnFocusChangeListener, X3CameraNewAdapter.OnAiAssistCameraListener, View.OnClickListener, X3CameraNewAdapter.OnClickAlbumReferenceListener, X3DetectionSystemPointAdapter.OnNineGridViewClickListener, X3DetectionSystemPointAdapter.OnRecommendServiceListener {



    /**
     * Key is questionBaseId. drawCheckService reads the entry for the current question without a
     * null check, so the entry must be registered before services are drawn.
     */
    private HashMap<Long, AiRecommendServerUIBean> recommendMap = new HashMap<>();
    /**
     * Keys are the questionBaseId as a decimal string, not a Long. Lookups must build the key the
     * same way, as drawCheckService does with currentQuestionBaseId + "".
     */
    private HashMap<String, String> pointAiGenServiceMap = new HashMap<>();//保存每项服务是否是AI生成的服务的结果 key questionBaseId



    private List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> aloneBeans;
    private boolean isSubmit;


    private List<X3ServiceReferenceBean> serviceReferenceBeanList;
    private long referenceServiceQuestionBaseId;

    private double perMiles;
    private HomeMainCarBean carBean;

    private boolean needUpdateMile;
    private String km;
    private double currentMiles;

    /**
     * Used as the key into AloneDetectionServiceCartHelper's per-order cart. Calls made while it
     * is still 0 read the cart under key 0.
     */
    long workBaseId = 0;





    private String lastMotDate = "";
    private int lastMotMiles = 0;





    /**
     * Rebuilds the service rows for one question. In normal answer mode it also toggles the add,
     * loading and list containers. ll_check_add is cleared first, so a redraw replaces the rows
     * and never appends to them. In other modes rows are inflated but never added to the layout;
     * only their listeners and texts are set.
     */
    public void drawCheckService(List<AloneServiceListBean> serviceBeans, long currentQuestionBaseId) {
        AiRecommendServerUIBean currentQuestionBeanAiRecommendServerUIBean = recommendMap.get(currentQuestionBaseId);
        if (X3AloneUtilsHelper.getInstance().isNormalAnswerType()) {//非快速模式下
            String aiType = pointAiGenServiceMap.get(currentQuestionBaseId + "");
            // When the services for this question come from the AI model, the manual add button is
            // hidden and the loading row is shown instead. This happens even when serviceBeans is
            // already non-empty.
            if ("ai_auto_gen".equalsIgnoreCase(aiType)) {//ai模型自动生成服务
                currentQuestionBeanAiRecommendServerUIBean.rl_add.setVisibility(View.GONE);
                // An empty tag on rl_add appears to mark the button as unused while AI generation
                // runs.
                currentQuestionBeanAiRecommendServerUIBean.rl_add.setTag("");
                if (currentQuestionBeanAiRecommendServerUIBean.rl_ai_rec_service_gen_loading_root != null) {
                    currentQuestionBeanAiRecommendServerUIBean.rl_ai_rec_service_gen_loading_root.setVisibility(View.VISIBLE);
                }
                X3LogUtils.e("ai_rec_servicer", "  recommendMap 中这个 正在显示loading key = " + currentQuestionBaseId);
            } else {
                currentQuestionBeanAiRecommendServerUIBean.rl_add.setVisibility(X3StringUtils.isListEmpty(serviceBeans) ? View.VISIBLE : View.GONE);
                if (X3StringUtils.isListEmpty(serviceBeans)) {
                    X3LogUtils.e("ai_rec_servicer", "  recommendMap 中这个 没有推荐服务 需要显示 手动添加按钮 key = " + currentQuestionBaseId);
                }
            }//ai生成服务和本地添加有点区别


            // An empty or null list shows the add/loading area and hides the list. A non-empty
            // list does the reverse. These three views must stay in sync.
            currentQuestionBeanAiRecommendServerUIBean.ll_add_and_loading.setVisibility(X3StringUtils.isListEmpty(serviceBeans) ? View.VISIBLE : View.GONE);
            currentQuestionBeanAiRecommendServerUIBean.ll_check_add.setVisibility(X3StringUtils.isListEmpty(serviceBeans) ? View.GONE : View.VISIBLE);
            currentQuestionBeanAiRecommendServerUIBean.ll_check_add.removeAllViews();
            ((TextView) (currentQuestionBeanAiRecommendServerUIBean.tv_check)).setText(X3StringUtils.isListEmpty(serviceBeans) || serviceBeans.size() == 1 ? getString(R.string.x3_service_recommended) : getString(R.string.x3_service_recommendeds));
            currentQuestionBeanAiRecommendServerUIBean.tv_check_add.setVisibility(X3StringUtils.isListEmpty(serviceBeans) ? View.GONE : View.VISIBLE);
        }
        if (!X3StringUtils.isListEmpty(serviceBeans)) {//不为空 逐项添加服务 view
            for (int i = 0; i < serviceBeans.size(); i++) {
                final AloneServiceListBean bean = serviceBeans.get(i);
                if (bean != null) {
                    bean.getOptionsId();
                    View view = View.inflate(this, R.layout.x3_check_add_service_item, null);
                    View vDivider = view.findViewById(R.id.v_divider);
                    // The last row has no divider, so a list of 3 shows dividers under rows 0 and
                    // 1 only.
                    if (i == serviceBeans.size() - 1) {
                        vDivider.setVisibility(View.GONE);
                    }
                    if (X3AloneUtilsHelper.getInstance().isNormalAnswerType()) {
                        currentQuestionBeanAiRecommendServerUIBean.ll_check_add.addView(view);
                    }
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
                    if (params != null) {
                        // Only the first row sits flush. Every later row gets a 10dp top margin.
                        if (i == 0) {
                            params.topMargin = 0;
                            params.bottomMargin = 0;
                        } else {
                            params.topMargin = X3ScreenUtils.dipToPx(10, this);
                            params.bottomMargin = 0;
                        }
                        view.setLayoutParams(params);
                    }
                    RelativeLayout relativeLayout = view.findViewById(R.id.rl_container);
                    TextView tvAddService = view.findViewById(R.id.tv_add_service);
                    TextView tvMiles = view.findViewById(R.id.tv_miles);
                    ImageView ivDel = view.findViewById(R.id.iv_del);
                    RelativeLayout rlReferenceTips = view.findViewById(R.id.rl_reference_tips);
                    if (!X3StringUtils.isListEmpty(serviceReferenceBeanList)) {
                        boolean hasReference = false;
                        for (X3ServiceReferenceBean x3ServiceReferenceBean : serviceReferenceBeanList) {
                            // serviceBaseSn is dereferenced, so a reference entry with a null sn
                            // throws here. Matching is by exact string equality with the cart
                            // item's touch service sn.
                            if (x3ServiceReferenceBean.serviceBaseSn.equals(bean.getTouchServiceSn())) {
                                hasReference = true;
                                break;
                            }
                        }
                        rlReferenceTips.setVisibility(hasReference ? View.VISIBLE : View.GONE);
                        if (hasReference) {
                            rlReferenceTips.setOnClickListener(v -> {
                                interruptVoiceRecogniz();
                                Bundle bundle = new Bundle();
                                bundle.putString("path", "serve/serve-detail.html?sn=" + bean.getTouchServiceSn() + "&workBaseId=" + providerWorkBaseId());
                                X3RouterCenter.startNavigate("/webview/ground/GroundPushActivity", bundle);
                                try {
                                    List<Long> touchQuestionBaseIdList = bean.getTouchQuestionBaseIdList();
                                    // Remembers which question opened the reference page. Only the
                                    // first id is kept. An empty or null list is swallowed by the
                                    // catch and leaves the previous id in place.
                                    referenceServiceQuestionBaseId = touchQuestionBaseIdList.get(0);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            });
                        }
                    }
                    ivDel.setVisibility(View.VISIBLE);
                    ivDel.setOnClickListener(v -> {//删除某项服务
                        interruptVoiceRecogniz();
                        deleteServiceItem(bean, currentQuestionBaseId);
                    });
                    tvAddService.setText(bean.getTouchServiceBaseName());
                    if (!X3StringUtils.isEmpty(bean.getReductionType())) {//不为空
                        if (bean.getReductionType().equals("MILE")) {//里程
                            // Remaining distance is the recommended safe mileage minus the current
                            // mileage, truncated to a whole number. For example, 15000.0 - 12345.6
                            // gives 2654. Zero or a negative value shows the due-now text in red.
                            long remainMiles = (long) (bean.getRecommendSafeMiles() - currentMiles);
                            if (remainMiles <= 0) {
                                tvMiles.setText(getString(R.string.x3_now_to_work));
                                tvMiles.setTextColor(ContextCompat.getColor(this, R.color.bg_F64444));
                            } else {
                                String formatStr = getString(R.string.km_after_notice);
                                tvMiles.setText(String.format(formatStr, (remainMiles + km)));
                            }
                        } else {//MONTH
                            String expireDateStr = bean.getWarningDate();//获取是时间格式
                            try {
                                // Month gap between now and the warning date, which must be in the
                                // form yyyy-MM-dd HH:mm:ss. On a parse failure the mileage text is
                                // left unset.
                                int month = X3DateUtils.getDifferMonth(new Date(System.currentTimeMillis()), X3DateUtils.stringToDate(expireDateStr, "yyyy-MM-dd HH:mm:ss"));
                                // Only exactly 0 gets the due-now text. Negative gaps fall through
                                // to the plural format.
                                if (month == 0) {
                                    tvMiles.setText(getString(R.string.x3_now_to_work));
                                    tvMiles.setTextColor(ContextCompat.getColor(this, R.color.bg_F64444));
                                } else if (month == 1) {
                                    String formatStr = getString(R.string.how_many_month);
                                    tvMiles.setText(String.format(formatStr, month));
                                } else {
                                    String formatStr = getString(R.string.how_many_months);
                                    tvMiles.setText(String.format(formatStr, month));
                                }

                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    relativeLayout.setOnClickListener(v -> {
                        interruptVoiceRecogniz();
                        // Tapping a row asks for a mileage confirmation only while the mileage
                        // still needs updating. After one confirmation further taps do nothing.
                        if (!needUpdateMile) {
                            return;
                        } else {
                            X3BottomAffirmMileDialog x3BottomAffirmMileDialog = new X3BottomAffirmMileDialog(this);
                            x3BottomAffirmMileDialog.show();
                            x3BottomAffirmMileDialog.setLastMotMiles(lastMotMiles);
                            x3BottomAffirmMileDialog.setLastMotDate(lastMotDate);
                            x3BottomAffirmMileDialog.setWorkBaseId(providerWorkBaseId(), carBean);
                            x3BottomAffirmMileDialog.setiOnClickAffirmMiles((newMiles, currentCompensationMiles) -> {//修改了 当前里程数
                                // The flag is cleared before the cart is saved and redrawn, so the
                                // redraw sees the updated mileage state. The remaining-mileage
                                // figures are then recomputed from the new currentMiles.
                                needUpdateMile = false;
                                perMiles = Double.parseDouble(X3StringUtils.formatDouble(currentCompensationMiles));
                                currentMiles = Double.parseDouble(X3StringUtils.formatDouble(newMiles));
                                saveService(AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId));//保存服务单 这个对象是所有单
                                Log.e("save_shop_car", "drawCheckService");
                                drawAllCheckView(false);
                            });

                        }
                    });
                }
            }
        }
    }






    /**
     * Returns a new list holding the cart entries for one question. Null entries are skipped. An
     * empty or missing cart gives an empty list, never null.
     */
    public List<AloneServiceListBean> getAloneServiceBeanByQuestionId(long questionBaseId) {
        List<AloneServiceListBean> mList = new ArrayList<>();
        List<AloneServiceListBean> orgList = AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId);
        // Returns a fresh empty list rather than a shared one, so callers can add to the result.
        if (X3StringUtils.isListEmpty(orgList)) return new ArrayList<>();
        for (int i = 0; i < orgList.size(); i++) {
            AloneServiceListBean bean = orgList.get(i);
            if (bean != null) {
                if (questionBaseId == bean.getQuestionBaseId()) {
                    mList.add(bean);
                }
            }
        }
        return mList;
    }

    /**
     * Persists a raw answer under a key built from work order, item id, answer type, answer value
     * and related service or question id. Unknown types are ignored. A null value throws from the
     * switch.
     */
    public void keepAlone(String value, String key, long id, long answerValue, long serviceOrQuestionId) {
        switch (value) {
            case "NUMBER"://数字
                // The key suffix per type has to match whatever reads these values back. Changing
                // the spelling loses previously saved answers.
                SpHelper.saveData(providerWorkBaseId() + "Alone" + id + "_number" + answerValue + "other" + serviceOrQuestionId, X3StringUtils.getNoNUllStr(key));
                break;
            case "PERCENT_SLIDER"://百分比
                SpHelper.saveData(providerWorkBaseId() + "Alone" + id + "_percent_slider" + answerValue + "other" + serviceOrQuestionId, X3StringUtils.getNoNUllStr(key));
                break;
            case "CHOICE"://滑块
                SpHelper.saveData(providerWorkBaseId() + "Alone" + id + "_slider_choice" + answerValue + "other" + serviceOrQuestionId, X3StringUtils.getNoNUllStr(key));
                break;
            case "TYRE_NUMBER"://轮胎 大项目数字
                SpHelper.saveData(providerWorkBaseId() + "Alone" + id + "_TYRE_NEW_LOCAL_KEY_" + answerValue + "other" + serviceOrQuestionId, X3StringUtils.getNoNUllStr(key));
                break;
        }
    }

    /**
     * Same layout as keepAlone, but with an "Alone_AI" prefix. This keeps AI-produced values
     * separate from manual ones for the same item.
     */
    public void keepAlone2Ai(String value, String key, long id, long answerValue, long serviceOrQuestionId) {
        switch (value) {
            case "NUMBER"://数字
                SpHelper.saveData(providerWorkBaseId() + "Alone_AI" + id + "_number" + answerValue + "other" + serviceOrQuestionId, X3StringUtils.getNoNUllStr(key));
                break;
            case "PERCENT_SLIDER"://百分比
                SpHelper.saveData(providerWorkBaseId() + "Alone_AI" + id + "_percent_slider" + answerValue + "other" + serviceOrQuestionId, X3StringUtils.getNoNUllStr(key));
                break;
            case "CHOICE"://滑块
                SpHelper.saveData(providerWorkBaseId() + "Alone_AI" + id + "_slider_choice" + answerValue + "other" + serviceOrQuestionId, X3StringUtils.getNoNUllStr(key));
                break;
            case "TYRE_NUMBER"://轮胎 大项目数字
                SpHelper.saveData(providerWorkBaseId() + "Alone_AI" + id + "_TYRE_NEW_LOCAL_KEY_" + answerValue + "other" + serviceOrQuestionId, X3StringUtils.getNoNUllStr(key));
                break;
        }
    }

    /**
     * index is narrowed to int and must be a valid position in aloneBeans.
     */
    public void addSubmitData(String options, long index, String questionBaseStatus, String evaluation, long evaluationSoundId) {
        if (!X3StringUtils.isEmpty(options)) {
            aloneBeans.get((int) index).options = options;
            aloneBeans.get((int) index).evaluation = evaluation;
            aloneBeans.get((int) index).evaluationSoundId = evaluationSoundId;
        } else if (!isSubmit) {
            X3ToastUtils.showMessage(getString(R.string.x3_answer_all_after_submit));
            return;
        }
        aloneBeans.get((int) index).questionBaseStatus = questionBaseStatus;
    }

}
