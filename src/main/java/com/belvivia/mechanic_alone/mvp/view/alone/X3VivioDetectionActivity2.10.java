package com.belvivia.mechanic_alone.mvp.view.alone;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belvivia.mechanic_alone.mvp.contract.alone.X3VoiceDetectionContract;
import com.belvivia.mechanic_alone.mvp.presenter.alone.X3VivioDetectionPresenterNew;
import com.belvivia.mechanic_alone.widget.X3BottomAloneStatusDialog;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.alone.X3CameraNewAdapter;
import com.belvivia.mechanic_base.adapter.alone.voicedetection.X3VivioDetectionSystemPointAdapter;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3ClassificationImgResultBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3ClassificationImgShowBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3ClassifyPicUpLoadStatusBean;
import com.belvivia.mechanic_base.bean.common.AwsFileBean;
import com.belvivia.mechanic_base.utils.X3AloneLayoutUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.voicedetection.VoiceDetectionHelper;
import com.belvivia.mechanic_base.utils.voicedetection.X3ClassificationImgHelper;
import com.belvivia.mechanic_base.utils.voicedetection.X3VivioDetectionRecordDialogHelper;
import com.belvivia.mechanic_base.widget.X3AlonePassDialog;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;
import com.belvivia.mechanic_base.widget.vivio.X3VivioClassifyPicAllSucCompleteDialog;
import com.belvivia.mechanic_base.widget.voicedetection.X3VivioImageClassificationCompletedDialog;
import com.lihang.ShadowLayout;
import java.util.ArrayList;
import java.util.List;

