/*
 * Sends three network requests for the add-point screen and passes each outcome to the attached
 * view through a matching success or failure method. Each method gets the shared API and builds
 * the request. It applies the default request transformer and then the view's bindToLife
 * transformer. It then subscribes an HttpCallBack tagged with its own code. Success, server error
 * and no-network are all forwarded; no-network is reported as a failure with an empty message.
 * Every method reads mView while building the chain, so it must be called while a view is
 * attached.
 */
package com.belvivia.mechanic_alone.mvp.presenter.maintain;

import com.belvivia.mechanic_alone.mvp.contract.maintain.X3AddAlonePointContract;
import com.belvivia.mechanic_base.base.X3BasePresenter;
import com.belvivia.mechanic_base.bean.alone.AloneAddPointBean;
import com.belvivia.mechanic_base.bean.alone.AloneAddPointNotifyRefreshBean;
import com.belvivia.mechanic_base.bean.alone.AloneAddSystemBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;

import java.util.List;
import java.util.Map;

public class X3AddAlonePointPresenter extends X3BasePresenter<X3AddAlonePointContract.View> implements X3AddAlonePointContract.Presenter {
    @Override
    public void treeQuestionToItem(Map<String, Object> params) {
        // The params map is sent as given, so the caller decides which keys the server receives.
        NetWorkHttp.getApi()
                .treeQuestionToItem(params)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(super.mView.bindToLife())
                .subscribe(new HttpCallBack<List<AloneAddSystemBean>>("3378") {
                    @Override
                    public void onDone(List<AloneAddSystemBean> bean) {
                        // The response can arrive after the view has gone, so results are dropped
                        // when mView is null instead of being delivered.
                        if (mView != null) {
                            mView.treeQuestionToItemSuc(bean);
                        }
                    }

                    @Override
                    public void showError(String msg) {
                        if (mView != null) {
                            mView.treeQuestionToItemFail(msg);
                        }
                    }

                    @Override
                    public void NoNetCallBack() {
                        // The base no-network handling runs first. The view is then told through
                        // the same failure method as a server error, with an empty message because
                        // there is no server text.
                        super.NoNetCallBack();
                        if (mView != null) {
                            mView.treeQuestionToItemFail("");
                        }
                    }
                });
    }

    @Override
    public void treeQuestionBase(Map<String, Object> params) {
        NetWorkHttp.getApi()
                .treeQuestionBase(params)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(super.mView.bindToLife())
                .subscribe(new HttpCallBack<AloneAddPointBean>("3379") {
                    @Override
                    public void onDone(AloneAddPointBean bean) {
                        if (mView != null) {
                            mView.treeQuestionBaseSuc(bean);
                        }
                    }

                    @Override
                    public void showError(String msg) {
                        if (mView != null) {
                            mView.treeQuestionBaseFail(msg);
                        }
                    }

                    @Override
                    public void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (mView != null) {
                            mView.treeQuestionBaseFail("");
                        }
                    }
                });
    }

    @Override
    public void addQuestionBase(AloneAddSystemBean.ItemListBean type) {
        // The item bean is sent as the request body exactly as the caller built it. In
        // PointClickListener it carries itemGroup set to true and a one-element
        // questionBaseIdList.
        NetWorkHttp.getApi()
                .addQuestionBase(type)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(super.mView.bindToLife())
                .subscribe(new HttpCallBack<AloneAddPointNotifyRefreshBean>("3380") {
                    @Override
                    public void onDone(AloneAddPointNotifyRefreshBean bean) {
                        if (mView != null) {
                            mView.addQuestionBaseSuc(bean);
                        }
                    }

                    @Override
                    public void showError(String msg) {
                        if (mView != null) {
                            mView.addQuestionBaseFail(msg);
                        }
                    }

                    @Override
                    public void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (mView != null) {
                            mView.addQuestionBaseFail("");
                        }
                    }
                });
    }
}
