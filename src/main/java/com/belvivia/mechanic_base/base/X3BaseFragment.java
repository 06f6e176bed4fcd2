package com.belvivia.mechanic_base.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import io.reactivex.ObservableTransformer;
import io.reactivex.subjects.BehaviorSubject;

/**
 * The base of every fragment, like X3BaseActivity: inflates the layout, makes and attaches the
 * presenter, finds the views (initializationViews), then fills them (initView). Loading is shown
 * by the hosting screen; requests bound with bindToLife end when the fragment is destroyed.
 */
public abstract class X3BaseFragment<P extends X3BasePresenter> extends Fragment implements X3IBaseView {
    public P mPresenter;
    private final BehaviorSubject<Boolean> destroyed = BehaviorSubject.create();

    public abstract int getLayoutId();

    public abstract void initView(View view);

    public abstract P createPresenter();

    /** Finds the views; called after the layout is inflated and before initView. */
    public void initializationViews(View view) {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is made in onViewCreated, so it exists only once the fragment has a view.
        mPresenter = createPresenter();
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
        initializationViews(view);
        initView(view);
    }

    @Override
    public void showLoading(String message) {
        // Does nothing when the fragment is detached (getActivity is null) or the host is not an
        // X3IBaseView.
        if (getActivity() instanceof X3IBaseView) {
            ((X3IBaseView) getActivity()).showLoading(message);
        }
    }

    @Override
    public void hideLoading() {
        if (getActivity() instanceof X3IBaseView) {
            ((X3IBaseView) getActivity()).hideLoading();
        }
    }

    @Override
    public <T> ObservableTransformer<T, T> bindToLife() {
        return upstream -> upstream.takeUntil(destroyed);
    }

    @Override
    public void onDestroy() {
        // Fires before the presenter detaches, so bound requests end while mView is still set. It
        // is tied to onDestroy, not onDestroyView.
        destroyed.onNext(true);
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        super.onDestroy();
    }
}
