package com.belvivia.mechanic_alone.mvp.view.alone;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.belvivia.mechanic_alone.mvp.contract.alone.X3VoiceDetectionContract;
import com.belvivia.mechanic_alone.mvp.presenter.alone.X3VoiceDetectionPresenter;
import com.belvivia.mechanic_alone.widget.X3BottomAloneStatusDialog;
import com.belvivia.mechanic_base.adapter.alone.X3AloneAnswerUpdateTypeBean;
import com.belvivia.mechanic_base.adapter.alone.X3CameraNewAdapter;
import com.belvivia.mechanic_base.adapter.alone.X3DetectionSetCloseBean;
import com.belvivia.mechanic_base.adapter.alone.voicedetection.X3DetectionSystemPointAdapter;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.ai.SelectReferenceServiceBean;
import com.belvivia.mechanic_base.bean.ai.X3ServiceReferenceBean;
import com.belvivia.mechanic_base.bean.alone.AiGenCommentStatusBean;
import com.belvivia.mechanic_base.bean.alone.AloneAddPointNotifyRefreshBean;
import com.belvivia.mechanic_base.bean.alone.AloneItemCommentUIBean;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.bean.alone.AlonePartsStatusUpdateBean;
import com.belvivia.mechanic_base.bean.alone.DetectionRepairCostEnable;
import com.belvivia.mechanic_base.bean.car.CarPartsOilRefreshInAloneBean;
import com.belvivia.mechanic_base.bean.greendao.AloneServiceListBean;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.UserInfoHelper;
import com.belvivia.mechanic_base.utils.X3AloneLayoutUtils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.alone.AloneDetectionServiceCartHelper;
import com.belvivia.mechanic_base.widget.X3AlonePassDialog;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;
import java.util.HashMap;
import java.util.List;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/alone/info/X3VoiceInspectionActivity")
public class X3VoiceInspectionActivity extends X3BaseActivity<X3VoiceDetectionPresenter> implements X3VoiceDetectionContract.View
        , X3AloneLayoutUtils.IOnAloneClick, X3CameraNewAdapter.IOnItemCameraClick, X3BottomAloneStatusDialog.IOnClickJump
        , X3MemberButtonView.IOnClickAffirm, X3AlonePassDialog.IBtnClick, View.OnFocusChangeListener
        , X3CameraNewAdapter.OnAiAssistCameraListener, View.OnClickListener, X3CameraNewAdapter.OnClickAlbumReferenceListener
        , X3DetectionSystemPointAdapter.OnNineGridViewClickListener, X3DetectionSystemPointAdapter.OnRecommendServiceListener {


    private HashMap<String, View> repairCostUIMap = new HashMap<>();
    private HashMap<String, AloneItemCommentUIBean> commentUIBeanMap = new HashMap<>();


    private boolean aloneItemPicOrder = false;
    private EditText currentFocusEt;
    private long currentToSystemId, currentToSystem;       //跳转的系统
    private boolean isDx;


    List<AloneNewBean.ItemQuestionListBean> aloneNewBeans;
    long workBaseId = 0;

    private List<X3ServiceReferenceBean> serviceReferenceBeanList;      //服务工艺库缓存
    private long referenceServiceQuestionBaseId;                        //选择工艺库的服务项baseId

    @Override
    public void queryServiceBaseReferenceSuc(List<X3ServiceReferenceBean> responseBeans) {
        // The cache is cleared before the empty check, so an empty response leaves the in-memory
        // list empty but keeps any earlier saved copy in SpHelper.
        serviceReferenceBeanList.clear();
        if (X3StringUtils.isListEmpty(responseBeans)) {
            return;
        }
        serviceReferenceBeanList.addAll(responseBeans);
        try {
            // The cache key joins login identity, work order and both target-system ids. So a
            // cached reference list only serves the same user, order and system it was fetched
            // for.
            String saveKey = UserInfoHelper.getInstance().getLoginEnterpriseCodeAreaCodeMobile() + "REFERENCE_LIST_KEY" + providerWorkBaseId() + "" + currentToSystem + "" + currentToSystemId;
            SpHelper.saveData(saveKey, JSON.toJSONString(responseBeans));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void queryServiceBaseReferenceFail() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRepairCostStatusEvent(DetectionRepairCostEnable enable) {
        if (repairCostUIMap.isEmpty()) {
            return;
        }
        // Null views are skipped, so the visibility flag only reaches rows whose cost view exists.
        for (View v : repairCostUIMap.values()) {
            if (v == null) {
                continue;
            }
            // GONE rather than INVISIBLE, so hidden cost rows take up no layout space.
            v.setVisibility(enable.isShow ? View.VISIBLE : View.GONE);
        }
    }

    private boolean isGoShowParts;
    private List<String> modifyCategorySnList;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlonePartsStatusUpdateBean(AlonePartsStatusUpdateBean bean) {
        isGoShowParts = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDetectionSetCloseEvent(X3DetectionSetCloseBean bean) {
        String answerTypeKey = UserInfoHelper.getInstance().getLoginMobile() + "ALONE_ANSWER_TYPE";
        String answerType = (String) SpHelper.getData(answerTypeKey, X3Constent.DetectionModelType.NormalAnswerType);
        // The assistant only reopens when the stored answer mode is AI assist. The mode defaults
        // to the normal type when nothing is saved.
        if (X3Constent.DetectionModelType.AiAssistAnswerType.equalsIgnoreCase(answerType)) {
            detectionSetClosed = true;
            toAiAssist(aiAssistListBean);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAnswerUpdateTypeEvent(X3AloneAnswerUpdateTypeBean bean) {
        String answerTypeKey = UserInfoHelper.getInstance().getLoginMobile() + "ALONE_ANSWER_TYPE";
        String answerType = (String) SpHelper.getData(answerTypeKey, X3Constent.DetectionModelType.NormalAnswerType);
        if (X3Constent.DetectionModelType.AiAssistAnswerType.equalsIgnoreCase(answerType)) {
            // In AI assist mode questions are reloaded from the presenter. isDx decides whether
            // currentToSystemId goes in the second or the third argument, and the other one is 0.
            if (isDx) {
                mPresenter.listQuestion(providerWorkBaseId(), 0, currentToSystemId);
            } else {
                mPresenter.listQuestion(providerWorkBaseId(), currentToSystemId, 0);
            }
        } else {
            // In the normal mode nothing is fetched. The saved camera order, true by default, is
            // applied and the current aloneNewBeans are redrawn.
            String cameraOrderSpKey = UserInfoHelper.getInstance().getLoginMobile() + X3Constent.ALONE_CAMERA_ORDER;
            boolean cameraOrder = (boolean) SpHelper.getData(cameraOrderSpKey, true);
            aloneItemPicOrder = cameraOrder;
            switchAloneSystem(aloneNewBeans, false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPartsRefresh(CarPartsOilRefreshInAloneBean bean) {
        // Sn lists are only added, never removed, so the same sn can appear more than once.
        if (!X3StringUtils.isListEmpty(bean.snList)){
            modifyCategorySnList.addAll(bean.snList);
        }
    }

    private AloneAddPointNotifyRefreshBean currentAddPointBean;
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddPoint(AloneAddPointNotifyRefreshBean bean) {
        // The bean is stored before initView(true) so the rebuild can read the point that was just
        // added.
        currentAddPointBean = bean;
        initView(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAiGenCommentStatusEvent(AiGenCommentStatusBean bean) {
        String saveKey = UserInfoHelper.getInstance().getLoginAreaCodeMobile() + "AI_GEN_COMMENT";
        boolean isOpenAiGenComment = (boolean) SpHelper.getData(saveKey, false);
        if (commentUIBeanMap.isEmpty()) {
            return;
        }
        for (AloneItemCommentUIBean v : commentUIBeanMap.values()) {
            if (v == null) {
                // A null entry ends the whole pass with return, not continue, so later comment
                // rows keep their old layout.
                return;
            }
            try {
                // When AI comment generation is on and the row has text, the edit text moves to
                // the top and the comment buttons go below it. When it is off, the buttons sit at
                // the end and the edit text leaves an 80dp end margin for them.
                if (isOpenAiGenComment) {
                    String comment = v.editText.getText().toString().trim();
                    if (X3StringUtils.isEmpty(comment)){
                        continue;
                    }
                    RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(-1, -2);
                    param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    v.editText.setLayoutParams(param);
                    // The second layout change is posted because RelativeLayout.BELOW refers to
                    // the edit text by id and has to apply after the edit text's new params.
                    v.editText.post(() -> {
                        RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(-1, -2);
                        param2.addRule(RelativeLayout.BELOW, v.editText.getId());
                        ((ViewGroup.MarginLayoutParams) param2).setMargins(0, X3ScreenUtils.dipToPx(5, X3MyApp.getInstance().getApp()), 0, 0);
                        v.ll_comment_root.setLayoutParams(param2);
                    });
                    // The "has_ai_gen_comment" tag acts as a one-shot flag. It hides the start
                    // button once and resets the tag to "", so the next event shows the button
                    // again.
                    if ("has_ai_gen_comment".equals(v.ll_ai_start_gen_comment.getTag())) {
                        v.ll_ai_start_gen_comment.setTag("");
                        v.ll_ai_start_gen_comment.setVisibility(View.GONE);
                    } else {
                        if (v.tv_ai_change_comment.getVisibility() != View.GONE) {
                            v.tv_ai_change_comment.setVisibility(View.GONE);
                        }
                        v.ll_ai_start_gen_comment.setVisibility(View.VISIBLE);
                    }
                } else {
                    RelativeLayout.LayoutParams param3 = new RelativeLayout.LayoutParams(-2, -2);
                    param3.addRule(RelativeLayout.ALIGN_PARENT_END);
                    param3.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                    v.ll_comment_root.setLayoutParams(param3);
                    RelativeLayout.LayoutParams param4 = new RelativeLayout.LayoutParams(-1, -2);
                    param4.addRule(RelativeLayout.CENTER_VERTICAL);
                    param4.setMarginEnd(X3ScreenUtils.dipToPx(80, X3MyApp.getInstance().getApp()));
                    v.editText.setLayoutParams(param4);
                    v.ll_ai_start_gen_comment.setVisibility(View.GONE);
                    v.tv_ai_cancel_gen_comment.setVisibility(View.GONE);
                    v.tv_ai_change_comment.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only gaining focus is tracked, so currentFocusEt keeps the last EditText that had focus
        // even after it loses it.
        if (!hasFocus) {
            return;
        }
        if (v instanceof EditText) {
            currentFocusEt = (EditText) v;
        }
    }


    private AloneNewBean.ItemQuestionListBean aiAssistListBean;     //ai助手
    private boolean detectionSetClosed;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectReferenceServiceEvent(SelectReferenceServiceBean bean) {
        // True when the new service is already in the cart for referenceServiceQuestionBaseId. In
        // that case the old entry is deleted instead of being renamed.
        boolean existNewServiceBase = false;
        List<AloneServiceListBean> aloneServiceListBeans = getAloneServiceBeanByQuestionId(referenceServiceQuestionBaseId);
        if (!X3StringUtils.isListEmpty(aloneServiceListBeans)) {
            for (AloneServiceListBean tb : aloneServiceListBeans) {
                if (tb.getTouchServiceSn().equals(bean.getServiceBaseSn())) {
                    existNewServiceBase = true;
                    break;
                }
            }
        }
        // Each old service sn is swapped at most once: the loop stops at the first cart entry
        // matching getServiceBaseSnOld(), so duplicates further down keep the old sn.
        List<AloneServiceListBean> serviceCartBeans = AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId);
        for (int i = 0; i < serviceCartBeans.size(); i++) {
            AloneServiceListBean tb = serviceCartBeans.get(i);
            if (!tb.getTouchServiceSn().equals(bean.getServiceBaseSnOld())) {
                continue;
            }
            // Removing and reinserting at index i keeps the entry's position in the cart. When the
            // new service already exists under this question, the old entry is only dropped, so
            // the cart never holds the same service twice.
            serviceCartBeans.remove(i);
            if (!existNewServiceBase) {
                tb.setTouchServiceSn(bean.getServiceBaseSn());
                tb.setTouchServiceBaseName(bean.getServiceBaseName());
                serviceCartBeans.add(i, tb);
            }
            break;
        }
        //刷新
        AloneDetectionServiceCartHelper.getInstance().saveServiceCart(workBaseId, serviceCartBeans);
        List<AloneServiceListBean> newAloneServiceListBeans = getAloneServiceBeanByQuestionId(referenceServiceQuestionBaseId);
        if (!X3StringUtils.isListEmpty(newAloneServiceListBeans)) {
            drawCheckService(newAloneServiceListBeans, referenceServiceQuestionBaseId);
        }
    }


}
