/*
 * Closes the application flow with a confirmation page. Tapping OK posts an empty
 * ApplyUpdatePointBean on EventBus and finishes this page. X3PointApplyActivity subscribes to that
 * type and finishes as well, so the user lands back before the first step. The contract callbacks
 * are empty because this page sends no presenter requests.
 */
package com.belvivia.mechanic_alone.mvp.view.alone;

import com.belvivia.mechanic_alone.mvp.contract.maintain.X3ApplyAlonePointContract;
import com.belvivia.mechanic_alone.mvp.presenter.maintain.X3ApplyAlonePointPresenter;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.alone.AlonePointResultBean;
import com.belvivia.mechanic_base.bean.alone.ApplyUpdatePointBean;
import com.belvivia.mechanic_base.bean.common.CommonKVParamBean;
import com.belvivia.mechanic_base.utils.X3StatusBarUtil;
import com.kproduce.roundcorners.RoundTextView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class X3PointApplySucActivity extends X3BaseActivity<X3ApplyAlonePointPresenter> implements X3ApplyAlonePointContract.View{

    RoundTextView rtv_ok;

    @Override
    public int getLayoutId() {
        return R.layout.x3_activity_point_apply_suc;
    }

    @Override
    public void initializationViews() {
        super.initializationViews();
        rtv_ok = getFindView(R.id.rtv_ok);
    }

    @Override
    public void initView() {
        X3StatusBarUtil.darkMode(this);
        rtv_ok.setOnClickListener(view ->{
            ApplyUpdatePointBean applyUpdatePointBean = new ApplyUpdatePointBean();
            // The bean carries no data; the subscriber in X3PointApplyActivity reacts only to the
            // event's type, and it must still be registered for this post to close it.
            EventBus.getDefault().post(applyUpdatePointBean);
            finish();
        });
    }

    @Override
    public X3ApplyAlonePointPresenter createPresenter() {
        return new X3ApplyAlonePointPresenter();
    }

    @Override
    public void saveQuestionSelfSuc(long pointId) {

    }

    @Override
    public void saveQuestionSelfFail(String msg) {

    }

    @Override
    public void showQuestionTypeSuc(List<CommonKVParamBean> typeList) {

    }

    @Override
    public void showQuestionTypeFail(String msg) {

    }

    @Override
    public void updateQuestionSelfSuc() {

    }

    @Override
    public void updateQuestionSelfFail(String msg) {

    }

    @Override
    public void getQuestionCheckListSuc(List<AlonePointResultBean> checkList) {

    }

    @Override
    public void getQuestionCheckListFail(String msg) {

    }
}
