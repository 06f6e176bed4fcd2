package com.belvivia.mechanic_alone.mvp.view.alone;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belvivia.mechanic_alone.mvp.contract.alone.X3VoiceDetectionContract;
import com.belvivia.mechanic_alone.mvp.presenter.alone.X3VivioDetectionPresenterNew;
import com.belvivia.mechanic_alone.widget.X3BottomAloneStatusDialog;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.alone.X3CameraNewAdapter;
import com.belvivia.mechanic_base.adapter.alone.voicedetection.X3VivioDetectionSystemPointAdapter;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.alone.AloneImageBean;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.bean.greendao.AloneServiceListBean;
import com.belvivia.mechanic_base.gen.DaoSessionUtils;
import com.belvivia.mechanic_base.utils.X3AloneLayoutUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.alone.AloneDetectionServiceCartHelper;
import com.belvivia.mechanic_base.utils.voicedetection.VoiceDetectionHelper;
import com.belvivia.mechanic_base.utils.voicedetection.X3VivioDetectionRecordDialogHelper;
import com.belvivia.mechanic_base.widget.X3AlonePassDialog;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;
import com.belvivia.mechanic_base.widget.voicedetection.X3NineGridView;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * ViVio智检V2 - Activity
 * 布局：x3_activity_vivio_detection2.xml
 */
