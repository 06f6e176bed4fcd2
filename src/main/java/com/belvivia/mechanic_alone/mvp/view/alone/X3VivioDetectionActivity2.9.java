package com.belvivia.mechanic_alone.mvp.view.alone;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belvivia.mechanic_alone.mvp.contract.alone.X3VoiceDetectionContract;
import com.belvivia.mechanic_alone.mvp.presenter.alone.X3VivioDetectionPresenterNew;
import com.belvivia.mechanic_alone.widget.X3BottomAloneStatusDialog;
import com.belvivia.mechanic_base.adapter.alone.X3CameraNewAdapter;
import com.belvivia.mechanic_base.adapter.alone.voicedetection.X3VivioDetectionSystemPointAdapter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.alone.AiIdentificationResultBean;
import com.belvivia.mechanic_base.bean.alone.AloneImageAndRecordBean;
import com.belvivia.mechanic_base.bean.alone.AloneImageBean;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.bean.alone.TestRecommendBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3QuestionEvaluationServiceBean;
import com.belvivia.mechanic_base.bean.greendao.AloneServiceListBean;
import com.belvivia.mechanic_base.bean.processsive.CommonResourceInfoParcelableBean;
import com.belvivia.mechanic_base.gen.DaoSessionUtils;
import com.belvivia.mechanic_base.service.X3VivioUpLoadClassifiyImgService;
import com.belvivia.mechanic_base.utils.UniqueIdHelper;
import com.belvivia.mechanic_base.utils.X3AloneLayoutUtils;
import com.belvivia.mechanic_base.utils.X3FileUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.alone.AloneDetectionServiceCartHelper;
import com.belvivia.mechanic_base.utils.voicedetection.X3VivioDetectionRecordDialogHelper;
import com.belvivia.mechanic_base.widget.X3AlonePassDialog;
import com.belvivia.mechanic_base.widget.X3AloneUpPicWarningDialog;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;
import com.downloader.PRDownloader;
import java.util.ArrayList;
import java.util.List;

