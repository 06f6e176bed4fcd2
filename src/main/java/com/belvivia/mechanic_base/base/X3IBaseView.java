package com.belvivia.mechanic_base.base;

import io.reactivex.ObservableTransformer;

/**
 * What every screen offers its presenter.
 */
public interface X3IBaseView {
    /** Shows the loading view, with the message when it is not empty. */
    void showLoading(String message);

    void hideLoading();

    /** A request failed: the loading view goes and the message shows. */
    default void showFaild(String message) {
        // Hides the loading view first, so a failed request never leaves the dialog on screen.
        hideLoading();
        com.belvivia.mechanic_base.utils.X3ToastUtils.showMessage(message);
    }

    /** Ends a request's stream when the screen is destroyed. */
    <T> ObservableTransformer<T, T> bindToLife();
}
