/*
 * Shows a bottom-sheet summary of work-order items: a list rendered by X3AloneShowNumAdapter, a
 * finished/total counter, a submit button and a pass-all action. sourceType, workBaseId and
 * currentTitle are copied into the adapter only when initView runs, so they must be set before
 * that. changeData can be called at any time to push new item data into the adapter and refresh
 * the counter and submit button. Adapter events are relayed to one IOnClickJump listener. Jump and
 * camera events close the sheet first, while per-item pass leaves it open.
 */
package com.belvivia.mechanic_alone.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.alone.X3AloneShowNumAdapter;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog2;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.utils.MobclickAgent;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.widget.X3AlonePassInstructionDialog;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;

import java.util.List;
import java.util.Map;

public class X3BottomAloneStatusDialog extends X3BaseBottomSheetDialog2 implements X3AloneShowNumAdapter.IOnClickJump {

    public RecyclerView answerList;
    public TextView numView;
    public ImageView introIcon;
    public View passAllIcon;
    public TextView passAllView;
    public TextView titleView;
    public X3MemberButtonView submitButton;
    public X3AloneShowNumAdapter showNumAdapter;
    public List<AloneNewBean.ItemQuestionListBean> itemList;

    /**
     * Defaults are 0 and an empty title. sourceType starts null, which the equals checks below
     * treat as a non-voice source.
     */
    public long workBaseId = 0;
    public String currentTitle = "";
    public String sourceType;

    public X3BottomAloneStatusDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public boolean getDialogCancel() {
        return false;
    }

