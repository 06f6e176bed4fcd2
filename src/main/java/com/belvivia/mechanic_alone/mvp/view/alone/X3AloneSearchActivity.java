/*
 * Search screen for finding services and attaching them to, or detaching them from, the item given
 * by the intent's questionBaseId and decTitle. On start it asks the presenter for the stored
 * service list, kept in cacheList, and shows the keyword history stored under the user's mobile
 * number. A search queries the presenter and records the keyword, and result rows are flagged as
 * touched from the currentTouchList extra. Adding, deleting or changing a service's mileage/time
 * edits cacheList in place, saves it through AloneDetectionServiceCartHelper and posts it on
 * EventBus with positionInParent and questionBaseId. When needUpdateMile is passed true, mileage
 * must be confirmed before the first add.
 */
package com.belvivia.mechanic_alone.mvp.view.alone;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.Color;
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

import com.alibaba.android.arouter.facade.annotation.Route;
import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager;
import com.belvivia.mechanic_alone.mvp.contract.alone.X3AloneServiceContract;
import com.belvivia.mechanic_alone.mvp.presenter.alone.X3AloneServicePresenter;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.common.X3AloneServiceItemAdapter;
import com.belvivia.mechanic_base.adapter.common.X3HomeSearchAdapter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.alone.AloneSearchBean;
import com.belvivia.mechanic_base.bean.alone.SearchBean;
import com.belvivia.mechanic_base.bean.alone.ServiceHeaderBean;
import com.belvivia.mechanic_base.bean.camera.CameraBean;
import com.belvivia.mechanic_base.bean.greendao.AloneServiceListBean;
import com.belvivia.mechanic_base.gen.DaoSessionUtils;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3AloneServiceSearchUtils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StatusBarUtil;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.utils.alone.AloneDetectionServiceCartHelper;
import com.belvivia.mechanic_base.widget.X3BottomAffirmMileDialog;
import com.belvivia.mechanic_base.widget.X3NewBottomMileOrTimeDialog;
import com.belvivia.mechanic_base.widget.X3PointDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements every callback it hands out: the search box's text watcher and editor action, both
 * adapters' click interfaces, the presenter's view contract, the mileage/time dialog's confirm
 * callback and plain view clicks.
 */
@Route(path = "/search/alone/AloneSearchActivity")
public class X3AloneSearchActivity extends X3BaseActivity<X3AloneServicePresenter> implements TextWatcher, X3HomeSearchAdapter.IOnSaveClick, X3AloneServiceContract.View, X3AloneServiceItemAdapter.IOnClickService, TextView.OnEditorActionListener, X3NewBottomMileOrTimeDialog.IOnAffirmSelect, View.OnClickListener {
    EditText et_search;
    ImageView iv_clean;
    TextView tv_search;
    RelativeLayout ll_result;
    RecyclerView rlv_result;
    RecyclerView rlv_service;
    RelativeLayout rl_header;
    TextView tv_new;
    TextView tv_result;
    TextView tv_del;
    RelativeLayout rl_empty_root;
    ImageView iv_back;
    TextView tv_apply;

    /**
     * Key for the stored search-history record; read once in initView from SpHelper, with an empty
     * string as the default.
     */
    private String mobile;
    private X3HomeSearchAdapter saveAdapter;
    /**
     * cacheList is the list delivered by getServiceList and is edited in place by add, delete and
     * confirm. newCacheList is assigned that same reference in iOnAffirmMiles. currentTouchList
     * comes from the intent and only sets the touched flags of results.
     */
    private List<AloneServiceListBean> cacheList, newCacheList, currentTouchList;
    private X3AloneServiceItemAdapter itemAdapter;
    /**
     * Ids from the intent, 0 when absent. questionBaseId selects which entries of a service's id
     * lists belong to this screen.
     */
    private long workBaseId, questionBaseId, questionOptionId;
    private String decTitle;
    /**
     * Recreated on each search result and cancelled in onDestroy; showSet starts hideSet when it
     * ends.
     */
    private ObjectAnimator showSet, hideSet;
    private X3NewBottomMileOrTimeDialog mileOrTimeDialog;
    /**
     * Stays true until the mileage dialog is confirmed once; while it is true, adding a service
     * asks for mileage first.
     */
    private boolean needUpdateMile;
    /**
     * Last confirmed mileage values, 0 until a confirmation; modifyMileOrTime falls back to them
     * for beans that carry no mileage.
     */
    private double newPerMiles, newCurrentMile;
    /**
     * serviceListBean is the bean for the service last tapped in iOnCuteService. changeServiceBean
     * is the bean whose mileage/time dialog is open, and it is handed to the adapter after
     * confirmation.
     */
    private AloneServiceListBean serviceListBean, changeServiceBean;
    private X3BottomAffirmMileDialog mileDialog;
    private X3PointDialog delDialog;
    /**
     * Sent back unchanged in each posted list event; -1 when the intent has none.
     */
    private int positionInParent;

