/*
 * Asks for confirmation before clearing a question's comment. onClick makes the input visible and
 * stops there if its trimmed text is empty. Otherwise it opens an X3CommonOpDialog, and
 * ClearCommentConfirmListener handles the OK button by reading this object's public fields.
 */
package com.belvivia.mechanic_alone.mvp.view.alone;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.widget.X3CommonOpDialog;

public class ClearCommentClickListener implements View.OnClickListener {

    public final EditText commentInput;
    /**
     * Key of the stored AloneItemCommentBean that ClearCommentConfirmListener looks up and
     * updates.
     */
    public final String commentKey;
    public final LinearLayout commentContainer;
    public final X3AloneActivity activity;

    public ClearCommentClickListener(X3AloneActivity activity, EditText commentInput, String commentKey, LinearLayout commentContainer) {
        this.activity = activity;
        this.commentInput = commentInput;
        this.commentKey = commentKey;
        this.commentContainer = commentContainer;
    }

    @Override
    public void onClick(View view) {
        if (commentInput.getVisibility() != View.VISIBLE) {
            commentInput.setVisibility(View.VISIBLE);
        }
        String commentStr = commentInput.getText().toString().trim();
        // A blank or whitespace-only comment returns before any dialog is created, so there is
        // nothing to confirm.
        if (X3StringUtils.isEmpty(commentStr)) {
            return;
        }
        X3CommonOpDialog x3CommonOpDialog = new X3CommonOpDialog(activity);
        x3CommonOpDialog.show();
        x3CommonOpDialog.init(activity.getString(R.string.x3_qa_save_tips), activity.getString(R.string.x3_del_all_comment));
        x3CommonOpDialog.setOnOpClickListener(new ClearCommentConfirmListener(this));
    }
}
