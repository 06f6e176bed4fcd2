package com.belvivia.mechanic_base.utils.alone;

/**
 * Shared state of the "add check point" pages: the key of the system the user picked in the
 * system list (set by the list's adapter, cleared when the page or dialog opens and closes).
 */
public class X3AloneAddPointHelper {
    private static final X3AloneAddPointHelper INSTANCE = new X3AloneAddPointHelper();

    /** Key of the picked system; "" when none is picked. */
    public String selectedKey = "";

    public static X3AloneAddPointHelper getInstance() {
        return INSTANCE;
    }
}
