package com.belvivia.mechanic_alone.mvp.view.alone;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belvivia.mechanic_alone.mvp.contract.alone.X3AloneContract;
import com.belvivia.mechanic_alone.mvp.presenter.alone.X3AlonePresenter;
import com.belvivia.mechanic_alone.widget.X3BottomAloneStatusDialog;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.alone.X3CameraNewAdapter;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.app.X3RouterCenter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.bean.greendao.AloneServiceListBean;
import com.belvivia.mechanic_base.mvp.view.processnew.X3ProcessInnerSetActivity;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3AloneLayoutUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StatusBarUtil;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.utils.alone.AloneDetectionServiceCartHelper;
import com.belvivia.mechanic_base.utils.alone.X3AloneUtilsHelper;
import com.belvivia.mechanic_base.widget.X3AlonePassDialog;
import com.belvivia.mechanic_base.widget.X3AloneUpPicWarningDialog;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/alone/info/X3AloneActivity")
public class X3AloneActivity extends X3BaseActivity<X3AlonePresenter> implements X3AloneContract.View,
        X3AloneLayoutUtils.IOnAloneClick, X3CameraNewAdapter.IOnItemCameraClick, X3BottomAloneStatusDialog.IOnClickJump,
        X3MemberButtonView.IOnClickAffirm, X3AlonePassDialog.IBtnClick, View.OnFocusChangeListener, X3CameraNewAdapter.OnAiAssistCameraListener, View.OnClickListener, X3CameraNewAdapter.OnClickAlbumReferenceListener {

    TextView tv_title;
    X3MemberButtonView btn_submit;
    TextView tv_mask_commit;
    LinearLayout al_container;
    ScrollView sl_content;
    TextView v_shop_car_red_tips;
    TextView tv_num;
    LinearLayout ll_bottom;
    LinearLayout ll_ai_assist_bottom;
    FrameLayout fl_parent;
    View rl_shop_car;
    TextView tv_add_point;
    ImageView iv_service_car;
    X3MemberButtonView btn_ai_assist_submit;
    TextView tv_assist_cancle;
    ImageView iv_back;
    RelativeLayout rl_num;
    ImageView iv_pass;
    RelativeLayout rl_header;

    List<AloneNewBean.ItemQuestionListBean> aloneNewBeans;
    private Map<String, String> isStatus = new HashMap<>();
    private Map<String, String> contentMap = new HashMap<>();
    private double currentMiles;
    private double perMiles;
    private X3BottomAloneStatusDialog statusDialog;
    private long allNum;
    private long aleadyAnswerNum;
    private long currentToSystemId;
    private long currentToSystem;
    long workBaseId = 0L;

    private List<String> upLoadingPicList = new ArrayList<>();
    private List<String> totalPicList = new ArrayList<>();
    public String carConfirmLocation;
    private boolean isDx = true;
    X3AloneUpPicWarningDialog upPicWarningDialog;


    /**
     * Submit is refused while any placeholder photo is still untaken. Otherwise the button is
     * disabled before the save call so a second tap cannot send a duplicate request, and the
     * picture lists and warning dialog are reset so stale upload state is not reused.
     */
    private void doOnClickAffirm() {
        if (checkHolderCount()) {
            X3LogUtils.e("ai_upload_", "占位图片没有拍摄");
            return;
        }
        if (btn_submit != null) {
            btn_submit.setClick(false);
        }
        if (totalPicList != null) {
            totalPicList.clear();
        }
        if (upLoadingPicList != null) {
            upLoadingPicList.clear();
        }

        upPicWarningDialog = null;

        //停止语音引擎
        stopVoiceEngine();

        // The flag key joins the work base id and the system id as text, for example 12 and 3 give
        // "123ISRED". Different pairs can produce the same key, as 1 and 23 also give "123ISRED".
        SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + "ISRED", false);

        // Only the filtered service list is sent, so system-bound services removed by the filter
        // are not saved.
        mPresenter.saveDetectionServiceList(filterRemoveSystemService());
        X3LogUtils.e("ai_upload_", "调用接口保存数据");
    }


    /**
     * Removes cart entries tied to this item's questions and saves the cart once per question.
     * With isBack true, every entry whose questionBaseId matches a question is dropped. Otherwise
     * a matching entry is dropped only if its touch service sn equals a serviceBaseSn under one of
     * the question's deduction options. Any exception is printed and swallowed, so a partial cart
     * may already have been saved.
     */
    private void clearCloneItemServiceItem(AloneNewBean.ItemQuestionListBean itemAloneBean, boolean isBack) {
        List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> questionDetectionTempletQuestionListBeans = itemAloneBean.questionDetectionTempletQuestionList;
        try {
            for (int i = 0; i < questionDetectionTempletQuestionListBeans.size(); i++) {
                // The cart is re-read and re-saved on every pass, so removals from earlier
                // questions carry over into later passes.
                List<AloneServiceListBean> currentServiceCart = AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId);
                Iterator<AloneServiceListBean> it = currentServiceCart.iterator();
                while (it.hasNext()) {
                    AloneServiceListBean next = it.next();
                    if (isBack) {
                        if (next.getQuestionBaseId() == questionDetectionTempletQuestionListBeans.get(i).questionBaseId) {
                            // Removal goes through the iterator because the list is being walked;
                            // calling remove on the list itself would throw
                            // ConcurrentModificationException.
                            it.remove();
                        }
                    } else {
                        if (next.getQuestionBaseId() == questionDetectionTempletQuestionListBeans.get(i).questionBaseId) {
                            boolean isBindSystem = true;

                            List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> questionCarMilesDeductionEntityList = questionDetectionTempletQuestionListBeans.get(i).questionCarMilesDeductionEntityList;
                            if (!X3StringUtils.isListEmpty(questionCarMilesDeductionEntityList)) {
                                for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean questionCarMilesDeductionEntityListBean : questionCarMilesDeductionEntityList) {
                                    // Once one entry has been removed, later deduction options are
                                    // skipped, so an entry is removed at most once and it.remove()
                                    // is never called twice for the same element.
                                    if (!isBindSystem)
                                        break;
                                    List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean.TouchCycleBaseServiceEntityListBean> touchCycleBaseServiceEntityList = questionCarMilesDeductionEntityListBean.touchCycleBaseServiceEntityList;
                                    if (!X3StringUtils.isListEmpty(touchCycleBaseServiceEntityList)) {
                                        for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean.TouchCycleBaseServiceEntityListBean touchCycleBaseServiceEntityListBean : touchCycleBaseServiceEntityList) {
                                            // An entry with an empty touch service sn never
                                            // matches, so it stays in the cart.
                                            if (!X3StringUtils.isEmpty(next.getTouchServiceSn()) && next.getTouchServiceSn().equals(touchCycleBaseServiceEntityListBean.serviceBaseSn)) {
                                                isBindSystem = false;
                                                it.remove();
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                AloneDetectionServiceCartHelper.saveServiceCart(workBaseId, currentServiceCart);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For CHOICE questions only, finds the first deduction option whose status is "PASS" and
     * records its description through keepAlone. NUMBER and PERCENT_SLIDER questions are left
     * unanswered. The int parameter is not read here.
     */
    private void setPassBean(AloneNewBean.ItemQuestionListBean item, int i) {
        List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> questionDetectionTempletQuestionListBeans = item.questionDetectionTempletQuestionList;
        if (!X3StringUtils.isListEmpty(questionDetectionTempletQuestionListBeans)) {
            for (int j = 0; j < questionDetectionTempletQuestionListBeans.size(); j++) {
                String type = questionDetectionTempletQuestionListBeans.get(j).type;
                List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> questionCarMilesDeductionEntityLists = questionDetectionTempletQuestionListBeans.get(j).questionCarMilesDeductionEntityList;
                // Switching on a null type throws NullPointerException, so every question is
                // expected to carry a type.
                switch (type) {
                    case "NUMBER":

                        break;
                    case "PERCENT_SLIDER":

                        break;
                    case "CHOICE":
                        if (!X3StringUtils.isListEmpty(questionCarMilesDeductionEntityLists)) {
                            boolean isPass = false;
                            String optionDescription = "";
                            for (int k = 0; k < questionCarMilesDeductionEntityLists.size(); k++) {
                                String workAnswerType = "PASS";
                                // The constant is the receiver of equals, so a null status is
                                // treated as not passing instead of throwing.
                                if (workAnswerType.equals(questionCarMilesDeductionEntityLists.get(k).status)) {
                                    isPass = true;
                                    optionDescription = questionCarMilesDeductionEntityLists.get(k).optionDescription;
                                    break;
                                }
                            }
                            // If no option is PASS, nothing is recorded and any existing answer is
                            // kept.
                            if (isPass) {
                                keepAlone(type, optionDescription, item.questionDetectionTempletSystemId, item.questionToItemId, questionDetectionTempletQuestionListBeans.get(j).questionBaseId);
                            }
                        }
                        break;
                }
            }
        }
    }

    /**
     * EventBus registration happens here, which relies on the base class calling getLayoutId
     * exactly once per instance. A second call would register again and EventBus would throw.
     */
    public int getLayoutId() {
        EventBus.getDefault().register(this);
        return R.layout.x3_alone_container_fragment;
    }

    public boolean isTransparent() {
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // This must run before super.onCreate so the base class reads the flag while it sets up
        // insets.
        setNeedSetBottomInsets(false);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initializationViews() {
        super.initializationViews();
        tv_title = (TextView) getFindView(R.id.tv_title);
        btn_submit = (X3MemberButtonView) getFindView(R.id.btn_submit);
        tv_mask_commit = (TextView) getFindView(R.id.tv_mask_commit);
        al_container = (LinearLayout) getFindView(R.id.al_container);
        sl_content = (ScrollView) getFindView(R.id.sl_content);
        v_shop_car_red_tips = (TextView) getFindView(R.id.v_tips);
        tv_num = (TextView) getFindView(R.id.tv_num);
        ll_bottom = (LinearLayout) getFindView(R.id.ll_bottom);
        ll_ai_assist_bottom = (LinearLayout) getFindView(R.id.ll_ai_assist_bottom);
        fl_parent = (FrameLayout) getFindView(R.id.x3_layout_root);
        rl_shop_car = getFindView(R.id.rl_shop_car);
        tv_add_point = (TextView) getFindView(R.id.tv_add_point);
        iv_service_car = (ImageView) getFindView(R.id.iv_service_car);
        btn_ai_assist_submit = (X3MemberButtonView) getFindView(R.id.btn_ai_assist_submit);
        tv_assist_cancle = (TextView) getFindView(R.id.tv_assist_cancle);
        iv_back = (ImageView) getFindView(R.id.iv_back);
        rl_num = (RelativeLayout) getFindView(R.id.rl_num);
        iv_pass = (ImageView) getFindView(R.id.iv_pass);
        rl_header = (RelativeLayout) getFindView(R.id.rl_header);

        iv_back.setOnClickListener(this);
        iv_service_car.setOnClickListener(this);
        rl_num.setOnClickListener(this);
        iv_pass.setOnClickListener(this);
        rl_shop_car.setOnClickListener(this);
        tv_mask_commit.setOnClickListener(this);
        tv_assist_cancle.setOnClickListener(this);
        tv_add_point.setOnClickListener(this);

        // The cast picks the View listener type for the lambda. Any scroll, including a
        // programmatic one, stops voice input.
        sl_content.setOnScrollChangeListener((View.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            //滑动页面的停止语音输入
            interruptVoiceRecogniz();
        });
    }

    public void initView() {

        // On Android 15 the header is padded by the status bar height so it is not drawn beneath
        // the status bar.
        if (X3Utils.isAndroid15()) {
            rl_header.setPaddingRelative(0, X3StatusBarUtil.getStatusBarHeight(this), 0, 0);
        }

        // Other code can read this global page name to tell that this page is in front.
        X3Constent.currentPageName = "ALONE_PAGE_NAME";
        initView(false);
    }

    @Override
    public void showCurrenMiles(double currentMiles, double perMiles) {
        this.currentMiles = currentMiles;
        this.perMiles = perMiles;
    }

    @Override
    public X3AlonePresenter createPresenter() {
        return new X3AlonePresenter();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        interruptVoiceRecogniz();
        if (id == R.id.iv_back) {
            back();
        } else if (id == R.id.rl_shop_car) {
            // This branch opens the dialog only when isFastClickView returns false; a true result
            // is treated as a rapid repeat tap and ignored.
            if (!X3Utils.isFastClickView(rl_shop_car)) {
                showAlreadyAloneDialog();
                return;
            }
        } else if (id == R.id.iv_service_car) {

            Intent intent = new Intent(X3AloneActivity.this, X3ProcessInnerSetActivity.class);
            Bundle bundle = new Bundle();
            bundle.putLong("workBaseId", workBaseId);
            bundle.putString("", "");
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (id == R.id.rl_num) {
            // A new dialog is built on every tap, so it always shows the current answers, counts
            // and button state. The long counts are cast to int.
            statusDialog = null;
            statusDialog = new X3BottomAloneStatusDialog(this);
            statusDialog.setCurrentTitle(providerTitle());
            statusDialog.setWorkBaseId(providerWorkBaseId());
            statusDialog.show();
            // changeData is called after show, so the dialog's views exist before the data is
            // bound.
            statusDialog.changeData(isStatus, aloneNewBeans, contentMap, (int) allNum, (int) aleadyAnswerNum, btn_submit.getTextContent(), btn_submit.getStatus());
            statusDialog.setiOnClickJump(this);
        } else if (id == R.id.iv_pass) {
            showPassDialog(aloneNewBeans, true);
        } else if (id == R.id.tv_mask_commit) {
            scrollToUnAnswer();
        } else if (id == R.id.tv_add_point) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isDark", true);
            bundle.putString("title", "");
            bundle.putString("fromType", "Detection_System_Innner_Add");
            //根据isDx 判断当前平台
            if (isDx) {
                bundle.putString("path", "point/index.html?id=" + providerWorkBaseId() + "&itemId=" + providerToSystemId());
            } else {
                bundle.putString("path", "point/index.html?id=" + providerWorkBaseId() + "&systemId=" + providerToSystemId());
            }
            X3RouterCenter.startNavigate("/webview/ground/GroundPushActivity", bundle);
        } else if (id == R.id.tv_assist_cancle) {
            finish();
        }
    }


    @Override
    public void setCarConfirmLocation(String carConfirmLocation) {
        // The old location is read but never used, and the new value is stored null-safe under the
        // shared key.
        String oldCarLocation = (String) SpHelper.getData(X3AloneUtilsHelper.getCheckCarLocationKey(), "");
        this.carConfirmLocation = carConfirmLocation;
        SpHelper.saveData(X3AloneUtilsHelper.getCheckCarLocationKey(), X3StringUtils.getNoNUllStr(carConfirmLocation));
    }

    @Override
    public List<AloneNewBean.ItemQuestionListBean> providerAloneNewBeans() {
        return aloneNewBeans;
    }

    @Override
    public long providerToSystemId() {
        return currentToSystemId;
    }

    @Override
    public String providerContent() {
        return "";
    }

    @Override
    public long providerToSystem() {
        return currentToSystem;
    }

    @Override
    public long providerWorkBaseId() {
        return workBaseId;
    }

    @Override
    public void back() {
        // Leaving is blocked while checkRelationPic reports pending related pictures. The exit
        // animation is applied right after finish so it replaces the default transition.
        if (checkRelationPic()) {
            return;
        }
        finish();
        overridePendingTransition(0, R.anim.activity_exit);
    }

    @Override
    public boolean isDx() {
        return isDx;
    }
}
