/*
 * Pairs a View and a Presenter for applying a point: saving a new self point, updating one, and
 * loading question types and the check list. For each Presenter call, the View has one success
 * callback and one failure callback that carries an error string.
 */
package com.belvivia.mechanic_alone.mvp.contract.maintain;

import com.belvivia.mechanic_base.base.X3IBaseView;
import com.belvivia.mechanic_base.bean.alone.AlonePointResultBean;
import com.belvivia.mechanic_base.bean.alone.ApplySelfPointBean;
import com.belvivia.mechanic_base.bean.alone.ApplyUpdatePointBean;
import com.belvivia.mechanic_base.bean.common.CommonKVParamBean;

import java.util.List;

public interface X3ApplyAlonePointContract {
    interface View extends X3IBaseView {
        /**
         * Success returns only the saved id, while updateQuestionSelfSuc carries no payload at
         * all.
         */
        void saveQuestionSelfSuc(long id);

        void saveQuestionSelfFail(String error);

        void showQuestionTypeSuc(List<CommonKVParamBean> data);

        void showQuestionTypeFail(String totalError);

        void updateQuestionSelfSuc();

        void updateQuestionSelfFail(String totalError);

        void getQuestionCheckListSuc(List<AlonePointResultBean> list);

        void getQuestionCheckListFail(String totalError);
    }

    interface Presenter {
        void saveQuestionSelf(ApplySelfPointBean pointBean);

        void updateQuestionSelf(ApplyUpdatePointBean pointBean);

        void showQuestionType();

        void getQuestionCheckList();
    }
}
