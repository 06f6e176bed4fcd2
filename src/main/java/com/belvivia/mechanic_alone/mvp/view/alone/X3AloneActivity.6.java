package com.belvivia.mechanic_alone.mvp.view.alone;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belvivia.mechanic_alone.mvp.contract.alone.X3AloneContract;
import com.belvivia.mechanic_alone.mvp.presenter.alone.X3AlonePresenter;
import com.belvivia.mechanic_alone.mvp.view.alone.utils.X3AloneChangePagerUtils;
import com.belvivia.mechanic_alone.widget.X3BottomAloneStatusDialog;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.alone.X3CameraNewAdapter;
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

@Route(path = "/alone/info/X3AloneActivity")
public class X3AloneActivity extends X3BaseActivity<X3AlonePresenter> implements X3AloneContract.View, X3AloneLayoutUtils.IOnAloneClick,
        X3CameraNewAdapter.IOnItemCameraClick, X3BottomAloneStatusDialog.IOnClickJump, X3MemberButtonView.IOnClickAffirm,
        X3AlonePassDialog.IBtnClick, View.OnFocusChangeListener, X3CameraNewAdapter.OnAiAssistCameraListener, View.OnClickListener,
        X3CameraNewAdapter.OnClickAlbumReferenceListener {

    private HashMap<String, AloneItemCommentUIBean> commentUIBeanMap = new HashMap<>();
    private Map<String, View> numBerAnswerMap = new HashMap<>();
    private Map<String, View> percentAnswerMap = new HashMap<>();

    private double currentMiles;
    private double perMiles;
    private String evaluation;
    private HomeMainCarBean carBean;
    private String lastMotDate = "";
    private int lastMotMiles;
    private X3BottomAffirmMileDialog mileDialog;
    private String recentPointSuffix = X3Constent.DETECTION_RECENT_POINT_SUFFIX;

    private boolean needUpdateMile;
    private Map<String, Boolean> isSave;
    private Map<String, String> contentMap = new HashMap<>();
    private String filePath;
    private boolean isSubmit;

    /**
     * Binds one answer row of type NUMBER, PERCENT_SLIDER, TYRE_NUMBER or CHOICE to its saved
     * value, its service-item side effects and its comment box. The key
     * providerWorkBaseId()_first_second_third identifies the answer in isSave, contentMap and the
     * comment store; for example work base 12 with first 3, second 0 and third 7 gives "12_3_0_7".
     * Any other type falls through to default and changes nothing.
     */
    private void initChoiceAndInput(String type, View view, String recent, String local, LinearLayout container, long itemId, List<AloneNewBean.ItemQuestionListBean> questionListBeans,
                                    AloneChoiceBean bean, boolean isHis, long first, long second, long third, boolean fromSimple) {
        AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean questionBean =
                getCurrentQuesitonBean(questionListBeans, first, second, third);
        switch (type) {
            case "NUMBER":
                String showText = "";
                if (!X3StringUtils.isEmpty(local)) {
                    showText = local;
                    // isSave must be non-null before this runs. It is never initialised in this
                    // class, unlike contentMap.
                    isSave.put(providerWorkBaseId() + "_" + first + "_" + second + "_" + third, true);
                    contentMap.put(providerWorkBaseId() + "_" + first + "_" + second + "_" + third, showText);
                } else if (!X3StringUtils.isEmpty(recent)) {
                    showText = recent;
                    isSave.put(providerWorkBaseId() + "_" + first + "_" + second + "_" + third, true);
                    contentMap.put(providerWorkBaseId() + "_" + first + "_" + second + "_" + third, showText);
                } else {
                    // NUMBER, PERCENT_SLIDER and TYRE_NUMBER leave isSave untouched when there is
                    // no value. CHOICE writes false instead, so keys for numeric types may stay
                    // absent rather than false.
                    contentMap.put(providerWorkBaseId() + "_" + first + "_" + second + "_" + third, "");
                }

                List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> deductionList = questionBean == null ? new ArrayList<>() : questionBean.questionCarMilesDeductionEntityList;
                // Local input wins over the recent value, matching the showText choice above. This
                // value seeds the widget and, outside history mode, the service item.
                String now = !X3StringUtils.isEmpty(local) ? local : recent;
                View numberView = numBerAnswerMap.get(itemId + "");
                X3AloneChangePagerUtils.aloneNumber(this, now, recent, container, null, deductionList, itemId, isHis, numberView);

                EditText numberEdit = numberView.findViewById(R.id.et_number);
                ImageView deleteIcon = numberView.findViewById(R.id.iv_input_del);
                if (isHis) {
                    if (!needUpdateMile) {
                        SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);
                        // In history mode the local value is cached under the NUMBER-specific
                        // recent-point key. This key pattern must stay in step with whatever later
                        // reads the "number" key.
                        SpHelper.saveData(providerWorkBaseId() + "" + "Alone" + first + "_" + "number" + second + "other" + third + recentPointSuffix, local);
                        // In history mode the local value is sent even when it is empty, unlike
                        // the live branch, which sends the merged value "now". The last flag is
                        // !isHis, so it is always false here.
                        inputToServiceItem(type, numberView, null, local, itemId, isHis, questionBean == null
                                ? new ArrayList<>() : questionBean.recentTouchCycleBaseServiceEntityList, !isHis, first, second, third);
                    } else {
                        mileDialog = new X3BottomAffirmMileDialog(this);
                        mileDialog.show();
                        mileDialog.setLastMotMiles(lastMotMiles);
                        mileDialog.setLastMotDate(lastMotDate);
                        mileDialog.setWorkBaseId(providerWorkBaseId(), carBean);

                        // Runs only after the mileage dialog is confirmed, so the SpHelper writes
                        // and inputToServiceItem are deferred until then. needUpdateMile is
                        // cleared first, so later edits in this activity skip the dialog. If the
                        // dialog is dismissed without confirming, nothing in this block runs and
                        // the answer is not pushed.
                        mileDialog.setiOnClickAffirmMiles((currntmilestr, permilestr) -> {
                            needUpdateMile = false;
                            // Both mileage strings pass through formatDouble before parseDouble.
                            // The parse throws NumberFormatException if the formatted text is not
                            // a number, and that would abort the rest of the callback.
                            perMiles = Double.parseDouble(X3StringUtils.formatDouble(permilestr));
                            currentMiles = Double.parseDouble(X3StringUtils.formatDouble(currntmilestr));
                            SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);
                            SpHelper.saveData(providerWorkBaseId() + "" + "Alone" + first + "_" + "number" + second + "other" + third + recentPointSuffix, local);
                            inputToServiceItem(type, numberView, null, local, itemId, isHis, questionBean == null
                                    ? new ArrayList<>() : questionBean.recentTouchCycleBaseServiceEntityList, !isHis, first, second, third);
                        });
                    }
                } else {
                    // The service item is fed before setText. The text watcher is only attached
                    // afterwards, so setting the initial text does not fire textInputAfter or open
                    // the mileage dialog.
                    inputToServiceItem(type, numberView, null, now, itemId, isHis, questionBean == null
                            ? new ArrayList<>() : questionBean.recentTouchCycleBaseServiceEntityList, !isHis, first, second, third);
                    // setText runs before the listeners are added, so the initial value is not
                    // treated as a user edit and DETECTION_ANSWER_DETAIL_MODIFY is not set by it.
                    numberEdit.setText(now);
                    deleteIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Any running voice recognition is stopped before clearing, so
                            // recognised text cannot refill the field just emptied.
                            interruptVoiceRecogniz();
                            // Clearing the text also fires the watcher added below, which pushes
                            // an empty value.
                            numberEdit.setText("");
                            deleteIcon.setVisibility(View.GONE);
                        }
                    });
                    numberEdit.addTextChangedListener(new X3EdittextWatcher() {
                        @Override
                        public void textInputAfter(String text) {
                            // This check runs on every text change. While needUpdateMile is still
                            // true, each keystroke opens a new mileage dialog and replaces
                            // mileDialog, so only the latest dialog is reachable through the
                            // field.
                            if (!needUpdateMile) {
                                SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);
                                inputToServiceItem(type, numberView, null, text, itemId, first, second, third);
                            } else {
                                mileDialog = new X3BottomAffirmMileDialog(X3AloneActivity.this);
                                mileDialog.show();
                                mileDialog.setLastMotMiles(lastMotMiles);
                                mileDialog.setLastMotDate(lastMotDate);
                                mileDialog.setWorkBaseId(providerWorkBaseId(), carBean);
                                // This callback captures the text typed when the dialog opened. If
                                // the user keeps typing before confirming, the value pushed here
                                // can lag behind the field.
                                mileDialog.setiOnClickAffirmMiles((currntmilestr, permilestr) -> {
                                    needUpdateMile = false;
                                    perMiles = Double.parseDouble(X3StringUtils.formatDouble(permilestr));
                                    currentMiles = Double.parseDouble(X3StringUtils.formatDouble(currntmilestr));
                                    inputToServiceItem(type, numberView, null, text, itemId, first, second, third);
                                });
                            }
                        }
                    });
                }

                AloneItemCommentUIBean uiBean = commentUIBeanMap.get(itemId + "");
                if (uiBean != null) {
                    if (uiBean.textView != null && uiBean.editText != null) {
                        // History mode shows the read-only recent evaluation and hides the
                        // editable comment. Live mode does the reverse.
                        uiBean.textView.setVisibility(isHis ? View.VISIBLE : View.GONE);
                        uiBean.editText.setVisibility(isHis ? View.GONE : View.VISIBLE);
                        uiBean.textView.setText(questionBean == null ? "" : questionBean.recentEvaluation);
                        String evaluation = questionBean == null ? "" : questionBean.evaluation;
                        // A server evaluation takes precedence. Only when it is empty is the
                        // locally stored comment for this answer key loaded from the database.
                        if (!X3StringUtils.isEmpty(evaluation)) {
                            uiBean.editText.setText(evaluation);
                        } else {
                            String uniqueItem = providerWorkBaseId() + "_" + first + "_" + second + "_" + third;
                            AloneItemCommentBean commentBean = DaoSessionUtils.getInstance().getAloneItemCommentBean(uniqueItem);
                            if (commentBean != null) {
                                uiBean.editText.setText(commentBean.getComment());
                            }
                        }
                    }
                }

                break;
            case "PERCENT_SLIDER":
                String showText1 = "";
                if (!X3StringUtils.isEmpty(local)) {
                    showText1 = local;
                    isSave.put(providerWorkBaseId() + "_" + first + "_" + second + "_" + third, true);
                    contentMap.put(providerWorkBaseId() + "_" + first + "_" + second + "_" + third, showText1);
                } else if (!X3StringUtils.isEmpty(recent)) {
                    showText1 = recent;
                    isSave.put(providerWorkBaseId() + "_" + first + "_" + second + "_" + third, true);
                    contentMap.put(providerWorkBaseId() + "_" + first + "_" + second + "_" + third, showText1);
                } else {
                    contentMap.put(providerWorkBaseId() + "_" + first + "_" + second + "_" + third, "");
                }

                List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> percentDeduction
                        = questionBean == null ? new ArrayList<>() : questionBean.questionCarMilesDeductionEntityList;
                String now1 = !X3StringUtils.isEmpty(local) ? local : recent;
                View percentView = percentAnswerMap.get(itemId + "");
                X3AloneChangePagerUtils.alonePercentSlider(this, now1, recent, container, null, percentDeduction, itemId, isHis, percentView);
                if (isHis) {
                    if (!needUpdateMile) {
                        SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);
                        // The key segment "percent_slider" keeps slider answers apart from NUMBER
                        // answers that have the same first, second and third ids.
                        SpHelper.saveData(providerWorkBaseId() + "" + "Alone" + first + "_" + "percent_slider" + second + "other" + third + recentPointSuffix, local);
                        inputToServiceItem(type, percentView, null, local, itemId, isHis, questionBean == null
                                ? new ArrayList<>() : questionBean.recentTouchCycleBaseServiceEntityList, !isHis, first, second, third);
                    } else {
                        mileDialog = new X3BottomAffirmMileDialog(this);
                        mileDialog.show();
                        mileDialog.setLastMotMiles(lastMotMiles);
                        mileDialog.setLastMotDate(lastMotDate);
                        mileDialog.setWorkBaseId(providerWorkBaseId(), carBean);

                        mileDialog.setiOnClickAffirmMiles((currntmilestr, permilestr) -> {
                            needUpdateMile = false;
                            perMiles = Double.parseDouble(X3StringUtils.formatDouble(permilestr));
                            currentMiles = Double.parseDouble(X3StringUtils.formatDouble(currntmilestr));
                            // Unlike the non-dialog branch, this deferred path does not set
                            // DETECTION_ANSWER_DETAIL_MODIFY.
                            SpHelper.saveData(providerWorkBaseId() + "" + "Alone" + first + "_" + "percent_slider" + second + "other" + third + recentPointSuffix, local);
                            inputToServiceItem(type, percentView, null, local, itemId, isHis, questionBean == null
                                    ? new ArrayList<>() : questionBean.recentTouchCycleBaseServiceEntityList, !isHis, first, second, third);
                        });
                    }
                } else {
                    // The live slider is fed with local only, not the merged local-or-recent value
                    // used to draw it.
                    inputToServiceItem(type, percentView, null, local, itemId, isHis, questionBean == null
                            ? new ArrayList<>() : questionBean.recentTouchCycleBaseServiceEntityList, !isHis, first, second, third);
                    EditText percentInputEdit = percentView.findViewById(R.id.et_number);
                    // Tapping anywhere on the row focuses the inner input and asks for the soft
                    // keyboard. SHOW_IMPLICIT lets the system decline if the keyboard was not
                    // explicitly requested.
                    percentView.setOnClickListener(v -> {
                        percentInputEdit.requestFocus();
                        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(percentInputEdit, InputMethodManager.SHOW_IMPLICIT);
                        String str = percentInputEdit.getText().toString();
                        // When the text is empty, setSelection(0) puts the cursor at the start.
                        if (X3StringUtils.isEmpty(str)) {
                            percentInputEdit.setSelection(str.length());
                        }
                    });
                    percentInputEdit.addTextChangedListener(new X3EdittextWatcher() {
                        @Override
                        public void textInputAfter(String text) {
                            if (!needUpdateMile) {
                                SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);
                                inputToServiceItem(type, percentView, null, text, itemId, first, second, third);
                            } else {
                                mileDialog = new X3BottomAffirmMileDialog(X3AloneActivity.this);
                                mileDialog.show();
                                mileDialog.setLastMotMiles(lastMotMiles);
                                mileDialog.setLastMotDate(lastMotDate);
                                mileDialog.setWorkBaseId(providerWorkBaseId(), carBean);
                                mileDialog.setiOnClickAffirmMiles((currntmilestr, permilestr) -> {
                                    needUpdateMile = false;
                                    perMiles = Double.parseDouble(X3StringUtils.formatDouble(permilestr));
                                    currentMiles = Double.parseDouble(X3StringUtils.formatDouble(currntmilestr));
                                    inputToServiceItem(type, percentView, null, text, itemId, first, second, third);
                                });
                            }
                        }
                    });
                }

                AloneItemCommentUIBean uiBean1 = commentUIBeanMap.get(itemId + "");
                if (uiBean1 != null) {
                    if (uiBean1.textView != null && uiBean1.editText != null) {
                        uiBean1.textView.setVisibility(isHis ? View.VISIBLE : View.GONE);
                        uiBean1.editText.setVisibility(isHis ? View.GONE : View.VISIBLE);
                        uiBean1.textView.setText(questionBean == null ? "" : questionBean.recentEvaluation);
                        String evaluation = questionBean == null ? "" : questionBean.evaluation;
                        if (!X3StringUtils.isEmpty(evaluation)) {
                            uiBean1.editText.setText(evaluation);
                        } else {
                            String uniqueItem = providerWorkBaseId() + "_" + first + "_" + second + "_" + third;
                            AloneItemCommentBean commentBean = DaoSessionUtils.getInstance().getAloneItemCommentBean(uniqueItem);
                            if (commentBean != null) {
                                uiBean1.editText.setText(commentBean.getComment());
                            }
                        }
                    }
                }

                break;
            case "TYRE_NUMBER":
                String showText3 = "";
                if (!X3StringUtils.isEmpty(local)) {
                    showText3 = local;
                    isSave.put(providerWorkBaseId() + "_" + first + "_" + second + "_" + third, true);
                    contentMap.put(providerWorkBaseId() + "_" + first + "_" + second + "_" + third, showText3);
                } else if (!X3StringUtils.isEmpty(recent)) {
                    showText3 = recent;
                    isSave.put(providerWorkBaseId() + "_" + first + "_" + second + "_" + third, true);
                    contentMap.put(providerWorkBaseId() + "_" + first + "_" + second + "_" + third, showText3);
                } else {
                    contentMap.put(providerWorkBaseId() + "_" + first + "_" + second + "_" + third, "");
                }

                List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> tyreDeduction
                        = questionBean == null ? new ArrayList<>() : questionBean.questionCarMilesDeductionEntityList;
                if (isHis) {
                    // These two writes repeat inside the !needUpdateMile branch. The history write
                    // therefore happens even when the mileage dialog is still pending.
                    SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);
                    SpHelper.saveData(providerWorkBaseId() + "" + "Alone" + first + "_" + "TYRE_NEW" + "_LOCAL_KEY_" + second + "other" + third + recentPointSuffix, local);
                    if (!needUpdateMile) {
                        SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);
                        SpHelper.saveData(providerWorkBaseId() + "" + "Alone" + first + "_" + "TYRE_NEW" + "_LOCAL_KEY_" + second + "other" + third + recentPointSuffix, local);
                        AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean quesTemp = getCurrentQuesitonBean(questionListBeans, first, second, third);
                        String des = quesTemp == null ? "" : quesTemp.description;
                        String str = quesTemp == null ? "" : quesTemp.answer;
                        // The saved tyre answer is looked up in order: preferences, then the file
                        // under filePath, then, only after submission, the server answer. The
                        // preference key has no recentPointSuffix, so it differs from the key
                        // written above.
                        String saveStr = (String) SpHelper.getData(providerWorkBaseId() + "Alone" + first + "_" + "TYRE_NEW" + "_LOCAL_KEY_" + second + "other" + third, "");
                        if (X3StringUtils.isEmpty(saveStr)) {
                            saveStr = X3FileUtils.readFromSdCard(filePath, providerWorkBaseId() + "Alone" + first + "_" + "TYRE_NEW" + "_LOCAL_KEY_" + second + "other" + third);
                        }
                        // The server answer is used as a fallback only once isSubmit is true, so
                        // before submission a missing local value stays empty.
                        if (X3StringUtils.isEmpty(saveStr) && isSubmit) {
                            saveStr = str;
                        }
                        // finalStr is built from the stored answer and sendStr from the current
                        // local value. Both go through the same deduction list, so cuteSliderAlone
                        // can compare them on a common scale.
                        String finalStr = getBeforeCuteSliderAlone(type, quesTemp.questionCarMilesDeductionEntityList, saveStr);
                        String sendStr = getBeforeCuteSliderAlone(type, quesTemp.questionCarMilesDeductionEntityList, local);
                        cuteSliderAlone(local, des, finalStr, sendStr, isHis, quesTemp.recentTouchCycleBaseServiceEntityList,
                                !isHis, first, second, third);
                    } else {
                        mileDialog = new X3BottomAffirmMileDialog(this);
                        mileDialog.show();
                        mileDialog.setLastMotMiles(lastMotMiles);
                        mileDialog.setLastMotDate(lastMotDate);
                        mileDialog.setWorkBaseId(providerWorkBaseId(), carBean);
                        mileDialog.setiOnClickAffirmMiles((currntmilestr, permilestr) -> {
                            needUpdateMile = false;
                            perMiles = Double.parseDouble(X3StringUtils.formatDouble(permilestr));
                            currentMiles = Double.parseDouble(X3StringUtils.formatDouble(currntmilestr));
                            SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);
                            SpHelper.saveData(providerWorkBaseId() + "" + "Alone" + first + "_" + "TYRE_NEW" + "_LOCAL_KEY_" + second + "other" + third + recentPointSuffix, local);
                            // The question is fetched again inside the callback so the deferred
                            // path uses the same lookup as the immediate one.
                            AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean quesTemp = getCurrentQuesitonBean(questionListBeans, first, second, third);
                            String des = quesTemp == null ? "" : quesTemp.description;
                            String str = quesTemp == null ? "" : quesTemp.answer;
                            String saveStr = (String) SpHelper.getData(providerWorkBaseId() + "Alone" + first + "_" + "TYRE_NEW" + "_LOCAL_KEY_" + second + "other" + third, "");
                            if (X3StringUtils.isEmpty(saveStr)) {
                                saveStr = X3FileUtils.readFromSdCard(filePath, providerWorkBaseId() + "Alone" + first + "_" + "TYRE_NEW" + "_LOCAL_KEY_" + second + "other" + third);
                            }
                            if (X3StringUtils.isEmpty(saveStr) && isSubmit) {
                                saveStr = str;
                            }
                            String finalStr = getBeforeCuteSliderAlone(type, quesTemp.questionCarMilesDeductionEntityList, saveStr);
                            String sendStr = getBeforeCuteSliderAlone(type, quesTemp.questionCarMilesDeductionEntityList, local);
                            cuteSliderAlone(local, des, finalStr, sendStr, isHis, quesTemp.recentTouchCycleBaseServiceEntityList,
                                    !isHis, first, second, third);
                        });
                    }
                } else {
                    // The live tyre path reads the stored value the same way as history mode, but
                    // without writing any recent-point keys.
                    AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean quesTemp = getCurrentQuesitonBean(questionListBeans, first, second, third);
                    String des = quesTemp == null ? "" : quesTemp.description;
                    String str = quesTemp == null ? "" : quesTemp.answer;
                    String saveStr = (String) SpHelper.getData(providerWorkBaseId() + "Alone" + first + "_" + "TYRE_NEW" + "_LOCAL_KEY_" + second + "other" + third, "");
                    if (X3StringUtils.isEmpty(saveStr)) {
                        saveStr = X3FileUtils.readFromSdCard(filePath, providerWorkBaseId() + "Alone" + first + "_" + "TYRE_NEW" + "_LOCAL_KEY_" + second + "other" + third);
                    }
                    if (X3StringUtils.isEmpty(saveStr) && isSubmit) {
                        saveStr = str;
                    }
                    String finalStr = getBeforeCuteSliderAlone(type, quesTemp.questionCarMilesDeductionEntityList, saveStr);
                    String sendStr = getBeforeCuteSliderAlone(type, quesTemp.questionCarMilesDeductionEntityList, local);
                    cuteSliderAlone(local, des, finalStr, sendStr, isHis, quesTemp.recentTouchCycleBaseServiceEntityList,
                            !isHis, first, second, third);
                }

                AloneItemCommentUIBean uiBean2 = commentUIBeanMap.get(itemId + "");
                if (uiBean2 != null) {
                    if (uiBean2.textView != null && uiBean2.editText != null) {
                        uiBean2.textView.setVisibility(isHis ? View.VISIBLE : View.GONE);
                        uiBean2.editText.setVisibility(isHis ? View.GONE : View.VISIBLE);
                        uiBean2.textView.setText(questionBean == null ? "" : questionBean.recentEvaluation);
                        String evaluation = questionBean == null ? "" : questionBean.evaluation;
                        if (!X3StringUtils.isEmpty(evaluation)) {
                            uiBean2.editText.setText(evaluation);
                        } else {
                            String uniqueItem = providerWorkBaseId() + "_" + first + "_" + second + "_" + third;
                            AloneItemCommentBean commentBean = DaoSessionUtils.getInstance().getAloneItemCommentBean(uniqueItem);
                            if (commentBean != null) {
                                uiBean2.editText.setText(commentBean.getComment());
                            }
                        }
                    }
                }

                break;
            case "CHOICE":
                String recent1 = "";
                if (!X3StringUtils.isEmpty(local)) {
                    recent1 = local;
                    contentMap.put(providerWorkBaseId() + "_" + first + "_" + second + "_" + third, recent1);
                    isSave.put(providerWorkBaseId() + "_" + first + "_" + second + "_" + third, true);
                } else if (!X3StringUtils.isEmpty(recent)) {
                    recent1 = recent;
                    contentMap.put(providerWorkBaseId() + "_" + first + "_" + second + "_" + third, recent1);
                    isSave.put(providerWorkBaseId() + "_" + first + "_" + second + "_" + third, true);
                } else {
                    contentMap.put(providerWorkBaseId() + "_" + first + "_" + second + "_" + third, "");
                    // CHOICE is the only type that writes isSave false when both local and recent
                    // are empty.
                    isSave.put(providerWorkBaseId() + "_" + first + "_" + second + "_" + third, false);
                }

                AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean choiceQuestion =
                        getCurrentQuesitonBean(questionListBeans, first, second, third);
                List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> choiceDeduction
                        = choiceQuestion == null ? new ArrayList<>() : choiceQuestion.questionCarMilesDeductionEntityList;

                String choiceStatus = "";
                // The loop below only runs when isListEmpty returns true for choiceDeduction.
                // Otherwise choiceStatus stays "" and that empty status is saved for the item.
                if (X3StringUtils.isListEmpty(choiceDeduction)) {
                    for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean deductionBean : choiceDeduction) {
                        // The option match ignores case. A null local here would throw before any
                        // status is saved.
                        if (local.equalsIgnoreCase(deductionBean.optionDescription)) {
                            choiceStatus = deductionBean.status;
                            break;
                        }
                    }
                }

                // The status is saved per itemId before the mileage check, so it is stored even if
                // the dialog is later dismissed.
                AloneAnswerStatusHelper.getInstance().saveStatus(itemId, choiceStatus);

                if (!needUpdateMile) {
                    SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);
                    choiceToServiceItem(local, isHis, questionBean == null ? new ArrayList<>()
                                    : questionBean.recentTouchCycleBaseServiceEntityList, !isHis, first, second, third,
                            fromSimple);
                    // Exceptions from the comment binding or the adapters are only logged, so one
                    // failing row does not stop the rest of the page from binding.
                    try {
                        if (isHis) {
                            SpHelper.saveData(providerWorkBaseId() + "" + "Alone" + first + "_" + "slider_choice" + second + "other" + third + recentPointSuffix, local);
                        }
                        AloneItemCommentUIBean uiBean3 = commentUIBeanMap.get(itemId + "");
                        if (uiBean3 != null) {
                            if (uiBean3.textView != null && uiBean3.editText != null) {
                                uiBean3.textView.setVisibility(isHis ? View.VISIBLE : View.GONE);
                                uiBean3.editText.setVisibility(isHis ? View.GONE : View.VISIBLE);
                                uiBean3.textView.setText(questionBean == null ? "" : questionBean.recentEvaluation);
                                String evaluation = questionBean == null ? "" : questionBean.evaluation;
                                // When fromSimple is true, neither the server evaluation nor the
                                // stored comment is written into the edit box.
                                if (!X3StringUtils.isEmpty(evaluation) && !fromSimple) {
                                    uiBean3.editText.setText(evaluation);
                                } else {
                                    String uniqueItem = providerWorkBaseId() + "_" + first + "_" + second + "_" + third;
                                    AloneItemCommentBean commentBean = DaoSessionUtils.getInstance().getAloneItemCommentBean(uniqueItem);
                                    if (commentBean != null && !fromSimple) {
                                        uiBean3.editText.setText(commentBean.getComment());
                                    }
                                }
                            }
                        }
                        // The normal answer type uses the full choice adapter, which also receives
                        // the history flag. The simple type only updates its selection.
                        if (X3AloneUtilsHelper.getInstance().isNormalAnswerType()) {
                            bean.getAloneChoiceAdapter().setHis(isHis);
                            bean.getAloneChoiceAdapter().changeSelectChoice(local);
                        } else {
                            bean.getSimpleModelChoiceAdapter().changeSelectChoice(local);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    mileDialog = new X3BottomAffirmMileDialog(this);
                    mileDialog.show();
                    mileDialog.setLastMotMiles(lastMotMiles);
                    mileDialog.setLastMotDate(lastMotDate);
                    mileDialog.setWorkBaseId(providerWorkBaseId(), carBean);
                    mileDialog.setiOnClickAffirmMiles((currntmilestr, permilestr) -> {
                        needUpdateMile = false;
                        perMiles = Double.parseDouble(X3StringUtils.formatDouble(permilestr));
                        currentMiles = Double.parseDouble(X3StringUtils.formatDouble(currntmilestr));
                        // The deferred CHOICE path uses the overload without fromSimple, and
                        // always uses the normal choice adapter regardless of the answer type.
                        choiceToServiceItem(local, isHis, questionBean == null ? new ArrayList<>()
                                        : questionBean.recentTouchCycleBaseServiceEntityList, !isHis, first,
                                second, third);
                        try {
                            if (isHis) {
                                SpHelper.saveData(providerWorkBaseId() + "" + "Alone" + first + "_" + "slider_choice" + second + "other" + third + recentPointSuffix, local);
                            }
                            AloneItemCommentUIBean uiBean3 = commentUIBeanMap.get(itemId + "");
                            if (uiBean3 != null) {
                                if (uiBean3.textView != null && uiBean3.editText != null) {
                                    uiBean3.textView.setVisibility(isHis ? View.VISIBLE : View.GONE);
                                    uiBean3.editText.setVisibility(isHis ? View.GONE : View.VISIBLE);
                                    uiBean3.textView.setText(questionBean == null ? "" : questionBean.recentEvaluation);
                                    String evaluation = questionBean == null ? "" : questionBean.evaluation;
                                    if (!X3StringUtils.isEmpty(evaluation)) {
                                        uiBean3.editText.setText(evaluation);
                                    } else {
                                        String uniqueItem = providerWorkBaseId() + "_" + first + "_" + second + "_" + third;
                                        AloneItemCommentBean commentBean = DaoSessionUtils.getInstance().getAloneItemCommentBean(uniqueItem);
                                        if (commentBean != null) {
                                            uiBean3.editText.setText(commentBean.getComment());
                                        }
                                    }
                                }
                            }

                            bean.getAloneChoiceAdapter().setHis(isHis);
                            bean.getAloneChoiceAdapter().changeSelectChoice(local);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                }

                break;
            default:
        }
    }

}
