package com.belvivia.mechanic_alone.mvp.view.alone;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belvivia.mechanic_alone.mvp.contract.alone.X3VoiceDetectionContract;
import com.belvivia.mechanic_alone.mvp.presenter.alone.X3VivioDetectionPresenterNew;
import com.belvivia.mechanic_alone.widget.X3BottomAloneStatusDialog;
import com.belvivia.mechanic_base.adapter.alone.X3CameraNewAdapter;
import com.belvivia.mechanic_base.adapter.alone.voicedetection.X3VivioDetectionSystemPointAdapter;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.bean.alone.TestRecommendBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3ClassificationImgResultBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3ClassifyPicUpLoadStatusBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VivioAudioRecInfoBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VivioImgClassifyInfoBean;
import com.belvivia.mechanic_base.bean.greendao.AloneServiceListBean;
import com.belvivia.mechanic_base.bean.main.HomeMainCarBean;
import com.belvivia.mechanic_base.bean.processsive.WorkProcessOwnerBean;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3AloneLayoutUtils;
import com.belvivia.mechanic_base.utils.X3AloneServiceSearchUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.utils.alone.AloneDetectionServiceCartHelper;
import com.belvivia.mechanic_base.utils.voicedetection.VoiceDetectionHelper;
import com.belvivia.mechanic_base.utils.voicedetection.X3VivioDetectionRecordDialogHelper;
import com.belvivia.mechanic_base.widget.X3AlonePassDialog;
import com.belvivia.mechanic_base.widget.X3BottomAffirmMileDialog;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;
import com.belvivia.mechanic_base.widget.X3RecommendForYouPopWindow;
import com.belvivia.mechanic_base.widget.dialog.X3PhotoManualClassificationDialog;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Detection screen opened through the ARouter path below. It acts as the view for the
 * voice-detection presenter and as the listener for its adapters and dialogs. Every server
 * callback lands here and updates the cart, the photo-classification state or the task dialog.
 */