    @Override
    public void initView() {
        answerList = (RecyclerView) getView(R.id.rlv_answer);
        passAllIcon = getView(R.id.iv_pass_all);
        submitButton = (X3MemberButtonView) getView(R.id.btn_submit);
        numView = (TextView) getView(R.id.tv_num);
        titleView = (TextView) getView(R.id.tv_title);
        introIcon = (ImageView) getView(R.id.iv_introduction);
        passAllView = (TextView) getView(R.id.tv_pass_all);

        answerList.setLayoutManager(new LinearLayoutManager(mContext));
        showNumAdapter = new X3AloneShowNumAdapter(mContext);
        // The adapter gets a one-time copy of these three values. Setter calls made after initView
        // do not reach it.
        showNumAdapter.setSourceType(sourceType);
        showNumAdapter.setWorkBaseId(workBaseId);
        showNumAdapter.setCurrentTitle(currentTitle);
        answerList.setAdapter(showNumAdapter);
        showNumAdapter.setiOnClickJump(this);




        // For the voice_detection source, the pass-all text and icon are hidden with INVISIBLE, so
        // they still take up their layout space, and the title is replaced.
        passAllView.setVisibility("voice_detection".equals(sourceType) ? View.INVISIBLE : View.VISIBLE);
        passAllIcon.setVisibility("voice_detection".equals(sourceType) ? View.INVISIBLE : View.VISIBLE);
        if ("voice_detection".equals(sourceType)){
            titleView.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_check_point));
        }

        // Tapping the counter simply closes the sheet.
        numView.setOnClickListener(view -> dismiss());
        // The sheet is dismissed before the listener is told to submit.
        submitButton.setiOnClickAffirm(() -> {
            dismiss();
            if (listener != null) {
                listener.iOnSubmitAlone();
            }
        });
        passAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // Tag 1 marks pass-all. The indexes are -1 because no single item is meant.
                    listener.iOnClickPass(1, -1, -1);
                }
            }
        });
        introIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The instruction dialog is attached to the app's current top activity rather than
                // to this sheet's context.
                X3AlonePassInstructionDialog dialog = new X3AlonePassInstructionDialog(X3MyApp.getInstance().getTopActivity());
                dialog.setSourceType(sourceType);
                dialog.show();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.x3_alone_status_service;
    }

    /**
     * Convenience overload that always passes isEdit as false.
     */
    public void changeData(Map<String, String> callbackMap, List<AloneNewBean.ItemQuestionListBean> itemQuestionList, Map<String, String> editMap, int totalNum, int finishNum, String submitedNum, boolean isSubmitEnable) {
        changeData(callbackMap, itemQuestionList, editMap, totalNum, finishNum, submitedNum, isSubmitEnable, false);
    }

    public void changeData(Map<String, String> callbackMap, List<AloneNewBean.ItemQuestionListBean> itemQuestionList, Map<String, String> editMap, int totalNum, int finishNum, String submitedNum, boolean isSubmitEnable, boolean isEdit) {
        // The list is always stored, but the adapter and views are only updated once initView has
        // created them. Earlier calls update none of the views.
        this.itemList = itemQuestionList;
        if (null != showNumAdapter) {
            showNumAdapter.changeData(callbackMap, itemQuestionList, editMap, isEdit);
        }
        // Builds the counter text. For finishNum 3 and totalNum 10 this gives "3/10": "3" spans
        // [0,1) and is blue, and "/10" spans [1,4) at 0.86 size and grey.
        String finishStr = finishNum + "";
        String totalNumStr = "/" + totalNum;

        SpannableString spannableString = new SpannableString(finishStr + totalNumStr);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#0077ff")), 0, finishStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new RelativeSizeSpan(0.86f), finishStr.length(), finishStr.length() + totalNumStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#B1B3BD")), finishStr.length(), finishStr.length() + totalNumStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        if (null != numView) {
            numView.setText(spannableString);
        }
        // The enabled state and the label are set straight from the caller's arguments.
        if (null != submitButton) {
            submitButton.changeBtnStatus(isSubmitEnable);
            submitButton.changeText(submitedNum + "");
        }
    }

    @Override
    public void iOnClickJumpToIndex(int index, int subIndex, long bigCategoryId, long categoryId, long categorySon) {
        this.dismiss();
        if (listener != null) {
            listener.iOnClickJumpToIndex(index, subIndex, bigCategoryId, categoryId, categorySon);
        }
    }

    @Override
    public void iOnClickItemPass(int index, int subIndex) {
        if (listener != null) {
            listener.iOnClickPass(2, index, subIndex);
        }
    }

    @Override
    public void iOnClickOverallCamera(int index, long bigCategoryId, long categoryId, long categorySon) {
        this.dismiss();
        if (listener != null) {
            listener.iOnClickOverallCamera(index, bigCategoryId, categoryId, categorySon);
        }
    }

    public void setiOnClickJump(IOnClickJump listener) {
        this.listener = listener;
    }

    public IOnClickJump listener;

    /**
     * Receives every action from this sheet. The tag given to iOnClickPass tells pass-all (1)
     * apart from a single item (2).
     */
    public interface IOnClickJump {
        void iOnClickJumpToIndex(int index, int subIndex, long bigCategoryId, long categoryId, long categorySon);

        void iOnSubmitAlone();

        void iOnClickPass(int tag, int index, int subIndex);

        void iOnClickOverallCamera(int index, long bigCategoryId, long categoryId, long categorySon);
    }


    @Override
    public void onStart() {
        super.onStart();
        MobclickAgent.onPageStart("施工单详情状态弹窗");
    }

    @Override
    public void dismiss() {
        super.dismiss();
        MobclickAgent.onPageEnd("施工单详情状态弹窗");
    }

    /**
     * Returns the same values as getWorkBaseId and getCurrentTitle.
     */
    public long providerWorkBaseId() {
        return workBaseId;
    }

    public String providerTitle() {
        return currentTitle;
    }

    public long getWorkBaseId() {
        return workBaseId;
    }

    /**
     * The stored value reaches the adapter only if this is called before initView.
     */
    public void setWorkBaseId(long workBaseId) {
        this.workBaseId = workBaseId;
    }

    public String getCurrentTitle() {
        return currentTitle;
    }

    public void setCurrentTitle(String currentTitle) {
        this.currentTitle = currentTitle;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }
}