@Route(path = "/alone/info/X3ViVioDetectionActivity")
public class X3VivioDetectionActivity2 extends X3BaseActivity<X3VivioDetectionPresenterNew> implements X3VoiceDetectionContract.View,
        X3AloneLayoutUtils.IOnAloneClick, X3CameraNewAdapter.IOnItemCameraClick,
        X3BottomAloneStatusDialog.IOnClickJump, X3MemberButtonView.IOnClickAffirm, X3AlonePassDialog.IBtnClick,
        View.OnFocusChangeListener, X3CameraNewAdapter.OnAiAssistCameraListener, View.OnClickListener,
        X3CameraNewAdapter.OnClickAlbumReferenceListener,
        X3VivioDetectionSystemPointAdapter.OnNineGridViewClickListener,
        X3VivioDetectionSystemPointAdapter.OnRecommendServiceListener,
        X3VivioDetectionRecordDialogHelper.OnVoiceDetectionListener,
        X3VivioDetectionSystemPointAdapter.OnAddPointClickListener {


    public long receiveBaseId;

    private X3VivioDetectionSystemPointAdapter systemPointAdapter;


    private long workBaseId = 0;
    private AloneServiceListBean aloneServiceListBean;

    private List<String> upLoadingPicList = new ArrayList<>();
    X3AloneUpPicWarningDialog upPicWarningDialog;
    int allUpLoadingPicCount;
    private double perMiles, currentMiles;

    /**
     * Turns an AI-recommended cycle service into a local service entry for questionBaseId and
     * upserts it into list. A null cycleService is a no-op. The caller's list is mutated.
     */
    private void saveAiRecommendServiceToLocal(AiIdentificationResultBean.TouchCycleBaseServiceEntityListBean cycleService, long questionBaseId, List<AloneServiceListBean> list) {
        if (cycleService != null) {
            TestRecommendBean recommendServiceBean = new TestRecommendBean();

            recommendServiceBean.name = cycleService.serviceBaseName;
            recommendServiceBean.sn = cycleService.serviceBaseSn;

            String name = "";

            // The point name stays empty when the adapter has no point for this question or the
            // point has no voice recognition data.
            AloneNewBean.ItemQuestionListBean findBean = systemPointAdapter.findPointBeanByQuestionBaseId(questionBaseId);
            if (null != findBean) {
                AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean listBean = findBean.voiceRecognitionPoint;
                if (null != listBean) {
                    name = listBean.description;
                }
            }

            // This helper may return null, and in that case nothing is added to the list.
            AloneServiceListBean aloneServiceListBean = getAloneServiceListBean(recommendServiceBean, questionBaseId, name, null);

            if (aloneServiceListBean != null) {

                //里程数据缺省时使用当前里程
                if (aloneServiceListBean.getCurrentMiles() <= 0 && aloneServiceListBean.getPerMiles() <= 1) {
                    aloneServiceListBean.setPerMiles(perMiles);
                    aloneServiceListBean.setCurrentMiles(currentMiles);
                }

                aloneServiceListBean.setDetectionPointName(name);
                aloneServiceListBean.setRecommandSafeMilesKm(cycleService.recommandSafeMilesKm);
                // Both the km field and the generic safe-miles field take the same
                // recommandSafeMilesKm value.
                aloneServiceListBean.setRecommendSafeMiles(cycleService.recommandSafeMilesKm);
                aloneServiceListBean.setReductionType(cycleService.reductionType);
                aloneServiceListBean.setWarningDate(cycleService.warningDate);
                aloneServiceListBean.setQuestionBaseId(questionBaseId);
                aloneServiceListBean.setAiFaultIndentifyRecommendService(true);


                // The touch question list is seeded only when it is empty, so existing links to
                // other questions are never overwritten by this question.
                if (X3StringUtils.isListEmpty(aloneServiceListBean.getTouchQuestionBaseIdList())) {
                    List<Long> questionBaseIdList = new ArrayList<>();
                    questionBaseIdList.add(questionBaseId);
                    aloneServiceListBean.setTouchQuestionBaseIdList(questionBaseIdList);
                }

                // Upsert rule: an entry with the same touch service sn and the same questionBaseId
                // is replaced in place, so its list position is kept and the method returns
                // without appending. An entry with a null sn never matches and is always appended,
                // so repeated calls with it add duplicates.
                for (int i = 0; i < list.size(); i++) {
                    AloneServiceListBean bean = list.get(i);

                    String sn = bean.getTouchServiceSn();
                    String serviceSn = aloneServiceListBean.getTouchServiceSn();

                    if (sn != null && serviceSn != null) {
                        if (sn.equals(serviceSn) && bean.getQuestionBaseId() == questionBaseId) {
                            list.remove(i);
                            list.add(i, aloneServiceListBean);
                            return;
                        }
                    }
                }

                list.add(aloneServiceListBean);
            }

        }
    }

    /**
     * Same upsert as saveAiRecommendServiceToLocal, fed from a question evaluation result instead
     * of an AI identification result. Keep both bodies in step when either changes.
     */
    private void saveAiRecommendServiceToLocal2(X3QuestionEvaluationServiceBean.QuestionTouchBaseListBean cycleService, long questionBaseId, List<AloneServiceListBean> list) {
        if (cycleService != null) {
            TestRecommendBean recommendServiceBean = new TestRecommendBean();

            recommendServiceBean.name = cycleService.serviceBaseName;
            recommendServiceBean.sn = cycleService.serviceBaseSn;

            String name = "";

            AloneNewBean.ItemQuestionListBean findBean = systemPointAdapter.findPointBeanByQuestionBaseId(questionBaseId);
            if (null != findBean) {
                AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean listBean = findBean.voiceRecognitionPoint;
                if (null != listBean) {
                    name = listBean.description;
                }
            }

            AloneServiceListBean aloneServiceListBean = getAloneServiceListBean(recommendServiceBean, questionBaseId, name, null);

            if (aloneServiceListBean != null) {

                //里程数据缺省时使用当前里程
                if (aloneServiceListBean.getCurrentMiles() <= 0 && aloneServiceListBean.getPerMiles() <= 1) {
                    aloneServiceListBean.setPerMiles(perMiles);
                    aloneServiceListBean.setCurrentMiles(currentMiles);
                }

                aloneServiceListBean.setDetectionPointName(name);
                aloneServiceListBean.setRecommandSafeMilesKm(cycleService.recommandSafeMilesKm);
                aloneServiceListBean.setRecommendSafeMiles(cycleService.recommandSafeMilesKm);
                aloneServiceListBean.setReductionType(cycleService.reductionType);
                aloneServiceListBean.setWarningDate(cycleService.warningDate);
                aloneServiceListBean.setQuestionBaseId(questionBaseId);
                aloneServiceListBean.setAiFaultIndentifyRecommendService(true);


                if (X3StringUtils.isListEmpty(aloneServiceListBean.getTouchQuestionBaseIdList())) {
                    List<Long> questionBaseIdList = new ArrayList<>();
                    questionBaseIdList.add(questionBaseId);
                    aloneServiceListBean.setTouchQuestionBaseIdList(questionBaseIdList);
                }

                // Same replace-in-place rule as the AI identification variant. The early return is
                // what prevents a second copy for the same sn and question.
                for (int i = 0; i < list.size(); i++) {
                    AloneServiceListBean bean = list.get(i);

                    String sn = bean.getTouchServiceSn();
                    String serviceSn = aloneServiceListBean.getTouchServiceSn();

                    if (sn != null && serviceSn != null) {
                        if (sn.equals(serviceSn) && bean.getQuestionBaseId() == questionBaseId) {
                            list.remove(i);
                            list.add(i, aloneServiceListBean);
                            return;
                        }
                    }
                }

                list.add(aloneServiceListBean);
            }

        }
    }

    private void stopAiRecServiceAnimator(long itemBaseId, long questionBaseId, long nineGridId, boolean isRecommendService) {
    }

    private void autoObtainStoragePermission(int uploadStatus, long questionBaseId, long itemBaseId, long itemBaseIdNotZero) {
    }


    /**
     * Synchronized on the activity, so overlapping reference downloads are started one at a time.
     * The file is saved as resourceId plus the URL's extension in the reference directory, so the
     * same resource maps to the same file name. Progress events are ignored, and completion is
     * handled by ReferenceDownloadListener.
     */
    private synchronized void addReferenceWaterMask(CommonResourceInfoParcelableBean
                                                            locResourceInfo, long itemBaseId, long questionBaseId) {

        X3LogUtils.e("reference_tag", "url = " + locResourceInfo.getUrl());

        PRDownloader.download(X3StringUtils.getImageUrl(locResourceInfo.getUrl()),
                X3FileUtils.getStoragePath(this, X3FileUtils.DETECTION_REFERENCE_PATH),
                locResourceInfo.resourceId + "." + X3FileUtils.getFileExtensionFromUrl(locResourceInfo.getUrl()))
                .build().setOnProgressListener(progress -> {
        }).start(new ReferenceDownloadListener(this, locResourceInfo, itemBaseId, questionBaseId));
    }


    private void updateDetectionService() {
        // Saves the service list returned by filterRemoveSystemService under the current
        // workBaseId, which replaces the cart contents for that work order.
        AloneDetectionServiceCartHelper.getInstance().saveDetectionService(filterRemoveSystemService(), workBaseId);
    }

    private String getPointStatusByQuestionBaseId(long baseId) {
        // Returns an empty string, never null, when the adapter is not ready or the point or its
        // voice data is missing.
        if (systemPointAdapter == null) return "";

        AloneNewBean.ItemQuestionListBean findBean = systemPointAdapter.findPointBeanByQuestionBaseId(baseId);
        if (null != findBean) {
            AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean listBean = findBean.voiceRecognitionPoint;
            if (null != listBean) {
                return listBean.questionBaseStatus;
            }
        }
        return "";
    }

    /**
     * 删除本地图片
     */
    private void delLocalPic(long itemBaseId, long questionBaseId, long locResourceNineGridId, long id) {
        // The lookup key is the three ids joined as decimal strings. For example, workBaseId 12,
        // itemBaseId 3 and questionBaseId 45 give "12345". The same key is built in the update and
        // insert methods, and all three must stay identical.
        AloneImageBean aloneImageBean = DaoSessionUtils.getInstance().searchByImageOnlyLogo(providerWorkBaseId() + "" + itemBaseId + "" + questionBaseId);
        if (aloneImageBean != null) {
            List<AloneImageAndRecordBean> mList = aloneImageBean.getMList();
            int pos = -1;
            if (!X3StringUtils.isListEmpty(mList)) {
                AloneImageAndRecordBean bean;
                for (int i = 0; i < mList.size(); i++) {
                    bean = mList.get(i);

                    // Each entry is tested on the nine-grid id first, then on the record id. An id
                    // of 0 or less disables that test. Only the first matching entry is removed.
                    if (locResourceNineGridId > 0 && bean.locResourceNineGridId == locResourceNineGridId) {
                        pos = i;
                        break;
                    }
                    if (id > 0 && bean.getId() == id) {
                        pos = i;
                        break;
                    }
                }
            }

            if (pos > -1) {
                mList.remove(pos);
            }
            // The record is written back even when nothing matched, so a call with no match still
            // performs a database update.
            aloneImageBean.setMList(mList);
            DaoSessionUtils.getInstance().updateAloneAndRecord(aloneImageBean);
        }
    }

    /**
     * 更新本地图片上传状态
     */
    private void updateLoaclPicUpLoadStatus(long itemBaseId, long questionBaseId, long locResourceNineGridId, long id, int uploadStatus) {
        AloneImageBean aloneImageBean = DaoSessionUtils.getInstance().searchByImageOnlyLogo(providerWorkBaseId() + "" + itemBaseId + "" + questionBaseId);
        if (aloneImageBean != null) {
            List<AloneImageAndRecordBean> mList = aloneImageBean.getMList();
            if (!X3StringUtils.isListEmpty(mList)) {
                AloneImageAndRecordBean bean;
                int pos = -1;
                for (int i = 0; i < mList.size(); i++) {
                    bean = mList.get(i);

                    // Matching follows the same rule as delLocalPic: grid id first, then record
                    // id, and a value at or below 0 is ignored.
                    if (locResourceNineGridId > 0 && locResourceNineGridId == bean.locResourceNineGridId) {
                        pos = i;
                        break;
                    } else if (id > 0 && id == bean.getId()) {
                        pos = i;
                        break;
                    }
                }

                if (pos > -1) {
                    bean = mList.get(pos);
                    bean.setUploadStatus(uploadStatus);
                    // The passed id replaces the stored one even when the entry was found by grid
                    // id. This binds a grid placeholder to its uploaded record id.
                    bean.setId(id);
                }
            }
            // Written back even when the list was empty or no entry matched.
            aloneImageBean.setMList(mList);
            DaoSessionUtils.getInstance().updateAloneAndRecord(aloneImageBean);
        }
    }

    /**
     * 插入新本地图片
     */
    private void insertNewLocalPic(long itemBaseId, long questionBaseId, AloneImageAndRecordBean bean) {
        // Appends to the existing record without checking for an entry that is already there. If
        // no record exists yet, one is created under the same composite key.
        AloneImageBean aloneImageBean = DaoSessionUtils.getInstance().searchByImageOnlyLogo(providerWorkBaseId() + "" + itemBaseId + "" + questionBaseId);
        if (aloneImageBean != null) {
            List<AloneImageAndRecordBean> mList = aloneImageBean.getMList();
            // The list returned by getMList is appended to directly, then written back through
            // updateAloneAndRecord.
            mList.add(bean);
            aloneImageBean.setMList(mList);
            DaoSessionUtils.getInstance().updateAloneAndRecord(aloneImageBean);
        } else {
            AloneImageBean newBean = new AloneImageBean();
            newBean.setOnlyLogo(providerWorkBaseId() + "" + itemBaseId + "" + questionBaseId);
            List<AloneImageAndRecordBean> list = new ArrayList<>();
            list.add(bean);
            newBean.setMList(list);
            DaoSessionUtils.getInstance().insertAloneImageAndRecordBean(newBean);
        }
    }

    private void hideAiWarningLayout(long questionBaseId, long touchServiceId) {
    }

    private void handlePicUpLoadStatus(AloneImageAndRecordBean recordBean, long questionBaseId, boolean uploadSuccess, long itemBaseId, long resourceId) {
    }

    private void handleAiIndentification(AloneImageAndRecordBean recordBean, long
            questionBaseId, long nineGridLocId, long touchServiceId, int
                                                 positionGuide) {
    }


    private boolean checkPicUpLoading() {
        // Resets the total to 0 and always reports that nothing is uploading.
        allUpLoadingPicCount = 0;
        return false;
    }


    /**
     * 更新上传图片进度
     */
    private void changeUploadPicProgress() {
        if (upPicWarningDialog != null && upPicWarningDialog.isShowing()) {
            // Done count is total minus still-uploading. For example, a total of 5 with 2 left
            // shows 3/5.
            upPicWarningDialog.changeProgressDialog(allUpLoadingPicCount - upLoadingPicList.size(), allUpLoadingPicCount);
            // Confirms automatically once nothing is left uploading. With a total of 0 and an
            // empty list this is also true, so the confirmation fires on the first call while the
            // dialog is showing.
            if ((allUpLoadingPicCount - upLoadingPicList.size()) == allUpLoadingPicCount) {
                doOnClickAffirm();
            }
        }
    }
    
    // ==================== VIVIO 分类智能上传广播接收 ====================
    
    private VivioUploadClassifiyPicBroadcastReceiver vivioUploadPicReceiver;
    private VoiceUploadPollingBroadcastReceiver voiceUploadPollingReceiver;
    private ReUploadVoiceBroadcastReceiver reUploadVoiceReceiver;
    
    /**
     * 注册VIVIO图片上传结果广播
     */
    private void registerVivioUploadBroadcast() {
        // Receiver instances are kept across calls and only created when null. Unregistering nulls
        // them, so each register after an unregister uses fresh instances.
        if (vivioUploadPicReceiver == null) {
            vivioUploadPicReceiver = new VivioUploadClassifiyPicBroadcastReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("VIVIO_CLASSIFICATION_UPLOAD_PIC_RESULT");
        // Local broadcasts only: results must be sent with LocalBroadcastManager under these
        // action strings to reach this screen.
        LocalBroadcastManager.getInstance(this).registerReceiver(vivioUploadPicReceiver, filter);
        
        X3LogUtils.e("X3VivioDetectionActivity2", "registerVivioUploadBroadcast: 广播接收器已注册");

        if (voiceUploadPollingReceiver == null) {
            voiceUploadPollingReceiver = new VoiceUploadPollingBroadcastReceiver();
        }
        IntentFilter voiceFilter = new IntentFilter();
        voiceFilter.addAction("VIVIO_VOICE_UPLOAD_POLLING_RESULT");
        LocalBroadcastManager.getInstance(this).registerReceiver(voiceUploadPollingReceiver, voiceFilter);
        
        X3LogUtils.e("X3VivioDetectionActivity2", "registerVivioUploadBroadcast: 语音轮询广播接收器已注册");

        if (reUploadVoiceReceiver == null) {
            reUploadVoiceReceiver = new ReUploadVoiceBroadcastReceiver();
        }
        IntentFilter reUploadFilter = new IntentFilter();
        reUploadFilter.addAction("RE_UPLOAD_VOICE_2_PARSE_TASK_RESULT");
        LocalBroadcastManager.getInstance(this).registerReceiver(reUploadVoiceReceiver, reUploadFilter);
        
        X3LogUtils.e("X3VivioDetectionActivity2", "registerVivioUploadBroadcast: 语音重传服务广播接收器已注册");
    }
    
    /**
     * 取消注册VIVIO图片上传结果广播
     */
    private void unregisterVivioUploadBroadcast() {
        // Each receiver is unregistered inside its own try, so a failure on one still lets the
        // others be released and nulled.
        if (vivioUploadPicReceiver != null) {
            try {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(vivioUploadPicReceiver);
                X3LogUtils.e("X3VivioDetectionActivity2", "unregisterVivioUploadBroadcast: 广播接收器已取消注册");
            } catch (Exception e) {
                X3LogUtils.e("X3VivioDetectionActivity2", "unregisterVivioUploadBroadcast: 取消注册异常 - " + e.getMessage());
            }
            // Nulling the field keeps a second unregister call from touching the manager again.
            vivioUploadPicReceiver = null;
        }
        if (voiceUploadPollingReceiver != null) {
            try {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(voiceUploadPollingReceiver);
                X3LogUtils.e("X3VivioDetectionActivity2", "unregisterVivioUploadBroadcast: 语音轮询广播接收器已取消注册");
            } catch (Exception e) {
                X3LogUtils.e("X3VivioDetectionActivity2", "unregisterVivioUploadBroadcast: 语音轮询广播取消注册异常 - " + e.getMessage());
            }
            voiceUploadPollingReceiver = null;
        }
        if (reUploadVoiceReceiver != null) {
            try {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(reUploadVoiceReceiver);
                X3LogUtils.e("X3VivioDetectionActivity2", "unregisterVivioUploadBroadcast: 语音重传服务广播接收器已取消注册");
            } catch (Exception e) {
                X3LogUtils.e("X3VivioDetectionActivity2", "unregisterVivioUploadBroadcast: 语音重传服务广播取消注册异常 - " + e.getMessage());
            }
            reUploadVoiceReceiver = null;
        }
    }
    
    /**
     * 启动VIVIO图片分类智能上传服务
     * 
     * @param imgPathList 需要上传的图片路径列表
     */
    private void startVivioUploadService(List<String> imgPathList) {
        // A null or empty list is logged and returns without starting the service.
        if (X3StringUtils.isListEmpty(imgPathList)) {
            X3LogUtils.e("X3VivioDetectionActivity2", "startVivioUploadService: 图片列表为空，不启动上传");
            return;
        }
        
        try {
            // 获取 workBaseId
            long workBaseId = providerWorkBaseId();
            
            // 使用UniqueIdHelper生成唯一ID
            long requestCode = UniqueIdHelper.getINSTANCE().nextId();
            
            // 构建 Intent
            Intent intent = new Intent(this, X3VivioUpLoadClassifiyImgService.class);
            Bundle bundle = new Bundle();
            // The list is copied into an ArrayList because putStringArrayList requires that type.
            // This also detaches the service input from the caller's list.
            bundle.putStringArrayList("SERVICE_UP_LOAD_PIC_PATH_LIST", new ArrayList<>(imgPathList));
            bundle.putString("VIVIO_SAVE_FILE_PATH", X3FileUtils.VOICE_PIC_PATH);
            bundle.putLong("VIVIO_WORK_BASE_ID", workBaseId);
            bundle.putLong("KEY_RECEIVE_BASE_ID", receiveBaseId);
            bundle.putLong("VIVIO_REQUEST_CODE", requestCode);
            intent.putExtras(bundle);
            
            // 启动 Service
            startService(intent);
            
            X3LogUtils.e("X3VivioDetectionActivity2", "startVivioUploadService: 启动上传服务, 图片数量=" + imgPathList.size() + ", workBaseId=" + workBaseId + ", requestCode=" + requestCode);
        } catch (Exception e) {
            X3LogUtils.e("X3VivioDetectionActivity2", "startVivioUploadService: 启动服务异常 - " + e.getMessage());
            e.printStackTrace();
        }
    }
}
