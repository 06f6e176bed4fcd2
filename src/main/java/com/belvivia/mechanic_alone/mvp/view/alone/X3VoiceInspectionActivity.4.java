package com.belvivia.mechanic_alone.mvp.view.alone;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.belvivia.mechanic_alone.mvp.contract.alone.X3VoiceDetectionContract;
import com.belvivia.mechanic_alone.mvp.presenter.alone.X3VoiceDetectionPresenter;
import com.belvivia.mechanic_alone.widget.X3BottomAloneStatusDialog;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.alone.X3CameraNewAdapter;
import com.belvivia.mechanic_base.adapter.alone.voicedetection.X3DetectionSystemPointAdapter;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.app.X3RouterCenter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.bean.alone.X3AloneChangeStanderBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VoiceLocalAnswerBean;
import com.belvivia.mechanic_base.bean.greendao.AloneServiceListBean;
import com.belvivia.mechanic_base.bean.main.HomeMainCarBean;
import com.belvivia.mechanic_base.gen.DaoSessionUtils;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.UniqueIdHelper;
import com.belvivia.mechanic_base.utils.X3AloneLayoutUtils;
import com.belvivia.mechanic_base.utils.X3AloneServiceSearchUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.alone.AloneDetectionServiceCartHelper;
import com.belvivia.mechanic_base.utils.alone.X3AloneUtilsHelper;
import com.belvivia.mechanic_base.widget.X3AlonePassDialog;
import com.belvivia.mechanic_base.widget.X3BottomAlreadyAloneServiceDialog;
import com.belvivia.mechanic_base.widget.X3CommonOpDialog;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;
import com.hjq.permissions.XXPermissions;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

