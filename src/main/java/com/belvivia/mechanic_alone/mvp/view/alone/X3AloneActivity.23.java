package com.belvivia.mechanic_alone.mvp.view.alone;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belvivia.mechanic_alone.mvp.contract.alone.X3AloneContract;
import com.belvivia.mechanic_alone.mvp.presenter.alone.X3AlonePresenter;
import com.belvivia.mechanic_alone.widget.X3BottomAloneStatusDialog;
import com.belvivia.mechanic_base.adapter.alone.X3CameraNewAdapter;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.alone.AloneCarBean;
import com.belvivia.mechanic_base.bean.alone.AloneImageAndRecordBean;
import com.belvivia.mechanic_base.bean.alone.AloneImageBean;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.bean.alone.TestRecommendBean;
import com.belvivia.mechanic_base.bean.camera.CameraBean;
import com.belvivia.mechanic_base.bean.greendao.AloneServiceListBean;
import com.belvivia.mechanic_base.bean.main.HomeMainCarBean;
import com.belvivia.mechanic_base.gen.DaoSessionUtils;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.WorkPoolHelper;
import com.belvivia.mechanic_base.utils.X3AloneLayoutUtils;
import com.belvivia.mechanic_base.utils.X3AloneServiceSearchUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.alone.AloneDetectionServiceCartHelper;
import com.belvivia.mechanic_base.widget.X3AlonePassDialog;
import com.belvivia.mechanic_base.widget.X3BottomAffirmMileDialog;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;
import com.belvivia.mechanic_base.widget.X3RecommendForYouPopWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/alone/info/X3AloneActivity")
public class X3AloneActivity extends X3BaseActivity<X3AlonePresenter> implements X3AloneContract.View, X3AloneLayoutUtils.IOnAloneClick, X3CameraNewAdapter.IOnItemCameraClick,
        X3BottomAloneStatusDialog.IOnClickJump, X3MemberButtonView.IOnClickAffirm, X3AlonePassDialog.IBtnClick, View.OnFocusChangeListener, X3CameraNewAdapter.OnAiAssistCameraListener,
        View.OnClickListener, X3CameraNewAdapter.OnClickAlbumReferenceListener {

    X3MemberButtonView btn_submit;
    TextView v_shop_car_red_tips;
    X3MemberButtonView btn_ai_assist_submit;

    private HashMap<String, AloneCarBean> cameraAllList;
    private String aiAssistSaveKey;

    private long titleIndex = 0;

    private double currentMiles;
    private double perMiles;
    private String evaluation;

    Handler handler;
    private boolean needUpdateMile;
    private HomeMainCarBean carBean;

    private AloneServiceListBean aloneServiceListBean;

    private String currentTitle = "";
    long workBaseId = 0;
    private String mobile;
    private List<String> upLoadingPicList = new ArrayList<>();
    private List<String> totalPicList = new ArrayList<>();

    private String lastMotDate = "";

    private int lastMotMiles = 0;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetPictureOrVideo(CameraBean cameraBean) {
        if (cameraBean == null) {
            return;
        }
        // Both flags are written before the result code is looked at, so every camera or album
        // result, including the service and mileage codes, marks this work order and system as
        // modified.
        SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + "", true);
        SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);
        //在这里处理接收到的图片路径
        switch ((int) cameraBean.resultCode) {
            // 160 and 161 both carry a list of file paths. Only 161 also runs the save-to-album
            // step below, which the existing comment ties to picks from the album.
            case 160:
            case 161:
                if (cameraBean.cameraData != null) {
                    List<String> picList = (List<String>) cameraBean.cameraData;
                    Map<String, Boolean> ifPhotoMap = cameraBean.ifPhotoMap;
                    // In AI-assist manual mode the photos belong to the single aiAssistSaveKey
                    // rather than to a system or check item. They are uploaded through
                    // upLoadAiAssistPic, and the stored record is keyed by that same value.
                    if (isAiAssistManual()) {
                        List<AloneImageAndRecordBean> mList = new ArrayList<>();
                        for (String picPath : picList) {
                            // Empty paths are dropped. When the presenter is gone, every path is
                            // dropped, yet an empty record list can still be written under the
                            // logo below.
                            if (!X3StringUtils.isEmpty(picPath) && mPresenter != null) {
                                aiAssistUpdateUpLoadingStatusList(picPath, aiAssistSaveKey);
                                showSubmitItem();
                                AloneImageAndRecordBean recordBean = new AloneImageAndRecordBean(picPath, "", 0, 0);
                                mList.add(recordBean);
                                X3LogUtils.e("titleIndex---","从相册返回上传图片和视频 titleIndex = " + titleIndex);
                                this.upLoadAiAssistPic(picPath);
                                // Both lists take each path only once, so a repeated result does
                                // not add it twice. upLoadingPicList is appended here before any
                                // upload has finished.
                                if (!upLoadingPicList.contains(picPath)) {
                                    upLoadingPicList.add(picPath);
                                }
                                if (!totalPicList.contains(picPath)) {
                                    totalPicList.add(picPath);
                                }
                                //如果从相册选的，需要判断其是否需要保存到相册
                                if (161L == cameraBean.resultCode) {
                                    // The preference is stored per mobile, so two accounts on one
                                    // device can have different album sync settings.
                                    boolean isSaveToAlbum = (boolean) SpHelper.getData(mobile + X3Constent.PICS_SYN_TO_ALBUM, false);
                                    if (isSaveToAlbum) {
                                        WorkPoolHelper.getInstance().insert(picPath);
                                    }
                                }
                            }
                        }
                        //先查logo
                        AloneImageBean bean = DaoSessionUtils.getInstance().searchByImageOnlyLogo(aiAssistSaveKey);
                        Log.e("up_load_pic_","logo= " + providerWorkBaseId() +providerTitle() + titleIndex);
                        // There is one AloneImageBean per logo key. The first batch inserts it and
                        // later batches append to its list, so records pile up across calls and
                        // are never replaced.
                        if (bean == null) {
                            bean = new AloneImageBean();
                            bean.setOnlyLogo(aiAssistSaveKey);
                            bean.setMList(mList);
                            DaoSessionUtils.getInstance().insertAloneImageAndRecordBean(bean);
                        } else {
                            List<AloneImageAndRecordBean> beanList = bean.getMList();
                            //有logo 追加到其中
                            beanList.addAll(mList);
                            bean.setMList(beanList);
                            DaoSessionUtils.getInstance().updateAloneAndRecord(bean);
                        }
                    } else {
                        List<AloneImageAndRecordBean> mList = new ArrayList<>();
                        for (String picPath : picList) {
                            Log.e("SSSS","查看视频地址:" + picPath);
                            // Each returned path is checked against the photos already shown for
                            // this check item, and a path that is already there (compared ignoring
                            // case) is skipped so the same file is not uploaded or stored twice.
                            // The map key is workBaseId, system id and item id joined by "_", and
                            // it must already be present, or this line throws.
                            List<AloneImageAndRecordBean> recordBeanList = new ArrayList<>(cameraAllList.get(providerWorkBaseId() + "_" + cameraBean.picCheckSystemId + "_" + cameraBean.picCheckItemId).getCameraAdapter().getCameraList());
                            if (!X3StringUtils.isListEmpty(recordBeanList)) {
                                boolean isContinue = false;
                                for (AloneImageAndRecordBean bean : recordBeanList) {
                                    if (bean.getPath().equalsIgnoreCase(picPath)) {
                                        isContinue = true;
                                        break;
                                    }
                                }
                                if (isContinue) {
                                    continue;
                                }
                            }
                            if (!X3StringUtils.isEmpty(picPath) && mPresenter != null) {
                                updateUpLoadingStatusList(picPath,cameraBean.picCheckSystemId,cameraBean.picCheckItemId, cameraBean.isAiFaultIdentify());
                                showSubmitItem();
                                AloneImageAndRecordBean recordBean = new AloneImageAndRecordBean(picPath, "", 0, 0);
                                mList.add(recordBean);
                                X3LogUtils.e("titleIndex---","从相册返回上传图片和视频 titleIndex = " + titleIndex);
                                // This lock is on the class, not the instance, so it only covers
                                // the decision of which upload to post. The upload itself runs
                                // later on the handler, outside the lock.
                                synchronized (X3AloneActivity.class) {
                                    if (X3Constent.CameraRequestCode.AI_GEN_DETECTION_ALBUM_REQUEST_CODE == cameraBean.requestCode) {
                                        // Each upload is posted 1 ms later instead of running
                                        // directly. The lambda reads titleIndex and
                                        // getUniqueItemId() when it runs, so it gets the values at
                                        // that moment, not the ones logged here.
                                        handler.postDelayed(() -> {
                                            X3LogUtils.e("up_load_pic_","getUniqueItemId() = " + getUniqueItemId());
                                            mPresenter.uploadImageAws(
                                                    new File(picPath),
                                                    titleIndex,
                                                    getUniqueItemId(),
                                                    cameraBean.picCheckSystemId,
                                                    cameraBean.picCheckItemId,
                                                    cameraBean.picQuestionDetectionTempletItemId,
                                                    cameraBean.isAiFaultIdentify(),
                                                    false);
                                        }, 1);
                                    } else {
                                        // The last upload argument is the photo flag for this
                                        // path, taken from ifPhotoMap. When the map is missing or
                                        // empty, or has no non-null entry for the path, the flag
                                        // defaults to true. The AI-generated album request code
                                        // always passes false.
                                        if (ifPhotoMap != null && !ifPhotoMap.isEmpty()) {
                                            //判断当前图片是否存在
                                            if (ifPhotoMap.containsKey(picPath) && ifPhotoMap.get(picPath) != null) {
                                                handler.postDelayed(() -> {
                                                    X3LogUtils.e("up_load_pic_","getUniqueItemId() = " + getUniqueItemId());
                                                    mPresenter.uploadImageAws(
                                                            new File(picPath),
                                                            titleIndex,
                                                            getUniqueItemId(),
                                                            cameraBean.picCheckSystemId,
                                                            cameraBean.picCheckItemId,
                                                            cameraBean.picQuestionDetectionTempletItemId,
                                                            cameraBean.isAiFaultIdentify(),
                                                            ifPhotoMap.get(picPath));
                                                }, 1);
                                            } else {
                                                handler.postDelayed(() -> {
                                                    X3LogUtils.e("up_load_pic_","getUniqueItemId() = " + getUniqueItemId());
                                                    mPresenter.uploadImageAws(
                                                            new File(picPath),
                                                            titleIndex,
                                                            getUniqueItemId(),
                                                            cameraBean.picCheckSystemId,
                                                            cameraBean.picCheckItemId,
                                                            cameraBean.picQuestionDetectionTempletItemId,
                                                            cameraBean.isAiFaultIdentify(),
                                                            true);
                                                }, 1);
                                            }
                                        } else {
                                            handler.postDelayed(() -> {
                                                X3LogUtils.e("up_load_pic_","getUniqueItemId() = " + getUniqueItemId());
                                                mPresenter.uploadImageAws(
                                                        new File(picPath),
                                                        titleIndex,
                                                        getUniqueItemId(),
                                                        cameraBean.picCheckSystemId,
                                                        cameraBean.picCheckItemId,
                                                        cameraBean.picQuestionDetectionTempletItemId,
                                                        cameraBean.isAiFaultIdentify(),
                                                        true);
                                            }, 1);
                                        }
                                    }
                                }
                                if (!upLoadingPicList.contains(picPath)) {
                                    upLoadingPicList.add(picPath);
                                }
                                if (!totalPicList.contains(picPath)) {
                                    totalPicList.add(picPath);
                                }
                                //如果从相册选的，需要判断其是否需要保存到相册
                                if (161L == cameraBean.resultCode) {
                                    boolean isSaveToAlbum = (boolean) SpHelper.getData(mobile + X3Constent.PICS_SYN_TO_ALBUM, false);
                                    if (isSaveToAlbum) {
                                        WorkPoolHelper.getInstance().insert(picPath);
                                    }
                                }
                            }
                        }
                        //先查logo
                        AloneImageBean bean = DaoSessionUtils.getInstance().searchByImageOnlyLogo(providerWorkBaseId() + "" + cameraBean.picCheckSystemId + "" + cameraBean.picCheckItemId);
                        X3LogUtils.e("up_load_pic_","logo= " + providerWorkBaseId() +providerTitle() + titleIndex);
                        if (bean == null) {
                            bean = new AloneImageBean();
                            bean.setOnlyLogo(providerWorkBaseId() + "" + cameraBean.picCheckSystemId + "" +
                                    cameraBean.picCheckItemId);
                            bean.setMList(mList);
                            DaoSessionUtils.getInstance().insertAloneImageAndRecordBean(bean);
                        } else {
                            List<AloneImageAndRecordBean> beanList = bean.getMList();
                            //有logo 追加到其中
                            beanList.addAll(mList);
                            bean.setMList(beanList);
                            DaoSessionUtils.getInstance().updateAloneAndRecord(bean);
                        }
                    }
                }
                break;
            case 169:
                if (cameraBean.cameraData != null) {
                    // Code 169 sends a map from sub-tag to question id. The unchecked cast means a
                    // payload of a different type only fails later, when entries are read.
                    HashMap<String, Long> subTagQuestionMap = (HashMap<String, Long>) cameraBean.cameraData;
                    if (subTagQuestionMap != null) {
                        tagToQuestion(subTagQuestionMap);
                    }
                }
                break;
            case 166:
                X3LogUtils.e("carts_tag","aloneactivity_refresh_CODE_ALONE_ADD_SERVICE_REQUEST");
                // Code 166 returns early when there is no payload, so the modify flag and the
                // redraw below are skipped. The flags written at the top of this method have
                // already been set by then.
                if (cameraBean.cameraData == null) {
                    X3LogUtils.e("carts_tag","refresh_CODE_ALONE_ADD_SERVICE_REQUEST cameraBean.cameraData == null");

                    return;
                }
                String priceSummaryOnlyLogo = providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY;
                SpHelper.saveData(priceSummaryOnlyLogo, true);
                drawAllCheckView(true);
                break;
            case 167:
                // Code 167 clears needUpdateMile before reloading, so the next recommended service
                // is added straight away without the mileage dialog.
                needUpdateMile = false;
                if (mPresenter != null) {
                    mPresenter.obtainAloneBean();
                }
                break;
        }
    }

    /**
     * 获取页面销毁状态
     */
    @Override
    public Boolean isViewFinishing() {
        return this.isFinishing();
    }

    /**
     * 提供当前页面的中心title
     */
    @Override
    public String providerTitle() {
        return currentTitle;
    }

    @Override
    public void saveService(List<AloneServiceListBean> mCurrentServiceList) {
        // The red badge follows whether the list is empty. An empty list also deletes the stored
        // cart for this workBaseId.
        v_shop_car_red_tips.setVisibility(X3StringUtils.isListEmpty(mCurrentServiceList) ? View.GONE : View.VISIBLE);
        if (X3StringUtils.isListEmpty(mCurrentServiceList)) {
            //清空数据库
            AloneDetectionServiceCartHelper.removeCurrentServiceCartKV(workBaseId);
            return;
        }
        // Each element is removed and put back at the same index, so the size and order do not
        // change. The real effect is that every service gets the current perMiles and
        // currentMiles.
        for (int i = 0; i < mCurrentServiceList.size(); i++) {
            AloneServiceListBean newBean = mCurrentServiceList.get(i);
            mCurrentServiceList.remove(i);
            newBean.setPerMiles(perMiles);
            newBean.setCurrentMiles(currentMiles);
            mCurrentServiceList.add(i, newBean);
        }
        //数据存进数据库 key是workBaseId 存组合状态的服务
        AloneDetectionServiceCartHelper.saveServiceCart(workBaseId, mCurrentServiceList);
        //购物车展示多少项服务
        try {
            // The badge shows the size of the cart as read back after saving. If that read fails,
            // the exception is swallowed and the previous count stays on screen.
            v_shop_car_red_tips.setText(AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId).size() + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getDetectionServiceListForRefresh(List<AloneServiceListBean> mCurrentServiceList) {
        // This call's result is discarded. Only the singleton's creation happens before the static
        // save.
        AloneDetectionServiceCartHelper.getInstance();
        AloneDetectionServiceCartHelper.saveServiceCart(workBaseId, mCurrentServiceList);

        Log.e("save_shop_car", "getDetectionServiceListForRefresh");
        //重置checkview
        drawAllCheckView(true);
    }

    @Override
    public void getEvaluationContent(String result) {
        this.evaluation = result;
    }

    @Override
    public Context getContext() {
        return this;
    }

    //推荐服务列表返回
    @Override
    public void getServiceBaseListLikeSus(List<TestRecommendBean> recommendBeanList, long questionId,
                                          long projId, String projName, long standardItemId,
                                          List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> questionCarMilesDeductionEntityList) {
        // Loading is hidden before anything else. An empty recommendation list skips the pop-up
        // and goes straight to the full service dialog.
        this.hideLoading();
        if (X3StringUtils.isListEmpty(recommendBeanList)) {
            showAloneDialog(questionId, projId, projName, standardItemId, questionCarMilesDeductionEntityList);
            return;
        }
        X3RecommendForYouPopWindow popWindow = new X3RecommendForYouPopWindow(this, recommendBeanList);
        popWindow.showPopupWindow();
        popWindow.setOnRfyClick(new X3RecommendForYouPopWindow.IOnRfyClick() {
            @Override
            public void iOnClickAll() {
                if (popWindow != null) {
                    popWindow.dismissPop();
                }
                showAloneDialog(questionId, projId, projName, standardItemId, questionCarMilesDeductionEntityList);
            }

            @Override
            public void iOnItemClick(TestRecommendBean bean) {
                if (popWindow != null) {
                    popWindow.dismissPop();
                }
                // This lookup is overwritten in both branches below before it is read again, so
                // the value it finds is not used.
                aloneServiceListBean = X3AloneServiceSearchUtils.searchAloneServiceBean(
                        AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId),
                        bean.sn, questionId);
                // When no mileage update is pending, the service is built and saved right away.
                // Otherwise the user must first confirm current and per-period mileage in a
                // dialog, and the same steps then run inside its callback.
                if (!needUpdateMile) {
                    String priceSummaryOnlyLogo = providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY;
                    SpHelper.saveData(priceSummaryOnlyLogo, true);
                    //新建对象
                    aloneServiceListBean = getAloneServiceListBean(bean, questionId, projName, questionCarMilesDeductionEntityList);
                    // Only a new bean with no mileage of its own, meaning currentMiles <= 0 and
                    // perMiles <= 1, takes the activity's mileage. Example: a bean at 0 and 1
                    // gets, say, 52000 and 5000 from the activity. If getAloneServiceListBean
                    // returns null, setDetectionPointName throws on the next line.
                    if (aloneServiceListBean != null && aloneServiceListBean.getCurrentMiles() <= 0 && aloneServiceListBean.getPerMiles() <= 1) {
                        aloneServiceListBean.setPerMiles(perMiles);
                        aloneServiceListBean.setCurrentMiles(currentMiles);
                    }
                    aloneServiceListBean.setDetectionPointName(projName);
                    AloneServiceListBean newBean = aloneServiceListBean;
                    // The cart entry with the same sn is replaced by the new bean. The whole cart
                    // is then written back under workBaseId, and the record's reduction type
                    // drives the change to mileage or time.
                    List<AloneServiceListBean> serviceCartList = X3AloneServiceSearchUtils
                            .replaceAloneServiceBean(
                                    AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId),
                                    bean.sn,
                                    aloneServiceListBean);
                    //数据存进数据库 key是workBaseId 存组合状态的服务
                    AloneDetectionServiceCartHelper.saveServiceCart(workBaseId, serviceCartList);
                    modifyMileOrTime(newBean, newBean.getReductionType());
                } else {
                    X3BottomAffirmMileDialog dialog = new X3BottomAffirmMileDialog(X3AloneActivity.this);
                    dialog.show();
                    dialog.setLastMotMiles(lastMotMiles);
                    dialog.setLastMotDate(lastMotDate);
                    dialog.setWorkBaseId(providerWorkBaseId(), carBean);
                    dialog.setiOnClickAffirmMiles((currentMilesStr, perMilesStr) -> {
                        needUpdateMile = false;
                        // The inputs go through formatDouble before parsing, and a result that is
                        // not numeric throws here. Both mileage values are set before saveService
                        // so that it writes them onto every item in the cart.
                        perMiles = Double.parseDouble(X3StringUtils.formatDouble(perMilesStr));
                        currentMiles = Double.parseDouble(X3StringUtils.formatDouble(currentMilesStr));
                        saveService(AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId));

                        Log.e("save_shop_car", "getServiceBaseListLikeSus");

                        // This redraw passes false while the other refresh paths pass true. It
                        // also runs before the new service is written to the cart.
                        drawAllCheckView(false);
                        //新建对象
                        aloneServiceListBean = getAloneServiceListBean(bean, questionId, projName, questionCarMilesDeductionEntityList);
                        if (aloneServiceListBean != null && aloneServiceListBean.getCurrentMiles() <= 0 && aloneServiceListBean.getPerMiles() <= 1) {
                            aloneServiceListBean.setPerMiles(perMiles);
                            aloneServiceListBean.setCurrentMiles(currentMiles);
                        }
                        aloneServiceListBean.setDetectionPointName(projName);
                        AloneServiceListBean newBean = aloneServiceListBean;
                        List<AloneServiceListBean> serviceCartList = X3AloneServiceSearchUtils
                                .replaceAloneServiceBean(
                                        AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId),
                                        bean.sn,
                                        aloneServiceListBean);
                        //数据存进数据库 key是workBaseId 存组合状态的服务
                        AloneDetectionServiceCartHelper.saveServiceCart(workBaseId, serviceCartList);
                        modifyMileOrTime(newBean, newBean.getReductionType());
                        String priceSummaryOnlyLogo = providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY;
                        SpHelper.saveData(priceSummaryOnlyLogo, true);
                    });

                }
            }
        });
    }

    @Override
    public void getServiceBaseListLikeFail() {
        this.hideLoading();
    }

    @Override
    public void onErrorOp() {
        // Loading is hidden, and the submit button for the current mode is reset and made
        // clickable again so the user can retry after a failure.
        this.hideLoading();
        if (isAiAssistManual()) {
            if (btn_ai_assist_submit != null) {
                btn_ai_assist_submit.reset();
                btn_ai_assist_submit.setClick(true);
            }
        } else {
            if (btn_submit != null) {
                btn_submit.reset();
                btn_submit.setClick(true);
            }
        }
    }

}
