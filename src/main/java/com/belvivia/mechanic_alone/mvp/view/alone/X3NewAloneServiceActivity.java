/*
 * Shows the service categories for one work order as tabs over a ViewPager2 of
 * X3AloneServiceFragment pages, with a cart badge, a cart dialog and a route to search. initView
 * reads the order context from the intent, builds the tab navigator and asks the presenter for
 * categories. The presenter answers through getServiceInfo, which builds the pages, and through
 * getServiceList, which marks services already in the cart as touched. EventBus events received
 * while the activity is registered update the badge and forward custom-service additions to the
 * visible page. The EventBus registration made in getLayoutId is released in onDestroy.
 */
package com.belvivia.mechanic_alone.mvp.view.alone;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belvivia.mechanic_alone.mvp.contract.alone.X3AloneServiceContract;
import com.belvivia.mechanic_alone.mvp.presenter.alone.X3AloneServicePresenter;
import com.belvivia.mechanic_alone.mvp.view.alone.fragment.X3AloneServiceFragment;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3RouterCenter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.alone.ClickAddCustomeServiceBean;
import com.belvivia.mechanic_base.bean.alone.HandleAddCustomeServiceBean;
import com.belvivia.mechanic_base.bean.alone.ServiceHeaderBean;
import com.belvivia.mechanic_base.bean.camera.CameraBean;
import com.belvivia.mechanic_base.bean.greendao.AloneServiceListBean;
import com.belvivia.mechanic_base.bean.main.HomeMainCarBean;
import com.belvivia.mechanic_base.utils.MobclickAgent;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StatusBarUtil;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.utils.X3ViewPagerBind;
import com.belvivia.mechanic_base.utils.alone.AloneDetectionServiceCartHelper;
import com.belvivia.mechanic_base.widget.X3BottomAlreadyAloneServiceDialog;
import com.kproduce.roundcorners.RoundButton;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/newalone/NewAloneServiceActivity")
public class X3NewAloneServiceActivity extends X3BaseActivity<X3AloneServicePresenter> implements X3AloneServiceContract.View, View.OnClickListener {

    @Override
    public boolean isTransparent() {
        return true;
    }

    //tab indicator
    MagicIndicator tb_alone;

    ViewPager2 vp_alone;

    RelativeLayout rl_loading;

    TextView tv_shop_num;

    RelativeLayout rl_shop;

    TextView tv_search;

    RelativeLayout rl_header;

    RoundButton rb_btn;

    ImageView iv_back;

    private long questionOptionId;
    private HomeMainCarBean carBean;
    private long workBaseId;
    private long questionBaseId;//问题id
    private int positionInParent;
    private String decTitle;

    @Override
    public int getLayoutId() {
        // The EventBus registration happens here rather than in a lifecycle callback, so it is
        // paired only with the unregister in onDestroy; registering the same subscriber twice
        // makes EventBus throw.
        EventBus.getDefault().register(this);
        return R.layout.x3_activity_new_alone_service;
    }

    @Override
    public void initializationViews() {
        // Each view is looked up once here and kept in a field; the later methods assume these
        // fields are non-null.
        super.initializationViews();
        tb_alone = (MagicIndicator) getFindView(R.id.tb_alone);
        vp_alone = (ViewPager2) getFindView(R.id.vp_alone);
        rl_loading = (RelativeLayout) getFindView(R.id.rl_loading);
        tv_shop_num = (TextView) getFindView(R.id.tv_shop_num);
        rl_shop = (RelativeLayout) getFindView(R.id.rl_shop);
        tv_search = (TextView) getFindView(R.id.tv_search);
        rl_header = (RelativeLayout) getFindView(R.id.rl_header);
        rb_btn = (RoundButton) getFindView(R.id.rb_btn);
        iv_back = (ImageView) getFindView(R.id.iv_back);
        iv_back.setOnClickListener(this);
        rb_btn.setOnClickListener(this);
        rl_shop.setOnClickListener(this);
        tv_search.setOnClickListener(this);
    }

    /**
     * Read live by the tab adapter's getCount and getTitleView, so replacing this list and then
     * notifying the navigator is enough to rebuild the tabs.
     */
    private List<ServiceHeaderBean> titleList = new ArrayList<>();

