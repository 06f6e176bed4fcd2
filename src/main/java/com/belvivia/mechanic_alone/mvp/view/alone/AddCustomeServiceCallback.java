/*
 * Takes the service-category list requested by the alone search screen and opens a dialog for
 * adding a self-defined service from it. The loading indicator is hidden on success, on error and
 * when there is no network. A result chosen in the dialog is passed on as an EventBus event.
 */
package com.belvivia.mechanic_alone.mvp.view.alone;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.alone.AddCustomeServiceResultBean;
import com.belvivia.mechanic_base.bean.alone.ClickAddCustomeServiceBean;
import com.belvivia.mechanic_base.bean.common.CommonKVParamBean;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.widget.quote.X3QuoteAddSelfServiceDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AddCustomeServiceCallback extends HttpCallBack<List<CommonKVParamBean>> {
    private final X3AloneSearchActivity activity;
    public AddCustomeServiceCallback(final X3AloneSearchActivity activity, String loadingType) {
        super(loadingType);
        this.activity = activity;
    }

    @Override
    public String LoadingMessage() {
        return null;
    }

    @Override
    public void onDone(List<CommonKVParamBean> data) {
        activity.hideLoading();
        X3QuoteAddSelfServiceDialog dialog = new X3QuoteAddSelfServiceDialog(getContext(), activity, data, activity.getString(R.string.x3_add_self_service_title));
        dialog.show();
        // The screen is finished before the null check, so it closes even when the dialog returns
        // nothing. Only a result with a non-empty serviceBaseList produces an event, named after
        // its first service's category.
        dialog.setListener(addBean -> {
            activity.finish();

            if (addBean == null || X3StringUtils.isListEmpty(addBean.serviceBaseList)) {
                return;
            }

            AddCustomeServiceResultBean.ServiceBean bean = addBean.serviceBaseList.get(0);
            ClickAddCustomeServiceBean serviceBean = new ClickAddCustomeServiceBean();
            serviceBean.serviceCategoryName = bean.serviceCategoryName;
            serviceBean.addBean = addBean;
            EventBus.getDefault().post(serviceBean);
        });
    }

    @Override
    public void showError(String error) {
        activity.hideLoading();
    }

    @Override
    public void NoNetCallBack() {
        super.NoNetCallBack();
        activity.hideLoading();
    }

}
