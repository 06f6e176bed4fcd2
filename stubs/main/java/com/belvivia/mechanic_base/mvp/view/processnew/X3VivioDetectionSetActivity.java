package com.belvivia.mechanic_base.mvp.view.processnew;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.mvp.view.X3StandInActivity;

/**
 * Stand-in for the base module's voice inspection settings screen, which lies outside this module: a title and a back
 * button.
 */
public class X3VivioDetectionSetActivity extends X3StandInActivity {
    @Override
    protected int getTitleRes() {
        return R.string.x3_stand_in_vivio_set;
    }
}
