/*
 * Shows the user's point-check application results in a vertical list. initView sets up the
 * adapter and asks the presenter for the check list once. getQuestionCheckListSuc then either
 * fills the adapter or swaps the list for the empty view. The page is reachable through the router
 * path on the class, and every other contract callback stays empty because this page makes no
 * other request.
 */
package com.belvivia.mechanic_alone.mvp.view.alone;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belvivia.mechanic_alone.mvp.contract.maintain.X3ApplyAlonePointContract;
import com.belvivia.mechanic_alone.mvp.presenter.maintain.X3ApplyAlonePointPresenter;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.alone.X3PointApplyResultAdapter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.alone.AlonePointResultBean;
import com.belvivia.mechanic_base.bean.common.CommonKVParamBean;
import com.belvivia.mechanic_base.utils.X3StatusBarUtil;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.List;

/**
 * 点检申请结果列表页
 */
@Route(path = "/pointapply/X3PointApplyResultListActivity")
public class X3PointApplyResultListActivity extends X3BaseActivity<X3ApplyAlonePointPresenter> implements X3ApplyAlonePointContract.View, View.OnClickListener  {

    RelativeLayout rl_header;
    TextView tv_title;
    RecyclerView rlv_result;
    LinearLayout ll_empty;
    ImageView iv_back;

    /**
     * Created once in initView; getQuestionCheckListSuc hands the loaded list to it.
     */
    private X3PointApplyResultAdapter mAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.x3_activity_point_apply_result;
    }

    @Override
    public void initializationViews() {
        super.initializationViews();
        rl_header = getFindView(R.id.rl_header);
        tv_title = getFindView(R.id.tv_title);
        rlv_result = getFindView(R.id.rlv_result);
        ll_empty = getFindView(R.id.ll_empty);
        iv_back = getFindView(R.id.iv_back);

        iv_back.setOnClickListener(this);
    }

    @Override
    public void initView() {
        X3StatusBarUtil.darkMode(this);
        rl_header.setPaddingRelative(0, X3StatusBarUtil.getStatusBarHeight(this), 0, 0);
        rl_header.setBackgroundColor(getResources().getColor(R.color.bg_F5F5F7));
        tv_title.setText(getString(R.string.x3_add_point_apply_result));
        // The LinearLayoutManager lays items out one per row, top to bottom.
        rlv_result.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new X3PointApplyResultAdapter(this);
        rlv_result.setAdapter(mAdapter);
        if (mPresenter != null) {
            // This single load runs when the page opens; nothing in this page reloads the list.
            mPresenter.getQuestionCheckList();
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
        // A result with no items shows the empty view and hides the list, so a zero-size result
        // leaves only ll_empty visible.
        if (X3StringUtils.isListEmpty(checkList)) {
            ll_empty.setVisibility(View.VISIBLE);
            rlv_result.setVisibility(View.GONE);
        } else {
            ll_empty.setVisibility(View.GONE);
            rlv_result.setVisibility(View.VISIBLE);
            // The adapter is given data only when there is at least one item, so an empty result
            // does not clear what it already holds.
            mAdapter.setData(checkList);
        }
    }

    /**
     * A failed load changes neither view, so the layout's initial visibility stays.
     */
    @Override
    public void getQuestionCheckListFail(String msg) {

    }
}
