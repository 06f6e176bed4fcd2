package com.belvivia.mechanic_base.bean.alone;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The views of a point's recommended-services block, kept so the block can be updated later.
 */
public class AiRecommendServerUIBean {
    /**
     * The views are held directly, so drop the bean together with the screen that inflated them.
     */
    public View rl_add;
    public View rl_ai_rec_service_gen_loading_root;
    public ImageView iv_rec_service_status_circle;
    public TextView tv_rec_service_identify_ing;
    public TextView tv_check;
    public TextView tv_check_add;
    public LinearLayout ll_add_and_loading;
    public LinearLayout ll_check_add;
}
