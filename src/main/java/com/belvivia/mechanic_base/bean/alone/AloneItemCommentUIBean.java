package com.belvivia.mechanic_base.bean.alone;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The views of a point's comment box, kept so the box can be updated later.
 */
public class AloneItemCommentUIBean {
    /**
     * This is the box the user types into. textView only shows the old comment, so read the new
     * one from here.
     */
    public EditText editText;
    /** The last inspection's comment. */
    public TextView textView;
    public LinearLayout ll_comment_root;
    public LinearLayout ll_voice_del;
    public LinearLayout ll_ai_start_gen_comment;
    public TextView tv_ai_change_comment;
    public TextView tv_ai_cancel_gen_comment;
}
