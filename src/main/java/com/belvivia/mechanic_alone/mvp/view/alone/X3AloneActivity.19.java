package com.belvivia.mechanic_alone.mvp.view.alone;
import android.os.Handler;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.belvivia.mechanic_alone.mvp.contract.alone.X3AloneContract;
import com.belvivia.mechanic_alone.mvp.presenter.alone.X3AlonePresenter;
import com.belvivia.mechanic_alone.mvp.view.alone.utils.X3AloneChangePagerUtils;
import com.belvivia.mechanic_alone.widget.X3BottomAloneStatusDialog;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.alone.X3CameraNewAdapter;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.alone.AloneItemCommentBean;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.bean.alone.DetectionRepairCostBean;
import com.belvivia.mechanic_base.bean.greendao.AloneServiceListBean;
import com.belvivia.mechanic_base.gen.DaoSessionUtils;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3AloneLayoutUtils;
import com.belvivia.mechanic_base.utils.X3FileUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.utils.ai.AiRateHelper;
import com.belvivia.mechanic_base.utils.alone.AloneDetectionServiceCartHelper;
import com.belvivia.mechanic_base.utils.alone.X3AloneUtilsHelper;
import com.belvivia.mechanic_base.widget.X3AlonePassDialog;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 单项主页页面
 */
