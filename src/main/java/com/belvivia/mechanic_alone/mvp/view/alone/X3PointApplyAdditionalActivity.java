/*
 * Runs the second step of the application. The user picks a question type and may add a
 * description for the point saved on the previous page. initView copies the "pointId" extra into
 * the shared updatePointBean and asks the presenter for the type list. The first non-empty list
 * presets its first type and enables confirm. The description watcher and the type dialog write
 * straight into updatePointBean, and confirm sends that bean to updateQuestionSelf. A successful
 * update, or a tap on cancel, opens X3PointApplySucActivity and closes this page.
 */
package com.belvivia.mechanic_alone.mvp.view.alone;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvivia.mechanic_alone.mvp.contract.maintain.X3ApplyAlonePointContract;
import com.belvivia.mechanic_alone.mvp.presenter.maintain.X3ApplyAlonePointPresenter;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.alone.AlonePointResultBean;
import com.belvivia.mechanic_base.bean.alone.ApplyUpdatePointBean;
import com.belvivia.mechanic_base.bean.common.CommonKVParamBean;
import com.belvivia.mechanic_base.utils.X3EdittextWatcher;
import com.belvivia.mechanic_base.utils.X3StatusBarUtil;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.widget.X3BottomSelectedKVDialog;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;

import java.util.List;

/**
 * 点检申请补充信息页面
 */
public class X3PointApplyAdditionalActivity extends X3BaseActivity<X3ApplyAlonePointPresenter> implements X3ApplyAlonePointContract.View, X3MemberButtonView.IOnClickAffirm, View.OnClickListener {

    RelativeLayout rl_header;
    TextView tv_title;
    TextView tv_type;
    EditText et_des;
    X3MemberButtonView btn_ok;
    ImageView iv_back;
    LinearLayout ll_que_type;
    TextView tv_cancel;

    private long workBaseId;
    /**
     * Id of the point created on the first page; it is copied into updatePointBean.id in initView.
     */
    private long pointId;

    @Override
    public int getLayoutId() {
        return R.layout.x3_activity_point_apply_additional;
    }

    @Override
    public void initializationViews() {
        super.initializationViews();
        rl_header = getFindView(R.id.rl_header);
        tv_title = getFindView(R.id.tv_title);
        tv_type = getFindView(R.id.tv_type);
        et_des = getFindView(R.id.et_des);
        btn_ok = getFindView(R.id.btn_ok);
        iv_back = getFindView(R.id.iv_back);
        ll_que_type = getFindView(R.id.ll_que_type);
        tv_cancel = getFindView(R.id.tv_cancel);

        iv_back.setOnClickListener(this);
        ll_que_type.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
    }

    @Override
    public void initView() {
        // Must run before updatePointBean.id is set below, otherwise the id would still be 0.
        initParams();
        X3StatusBarUtil.darkMode(this);
        rl_header.setPaddingRelative(0, X3StatusBarUtil.getStatusBarHeight(this), 0, 0);
        rl_header.setBackgroundColor(getResources().getColor(R.color.bg_F5F5F7));
        tv_title.setText(getString(R.string.x3_add_point_apply_done));
        et_des.addTextChangedListener(new X3EdittextWatcher() {
            @Override
            public void textInputAfter(String des) {
                // The field's text replaces normalValue on every change; this field never changes
                // whether confirm is enabled.
                updatePointBean.normalValue = X3StringUtils.getNoNUllStr(des);
            }
        });

        // Disabled until showQuestionTypeSuc delivers a non-empty list and a type is preset.
        btn_ok.changeBtnStatus(false);
        btn_ok.setiOnClickAffirm(this);

        tv_type.setText(getString(R.string.x3_add_point_select));
        updatePointBean.id = pointId;

        if (mPresenter != null) {
            // The result arrives in showQuestionTypeSuc or showQuestionTypeFail, and both hide the
            // loading indicator.
            mPresenter.showQuestionType();
        }
    }

    private void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                workBaseId = bundle.getLong("workBaseId");
                pointId = bundle.getLong("pointId");
            }
        }
    }


    @Override
    public void iOnClickAffirm() {
        if (mPresenter != null) {
            // The bean already holds id, type and normalValue from the steps above.
            mPresenter.updateQuestionSelf(updatePointBean);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        } else if (view.getId() == R.id.tv_cancel) {
            startActivity(new Intent(this, X3PointApplySucActivity.class));
            finish();
        } else if (view.getId() == R.id.ll_que_type) {
            // When the types are not loaded yet (the request failed or is still pending), a tap
            // retries with a loading indicator instead of opening the dialog.
            if (X3StringUtils.isListEmpty(typeList)) {
                showLoading("");
                mPresenter.showQuestionType();
            } else {
                // The current type's value is passed to the dialog, or an empty string when no
                // type is set.
                X3BottomSelectedKVDialog pointTypeDialog = new X3BottomSelectedKVDialog(this, getString(R.string.x3_add_point_que_type), typeList, "", currentKv == null ? "" : currentKv.value);
                pointTypeDialog.setListener((kVParamBean, s) -> {
                    currentKv = kVParamBean;
                    // A null choice leaves the previous label and type in place.
                    if (currentKv != null) {
                        tv_type.setText(X3StringUtils.getNoNUllStr(currentKv.label));
                        updatePointBean.type = currentKv.value;
                    }
                });
                pointTypeDialog.show();
            }
        }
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
        hideLoading();
        this.typeList = typeList;
        // isInit limits the preset to the first non-empty list; a later reload through the type
        // row only replaces typeList and keeps the user's choice.
        if (!X3StringUtils.isListEmpty(typeList) && isInit) {
            isInit = false;
            currentKv = typeList.get(0);
            tv_type.setText(X3StringUtils.getNoNUllStr(currentKv.label));
            updatePointBean.type = currentKv.value;
            btn_ok.changeBtnStatus(true);
        }
    }

    @Override
    public void showQuestionTypeFail(String msg) {
        hideLoading();
    }

    @Override
    public void updateQuestionSelfSuc() {
        // reset runs on both outcomes; on failure the page stays open with the bean unchanged, so
        // confirm can be tapped again.
        btn_ok.reset();
        startActivity(new Intent(this, X3PointApplySucActivity.class));
        finish();
    }

    @Override
    public void updateQuestionSelfFail(String msg) {
        btn_ok.reset();
    }

    @Override
    public void getQuestionCheckListSuc(List<AlonePointResultBean> checkList) {

    }

    @Override
    public void getQuestionCheckListFail(String msg) {

    }

    /**
     * True until the first non-empty type list has preset a selection.
     */
    private boolean isInit = true;
    private CommonKVParamBean currentKv;
    private List<CommonKVParamBean> typeList;
    /**
     * Created with the activity, before initView, so the watcher and dialog can write to it at any
     * time; it is the object sent on confirm.
     */
    private ApplyUpdatePointBean updatePointBean = new ApplyUpdatePointBean();
}
