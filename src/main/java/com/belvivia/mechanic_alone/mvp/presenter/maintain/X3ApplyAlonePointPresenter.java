/*
 * Drives the self-service point application screen. It saves a new application, updates an
 * existing one, loads the question type options and loads the list of checked questions. Each
 * method makes one API call and runs it through the default request transformer and the view's
 * lifecycle binding. It then maps the HttpCallBack outcomes onto a success or failure method of
 * the view. Server failures pass their message through; the no-network case reports an empty
 * message after the base handling. mView is read when the chain is built, so calls must happen
 * while a view is attached.
 */
package com.belvivia.mechanic_alone.mvp.presenter.maintain;

import com.belvivia.mechanic_alone.mvp.contract.maintain.X3ApplyAlonePointContract;
import com.belvivia.mechanic_base.base.X3BasePresenter;
import com.belvivia.mechanic_base.bean.alone.AlonePointResultBean;
import com.belvivia.mechanic_base.bean.alone.ApplySelfPointBean;
import com.belvivia.mechanic_base.bean.alone.ApplyUpdatePointBean;
import com.belvivia.mechanic_base.bean.common.CommonKVParamBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;

import java.util.List;

public class X3ApplyAlonePointPresenter extends X3BasePresenter<X3ApplyAlonePointContract.View> implements X3ApplyAlonePointContract.Presenter {

    @Override
    public void saveQuestionSelf(ApplySelfPointBean dto) {
        // The whole ApplySelfPointBean is sent as the body. The server answers with a Long, which
        // is passed to the view as the result of the save.
        NetWorkHttp.getApi()
                .saveQuestionSelf(dto)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(super.mView.bindToLife())
                .subscribe(new HttpCallBack<Long>("3398") {
                    @Override
                    public void onDone(Long bean) {
                        if (mView != null) {
                            // A successful reply without a body is not treated as success. A null
                            // Long goes to the failure method with an empty message, so
                            // saveQuestionSelfSuc only ever receives a non-null value.
                            if (bean != null) {
                                mView.saveQuestionSelfSuc(bean);
                            } else {
                                mView.saveQuestionSelfFail("");
                            }

                        }
                    }

                    @Override
                    public void showError(String msg) {
                        if (mView != null) {
                            mView.saveQuestionSelfFail(msg);
                        }
                    }

                    @Override
                    public void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (mView != null) {
                            mView.saveQuestionSelfFail("");
                        }
                    }
                });
    }

    @Override
    public void updateQuestionSelf(ApplyUpdatePointBean dto) {
        // Unlike saving, the update reply is typed as Object and never read, so any successful
        // reply counts as done and the view gets no data.
        NetWorkHttp.getApi()
                .updateQuestionSelf(dto)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(super.mView.bindToLife())
                .subscribe(new HttpCallBack<Object>("3340") {
                    @Override
                    public void onDone(Object bean) {
                        if (mView != null) {
                            mView.updateQuestionSelfSuc();
                        }
                    }

                    @Override
                    public void showError(String msg) {
                        if (mView != null) {
                            mView.updateQuestionSelfFail(msg);
                        }
                    }

                    @Override
                    public void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (mView != null) {
                            mView.updateQuestionSelfFail("");
                        }
                    }
                });
    }

    @Override
    public void showQuestionType() {
        // Takes no arguments. The question type options come back as key-value beans and are
        // handed to the view as received, with no null or empty check.
        NetWorkHttp.getApi()
                .showQuestionType()
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(super.mView.bindToLife())
                .subscribe(new HttpCallBack<List<CommonKVParamBean>>("3399") {
                    @Override
                    public void onDone(List<CommonKVParamBean> bean) {
                        if (mView != null) {
                            mView.showQuestionTypeSuc(bean);
                        }
                    }

                    @Override
                    public void showError(String msg) {
                        if (mView != null) {
                            mView.showQuestionTypeFail(msg);
                        }
                    }

                    @Override
                    public void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (mView != null) {
                            mView.showQuestionTypeFail("");
                        }
                    }
                });
    }

    @Override
    public void getQuestionCheckList() {
        // Also takes no arguments. The checked-question list is passed on unfiltered, so the view
        // has to handle an empty list itself.
        NetWorkHttp.getApi()
                .getQuestionCheckList()
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(super.mView.bindToLife())
                .subscribe(new HttpCallBack<List<AlonePointResultBean>>("3401") {
                    @Override
                    public void onDone(List<AlonePointResultBean> bean) {
                        if (mView != null) {
                            mView.getQuestionCheckListSuc(bean);
                        }
                    }

                    @Override
                    public void showError(String msg) {
                        if (mView != null) {
                            mView.getQuestionCheckListFail(msg);
                        }
                    }

                    @Override
                    public void NoNetCallBack() {
                        // As in the other methods, the base no-network handling runs before the
                        // view is told of the failure with an empty message.
                        super.NoNetCallBack();
                        if (mView != null) {
                            mView.getQuestionCheckListFail("");
                        }
                    }
                });
    }
}
