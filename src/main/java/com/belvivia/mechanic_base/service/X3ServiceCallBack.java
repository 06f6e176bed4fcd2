package com.belvivia.mechanic_base.service;

import com.belvivia.mechanic_base.mapi.response.HttpCallBack;

/**
 * A backend answer inside a service: no loading view, and every failure (an error status or no
 * network) goes to {@link #failed}.
 */
abstract class X3ServiceCallBack<T> extends HttpCallBack<T> {
    /**
     * code names the backend endpoint being called, e.g. "oss/uploadFileAws".
     */
    X3ServiceCallBack(String code) {
        super(code);
    }

    abstract void failed(String msg);

    @Override
    public String LoadingMessage() {
        return null;
    }

    @Override
    public void showError(String msg) {
        // A null message becomes "", so failed never receives null.
        failed(msg == null ? "" : msg);
    }

    @Override
    public void NoNetCallBack() {
        failed("no network");
    }
}
