package com.belvivia.mechanic_alone.mvp.view.maintain;

import com.belvivia.mechanic_base.widget.X3PointDialog;

/**
 * 本地直播弹窗按钮回调
 */
class LocalGoLiveConfirmListener implements X3PointDialog.IBtnClick {
    /**
     * Reaches the activity through the selection listener so both callbacks share one activity
     * reference.
     */
    private final LiveTypeSelectListener listener;

    LocalGoLiveConfirmListener(final LiveTypeSelectListener target) {
        this.listener = target;
    }

    @Override
    public void iBtnAffirmClick() {
        // The presenter may not be ready yet; in that case the affirm click is silently ignored.
        if (listener.activity.mPresenter != null) {
            listener.activity.mPresenter.generateLiveInfoOnLocal(listener.activity.carId, true, listener.activity.providerWorkBaseId());
        }
    }

    @Override
    public void iBtnCancelClick() {
    }
}
