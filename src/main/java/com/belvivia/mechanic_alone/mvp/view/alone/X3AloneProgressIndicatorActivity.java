/*
 * Shows a vertical list of progress entries handed over in the launching intent's extras, and
 * closes when a nested entry is tapped. Before closing it posts that entry on the EventBus with
 * its parent's name attached. initView reads the extras, builds the adapter over the list and
 * registers the activity as the adapter's click listener. It implements the presenter's view
 * contract, but every contract callback here has an empty body and each provider returns 0 or
 * false, so none of them change what is on screen.
 */
package com.belvivia.mechanic_alone.mvp.view.alone;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_alone.mvp.contract.maintain.X3MainNewTainContract;
import com.belvivia.mechanic_alone.mvp.presenter.maintain.X3MainNewTainPresenter;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.alone.X3AloneProgressAdapter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.alone.AloneDxGroupTitleBean;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.bean.alone.AloneProgressBean;
import com.belvivia.mechanic_base.bean.alone.AloneTitleBean;
import com.belvivia.mechanic_base.bean.alone.UnCompleteBean;
import com.belvivia.mechanic_base.bean.alone.X3BeforeCompleteValidateCarInfoBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3PointSortImgBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3QuestionEvaluationServiceBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VivioAudioRecInfoBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VivioImgClassifyInfoBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VoiceRecrodServiceLivingBean;
import com.belvivia.mechanic_base.bean.car.CarPartsOilCategoryBean;
import com.belvivia.mechanic_base.bean.common.UploadVideoBean;
import com.belvivia.mechanic_base.bean.create.ServiceInfoBean;
import com.belvivia.mechanic_base.bean.greendao.AloneServiceNewBean;
import com.belvivia.mechanic_base.bean.live.FetchLiveBean;
import com.belvivia.mechanic_base.bean.main.CarPicAndColorBean;
import com.belvivia.mechanic_base.bean.main.HomeMainCarBean;
import com.belvivia.mechanic_base.bean.main.UpadateReceBean;
import com.belvivia.mechanic_base.bean.main.UpdateReceiveCarBean;
import com.belvivia.mechanic_base.bean.maintain.AdvanceTimeBean;
import com.belvivia.mechanic_base.bean.maintain.CancelWorkBean;
import com.belvivia.mechanic_base.bean.maintain.WorkBaseHeaderBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessCompleteWorkBean;
import com.belvivia.mechanic_base.bean.processsive.WorkProcessOwnerBean;
import com.belvivia.mechanic_base.utils.X3StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Serves as both the view for the presenter from createPresenter and the adapter's item listener,
 * so taps on the list come back into onItemClickListener.
 */
