/*
 * A single shared instance asks the backend for the car-creation settings of one device id and
 * passes the parsed bean to the listener. The listener is read when the response arrives, not when
 * the request starts, so it is the one set most recently that gets the settings.
 */
package com.belvivia.mechanic_base.utils.car;

import com.belvivia.mechanic_base.bean.car.CarCreateConfigBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.utils.X3ToastUtils;

/**
 * Fetches which car details the car-confirm step asks for (the store's car-creation settings)
 * and hands them to the listener.
 */
public class CarCreateConfigHelper {
    private static final CarCreateConfigHelper INSTANCE = new CarCreateConfigHelper();
    /**
     * Only one listener is held, and setting another replaces it. It stays referenced by the
     * shared instance until it is replaced.
     */
    private OnCreateCarShowConfigListener listener;

    public interface OnCreateCarShowConfigListener {
        void onCreateCarShowConfigListener(CarCreateConfigBean carBean);
    }

    public static CarCreateConfigHelper getInstance() {
        return INSTANCE;
    }

    public void setOnCreateCarShowConfigListener(OnCreateCarShowConfigListener listener) {
        this.listener = listener;
    }

    /** Asks the backend for this device's car-creation settings; the listener gets them. */
    public void getIfShowConfig(String sysUniqueId) {
        NetWorkHttp.getApi().getCarCreateConfig(sysUniqueId)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<CarCreateConfigBean>("getCarCreateConfig") {
                    @Override
                    public void onDone(CarCreateConfigBean bean) {
                        // With no listener set, the settings are dropped and are not kept for a
                        // later listener.
                        if (listener != null) {
                            listener.onCreateCarShowConfigListener(bean);
                        }
                    }

                    @Override
                    public void showError(String msg) {
                        // An error only shows its message, so the listener gets no callback for
                        // that request.
                        X3ToastUtils.showMessage(msg);
                    }
                });
    }
}
