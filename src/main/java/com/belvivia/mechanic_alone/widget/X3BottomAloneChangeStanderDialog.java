/*
 * Shows a bottom sheet that lists detection points and lets the user pick one to change its
 * standard. The list comes from the constructor and is handed to the adapter in initView. Picking
 * a row stores the chosen point and enables the OK button. Pressing OK opens a confirmation
 * dialog. Confirming passes the chosen point, along with the five long values given at
 * construction, to the registered listener, and the sheet closes half a second later.
 */
package com.belvivia.mechanic_alone.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.alone.X3ChangeStanderAdapter;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog2;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.utils.MobclickAgent;
import com.belvivia.mechanic_base.widget.X3CommonOpDialog;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;

import java.util.List;

public class X3BottomAloneChangeStanderDialog extends X3BaseBottomSheetDialog2 implements X3MemberButtonView.IOnClickAffirm {

    public RecyclerView pointRecycler;
    public TextView cancelView;
    public X3MemberButtonView okButton;
    public X3ChangeStanderAdapter pointAdapter;

    public Context context;

    /**
     * 要检测点的集合
     */
    public List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> questionList;

    /**
     * Null until the adapter reports a click, which is also what first enables OK.
     */
    public AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean selectedQuestion;

    /**
     * These five values are only stored here and forwarded unchanged to the listener on
     * confirmation.
     */
    public long firstValue;
    public long secondValue;
    public long thirdValue;
    public long fourthValue;
    public long fifthValue;

    /**
     * questions is only read in initView, so it must be supplied before the base class builds the
     * view.
     */
    public X3BottomAloneChangeStanderDialog(@NonNull Context context, List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> questions, long firstValue, long secondValue, long thirdValue, long fourthValue, long fifthValue) {
        super(context);

        this.context = context;
        this.questionList = questions;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.thirdValue = thirdValue;
        this.fourthValue = fourthValue;
        this.fifthValue = fifthValue;
    }

    @Override
    public boolean getDialogCancel() {
        return false;
    }

    @Override
    public void initView() {


        pointRecycler = (RecyclerView) getView(R.id.rlv_point);
        cancelView = (TextView) getView(R.id.tv_cancel);
        okButton = (X3MemberButtonView) getView(R.id.btn_ok);

        pointRecycler.setLayoutManager(new LinearLayoutManager(context));

        pointAdapter = new X3ChangeStanderAdapter(context, questionList);
        pointRecycler.setAdapter(pointAdapter);

        // Each adapter click replaces the previous choice and enables OK, so the last tapped point
        // is the one saved.
        pointAdapter.setOnClickChangeStanderListener(question -> {
            okButton.changeBtnStatus(true);
            selectedQuestion = question;
        });

        cancelView.setOnClickListener(view -> dismiss());

        // OK starts disabled so it cannot be confirmed before a point has been picked.
        okButton.changeBtnStatus(false);
        okButton.setiOnClickAffirm(this);
    }


    @Override
    public int getLayoutId() {
        return R.layout.x3_dialog_change_stander;
    }


    @Override
    public void onStart() {
        super.onStart();
        MobclickAgent.onPageStart("检测系统详情检测点答案弹窗");
    }

    @Override
    public void onStop() {
        super.onStop();
        MobclickAgent.onPageEnd("检测系统详情检测点答案弹窗");
    }

    /**
     * 保存修改
     */
    @Override
    public void iOnClickAffirm() {

        //弹出确定保存数据
        X3CommonOpDialog saveDialog = new X3CommonOpDialog((Activity) context);
        // The constructor's context is cast to Activity just before this, so it must be an
        // Activity or a ClassCastException is thrown.
        saveDialog.show();
        saveDialog.init(context.getString(R.string.x3_qa_save_tips), context.getString(R.string.x3_change_point_stander));
        saveDialog.setOkColor("#f64444");
        saveDialog.setOnOpClickListener(new X3CommonOpDialog.OnOpClickListener() {
            @Override
            public void onClickOk() {
                // The adapter is switched off before the listener runs. The sheet is then
                // dismissed 500 ms later through the shared handler, not immediately.
                pointAdapter.setEnable(false);
                if (listener != null) {
                    listener.onClickChangeStanderListener(selectedQuestion, firstValue, secondValue, thirdValue, fourthValue, fifthValue);
                }
                handler.postDelayed(() -> dismiss(), 500);
            }

            @Override
            public void onClickCancel() {
                // Cancelling the confirmation keeps the sheet open and resets the OK button.
                okButton.reset();
            }
        });

    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the dialog, so
     * construction must happen on a thread that has one, or it throws.
     */
    public Handler handler = new Handler();

    /**
     * May stay null. Both uses check it first, so confirming without a listener only disables the
     * adapter and closes the sheet.
     */
    public OnClickChangeStanderListener listener;

    public void setOnClickChangeStanderListener(OnClickChangeStanderListener listener) {
        this.listener = listener;
    }

    /**
     * 选择对应的已修改的点回调
     */
    public interface OnClickChangeStanderListener {
        void onClickChangeStanderListener(AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean question, long firstValue, long secondValue, long thirdValue, long fourthValue, long fifthValue);
    }

}
