package com.belvivia.mechanic_alone.mvp.view.alone;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belvivia.mechanic_alone.mvp.contract.alone.X3VoiceDetectionContract;
import com.belvivia.mechanic_alone.mvp.presenter.alone.X3VoiceDetectionPresenter;
import com.belvivia.mechanic_alone.widget.X3BottomAloneStatusDialog;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.alone.X3CameraNewAdapter;
import com.belvivia.mechanic_base.adapter.alone.voicedetection.X3DetectionSystemPointAdapter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.alone.AloneCarBean;
import com.belvivia.mechanic_base.bean.alone.AloneImageAndRecordBean;
import com.belvivia.mechanic_base.bean.alone.AloneImageBean;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.bean.processsive.CommonResourceInfoBean;
import com.belvivia.mechanic_base.gen.DaoSessionUtils;
import com.belvivia.mechanic_base.utils.AverageGapItemDecoration;
import com.belvivia.mechanic_base.utils.X3AloneLayoutUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.alone.X3AloneUtilsHelper;
import com.belvivia.mechanic_base.widget.X3AlonePassDialog;
import com.belvivia.mechanic_base.widget.X3CommonOpDialog;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;
import com.belvivia.mechanic_base.widget.X3MyRecyclerview;
import com.kproduce.roundcorners.RoundLinearLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Route(path = "/alone/info/X3VoiceInspectionActivity")
public class X3VoiceInspectionActivity extends X3BaseActivity<X3VoiceDetectionPresenter>
        implements X3VoiceDetectionContract.View
        , X3AloneLayoutUtils.IOnAloneClick
        , X3CameraNewAdapter.IOnItemCameraClick
        , X3BottomAloneStatusDialog.IOnClickJump
        , X3MemberButtonView.IOnClickAffirm
        , X3AlonePassDialog.IBtnClick
        , View.OnFocusChangeListener
        , X3CameraNewAdapter.OnAiAssistCameraListener
        , View.OnClickListener
        , X3CameraNewAdapter.OnClickAlbumReferenceListener
        , X3DetectionSystemPointAdapter.OnNineGridViewClickListener
        , X3DetectionSystemPointAdapter.OnRecommendServiceListener {
    List<AloneNewBean.ItemQuestionListBean> aloneNewBeans;
    private boolean isAIGeneratedDetection = false;
    LinearLayout al_container;
    private X3AloneLayoutUtils mLayoutUtils;
    public boolean routerReference;
    private HashMap<String, AloneCarBean> cameraAllList;
    private HashMap<String, RoundLinearLayout> tipViews;
    private HashMap<String, Integer> picCounts;
    private HashMap<String, Boolean> picUseHis;
    private Map<String, String> relationHisPicMap = new HashMap<>();
    private Map<String, String> unRelationHisPicMap = new HashMap<>();
    private String recentPicSuffix;

    private void addCameraView(final long position, boolean isAiAssistFaultUpdate, long checkSystemId
            , long checkItemId, long packageId) {
        X3LogUtils.e("ai_assist_tag", "checkSystemId = " + checkSystemId + " checkItemId = " + checkItemId);
        //判断是否需要图片，不需要则照片数量为 0
        int photoAmount = 0;
        try {
            // If the question bean cannot be found, the exception is caught here and photoAmount
            // stays 0, so the item is laid out as needing no photos instead of aborting the whole
            // view build.
            photoAmount = getCurrentItemQuestionBean(aloneNewBeans, checkSystemId, checkItemId).photoAmount;
            boolean needPhoto = getCurrentItemQuestionBean(aloneNewBeans, checkSystemId, checkItemId).needPhoto;
            // The configured amount only counts when needPhoto is set; otherwise the adapter and
            // tips view get 0 even if photoAmount itself is non-zero.
            photoAmount = needPhoto ? photoAmount : 0;
        } catch (Exception e) {
            e.printStackTrace();
        }

        //普通作业模式
        if (X3AloneUtilsHelper.getInstance().isNormalAnswerType()) {
            final X3MyRecyclerview photoRecyclerview = mLayoutUtils.getPhotoRecyclerview();
            photoRecyclerview.addItemDecoration(new AverageGapItemDecoration(10.0F, 10.0F, 0.0F));
            final List<AloneImageAndRecordBean> mList = new ArrayList<>();
            mList.clear();
            boolean isUseRecent2Upload = false;
            // The saved "recent" record is looked up by workBaseId, systemId and itemId joined
            // with no separator, plus recentPicSuffix. For example 12, 3 and 45 give "12345" plus
            // the suffix. The in-memory maps below use "12_3_45" instead, so the two key forms
            // must not be mixed.
            final AloneImageBean aloneImageBean2 = DaoSessionUtils.getInstance().
                    searchByImageOnlyLogo(providerWorkBaseId() + "" + checkSystemId
                            + "" + checkItemId + recentPicSuffix);
            final List<AloneImageAndRecordBean> mList2;
            // No saved record means recent resources were not applied to this item, so the item's
            // own pictures are loaded. A record means they were applied earlier, and its stored
            // list is reused.
            if (aloneImageBean2 == null) {
                mList2 = getAloneItemPics(isAiAssistFaultUpdate, photoAmount, checkSystemId, checkItemId);
            } else {
                isUseRecent2Upload = true;
                List<AloneImageAndRecordBean> savedList = aloneImageBean2.getMList();
                if (!X3StringUtils.isListEmpty(savedList)) {
                    for (int i = 0; i < savedList.size(); i++) {
                        AloneImageAndRecordBean pictureBean = savedList.get(i);
                        // Under an AI-assist fault update, pictures still in status 0 are moved to
                        // status 2. The counting loops skip status 2, so these pictures do not
                        // count toward the photo total.
                        if (pictureBean.getUploadStatus() == 0 && isAiAssistFaultUpdate) {
                            pictureBean.setUploadStatus(2);
                        }
                        savedList.remove(i);
                        savedList.add(i, pictureBean);
                        mList.add(pictureBean);
                    }
                }
                mList2 = mList;
            }

            //如果是ai辅助手动状态下，则不需要调照片库
            if (isAiAssistManual()) {
                isUseRecent2Upload = false;
            }

            // picUseHis is the single source the click handler reads to decide which way to
            // toggle, so it must be written before the click listener can fire. The key is
            // "workBaseId_systemId_itemId".
            picUseHis.put(providerWorkBaseId() + "_" + checkSystemId + "_" + checkItemId, isUseRecent2Upload);
            X3CameraNewAdapter photoAdapter = new X3CameraNewAdapter(this, true, (int) position, 9, photoAmount
                    , aloneNewBeans.get((int) position).fromMobile, checkSystemId, checkItemId, packageId);
            photoAdapter.setmCurrentType("ALONE_PIC_AI_FAULT");
            if (isAIGeneratedDetection || routerReference) {
                photoAdapter.setAddPicShowType("TWO_OP");
            }
            photoRecyclerview.setAdapter(photoAdapter);

            final View recentPic = mLayoutUtils.getRecentPic();
            // These copies exist only so the lambda and the anonymous class can capture them.
            // photoAmount and isUseRecent2Upload are reassigned above, so they are not effectively
            // final.
            final int photoAmount2 = photoAmount;
            final boolean isUseRecent = isUseRecent2Upload;
            final TextView contentText = recentPic.findViewById(R.id.tv_content);
            final RelativeLayout rlBg = recentPic.findViewById(R.id.rl_root);
            final ImageView ivArrow = recentPic.findViewById(R.id.iv_arrow);
            final ImageView ivRecent = recentPic.findViewById(R.id.iv_recent_icon);
            contentText.setText(this.getString(R.string.x3_alone_recent_resource));
            // The recent-resource row is added only when the item has recent resources and they
            // can cover the required photos. For example, needPhoto with photoAmount 4 and 3
            // recent resources hides the row, while 3 or fewer required photos shows it.
            if (!X3StringUtils.isListEmpty(aloneNewBeans.get((int) position).recentResourceInfoList)) {
                if (photoAmount2 > aloneNewBeans.get((int) position).recentResourceInfoList.size()
                        && aloneNewBeans.get((int) position).needPhoto) {
                    //最新资源不够不显示
                } else {
                    al_container.addView(recentPic);
                    if (isUseRecent) {
                        //已使用最新资源
                        String used = this.getString(R.string.x3_alone_recent_pic_used);
                        String revoke = this.getString(R.string.x3_alone_recent_revoke);
                        // The two spans split the text at used.length(). With a 4-char used and a
                        // 2-char revoke, [0,4) gets the first colour and [4,6) the second.
                        SpannableString spannableString = new SpannableString(used + revoke);
                        spannableString.setSpan(new ForegroundColorSpan(
                                        Color.parseColor("#313340"))
                                , 0, used.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new ForegroundColorSpan(
                                        Color.parseColor("#F64444"))
                                , used.length(), used.length() + revoke.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        contentText.setText(spannableString);
                        ivRecent.setImageResource(R.mipmap.x3_alone_recent_revoke_pic);
                        ivArrow.setImageResource(R.mipmap.x3_used_car_arrow);
                        rlBg.setBackgroundResource(R.drawable.x3_alone_recent_revoke_bg);
                        //初始化
                        if (!X3StringUtils.isListEmpty(aloneNewBeans.get((int) position).resourceUrlList)) {
                            aloneNewBeans.get((int) position).resourceUrlList.clear();
                        }
                        if (!X3StringUtils.isListEmpty(aloneNewBeans.get((int) position).recentResourceInfoList)) {
                            List<String> httpList = new ArrayList<>();
                            for (CommonResourceInfoBean infoBean : aloneNewBeans.get((int) position).recentResourceInfoList) {
                                httpList.add(infoBean.getUrl());
                            }
                            aloneNewBeans.get((int) position).resourceUrlList = httpList;
                        }
                    } else {
                        if (X3AloneUtilsHelper.isRecentAnswerEnable()) {
                            //未使用最新资源
                            contentText.setText(this.getString(R.string.x3_alone_recent_resource));
                            ivRecent.setImageResource(R.mipmap.x3_alone_recent_pic);
                            ivArrow.setImageResource(R.mipmap.x3_alone_recent_arrow);
                            rlBg.setBackgroundResource(R.drawable.x3_alone_recent_bg);
                        } else {
                            recentPic.setVisibility(View.GONE);
                        }
                    }
                }
            }
            // userRecent mirrors the initial toggle state, including the forced false in AI-assist
            // manual mode.
            aloneNewBeans.get((int) position).userRecent = isUseRecent;
            // Each tap toggles between using recent resources and the item's own pictures, based
            // on the current picUseHis value, not the captured isUseRecent.
            contentText.setOnClickListener(v -> {
                interruptVoiceRecogniz();
                boolean isUsedRecent = false;
                if (!picUseHis.isEmpty()
                        && picUseHis.containsKey(providerWorkBaseId() + "_" + checkSystemId + "_" + checkItemId)) {
                    isUsedRecent = picUseHis.get(providerWorkBaseId() + "_" + checkSystemId + "_" + checkItemId);
                }

                // This path reverts from recent resources: it deletes the saved record, reloads
                // the item's own pictures and recounts them.
                if (isUsedRecent) {
                    //移除所有已经选的
                    if (!X3AloneUtilsHelper.isRecentAnswerEnable()) {
                        recentPic.setVisibility(View.GONE);
                    }
                    contentText.setText(this.getString(R.string.x3_alone_recent_resource));
                    ivRecent.setImageResource(R.mipmap.x3_alone_recent_pic);
                    ivArrow.setImageResource(R.mipmap.x3_alone_recent_arrow);
                    rlBg.setBackgroundResource(R.drawable.x3_alone_recent_bg);

                    AloneImageBean aloneImageBean1 = DaoSessionUtils.getInstance().searchByImageOnlyLogo(providerWorkBaseId() + ""
                            + checkSystemId + "" + checkItemId + recentPicSuffix);
                    if (aloneImageBean1 != null) {
                        DaoSessionUtils.getInstance().deleteRecentAloneBean(aloneImageBean1);
                    }
                    List<AloneImageAndRecordBean> mListNeed = getAloneItemPics(
                            isAiAssistFaultUpdate, photoAmount2, checkSystemId, checkItemId);
                    // Writes the flipped flag, so the next tap takes the other branch.
                    picUseHis.put(providerWorkBaseId() + "_" + checkSystemId + "_" + checkItemId, !isUsedRecent);
                    int photoAmount1 = 0;
                    if (!X3StringUtils.isListEmpty(mListNeed)) {
                        for (AloneImageAndRecordBean pictureBean : mListNeed) {
                            if (!"must_need_holder_png".equalsIgnoreCase(pictureBean.getPath())) {
                                if (pictureBean.getUploadStatus() != 2) {
                                    photoAmount1++;
                                }
                            }
                            AloneNewBean.ItemQuestionListBean questionBean = getCurrentItemQuestionBean
                                    (aloneNewBeans, checkSystemId, checkItemId);
                            // Only pictures with a positive id are passed to hisPicRelation, with
                            // false as the flag.
                            if (pictureBean.getId() > 0)
                                hisPicRelation(questionBean == null ? 0 : questionBean.id
                                        , pictureBean.getId(), false);
                        }
                    }
                    picCounts.put(providerWorkBaseId() + "_" + checkSystemId + "_" + checkItemId, photoAmount1);
                    photoAdapter.changeData(mListNeed, !isUsedRecent);

                    AloneNewBean.ItemQuestionListBean questionBean = getCurrentItemQuestionBean
                            (aloneNewBeans, checkSystemId, checkItemId);
                    List<CommonResourceInfoBean> recentResourceInfoList = questionBean == null
                            ? new ArrayList<>() : questionBean.recentResourceInfoList;
                    if (!X3StringUtils.isListEmpty(recentResourceInfoList)) {
                        for (CommonResourceInfoBean infoBean : questionBean.recentResourceInfoList) {
                            long resourceId2 = 0;
                            try {
                                // A resource id that fails to parse stays 0. It is still written
                                // into unRelationHisPicMap, but the relation call below is skipped
                                // because it requires both ids to be positive.
                                resourceId2 = Long.parseLong(infoBean.getResourceId());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The map is keyed by question id, so each resource overwrites the
                            // previous one and only the last id stays.
                            unRelationHisPicMap.put("" + questionBean.id, resourceId2 + "");
                            if (questionBean.id > 0 && resourceId2 > 0)
                                hisPicRelation(questionBean.id, resourceId2, true);
                        }
                    }

                } else {
                    List<AloneImageAndRecordBean> imageList = photoAdapter.getImageList();
                    if (!X3StringUtils.isListEmpty(imageList)) {
                        boolean isUploadSuccess = false;
                        for (AloneImageAndRecordBean bean : imageList) {
                            // Any entry whose path is not the placeholder counts as an existing
                            // picture. Such pictures trigger a confirmation before they are
                            // replaced.
                            if (!"must_need_holder_png".equalsIgnoreCase(bean.getPath())) {
                                isUploadSuccess = true;
                            }
                        }
                        //已有照片时先确认是否覆盖
                        if (isUploadSuccess) {
                            X3CommonOpDialog commonOpDialog = new X3CommonOpDialog(this);
                            commonOpDialog.show();
                            commonOpDialog.init(this.getString(R.string.x3_qa_save_tips), this.getString(R.string.x3_alone_recent_cover));
                            // A final copy for the anonymous listener, because isUsedRecent is
                            // reassigned and cannot be captured directly.
                            final boolean isUsedRecentCopy = isUsedRecent;
                            commonOpDialog.setOnOpClickListener(new X3CommonOpDialog.OnOpClickListener() {
                                @Override
                                public void onClickOk() {
                                    AloneNewBean.ItemQuestionListBean questionBean = getCurrentItemQuestionBean
                                            (aloneNewBeans, checkSystemId, checkItemId);
                                    // On confirm, hisPicRelation is called with true for every
                                    // picture currently in the adapter, before the recent
                                    // resources replace them.
                                    for (AloneImageAndRecordBean bean : imageList) {
                                        hisPicRelation(questionBean == null ? 0 : questionBean.id
                                                , bean.getId(), true);
                                    }

                                    String used = X3VoiceInspectionActivity.this.getString(R.string.x3_alone_recent_pic_used);
                                    String revoke = X3VoiceInspectionActivity.this.getString(R.string.x3_alone_recent_revoke);
                                    SpannableString spannableString = new SpannableString(used + revoke);
                                    spannableString.setSpan(new ForegroundColorSpan(
                                                    Color.parseColor("#313340"))
                                            , 0, used.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                    spannableString.setSpan(new ForegroundColorSpan(
                                                    Color.parseColor("#F64444"))
                                            , used.length(), used.length() + revoke.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                    contentText.setText(spannableString);
                                    ivRecent.setImageResource(R.mipmap.x3_alone_recent_revoke_pic);
                                    ivArrow.setImageResource(R.mipmap.x3_used_car_arrow);
                                    rlBg.setBackgroundResource(R.drawable.x3_alone_recent_revoke_bg);
                                    List<AloneImageAndRecordBean> mList5 = saveRecentPic(questionBean == null
                                            ? new ArrayList<>() : questionBean.recentResourceInfoList, checkSystemId, checkItemId);

                                    // Only here, on confirm, is the toggle flag flipped.
                                    // Cancelling leaves picUseHis unchanged.
                                    picUseHis.put(providerWorkBaseId() + "_" + checkSystemId + "_" + checkItemId, !isUsedRecentCopy);
                                    int photoAmount1 = 0;
                                    if (!X3StringUtils.isListEmpty(mList5)) {
                                        for (AloneImageAndRecordBean pictureBean : mList5) {
                                            if (!"must_need_holder_png".equalsIgnoreCase(pictureBean.getPath())) {
                                                if (pictureBean.getUploadStatus() != 2) {
                                                    photoAmount1++;
                                                }
                                            }
                                        }
                                    }

                                    picCounts.put(providerWorkBaseId() + "_" + checkSystemId + "_" + checkItemId, photoAmount1);
                                    photoAdapter.changeData(mList5, !isUsedRecentCopy);

                                    //清空最新
                                    if (!X3StringUtils.isListEmpty(questionBean.resourceUrlList)) {
                                        questionBean.resourceUrlList.clear();
                                    }
                                    if (!X3StringUtils.isListEmpty(mList5)) {
                                        List<String> httpList = new ArrayList<>();
                                        for (AloneImageAndRecordBean aloneImageBean : mList5) {
                                            httpList.add(aloneImageBean.getHttpPath());
                                            AloneNewBean.ItemQuestionListBean questionBean2 = getCurrentItemQuestionBean
                                                    (aloneNewBeans, checkSystemId, checkItemId);
                                            // Keyed by question id, so after the loop the map
                                            // holds only the last picture's id for this question.
                                            relationHisPicMap.put("" + (questionBean2 == null ? 0 : questionBean2.id)
                                                    , aloneImageBean.getId() + "");
                                            hisPicRelation(questionBean2 == null ? 0 : questionBean2.id, aloneImageBean.getId()
                                                    , false);
                                        }
                                    }
                                }

                                @Override
                                public void onClickCancel() {
                                }
                            });
                            // userRecent is set as soon as the dialog is shown, whichever button
                            // is pressed afterwards. The return skips the direct switch below.
                            AloneNewBean.ItemQuestionListBean questionBean = getCurrentItemQuestionBean
                                    (aloneNewBeans, checkSystemId, checkItemId);
                            if (questionBean != null) {
                                questionBean.userRecent = !isUsedRecent;
                            }
                            return;
                        }
                    }

                    //已使用最新资源
                    String used = this.getString(R.string.x3_alone_recent_pic_used);
                    String revoke = this.getString(R.string.x3_alone_recent_revoke);
                    SpannableString spannableString = new SpannableString(used + revoke);
                    spannableString.setSpan(new ForegroundColorSpan(
                                    Color.parseColor("#313340"))
                            , 0, used.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ForegroundColorSpan(
                                    Color.parseColor("#F64444"))
                            , used.length(), used.length() + revoke.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    contentText.setText(spannableString);
                    ivRecent.setImageResource(R.mipmap.x3_alone_recent_revoke_pic);
                    ivArrow.setImageResource(R.mipmap.x3_used_car_arrow);
                    rlBg.setBackgroundResource(R.drawable.x3_alone_recent_revoke_bg);
                    AloneNewBean.ItemQuestionListBean questionBean = getCurrentItemQuestionBean
                            (aloneNewBeans, checkSystemId, checkItemId);
                    List<AloneImageAndRecordBean> mList5 = saveRecentPic(questionBean == null
                            ? new ArrayList<>() : questionBean.recentResourceInfoList, checkSystemId, checkItemId);
                    // Flips the flag, so the next tap takes the revert branch.
                    picUseHis.put(providerWorkBaseId() + "_" + checkSystemId + "_" + checkItemId, !isUsedRecent);
                    int photoAmount1 = 0;
                    if (!X3StringUtils.isListEmpty(mList5)) {
                        for (AloneImageAndRecordBean pictureBean : mList5) {
                            if (!"must_need_holder_png".equalsIgnoreCase(pictureBean.getPath())) {
                                if (pictureBean.getUploadStatus() != 2) {
                                    photoAmount1++;
                                }
                            }
                        }
                    }

                    picCounts.put(providerWorkBaseId() + "_" + checkSystemId + "_" + checkItemId, photoAmount1);
                    photoAdapter.changeData(mList5, !isUsedRecent);

                    //清空最新
                    List<String> resourceUrlList = questionBean == null
                            ? new ArrayList<>() : questionBean.resourceUrlList;
                    if (!X3StringUtils.isListEmpty(resourceUrlList)) {
                        questionBean.resourceUrlList.clear();
                    }
                    if (!X3StringUtils.isListEmpty(mList5)) {
                        List<String> httpList = new ArrayList<>();
                        for (AloneImageAndRecordBean aloneImageBean : mList5) {
                            httpList.add(aloneImageBean.getHttpPath());
                            relationHisPicMap.put("" + (questionBean == null ? 0 : questionBean.id)
                                    , aloneImageBean.getId() + "");
                            hisPicRelation(questionBean == null ? 0 : questionBean.id, aloneImageBean.getId()
                                    , false);
                        }
                        // Unlike the confirm path, this path also replaces resourceUrlList with
                        // the new HTTP paths.
                        if (questionBean != null)
                            questionBean.resourceUrlList = httpList;
                    }

                }

                // Runs for both non-dialog paths. The dialog path returns earlier and sets
                // userRecent itself.
                AloneNewBean.ItemQuestionListBean questionBean = getCurrentItemQuestionBean
                        (aloneNewBeans, checkSystemId, checkItemId);
                if (questionBean != null) {
                    questionBean.userRecent = !isUsedRecent;
                }
            });

            // The initial count excludes placeholder entries and status-2 pictures. For example,
            // [placeholder, status 2, status 1] counts as 1.
            int photoAmount1 = 0;
            for (AloneImageAndRecordBean pictureBean : mList2) {
                if (!"must_need_holder_png".equalsIgnoreCase(pictureBean.getPath())) {
                    if (pictureBean.getUploadStatus() != 2) {
                        photoAmount1++;
                    }
                }
            }
            picCounts.put(providerWorkBaseId() + "_" + checkSystemId + "_" + checkItemId, photoAmount1);
            photoAdapter.changeData(mList2, isUseRecent2Upload);
            photoAdapter.setiOnItemCameraClick(this);
            photoAdapter.setOnClickAlbumReferenceListener(this);
            al_container.addView(photoRecyclerview);
            final View tipsView = mLayoutUtils.getHolderTipsView(this, photoAmount2);
            final RoundLinearLayout tips = tipsView.findViewById(R.id.rll_tips);
            al_container.addView(tipsView);
            tipViews.put(providerWorkBaseId() + "_" + checkSystemId + "_" + checkItemId, tips);
            // Registers the views and adapter under the same "workBaseId_systemId_itemId" key as
            // picCounts, tipViews and picUseHis. In normal mode the recent row is included.
            cameraAllList.put(providerWorkBaseId() + "_" + checkSystemId + "_" + checkItemId,
                    new AloneCarBean(photoRecyclerview, photoAdapter, recentPic, tipsView));
            photoRecyclerview.setVisibility(View.VISIBLE);
        } else {
            //简易模式
            final RecyclerView simplePhotoRecyclerview = mLayoutUtils.getSimplePhotoRecyclerview();
            List<AloneImageAndRecordBean> mList4 = new ArrayList<>();
            mList4.clear();
            boolean isUseRecent4Upload = false;
            final AloneImageBean aloneImageBean4 = DaoSessionUtils.getInstance().
                    searchByImageOnlyLogo(providerWorkBaseId() + "" + checkSystemId
                            + "" + checkItemId + recentPicSuffix);
            if (aloneImageBean4 == null) {
                // In this branch isUseRecent4Upload is already false, so the manual-mode check
                // below changes nothing.
                List<AloneImageAndRecordBean> mList6 = getAloneItemPics(isAiAssistFaultUpdate, photoAmount, checkSystemId, checkItemId);

                //如果是ai辅助手动状态下，则不需要调照片库
                if (isAiAssistManual()) {
                    isUseRecent4Upload = false;
                }

                X3CameraNewAdapter photoAdapter = new X3CameraNewAdapter(this, true, (int) position, 9, photoAmount
                        , aloneNewBeans.get((int) position).fromMobile, checkSystemId, checkItemId, packageId);
                photoAdapter.setmCurrentType("ALONE_PIC_AI_FAULT");
                if (isAIGeneratedDetection || routerReference) {
                    photoAdapter.setAddPicShowType("TWO_OP");
                }
                simplePhotoRecyclerview.setAdapter(photoAdapter);
                int photoAmount1 = 0;
                for (AloneImageAndRecordBean pictureBean : mList6) {
                    if (!"must_need_holder_png".equalsIgnoreCase(pictureBean.getPath())) {
                        if (pictureBean.getUploadStatus() != 2) {
                            photoAmount1++;
                        }
                    }
                }
                picCounts.put(providerWorkBaseId() + "_" + checkSystemId + "_" + checkItemId, photoAmount1);
                photoAdapter.changeData(mList6, isUseRecent4Upload);
                photoAdapter.setiOnItemCameraClick(this);
                photoAdapter.setOnClickAlbumReferenceListener(this);
                al_container.addView(simplePhotoRecyclerview);
                // The tips view gets the raw photoAmount, which is already 0 when needPhoto is
                // false.
                final View tipsView = mLayoutUtils.getHolderTipsView(this, photoAmount);
                final RoundLinearLayout tips = tipsView.findViewById(R.id.rll_tips);
                al_container.addView(tipsView);
                tipViews.put(providerWorkBaseId() + "_" + checkSystemId + "_" + checkItemId, tips);
                cameraAllList.put(providerWorkBaseId() + "_" + checkSystemId + "_" + checkItemId,
                        new AloneCarBean(simplePhotoRecyclerview, photoAdapter, null, tipsView));
                simplePhotoRecyclerview.setVisibility(View.VISIBLE);
            } else {
                // A saved record makes the adapter start in the recent state, unless AI-assist
                // manual mode overrides it below.
                isUseRecent4Upload = true;
                List<AloneImageAndRecordBean> mListUse = aloneImageBean4.getMList();
                if (!X3StringUtils.isListEmpty(mListUse)) {
                    for (int i = 0; i < mListUse.size(); i++) {
                        AloneImageAndRecordBean bean = mListUse.get(i);
                        // Same status 0 to 2 rule as in normal mode, so these pictures are left
                        // out of photoAmount4.
                        if (bean.getUploadStatus() == 0 && isAiAssistFaultUpdate) {
                            bean.setUploadStatus(2);
                        }
                        mListUse.remove(i);
                        mListUse.add(i, bean);
                        mList4.add(bean);
                    }
                }

                //如果是ai辅助手动状态下，则不需要调照片库
                if (isAiAssistManual()) {
                    isUseRecent4Upload = false;
                }

                X3CameraNewAdapter photoAdapter = new X3CameraNewAdapter(this, true, (int) position, 9, photoAmount,
                        aloneNewBeans.get((int) position).fromMobile, checkSystemId, checkItemId, packageId);
                photoAdapter.setmCurrentType("ALONE_PIC_AI_FAULT");
                if (isAIGeneratedDetection || routerReference) {
                    photoAdapter.setAddPicShowType("TWO_OP");
                }
                simplePhotoRecyclerview.setAdapter(photoAdapter);

                int photoAmount4 = 0;
                for (AloneImageAndRecordBean pictureBean : mList4) {
                    if (!"must_need_holder_png".equalsIgnoreCase(pictureBean.getPath())) {
                        if (pictureBean.getUploadStatus() != 2) {
                            photoAmount4++;
                        }
                    }
                }

                picCounts.put(providerWorkBaseId() + "_" + checkSystemId + "_" + checkItemId, photoAmount4);
                photoAdapter.changeData(mList4, isUseRecent4Upload);
                photoAdapter.setiOnItemCameraClick(this);
                photoAdapter.setOnClickAlbumReferenceListener(this);
                al_container.addView(simplePhotoRecyclerview);
                final View tipsView = mLayoutUtils.getHolderTipsView(this, photoAmount);
                final RoundLinearLayout tips = tipsView.findViewById(R.id.rll_tips);
                al_container.addView(tipsView);
                tipViews.put(providerWorkBaseId() + "_" + checkSystemId + "_" + checkItemId, tips);
                cameraAllList.put(providerWorkBaseId() + "_" + checkSystemId + "_" + checkItemId,
                        new AloneCarBean(simplePhotoRecyclerview, photoAdapter, null, tipsView));
                simplePhotoRecyclerview.setVisibility(View.VISIBLE);
            }
        }
    }
}
