package com.belvivia.mechanic_alone.mvp.view.alone;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belvivia.mechanic_alone.mvp.contract.alone.X3VoiceDetectionContract;
import com.belvivia.mechanic_alone.mvp.presenter.alone.X3VivioDetectionPresenterNew;
import com.belvivia.mechanic_alone.widget.X3BottomAloneStatusDialog;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.alone.X3CameraNewAdapter;
import com.belvivia.mechanic_base.adapter.alone.voicedetection.X3VivioDetectionSystemPointAdapter;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.app.X3RouterCenter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.bean.alone.X3AloneChangeStanderBean;
import com.belvivia.mechanic_base.bean.main.HomeMainCarBean;
import com.belvivia.mechanic_base.gen.DaoSessionUtils;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3AloneLayoutUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.voicedetection.X3VivioDetectionRecordDialogHelper;
import com.belvivia.mechanic_base.widget.X3AlonePassDialog;
import com.belvivia.mechanic_base.widget.X3BottomAlreadyAloneServiceDialog;
import com.belvivia.mechanic_base.widget.X3CommonOpDialog;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Route(path = "/alone/info/X3ViVioDetectionActivity")
public class X3VivioDetectionActivity2 extends X3BaseActivity<X3VivioDetectionPresenterNew> implements X3VoiceDetectionContract.View,
        X3AloneLayoutUtils.IOnAloneClick,
        X3CameraNewAdapter.IOnItemCameraClick, X3BottomAloneStatusDialog.IOnClickJump, X3MemberButtonView.IOnClickAffirm,
        X3AlonePassDialog.IBtnClick, View.OnFocusChangeListener, X3CameraNewAdapter.OnAiAssistCameraListener, View.OnClickListener,
        X3CameraNewAdapter.OnClickAlbumReferenceListener, X3VivioDetectionSystemPointAdapter.OnNineGridViewClickListener,
        X3VivioDetectionSystemPointAdapter.OnRecommendServiceListener, X3VivioDetectionRecordDialogHelper.OnVoiceDetectionListener,
        X3VivioDetectionSystemPointAdapter.OnAddPointClickListener {

    private long workBaseId = 0L;
    private long titleIndex = 0L;
    private double perMiles;
    private double currentMiles;
    private Map<String, String> isStatus = new HashMap<>();
    private X3BottomAlreadyAloneServiceDialog alreadyAloneServiceDialog;
    private X3AlonePassDialog passDialog;
    private boolean isAll;
    private List<AloneNewBean.ItemQuestionListBean> passAloneBean;
    private boolean needUpdateMile;
    private HomeMainCarBean carBean;
    private long currentCarId;
    X3CommonOpDialog exitVoiceRecordConfirmDialog;

    // 自定义退出录音确认对话框
    private void showPreStopRecordDialog() {
        // 如果对话框已经显示，先关闭它
        if (exitVoiceRecordConfirmDialog != null && exitVoiceRecordConfirmDialog.isShowing()) {
            // An earlier dialog that is still showing is dismissed first, so repeated calls never
            // stack two confirmation dialogs.
            exitVoiceRecordConfirmDialog.dismiss();
        }

        exitVoiceRecordConfirmDialog = new X3CommonOpDialog(this);
        // show() runs before initOnlyOneOp, so the dialog's views exist by the time the texts are
        // set.
        exitVoiceRecordConfirmDialog.show();
        // 使用 initOnlyOneOp 方法初始化对话框（只有一个确定按钮）
        exitVoiceRecordConfirmDialog.initOnlyOneOp(X3StringUtils.getInstance().getResourcesString(X3MyApp.getInstance().getApp(), R.string.x3_qa_save_tips),
                X3StringUtils.getInstance().getResourcesString(R.string.x3_back_stop),
                X3StringUtils.getInstance().getResourcesString(R.string.x3_alone_know));
        // 设置确定按钮点击事件
        exitVoiceRecordConfirmDialog.setOnOpClickListener(new X3CommonOpDialog.OnOpClickListener() {
            // Both callbacks do nothing, so tapping the button only closes the dialog, and only if
            // the dialog closes itself.
            @Override
            public void onClickOk() {
            }

            @Override
            public void onClickCancel() {

            }
        });
    }

    /**
     * 检查并请求必需的权限
     */
    private void checkAndRequestPermissions(long questionBaseId, long questionOptionId, String questionOptionPrice, String questionOptionStatus) {
        // The audio, media and Bluetooth permissions are requested together. The question
        // arguments travel in the callback, so the original action can resume once permission is
        // granted.
        XXPermissions.with(this)
                // 录音权限
                .permission(Permission.RECORD_AUDIO)
                // 读取媒体权限（Android 13+）
                .permission(Permission.READ_MEDIA_IMAGES,        // 读取图片
                        Permission.READ_MEDIA_VIDEO,         // 读取视频
                        Permission.READ_MEDIA_AUDIO,         // 读取音频
                        Permission.BLUETOOTH_CONNECT)
                .request(new X3VivioDetectionActivity2.PermissionGrantCallback(X3VivioDetectionActivity2.this,
                        questionBaseId,
                        questionOptionPrice,
                        questionOptionStatus,
                        questionOptionId));
    }

    /**
     * 发送广播关闭录音
     */
    private void stopVoiceRecognition() {
        X3LogUtils.e("VoiceInspection", "🛑 stopVoiceRecognition() 被调用");
        // This logs the full call stack each time recording is stopped, so every stop can be
        // traced back to where it came from.
        X3LogUtils.e("VoiceInspection", "调用堆栈: " + Log.getStackTraceString(new Throwable()));

        // 发送广播关闭录音
        String action = "com.belvivia.mechanic_base.service.VOICE_RECORD_CONTROL";
        Intent intent = new Intent(action);
        String controlType = "AUDIO_END";
        Bundle bundle = new Bundle();
        // Receivers read the key "control_type" with the value "AUDIO_END". The log line below
        // prints AUDIO_RECORD_END, which is not the value actually sent.
        bundle.putString("control_type", controlType);
        intent.putExtras(bundle);
        // Setting the package limits delivery to receivers in this app. Without it, the broadcast
        // would be implicit and other apps could receive it.
        intent.setPackage(getPackageName());
        X3LogUtils.e("VoiceInspection", "📡 发送停止广播 - Action: " + action + ", Package: " + getPackageName() + ", ControlType: AUDIO_RECORD_END");
        sendBroadcast(intent);
        X3LogUtils.e("VoiceInspection", "✅ 录音停止广播已发送");
    }

    /**
     * 滚动到第一个未回答的问题
     */
    private void scrollToUnAnswer() {
        if (!isStatus.isEmpty()) {
            // HashMap iteration order is not insertion order, so "first unanswered" is whichever
            // empty entry the map yields first. The loop stops after one jump.
            for (Map.Entry<String, String> entry : isStatus.entrySet()) {
                if (X3StringUtils.isEmpty(entry.getValue())) {
                    onJumpToDesIndex(entry.getKey());
                    break;
                }
            }
        }

    }

    /**
     * 展示通过项dialog
     */
    private void showPassDialog(List<AloneNewBean.ItemQuestionListBean> passAloneBean, boolean isAll) {
        // The fields are stored before the empty check, so an empty list still replaces the
        // earlier pass state even though no dialog is shown.
        this.isAll = isAll;
        this.passAloneBean = passAloneBean;
        if (X3StringUtils.isListEmpty(passAloneBean)) {
            return;
        }

        List<String> typeList = new ArrayList<>();
        int passCount = 0;
        for (int i = 0; i < passAloneBean.size(); i++) {
            List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> list = passAloneBean.get(i).questionDetectionTempletQuestionList;
            for (int j = 0; j < list.size(); j++) {
                String questionType = list.get(j).type;
                String description = list.get(j).description;
                List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> questionCarMilesDeductionEntityList = list.get(j).questionCarMilesDeductionEntityList;

                // A question with a null type throws here, because a switch on a String needs a
                // non-null value.
                switch (questionType) {
                    case "CHOICE":
                        boolean isPass = false;
                        if (!X3StringUtils.isListEmpty(questionCarMilesDeductionEntityList)) {
                            int passNum = 0;
                            for (int k = 0; k < questionCarMilesDeductionEntityList.size(); k++) {
                                String status = questionCarMilesDeductionEntityList.get(k).status;
                                if ("PASS".equals(status)) {
                                    passNum++;
                                }
                            }
                            // A CHOICE question counts as passed when at least one deduction entry
                            // has status PASS. An empty or missing list counts as not passed, and
                            // its description is listed as unfinished.
                            if (passNum >= 1) {
                                isPass = true;
                            }
                        } else {
                            isPass = false;
                        }
                        if (isPass) {
                            passCount++;
                        } else {
                            typeList.add(description);
                        }
                        break;
                    // NUMBER and PERCENT_SLIDER questions are never counted as passed. Their
                    // descriptions are always listed, so any such question stops the all-pass
                    // message. Other types are ignored.
                    case "NUMBER":
                    case "PERCENT_SLIDER":
                        typeList.add(description);
                        break;
                }
            }
        }

        passDialog = new X3AlonePassDialog(this);
        passDialog.show();
        if (passCount > 0) {
            //有通过项目
            if (X3StringUtils.isListEmpty(typeList)) {
                //全部通过
                try {
                    passDialog.changePassDialog(getString(R.string.x3_all_pass),
                            String.format(passCount == 1 ? getString(R.string.x3_pass_num_answer) : getString(R.string.x3_pass_num_answers), passCount), false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                //有部分未输入
                String input = "";
                // This builds a comma-separated list of the descriptions not counted as passed.
                // For example, "A", "B", "C" becomes "A,B,C".
                for (int k = 0; k < typeList.size(); k++) {
                    if (k == 0) {
                        input = typeList.get(k);
                    } else {
                        input = input + "," + typeList.get(k);
                    }
                }
                // This branch means some questions passed but others still need input. It gets the
                // same title as the all-pass case but a message that names the pending items.
                passDialog.changePassDialog(getString(R.string.x3_all_pass), String.format(getString(R.string.x3_pass_num_input), passCount, input), false);
            }
        } else {
            //都没通过
            passDialog.changePassDialog(getString(R.string.x3_no_all_pass),
                    getString(R.string.x3_input_pass), true);
        }

        passDialog.setiBtnClick(this);
    }

    /**
     * 展示已加单列表Dialog
     */
    private void showAlreadyAloneDialog() {
        alreadyAloneServiceDialog = new X3BottomAlreadyAloneServiceDialog(this);
        // The source type tells the dialog which detection flow opened it, so it loads records for
        // voice detection under this work order.
        alreadyAloneServiceDialog.setSourceType("VIVIO_VOICE_DETECTION");
        alreadyAloneServiceDialog.show();
        alreadyAloneServiceDialog.getCurrentDetectionList(providerWorkBaseId(), needUpdateMile, carBean);
    }

    /**
     * 跳转到加单服务页面
     */
    private void showAloneDialog(long questionToItemId, int position, String des, long questionBaseId, List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> questionCarMilesDeductionEntityList) {
        // This assigns the field to itself, so titleIndex keeps its old value.
        this.titleIndex = titleIndex;
        Bundle bundle = new Bundle();
        bundle.putLong("workBaseId", providerWorkBaseId());
        // The item id is passed under "questionBaseId" and the questionBaseId argument under
        // "questionOptionId". The receiving screen reads these keys, so their pairing must stay as
        // it is.
        bundle.putLong("questionBaseId", questionToItemId);
        bundle.putInt("positionInParent", position);
        bundle.putString("decTitle", des);
        bundle.putLong("carId", currentCarId);
        bundle.putBoolean("needUpdateMile", needUpdateMile);
        bundle.putLong("questionOptionId", questionBaseId);
        bundle.putDouble("currentMiles", currentMiles);
        bundle.putDouble("perMiles", perMiles);
        bundle.putSerializable("carBean", carBean);
        // The deduction list is put in the Bundle by casting, so the list passed in must be
        // Serializable at runtime or putting it fails.
        bundle.putSerializable("deductionList", (Serializable) questionCarMilesDeductionEntityList);
        List<?> aloneServiceListBeans = getAloneServiceBeanByQuestionId(questionToItemId);
        // The current services are attached only when some exist for this item, so the next screen
        // has to handle the key being absent.
        if (!X3StringUtils.isListEmpty(aloneServiceListBeans)) {
            bundle.putSerializable("currentTouchList", (Serializable) aloneServiceListBeans);
        }
        X3RouterCenter.startNavigate("/newalone/NewAloneServiceActivity", bundle);
    }

    /**
     * 清空多选置空
     */

    private void setAnswerNull(List<AloneNewBean.ItemQuestionListBean> list) {
        for (int i = 0; i < list.size(); i++) {
            AloneNewBean.ItemQuestionListBean questionListBean = list.get(i);
            long questionDetectionTempletSystemId = questionListBean.questionDetectionTempletSystemId;
            long questionToItemId = questionListBean.questionToItemId;
            List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> questionDetectionTempletQuestionList = questionListBean.questionDetectionTempletQuestionList;
            for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean questionDetectionTempletQuestionListBean : questionDetectionTempletQuestionList) {
                // The cancel flag is stored per work order, system, item and question. All four
                // ids must match what was saved when the choice was cancelled, or the flag reads
                // as false.
                String key = "_ALONE_CHOICE_CANCLE" + providerWorkBaseId() +
                        "_" + questionDetectionTempletSystemId + "_" + questionToItemId + "_" + questionDetectionTempletQuestionListBean.questionBaseId;
                boolean isCancel = (boolean) SpHelper.getData(key, false);
                //已取消选择
                if (isCancel) {

                    //如果是选择题，状态为删除则将答案置为空
                    if ("CHOICE".equals(questionDetectionTempletQuestionListBean.type)) {
                        // Only CHOICE questions are cleared. Other types keep their answers even
                        // when a cancel flag exists for them.
                        questionDetectionTempletQuestionListBean.answer = "";
                    }

                }

            }

        }
    }

    /**
     * 过滤替换问题
     */
    private void filterChangeStander(List<AloneNewBean.ItemQuestionListBean> list) {
        // Only stander records for the current workBaseId are read. When there are none, every
        // question list is left untouched.
        List<X3AloneChangeStanderBean> changeStanderList = DaoSessionUtils.getInstance().searchChangeStanderList(workBaseId + "");
        if (!X3StringUtils.isListEmpty(changeStanderList)) {
            for (int i = 0; i < list.size(); i++) {
                AloneNewBean.ItemQuestionListBean itemQuestionListBean = list.get(i);
                List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> emptyList
                        = new ArrayList<>();
                List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> allList =
                        itemQuestionListBean.questionDetectionTempletQuestionList;
                // The edits go into a copy while the original list is iterated, so removing or
                // inserting never disturbs the loop over allList. The copy then replaces the
                // item's list.
                emptyList.addAll(allList);
                if (!X3StringUtils.isListEmpty(allList)) {
                    for (int j = 0; j < allList.size(); j++) {
                        AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean questionDetectionTempletQuestionListBean = allList.get(j);
                        for (X3AloneChangeStanderBean standerBean : changeStanderList) {
                            if (standerBean.replaceQuestionId == questionDetectionTempletQuestionListBean.questionBaseId) {
                                // Removing at index j keeps emptyList aligned with allList only
                                // while each earlier match removed one entry and added one back.
                                // If an earlier match found no replacement, the list is one
                                // shorter and later indices point one entry too far. For example,
                                // with four questions where index 1 matched without a replacement,
                                // a match at index 3 removes what was the fifth slot.
                                emptyList.remove(j);
                                //用匹配的替换问题顶替原问题
                                List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> replaceQuestions =
                                        questionDetectionTempletQuestionListBean.replaceQuestionEntityList;
                                if (!X3StringUtils.isListEmpty(replaceQuestions)) {
                                    for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean replaceQuestion : replaceQuestions) {
                                        if (standerBean.currentQuestionId == replaceQuestion.questionBaseId) {
                                            replaceQuestion.questionReplaceId = standerBean.replaceQuestionId;
                                            replaceQuestion.id = questionDetectionTempletQuestionListBean.id;//沿用原问题的id
                                            // The replacement takes the original question's id and
                                            // slot, so its position and id stay the same.
                                            // questionReplaceId records which stander entry caused
                                            // the swap.
                                            emptyList.add(j, replaceQuestion);
                                            break;
                                        }
                                    }
                                }

                                break;
                            }
                        }

                    }
                }
                // The list is reassigned even when nothing matched, so each item ends up holding a
                // new list instance.
                itemQuestionListBean.questionDetectionTempletQuestionList = emptyList;

            }
        }

    }
}
