package com.belvivia.mechanic_alone.mvp.view.alone;

import com.belvivia.mechanic_alone.mvp.presenter.alone.X3VoiceDetectionPresenter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.widget.X3CommonOpDialog;

/**
 * Handles the confirm dialog opened by DeleteQuestionClickListener. It reads every value for the
 * delete request from that parent.
 */
public class DeleteConfirmClickListener implements X3CommonOpDialog.OnOpClickListener {
    public final DeleteQuestionClickListener parent;

    public DeleteConfirmClickListener(DeleteQuestionClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClickOk() {
        //确定
        //删除
        if (parent.questionList != null && ((X3BaseActivity) parent.activity).mPresenter != null) {
            X3VoiceDetectionPresenter presenter = (X3VoiceDetectionPresenter) ((X3BaseActivity) parent.activity).mPresenter;
            // The views and lists are passed along so the presenter can update the row, the
            // counters and the tag list after the removal.
            presenter.removeQuestionBase(
                    parent.questionBaseId,
                    parent.activity.providerWorkBaseId(),
                    parent.questionList,
                    parent.sectionId,
                    parent.itemId,
                    parent.itemType,
                    parent.countView,
                    parent.rowLayout,
                    parent.extraLayout,
                    parent.sortIndex,
                    parent.questionBean,
                    parent.tagList,
                    parent.countView2);
        }
    }

    /**
     * Cancel does nothing. Whatever the dialog does on cancel is left to the dialog itself.
     */
    @Override
    public void onClickCancel() {
        //取消

    }
}
