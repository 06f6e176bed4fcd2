/*
 * Runs the first step of a point-check application. The user fills two text fields and submits
 * them for the work base id taken from the launching intent. Both fields' watchers call
 * checkApplyEnable, so confirm is enabled only while both trimmed texts are non-empty. Confirm
 * hands an ApplySelfPointBean to the presenter, and on success the returned point id opens
 * X3PointApplyAdditionalActivity. The page registers with EventBus in initView, unregisters in
 * onDestroy, and closes itself when X3PointApplySucActivity posts an ApplyUpdatePointBean at the
 * end of the flow.
 */
package com.belvivia.mechanic_alone.mvp.view.alone;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvivia.mechanic_alone.mvp.contract.maintain.X3ApplyAlonePointContract;
import com.belvivia.mechanic_alone.mvp.presenter.maintain.X3ApplyAlonePointPresenter;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.alone.AlonePointResultBean;
import com.belvivia.mechanic_base.bean.alone.ApplySelfPointBean;
import com.belvivia.mechanic_base.bean.alone.ApplyUpdatePointBean;
import com.belvivia.mechanic_base.bean.common.CommonKVParamBean;
import com.belvivia.mechanic_base.utils.X3EdittextWatcher;
import com.belvivia.mechanic_base.utils.X3StatusBarUtil;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 点检申请页面
 */
public class X3PointApplyActivity extends X3BaseActivity<X3ApplyAlonePointPresenter> implements X3ApplyAlonePointContract.View, X3MemberButtonView.IOnClickAffirm, View.OnClickListener {

    RelativeLayout rl_header;
    TextView tv_title;
    EditText et_name;
    EditText et_des;
    X3MemberButtonView btn_ok;
    ImageView iv_back;

    /**
     * Read from the "workBaseId" extra in initParams; Bundle.getLong gives 0 when the extra is
     * absent, and the value is copied into the saved bean on confirm.
     */
    private long workBaseId;

    @Override
    public int getLayoutId() {
        return R.layout.x3_activity_point_apply;
    }

    @Override
    public void initializationViews() {
        super.initializationViews();
        rl_header = getFindView(R.id.rl_header);
        tv_title = getFindView(R.id.tv_title);
        et_name = getFindView(R.id.et_name);
        et_des = getFindView(R.id.et_des);
        btn_ok = getFindView(R.id.btn_ok);
        iv_back = getFindView(R.id.iv_back);

        iv_back.setOnClickListener(this);
    }

    @Override
    public void initView() {
        // Registered first so onApplySucEvent can receive the event from the later success page
        // while this page is still in the back stack; onDestroy undoes it.
        EventBus.getDefault().register(this);
        initParams();
        X3StatusBarUtil.darkMode(this);
        // Top padding equal to the status bar height keeps the header content below the status
        // bar.
        rl_header.setPaddingRelative(0, X3StatusBarUtil.getStatusBarHeight(this), 0, 0);
        rl_header.setBackgroundColor(getResources().getColor(R.color.bg_F5F5F7));
        tv_title.setText(getString(R.string.x3_add_point_apply_title));

        et_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 输入表情时删除光标前两个字符
                int selectionIndex = et_name.getSelectionStart() - 1;
                // Index 0 is skipped so the delete below never gets a negative start.
                if (selectionIndex > 0) {
                    char selectionChar = s.charAt(selectionIndex);
                    if (X3StringUtils.isEmojiCharacter(selectionChar)) {
                        Editable phoneText = et_name.getText();
                        // Removes the two characters just before the cursor. An emoji usually
                        // takes two UTF-16 chars, so "ab" plus one emoji (length 4) goes back to "ab".
                        phoneText.delete(selectionIndex - 1, selectionIndex + 1);
                        // setText fires this watcher again; that nested pass reaches
                        // checkApplyEnable, so this pass returns without calling it.
                        et_name.setText(phoneText.toString());
                        return;
                    }
                }
                checkApplyEnable();
            }
        });

        et_des.addTextChangedListener(new X3EdittextWatcher() {
            @Override
            public void textInputAfter(String des) {
                checkApplyEnable();
            }
        });

        // Starts disabled because both fields are empty when the page opens.
        btn_ok.changeBtnStatus(false);
        btn_ok.setiOnClickAffirm(this);
    }

    private void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                workBaseId = bundle.getLong("workBaseId");
            }
        }
    }

    private void checkApplyEnable() {
        // Whitespace-only input counts as empty, so "  " in either field keeps the button off.
        boolean isEnable = !X3StringUtils.isEmpty(et_name.getText().toString().trim()) && !X3StringUtils.isEmpty(et_des.getText().toString().trim());
        btn_ok.changeBtnStatus(isEnable);
    }

    @Override
    public void iOnClickAffirm() {
        // When the presenter is null, nothing is sent and the tap has no effect.
        if (mPresenter != null) {
            ApplySelfPointBean saveBean = new ApplySelfPointBean();
            saveBean.workBaseId = workBaseId;
            // The first field's trimmed text goes into description and the second field's into
            // unNormalValue.
            saveBean.description = et_name.getText().toString().trim();
            saveBean.unNormalValue = et_des.getText().toString().trim();
            mPresenter.saveQuestionSelf(saveBean);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public X3ApplyAlonePointPresenter createPresenter() {
        return new X3ApplyAlonePointPresenter();
    }

    @Override
    public void saveQuestionSelfSuc(long pointId) {
        // reset is called after success and after failure alike, so the button is restored
        // whichever way the save ends.
        btn_ok.reset();
        Intent intent = new Intent(this, X3PointApplyAdditionalActivity.class);
        Bundle bundle = new Bundle();
        // The new point id is the only extra; the next page reads it under the same "pointId" key.
        bundle.putLong("pointId", pointId);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void saveQuestionSelfFail(String msg) {
        btn_ok.reset();
    }

    /**
     * The type, update and check-list callbacks come from the shared contract; this page only
     * calls saveQuestionSelf, so they stay empty.
     */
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApplySucEvent(ApplyUpdatePointBean bean) {
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