    @Override
    public int getLayoutId() {
        return R.layout.x3_activity_alone_search;
    }

    @Override
    public void initializationViews() {
        super.initializationViews();
        et_search = getFindView(R.id.et_search);
        iv_clean = getFindView(R.id.iv_clean);
        tv_search = getFindView(R.id.tv_search);
        ll_result = getFindView(R.id.ll_result);
        rlv_result = getFindView(R.id.rlv_result);
        rlv_service = getFindView(R.id.rlv_service);
        rlv_service = getFindView(R.id.rlv_service);
        tv_new = getFindView(R.id.tv_new);
        tv_result = getFindView(R.id.tv_result);
        tv_del = getFindView(R.id.tv_del);
        rl_empty_root = getFindView(R.id.rl_empty_root);
        iv_back = getFindView(R.id.iv_back);
        tv_apply = getFindView(R.id.tv_apply);
        // The header reference is the layout root; initView pads it by the status bar height.
        rl_header = getFindView(R.id.x3_layout_root);

        iv_back.setOnClickListener(this);
        iv_clean.setOnClickListener(this);
        tv_search.setOnClickListener(this);
        tv_del.setOnClickListener(this);
        tv_apply.setOnClickListener(this);
    }

    @Override
    public void initView() {
        X3StatusBarUtil.darkMode(this);
        rl_header.setPaddingRelative(0, X3StatusBarUtil.getStatusBarHeight(this), 0, 0);
        // Services already linked before this screen opened; used only to flag result rows as
        // touched.
        currentTouchList = (List<AloneServiceListBean>) getIntent().getSerializableExtra("currentTouchList");
        workBaseId = getIntent().getLongExtra("workBaseId", 0);
        decTitle = getIntent().getStringExtra("decTitle");
        questionBaseId = getIntent().getLongExtra("questionBaseId", 0);
        questionOptionId = getIntent().getLongExtra("questionOptionId", 0);

        // Defaults when extras are missing: positionInParent -1 and needUpdateMile false.
        positionInParent = getIntent().getIntExtra("positionInParent", -1);
        needUpdateMile = getIntent().getBooleanExtra("needUpdateMile", false);
        mobile = (String) SpHelper.getData("mobile", "");

        et_search.addTextChangedListener(this);
        et_search.setOnEditorActionListener(this);
        etGetFouce();
        // History chips flow in rows of at most four.
        rlv_result.setLayoutManager(ChipsLayoutManager.newBuilder(this).setOrientation(1).setMaxViewsInRow(4).build());
        rlv_service.setLayoutManager(new LinearLayoutManager(this));
        saveAdapter = new X3HomeSearchAdapter(this);
        rlv_result.setAdapter(saveAdapter);
        saveAdapter.setiOnSaveClick(this);

        itemAdapter = new X3AloneServiceItemAdapter(this);
        rlv_service.setAdapter(itemAdapter);
        itemAdapter.setiOnClickService(this);

        // Requests the stored service list, which arrives in getServiceList. It has to be there
        // before a new service is added, because addServiceItem appends to cacheList.
        if (mPresenter != null) {
            mPresenter.getLocDetectionServiceList(workBaseId, false);
        }
        // Shows the stored keyword history right away.
        searchContent();

    }

    /**
     * Queries by the trimmed box text and this workBaseId; the reply arrives in
     * listServiceBaseByCategorySus. Nothing happens without a presenter.
     */
    @Override
    public void searchAloneCache() {
        if (mPresenter != null) {
            SearchBean search = new SearchBean();
            search.keyword = et_search.getText().toString().trim();
            search.workBaseId = workBaseId;
            mPresenter.listServiceBaseByCategory(search);
        }
    }

