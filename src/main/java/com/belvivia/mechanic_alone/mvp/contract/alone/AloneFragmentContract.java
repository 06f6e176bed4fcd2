/*
 * Declares the view and presenter halves of an MVP contract for a detection service list tied to a
 * work base id; the view supplies that id and receives lists with a reset flag.
 */
package com.belvivia.mechanic_alone.mvp.contract.alone;

import com.belvivia.mechanic_base.base.X3IBaseView;
import com.belvivia.mechanic_base.bean.greendao.AloneServiceListBean;

import java.util.List;

public interface AloneFragmentContract {
    interface View extends X3IBaseView {
        long providerWorkBaseId();

        void getServiceList(List<AloneServiceListBean> dataList, boolean isNeedReset);

        void searchAloneCache();
    }

    interface Presenter {

        void saveDetectionService(List<AloneServiceListBean> dataList);

        void getDetectionServiceList(boolean forRefresh);

        void getLocDetectionServiceList(long locId, boolean forRefresh);
    }
}
