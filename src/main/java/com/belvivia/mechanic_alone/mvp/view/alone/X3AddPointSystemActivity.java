/*
 * Shows a paged, searchable list of systems fetched through the presenter, lets the user pick one
 * and submits it together with the question id from the launching intent. initView reads the
 * intent extras, wires the adapter and the search box, and asks for the first page. The presenter
 * answers through the Suc/Fail callbacks, which switch between the list and the empty view.
 * Confirming sends the picked item to addQuestionBase. On success the screen posts three EventBus
 * events and then finishes.
 */
package com.belvivia.mechanic_alone.mvp.view.alone;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_alone.mvp.contract.maintain.X3AddAlonePointContract;
import com.belvivia.mechanic_alone.mvp.presenter.maintain.X3AddAlonePointPresenter;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.alone.X3AddSystemAdapter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.alone.AloneAddCloseBean;
import com.belvivia.mechanic_base.bean.alone.AloneAddPointBean;
import com.belvivia.mechanic_base.bean.alone.AloneAddPointNotifyRefreshBean;
import com.belvivia.mechanic_base.bean.alone.AloneAddPointOutBean;
import com.belvivia.mechanic_base.bean.alone.AloneAddSystemBean;
import com.belvivia.mechanic_base.utils.X3EdittextWatcher;
import com.belvivia.mechanic_base.utils.X3StatusBarUtil;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.utils.alone.X3AloneAddPointHelper;
import com.gw.swipeback.SwipeBackLayout;
import com.kproduce.roundcorners.RoundButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;

import org.greenrobot.eventbus.EventBus;

public class X3AddPointSystemActivity extends X3BaseActivity<X3AddAlonePointPresenter> implements X3AddAlonePointContract.View, View.OnClickListener {

    /**
     * Sent as pageNum with every request and reset to 1 when a search starts or is cleared.
     * Nothing here increments it, so only the first page of pageSize rows is ever requested.
     */
    private int pageIndex = 1;
    private int pageSize = 20;

    /**
     * Records that a search has already begun, so pageIndex is reset only on the switch from
     * browsing to searching, not on every keystroke.
     */
    private boolean isSearch;//是否是搜索
    private String keyWord;//关键字

    private FragmentContainerHelper mFragmentContainerHelper = new FragmentContainerHelper();

    @Override
    public int getLayoutId() {
        return R.layout.x3_activity_add_alone_system;
    }

    @Override
    public boolean isTransparent() {
        return true;
    }

    @Override
    public X3AddAlonePointPresenter createPresenter() {
        return new X3AddAlonePointPresenter();
    }

    RecyclerView rlv_system;
    TextView rtv_ok;
    EditText edt_search;
    SwipeBackLayout sbl_root;
    RelativeLayout rl_empty_root;
    RoundButton rb_cancle;

    @Override
    public void initializationViews() {
        super.initializationViews();
        rlv_system = (RecyclerView) getFindView(R.id.rlv_system);
        rtv_ok = (TextView) getFindView(R.id.rtv_ok);
        edt_search = (EditText) getFindView(R.id.edt_search);
        sbl_root = (SwipeBackLayout) getFindView(R.id.sbl_root);
        rl_empty_root = (RelativeLayout) getFindView(R.id.rl_empty_root);
        rb_cancle = (RoundButton) getFindView(R.id.rb_cancle);

        rtv_ok.setOnClickListener(this);
        rb_cancle.setOnClickListener(this);

        rb_cancle.setText(X3StringUtils.getInstance().getResourcesString(this, R.string.x3_cancel_info));
        rtv_ok.setText(X3StringUtils.getInstance().getResourcesString(this, R.string.x3_affirm_string));

    }

    /**
     * These four fields are filled by initParams. They stay 0 or false when the intent has no
     * extras, and Bundle.getLong also yields 0 for a missing key.
     */
    private long workBaseId;
    private long questionBaseId;
    private long questionDetectionTempletItemId;
    private boolean isDx;

