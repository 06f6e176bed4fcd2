/*
 * Holds the arguments of a tapped item until the media permission request answers, then starts
 * that item on the activity. It reaches the activity and the title list through the
 * AloneItemClickListener that created it.
 */
package com.belvivia.mechanic_alone.mvp.view.maintain;

import com.belvivia.mechanic_base.bean.alone.AloneTitleBean;
import com.hjq.permissions.OnPermissionCallback;

import java.util.List;

public class AlonePermissionCallback implements OnPermissionCallback {

    private final AloneItemClickListener itemClickListener;
    private final String name;
    private final boolean isJump2Maj;
    private final boolean isJump2Min;
    private final String mgtCreate;
    private final int position;
    private final long toSystem;
    private final long toSystemId;

    /**
     * Takes toSystemId before toSystem, the reverse of the click callback's order; the caller
     * passes them in this order.
     */
    public AlonePermissionCallback(AloneItemClickListener itemClickListener, String name, long toSystemId, long toSystem, int position, String mgtCreate, boolean isJump2Min, boolean isJump2Maj) {
        this.itemClickListener = itemClickListener;
        this.name = name;
        this.toSystemId = toSystemId;
        this.toSystem = toSystem;
        this.position = position;
        this.mgtCreate = mgtCreate;
        this.isJump2Min = isJump2Min;
        this.isJump2Maj = isJump2Maj;
    }

    @Override
    public void onGranted(List<String> permissions, boolean all) {
        // Acts only when every requested permission was granted, so a partial grant does nothing,
        // just like a denial. The item's submit state is read from titleList at the saved
        // position.
        if (all) {
            itemClickListener.activity.startAlone(
                    name,
                    toSystemId,
                    toSystem,
                    ((AloneTitleBean) itemClickListener.titleList.get(position)).isIfSubmit(),
                    mgtCreate, -1,
                    position,
                    isJump2Min,
                    isJump2Maj);
        }
    }

    @Override
    public void onDenied(List<String> permissions, boolean never) {
    }
}
