package com.belvivia.mechanic_base.base;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;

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
    /**
     * A BehaviorSubject replays its last value, so a stream bound after the screen is destroyed
     * ends at once.
     */
    private final BehaviorSubject<Boolean> destroyed = BehaviorSubject.create();
    private Dialog loadingDialog;
    private TextView loadingText;
    private boolean needSetTopInsets;
    /**
     * The bottom inset is on by default and the top inset off. The listener reads these flags on
     * every insets pass, so a change takes effect on the next pass.
     */
    private boolean needSetBottomInsets = true;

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

    /** Whether the navigation bar is drawn white. */
    public boolean isEnableWhiteNavigationBar() {
        return false;
    }

    /** Whether the view getStatusBarPaddingViewId names takes the status bar's inset as top padding. */
    public boolean isNeedStatusBarPadding() {
        return false;
    }

    public int getStatusBarPaddingViewId() {
        return 0;
    }

    /** The status bar's inset pads the top: of the status-bar padding view if there is one, else of the content. */
    public void setNeedSetTopInsets(boolean needSetTopInsets) {
        this.needSetTopInsets = needSetTopInsets;
    }

    /** The navigation bar's inset pads the bottom of the content (on by default). */
    public void setNeedSetBottomInsets(boolean needSetBottomInsets) {
        this.needSetBottomInsets = needSetBottomInsets;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isTransparent()) {
            X3StatusBarUtil.setTransparent(this);
        }
        setContentView(getLayoutId());
        if (isEnableWhiteNavigationBar()) {
            getWindow().setNavigationBarColor(Color.WHITE);
        }
        // This must come after setContentView, because the status-bar padding view can only be
        // found once the layout is set.
        applyInsets();
        // The presenter is attached before the views are found, so initView can already make
        // requests. createPresenter may return null for screens that have none.
        mPresenter = createPresenter();
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
        initializationViews();
        initView();
    }

    private void applyInsets() {
        View content = findViewById(android.R.id.content);
        View statusBarView = isNeedStatusBarPadding() ? findViewById(getStatusBarPaddingViewId()) : null;
        View topView = statusBarView != null ? statusBarView : content;
        // The starting paddings are taken once, so repeated inset passes never stack. For example,
        // 16px of padding and a 24px bar give 40px on every pass.
        int topStart = topView.getPaddingTop();
        int bottomStart = content.getPaddingBottom();
        ViewCompat.setOnApplyWindowInsetsListener(content, (v, insets) -> {
            if (needSetTopInsets) {
                topView.setPadding(topView.getPaddingLeft(), topStart + insets.getSystemWindowInsetTop(),
                        topView.getPaddingRight(), topView.getPaddingBottom());
            }
            if (needSetBottomInsets) {
                v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(),
                        bottomStart + insets.getSystemWindowInsetBottom());
            }
            // The insets are returned unconsumed, so child views still receive them.
            return insets;
        });
    }

    public <T extends View> T getFindView(int id) {
        return findViewById(id);
    }

    @Override
    public void showLoading(String message) {
        // A screen that is finishing gets no dialog.
        if (isFinishing()) {
            return;
        }
        // The dialog is built once and reused, so later calls only change its text and show it
        // again.
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this);
            LinearLayout box = new LinearLayout(this);
            box.setGravity(Gravity.CENTER);
            box.addView(new ProgressBar(this));
            loadingText = new TextView(this);
            box.addView(loadingText);
            loadingDialog.setContentView(box);
            loadingDialog.setCancelable(false);
        }
        loadingText.setText(message);
        // A null or empty message hides the text and leaves only the spinner.
        loadingText.setVisibility(message == null || message.isEmpty() ? View.GONE : View.VISIBLE);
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
        // The dialog is dismissed before the window goes. The subject fires before the presenter
        // detaches, so bound requests stop while mView is still set.
        hideLoading();
        destroyed.onNext(true);
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        super.onDestroy();
    }
}
