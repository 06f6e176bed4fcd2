/*
 * Fetches service catalogs and the work order's detected services from the network, saves the
 * detected selection back, and reads a locally held service cart, handing each result to the bound
 * view. Every network method builds an Rx chain from NetWorkHttp.getApi(), applies
 * RxSchedulersHelper.defaultComposeRequest() and mView.bindToLife(), and subscribes an
 * HttpCallBack whose showError is empty, so a failed request leaves the view untouched. The work
 * order is identified through mView.providerWorkBaseId(), which is read when the request is built.
 * getLocDetectionServiceList is the only synchronous path and makes no network call.
 */
package com.belvivia.mechanic_alone.mvp.presenter.alone;

import com.belvivia.mechanic_alone.mvp.contract.alone.X3AloneServiceContract;
import com.belvivia.mechanic_base.base.X3BasePresenter;
import com.belvivia.mechanic_base.bean.alone.SearchBean;
import com.belvivia.mechanic_base.bean.alone.ServiceHeaderBean;
import com.belvivia.mechanic_base.bean.greendao.AloneServiceListBean;
import com.belvivia.mechanic_base.bean.greendao.AloneServiceNewBean;
import com.belvivia.mechanic_base.bean.processsive.WorkProcessOwnerBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.utils.HttpStatusHelper;
import com.belvivia.mechanic_base.utils.X3AloneLayoutUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.alone.AloneDetectionServiceCartHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class X3AloneServicePresenter extends X3BasePresenter<X3AloneServiceContract.View> implements X3AloneServiceContract.Presenter {

    /**
     * The touchHelp flag is not used to build the request; the callback captures it and passes it
     * back unchanged with the result, so the view receives the same value it was requested with.
     */
    @Override
    public void getServiceBaseInfo(Map<String, Object> params, boolean touchHelp) {
        //获取所有子母项目
        NetWorkHttp.getApi().showServiceBaseListInfo(params)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<List<ServiceHeaderBean>>(HttpStatusHelper.getHttpUrlCode("mechanic/getServiceBaseListInfoV0630")) {
                    @Override
                    public void showError(String error) {

                    }

                    @Override
                    public void onDone(List<ServiceHeaderBean> result) {
                        // The result goes to the view as returned, with no null or empty check,
                        // unlike getDetectionServiceList below.
                        mView.getServiceInfo(result, touchHelp);

                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }
                });
    }

    @Override
    public void getDetectionServiceList(boolean touchHelp) {
        X3LogUtils.e("cart_tag","alone_search_setContainMe");
        //获取我检测的服务
        NetWorkHttp.getApi().getTouchServiceList(mView.providerWorkBaseId())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<List<AloneServiceNewBean>>("3209") {

                    @Override
                    public void showError(String error) {

                    }

                    @Override
                    public void onDone(List<AloneServiceNewBean> result) {
                        // A null or empty server list is replaced by a new empty ArrayList, so the
                        // view always gets a list it can iterate; a non-empty list is first passed
                        // through X3AloneLayoutUtils.getCurrentServiceList.
                        if (X3StringUtils.isListEmpty(result)) {
                            mView.getServiceList(new ArrayList<>(), touchHelp);
                        } else {
                            mView.getServiceList(X3AloneLayoutUtils.getCurrentServiceList(result), touchHelp);
                        }


                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }
                });
    }

    @Override
    public void saveDetectionService(List<AloneServiceListBean> serviceList) {
        // Null or empty input becomes a fresh empty list, so the request body is an empty list
        // rather than null; the variable is final because the success callback below captures it.
        final List<AloneServiceListBean> servicesListResult;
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

                    @Override
                    public void onDone(WorkProcessOwnerBean result) {
                        // The server's WorkProcessOwnerBean is ignored and the view is given the
                        // list that was sent; for example, saving an empty selection reports an
                        // empty list back.
                        mView.getUpdateServiceList(servicesListResult);

                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }
                });
    }

    @Override
    public void listServiceBaseByCategory(SearchBean bean) {
        NetWorkHttp.getApi().listServiceBaseByCategory(bean)
                .compose(mView.bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<List<ServiceHeaderBean.ShopCategoryEntityBean.ServiceBaseEntityBean>>("3217") {

                    @Override
                    public void showError(String error) {

                    }

                    @Override
                    public void onDone(List<ServiceHeaderBean.ShopCategoryEntityBean.ServiceBaseEntityBean> result) {
                        mView.listServiceBaseByCategorySus(result);

                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }
                });
    }

    @Override
    public void getLocDetectionServiceList(long carId, boolean isSpecialSetDefault) {
        X3LogUtils.e("cart_tag","alone_search_setContainMe_getLocDetectionServiceList");
        // Reads the cart kept per carId by AloneDetectionServiceCartHelper instead of the server;
        // the raw List is handed to the view without a type check.
        List services = AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(carId);
        if (X3StringUtils.isListEmpty(services)) {
            // A null or empty cart is swapped for a new ArrayList and the method returns early, so
            // the view never receives null.
            mView.getServiceList(new ArrayList<>(), isSpecialSetDefault);
            return;
        }
        mView.getServiceList(services, isSpecialSetDefault);
    }
}
