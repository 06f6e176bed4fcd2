/*
 * Lets the user edit a car's maintenance plan: it loads the service catalogue, shows it in three
 * lists, tracks ticked and removed services, and saves the selection. The presenter fills mList
 * and cacheList through getServiceInfo. Tab clicks, subcategory clicks and scrolling all move
 * within one flattened service list whose category offsets sit in titleMap. Edits reach cacheList
 * through the service adapter callbacks, the mileage dialogs and the search screen's result, and
 * each edit sets isEdit. The save button sends the ticked services, then searchAloneCache or
 * saveCarMaintenancePlanSus closes the page.
 */
package com.belvivia.mechanic_alone.mvp.view.alone;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belvivia.mechanic_alone.mvp.contract.alone.X3WebAloneServiceContract;
import com.belvivia.mechanic_alone.mvp.presenter.alone.X3WebAloneServicePresenter;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.alone.X3NewAloneSerViceSetAdapter;
import com.belvivia.mechanic_base.adapter.alone.X3NewAloneServiceItemAdapter;
import com.belvivia.mechanic_base.adapter.alone.X3NewAloneTitleAdapter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.alone.NewServiceHeaderBean;
import com.belvivia.mechanic_base.bean.camera.CameraBean;
import com.belvivia.mechanic_base.bean.even.DeleteFriends;
import com.belvivia.mechanic_base.bean.greendao.AloneServiceListBean;
import com.belvivia.mechanic_base.bean.main.HomeMainCarBean;
import com.belvivia.mechanic_base.utils.MobclickAgent;
import com.belvivia.mechanic_base.utils.X3AloneServiceSearchUtils;
import com.belvivia.mechanic_base.utils.X3FileUtils;
import com.belvivia.mechanic_base.utils.X3StatusBarUtil;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.utils.car.CarMainTenPlanHelper;
import com.belvivia.mechanic_base.widget.X3BottomAffirmMileDialog;
import com.belvivia.mechanic_base.widget.X3BottomAlreadyAloneServiceDialog;
import com.belvivia.mechanic_base.widget.X3NewBottomMileOrTimeDialog;
import com.belvivia.mechanic_base.widget.X3PointDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

/**
 * desc   : x3独立的新流程保养计划页面
 */
