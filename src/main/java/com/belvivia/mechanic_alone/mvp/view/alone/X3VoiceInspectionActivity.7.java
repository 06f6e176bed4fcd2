package com.belvivia.mechanic_alone.mvp.view.alone;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belvivia.mechanic_alone.mvp.contract.alone.X3VoiceDetectionContract;
import com.belvivia.mechanic_alone.mvp.presenter.alone.X3VoiceDetectionPresenter;
import com.belvivia.mechanic_alone.mvp.view.alone.utils.X3AloneChangePagerUtils;
import com.belvivia.mechanic_alone.widget.X3BottomAloneStatusDialog;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.alone.X3CameraNewAdapter;
import com.belvivia.mechanic_base.adapter.alone.voicedetection.X3DetectionSystemPointAdapter;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.alone.AloneChoiceBean;
import com.belvivia.mechanic_base.bean.alone.AloneItemCommentBean;
import com.belvivia.mechanic_base.bean.alone.AloneItemCommentUIBean;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.bean.main.HomeMainCarBean;
import com.belvivia.mechanic_base.gen.DaoSessionUtils;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3AloneLayoutUtils;
import com.belvivia.mechanic_base.utils.X3EdittextWatcher;
import com.belvivia.mechanic_base.utils.X3FileUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.alone.AloneAnswerStatusHelper;
import com.belvivia.mechanic_base.utils.alone.X3AloneUtilsHelper;
import com.belvivia.mechanic_base.widget.X3AlonePassDialog;
import com.belvivia.mechanic_base.widget.X3BottomAffirmMileDialog;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Route(path = "/alone/info/X3VoiceInspectionActivity")
public class X3VoiceInspectionActivity extends X3BaseActivity<X3VoiceDetectionPresenter> implements X3VoiceDetectionContract.View, X3AloneLayoutUtils.IOnAloneClick,
        X3CameraNewAdapter.IOnItemCameraClick, X3BottomAloneStatusDialog.IOnClickJump, X3MemberButtonView.IOnClickAffirm, X3AlonePassDialog.IBtnClick,
        View.OnFocusChangeListener, X3CameraNewAdapter.OnAiAssistCameraListener, View.OnClickListener, X3CameraNewAdapter.OnClickAlbumReferenceListener,
        X3DetectionSystemPointAdapter.OnNineGridViewClickListener, X3DetectionSystemPointAdapter.OnRecommendServiceListener {

    /**
     * These maps are keyed by the item id converted to a string. isSave and contentMap are keyed
     * by workBaseId_itemId_subItemId_questionId.
     */
    private HashMap<String, AloneItemCommentUIBean> commentUIBeanMap = new HashMap<>();
    private Map<String, View> numBerAnswerMap = new HashMap<>();
    private Map<String, View> percentAnswerMap = new HashMap<>();
    private Map<String, Boolean> isSave;
    private Map<String, String> contentMap = new HashMap<>();
    private double currentMiles, perMiles;
    private HomeMainCarBean carBean;
    private X3BottomAffirmMileDialog mileDialog;
    private boolean needUpdateMile;
    private String filePath;
    private boolean isSubmit;
    /**
     * Passed to each mileage dialog as the previous inspection's reference values.
     */
    private String lastMotDate = "";
    private int lastMotMiles;
    private String recentPointSuffix;
    private String evaluation;

    /**
     * Binds one answer row to its stored value and wires its follow-up behaviour according to the
     * answer type: NUMBER, PERCENT_SLIDER, TYRE_NUMBER or CHOICE. Any other type falls through the
     * switch and does nothing. isInterCept selects the read-only display of a recent answer; when
     * it is false, the row is editable. Every branch stores its value in contentMap under the key
     * workBaseId_itemId_subItemId_questionId, so the same question always maps to one entry
     * however often it is rebound.
     */
    private void initChoiceAndInput(String type, View view, final String basicData, final String data, final LinearLayout linearLayout,
                                    final long aloneNewItemId, final List<AloneNewBean.ItemQuestionListBean> itemList, final AloneChoiceBean aloneChoiceBean,
                                    final boolean isInterCept, final long itemId, final long subItemId, final long quesitonId, final boolean isNotMove) {
        // The question bean can be null when the ids are not found. Every later read falls back to
        // an empty string or an empty list.
        final AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean templetQuestionListBean =
                getCurrentQuesitonBean(itemList, itemId, subItemId, quesitonId);
        switch (type) {
            case "NUMBER": {
                String number = "";
                // A recorded answer takes precedence over basicData. The question is marked saved
                // only when one of the two is non-empty. With neither, the content is reset to an
                // empty string and isSave is left untouched, unlike CHOICE, which writes false.
                if (!X3StringUtils.isEmpty(data)) {
                    number = data;
                    isSave.put(providerWorkBaseId() + "_" + itemId + "_" + subItemId + "_" + quesitonId, true);
                    contentMap.put(providerWorkBaseId() + "_" + itemId + "_" + subItemId + "_" + quesitonId, data);
                } else {
                    if (!X3StringUtils.isEmpty(basicData)) {
                        number = basicData;
                        isSave.put(providerWorkBaseId() + "_" + itemId + "_" + subItemId + "_" + quesitonId, true);
                        contentMap.put(providerWorkBaseId() + "_" + itemId + "_" + subItemId + "_" + quesitonId, basicData);
                    } else {
                        contentMap.put(providerWorkBaseId() + "_" + itemId + "_" + subItemId + "_" + quesitonId, "");
                    }
                }
                List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> numberList = new ArrayList<>();
                if (templetQuestionListBean != null) {
                    numberList = templetQuestionListBean.questionCarMilesDeductionEntityList;
                }
                final String finalNumber = number;
                // The answer view must already be registered in numBerAnswerMap under the item id
                // as a string. The findViewById calls below dereference it directly.
                View view1 = numBerAnswerMap.get(aloneNewItemId + "");
                final View finalView1 = view1;
                X3AloneChangePagerUtils.aloneNumber(this, finalNumber, basicData, linearLayout, null, numberList, aloneNewItemId, isInterCept, view1);
                EditText editText = view1.findViewById(R.id.et_number);
                ImageView img_clear = view1.findViewById(R.id.iv_input_del);
                if (isInterCept) {
                    // While needUpdateMile is set, nothing is saved or pushed to service items.
                    // Instead a mileage dialog that cannot be cancelled is shown, and the same
                    // save and push run only from its confirm callback. Confirming clears
                    // needUpdateMile, so later rebinds and keystrokes skip the dialog.
                    if (!needUpdateMile) {
                        SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);
                        // The recent-answer cache key joins the work base id, the literal "Alone",
                        // the item, the "_number" marker, the sub item, "other", the question and
                        // recentPointSuffix. A read elsewhere must rebuild exactly the same
                        // string.
                        SpHelper.saveData(providerWorkBaseId() + "Alone" + itemId + "_number" + subItemId + "other" + quesitonId + recentPointSuffix, data);
                        inputToServiceItem(type, finalView1, null, data, aloneNewItemId, isInterCept,
                                templetQuestionListBean == null ? new ArrayList<>() : templetQuestionListBean.recentTouchCycleBaseServiceEntityList, !isInterCept, itemId, subItemId, quesitonId);
                    } else {
                        mileDialog = new X3BottomAffirmMileDialog(this);
                        mileDialog.show();
                        mileDialog.setLastMotMiles(lastMotMiles);
                        mileDialog.setLastMotDate(lastMotDate);
                        mileDialog.changeCancel(false);
                        mileDialog.setWorkBaseId(providerWorkBaseId(), carBean);
                        // Both mileage values are passed through formatDouble and then parsed
                        // back, so the stored doubles carry the formatted precision. A value that
                        // formatDouble cannot render as a number makes parseDouble throw inside
                        // this callback.
                        mileDialog.setiOnClickAffirmMiles((miles, per_miles) -> {
                            needUpdateMile = false;
                            perMiles = Double.parseDouble(X3StringUtils.formatDouble(per_miles));
                            currentMiles = Double.parseDouble(X3StringUtils.formatDouble(miles));
                            SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);
                            SpHelper.saveData(providerWorkBaseId() + "Alone" + itemId + "_number" + subItemId + "other" + quesitonId + recentPointSuffix, data);
                            inputToServiceItem(type, finalView1, null, data, aloneNewItemId, isInterCept,
                                    templetQuestionListBean == null ? new ArrayList<>() : templetQuestionListBean.recentTouchCycleBaseServiceEntityList, !isInterCept, itemId, subItemId, quesitonId);
                        });
                    }
                } else {
                    // The editable path pushes the value before filling the field. The text
                    // watcher is attached only after setText, so the initial fill does not trigger
                    // a second push or a modify flag.
                    inputToServiceItem(type, finalView1, null, finalNumber, aloneNewItemId, isInterCept,
                            templetQuestionListBean == null ? new ArrayList<>() : templetQuestionListBean.recentTouchCycleBaseServiceEntityList, !isInterCept, itemId, subItemId, quesitonId);
                    editText.setText(finalNumber);
                    // Clearing stops any running voice recognition first, so recognised speech
                    // cannot refill the field after it is emptied.
                    img_clear.setOnClickListener(v -> {
                        interruptVoiceRecogniz();
                        editText.setText("");
                        img_clear.setVisibility(View.GONE);
                    });
                    // Each bind adds another watcher to the same EditText. Rebinding a row
                    // therefore makes every edit run the push once per bind.
                    editText.addTextChangedListener(new X3EdittextWatcher() {
                        @Override
                        public void textInputAfter(String s) {
                            // needUpdateMile is read at typing time, not bind time, so the mileage
                            // dialog can appear on the first keystroke after binding.
                            if (!needUpdateMile) {
                                SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);
                                // Live edits use the shorter inputToServiceItem overload, without
                                // the recent-service list or the interception flags.
                                inputToServiceItem(type, finalView1, null, s, aloneNewItemId, itemId, subItemId, quesitonId);
                            } else {
                                mileDialog = new X3BottomAffirmMileDialog(X3VoiceInspectionActivity.this);
                                mileDialog.show();
                                mileDialog.setLastMotMiles(lastMotMiles);
                                mileDialog.setLastMotDate(lastMotDate);
                                mileDialog.changeCancel(false);
                                mileDialog.setWorkBaseId(providerWorkBaseId(), carBean);
                                mileDialog.setiOnClickAffirmMiles((miles, per_miles) -> {
                                    needUpdateMile = false;
                                    perMiles = Double.parseDouble(X3StringUtils.formatDouble(per_miles));
                                    currentMiles = Double.parseDouble(X3StringUtils.formatDouble(miles));
                                    inputToServiceItem(type, finalView1, null, s, aloneNewItemId, itemId, subItemId, quesitonId);
                                });
                            }
                        }
                    });
                }
                // The comment area shows the recent evaluation as read-only text in recent mode
                // and as an editable field otherwise. The editable text comes from the template's
                // evaluation when that is present. Otherwise it comes from the comment persisted
                // locally under the same workBaseId_itemId_subItemId_questionId key.
                AloneItemCommentUIBean aloneItemCommentUIBean = commentUIBeanMap.get(aloneNewItemId + "");
                if (aloneItemCommentUIBean != null && aloneItemCommentUIBean.textView != null && aloneItemCommentUIBean.editText != null) {
                    aloneItemCommentUIBean.textView.setVisibility(isInterCept ? View.VISIBLE : View.GONE);
                    aloneItemCommentUIBean.editText.setVisibility(!isInterCept ? View.VISIBLE : View.GONE);
                    aloneItemCommentUIBean.textView.setText(templetQuestionListBean == null ? "" : templetQuestionListBean.recentEvaluation);
                    String evaluation = templetQuestionListBean == null ? "" : templetQuestionListBean.evaluation;
                    if (!X3StringUtils.isEmpty(evaluation)) {
                        ((TextView) aloneItemCommentUIBean.editText).setText(evaluation);
                    } else {
                        String key = providerWorkBaseId() + "_" + itemId + "_" + subItemId + "_" + quesitonId;
                        AloneItemCommentBean aloneItemCommentBean = DaoSessionUtils.getInstance().getAloneItemCommentBean(key);
                        if (aloneItemCommentBean != null) {
                            ((TextView) aloneItemCommentUIBean.editText).setText(aloneItemCommentBean.getComment());
                        }
                    }
                }
                break;
            }
            case "PERCENT_SLIDER": {
                String number = "";
                if (!X3StringUtils.isEmpty(data)) {
                    number = data;
                    isSave.put(providerWorkBaseId() + "_" + itemId + "_" + subItemId + "_" + quesitonId, true);
                    contentMap.put(providerWorkBaseId() + "_" + itemId + "_" + subItemId + "_" + quesitonId, data);
                } else {
                    if (!X3StringUtils.isEmpty(basicData)) {
                        number = basicData;
                        isSave.put(providerWorkBaseId() + "_" + itemId + "_" + subItemId + "_" + quesitonId, true);
                        contentMap.put(providerWorkBaseId() + "_" + itemId + "_" + subItemId + "_" + quesitonId, basicData);
                    } else {
                        contentMap.put(providerWorkBaseId() + "_" + itemId + "_" + subItemId + "_" + quesitonId, "");
                    }
                }
                List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> numberList = new ArrayList<>();
                if (templetQuestionListBean != null) {
                    numberList = templetQuestionListBean.questionCarMilesDeductionEntityList;
                }
                final String finalNumber = number;
                // The percent slider view must already be registered in percentAnswerMap under the
                // item id as a string. It is dereferenced unconditionally when the row is
                // editable.
                View view1 = percentAnswerMap.get(aloneNewItemId + "");
                final View finalView1 = view1;
                X3AloneChangePagerUtils.alonePercentSlider(this, finalNumber, basicData, linearLayout, null, numberList, aloneNewItemId, isInterCept, view1);
                if (isInterCept) {
                    if (!needUpdateMile) {
                        SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);
                        // The percent answer is cached under the "_percent_slider" marker. This
                        // keeps it separate from a NUMBER answer to the same question ids.
                        SpHelper.saveData(providerWorkBaseId() + "Alone" + itemId + "_percent_slider" + subItemId + "other" + quesitonId + recentPointSuffix, data);
                        inputToServiceItem(type, finalView1, null, data, aloneNewItemId, isInterCept,
                                templetQuestionListBean == null ? new ArrayList<>() : templetQuestionListBean.recentTouchCycleBaseServiceEntityList, !isInterCept, itemId, subItemId, quesitonId);
                    } else {
                        mileDialog = new X3BottomAffirmMileDialog(this);
                        mileDialog.show();
                        mileDialog.setLastMotMiles(lastMotMiles);
                        mileDialog.setLastMotDate(lastMotDate);
                        mileDialog.changeCancel(false);
                        mileDialog.setWorkBaseId(providerWorkBaseId(), carBean);
                        // In this confirm callback, only the recent answer is cached. Unlike the
                        // NUMBER branch, the modify flag is not set here.
                        mileDialog.setiOnClickAffirmMiles((miles, per_miles) -> {
                            needUpdateMile = false;
                            perMiles = Double.parseDouble(X3StringUtils.formatDouble(per_miles));
                            currentMiles = Double.parseDouble(X3StringUtils.formatDouble(miles));
                            SpHelper.saveData(providerWorkBaseId() + "Alone" + itemId + "_percent_slider" + subItemId + "other" + quesitonId + recentPointSuffix, data);
                            inputToServiceItem(type, finalView1, null, data, aloneNewItemId, isInterCept,
                                    templetQuestionListBean == null ? new ArrayList<>() : templetQuestionListBean.recentTouchCycleBaseServiceEntityList, !isInterCept, itemId, subItemId, quesitonId);
                        });
                    }
                } else {
                    // Unlike NUMBER, the editable slider pushes the raw data, not the value that
                    // falls back to basicData. The EditText is also not prefilled here.
                    inputToServiceItem(type, finalView1, null, data, aloneNewItemId, isInterCept,
                            templetQuestionListBean == null ? new ArrayList<>() : templetQuestionListBean.recentTouchCycleBaseServiceEntityList, !isInterCept, itemId, subItemId, quesitonId);
                    EditText editText = view1.findViewById(R.id.et_number);
                    // Tapping anywhere on the slider row focuses its hidden number field and asks
                    // for the soft keyboard implicitly.
                    view1.setOnClickListener((view2 -> {
                        editText.requestFocus();
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                        String content = editText.getText().toString();
                        // The cursor is moved only when the field is empty, so it lands at
                        // position 0.
                        if (X3StringUtils.isEmpty(content)) {
                            editText.setSelection(content.length());
                        }
                    }));
                    editText.addTextChangedListener(new X3EdittextWatcher() {
                        @Override
                        public void textInputAfter(String s) {
                            if (!needUpdateMile) {
                                SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);
                                inputToServiceItem(type, finalView1, null, s, aloneNewItemId, itemId, subItemId, quesitonId);
                            } else {
                                mileDialog = new X3BottomAffirmMileDialog(X3VoiceInspectionActivity.this);
                                mileDialog.show();
                                mileDialog.setLastMotMiles(lastMotMiles);
                                mileDialog.setLastMotDate(lastMotDate);
                                mileDialog.changeCancel(false);
                                mileDialog.setWorkBaseId(providerWorkBaseId(), carBean);
                                mileDialog.setiOnClickAffirmMiles((miles, per_miles) -> {
                                    needUpdateMile = false;
                                    perMiles = Double.parseDouble(X3StringUtils.formatDouble(per_miles));
                                    currentMiles = Double.parseDouble(X3StringUtils.formatDouble(miles));
                                    inputToServiceItem(type, finalView1, null, s, aloneNewItemId, itemId, subItemId, quesitonId);
                                });
                            }
                        }
                    });
                }
                AloneItemCommentUIBean aloneItemCommentUIBean = commentUIBeanMap.get(aloneNewItemId + "");
                if (aloneItemCommentUIBean != null && aloneItemCommentUIBean.textView != null && aloneItemCommentUIBean.editText != null) {
                    aloneItemCommentUIBean.textView.setVisibility(isInterCept ? View.VISIBLE : View.GONE);
                    aloneItemCommentUIBean.editText.setVisibility(!isInterCept ? View.VISIBLE : View.GONE);
                    aloneItemCommentUIBean.textView.setText(templetQuestionListBean == null ? "" : templetQuestionListBean.recentEvaluation);
                    String evaluation = templetQuestionListBean == null ? "" : templetQuestionListBean.evaluation;
                    if (!X3StringUtils.isEmpty(evaluation)) {
                        ((TextView) aloneItemCommentUIBean.editText).setText(evaluation);
                    } else {
                        String key = providerWorkBaseId() + "_" + itemId + "_" + subItemId + "_" + quesitonId;
                        AloneItemCommentBean aloneItemCommentBean = DaoSessionUtils.getInstance().getAloneItemCommentBean(key);
                        if (aloneItemCommentBean != null) {
                            ((TextView) aloneItemCommentUIBean.editText).setText(aloneItemCommentBean.getComment());
                        }
                    }
                }
                break;
            }
            case "TYRE_NUMBER": {
                if (!X3StringUtils.isEmpty(data)) {
                    isSave.put(providerWorkBaseId() + "_" + itemId + "_" + subItemId + "_" + quesitonId, true);
                    contentMap.put(providerWorkBaseId() + "_" + itemId + "_" + subItemId + "_" + quesitonId, data);
                } else {
                    if (!X3StringUtils.isEmpty(basicData)) {
                        isSave.put(providerWorkBaseId() + "_" + itemId + "_" + subItemId + "_" + quesitonId, true);
                        contentMap.put(providerWorkBaseId() + "_" + itemId + "_" + subItemId + "_" + quesitonId, basicData);
                    } else {
                        contentMap.put(providerWorkBaseId() + "_" + itemId + "_" + subItemId + "_" + quesitonId, "");
                    }
                }
                List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> numberList;
                if (isInterCept) {
                    SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);
                    // In recent mode, the tyre answer is cached under the "_TYRE_NEW_LOCAL_KEY_"
                    // marker before the mileage check. A pending mileage confirmation therefore
                    // still leaves the cached value in place.
                    SpHelper.saveData(providerWorkBaseId() + "Alone" + itemId + "_TYRE_NEW_LOCAL_KEY_" + subItemId + "other" + quesitonId + recentPointSuffix, data);
                    if (!needUpdateMile) {
                        SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);
                        SpHelper.saveData(providerWorkBaseId() + "Alone" + itemId + "_TYRE_NEW_LOCAL_KEY_" + subItemId + "other" + quesitonId + recentPointSuffix, data);
                        AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean tyreQuestionBean =
                                getCurrentQuesitonBean(itemList, itemId, subItemId, quesitonId);
                        String description = tyreQuestionBean == null ? "" : tyreQuestionBean.description;
                        String answer = tyreQuestionBean == null ? "" : tyreQuestionBean.answer;
                        // The local tyre answer is read under the key without recentPointSuffix.
                        // That is the editing key, not the recent cache written just above. When
                        // shared preferences return empty, the value is read back from the file at
                        // filePath.
                        String localAnswer = (String) SpHelper.getData(providerWorkBaseId() + "Alone" + itemId + "_TYRE_NEW_LOCAL_KEY_" + subItemId + "other" + quesitonId, "");
                        if (X3StringUtils.isEmpty(localAnswer)) {
                            localAnswer = X3FileUtils.readFromSdCard(filePath, providerWorkBaseId() + "Alone" + itemId + "_TYRE_NEW_LOCAL_KEY_" + subItemId + "other" + quesitonId);
                        }
                        // the locally stored answer wins unless it is empty and the inspection was already submitted
                        if (!X3StringUtils.isEmpty(localAnswer) || !isSubmit) {
                            answer = localAnswer;
                        }
                        // numberList describes the slider position for the resolved answer.
                        // inputList describes the position for the incoming data. Both are derived
                        // from the same deduction entity list, and both go to cuteSliderAlone.
                        numberList = getBeforeCuteSliderAlone(type, tyreQuestionBean == null ? new ArrayList<>() :
                                tyreQuestionBean.questionCarMilesDeductionEntityList, answer);
                        List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> inputList = getBeforeCuteSliderAlone(type, tyreQuestionBean == null ? new ArrayList<>() :
                                tyreQuestionBean.questionCarMilesDeductionEntityList, data);
                        cuteSliderAlone(data, description, numberList, inputList, isInterCept, tyreQuestionBean == null ? new ArrayList<>() : tyreQuestionBean.recentTouchCycleBaseServiceEntityList, !isInterCept, itemId, subItemId, quesitonId);
                    } else {
                        mileDialog = new X3BottomAffirmMileDialog(this);
                        mileDialog.show();
                        mileDialog.setLastMotMiles(lastMotMiles);
                        mileDialog.setLastMotDate(lastMotDate);
                        mileDialog.changeCancel(false);
                        mileDialog.setWorkBaseId(providerWorkBaseId(), carBean);
                        mileDialog.setiOnClickAffirmMiles((miles, per_miles) -> {
                            needUpdateMile = false;
                            perMiles = Double.parseDouble(X3StringUtils.formatDouble(per_miles));
                            currentMiles = Double.parseDouble(X3StringUtils.formatDouble(miles));
                            SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);
                            SpHelper.saveData(providerWorkBaseId() + "Alone" + itemId + "_TYRE_NEW_LOCAL_KEY_" + subItemId + "other" + quesitonId + recentPointSuffix, data);
                            AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean tyreQuestionBean =
                                    getCurrentQuesitonBean(itemList, itemId, subItemId, quesitonId);
                            String description = tyreQuestionBean == null ? "" : tyreQuestionBean.description;
                            String answer = tyreQuestionBean == null ? "" : tyreQuestionBean.answer;
                            String localAnswer = (String) SpHelper.getData(providerWorkBaseId() + "Alone" + itemId + "_TYRE_NEW_LOCAL_KEY_" + subItemId + "other" + quesitonId, "");
                            if (X3StringUtils.isEmpty(localAnswer)) {
                                localAnswer = X3FileUtils.readFromSdCard(filePath, providerWorkBaseId() + "Alone" + itemId + "_TYRE_NEW_LOCAL_KEY_" + subItemId + "other" + quesitonId);
                            }
                            // The rule here is the same as in the other tyre paths. An empty local
                            // answer replaces the template answer only while the inspection is not
                            // yet submitted.
                            if (!X3StringUtils.isEmpty(localAnswer) || !isSubmit) {
                                answer = localAnswer;
                            }
                            // A separate name is needed because the lambda cannot assign the
                            // enclosing numberList, which is not effectively final.
                            List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> numberList2 = getBeforeCuteSliderAlone(type, tyreQuestionBean == null ? new ArrayList<>() :
                                    tyreQuestionBean.questionCarMilesDeductionEntityList, answer);
                            List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> inputList = getBeforeCuteSliderAlone(type, tyreQuestionBean == null ? new ArrayList<>() :
                                    tyreQuestionBean.questionCarMilesDeductionEntityList, data);
                            cuteSliderAlone(data, description, numberList2, inputList, isInterCept, tyreQuestionBean == null ? new ArrayList<>() : tyreQuestionBean.recentTouchCycleBaseServiceEntityList, !isInterCept, itemId, subItemId, quesitonId);
                        });
                    }
                } else {
                    // The editable tyre path skips both the mileage dialog and the preference
                    // writes. It only resolves the answer and redraws the slider.
                    AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean tyreQuestionBean =
                            getCurrentQuesitonBean(itemList, itemId, subItemId, quesitonId);
                    String description = tyreQuestionBean == null ? "" : tyreQuestionBean.description;
                    String answer = tyreQuestionBean == null ? "" : tyreQuestionBean.answer;
                    String localAnswer = (String) SpHelper.getData(providerWorkBaseId() + "Alone" + itemId + "_TYRE_NEW_LOCAL_KEY_" + subItemId + "other" + quesitonId, "");
                    if (X3StringUtils.isEmpty(localAnswer)) {
                        localAnswer = X3FileUtils.readFromSdCard(filePath, providerWorkBaseId() + "Alone" + itemId + "_TYRE_NEW_LOCAL_KEY_" + subItemId + "other" + quesitonId);
                    }
                    if (!X3StringUtils.isEmpty(localAnswer) || !isSubmit) {
                        answer = localAnswer;
                    }
                    numberList = getBeforeCuteSliderAlone(type, tyreQuestionBean == null ? new ArrayList<>() :
                            tyreQuestionBean.questionCarMilesDeductionEntityList, answer);
                    List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> inputList = getBeforeCuteSliderAlone(type, tyreQuestionBean == null ? new ArrayList<>() :
                            tyreQuestionBean.questionCarMilesDeductionEntityList, data);
                    cuteSliderAlone(data, description, numberList, inputList, isInterCept, tyreQuestionBean == null ? new ArrayList<>() : tyreQuestionBean.recentTouchCycleBaseServiceEntityList, !isInterCept, itemId, subItemId, quesitonId);
                }
                AloneItemCommentUIBean aloneItemCommentUIBean = commentUIBeanMap.get(aloneNewItemId + "");
                if (aloneItemCommentUIBean != null && aloneItemCommentUIBean.textView != null && aloneItemCommentUIBean.editText != null) {
                    aloneItemCommentUIBean.textView.setVisibility(isInterCept ? View.VISIBLE : View.GONE);
                    aloneItemCommentUIBean.editText.setVisibility(!isInterCept ? View.VISIBLE : View.GONE);
                    aloneItemCommentUIBean.textView.setText(templetQuestionListBean == null ? "" : templetQuestionListBean.recentEvaluation);
                    String evaluation = templetQuestionListBean == null ? "" : templetQuestionListBean.evaluation;
                    if (!X3StringUtils.isEmpty(evaluation)) {
                        ((TextView) aloneItemCommentUIBean.editText).setText(evaluation);
                    } else {
                        String key = providerWorkBaseId() + "_" + itemId + "_" + subItemId + "_" + quesitonId;
                        AloneItemCommentBean aloneItemCommentBean = DaoSessionUtils.getInstance().getAloneItemCommentBean(key);
                        if (aloneItemCommentBean != null) {
                            ((TextView) aloneItemCommentUIBean.editText).setText(aloneItemCommentBean.getComment());
                        }
                    }
                }
                break;
            }
            case "CHOICE": {
                if (!X3StringUtils.isEmpty(data)) {
                    contentMap.put(providerWorkBaseId() + "_" + itemId + "_" + subItemId + "_" + quesitonId, data);
                    isSave.put(providerWorkBaseId() + "_" + itemId + "_" + subItemId + "_" + quesitonId, true);
                } else {
                    if (!X3StringUtils.isEmpty(basicData)) {
                        contentMap.put(providerWorkBaseId() + "_" + itemId + "_" + subItemId + "_" + quesitonId, basicData);
                        isSave.put(providerWorkBaseId() + "_" + itemId + "_" + subItemId + "_" + quesitonId, true);
                    } else {
                        contentMap.put(providerWorkBaseId() + "_" + itemId + "_" + subItemId + "_" + quesitonId, "");
                        // CHOICE explicitly marks an empty answer as unsaved. A later rebind with
                        // no value therefore overwrites an earlier true.
                        isSave.put(providerWorkBaseId() + "_" + itemId + "_" + subItemId + "_" + quesitonId, false);
                    }
                }
                AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean choiceQuestionBean =
                        getCurrentQuesitonBean(itemList, itemId, subItemId, quesitonId);
                List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> numberList = new ArrayList<>();
                if (choiceQuestionBean != null) {
                    numberList = choiceQuestionBean.questionCarMilesDeductionEntityList;
                }
                // answerStatus starts empty, and an empty status is what gets recorded for the
                // item when no option matches.
                String answerStatus = "";
                if (X3StringUtils.isListEmpty(numberList)) {
                    for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean entityListBean : numberList) {
                        // Options are matched against the answer text without regard to case. The
                        // first match's status is used.
                        if (data.equalsIgnoreCase(entityListBean.optionDescription)) {
                            answerStatus = entityListBean.status;
                            break;
                        }
                    }
                }
                // The status is stored per item id before the mileage check, so it is recorded
                // even while the confirmation is still pending.
                AloneAnswerStatusHelper.getInstance().saveStatus(aloneNewItemId, answerStatus);
                if (!needUpdateMile) {
                    SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);
                    // isNotMove is passed through here so that choosing an option can avoid other
                    // side effects. It also suppresses refilling the comment field below, which
                    // keeps text the user is typing.
                    choiceToServiceItem(data, isInterCept, templetQuestionListBean == null ? new ArrayList<>() : templetQuestionListBean.recentTouchCycleBaseServiceEntityList, !isInterCept, itemId, subItemId, quesitonId, isNotMove);
                    // Any exception from the cache write, the comment update or the adapter is
                    // caught and only printed. A missing adapter therefore leaves the selection
                    // unrendered without crashing.
                    try {
                        if (isInterCept) {
                            SpHelper.saveData(providerWorkBaseId() + "Alone" + itemId + "_slider_choice" + subItemId + "other" + quesitonId + recentPointSuffix, data);
                        }
                        AloneItemCommentUIBean aloneItemCommentUIBean = commentUIBeanMap.get(aloneNewItemId + "");
                        if (aloneItemCommentUIBean != null && aloneItemCommentUIBean.textView != null && aloneItemCommentUIBean.editText != null) {
                            aloneItemCommentUIBean.textView.setVisibility(isInterCept ? View.VISIBLE : View.GONE);
                            aloneItemCommentUIBean.editText.setVisibility(!isInterCept ? View.VISIBLE : View.GONE);
                            aloneItemCommentUIBean.textView.setText(templetQuestionListBean == null ? "" : templetQuestionListBean.recentEvaluation);
                            String evaluation = templetQuestionListBean == null ? "" : templetQuestionListBean.evaluation;
                            if (!X3StringUtils.isEmpty(evaluation) && !isNotMove) {
                                ((TextView) aloneItemCommentUIBean.editText).setText(evaluation);
                            } else {
                                String key = providerWorkBaseId() + "_" + itemId + "_" + subItemId + "_" + quesitonId;
                                AloneItemCommentBean aloneItemCommentBean = DaoSessionUtils.getInstance().getAloneItemCommentBean(key);
                                if (aloneItemCommentBean != null && !isNotMove) {
                                    ((TextView) aloneItemCommentUIBean.editText).setText(aloneItemCommentBean.getComment());
                                }
                            }
                        }
                        // The normal answer layout uses the full choice adapter, which also takes
                        // the recent-mode flag. Any other layout uses the simple model adapter.
                        if (X3AloneUtilsHelper.getInstance().isNormalAnswerType()) {
                            aloneChoiceBean.getAloneChoiceAdapter().setHis(isInterCept);
                            aloneChoiceBean.getAloneChoiceAdapter().changeSelectChoice(data);
                        } else {
                            aloneChoiceBean.getSimpleModelChoiceAdapter().changeSelectChoice(data);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    mileDialog = new X3BottomAffirmMileDialog(X3VoiceInspectionActivity.this);
                    mileDialog.show();
                    mileDialog.setLastMotMiles(lastMotMiles);
                    mileDialog.setLastMotDate(lastMotDate);
                    mileDialog.changeCancel(false);
                    mileDialog.setWorkBaseId(providerWorkBaseId(), carBean);
                    mileDialog.setiOnClickAffirmMiles((miles, per_miles) -> {
                        needUpdateMile = false;
                        perMiles = Double.parseDouble(X3StringUtils.formatDouble(per_miles));
                        currentMiles = Double.parseDouble(X3StringUtils.formatDouble(miles));
                        // After mileage is confirmed, the overload without isNotMove is used. The
                        // comment is always refilled, and the full choice adapter is updated
                        // regardless of the answer layout.
                        choiceToServiceItem(data, isInterCept, templetQuestionListBean == null ? new ArrayList<>() : templetQuestionListBean.recentTouchCycleBaseServiceEntityList, !isInterCept, itemId, subItemId, quesitonId);
                        try {
                            if (isInterCept) {
                                SpHelper.saveData(providerWorkBaseId() + "Alone" + itemId + "_slider_choice" + subItemId + "other" + quesitonId + recentPointSuffix, data);
                            }
                            AloneItemCommentUIBean aloneItemCommentUIBean = commentUIBeanMap.get(aloneNewItemId + "");
                            if (aloneItemCommentUIBean != null && aloneItemCommentUIBean.textView != null && aloneItemCommentUIBean.editText != null) {
                                aloneItemCommentUIBean.textView.setVisibility(isInterCept ? View.VISIBLE : View.GONE);
                                aloneItemCommentUIBean.editText.setVisibility(!isInterCept ? View.VISIBLE : View.GONE);
                                aloneItemCommentUIBean.textView.setText(templetQuestionListBean == null ? "" : templetQuestionListBean.recentEvaluation);
                                String evaluation = templetQuestionListBean == null ? "" : templetQuestionListBean.evaluation;
                                if (!X3StringUtils.isEmpty(evaluation)) {
                                    ((TextView) aloneItemCommentUIBean.editText).setText(evaluation);
                                } else {
                                    String key = providerWorkBaseId() + "_" + itemId + "_" + subItemId + "_" + quesitonId;
                                    AloneItemCommentBean aloneItemCommentBean = DaoSessionUtils.getInstance().getAloneItemCommentBean(key);
                                    if (aloneItemCommentBean != null) {
                                        ((TextView) aloneItemCommentUIBean.editText).setText(aloneItemCommentBean.getComment());
                                    }
                                }
                            }
                            aloneChoiceBean.getAloneChoiceAdapter().setHis(isInterCept);
                            aloneChoiceBean.getAloneChoiceAdapter().changeSelectChoice(data);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                }
                break;
            }
        }
    }
}