public class X3AloneProgressIndicatorActivity extends X3BaseActivity<X3MainNewTainPresenter> implements X3MainNewTainContract.View, X3AloneProgressAdapter.OnItemClickListener {
    /**
     * Stays null when the intent, its extras or the "progressList" key is missing; it is still
     * passed unchanged to the adapter in initView.
     */
    ArrayList<AloneProgressBean> progressList;
    /**
     * Looked up in initializationViews; initView calls methods on it, so that lookup has to have
     * happened first or initView throws a NullPointerException.
     */
    RecyclerView rlv_process;
    private X3AloneProgressAdapter progressAdapter;
    /**
     * Fills progressList from the intent extras, checking the intent and then the bundle for null
     * so a bare launch leaves the list null instead of crashing here.
     */
    private void initParams(){
        Intent intent = getIntent();
        if (intent != null){
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // The key has to match the one the launching code used when it put the parcelable
                // list into the bundle; a different key yields null.
                progressList = bundle.getParcelableArrayList("progressList");
            }
        }
    }
    /**
     * The base class inflates this layout, and it must contain a view with id rlv_process for the
     * lookup in initializationViews to succeed.
     */
    @Override
    public int getLayoutId() {
        return R.layout.x3_activity_alone_progress;
    }

    @Override
    public boolean isTransparent() {
        return true;
    }

    @Override
    public X3MainNewTainPresenter createPresenter() {
        // The presenter is created even though none of the view callbacks below act on its
        // results.
        return  new X3MainNewTainPresenter();
    }

    @Override
    public void initializationViews() {
        // The base implementation runs first, before the list view is looked up.
        super.initializationViews();
        rlv_process = getFindView(R.id.rlv_process);
    }

    @Override
    public void initView() {
        //透明状态栏 且字体、图标颜色为黑色
        X3StatusBarUtil.darkMode(this);
        // Must run before the adapter is built, otherwise the adapter would be constructed with a
        // null list even when the intent carried one.
        initParams();
        rlv_process.setLayoutManager(new LinearLayoutManager(this));
        progressAdapter = new X3AloneProgressAdapter(this,progressList);

        // A LinearLayoutManager was set just above, so the rows stack in a single vertical column.
        rlv_process.setAdapter(progressAdapter);
        // The listener is registered last; from then on a tap on a nested entry calls
        // onItemClickListener below.
        progressAdapter.setOnSystemItemClickListener(this);
    }

    @Override
    public void getAlone(List<AloneTitleBean> aloneTitleBeanList) {

    }

    @Override
    public void getDxAlone(List<AloneDxGroupTitleBean> data) {

    }

    @Override
    public long providerWorkBaseId() {
        // Always returns 0; the activity holds no work id of its own to provide.
        return 0;
    }

    @Override
    public boolean isDx() {
        return false;
    }

    @Override
    public void navigateTain(String url) {

    }

    @Override
    public void getCancelWorkList(List<CancelWorkBean> data) {

    }

    @Override
    public void finishCurrent() {

    }

    @Override
    public void showExitPager() {

    }

    @Override
    public void showAdvanceWork() {

    }

    @Override
    public void showPointDialog(String text) {

    }

    @Override
    public void updateAfterWork(AdvanceTimeBean advanceTimeBean) {

    }

    @Override
    public void getWorkBaseHeaderInfo(WorkBaseHeaderBean data) {

    }

    @Override
    public long providerReceiveBaseId() {
        // Always returns 0, like the other provider methods in this class.
        return 0;
    }

    @Override
    public void setContainMe(boolean containMe) {

    }

    @Override
    public void showErrorStatus(long status) {

    }

    @Override
    public void completeWorkForceSuccess() {

    }

    @Override
    public void getStoreLiveRoomSuccess(long liveRoomId) {

    }

    @Override
    public void getReceiveBase(HomeMainCarBean homeMainCarBean, boolean isDx) {

    }

    @Override
    public void completeSuccess() {

    }

    @Override
    public void uploadCarPicSuccess(CarPicAndColorBean data) {

    }

    @Override
    public void getVin(String vin) {

    }

    @Override
    public void jumpComplete(ProcessCompleteWorkBean processCompleteWorkBean) {

    }

    @Override
    public void updateReceiveSuccess(UpadateReceBean upadateReceBean) {

    }

    @Override
    public long providerCarId() {
        // Always returns 0, for the same reason as the other id providers.
        return 0;
    }

    @Override
    public void resetButton() {

    }

    @Override
    public void getSaveService(long serviceId) {

    }

    @Override
    public void getLiveInfoSuccess(FetchLiveBean data) {

    }

    @Override
    public void getUploadVideoSuccess(List<UploadVideoBean> data) {

    }

    @Override
    public void getUnCompleteListSuccess(List<UnCompleteBean> data) {

    }

    @Override
    public void getWorkBaseSuccess(ServiceInfoBean.WorkBaseBean workBaseBean) {

    }

    @Override
    public void enableNext() {

    }

    @Override
    public void getWorkBaseStatusSuc(WorkProcessOwnerBean data) {

    }

    @Override
    public void getWorkBaseStatusFail(String errorMessage) {

    }

    @Override
    public void workStatusChange(ProcessCompleteWorkBean processCompleteWorkBean) {

    }

    @Override
    public void getDetectionPartsListSuc(List<CarPartsOilCategoryBean> data) {

    }

    @Override
    public void getDetectionPartsListFail(String errorMessage) {

    }

    @Override
    public void getAmountUnReadOfCheckListSuc(long data) {

    }

    @Override
    public void getAmountUnReadOfCheckListFail(String errorMessage) {

    }

    /**
     * The list passed in here is ignored; the list on screen comes only from the intent extras
     * read in initParams.
     */
    @Override
    public void getUnCompleteQuestionList1226Suc(List<AloneProgressBean> data) {

    }

    @Override
    public void getUnCompleteQuestionList1226Fail(String errorMessage) {

    }

    @Override
    public void markAllNormalSuc() {

    }

    @Override
    public void markAllNormalFail() {

    }

    @Override
    public void getTouchServiceListSuc(List<AloneServiceNewBean> data) {

    }

    @Override
    public void listQuestionSuc(AloneNewBean.ItemQuestionListBean data, long questionDetectionTempletSystemId, long questionDetectionTempletItemId, long toSystem, boolean isSubmit, String title, String mgtCreate, int position) {

    }

    @Override
    public void listQuestionFail() {

    }

    @Override
    public void getCarNumSuc(String commonResponseBean) {

    }

    @Override
    public void getCarNumFail(String errorMessage) {

    }

    @Override
    public void updateQuestionDetectionTempletNameSuc() {

    }

    @Override
    public void updateQuestionDetectionTempletNameFail() {

    }

    @Override
    public void audioStartSuc(X3VoiceRecrodServiceLivingBean data) {

    }

    @Override
    public void audioStartFail(X3VoiceRecrodServiceLivingBean data) {

    }

    @Override
    public void batchClassificationByResourceIdSuc() {

    }

    @Override
    public void batchClassificationByResourceIdFail(String errorMessage) {

    }

    @Override
    public void getImgClassificationRelevanceInfoSuc(List<X3PointSortImgBean> data) {

    }

    @Override
    public void getImgClassificationRelevanceInfoFail() {

    }

    @Override
    public void saveImgClassificationRelevanceInfoSuc() {

    }

    @Override
    public void saveImgClassificationRelevanceInfoFail(String errorMessage) {

    }

    @Override
    public void getWorkCreateInfoSuc(X3QuestionEvaluationServiceBean result) {

    }

    @Override
    public void getWorkCreateInfoFail() {

    }

    @Override
    public void listAudioInfoByWorkBaseIdSuc(List<X3VivioAudioRecInfoBean> list) {

    }

    @Override
    public void listAudioInfoByWorkBaseIdFail() {

    }

    @Override
    public void listClassifyInfoByWorkBaseIdSuc(List<X3VivioImgClassifyInfoBean> list) {

    }

    @Override
    public void listClassifyInfoByWorkBaseIdFail() {

    }

    @Override
    public void validateCarInfos(long serviceWorkId, UpdateReceiveCarBean data, boolean skipValidate, X3BeforeCompleteValidateCarInfoBean dataValidate) {

    }

    /**
     * Hands the tapped child entry to whoever subscribes for it, then closes. The parent's name
     * has to be copied onto the child before posting, because the child alone does not say which
     * group it belongs to; subscribers read it from systemName.
     */
    @Override
    public void onItemClickListener(AloneProgressBean item, AloneProgressBean.QuestionListBean itemSon, int position) {
        // Overwrites any systemName the child already had. A null itemSon would throw here before
        // anything is posted.
        itemSon.systemName = item.name;
        // The post happens before finish, so subscribers in the screen underneath receive the
        // entry while this activity is still closing.
        EventBus.getDefault().post(itemSon);
        finish();
        // Called straight after finish so it replaces the default transition: 0 means no enter
        // animation for the screen being revealed, and activity_exit animates this one out.
        overridePendingTransition(0, R.anim.activity_exit);
    }

    /**
     * Part of the adapter's listener interface; it is left empty, so that adapter event has no
     * effect in this screen.
     */
    @Override
    public void onCompleteWork() {

    }

    /**
     * Only delegates to the base class; no adapter or list cleanup is done here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
