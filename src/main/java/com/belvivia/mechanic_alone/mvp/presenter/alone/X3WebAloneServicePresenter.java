/*
 * Loads a car's maintenance plan header from the server, saves the detected services of the
 * current work order, and saves an edited maintenance plan. Each request uses the same Rx chain as
 * the other presenters, with an HttpCallBack whose showError is empty, so failures do not reach
 * the view. Of the three network calls, getServiceBaseInfo and saveCarMaintenancePlan report
 * success to the view, while saveDetectionService does not.
 */
package com.belvivia.mechanic_alone.mvp.presenter.alone;

import com.belvivia.mechanic_alone.mvp.contract.alone.X3WebAloneServiceContract;
import com.belvivia.mechanic_base.base.X3BasePresenter;
import com.belvivia.mechanic_base.bean.alone.NewServiceHeaderBean;
import com.belvivia.mechanic_base.bean.greendao.AloneServiceListBean;
import com.belvivia.mechanic_base.bean.processsive.WorkProcessOwnerBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.List;

public class X3WebAloneServicePresenter extends X3BasePresenter<X3WebAloneServiceContract.View> implements X3WebAloneServiceContract.Presenter {

    /**
     * Unlike the alone presenter, this version looks up services by carId and receives one
     * NewServiceHeaderBean rather than a list; touchHelp is only echoed back with it.
     */
    @Override
    public void getServiceBaseInfo(long carId, boolean touchHelp) {
        //获取所有子母项目
        NetWorkHttp.getApi().getServiceListByCarId(carId)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<NewServiceHeaderBean>("3213") {

                    @Override
                    public void showError(String error) {

                    }

                    @Override
                    public void onDone(NewServiceHeaderBean result) {
                        mView.getServiceInfo(result, touchHelp);


                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }
                });

    }

    @Override
    public void getDetectionServiceList() {


    }

    @Override
    public void saveDetectionService(List<AloneServiceListBean> serviceList) {
        // Null or empty input is sent as a new empty list; the request is tied to the work order
        // from mView.providerWorkBaseId() and uses the same code, 3083, as the alone presenter's
        // save.
        List<AloneServiceListBean> servicesListResult;
        if (X3StringUtils.isListEmpty(serviceList)) {
            servicesListResult = new ArrayList<>();
        } else {
            servicesListResult = serviceList;
        }
        NetWorkHttp.getApi().saveDetectionServiceList(servicesListResult, this.mView.providerWorkBaseId())
                .compose(mView.bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<WorkProcessOwnerBean>("3083") {

                    @Override
                    public void showError(String error) {

                    }

                    // The returned WorkProcessOwnerBean is discarded and the view is not notified
                    // after saving.
                    @Override
                    public void onDone(WorkProcessOwnerBean result) {

                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }
                });
    }

    @Override
    public void saveCarMaintenancePlan(NewServiceHeaderBean plan) {
        // The plan object is sent as given, with no null check; success only signals
        // saveCarMaintenancePlanSus and does not pass on the server result.
        NetWorkHttp.getApi().saveCarMaintenancePlan(plan)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<Object>("3214") {
                    @Override
                    public void showError(String error) {

                    }

                    @Override
                    public void onDone(Object result) {
                        mView.saveCarMaintenancePlanSus();

                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }
                });
    }
}
