package com.belvivia.mechanic_base.base;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.belvivia.mechanic_base.utils.X3StatusBarUtil;

import io.reactivex.ObservableTransformer;
import io.reactivex.subjects.BehaviorSubject;

/**
 * The base of every screen: sets the layout, makes and attaches the presenter, finds the views
 * (initializationViews), then fills them (initView). Requests bound with bindToLife end when the
 * screen is destroyed.
 */
public abstract class X3BaseActivity<P extends X3BasePresenter> extends AppCompatActivity implements X3IBaseView {
    public P mPresenter;
    private final BehaviorSubject<Boolean> destroyed = BehaviorSubject.create();
    private Dialog loadingDialog;

    public abstract int getLayoutId();

    public abstract void initView();

    public abstract P createPresenter();

    /** Finds the views; called after the layout is set and before initView. */
    public void initializationViews() {
    }

    /** Whether the screen lays out under a transparent status bar. */
    public boolean isTransparent() {
        return true;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isTransparent()) {
            X3StatusBarUtil.setTransparent(this);
        }
        setContentView(getLayoutId());
        mPresenter = createPresenter();
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
        initializationViews();
        initView();
    }

    public <T extends View> T getFindView(int id) {
        return findViewById(id);
    }

    @Override
    public void showLoading() {
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this);
            loadingDialog.setContentView(new ProgressBar(this));
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public <T> ObservableTransformer<T, T> bindToLife() {
        return upstream -> upstream.takeUntil(destroyed);
    }

    @Override
    protected void onDestroy() {
        hideLoading();
        destroyed.onNext(true);
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        super.onDestroy();
    }
}
