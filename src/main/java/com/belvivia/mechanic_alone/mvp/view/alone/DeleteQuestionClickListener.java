/*
 * Asks the user to confirm removing a question and holds everything the removal needs. onClick
 * first interrupts the activity's voice recognition, then shows an X3CommonOpDialog with the
 * delete prompt. DeleteQuestionConfirmListener, built from this object, reads its public fields
 * and passes them to the presenter's removeQuestionBase when OK is tapped. Nothing is removed
 * before that.
 */
package com.belvivia.mechanic_alone.mvp.view.alone;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.widget.X3CommonOpDialog;

import java.util.List;

public class DeleteQuestionClickListener implements View.OnClickListener {

    /**
     * Raw list. DeleteQuestionConfirmListener returns without removing anything when it is null.
     */
    public final List answers;
    public final long questionId;
    public final long systemId;
    public final long itemId;
    public final long templetId;
    /**
     * The views, question bean, question list and title are all forwarded unchanged to
     * removeQuestionBase.
     */
    public final View itemView;
    public final LinearLayout optionContainer;
    public final LinearLayout commentContainer;
    public final long templetItemId;
    public final AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean questionBean;
    public final List questionList;
    public final TextView questionTitle;
    public final X3AloneActivity activity;

    public DeleteQuestionClickListener(X3AloneActivity activity, List answers, long questionId, long systemId, long itemId, long templetId,
                                       View itemView,
                                       LinearLayout optionContainer,
                                       LinearLayout commentContainer,
                                       long templetItemId,
                                       AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean questionBean,
                                       List questionList,
                                       TextView questionTitle) {
        this.activity = activity;
        this.answers = answers;
        this.questionId = questionId;
        this.systemId = systemId;
        this.itemId = itemId;
        this.templetId = templetId;
        this.itemView = itemView;
        this.optionContainer = optionContainer;
        this.commentContainer = commentContainer;
        this.templetItemId = templetItemId;
        this.questionBean = questionBean;
        this.questionList = questionList;
        this.questionTitle = questionTitle;
    }

    @Override
    public void onClick(View view) {
        // Runs before the dialog appears, so voice recognition is stopped even if the user then
        // cancels.
        activity.interruptVoiceRecogniz();
        X3CommonOpDialog x3CommonOpDialog = new X3CommonOpDialog(activity);
        x3CommonOpDialog.show();
        x3CommonOpDialog.init(activity.getString(R.string.x3_qa_save_tips), activity.getString(R.string.x3_alone_self_del_tips));
        x3CommonOpDialog.setOnOpClickListener(new DeleteQuestionConfirmListener(this));
    }
}