@Route(path = "/alone/info/X3ViVioDetectionActivity")
public class X3VivioDetectionActivity2 extends X3BaseActivity<X3VivioDetectionPresenterNew>
        implements X3VoiceDetectionContract.View,
        X3AloneLayoutUtils.IOnAloneClick,
        X3CameraNewAdapter.IOnItemCameraClick,
        X3BottomAloneStatusDialog.IOnClickJump,
        X3MemberButtonView.IOnClickAffirm,
        X3AlonePassDialog.IBtnClick,
        View.OnFocusChangeListener,
        X3CameraNewAdapter.OnAiAssistCameraListener,
        View.OnClickListener,
        X3CameraNewAdapter.OnClickAlbumReferenceListener,
        X3VivioDetectionSystemPointAdapter.OnNineGridViewClickListener,
        X3VivioDetectionSystemPointAdapter.OnRecommendServiceListener,
        X3VivioDetectionRecordDialogHelper.OnVoiceDetectionListener,
        X3VivioDetectionSystemPointAdapter.OnAddPointClickListener {

    private List<AloneNewBean.ItemQuestionListBean> detectionInfoList;
    private double currentMiles;
    private double perMiles;
    private String evaluation;
    private long workBaseId = 0L;
    private X3PhotoManualClassificationDialog currentClassificationDialog;
    private List<X3ClassifyPicUpLoadStatusBean> pendingUnclassifiedList;
    private List<X3VivioAudioRecInfoBean> taskDialogAudioList;
    private List<X3VivioImgClassifyInfoBean> taskDialogClassifyList;
    private boolean isRequestingTaskDialogData;

    /**
     * Runs after the server accepts the photo-to-item links. The associated list is read from the
     * dialog before the dialog reference is cleared, because the remaining-list calculation below
     * needs it. If no dialog is open, associatedPhotos stays null and is passed on as null.
     */
    @Override
    public void saveImgClassificationRelevanceInfoSuc() {
        X3LogUtils.e("X3VivioDetectionActivity2", "saveImgClassificationRelevanceInfoSuc: 图片分类保存成功");
        hideLoading();
        
        // 通知对话框保存成功（传递已关联的照片列表）
        List<X3ClassifyPicUpLoadStatusBean> associatedPhotos = null;
        if (currentClassificationDialog != null) {
            associatedPhotos = currentClassificationDialog.getAssociatedPhotoList();
            
            // 删除已关联图片的缓存文件
            if (!X3StringUtils.isListEmpty(associatedPhotos)) {
                for (X3ClassifyPicUpLoadStatusBean photo : associatedPhotos) {
                    if (photo != null && !X3StringUtils.isEmpty(photo.originPath)) {
                        // Only photos with a non-empty originPath are removed from the local
                        // store, keyed by the work order id. Photos without a path stay cached.
                        VoiceDetectionHelper.removeClassifyPicByOriginPath(
                                providerWorkBaseId(), photo.originPath);
                    }
                }
                X3LogUtils.e("X3VivioDetectionActivity2", "saveImgClassificationRelevanceInfoSuc: 已删除 " + 
                    associatedPhotos.size() + " 张已关联图片的本地数据");
            }
            
            // The dialog is told first and then released, so a later success or failure callback
            // cannot reach a dialog that was already handled.
            currentClassificationDialog.onSaveSuccess(associatedPhotos);
            currentClassificationDialog = null;
        }
        
        // 计算剩余未分类列表
        List<X3ClassifyPicUpLoadStatusBean> remainingList = calculateRemainingUnclassifiedList(associatedPhotos);
        
        // 更新 pendingUnclassifiedList
        pendingUnclassifiedList.clear();
        // pendingUnclassifiedList is cleared and refilled in place rather than reassigned. It must
        // already be non-null here, and other holders of the same list see the new content.
        pendingUnclassifiedList.addAll(remainingList);
        
        // 更新 UI 顶部按钮状态
        updatePhotoClassificationTipsUI(remainingList);
        
        // 重新整理并刷新UI（让已关联的图片消失）
        if (mPresenter != null && !X3StringUtils.isListEmpty(detectionInfoList)) {
            // Reloads the detection data so the linked photos vanish from the grid. It is skipped
            // while no detection items have been loaded.
            mPresenter.start();
        }
    }

    @Override
    public void saveImgClassificationRelevanceInfoFail(String error) {
        X3LogUtils.e("X3VivioDetectionActivity2", "saveImgClassificationRelevanceInfoFail: 图片分类保存失败 - " + error);
        hideLoading();
        
        // 通知对话框保存失败
        if (currentClassificationDialog != null) {
            // The dialog stays referenced on failure, so the user can retry and a later success
            // can still find it.
            currentClassificationDialog.onSaveFailed(error);
        }
    }

    @Override
    public void batchClassificationByResourceIdSuc() {
        // 批量分类成功（暂不处理）
    }

    @Override
    public void batchClassificationByResourceIdFail(String error) {
        // 批量分类失败（暂不处理）
    }

    /**
     * Polling result for background photo classification. When allFinished is true, polling stops
     * and the pending list is replaced with the photos the server could not classify; an empty
     * result shows no top button. When it is false, polling stays on and the pending list is left
     * untouched.
     */
    @Override
    public void checkImgClassificationStatusSuc(X3ClassificationImgResultBean result) {
        if (result == null) {
            X3LogUtils.e("X3VivioDetectionActivity2", "checkImgClassificationStatusSuc: result is null");
            return;
        }
        
        // 使用 allFinished 判断分类是否完成
        X3LogUtils.e("X3VivioDetectionActivity2", "checkImgClassificationStatusSuc: allFinished=" + result.isAllFinished() + ", workBaseId=" + result.getWorkBaseId());
        
        // Only the allFinished flag decides whether to stop. Partial results from a round that is
        // still running are never copied into the pending list.
        if (result.isAllFinished()) {
            // 分类完成，关闭轮询
            toggleImgClassifying(false);
            
            // 检测未分类图片
            List<X3ClassifyPicUpLoadStatusBean> unclassifiedList = convertToUnclassifiedList(result);
            pendingUnclassifiedList.clear();
            pendingUnclassifiedList.addAll(unclassifiedList);
            
            if (!X3StringUtils.isListEmpty(unclassifiedList)) {
                // 有未分类的图片，显示顶部按钮
                updatePhotoClassificationTipsUI(unclassifiedList);
                X3LogUtils.e("X3VivioDetectionActivity2", "checkImgClassificationStatusSuc: 有 " + unclassifiedList.size() + " 张图片未分类");
            } else {
                // 所有图片都分类成功，不显示按钮
                X3LogUtils.e("X3VivioDetectionActivity2", "checkImgClassificationStatusSuc: 所有图片分类成功");
            }
        } else {
            // 分类未完成，继续轮询
            toggleImgClassifying(true);
            X3LogUtils.e("Classifi_tag", "开启分类轮询4444444");
        }
    }

    @Override
    public void checkImgClassificationStatusFail() {
        // A failed status check ends polling outright; it does not retry. The pending list keeps
        // its previous content.
        X3LogUtils.e("X3VivioDetectionActivity2", "checkImgClassificationStatusFail: 检查图片分类状态失败");
        // 失败时也关闭轮询
        toggleImgClassifying(false);
    }

    /**
     * Same handling as checkImgClassificationStatusSuc, applied to the failed-result query. Both
     * paths must keep the same stop and continue rules, or the top button and polling state will
     * drift apart.
     */
    @Override
    public void getDetectionImgClassificationFailedResultSuc(X3ClassificationImgResultBean result) {
        if (result == null) {
            X3LogUtils.e("X3VivioDetectionActivity2", "getDetectionImgClassificationFailedResultSuc: result is null");
            return;
        }
        
        X3LogUtils.e("X3VivioDetectionActivity2", "getDetectionImgClassificationFailedResultSuc: allFinished=" + result.isAllFinished() + ", workBaseId=" + result.getWorkBaseId());
        
        if (result.isAllFinished()) {
            // 分类完成，关闭轮询
            toggleImgClassifying(false);
            
            // 检测未分类图片
            List<X3ClassifyPicUpLoadStatusBean> unclassifiedList = convertToUnclassifiedList(result);
            pendingUnclassifiedList.clear();
            pendingUnclassifiedList.addAll(unclassifiedList);
            
            if (!X3StringUtils.isListEmpty(unclassifiedList)) {
                // 有未分类的图片，显示顶部按钮
                updatePhotoClassificationTipsUI(unclassifiedList);
                X3LogUtils.e("X3VivioDetectionActivity2", "getDetectionImgClassificationFailedResultSuc: 有 " + unclassifiedList.size() + " 张图片未分类");
            } else {
                // 所有图片都分类成功，不显示按钮
                X3LogUtils.e("X3VivioDetectionActivity2", "getDetectionImgClassificationFailedResultSuc: 所有图片分类成功");
            }
        } else {
            // 分类未完成，继续轮询
            toggleImgClassifying(true);
            X3LogUtils.e("Classifi_tag", "开启分类轮询4444444");
        }
    }

    @Override
    public void getDetectionImgClassificationFailedResultFail(String error) {
        // A failed query also stops polling, which leaves the pending list as it was.
        X3LogUtils.e("X3VivioDetectionActivity2", "getDetectionImgClassificationFailedResultFail: 获取图片分类失败结果失败, error=" + error);
        // 失败时关闭轮询
        toggleImgClassifying(false);
    }

    /**
     * The task dialog waits on two requests, recordings and classification records. Each callback
     * stores its own list and then asks checkAndShowVivioTaskDialog whether both have arrived. The
     * check runs only while isRequestingTaskDialogData is set, so a late reply after the request
     * round has ended just stores its data.
     */
    @Override
    public void listAudioInfoByWorkBaseIdSuc(List<X3VivioAudioRecInfoBean> audioList) {
        X3LogUtils.e("X3VivioDetectionActivity2", "listAudioInfoByWorkBaseIdSuc: 获取工单录音列表成功, size=" + (audioList != null ? audioList.size() : 0));
        taskDialogAudioList = audioList;
        // 如果其中一个已返回，继续等待另一个；如果两个都返回了，显示弹窗
        if (isRequestingTaskDialogData) {
            checkAndShowVivioTaskDialog();
        }
    }

    @Override
    public void listAudioInfoByWorkBaseIdFail() {
        X3LogUtils.e("X3VivioDetectionActivity2", "listAudioInfoByWorkBaseIdFail: 获取工单录音列表失败");
        // A failure stores null instead of keeping an older list, so a stale result from an
        // earlier round is never shown with fresh data.
        taskDialogAudioList = null;
        // 如果其中一个已返回，继续等待另一个；如果两个都返回了，显示弹窗
        if (isRequestingTaskDialogData) {
            checkAndShowVivioTaskDialog();
        }
    }

    @Override
    public void listClassifyInfoByWorkBaseIdSuc(List<X3VivioImgClassifyInfoBean> classifyList) {
        X3LogUtils.e("X3VivioDetectionActivity2", "listClassifyInfoByWorkBaseIdSuc: 获取工单图片分类记录列表成功, size=" + (classifyList != null ? classifyList.size() : 0));
        taskDialogClassifyList = classifyList;
        // 如果其中一个已返回，继续等待另一个；如果两个都返回了，显示弹窗
        if (isRequestingTaskDialogData) {
            checkAndShowVivioTaskDialog();
        }
    }

    @Override
    public void listClassifyInfoByWorkBaseIdFail() {
        X3LogUtils.e("X3VivioDetectionActivity2", "listClassifyInfoByWorkBaseIdFail: 获取工单图片分类记录列表失败");
        // Same null-on-failure rule as the audio list.
        taskDialogClassifyList = null;
        // 如果其中一个已返回，继续等待另一个；如果两个都返回了，显示弹窗
        if (isRequestingTaskDialogData) {
            checkAndShowVivioTaskDialog();
        }
    }

    @Override
    public Boolean isViewFinishing() {
        return this.isFinishing();
    }

    @Override
    public String providerTitle() {
        return "";
    }

    /**
     * 服务列表保存
     */
    @Override
    public void saveService(List<AloneServiceListBean> aloneServiceListBean) {
        // 保存数据到本地
        AloneDetectionServiceCartHelper.saveServerDataLocal(aloneServiceListBean,
                workBaseId);
    }

    @Override
    public void getDetectionServiceListForRefresh(List<AloneServiceListBean> bean) {
        /***************************************购物车数据获取*****************************************************/
        // 获取购物车获取到的数据(购物车直接赋值)
        AloneDetectionServiceCartHelper.getInstance().saveServiceCart(workBaseId, bean);
        Log.e("save_shop_car", "getDetectionServiceListForRefresh");

        drawAllCheckView(true);
    }

    @Override
    public void getEvaluationContent(String evaluationContent) {
        this.evaluation = evaluationContent;
    }

    private boolean needUpdateMile;// 是否需要更新行驶公里数

    private AloneServiceListBean aloneServiceListBean;

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * 获取改单项时最新的line的miles
     * Mot日期和里程，根据此数据判断里程是否可以修改
     */
    private String lastMotDate = "";
    private int lastMotMiles;
    private HomeMainCarBean carBean;

    /**
     * Recommendations for one detection point. An empty list goes straight to the single-item
     * dialog. Otherwise the popup offers "all", which leads to the same dialog, or a single
     * recommended service that is put into the cart for this work order.
     */
    @Override
    public void getServiceBaseListLikeSus(List<TestRecommendBean> bean, long serviceBaseId,
                                          int pointNumber, String serviceBaseName,
                                          long motLineItemId,
                                          List<AloneNewBean.ItemQuestionListBean.
                                                  QuestionDetectionTempletQuestionListBean.
                                                  QuestionCarMilesDeductionEntityListBean> mileList) {
        this.hideLoading();

        if (X3StringUtils.isListEmpty(bean)) {
            // 显示单测弹框
            showAloneDialog(serviceBaseId, pointNumber, serviceBaseName,
                    motLineItemId, mileList);
        } else {
            X3RecommendForYouPopWindow recommendForYou =
                    new X3RecommendForYouPopWindow(this, bean);
            recommendForYou.showPopupWindow();

            recommendForYou.setOnRfyClick(new X3RecommendForYouPopWindow.IOnRfyClick() {
                @Override
                public void iOnClickAll() {
                    if (recommendForYou != null) {
                        recommendForYou.dismissPop();
                    }
                    showAloneDialog(serviceBaseId, pointNumber, serviceBaseName,
                            motLineItemId, mileList);
                }

                @Override
                public void iOnItemClick(TestRecommendBean testRecommendBean) {
                    if (recommendForYou != null) {
                        recommendForYou.dismissPop();
                    }

                    /***************************************购物车数据获取*****************************************************/
                    List<AloneServiceListBean> serviceListCarBeen =
                            AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId);
                    // The cart entry matching the chosen service sn is looked up first. In the
                    // branch that skips the mileage dialog, this value is then replaced by
                    // getAloneServiceListBean.
                    aloneServiceListBean = X3AloneServiceSearchUtils.
                            searchAloneServiceBean(serviceListCarBeen, testRecommendBean.sn,
                                    serviceBaseId);

                    // When needUpdateMile is false the item is added at once. When it is true, the
                    // mileage confirmation dialog has to finish before the cart is touched.
                    if (!needUpdateMile) {// 不需要修改公里数

                        //提交 修改项添加
                        SpHelper.saveData(providerWorkBaseId()
                                +""+ providerToSystem() +
                                X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);

                        aloneServiceListBean = getAloneServiceListBean(testRecommendBean, serviceBaseId,
                                serviceBaseName, mileList);
                        if (aloneServiceListBean != null) {
                            // A non-positive current mileage together with a per-mileage of 1 or
                            // less counts as unset on the item. In that case the values last
                            // confirmed on this screen are used instead; for example, an item with
                            // 0 and 1 takes on the screen's confirmed current and per-mileage
                            // values.
                            if (aloneServiceListBean.getCurrentMiles() <= 0 && aloneServiceListBean.getPerMiles() <= 1) {
                                aloneServiceListBean.setPerMiles(perMiles);
                                aloneServiceListBean.setCurrentMiles(currentMiles);
                            }
                        }
                        aloneServiceListBean.setDetectionPointName(serviceBaseName);
                        List<AloneServiceListBean> listAloneServiceBeen = X3AloneServiceSearchUtils
                                .replaceAloneServiceBean(
                                        AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId)
                                        , testRecommendBean.sn, aloneServiceListBean);

                        //购物车保存数据
                        AloneDetectionServiceCartHelper.saveServiceCart(workBaseId, listAloneServiceBeen);

                        /***************更新购物车********************************/
                        updateShopCartVisibility();
                        // The cart is saved before the point list is refreshed, so the refresh
                        // reads the new cart content.
                        updatePointRecommendServiceListAndRefreshUI(pointNumber, serviceBaseId);

                        // 是否需要更新行驶公里数(需要更新才能进行更新接口调用)
                        modifyMileOrTime(aloneServiceListBean, aloneServiceListBean.getReductionType(), serviceBaseId, pointNumber);
                    } else {//需要修改公里数
                        X3BottomAffirmMileDialog affirmDialog = new X3BottomAffirmMileDialog(
                                X3VivioDetectionActivity2.this);
                        affirmDialog.show();
                        // The last MOT date and mileage are passed in so the dialog can judge
                        // whether the mileage may be edited.
                        affirmDialog.setLastMotMiles(lastMotMiles);
                        affirmDialog.setLastMotDate(lastMotDate);
                        affirmDialog.setWorkBaseId(
                                providerWorkBaseId(), carBean);
                        // The lambda parameters share their names with the fields, so the fields
                        // are written through the qualified this. Both values are rounded with
                        // formatDouble and parsed back to double before storing.
                        affirmDialog.setiOnClickAffirmMiles((currentMiles, perMiles) -> {
                            // Cleared first, so later picks in this session skip the confirmation
                            // dialog.
                            needUpdateMile = false;
                            X3VivioDetectionActivity2.this.perMiles = Double.parseDouble(X3StringUtils.formatDouble(perMiles));
                            X3VivioDetectionActivity2.this.currentMiles = Double.parseDouble(X3StringUtils.formatDouble(currentMiles));
                            /***************************************购物车数据获取*****************************************************/
                            //保存数据到本地
                            saveService(AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId));
                            Log.e("save_shop_car", "getServiceBaseListLikeSus");
                            drawAllCheckView(false);
                            // 保存数据
                            aloneServiceListBean = getAloneServiceListBean(testRecommendBean, serviceBaseId,
                                    serviceBaseName, mileList);
                            if (aloneServiceListBean != null) {
                                if (aloneServiceListBean.getCurrentMiles() <= 0 && aloneServiceListBean.getPerMiles() <= 1) {
                                    aloneServiceListBean.setPerMiles(X3VivioDetectionActivity2.this.perMiles);
                                    aloneServiceListBean.setCurrentMiles(X3VivioDetectionActivity2.this.currentMiles);
                                }
                            }
                            aloneServiceListBean.setDetectionPointName(serviceBaseName);

                            List<AloneServiceListBean> listAloneServiceBeen = X3AloneServiceSearchUtils.
                                    replaceAloneServiceBean(
                                    AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId)
                                    , testRecommendBean.sn, aloneServiceListBean);

                            //购物车保存数据
                            AloneDetectionServiceCartHelper.saveServiceCart(workBaseId, listAloneServiceBeen);

                            /***************更新购物车********************************/
                            updateShopCartVisibility();

                            updatePointRecommendServiceListAndRefreshUI(pointNumber, serviceBaseId);

                            // 是否需要更新行驶公里数(需要更新才能进行更新接口调用)
                            modifyMileOrTime(aloneServiceListBean, aloneServiceListBean.getReductionType(), serviceBaseId, pointNumber);

                            // 进行 验证设置
                            SpHelper.saveData(providerWorkBaseId()
                                    + "" + providerToSystem() +
                                    X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);

                        });
                    }
                }
            });
        }
    }

    @Override
    public void getServiceBaseListLikeFail() {
        this.hideLoading();
    }

    @Override
    public void onErrorOp() {
        this.hideLoading();
    }

    @Override
    public void workStatusChange(WorkProcessOwnerBean workProcessOwnerBean) {
        // When another user now owns the work order, any hint is shown, the status is broadcast on
        // EventBus, and this screen closes. When this user still owns it, nothing happens.
        if (!workProcessOwnerBean.myself) {
            if (!X3StringUtils.isEmpty(workProcessOwnerBean.hintInfo)) {
                X3ToastUtils.showMessage(workProcessOwnerBean.hintInfo);
            }
            EventBus.getDefault().post(workProcessOwnerBean);
            finish();
        }
    }

}