@Route(path = "/newalone/X3WebAloneServiceActivity")
public class X3WebAloneServiceActivity extends X3BaseActivity<X3WebAloneServicePresenter> implements X3WebAloneServiceContract.View, View.OnClickListener,
        X3NewAloneSerViceSetAdapter.IOnClick, X3NewAloneTitleAdapter.IOnShowTilte, X3NewAloneServiceItemAdapter.IOnClickService,
        DialogInterface.OnDismissListener, X3NewBottomMileOrTimeDialog.IOnAffirmSelect {
    /**
     * 头部tab
     */
    RecyclerView rlv_header;
    /**
     * 头部二级目录
     */
    RecyclerView rlv_second;
    /**
     * 服务列表
     */
    RecyclerView rlv_service;

    /**
     * Header views bound in initializationViews; rl_shop is hidden in initView and opens the
     * already-in-plan dialog when clicked.
     */
    RelativeLayout rl_header;

    TextView tv_shop_num;

    RelativeLayout rl_shop;

    TextView tv_btn;

    RelativeLayout rl_loading;

    ImageView iv_back;

    TextView tv_search;

    /**
     * Read from the intent as an int extra, 0 when absent; it is also the prefix of the
     * per-service cache file name in iOnShowDelete.
     */
    private long workBaseId;

    //是否编辑
    private boolean isEdit = false;
    //头部tab
    private X3NewAloneSerViceSetAdapter setAdapter;
    //头部二级目录
    private X3NewAloneTitleAdapter titleAdapter;
    //服务列
    private X3NewAloneServiceItemAdapter itemAdapter;
    //服务总集合
    private List<NewServiceHeaderBean.AllSerViceListBean> mList;
    //每项服务集合
    private List<NewServiceHeaderBean.AllSerViceListBean.ListBeanX> sList;
    //当前进度
    private float percent;
    //缓存集合
    private List<NewServiceHeaderBean.AlreadyInPlanListBean> cacheList;
    //问诊单id
    private long questionBaseId;
    //问诊单标题
    private String decTitle;
    //保存的数据
    private X3BottomAlreadyAloneServiceDialog alreadyAloneServiceDialog;
    //换新服务的对象
    private NewServiceHeaderBean.AlreadyInPlanListBean changeServiceBean;

    //map映射集合
    private HashMap<String, Integer> titleMap;
    /**
     * Last subcategory index pushed to titleAdapter by the scroll listener, so the tab highlight
     * is only changed when the computed index actually moves.
     */
    private long lastVisibleIndex = 0;
    //删除服务弹窗
    private X3PointDialog delDialog;
    /**
     * Rebuilt each time modifyMileOrTime runs, so it always shows the bean passed in that call.
     */
    private X3NewBottomMileOrTimeDialog mileOrTimeDialog;
    /**
     * Created per tap in iOnCuteService while needUpdateMile is true; its confirm callback stores
     * the mileage in newPerMiles and newCurrentMile.
     */
    private X3BottomAffirmMileDialog mileDialog;

    /**
     * Result of the last cache lookup in iOnCuteService, reused by its mileage-dialog lambda after
     * the dialog is confirmed.
     */
    private NewServiceHeaderBean.AlreadyInPlanListBean serviceListBean;
    //是否需要更新里程
    private boolean needUpdateMile;

    /**
     * Mileage values confirmed in the mileage dialog, 0.0 until then; modifyMileOrTime copies them
     * into a bean whose currentMiles is not positive.
     */
    private double newPerMiles;
    private double newCurrentMile;
    private long questionOptionId;

    /**
     * Car passed in as the serializable extra "carBean" and forwarded to the already-in-plan
     * dialog.
     */
    private HomeMainCarBean carBean;

    /**
     * Reset to null, then filled from the cached JSON file, each time a delete is requested in
     * iOnShowDelete.
     */
    private Map<String, AloneServiceListBean> aloneMap;

    /**
     * Always assigned the cacheList reference itself, so changes through either name change the
     * same list.
     */
    private List<NewServiceHeaderBean.AlreadyInPlanListBean> newCacheList;

    /**
     * Set when the save button is pressed, so that a later searchAloneCache call closes the page
     * instead of reloading.
     */
    private boolean isClickBtn = false;

    /**
     * Read as a long extra, default 0; passed to the item adapter, the presenter queries and the
     * saved plan.
     */
    private long carId;

    /**
     * 获取勾选的集合
     *
     * @return
     */
    private ArrayList<String> getSelectedList() {
        // Walks three levels (tab, subcategory, service) and keeps the serviceBaseSn of each
        // ticked service in that order; a null or empty level is skipped, so an empty mList gives
        // an empty list.
        ArrayList<String> sList = new ArrayList<>();
        if (!X3StringUtils.isListEmpty(mList)) {
            for (int i = 0; i < mList.size(); i++) {
                List<NewServiceHeaderBean.AllSerViceListBean.ListBeanX> list = mList.get(i).list;
                if (!X3StringUtils.isListEmpty(list)) {
                    for (int j = 0; j < list.size(); j++) {
                        //二级目录的集合
                        List<NewServiceHeaderBean.AlreadyInPlanListBean> list1 = list.get(j).list;
                        if (!X3StringUtils.isListEmpty(list1)) {
                            for (int k = 0; k < list1.size(); k++) {
                                NewServiceHeaderBean.AlreadyInPlanListBean alreadyInPlanListBean = list1.get(k);
                                if (alreadyInPlanListBean.seleced) {
                                    sList.add(alreadyInPlanListBean.serviceBaseSn);
                                }
                            }
                        }
                    }
                }
            }
        }
        return sList;
    }

    /**
     * 获取勾选的对象
     *
     * @return
     */
    private ArrayList<NewServiceHeaderBean.AlreadyInPlanListBean> getSelectedServiceList() {
        // Same walk as getSelectedList but keeps the bean objects themselves; this is what the
        // save button sends.
        ArrayList<NewServiceHeaderBean.AlreadyInPlanListBean> sList = new ArrayList<>();
        if (!X3StringUtils.isListEmpty(mList)) {
            for (int i = 0; i < mList.size(); i++) {
                List<NewServiceHeaderBean.AllSerViceListBean.ListBeanX> list = mList.get(i).list;
                if (!X3StringUtils.isListEmpty(list)) {
                    for (int j = 0; j < list.size(); j++) {
                        //二级目录的集合
                        List<NewServiceHeaderBean.AlreadyInPlanListBean> list1 = list.get(j).list;
                        if (!X3StringUtils.isListEmpty(list1)) {
                            for (int k = 0; k < list1.size(); k++) {
                                NewServiceHeaderBean.AlreadyInPlanListBean alreadyInPlanListBean = list1.get(k);
                                if (alreadyInPlanListBean.seleced) {
                                    sList.add(alreadyInPlanListBean);
                                }
                            }
                        }
                    }
                }
            }
        }
        return sList;
    }

    /**
     * 初始化服务列表
     *
     * @param sList
     */
    private void initItemAdapter(List<NewServiceHeaderBean.AllSerViceListBean.ListBeanX> sList) {
        //处理后的集合
        List<NewServiceHeaderBean.AlreadyInPlanListBean> newList = new ArrayList<>();
        // Rebuilt on every call, so it only holds the subcategories of the tab being shown.
        titleMap = new HashMap<>();
        if (!X3StringUtils.isListEmpty(sList)) {
            for (int i = 0; i < sList.size(); i++) {
                // Maps each subcategory name to the flattened index of its first service. For
                // subcategories X(3 items), Y(empty), Z(2) the map is X→0, Y→3, Z→3 and newList
                // has 5 items. A repeated name keeps its first offset.
                if (!titleMap.containsKey(sList.get(i).shopCategoryName)) {
                    // The offset is stored before the empty-list check, so an empty subcategory
                    // still gets an entry pointing at the next one's start.
                    titleMap.put(sList.get(i).shopCategoryName, newList.size());
                }
                List<NewServiceHeaderBean.AlreadyInPlanListBean> list = sList.get(i).list;
                if (X3StringUtils.isListEmpty(list)) {
                    continue;
                }
                newList.addAll(list);
            }
        }

        if (itemAdapter != null) {
            itemAdapter.changeServiceItem(newList);
        }

    }

    /**
     * 添加服务项
     *
     * @param bean
     * @param changeBean
     */
    private NewServiceHeaderBean.AlreadyInPlanListBean addServiceItem(NewServiceHeaderBean.AlreadyInPlanListBean bean, NewServiceHeaderBean.AlreadyInPlanListBean changeBean) {
        //拼接一个对象
        if (changeBean == null) {
            // No cached bean yet: copy the nine plan fields of the tapped bean into a new object
            // and append it to cacheList, so later edits change the copy and not the adapter's
            // bean.
            changeBean = new NewServiceHeaderBean.AlreadyInPlanListBean();
            changeBean.nextReplaceCycleKm = bean.nextReplaceCycleKm;
            changeBean.serviceBaseName = bean.serviceBaseName;
            changeBean.serviceBaseSn = bean.serviceBaseSn;
            changeBean.currentMiles = bean.currentMiles;
            changeBean.perMiles = bean.perMiles;
            changeBean.seleced = bean.seleced;
            changeBean.carId = bean.carId;
            changeBean.reductionType = bean.reductionType;
            changeBean.warningDate = bean.warningDate;

            cacheList.add(changeBean);
        } else {
            // An existing cached bean is handed to the search utility together with its
            // serviceBaseSn, and the list it returns becomes cacheList.
            cacheList = X3AloneServiceSearchUtils.replaceNewAloneServiceBean(cacheList, changeBean.serviceBaseSn, changeBean);
        }
        return changeBean;
    }

    /**
     * 修改里程或者时间
     *
     * @param changeBean
     * @param reductionType
     */
    private void modifyMileOrTime(NewServiceHeaderBean.AlreadyInPlanListBean changeBean, String reductionType) {
        // A bean with no positive current mileage takes the last values confirmed in the mileage
        // dialog; both stay 0.0 if that dialog was never confirmed.
        if (changeBean.currentMiles <= 0 && changeBean.currentMiles <= 1) {
            changeBean.perMiles = newPerMiles;
            changeBean.currentMiles = newCurrentMile;
        }
        // The dialog takes an AloneServiceListBean, so the plan fields are copied across; seleced
        // is forced true whatever the bean holds.
        AloneServiceListBean bean = new AloneServiceListBean();
        bean.setPerMiles(changeBean.perMiles);
        bean.setCurrentMiles(changeBean.currentMiles);
        bean.setRecommendSafeMiles(changeBean.nextReplaceCycleKm);
        bean.setTouchServiceSn(changeBean.serviceBaseSn);
        bean.setWarningDate(changeBean.warningDate);
        bean.setReductionType(changeBean.reductionType);
        bean.setCarId(changeBean.carId);
        bean.setSeleced(true);
        bean.setTouchServiceBaseName(changeBean.serviceBaseName);
        // show() is called before showCurrentMile, so the content is filled after the dialog is
        // up; the listener registered next receives the user's choice.
        mileOrTimeDialog = new X3NewBottomMileOrTimeDialog(this, 2);
        mileOrTimeDialog.show();
        mileOrTimeDialog.showCurrentMile(bean, reductionType);
        mileOrTimeDialog.setiOnAffirmSelect(this);
    }

    /**
     * 同步添加和删除的状态
     */
    private void synMlistStatus() {
        // Add-list entries go in first and delete-list entries after, so when a serviceBaseSn is
        // in both lists the map below keeps the delete-list bean.
        List<NewServiceHeaderBean.AlreadyInPlanListBean> akList = new ArrayList<>();
        if (!X3StringUtils.isListEmpty(CarMainTenPlanHelper.getInstance().getSearchAddList())) {
            akList.addAll(CarMainTenPlanHelper.getInstance().getSearchAddList());
        }
        if (!X3StringUtils.isListEmpty(CarMainTenPlanHelper.getInstance().getSearchDelList())) {
            akList.addAll(CarMainTenPlanHelper.getInstance().getSearchDelList());
        }

        // Nothing came back from the search screen, so mList keeps its beans.
        if (X3StringUtils.isListEmpty(akList)) {
            return;
        }
        Map<String, NewServiceHeaderBean.AlreadyInPlanListBean> cacheMap = new HashMap<>();
        for (NewServiceHeaderBean.AlreadyInPlanListBean alreadyInPlanListBean : akList) {
            cacheMap.put(alreadyInPlanListBean.serviceBaseSn, alreadyInPlanListBean);
        }

        if (!X3StringUtils.isListEmpty(mList)) {
            for (int i = 0; i < mList.size(); i++) {
                List<NewServiceHeaderBean.AllSerViceListBean.ListBeanX> list = mList.get(i).list;
                if (!X3StringUtils.isListEmpty(list)) {
                    for (int j = 0; j < list.size(); j++) {
                        //二级目录的集合
                        List<NewServiceHeaderBean.AlreadyInPlanListBean> list1 = list.get(j).list;
                        if (!X3StringUtils.isListEmpty(list1)) {
                            for (int k = 0; k < list1.size(); k++) {
                                NewServiceHeaderBean.AlreadyInPlanListBean alreadyInPlanListBean = list1.get(k);
                                // The matching bean in mList is swapped for the search-screen bean
                                // at the same index, so the list keeps its order and size and
                                // getSelectedList then sees the search screen's tick state.
                                if (cacheMap.containsKey(alreadyInPlanListBean.serviceBaseSn)) {
                                    list1.remove(k);
                                    NewServiceHeaderBean.AlreadyInPlanListBean bean = cacheMap.get(alreadyInPlanListBean.serviceBaseSn);
                                    list1.add(k, bean);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public int getLayoutId() {
        // Layout that provides every view id looked up in initializationViews.
        return R.layout.x3_activity_alone_service_web;
    }

    @Override
    public boolean isTransparent() {
        // Answers the base class's isTransparent query with true for this page.
        return true;
    }

    @Override
    public void initializationViews() {
        super.initializationViews();
        // The views must be bound here; initView and every click handler use these fields without
        // null checks.
        rlv_header = (RecyclerView) getFindView(R.id.rlv_header);
        rlv_second = (RecyclerView) getFindView(R.id.rlv_second);
        rlv_service = (RecyclerView) getFindView(R.id.rlv_service);
        rl_header = (RelativeLayout) getFindView(R.id.rl_header);
        tv_shop_num = (TextView) getFindView(R.id.tv_shop_num);
        rl_shop = (RelativeLayout) getFindView(R.id.rl_shop);
        tv_btn = (TextView) getFindView(R.id.tv_btn);
        rl_loading = (RelativeLayout) getFindView(R.id.rl_loading);
        iv_back = (ImageView) getFindView(R.id.iv_back);
        tv_search = (TextView) getFindView(R.id.tv_search);

        iv_back.setOnClickListener(this);
        rl_shop.setOnClickListener(this);
        tv_btn.setOnClickListener(this);
        tv_search.setOnClickListener(this);

        // The search field is given its text from resources; tapping it opens the search screen
        // instead of editing in place.
        tv_search.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_add_service_name));
    }

    @Override
    public void initView() {
        // Portrait is locked on every API level except 26.
        if (Build.VERSION.SDK_INT != 26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        X3StatusBarUtil.darkMode(this);
        rl_shop.setVisibility(View.GONE);
        carBean = (HomeMainCarBean) getIntent().getSerializableExtra("carBean");
        // These ids are read with getIntExtra, so a value put in as a long reads back as the
        // default 0.
        workBaseId = getIntent().getIntExtra("workBaseId", 0);
        questionBaseId = getIntent().getIntExtra("questionBaseId", 0);
        decTitle = getIntent().getStringExtra("decTitle");
        questionOptionId = getIntent().getIntExtra("questionOptionId", 0);
        rlv_header.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rlv_second.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rlv_service.setLayoutManager(new LinearLayoutManager(this));
        needUpdateMile = getIntent().getBooleanExtra("needUpdateMile", false);
        // Clears the shared helper's search add and delete lists, so entries left from an earlier
        // visit are not merged in onActivityResult.
        CarMainTenPlanHelper.getInstance().clearSearchOpList();
        // Asks the horizontal tab list's parents not to intercept its touch events, so horizontal
        // swipes stay with the tab strip.
        rlv_header.requestDisallowInterceptTouchEvent(true);
        setAdapter = new X3NewAloneSerViceSetAdapter(this);
        rlv_header.setAdapter(setAdapter);
        setAdapter.setiOnClick(this);
        titleAdapter = new X3NewAloneTitleAdapter(this);
        rlv_second.setAdapter(titleAdapter);
        titleAdapter.setiOnShowTilte(this);

        carId = getIntent().getLongExtra("carId", 0);

        itemAdapter = new X3NewAloneServiceItemAdapter(this);
        rlv_service.setAdapter(itemAdapter);
        itemAdapter.setiOnClickService(this);
        itemAdapter.changeCarId(carId);
        // Called before any edit, so the save button starts with the inactive background.
        changeButtonStustas();
        rlv_service.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!isFinishing()) {
                    // Counts the subcategory start offsets at or before the first visible row and
                    // subtracts one. With offsets 0, 3 and 7 and row 5 visible, two offsets
                    // qualify and index is 1. The count does not depend on the HashMap's key
                    // order.
                    int firstVisibleItemPosition = ((LinearLayoutManager) rlv_service.getLayoutManager()).findFirstVisibleItemPosition();
                    if (titleMap != null) {
                        int index = -1;
                        for (String name : titleMap.keySet()) {
                            if (firstVisibleItemPosition >= titleMap.get(name)) {
                                index++;
                            }
                        }
                        // index stays -1 only when no offset is at or before the visible row, so
                        // no highlight is pushed then.
                        if (index != -1 && lastVisibleIndex != index && titleAdapter != null) {
                            titleAdapter.changeTitleSelectList(index);
                            lastVisibleIndex = index;
                        }
                    }
                }
            }
        });

        // The loading overlay stays up until getServiceInfo hides it when the presenter answers.
        if (mPresenter != null) {
            rl_loading.setVisibility(View.VISIBLE);
            mPresenter.getServiceBaseInfo(carId, false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page analytics start; onPause ends the same page name, so the two strings must stay
        // identical.
        MobclickAgent.onPageStart("检测系统添加服务项目弹窗");
    }

    @Override
    public void searchAloneCache() {
        // After the save button, the page closes here with RESULT_OK and the original intent;
        // otherwise it asks the presenter for the detection list again.
        if (isClickBtn) {
            setResult(RESULT_OK, getIntent());
            finish();
            return;
        }
        if (mPresenter != null) {
            mPresenter.getDetectionServiceList();
        }
    }

    @Override
    public void saveCarMaintenancePlanSus() {
        // Posts a "REFRESH_GROUND" event on EventBus after a successful save, then closes without
        // setting a result.
        EventBus.getDefault().post(new DeleteFriends("REFRESH_GROUND"));
        finish();
    }

    @Override
    public X3WebAloneServicePresenter createPresenter() {
        return new X3WebAloneServicePresenter();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {//返回
            // The back icon shares the back key's path, so unsaved edits get the same
            // confirmation.
            showDilaog();
        } else if (id == R.id.rl_shop) {//查看当前检测项
            // Built once and reused; the dismiss listener is set again on each show, and its
            // onDismiss reloads the service info.
            if (alreadyAloneServiceDialog == null) {
                alreadyAloneServiceDialog = new X3BottomAlreadyAloneServiceDialog(this);
            }
            alreadyAloneServiceDialog.show();
            alreadyAloneServiceDialog.setOnDismissListener(this);
            alreadyAloneServiceDialog.getCurrentDetectionList(providerWorkBaseId(), needUpdateMile, carBean);
        } else if (id == R.id.tv_search) {
            Intent intent = new Intent(this, X3NewAloneSearchActivity.class);
            intent.putExtra("workBaseId", providerWorkBaseId());
            intent.putExtra("questionBaseId", questionBaseId);
            intent.putExtra("decTitle", decTitle);
            intent.putExtra("needUpdateMile", needUpdateMile);
            intent.putExtra("questionOptionId", questionOptionId);
            intent.putExtra("carId", carId);
            // The ticked serviceBaseSn values are only attached when at least one exists. Request
            // code 1 is the one onActivityResult handles.
            ArrayList<String> selectedList = getSelectedList();
            if (!X3StringUtils.isListEmpty(selectedList)) {
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("sList", selectedList);
                intent.putExtras(bundle);
            }
            startActivityForResult(intent, 1);
        } else if (id == R.id.tv_btn) {//保存或者更新已经保养了的服务项
            // Saving needs at least one edit; with none, only a toast is shown.
            if (!isEdit) {
                X3ToastUtils.showMessage(getString(R.string.add_maintance));
                return;
            }

            // Set before the save request so that a searchAloneCache call after it finishes the
            // page.
            isClickBtn = true;
            NewServiceHeaderBean bean = new NewServiceHeaderBean();
            // The saved plan is built from the tick flags in mList, not from cacheList.
            bean.alreadyInPlanList = getSelectedServiceList();
            bean.carId = carId;
            mPresenter.saveCarMaintenancePlan(bean);
        }
    }

    @Override
    public long providerWorkBaseId() {
        return workBaseId;
    }

    @Override
    public void getServiceInfo(NewServiceHeaderBean bean, boolean isRefresh) {
        // The overlay is hidden even when bean is null, so a failed load does not leave the page
        // stuck on loading.
        rl_loading.setVisibility(View.GONE);
        if (bean == null) {
            return;
        }
        // An empty or absent service list falls back to an empty list, so mList is never null
        // after this.
        if (X3StringUtils.isListEmpty(bean.allSerViceList)) {
            mList = new ArrayList<>();
        } else {
            mList = bean.allSerViceList;
        }
        // cacheList and newCacheList are both set to the bean's alreadyInPlanList, one shared
        // list.
        cacheList = bean.alreadyInPlanList;
        newCacheList = cacheList;
        // On refresh, the tab currently selected in setAdapter is kept and only its services are
        // rebuilt; the tab strip is not reset.
        if (isRefresh && setAdapter != null) {
            //左边菜单刷新用旧的集合刷新
            sList = setAdapter.getSelectAloneService();
            if (titleAdapter != null) {
                titleAdapter.changeTitleList(sList);
            }
            initItemAdapter(sList);
            return;
        }

        if (setAdapter != null) {
            setAdapter.changeServiceSet(mList);
        }

        //默认展示
        if (mList.size() <= 0) {
            sList = new ArrayList<>();
        } else {
            sList = mList.get(0).list;
        }
        if (titleAdapter != null) {
            titleAdapter.changeTitleList(sList);
        }
        initItemAdapter(sList);
    }

    @Override
    public void iOnClickItem(int position) {
        // A position past the end of mList, or a tab with no subcategories, shows an empty list
        // instead of failing.
        if (position >= mList.size()) {
            sList = new ArrayList<>();
        } else {
            sList = mList.get(position).list;
        }
        //判空处理
        if (X3StringUtils.isListEmpty(sList)) {
            sList = new ArrayList<>();
        }
        if (titleAdapter != null) {
            titleAdapter.changeTitleList(sList);
        }
        ((LinearLayoutManager) rlv_service.getLayoutManager()).scrollToPositionWithOffset(0, 0); //实现回滚
        ((LinearLayoutManager) rlv_service.getLayoutManager()).setStackFromEnd(true);//设置从最后实现倒序
        // Rebuilds titleMap for the new tab, so later subcategory taps and scroll tracking use the
        // new offsets.
        initItemAdapter(sList);
    }

    @Override
    public void iOnShowTitleItem(String name) {
        if (titleMap == null) {
            return;
        }
        // The name must be a key of titleMap; a missing key unboxes null and throws a
        // NullPointerException.
        int index = titleMap.get(name);
        ((LinearLayoutManager) rlv_service.getLayoutManager()).scrollToPositionWithOffset(index, 0); //实现回滚
        ((LinearLayoutManager) rlv_service.getLayoutManager()).setStackFromEnd(true);//设置从最后实现倒序
    }

    @Override
    public void iOnCuteService(boolean seleced, NewServiceHeaderBean.AlreadyInPlanListBean alreadyInPlanBean, int position) {
        // Looks up the cached plan entry with the tapped service's serviceBaseSn; null means the
        // service is not in cacheList.
        serviceListBean = X3AloneServiceSearchUtils.searchNewAloneServiceBean(cacheList, alreadyInPlanBean.serviceBaseSn);
        //判断是是否是打钩或者取消
        if (seleced) {
            if (serviceListBean == null) {
                searchAloneCache();
                return;
            }
            cacheList = X3AloneServiceSearchUtils.replaceNewAloneServiceBean(cacheList, serviceListBean.serviceBaseSn, serviceListBean);
            // Removes every cached entry with this serviceBaseSn, duplicates included, through the
            // iterator so the list is not changed mid-loop.
            for (Iterator<NewServiceHeaderBean.AlreadyInPlanListBean> iterator = cacheList.iterator(); iterator.hasNext(); ) {
                NewServiceHeaderBean.AlreadyInPlanListBean bean = iterator.next();
                if (bean.serviceBaseSn.equals(serviceListBean.serviceBaseSn)) {
                    iterator.remove();
                }
            }
            newCacheList = cacheList;
            //打钩状态已经改变了的数据
            isEdit = true;
            changeButtonStustas();
            return;
        }
        // No mileage confirmation needed: cache the service (new copy or replaced entry) and open
        // the mileage or time dialog for it at once.
        if (!needUpdateMile) {
            serviceListBean = addServiceItem(alreadyInPlanBean, serviceListBean);
            iOnShowChangeServiceOne(serviceListBean, serviceListBean.reductionType);
            return;
        }
        // Mileage must be confirmed first; everything below runs only when the user confirms in
        // this dialog.
        mileDialog = new X3BottomAffirmMileDialog(this);
        mileDialog.show();
        mileDialog.setWorkBaseId(workBaseId, null);
        mileDialog.setiOnClickAffirmMiles((currentMiles, perMiles) -> {
            // Cleared so later taps skip this dialog during the rest of the session.
            needUpdateMile = false;
            // Both values go through formatDouble and are parsed back, so the stored doubles carry
            // the formatted precision.
            newPerMiles = Double.parseDouble(X3StringUtils.formatDouble(perMiles));
            newCurrentMile = Double.parseDouble(X3StringUtils.formatDouble(currentMiles));
            //这里需要发送
            CameraBean bean = new CameraBean();
            bean.currentMiles = newCurrentMile;
            bean.perMiles = newPerMiles;
            // Posts the confirmed mileage on EventBus as a CameraBean built with code 167.
            CameraBean bean1 = new CameraBean(167L, bean);
            EventBus.getDefault().post(bean1);
            // The tapped bean takes the confirmed mileage before it is cached, so the cached copy
            // carries it too.
            alreadyInPlanBean.currentMiles = newCurrentMile;
            alreadyInPlanBean.perMiles = newPerMiles;
            serviceListBean = addServiceItem(alreadyInPlanBean, serviceListBean);
            if (mPresenter != null) {
                mPresenter.getDetectionServiceList();
            }
            if (itemAdapter != null) {
                // Pushes the confirmed mileage to every row through the adapter, then opens the
                // mileage or time dialog for this service.
                itemAdapter.refreshMiles(newCurrentMile, newPerMiles);
            }
            iOnShowChangeServiceOne(serviceListBean, serviceListBean.reductionType);
        });
    }

    @Override
    public void iOnShowChangeService(String currentDetecationSn, String reductionType, double currentMiles, double perMiles) {
        //这里需要注意如果当前这个服务项在缓存集合中并没有记录，这个时候也算第一次添加，那这里是不是要把旧的集合标红
        changeServiceBean = X3AloneServiceSearchUtils.searchNewAloneServiceBean(cacheList, currentDetecationSn);
        // The mileage passed in from the row is written onto the cached bean itself before the
        // dialog reads it.
        changeServiceBean.currentMiles = currentMiles;
        changeServiceBean.perMiles = perMiles;
        modifyMileOrTime(changeServiceBean, reductionType);
    }

    @Override
    public void iOnShowChangeServiceOne(NewServiceHeaderBean.AlreadyInPlanListBean alreadyInPlanListBean, String reductionType) {
        //这里需要注意如果当前这个服务项在缓存集合中并没有记录，这个时候也算第一次添加，那这里是不是要把旧的集合标红
        changeServiceBean = alreadyInPlanListBean;
        modifyMileOrTime(changeServiceBean, reductionType);
    }

    @Override
    public void iOnShowDelete(int position, String currentDetecationSn) {
        // Deletion is only offered for services already in cacheList; any other serviceBaseSn
        // returns silently.
        NewServiceHeaderBean.AlreadyInPlanListBean listBean = X3AloneServiceSearchUtils.searchNewAloneServiceBean(cacheList, currentDetecationSn);
        if (listBean == null) {
            return;
        }
        // The cache file name is the work order id joined with the serviceBaseSn as text, for
        // example 12 and "S01" give "12S01".
        String loadDataFromFile = X3FileUtils.loadDataFromFile(this, providerWorkBaseId() + listBean.serviceBaseSn);
        aloneMap = null;
        // An empty or missing file leaves aloneMap null; otherwise the JSON is read as a map from
        // string keys to AloneServiceListBean.
        if (!X3StringUtils.isEmpty(loadDataFromFile)) {
            Gson gson = new Gson();
            aloneMap = gson.fromJson(loadDataFromFile, new TypeToken<Map<String, AloneServiceListBean>>() {
            }.getType());
        }
        delDialog = new X3PointDialog(this, "", getString(R.string.x3_delete_add_service), getString(R.string.x3_cancel_info), getString(R.string.x3_affirm_info));
        delDialog.show();
        // Only the confirm button deletes; the row is removed through the adapter at the position
        // given by the callback.
        delDialog.setRightClick(view -> {
            delDialog.dismiss();
            if (itemAdapter != null) {
                itemAdapter.deleteService(position, true, true);
            }
        });
    }

    /**
     * Builds a plan bean from the dialog's result and stores it in the cache; this counts as an
     * edit even if the values did not change.
     */
    @Override
    public void iOnAffirmMiles(AloneServiceListBean bean) {
        isEdit = true;
        NewServiceHeaderBean.AlreadyInPlanListBean distanceServiceBean = new NewServiceHeaderBean.AlreadyInPlanListBean();
        distanceServiceBean.serviceBaseSn = bean.getTouchServiceSn();
        //重新设置现流程的里程参数
        distanceServiceBean.currentMiles = bean.getCurrentMiles();
        distanceServiceBean.perMiles = bean.getPerMiles();
        distanceServiceBean.carId = bean.getCarId();
        distanceServiceBean.warningDate = bean.getWarningDate();
        distanceServiceBean.nextReplaceCycleKm = bean.getRecommendSafeMiles();
        distanceServiceBean.reductionType = bean.getReductionType();
        distanceServiceBean.seleced = bean.isSeleced();


        //这里进行定位，替换
        newCacheList = cacheList;
        boolean isAdd = true;
        // Replaces the first cached entry with the same serviceBaseSn at its index; with no match,
        // the bean is appended. Because newCacheList is cacheList, cacheList changes as well.
        for (int i = 0; i < newCacheList.size(); i++) {
            if (newCacheList.get(i).serviceBaseSn.equals(bean.getTouchServiceSn())) {
                newCacheList.remove(i);
                newCacheList.add(i, distanceServiceBean);
                isAdd = false;
                break;
            }
        }
        if (isAdd) {
            newCacheList.add(distanceServiceBean);
        }

        changeButtonStustas();
        if (itemAdapter != null) {
            // Hands the new bean to the item adapter through changeMilesService.
            itemAdapter.changeMilesService(distanceServiceBean);
        }
    }

    @Override
    public void iOnPickerDismiss() {
        //作用是发送一个更新缓存的消息
        CameraBean bean1 = new CameraBean(166L, cacheList);
        EventBus.getDefault().post(bean1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs when the already-in-plan dialog closes and reloads the service info, so changes
        // made in the dialog reach this page.
        Map<String, Object> params = new HashMap<>();
        params.put("workBaseId", workBaseId);
        params.put("questionBaseId", questionBaseId);
        params.put("questionOptionId", questionOptionId);
        if (mPresenter != null) {
            mPresenter.getServiceBaseInfo(carId, false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("检测系统添加服务项目弹窗");
    }

    /**
     * The button background is the only sign of unsaved edits; it must be called after isEdit
     * changes.
     */
    public void changeButtonStustas() {
        if (isEdit) {
            tv_btn.setBackgroundResource(R.drawable.x3_bg_btn_confirm);
        } else {
            tv_btn.setBackgroundResource(R.drawable.x3_bg_btn_confirm_w);
        }
    }

    public void showDilaog() {
        // With edits, leaving needs confirmation; either way the page returns RESULT_OK with its
        // original intent and plays the exit animation.
        if (isEdit) {
            X3PointDialog dialog = new X3PointDialog(this, "", getString(R.string.give_up_refresh_maintance), getString(R.string.x3_cancel_info), getString(R.string.x3_affirm_info));
            dialog.show();
            dialog.setRightClick(view -> {
                dialog.dismiss();
                setResult(RESULT_OK, getIntent());
                finish();
                overridePendingTransition(0, R.anim.activity_exit);
            });
        } else {
            setResult(RESULT_OK, getIntent());
            finish();
            overridePendingTransition(0, R.anim.activity_exit);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back press goes through the discard confirmation. Other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            showDilaog();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 判断集合数据一致则返回true
     *
     * @param oldList
     * @param newList
     * @return
     */

    public boolean completeList(List<NewServiceHeaderBean.AlreadyInPlanListBean> oldList, List<NewServiceHeaderBean.AlreadyInPlanListBean> newList) {

        // Returns true when both lists are empty and false when only one is. Otherwise it returns
        // true when every serviceBaseSn of oldList is also in newList, so extra entries in newList
        // are ignored: old [A, B] and new [B, A, C] give true.
        if (X3StringUtils.isListEmpty(oldList) && X3StringUtils.isListEmpty(newList)) {
            return true;
        }

        if (X3StringUtils.isListEmpty(oldList) && !X3StringUtils.isListEmpty(newList)) {
            return false;
        }

        if (!X3StringUtils.isListEmpty(oldList) && X3StringUtils.isListEmpty(newList)) {
            return false;
        }
        boolean isGone = true;
        for (int i = 0; i < oldList.size(); i++) {
            NewServiceHeaderBean.AlreadyInPlanListBean bean = oldList.get(i);
            //按服务编号查找新集合中是否存在
            boolean found = false;
            for (NewServiceHeaderBean.AlreadyInPlanListBean newBean : newList) {
                // Objects.equals lets two null serviceBaseSn values count as a match.
                if (Objects.equals(bean.serviceBaseSn, newBean.serviceBaseSn)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                isGone = false;
                break;
            }
        }
        return isGone;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the search screen's request code is handled, and only when it returns data; the
        // result code is not checked.
        if (requestCode != 1 || data == null) return;
        // The search screen reports its changes through the shared helper, not the intent.
        // Add-list entries come before delete-list entries.
        List<NewServiceHeaderBean.AlreadyInPlanListBean> akList = new ArrayList<>();
        if (!X3StringUtils.isListEmpty(CarMainTenPlanHelper.getInstance().getSearchAddList())) {
            akList.addAll(CarMainTenPlanHelper.getInstance().getSearchAddList());
        }
        if (!X3StringUtils.isListEmpty(CarMainTenPlanHelper.getInstance().getSearchDelList())) {
            akList.addAll(CarMainTenPlanHelper.getInstance().getSearchDelList());
        }

        if (itemAdapter != null) {
            List<NewServiceHeaderBean.AlreadyInPlanListBean> adapterList = itemAdapter.getmList();
            for (int i = 0; i < akList.size(); i++) {
                NewServiceHeaderBean.AlreadyInPlanListBean bean = akList.get(i);
                // A matching row's bean is removed, given the search screen's field values and put
                // back at the same index, so the adapter list keeps its order and bean objects.
                for (int j = 0; j < adapterList.size(); j++) {
                    NewServiceHeaderBean.AlreadyInPlanListBean bean1 = adapterList.get(j);
                    if (bean.serviceBaseSn.equals(bean1.serviceBaseSn)) {
                        adapterList.remove(j);
                        bean1.serviceBaseSn = akList.get(i).serviceBaseSn;
                        bean1.perMiles = akList.get(i).perMiles;
                        bean1.currentMiles = akList.get(i).currentMiles;
                        bean1.serviceBaseName = akList.get(i).serviceBaseName;
                        bean1.nextReplaceCycleKm = akList.get(i).nextReplaceCycleKm;
                        bean1.reductionType = akList.get(i).reductionType;
                        bean1.seleced = akList.get(i).seleced;
                        bean1.carId = akList.get(i).carId;
                        bean1.warningDate = akList.get(i).warningDate;
                        adapterList.add(j, bean1);
                    }
                }
            }
            //同步状态，不要让搜索的结果覆盖掉底部的操作
            synMlistStatus();

            CarMainTenPlanHelper.getInstance().clearSearchOpList();

            // Merge into cacheList: drop cached entries the search screen touched, append the
            // search beans, then drop anything not ticked. Cache [A, B] with search results [B
            // unticked, C ticked] becomes [A, C].
            for (Iterator<NewServiceHeaderBean.AlreadyInPlanListBean> iterator = cacheList.iterator(); iterator.hasNext(); ) {
                NewServiceHeaderBean.AlreadyInPlanListBean bean = iterator.next();
                for (int j = 0; j < akList.size(); j++) {
                    // Entries with an empty serviceBaseSn are never matched, so they stay until
                    // the unticked filter below.
                    if (!X3StringUtils.isEmpty(bean.serviceBaseSn) && bean.serviceBaseSn.equals(akList.get(j).serviceBaseSn)) {
                        iterator.remove();
                        break;
                    }
                }
            }
            cacheList.addAll(akList);
            //取消掉的移除掉
            for (Iterator<NewServiceHeaderBean.AlreadyInPlanListBean> iterator = cacheList.iterator(); iterator.hasNext(); ) {
                NewServiceHeaderBean.AlreadyInPlanListBean bean = iterator.next();
                if (!bean.seleced) {
                    iterator.remove();
                }
            }
            newCacheList = cacheList;
            //打钩状态已经改变了的数据
            isEdit = true;
            changeButtonStustas();
            if (itemAdapter != null) {
                //重新load加载数据
                int firstVisibleItem = ((LinearLayoutManager) rlv_service.getLayoutManager()).findFirstVisibleItemPosition();
                int lastVisibleItem = ((LinearLayoutManager) rlv_service.getLayoutManager()).findLastVisibleItemPosition();
                itemAdapter.notifyVisiableItem(adapterList, firstVisibleItem, lastVisibleItem);
            }

        }
    }
}
