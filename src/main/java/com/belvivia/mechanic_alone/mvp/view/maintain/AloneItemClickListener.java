/*
 * Handles taps on rows of X3AloneAdapter for X3MainNewTainActivity. The five-argument callback
 * clears a saved flag, hides ll_low_mile_root and hands the tap to the activity. The
 * seven-argument callback runs guards against activity state, and only if every one passes does it
 * request the three media read permissions. The AlonePermissionCallback it creates reads activity
 * and titleList back through this object to start the item.
 */
package com.belvivia.mechanic_alone.mvp.view.maintain;

import android.view.View;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.maintain.X3AloneAdapter;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.UserInfoHelper;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.hjq.permissions.XXPermissions;

import java.util.List;

public class AloneItemClickListener implements X3AloneAdapter.IOnItemClick {

    public final X3MainNewTainActivity activity;
    /**
     * Raw list indexed by adapter position; AlonePermissionCallback casts its elements to
     * AloneTitleBean.
     */
    public final List titleList;

    public AloneItemClickListener(X3MainNewTainActivity activity, List titleList) {
        this.activity = activity;
        this.titleList = titleList;
    }

    @Override
    public void iOnItemClickListener(int position, String name, long toSystem, long toSystemId, String mgtCreate) {
        // The key joins the login mobile, the work base id and a suffix, so the false flag applies
        // only to this user and work order.
        SpHelper.saveData(UserInfoHelper.getInstance().getLoginMobile() + activity.providerWorkBaseId() + "_LOW_MILE_PASS_SHOW", false);
        activity.ll_low_mile_root.setVisibility(View.GONE);
        activity.handleOnItemClickListener(position, name, toSystem, toSystemId, mgtCreate);
    }

    @Override
    public void iOnItemClickListener(int position, String name, long toSystem, long toSystemId, String mgtCreate,
                                     boolean isJump2Min, boolean isJump2Maj) {

        // Continues only when isFastClick returns true.
        if (!X3Utils.isFastClick()) {
            return;
        }

        // Statuses 0 and 1 pass; 2 or higher shows a toast and stops.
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

        XXPermissions.with(activity)
                .permission(
                        "android.permission.READ_MEDIA_IMAGES",
                        "android.permission.READ_MEDIA_VIDEO",
                        "android.permission.READ_MEDIA_AUDIO"
                ).request(new AlonePermissionCallback(this, name, toSystemId, toSystem, position, mgtCreate, isJump2Min, isJump2Maj));
    }

}
