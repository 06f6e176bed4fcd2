package com.belvivia.mechanic_alone.mvp.view.alone;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belvivia.mechanic_alone.mvp.contract.alone.X3AloneContract;
import com.belvivia.mechanic_alone.mvp.presenter.alone.X3AlonePresenter;
import com.belvivia.mechanic_alone.mvp.view.alone.utils.X3AloneChangePagerUtils;
import com.belvivia.mechanic_alone.widget.X3BottomAloneStatusDialog;
import com.belvivia.mechanic_base.adapter.alone.X3CameraNewAdapter;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.ai.X3AiAssistResultBean;
import com.belvivia.mechanic_base.bean.alone.AloneCarBean;
import com.belvivia.mechanic_base.bean.alone.AloneImageAndRecordBean;
import com.belvivia.mechanic_base.bean.alone.AloneImageBean;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.bean.alone.DetectionAiIdentificationBean;
import com.belvivia.mechanic_base.gen.DaoSessionUtils;
import com.belvivia.mechanic_base.utils.X3AloneLayoutUtils;
import com.belvivia.mechanic_base.utils.X3FileUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.upload.AiAssistUpLoadPicHelper;
import com.belvivia.mechanic_base.widget.X3AlonePassDialog;
import com.belvivia.mechanic_base.widget.X3AloneUpPicWarningDialog;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Route(path = "/alone/info/X3AloneActivity")
public class X3AloneActivity extends X3BaseActivity<X3AlonePresenter> implements X3AloneContract.View,
        X3AloneLayoutUtils.IOnAloneClick, X3CameraNewAdapter.IOnItemCameraClick,
        X3BottomAloneStatusDialog.IOnClickJump, X3MemberButtonView.IOnClickAffirm,
        X3AlonePassDialog.IBtnClick, View.OnFocusChangeListener,
        X3CameraNewAdapter.OnAiAssistCameraListener, View.OnClickListener,
        X3CameraNewAdapter.OnClickAlbumReferenceListener {

    private HashMap<String, LinearLayout> pointLayoutMap = new HashMap<>();
    private HashMap<String, AloneCarBean> cameraAllList;
    private HashMap<String, Integer> picCounts;
    List<AloneNewBean.ItemQuestionListBean> aloneNewBeans;
    X3MemberButtonView btn_submit;
    private View currentShowTipsView;
    int tmpTipsIndex;

    //万能的key
    long workBaseId = 0;

    //轮巡弹窗控制
    Handler handler;

    //TODO 点击单项以后的刷新
    private void handlePicUpLoadStatus(AloneImageAndRecordBean imageAndRecordBean, long tipsIndex, boolean isEdit, long questionTemplateItemId, long questionBaseId) {
        //判断 没问题就展示出来
        String mapKey = providerWorkBaseId() + "_" + questionTemplateItemId + "_" + questionBaseId;
        if (cameraAllList == null || cameraAllList.get(mapKey) == null)
            return;
        List<AloneImageAndRecordBean> cameraList = cameraAllList.get(mapKey).getCameraAdapter().getCameraList();

        // The database record is looked up by the three ids joined with no separator, while the
        // adapter map uses the same ids joined with "_"; both keys must keep their own format.
        AloneImageBean searchBean = DaoSessionUtils.getInstance().searchByImageOnlyLogo(providerWorkBaseId() + "" + questionTemplateItemId + "" + questionBaseId);

        //集合为空的保护
        if (null == searchBean || X3StringUtils.isListEmpty(cameraList))
            return;

        int refreshIndex = -1;

        String replacePath = imageAndRecordBean.getPath();
        String replaceHttpPath = imageAndRecordBean.getHttpPath();
        for (int i = 0; i < cameraList.size(); i++) {
            String path = cameraList.get(i).getPath();
            String httpPath = cameraList.get(i).getHttpPath();
            long uploadStatus = cameraList.get(i).getUploadStatus();
            // A limit placeholder entry is taken as the target right away, before any path check,
            // so the first placeholder wins over later real matches.
            if (!cameraList.get(i).isShowLimitHolder) {
                Log.e("refreshIndex---", "111111111111111");
                if (X3StringUtils.isEmpty(path) && X3StringUtils.isEmpty(httpPath)) {
                    Log.e("refreshIndex---", "222222222222");
                    continue;
                }
                if (isEdit) {
                    //编辑
                    if ((!X3StringUtils.isEmpty(replaceHttpPath) && replaceHttpPath.equals(httpPath) && (uploadStatus == 0 || uploadStatus == 2)) || (!X3StringUtils.isEmpty(replacePath) && replacePath.equals(path)) && (uploadStatus == 0 || uploadStatus == 2)) {
                        refreshIndex = i;
                        break;
                    }
                } else {
                    //添加
                    if ((!X3StringUtils.isEmpty(replaceHttpPath) && replaceHttpPath.equals(httpPath)) || (!X3StringUtils.isEmpty(replacePath) && replacePath.equals(path))) {
                        refreshIndex = i;
                        break;
                    }
                }
            } else {
                refreshIndex = i;
                break;
            }
        }
        if (refreshIndex == -1) {
            Log.e("refreshIndex---", "refreshIndex == -1");
            return;
        }
        //TODO 上传完成 给適配器的数据
        int uploadStatus = imageAndRecordBean.getUploadStatus();
        // Status 0 is uploading and 2 is a failed upload; any 0 or 1 here becomes 1 and every
        // other value becomes 2, so the stored record never stays at "uploading" once this
        // callback runs.
        imageAndRecordBean.setUploadStatus((uploadStatus == 0 || uploadStatus == 1) ? 1 : 2);

        //TODO 更新单例數據庫
        if (X3StringUtils.isListEmpty(searchBean.getMList())) {
            return;
        }
        // The list is copied so the record's own list is replaced in one step by setMList, not
        // changed in place.
        List<AloneImageAndRecordBean> searchImageAndRecordBeans = new ArrayList<>(searchBean.getMList());
        if (isEdit) {
            // refreshIndex comes from the adapter list but is applied to the stored list, so it is
            // bounds checked; if it is out of range the stored list is saved unchanged.
            if (!X3StringUtils.isListEmpty(searchImageAndRecordBeans) && refreshIndex < searchImageAndRecordBeans.size()) {
                searchImageAndRecordBeans.remove(refreshIndex);
                searchImageAndRecordBeans.add(refreshIndex, imageAndRecordBean);
            }
        } else {
            // When not editing, the matched entry is only dropped from the stored list and nothing
            // is put in its place.
            if (!X3StringUtils.isListEmpty(searchImageAndRecordBeans) && refreshIndex < searchImageAndRecordBeans.size()) {
                searchImageAndRecordBeans.remove(refreshIndex);
            }
        }
        searchBean.setMList(searchImageAndRecordBeans);
        DaoSessionUtils.getInstance().updateAloneAndRecord(searchBean);

        //判断是否够了要求的数量
        int photoAmount = 0;
        try {
            // A missing question bean throws here and leaves photoAmount at 0, so no placeholders
            // are added and the tips view may be hidden.
            photoAmount = getCurrentItemQuestionBean(aloneNewBeans, questionTemplateItemId, questionBaseId).photoAmount;
            boolean needPhoto = getCurrentItemQuestionBean(aloneNewBeans, questionTemplateItemId, questionBaseId).needPhoto;
            if (!needPhoto) photoAmount = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Empty beans are added until the list reaches the required photo count; for example, 2
        // stored images with photoAmount 4 add 2 placeholders.
        if (searchImageAndRecordBeans.size() < photoAmount) {
            int addCount = photoAmount - searchImageAndRecordBeans.size();
            for (int i = 0; i < addCount; i++) {
                AloneImageAndRecordBean aloneImageAndRecordBean = new AloneImageAndRecordBean();
                searchImageAndRecordBeans.add(aloneImageAndRecordBean);
            }
        } else {
            //收回提示
            if (tipsIndex == tmpTipsIndex && null != currentShowTipsView) {
                currentShowTipsView.setVisibility(View.GONE);
            }
        }

        //更新案件表里的记录的图片数
        int num = 0;
        // Placeholder images and failed uploads (status 2) are left out, so the stored picture
        // count includes only uploading or uploaded images.
        for (AloneImageAndRecordBean bean : searchImageAndRecordBeans) {
            //占位图
            if ("must_need_holder_png".equalsIgnoreCase(bean.getPath())) continue;
            //上传失败
            if (bean.getUploadStatus() == 2) continue;
            num++;
        }

        // The count is stored under the same "_" joined key as the adapter map so the submit
        // button check can read it back.
        picCounts.put(providerWorkBaseId() + "_" + questionTemplateItemId + "_" + questionBaseId, num);

        cameraAllList.get(providerWorkBaseId() + "_" + questionTemplateItemId + "_" + questionBaseId).getCameraAdapter().changeData(searchImageAndRecordBeans);
        //更新按钮
        showSubmitItem();

        // The progress check is posted 50 ms later, after the adapter and button have been
        // refreshed.
        handler.postDelayed(() -> {
            //检测一遍上传中的list
            changeUploadPicProgress();
        }, 50);
    }

    /**
     * aitag 调AI识别接口
     */
    private void handleAiIndentification(AloneImageAndRecordBean imageAndRecordBean, long templetItemId, long questionId, long questionDetectionTempletItemId, int tipsIndex) {
        List<String> tempBeans = new ArrayList<>();
        // tempBeans is filled by the check with the answered questions, and that list is sent as
        // answeredQuestions in the identification request.
        boolean checkItemQeustionAnswer = checkItemQeustionAnswer(tempBeans, templetItemId, questionId);
        if (imageAndRecordBean.isAiIdentifyEnable()) {
            //需要调用AI-aitag---
            if (!checkItemQeustionAnswer) {
                //当前项还没有答案
                handlePicUpLoadStatus(imageAndRecordBean, tipsIndex, true, templetItemId, questionId);
            } else {
                //当前项至少有一道题有答案,可以去调接口
                DetectionAiIdentificationBean detactionAiIdentificationBean = new DetectionAiIdentificationBean();
                detactionAiIdentificationBean.answeredQuestions = tempBeans;
                detactionAiIdentificationBean.resourceId = imageAndRecordBean.getId();
                detactionAiIdentificationBean.questionDetectionTempletItemId = questionDetectionTempletItemId;
                detactionAiIdentificationBean.workBaseId = providerWorkBaseId();
                if (null != mPresenter) {
                    mPresenter.defectIdentification(detactionAiIdentificationBean, imageAndRecordBean, templetItemId, questionId, tipsIndex);
                }
                //添加lodingUI
                AloneNewBean.ItemQuestionListBean oldBean = getCurrentItemQuestionBean(aloneNewBeans, templetItemId, questionId);
                if (oldBean != null && !X3StringUtils.isListEmpty(oldBean.questionDetectionTempletQuestionList)) {
                    for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean small : oldBean.questionDetectionTempletQuestionList) {
                        X3AloneChangePagerUtils.getInstance().showAiIdentificating(small, providerWorkBaseId(), templetItemId, questionId, pointLayoutMap.get(providerWorkBaseId() + "_" + templetItemId + "_" + questionId + "_" + small.questionBaseId), "SHOW_AI_IDENTIFICAT_ING");
                    }
                }
            }
        }
    }

    /*
     * 上传时点击时-正在上传中的pic集合
     */
    private List<String> upLoadingPicList = new ArrayList<>();

    /**
     * @return 有上传中的图片时弹窗并返回true
     */
    private boolean checkPicUpLoading() {
        // The count is reset on every call, because changeUploadPicProgress uses it as the total
        // for the progress bar.
        allUpLoadingPicCount = 0;
        // If the pending list is empty, it is rebuilt from every adapter image that still has
        // status 0, so pictures shown as uploading but never recorded still block submitting.
        if (X3StringUtils.isListEmpty(upLoadingPicList)) {
            //先遍历集合把upLoadingPicList 赋值
            X3LogUtils.e("ai_upload_", "upLoadingPicList 是空的");
            if (cameraAllList == null || cameraAllList.isEmpty()) {
                return false;
            }
            for (Map.Entry<String, AloneCarBean> mapItem : cameraAllList.entrySet()) {
                if ((mapItem != null) && (mapItem.getValue() != null)) {
                    List<AloneImageAndRecordBean> imageAndRecordBeans = mapItem.getValue().getCameraAdapter().getImageList();
                    if (!X3StringUtils.isListEmpty(imageAndRecordBeans)) {
                        for (AloneImageAndRecordBean aloneImageAndRecordBean : imageAndRecordBeans) {
                            if (aloneImageAndRecordBean.getUploadStatus() == 0) {
                                X3LogUtils.e("ai_upload_", "upLoadingPicList 是空的 但是界面有数据 向里面添加数据");
                                upLoadingPicList.add(aloneImageAndRecordBean.getPath());
                            }
                        }
                    }
                }
            }
        }

        // The dialog opens only if at least one adapter image is still uploading; stale entries in
        // the pending list alone do not open it.
        if (!X3StringUtils.isListEmpty(upLoadingPicList)) {
            int hasUploadedPicCount = 0;
            //统计上传中的数量
            for (Map.Entry<String, AloneCarBean> mapItem : cameraAllList.entrySet()) {
                if ((mapItem != null) && (mapItem.getValue() != null)) {
                    List<AloneImageAndRecordBean> imageAndRecordBeans = mapItem.getValue().getCameraAdapter().getImageList();
                    if (!X3StringUtils.isListEmpty(imageAndRecordBeans)) {
                        for (AloneImageAndRecordBean aloneImageAndRecordBean : imageAndRecordBeans) {
                            if (aloneImageAndRecordBean.getUploadStatus() == 0) {
                                allUpLoadingPicCount++;
                            }
                        }
                    }
                }
            }
            if (allUpLoadingPicCount == 0) {
                X3LogUtils.e("ai_upload_", "upLoadingPicList 上传中的数量 allUpLoadingPicCount = 0");
                return false;
            }
            //确认按钮复原
            upPicWarningDialog = new X3AloneUpPicWarningDialog(this, allUpLoadingPicCount, hasUploadedPicCount);
            upPicWarningDialog.setiBtnClick(new X3AloneUpPicWarningDialog.IBtnClick() {
                @Override
                public void onClickPicWarningCancle() {
                    // "Don't wait" submits right away, even though uploads are still running.
                    X3LogUtils.e("ai_upload_", "点击不等了按钮");
                    btn_submit.setClick(false);
                    doOnClickAffirm();
                }

                @Override
                public void onClickPicWarningOk() {
                    X3LogUtils.e("ai_upload_", "点击继续等待按钮");
                    btn_submit.setClick(true);
                    btn_submit.reset();
                }
            });
            upPicWarningDialog.show();
            upPicWarningDialog.changeProgressDialog(hasUploadedPicCount, allUpLoadingPicCount);
            // The submit button is reset while the dialog is open, so a second tap cannot start
            // another submit.
            btn_submit.reset();
            X3LogUtils.e("ai_upload_", "upLoadingPicList 不是是空的 开始弹窗");
            return true;
        }
        return false;
    }

    X3AloneUpPicWarningDialog upPicWarningDialog;

    int allUpLoadingPicCount;

    /**
     * 改变进度
     */
    private void changeUploadPicProgress() {
        //判断弹窗还在存在
        if (upPicWarningDialog == null || !upPicWarningDialog.isShowing())
            return;
        //弹窗存在。更改弹窗进度条
        upPicWarningDialog.changeProgressDialog(allUpLoadingPicCount - upLoadingPicList.size(), allUpLoadingPicCount);
        // This holds only when the pending list is empty, i.e. uploaded = total; for example,
        // total 3 with 0 pending gives 3 - 0 = 3, and the submit goes ahead on its own.
        if ((allUpLoadingPicCount - upLoadingPicList.size()) == allUpLoadingPicCount) {
            //全部上传完成,继续提交
            btn_submit.setClick(false);
            doOnClickAffirm();
        }
    }

    private String aiAssistSaveKey = null;
    private AloneNewBean aiAssistAloneNewBean;

    /**
     * 上传AI辅助图片
     *
     * @param pathSelect 图片路径
     */
    private synchronized void upLoadAiAssistPic(String pathSelect) {
        AiAssistUpLoadPicHelper aiAssistUpLoadPicHelper = new AiAssistUpLoadPicHelper();
        aiAssistUpLoadPicHelper.setOnPicUpLoadListener(new AiAssistUpLoadPicHelper.OnPicUpLoadListener() {
            @Override
            public void onPicUpLoadSucListener(X3AiAssistResultBean imageBean, String path, int UPLAOD_IMG_TYPE) {
                //上传成功
                if (null != imageBean) {
                    handleAiAssistPicUploadResult(imageBean, path, 1, aiAssistSaveKey, true);
                }
            }

            @Override
            public void onPicUpLoadFailListener(String path, int UPLAOD_IMG_TYPE) {
                //上传失败---保存数据库
                X3AiAssistResultBean imageBean = new X3AiAssistResultBean();
                // On failure the local path is stored as the download url, so the record keeps a
                // path that points at the local image.
                imageBean.downloadUrl = path;
                handleAiAssistPicUploadResult(imageBean, path, 2, aiAssistSaveKey, true);
            }
        });
        // The template id is read from the first item and the first sub question, so
        // aiAssistAloneNewBean must be set with both lists non empty before this runs.
        aiAssistUpLoadPicHelper.savePicture(this, pathSelect, X3Constent.CameraRequestCode.AI_ASSIST_DETECTION_PIC, X3FileUtils.AI_FUNCTION_PATH, workBaseId, aiAssistAloneNewBean.itemQuestionList.get(0).questionDetectionTempletQuestionList.get(0).id, 0L);

    }

    /**
     * 改变图片状态
     *
     * @param resultBeanResult 图片信息
     */
    private synchronized void handleAiAssistPicUploadResult(X3AiAssistResultBean resultBeanResult, String path, int uploadStatus, String mapKey, boolean isAdd) {
        long id = 0;
        try {
            // An id that is missing or not numeric leaves the record id at 0 and does not stop the
            // update.
            id = Long.parseLong(resultBeanResult.id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AloneImageAndRecordBean imageBean = new AloneImageAndRecordBean(path, resultBeanResult.downloadUrl, id, uploadStatus);
        //移出上传中的记录
        if (upLoadingPicList.contains(imageBean.getPath())) {
            X3LogUtils.e("ai_upload_", "删除上传中的记录");
            upLoadingPicList.remove(imageBean.getPath());
        }
        handleAiAssistPicUpLoadStatus(imageBean, mapKey, isAdd);
    }

    //aitag 更改辅助案件

    private void handleAiAssistPicUpLoadStatus(AloneImageAndRecordBean imageAndRecordBean, String mapKey, boolean isAdd) {
        //判断 没问题就展示出来
        if (cameraAllList == null || cameraAllList.get(mapKey) == null)
            return;

        List<AloneImageAndRecordBean> cameraList = cameraAllList.get(mapKey).getCameraAdapter().getCameraList();

        AloneImageBean searchBean = DaoSessionUtils.getInstance().searchByImageOnlyLogo(mapKey);

        //集合为空的保护
        if (null == searchBean || X3StringUtils.isListEmpty(cameraList))
            return;

        int refreshIndex = -1;

        String replacePath = imageAndRecordBean.getPath();
        String replaceHttpPath = imageAndRecordBean.getHttpPath();
        for (int i = 0; i < cameraList.size(); i++) {
            String path = cameraList.get(i).getPath();
            String httpPath = cameraList.get(i).getHttpPath();
            long uploadStatus = cameraList.get(i).getUploadStatus();
            // A limit placeholder entry is taken as the target right away, before any path check,
            // so the first placeholder wins over later real matches.
            if (!cameraList.get(i).isShowLimitHolder) {
                Log.e("refreshIndex---", "111111111111111");
                if (X3StringUtils.isEmpty(path) && X3StringUtils.isEmpty(httpPath)) {
                    Log.e("refreshIndex---", "222222222222");
                    continue;
                }
                if (isAdd) {
                    // An existing entry matches only while it is still uploading (0) or has failed
                    // (2), by remote path or local path, so a finished entry with the same path is
                    // not replaced twice.
                    if ((!X3StringUtils.isEmpty(replaceHttpPath) && replaceHttpPath.equals(httpPath) && (uploadStatus == 0 || uploadStatus == 2)) || (!X3StringUtils.isEmpty(replacePath) && replacePath.equals(path)) && (uploadStatus == 0 || uploadStatus == 2)) {
                        refreshIndex = i;
                        break;
                    }
                } else {
                    if ((!X3StringUtils.isEmpty(replaceHttpPath) && replaceHttpPath.equals(httpPath)) || (!X3StringUtils.isEmpty(replacePath) && replacePath.equals(path))) {
                        refreshIndex = i;
                        break;
                    }
                }
            } else {
                refreshIndex = i;
                break;
            }
        }
        if (refreshIndex == -1) {
            Log.e("refreshIndex---", "refreshIndex == -1");
            return;
        }

        //TODO 上传完成 给適配器的数据
        int uploadStatus = imageAndRecordBean.getUploadStatus();
        // Status 0 is uploading and 2 is a failed upload; any 0 or 1 here becomes 1 and every
        // other value becomes 2, so the stored record never stays at "uploading".
        imageAndRecordBean.setUploadStatus((uploadStatus == 0 || uploadStatus == 1) ? 1 : 2);

        //TODO 更新单例數據庫
        if (X3StringUtils.isListEmpty(searchBean.getMList())) {
            return;
        }
        List<AloneImageAndRecordBean> searchImageAndRecordBeans = new ArrayList<>(searchBean.getMList());
        // With isAdd the matched entry is replaced by the new result at the same position;
        // otherwise it is only removed.
        if (isAdd) {
            //添加
            if (!X3StringUtils.isListEmpty(searchImageAndRecordBeans) && refreshIndex < searchImageAndRecordBeans.size()) {
                searchImageAndRecordBeans.remove(refreshIndex);
                searchImageAndRecordBeans.add(refreshIndex, imageAndRecordBean);
            }
        } else {
            //编辑 - 上传失败或者成功都是已经存在
            if (!X3StringUtils.isListEmpty(searchImageAndRecordBeans) && refreshIndex < searchImageAndRecordBeans.size()) {
                searchImageAndRecordBeans.remove(refreshIndex);
            }
        }
        searchBean.setMList(searchImageAndRecordBeans);
        DaoSessionUtils.getInstance().updateAloneAndRecord(searchBean);

        //上传中的图片数
        int num = 0;
        // This counts only images still uploading; the result is not used further in this method.
        for (AloneImageAndRecordBean bean : searchImageAndRecordBeans) {
            if (bean.getUploadStatus() == 0) num++;
        }

        cameraAllList.get(mapKey).getCameraAdapter().changeData(searchImageAndRecordBeans);
        //更新按钮
        showSubmitItem();

        handler.postDelayed(() -> {
            //检测一遍上传中的list
            changeUploadPicProgress();
        }, 50);
    }

    private void aiAssistUpdateUpLoadingStatusList(String path, String mapKey) {
        if (null == cameraAllList || null == cameraAllList.get(mapKey)) {
            return;
        }
        // The adapter list is copied, so the emptiness check is not affected by later changes to
        // the adapter.
        List<AloneImageAndRecordBean> cameraList = new ArrayList<>(cameraAllList.get(mapKey).getCameraAdapter().getCameraList());
        AloneImageBean searchByImageOnlyLogo = DaoSessionUtils.getInstance().searchByImageOnlyLogo(mapKey);

        if (null == searchByImageOnlyLogo) {
            return;
        }
        if (X3StringUtils.isListEmpty(cameraList)) {
            //添加到
            cameraAllList.get(mapKey).getCameraAdapter().setmCurrentType("ALONE_HAS_ANSWER");
            // A new image is added with status 0 (uploading), empty remote path and id 0, so later
            // callbacks can match it by its local path.
            cameraAllList.get(mapKey).getCameraAdapter().addData(new AloneImageAndRecordBean(path, "", 0L, 0));
            return;
        }
        X3LogUtils.e("ai_tag", "题都答了不-显示扫描");
        //添加到
        cameraAllList.get(mapKey).getCameraAdapter().setmCurrentType("ALONE_HAS_ANSWER");
        cameraAllList.get(mapKey).getCameraAdapter().addData(new AloneImageAndRecordBean(path, "", 0L, 0));
    }
}
