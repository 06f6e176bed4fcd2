package com.belvivia.mechanic_base.base;

/**
 * Holds the view the presenter answers; it is null once the screen has gone.
 */
public class X3BasePresenter<V extends X3IBaseView> {
    /**
     * Check for null before use: detachView clears it when the screen is destroyed.
     */
    public V mView;

    public void attachView(V view) {
        mView = view;
    }

    public void detachView() {
        mView = null;
    }
}
