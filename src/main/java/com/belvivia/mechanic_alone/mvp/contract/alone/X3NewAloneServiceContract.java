/*
 * Unlike the sibling contracts, a class holding public nested Presenter and View interfaces; the
 * presenter searches services by car id and name, and the view receives the already-planned list
 * or a failure.
 */
package com.belvivia.mechanic_alone.mvp.contract.alone;

import com.belvivia.mechanic_base.base.X3IBaseView;
import com.belvivia.mechanic_base.bean.alone.NewServiceHeaderBean;

import java.util.List;

public class X3NewAloneServiceContract {
    public interface Presenter {
        void searchServiceByCarId(long carId, String carName);
    }

    public interface View extends X3IBaseView {
        long providerWorkBaseId();

        void searchAloneCache();

        void searchServiceByCarIdSus(List<NewServiceHeaderBean.AlreadyInPlanListBean> alreadyInPlanListBeanList);

        void searchServiceByCarIdSusFail();
    }
}
