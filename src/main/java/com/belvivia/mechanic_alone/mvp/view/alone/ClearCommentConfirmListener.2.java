package com.belvivia.mechanic_alone.mvp.view.alone;

import android.util.Log;
import android.view.View;

import com.belvivia.mechanic_base.bean.alone.AloneItemCommentBean;
import com.belvivia.mechanic_base.gen.DaoSessionUtils;
import com.belvivia.mechanic_base.widget.X3CommonOpDialog;

/**
 * Confirmation action for clearing a comment: empties the text, detaches the stored sound id and
 * hides the comment layout.
 */
public class ClearCommentConfirmListener implements X3CommonOpDialog.OnOpClickListener {

    public final ClearCommentClickListener clickListener;

    public ClearCommentConfirmListener(ClearCommentClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClickOk() {
        clickListener.commentView.setText("");
        //点击删除评论时，将 EvaluationSoundId 置为0
        AloneItemCommentBean bean = DaoSessionUtils.getInstance().getAloneItemCommentBean(clickListener.commentId);
        // No stored bean for this comment id means only the view is cleared; nothing is written to
        // the database.
        if (bean != null) {
            bean.setEvaluationSoundId(0L);
            DaoSessionUtils.getInstance().updateAloneItemCommentBean(bean);
            Log.e("xxxxxxxx", "updateAloneItemCommentBean id = " + clickListener.commentId);
        }

        clickListener.commentLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClickCancel() {}

}
