package com.belvivia.mechanic_alone.mvp.view.alone;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.widget.X3CommonOpDialog;

import java.util.List;

//删除某个问题
public class DeleteQuestionClickListener implements View.OnClickListener {
    public final X3VoiceInspectionActivity activity;
    public final List questionList;
    public final long questionBaseId;
    public final long sectionId;
    public final long itemId;
    public final long itemType;
    public final View countView;
    public final LinearLayout rowLayout;
    public final LinearLayout extraLayout;
    public final long sortIndex;
    public final AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean questionBean;
    public final List tagList;
    public final TextView countView2;

    public DeleteQuestionClickListener(X3VoiceInspectionActivity activity, List questionList, long questionBaseId, long sectionId, long itemId, long itemType, View countView, LinearLayout rowLayout, LinearLayout extraLayout, long sortIndex, AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean questionBean, List tagList, TextView countView2) {
        this.activity = activity;
        this.questionList = questionList;
        this.questionBaseId = questionBaseId;
        this.sectionId = sectionId;
        this.itemId = itemId;
        this.itemType = itemType;
        this.countView = countView;
        this.rowLayout = rowLayout;
        this.extraLayout = extraLayout;
        this.sortIndex = sortIndex;
        this.questionBean = questionBean;
        this.tagList = tagList;
        this.countView2 = countView2;
    }

    @Override
    public void onClick(View v) {
        // Voice recognition is interrupted first, so dictation cannot keep writing into the row
        // while the confirm dialog is open or after the row is gone.
        activity.interruptVoiceRecogniz();
        final X3CommonOpDialog commonOpDialog = new X3CommonOpDialog(activity);
        // show() runs before init(); init then fills in the title and message on the dialog that
        // is already showing.
        commonOpDialog.show();
        commonOpDialog.init(
                activity.getString(R.string.x3_qa_save_tips),
                activity.getString(R.string.x3_alone_self_del_tips)
        );
        // The delete itself happens only in DeleteConfirmClickListener.onClickOk, never on this
        // click.
        commonOpDialog.setOnOpClickListener(new DeleteConfirmClickListener(this));
    }
}
