package com.belvivia.mechanic_base.bean.alone;

import com.belvivia.mechanic_base.adapter.alone.X3AloneChoiceAdapter;
import com.belvivia.mechanic_base.adapter.alone.X3AloneSimpleModelChoiceAdapter;

/**
 * The answer-choice list of a point: the adapter of the normal mode or of the simple mode (the
 * other one is null).
 */
public class AloneChoiceBean {
    /**
     * Test which adapter is non-null to learn which mode built the list.
     */
    private final X3AloneChoiceAdapter aloneChoiceAdapter;
    private final X3AloneSimpleModelChoiceAdapter simpleModelChoiceAdapter;

    /**
     * Pass null for the adapter of the mode not in use. The fields are final, so switching mode
     * needs a new bean.
     */
    public AloneChoiceBean(X3AloneChoiceAdapter aloneChoiceAdapter, X3AloneSimpleModelChoiceAdapter simpleModelChoiceAdapter) {
        this.aloneChoiceAdapter = aloneChoiceAdapter;
        this.simpleModelChoiceAdapter = simpleModelChoiceAdapter;
    }

    public X3AloneChoiceAdapter getAloneChoiceAdapter() {
        return aloneChoiceAdapter;
    }

    public X3AloneSimpleModelChoiceAdapter getSimpleModelChoiceAdapter() {
        return simpleModelChoiceAdapter;
    }
}
