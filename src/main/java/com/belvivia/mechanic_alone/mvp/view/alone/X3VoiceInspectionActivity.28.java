package com.belvivia.mechanic_alone.mvp.view.alone;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belvivia.mechanic_alone.mvp.contract.alone.X3VoiceDetectionContract;
import com.belvivia.mechanic_alone.mvp.presenter.alone.X3VoiceDetectionPresenter;
import com.belvivia.mechanic_alone.widget.X3BottomAloneStatusDialog;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.alone.X3CameraNewAdapter;
import com.belvivia.mechanic_base.adapter.alone.voicedetection.X3DetectionSystemPointAdapter;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.alone.AloneCarBean;
import com.belvivia.mechanic_base.bean.alone.AloneImageBean;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.bean.alone.AlonePointTitleBean;
import com.belvivia.mechanic_base.bean.alone.TestRecommendBean;
import com.belvivia.mechanic_base.bean.greendao.AloneServiceListBean;
import com.belvivia.mechanic_base.bean.main.HomeMainCarBean;
import com.belvivia.mechanic_base.bean.processsive.WorkProcessOwnerBean;
import com.belvivia.mechanic_base.gen.DaoSessionUtils;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3AloneLayoutUtils;
import com.belvivia.mechanic_base.utils.X3AloneServiceSearchUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.utils.alone.AloneAnswerStatusHelper;
import com.belvivia.mechanic_base.utils.alone.AloneDetectionServiceCartHelper;
import com.belvivia.mechanic_base.widget.X3AlonePassDialog;
import com.belvivia.mechanic_base.widget.X3BottomAffirmMileDialog;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;
import com.belvivia.mechanic_base.widget.X3RecommendForYouPopWindow;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/alone/info/X3VoiceInspectionActivity")
public class X3VoiceInspectionActivity extends X3BaseActivity<X3VoiceDetectionPresenter> implements X3VoiceDetectionContract.View,
        X3AloneLayoutUtils.IOnAloneClick, X3CameraNewAdapter.IOnItemCameraClick, X3BottomAloneStatusDialog.IOnClickJump,
        X3MemberButtonView.IOnClickAffirm, X3AlonePassDialog.IBtnClick, View.OnFocusChangeListener, X3CameraNewAdapter.OnAiAssistCameraListener,
        View.OnClickListener, X3CameraNewAdapter.OnClickAlbumReferenceListener, X3DetectionSystemPointAdapter.OnNineGridViewClickListener,
        X3DetectionSystemPointAdapter.OnRecommendServiceListener {

    X3MemberButtonView btn_submit;
    LinearLayout al_container;
    TextView v_shop_car_red_tips;
    X3MemberButtonView btn_ai_assist_submit;
    private HashMap<String, AloneCarBean> cameraAllList;

    private Map<String, String> isStatus = new HashMap<>();
    private Map<String, String> contentMap = new HashMap<>();

    private Map<String, Boolean> isSave;
    List<AloneNewBean.ItemQuestionListBean> aloneNewBeans;
    private long evaluaId = 0L;
    private double currentMiles;
    private double perMiles;
    private boolean isAll;
    private boolean needUpdateMile;

    private HomeMainCarBean carBean;
    private AloneServiceListBean aloneServiceListBean;
    long workBaseId = 0L;
    private String lastMotDate = "";
    private int lastMotMiles;
    private boolean isGoShowParts;
    private long allNum;
    private long aleadyAnswerNum;

    private X3BottomAloneStatusDialog statusDialog;
    private List<AloneNewBean.ItemQuestionListBean> passAloneBean;
    private boolean isDoOnClickAffirmNoNeedSaveCarts;

    @Override
    public void getServiceBaseListLikeSus(List<TestRecommendBean> testRecommendBeans, long systemId, int currentPosition, String name, long questionBaseId, List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> carMilesDeductionEntityList) {
        hideLoading();
        if (!X3StringUtils.isListEmpty(testRecommendBeans)) {
            X3RecommendForYouPopWindow popWindow = new X3RecommendForYouPopWindow(X3VoiceInspectionActivity.this, testRecommendBeans);
            X3RecommendForYouPopWindow popWindowRef = popWindow;

            popWindowRef.showPopupWindow();

            popWindowRef.setOnRfyClick(new X3RecommendForYouPopWindow.IOnRfyClick() {
                @Override
                public void iOnClickAll() {
                    if (popWindowRef != null) {
                        popWindowRef.dismissPop();
                    }
                    showAloneDialog(systemId, currentPosition, name, questionBaseId, carMilesDeductionEntityList);
                }

                @Override
                public void iOnItemClick(TestRecommendBean testRecommendBean) {
                    if (popWindowRef != null) {
                        popWindowRef.dismissPop();
                    }

                    aloneServiceListBean = X3AloneServiceSearchUtils.searchAloneServiceBean(AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId), testRecommendBean.sn, systemId);

                    // Mileage is already confirmed, so the chosen service can be written straight
                    // into the cart. Otherwise the mileage dialog is shown first, and the same
                    // steps run only after it is confirmed.
                    if (!needUpdateMile) {
                        boolean isFirstModify = true;
                        // The preference key is workBaseId, then system, then the modify suffix,
                        // joined as strings. It marks that the answer details of this work order
                        // and system were changed.
                        SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, isFirstModify);
                        aloneServiceListBean = getAloneServiceListBean(testRecommendBean, systemId, name, carMilesDeductionEntityList);

                        // A service with no current mileage and a per-mile value of at most 1
                        // takes the mileage values held by this screen instead.
                        if (aloneServiceListBean != null && aloneServiceListBean.getCurrentMiles() <= 0 && aloneServiceListBean.getPerMiles() <= 1) {
                            aloneServiceListBean.setPerMiles(perMiles);
                            aloneServiceListBean.setCurrentMiles(currentMiles);
                        }

                        // The service is looked up again by its sn and replaced in place inside
                        // the cart. The cart is then saved under workBaseId, so the list always
                        // holds one entry per sn.
                        aloneServiceListBean.setDetectionPointName(name);

                        List<AloneServiceListBean> serviceListBeans = X3AloneServiceSearchUtils.replaceAloneServiceBean(AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId),
                                testRecommendBean.sn, aloneServiceListBean);
                        AloneDetectionServiceCartHelper.saveServiceCart(workBaseId, serviceListBeans);

                        modifyMileOrTime(aloneServiceListBean, aloneServiceListBean.getReductionType(), systemId, currentPosition);
                    } else {
                        X3BottomAffirmMileDialog dialog = new X3BottomAffirmMileDialog(X3VoiceInspectionActivity.this);
                        dialog.show();
                        dialog.setLastMotMiles(lastMotMiles);
                        dialog.setLastMotDate(lastMotDate);
                        dialog.setWorkBaseId(providerWorkBaseId(), carBean);
                        dialog.setiOnClickAffirmMiles((currentMiles1, perMiles1) -> {

                            // The new mileage is stored, rounded through formatDouble, before the
                            // cart is saved and the check views are redrawn. Both of those read
                            // these fields.
                            needUpdateMile = false;
                            perMiles = Double.parseDouble(X3StringUtils.formatDouble(perMiles1));
                            currentMiles = Double.parseDouble(X3StringUtils.formatDouble(currentMiles1));

                            saveService(AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId));

                            Log.e("save_shop_car", "getServiceBaseListLikeSus");
                            drawAllCheckView(false);

                            aloneServiceListBean = getAloneServiceListBean(testRecommendBean, systemId, name, carMilesDeductionEntityList);

                            if (aloneServiceListBean != null && aloneServiceListBean.getCurrentMiles() <= 0 && aloneServiceListBean.getPerMiles() <= 1) {
                                aloneServiceListBean.setPerMiles(perMiles);
                                aloneServiceListBean.setCurrentMiles(currentMiles);
                            }

                            aloneServiceListBean.setDetectionPointName(name);

                            List<AloneServiceListBean> serviceListBeans = X3AloneServiceSearchUtils.replaceAloneServiceBean(AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId),
                                    testRecommendBean.sn, aloneServiceListBean);
                            AloneDetectionServiceCartHelper.saveServiceCart(workBaseId, serviceListBeans);

                            modifyMileOrTime(aloneServiceListBean, aloneServiceListBean.getReductionType(), systemId, currentPosition);
                            boolean isFirstModify = true;
                            SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, isFirstModify);
                        });
                    }
                }
            });
        } else {
            showAloneDialog(systemId, currentPosition, name, questionBaseId, carMilesDeductionEntityList);
        }
    }

    @Override
    public void getServiceBaseListLikeFail() {
        hideLoading();
    }

    @Override
    public void onErrorOp() {
        hideLoading();
        // Only the button that started the failed request is re-enabled and reset, so the user can
        // submit again.
        if (isAiAssistManual()) {
            if (btn_ai_assist_submit != null) {
                btn_ai_assist_submit.reset();
                btn_ai_assist_submit.setClick(true);
            }
        } else {
            if (btn_submit != null) {
                btn_submit.reset();
                btn_submit.setClick(true);
            }
        }
    }

    @Override
    public void workStatusChange(WorkProcessOwnerBean workProcessHint) {
        // Another user now owns this work process. The hint is shown if present, the state is
        // broadcast, and this screen closes.
        if (!workProcessHint.myself) {
            if (!X3StringUtils.isEmpty(workProcessHint.hintInfo)) {
                X3ToastUtils.showMessage(workProcessHint.hintInfo);
            }
            EventBus.getDefault().post(workProcessHint);
            finish();
        }
    }

    @Override
    public void removeQuestionBaseSuc(List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> questionList, long questionPosition, long questionToItemId, long questionChoiceUnionId, View checkAloneViewAll, LinearLayout line_son_item, LinearLayout sonView, long questionBaseId, AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean questionDetectionTempletQuestionListBean, List<AlonePointTitleBean> mTitleBeanLists, TextView tv_question_num) {
        boolean isRemoveTop = false;
        // The camera block for this system and item is stored under the key
        // "workBaseId_systemId_itemId". When this is the last question of the item, the whole item
        // goes: its photo list, recent picture, tips view, header and question container.
        if (questionList.size() == 1
                && cameraAllList.containsKey(providerWorkBaseId() + "_" + questionPosition + "_" + questionToItemId)
                && cameraAllList.get(providerWorkBaseId() + "_" + questionPosition + "_" + questionToItemId) != null
                && cameraAllList.get(providerWorkBaseId() + "_" + questionPosition + "_" + questionToItemId).getRecyclerView() != null) {
            isRemoveTop = true;
            LinearLayout checkCameraView = (LinearLayout) cameraAllList.get(providerWorkBaseId() + "_" + questionPosition + "_" + questionToItemId).getRecyclerView().getParent();

            checkCameraView.removeView(cameraAllList.get(providerWorkBaseId() + "_" + questionPosition + "_" + questionToItemId).getRecyclerView());

            if (cameraAllList.get(providerWorkBaseId() + "_" + questionPosition + "_" + questionToItemId).getRecentPic() != null) {
                checkCameraView.removeView(cameraAllList.get(providerWorkBaseId() + "_" + questionPosition + "_" + questionToItemId).getRecentPic());
            }

            if (cameraAllList.get(providerWorkBaseId() + "_" + questionPosition + "_" + questionToItemId).getTipsView() != null) {
                checkCameraView.removeView(cameraAllList.get(providerWorkBaseId() + "_" + questionPosition + "_" + questionToItemId).getTipsView());
            }

            al_container.removeView(checkAloneViewAll);
            al_container.removeView(line_son_item);
        } else {
            line_son_item.removeView(sonView);
        }

        // Writing an empty answer for each answer type (choice, slider, number) clears whatever
        // was recorded for this question, whichever type it used.
        keepAlone("CHOICE", "", questionPosition, questionToItemId, questionChoiceUnionId);
        keepAlone("PERCENT_SLIDER", "", questionPosition, questionToItemId, questionChoiceUnionId);
        keepAlone("NUMBER", "", questionPosition, questionToItemId, questionChoiceUnionId);

        delAddPointServiceItem(questionBaseId);

        // The bean is flagged as removed before it leaves the list. Other references to it (such
        // as the item's own question list) then still report it as removed, and the finish check
        // below reads that flag.
        questionDetectionTempletQuestionListBean.isRemove = true;
        questionList.remove(questionDetectionTempletQuestionListBean);

        if (!X3StringUtils.isListEmpty(aloneNewBeans)) {
            FIRST_FOLLOW:
            for (AloneNewBean.ItemQuestionListBean aloneNewBean : aloneNewBeans) {
                if (aloneNewBean.questionDetectionTempletSystemId == questionPosition && aloneNewBean.questionToItemId == questionToItemId) {
                    if (isRemoveTop) {
                        // Removing from the list while iterating over it is only allowed here
                        // because the labelled break follows at once. Without the break, the next
                        // step of the iteration would throw a ConcurrentModificationException.
                        aloneNewBeans.remove(aloneNewBean);

                        // The stored image record uses the same three ids joined with no
                        // separator. Its picture list is emptied and written back, so the removed
                        // item's photos are not restored later.
                        AloneImageBean bb = DaoSessionUtils.getInstance().searchByImageOnlyLogo(providerWorkBaseId() + "" + questionPosition + "" + questionToItemId);
                        if (bb != null) {
                            bb.getMList().clear();
                            DaoSessionUtils.getInstance().updateAloneAndRecord(bb);
                        }
                        break FIRST_FOLLOW;
                    } else {
                        aloneNewBean.questionDetectionTempletQuestionList.remove(questionDetectionTempletQuestionListBean);
                        break FIRST_FOLLOW;
                    }
                }
            }
        }

        AloneAnswerStatusHelper.getInstance().removePointAnswerStatus(questionBaseId);
        answerStatusCount();
        // The save flag key extends the camera key with the choice union id, so only this
        // question's entry is dropped.
        isSave.remove(providerWorkBaseId() + "_" + questionPosition + "_" + questionToItemId + "_" + questionChoiceUnionId);

        showSubmitItem();
        // The matching title is dropped, and the remaining point titles are renumbered from 1. For
        // example, removing the second of three turns "3" into "2".
        if (!X3StringUtils.isListEmpty(mTitleBeanLists)) {
            int position = -1;
            for (int i = 0; i < mTitleBeanLists.size(); i++) {
                if (mTitleBeanLists.get(i).questionBaseId == questionBaseId) {
                    position = i;
                    break;
                }
            }

            if (position != -1) {
                mTitleBeanLists.remove(position);
            }

            if (!X3StringUtils.isListEmpty(mTitleBeanLists)) {
                for (int i = 0; i < mTitleBeanLists.size(); i++) {
                    AlonePointTitleBean b = mTitleBeanLists.get(i);
                    b.tv_son_title.setText(getString(R.string.x3_check_point) + (i + 1) + b.label);
                }
            }
        }
        // The singular string is used only for exactly one remaining point; zero or more than one
        // uses the plural form. This line reads mTitleBeanLists outside the emptiness check above,
        // so that list must not be null here.
        String info = mTitleBeanLists.size() == 1 ? String.format(getString(R.string.x3_main_tain_num), mTitleBeanLists.size()) : String.format(getString(R.string.x3_main_tain_nums), mTitleBeanLists.size());

        tv_question_num.setText(info + "");

        // The screen closes only when every remaining question of every system is flagged as
        // removed. An empty or missing system list also closes it, since nothing is left to
        // answer.
        if (!X3StringUtils.isListEmpty(aloneNewBeans)) {
            boolean showFinishAloneBtn = true;

            NEXT_ONE:

            for (AloneNewBean.ItemQuestionListBean aloneNewBean : aloneNewBeans) {

                if (!X3StringUtils.isListEmpty(aloneNewBean.questionDetectionTempletQuestionList)) {
                    for (int j = 0; j < aloneNewBean.questionDetectionTempletQuestionList.size(); j++) {
                        // The flag becomes false at the first question not removed and never turns
                        // true again. Breaking here stops the scan of this system's list.
                        showFinishAloneBtn = showFinishAloneBtn && aloneNewBean.questionDetectionTempletQuestionList.get(j).isRemove;
                        if (!showFinishAloneBtn) {
                            break;
                        }
                    }
                }

                // The outer loop stops early only after a whole item was removed; otherwise every
                // system is still visited, though the result is already fixed once it is false.
                if (isRemoveTop) {
                    if (!showFinishAloneBtn) {
                        break NEXT_ONE;
                    }
                }
            }

            if (showFinishAloneBtn) {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    public void removeQuestionBaseFail() {

    }

    @Override
    public void removeUserAddQuestionBaseSuc(long questionPosition, long questionToItemId, long questionChoiceUnionId) {

    }

    @Override
    public void saveSoundId(long record_id) {
        evaluaId = record_id;
    }

    Handler handler;

    @Override
    public void iOnClickAffirm() {
        if (btn_submit != null) {
            btn_submit.setClick(false);
            X3LogUtils.e("ai_upload_", "设置按钮不可点击");
        }
        // The submit button is disabled at once, and the real work runs 50 ms later on the
        // handler. Repeated taps therefore cannot start a second submit. Every early return below
        // must leave the button in a valid state.
        handler.postDelayed(() -> {
            X3LogUtils.e("ai_upload_", "开始执行提交操作");

            // The first confirm after parts were requested only re-enables the button and clears
            // the flag. It does not submit.
            if (isGoShowParts) {
                X3LogUtils.e("ai_upload_", "展示配件");
                this.btn_submit.setClick(true);
                this.btn_submit.reset();
                isGoShowParts = false;
                return;
            }

            // Submitting is skipped while any picture is still uploading.
            if (checkPicUpLoading()) {
                X3LogUtils.e("ai_upload_", "有正在上传中");
                return;
            }

            doOnClickAffirm();
        }, 50);
    }

    @Override
    public void finalSaveDetectionServiceListSuc() {
        // Once the final service list is saved, a later confirm is marked so it does not save the
        // carts again.
        isDoOnClickAffirmNoNeedSaveCarts = true;
    }

    public void iBtnAffirmClick() {
        // This runs only when a pass list exists. With isAll set, every system is marked passed
        // and its cloned service items are cleared. Otherwise only the first passed bean is
        // handled, and only if it is still in aloneNewBeans.
        if (!X3StringUtils.isListEmpty(passAloneBean)) {
            if (isAll) {
                for (int i = 0; i < aloneNewBeans.size(); i++) {
                    AloneNewBean.ItemQuestionListBean bean = aloneNewBeans.get(i);

                    setPassBean(bean, i);

                    clearCloneItemServiceItem(bean, false);
                }

                switchAloneSystem(aloneNewBeans, false);
                // The status dialog is refreshed with the current answer counts and button state
                // after the systems are switched.
                statusDialog.changeData(isStatus, aloneNewBeans, contentMap, (int) allNum, (int) aleadyAnswerNum, btn_submit.getTextContent(), btn_submit.getStatus(), true);

                // The red badge is hidden for an empty cart and otherwise shows the number of cart
                // entries. The setText call is wrapped in a try block because the cart may be
                // null.
                v_shop_car_red_tips.setVisibility(X3StringUtils.isListEmpty(AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId)) ? View.GONE : View.VISIBLE);

                try {
                    v_shop_car_red_tips.setText(AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId).size() + "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                AloneNewBean.ItemQuestionListBean bean = passAloneBean.get(0);
                int position = aloneNewBeans.indexOf(bean);

                if (position != -1) {
                    setPassBean(bean, position);

                    clearCloneItemServiceItem(bean, true);

                    switchAloneSystem(aloneNewBeans, false);
                    statusDialog.changeData(isStatus, aloneNewBeans, contentMap, (int) allNum, (int) aleadyAnswerNum, btn_submit.getTextContent(), btn_submit.getStatus(), true);

                    v_shop_car_red_tips.setVisibility(X3StringUtils.isListEmpty(AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId)) ? View.GONE : View.VISIBLE);

                    try {
                        v_shop_car_red_tips.setText(AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId).size() + "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
