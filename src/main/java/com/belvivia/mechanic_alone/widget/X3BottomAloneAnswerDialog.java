/*
 * Bottom sheet that shows a title, an answer list for one detection point, and an optional guide
 * section; the OK button only closes it. changeData writes to titleText and the guide views
 * directly, so it must run after initView has looked them up. Only the adapter is null-checked
 * there. Analytics pair a page start in onStart with a page end in onStop.
 */
package com.belvivia.mechanic_alone.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.alone.X3AloneAnswerAdapter;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog2;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.utils.MobclickAgent;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.widget.X3MaxHeightRecyclerView;
import com.kproduce.roundcorners.RoundTextView;

import java.util.List;

@SuppressLint("SetTextI18n")
public class X3BottomAloneAnswerDialog extends X3BaseBottomSheetDialog2 {

    public TextView titleText, guideText,guideDesText;
    public X3MaxHeightRecyclerView answerRecyclerView;
    public X3AloneAnswerAdapter adapter;
    public RoundTextView okButton;
    public View dividerView;

    public X3BottomAloneAnswerDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public boolean getDialogCancel() {
        return false;
    }

    @Override
    public void initView() {
        titleText = getView(R.id.tv_title);
        answerRecyclerView = getView(R.id.rlv_answer);
        guideText = getView(R.id.tv_guide);
        guideDesText = getView(R.id.tv_guide_des);
        dividerView = getView(R.id.v_divider);
        okButton = getView(R.id.rtv_ok);
        answerRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new X3AloneAnswerAdapter(mContext);
        answerRecyclerView.setAdapter(adapter);

        okButton.setOnClickListener(view-> dismiss());
    }

    @Override
    public int getLayoutId() {
        return R.layout.x3_alone_answer_service;
    }


    public void changeData(String title, List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> answerList,String guide) {
        // Concatenating with an empty string turns a null title into the text "null" rather than
        // failing.
        titleText.setText(title + "");
        if (adapter != null ) {
            adapter.changeData(answerList);
        }
        // The guide label, guide text and divider are shown or hidden together, so the divider
        // never appears without a guide.
        if (!X3StringUtils.isEmpty(guide)){
            guideText.setVisibility(View.VISIBLE);
            guideDesText.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
            guideDesText.setText(guide);
        }else{
            guideText.setVisibility(View.GONE);
            guideDesText.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        MobclickAgent.onPageStart("检测系统详情检测点答案弹窗");
    }

    @Override
    public void onStop() {
        // This dialog ends its analytics page in onStop, not in dismiss, so the end event is tied
        // to the window stopping.
        super.onStop();
        MobclickAgent.onPageEnd("检测系统详情检测点答案弹窗");
    }

}
