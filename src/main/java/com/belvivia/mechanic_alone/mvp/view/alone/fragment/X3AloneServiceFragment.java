/*
 * Shows the services of one detection point's categories as a vertical list, with a horizontal
 * title strip, and marks which ones are linked to the current question in a cart stored per
 * workBaseId. Loading goes through the presenter; getServiceList stores the cart in cacheList and,
 * on the first load, flattens the categories into the adapter. Checking a service builds or
 * extends a cart entry linked to questionBaseId and opens a mileage/time dialog, sometimes after a
 * mileage confirmation; unchecking or deleting removes the link and saves the cart. Changes are
 * broadcast on EventBus as CameraBean 166 events carrying cacheList, while 167 events share newly
 * confirmed miles. EventBus registration starts in getLayoutId and ends in onDestroy.
 */
package com.belvivia.mechanic_alone.mvp.view.alone.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_alone.mvp.contract.alone.AloneFragmentContract;
import com.belvivia.mechanic_alone.mvp.presenter.alone.AlonefragmentPresnter;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.alone.X3AloneTitleAdapter;
import com.belvivia.mechanic_base.adapter.common.X3AloneServiceItemAdapter;
import com.belvivia.mechanic_base.base.X3BaseFragment;
import com.belvivia.mechanic_base.bean.alone.AddCustomeServiceResultBean;
import com.belvivia.mechanic_base.bean.alone.HandleAddCustomeServiceBean;
import com.belvivia.mechanic_base.bean.alone.ServiceHeaderBean;
import com.belvivia.mechanic_base.bean.camera.CameraBean;
import com.belvivia.mechanic_base.bean.greendao.AloneServiceListBean;
import com.belvivia.mechanic_base.bean.main.HomeMainCarBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.utils.X3AloneServiceSearchUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.utils.alone.AloneDetectionServiceCartHelper;
import com.belvivia.mechanic_base.widget.X3BottomAffirmMileDialog;
import com.belvivia.mechanic_base.widget.X3NewBottomMileOrTimeDialog;
import com.belvivia.mechanic_base.widget.X3PointDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class X3AloneServiceFragment extends X3BaseFragment<AlonefragmentPresnter> implements AloneFragmentContract.View, X3AloneTitleAdapter.IOnShowTilte, X3AloneServiceItemAdapter.IOnClickService, X3NewBottomMileOrTimeDialog.IOnAffirmSelect {

    /**
     * Categories passed in by a constructor or restored in onCreate; initView shows them as
     * titles, and the first getServiceList call flattens them into the service list.
     */
    List<ServiceHeaderBean.ShopCategoryEntityBean> mList;

    /**
     * Title index last pushed to the strip by the scroll listener; because it starts at 0, the
     * first title counts as already selected.
     */
    private long lastVisibleIndex = 0;
    /**
     * Current mileage of the first service in the last non-empty category seen by initItemAdapter;
     * handleAddService gives it to new custom services.
     */
    private int mCurrentMiles;
    private X3AloneTitleAdapter titleAdapter;

    RecyclerView rlv_second;

    private X3AloneServiceItemAdapter itemAdapter;

    RecyclerView rlv_service;

    /**
     * 当前服务里的哪个问题id
     */
    private long questionBaseId;

    /**
     * Option id of the current point; iOnShowDelete compares it with the entry's id/option pairs
     * to refuse removal.
     */
    private long questionOptionId;
    /**
     * Title of the current detection point; it is the text added to and removed from each entry's
     * description list and stored as the detection point name.
     */
    private String decTitle;

    /**
     * Maps each category name to the flattened-list index where its services begin; rebuilt by
     * each initItemAdapter call and read by the scroll listener and iOnShowTitleItem.
     */
    private HashMap<String, Integer> titleMap;

    /**
     * Read from the activity intent in initView, 0 if absent; every cart load and save is keyed by
     * it.
     */
    private long workBaseId;

    /**
     * Used only to delay the adapter insert in handleAddService.
     */
    private Handler mHandler = new Handler();
    /**
     * Cart entry for the service last clicked in iOnCuteService, found in cacheList by sn and
     * questionBaseId and then replaced by addServiceItem's result.
     */
    private AloneServiceListBean mServiceListBean;
    /**
     * The cart for workBaseId as last delivered by getServiceList or reloaded in
     * onGetPictureOrVideo; iOnAffirmMiles and deleteService change this list in place before
     * saving it.
     */
    private List<AloneServiceListBean> cacheList;

    /**
     * Entry the mileage/time dialog is editing; iOnAffirmMiles hands it to the adapter after
     * saving.
     */
    private AloneServiceListBean changeServiceBean;

    /**
     * Replaced by each modifyMileOrTime call.
     */
    private X3NewBottomMileOrTimeDialog mileOrTimeDialog;
    /**
     * Passed to the mileage confirmation dialog.
     */
    private HomeMainCarBean carBean;

    /**
     * True when the intent asks for the mileage to be confirmed before a service is added; cleared
     * once miles are confirmed here or arrive in a 167 event.
     */
    private boolean needUpdateMile;

    /**
     * Miles last confirmed, 0 until then; modifyMileOrTime uses them to fill entries that have no
     * miles of their own.
     */
    private double newCurrentMile;
    private double newPerMiles;
    /**
     * Once iOnAffirmMiles runs, this refers to the same list as cacheList, not a copy.
     */
    private List<AloneServiceListBean> newCacheList;

    /**
     * Kept in a field so the click lambdas can dismiss it; each iOnShowDelete call replaces it.
     */
    private X3PointDialog delDialog;

    /**
     * Position of this fragment in its parent, -1 when the six-argument constructor is used;
     * copied into every CameraBean this fragment posts.
     */
    private int positionInParent = -1;

    /**
     * 当前的主列表的List
     */
    private List<ServiceHeaderBean.ShopCategoryEntityBean> itemList;
    /**
     * 当前选中的服务项目类型
     */
    private String serviceCategoryName;
    /**
     * 当前问题点已勾选的服务项目
     */
    private List<AloneServiceListBean> currentTouchList;

    /** The system re-creates a fragment through this constructor after its screen is re-created. */
    public X3AloneServiceFragment() {
    }

    /**
     * Takes the categories, the selected category name, the current point's question and option
     * ids, its title and the services already linked to it, and also stores them as arguments.
     */
    public X3AloneServiceFragment(List<ServiceHeaderBean.ShopCategoryEntityBean> mList, String serviceCategoryName, long questionBaseId, String decTitle,long questionOptionId,List<AloneServiceListBean> currentTouchList) {
        this.mList = mList;
        this.questionBaseId = questionBaseId;
        this.questionOptionId = questionOptionId;
        this.decTitle = decTitle;
        this.serviceCategoryName = serviceCategoryName;
        this.currentTouchList = currentTouchList;
        keepArguments();
    }

    /**
     * Same as the other constructor, but also records the fragment's position in its parent.
     */
    public X3AloneServiceFragment(List<ServiceHeaderBean.ShopCategoryEntityBean> mList, String serviceCategoryName, long questionBaseId, int positionInParent, String decTitle,long questionOptionId,List<AloneServiceListBean> currentTouchList) {
        this.mList = mList;
        this.questionBaseId = questionBaseId;
        this.positionInParent = positionInParent;
        this.questionOptionId = questionOptionId;
        this.decTitle = decTitle;
        this.serviceCategoryName = serviceCategoryName;
        this.currentTouchList = currentTouchList;
        keepArguments();
    }

    /** Keeps the constructor's values as arguments, which a re-created fragment reads in onCreate. */
    private void keepArguments() {
        Bundle arguments = new Bundle();
        // The Serializable casts need the passed lists to implement Serializable; a list that does
        // not makes the cast throw ClassCastException.
        arguments.putSerializable("mList", (Serializable) mList);
        arguments.putString("serviceCategoryName", serviceCategoryName);
        arguments.putLong("questionBaseId", questionBaseId);
        arguments.putInt("positionInParent", positionInParent);
        arguments.putString("decTitle", decTitle);
        arguments.putLong("questionOptionId", questionOptionId);
        arguments.putSerializable("currentTouchList", (Serializable) currentTouchList);
        setArguments(arguments);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Fields are restored only when no constructor filled mList, so a fragment built with data
        // keeps the lists it was given instead of the values read back from its arguments.
        if (mList == null && arguments != null) {
            mList = (List<ServiceHeaderBean.ShopCategoryEntityBean>) arguments.getSerializable("mList");
            serviceCategoryName = arguments.getString("serviceCategoryName");
            questionBaseId = arguments.getLong("questionBaseId");
            positionInParent = arguments.getInt("positionInParent");
            decTitle = arguments.getString("decTitle");
            questionOptionId = arguments.getLong("questionOptionId");
            currentTouchList = (List<AloneServiceListBean>) arguments.getSerializable("currentTouchList");
        }
    }

    /**
     * Flattens the given categories into one service list for the adapter and marks each service
     * touched or not by matching its sn against currentTouchList. The field itemList keeps the
     * categories, while the local variable of the same name holds the flattened services.
     */
    private void initItemAdapter(List<ServiceHeaderBean.ShopCategoryEntityBean> list) {
        this.itemList = list;
        List<ServiceHeaderBean.ShopCategoryEntityBean.ServiceBaseEntityBean> itemList = new ArrayList<>();
        titleMap = new HashMap<>();
        // A category with no services is skipped; it still gets its start index in titleMap.
        if (!X3StringUtils.isListEmpty(this.itemList)) {
            for (int i = 0; i < this.itemList.size(); i++) {
                // Only a name's first occurrence is recorded, so a repeated name keeps its earlier
                // start. Example: A with 2 services, B with none and C with 3 give A=0, B=2, C=2.
                if (!titleMap.containsKey(this.itemList.get(i).getName())) {
                    titleMap.put(this.itemList.get(i).getName(), itemList.size());
                }
                List<ServiceHeaderBean.ShopCategoryEntityBean.ServiceBaseEntityBean> serviceBaseEntityList = this.itemList.get(i).getServiceBaseEntityList();
                if (!X3StringUtils.isListEmpty(serviceBaseEntityList)) {
                    // Overwritten by each non-empty category, so the last one wins.
                    mCurrentMiles = (int) serviceBaseEntityList.get(0).getCurrentMiles();
                    itemList.addAll(serviceBaseEntityList);
                }
            }
        }


        // 遍历当前选中的套餐数据， 已勾选的替换调勾选归属的问题点的数值
        for (int j = 0; j < itemList.size(); j++) {
            ServiceHeaderBean.ShopCategoryEntityBean.ServiceBaseEntityBean serviceBaseEntityBean = itemList.get(j);
            if (!X3StringUtils.isListEmpty(currentTouchList)) {
                int positionInItemList = -1;
                String sn = serviceBaseEntityBean.getSn();
                // 从当前套餐选中数据。
                for (int i = 0; i < currentTouchList.size(); i++) {
                    if (currentTouchList.get(i).getTouchServiceSn().equals(sn)) {
                        positionInItemList = i;
                        break;
                    }
                }
                // No linked entry has this sn, so the service is shown unchecked.
                if(positionInItemList==-1) {
                    itemList.remove(j);
                    serviceBaseEntityBean.setTouched(false);
                    itemList.add(j, serviceBaseEntityBean);
                }else {
                    // A linked entry's recommended safe miles, reminder type and warning date
                    // replace the service's own values before it is marked touched.
                    itemList.remove(j);
                    serviceBaseEntityBean.setRecommendSafeMiles(currentTouchList.get(positionInItemList).getRecommendSafeMiles());
                    serviceBaseEntityBean.setTouched(true);
                    serviceBaseEntityBean.setRemildType(currentTouchList.get(positionInItemList).getReductionType());
                    serviceBaseEntityBean.setWarningDate(currentTouchList.get(positionInItemList).getWarningDate());
                    itemList.add(j, serviceBaseEntityBean);
                }

            } else {
                // With nothing linked to this point, every service is shown unchecked.
                itemList.remove(j);
                serviceBaseEntityBean.setTouched(false);
                itemList.add(j,serviceBaseEntityBean);
            }
        }

        // Null until initView creates the adapter; in that case the list is built but not shown.
        if (itemAdapter != null) {
            itemAdapter.changeServiceItem(itemList);
        }
    }

    /**
     * 删除当前问题点与服务项目的关联
     */
    private void deleteService(AloneServiceListBean serviceListBean) {
        // Only the first occurrence of decTitle leaves the description list.
        List<String> touchQuestionBaseDescriptionList = serviceListBean.getTouchQuestionBaseDescriptionList();
        if (!X3StringUtils.isListEmpty(touchQuestionBaseDescriptionList) && touchQuestionBaseDescriptionList.contains(decTitle)) {
            touchQuestionBaseDescriptionList.remove(touchQuestionBaseDescriptionList.indexOf(decTitle));
        }
        List<AloneServiceListBean.IdBean> questionAndOptionIdVOList = serviceListBean.getQuestionAndOptionIdVOList();
        // Every id/option pair for questionBaseId is dropped, and the question id list is rebuilt
        // from the pairs left; both are written to mServiceListBean, the entry iOnCuteService
        // passes in. When the entry has no pairs, its id list is left as it was and decides the
        // removal below on its own.
        if (!X3StringUtils.isListEmpty(questionAndOptionIdVOList)) {
            for (Iterator<AloneServiceListBean.IdBean> it = questionAndOptionIdVOList.iterator(); it.hasNext(); ) {
                if (it.next().getQuestionBaseId() == questionBaseId) {
                    it.remove();
                }
            }
            List<Long> idList = new ArrayList<>();
            for (AloneServiceListBean.IdBean idBean : questionAndOptionIdVOList) {
                idList.add(idBean.getQuestionBaseId());
            }
            mServiceListBean.setTouchQuestionBaseIdList(idList);
            mServiceListBean.setQuestionAndOptionIdVOList(questionAndOptionIdVOList);
        }
        // 不再属于任何问题点，则从缓存中移除
        if (X3StringUtils.isListEmpty(serviceListBean.getTouchQuestionBaseIdList())) {
            // Every cart entry with the same sn is removed, not only this one.
            for (Iterator<AloneServiceListBean> it = cacheList.iterator(); it.hasNext(); ) {
                if (it.next().getTouchServiceSn().equals(serviceListBean.getTouchServiceSn())) {
                    it.remove();
                }
            }
        }
        // The save and reload run only when a presenter exists; searchAloneCache reloads the cart
        // without rebuilding the adapter.
        if (mPresenter != null) {
            AloneDetectionServiceCartHelper.saveServiceCart(workBaseId, cacheList);
            searchAloneCache();
        }
    }

    /**
     * With isAdd true, replaces the entry with the same sn at its index in currentTouchList or
     * appends it; with isAdd false nothing changes.
     */
    private void handleLocTouchList(AloneServiceListBean serviceListBean, boolean isAdd) {
        if (isAdd) {
            if (currentTouchList == null) {
                currentTouchList = new ArrayList<>();
            }
            for (int i = 0; i < currentTouchList.size(); i++) {
                if (currentTouchList.get(i).getTouchServiceSn().equals(serviceListBean.getTouchServiceSn())) {
                    currentTouchList.remove(i);
                    currentTouchList.add(i, serviceListBean);
                    return;
                }
            }
            currentTouchList.add(serviceListBean);
        }
    }


    @Override
    public int getLayoutId() {
        // Pairs with the unregister in onDestroy; EventBus rejects a second register of the same
        // subscriber, so this must run once per instance.
        EventBus.getDefault().register(this);
        return R.layout.x3_fragment_alone_service;
    }

    @Override
    public void initView(View view) {
        rlv_second = view.findViewById(R.id.rlv_second);
        rlv_service = view.findViewById(R.id.rlv_service);


        // Intent extras: the mileage confirmation flag, the work id (0 if absent) and the car
        // passed to the mileage dialog.
        needUpdateMile = getActivity().getIntent().getBooleanExtra("needUpdateMile", false);
        workBaseId = getActivity().getIntent().getLongExtra("workBaseId", 0L);
        carBean = (HomeMainCarBean) getActivity().getIntent().getSerializableExtra("carBean");
        rlv_second.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        titleAdapter = new X3AloneTitleAdapter(getActivity());
        rlv_second.setAdapter(titleAdapter);
        titleAdapter.changeTitleList(mList);
        // The strip stays hidden, but the scroll listener still keeps its selection in step.
        rlv_second.setVisibility(View.GONE);


        rlv_service.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter starts empty; its items arrive through initItemAdapter.
        itemAdapter = new X3AloneServiceItemAdapter(getActivity(), this.serviceCategoryName);
        rlv_service.setAdapter(itemAdapter);


        titleAdapter.setiOnShowTilte(this);
        itemAdapter.setiOnClickService(this);
        // Finds the title of the first visible service by counting category starts at or before
        // it. Example: starts A=0, B=3, C=7 with first visible item 4 give count 1, so the strip
        // selects index 1. Categories that share a start index are both counted.
        rlv_service.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Skips updates while the activity is finishing.
                if (getActivity().isFinishing()) {
                    return;
                }
                if (rlv_service != null && rlv_service.getLayoutManager() != null) {

                    int firstVisibleItemPosition = ((LinearLayoutManager) rlv_service.getLayoutManager()).findFirstVisibleItemPosition();
                    if (titleMap != null) {
                        int count = -1;
                        for (String key : titleMap.keySet()) {
                            if (firstVisibleItemPosition >= titleMap.get(key)) {
                                count += 1;
                            }
                        }
                        // Only a change of title scrolls and re-selects the strip.
                        if (count != -1 && lastVisibleIndex != count) {
                            if (titleAdapter != null) {
                                rlv_second.scrollToPosition(count);
                                titleAdapter.changeTitleSelectList(count);
                                lastVisibleIndex = count;
                            }
                        }

                    }
                }
            }
        });

        if (mPresenter != null) {
            // true asks for the adapter to be built once the cart is loaded.
            mPresenter.getLocDetectionServiceList(workBaseId,true);
        }

    }

    @Override
    public AlonefragmentPresnter createPresenter() {
        return new AlonefragmentPresnter();
    }

    /**
     * Scrolls the service list so the tapped title's first service is at the top.
     */
    @Override
    public void iOnShowTitleItem(String title) {
        if (titleMap != null) {

            // Unboxing throws if the title has no titleMap entry.
            int position = titleMap.get(title);
            if (rlv_service != null && rlv_service.getLayoutManager() != null) {
                ((LinearLayoutManager) rlv_service.getLayoutManager()).scrollToPositionWithOffset(position, 0);
            }
        }
    }


    @Override
    public void iOnCuteService(boolean isCute, ServiceHeaderBean.ShopCategoryEntityBean.ServiceBaseEntityBean serviceBean, int position) {
        mServiceListBean = X3AloneServiceSearchUtils.searchAloneServiceBean(cacheList, serviceBean.getSn(), questionBaseId);
        if (isCute) {
            // 如果已勾选了， 点击反选，则删除关联
            if (!X3StringUtils.isListEmpty(currentTouchList)) {
                // All entries with this sn leave currentTouchList.
                for (Iterator it = currentTouchList.iterator(); it.hasNext(); ) {
                    AloneServiceListBean aloneService = (AloneServiceListBean) it.next();
                    if(aloneService.getTouchServiceSn().equals(serviceBean.getSn())) {
                        it.remove();
                    }
                }
            }
            // 重新刷新一次数据
            if (mServiceListBean == null) {
                // With no cart entry there is no link to remove, so the cart is only reloaded,
                // without rebuilding the adapter.
                if (mPresenter != null) {
                    mPresenter.getLocDetectionServiceList(workBaseId,false);
                }
                return;
            }
            deleteService(mServiceListBean);


            // 如果没选中，则添加关联
        } else {
            // Without a pending mileage confirmation, the entry is built and the mileage/time
            // dialog opens at once; addServiceItem only builds the entry and saves nothing.
            if (!needUpdateMile) {
                AloneServiceListBean loc = mServiceListBean;
                mServiceListBean = addServiceItem(serviceBean, loc);
                iOnShowChangeServiceOne(mServiceListBean, mServiceListBean.getReductionType());
            } else {
                // Otherwise the mileage must be confirmed first; the rest runs only from the
                // dialog's confirm callback.
                X3BottomAffirmMileDialog affirmMileDialog = new X3BottomAffirmMileDialog(getActivity());
                affirmMileDialog.show();
                affirmMileDialog.setWorkBaseId(workBaseId, carBean);
                affirmMileDialog.setiOnClickAffirmMiles((currentMile, perMile) -> {
                    needUpdateMile = false;
                    // Each value goes through formatDouble and back to a double, so the stored
                    // miles keep only that formatted precision.
                    newPerMiles =  Double.parseDouble(X3StringUtils.formatDouble(perMile));
                    newCurrentMile =  Double.parseDouble(X3StringUtils.formatDouble(currentMile));

                    // The miles are broadcast as a CameraBean with code 167, which
                    // onGetPictureOrVideo treats as a mileage update, together with this
                    // fragment's position and question.
                    CameraBean bean = new CameraBean();
                    bean.currentMiles = newCurrentMile;
                    bean.perMiles = newPerMiles;
                    bean.voiceRecServicePositionInParent = positionInParent;
                    bean.questionBaseId = questionBaseId;
                    EventBus.getDefault().post(new CameraBean(167L,bean));

                    serviceBean.setCurrentMiles(newCurrentMile);
                    serviceBean.setPerMiles(newPerMiles);

                    // Builds on mServiceListBean, the entry found when the click began.
                    mServiceListBean = addServiceItem(serviceBean, mServiceListBean);

                    // Reloads the cart without rebuilding the adapter.
                    if (mPresenter != null) {
                        mPresenter.getLocDetectionServiceList(workBaseId,false);
                    }

                    if(itemAdapter!=null) {
                        itemAdapter.refreshMiles(newCurrentMile, newPerMiles);
                    }

                    iOnShowChangeServiceOne(mServiceListBean, mServiceListBean.getReductionType());
                });

            }

        }
    }

    @Override
    public void iOnShowChangeService(String serviceSn, String type, double currentMile, double perMile) {

        // The new miles are written onto the cached entry for this sn and point itself, and the
        // dialog then opens on that entry.
        changeServiceBean = X3AloneServiceSearchUtils.searchAloneServiceBean(cacheList, serviceSn, questionBaseId);
        changeServiceBean.setCurrentMiles(currentMile);
        changeServiceBean.setPerMiles(perMile);

        modifyMileOrTime(changeServiceBean, type);
    }

    /**
     * Asks before removing a service from this point. An entry linked to at most one point gets a
     * single confirmation; one linked to several lists the others and offers two choices. Nothing
     * happens when the sn has no cart entry.
     */
    @Override
    public void iOnShowDelete(int position,String serviceSn) {

        AloneServiceListBean bean = X3AloneServiceSearchUtils.searchAloneServiceBean(cacheList, serviceSn, questionBaseId);
        if (bean == null) {
            return;
        }
        List<String> touchQuestionBaseDescriptionList = bean.getTouchQuestionBaseDescriptionList();

        List<AloneServiceListBean.IdBean> questionAndOptionIdVOList = bean.getQuestionAndOptionIdVOList();
        if(X3StringUtils.isListEmpty(touchQuestionBaseDescriptionList)){
            touchQuestionBaseDescriptionList = new ArrayList<>();
        }

        // 如果只有一个问题点
        if((touchQuestionBaseDescriptionList.size()-1)<=0) {
             delDialog = new X3PointDialog(getContext(), "",  getString(R.string.x3_delete_add_service),
                    getString(R.string.x3_cancel_info), getString(R.string.x3_affirm_info));
            delDialog.show();
            delDialog.setRightClick(view -> {
                delDialog.dismiss();
                if(!X3StringUtils.isListEmpty(questionAndOptionIdVOList)&& questionAndOptionIdVOList.size()>0) {
                    // A non-zero option id on the first pair shows the cannot-delete message;
                    // otherwise, or when there are no pairs, the adapter deletes the row with both
                    // flags true.
                    if(questionAndOptionIdVOList.get(0).getOptionsId()!=0){
                        X3ToastUtils.showMessage(getString(R.string.no_can_delete_item));
                    }else{
                        if(itemAdapter!=null) {
                            itemAdapter.deleteService(position,true,true);
                        }
                    }

                }else{
                    if(itemAdapter!=null) {
                        itemAdapter.deleteService(position,true,true);
                    }
                }
            });

        }else { // 删除前，先判断当前选中项目属于哪些问题点
            // The other linked points listed in the dialog exclude the current one. The removal
            // changes only a copy, so the bean's own list is kept if the dialog is cancelled.
            touchQuestionBaseDescriptionList = new ArrayList<>(touchQuestionBaseDescriptionList);
            if(touchQuestionBaseDescriptionList.contains(decTitle)) {
                int index = touchQuestionBaseDescriptionList.indexOf(decTitle);
                touchQuestionBaseDescriptionList.remove(index);
            }
            // Joins the other titles with commas. Example: Brake, Tire and Oil with decTitle Tire
            // give "Brake,Oil".
            String titles = "";
            for(int i = 0 ;i< touchQuestionBaseDescriptionList.size();i++) {
                if(i==0) {
                    titles = touchQuestionBaseDescriptionList.get(i);
                }else{
                    titles +=","+touchQuestionBaseDescriptionList.get(i);
                }
            }
            delDialog = new X3PointDialog(getContext(), "",  String.format(getString(R.string.x3_delete_all_add_service),titles),
                    getString(R.string.x3_no_tips), getString(R.string.x3_yes_tips));
            delDialog.show();
            // Left button: removal is refused when a pair matches both this question and this
            // option; otherwise the adapter deletes the row with its last flag false.
            delDialog.setLeftClick(view -> {
                delDialog.dismiss();
                if(!X3StringUtils.isListEmpty(questionAndOptionIdVOList)) {// 出现的都是二级问题点
                    int po = -1;
                    loop: for(int i = 0;i<questionAndOptionIdVOList.size();i++) {
                        if(questionAndOptionIdVOList.get(i).getQuestionBaseId()==questionBaseId&&questionAndOptionIdVOList.get(i).getOptionsId() == questionOptionId) {
                            po = i;
                            break loop;
                        }
                    }
                    if(po>-1) { // 没有三级不能删除
                        X3ToastUtils.showMessage(getString(R.string.no_can_delete_item));

                    }else{
                        if(itemAdapter!=null) {
                            itemAdapter.deleteService(position,true,false);
                        }
                    }

                } else{
                    if(itemAdapter!=null) {
                        itemAdapter.deleteService(position,true,false);
                    }
                }
            });
            // Right button: changes the shared entry itself, not the copy. It removes this point's
            // title and drops every pair whose option id is 0, whichever question that pair
            // belongs to.
            delDialog.setRightClick(view -> {
                delDialog.dismiss();
                bean.getTouchQuestionBaseDescriptionList().remove(decTitle);
                // questionAndOptionIdVOList may be null here; it is iterated only when present.
                if (questionAndOptionIdVOList != null) {
                    for (Iterator it = questionAndOptionIdVOList.iterator(); it.hasNext(); ) {
                        AloneServiceListBean.IdBean idBean = (AloneServiceListBean.IdBean) it.next();
                        if ((idBean.getOptionsId() == 0)) {
                            it.remove();
                        }
                    }
                }
                bean.setQuestionAndOptionIdVOList(questionAndOptionIdVOList);
                 // The entry is put back into cacheList, then the cart is posted, saved and
                 // reloaded, and the row is removed through deleteAllService.
                 X3AloneServiceSearchUtils.replaceAloneServiceBean(cacheList, serviceSn, bean);
                iOnPickerDismiss();

                if (mPresenter != null) {
                    AloneDetectionServiceCartHelper.saveServiceCart(workBaseId, cacheList);
                    searchAloneCache();
                }
                if(itemAdapter!=null) {
                    itemAdapter.deleteAllService(position);
                }
            });
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHandleAddCustomeServiceEvent(HandleAddCustomeServiceBean bean) {

        // Only the fragment whose category matches the event's category name handles it.
        if(!bean.serviceCategoryName.equalsIgnoreCase(serviceCategoryName)) {
            return;
        }
        handleAddService(bean.addBean);
    }


    /**
     * Adds the first service of a custom-service result to the top of this fragment's list, but
     * only when it belongs to this fragment's category. The new service starts with mCurrentMiles
     * and goes into both the first category's list and the adapter.
     */
    public void handleAddService(AddCustomeServiceResultBean addCustomeServiceResultBean) {
        if(addCustomeServiceResultBean!=null) {
            List<AddCustomeServiceResultBean.ServiceBean> serviceBaseList = addCustomeServiceResultBean.serviceBaseList;

            if (!X3StringUtils.isListEmpty(serviceBaseList)) {
                AddCustomeServiceResultBean.ServiceBean serviceBean = serviceBaseList.get(0);

                ServiceHeaderBean.ShopCategoryEntityBean.ServiceBaseEntityBean beanSelf = new ServiceHeaderBean.ShopCategoryEntityBean.ServiceBaseEntityBean();
                beanSelf.setName(serviceBean.serviceBaseName);
                beanSelf.setSn(serviceBean.sn);
                beanSelf.setServiceCategoryName(serviceBean.serviceCategoryName);
                beanSelf.setCurrentMiles(mCurrentMiles);
                if(serviceBean.serviceCategoryName.equalsIgnoreCase(serviceCategoryName)) {
                    // itemList must already be set by initItemAdapter; the service joins the first
                    // category, whatever category that is.
                    ServiceHeaderBean.ShopCategoryEntityBean orginHeaderBean = itemList.get(0);
                    List<ServiceHeaderBean.ShopCategoryEntityBean.ServiceBaseEntityBean> serviceBaseEntityBeanList = orginHeaderBean.getServiceBaseEntityList();
                    serviceBaseEntityBeanList.add(0,beanSelf);
                    orginHeaderBean.setServiceBaseEntityList(serviceBaseEntityBeanList);
                    itemList.remove(0);
                    itemList.add(0,orginHeaderBean);
                    ((LinearLayoutManager) rlv_service.getLayoutManager()).scrollToPositionWithOffset(0,0);
                    // The adapter insert runs 200 ms later through mHandler, after the scroll to
                    // the top has been requested.
                    mHandler.postDelayed(() -> {
                        itemAdapter.addSelfService(beanSelf);
                    },200);
                }
            }
        }

    }

    public void addCustomeService(String serviceCategoryName) {
        // Shows loading and requests the service categories; the request is bound to this
        // fragment's lifecycle, and AddServiceCategoryCallBack hides the loading and opens the
        // picker. The parameter, not the field, becomes the callback's category.
        showLoading("");
        NetWorkHttp.getApi().showServiceCategory().compose(RxSchedulersHelper.defaultComposeRequest()).compose(bindToLife()).subscribe(new AddServiceCategoryCallBack(this,"3407",
                serviceCategoryName));
    }

    public void iOnAffirmMiles(AloneServiceListBean serviceListBean) {
        // Saves the given entry into the cart: an entry with the same sn and this question is
        // replaced at its index, otherwise the entry is appended. Either way it is stamped with
        // this point's title and question id, then the cart is saved and posted and the adapter
        // gets changeServiceBean.
        newCacheList = cacheList;
        boolean replaced = false;
        // 同一服务项目且同一问题点则替换，否则追加
        for (int i = 0; i < newCacheList.size(); i++) {
            AloneServiceListBean cacheBean = newCacheList.get(i);
            if (cacheBean.getTouchServiceSn().equals(serviceListBean.getTouchServiceSn()) && cacheBean.getQuestionBaseId() == questionBaseId) {
                newCacheList.remove(i);
                serviceListBean.setDetectionPointName(decTitle);
                serviceListBean.setQuestionBaseId(questionBaseId);
                newCacheList.add(i, serviceListBean);
                replaced = true;
                break;
            }
        }
        if (!replaced) {
            serviceListBean.setDetectionPointName(decTitle);
            serviceListBean.setQuestionBaseId(questionBaseId);
            newCacheList.add(serviceListBean);
        }
        AloneDetectionServiceCartHelper.saveServiceCart(workBaseId, newCacheList);
        iOnPickerDismiss();
        if (itemAdapter != null) {
            itemAdapter.changeMilesService(changeServiceBean);
        }
    }

    /**
     * 处理增加的服务项目
     * @param searchAloneServiceBean
     * @param loc
     */
    private AloneServiceListBean addServiceItem(ServiceHeaderBean.ShopCategoryEntityBean.ServiceBaseEntityBean searchAloneServiceBean, AloneServiceListBean loc) {
        // Returns a new entry linked only to this point when loc is null, otherwise loc itself
        // with this point merged in; in both cases the new link uses option id 0.
        List<Long> idList = new ArrayList<>();
        List<AloneServiceListBean.IdBean> addIdVOList = new ArrayList<>();
        List<String> questionIdDesList = new ArrayList<>();
        /**
         * 当前服务项目 服务项目id等数据
         */
        AloneServiceListBean serviceListBean;

        // 说明当前编辑的服务项目在本地缓存中还没有数据
        if(loc == null) {
            // The new entry copies the service's name, sn, miles, reminder type, warning date and
            // touched flag, and gets an empty system list.
            serviceListBean = new AloneServiceListBean();
            serviceListBean.setWorkBaseId(workBaseId);
            serviceListBean.setRecommendSafeMiles(searchAloneServiceBean.getRecommendSafeMiles());
            serviceListBean.setTouchServiceBaseName(searchAloneServiceBean.getName());
            serviceListBean.setTouchServiceSn(searchAloneServiceBean.getSn());
            serviceListBean.setCurrentMiles(searchAloneServiceBean.getCurrentMiles());
            serviceListBean.setPerMiles(searchAloneServiceBean.getPerMiles());
            serviceListBean.setWarningDate(searchAloneServiceBean.warningDate);
            serviceListBean.setReductionType(searchAloneServiceBean.getRemildType());
            serviceListBean.setSeleced(searchAloneServiceBean.isTouched());
            if (!idList.contains(questionBaseId)) {
                idList.add(questionBaseId);
            }

            questionIdDesList.add(decTitle);
            addIdVOList.add(new AloneServiceListBean.IdBean(questionBaseId, 0L));

            serviceListBean.setSystemList(new ArrayList<>());
            serviceListBean.setTouchQuestionBaseDescriptionList(questionIdDesList);
            serviceListBean.setQuestionAndOptionIdVOList(addIdVOList);
            serviceListBean.setTouchQuestionBaseIdList(idList);
            // 说明以前就已经有过缓存数据
        } else {

            List<Long> touchQuestionBaseIdList = loc.getTouchQuestionBaseIdList();

            List<AloneServiceListBean.IdBean> questionAndOptionIdVOList = loc.getQuestionAndOptionIdVOList();
            List<String> touchQuestionBaseDescriptionList = loc.getTouchQuestionBaseDescriptionList();
            // Each list missing on loc is replaced by a new one, and all three are written back to
            // loc below.
            if(X3StringUtils.isListEmpty(touchQuestionBaseIdList)) {
                touchQuestionBaseIdList = new ArrayList<>();
            }

            // A fresh id/option list made here is written back to loc below.
            if(X3StringUtils.isListEmpty(questionAndOptionIdVOList)) {
                questionAndOptionIdVOList = new ArrayList<>();
            }

            if(X3StringUtils.isListEmpty(touchQuestionBaseDescriptionList)){
                touchQuestionBaseDescriptionList = new ArrayList<>();
            }

            //如果list中不存在改服务项目问题点，则添加
            if (!touchQuestionBaseIdList.contains(questionBaseId)) {
                touchQuestionBaseIdList.add(questionBaseId);
            }

            if(!touchQuestionBaseDescriptionList.contains(decTitle)) {
                touchQuestionBaseDescriptionList.add(decTitle);
            }
            boolean existInServiceList = false;
            loop:
            for (int j = 0; j < questionAndOptionIdVOList.size(); j++) {
                // 如果服务项目对应中本来就是包含了新的，则无需处理
                if (questionAndOptionIdVOList.get(j).getQuestionBaseId() == questionBaseId) {
                    existInServiceList = true;
                    break loop;
                }
            }
            // 如果不存在，则加入 questionAndOptionIdVOList
            if(!existInServiceList) {
                questionAndOptionIdVOList.add(new AloneServiceListBean.IdBean(questionBaseId,0));
            }

            loc.setTouchQuestionBaseDescriptionList(touchQuestionBaseDescriptionList);
            loc.setTouchQuestionBaseIdList(touchQuestionBaseIdList);
            loc.setQuestionAndOptionIdVOList(questionAndOptionIdVOList);
            serviceListBean =loc;
        }
        return serviceListBean;
    }


    @Override
    public void getServiceList(List<AloneServiceListBean> list,boolean initAdapter) {
        // Stores the loaded cart, then either rebuilds the list from mList or, when initAdapter is
        // false, posts the cart as a 166 event.
        cacheList = list;
        if(initAdapter) {
            X3LogUtils.e("carts_tag","alone_service_fragment_getServiceList");
            initItemAdapter(mList);
        }else{
            iOnPickerDismiss();
        }

    }

    @Override
    public void iOnShowChangeServiceOne(AloneServiceListBean mServiceListBean, String remildType) {
        // Remembers the entry for iOnAffirmMiles; the parameter hides the field of the same name.
        this.changeServiceBean = mServiceListBean;
        modifyMileOrTime(changeServiceBean, remildType);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetPictureOrVideo(CameraBean bean) {
        // Two CameraBean codes are handled: 166 carries a changed cart and 167 carries confirmed
        // miles.
        if (bean != null) {
            // 拍摄返回
              if((int) bean.resultCode == 166) {
                  // Events marked op_alone_service_type, the ones iOnPickerDismiss posts, are
                  // skipped, so a fragment does not rebuild from its own broadcasts. Other events
                  // reload the cart from the helper rather than from the event, re-query the
                  // linked services and rebuild from itemList.
                  if(bean.cameraData!=null&& !"op_alone_service_type".equals(bean.verifyType)) {
                      // 获取新数据
                      cacheList = AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId);
                      // 重新查询当前
                      currentTouchList = getAloneServiceBeanByQuestionId(questionBaseId);
                      X3LogUtils.e("carts_tag","alone_service_fragment_onGetPictureOrVideo");
                      initItemAdapter(itemList);

                  }
                // 更新车次和磨合值
              }else if((int) bean.resultCode == 167){
                    // Takes the shared miles so modifyMileOrTime can fill entries without miles,
                    // and stops asking for confirmation.
                    if(bean.cameraData!=null) {
                        CameraBean update = (CameraBean) bean.cameraData;
                        needUpdateMile = false;
                        newCurrentMile = update.currentMiles;
                        newPerMiles =  update.perMiles;
                    }
              }
        }
    }

    @Override
    public long providerWorkBaseId() {
        // Reads the id from the intent on every call instead of the workBaseId field, which
        // initView sets.
        return getActivity().getIntent().getLongExtra("workBaseId", 0L);
    }

    @Override
    public void searchAloneCache() {
        if (mPresenter != null) {
            mPresenter.getLocDetectionServiceList(workBaseId,false);
        }
    }

    @Override
    public void iOnPickerDismiss() {
        // Broadcasts the current cart as code 166 with this fragment's position and question; the
        // op_alone_service_type marker makes receivers of this class skip the rebuild.
        CameraBean bean = new CameraBean(166L, cacheList);
        bean.verifyType="op_alone_service_type";
        bean.voiceRecServicePositionInParent = positionInParent;
        bean.questionBaseId = questionBaseId;
        EventBus.getDefault().post(bean);
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in getLayoutId.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 磨合或者时间修改
     *
     * @param searchAloneServiceBean
     * @param remildType
     */
    private void modifyMileOrTime(AloneServiceListBean searchAloneServiceBean, String remildType) {
        // A null entry opens nothing. Otherwise a new dialog opens on the entry, with this
        // fragment as its confirm listener.
        if (searchAloneServiceBean == null) {
            return;
        }

        // An entry with current miles at most 0 and perMiles at most 1 takes the last confirmed
        // values; for example, 0 and 1 become 12000 and 5000 after those were confirmed, or 0 and
        // 0 before any confirmation.
        if(searchAloneServiceBean.getCurrentMiles()<=0&& searchAloneServiceBean.getPerMiles()<=1) {
            searchAloneServiceBean.setPerMiles(newPerMiles);
            searchAloneServiceBean.setCurrentMiles(newCurrentMile);
        }
        this.mileOrTimeDialog = new X3NewBottomMileOrTimeDialog(getActivity(), 1) ;
        this.mileOrTimeDialog.show();
        this.mileOrTimeDialog.showCurrentMile(searchAloneServiceBean, remildType);
        this.mileOrTimeDialog.setiOnAffirmSelect(this);
    }

    @Override
    public List<AloneServiceListBean> getAloneServiceBeanByQuestionId(long questionBaseId) {
        // Collects cart entries linked to the given question, read from the helper's stored cart
        // rather than cacheList. Each match gets that question id and the option id of its first
        // matching pair written onto it, so the returned beans are the helper's objects changed in
        // place. Null entries and entries without pairs are skipped, and an empty cart gives an
        // empty list.
        List<AloneServiceListBean> result = new ArrayList<>();
        List<AloneServiceListBean> cartBeans = AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId);
        if(X3StringUtils.isListEmpty(cartBeans)) {
            return new ArrayList<>();
        }
        for (int i = 0; i < cartBeans.size(); i++) {
            AloneServiceListBean bean = cartBeans.get(i);
            if(bean==null) {
                continue;
            }
            List<AloneServiceListBean.IdBean> quesetionAndOptionIdList = bean.getQuestionAndOptionIdVOList();
            if(X3StringUtils.isListEmpty(quesetionAndOptionIdList)) {
                continue;
            }
            for(int k = 0;k<quesetionAndOptionIdList.size();k++) {
                AloneServiceListBean.IdBean idBean = quesetionAndOptionIdList.get(k);
                if(questionBaseId==idBean.getQuestionBaseId()){
                    bean.setQuestionBaseId(questionBaseId);
                    bean.setOptionsId(idBean.getOptionsId());
                    result.add(bean);
                    break;
                }
            }
        }
        return result;
    }
}
