package com.belvivia.mechanic_base.mvp.view.alone;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.mvp.view.X3StandInActivity;

/**
 * Stand-in for the base module's sample picture screen, which lies outside this module: a title and a back
 * button.
 */
public class X3SamplePicActivity extends X3StandInActivity {
    @Override
    protected int getTitleRes() {
        return R.string.x3_stand_in_sample_pic;
    }
}
