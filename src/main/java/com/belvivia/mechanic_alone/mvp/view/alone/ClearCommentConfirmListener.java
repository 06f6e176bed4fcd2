/*
 * Carries out a comment clear that the user confirmed in ClearCommentClickListener's dialog. It
 * empties the input, resets the stored comment bean's evaluation sound id to 0 and saves it, then
 * hides the comment container.
 */
package com.belvivia.mechanic_alone.mvp.view.alone;

import android.util.Log;
import android.view.View;

import com.belvivia.mechanic_base.bean.alone.AloneItemCommentBean;
import com.belvivia.mechanic_base.gen.DaoSessionUtils;
import com.belvivia.mechanic_base.widget.X3CommonOpDialog;

public class ClearCommentConfirmListener implements X3CommonOpDialog.OnOpClickListener{

    public final ClearCommentClickListener listener;

    public ClearCommentConfirmListener(ClearCommentClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClickOk() {
        listener.commentInput.setText("");
        // The bean is looked up by commentKey. When none is stored the database is left alone, but
        // the input is still cleared and the container still hidden.
        AloneItemCommentBean bean = DaoSessionUtils.getInstance().getAloneItemCommentBean(listener.commentKey);
        if (bean != null) {
            // Only the sound id is reset and saved; the bean itself stays in the database.
            bean.setEvaluationSoundId(0L);
            DaoSessionUtils.getInstance().updateAloneItemCommentBean(bean);
            Log.e("xxxxxxxx", "updateAloneItemCommentBean id = " + listener.commentKey);
        }
        listener.commentContainer.setVisibility(View.GONE);
    }

    @Override
    public void onClickCancel() {

    }
}
