package com.belvivia.mechanic_alone.mvp.view.maintain;

import com.belvivia.mechanic_alone.mvp.presenter.maintain.X3MainNewTainPresenter;
import com.belvivia.mechanic_base.widget.X3PointDialog;

/**
 * Confirm handler for the "go live locally" dialog. It reads the activity's car id, presenter and
 * work base id through the owning LiveTypeSelectListener.
 */
public class LocalLiveConfirmListener implements X3PointDialog.IBtnClick {

    private final LiveTypeSelectListener listener;

    public LocalLiveConfirmListener(LiveTypeSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing if the activity has no presenter yet. Otherwise it casts the presenter to
     * X3MainNewTainPresenter, so the activity must use that presenter type.
     */
    @Override
    public void iBtnAffirmClick() {
        // 本地直播
        if (listener.activity.mPresenter != null) {
            ((X3MainNewTainPresenter) listener.activity.mPresenter).generateLiveInfoOnLocal(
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
