package com.belvivia.mechanic_alone.mvp.view.alone;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.widget.X3CommonOpDialog;

/**
 * Clear button for a comment box: shows the box, and only asks for confirmation when there is
 * non-blank text to clear.
 */
public class ClearCommentClickListener implements View.OnClickListener {

    public final EditText commentView;
    public final String commentId;
    public final LinearLayout commentLayout;
    public final X3VoiceInspectionActivity activity;

    public ClearCommentClickListener(X3VoiceInspectionActivity activity, EditText commentView, String commentId, LinearLayout commentLayout) {
        this.activity = activity;
        this.commentView = commentView;
        this.commentId = commentId;
        this.commentLayout = commentLayout;
    }

    @Override
    public void onClick(View v) {
        if (commentView.getVisibility() != View.VISIBLE) {
            commentView.setVisibility(View.VISIBLE);
        }
        // Blank or whitespace-only text needs no clearing, so no dialog is shown.
        if (X3StringUtils.isEmpty(commentView.getText().toString().trim())) {
            return;
        }

        // The dialog is shown before init and the listener set, so its texts and actions are
        // filled in after it becomes visible.
        X3CommonOpDialog commonOpDialog = new X3CommonOpDialog(activity);
        commonOpDialog.show();
        commonOpDialog.init(activity.getString(R.string.x3_qa_save_tips), activity.getString(R.string.x3_del_all_comment));
        commonOpDialog.setOnOpClickListener(new ClearCommentConfirmListener(this));
    }

}