    @Override
    public void initView() {
        //Android O 上不锁定竖屏
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // The top padding equals the status-bar height, so the header content starts below the
        // status bar instead of under it.
        rl_header.setPaddingRelative(0, X3StatusBarUtil.getStatusBarHeight(this), 0, 0);
        X3StatusBarUtil.darkMode(this);
        carBean = (HomeMainCarBean) getIntent().getSerializableExtra("carBean");
        currentTouchList = (List<AloneServiceListBean>) getIntent().getSerializableExtra("currentTouchList");
        workBaseId = getIntent().getLongExtra("workBaseId", 0L);
        questionBaseId = getIntent().getLongExtra("questionBaseId", 0L);
        // A missing extra gives -1 here, while the id extras default to 0.
        positionInParent = getIntent().getIntExtra("positionInParent", -1);
        decTitle = getIntent().getStringExtra("decTitle");
        needUpdateMile = getIntent().getBooleanExtra("needUpdateMile", false);
        questionOptionId = getIntent().getLongExtra("questionOptionId", 0L);
        // The same three ids are sent to the presenter as the query for the category headers.
        HashMap<String, Object> commitMap = new HashMap<>();
        commitMap.put("workBaseId", workBaseId);
        commitMap.put("questionBaseId", questionBaseId);
        commitMap.put("questionOptionId", questionOptionId);
        // The navigator must exist before the presenter replies, because getServiceInfo calls
        // tb_alone.getNavigator() and would fail on a missing navigator.
        initTabLayout();
        //初始化触动过的事项
        if (!X3StringUtils.isListEmpty(currentTouchList)) {
            toucheMap.clear();
            for (AloneServiceListBean touchServiceBean : currentTouchList) {
                toucheMap.put(touchServiceBean.getTouchServiceSn(), true);
            }
        }
        if (mPresenter != null) {
            // The loading overlay stays visible until getServiceInfo hides it.
            rl_loading.setVisibility(View.VISIBLE);
            mPresenter.getServiceBaseInfo(commitMap, false);
        }
        rb_btn.setText(X3StringUtils.getInstance().getResourcesString(this, R.string.x3_affirm_string));
        tb_alone.setVisibility(View.GONE);
    }

    @Override
    public X3AloneServicePresenter createPresenter() {
        return new X3AloneServicePresenter();
    }

    @Override
    public long providerWorkBaseId() {
        return workBaseId;
    }

    @Override
    public void searchAloneCache() {

    }

    @Override
    public void getServiceList(List<AloneServiceListBean> serviceList, boolean isRefresh) {
        // The cache is rebuilt from scratch on every reply, so a null or empty serviceList leaves
        // it empty. That empty cache then clears the touched flags in initItemAdapter.
        cacheList.clear();
        if (!X3StringUtils.isListEmpty(serviceList)) {
            cacheList.addAll(serviceList);
        }
        if (!X3StringUtils.isListEmpty(titleList)) {
            for (int i = 0; i < titleList.size(); i++) {
                // Touched flags are set category by category, using the cache that was just filled
                // above.
                initItemAdapter(titleList.get(i).getShopCategoryEntityList());
            }
        }
    }

    /**
     * Holds the internal category name of the page on screen. It is compared with incoming add
     * events in onClickAddCustomeServiceEvent and is updated by the page-change callback.
     */
    private String currentShowCategoryName = "";
    private List<AloneServiceListBean> currentTouchList;//当前已经触动事项
    private Map<String, Boolean> toucheMap = new HashMap<>();