@Route(path = "/alone/info/X3ViVioDetectionActivity")
public class X3VivioDetectionActivity2 extends X3BaseActivity<X3VivioDetectionPresenterNew> implements
        X3VoiceDetectionContract.View,
        X3AloneLayoutUtils.IOnAloneClick,
        X3CameraNewAdapter.IOnItemCameraClick,
        X3BottomAloneStatusDialog.IOnClickJump,
        X3MemberButtonView.IOnClickAffirm,
        X3AlonePassDialog.IBtnClick,
        View.OnFocusChangeListener,
        X3CameraNewAdapter.OnAiAssistCameraListener,
        View.OnClickListener, X3CameraNewAdapter.OnClickAlbumReferenceListener,
        X3VivioDetectionSystemPointAdapter.OnNineGridViewClickListener,
        X3VivioDetectionSystemPointAdapter.OnRecommendServiceListener,
        X3VivioDetectionRecordDialogHelper.OnVoiceDetectionListener,
        X3VivioDetectionSystemPointAdapter.OnAddPointClickListener {

    /** 检测点列表 */
    private RecyclerView rlv_detection_point;

    /** 工单 ID，默认 0，用于图片本地分类存储的 key */
    private long workBaseId = 0;

    /** 语音检测完成弹窗 */
    X3VivioClassifyPicAllSucCompleteDialog classifyPicAllSucCompleteDialog;

    /** 保存 rlv_detection_point 的原始顶部内边距 */
    private int rlvOriginalPaddingTop;

    /** 未分类图片暂存列表 */
    private List<X3ClassifyPicUpLoadStatusBean> pendingUnclassifiedList;

    /** 图片全部上传完成后是否需要自动触发分类 */
    private boolean needAutoClassifyAfterUpload;

    /** 待分类照片提示元素 */
    private ShadowLayout slPhotoClassificationTips;
    private TextView tvPhotoTipsCount;

    /** 异步 AI 图片分类轮询结果回调 */
    private void handlePollingClassificationResult(X3ClassificationImgResultBean classificationResult) {
        // Polling callbacks can arrive after the screen is closed; touching views or showing
        // dialogs then would act on a dead window.
        if (isFinishing() || isDestroyed()) {
            X3LogUtils.e("X3VivioDetectionActivity2", "handlePollingClassificationResult: Activity 已销毁，忽略回调");
            return;
        }
        if (classificationResult == null) {
            return;
        }

        X3LogUtils.e("X3VivioDetectionActivity2", "handlePollingClassificationResult: allFinished=" + classificationResult.isAllFinished()
                + ", workBaseId=" + classificationResult.getWorkBaseId());

        //分类全部完成：重新请求状态，关闭分类中状态
        if (classificationResult.isAllFinished()) {

            X3LogUtils.e("pic_polling_", "分类完成");

            if (mPresenter != null) {
                // Restarting the presenter reloads the detection state, which now includes the
                // newly classified images.
                mPresenter.start();
            }

            //图片分类状态改为false
            toggleImgClassifying(false);

            //所有分类结果带数据落库 并刷新本地存储
            VoiceDetectionHelper.updateClassifyImgResult(workBaseId, convertToAllClassifiedList(classificationResult));

            X3ClassificationImgShowBean classificationImgShowBean = new X3ClassificationImgHelper().convertToSucAndFailClassifiedList(workBaseId, classificationResult);
            // The pending list is rebuilt from each finished result rather than appended to, so
            // repeated polling rounds do not pile up duplicates.
            pendingUnclassifiedList.clear();

            //未分类图片
            List<X3ClassifyPicUpLoadStatusBean> unclassifiedList = new ArrayList<>();
            if (classificationImgShowBean != null && !X3StringUtils.isListEmpty(classificationImgShowBean.unclassifiedList)) {
                //如果有图片分类失败 也添加到未分类图片列表中
                pendingUnclassifiedList.addAll(classificationImgShowBean.unclassifiedList);
                // A separate copy is kept so the tips UI and the pending list do not share one
                // list instance.
                unclassifiedList.addAll(new ArrayList<>(classificationImgShowBean.unclassifiedList));
            }

            // The dialog and tips are shown only when the result belongs to the work order this
            // screen currently shows, so a late result for another order updates storage but
            // leaves this UI alone.
            if (!X3StringUtils.isListEmpty(unclassifiedList) && classificationResult.getWorkBaseId() == providerWorkBaseId()) {
                // 更新待分类图片提示 UI
                updatePhotoClassificationTipsUI(unclassifiedList);
                X3LogUtils.e("X3VivioDetectionActivity2", "saveVivioDetectionPhotos: 添加 " + unclassifiedList.size() + " 张图片到本地存储");
                //仅在已有检测点数据时弹窗提示
                if (hasDetectionPointData()) {
                    showImageClassificationCompletedDialog(classificationImgShowBean);
                }

                // 直接轮询状态接口
                pollingAnalyeStatus();
            } else {
                X3LogUtils.e("X3VivioDetectionActivity2", "handlePollingClassificationResult: 所有图片分类成功，无需弹窗");
            }
        }
    }

    /**
     * 将 AI 轮询分类结果中未分类的图片数据转换为 {@link X3ClassifyPicUpLoadStatusBean} 列表。
     * <p>
     * 转换逻辑：遍历 AI 返回的 allDetectionImgClassificationList，
     * 筛选出 classificationStatus=false（未分类）的条目，
     * 将 resourceId、itemId、downloadUrl 等信息映射到本地状态 Bean。
     * 同时根据 resourceId 从本地存储中匹配 originPath。
     *
     * @param resultBean AI 图片分类轮询结果
     * @return 未分类图片的本地状态 Bean 列表
     */
    private List<X3ClassifyPicUpLoadStatusBean> convertToUnclassifiedList(
            X3ClassificationImgResultBean resultBean) {
        List<X3ClassifyPicUpLoadStatusBean> unclassifiedList = new ArrayList<>();
        if (resultBean == null || X3StringUtils.isListEmpty(resultBean.getAllDetectionImgClassificationList())) {
            return unclassifiedList;
        }

        // 获取本地分类图片列表，用于通过 resourceId 匹配 originPath
        List<X3ClassifyPicUpLoadStatusBean> localList = VoiceDetectionHelper.getAllClassifyPicListUpLoad(providerWorkBaseId());

        for (X3ClassificationImgResultBean.DetectionImgClassificationListBean item :
                resultBean.getAllDetectionImgClassificationList()) {
            // A true classificationStatus means the server classified the image, so it is skipped;
            // null entries are skipped too.
            if (item == null || item.classificationStatus) {
                // 只保留未分类的图片
                continue;
            }
            X3ClassifyPicUpLoadStatusBean uploadBean = new X3ClassifyPicUpLoadStatusBean();
            uploadBean.resourceId = item.resourceId;
            uploadBean.itemId = item.itemId;
            uploadBean.downloadUrl = item.url;
            uploadBean.workBaseId = resultBean.getWorkBaseId();
            // Status 1 means uploaded and 2 means failed, matching handleVivioUploadResult; items
            // returned by the server have always been uploaded.
            uploadBean.upLoadingStatus = 1; // 已上传
            uploadBean.isUpLoadSuc = true;

            // 根据 resourceId 从本地存储匹配 originPath
            X3ClassifyPicUpLoadStatusBean localBean = findLocalBeanByResourceId(localList, item.resourceId);
            if (localBean != null) {
                uploadBean.originPath = X3StringUtils.getNoNUllStr(localBean.originPath);
                uploadBean.hasTriggerBinding = localBean.hasTriggerBinding;
            } else {
                uploadBean.originPath = "";
            }

            unclassifiedList.add(uploadBean);
            X3LogUtils.e("X3VivioDetectionActivity2", "convertToUnclassifiedList: 未分类图片 - resourceId=" + item.resourceId
                    + ", itemId=" + item.itemId + ", described=" + item.described
                    + ", originPath=" + uploadBean.originPath);
        }
        X3LogUtils.e("X3VivioDetectionActivity2", "convertToUnclassifiedList: 共 " + unclassifiedList.size() + " 张图片未分类");
        return unclassifiedList;
    }

    /**
     * 将 AI 轮询分类结果中"全部"图片数据转换为 {@link X3ClassifyPicUpLoadStatusBean} 列表。
     * <p>
     * 转换逻辑：遍历 AI 返回的 allDetectionImgClassificationList，
     * 包含所有图片（无论 classificationStatus 为 true 还是 false），
     * 将 resourceId、itemId、downloadUrl 等信息映射到本地状态 Bean。
     * 同时根据 resourceId 从本地存储中匹配 originPath。
     *
     * @param resultBean AI 图片分类轮询结果
     * @return 全部图片的本地状态 Bean 列表
     */
    private List<X3ClassifyPicUpLoadStatusBean> convertToAllClassifiedList(
            X3ClassificationImgResultBean resultBean) {
        List<X3ClassifyPicUpLoadStatusBean> allList = new ArrayList<>();
        if (resultBean == null || X3StringUtils.isListEmpty(resultBean.getAllDetectionImgClassificationList())) {
            return allList;
        }

        // 获取本地分类图片列表，用于通过 resourceId 匹配 originPath
        List<X3ClassifyPicUpLoadStatusBean> localList = VoiceDetectionHelper.getAllClassifyPicListUpLoad(providerWorkBaseId());

        for (X3ClassificationImgResultBean.DetectionImgClassificationListBean item :
                resultBean.getAllDetectionImgClassificationList()) {
            if (item == null) {
                continue;
            }
            X3ClassifyPicUpLoadStatusBean uploadBean = new X3ClassifyPicUpLoadStatusBean();
            uploadBean.resourceId = item.resourceId;
            uploadBean.itemId = item.itemId;
            uploadBean.downloadUrl = item.url;
            uploadBean.workBaseId = resultBean.getWorkBaseId();
            uploadBean.upLoadingStatus = 1; // 已上传
            uploadBean.isUpLoadSuc = true;
            // 标记此图片已有服务端分类结果
            uploadBean.hasClassificationResult = true;
            // 保存 AI 返回的分类状态
            uploadBean.classificationStatus = item.classificationStatus;

            // 根据 resourceId 从本地存储匹配 originPath
            X3ClassifyPicUpLoadStatusBean localBean = findLocalBeanByResourceId(localList, item.resourceId);
            if (localBean != null) {
                uploadBean.originPath = X3StringUtils.getNoNUllStr(localBean.originPath);
                uploadBean.hasTriggerBinding = localBean.hasTriggerBinding;
            } else {
                uploadBean.originPath = "";
            }

            allList.add(uploadBean);
            X3LogUtils.e("X3VivioDetectionActivity2", "convertToUnclassifiedList: 未分类图片 - resourceId=" + item.resourceId
                    + ", itemId=" + item.itemId + ", described=" + item.described
                    + ", originPath=" + uploadBean.originPath);
        }
        X3LogUtils.e("X3VivioDetectionActivity2", "convertToUnclassifiedList: 共 " + allList.size() + " 张图片未分类");
        return allList;
    }

    /**
     * 根据 resourceId 从本地分类图片列表中查找对应的本地状态 Bean。
     */
    private X3ClassifyPicUpLoadStatusBean findLocalBeanByResourceId(
            List<X3ClassifyPicUpLoadStatusBean> localList, long resourceId) {
        // A resourceId of 0 or below means the image has no server record yet, so it can never
        // match a local record.
        if (X3StringUtils.isListEmpty(localList) || resourceId <= 0) {
            return null;
        }
        for (X3ClassifyPicUpLoadStatusBean bean : localList) {
            if (bean != null && bean.resourceId == resourceId) {
                return bean;
            }
        }
        return null;
    }

    /**
     * 显示图片分类完成弹窗；没有未分类图片时改为显示语音检测完成弹窗。
     *
     * @param classificationImgShowBean 弹窗显示模型
     */
    private void showImageClassificationCompletedDialog(X3ClassificationImgShowBean classificationImgShowBean) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // Nothing is shown unless the result is either fully successful or fully finished.
        if (classificationImgShowBean == null
                || (!classificationImgShowBean.isAllClassifiedSuc && !classificationImgShowBean.allFinished)) {
            return;
        }


        // 没有未分类图片 直接出完成弹窗
        if (X3StringUtils.isListEmpty(classificationImgShowBean.unclassifiedList)) {
            showAudioCompleteDialog();
            return;
        }
        // 有图片待分类 显示dialog
        X3VivioImageClassificationCompletedDialog dialog = new X3VivioImageClassificationCompletedDialog(
                this, classificationImgShowBean);

        dialog.setiBtnClick(new X3VivioImageClassificationCompletedDialog.IBtnClick() {
            @Override
            public void onClickViewNow() {
                // 点击"立即查看"
                X3LogUtils.e("X3VivioDetectionActivity2", "图片分类完成弹窗: 点击立即查看");
                // "View now" takes the same path as tapping the pending-photo tips.
                onPhotoClassificationTipsClick();
            }

            @Override
            public void onClickLater() {
                X3LogUtils.e("X3VivioDetectionActivity2", "图片分类完成弹窗: 点击稍后处理");
            }
        });
        dialog.show();

    }

    /**
     * 在当前顶层 Activity 上显示语音检测完成弹窗
     */
    private void showAudioCompleteDialog() {
        // The completion dialog is attached to whatever Activity is on top, which may not be this
        // one, so that Activity's own state is checked instead of this one's.
        Activity topActivity = X3MyApp.getInstance().getTopActivity();
        X3LogUtils.e("X3VivioDetectionActivity2", "showAudioCompleteDialog: topActivity=" + (topActivity != null ? topActivity.getClass().getSimpleName() : "null"));
        if (topActivity == null || topActivity.isFinishing() || topActivity.isDestroyed()) {
            X3LogUtils.e("X3VivioDetectionActivity2", "showAudioCompleteDialog: topActivity is null or finishing or destroyed, skip");
            return;
        }
        // 避免重复弹出
        if (classifyPicAllSucCompleteDialog != null && classifyPicAllSucCompleteDialog.isShowing()) {
            X3LogUtils.e("X3VivioDetectionActivity2", "showAudioCompleteDialog: dialog is already showing, skip");
            return;
        }
        X3LogUtils.e("X3VivioDetectionActivity2", "showAudioCompleteDialog: creating and showing dialog on " + topActivity.getClass().getSimpleName());
        classifyPicAllSucCompleteDialog = new X3VivioClassifyPicAllSucCompleteDialog(topActivity);
        classifyPicAllSucCompleteDialog.safeShow();
    }

    // ================= Vivio 图片上传 =================

    /**
     * Vivio 图片上传逐张回调：每张图片上传结果回来后调用。
     * <p>
     * 上传成功时 awsFileBean 携带 resourceId 和下载地址；Activity 已销毁时忽略回调。
     */
    private void handleVivioUploadResult(String localPath, AwsFileBean awsFileBean, boolean isSuc) {
        if (isFinishing() || isDestroyed()) {
            X3LogUtils.e("X3VivioDetectionActivity2", "handleVivioUploadResult: Activity 已销毁，忽略回调");
            return;
        }

        // 构建本地上传状态 Bean
        X3ClassifyPicUpLoadStatusBean uploadBean = new X3ClassifyPicUpLoadStatusBean(localPath, providerWorkBaseId(), isSuc);

        if (isSuc && awsFileBean != null) {
            // 上传成功，回填服务端数据
            uploadBean.resourceId = awsFileBean.id;
            uploadBean.downloadUrl = awsFileBean.downloadUrl;
            // Server fields are filled only when the upload succeeded and the returned file bean
            // is present; otherwise the image is marked failed (status 2) even if isSuc was true.
            uploadBean.upLoadingStatus = 1;
            X3LogUtils.e("X3VivioDetectionActivity2", "handleVivioUploadResult: 图片上传成功 - " + localPath
                    + ", resourceId=" + uploadBean.resourceId
                    + ", downloadUrl=" + uploadBean.downloadUrl);
        } else {
            // 上传失败
            X3LogUtils.e("X3VivioDetectionActivity2", "handleVivioUploadResult: 图片上传失败 - " + localPath);
            uploadBean.upLoadingStatus = 2;
        }

        // 如果本地存储中已有该图片记录，则更新
        VoiceDetectionHelper.updateClassifyPicIfExists(providerWorkBaseId(), uploadBean);

        // 更新对应图片的上传状态
        updateUploadStatusUI(localPath, isSuc);
        // 检查是否所有图片都已上传完成，决定是否触发批量分类
        checkAndTriggerAutoClassification();
    }

    /**
     * 图片上传状态 UI 更新（当前为空实现）
     */
    private void updateUploadStatusUI(String localPath, boolean isSuc) {

    }

    /**
     * 所有图片上传结束后，如需要则触发批量自动分类
     */
    private void checkAndTriggerAutoClassification() {
        // Upload callbacks arrive one per image; this flag decides whether finishing uploads
        // should start classification at all.
        if (!needAutoClassifyAfterUpload) {
            X3LogUtils.e("X3VivioDetectionActivity2", "checkAndTriggerAutoClassification: 不需要自动分类");
            return;
        }

        List<X3ClassifyPicUpLoadStatusBean> localList = VoiceDetectionHelper.getAllClassifyPicListUpLoad(providerWorkBaseId());
        if (X3StringUtils.isListEmpty(localList)) {
            X3LogUtils.e("X3VivioDetectionActivity2", "checkAndTriggerAutoClassification: 本地图片列表为空");
            // With nothing stored or nothing to send, the flag and the "classifying" state are
            // reset here; otherwise the UI would stay in the classifying state.
            needAutoClassifyAfterUpload = false;
            toggleImgClassifying(false);
            return;
        }

        List<Long> resourceIds = new ArrayList<>();
        for (X3ClassifyPicUpLoadStatusBean bean : localList) {
            if (bean == null) {
                continue;
            }
            // 仍有图片在上传中，等待全部上传结束
            if (bean.upLoadingStatus == 0) {
                X3LogUtils.e("X3VivioDetectionActivity2", "checkAndTriggerAutoClassification: 还有图片正在上传中，等待");
                return;
            }
            // 上传成功且尚未触发绑定的图片
            if (bean.upLoadingStatus == 1 && bean.resourceId > 0 && !bean.hasTriggerBinding) {
                resourceIds.add(bean.resourceId);
            }
        }

        if (resourceIds.isEmpty()) {
            X3LogUtils.e("X3VivioDetectionActivity2", "checkAndTriggerAutoClassification: 没有上传成功的图片");
            needAutoClassifyAfterUpload = false;
            toggleImgClassifying(false);
            return;
        }

        X3LogUtils.e("X3VivioDetectionActivity2", "checkAndTriggerAutoClassification: 所有图片上传完成，开始自动分类，resourceIdCount="
                + resourceIds.size());
        // The flag is cleared before starting classification so another upload callback cannot
        // trigger a second batch.
        needAutoClassifyAfterUpload = false;
        if (mPresenter == null) {
            X3LogUtils.e("X3VivioDetectionActivity2", "checkAndTriggerAutoClassification: mPresenter is null, 隐藏分类中 UI");
            toggleImgClassifying(false);
        }
        batchClassificationByResourceId();
    }

    /**
     * 将本地图片路径保存为检测图片记录
     *
     * @param contents 本地图片路径列表
     */
    private void saveVivioDetectionPhotos(List<String> contents) {
        if (X3StringUtils.isListEmpty(contents)) {
            return;
        }

        List<X3ClassifyPicUpLoadStatusBean> saveList = new ArrayList<>();
        for (String path : contents) {
            if (!X3StringUtils.isEmpty(path)) {
                // New photos start as not uploaded (isSuc false) and are flagged as detection
                // photos. Blank paths are dropped before saving.
                X3ClassifyPicUpLoadStatusBean newBean = new X3ClassifyPicUpLoadStatusBean(path, providerWorkBaseId(), false);
                newBean.setIfDetection(true);
                saveList.add(newBean);
            }
        }

        VoiceDetectionHelper.saveOrUpdateClassifyPicList(providerWorkBaseId(), saveList);
    }

    /**
     * 从本地存储获取当前 workBaseId 对应的 Vivio 检测图片列表
     *
     * @return 图片状态列表
     */
    private List<X3ClassifyPicUpLoadStatusBean> getVivioDetectionPhotos() {
        return VoiceDetectionHelper.getAllClassifyPicListUpLoad(providerWorkBaseId());
    }

    /**
     * 清空本地连拍图片存储
     */
    private void clearVivioDetectionPhotos() {
        VoiceDetectionHelper.clearAllClassifyPicList(providerWorkBaseId());
        X3LogUtils.e("X3VivioDetectionActivity2", "clearVivioDetectionPhotos: 图片本地存储已清空");
    }

    /**
     * 更新待分类照片提示 UI。
     *
     * 当存在未分类照片且已有检测点时显示提示，否则隐藏。
     * 仅更新提示区域内容，不重新创建 RecyclerView adapter。
     *
     * @param unclassifiedList 未分类图片列表
     */
    private void updatePhotoClassificationTipsUI(List<X3ClassifyPicUpLoadStatusBean> unclassifiedList) {
        if (slPhotoClassificationTips == null || rlv_detection_point == null) {
            return;
        }

        // A null list counts as zero photos, so the tips are hidden.
        int photoCount = X3StringUtils.isListEmpty(unclassifiedList) ? 0 : unclassifiedList.size();
        boolean hasPhotos = photoCount > 0;

        //检查是否已添加检测点
        boolean hasDetectionPoint = hasDetectionPointData();

        // 首次调用时保存原始 paddingTop
        if (rlvOriginalPaddingTop < 0) {
            rlvOriginalPaddingTop = rlv_detection_point.getPaddingTop();
        }

        // Show or hide runs only when the visibility actually changes, so the animation does not
        // replay on every update.
        if (slPhotoClassificationTips.getVisibility() != (hasPhotos && hasDetectionPoint ? View.VISIBLE : View.GONE)) {
            if (hasPhotos && hasDetectionPoint) {
                showPhotoClassificationTips();
            } else {
                hidePhotoClassificationTipsWithAnimation();
            }
        }

        if (hasPhotos && hasDetectionPoint) {
            if (tvPhotoTipsCount != null) {
                // The count text and thumbnails are refreshed only while the tips are visible.
                tvPhotoTipsCount.setText(getString(R.string.x3_photo_pending_count, photoCount));
            }
            // 只展示未分类照片
            updatePhotoThumbnails(unclassifiedList, true);
        }

        X3LogUtils.e("X3VivioDetectionActivity2", "updatePhotoClassificationTipsUI: 图片数量=" + photoCount
            + ", 有检测点=" + hasDetectionPoint + ", 显示提示=" + (hasPhotos && hasDetectionPoint));
    }
}