    @Override
    public void listServiceBaseByCategorySus(List<ServiceHeaderBean.ShopCategoryEntityBean.ServiceBaseEntityBean> listBeans) {
        // Search results take the place of the history panel.
        ll_result.setVisibility(View.GONE);
        if (X3StringUtils.isListEmpty(listBeans)) {
            rl_empty_root.setVisibility(View.VISIBLE);
            rlv_service.setVisibility(View.GONE);
        } else {
            rl_empty_root.setVisibility(View.GONE);
            rlv_service.setVisibility(View.VISIBLE);

            if (itemAdapter != null) {

                // Each result is flagged by matching its sn against getTouchServiceSn of the
                // currentTouchList entries. A match copies recommended safe miles, reduction type
                // and warning date and sets touched; no match, or an empty touch list, clears
                // touched. Removing and re-adding at index i puts the same object back, so size
                // and order are kept and the index stays valid. Example: results A and B with only
                // B in the touch list leave A untouched and B touched with B's values.
                for (int i = 0; i < listBeans.size(); i++) {
                    ServiceHeaderBean.ShopCategoryEntityBean.ServiceBaseEntityBean entityBean = listBeans.get(i);
                    if (X3StringUtils.isListEmpty(currentTouchList)) {
                        listBeans.remove(i);
                        entityBean.setTouched(false);
                        listBeans.add(i, entityBean);
                        continue;
                    }
                    String serviceSn = entityBean.getSn();
                    int indexTouch = -1;
                    for (int j = 0; j < currentTouchList.size(); j++) {
                        if (currentTouchList.get(j).getTouchServiceSn().equals(serviceSn)) {
                            indexTouch = j;
                            break;
                        }
                    }
                    if (indexTouch == -1) {
                        listBeans.remove(i);
                        entityBean.setTouched(false);
                        listBeans.add(i, entityBean);
                    } else {
                        listBeans.remove(i);
                        entityBean.setRecommendSafeMiles(currentTouchList.get(indexTouch).getRecommendSafeMiles());
                        entityBean.setTouched(true);
                        entityBean.setRemildType(currentTouchList.get(indexTouch).getReductionType());
                        entityBean.setWarningDate(currentTouchList.get(indexTouch).getWarningDate());
                        listBeans.add(i, entityBean);
                    }
                }

                itemAdapter.changeServiceItem(listBeans);
            }
        }
        // Badge text: one result uses the singular format, two or more the plural, and none the
        // no-selection text. For example, 3 results fill the plural format with 3.
        int size = listBeans.size();
        if (size != 0) {
            if (size != 1) {
                tv_new.setText(String.format(getString(R.string.x3_home_select_works), listBeans.size()));
            } else {
                tv_new.setText(String.format(getString(R.string.x3_home_select_work), listBeans.size()));
            }
        } else {
            tv_new.setText(getString(R.string.x3_home_no_select));
        }
        // The badge slides from its current offset to 0 while fading in (0.5 s delay, 0.5 s run).
        // Then hideSet fades it out (0.5 s delay, 0.3 s run), hides it and moves it 30 dp up, so
        // the next run slides down again.
        final PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
        final float currentTY = tv_new.getTranslationY();
        final PropertyValuesHolder translationY = PropertyValuesHolder.ofFloat("translationY", currentTY, 0f);
        showSet = ObjectAnimator.ofPropertyValuesHolder(tv_new, alpha, translationY);
        showSet.setStartDelay(500L);
        showSet.setDuration(500L);

        PropertyValuesHolder alphaHide = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
        hideSet = ObjectAnimator.ofPropertyValuesHolder(tv_new, alphaHide);
        hideSet.setStartDelay(500L);
        hideSet.setDuration(300L);
        hideSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                tv_new.setVisibility(View.INVISIBLE);
                tv_new.setTranslationY(-X3ScreenUtils.dipToPx(30, X3AloneSearchActivity.this));
            }
        });
        showSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                tv_new.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                hideSet.start();
            }
        });
        showSet.start();
    }

    @Override
    public X3AloneServicePresenter createPresenter() {
        return new X3AloneServicePresenter();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_clean) {
            // Clearing the text also runs afterTextChanged, which switches back to the history
            // panel.
            et_search.setText("");
            searchContent();
        } else if (id == R.id.tv_del) {
            // Deletes the stored history record, then refreshes the panel, which hides itself when
            // no record is left.
            DaoSessionUtils.getInstance().deleteAloneSearch();
            searchContent();
        } else if (id == R.id.tv_search) {
            // The query uses the trimmed text, while the history stores the text as typed.
            String trim = et_search.getText().toString();
            if (X3StringUtils.isEmpty(trim)) {
                rlv_result.setVisibility(View.GONE);
                searchContent();
                return;
            }
            searchAloneCache();
            searchData(trim);
        } else if (id == R.id.tv_apply) {
            // Starts the service-category request that AddCustomeServiceCallback handles.
            addCustomeService("");
        }
    }

    /**
     * Appends keyword to this mobile's history, keeping at most 10 entries. At 10 entries the
     * oldest (index 0) is dropped first, e.g. [k1..k10] plus k11 gives [k2..k11]. A keyword
     * already present keeps its place and is not added again. The record is inserted when none
     * exists for this mobile, otherwise updated.
     */
    private void searchData(String keyword) {
        AloneSearchBean aloneSearchBean = DaoSessionUtils.getInstance().selectAloneBean(mobile + "");
        boolean isInsert = false;
        if (aloneSearchBean == null) {
            aloneSearchBean = new AloneSearchBean();
            aloneSearchBean.setUserName(mobile);
            isInsert = true;
        }

        List<String> mList = aloneSearchBean.getMList();
        if (X3StringUtils.isListEmpty(mList)) {
            mList = new ArrayList<>();
        }
        boolean isContains = false;
        for (String m : mList) {
            if (keyword.equals(m)) {
                isContains = true;
            }
        }

        // Works on a copy of the stored list, which is then set back on the record.
        List<String> sendList = new ArrayList<>(mList);
        if (!isContains) {
            if (sendList.size() >= 10) {
                sendList.remove(0);
            }
            sendList.add(keyword);
        }

        aloneSearchBean.setMList(sendList);
        if (isInsert) {
            DaoSessionUtils.getInstance().insertAloneSearch(aloneSearchBean);
        } else {
            DaoSessionUtils.getInstance().updateAloneSearchBean(aloneSearchBean);
        }
    }

    /**
     * After a one-second delay on a new Handler, makes the search box focusable, focuses it and
     * asks the input method manager to show the soft keyboard.
     */
    public void etGetFouce() {
        new Handler().postDelayed(() -> {
            if (et_search == null) {
                return;
            }
            et_search.setFocusable(true);
            et_search.setFocusableInTouchMode(true);
            et_search.requestFocus();
            InputMethodManager inputManager = (InputMethodManager) et_search.getContext().getSystemService(INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(et_search, 0);
        }, 1000);
    }

    /**
     * Fills the history chips from this mobile's record. The panel is hidden when there is no
     * record or it holds no keywords; this method never makes the panel visible, afterTextChanged
     * does that.
     */
    private void searchContent() {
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

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Empty text greys and disables the search button, hides the clear icon and switches from
     * results back to the history panel. Non-empty text only enables the button and shows the
     * icon; the search itself runs on a tap or the IME action.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String content = s.toString();
        iv_clean.setVisibility(X3StringUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
        tv_search.setTextColor(X3StringUtils.isEmpty(content) ? Color.parseColor("#666666") : Color.parseColor("#0077ff"));
        tv_search.setClickable(!X3StringUtils.isEmpty(content));
        if (X3StringUtils.isEmpty(content)) {
            rlv_service.setVisibility(View.GONE);
            rl_empty_root.setVisibility(View.GONE);
            rlv_result.setVisibility(View.VISIBLE);
            ll_result.setVisibility(View.VISIBLE);

            searchContent();
        }
    }

    /**
     * Clearing first runs afterTextChanged with empty text, then setting the chip text runs it
     * again and enables search. The query runs with the cursor at the end; the keyword is not
     * saved to history again, since searchData is not called.
     */
    @Override
    public void iOnSaveClick(String content) {
        et_search.setText("");
        if (X3StringUtils.isEmpty(content)) {
            return;
        }
        et_search.setText(content + "");
        et_search.setSelection(content.length());
        searchAloneCache();
    }

    @Override
    public long providerWorkBaseId() {
        return workBaseId;
    }

    @Override
    public void getServiceInfo(List<ServiceHeaderBean> beans, boolean load) {

    }

    /**
     * Keeps the presenter's list object itself, so the edits below change it in place.
     */
    @Override
    public void getServiceList(List<AloneServiceListBean> lists, boolean load) {
        this.cacheList = lists;
    }

    /**
     * The updated list passed in is not read; the current cacheList is posted instead.
     */
    @Override
    public void getUpdateServiceList(List<AloneServiceListBean> lists) {
        iOnPickerDismiss();
    }

    @Override
    public void iOnCuteService(boolean isDelete, ServiceHeaderBean.ShopCategoryEntityBean.ServiceBaseEntityBean serviceItem, int position) {
        // Looks up the stored bean by passing cacheList, this service's sn and questionBaseId; the
        // branches below handle a null result.
        AloneServiceListBean aloneServiceListBean = X3AloneServiceSearchUtils.searchAloneServiceBean(cacheList, serviceItem.getSn(), questionBaseId);
        serviceListBean = aloneServiceListBean;

        if (isDelete) {
            // There is nothing stored to remove, so the list is reloaded from the presenter
            // instead.
            if (aloneServiceListBean == null) {
                if (mPresenter != null) {
                    mPresenter.getLocDetectionServiceList(workBaseId, false);
                }
                return;
            }
            deleteService(aloneServiceListBean);
        } else {
            // With no pending mileage prompt, the service is merged into cacheList right away and
            // its mileage/time dialog is opened.
            if (!needUpdateMile) {
                AloneServiceListBean bean = addServiceItem(serviceItem, aloneServiceListBean);
                serviceListBean = bean;
                iOnShowChangeServiceOne(bean, bean.getReductionType());
            } else {
                // Mileage has to be confirmed first; the add happens only inside the confirm
                // callback.
                mileDialog = new X3BottomAffirmMileDialog(this);
                mileDialog.show();
                mileDialog.setWorkBaseId(workBaseId, null);
                mileDialog.setiOnClickAffirmMiles((currentMiles, perMiles) -> {
                    // Cleared so that later adds on this screen skip the prompt.
                    needUpdateMile = false;
                    // Both values go through the string formatting helpers and are parsed back to
                    // double before they are stored and posted.
                    newPerMiles = Double.parseDouble(X3StringUtils.compStr(X3StringUtils.formatDouble(perMiles)));
                    newCurrentMile = Double.parseDouble(X3StringUtils.compStr(X3StringUtils.formatDouble(currentMiles)));
                    CameraBean bean = new CameraBean();
                    bean.currentMiles = newCurrentMile;
                    bean.perMiles = newPerMiles;
                    // 回传里程信息
                    EventBus.getDefault().post(new CameraBean(167, bean));

                    // Set on the tapped item before addServiceItem, which copies them into a bean
                    // it creates.
                    serviceItem.setCurrentMiles(newCurrentMile);
                    serviceItem.setPerMiles(newPerMiles);
                    AloneServiceListBean bean2 = addServiceItem(serviceItem, serviceListBean);
                    serviceListBean = bean2;
                    // Reloads the stored list so cacheList is refreshed after the mileage change.
                    if (mPresenter != null) {
                        mPresenter.getLocDetectionServiceList(workBaseId, false);
                    }

                    if (itemAdapter != null) {
                        itemAdapter.refreshMiles(newCurrentMile, newPerMiles);
                    }
                    iOnShowChangeServiceOne(serviceListBean, serviceListBean.getReductionType());
                });
            }
        }
    }

    /**
     * Remembers the bean for iOnAffirmMiles and opens its mileage/time dialog.
     */
    @Override
    public void iOnShowChangeServiceOne(AloneServiceListBean aloneServiceListBean, String remildType) {
        changeServiceBean = aloneServiceListBean;
        modifyMileOrTime(aloneServiceListBean, remildType);
    }

    /**
     * Takes the stored bean for sn, overwrites its miles with the row's values and opens its
     * dialog. The bean is expected to be in cacheList.
     */
    @Override
    public void iOnShowChangeService(String sn, String remildType, double currentMiles, double perMiles) {
        AloneServiceListBean aloneServiceListBean = X3AloneServiceSearchUtils.searchAloneServiceBean(cacheList, sn, questionBaseId);

        changeServiceBean = aloneServiceListBean;
        changeServiceBean.setCurrentMiles(currentMiles);
        changeServiceBean.setPerMiles(perMiles);
        modifyMileOrTime(changeServiceBean, remildType);
    }

    /**
     * A bean with current miles ≤ 0 and per miles ≤ 1 gets the last confirmed values, e.g. 0 and 1
     * become newCurrentMile and newPerMiles, which are still 0 if nothing was confirmed. Otherwise
     * its own values are shown. The dialog's confirmation comes back to this activity in
     * iOnAffirmMiles.
     */
    private void modifyMileOrTime(AloneServiceListBean aloneServiceListBean, String remildType) {
        if (aloneServiceListBean.getCurrentMiles() <= 0 && aloneServiceListBean.getPerMiles() <= 1) {
            aloneServiceListBean.setPerMiles(newPerMiles);
            aloneServiceListBean.setCurrentMiles(newCurrentMile);
        }

        mileOrTimeDialog = new X3NewBottomMileOrTimeDialog(this, 1);
        mileOrTimeDialog.show();
        mileOrTimeDialog.showCurrentMile(aloneServiceListBean, remildType);
        mileOrTimeDialog.setiOnAffirmSelect(this);
    }

    private AloneServiceListBean addServiceItem(ServiceHeaderBean.ShopCategoryEntityBean.ServiceBaseEntityBean entityBean, AloneServiceListBean aloneServiceListBean) {
        List<Long> touchList = new ArrayList<>();
        List<String> descList = new ArrayList<>();
        List<AloneServiceListBean.IdBean> idBeans = new ArrayList<>();
        // Not yet stored: builds a bean for this service with zero recommended safe miles, this
        // item's id and title, and one IdBean(questionBaseId, 0). It is then appended to
        // cacheList, which must already be loaded.
        if (aloneServiceListBean == null) {
            aloneServiceListBean = new AloneServiceListBean();
            aloneServiceListBean.setWorkBaseId(workBaseId);
            aloneServiceListBean.setRecommendSafeMiles(0);
            aloneServiceListBean.setTouchServiceBaseName(entityBean.getName());
            aloneServiceListBean.setTouchServiceSn(entityBean.getSn());
            aloneServiceListBean.setCurrentMiles(entityBean.getCurrentMiles());
            aloneServiceListBean.setPerMiles(entityBean.getPerMiles());
            if (!touchList.contains(questionBaseId)) {
                touchList.add(questionBaseId);
            }
            descList.add(decTitle);
            idBeans.add(new AloneServiceListBean.IdBean(questionBaseId, 0));
            aloneServiceListBean.setSystemList(new ArrayList<>());
            aloneServiceListBean.setTouchQuestionBaseDescriptionList(descList);
            aloneServiceListBean.setTouchQuestionBaseIdList(touchList);
            aloneServiceListBean.setQuestionAndOptionIdVOList(idBeans);

            aloneServiceListBean.setQuestionBaseId(questionBaseId);
            aloneServiceListBean.setDetectionPointName(decTitle);
            cacheList.add(aloneServiceListBean);
            return aloneServiceListBean;
        }

        // Already stored: adds this questionBaseId and decTitle to its lists unless they are
        // present, so adding twice leaves one entry of each.
        touchList = aloneServiceListBean.getTouchQuestionBaseIdList();
        descList = aloneServiceListBean.getTouchQuestionBaseDescriptionList();
        idBeans = aloneServiceListBean.getQuestionAndOptionIdVOList();
        if (X3StringUtils.isListEmpty(idBeans)) {
            idBeans = new ArrayList<>();
        }
        if (X3StringUtils.isListEmpty(touchList)) {
            touchList = new ArrayList<>();
        }
        if (X3StringUtils.isListEmpty(descList)) {
            descList = new ArrayList<>();
        }
        if (!touchList.contains(questionBaseId)) {
            touchList.add(questionBaseId);
        }
        if (!descList.contains(decTitle)) {
            descList.add(decTitle);
        }
        // An IdBean is added only when none has this questionBaseId; its option id starts at 0.
        boolean isContains = false;
        for (int i = 0; i < idBeans.size(); i++) {
            AloneServiceListBean.IdBean idBean = idBeans.get(i);
            if (idBean.getQuestionBaseId() == questionBaseId) {
                isContains = true;
                break;
            }
        }
        if (!isContains) {
            idBeans.add(new AloneServiceListBean.IdBean(questionBaseId, 0));
        }
        aloneServiceListBean.setTouchQuestionBaseDescriptionList(descList);
        aloneServiceListBean.setTouchQuestionBaseIdList(touchList);
        aloneServiceListBean.setQuestionBaseId(questionBaseId);
        aloneServiceListBean.setDetectionPointName(decTitle);
        // cacheList is reassigned to what the helper returns, with this sn's entry replaced.
        cacheList = X3AloneServiceSearchUtils.replaceAloneServiceBean(cacheList, aloneServiceListBean.getTouchServiceSn(), aloneServiceListBean);
        return aloneServiceListBean;
    }

    private void deleteService(AloneServiceListBean aloneServiceListBean) {
        // Drops this screen's title from the service's descriptions, first occurrence only.
        List<String> descList = aloneServiceListBean.getTouchQuestionBaseDescriptionList();
        if (!X3StringUtils.isListEmpty(descList)) {
            if (descList.contains(decTitle)) {
                descList.remove(descList.indexOf(decTitle));
            }
        }

        // Removes every IdBean of this questionBaseId, then rebuilds the touch id list from the
        // remaining IdBeans so both lists agree. For example, ids [5, 7] with questionBaseId 5
        // leave [7].
        List<AloneServiceListBean.IdBean> idBeans = aloneServiceListBean.getQuestionAndOptionIdVOList();
        if (!X3StringUtils.isListEmpty(idBeans)) {
            for (Iterator<AloneServiceListBean.IdBean> iterator = idBeans.iterator(); iterator.hasNext(); ) {
                AloneServiceListBean.IdBean next = iterator.next();
                if (next.getQuestionBaseId() == questionBaseId) {
                    iterator.remove();
                }
            }
            List<Long> idList = new ArrayList<>();
            for (AloneServiceListBean.IdBean bean : idBeans) {
                idList.add(bean.getQuestionBaseId());
            }
            aloneServiceListBean.setTouchQuestionBaseIdList(idList);
            aloneServiceListBean.setQuestionAndOptionIdVOList(idBeans);
        }

        // When no item refers to the service any more, every cacheList entry with its sn is
        // removed.
        List<Long> touchQuestionBaseIdList = aloneServiceListBean.getTouchQuestionBaseIdList();
        if (X3StringUtils.isListEmpty(touchQuestionBaseIdList)) {
            for (Iterator<AloneServiceListBean> iterator = cacheList.iterator(); iterator.hasNext(); ) {
                AloneServiceListBean next = iterator.next();
                if (next.getTouchServiceSn().equals(aloneServiceListBean.getTouchServiceSn())) {
                    iterator.remove();
                }
            }
        }

        // Saving and posting are skipped when there is no presenter.
        if (mPresenter != null) {
            AloneDetectionServiceCartHelper.getInstance().saveServiceCart(workBaseId, cacheList);
            iOnPickerDismiss();
        }
    }

    @Override
    public void iOnShowDelete(int position, String serviceSn) {
        AloneServiceListBean bean = X3AloneServiceSearchUtils.searchAloneServiceBean(cacheList, serviceSn, questionBaseId);
        if (bean == null) {
            return;
        }
        List<String> descList = bean.getTouchQuestionBaseDescriptionList();
        descList = X3StringUtils.isListEmpty(descList) ? new ArrayList<>() : new ArrayList<>(descList);
        List<AloneServiceListBean.IdBean> idBeans = bean.getQuestionAndOptionIdVOList();

        // At most one description left (size 0 or 1) gets a plain confirm dialog. On confirm, a
        // non-zero option id on the first IdBean blocks deletion with a toast; otherwise the
        // adapter deletes the row with both flags true.
        if (descList.size() - 1 <= 0) {
            delDialog = new X3PointDialog(this, "", getString(R.string.x3_delete_add_service), getString(R.string.x3_cancel_info),
                    getString(R.string.x3_affirm_info));
            delDialog.show();
            delDialog.setRightClick(view1 -> {
                delDialog.dismiss();
                if (!X3StringUtils.isListEmpty(idBeans)) {
                    if (idBeans.size() > 0) {
                        AloneServiceListBean.IdBean idBean = idBeans.get(0);
                        if (idBean.getOptionsId() != 0) {
                            X3ToastUtils.showMessage(getString(R.string.no_can_delete_item));
                        } else {
                            if (itemAdapter != null) {
                                itemAdapter.deleteService(position, true, true);
                            }
                        }
                    } else {
                        if (itemAdapter != null) {
                            itemAdapter.deleteService(position, true, true);
                        }
                    }
                } else {
                    if (itemAdapter != null) {
                        itemAdapter.deleteService(position, true, true);
                    }
                }
            });
            return;
        }

        // Removing this title here changes only a copy, so the bean's own list is kept if the dialog is cancelled.
        if (descList.contains(decTitle)) {
            descList.remove(descList.indexOf(decTitle));
        }

        // Remaining titles joined with commas for the prompt, e.g. [A, B] with decTitle B gives
        // "A".
        String content = "";
        for (int i = 0; i < descList.size(); i++) {
            if (i == 0) {
                content = descList.get(i);
            } else {
                content += "," + descList.get(i);
            }
        }

        delDialog = new X3PointDialog(this, "", String.format(getString(R.string.x3_delete_all_add_service), content), getString(R.string.x3_no_tips),
                getString(R.string.x3_yes_tips));
        delDialog.show();
        // Left button: refused with a toast when an IdBean of this item carries the current
        // questionOptionId. Otherwise the adapter is asked to delete the row with its last flag
        // false.
        delDialog.setLeftClick(view1 -> {
            delDialog.dismiss();
            if (!X3StringUtils.isListEmpty(idBeans)) {
                for (int i = 0; i < idBeans.size(); i++) {
                    AloneServiceListBean.IdBean idBean = idBeans.get(i);
                    if (idBean.getQuestionBaseId() == questionBaseId) {
                        if (idBean.getOptionsId() == questionOptionId) {
                            X3ToastUtils.showMessage(getString(R.string.no_can_delete_item));
                            return;
                        }
                    }
                }
                if (itemAdapter != null) {
                    itemAdapter.deleteService(position, true, false);
                }
            } else {
                if (itemAdapter != null) {
                    itemAdapter.deleteService(position, true, false);
                }
            }
        });
        // Right button: takes decTitle off the bean's own list and drops IdBeans whose option id
        // is 0. It then stores the bean back into cacheList, saves and posts the list, and clears
        // the row's services in the adapter.
        delDialog.setRightClick(view1 -> {
            delDialog.dismiss();

            bean.getTouchQuestionBaseDescriptionList().remove(decTitle);
            // A null idBeans list is skipped.
            if (idBeans != null) {
                for (Iterator<AloneServiceListBean.IdBean> iterator = idBeans.iterator(); iterator.hasNext(); ) {
                    AloneServiceListBean.IdBean next = iterator.next();
                    if (next.getOptionsId() == 0) {
                        iterator.remove();
                    }
                }
            }
            bean.setQuestionAndOptionIdVOList(idBeans);
            X3AloneServiceSearchUtils.replaceAloneServiceBean(cacheList, serviceSn, bean);
            AloneDetectionServiceCartHelper.getInstance().saveServiceCart(workBaseId, cacheList);
            iOnPickerDismiss();
            if (itemAdapter != null) {
                itemAdapter.deleteAllService(position);
            }
        });
    }

    /**
     * Shows loading, then fetches service categories bound to this activity's lifecycle;
     * AddCustomeServiceCallback hides loading and opens the add dialog.
     */
    public void addCustomeService(String keyword) {
        showLoading("");
        NetWorkHttp.getApi().showServiceCategory().compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(X3AloneSearchActivity.this.bindToLife()).subscribe(new AddCustomeServiceCallback(this, "3407"));
    }

    /**
     * newCacheList is the same list object as cacheList, so the replacement below also changes
     * cacheList. The entry matching both sn and questionBaseId is swapped in at its own index;
     * otherwise the bean is appended. The list is then saved, posted with positionInParent and
     * questionBaseId, and the adapter is updated from changeServiceBean.
     */
    @Override
    public void iOnAffirmMiles(AloneServiceListBean aloneServiceListBean) {
        newCacheList = cacheList;
        boolean isContains = false;
        for (int i = 0; i < newCacheList.size(); i++) {
            AloneServiceListBean bean = newCacheList.get(i);
            if (bean.getTouchServiceSn().equals(aloneServiceListBean.getTouchServiceSn()) && bean.getQuestionBaseId() == questionBaseId) {
                isContains = true;
                newCacheList.remove(i);
                newCacheList.add(i, aloneServiceListBean);
                break;
            }
        }
        if (!isContains) {
            newCacheList.add(aloneServiceListBean);
        }
        AloneDetectionServiceCartHelper.getInstance().saveServiceCart(workBaseId, newCacheList);
        CameraBean bean = new CameraBean(166, newCacheList);
        bean.voiceRecServicePositionInParent = positionInParent;
        bean.questionBaseId = questionBaseId;
        EventBus.getDefault().post(bean);
        if (itemAdapter != null) {
            itemAdapter.changeMilesService(changeServiceBean);
        }
    }

    /**
     * Posts the current cacheList with positionInParent and questionBaseId; called after list
     * updates and deletions.
     */
    public void iOnPickerDismiss() {
        // bean 调到上一个页面去
        CameraBean bean2 = new CameraBean(166, cacheList);
        bean2.voiceRecServicePositionInParent = positionInParent;
        bean2.questionBaseId = questionBaseId;
        EventBus.getDefault().post(bean2);
    }

    /**
     * Cancels the badge animators created by the last search before teardown.
     */
    @Override
    public void onDestroy() {
        if (showSet != null) {
            showSet.cancel();
        }
        if (hideSet != null) {
            hideSet.cancel();
        }
        super.onDestroy();
    }

    /**
     * Each IME action is consumed, since the method returns true on every path. The search action
     * with non-empty text clicks tv_search, so it takes the same path as the button.
     */
    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        if (i == EditorInfo.IME_ACTION_SEARCH) {// 修改回车键功能
            String trim = et_search.getText().toString();
            if (X3StringUtils.isEmpty(trim)) {
                return true;
            }
            tv_search.performClick();
        }
        return true;
    }

    /**
     * Posts a CameraBean built with 168 and 1 on the default EventBus.
     */
    public void aloneRefresh() {
        CameraBean cameraBean = new CameraBean(168, 1);
        EventBus.getDefault().post(cameraBean);
    }

}
