/*
 * Handles taps in the add-point list for X3AddCheckQuestionActivity, reading that activity's
 * package-private fields and presenter directly. Depending on the activity's isDx flag and
 * formType, a tapped point is submitted at once as a single-item addition, shown in a bottom
 * dialog, or opened in a follow-up screen. The apply entry is handed back to the activity.
 */
package com.belvivia.mechanic_alone.mvp.view.alone;

import android.content.Intent;
import android.os.Bundle;

import com.belvivia.mechanic_alone.widget.X3BottomAddSystemDialog;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.alone.X3AddAlonePointAdapter;
import com.belvivia.mechanic_base.bean.alone.AloneAddPointBean;
import com.belvivia.mechanic_base.bean.alone.AloneAddSystemBean;

import java.util.ArrayList;
import java.util.List;

public class PointClickListener implements X3AddAlonePointAdapter.OnClickPointListener{

    public final X3AddCheckQuestionActivity activity;

    public PointClickListener(X3AddCheckQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClickPointListener(AloneAddPointBean.ListBean data, int position) {
        // In isDx mode the point is saved at once. The loading indicator shown here is hidden in
        // the activity's addQuestionBaseSuc.
        if (activity.isDx) {
            //保存
            activity.showLoading("");
            AloneAddSystemBean.ItemListBean mData = new AloneAddSystemBean.ItemListBean();
            mData.itemGroup = true;
            mData.workBaseId = activity.workBaseId + "";
            //问卷模板项id
            mData.questionDetectionTempletItemId = activity.questionDetectionTempletItemId;
            List<String> questionBaseIdList = new ArrayList<>();
            // Only the tapped point's id goes into the list, converted to a string, so each tap
            // adds exactly one point.
            questionBaseIdList.add(data.id + "");
            mData.questionBaseIdList = questionBaseIdList;
            activity.mPresenter.addQuestionBase(mData);
        } else {
            if ("system_inner_add".equals(activity.formType)) {
                new X3BottomAddSystemDialog(activity, activity.workBaseId, data.id, activity.questionDetectionTempletItemId, activity.isDx).show();
            } else {
                Intent itemToActivity = new Intent(activity, X3AddPointSystemActivity.class);
                // getExtras returns a copy of the activity's extras. The original workBaseId and
                // formType therefore travel on to the next screen, and the keys added here leave
                // the current intent unchanged.
                Bundle bundle = activity.getIntent().getExtras();
                bundle.putLong("questionBaseId", data.id);
                bundle.putBoolean("isDx", activity.isDx);
                bundle.putLong("questionDetectionTempletItemId", activity.questionDetectionTempletItemId);
                itemToActivity.putExtras(bundle);
                activity.startActivity(itemToActivity);
                activity.overridePendingTransition(R.anim.activity_enter, 0);
            }
        }
    }

    @Override
    public void onApplyPointListener() {
        activity.toApply();
    }
}
