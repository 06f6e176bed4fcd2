package com.belvivia.mechanic_base.base;

import io.reactivex.ObservableTransformer;

/**
 * What every screen offers its presenter.
 */
public interface X3IBaseView {
    void showLoading();

    void hideLoading();

    /** Ends a request's stream when the screen is destroyed. */
    <T> ObservableTransformer<T, T> bindToLife();
}
