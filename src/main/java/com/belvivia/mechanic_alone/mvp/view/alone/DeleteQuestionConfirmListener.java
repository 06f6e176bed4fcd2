/*
 * Performs a confirmed question removal by forwarding the state held by
 * DeleteQuestionClickListener to the activity presenter's removeQuestionBase. Cancel does nothing.
 */
package com.belvivia.mechanic_alone.mvp.view.alone;

import com.belvivia.mechanic_base.widget.X3CommonOpDialog;

public class DeleteQuestionConfirmListener implements X3CommonOpDialog.OnOpClickListener{

    public final DeleteQuestionClickListener listener;

    public DeleteQuestionConfirmListener(DeleteQuestionClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClickOk() {
        // With no answer list or no presenter, the removal is skipped without any message.
        if (listener.answers == null || null == listener.activity.mPresenter) {
            return;
        }
        // The work base id comes from providerWorkBaseId at the moment OK is tapped, not when the
        // listener was built.
        listener.activity.mPresenter.removeQuestionBase(listener.questionId,
                listener.activity.providerWorkBaseId(), listener.answers,
                listener.systemId, listener.itemId, listener.templetId, listener.itemView, listener.optionContainer, listener.commentContainer,
                listener.templetItemId, listener.questionBean, listener.questionList, listener.questionTitle);
    }

    @Override
    public void onClickCancel() {

    }
}
