package com.belvivia.mechanic_alone.mvp.view.alone;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belvivia.mechanic_alone.mvp.contract.alone.X3VoiceDetectionContract;
import com.belvivia.mechanic_alone.mvp.presenter.alone.X3VoiceDetectionPresenter;
import com.belvivia.mechanic_alone.mvp.view.alone.utils.X3AloneChangePagerUtils;
import com.belvivia.mechanic_alone.widget.X3BottomAloneStatusDialog;
import com.belvivia.mechanic_base.adapter.alone.X3CameraNewAdapter;
import com.belvivia.mechanic_base.adapter.alone.voicedetection.X3DetectionSystemPointAdapter;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.alone.AloneImageAndRecordBean;
import com.belvivia.mechanic_base.bean.alone.AloneImageBean;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.bean.camera.CameraBean;
import com.belvivia.mechanic_base.bean.greendao.AloneServiceListBean;
import com.belvivia.mechanic_base.gen.DaoSessionUtils;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.UniqueIdHelper;
import com.belvivia.mechanic_base.utils.WorkPoolHelper;
import com.belvivia.mechanic_base.utils.X3AloneLayoutUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.alone.AloneDetectionServiceCartHelper;
import com.belvivia.mechanic_base.widget.X3AlonePassDialog;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/alone/info/X3VoiceInspectionActivity")
public class X3VoiceInspectionActivity extends X3BaseActivity<X3VoiceDetectionPresenter> implements
        X3VoiceDetectionContract.View, X3AloneLayoutUtils.IOnAloneClick, X3CameraNewAdapter.IOnItemCameraClick, X3BottomAloneStatusDialog.IOnClickJump,
        X3MemberButtonView.IOnClickAffirm, X3AlonePassDialog.IBtnClick, View.OnFocusChangeListener, X3CameraNewAdapter.OnAiAssistCameraListener, View.OnClickListener,
        X3CameraNewAdapter.OnClickAlbumReferenceListener, X3DetectionSystemPointAdapter.OnNineGridViewClickListener, X3DetectionSystemPointAdapter.OnRecommendServiceListener {

    private long titleIndex = 0L;
    private double currentMiles;
    private double perMiles;
    private boolean needUpdateMile;
    private String currentTitle = "";
    long workBaseId = 0;
    List<AloneNewBean.ItemQuestionListBean> aloneNewBeans;
    private String evaluation;
    private String mobile;
    private List<String> upLoadingPicList = new ArrayList<>();
    private List<String> totalPicList = new ArrayList<>();
    private X3DetectionSystemPointAdapter systemPointAdapter;
    private String aiAssistSaveKey;
    TextView v_shop_car_red_tips;
    Handler handler;

    @Override
    public void defectIdentificationFail(AloneImageAndRecordBean aloneImageAndRecordBean, long picCheckSystemId, long picCheckItemId, int currentAiIdentificationRetryCount) {
        //ai 识别失败需要单独处理上传队列的 数据
        if (upLoadingPicList.contains(aloneImageAndRecordBean.getPath())) {
            X3LogUtils.e("ai_upload_", "ai 识别失败删除上传中的记录");
            upLoadingPicList.remove(aloneImageAndRecordBean.getPath());
        }

        X3LogUtils.e("ai_upload_", "ai 识别失败刷新界面");
        handlePicUpLoadStatus(aloneImageAndRecordBean, currentAiIdentificationRetryCount, true, picCheckSystemId, picCheckItemId);

        // Returns quietly when the item or its question list is not found. The upload status is
        // still refreshed above.
        AloneNewBean.ItemQuestionListBean currentItemQuestionBean = getCurrentItemQuestionBean(aloneNewBeans, picCheckSystemId, picCheckItemId);
        if (currentItemQuestionBean == null) {
            return;
        }
        List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> questionList = currentItemQuestionBean.questionDetectionTempletQuestionList;
        if (X3StringUtils.isListEmpty(questionList)) {
            return;
        }

        for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean questionDetectionTequestionBean :
                questionList
        ) {
            // Layouts are looked up by "workBaseId_systemId_itemId_questionBaseId". The key must
            // match the one used when pointLayoutMap was filled. A miss passes null to
            // showAiIdentificating.
            X3AloneChangePagerUtils.getInstance().showAiIdentificating(questionDetectionTequestionBean, providerWorkBaseId(), picCheckSystemId, picCheckItemId,
                    pointLayoutMap.get(providerWorkBaseId() + "_" + picCheckSystemId + "_" + picCheckItemId + "_" + questionDetectionTequestionBean.questionBaseId),
                    "SHOW_AI_IDENTIFICATE_FAIL");
        }
    }

    @Override
    public void saveService(List<AloneServiceListBean> recommendServiceBeans) {
        // The red badge is hidden when the list is null or empty, and the stored cart for this
        // work order is cleared. The count shown afterwards is read back from storage, not from
        // the argument.
        v_shop_car_red_tips.setVisibility(X3StringUtils.isListEmpty(recommendServiceBeans) ? View.GONE : View.VISIBLE);
        if (X3StringUtils.isListEmpty(recommendServiceBeans)) {
            AloneDetectionServiceCartHelper.removeCurrentServiceCartKV(workBaseId);
            return;
        }
        // Each bean is removed and reinserted at the same index after the mileage is set. The list
        // keeps its size and order. All beans get the activity's current perMiles and currentMiles
        // before the cart is saved.
        for (int i = 0; i < recommendServiceBeans.size(); i++) {
            AloneServiceListBean bean = recommendServiceBeans.get(i);
            recommendServiceBeans.remove(i);
            bean.setPerMiles(perMiles);
            bean.setCurrentMiles(currentMiles);
            recommendServiceBeans.add(i, bean);
        }
        AloneDetectionServiceCartHelper.saveServiceCart(workBaseId, recommendServiceBeans);

        //显示系统点的推荐服务数量 ， 从 KV 里面 数前台数量
        try {
            v_shop_car_red_tips.setText(AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId).size() + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getDetectionServiceListForRefresh(List<AloneServiceListBean> serviceList) {
        // The cart is saved before drawAllCheckView, so redrawn views read the updated cart.
        AloneDetectionServiceCartHelper.getInstance().saveServiceCart(workBaseId, serviceList);
        Log.e("save_shop_car", "getDetectionServiceListForRefresh");
        drawAllCheckView(true);
    }


    /**
     * Maps the underscore-joined question key to the layout that shows that question's AI state.
     */
    private HashMap<String, LinearLayout> pointLayoutMap = new HashMap<>();


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetPictureOrVideo(CameraBean cameraBean) {
        if (cameraBean == null) {
            return;
        }

        // Any camera result marks the current system, and its answer details, as changed. This
        // happens before the result code is checked, so even unknown codes set both flags.
        SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + "", true);
        SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);

        // 160 and 161 bring back pictures or videos. 166 adds a recommended service, 169 tags
        // questions, and 167 reloads the detection data without updating mileage.
        switch ((int) cameraBean.resultCode) {
            case 160:
            case 161:
                if (cameraBean.cameraData == null) {
                    return;
                }
                List<String> pictures = (List<String>) cameraBean.cameraData;
                Map<String, Boolean> ifPhotoMap = cameraBean.ifPhotoMap;
                // The AI-assist manual path stores every picture under the single aiAssistSaveKey
                // and uploads it through upLoadAiAssistPic. The other path stores pictures per
                // system and item and uploads them through the presenter.
                if (isAiAssistManual()) {
                    List<AloneImageAndRecordBean> aloneImageAndRecordBeanList = new ArrayList<>();
                    for (String url :
                            pictures
                    ) {
                        // Entries are skipped when the URL is empty or the presenter is gone.
                        // Nothing is uploaded or stored for them.
                        if (X3StringUtils.isEmpty(url) || mPresenter == null) {
                            continue;
                        }

                        //相册、视频进来的图片需要刷新界面成上传状态
                        aiAssistUpdateUpLoadingStatusList(url, aiAssistSaveKey);

                        showSubmitItem();

                        AloneImageAndRecordBean aloneImageAndRecordBean = new AloneImageAndRecordBean(url, "", 0, 0);
                        aloneImageAndRecordBeanList.add(aloneImageAndRecordBean);
                        //异步上传图片
                        X3LogUtils.e("titleIndex---", "从相册返回上传图片和视频 titleIndex = " + titleIndex);
                        upLoadAiAssistPic(url);
                        // The uploading and total lists hold each path at most once, even if the
                        // same path comes back more than once.
                        if (!upLoadingPicList.contains(url)) {
                            upLoadingPicList.add(url);
                        }

                        if (!totalPicList.contains(url)) {
                            totalPicList.add(url);
                        }

                        // Only result 161 copies pictures to the work pool, and only when this
                        // mobile's sync-to-album setting is on. It defaults to off.
                        if (161L == cameraBean.resultCode && (boolean) SpHelper.getData(mobile + X3Constent.PICS_SYN_TO_ALBUM, false)) {
                            WorkPoolHelper.getInstance().insert(url);
                        }
                    }

                    //从相册返回的拍照信息也需要存一份到数据库
                    AloneImageBean aloneImageBean = DaoSessionUtils.getInstance().searchByImageOnlyLogo(aiAssistSaveKey);

                    Log.e("up_load_pic_", "logo= " + providerWorkBaseId() + providerTitle() + titleIndex);
                    // On first use for this key a record is created with the new pictures.
                    // Otherwise they are appended to the existing list and the record is updated.
                    if (aloneImageBean == null) {
                        aloneImageBean = new AloneImageBean();
                        aloneImageBean.setOnlyLogo(aiAssistSaveKey);
                        aloneImageBean.setMList(aloneImageAndRecordBeanList);
                        DaoSessionUtils.getInstance().insertAloneImageAndRecordBean(aloneImageBean);
                    } else {
                        List<AloneImageAndRecordBean> beanList = aloneImageBean.getMList();
                        beanList.addAll(aloneImageAndRecordBeanList);
                        aloneImageBean.setMList(beanList);
                        DaoSessionUtils.getInstance().updateAloneAndRecord(aloneImageBean);
                    }

                } else {
                    List<AloneImageAndRecordBean> aloneImageAndRecordBeanList = new ArrayList<>();
                    for (String url :
                            pictures
                    ) {
                        String videoPath = url;
                        Log.e("SSSS", "查看视频地址:" + videoPath);

                        if (X3StringUtils.isEmpty(url) || mPresenter == null) {
                            continue;
                        }

                        //相册、视频进来的图片需要刷新界面成上传状态
                        updateUpLoadingStatusList(url, cameraBean.picCheckSystemId, cameraBean.picCheckItemId, cameraBean.isAiFaultIdentify);

                        //region 刷新唯一标志
                        long index = UniqueIdHelper.getINSTANCE().nextId();
                        systemPointAdapter.addNewLocalPhoto(cameraBean.voiceDetectionPicPositionInParent, url, index);
                        //endregion


                        AloneImageAndRecordBean aloneImageAndRecordBean = new AloneImageAndRecordBean(url, "", 0, 0, index);
                        aloneImageAndRecordBeanList.add(aloneImageAndRecordBean);
                        //异步上传图片
                        X3LogUtils.e("titleIndex---", "从相册返回上传图片和视频 titleIndex = " + cameraBean.voiceDetectionPicPositionInParent);

                        // The lock is on the class object and only wraps the posting of the
                        // runnables. The upload itself runs later on the handler's thread, outside
                        // this lock.
                        synchronized (X3VoiceInspectionActivity.class) {
                            if (X3Constent.CameraRequestCode.AI_GEN_DETECTION_ALBUM_REQUEST_CODE == cameraBean.requestCode) {
                                long finalIndex = index;
                                handler.postDelayed(() -> {
                                    X3LogUtils.e("up_load_pic_", "getUniqueItemId() = " + getUniqueItemId());
                                    mPresenter.uploadImageAws(new File(videoPath), cameraBean.voiceDetectionPicPositionInParent, getUniqueItemId(),
                                            cameraBean.picCheckSystemId,
                                            cameraBean.picCheckItemId,
                                            cameraBean.picQuestionDetectionTempletItemId,
                                            cameraBean.questionBaseId,
                                            cameraBean.isAiFaultIdentify(), false, finalIndex
                                    );
                                }, 1);
                            } else {
                                // For a non-AI album request, the boolean sent to uploadImageAws
                                // comes from ifPhotoMap only when the map holds a non-null entry
                                // for this path. A missing or empty map, or an absent or null
                                // entry, always sends true. The AI album request code always sends
                                // false.
                                if (ifPhotoMap != null && !ifPhotoMap.isEmpty()) {
                                    if (ifPhotoMap.containsKey(videoPath) && ifPhotoMap.get(videoPath) != null) {
                                        long finalIndex = index;
                                        handler.postDelayed(() -> {
                                            X3LogUtils.e("up_load_pic_", "getUniqueItemId() = " + getUniqueItemId());
                                            mPresenter.uploadImageAws(new File(videoPath), cameraBean.voiceDetectionPicPositionInParent, getUniqueItemId(),
                                                    cameraBean.picCheckSystemId,
                                                    cameraBean.picCheckItemId,
                                                    cameraBean.picQuestionDetectionTempletItemId,
                                                    cameraBean.questionBaseId,
                                                    cameraBean.isAiFaultIdentify(), ifPhotoMap.get(videoPath), finalIndex
                                            );
                                        }, 1);

                                    } else {
                                        long finalIndex = index;
                                        handler.postDelayed(() -> {
                                            X3LogUtils.e("up_load_pic_", "getUniqueItemId() = " + getUniqueItemId());
                                            mPresenter.uploadImageAws(new File(videoPath), cameraBean.voiceDetectionPicPositionInParent, getUniqueItemId(),
                                                    cameraBean.picCheckSystemId,
                                                    cameraBean.picCheckItemId,
                                                    cameraBean.picQuestionDetectionTempletItemId,
                                                    cameraBean.questionBaseId,
                                                    cameraBean.isAiFaultIdentify(), true, finalIndex
                                            );
                                        }, 1);
                                    }
                                } else {
                                    long finalIndex = index;
                                    handler.postDelayed(() -> {
                                        X3LogUtils.e("up_load_pic_", "getUniqueItemId() = " + getUniqueItemId());
                                        mPresenter.uploadImageAws(new File(videoPath), cameraBean.voiceDetectionPicPositionInParent, getUniqueItemId(),
                                                cameraBean.picCheckSystemId,
                                                cameraBean.picCheckItemId,
                                                cameraBean.picQuestionDetectionTempletItemId,
                                                cameraBean.questionBaseId,
                                                cameraBean.isAiFaultIdentify(), true, finalIndex
                                        );
                                    }, 1);
                                }
                            }
                        }

                        if (!upLoadingPicList.contains(url)) {
                            upLoadingPicList.add(url);
                        }

                        if (!totalPicList.contains(url)) {
                            totalPicList.add(url);
                        }

                        if (161L == cameraBean.resultCode && (boolean) SpHelper.getData(mobile + X3Constent.PICS_SYN_TO_ALBUM, false)) {
                            WorkPoolHelper.getInstance().insert(url);
                        }

                    }

                    //从相册返回的拍照信息也需要存一份到数据库
                    AloneImageBean aloneImageBean = DaoSessionUtils.getInstance().searchByImageOnlyLogo(providerWorkBaseId() + "" +
                            cameraBean.picCheckSystemId + "" +
                            cameraBean.picCheckItemId);

                    X3LogUtils.e("up_load_pic_", "logo= " + providerWorkBaseId() + providerTitle() + cameraBean.voiceDetectionPicPositionInParent);
                    if (aloneImageBean == null) {
                        aloneImageBean = new AloneImageBean();
                        aloneImageBean.setOnlyLogo(providerWorkBaseId() + "" +
                                cameraBean.picCheckSystemId + "" +
                                cameraBean.picCheckItemId);
                        aloneImageBean.setMList(aloneImageAndRecordBeanList);
                        DaoSessionUtils.getInstance().insertAloneImageAndRecordBean(aloneImageBean);
                    } else {
                        // An existing record is extended, not replaced. A path already stored gets
                        // a second entry, because only the in-memory lists are checked for
                        // duplicates.
                        List<AloneImageAndRecordBean> beanList = aloneImageBean.getMList();
                        beanList.addAll(aloneImageAndRecordBeanList);
                        aloneImageBean.setMList(beanList);
                        DaoSessionUtils.getInstance().updateAloneAndRecord(aloneImageBean);
                    }
                }
                break;
            case 166:
                X3LogUtils.e("carts_tag", "aloneactivity_refresh_CODE_ALONE_ADD_SERVICE_REQUEST");
                if (cameraBean.cameraData == null) {
                    X3LogUtils.e("carts_tag", "refresh_CODE_ALONE_ADD_SERVICE_REQUEST cameraBean.cameraData == null");
                    return;
                }
                //此时我们返回了新增的服务内容，需要把这个服务加入到 adapter的数组里面 ，然后刷新数据
                SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);

                // The new service is added through the adapter at the parent position given by the
                // event. cameraData must be non-null, but its content is not read here.
                systemPointAdapter.recommendAddLocal(cameraBean.voiceRecServicePositionInParent, cameraBean.questionBaseId);
                break;
            case 169:
                if (cameraBean.cameraData == null) {
                    return;
                }
                // cameraData is cast unchecked to a String-to-Long map. A different map type fails
                // only when its entries are read.
                HashMap map = (HashMap) cameraBean.cameraData;
                if (map == null) {
                    return;
                }
                tagToQuestion((HashMap<String, Long>) map);
                break;
            case 167:
                // The mileage update is cleared before the reload, so data coming back from
                // obtainAloneBean does not set mileage.
                needUpdateMile = false;
                if (mPresenter != null) {
                    mPresenter.obtainAloneBean();
                }
                break;
            default:
                break;
        }
    }


    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void getEvaluationContent(String evaluation) {
        this.evaluation = evaluation;
    }

    @Override
    public Boolean isViewFinishing() {
        return isFinishing();
    }

    @Override
    public String providerTitle() {
        return currentTitle;
    }


    @Override
    public void getOriginalProcedureQuestionListSuc(List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> originalDetectionProcedureResultList) {
        this.originalReplacePointList = originalDetectionProcedureResultList;
    }

    private List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> originalReplacePointList;

    @Override
    public void getOriginalProcedureQuestionListFail() {

    }

}