@Route(path = "/alone/info/X3VoiceInspectionActivity")
public class X3VoiceInspectionActivity extends X3BaseActivity<X3VoiceDetectionPresenter> implements X3VoiceDetectionContract.View,
    X3AloneLayoutUtils.IOnAloneClick, X3CameraNewAdapter.IOnItemCameraClick, X3BottomAloneStatusDialog.IOnClickJump,
    X3MemberButtonView.IOnClickAffirm, X3AlonePassDialog.IBtnClick, View.OnFocusChangeListener,
    X3CameraNewAdapter.OnAiAssistCameraListener, View.OnClickListener, X3CameraNewAdapter.OnClickAlbumReferenceListener,
    X3DetectionSystemPointAdapter.OnNineGridViewClickListener, X3DetectionSystemPointAdapter.OnRecommendServiceListener {

    X3CommonOpDialog exitVoiceRecordConfirmDialog;
    private boolean isRecordingVoiceAndRecognitionFinish;

    private X3DetectionSystemPointAdapter systemPointAdapter;

    long workBaseId = 0L; //开工单ID

    /**
     * Drops from the saved service cart every link between the given services and one question.
     * The cart is keyed by workBaseId, and each change is written back through saveServiceCart.
     */
    private void removeSelectService(List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean.TouchCycleBaseServiceEntityListBean> serviceBaseList, long questionBaseId) {
        if (!X3StringUtils.isListEmpty(serviceBaseList)) {
            for (int serviceBaseIndex = 0; serviceBaseIndex < serviceBaseList.size(); serviceBaseIndex++) {
                //保存已经选中的
                List<AloneServiceListBean> currentAloneServiceListBeans = AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId);
                AloneServiceListBean currentAloneServiceListBean  = X3AloneServiceSearchUtils.searchAloneServiceBean(currentAloneServiceListBeans,serviceBaseList.get(serviceBaseIndex).serviceBaseSn,questionBaseId);
                if(currentAloneServiceListBean!=null){
                    List<AloneServiceListBean.IdBean> idBeanList = currentAloneServiceListBean.getQuestionAndOptionIdVOList();
                    if(!X3StringUtils.isListEmpty(idBeanList)){
                        Iterator<AloneServiceListBean.IdBean> iterator = idBeanList.iterator();
                        while(iterator.hasNext()){
                            AloneServiceListBean.IdBean idBean = iterator.next();
                            // Removes the entries of this question that carry a real option. It
                            // also removes every entry whose optionsId is 0, whichever question it
                            // belongs to.
                            if((idBean.getQuestionBaseId() == questionBaseId&&idBean.getOptionsId()!=0)||(idBean.getOptionsId()==0)){
                                iterator.remove();
                            }
                        }
                        // With no question/option links left, the service leaves the cart
                        // entirely. Otherwise only its lists are rewritten in place.
                        if(X3StringUtils.isListEmpty(idBeanList)){
                            List<AloneServiceListBean> lastData = X3AloneServiceSearchUtils.deleteAloneServiceBean(currentAloneServiceListBeans,currentAloneServiceListBean.getTouchServiceSn(),questionBaseId);
                            AloneDetectionServiceCartHelper.getInstance().saveServiceCart(workBaseId, lastData);
                        }else{
                            List<Long> questionIds = currentAloneServiceListBean.getTouchQuestionBaseIdList();
                            if(!X3StringUtils.isListEmpty(questionIds)){
                                if(questionIds.contains(questionBaseId)){
                                    // Going through a HashSet removes every copy of the id, not
                                    // just one. It also drops the original order of the remaining
                                    // ids.
                                    Set<Long> questionIdSet = new HashSet<>(questionIds);
                                    questionIdSet.remove(questionBaseId);
                                    questionIds = new ArrayList<>(questionIdSet);
                                }
                            }
                            currentAloneServiceListBean.setTouchQuestionBaseIdList(questionIds);
                            currentAloneServiceListBean.setQuestionAndOptionIdVOList(idBeanList);
                            // The replacement is matched by the service's serviceBaseSn from the
                            // template list, not by the cart bean's touchServiceSn.
                            List<AloneServiceListBean> lastData = X3AloneServiceSearchUtils.replaceAloneServiceBean(currentAloneServiceListBeans,serviceBaseList.get(serviceBaseIndex).serviceBaseSn,currentAloneServiceListBean);
                            AloneDetectionServiceCartHelper.getInstance().saveServiceCart(workBaseId, lastData);
                        }
                    }
                }
            }
        }
    }


    List<AloneNewBean.ItemQuestionListBean> aloneNewBeans;
    private Map<String, String> isStatus = new HashMap<>();//是否答题
    private long titleIndex = 0;

    private double currentMiles, perMiles;
    private X3BottomAlreadyAloneServiceDialog alreadyAloneServiceDialog;
    private X3AlonePassDialog passDialog;
    private boolean isAll;
    private List<AloneNewBean.ItemQuestionListBean> passAloneBean;
    private boolean needUpdateMile;
    private HomeMainCarBean carBean;
    private long currentCarId;

    private void onExitVoiceActivity() {
        // Once recording and recognition have finished, leaving is immediate. Otherwise the user
        // only gets a notice dialog.
        if (isRecordingVoiceAndRecognitionFinish) {
            back();
        } else {
            // Any dialog still showing is dismissed first, so repeated back presses never stack
            // notices.
            if (exitVoiceRecordConfirmDialog != null && exitVoiceRecordConfirmDialog.isShowing()) {
                exitVoiceRecordConfirmDialog.dismiss();
            }
            exitVoiceRecordConfirmDialog = new X3CommonOpDialog(this);
            exitVoiceRecordConfirmDialog.show();
            exitVoiceRecordConfirmDialog.initOnlyOneOp(X3StringUtils.getInstance().getResourcesString(X3MyApp.getInstance().getApp(), R.string.x3_qa_save_tips),
                    X3StringUtils.getInstance().getResourcesString(R.string.x3_back_stop), X3StringUtils.getInstance().getResourcesString(R.string.x3_alone_know));
            exitVoiceRecordConfirmDialog.setOnOpClickListener(new X3CommonOpDialog.OnOpClickListener() {
                @Override
                public void onClickOk() {

                }

                @Override
                public void onClickCancel() {

                }
            });
        }
    }

    private void scrollToUnAnswer() {
        // isStatus is a HashMap, so "first" unanswered means whatever the map yields first, not
        // the on-screen order. An empty value counts as unanswered.
        if (!isStatus.isEmpty()) {
            for (Map.Entry<String, String> entry : isStatus.entrySet()) {
                if (X3StringUtils.isEmpty(entry.getValue())) {
                    onJumpToDesIndex(entry.getKey());
                    break;
                }
            }
        }
    }

    private void checkAndRequestPermissions(long questionDetectionTempletSystemId, long questionToItemId, String decTitle, String systemAndItemName) {
        // Audio recording plus the media and Bluetooth-connect permissions are requested together.
        // The callback receives the system, item and titles so the voice dialog can open for that
        // point once access is granted.
        XXPermissions.with(this)
                .permission("android.permission.RECORD_AUDIO").permission("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_AUDIO", "android.permission.BLUETOOTH_CONNECT")
                .request(new VoiceDialogPermissionCallback(this, questionDetectionTempletSystemId, decTitle, systemAndItemName, questionToItemId));
    }


    private void stopVoiceRecognition() {
        X3LogUtils.e("VoiceInspection", "🛑 stopVoiceRecognition() 被调用");
        // The Throwable is only built to log who called stop; nothing is thrown.
        X3LogUtils.e("VoiceInspection", "调用堆栈: " + Log.getStackTraceString(new Throwable()));
        // setPackage keeps this broadcast inside this app, so only its own receiver gets the
        // AUDIO_END control.
        Intent controlIntent = new Intent("com.belvivia.mechanic_base.service.VOICE_RECORD_CONTROL");
        Bundle controlBundle = new Bundle();
        controlBundle.putString("control_type", "AUDIO_END");
        controlIntent.putExtras(controlBundle);
        controlIntent.setPackage(this.getPackageName());
        X3LogUtils.e("VoiceInspection", "📡 发送停止广播 - Action: " + controlIntent.getAction() + ", Package: " + this.getPackageName() + ", ControlType: AUDIO_RECORD_END");
        sendBroadcast(controlIntent);
        X3LogUtils.e("VoiceInspection", "✅ 录音停止广播已发送");
    }



    /**
     * Both fields are stored before the empty check, so the button callback later sees the latest
     * list even when no dialog is shown.
     */
    private void showPassDialog(List<AloneNewBean.ItemQuestionListBean> passAloneBean, boolean isAll) {
        this.isAll = isAll;
        this.passAloneBean = passAloneBean;
        if (X3StringUtils.isListEmpty(passAloneBean)) {
            return;
        }
        List<String> forList = new ArrayList<>();
        int passNum = 0;

        for (int i = 0; i < passAloneBean.size(); i++) {
            List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> questionDetectionTempletQuestionListBeans = passAloneBean.get(i).questionDetectionTempletQuestionList;
            for (int j = 0; j < questionDetectionTempletQuestionListBeans.size(); j++) {
                String type = questionDetectionTempletQuestionListBeans.get(j).type;
                String description = questionDetectionTempletQuestionListBeans.get(j).description;
                List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> questionCarMilesDeductionEntityListBeans = questionDetectionTempletQuestionListBeans.get(j).questionCarMilesDeductionEntityList;
                // Only these three types are counted. Any other type neither passes nor appears in
                // the listed names.
                switch (type) {
                    // NUMBER and PERCENT_SLIDER questions are always listed by name and can never
                    // add to passNum.
                    case "NUMBER"://数字型
                    case "PERCENT_SLIDER"://百分比型

                        forList.add(description);
                        break;
                    case "CHOICE"://选择型
                        int numPass = 0;
                        if (X3StringUtils.isListEmpty(questionCarMilesDeductionEntityListBeans)) {
                            forList.add(description);
                        } else {
                            for (int k = 0; k < questionCarMilesDeductionEntityListBeans.size(); k++) {
                                String status = questionCarMilesDeductionEntityListBeans.get(k).status;
                                if ("PASS".equals(status)) {
                                    numPass++;
                                }
                            }
                            // A CHOICE question counts as passed when at least one of its
                            // deduction entries is PASS. A CHOICE with no entries is listed by
                            // name, like a numeric question.
                            if (numPass >= 1) {

                                passNum++;

                            } else {
                                forList.add(description);
                            }
                        }
                        break;

                }

            }
        }


        passDialog = new X3AlonePassDialog(this);
        passDialog.show();
        // There are three outcomes. All listed questions passed gives a count-only message. Some
        // passed gives the count plus the names still to fill in. None passed uses the last flag
        // as true.
        if (passNum > 0) {
            if (X3StringUtils.isListEmpty(forList)) {
                try {
                    // The singular string is used only for exactly one pass, e.g. passNum 1 versus
                    // 3.
                    passDialog.changePassDialog(getString(R.string.x3_all_pass), String.format(passNum == 1 ? getString(R.string.x3_pass_num_answer) : getString(R.string.x3_pass_num_answers), passNum), false);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                String itemName = "";
                // Names are joined with commas, e.g. ["Brake","Tyre"] becomes "Brake,Tyre".
                for (int j = 0; j < forList.size(); j++) {
                    if (j == 0) {
                        itemName = forList.get(j);
                    } else {
                        itemName = itemName + "," + forList.get(j);
                    }
                }
                passDialog.changePassDialog(getString(R.string.x3_all_pass), String.format(getString(R.string.x3_pass_num_input), passNum, itemName), false);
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

    /*
     * 跳转智选添加保养项目页面
     * */
    private void showAloneDialog(long questionId, int parentIndex, String decTitle, long questionOptionId, List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> dataList) {
        // titleIndex is neither changed by this line nor put into the bundle.
        titleIndex = titleIndex;
        Bundle bundle = new Bundle();
        bundle.putLong("workBaseId", providerWorkBaseId());
        bundle.putLong("questionBaseId", questionId);
        bundle.putInt("positionInParent", parentIndex);
        bundle.putString("decTitle", decTitle);
        bundle.putLong("carId", currentCarId);
        bundle.putBoolean("needUpdateMile", needUpdateMile);
        bundle.putLong("questionOptionId", questionOptionId);
        bundle.putDouble("currentMiles", currentMiles);
        bundle.putDouble("perMiles", perMiles);
        bundle.putSerializable("carBean", carBean);
        bundle.putSerializable("deductionList", (Serializable) dataList);

        // currentTouchList is added only when the cart already holds services for this question.
        // The target page must cope with the key being absent.
        List<AloneServiceListBean> serviceListBeans = getAloneServiceBeanByQuestionId(questionId);
        if (X3StringUtils.isListEmpty(serviceListBeans)) {
            X3RouterCenter.startNavigate("/newalone/NewAloneServiceActivity", bundle);
        } else {
            bundle.putSerializable("currentTouchList", (Serializable) serviceListBeans);
            X3RouterCenter.startNavigate("/newalone/NewAloneServiceActivity", bundle);
        }


    }

    /**
     * 清空已取消选择的选择题答案
     */

    private void setAnswerNull(List<AloneNewBean.ItemQuestionListBean> aloneNewBeans) {
        for (int i = 0; i < aloneNewBeans.size(); i++) {
            AloneNewBean.ItemQuestionListBean bean = aloneNewBeans.get(i);
            long systemDetectionTempletSystemId = bean.questionDetectionTempletSystemId;
            long itemId = bean.questionToItemId;
            List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> questionDetectionTempletQuestionListBeans = bean.questionDetectionTempletQuestionList;
            for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean bean1 : questionDetectionTempletQuestionListBeans) {
                // The key combines the work order, system, item and question ids. It defaults to
                // false, so nothing is cleared unless a cancel was stored.
                Boolean isChoiceCancle = (Boolean) SpHelper.getData("_ALONE_CHOICE_CANCLE" + providerWorkBaseId() + "_" + systemDetectionTempletSystemId + "_" + itemId + "_" + bean1.questionBaseId, false);
                // Only CHOICE answers are blanked, even if a flag exists for another question
                // type.
                if (isChoiceCancle && "CHOICE".equals(bean1.type)) {
                    bean1.answer = "";
                }
            }
        }
    }


    private void filterChangeStander(List<AloneNewBean.ItemQuestionListBean> aloneNewBeans) {
        // The stored replacement records are looked up by the work order id as a string.
        List<X3AloneChangeStanderBean> changeStanderBeans = DaoSessionUtils.getInstance().searchChangeStanderList("" + workBaseId);
        //过滤一次
        if (X3StringUtils.isListEmpty(changeStanderBeans)) {
            // With no replacement records, the list is kept as given and not filtered.
            this.aloneNewBeans = aloneNewBeans;
        } else {
            for (int i = 0; i < aloneNewBeans.size(); i++) {
                AloneNewBean.ItemQuestionListBean itemQuestionListBean = aloneNewBeans.get(i);
                List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> questionDetectionTempletQuestionListBeans = itemQuestionListBean.questionDetectionTempletQuestionList;
                // A copy is edited so the loop keeps reading the original list while questions are
                // swapped.
                List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> realQuestionDetectionTempletQuestionListBeans = new ArrayList<>(questionDetectionTempletQuestionListBeans);
                if (!X3StringUtils.isListEmpty(questionDetectionTempletQuestionListBeans)) {
                    for (int k = 0; k < questionDetectionTempletQuestionListBeans.size(); k++) {
                        AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean questionDetectionTempletQuestionListBean = questionDetectionTempletQuestionListBeans.get(k);
                        for (X3AloneChangeStanderBean changeStanderBean : changeStanderBeans) {
                            // A record applies when its replaceQuestionId matches the template
                            // question. That question is then taken out.
                            if (changeStanderBean.replaceQuestionId == questionDetectionTempletQuestionListBean.questionBaseId) {
                                //删除没用的
                                realQuestionDetectionTempletQuestionListBeans.remove(k);
                                List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> replaceList = questionDetectionTempletQuestionListBean.replaceQuestionEntityList;
                                if (!X3StringUtils.isListEmpty(replaceList)) {
                                    for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean bean : replaceList) {
                                        if (changeStanderBean.currentQuestionId == bean.questionBaseId) {
                                            bean.questionReplaceId = changeStanderBean.replaceQuestionId;
                                            bean.id = questionDetectionTempletQuestionListBean.id;
                                            // The replacement is inserted at the same index k, so
                                            // the question keeps its position. It takes over the
                                            // old row's id and remembers which question it
                                            // replaced in questionReplaceId.
                                            realQuestionDetectionTempletQuestionListBeans.add(k, bean);
                                            break;
                                        }
                                    }
                                }

                                // Only the first matching record is applied to each question.
                                break;
                            }
                        }
                    }
                }
                // The item's question list is swapped for the edited copy. This changes the
                // caller's beans, not only this.aloneNewBeans.
                itemQuestionListBean.questionDetectionTempletQuestionList = realQuestionDetectionTempletQuestionListBeans;
            }
            this.aloneNewBeans = aloneNewBeans;
        }

    }


    private void showDetectionPoint(List<AloneNewBean.ItemQuestionListBean> list) {
        // The data source is rebuilt from the raw items with the current mileage values. Each row
        // is then stamped and filled from local storage.
        List<AloneNewBean.ItemQuestionListBean> voiceDetectionDataSource = X3AloneUtilsHelper.getConversionVoiceDetectionDataList(list, workBaseId, currentMiles,perMiles);
        if (!X3StringUtils.isListEmpty(voiceDetectionDataSource)) {
            for (AloneNewBean.ItemQuestionListBean detectionPoint : voiceDetectionDataSource) {
                // Every row gets a new stable id on each rebuild. Ids are therefore only stable
                // within one data set.
                detectionPoint.voiceRowStableId = UniqueIdHelper.getINSTANCE().nextId();
                if("SYSTEM_TITLE_PIC".equals(detectionPoint.voiceDataType)){
                    // System title rows start with a fresh picture list from
                    // genInitDetectionPicList.
                    detectionPoint.voiceDetectionPicList = genInitDetectionPicList(true,0,detectionPoint.questionDetectionTempletSystemId, detectionPoint.questionToItemId);
                }else if("POINT".equals(detectionPoint.voiceDataType)){
                   X3VoiceLocalAnswerBean voiceLocalAnswerBean;
                   AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean pointBean = detectionPoint.voiceRecognitionPoint;
                   // The stored answer is fetched inside the condition. Rows without a recognition
                   // point or without a stored answer keep their server values.
                   if(pointBean!=null&&(voiceLocalAnswerBean = getVoiceLocalAnswer(detectionPoint.questionDetectionTempletSystemId, detectionPoint.questionToItemId, pointBean.questionBaseId))!=null){
                       // A stored empty answer leaves the current answer alone, but the stored
                       // status always overwrites questionBaseStatus.
                       if(!X3StringUtils.isEmpty(voiceLocalAnswerBean.answer)){
                           pointBean.answer = voiceLocalAnswerBean.answer;
                       }
                       pointBean.questionBaseStatus = voiceLocalAnswerBean.status;
                   }
                }
            }
        }
        // The adapter gets the work order id before the new list, so rows bound from
        // changeDataList can read it.
        systemPointAdapter.setWorkBaseId(providerWorkBaseId());
        systemPointAdapter.changeDataList(voiceDetectionDataSource);
    }

    private X3VoiceLocalAnswerBean getVoiceLocalAnswer(long systemDetectionTempletSystemId, long itemId, long questionId){
        // The key follows the same work-order/system/item/question pattern as the choice-cancel
        // flag, under a different prefix.
        String voiceAnswerIndex = "VOICE_DETECTION_ANSWER" +providerWorkBaseId()+"_" + systemDetectionTempletSystemId + "_" + itemId + "_"+questionId;
        String voiceAnswerLocal = (String)SpHelper.getData(voiceAnswerIndex,"");
        // Nothing stored gives null, and callers treat that as "no local voice answer". A stored
        // value is parsed as JSON into X3VoiceLocalAnswerBean.
        if(!X3StringUtils.isEmpty(voiceAnswerLocal)){
            return JSON.parseObject(voiceAnswerLocal, X3VoiceLocalAnswerBean.class);
        }
        return null;
    }

}
