package com.belvivia.mechanic_base.adapter.alone;

import android.content.Context;

/**
 * The services found by a maintenance-plan search; rows and taps are those of the plan list
 * ({@link X3NewAloneServiceItemAdapter}, whose {@code IOnClickService} is this adapter's listener).
 */
public class X3NewSearchServiceItemAdapter extends X3NewAloneServiceItemAdapter {
    /**
     * Nothing is overridden: rows, ticks and the click listener all behave as in the plan list.
     */
    public X3NewSearchServiceItemAdapter(Context context) {
        super(context);
    }
}
