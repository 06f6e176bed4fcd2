/*
 * Pairs a View and a Presenter for reading and saving fault-library data by work base id. The
 * types line up so that getServiceBaseInfo's arguments match getServiceInfo's NewServiceHeaderBean
 * and isAging, and saveCarMaintenancePlan matches saveCarMaintenancePlanSus.
 */
package com.belvivia.mechanic_alone.mvp.contract.alone;

import com.belvivia.mechanic_base.base.X3IBaseView;
import com.belvivia.mechanic_base.bean.alone.NewServiceHeaderBean;
import com.belvivia.mechanic_base.bean.greendao.AloneServiceListBean;

import java.util.List;

/**
 * Holds both sides of the contract as nested types.
 */
public interface X3WebAloneServiceContract {
    /**
     * Exposes providerWorkBaseId even though getServiceBaseInfo also takes the id directly.
     */
    interface View extends X3IBaseView {
        /**
         * 提供workBaseId
         *
         */
        long providerWorkBaseId();


        /**
         * 获取到故障库信息
         * @param data
         */
        void getServiceInfo(NewServiceHeaderBean data,boolean isAging);

        /**
         * 异响搜索缓存
         */
        void searchAloneCache();

        /**
         * 保存故障库成功
         */
        void saveCarMaintenancePlanSus();
    }

    /**
     * All methods return void, and results reach the View only through its callbacks.
     */
    interface Presenter {
        /**
         * 获取到故障库信息
         */
        void getServiceBaseInfo( long workBaseId, boolean issAging);

        /**
         * 获取故障库列表数据
         */
        void getDetectionServiceList();

        /**
         * 保存故障库列表
         * @param serviceList
         */
        void saveDetectionService(List<AloneServiceListBean> serviceList);

        /**
         * 保存故障库
         * @param data
         */
        void saveCarMaintenancePlan(NewServiceHeaderBean data);
    }
}
