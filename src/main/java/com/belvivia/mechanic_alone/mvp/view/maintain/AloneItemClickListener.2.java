package com.belvivia.mechanic_alone.mvp.view.maintain;

import android.view.View;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.alone.voicedetection.X3VivioAloneAdapter;
import com.belvivia.mechanic_base.bean.alone.AloneTitleBean;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.UserInfoHelper;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.hjq.permissions.XXPermissions;

import java.util.List;

/**
 * 子项点击监听器 - 处理子功能项的点击事件
 * <p>
 * 包括：原始item点击、权限请求等
 */
class AloneItemClickListener implements X3VivioAloneAdapter.IOnItemClick {

    /**
     * Read by AloneItemPermissionCallback to start the feature.
     */
    final X3VoiceMainNewTainActivity activity;
    /**
     * Not copied here; the callback indexes into it later by position.
     */
    final List<AloneTitleBean> titleList;

    AloneItemClickListener(X3VoiceMainNewTainActivity activity, List<AloneTitleBean> titleList) {
        this.activity = activity;
        this.titleList = titleList;
    }

    @Override
    public void iOnItemClickListener(int position, String type, long carId, long workBaseId,
                                    String vehicleConditionsVideoList) {
        // 隐藏低里程弹窗
        SpHelper.saveData(UserInfoHelper.getInstance().getLoginMobile() + activity.providerWorkBaseId() + "_LOW_MILE_PASS_SHOW", false);
        activity.ll_low_mile_root.setVisibility(View.GONE);

        // 调用handleOnItemClickListener方法处理业务逻辑
        activity.handleOnItemClickListener(position, type, carId, workBaseId, vehicleConditionsVideoList);
    }

    /**
     * Note the argument order here is workBaseId then carId, the reverse of the other overload.
     * The callback constructor takes carId before workBaseId.
     */
    @Override
    public void iOnItemClickListener(int position, String type, long workBaseId, long carId,
                                    String vehicleConditionsVideoList, boolean flagA, boolean flagB) {
        // 防止快速重复点击
        if (!X3Utils.isFastClick()) {
            return;
        }

        // 状态校验
        if (activity.workBaseStatus > 1) {
            X3ToastUtils.showMessage(activity.getString(R.string.x3_work_order_incorrect));
            return;
        }
        if (!activity.isContainMe) {
            X3ToastUtils.showMessage(activity.getString(R.string.x3_user_no_index));
            return;
        }
        if (!activity.isStart) {
            X3ToastUtils.showMessage(activity.getString(R.string.x3_update_work_to_do));
            return;
        }

        // 申请媒体读取权限
        XXPermissions.with(activity)
                .permission(new String[]{"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO",
                        "android.permission.READ_MEDIA_AUDIO"})
                .request(new AloneItemPermissionCallback(this, type, carId, workBaseId, position,
                        vehicleConditionsVideoList, flagA, flagB));
    }
}