@Route(path = "/alone/info/X3AloneActivity")
public class X3AloneActivity extends X3BaseActivity<X3AlonePresenter> implements
        X3AloneContract.View,
        X3AloneLayoutUtils.IOnAloneClick,
        X3CameraNewAdapter.IOnItemCameraClick,
        X3BottomAloneStatusDialog.IOnClickJump,
        X3MemberButtonView.IOnClickAffirm,
        X3AlonePassDialog.IBtnClick,
        View.OnFocusChangeListener,
        X3CameraNewAdapter.OnAiAssistCameraListener,
        View.OnClickListener,
        X3CameraNewAdapter.OnClickAlbumReferenceListener {

    private String recentPointSuffix = X3Constent.DETECTION_RECENT_POINT_SUFFIX;

    private String filePath;

    /**
     * Returns the cart entries of the current workBaseId whose questionBaseId matches. It never
     * returns null; the result is empty when the cart is empty or has no match. Null entries are
     * skipped.
     */
    public List<AloneServiceListBean> getAloneServiceBeanByQuestionId(long questionBaseId) {
        List<AloneServiceListBean> carts = new ArrayList<>();
        List<AloneServiceListBean> serviceCart = AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId);
        if (X3StringUtils.isListEmpty(serviceCart)) {
            return new ArrayList<>();
        }
        for (int i = 0; i < serviceCart.size(); i++) {
            AloneServiceListBean aloneServiceListBean = serviceCart.get(i);
            if (aloneServiceListBean != null && questionBaseId == aloneServiceListBean.getQuestionBaseId()) {
                carts.add(aloneServiceListBean);
            }
        }
        return carts;
    }

    /**
     * Saves a local answer under workBaseId + "Alone" + systemId + a type tag + itemId + "other" +
     * subItemId. submitAlone rebuilds the same keys to read the answer back, so the tags must stay
     * in step. Unknown types save nothing, and a null str is stored as a non-null string.
     */
    public void keepAlone(String type, String str, long itemSystemId, long itemId, long subItemId) {
        String key;
        switch (type) {
            case "NUMBER":
                key = providerWorkBaseId() + "Alone" + itemSystemId + "_number" + itemId + "other" + subItemId;
                SpHelper.saveData(key, X3StringUtils.getNoNUllStr(str));
                break;
            case "PERCENT_SLIDER":
                key = providerWorkBaseId() + "Alone" + itemSystemId + "_percent_slider" + itemId + "other" + subItemId;
                SpHelper.saveData(key, X3StringUtils.getNoNUllStr(str));
                break;
            case "CHOICE":
                key = providerWorkBaseId() + "Alone" + itemSystemId + "_slider_choice" + itemId + "other" + subItemId;
                SpHelper.saveData(key, X3StringUtils.getNoNUllStr(str));
                break;
            case "TYRE_NUMBER":
                key = providerWorkBaseId() + "Alone" + itemSystemId + "_TYRE_NEW_LOCAL_KEY_" + itemId + "other" + subItemId;
                SpHelper.saveData(key, X3StringUtils.getNoNUllStr(str));
                break;
        }
    }

    /**
     * Same key layout as keepAlone, but with the "Alone_AI" prefix. submitAlone never reads these
     * keys, so values saved here are not submitted by it.
     */
    public void keepAlone2Ai(String type, String str, long itemSystemId, long itemId, long subItemId) {
        String key;
        switch (type) {
            case "NUMBER":
                key = providerWorkBaseId() + "Alone_AI" + itemSystemId + "_number" + itemId + "other" + subItemId;
                SpHelper.saveData(key, X3StringUtils.getNoNUllStr(str));
                break;
            case "PERCENT_SLIDER":
                key = providerWorkBaseId() + "Alone_AI" + itemSystemId + "_percent_slider" + itemId + "other" + subItemId;
                SpHelper.saveData(key, X3StringUtils.getNoNUllStr(str));
                break;
            case "CHOICE":
                key = providerWorkBaseId() + "Alone_AI" + itemSystemId + "_slider_choice" + itemId + "other" + subItemId;
                SpHelper.saveData(key, X3StringUtils.getNoNUllStr(str));
                break;
            case "TYRE_NUMBER":
                key = providerWorkBaseId() + "Alone_AI" + itemSystemId + "_TYRE_NEW_LOCAL_KEY_" + itemId + "other" + subItemId;
                SpHelper.saveData(key, X3StringUtils.getNoNUllStr(str));
                break;
        }
    }

    // 每循环 一个问题调用一次
    public void addSubmitData(String options, long position, String questionBaseStatus, String evaluation, long evaluationSoundId) {
        // Writes to aloneBeans at index position, so aloneBeans must already point at the current
        // item's question list. An empty answer leaves the earlier options untouched. When
        // isSubmit is false, it also returns before the status is set, after showing the "answer
        // all" message.
        if (!X3StringUtils.isEmpty(options)) {
            aloneBeans.get((int) position).options = options;
            aloneBeans.get((int) position).evaluation = evaluation;
            aloneBeans.get((int) position).evaluationSoundId = evaluationSoundId;
        } else {
            // isSubmit is never set to true in this class, so an empty answer always shows the
            // message here.
            if (!isSubmit) {
                X3ToastUtils.showMessage(getString(R.string.x3_answer_all_after_submit));
                return;
            }
        }
        aloneBeans.get((int) position).questionBaseStatus = questionBaseStatus;
    }

    private boolean isSubmit = false;

    // 问题答案
    private List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> aloneBeans;
    List<AloneNewBean.ItemQuestionListBean> aloneNewBeans;
    long workBaseId = 0;
    @Override
    public void submitAlone(List<AloneNewBean.ItemQuestionListBean> list) {
        if (!isAiAssistManual()) {
            aloneNewBeans = list;
        }
        saveItemComment();
        for (int i = 0; i < aloneNewBeans.size(); i++) {
            // The aloneBeans field is reassigned to each item's question list, because
            // addSubmitData indexes aloneBeans by the inner loop counter j. Run the loops in any
            // other order and answers are written into the wrong item.
            aloneBeans = aloneNewBeans.get(i).questionDetectionTempletQuestionList;
            // 每一个子项
            for (int j = 0; j < aloneBeans.size(); j++) {
                // 每一个子项
                List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> questionCarMilesDeductionEntityList
                        = aloneBeans.get(j).questionCarMilesDeductionEntityList;

                String answer = aloneBeans.get(j).answer;
                // The comment record key is workBaseId_systemId_itemId_questionBaseId. The extra
                // "" concatenation does not change the key.
                AloneItemCommentBean aloneItemCommentBean = DaoSessionUtils.getInstance().getAloneItemCommentBean(providerWorkBaseId() + "_" + "" + aloneNewBeans.get(i).questionDetectionTempletSystemId + "_" + aloneNewBeans.get(i).questionToItemId + "_" + aloneBeans.get(j).questionBaseId);

                if (aloneItemCommentBean == null) {
                    if (X3AloneUtilsHelper.getInstance().isNormalAnswerType()) {
                        // When a question has no saved comment and the helper reports the normal
                        // answer type, the whole submission stops here. The delayed update is not
                        // posted, and later questions and items are left unprocessed.
                        return;
                    }
                    aloneItemCommentBean = new AloneItemCommentBean();
                    aloneItemCommentBean.setComment("");
                    aloneItemCommentBean.setEvaluationSoundId(0L);
                }

                String status = "";

                switch (aloneBeans.get(j).type) {
                    case "NUMBER":
                        // Must match the key built by keepAlone for "NUMBER", or a saved value
                        // will not be found.
                        String key1 = providerWorkBaseId() + "Alone" + aloneNewBeans.get(i).questionDetectionTempletSystemId + "_number" + aloneNewBeans.get(i).questionToItemId + "other" + aloneBeans.get(j).questionBaseId;
                        String p = (String) SpHelper.getData(key1, "");
                        if (X3StringUtils.isEmpty(p)) {
                            // Preferences win; the file under filePath is read only when the
                            // preference value is empty.
                            p = X3FileUtils.readFromSdCard(filePath, key1);
                        }
                        // The value stored under key + recentPointSuffix takes precedence over
                        // both local sources. When it is used, the recent evaluation and sound id
                        // are submitted instead of the saved comment.
                        String zj = (String) SpHelper.getData(key1 + recentPointSuffix, "");
                        double qz = 0;
                        if (!X3StringUtils.isEmpty(zj)) {
                            // Throws NumberFormatException on a non-numeric stored string, and
                            // nothing in this method catches it. When all three sources are empty,
                            // qz stays 0 and the answer is "".
                            qz = Double.parseDouble(zj);
                            answer = zj;
                        } else if (!X3StringUtils.isEmpty(p)) {
                            qz = Double.parseDouble(p);
                            answer = p;
                        } else if (!X3StringUtils.isEmpty(answer)) {
                            qz = Double.parseDouble(answer);
                        } else {
                            answer = "";
                        }
                        status = X3AloneChangePagerUtils.getCurrentNumberStatus(qz, questionCarMilesDeductionEntityList).status;
                        // An ILLEGAL number aborts the whole submission and resets the submit
                        // button. Beans already updated in earlier iterations keep their new
                        // values.
                        if ("ILLEGAL".equals(status)) {
                            X3ToastUtils.showMessage(getString(R.string.x3_number_error));
                            btn_submit.reset();
                            return;
                        }
                        if (!X3StringUtils.isEmpty(zj)) {
                            long recentId = 0;
                            try {
                                // A missing or non-numeric recent sound id falls back to 0 instead
                                // of failing the submit.
                                recentId = Long.parseLong(aloneBeans.get(j).recentEvaluationSoundId);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            addSubmitData(answer, j, status, aloneBeans.get(j).recentEvaluation, recentId);
                        } else {
                            addSubmitData(answer, j, status, aloneItemCommentBean.getComment(), aloneItemCommentBean.getEvaluationSoundId());
                        }
                        break;
                    case "PERCENT_SLIDER":
                        // Same lookup order as NUMBER: recent value, then preferences, then file,
                        // then the server answer. The only difference is that the status comes
                        // from the percent rule.
                        String key2 = providerWorkBaseId() + "Alone" + aloneNewBeans.get(i).questionDetectionTempletSystemId + "_percent_slider" + aloneNewBeans.get(i).questionToItemId + "other" + aloneBeans.get(j).questionBaseId;
                        String p2 = (String) SpHelper.getData(key2, "");
                        if (X3StringUtils.isEmpty(p2)) {
                            p2 = X3FileUtils.readFromSdCard(filePath, key2);
                        }
                        double qz2 = 0;
                        String zj2 = (String) SpHelper.getData(key2 + recentPointSuffix, "");

                        if (!X3StringUtils.isEmpty(zj2)) {
                            qz2 = Double.parseDouble(zj2);
                            answer = zj2;
                        } else if (!X3StringUtils.isEmpty(p2)) {
                            qz2 = Double.parseDouble(p2);
                            answer = p2;
                        } else if (!X3StringUtils.isEmpty(answer)) {
                            qz2 = Double.parseDouble(answer);
                        } else {
                            answer = "";
                        }
                        status = X3AloneChangePagerUtils.getPercentNumberStatus(qz2, questionCarMilesDeductionEntityList).status;
                        if ("ILLEGAL".equals(status)) {
                            X3ToastUtils.showMessage(getString(R.string.x3_number_error));
                            btn_submit.reset();
                            return;
                        }
                        if (!X3StringUtils.isEmpty(zj2)) {
                            long recentId = 0;
                            try {
                                recentId = Long.parseLong(aloneBeans.get(j).recentEvaluationSoundId);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            addSubmitData(answer, j, status, aloneBeans.get(j).recentEvaluation, recentId);
                        } else {
                            addSubmitData(answer, j, status, aloneItemCommentBean.getComment(), aloneItemCommentBean.getEvaluationSoundId());
                        }
                        break;
                    case "TYRE_NUMBER":
                        // Must match keepAlone's "TYRE_NUMBER" key.
                        String key3 = providerWorkBaseId() + "Alone" + aloneNewBeans.get(i).questionDetectionTempletSystemId + "_TYRE_NEW_LOCAL_KEY_" + aloneNewBeans.get(i).questionToItemId + "other" + aloneBeans.get(j).questionBaseId;
                        String position = (String) SpHelper.getData(key3, "");
                        if (X3StringUtils.isEmpty(position)) {
                            position = X3FileUtils.readFromSdCard(filePath, key3);
                        }

                        String zj3 = (String) SpHelper.getData(key3 + recentPointSuffix, "");
                        if (!X3StringUtils.isEmpty(zj3)) {
                            answer = zj3;
                        } else if (!X3StringUtils.isEmpty(position)) {
                            answer = position;
                        } else if (X3StringUtils.isEmpty(answer)) {
                            answer = "";
                        }
                        try {
                            // Expects three comma-separated numbers, for example "1.5,2,3". Each
                            // part is reformatted with formatDouble and checked separately, and
                            // tyreNewStatus merges the three statuses into one. On fewer parts or
                            // bad numbers, the exception is swallowed and status stays "", while
                            // answer keeps its unformatted value.
                            String[] split = answer.split(",");
                            String x = X3StringUtils.formatDouble(Double.parseDouble(split[0]));
                            String y = X3StringUtils.formatDouble(Double.parseDouble(split[1]));
                            String z = X3StringUtils.formatDouble(Double.parseDouble(split[2]));
                            answer = x + "," + y + "," + z;

                            String status1 = X3AloneChangePagerUtils.getCurrentNumberStatus(Double.parseDouble(split[0]), questionCarMilesDeductionEntityList).status;
                            String status2 = X3AloneChangePagerUtils
                                    .getCurrentNumberStatus(Double.parseDouble(split[1]), questionCarMilesDeductionEntityList).status;
                            String status3 = X3AloneChangePagerUtils
                                    .getCurrentNumberStatus(Double.parseDouble(split[2]), questionCarMilesDeductionEntityList).status;
                            status = X3AloneChangePagerUtils.tyreNewStatus(status1, status2, status3);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (!X3StringUtils.isEmpty(zj3)) {
                            long recentId = 0;
                            try {
                                recentId = Long.parseLong(aloneBeans.get(j).recentEvaluationSoundId);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            addSubmitData(answer, j, status, aloneBeans.get(j).recentEvaluation, recentId);
                        } else {
                            addSubmitData(answer, j, status, aloneItemCommentBean.getComment(), aloneItemCommentBean.getEvaluationSoundId());
                        }

                        break;
                    case "CHOICE":
                        String key4 = providerWorkBaseId() + "Alone" + aloneNewBeans.get(i).questionDetectionTempletSystemId + "_slider_choice" + aloneNewBeans.get(i).questionToItemId + "other" + aloneBeans.get(j).questionBaseId;
                        String p4 = (String) SpHelper.getData(key4, "");
                        if (X3StringUtils.isEmpty(p4)) {
                            p4 = X3FileUtils.readFromSdCard(filePath, key4);
                        }
                        String zj4 = (String) SpHelper.getData(key4 + recentPointSuffix, "");
                        // The recent choice overrides the locally saved one. If both are empty,
                        // the server answer is kept and passed to getCurrentChoiceStatus, which
                        // may be null or empty.
                        if (!X3StringUtils.isEmpty(zj4)) {
                            p4 = zj4;
                        }
                        if (!X3StringUtils.isEmpty(p4)) {
                            answer = p4;
                        }
                        status = X3AloneChangePagerUtils.getCurrentChoiceStatus(answer, questionCarMilesDeductionEntityList).status;

                        if (!X3StringUtils.isEmpty(zj4)) {
                            long recentId = 0;
                            try {
                                recentId = Long.parseLong(aloneBeans.get(j).recentEvaluationSoundId);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            addSubmitData(answer, j, status, aloneBeans.get(j).recentEvaluation, recentId);
                        } else {
                            addSubmitData(answer, j, status, aloneItemCommentBean.getComment(), aloneItemCommentBean.getEvaluationSoundId());
                        }

                        break;
                    default:
                        // Types without a local answer are always submitted as option "0" with
                        // status PASS.
                        aloneBeans.get(j).options = "0";
                        aloneBeans.get(j).questionBaseStatus = "PASS";
                        break;
                }

                // The key is workBaseId, "DETECTION_POINT_COST", systemId, itemId and
                // questionBaseId joined by COMMON_UNDERSCORE.
                String key = providerWorkBaseId() + X3Constent.COMMON_UNDERSCORE
                        + "DETECTION_POINT_COST" + X3Constent.COMMON_UNDERSCORE
                        + aloneNewBeans.get(i).questionDetectionTempletSystemId + X3Constent.COMMON_UNDERSCORE
                        + aloneNewBeans.get(i).questionToItemId + X3Constent.COMMON_UNDERSCORE
                        + aloneBeans.get(j).questionBaseId;
                String touchCycleBaseServiceEntityAIPriceList = (String) SpHelper.getData(key, "");
                // The cost list is attached only when JSON is stored, the
                // "AI_Entry_Check_Estimate" AI switch is open, and repair cost is enabled.
                // Otherwise it is cleared to null, so a stale list is never sent.
                if (!X3StringUtils.isEmpty(touchCycleBaseServiceEntityAIPriceList)
                        && AiRateHelper.getInstance().isOpen("AI_Entry_Check_Estimate")
                        && X3AloneUtilsHelper.isRepairCostEnable()
                ) {
                    List<DetectionRepairCostBean.RepairCostBean> touchCycleBaseServiceEntityAIPriceList1 = JSON.parseArray(touchCycleBaseServiceEntityAIPriceList, DetectionRepairCostBean.RepairCostBean.class);
                    aloneBeans.get(j).touchCycleBaseServiceEntityAIPriceList = touchCycleBaseServiceEntityAIPriceList1;
                } else {
                    aloneBeans.get(j).touchCycleBaseServiceEntityAIPriceList = null;
                }

                X3LogUtils.e("repair_cost", "get key = " + key);
                X3LogUtils.e("repair_cost", "get costJson = " + touchCycleBaseServiceEntityAIPriceList);
            }
            if (!X3StringUtils.isListEmpty(aloneBeans)) {
                Iterator<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> it = aloneBeans.iterator();
                while (it.hasNext()) {
                    // Appending "" turns a null options into the text "null", which is not empty,
                    // so only questions whose options are an actual empty string are removed. This
                    // runs after the inner loop, so the indexes j used by addSubmitData stay valid
                    // while they are being written.
                    if (X3StringUtils.isEmpty(it.next().options + "")) {
                        it.remove();//使用迭代器的删除方法删除
                    }
                }
            }
        }
        // The update runs 200 ms later on handler. It is reached only when every question passes
        // the checks above.
        handler.postDelayed(updateRunnable, 200);
    }

    Handler handler;
    Runnable updateRunnable;

    X3MemberButtonView btn_submit;
}
