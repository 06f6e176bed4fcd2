/*
 * Loads the detection service list for a work base and hands it to the View's getServiceList,
 * together with the caller's isCurrent flag. The remote path requests the list for the work base
 * id the View provides and narrows the response with X3AloneLayoutUtils.getCurrentServiceList. The
 * local path reads the cart that AloneDetectionServiceCartHelper holds for a given work base id.
 * Both paths end in the same View call, so the view can tell the source only by which method it
 * called.
 */
package com.belvivia.mechanic_alone.mvp.presenter.alone;

import com.belvivia.mechanic_alone.mvp.contract.alone.AloneFragmentContract;
import com.belvivia.mechanic_base.base.X3BasePresenter;
import com.belvivia.mechanic_base.bean.greendao.AloneServiceListBean;
import com.belvivia.mechanic_base.bean.greendao.AloneServiceNewBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.utils.X3AloneLayoutUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.alone.AloneDetectionServiceCartHelper;

import java.util.ArrayList;
import java.util.List;

public class AlonefragmentPresnter extends X3BasePresenter<AloneFragmentContract.View> implements AloneFragmentContract.Presenter {

    @Override
    public void saveDetectionService(List<AloneServiceListBean> aloneServiceListBeans) {
        if (X3StringUtils.isListEmpty(aloneServiceListBeans)) {
            new ArrayList<>();
        }
    }

    @Override
    public void getDetectionServiceList(final boolean isCurrent) {
        X3LogUtils.e("cart_tag", "alone_fragment_getDetectionServiceList");
        // The work base id comes from the View at call time, not from an argument. isCurrent is
        // captured by the callback and passed back unchanged.
        NetWorkHttp.getApi().getTouchServiceList(mView.providerWorkBaseId())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<List<AloneServiceNewBean>>("3209") {
                    @Override
                    public void onDone(List<AloneServiceNewBean> aloneServiceListBeans) {
                        // An empty result is replaced by a new empty ArrayList. The view then
                        // receives a fresh list instead of the response object, and the layout
                        // filter never runs on it.
                        if (X3StringUtils.isListEmpty(aloneServiceListBeans)) {
                            mView.getServiceList(new ArrayList<>(), isCurrent);
                        } else {
                            mView.getServiceList(
                                    X3AloneLayoutUtils.getCurrentServiceList(aloneServiceListBeans),
                                    isCurrent);
                        }
                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }

                    @Override
                    public void showError(String message) {

                    }
                });
    }

    //obtain the local detection service list from the cart
    @Override
    public void getLocDetectionServiceList(long workBaseId, boolean isCurrent) {
        // The cart list reaches the view without passing through getCurrentServiceList, unlike the
        // list on the remote path.
        List<AloneServiceListBean> aloneServiceListBeans =
                AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId);
        if (X3StringUtils.isListEmpty(aloneServiceListBeans)) {
            mView.getServiceList(aloneServiceListBeans, isCurrent);
        } else {
            mView.getServiceList(aloneServiceListBeans, isCurrent);
        }
    }
}
