package com.belvivia.mechanic_base.utils;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Hands out ids that are unique in this process and increase over time (seeded from the clock,
 * so ids of a later run do not repeat earlier ones).
 */
public class UniqueIdHelper {
    private static final UniqueIdHelper INSTANCE = new UniqueIdHelper();
    /**
     * Seeded with the current milliseconds. Handing out more than one id per millisecond moves the
     * ids ahead of the clock.
     */
    private final AtomicLong last = new AtomicLong(System.currentTimeMillis());

    public static UniqueIdHelper getINSTANCE() {
        return INSTANCE;
    }

    public long nextId() {
        // incrementAndGet is atomic, so concurrent callers never get the same id.
        return last.incrementAndGet();
    }
}
