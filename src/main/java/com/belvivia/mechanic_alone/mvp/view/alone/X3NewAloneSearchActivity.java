/*
 * Runs a search screen for one car's maintenance service items. The typed keyword goes to the
 * presenter together with carId, and the returned items fill a list where they can be picked and
 * given mileage or time settings. Search terms are stored per login mobile in the local database,
 * at most ten, and shown as chips while the box is empty. The returned list is held in cacheList,
 * which several callbacks read and patch by serviceBaseSn and which iOnPickerDismiss posts on
 * EventBus. Items confirmed in the mileage-or-time dialog collect in resultList, which goes back
 * to the caller with RESULT_OK when the back icon or back key closes the screen.
 */
package com.belvivia.mechanic_alone.mvp.view.alone;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager;
import com.belvivia.mechanic_alone.mvp.contract.alone.X3NewAloneServiceContract;
import com.belvivia.mechanic_alone.mvp.presenter.alone.X3NewAloneServicePresenter;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.alone.X3NewSearchServiceItemAdapter;
import com.belvivia.mechanic_base.adapter.common.X3HomeSearchAdapter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.alone.AloneSearchBean;
import com.belvivia.mechanic_base.bean.alone.NewServiceHeaderBean;
import com.belvivia.mechanic_base.bean.camera.CameraBean;
import com.belvivia.mechanic_base.bean.greendao.AloneServiceListBean;
import com.belvivia.mechanic_base.gen.DaoSessionUtils;
import com.belvivia.mechanic_base.utils.UserInfoHelper;
import com.belvivia.mechanic_base.utils.X3AloneServiceSearchUtils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StatusBarUtil;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.car.CarMainTenPlanHelper;
import com.belvivia.mechanic_base.widget.X3BottomAffirmMileDialog;
import com.belvivia.mechanic_base.widget.X3NewBottomMileOrTimeDialog;
import com.belvivia.mechanic_base.widget.X3PointDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements the listeners of its own views, both adapters, the presenter contract and the
 * mileage-or-time dialog, so all the callbacks below share the fields declared here.
 */
