package com.belvivia.mechanic_alone.mvp.view.alone;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belvivia.mechanic_alone.mvp.contract.alone.X3AloneContract;
import com.belvivia.mechanic_alone.mvp.presenter.alone.X3AlonePresenter;
import com.belvivia.mechanic_alone.mvp.view.alone.utils.X3AloneChangePagerUtils;
import com.belvivia.mechanic_alone.widget.X3BottomAloneStatusDialog;
import com.belvivia.mechanic_base.adapter.alone.X3CameraNewAdapter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3AloneLayoutUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.widget.X3AlonePassDialog;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 *
 * Describe:单机版X3
 */
@Route(path = "/alone/info/X3AloneActivity")
public class X3AloneActivity extends X3BaseActivity<X3AlonePresenter> implements X3AloneContract.View,
        X3AloneLayoutUtils.IOnAloneClick,
        X3CameraNewAdapter.IOnItemCameraClick,
        X3BottomAloneStatusDialog.IOnClickJump, X3MemberButtonView.IOnClickAffirm,
        X3AlonePassDialog.IBtnClick,
        View.OnFocusChangeListener,
        X3CameraNewAdapter.OnAiAssistCameraListener,
        View.OnClickListener, X3CameraNewAdapter.OnClickAlbumReferenceListener {


    TextView tv_num;

    private Map<String, Boolean> isSave;//储存每一题的是否答题状态（已答，未答）

    private Map<String, String> isStatus = new HashMap<>();//储存每一题的答案的状态（危险/重要...）

    //储存每一题填写的内容
    private Map<String, String> contentMap = new HashMap<>();

    private X3BottomAloneStatusDialog statusDialog;

    private long allNum;//问题总数量
    private long aleadyAnswerNum;//问题已答数量

    /**
     * 统计已答数量和每一题的状态，并显示已答/总数
     *
     * @param aleadyAnswer
     */
    public void showAleadyAnswerNum(List<AloneNewBean.ItemQuestionListBean> aleadyAnswer) {
        // With no entries the counter text and the ISRED flag are left untouched rather than reset
        // to zero.
        if (!isSave.isEmpty()) {
            if (statusDialog == null) {
                statusDialog = new X3BottomAloneStatusDialog(this);
            }
            // Counters restart from zero on each call, so the displayed totals always reflect the
            // current isSave and never add up across calls.
            allNum = 0;
            aleadyAnswerNum = 0;
            //每次清空上次的Map
            if (isStatus != null) {
                isStatus.clear();
            }
            isStatus = new HashMap<>();
            boolean isRed = false;
            // The total counts every key in isSave, including ones skipped below, so skipped
            // questions still count toward the total.
            allNum = isSave.size();
            Iterator<Map.Entry<String, Boolean>> iterator = isSave.entrySet().iterator();
            while (iterator.hasNext()) {
                long itemid = 0;
                long singleitemid = 0;
                long questionId = 0;
                Map.Entry<String, Boolean> next = iterator.next();
                // A null value counts as unanswered.
                if (next.getValue() != null && next.getValue())
                    aleadyAnswerNum++;//统计已经答题的数量
                //key 形如 x_itemId_singleItemId_questionId
                if (!X3StringUtils.isEmpty(next.getKey())) {
                    String[] split = next.getKey().split("_");
                    // Keys are expected as prefix_itemId_singleItemId_questionId; index 0 is
                    // ignored. A key with fewer than four parts throws
                    // ArrayIndexOutOfBoundsException, and a non-numeric part throws
                    // NumberFormatException; neither is caught here.
                    itemid = Long.parseLong(split[1]);
                    singleitemid = Long.parseLong(split[2]);
                    questionId = Long.parseLong(split[3]);
                }

                String s = contentMap.get(next.getKey());
                AloneNewBean.ItemQuestionListBean currentItemQuestionBean = getCurrentItemQuestionBean(aleadyAnswer, itemid, singleitemid);
                // Entries whose item cannot be matched in the supplied list get no entry in
                // isStatus at all, unlike unknown types, which store an empty status.
                if (null == currentItemQuestionBean) {
                    continue;
                }
                // Only the item lookup is null-checked; this question lookup is used directly.
                AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean currentQuesitonBean = getCurrentQuesitonBean(currentItemQuestionBean.questionDetectionTempletQuestionList, questionId);
                List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> questionCarMilesDeductionEntityList = currentQuesitonBean.questionCarMilesDeductionEntityList;
                String status = "";
                switch (currentQuesitonBean.type) {
                    case "NUMBER":
                        // An empty or non-numeric input keeps status empty and does not set isRed.
                        if (!X3StringUtils.isEmpty(s) && X3StringUtils.isAloneNum(s)) {
                            //根据输入结果，返回当前的状态
                            AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean currentNumberStatus = X3AloneChangePagerUtils.getCurrentNumberStatus(Double.parseDouble(s),
                                    questionCarMilesDeductionEntityList);
                            status = currentNumberStatus.status;
                            // isRed marks that at least one entry differs from the stored answer.
                            // Once set it stays true for the rest of the loop.
                            if (!s.equals(currentQuesitonBean.answer)){
                                isRed=true;
                            }
                        }

                        break;
                    case "PERCENT_SLIDER":
                        if (!X3StringUtils.isEmpty(s) && X3StringUtils.isAloneNum(s)) {
                            //根据输入结果，返回当前的状态
                            AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean currentNumberStatus = X3AloneChangePagerUtils.getPercentNumberStatus(Double.parseDouble(s),
                                    questionCarMilesDeductionEntityList);
                            status = currentNumberStatus.status;
                            if (!s.equals(currentQuesitonBean.answer)){
                                isRed=true;
                            }
                        }
                        break;
                    case "TYRE_NUMBER":
                        try {
                            // The null check below can never be true because split never returns
                            // null.
                            String[] s1 = s.split(",");
                            if (null == s1) {
                                break;
                            }
                            //轮胎问题下，如果是推荐 需要用3个状态共同判断结果
                            if (s1.length == 3) {
                                // One non-numeric or negative reading cancels the whole status, so
                                // all three must parse as non-negative numbers before any lookup.
                                boolean conditions = true;
                                for (int i = 0; i < s1.length; i++) {
                                    double datas;
                                    //是否填写的不是数字
                                    try {
                                        datas = Double.parseDouble(s1[i]);
                                    } catch (Exception e) {
                                        conditions = false;
                                        e.printStackTrace();
                                        continue;
                                    }
                                    //填写数字<0
                                    if (datas < 0) {
                                        conditions = false;
                                        break;
                                    }
                                }
                                if (conditions) {
                                    String status1 = X3AloneChangePagerUtils.getCurrentNumberStatus(Double.parseDouble(s1[0]),
                                            questionCarMilesDeductionEntityList).status;
                                    String status2 = X3AloneChangePagerUtils.getCurrentNumberStatus(Double.parseDouble(s1[1]),
                                            questionCarMilesDeductionEntityList).status;
                                    String status3 = X3AloneChangePagerUtils.getCurrentNumberStatus(Double.parseDouble(s1[2]),
                                            questionCarMilesDeductionEntityList).status;
                                    Map<String, String> resultMap = new HashMap<>();
                                    resultMap.put(status1, status1);
                                    resultMap.put(status2, status2);
                                    resultMap.put(status3, status3);
                                    // Tyre rollup keeps the worst of the three readings: any
                                    // DANGEROUS or MAJOR becomes DANGEROUS, else MINOR, else PASS.
                                    // Example: PASS, MINOR, MAJOR gives DANGEROUS. Statuses
                                    // outside these four leave status empty.
                                    if (!X3StringUtils.isEmpty(resultMap.get("DANGEROUS")) || !X3StringUtils.isEmpty(resultMap.get("MAJOR"))) {
                                        status = "DANGEROUS";
                                    } else {
                                        if (!X3StringUtils.isEmpty(resultMap.get("MINOR"))) {
                                            status = "MINOR";
                                        } else if (!X3StringUtils.isEmpty(resultMap.get("PASS"))) {
                                            status = "PASS";
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case "CHOICE":
                        AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean currentChoiceStatus = X3AloneChangePagerUtils.getCurrentChoiceStatus(s, questionCarMilesDeductionEntityList);
                        status = currentChoiceStatus.status;
                        // Unlike the numeric types, an empty choice also counts as differing and
                        // sets isRed.
                        if (X3StringUtils.isEmpty(s) || !s.equals(currentQuesitonBean.answer)){
                            isRed=true;
                        }
                        break;
                    default:
                        // Unknown question types store an empty status, so this key still appears
                        // in isStatus.
                        status = "";
                        break;
                }

                isStatus.put(next.getKey(), status);

            }
            // The flag is stored under work base id plus system plus "ISRED", so each work order
            // and system keeps its own value. It is written on every call, including false, which
            // clears an earlier true.
            SpHelper.saveData(providerWorkBaseId()+""+providerToSystem()+"ISRED",isRed);

            // The counts are cast to int for formatting; with answer totals this size they never
            // exceed int range.
            String today = X3StringUtils.formatInteger((int) aleadyAnswerNum) + "";
            String sumNum = "/" + X3StringUtils.formatInteger((int) allNum);
            // Example: 3 answered out of 10 gives "3/10", where "3" is drawn in blue and "/10" in
            // dark grey at normal size.
            SpannableString spannableString = new SpannableString(today + sumNum);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#0077ff")), 0, today.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new RelativeSizeSpan(1f), today.length(), today.length() + sumNum.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#313340")), today.length(), today.length() + sumNum.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            Log.e("selected_status", "综合数量 " + today + sumNum);
            // The text is only set when the view exists, though the counting and the saved flag
            // are done either way.
            if (null != tv_num) {
                tv_num.setText(spannableString);
            }
        }

    }

}
