package com.belvivia.mechanic_alone.service;

import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.greendao.AloneServiceListBean;
import com.belvivia.mechanic_base.utils.alone.AloneDetectionServiceCartHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.shadows.ShadowDialog;

/** What the service screens' tests share: the user's part in their dialogs and the cart. */
final class ServiceScreens {
    /**
     * Only static helpers; never instantiated.
     */
    private ServiceScreens() {
    }

    /** The dialog on top, which must be of that type. */
    static <T extends Dialog> T dialog(Class<T> type) {
        // Only the newest dialog is checked; if a loading dialog or another type is on top, the
        // cast fails.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return type.cast(dialog);
    }

    static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    /** The text of the view id in the row of a list. */
    static String text(RecyclerView list, int row, int id) {
        // row is a child index, so only rows laid out on screen are searched.
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /** The row of a list whose name is that text, or null. */
    static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(text(list, i, R.id.tv_name))) {
                return list.getChildAt(i);
            }
        }
        // null when no laid-out row has that name, so callers can poll until one appears.
        return null;
    }

    static List<AloneServiceListBean> cart(long workBaseId) {
        return AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId);
    }

    static AloneServiceListBean inCart(long workBaseId, String sn) {
        for (AloneServiceListBean bean : cart(workBaseId)) {
            if (sn.equals(bean.getTouchServiceSn())) {
                return bean;
            }
        }
        // null when the service is not in that work base's cart.
        return null;
    }

    /** A cart entry of service sn for the points, each linked with its option id (0: by hand). */
    static AloneServiceListBean entry(String sn, String name, long[][] pointsAndOptions, String... titles) {
        AloneServiceListBean bean = new AloneServiceListBean();
        // Always work base 1, with a 60 000 km mileage reminder.
        bean.setWorkBaseId(1L);
        bean.setTouchServiceSn(sn);
        bean.setTouchServiceBaseName(name);
        bean.setReductionType("MILE");
        bean.setRecommendSafeMiles(60000);
        List<Long> ids = new ArrayList<>();
        List<AloneServiceListBean.IdBean> idBeans = new ArrayList<>();
        // The id list and the id-option pairs are built in the same order, one per point.
        for (long[] pointAndOption : pointsAndOptions) {
            ids.add(pointAndOption[0]);
            idBeans.add(new AloneServiceListBean.IdBean(pointAndOption[0], pointAndOption[1]));
        }
        bean.setTouchQuestionBaseIdList(ids);
        bean.setQuestionAndOptionIdVOList(idBeans);
        bean.setTouchQuestionBaseDescriptionList(new ArrayList<>(Arrays.asList(titles)));
        // Starts with no systems.
        bean.setSystemList(new ArrayList<>());
        return bean;
    }
}