    @Override
    public void getServiceInfo(List<ServiceHeaderBean> serviceHeaderBeans, boolean isRefresh) {
        // The overlay is hidden before the empty check, so an empty reply still removes it.
        rl_loading.setVisibility(View.GONE);
        if (X3StringUtils.isListEmpty(serviceHeaderBeans)) {
            this.titleList = new ArrayList<>();
        } else {
            this.titleList = serviceHeaderBeans;
        }
        List<Fragment> fragments = new ArrayList<>();
        // The loop runs over titleList, which is empty when serviceHeaderBeans is null or empty.
        // Because of that, serviceHeaderBeans.get(i) is reached only when the reply has entries.
        for (int i = 0; i < titleList.size(); i++) {
            // Every page gets the same question context and touched list; only the category list
            // and name differ from page to page.
            fragments.add(new X3AloneServiceFragment(
                    serviceHeaderBeans.get(i).getShopCategoryEntityList(),
                    serviceHeaderBeans.get(i).getServiceCategoryName(),
                    questionBaseId,
                    positionInParent,
                    decTitle,
                    questionOptionId,
                    currentTouchList));
        }
        tb_alone.getNavigator().notifyDataSetChanged();//通知tablayout改变
        // The fragments are created in advance, and the adapter only hands them out by position.
        vp_alone.setAdapter(new FragmentStateAdapter(this) {
            @Override
            public int getItemCount() {
                return fragments.size();
            }

            @Override
            @NonNull
            public X3AloneServiceFragment createFragment(int position) {
                // Every element added to fragments above is an X3AloneServiceFragment, so this
                // cast matches what was stored.
                return (X3AloneServiceFragment) fragments.get(position);
            }
        });
        //当数据加载成功重置tablayout
        tb_alone.onPageSelected(0);
        // setOffscreenPageLimit accepts only values of at least 1 (or the default constant), so
        // the empty case is guarded. A limit equal to the page count keeps every category page
        // alive.
        if (!titleList.isEmpty()) {
            vp_alone.setOffscreenPageLimit(titleList.size());
            currentShowCategoryName = titleList.get(0).getServiceCategoryName();
        }
        vp_alone.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // The callback reads serviceHeaderBeans by position. Page positions come from the
                // same list, so the name always belongs to the page on screen.
                currentShowCategoryName = serviceHeaderBeans.get(position).getServiceCategoryName();
            }
        });
        // Posting the badge update runs it after the current message finishes, once the adapter
        // and pages are set. A null cart counts as 0 and hides the badge.
        mHandler.post(() -> {
            allShowCount = AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId) == null ? 0 : AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId).size();
            this.tv_shop_num.setText(allShowCount + "");
            this.tv_shop_num.setVisibility(allShowCount == 0 ? View.GONE : View.VISIBLE);
        });
    }

    private void initTabLayout() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Scroll pivot 0.65 tells the navigator where across its width the selected tab should
        // settle when the tab strip scrolls.
        commonNavigator.setScrollPivotX(0.65F);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return X3StringUtils.isListEmpty(titleList) ? 0 : titleList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                // Tabs show the category value, while event matching and currentShowCategoryName
                // use the category name.
                simplePagerTitleView.setText(titleList.get(index).getServiceCategoryValue());
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                simplePagerTitleView.setTypeface(ResourcesCompat.getFont(context, R.font.hos_medium));//改变字体样式
                simplePagerTitleView.setNormalColor(Color.parseColor("#b1b3bd"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#333333"));
                // Tapping a tab only moves the pager; the indicator follows through the binding
                // set up in initTabLayout.
                simplePagerTitleView.setOnClickListener(v -> vp_alone.setCurrentItem(index));
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                // MODE_EXACTLY gives the underline a fixed width of 16dp and a height of 3dp, with
                // rounded ends of 3dp radius.
                linePagerIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                linePagerIndicator.setLineHeight(X3ScreenUtils.dipToPx(3, context));
                linePagerIndicator.setLineWidth(X3ScreenUtils.dipToPx(16, context));
                linePagerIndicator.setRoundRadius(X3ScreenUtils.dipToPx(3, context));
                linePagerIndicator.setStartInterpolator(new AccelerateInterpolator());
                linePagerIndicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                Integer color = (Integer) Color.parseColor("#0077ff");
                linePagerIndicator.setColors(color);
                return linePagerIndicator;
            }
        });
        tb_alone.setNavigator(commonNavigator);
        // Binding after setNavigator lets pager scrolls drive the indicator, so tab and page stay
        // in step.
        X3ViewPagerBind.bindViewpager2(tb_alone, vp_alone);
    }

    @Override
    public void getUpdateServiceList(List<AloneServiceListBean> serviceList) {

    }

    private void initItemAdapter(List<ServiceHeaderBean.ShopCategoryEntityBean> shopCategoryEntityList) {
        // The flat list is local; the only lasting effect of this method is the touched flag set
        // on each service bean.
        List<ServiceHeaderBean.ShopCategoryEntityBean.ServiceBaseEntityBean> businessCullList = new ArrayList<>();
        if (!X3StringUtils.isListEmpty(shopCategoryEntityList)) {
            for (int i = 0; i < shopCategoryEntityList.size(); i++) {
                List<ServiceHeaderBean.ShopCategoryEntityBean.ServiceBaseEntityBean> serviceBaseEntityList = shopCategoryEntityList.get(i).getServiceBaseEntityList();
                // A category with no services is skipped, and the categories after it are still
                // collected.
                if (!X3StringUtils.isListEmpty(serviceBaseEntityList)) {
                    businessCullList.addAll(serviceBaseEntityList);
                }
            }
        }
        for (int i = 0; i < businessCullList.size(); i++) {
            ServiceHeaderBean.ShopCategoryEntityBean.ServiceBaseEntityBean table = businessCullList.get(i);
            // With an empty cache, every service is cleared. Removing and re-adding at index i
            // leaves the order and size unchanged, so the loop index stays valid.
            if (X3StringUtils.isListEmpty(cacheList)) {
                businessCullList.remove(i);
                table.setTouched(false);
                businessCullList.add(i, table);
            } else {
                // With a non-empty cache, a match sets touched to true, but no match does not
                // reset the flag. A service marked earlier therefore stays touched until a reply
                // with an empty cache.
                String sn = table.getSn();
                for (int j = 0; j < cacheList.size(); j++) {
                    String tableSn = cacheList.get(j).getTouchServiceSn();
                    // tableSn must be non-null, or equals throws. A match marks the service
                    // touched and ends the inner loop.
                    if (tableSn.equals(sn)) {
                        table.setTouched(true);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void listServiceBaseByCategorySus(List<ServiceHeaderBean.ShopCategoryEntityBean.ServiceBaseEntityBean> list) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The page start is reported to the analytics helper under a fixed page name.
        MobclickAgent.onPageStart("检测系统添加服务项目弹窗");
    }

    /**
     * Read from the intent in initView and passed on to the cart dialog and to the search screen.
     */
    private boolean needUpdateMile;

    /**
     * Cart entries from the latest getServiceList reply, matched by touch service sn against each
     * service's sn.
     */
    private List<AloneServiceListBean> cacheList = new ArrayList<>();

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetPictureOrVideo(CameraBean cameraBean) {
        if (cameraBean != null) {
            // Only result codes 166 and 168 are handled; 168 only logs, and any other code is
            // ignored.
            switch ((int) cameraBean.resultCode) {
                case 166:
                    X3LogUtils.e("carts_tag", "alone_service_activity_REQUEST");
                    // The badge is hidden first, so if cameraData is null the method returns with
                    // the badge hidden.
                    tv_shop_num.setVisibility(View.GONE);
                    if (cameraBean.cameraData == null) return;
                    List<AloneServiceListBean> currentServiceCart = AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId);
                    tv_shop_num.setVisibility(X3StringUtils.isListEmpty(currentServiceCart) ? View.GONE : View.VISIBLE);
                    if (!X3StringUtils.isListEmpty(currentServiceCart)) {
                        int showSize = 0;
                        // An entry with no question ids counts as 1, and an entry with ids counts
                        // its distinct ids. For example, ids ["1","1","2"] plus an entry with none
                        // gives 2 + 1 = 3.
                        for (AloneServiceListBean aloneServiceListBean : currentServiceCart) {
                            List<String> touchQuestionBaseIdList = aloneServiceListBean.getTouchQuestionBaseIdList();
                            if (X3StringUtils.isListEmpty(touchQuestionBaseIdList)) {
                                showSize++;
                            } else {
                                Set<String> set = new HashSet<>(touchQuestionBaseIdList);
                                List<String> currentQuestionBaseIds = new ArrayList<>(set);
                                showSize = showSize + currentQuestionBaseIds.size();
                            }
                        }
                        tv_shop_num.setText(showSize + "");
                        tv_shop_num.setVisibility(showSize == 0 ? View.GONE : View.VISIBLE);
                    } else {
                        // In this branch, a null cart falls back to a size of 0, which hides the
                        // badge.
                        int cartSize = currentServiceCart == null ? 0 : currentServiceCart.size();
                        tv_shop_num.setText(cartSize + "");
                        tv_shop_num.setVisibility(cartSize == 0 ? View.GONE : View.INVISIBLE);
                    }
                    break;
                case 168:
                    X3LogUtils.e("carts_tag", "alone_service_activity_REFRESH");
                    break;
            }
        }
    }

    /**
     * Created on the first tap of the cart area and reused for every later tap.
     */
    private X3BottomAlreadyAloneServiceDialog alreadyAloneServiceDialog;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClickAddCustomeServiceEvent(ClickAddCustomeServiceBean bean) {
        if (!X3StringUtils.isListEmpty(titleList)) {
            for (int i = 0; i < titleList.size(); i++) {
                ServiceHeaderBean serviceHeaderBean = titleList.get(i);
                // The category match ignores case, but the check against the page on screen is
                // case-sensitive. bean.serviceCategoryName must be non-null for either check.
                if (bean.serviceCategoryName.equalsIgnoreCase(serviceHeaderBean.getServiceCategoryName())) {
                    if (currentShowCategoryName.equals(bean.serviceCategoryName)) {
                        HandleAddCustomeServiceBean handleAddCustomeServiceBean = new HandleAddCustomeServiceBean();
                        handleAddCustomeServiceBean.serviceCategoryName = bean.serviceCategoryName;
                        handleAddCustomeServiceBean.addBean = bean.addBean;
                        // When the target page is already on screen, the event is forwarded at
                        // once and the delayed post below is skipped.
                        EventBus.getDefault().post(handleAddCustomeServiceBean);
                        return;
                    } else {
                        int index = i;
                        // The 5 ms delay switches to the target page and indicator outside this
                        // event callback; the break then falls through to the 500 ms forward.
                        mHandler.postDelayed(() -> {
                            vp_alone.setCurrentItem(index);
                            tb_alone.onPageSelected(index);
                            Log.e("index_tag ", "index = " + index);
                        }, 5);
                    }
                    break;
                }
            }
        }
        // This runs when the category was not on screen, including when no category matched at
        // all. The event is re-posted after 500 ms so the page switched to above can receive it.
        mHandler.postDelayed(() -> {
            HandleAddCustomeServiceBean handleAddCustomeServiceBean = new HandleAddCustomeServiceBean();
            handleAddCustomeServiceBean.serviceCategoryName = bean.serviceCategoryName;
            handleAddCustomeServiceBean.addBean = bean.addBean;
            EventBus.getDefault().post(handleAddCustomeServiceBean);
        }, 500);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering after super.onDestroy stops further MAIN-thread events from reaching views
        // that are being torn down.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        // Back and confirm both close the screen with the same exit animation.
        if (R.id.iv_back == v.getId() || R.id.rb_btn == v.getId()) {
            finish();
            overridePendingTransition(0, R.anim.activity_exit);
        } else if (R.id.rl_shop == v.getId()) {
            if (alreadyAloneServiceDialog == null) {
                alreadyAloneServiceDialog = new X3BottomAlreadyAloneServiceDialog(this);
            }
            // The dialog is shown first and then asked to load the cart for this work order,
            // passing the mileage flag and car.
            alreadyAloneServiceDialog.show();
            alreadyAloneServiceDialog.getCurrentDetectionList(providerWorkBaseId(), needUpdateMile, carBean);
        } else if (R.id.tv_search == v.getId()) {
            // The fast-click guard stops repeated taps from opening several search screens.
            if (X3Utils.isFastClick()) {
                Bundle bundle = new Bundle();
                bundle.putLong("workBaseId", providerWorkBaseId());
                bundle.putLong("questionBaseId", questionBaseId);
                //描述
                bundle.putString("decTitle", decTitle);
                //需要更新mile数
                bundle.putBoolean("needUpdateMile", needUpdateMile);
                bundle.putLong("questionOptionId", questionOptionId);
                bundle.putInt("positionInParent", positionInParent);
                // The search screen receives the cart entries for this order and question, taken
                // from the cart helper, not the touched list from the intent.
                bundle.putSerializable("currentTouchList", (Serializable) AloneDetectionServiceCartHelper.getPointServiceList(workBaseId, questionBaseId));
                X3RouterCenter.startNavigate("/search/alone/AloneSearchActivity", bundle);
            }
        }
    }

    /**
     * Cart size computed in getServiceInfo's posted update; it only feeds the badge text there.
     */
    int allShowCount = 0;

    //设置数据
    int count = 0;

    //清除数量
    public void clearNum() {
        count = 0;
    }

    public void setNum(int num) {
        // Zero and negative amounts are ignored, so the total only grows. For example, setNum(2)
        // then setNum(3) shows 5.
        if (num <= 0) return;
        count += num;
        tv_shop_num.setText(count + "");
        tv_shop_num.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Created while the activity is constructed, so its posted tasks run on that thread's looper,
     * the main thread for an activity.
     */
    private Handler mHandler = new Handler();
}
