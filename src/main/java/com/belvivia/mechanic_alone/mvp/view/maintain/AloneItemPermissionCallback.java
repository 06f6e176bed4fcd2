package com.belvivia.mechanic_alone.mvp.view.maintain;

import com.hjq.permissions.OnPermissionCallback;

import java.util.List;

/**
 * 子项权限请求回调 - 权限授予结果处理
 * <p>
 * 权限请求完成后的回调处理，启动对应的功能页面
 */
class AloneItemPermissionCallback implements OnPermissionCallback {
    /**
     * Snapshot of the click arguments, replayed once permission is granted.
     */
    private final String type;
    private final long carId;
    private final long workBaseId;
    private final int position;
    /**
     * Carries the vehicleConditionsVideoList value passed in by AloneItemClickListener.
     */
    private final String remark;
    private final boolean flagA;
    private final boolean flagB;
    private final AloneItemClickListener owner;

    AloneItemPermissionCallback(AloneItemClickListener owner, String type, long carId, long workBaseId,
                               int position, String remark, boolean flagA, boolean flagB) {
        this.owner = owner;
        this.type = type;
        this.carId = carId;
        this.workBaseId = workBaseId;
        this.position = position;
        this.remark = remark;
        this.flagA = flagA;
        this.flagB = flagB;
    }

    @Override
    public void onGranted(List<String> permissions, boolean allGranted) {
        // startAlone runs only when every requested permission is granted. A partial grant does
        // nothing.
        if (allGranted) {
            // position is read from titleList at grant time, so the list must still hold that
            // index when the callback fires.
            owner.activity.startAlone(type, carId, workBaseId, owner.titleList.get(position).isIfSubmit(),
                    remark, -1, position, flagA, flagB);
        }
    }

    @Override
    public void onDenied(List<String> permissions, boolean allGranted) {
        // 权限被拒绝后的处理（目前不处理）
    }
}
