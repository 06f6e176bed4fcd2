/*
 * Bottom sheet for adding a detection system to a work order. On init it clears the shared
 * selected key, builds the list, and requests the system tree for the work order, optionally
 * narrowed by template system id. Tapping an item stores it and turns the OK button blue. OK then
 * sends that item, with its question base list set to the single base id, to addQuestionBase. On
 * success it posts a refresh event and a close event on EventBus and dismisses itself.
 */
package com.belvivia.mechanic_alone.widget;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.alone.X3AddSystemAdapter;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog2;
import com.belvivia.mechanic_base.bean.alone.AloneAddCloseBean;
import com.belvivia.mechanic_base.bean.alone.AloneAddPointNotifyRefreshBean;
import com.belvivia.mechanic_base.bean.alone.AloneAddSystemBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.utils.alone.X3AloneAddPointHelper;
import com.kproduce.roundcorners.RoundButton;
import com.kproduce.roundcorners.RoundTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class X3BottomAddSystemDialog extends X3BaseBottomSheetDialog2 implements View.OnClickListener {

    public RecyclerView systemRecyclerView;
    public X3AddSystemAdapter adapter;
    public RoundButton cancelButton;
    public RoundTextView okButton;
    public AloneAddSystemBean.ItemListBean selectedItem;
    public long workBaseId;
    public long baseId;
    public long templetSystemId;
    public boolean showAll;
    public int pageNum = 1;
    public int pageSize = 20;
    public String text;
    public boolean checked;

    /**
     * Always holds exactly one entry, the base id as a string. It is attached to the selected item
     * on confirm.
     */
    public List<String> questionIds = new ArrayList<>();


    public X3BottomAddSystemDialog(@NonNull Context context, long mWorkBaseId, long bandId, long templetSystemId, boolean showAll) {
        super(context);
        this.workBaseId = mWorkBaseId;
        this.baseId = bandId;
        this.templetSystemId = templetSystemId;
        this.showAll = showAll;
        // Clearing first keeps the list at one entry for this dialog instance.
        questionIds.clear();
        questionIds.add(bandId + "");
    }

    @Override
    public boolean getDialogCancel() {
        return false;
    }

    @Override
    public void initView() {
        // Resets the selection key on the shared helper singleton each time the view is built, so
        // a selection from an earlier dialog does not carry over.
        X3AloneAddPointHelper.getInstance().selectedKey = "";
        systemRecyclerView = findViewById(R.id.rlv_system);
        cancelButton = findViewById(R.id.rb_cancle);
        okButton = findViewById(R.id.rtv_ok);
        systemRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new X3AddSystemAdapter(mContext, "system_inner_add");
        systemRecyclerView.setAdapter(adapter);

        // The most recent tap wins; the button turns blue on the first pick and stays blue.
        adapter.setOnSystemItemClickListener(new X3AddSystemAdapter.OnSystemItemClickListener() {
            @Override
            public void onSystemItemClickListener(AloneAddSystemBean.ItemListBean itemListBean) {
                selectedItem = itemListBean;
                okButton.setBackgroundColor(mContext.getColor(R.color.bg_blue_common));
            }
        });
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        loadSystemTree();
    }

    @Override
    public int getLayoutId() {
        return R.layout.x3_dialog_add_alone_system;
    }

    public void show() {
        super.show();

    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.rtv_ok) {
            // Needs both a debounced tap and an existing selection. OK before any item is picked
            // does nothing.
            if (!X3Utils.isFastClickView(okButton) && selectedItem != null) {
                // Assigns this dialog's list instance itself to the bean that is sent.
                selectedItem.questionBaseIdList = questionIds;
                submitQuestion(selectedItem);
            }
        } else if (id == R.id.rb_cancle) {
            dismiss();
        }
    }

    //获取系统列表数据
    private void loadSystemTree() {
        Map<String, Object> map = new HashMap<>();
        map.put("workBaseId", workBaseId);
        // The template filter is sent only when positive; 0 or a negative value requests the tree
        // without it.
        if (templetSystemId > 0) {
            map.put("questionDetectionTempletSystemId", templetSystemId);
        }
        map.put("workBaseId", workBaseId);
        // The request always asks for page 1 with 20 entries, since neither field changes in this
        // class.
        map.put("pageNum", pageNum);
        map.put("pageSize", pageSize);
        NetWorkHttp.getApi().treeQuestionToItem(map)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<List<AloneAddSystemBean>>("3378") {
                    @Override
                    public void onDone(List<AloneAddSystemBean> treeQuestionAloneBeans) {
                      // Replaces the adapter's whole dataset with the response.
                      adapter.setData(treeQuestionAloneBeans);
                    }

                    @Override
                    public void showError(String msg) {

                    }

                    @Override
                    public void NoNetCallBack() {
                        super.NoNetCallBack();

                    }
                });
    }

    //添加
    private void submitQuestion(AloneAddSystemBean.ItemListBean itemListBean) {
        NetWorkHttp.getApi().addQuestionBase(itemListBean)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<AloneAddPointNotifyRefreshBean>("3380") {
                    @Override
                    public void onDone(AloneAddPointNotifyRefreshBean bean) {
                        // Copies the submitted item's questionToItemId onto the response, so the
                        // posted event carries the id of the item that was added.
                        bean.questionToItemId = itemListBean.questionToItemId;
                        // The refresh event is posted before the close event, and the dialog
                        // dismisses itself only after both.
                        EventBus.getDefault().post(bean);
                        AloneAddCloseBean closeBean = new AloneAddCloseBean();
                        EventBus.getDefault().post(closeBean);
                        dismiss();
                    }

                    @Override
                    public void showError(String msg) {
                    }

                    @Override
                    public void NoNetCallBack() {
                        super.NoNetCallBack();
                    }
                });
    }
}
