package com.belvivia.mechanic_alone.mvp.view.alone;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belvivia.mechanic_alone.mvp.contract.alone.X3AloneContract;
import com.belvivia.mechanic_alone.mvp.presenter.alone.X3AlonePresenter;
import com.belvivia.mechanic_alone.widget.X3BottomAloneStatusDialog;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.alone.X3CameraNewAdapter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.alone.AloneCarBean;
import com.belvivia.mechanic_base.bean.alone.AloneImageBean;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.bean.alone.AlonePointTitleBean;
import com.belvivia.mechanic_base.bean.processsive.WorkProcessOwnerBean;
import com.belvivia.mechanic_base.gen.DaoSessionUtils;
import com.belvivia.mechanic_base.utils.MobclickAgent;
import com.belvivia.mechanic_base.utils.X3AloneLayoutUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.utils.alone.AloneAnswerStatusHelper;
import com.belvivia.mechanic_base.utils.alone.AloneDetectionServiceCartHelper;
import com.belvivia.mechanic_base.widget.X3AlonePassDialog;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 功能描述：检测系统详情
 *
 */
@Route(path = "/alone/info/X3AloneActivity")
public class X3AloneActivity extends X3BaseActivity<X3AlonePresenter> implements X3AloneContract.View,
        X3AloneLayoutUtils.IOnAloneClick, X3CameraNewAdapter.IOnItemCameraClick, X3BottomAloneStatusDialog.IOnClickJump, X3MemberButtonView.IOnClickAffirm,
        X3AlonePassDialog.IBtnClick, View.OnFocusChangeListener, X3CameraNewAdapter.OnAiAssistCameraListener, View.OnClickListener, X3CameraNewAdapter.OnClickAlbumReferenceListener {
    
    X3MemberButtonView btn_submit;
    /**
     * 底部状态
     */
    private Map<String, String> isStatus = new HashMap<>();
    /**
     * 输入的值
     */
    private Map<String, String> contentMap = new HashMap<>();
    LinearLayout al_container;
    private long evaluaId = 0L;
    
    /**
     * 获取到最新的Camera数据
     */
    private HashMap<String, AloneCarBean> cameraAllList;
    /**
     * 需要显示的布局工具类
     */
    private X3AloneLayoutUtils mLayoutUtils;
    /**
     * 修改状态的dialog
     */
    private X3BottomAloneStatusDialog statusDialog;
    List<AloneNewBean.ItemQuestionListBean> aloneNewBeans;
    private boolean isAll;
    private List<AloneNewBean.ItemQuestionListBean> passAloneBean;
    private Map<String, Boolean> isSave;
    private long allNum;
    private long aleadyAnswerNum;
    TextView v_shop_car_red_tips;
    private boolean aiFaultIdentificationEnable = false;
    /**
     * 工位id
     */
    long workBaseId = 0;
    private boolean isGoShowParts;
    Handler handler;
    private boolean isDoOnClickAffirmNoNeedSaveCarts;
    
    @Override
    public void workStatusChange(WorkProcessOwnerBean workProcessBean) {
        if (!workProcessBean.myself) {
            if (!X3StringUtils.isEmpty(workProcessBean.hintInfo)) {
                X3ToastUtils.showMessage(workProcessBean.hintInfo);
            }
            EventBus.getDefault().post(workProcessBean);
            finish();
        }
    }
    
    @Override
    public void removeQuestionBaseSuc(List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> questions,
            long templateSystemId, long questionToItemId, long sectionId, View itemView, LinearLayout pointLayout, LinearLayout view, long questionBaseId
            , AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean thisC, List<AlonePointTitleBean> alonePointTitleBeanList, TextView tvTitle) {
        boolean isRemoveItem = false;
        // Only a section's last remaining question tears down the whole block. That covers the
        // photo list, its recent-picture and tips views, and the item and point layouts. Otherwise
        // only this question's row is removed from pointLayout. The camera map key is
        // "workBaseId_templateSystemId_questionToItemId", for example "12_34_56".
        if (questions.size() == 1 && cameraAllList.containsKey(providerWorkBaseId() + "_" + templateSystemId + "_" + questionToItemId) &&
                cameraAllList.get(providerWorkBaseId() + "_" + templateSystemId + "_" + questionToItemId) != null
                && cameraAllList.get(providerWorkBaseId() + "_" + templateSystemId + "_" + questionToItemId).getRecyclerView() != null) {
            isRemoveItem = true;
            //移除底部图片
            LinearLayout layout = (LinearLayout) cameraAllList.get(providerWorkBaseId() + "_" + templateSystemId + "_" + questionToItemId).getRecyclerView().getParent();
            layout.removeView(cameraAllList.get(providerWorkBaseId() + "_" + templateSystemId + "_" + questionToItemId).getRecyclerView());
            if (cameraAllList.get(providerWorkBaseId() + "_" + templateSystemId + "_" + questionToItemId).getRecentPic() != null) {
                layout.removeView(cameraAllList.get(providerWorkBaseId() + "_" + templateSystemId + "_" + questionToItemId).getRecentPic());
            }
            if (cameraAllList.get(providerWorkBaseId() + "_" + templateSystemId + "_" + questionToItemId).getTipsView() != null) {
                layout.removeView(cameraAllList.get(providerWorkBaseId() + "_" + templateSystemId + "_" + questionToItemId).getTipsView());
            }
            al_container.removeView(itemView);
            al_container.removeView(pointLayout);
        } else {
            pointLayout.removeView(view);
        }
        /*清除选项cart,重置cart*/
        keepAlone("CHOICE", "", templateSystemId, questionToItemId, sectionId);
        keepAlone("PERCENT_SLIDER", "", templateSystemId, questionToItemId, sectionId);
        keepAlone("NUMBER", "", templateSystemId, questionToItemId, sectionId);
        /*清除添加项报价cart*/
        delAddPointServiceItem(questionBaseId);
        
        // The question is flagged isRemove as well as removed from the list. The "remove all"
        // check below reads this flag on any other list that may still hold the question.
        thisC.isRemove = true;
        questions.remove(thisC);
        /*清除整体*/
        if (!X3StringUtils.isListEmpty(aloneNewBeans)) {
            for (AloneNewBean.ItemQuestionListBean aloneNewBean : aloneNewBeans) {
                if (aloneNewBean.questionDetectionTempletSystemId == templateSystemId &&
                        aloneNewBean.questionToItemId == questionToItemId) {
                    if (isRemoveItem) {
                        // Removing from aloneNewBeans inside the for-each is followed at once by
                        // break. Continuing to iterate after the removal would throw
                        // ConcurrentModificationException.
                        aloneNewBeans.remove(aloneNewBean);
                        // This image lookup key has no separators. It differs from the "_" form
                        // used for cameraAllList and isSave, for example "123456" rather than
                        // "12_34_56".
                        AloneImageBean aloneImageBean = DaoSessionUtils.getInstance().searchByImageOnlyLogo(providerWorkBaseId() + "" + templateSystemId + "" + questionToItemId);
                        if (aloneImageBean != null) {
                            aloneImageBean.getMList().clear();
                            DaoSessionUtils.getInstance().updateAloneAndRecord(aloneImageBean);
                        }
                    } else {
                        aloneNewBean.questionDetectionTempletQuestionList.remove(thisC);
                    }
                    break;
                }
            }
        }
        
        AloneAnswerStatusHelper.getInstance().removePointAnswerStatus(questionBaseId);
        answerStatusCount();
        // The isSave key adds sectionId to the camera key, for example "12_34_56_7".
        isSave.remove(providerWorkBaseId() + "_" + templateSystemId + "_" + questionToItemId + "_" + sectionId);
        showSubmitItem();
        /*最终移除标题的名称*/
        if (!X3StringUtils.isListEmpty(alonePointTitleBeanList)) {
            int index = -1;
            // The removed point's title entry is found by questionBaseId. The remaining entries
            // are then renumbered from 1 so the labels have no gaps.
            for (int i = 0; i < alonePointTitleBeanList.size(); i++) {
                if (alonePointTitleBeanList.get(i).questionBaseId == questionBaseId) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                alonePointTitleBeanList.remove(index);
            }
            /*重新赋值显示标题*/
            if (!X3StringUtils.isListEmpty(alonePointTitleBeanList)) {
                for (int i = 0; i < alonePointTitleBeanList.size(); i++) {
                    AlonePointTitleBean alonePointTitleBean = alonePointTitleBeanList.get(i);
                    alonePointTitleBean.tv_son_title.setText(getString(R.string.x3_check_point) + (i + 1) + alonePointTitleBean.label);
                }
            }
        }
        
        String msgNums;
        /*重新赋值检测项目*/
        if (alonePointTitleBeanList.size() == 1) {
            String main_tain_num = getString(R.string.x3_main_tain_num);
            msgNums = String.format(main_tain_num, alonePointTitleBeanList.size());
        } else {
            String main_tain_num = getString(R.string.x3_main_tain_nums);
            msgNums = String.format(main_tain_num, alonePointTitleBeanList.size());
        }
        tvTitle.setText(msgNums + "");
        
        if (!X3StringUtils.isListEmpty(aloneNewBeans)) {
            // The screen closes only when every remaining question across all sections is flagged
            // isRemove. A list that is already empty also closes it.
            boolean isRemoveAll = true;
            for (AloneNewBean.ItemQuestionListBean aloneNewBean : aloneNewBeans) {
                if (!X3StringUtils.isListEmpty(aloneNewBean.questionDetectionTempletQuestionList)) {
                    for (int i = 0; i < aloneNewBean.questionDetectionTempletQuestionList.size(); i++) {
                        //存在某一个没被删除,则还需要等待
                        isRemoveAll &= aloneNewBean.questionDetectionTempletQuestionList.get(i).isRemove;
                    }
                }
            }
            if (isRemoveAll) {
                finish();
            }
        } else {
            finish();
        }
    }
    
    @Override
    public void removeQuestionBaseFail() {
    
    }
    
    @Override
    public void saveSoundId(long evaluaId) {
        this.evaluaId = evaluaId;
    }
    
    
    @Override
    public void iOnClickAffirm() {
        // The button is disabled before the delayed submit so repeated taps cannot queue duplicate
        // submissions.
        if (btn_submit != null) {
            btn_submit.setClick(false);
            X3LogUtils.e("ai_upload_", "设置按钮不可点击");
        }
        // The 50 ms delay lets other events run first, for example one that sets isGoShowParts.
        // When isGoShowParts is set, the button is re-enabled and the flag is consumed instead of
        // submitting. While a picture upload is running, the button stays disabled and nothing is
        // submitted.
        handler.postDelayed(() -> {
                    X3LogUtils.e("ai_upload_", "开始执行提交操作");
                    if (isGoShowParts) {
                        X3LogUtils.e("ai_upload_", "展示配件");
                        btn_submit.setClick(true);
                        btn_submit.reset();
                        isGoShowParts = false;
                        return;
                    }
                    if (checkPicUpLoading()) {
                        X3LogUtils.e("ai_upload_", "有正在上传中");
                        return;
                    }
                    doOnClickAffirm();
                }
                , 50);
        
    }
    
    @Override
    public void finalSaveDetectionServiceListSuc() {
        // After the detection service list has been saved, later confirm handling is flagged as
        // needing no second cart save.
        isDoOnClickAffirmNoNeedSaveCarts = true;
    }
    
    /**
     * 移除了通过
     */
    public void iBtnAffirmClick() {
        // isAll selects between passing every section and passing only the first entry of
        // passAloneBean. The single-section path does nothing when that entry is no longer in
        // aloneNewBeans.
        if (X3StringUtils.isListEmpty(passAloneBean)) {
            return;
        }
        if (isAll) {
            //移除全部通过的数据
            for (int i = 0; i < aloneNewBeans.size(); i++) {
                AloneNewBean.ItemQuestionListBean aloneNewBean = aloneNewBeans.get(i);
                setPassBean(aloneNewBean, i);
                //移除cart
                clearCloneItemServiceItem(aloneNewBean, false);
            }
            switchAloneSystem(aloneNewBeans, false);
            statusDialog.changeData(isStatus, aloneNewBeans, contentMap, (int) allNum, (int) aleadyAnswerNum, btn_submit.getTextContent(), btn_submit.getStatus(), true);
            // The cart badge is hidden when the current work base's cart is empty. The count is
            // set inside a try so a failure to read the cart cannot break the pass flow.
            v_shop_car_red_tips.setVisibility(X3StringUtils.isListEmpty(AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId)) ? View.GONE : View.VISIBLE);
            try {
                v_shop_car_red_tips.setText(AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId).size() + "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            AloneNewBean.ItemQuestionListBean aloneNewBean = passAloneBean.get(0);
            int index = aloneNewBeans.indexOf(aloneNewBean);
            if (index != -1) {
                setPassBean(aloneNewBean, index);
                //移除cart
                clearCloneItemServiceItem(aloneNewBean, true);
                switchAloneSystem(aloneNewBeans, false);
                statusDialog.changeData(isStatus, aloneNewBeans, contentMap, (int) allNum, (int) aleadyAnswerNum, btn_submit.getTextContent(), btn_submit.getStatus(), true);
                v_shop_car_red_tips.setVisibility(X3StringUtils.isListEmpty(AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId)) ? View.GONE : View.VISIBLE);
                try {
                    v_shop_car_red_tips.setText(AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId).size() + "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            // When the camera view is attached, Back closes the camera and consumes the key
            // instead of leaving the screen.
            if (mLayoutUtils.getCv_view() != null && mLayoutUtils.getCv_view().getParent() != null) {
                mLayoutUtils.exitCamera();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        aiFaultIdentificationEnable();
        MobclickAgent.onPageStart("检测系统详情页");
    }
    
    
    @Override
    public void onPause() {
        super.onPause();
        // Item comments are saved on every pause so typed input is kept if the screen is left or
        // killed.
        saveItemComment();
        MobclickAgent.onPageEnd("检测系统详情页");
    }
    
    /**
     * Shows elapsed recording time as m:ss and reschedules itself every second on the given
     * handler. For example, recordTime 75 shows "1:15". tv_voice_time must be set before the first
     * run.
     */
    public static class CountTimeRunnable implements Runnable {
        public int recordTime = 0;
        public Handler handler;
        public TextView tv_voice_time;
        
        public CountTimeRunnable(Handler handler) {
            this.handler = handler;
        }
        
        @Override
        public void run() {
            // Minutes are not wrapped at 60, so 3600 seconds shows as "60:00".
            int minutes = recordTime / 60;
            int seconds = recordTime % 60;
            String time = String.format("%d:%02d", minutes, seconds);
            tv_voice_time.setText(time);
            recordTime++;
            // It keeps posting itself until the handler's callbacks for this runnable are removed
            // elsewhere.
            handler.postDelayed(this, 1000);
        }
    }
}
