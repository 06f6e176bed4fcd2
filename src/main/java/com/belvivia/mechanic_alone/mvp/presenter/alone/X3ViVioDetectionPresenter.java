/*
 * Sends video-capture picture URLs for a business id to the server, once as an update and once as
 * a finish call. Both methods fire a request and drop the outcome: onDone and showError are empty,
 * NoNetCallBack only defers to super, and no view method is called on any outcome.
 */
package com.belvivia.mechanic_alone.mvp.presenter.alone;

import com.belvivia.mechanic_alone.mvp.contract.alone.X3ViVioDetectionContract;
import com.belvivia.mechanic_base.base.X3BasePresenter;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.utils.HttpStatusHelper;

/**
* @Description: 视频拍摄presenter
*/
public class X3ViVioDetectionPresenter  extends X3BasePresenter<X3ViVioDetectionContract.View> implements X3ViVioDetectionContract.Presenter {

    public static final String TAG="X3ViVioDetectionPresenter";
    /**
     * 更新语音图片
     * @param pics 完整的图片url地址 多个url用逗号隔开
     * @param id 先声业务id
     */
    @Override
    public void audioUpdate(String pics,long id) {
        // No bindToLife is applied here, unlike the other presenters, so the subscription is not
        // tied to the view; pics is sent as one comma-joined string.
        NetWorkHttp.getApi().audioUpdate(pics,id)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<Object>(HttpStatusHelper.getHttpUrlCode("oss/audioUpdate")) {

                    @Override
                    public void NoNetCallBack() {
                        super.NoNetCallBack();
                    }

                    @Override
                    public void showError(String error) {

                    }

                    @Override
                    public void onDone(Object result) {

                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }
                });
    }

    /**
     * 完成视频拍摄
     * @param pics 完整的图片url地址 多个url用逗号隔开
     * @param id 先声业务id
     */
    @Override
    public void audioFinish(String pics, long id) {
        // Uses the same getHttpUrlCode key, oss/audioUpdate, as audioUpdate, so both requests
        // carry the same code even though they call different API methods.
        NetWorkHttp.getApi().audioFinish(pics,id)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<Object>(HttpStatusHelper.getHttpUrlCode("oss/audioUpdate")) {

                    @Override
                    public void NoNetCallBack() {
                        super.NoNetCallBack();
                    }

                    @Override
                    public void showError(String error) {

                    }

                    @Override
                    public void onDone(Object result) {

                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }
                });

    }
}
