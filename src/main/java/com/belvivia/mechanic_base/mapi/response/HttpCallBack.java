package com.belvivia.mechanic_base.mapi.response;

import android.app.Activity;

import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.base.X3BaseCallModel;
import com.belvivia.mechanic_base.utils.X3LogUtils;

import java.io.IOException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Receives one backend answer: status 0 hands the data to onDone, any other status goes to
 * showErrorStatus and showError, a failed connection to NoNetCallBack. While a request with a
 * loading message runs, the screen on top shows its loading view.
 */
public abstract class HttpCallBack<T> implements Observer<X3BaseCallModel<T>> {
    /** Names the request in the log. */
    private final String code;
    /**
     * Set only when a loading view was actually shown. hideLoading then hides it on that screen,
     * not on whatever screen is on top by then.
     */
    private X3BaseActivity<?> loadingActivity;

    public HttpCallBack(String code) {
        this.code = code;
    }

    protected abstract void onDone(T bean);

    protected void showError(String msg) {
    }

    public void showErrorStatus(int errorCode) {
    }

    public void NoNetCallBack() {
    }

    /** The text of the loading view; null shows none. */
    protected String LoadingMessage() {
        // An empty string is not null, so by default a loading view is shown with empty text.
        // Subclasses return null to show none.
        return "";
    }

    /** The screen on top, or the app when none is shown. */
    protected android.content.Context getContext() {
        return X3MyApp.getInstance().getTopContext();
    }

    /** Hands on the subscription, so that a caller can drop a request it no longer needs. */
    public void onCancelNet(Disposable d) {
    }

    @Override
    public void onSubscribe(final Disposable d) {
        // The wrapper also hides the loading view. Once disposed, RxJava delivers no onError or
        // onComplete, so without this a dropped request would leave the view showing.
        onCancelNet(new Disposable() {
            @Override
            public void dispose() {
                d.dispose();
                hideLoading();
            }

            @Override
            public boolean isDisposed() {
                return d.isDisposed();
            }
        });
        // onSubscribe runs on the subscribing thread, not the main thread, because observeOn
        // affects only later events.
        if (LoadingMessage() == null || X3MyApp.getInstance() == null) {
            return;
        }
        Activity top = X3MyApp.getInstance().getTopActivity();
        // Only X3BaseActivity screens have a loading view; any other top screen shows none.
        if (top instanceof X3BaseActivity) {
            loadingActivity = (X3BaseActivity<?>) top;
            loadingActivity.showLoading(LoadingMessage());
        }
    }

    @Override
    public void onNext(X3BaseCallModel<T> model) {
        // The loading view is not hidden here. That waits for onComplete or onError.
        if (model.status == 0) {
            onDone(model.data);
        } else {
            X3LogUtils.e("HttpCallBack", code + " status " + model.status + " " + model.message);
            // showErrorStatus is called before showError; the status is cast to int.
            showErrorStatus((int) model.status);
            showError(model.message);
        }
    }

    @Override
    public void onError(Throwable e) {
        hideLoading();
        X3LogUtils.e("HttpCallBack", code + " " + e);
        // Connection failures surface as IOException. Anything else, such as a parse error, goes
        // to showError with its message, which may be null.
        if (e instanceof IOException) {
            NoNetCallBack();
        } else {
            showError(e.getMessage());
        }
    }

    @Override
    public void onComplete() {
        hideLoading();
    }

    private void hideLoading() {
        if (loadingActivity != null) {
            loadingActivity.hideLoading();
            // Cleared, so a second call from dispose and onComplete does nothing.
            loadingActivity = null;
        }
    }
}
