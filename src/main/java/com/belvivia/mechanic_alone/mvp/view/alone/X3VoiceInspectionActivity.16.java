package com.belvivia.mechanic_alone.mvp.view.alone;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belvivia.mechanic_alone.mvp.contract.alone.X3VoiceDetectionContract;
import com.belvivia.mechanic_alone.mvp.presenter.alone.X3VoiceDetectionPresenter;
import com.belvivia.mechanic_alone.widget.X3BottomAloneStatusDialog;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.alone.X3CameraNewAdapter;
import com.belvivia.mechanic_base.adapter.alone.voicedetection.X3DetectionSystemPointAdapter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.bean.greendao.AloneServiceListBean;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3AloneLayoutUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.alone.AloneDetectionServiceCartHelper;
import com.belvivia.mechanic_base.widget.X3AlonePassDialog;
import com.belvivia.mechanic_base.widget.X3AloneUpPicWarningDialog;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;
import com.kproduce.roundcorners.RoundLinearLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/alone/info/X3VoiceInspectionActivity")
public class X3VoiceInspectionActivity extends X3BaseActivity<X3VoiceDetectionPresenter> implements X3VoiceDetectionContract.View,
        X3AloneLayoutUtils.IOnAloneClick, View.OnFocusChangeListener, X3CameraNewAdapter.OnAiAssistCameraListener, View.OnClickListener, X3CameraNewAdapter.OnClickAlbumReferenceListener, X3DetectionSystemPointAdapter.OnNineGridViewClickListener, X3CameraNewAdapter.IOnItemCameraClick, X3BottomAloneStatusDialog.IOnClickJump, X3DetectionSystemPointAdapter.OnRecommendServiceListener, X3MemberButtonView.IOnClickAffirm, X3AlonePassDialog.IBtnClick {

    X3MemberButtonView btn_submit;

    List<AloneNewBean.ItemQuestionListBean> aloneNewBeans;

    long workBaseId = 0;
    private HashMap<String, RoundLinearLayout> tipViews;
    private HashMap<String, Integer> picCounts;

    /**
     * 即时上传图片集合
     */
    private List<String> upLoadingPicList = new ArrayList<>();

    /**
     * 所有图片路径
     */
    private List<String> totalPicList = new ArrayList<>();

    @Override
    public boolean isTransparent() {
        return true;
    }

    @Override
    public int getLayoutId() {
        EventBus.getDefault().register(this);
        return R.layout.x3_activity_voice_detection;
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        super.onCreate(bundle);
    }


    private long currentShowTipsIndex = -1;
    private View currentShowTipsView;
    X3AloneUpPicWarningDialog upPicWarningDialog;

    int tmpTipsIndex;

    /**
     * 控制占位图显示
     */
    private boolean checkHolderCount() {
        // Stops at the first item that needs photos and is short of them, so only that one item's
        // tip view is shown and the rest are not checked.
        for (int index = 0; index < aloneNewBeans.size(); index++) {
            // tmpTipsIndex is left at the last index visited, which is the short item when this
            // returns true and the last index when it returns false.
            tmpTipsIndex = index;
            AloneNewBean.ItemQuestionListBean item = aloneNewBeans.get(index);
            if (item != null) {
                if (item.photoAmount > 0) {
                    // Items with no entry in picCounts are skipped, so an item counts as short
                    // only when a count was recorded for its key.
                    if (picCounts.get(providerWorkBaseId() + "_" + item.questionDetectionTempletSystemId + "_" + item.questionToItemId) != null) {
                        // Shortage needs both a count below photoAmount and needPhoto set; with
                        // photoAmount 3 and 2 recorded photos, the tip for that item is shown.
                        if (picCounts.get(providerWorkBaseId() + "_" + item.questionDetectionTempletSystemId + "_" + item.questionToItemId) < item.photoAmount && item.needPhoto) {
                            currentShowTipsIndex = index;
                            // The tip view must be registered in tipViews under the same
                            // workBaseId_systemId_itemId key, or the setVisibility below throws on
                            // a null view.
                            View view = tipViews.get(providerWorkBaseId() + "_" + item.questionDetectionTempletSystemId + "_" + item.questionToItemId);
                            if (currentShowTipsView != null) {
                                currentShowTipsView.setVisibility(View.GONE);
                            }
                            currentShowTipsView = view;
                            currentShowTipsView.setVisibility(View.VISIBLE);
                            // Re-enables the submit button and resets it so the user can submit
                            // again after taking the missing photo.
                            btn_submit.setClick(true);
                            btn_submit.reset();

                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns early while any required photo is missing; the submit button is only disabled once
     * the check has passed.
     */
    private void doOnClickAffirm() {
        if (checkHolderCount()) {
            X3LogUtils.e("ai_upload_", "占位图片没有拍摄");
            return;
        }
        if (btn_submit != null) {
            btn_submit.setClick(false);
        }
        // Photo lists and the warning dialog are cleared before saving so a later submission
        // starts from empty state.
        if (totalPicList != null) {
            totalPicList.clear();
        }
        if (upLoadingPicList != null) {
            upLoadingPicList.clear();
        }
        upPicWarningDialog = null;
        stopVoiceEngine();
        // Clears the stored ISRED flag for this workBaseId and system before the save request is
        // sent.
        SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + "ISRED", false);
        mPresenter.saveDetectionServiceList(filterRemoveSystemService());
        X3LogUtils.e("ai_upload_", "调用接口保存数据");
    }

    /**
     * With isDelete set, removes every cart entry whose questionBaseId matches a question of this
     * item; otherwise removes, per matching entry, only one whose service sn appears in that
     * question's deduction options.
     */
    private void clearCloneItemServiceItem(AloneNewBean.ItemQuestionListBean alone, boolean isDelete) {
        List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> beans = alone.questionDetectionTempletQuestionList;
        try {
            for (int currentPoint = 0; currentPoint < beans.size(); currentPoint++) {
                // The cart is reloaded and saved again for each question, so each pass sees the
                // removals of the previous one.
                List<AloneServiceListBean> cart = AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId);
                Iterator<AloneServiceListBean> iterator = cart.iterator();
                while (iterator.hasNext()) {
                    AloneServiceListBean next = iterator.next();
                    if (isDelete) {
                        // The delete path only compares questionBaseId and never looks at the
                        // service sn.
                        if (next.getQuestionBaseId() == beans.get(currentPoint).questionBaseId) {
                            iterator.remove();
                        }
                        continue;
                    }
                    if (next.getQuestionBaseId() == beans.get(currentPoint).questionBaseId) {
                        List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> questionCarMilesDeductionEntityList = beans.get(currentPoint).questionCarMilesDeductionEntityList;
                        if (!X3StringUtils.isListEmpty(questionCarMilesDeductionEntityList)) {
                            exit:
                            for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean bean : questionCarMilesDeductionEntityList) {
                                List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean.TouchCycleBaseServiceEntityListBean> touchCycleBaseServiceEntityList = bean.touchCycleBaseServiceEntityList;
                                if (!X3StringUtils.isListEmpty(touchCycleBaseServiceEntityList)) {
                                    for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean.TouchCycleBaseServiceEntityListBean bean1 : touchCycleBaseServiceEntityList) {
                                        // Entries with an empty service sn are never removed on
                                        // this path.
                                        if (!X3StringUtils.isEmpty(next.getTouchServiceSn()) && next.getTouchServiceSn().equals(bean1.serviceBaseSn)) {
                                            iterator.remove();
                                            // Leaves all deduction options after the first sn
                                            // match, so an entry is removed at most once.
                                            break exit;
                                        }
                                    }
                                }
                            }
                        }
                        continue;
                    }

                }
                AloneDetectionServiceCartHelper.saveServiceCart(workBaseId, cart);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置通过的问题列表
     */
    private void setPassBean(AloneNewBean.ItemQuestionListBean questionListBean, int position) {
        List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> item = questionListBean.questionDetectionTempletQuestionList;
        if (!X3StringUtils.isListEmpty(item)) {
            for (int index = 0; index < item.size(); index++) {
                String type = item.get(index).type;
                List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> bean = item.get(index).questionCarMilesDeductionEntityList;
                // A null type would throw here, since a switch on a String dereferences it.
                switch (type) {
                    case "PERCENT_SLIDER":
                    case "NUMBER":
                        break;
                    case "CHOICE":
                        boolean isPassBean = false;
                        String optionDesc = "";
                        if (!X3StringUtils.isListEmpty(bean)) {
                            for (int j = 0; j < bean.size(); j++) {
                                if ("PASS".equals(bean.get(j).status)) {
                                    optionDesc = bean.get(j).optionDescription;
                                    isPassBean = true;
                                    break;
                                }
                            }
                            // A CHOICE question with no PASS option, or no options at all, is not
                            // recorded.
                            if (isPassBean == true) {
                                keepAlone(type, optionDesc, questionListBean.questionDetectionTempletSystemId, questionListBean.questionToItemId, item.get(index).questionBaseId);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

}
