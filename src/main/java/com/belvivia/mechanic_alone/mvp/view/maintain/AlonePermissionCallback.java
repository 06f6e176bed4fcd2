package com.belvivia.mechanic_alone.mvp.view.maintain;

import com.belvivia.mechanic_base.bean.alone.AloneTitleBean;
import com.hjq.permissions.OnPermissionCallback;

import java.util.List;

/**
 * Runs startAlone for an item once media permissions are granted. The other arguments are captured
 * at click time.
 */
public class AlonePermissionCallback implements OnPermissionCallback {

    private final AloneItemClickListener itemClickListener;
    private final String name;
    private final boolean flagTwo;
    private final boolean flagOne;
    private final String extra;
    private final int position;
    private final long secondaryId;
    private final long primaryId;

    public AlonePermissionCallback(AloneItemClickListener itemClickListener, String name, long primaryId, long secondaryId, int position, String extra, boolean flagOne, boolean flagTwo) {
        this.itemClickListener = itemClickListener;
        this.name = name;
        this.primaryId = primaryId;
        this.secondaryId = secondaryId;
        this.position = position;
        this.extra = extra;
        this.flagOne = flagOne;
        this.flagTwo = flagTwo;
    }

    @Override
    public void onGranted(List<String> permissions, boolean all) {
        // Nothing happens unless every requested permission was granted, and onDenied is empty. So
        // a partial grant or a denial just drops the click.
        if (all) {
            // titleList must still hold an AloneTitleBean at position when the callback fires, or
            // the cast or get fails.
            itemClickListener.activity.startAlone(
                    name,
                    primaryId,
                    secondaryId,
                    ((AloneTitleBean) itemClickListener.titleList.get(position)).isIfSubmit(),
                    extra, -1,
                    position,
                    flagOne,
                    flagTwo);
        }
    }

    @Override
    public void onDenied(List<String> permissions, boolean never) {
    }
}
