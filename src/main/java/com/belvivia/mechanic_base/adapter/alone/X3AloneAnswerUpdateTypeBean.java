package com.belvivia.mechanic_base.adapter.alone;

/**
 * EventBus event: the answer mode (normal / AI assist) was changed; {@link #source} names the
 * screen or dialog where the change was made.
 */
public class X3AloneAnswerUpdateTypeBean {
    /**
     * Filled in by the sender; no constructor sets it.
     */
    public String source;
}