    /**
     * Must run before the first requestData, because every request reads workBaseId. The id list
     * is rebuilt to hold exactly one string, e.g. questionBaseId 42 gives ["42"], and is attached
     * to the picked item on confirm.
     */
    private void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (null != bundle) {
                workBaseId = bundle.getLong("workBaseId");
                isDx = bundle.getBoolean("isDx");
                questionBaseId = bundle.getLong("questionBaseId");
                questionDetectionTempletItemId = bundle.getLong("questionDetectionTempletItemId");

                currentItemList.clear();
                currentItemList.add(questionBaseId + "");
            }
        }

    }

    @Override
    public void initView() {
        initParams();
        // The activity reports itself as transparent. Android 8.0 can reject a fixed orientation
        // for a translucent activity, so portrait is locked on every version except that one.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        X3StatusBarUtil.darkMode(this);
        // Clears the shared singleton's key so a value left by an earlier use does not carry into
        // this screen. It is cleared again in onDestroy.
        X3AloneAddPointHelper.getInstance().selectedKey = "";

        rlv_system.setLayoutManager(new LinearLayoutManager(this));
        systemAdapter = new X3AddSystemAdapter(this);
        rlv_system.setAdapter(systemAdapter);
        systemAdapter.setOnSystemItemClickListener(new X3AddSystemAdapter.OnSystemItemClickListener() {
            @Override
            public void onSystemItemClickListener(AloneAddSystemBean.ItemListBean bean) {
                // The tapped item becomes the one submitted on confirm. Until an item is tapped,
                // onClick ignores the confirm button.
                currentItemListBean = bean;

                rtv_ok.setBackgroundColor(getColor(R.color.bg_blue_common));
            }
        });

        showLoading("");
        // The empty keyword leaves the keyword key out of the first request.
        requestData("");

        edt_search.addTextChangedListener(new X3EdittextWatcher() {
            @Override
            public void textInputAfter(String string) {
                // Every text change triggers a request. Clearing the box falls back to the
                // unfiltered list.
                if (X3StringUtils.isEmpty(string)) {
                    pageIndex = 1;
                    isSearch = false;
                    requestData("");
                } else {
                    keyWord = string;
                    if (!isSearch) {
                        isSearch = true;
                        pageIndex = 1;
                    }
                    requestData(string);
                }
            }
        });
    }

    @Override
    public void treeQuestionBaseSuc(AloneAddPointBean arg) {

    }

    @Override
    public void treeQuestionBaseFail(String errorMsg) {

    }

    private X3AddSystemAdapter systemAdapter;

    private AloneAddSystemBean.ItemListBean currentItemListBean;

    /**
     * 树形结构查询关联的系统和问题列表
     */
    private void requestData(String keyword) {
        Map<String, Object> map = new HashMap<>();
        map.put("workBaseId", workBaseId);  //工单核心id

        // A missing extra reads as 0, so the template filter is sent only for a positive id. It is
        // sent under the system-id key.
        if (questionDetectionTempletItemId > 0) {
            map.put("questionDetectionTempletSystemId", questionDetectionTempletItemId);
        }
        // Putting the same key again replaces the value with the same one, so the map still holds
        // a single workBaseId.
        map.put("workBaseId", workBaseId);  //工单核心id

        map.put("pageNum", pageIndex); //当前页
        map.put("pageSize", pageSize); //分页条数

        if (!X3StringUtils.isEmpty(keyword)) {
            map.put("keyword", keyword); //关键字搜索
        }
        mPresenter.treeQuestionToItem(map);
    }

    @Override
    public void treeQuestionToItemSuc(List<AloneAddSystemBean> arg) {

        hideLoading();

        // A null or empty result hides the list without clearing the adapter. The rows from the
        // previous search therefore remain in the adapter while the empty view shows.
        if (X3StringUtils.isListEmpty(arg)) {
            rl_empty_root.setVisibility(View.VISIBLE);
            rlv_system.setVisibility(View.GONE);
            return;
        } else {
            rl_empty_root.setVisibility(View.GONE);
            rlv_system.setVisibility(View.VISIBLE);
            systemAdapter.setData(arg);
        }
    }

    @Override
    public void treeQuestionToItemFail(String errorMsg) {

        // A failed load only removes the loading indicator. The list keeps whatever it showed
        // before.
        hideLoading();

    }

    @Override
    public void addQuestionBaseSuc(AloneAddPointNotifyRefreshBean arg) {

        hideLoading();

        // Three events are posted in order: the server result for refreshing, a close signal, and
        // a bean carrying the three ids copied from the result. The screen finishes only after all
        // three are posted.
        EventBus.getDefault().post(arg);

        AloneAddCloseBean addCloseBean = new AloneAddCloseBean();
        EventBus.getDefault().post(addCloseBean);

        AloneAddPointOutBean addCloseFormRecordBean = new AloneAddPointOutBean();
        addCloseFormRecordBean.questionBaseId = arg.questionBaseId;
        addCloseFormRecordBean.questionDetectionTempletSystemId = arg.questionDetectionTempletSystemId;
        addCloseFormRecordBean.questionDetectionTempletItemId = arg.questionDetectionTempletItemId;

        EventBus.getDefault().post(addCloseFormRecordBean);


        finish();
        overridePendingTransition(0, R.anim.activity_exit);
    }

    @Override
    public void addQuestionBaseFail(String errorMsg) {

        hideLoading();
    }


    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.rtv_ok) {

            // Repeated taps inside the fast-click window are dropped, so one confirm cannot send
            // addQuestionBase twice.
            if (X3Utils.isFastClickView(rtv_ok)) {
                return;
            }

            if (mPresenter == null) {
                return;
            }
            if (currentItemListBean == null) {
                return;
            }

            // The list is assigned by reference, not copied, so it carries exactly the id built in
            // initParams.
            currentItemListBean.questionBaseIdList = currentItemList;
            showLoading("");
            mPresenter.addQuestionBase(currentItemListBean);
        } else if (viewId == R.id.rb_cancle) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the picked item and resetting the helper key leaves no selection behind for the
        // next screen that uses the singleton.
        currentItemListBean = null;
        X3AloneAddPointHelper.getInstance().selectedKey = "";
    }

    /**
     * This list is created when the activity is constructed, before initParams clears it and fills
     * it with the single question id.
     */
    private List<String> currentItemList = new ArrayList<>();

}
