/*
 * Declares an empty view and a presenter that takes audio text updates and final text, both keyed
 * by workBaseId.
 */
package com.belvivia.mechanic_alone.mvp.contract.alone;

import com.belvivia.mechanic_base.base.X3IBaseView;

public interface X3ViVioDetectionContract {
    interface View extends X3IBaseView {

    }

    interface Presenter {
        void audioUpdate(String content, long workBaseId);

        void audioFinish(String content, long workBaseId);
    }
}
