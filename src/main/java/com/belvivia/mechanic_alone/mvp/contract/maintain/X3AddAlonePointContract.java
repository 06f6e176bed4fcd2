/*
 * Pairs a View and a Presenter for adding a point. The Presenter sends requests built from
 * parameter maps or from one chosen item. For each request, the View has a success callback that
 * receives the parsed result and a failure callback that receives an error string.
 */
package com.belvivia.mechanic_alone.mvp.contract.maintain;

import com.belvivia.mechanic_base.base.X3IBaseView;
import com.belvivia.mechanic_base.bean.alone.AloneAddPointBean;
import com.belvivia.mechanic_base.bean.alone.AloneAddPointNotifyRefreshBean;
import com.belvivia.mechanic_base.bean.alone.AloneAddSystemBean;

import java.util.List;
import java.util.Map;

public interface X3AddAlonePointContract {
    interface View extends X3IBaseView {
        void treeQuestionBaseSuc(AloneAddPointBean bean);

        void treeQuestionBaseFail(String error);

        void treeQuestionToItemSuc(List<AloneAddSystemBean> bean);

        void treeQuestionToItemFail(String error);

        void addQuestionBaseSuc(AloneAddPointNotifyRefreshBean bean);

        void addQuestionBaseFail(String error);
    }

    interface Presenter {
        void treeQuestionToItem(Map<String, Object> map);

        void treeQuestionBase(Map<String, Object> map);

        /**
         * Unlike the two tree calls, this takes one selected ItemListBean from an
         * AloneAddSystemBean rather than a parameter map.
         */
        void addQuestionBase(AloneAddSystemBean.ItemListBean itemListBean);
    }
}
