/*
 * Routes the item chosen in the add-self-service dialog. Only the first service of the result is
 * read, since the list holds a single category. A match with the callback's category goes straight
 * to the same fragment through handleAddService. Otherwise a ClickAddCustomeServiceBean carrying
 * the category name and the whole result is posted on the default EventBus.
 */
package com.belvivia.mechanic_alone.mvp.view.alone.fragment;

import com.belvivia.mechanic_base.bean.alone.AddCustomeServiceResultBean;
import com.belvivia.mechanic_base.bean.alone.ClickAddCustomeServiceBean;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.widget.quote.X3QuoteAddSelfServiceDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AddServiceSelectListener implements X3QuoteAddSelfServiceDialog.OnSelectedItemListener{

    private final AddServiceCategoryCallBack callBack;

    public AddServiceSelectListener(AddServiceCategoryCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
     public void onSelectedInfoSubItemClick(AddCustomeServiceResultBean addCustomeServiceResultBean) {
        // A null result or an empty service list does nothing.
        if(addCustomeServiceResultBean!=null) {
            // 返回的都是同类
            List<AddCustomeServiceResultBean.ServiceBean> serviceBaseList = addCustomeServiceResultBean.serviceBaseList;
            if (!X3StringUtils.isListEmpty(serviceBaseList)) {
                AddCustomeServiceResultBean.ServiceBean serviceBean = serviceBaseList.get(0);
                // 如果就是当前类型， 直接显示
                if (serviceBean.serviceCategoryName.equalsIgnoreCase(callBack.categoryName)) {
                    callBack.fragment.handleAddService(addCustomeServiceResultBean);
                    // 跳转到其他的类型，保存
                } else {
                    ClickAddCustomeServiceBean bean = new ClickAddCustomeServiceBean();
                    bean.serviceCategoryName = serviceBean.serviceCategoryName;
                    bean.addBean = addCustomeServiceResultBean;
                    EventBus.getDefault().post(bean);
                }
            }
        }
    }


}
