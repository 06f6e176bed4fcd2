/*
 * Handles the reply to the service-category request. When the list arrives it hides the fragment's
 * loading indicator and opens the add-self-service dialog on that list. It attaches an
 * AddServiceSelectListener built around this callback, which later compares the chosen item with
 * categoryName.
 */
package com.belvivia.mechanic_alone.mvp.view.alone.fragment;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.base.X3BaseFragment;
import com.belvivia.mechanic_base.bean.common.CommonKVParamBean;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.widget.quote.X3QuoteAddSelfServiceDialog;

import java.util.List;

public class AddServiceCategoryCallBack extends HttpCallBack<List<CommonKVParamBean>> {

    /**
     * Public so that AddServiceSelectListener can reach the fragment and the requested category
     * through this callback.
     */
    public final X3AloneServiceFragment fragment;
    public final String  categoryName;

    public AddServiceCategoryCallBack(X3AloneServiceFragment fragment,String tag, String serviceCategoryName) {
        super(tag);
        this.fragment = fragment;
        this.categoryName  = serviceCategoryName;
    }

    @Override
    public void onDone(List<CommonKVParamBean> beanList) {
        fragment.hideLoading();
        X3QuoteAddSelfServiceDialog dialog = new X3QuoteAddSelfServiceDialog(getContext(),fragment.getActivity(), beanList, fragment.getString(R.string.x3_add_self_service_title));
        dialog.show();
        dialog.setListener(new AddServiceSelectListener(this));
    }

    @Override
    public String LoadingMessage() {
        return null;
    }

    /**
     * The error and no-network paths also hide the loading indicator that addCustomeService
     * showed, so it is not left on screen.
     */
    @Override
    public void showError(String s) {
        fragment.hideLoading();
    }

    @Override
    public void NoNetCallBack() {
        super.NoNetCallBack();
        fragment.hideLoading();
    }
}
