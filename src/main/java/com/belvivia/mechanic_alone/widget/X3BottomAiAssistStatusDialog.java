/*
 * Bottom sheet showing the status of a work order's questions through X3AiAssistShowNumAdapter,
 * with a submit button and an instruction icon. workBaseId and currentTitle are copied into the
 * adapter once in initView, so set them before the dialog is built; the provider methods return
 * the dialog's current values on each call. The dialog is itself the adapter's jump listener: its
 * jump and camera callbacks only dismiss, and item pass does nothing. Submit and the hidden
 * pass-all text forward to an outer jumpListener. Analytics start on onStart and end on dismiss.
 */
package com.belvivia.mechanic_alone.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.alone.X3AiAssistShowNumAdapter;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog2;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.utils.MobclickAgent;
import com.belvivia.mechanic_base.widget.X3AlonePassInstructionDialog;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;

import java.util.List;

public class X3BottomAiAssistStatusDialog extends X3BaseBottomSheetDialog2 implements X3AiAssistShowNumAdapter.IOnClickJump {

    public ImageView introImage;
    public RecyclerView answerRecyclerView;
    public X3MemberButtonView submitButton;
    public TextView numText, passAllText;
    public ImageView passAllImage;
    public X3AiAssistShowNumAdapter adapter;

    /**
     * Set by changeData. initView does not read it, so data passed in before the view exists is
     * never shown.
     */
    public List<AloneNewBean.ItemQuestionListBean> questionList;
    public long workBaseId = 0;
    public String currentTitle = "";
    /**
     * The outer listener, separate from the adapter callback this dialog implements; it is
     * null-checked before every use.
     */
    public IOnClickJump jumpListener;

    public X3BottomAiAssistStatusDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public boolean getDialogCancel() {
        return false;
    }

    @Override
    public void initView() {
        answerRecyclerView = getView(R.id.rlv_answer);
        submitButton = getView(R.id.btn_submit);
        numText = getView(R.id.tv_num);
        introImage = getView(R.id.iv_introduction);
        passAllImage = getView(R.id.iv_pass_all);
        passAllText = getView(R.id.tv_pass_all);
        answerRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new X3AiAssistShowNumAdapter(mContext);
        adapter.setWorkBaseId(workBaseId);
        adapter.setCurrentTitle(currentTitle);
        answerRecyclerView.setAdapter(adapter);
        adapter.setiOnClickJump(this);
        numText.setOnClickListener(view -> {
            dismiss();
        });
        // Dismisses before notifying, so the page-end analytics fire before the outer submit
        // handling runs.
        submitButton.setiOnClickAffirm(() -> {
            dismiss();
            if (jumpListener != null) {
                jumpListener.iOnSubmitAlone();
            }
        });
        //隐藏全部通过入口
        passAllText.setVisibility(View.INVISIBLE);
        // INVISIBLE keeps the layout space. An invisible view receives no taps, so the listener
        // below is not reachable while it stays hidden.
        passAllImage.setVisibility(View.INVISIBLE);

        passAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (jumpListener != null) {
                    jumpListener.iOnClickPass(1, -1, -1);
                }

            }
        });

        introImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hosts the instruction dialog on the app's top activity rather than on mContext.
                X3AlonePassInstructionDialog alonePassInstructionDialog = new X3AlonePassInstructionDialog(X3MyApp.getInstance().getTopActivity());
                alonePassInstructionDialog.show();
            }
        });
    }


    @Override
    public int getLayoutId() {
        return R.layout.x3_alone_status_service;
    }

    /**
     * Before initView the adapter is null, so the list is only stored.
     */
    public void changeData(List<AloneNewBean.ItemQuestionListBean> tempQuestionList) {
        this.questionList = tempQuestionList;
        if (adapter != null) {
            adapter.changeData(tempQuestionList, false);
        }
    }

    @Override
    public void iOnClickJumpToIndex(int questionIndex, int itemIndex, long questionId, long itemId, long workBaseId) {

        dismiss();
    }

    @Override
    public void iOnClickItemPass(int questionIndex, int type) {
    }

    @Override
    public void iOnClickOverallCamera(int Index, long workBaseId, long questionId, long itemId) {
        dismiss();
    }

    public void setiOnClickJump(IOnClickJump iOnClickJump) {

        this.jumpListener = iOnClickJump;
    }

    /**
     * Outer callback contract. In this class only iOnClickPass and iOnSubmitAlone are invoked on
     * it.
     */
    public interface IOnClickJump {

        void iOnClickJumpToIndex(int questionIndex, int itemIndex, long questionId, long itemId, long workBaseId);

        void iOnClickPass(int type, int GroupIndex, int ItemIndex);

        void iOnSubmitAlone();

        void iOnClickOverallCamera(int Index, long workBaseId, long questionId, long itemId);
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


    public long getWorkBaseId() {
        return workBaseId;
    }

    public void setWorkBaseId(long workBaseId) {
        this.workBaseId = workBaseId;
    }

    public String getCurrentTitle() {
        return currentTitle;
    }

    public void setCurrentTitle(String currentTitle) {
        this.currentTitle = currentTitle;
    }

    @Override
    public long providerWorkBaseId() {
        return workBaseId;
    }

    @Override
    public String providerTitle() {
        return currentTitle;
    }
}
