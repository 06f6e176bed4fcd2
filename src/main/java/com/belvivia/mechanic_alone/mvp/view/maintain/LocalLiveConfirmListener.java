/*
 * Runs when the local-live confirmation dialog is answered: confirm asks the activity's presenter
 * to generate local live info, and cancel does nothing.
 */
package com.belvivia.mechanic_alone.mvp.view.maintain;

import com.belvivia.mechanic_base.widget.X3PointDialog;

public class LocalLiveConfirmListener implements X3PointDialog.IBtnClick {

    private final LiveTypeSelectListener listener;

    public LocalLiveConfirmListener(LiveTypeSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing if the activity has no presenter yet.
     */
    @Override
    public void iBtnAffirmClick() {
        // 本地直播
        if (listener.activity.mPresenter != null) {
            // Passes the car id, a fixed true and the work base id, all read from the activity at
            // tap time.
            listener.activity.mPresenter.generateLiveInfoOnLocal(
                    listener.activity.carId,
                    true,
                    listener.activity.providerWorkBaseId());
        }
    }

    @Override
    public void iBtnCancelClick() {
        // nothing
    }
}