@Route(path = "/alone/info/X3ViVioDetectionActivity")
public class X3VivioDetectionActivity2 extends X3BaseActivity<X3VivioDetectionPresenterNew> implements X3VoiceDetectionContract.View
        , X3AloneLayoutUtils.IOnAloneClick, X3CameraNewAdapter.IOnItemCameraClick,
        X3BottomAloneStatusDialog.IOnClickJump, X3MemberButtonView.IOnClickAffirm,
        X3AlonePassDialog.IBtnClick, View.OnFocusChangeListener, X3CameraNewAdapter.OnAiAssistCameraListener,
        View.OnClickListener, X3CameraNewAdapter.OnClickAlbumReferenceListener
        , X3VivioDetectionSystemPointAdapter.OnNineGridViewClickListener,
        X3VivioDetectionSystemPointAdapter.OnRecommendServiceListener,
        X3VivioDetectionRecordDialogHelper.OnVoiceDetectionListener,
        X3VivioDetectionSystemPointAdapter.OnAddPointClickListener {

    private long workBaseId = 0L;
    private X3VivioDetectionSystemPointAdapter systemPointAdapter;

    /**
     * Removes a user-added point from the adapter first, and only if that succeeds clears its
     * voice answer, comment, point services and cart links; a failed removal leaves all stored
     * data untouched.
     */
    private void doDeleteUserAddPoint(long questionBaseId, long systemId, long itemId) {
        if (systemPointAdapter == null) return;

        // 使用返回值判断结构同步是否成功
        X3VivioDetectionSystemPointAdapter.RemovePointResult result =
                systemPointAdapter.removePointByQuestionBaseId(questionBaseId);

        // A false result means the id was not in the current list, so the local records are kept
        // to stay consistent with what is shown.
        if (!result.success) {
            // 当前列表中找不到该 ID，直接返回
            X3LogUtils.e("DeletePoint", "删除检测点失败: questionBaseId=" + questionBaseId);
            return;
        }

        // 清理本地语音答案
        VoiceDetectionHelper.removeVoiceLocalAnswer(workBaseId, systemId, itemId, questionBaseId);

        // 清理评论数据
        String commentKey = "" + workBaseId + "_"
                + systemId + "_" +
                itemId + "_" +
                questionBaseId;
        // The comment key joins workBaseId, systemId, itemId and questionBaseId with underscores,
        // e.g. 5_2_7_901; it must match the key used when the comment was saved.
        DaoSessionUtils.getInstance().deleteAloneItemCommentBean(commentKey);

        // 清理检测点关联的推荐服务
        List pointServices = DaoSessionUtils.getInstance().searchAlonePointService(String.valueOf(questionBaseId));
        if (!X3StringUtils.isListEmpty(pointServices))         DaoSessionUtils.getInstance().delAlonePointService(pointServices);

        // 清理服务购物车
        removeServicesFromCartByQuestionBaseId(questionBaseId);

        // 如果检测项也被删除了，同时删除该检测项的所有图片
        if (result.systemAlsoRemoved) {
            X3LogUtils.e("DeletePoint", "检测项也被删除: systemId=" + result.removedSystemId
                    + ", itemId=" + result.removedItemId);
            deleteSystemItemImages(result.removedSystemId, result.removedItemId);
        }

        // 仍有检测点时保留页面，否则关闭页面
        List<AloneNewBean.ItemQuestionListBean> fullList = systemPointAdapter.getFullDataList();
        if (fullList != null) {
            for (AloneNewBean.ItemQuestionListBean bean : fullList) {
                if ("POINT".equals(bean.voiceDataType)) {
                    X3LogUtils.e("DeletePoint", "删除检测点成功: questionBaseId="
                            + questionBaseId + ", systemAlsoRemoved=" + result.systemAlsoRemoved
                            + ", foldAlsoRemoved=" + result.foldAlsoRemoved);
                    return;
                }
            }
        }
        // Reached only when no remaining entry in the full list has voiceDataType "POINT"; an
        // empty or null list also closes the page, since nothing is left to inspect.
        finish();

    }

    /**
     * 删除指定系统类型和系统的所有图片
     * @param systemId 系统类型ID
     * @param itemId 系统ID
     */
    private void deleteSystemItemImages(long systemId, long itemId) {
        // 清空带后缀的图片记录
        String imageKey = workBaseId + "" + systemId + "" + itemId + X3Constent.DETECTION_RECENT_PIC_SUFFIX;
        AloneImageBean aloneImageBean = DaoSessionUtils.getInstance().searchByImageOnlyLogo(imageKey);
        if (aloneImageBean != null) {
            if (aloneImageBean.getMList() != null) {
                aloneImageBean.getMList().clear();
            }
            DaoSessionUtils.getInstance().updateAloneAndRecord(aloneImageBean);
            X3LogUtils.e("DeletePoint", "删除检测项图片: imageKey=" + imageKey);
        }
        imageKey = workBaseId + "" + systemId + "" + itemId ;
aloneImageBean = DaoSessionUtils.getInstance().searchByImageOnlyLogo(imageKey);
        if (aloneImageBean != null) {
            if (aloneImageBean.getMList() != null) {
                aloneImageBean.getMList().clear();
            }
            DaoSessionUtils.getInstance().updateAloneAndRecord(aloneImageBean);
            X3LogUtils.e("DeletePoint", "删除检测项图片(无后缀): imageKey=" + imageKey);
        }
    }

    /**
     * 根据 questionBaseId 从服务购物车中移除对应服务或该点ID。
     */
    private void removeServicesFromCartByQuestionBaseId(long questionBaseId) {
        List<AloneServiceListBean> cart = AloneDetectionServiceCartHelper.getInstance()
                .getCurrentServiceCart(workBaseId);
        if (X3StringUtils.isListEmpty(cart)) return;

        List<AloneServiceListBean> cleaned = new ArrayList<>();
        for (AloneServiceListBean serviceBean : cart) {
            List<Long> touchIds = serviceBean.getTouchQuestionBaseIdList();
            if (touchIds != null && touchIds.contains(questionBaseId)) {
                // A size of 1 here means this point was the only trigger, because the contains
                // check above has already passed.
                if (touchIds.size() <= 1) {
                    // 只触发这一个点 → 整个服务删除
                    continue;
                } else {
                    // 多个点触发 → 只去掉这个点
                    touchIds.remove(Long.valueOf(questionBaseId));
                }
            }
            cleaned.add(serviceBean);
        }
        // The filtered list is saved even when nothing matched, then the cart badge and service
        // views are refreshed.
        AloneDetectionServiceCartHelper.saveServiceCart(workBaseId, cleaned);
        updateShopCartVisibility();
        updateDetectionService();
    }

    @Override
    public int getLayoutId() {
        setNeedSetTopInsets(true);
        // Registration happens here because the base class calls getLayoutId during setup, so this
        // activity is subscribed before its views are bound.
        EventBus.getDefault().register(this);
        return R.layout.x3_activity_vivio_detection2;
    }

    @Override
    public boolean isTransparent() {
        return true;
    }

    @Override
    public boolean isEnableWhiteNavigationBar() {
        return true;
    }

    @Override
    public boolean isNeedStatusBarPadding() {
        return true;
    }

    @Override
    public int getStatusBarPaddingViewId() {
        return R.id.rl_header;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // The nine-grid cache is static, so it is cleared on each create to avoid showing images
        // from a previous detection session.
        X3NineGridView.clearGlobalCache();
        registerVivioUploadBroadcast();
    }
}
