package com.belvivia.mechanic_alone.mvp.view.alone;

import android.app.Dialog;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belvivia.mechanic_alone.mvp.contract.alone.X3AloneContract;
import com.belvivia.mechanic_alone.mvp.presenter.alone.X3AlonePresenter;
import com.belvivia.mechanic_alone.widget.X3BottomAloneStatusDialog;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.alone.X3CameraNewAdapter;
import com.belvivia.mechanic_base.app.X3Constent;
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

/**
 * Activity that builds the per-item inspection photo area; all per-item state (cameraAllList,
 * tipViews, picCounts, picUseHis) is keyed by providerWorkBaseId() + "_" + checkSystemId + "_" +
 * checkItemId.
 */
@Route(path = "/alone/info/X3AloneActivity")
public class X3AloneActivity extends X3BaseActivity<X3AlonePresenter> implements
        X3AloneContract.View,
        X3AloneLayoutUtils.IOnAloneClick,
        X3CameraNewAdapter.IOnItemCameraClick,
        X3BottomAloneStatusDialog.IOnClickJump,
        X3MemberButtonView.IOnClickAffirm,
        X3AlonePassDialog.IBtnClick,
        View.OnFocusChangeListener,
        X3CameraNewAdapter.OnAiAssistCameraListener,
        View.OnClickListener
        , X3CameraNewAdapter.OnClickAlbumReferenceListener {


    /**
     * Container that addCameraView appends views to; views are added in order, so call order
     * decides on-screen order.
     */
    LinearLayout al_container;
    /**
     * Holds the RecyclerView, adapter, recent-pic row and tips view per item key; the recent-pic
     * row is null for non-normal answer types.
     */
    private HashMap<String, AloneCarBean> cameraAllList;
    private HashMap<String, RoundLinearLayout> tipViews;
    /**
     * Number of real photos per item key, counting neither the "must_need_holder_png" placeholder
     * nor entries with upload status 2.
     */
    private HashMap<String, Integer> picCounts;
    /**
     * Whether the item currently shows recent photos instead of its own photos; a missing key is
     * read as false.
     */
    private HashMap<String, Boolean> picUseHis;

    List<AloneNewBean.ItemQuestionListBean> aloneNewBeans;

    //历史上传图片id集
    private Map<String, String> relationHisPicMap = new HashMap<>();
    //未关联的历史图片id集
    private Map<String, String> unRelationHisPicMap = new HashMap<>();
    //动态布局工具类
    private X3AloneLayoutUtils mLayoutUtils;

    //是否为AI生成检测
    private boolean isAIGeneratedDetection = false;
    //是否从更多功能进入
    public boolean routerReference;


    /**
     * The recent-photo cache row in the database is looked up by providerWorkBaseId() +
     * checkSystemId + checkItemId + this suffix, with no separators, unlike the "_"-joined map
     * keys.
     */
    private String recentPicSuffix = X3Constent.DETECTION_RECENT_PIC_SUFFIX;

    /**
     * 动态添加View
     * checkSystemId 系统id
     * checkItemId 检测项目id
     * resourceId 传给相机适配器的资源id
     */
    private void addCameraView(long position, boolean isUpload, long checkSystemId, long checkItemId, long resourceId) {
        // Builds the photo list, recent-photo row and tips view for one inspection item. position
        // must be a valid index into aloneNewBeans, because it is cast to int and passed to get()
        // without a check.
        X3LogUtils.e("ai_assist_tag","checkSystemId = "+checkSystemId+" checkItemId = "+checkItemId);
        //获取该检测项需要的照片数量
        int photoAmount = 0;
        // If the item lookup throws (for example on a null result), photoAmount stays 0 and the
        // item is built as needing no photos.
        try {
            photoAmount = getCurrentItemQuestionBean(aloneNewBeans, checkSystemId, checkItemId).photoAmount;
            // An item that does not need photos counts as needing 0, whatever photoAmount says.
            if (!getCurrentItemQuestionBean(aloneNewBeans, checkSystemId, checkItemId).needPhoto) {
                photoAmount = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //普通answer_type类型上传图片
        if(X3AloneUtilsHelper.getInstance().isNormalAnswerType()){
            X3MyRecyclerview photo_recyclerview = mLayoutUtils.getPhotoRecyclerview();
            // A new decoration is added on every call, so the recyclerview returned here must be a
            // new one each time, or the gaps would stack up.
            photo_recyclerview.addItemDecoration(new AverageGapItemDecoration(10, 10, 0));
            List<AloneImageAndRecordBean> mList = new ArrayList<>();
            mList.clear();
            // A cached row under the recent suffix means recent photos were applied to this item
            // earlier, so the cached list replaces the item's own photos.
            AloneImageBean searchByImageOnlyLogo = DaoSessionUtils.getInstance().searchByImageOnlyLogo(providerWorkBaseId() + "" + checkSystemId + "" + checkItemId + recentPicSuffix + "");
            boolean isUseRecnet;
            if (searchByImageOnlyLogo == null) {//未用过最近拍摄----》普通显示布局
                isUseRecnet = false;
                mList = getAloneItemPics(isUpload, photoAmount, checkSystemId, checkItemId);
            } else {//曾经用过最近拍摄/有最近拍摄的图片
                isUseRecnet = true;
                List<AloneImageAndRecordBean> mDataSource = searchByImageOnlyLogo.getMList();
                if (!X3StringUtils.isListEmpty(mDataSource)) {
                    for (int i = 0; i < mDataSource.size(); i++) {
                        AloneImageAndRecordBean aloneImageAndRecordBean = mDataSource.get(i);
                        // When isUpload is true, cached photos still at status 0 are moved to
                        // status 2, which the picture counts below then skip.
                        if (aloneImageAndRecordBean.getUploadStatus() == 0 && isUpload) {
                            aloneImageAndRecordBean.setUploadStatus(2);
                        }
                        // Removing and re-adding at the same index leaves the list order unchanged
                        // while the status is updated on the same object.
                        mDataSource.remove(i);
                        mDataSource.add(i, aloneImageAndRecordBean);
                        mList.add(aloneImageAndRecordBean);
                    }
                }
            }
            //手动识别按钮出现，默认没有复用
            if(isAiAssistManual()){
                // While manual AI assist is showing, reuse is always treated as off, even if a
                // cached recent row exists.
                isUseRecnet = false;
                //缓存最近拍摄图片使用状态数据-》false为默认普通，true代表曾经使用过
                picUseHis.put(providerWorkBaseId() + "_" + checkSystemId + "_" + checkItemId, false);
            }else{
                //缓存最近拍摄图片使用状态数据-》false为默认普通，true代表曾经使用过
                picUseHis.put(providerWorkBaseId() + "_" + checkSystemId + "_" + checkItemId, isUseRecnet);
            }

            // A final copy is needed because mList is reassigned above and the list is used after
            // the listener is created.
            final List<AloneImageAndRecordBean> finalMList = mList;

            int index = (int) position;

            // Nine is passed as the adapter's fixed fourth argument; photoAmount is the count this
            // item needs.
            X3CameraNewAdapter x3CameraAdapter = new X3CameraNewAdapter(this, true, index, 9, photoAmount,
                    aloneNewBeans.get(index).fromMobile, checkSystemId, checkItemId, resourceId);
            //当前类型
            x3CameraAdapter.setmCurrentType("ALONE_PIC_AI_FAULT");

            //ai生成检测||更多功能
            if (isAIGeneratedDetection || routerReference) {
                x3CameraAdapter.setAddPicShowType("TWO_OP");
            }
            photo_recyclerview.setAdapter(x3CameraAdapter);


            View viewRecentPic = mLayoutUtils.getRecentPic();
            TextView tvRecentContent = viewRecentPic.findViewById(R.id.tv_content);
            RelativeLayout rlRoot = viewRecentPic.findViewById(R.id.rl_root);
            ImageView ivMore = viewRecentPic.findViewById(R.id.iv_arrow);
            ImageView ivRecentIcon = viewRecentPic.findViewById(R.id.iv_recent_icon);
            //默认显示最近拍摄文案
            tvRecentContent.setText(getString(R.string.x3_alone_recent_resource));
            //最近拍摄的图片不少于所需张数或无需拍照时，才显示最近拍摄这一行
            if (!X3StringUtils.isListEmpty(aloneNewBeans.get(index).recentResourceInfoList) &&
                    (photoAmount <= aloneNewBeans.get(index).recentResourceInfoList.size() || !aloneNewBeans.get(index).needPhoto)) {
                al_container.addView(viewRecentPic);
                //如果使用了最近拍摄的图片，则显示红色的“撤销最近拍摄图片”文案
                if (isUseRecnet) {
                    // Left part in dark text, "revoke" part in red; the second span ends at the
                    // full string length.
                    String strLeft = getString(R.string.x3_alone_recent_pic_used);
                    String strRight = getString(R.string.x3_alone_recent_revoke);
                    SpannableString ss = new SpannableString(strLeft + strRight);
                    ss.setSpan(new ForegroundColorSpan(Color.parseColor("#313340")), 0, strLeft.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new ForegroundColorSpan(Color.parseColor("#F64444")), strLeft.length(), strRight.length() + strLeft.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    tvRecentContent.setText(ss);
                    ivRecentIcon.setImageResource(R.mipmap.x3_alone_recent_revoke_pic);
                    ivMore.setImageResource(R.mipmap.x3_used_car_arrow);
                    rlRoot.setBackgroundResource(R.drawable.x3_alone_recent_revoke_bg);
                    //使用了最近拍摄的图片，记录最近拍摄图片的地址
                    if (!X3StringUtils.isListEmpty(aloneNewBeans.get(index).resourceUrlList)) {
                        // In reuse mode, the answer's resourceUrlList is replaced by the recent
                        // photos' URLs, so answers point at the reused photos.
                        aloneNewBeans.get(index).resourceUrlList.clear();
                    }
                    if (!X3StringUtils.isListEmpty(aloneNewBeans.get(index).recentResourceInfoList)) {
                        List<String> tempList = new ArrayList<>();
                        for (CommonResourceInfoBean temp : aloneNewBeans.get(index).recentResourceInfoList) {
                            tempList.add(temp.getUrl());
                        }
                        aloneNewBeans.get(index).resourceUrlList = tempList;
                    }
                } else {//默认拍摄
                    if (X3AloneUtilsHelper.isRecentAnswerEnable()) {
                        tvRecentContent.setText(getString(R.string.x3_alone_recent_resource));
                        ivRecentIcon.setImageResource(R.mipmap.x3_alone_recent_pic);
                        ivMore.setImageResource(R.mipmap.x3_alone_recent_arrow);
                        rlRoot.setBackgroundResource(R.drawable.x3_alone_recent_bg);
                    } else {
                        // When recent answers are disabled, the row stays in the layout but is
                        // hidden.
                        viewRecentPic.setVisibility(View.GONE);
                    }
                }
            }
            //如果使用了历史
            aloneNewBeans.get(index).userRecent = isUseRecnet;
            // Final copy of photoAmount so the click handler can use it when it rebuilds the
            // item's own photos.
            final int photoCount = photoAmount;
            // Toggles between reusing recent photos and this item's own photos; picUseHis, not
            // isUseRecnet, holds the current state across clicks.
            tvRecentContent.setOnClickListener(v -> {
                //无论做任何操作，当前都打断语音识别
                interruptVoiceRecogniz();
                boolean isUseRecnet1 = false;
                if (!picUseHis.isEmpty()) {
                    if (picUseHis.containsKey(providerWorkBaseId() + "_" + checkSystemId + "_" + checkItemId)) {
                        isUseRecnet1 = picUseHis.get(providerWorkBaseId() + "_" + checkSystemId + "_" + checkItemId);
                    }
                }
                // The dialog callback runs later, so the state before the click is captured here
                // for it to invert.
                final boolean wasUsingRecent = isUseRecnet1;
                if (!isUseRecnet1) {//如果曾经没有使用过最近拍摄图片，就使用最近拍摄的图片
                    Dialog dialog = null;
                    // If any real (non-placeholder) photo already exists, reuse waits for the user
                    // to confirm the overwrite; only one dialog is shown, because of the break
                    // below.
                    List<AloneImageAndRecordBean> imageList = x3CameraAdapter.getImageList();
                    if (!X3StringUtils.isListEmpty(imageList)) {
                        for (AloneImageAndRecordBean imageAndRecordBean : imageList) {
                            if ("must_need_holder_png".equalsIgnoreCase(imageAndRecordBean.getPath())) {
                                continue;
                            }
                            dialog = new X3CommonOpDialog(this);
                            dialog.show();
                            ((X3CommonOpDialog) dialog).init(getString(R.string.x3_qa_save_tips)
                                    , getString(R.string.x3_alone_recent_cover));
                            final Dialog tempDialog = dialog;
                            ((X3CommonOpDialog) tempDialog).setOnOpClickListener(new X3CommonOpDialog.OnOpClickListener() {
                                @Override
                                public void onClickOk() {
                                    AloneNewBean.ItemQuestionListBean itemQuestionListBean =
                                            getCurrentItemQuestionBean(aloneNewBeans, checkSystemId, checkItemId);
                                    for (AloneImageAndRecordBean recordBean : imageList) {
                                        //缓存照片id数据
                                        hisPicRelation(itemQuestionListBean == null ? 0 : itemQuestionListBean.id, recordBean.getId(), true);
                                    }
                                    //显示撤销最近拍摄文案
                                    String strLeft = getString(R.string.x3_alone_recent_pic_used);
                                    String strRight = getString(R.string.x3_alone_recent_revoke);
                                    SpannableString ss = new SpannableString(strLeft + strRight);
                                    ss.setSpan(new ForegroundColorSpan(Color.parseColor("#313340")), 0, strLeft.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                    ss.setSpan(new ForegroundColorSpan(Color.parseColor("#F64444")), strLeft.length(), strRight.length() + strLeft.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                    tvRecentContent.setText(ss);

                                    ivRecentIcon.setImageResource(R.mipmap.x3_alone_recent_revoke_pic);
                                    ivMore.setImageResource(R.mipmap.x3_used_car_arrow);
                                    rlRoot.setBackgroundResource(R.drawable.x3_alone_recent_revoke_bg);

                                    // saveRecentPic builds the recent-photo list that the adapter
                                    // then shows in place of the item's own photos.
                                    List<AloneImageAndRecordBean> mList1 = saveRecentPic(itemQuestionListBean == null ? new ArrayList<>() : itemQuestionListBean.recentResourceInfoList, checkSystemId, checkItemId);

                                    //缓存图片使用状态
                                    picUseHis.put(providerWorkBaseId() + "_" + checkSystemId + "_" + checkItemId, !wasUsingRecent);

                                    //计算有多少张图片
                                    int cachePicCount = 0;
                                    if (!X3StringUtils.isListEmpty(mList1)) {
                                        for (AloneImageAndRecordBean aloneImageAndRecordBean : mList1) {
                                            if ("must_need_holder_png".equalsIgnoreCase(aloneImageAndRecordBean.getPath())) {
                                                continue;
                                            }
                                            if (aloneImageAndRecordBean.getUploadStatus() == 2) {
                                                continue;
                                            }
                                            cachePicCount++;
                                        }
                                    }
                                    //缓存图片数据数量
                                    picCounts.put(providerWorkBaseId() + "_" + checkSystemId + "_" + checkItemId, cachePicCount);
                                    // The second argument tells the adapter whether the list shown
                                    // is the recent-reuse list.
                                    x3CameraAdapter.changeData(mList1, !wasUsingRecent);

                                    // itemQuestionListBean is dereferenced here without a null
                                    // check, unlike the other uses in this callback.
                                    if (!X3StringUtils.isListEmpty(itemQuestionListBean.resourceUrlList)) {
                                        itemQuestionListBean.resourceUrlList.clear();
                                    }

                                    //存本次最近拍摄的图片
                                    List<String> tempList = new ArrayList<>();
                                    if (!X3StringUtils.isListEmpty(mList1)) {
                                        for (AloneImageAndRecordBean aloneImageAndRecordBean : mList1) {
                                            tempList.add(aloneImageAndRecordBean.getHttpPath());
                                            AloneNewBean.ItemQuestionListBean currentQuestionBean =
                                                    getCurrentItemQuestionBean(aloneNewBeans, checkSystemId, checkItemId);
                                            //保存需要填报的最近拍摄图片id
                                            relationHisPicMap.put(currentQuestionBean == null ? "0" : currentQuestionBean.id + "", aloneImageAndRecordBean.getId() + "");

                                            //保存上报的历史图片信息
                                            hisPicRelation(currentQuestionBean == null ? 0 : currentQuestionBean.id, aloneImageAndRecordBean.getId(), false);
                                        }
                                        if (itemQuestionListBean != null)
                                            itemQuestionListBean.resourceUrlList = tempList;
                                    }
                                }

                                @Override
                                public void onClickCancel() {

                                }
                            });
                            // Stops after the first real photo so only one confirmation dialog
                            // opens.
                            break;
                        }
                    }
                    // No real photos exist, so recent photos are applied at once with no prompt.
                    if (dialog == null) {//显示撤销最近拍摄文案
                        String strLeft = getString(R.string.x3_alone_recent_pic_used);
                        String strRight = getString(R.string.x3_alone_recent_revoke);
                        SpannableString ss = new SpannableString(strLeft + strRight);
                        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#313340")), 0, strLeft.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#F64444")), strLeft.length(), strRight.length() + strLeft.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        tvRecentContent.setText(ss);

                        ivRecentIcon.setImageResource(R.mipmap.x3_alone_recent_revoke_pic);
                        ivMore.setImageResource(R.mipmap.x3_used_car_arrow);
                        rlRoot.setBackgroundResource(R.drawable.x3_alone_recent_revoke_bg);

                        AloneNewBean.ItemQuestionListBean itemQuestionListBean =
                                getCurrentItemQuestionBean(aloneNewBeans, checkSystemId, checkItemId);
                        List<AloneImageAndRecordBean> mList1 = saveRecentPic(itemQuestionListBean == null ? new ArrayList<>() : itemQuestionListBean.recentResourceInfoList, checkSystemId, checkItemId);

                        //false代表没使用过，true代表用过最近拍摄图片
                        picUseHis.put(providerWorkBaseId() + "_" + checkSystemId + "_" + checkItemId, !isUseRecnet1);
                        int cachePicCount = 0;//计算有多少张图片（不算有加号的最后一张）
                        if (!X3StringUtils.isListEmpty(mList1)) {
                            for (AloneImageAndRecordBean aloneImageAndRecordBean : mList1) {
                                if ("must_need_holder_png".equalsIgnoreCase(aloneImageAndRecordBean.getPath())) {
                                    continue;
                                }
                                if (aloneImageAndRecordBean.getUploadStatus() == 2) {
                                    continue;
                                }
                                cachePicCount++;
                            }
                        }
                        //缓存图片数据数量
                        picCounts.put(providerWorkBaseId() + "_" + checkSystemId + "_" + checkItemId, cachePicCount);
                        x3CameraAdapter.changeData(mList1, !isUseRecnet1);

                        //存本次最近拍摄的图片
                        List<String> tempList = itemQuestionListBean == null ? new ArrayList<>() : itemQuestionListBean.resourceUrlList;
                        if (!X3StringUtils.isListEmpty(tempList)) {
                            itemQuestionListBean.resourceUrlList.clear();
                        }
                        if (!X3StringUtils.isListEmpty(mList1)) {
                            tempList = new ArrayList<>();
                            for (AloneImageAndRecordBean aloneImageAndRecordBean : mList1) {
                                tempList.add(aloneImageAndRecordBean.getHttpPath());
                                //保存需要填报的最近拍摄图片id
                                relationHisPicMap.put(itemQuestionListBean == null ? "0" : itemQuestionListBean.id + "", aloneImageAndRecordBean.getId() + "");
                                //保存上报的历史图片信息
                                hisPicRelation(itemQuestionListBean == null ? 0 : itemQuestionListBean.id, aloneImageAndRecordBean.getId(), false);
                            }
                            if (itemQuestionListBean != null)
                                itemQuestionListBean.resourceUrlList = tempList;
                        }
                    }
                } else {//如果曾经使用过，撤销最近拍摄图片，加载本地图片
                    // Revoking reuse: the cached recent row is deleted, so on the next rebuild
                    // this item loads its own photos again.
                    if (!X3AloneUtilsHelper.isRecentAnswerEnable()) {
                        viewRecentPic.setVisibility(View.GONE);
                    }
                    tvRecentContent.setText(getString(R.string.x3_alone_recent_resource));
                    ivRecentIcon.setImageResource(R.mipmap.x3_alone_recent_pic);
                    ivMore.setImageResource(R.mipmap.x3_alone_recent_arrow);
                    rlRoot.setBackgroundResource(R.drawable.x3_alone_recent_bg);

                    //删除本地缓存的最近拍摄图片
                    AloneImageBean recentImageBean = DaoSessionUtils.getInstance().searchByImageOnlyLogo(providerWorkBaseId() + "" + checkSystemId + "" + checkItemId + recentPicSuffix);
                    if (recentImageBean != null) {
                        DaoSessionUtils.getInstance().deleteRecentAloneBean(recentImageBean);
                    }

                    // Rebuilds the item's own photos with the photoAmount captured when the view
                    // was built.
                    List<AloneImageAndRecordBean> mList1 = getAloneItemPics(isUpload, photoCount, checkSystemId, checkItemId);

                    //false代表没使用过，true代表用过最近拍摄图片
                    picUseHis.put(providerWorkBaseId() + "_" + checkSystemId + "_" + checkItemId, !isUseRecnet1);
                    int cachePicCount = 0;//计算有多少张图片（不算有加号的最后一张）
                    if (!X3StringUtils.isListEmpty(mList1)) {
                        for (AloneImageAndRecordBean aloneImageAndRecordBean : mList1) {
                            if (!"must_need_holder_png".equalsIgnoreCase(aloneImageAndRecordBean.getPath())
                                    && aloneImageAndRecordBean.getUploadStatus() != 2) {
                                cachePicCount++;
                            }
                            AloneNewBean.ItemQuestionListBean currentQuestionBean =
                                    getCurrentItemQuestionBean(aloneNewBeans, checkSystemId, checkItemId);
                            //保存上报的历史图片信息
                            if (aloneImageAndRecordBean.getId() > 0) {
                                hisPicRelation(currentQuestionBean == null ? 0 : currentQuestionBean.id, aloneImageAndRecordBean.getId(), false);
                            }
                        }
                    }
                    //缓存图片数据数量
                    picCounts.put(providerWorkBaseId() + "_" + checkSystemId + "_" + checkItemId, cachePicCount);
                    x3CameraAdapter.changeData(mList1, !isUseRecnet1);

                    //记录未关联的最近拍摄图片id
                    AloneNewBean.ItemQuestionListBean itemQuestionListBean =
                            getCurrentItemQuestionBean(aloneNewBeans, checkSystemId, checkItemId);
                    List<CommonResourceInfoBean> recentInfoList = itemQuestionListBean == null ? new ArrayList<>() : itemQuestionListBean.recentResourceInfoList;
                    if (!X3StringUtils.isListEmpty(recentInfoList)) {
                        for (CommonResourceInfoBean infoBean : itemQuestionListBean.recentResourceInfoList) {
                            // A resource id that cannot be parsed is recorded as 0 in
                            // unRelationHisPicMap and is not passed to hisPicRelation.
                            long picId = 0;
                            try {
                                picId = Long.parseLong(infoBean.getResourceId());
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            // Keyed by item id, so only the last recent photo's id stays stored
                            // per item.
                            unRelationHisPicMap.put(itemQuestionListBean.id + "", picId + "");
                            if (itemQuestionListBean.id > 0 && picId > 0) {
                                hisPicRelation(itemQuestionListBean.id, picId, true);
                            }
                        }
                    }
                }
                //记录用户是否使用最近拍摄
                AloneNewBean.ItemQuestionListBean itemQuestionListBean =
                        getCurrentItemQuestionBean(aloneNewBeans, checkSystemId, checkItemId);
                if(itemQuestionListBean!=null){
                    // Kept in step with the new picUseHis value so that answers report the reuse
                    // state.
                    itemQuestionListBean.userRecent = !isUseRecnet1;
                }
            });
            // Initial count uses the list built before any click; the click handler recomputes it
            // later.
            int pictureCount = 0;
            for (AloneImageAndRecordBean aloneImageAndRecordBean : finalMList) {
                if ("must_need_holder_png".equalsIgnoreCase(aloneImageAndRecordBean.getPath())) {
                    continue;
                }
                if (aloneImageAndRecordBean.getUploadStatus() == 2) {
                    continue;
                }
                pictureCount++;
            }
            //缓存图片数据数量
            picCounts.put(providerWorkBaseId() + "_" + checkSystemId + "_" + checkItemId, pictureCount);
            x3CameraAdapter.changeData(finalMList, isUseRecnet);
            x3CameraAdapter.setiOnItemCameraClick(this);
            x3CameraAdapter.setOnClickAlbumReferenceListener(this);
            // Views are added in this order: recent row (if shown), photos, tips.
            al_container.addView(photo_recyclerview);
            View tipsView = mLayoutUtils.getHolderTipsView(this, photoAmount);
            RoundLinearLayout view = tipsView.findViewById(R.id.rll_tips);
            al_container.addView(tipsView);
            tipViews.put(providerWorkBaseId() + "_" + checkSystemId + "_" + checkItemId, view);
            cameraAllList.put(providerWorkBaseId() + "_" + checkSystemId + "_" + checkItemId, new AloneCarBean(photo_recyclerview, x3CameraAdapter, viewRecentPic, tipsView));
            photo_recyclerview.setVisibility(View.VISIBLE);
        }else {//非普通answer_type类型上传图片
            // Non-normal answer types have no recent-photo row and no toggle; reuse state is only
            // read from the cache and never saved to picUseHis.
            RecyclerView photo_recyclerview = mLayoutUtils.getSimplePhotoRecyclerview();

            List<AloneImageAndRecordBean> mList = new ArrayList<>();
            mList.clear();
            AloneImageBean searchByImageOnlyLogo = DaoSessionUtils.getInstance().searchByImageOnlyLogo(providerWorkBaseId() + "" + checkSystemId + "" + checkItemId + recentPicSuffix + "");
            boolean isUseRecnet;
            if (searchByImageOnlyLogo == null) {//未用过最近拍摄----》普通显示布局
                isUseRecnet = false;
                mList = getAloneItemPics(isUpload, photoAmount, checkSystemId, checkItemId);
            } else {//曾经用过最近拍摄/有最近拍摄的图片
                isUseRecnet = true;
                List<AloneImageAndRecordBean> mDataSource = searchByImageOnlyLogo.getMList();
                if (!X3StringUtils.isListEmpty(mDataSource)) {
                    for (int i = 0; i < mDataSource.size(); i++) {
                        AloneImageAndRecordBean aloneImageAndRecordBean = mDataSource.get(i);
                        if (aloneImageAndRecordBean.getUploadStatus() == 0 && isUpload) {
                            aloneImageAndRecordBean.setUploadStatus(2);
                        }
                        mDataSource.remove(i);
                        mDataSource.add(i, aloneImageAndRecordBean);
                        mList.add(aloneImageAndRecordBean);
                    }
                }
            }
            //手动识别按钮出现，默认没有复用
            if(isAiAssistManual()){
                isUseRecnet = false;
            }

            // position must be a valid index into aloneNewBeans.
            int index = (int) position;
            X3CameraNewAdapter x3CameraAdapter = new X3CameraNewAdapter(this, true, index, 9, photoAmount,
                    aloneNewBeans.get(index).fromMobile, checkSystemId, checkItemId, resourceId);
            //当前类型
            x3CameraAdapter.setmCurrentType("ALONE_PIC_AI_FAULT");

            //ai生成检测||更多功能
            if (isAIGeneratedDetection || routerReference) {
                x3CameraAdapter.setAddPicShowType("TWO_OP");
            }
            photo_recyclerview.setAdapter(x3CameraAdapter);


            int pictureCount = 0;
            for (AloneImageAndRecordBean aloneImageAndRecordBean : mList) {
                if ("must_need_holder_png".equalsIgnoreCase(aloneImageAndRecordBean.getPath())) {
                    continue;
                }
                if (aloneImageAndRecordBean.getUploadStatus() == 2) {
                    continue;
                }
                pictureCount++;
            }
            //缓存图片数据数量
            picCounts.put(providerWorkBaseId() + "_" + checkSystemId + "_" + checkItemId, pictureCount);
            x3CameraAdapter.changeData(mList, isUseRecnet);
            x3CameraAdapter.setiOnItemCameraClick(this);
            x3CameraAdapter.setOnClickAlbumReferenceListener(this);
            al_container.addView(photo_recyclerview);
            View tipsView = mLayoutUtils.getHolderTipsView(this, photoAmount);
            RoundLinearLayout view = tipsView.findViewById(R.id.rll_tips);
            al_container.addView(tipsView);
            tipViews.put(providerWorkBaseId() + "_" + checkSystemId + "_" + checkItemId, view);
            // Null recent-row view, so code that reads AloneCarBean must handle a missing row for
            // this type.
            cameraAllList.put(providerWorkBaseId() + "_" + checkSystemId + "_" + checkItemId, new AloneCarBean(photo_recyclerview, x3CameraAdapter, null, tipsView));
            photo_recyclerview.setVisibility(View.VISIBLE);

        }
    }
}
