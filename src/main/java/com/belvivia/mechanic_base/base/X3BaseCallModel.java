package com.belvivia.mechanic_base.base;

/**
 * The envelope of every backend answer: status 0 is success, data the payload.
 */
public class X3BaseCallModel<T> {
    /**
     * 0 means success; any other value is a failure.
     */
    public long status;
    public String message;
    public T data;
}
