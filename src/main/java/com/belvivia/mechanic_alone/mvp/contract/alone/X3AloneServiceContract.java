/*
 * Declares the MVP contract for picking detection services. The presenter loads service headers
 * from a map of query values, searches by category, saves selections, and loads saved selections
 * either by work base or by one system. The view supplies the work base id and receives headers,
 * lists and search results.
 */
package com.belvivia.mechanic_alone.mvp.contract.alone;

import com.belvivia.mechanic_base.base.X3IBaseView;
import com.belvivia.mechanic_base.bean.alone.SearchBean;
import com.belvivia.mechanic_base.bean.alone.ServiceHeaderBean;
import com.belvivia.mechanic_base.bean.greendao.AloneServiceListBean;

import java.util.List;
import java.util.Map;

public interface X3AloneServiceContract {
    interface View extends X3IBaseView {
        void getServiceInfo(List<ServiceHeaderBean> dataList, boolean isNeedReset);

        void getServiceList(List<AloneServiceListBean> dataList, boolean newMechanic);

        long providerWorkBaseId();

        void searchAloneCache();

        void listServiceBaseByCategorySus(List<ServiceHeaderBean.ShopCategoryEntityBean.ServiceBaseEntityBean> serviceBaseEntityBeanList);

        void getUpdateServiceList(List<AloneServiceListBean> dataList);
    }

    interface Presenter {
        /**
         * The map is an untyped key-value query, so its key names and value types are fixed only
         * by the implementation.
         */
        void getServiceBaseInfo(Map<String, Object> map, boolean isNeedReset);

        void getDetectionServiceList(boolean ifFinalSave);

        void saveDetectionService(List<AloneServiceListBean> dataList);

        void listServiceBaseByCategory(SearchBean searchBean);

        void getLocDetectionServiceList(long toSystem, boolean ifFinalSave);
    }
}