public class X3NewAloneSearchActivity extends X3BaseActivity<X3NewAloneServicePresenter> implements
        TextWatcher, X3HomeSearchAdapter.IOnSaveClick, X3NewAloneServiceContract.View, X3NewSearchServiceItemAdapter.IOnClickService, TextView.OnEditorActionListener, X3NewBottomMileOrTimeDialog.IOnAffirmSelect, View.OnClickListener {

    /**
     * View references bound in initializationViews; they are null until it has run.
     */
    EditText et_search;
    ImageView iv_clean;
    TextView tv_search;
    RelativeLayout ll_result;
    RecyclerView rlv_result;
    RecyclerView rlv_service;
    RelativeLayout rl_header;
    TextView tv_new;
    TextView tv_del;
    ImageView iv_back;

    /**
     * Login mobile of the current user, used as the key under which search history is read and
     * written.
     */
    private String mobile;
    private X3HomeSearchAdapter saveAdapter;
    /**
     * Last result list from the presenter; after a search it is the same list object as allList
     * and cacheList.
     */
    private List<NewServiceHeaderBean.AlreadyInPlanListBean> serviceList = new ArrayList<>();
    private long workBaseId;
    private List<NewServiceHeaderBean.AlreadyInPlanListBean> cacheList; //类目缓存表
    private long questionBaseId;
    private X3NewSearchServiceItemAdapter itemAdapter;
    private List<NewServiceHeaderBean.AlreadyInPlanListBean> allList;
    private String decTitle;
    private NewServiceHeaderBean.AlreadyInPlanListBean changeServiceBean;

    /**
     * Banner animations for tv_new, rebuilt on each successful search and kept as fields so
     * onDestroy can cancel them.
     */
    private ObjectAnimator showSet;
    private ObjectAnimator hideSet;
    private X3PointDialog delDialog;
    private X3NewBottomMileOrTimeDialog mileOrTimeDialog;
    private X3BottomAffirmMileDialog mileDialog;
    private NewServiceHeaderBean.AlreadyInPlanListBean serviceListBean;
    /**
     * True when the launch intent asks for mileage to be confirmed first; the mileage dialog
     * clears it on its first confirmation, so it is asked for at most once per screen.
     */
    private boolean needUpdateMile;
    /**
     * Mileage values from that dialog, 0 until it is confirmed; modifyMileOrTime falls back to
     * them for an item with no current mileage.
     */
    private double newPerMiles;
    private double newCurrentMile;
    private long questionOptionId;
    private Map<String, AloneServiceListBean> aloneMap;
    /**
     * Each addition below first checks for an entry with the same serviceBaseSn, through hasResult
     * or a replace-or-append loop, so every entry has a distinct sn.
     */
    private List<NewServiceHeaderBean.AlreadyInPlanListBean> resultList = new ArrayList<>();//保存的集合
    /**
     * Returned to the caller as the isRemove extra; starts false.
     */
    private boolean isRemove = false;
    /**
     * Car whose services are searched; 0 when the extra is missing.
     */
    private long carId;
    private List<String> sList;
    /**
     * Set of serviceBaseSn values from the sList extra, each mapped to itself; used only for
     * membership checks when results arrive.
     */
    private Map<String, String> sMap = new HashMap<>();

    //有保存
    private void searchContent() {
        // A missing record or an empty list hides the history panel; otherwise the terms go to
        // saveAdapter. This method never makes the panel visible itself, since afterTextChanged
        // does that before calling here. mobile + "" turns a null mobile into the text null.
        AloneSearchBean aloneSearchBean = DaoSessionUtils.getInstance().selectAloneBean(mobile + "");
        if (aloneSearchBean == null) {
            ll_result.setVisibility(View.GONE);
            return;
        }
        List<String> mList = aloneSearchBean.getMList();
        if (X3StringUtils.isListEmpty(mList)) {
            ll_result.setVisibility(View.GONE);
            return;
        }
        if (saveAdapter != null) {
            saveAdapter.changeSearch(mList);
        }
    }

    //输入并搜索类目
    private void searchKeyContent(String key) {
        // Only the emptiness of key is checked; the query itself is read from et_search, so
        // callers must put the term into the box first, as iOnSaveClick does.
        if (X3StringUtils.isEmpty(key)) {
            return;
        }
        searchAloneCache();
    }

    private void searchCacheService(String key) {
        searchKeyContent(key);
    }

    /**
     * Linear scan of resultList by serviceBaseSn; a null sn never matches.
     */
    private boolean hasResult(String sn) {
        for (NewServiceHeaderBean.AlreadyInPlanListBean bean : resultList) {
            if (sn != null && sn.equals(bean.serviceBaseSn)) {
                return true;
            }
        }
        return false;
    }

    //保存搜索记录
    private void searchData(String saveSearch) {
        // Creates the user's record on first use. A term already present leaves the list
        // unchanged, but the record is still written back. When ten terms are stored, the oldest
        // at index 0 is dropped before appending: with terms a to j stored, saving k gives b to k,
        // still ten.
        AloneSearchBean aloneSearchBean = DaoSessionUtils.getInstance().selectAloneBean(mobile + "");
        boolean isAdd = false;
        if (aloneSearchBean == null) {
            aloneSearchBean = new AloneSearchBean();
            aloneSearchBean.setUserName(mobile);
            isAdd = true;
        }
        List<String> mList = aloneSearchBean.getMList();
        if (X3StringUtils.isListEmpty(mList)) {
            mList = new ArrayList<>();
        }
        boolean isHas = false;
        for (String data : mList) {
            if (saveSearch.equals(data)) {
                isHas = true;
            }
        }
        // Copy, so the list passed to setMList is a fresh ArrayList and not the one read from the
        // bean.
        List<String> newList = new ArrayList<>(mList);
        if (!isHas) {
            if (newList.size() >= 10) {
                newList.remove(0);
            }
            newList.add(saveSearch);
        }
        aloneSearchBean.setMList(newList);
        if (isAdd) {
            DaoSessionUtils.getInstance().insertAloneSearch(aloneSearchBean);
        } else {
            DaoSessionUtils.getInstance().updateAloneSearchBean(aloneSearchBean);
        }
    }

    //X3NewSearchServiceItemAdapter.IOnClickService 实现类,添加保养返回的数据处理
    private NewServiceHeaderBean.AlreadyInPlanListBean addServiceItem(NewServiceHeaderBean.AlreadyInPlanListBean alreadyInPlanListBean, NewServiceHeaderBean.AlreadyInPlanListBean planListBean) {
        // With no cached item, builds a new bean that copies name, sn, mileage fields, selection
        // and carId from the tapped item. warningDate and reductionType are not copied, and the
        // new bean is not put into cacheList here. With a cached item, the method writes it back
        // into cacheList by its sn and returns that same object.
        if (planListBean == null) {
            planListBean = new NewServiceHeaderBean.AlreadyInPlanListBean();
            // 触发保养的服务
            planListBean.nextReplaceCycleKm = alreadyInPlanListBean.nextReplaceCycleKm;
            planListBean.serviceBaseName = alreadyInPlanListBean.serviceBaseName;
            planListBean.serviceBaseSn = alreadyInPlanListBean.serviceBaseSn;
            planListBean.currentMiles = alreadyInPlanListBean.currentMiles;
            planListBean.perMiles = alreadyInPlanListBean.perMiles;
            planListBean.seleced = alreadyInPlanListBean.seleced;
            planListBean.carId = alreadyInPlanListBean.carId;
        } else {
            //将触发保养的服务存储到本地
            cacheList = X3AloneServiceSearchUtils.replaceNewAloneServiceBean(cacheList, planListBean.serviceBaseSn, planListBean);
        }
        return planListBean;
    }

    //修改行驶里程或者时间
    private void modifyMileOrTime(NewServiceHeaderBean.AlreadyInPlanListBean nextService, String reductionType) {
        // The condition holds only when currentMiles is zero or negative. In that case the item
        // takes the mileage last confirmed in the mileage dialog, which is 0 if that dialog was
        // never confirmed.
        if (nextService.currentMiles <= 0 && nextService.currentMiles <= 1) {
            nextService.perMiles = newPerMiles;
            nextService.currentMiles = newCurrentMile;
        }
        // Snapshot of the item for the dialog, always marked selected; the dialog reports back
        // through the IOnAffirmSelect methods set below, since it is given this snapshot and not
        // nextService.
        AloneServiceListBean cacheBean = new AloneServiceListBean();
        cacheBean.setPerMiles(nextService.perMiles);
        cacheBean.setCurrentMiles(nextService.currentMiles);
        cacheBean.setRecommendSafeMiles(nextService.nextReplaceCycleKm);
        cacheBean.setTouchServiceSn(nextService.serviceBaseSn);
        cacheBean.setWarningDate(nextService.warningDate);
        cacheBean.setReductionType(nextService.reductionType);
        cacheBean.setCarId(nextService.carId);
        cacheBean.setSeleced(true);
        cacheBean.setTouchServiceBaseName(nextService.serviceBaseName);
        // A new dialog replaces the field on every call; the listener is attached after show and
        // showCurrentMile.
        mileOrTimeDialog = new X3NewBottomMileOrTimeDialog(this, 1);
        mileOrTimeDialog.show();
        mileOrTimeDialog.showCurrentMile(cacheBean, reductionType);
        mileOrTimeDialog.setiOnAffirmSelect(this);
    }

    public int getLayoutId() {
        return R.layout.x3_activity_alone_search;
    }

    /**
     * Binds the layout's views and sends the four clickable ones to onClick; rl_header is the view
     * with id x3_layout_root. initView dereferences these views, so it depends on this having run
     * first.
     */
    @Override
    public void initializationViews() {
        super.initializationViews();
        et_search = (EditText) getFindView(R.id.et_search);
        iv_clean = (ImageView) getFindView(R.id.iv_clean);
        tv_search = (TextView) getFindView(R.id.tv_search);
        ll_result = (RelativeLayout) getFindView(R.id.ll_result);
        rlv_result = (RecyclerView) getFindView(R.id.rlv_result);
        rlv_service = (RecyclerView) getFindView(R.id.rlv_service);
        rl_header = (RelativeLayout) getFindView(R.id.x3_layout_root);
        tv_new = (TextView) getFindView(R.id.tv_new);
        tv_del = (TextView) getFindView(R.id.tv_del);
        iv_back = (ImageView) getFindView(R.id.iv_back);

        iv_back.setOnClickListener(this);
        iv_clean.setOnClickListener(this);
        tv_search.setOnClickListener(this);
        tv_del.setOnClickListener(this);
    }

    public void initView() {
        //白色状态栏模式
        X3StatusBarUtil.darkMode(this);
        //增加一个状态栏高度
        int statusBarHeight1 = X3StatusBarUtil.getStatusBarHeight(this);
        // Pads the header by the status bar height so its content sits below the status bar.
        int top = statusBarHeight1;
        rl_header.setPaddingRelative(0, top, 0, 0);

        //工种ID
        workBaseId = getIntent().getLongExtra("workBaseId", 0);
        //车辆ID
        carId = getIntent().getLongExtra("carId", 0);
        //问题ID
        decTitle = getIntent().getStringExtra("decTitle");
        // X3WebAloneServiceActivity puts these ids as longs; 0 when the extra is missing.
        questionBaseId = getIntent().getLongExtra("questionBaseId", 0);
        questionOptionId = getIntent().getLongExtra("questionOptionId", 0);
        //是否需要更新行驶里程
        needUpdateMile = getIntent().getBooleanExtra("needUpdateMile", false);
        //拿到之前已经选择的类目列表
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            sList = bundle.getStringArrayList("sList");
            sMap.clear();
            if (!X3StringUtils.isListEmpty(sList)) {
                for (String sn : sList
                ) {
                    // Null or empty sn values are skipped so they can never match a result.
                    if (!X3StringUtils.isEmpty(sn)) {
                        sMap.put(sn, sn);
                    }
                }
            }
        }

        mobile = UserInfoHelper.getInstance().getLoginMobile();
        et_search.addTextChangedListener(this);
        et_search.setOnEditorActionListener(this);
        etGetFouce();
        //历史记录
        ChipsLayoutManager chipsLayoutManager = ChipsLayoutManager.newBuilder(this)
                .setOrientation(1)
                .setMaxViewsInRow(4)
                .build();

        // History chips use ChipsLayoutManager with at most four per row; results use a plain
        // vertical list.
        rlv_result.setLayoutManager(chipsLayoutManager);
        rlv_service.setLayoutManager(new LinearLayoutManager(this));

        saveAdapter = new X3HomeSearchAdapter(this);
        rlv_result.setAdapter(saveAdapter);
        saveAdapter.setiOnSaveClick(this);

        itemAdapter = new X3NewSearchServiceItemAdapter(this);
        //搜索结果
        rlv_service.setAdapter(itemAdapter);
        itemAdapter.setiOnClickService(this);
        //有缓存
        searchContent();
    }

    /**
     * Sends the current box text, trimmed, with carId to the presenter after resetting allList;
     * the answer arrives in searchServiceByCarIdSus or searchServiceByCarIdSusFail. With no
     * presenter, nothing is requested.
     */
    @Override
    public void searchAloneCache() {
        allList = new ArrayList<>();
        if (mPresenter != null) {
            mPresenter.searchServiceByCarId(carId, et_search.getText().toString().trim());
        }
    }

    @Override
    public X3NewAloneServicePresenter createPresenter() {
        return new X3NewAloneServicePresenter();
    }

    @Override
    public void onClick(View view) {
        // The back icon returns resultList and isRemove in the launching intent with RESULT_OK,
        // the same as the back key in onKeyDown.
        if (view.getId() == R.id.iv_back) {
            //返回已选保养结果
            Intent mIntent = getIntent();
            // resultList is created as an ArrayList and never reassigned, so the Serializable cast
            // holds.
            mIntent.putExtra("resultList", (Serializable) resultList);
            mIntent.putExtra("isRemove", isRemove);
            setResult(Activity.RESULT_OK, mIntent);
            finish();
        } else if (view.getId() == R.id.iv_clean) {
            // Clearing the text also triggers afterTextChanged, which already shows and reloads
            // the history; searchContent then runs once more here.
            et_search.setText("");
            searchContent();
        } else if (view.getId() == R.id.tv_del) {
            // After the stored history is deleted, the reload hides the panel if no record is
            // left.
            DaoSessionUtils.getInstance().deleteAloneSearch();
            searchContent();
        } else if (view.getId() == R.id.tv_search) {
            // The untrimmed text is stored in history, while searchAloneCache sends the trimmed
            // text to the presenter.
            String s = et_search.getText().toString();
            if (X3StringUtils.isEmpty(s)) {
                rlv_result.setVisibility(View.GONE);
                searchContent();
                return;
            }
            // Loading is shown here and hidden by either presenter callback.
            showLoading("");
            //保存搜索记录
            searchData(s);
            //搜索类目
            searchCacheService(s);
        }
    }

    public void etGetFouce() {
        // Deferred by one second through a Handler on the calling thread's looper, then focuses
        // the box and asks the input method to show the keyboard; the guard returns if et_search
        // is null.
        new Handler().postDelayed(() -> {
            if (et_search == null) {
                return;
            }
            et_search.setFocusable(true);
            et_search.setFocusableInTouchMode(true);
            et_search.requestFocus();
            InputMethodManager inputManager =
                    (InputMethodManager) et_search.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(et_search, 0);
        }, 1000);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Empty text greys and disables the search button, hides the clear icon and switches from
        // results back to the history chips. Non-empty text enables the button but starts no
        // search.
        String str = editable.toString();
        iv_clean.setVisibility(X3StringUtils.isEmpty(str) ? View.GONE : View.VISIBLE);
        tv_search.setTextColor(X3StringUtils.isEmpty(str) ? Color.parseColor("#666666") : Color.parseColor("#0077ff"));
        tv_search.setClickable(!X3StringUtils.isEmpty(str));
        if (X3StringUtils.isEmpty(str)) {
            rlv_service.setVisibility(View.GONE);
            rlv_result.setVisibility(View.VISIBLE);
            ll_result.setVisibility(View.VISIBLE);
            searchContent();
        }
    }

    @Override
    public void iOnSaveClick(String key) {
        //清除搜索框文字
        et_search.setText("");
        // Clearing first runs afterTextChanged with empty text, so the history view shows before
        // the chip's term is put back and searched. No loading indicator is shown on this path,
        // and the term is not saved to history again.
        if (X3StringUtils.isEmpty(key)) {
            return;
        }
        et_search.setText(key + "");
        //光标移至最后
        et_search.setSelection(key.length());
        //搜索类目
        searchCacheService(key);
    }

    /**
     * Handles a tap on a result item. With isAdd true, the item moves from the helper's add list
     * to its delete list, and its cached copy is looked up by sn; if there is none, the search is
     * rerun. With isAdd false, the item opens in the mileage-or-time dialog, preceded once by the
     * mileage dialog when needUpdateMile is set.
     */
    @Override
    public void iOnCuteService(boolean isAdd, NewServiceHeaderBean.AlreadyInPlanListBean mainBean, int position) {
        serviceListBean = X3AloneServiceSearchUtils.searchNewAloneServiceBean(cacheList, mainBean.serviceBaseSn);
        if (isAdd) {
            //保养列表事实数据维护
            CarMainTenPlanHelper.getInstance().delFromAddList(mainBean);
            CarMainTenPlanHelper.getInstance().insertDelList(mainBean);
            if (serviceListBean == null) {
                searchAloneCache();
                return;
            }
            // If resultList has an entry with this sn while mainBean is not selected, that entry
            // is taken out, put back at the same index and the loop stops, so it stays. mainBean
            // is appended only when no entry has its sn and it is not selected: resultList [A, B]
            // with an unselected C gives [A, B, C].
            int i = 0;
            for (; i < resultList.size(); i++) {
                NewServiceHeaderBean.AlreadyInPlanListBean planListBean = resultList.get(i);
                //主数据维护存在不添加,不存在移除
                if (planListBean.serviceBaseSn.equals(mainBean.serviceBaseSn) && !mainBean.seleced) {
                    resultList.remove(i);
                    resultList.add(i, planListBean);
                    break;
                }
            }
            if (i >= resultList.size() && !mainBean.seleced) {
                resultList.add(mainBean);
            }
            if (serviceListBean == null) {
                searchAloneCache();
                return;
            }
            //保存到本地
            cacheList = X3AloneServiceSearchUtils.replaceNewAloneServiceBean(cacheList, serviceListBean.serviceBaseSn, serviceListBean);
            iOnPickerDismiss();
        } else {
            //需要更新行驶里程和年检时间
            if (needUpdateMile) {
                // The mileage dialog comes first. Its confirmation clears needUpdateMile and
                // stores the values after formatting them with formatDouble and parsing them back.
                // It then posts them in a CameraBean tagged 167, stamps them on the tapped item
                // and on the adapter through refreshMiles, and continues as the else branch does.
                mileDialog = new X3BottomAffirmMileDialog(this);
                mileDialog.show();
                mileDialog.setWorkBaseId(workBaseId, null);
                mileDialog.setiOnClickAffirmMiles((currentMiles, perMiles) -> {
                    needUpdateMile = false;
                    newPerMiles = Double.parseDouble(X3StringUtils.formatDouble(perMiles));
                    newCurrentMile = Double.parseDouble(X3StringUtils.formatDouble(currentMiles));

                    //Carview 里程变更
                    CameraBean cameraBean = new CameraBean();
                    cameraBean.currentMiles = newCurrentMile;
                    cameraBean.perMiles = newPerMiles;
                    EventBus.getDefault().post(new CameraBean(167L, cameraBean));

                    mainBean.currentMiles = newCurrentMile;
                    mainBean.perMiles = newPerMiles;
                    // serviceListBean is read from the field at the moment the dialog confirms,
                    // not when the dialog was opened.
                    serviceListBean = addServiceItem(mainBean, serviceListBean);
                    if (itemAdapter != null) {
                        itemAdapter.refreshMiles(newCurrentMile, newPerMiles);
                    }
                    iOnShowChangeServiceOne(serviceListBean, serviceListBean.reductionType);
                });
            } else {
                //点击了一个 tag, 里面会将保养存储到 cacheList 列表里
                serviceListBean = addServiceItem(mainBean, serviceListBean);
                iOnShowChangeServiceOne(serviceListBean, serviceListBean.reductionType);
            }
        }
    }

    /*修改时间和里程*/
    @Override
    public void iOnShowChangeServiceOne(NewServiceHeaderBean.AlreadyInPlanListBean bean, String reductionType) {
        // Remembers the item being edited in changeServiceBean, then opens the dialog for it.
        changeServiceBean = bean;
        modifyMileOrTime(bean, reductionType);
    }

    /*修改时间和里程*/
    @Override
    public void iOnShowChangeService(String sn, String reductionType, double newCurrentMile, double newPerMiles) {
        // Looks up sn in cacheList and overwrites the found item's mileage with the passed values
        // before opening the dialog. The item is used without a null check, so sn is expected to
        // be cached.
        NewServiceHeaderBean.AlreadyInPlanListBean bean = X3AloneServiceSearchUtils.searchNewAloneServiceBean(cacheList, sn);
        changeServiceBean = bean;
        bean.currentMiles = newCurrentMile;
        bean.perMiles = newPerMiles;
        modifyMileOrTime(bean, reductionType);
    }

    @Override
    public void iOnShowDelete(int position, String s) {
        // Asks for confirmation only when sn is found in cacheList; this local variable shadows
        // the field of the same name. The right button removes the row at position through the
        // adapter.
        NewServiceHeaderBean.AlreadyInPlanListBean serviceListBean = X3AloneServiceSearchUtils.searchNewAloneServiceBean(cacheList, s);
        if (serviceListBean == null) {
            return;
        }
        delDialog = new X3PointDialog(this, "", getString(R.string.x3_delete_add_service), getString(R.string.x3_cancel_info), getString(R.string.x3_affirm_info));
        delDialog.show();
        delDialog.setRightClick(v -> {
            delDialog.dismiss();
            if (itemAdapter != null) {
                itemAdapter.deleteService(position, true, true);
            }
        });
    }

    @Override
    public void iOnAffirmMiles(AloneServiceListBean cacheBean) {
        // Turns the dialog's confirmed values into a selected bean and puts it in resultList by
        // sn. It then moves the bean from the helper's delete list to its add list and updates the
        // matching adapter row. Example: with resultList [A, B], a confirmed B replaces index 1,
        // while a confirmed C is appended, giving [A, B, C].
        NewServiceHeaderBean.AlreadyInPlanListBean planListBean = new NewServiceHeaderBean.AlreadyInPlanListBean();
        planListBean.serviceBaseSn = cacheBean.getTouchServiceSn();
        planListBean.currentMiles = cacheBean.getCurrentMiles();
        planListBean.perMiles = cacheBean.getPerMiles();
        planListBean.carId = cacheBean.getCarId();
        planListBean.warningDate = cacheBean.getWarningDate();
        planListBean.nextReplaceCycleKm = cacheBean.getRecommendSafeMiles();
        planListBean.reductionType = cacheBean.getReductionType();
        planListBean.seleced = true;
        planListBean.serviceBaseName = cacheBean.getTouchServiceBaseName();
        int i = 0;
        for (; i < resultList.size(); i++) {
            NewServiceHeaderBean.AlreadyInPlanListBean bean = resultList.get(i);
            //主数据维护存在覆盖,不存在添加
            if (bean.serviceBaseSn.equals(cacheBean.getTouchServiceSn())) {
                resultList.remove(i);
                resultList.add(i, planListBean);
                break;
            }
        }
        if (i >= resultList.size()) {
            resultList.add(planListBean);
        }
        //保养列表事实数据维护
        CarMainTenPlanHelper.getInstance().delFromDelList(planListBean);
        CarMainTenPlanHelper.getInstance().insertAddList(planListBean);
        if (itemAdapter != null) {
            itemAdapter.changeMilesService(planListBean);
        }
    }

    @Override
    public void iOnPickerDismiss() {
        // Posts the current cacheList on EventBus in a CameraBean tagged 166. It is called after
        // each successful search and after a removal in iOnCuteService.
        CameraBean cameraBean = new CameraBean(166L, cacheList);
        EventBus.getDefault().post(cameraBean);
    }

    @Override
    public void onDestroy() {
        // Stops the banner animations, which may still be waiting out their start delays, before
        // the activity is torn down. hideSet is cancelled second, after anything showSet's end
        // listener may have started.
        if (showSet != null) {
            showSet.cancel();
        }
        if (hideSet != null) {
            hideSet.cancel();
        }
        super.onDestroy();
    }

    /**
     * 点击搜索建
     */
    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // The keyboard's search key clicks tv_search, so it follows the same save-and-search path;
        // empty text does nothing. Returns true for every action, so no editor action reaches the
        // default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String s = et_search.getText().toString();
            if (X3StringUtils.isEmpty(s)) {
                return true;
            }
            tv_search.performClick();
        }
        return true;
    }


    @Override
    public void searchServiceByCarIdSus(List<NewServiceHeaderBean.AlreadyInPlanListBean> newDatas) {
        hideLoading();
        // Items whose sn came in the sList extra are marked selected before anything else reads
        // the list.
        if (!sMap.isEmpty() && !X3StringUtils.isListEmpty(newDatas)) {
            for (NewServiceHeaderBean.AlreadyInPlanListBean data : newDatas) {
                if (sMap.containsKey(data.serviceBaseSn)) {
                    data.seleced = true;
                }
            }
        }
        // serviceList, allList and cacheList now all refer to newDatas, so an in-place change made
        // through any one of them is seen by all three.
        this.serviceList = newDatas;
        allList = newDatas;
        cacheList = newDatas;
        iOnPickerDismiss();
        ll_result.setVisibility(View.GONE);
        rlv_service.setVisibility(View.VISIBLE);
        //选中的进行重组
        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).seleced && !hasResult(serviceList.get(i).serviceBaseSn)) {
                resultList.add(serviceList.get(i));
            }
        }
        if (itemAdapter != null) {
            itemAdapter.changeServiceItem(serviceList);
        }
        //选中的保养
        switch (serviceList.size()) {
            case 0:
                tv_new.setText(getString(R.string.x3_home_no_select));
                break;
            case 1:
                tv_new.setText(String.format(getString(R.string.x3_home_select_work), serviceList.size()));
                break;
            default:
                tv_new.setText(String.format(getString(R.string.x3_home_select_works), serviceList.size()));
                break;
        }

        // The banner runs in two steps. After 500 ms, showSet fades tv_new in over 500 ms while
        // sliding it from its current translationY to 0. Its end starts hideSet, which waits 500
        // ms more, fades the banner out over 300 ms, hides it and moves it 30 dp up, so the next
        // search slides it down again.
        PropertyValuesHolder value = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
        float transY = tv_new.getTranslationY();
        PropertyValuesHolder yValue = PropertyValuesHolder.ofFloat("translationY", transY, 0);
        showSet = ObjectAnimator.ofPropertyValuesHolder(tv_new, value, yValue);
        showSet.setStartDelay(500);
        showSet.setDuration(500);
        PropertyValuesHolder value2 = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
        hideSet = ObjectAnimator.ofPropertyValuesHolder(tv_new, value2);
        hideSet.setStartDelay(500);
        hideSet.setDuration(300);
        hideSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                tv_new.setVisibility(View.INVISIBLE);
                tv_new.setTranslationY(-X3ScreenUtils.dipToPx(30, X3NewAloneSearchActivity.this));
            }
        });
        showSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                hideSet.start();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (tv_new != null) {
                    tv_new.setVisibility(View.VISIBLE);
                }
            }
        });
        showSet.start();
    }

    @Override
    public void searchServiceByCarIdSusFail() {
        // Only hides the loading indicator; the previous results and history stay as they were.
        hideLoading();
    }

    /**
     * Gives the contract the workBaseId read from the launch intent, 0 when that extra was absent.
     */
    @Override
    public long providerWorkBaseId() {
        return workBaseId;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key returns the same result as the back icon, and the event is still passed on
        // to super.onKeyDown afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            Intent
                    mIntent = getIntent();
            mIntent.putExtra("resultList", (Serializable) resultList);
            mIntent.putExtra("isRemove", isRemove);
            setResult(Activity.RESULT_OK, mIntent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
