package com.belvivia.mechanic_base.adapter.alone.voicedetection;

import com.belvivia.mechanic_base.adapter.maintain.X3AloneAdapter;

import android.content.Context;

/**
 * The inspection systems of a voice work order; rows and taps are those of {@link X3AloneAdapter}
 * (its {@code IOnItemClick} is this adapter's listener).
 */
public class X3VivioAloneAdapter extends X3AloneAdapter {
    /**
     * All three values go unchanged to X3AloneAdapter; this subclass adds no behaviour of its own.
     */
    public X3VivioAloneAdapter(Context context, long workBaseId, boolean isDx) {
        super(context, workBaseId, isDx);
    }
}
