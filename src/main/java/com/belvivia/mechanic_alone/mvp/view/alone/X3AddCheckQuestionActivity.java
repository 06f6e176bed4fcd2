/*
 * Lists the points that can be added under a work base, with paging, keyword search and an
 * optional apply entry. initParams reads the launch extras once. requestData then builds the query
 * map and calls the presenter's treeQuestionBase. The reply arrives in treeQuestionBaseSuc, which
 * fills or extends the adapter and moves the page counter. Row taps go to PointClickListener,
 * which either calls addQuestionBase (whose success posts the result on EventBus and closes the
 * screen) or opens another screen. The activity registers on EventBus in initView, unregisters in
 * onDestroy, and closes itself when an AloneAddCloseBean arrives.
 */
package com.belvivia.mechanic_alone.mvp.view.alone;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_alone.mvp.contract.maintain.X3AddAlonePointContract;
import com.belvivia.mechanic_alone.mvp.presenter.maintain.X3AddAlonePointPresenter;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.alone.X3AddAlonePointAdapter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.alone.AloneAddCloseBean;
import com.belvivia.mechanic_base.bean.alone.AloneAddPointBean;
import com.belvivia.mechanic_base.bean.alone.AloneAddPointNotifyRefreshBean;
import com.belvivia.mechanic_base.bean.alone.AloneAddSystemBean;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3EdittextWatcher;
import com.belvivia.mechanic_base.utils.X3StatusBarUtil;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class X3AddCheckQuestionActivity extends X3BaseActivity<X3AddAlonePointPresenter> implements X3AddAlonePointContract.View, View.OnClickListener {

    RecyclerView rlv_item;
    SmartRefreshLayout sl_view;
    RelativeLayout rl_header;
    TextView tv_title;
    EditText edt_search;
    RelativeLayout rl_empty_root;
    TextView tv_apply;
    ImageView iv_back;

    /**
     * These four fields are package-private because PointClickListener reads them. They are filled
     * from the launch extras in initParams and stay 0, false or null when an extra or the bundle
     * is missing.
     */
    long workBaseId;
    long questionDetectionTempletItemId;
    boolean isDx;
    String formType;//system_inner_add:系统内新增

    private int pageIndex = 1;
    private int pageSize = Integer.MAX_VALUE;//默认全部请求

    private X3AddAlonePointAdapter addAlonePointAdapter;
    /**
     * isSearch and keyWord together decide which request load-more repeats: the keyword search
     * while isSearch is true, the unfiltered list otherwise.
     */
    private boolean isSearch;//true:搜索
    private String keyWord;

    @Override
    public X3AddAlonePointPresenter createPresenter() {
        return new X3AddAlonePointPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.x3_activity_search_check_point;
    }

    @Override
    public void initializationViews() {
        super.initializationViews();
        rlv_item = findViewById(R.id.rlv_item);
        sl_view = findViewById(R.id.sl_view);
        rl_header = findViewById(R.id.rl_header);
        tv_title = findViewById(R.id.tv_title);
        edt_search = findViewById(R.id.edt_search);
        rl_empty_root = findViewById(R.id.rl_empty_root);
        tv_apply = findViewById(R.id.tv_apply);
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_apply.setOnClickListener(this);
    }

    @Override
    public void initView() {
        // Registration here is paired with the unregister in onDestroy, and it lets the close
        // event finish this screen.
        EventBus.getDefault().register(this);
        X3StatusBarUtil.darkMode(this);
        rl_header.setPaddingRelative(0, X3StatusBarUtil.getStatusBarHeight(this), 0, 0);
        rl_header.setBackgroundColor(getResources().getColor(R.color.bg_F5F5F7));
        tv_title.setText(getString(R.string.x3_alone_add_point_title));

        rlv_item.setLayoutManager(new LinearLayoutManager(this));
        addAlonePointAdapter = new X3AddAlonePointAdapter(this);
        rlv_item.setAdapter(addAlonePointAdapter);
        addAlonePointAdapter.setOnClickPointListener(new PointClickListener(this));
        sl_view.setEnableRefresh(false);
        sl_view.setOnLoadMoreListener(refreshlayout -> {
            if (mPresenter != null) {
                if (isSearch) {
                    requestData(keyWord);
                } else {
                    requestData();
                }
            }
        });
        // Clearing the text resets to page 1 and the unfiltered list. Typing a keyword resets the
        // page only when switching from browsing into search, then searches with the latest text.
        edt_search.addTextChangedListener(new X3EdittextWatcher() {
            @Override
            public void textInputAfter(String input) {
                if (X3StringUtils.isEmpty(input)) {
                    pageIndex = 1;
                    isSearch = false;
                    requestData();
                } else {
                    keyWord = input;
                    if (!isSearch) {
                        isSearch = true;
                        pageIndex = 1;
                    }
                    requestData(keyWord);
                }
            }
        });

        // initParams must run before the first requestData, because the query is built from the
        // workBaseId, isDx and template item id that it reads.
        initParams();
        requestData();
        //是否显示申请入口
        if ((boolean) SpHelper.getData("APPLY_POINT_KEY", false)) {
            tv_apply.setVisibility(View.VISIBLE);
        }else {
            tv_apply.setVisibility(View.GONE);
        }
    }

    /**
     * Package-private and final so PointClickListener can open the apply screen; only workBaseId
     * is passed along.
     */
    final void toApply() {
        Intent itemToActivity = new Intent(X3AddCheckQuestionActivity.this, X3PointApplyActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("workBaseId", workBaseId);
        itemToActivity.putExtras(bundle);
        startActivity(itemToActivity);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        } else if (view.getId() == R.id.tv_apply) {
            toApply();
        }
    }

    private void requestData() {
        requestData("");
    }

    /**
     * The parameter shadows the keyWord field, and requestData() passes an empty string, so no
     * keyword key is sent in that case. The same id goes under a different key in isDx mode, and
     * it is left out when it is 0 or negative.
     */
    private void requestData(String keyWord) {
        Map<String, Object> params = new HashMap<>();
        params.put("workBaseId", workBaseId);
        if (isDx) {
            if (questionDetectionTempletItemId > 0) {
                params.put("questionDetectionTempletItemId", questionDetectionTempletItemId);
            }
        } else {
            if (questionDetectionTempletItemId > 0) {
                params.put("questionDetectionTempletSystemId", questionDetectionTempletItemId);
            }
        }
        params.put("pageNum", pageIndex);
        params.put("pageSize", pageSize);
        if (!X3StringUtils.isEmpty(keyWord)) {
            params.put("keyword", keyWord);
        }
        mPresenter.treeQuestionBase(params);
    }

    @Override
    public void treeQuestionToItemSuc(List<AloneAddSystemBean> mData) {

    }

    @Override
    public void treeQuestionToItemFail(String msg) {

    }

    @Override
    public void treeQuestionBaseSuc(AloneAddPointBean mData) {
        // An empty list shows the empty view and hides the list, but the adapter still receives
        // the list below.
        if (X3StringUtils.isListEmpty(mData.list)) {
            rl_empty_root.setVisibility(View.VISIBLE);
            sl_view.setVisibility(View.GONE);
        } else {
            rl_empty_root.setVisibility(View.GONE);
            sl_view.setVisibility(View.VISIBLE);
        }
        if (pageIndex == 1) {
            addAlonePointAdapter.setData(mData.list);
        } else {
            addAlonePointAdapter.setMoreData(mData.list);
        }
        // With pageSize at Integer.MAX_VALUE, a reply of 20 items gives 20 < 2147483647. Loading
        // is then marked finished and pageIndex stays 1, because the counter only advances after a
        // full page.
        if ((X3StringUtils.isListEmpty(mData.list)) || (mData.list.size() < pageSize)) {
            sl_view.finishLoadMoreWithNoMoreData();
        } else {
            pageIndex++;
            sl_view.finishLoadMore();
        }
    }

    @Override
    public void treeQuestionBaseFail(String msg) {

    }

    @Override
    public void addQuestionBaseSuc(AloneAddPointNotifyRefreshBean mData) {
        // PointClickListener showed the loading indicator before the add request. The returned
        // bean is posted for other subscribers before this screen closes.
        X3ToastUtils.showMessage("" + getString(R.string.x3_alone_add_point_tips));
        hideLoading();
        EventBus.getDefault().post(mData);
        finish();
    }

    @Override
    public void addQuestionBaseFail(String msg) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)//在ui线程执行
    public void onAloneAddCloseBeanEvent(AloneAddCloseBean data) {
        //关闭新增点检项页面
        finish();
    }

    /**
     * 初始化参数
     */
    private void initParams() {
        Intent intent = this.getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                workBaseId = bundle.getLong("workBaseId");
                isDx = bundle.getBoolean("isDx");
                questionDetectionTempletItemId = bundle.getLong("questionDetectionTempletItemId");
                formType = bundle.getString("formType");
            }
        }
    }
}
