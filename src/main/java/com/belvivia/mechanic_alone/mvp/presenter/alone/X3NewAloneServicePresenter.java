/*
 * Searches services for a car and customer and reports success or failure to the view, keeping one
 * Disposable from the request in a presenter field that is shared across searches.
 */
package com.belvivia.mechanic_alone.mvp.presenter.alone;

import com.belvivia.mechanic_alone.mvp.contract.alone.X3NewAloneServiceContract;
import com.belvivia.mechanic_base.base.X3BasePresenter;
import com.belvivia.mechanic_base.bean.alone.NewServiceHeaderBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;

import io.reactivex.disposables.Disposable;

import java.util.List;

public class X3NewAloneServicePresenter extends X3BasePresenter<X3NewAloneServiceContract.View> implements X3NewAloneServiceContract.Presenter {

    public Disposable disposable;

    @Override
    public void searchServiceByCarId(long carId, String customerId) {
        NetWorkHttp.getApi().searchServiceByCarId(carId, customerId)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<List<NewServiceHeaderBean.AlreadyInPlanListBean>>("3215") {
                    @Override
                    public void showError(String error) {
                        // Both an error and the no-network path end in
                        // searchServiceByCarIdSusFail, so the view gets a failure call on either.
                        mView.searchServiceByCarIdSusFail();

                    }

                    @Override
                    public void NoNetCallBack() {
                        super.NoNetCallBack();
                        mView.searchServiceByCarIdSusFail();
                    }

                    @Override
                    public void onCancelNet(Disposable d) {
                        super.onCancelNet(d);
                        // The Disposable stored by an earlier call is disposed before the new one
                        // replaces it, so at most one is held at a time; on the first call the
                        // field is null and nothing is disposed.
                        if(disposable != null){
                            disposable.dispose();
                        }
                        disposable = d;
                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }

                    @Override
                    public void onDone(List<NewServiceHeaderBean.AlreadyInPlanListBean> result) {
                        // On success the list is passed to the view unchanged.
                        mView.searchServiceByCarIdSus(result);

                    }
                });
    }
}
