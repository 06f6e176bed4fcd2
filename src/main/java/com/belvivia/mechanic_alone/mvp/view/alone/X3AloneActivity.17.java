package com.belvivia.mechanic_alone.mvp.view.alone;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.belvivia.mechanic_alone.mvp.contract.alone.X3AloneContract;
import com.belvivia.mechanic_alone.mvp.presenter.alone.X3AlonePresenter;
import com.belvivia.mechanic_alone.mvp.view.alone.utils.X3AloneChangePagerUtils;
import com.belvivia.mechanic_alone.widget.X3BottomAloneChangeStanderDialog;
import com.belvivia.mechanic_alone.widget.X3BottomAloneStatusDialog;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.alone.RepairCostAdapter;
import com.belvivia.mechanic_base.adapter.alone.X3AloneChoiceAdapter;
import com.belvivia.mechanic_base.adapter.alone.X3CameraNewAdapter;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.ai.X3ServiceReferenceBean;
import com.belvivia.mechanic_base.bean.alone.AiRecommendServerUIBean;
import com.belvivia.mechanic_base.bean.alone.AloneAddPointNotifyRefreshBean;
import com.belvivia.mechanic_base.bean.alone.AloneCarBean;
import com.belvivia.mechanic_base.bean.alone.AloneChoiceBean;
import com.belvivia.mechanic_base.bean.alone.AloneHideBean;
import com.belvivia.mechanic_base.bean.alone.AloneItemCommentUIBean;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.bean.alone.AlonePointTitleBean;
import com.belvivia.mechanic_base.bean.alone.DetectionRepairCostBean;
import com.belvivia.mechanic_base.bean.alone.DetectionRepairCostParams;
import com.belvivia.mechanic_base.bean.greendao.AloneServiceListBean;
import com.belvivia.mechanic_base.bean.main.HomeMainCarBean;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.UserInfoHelper;
import com.belvivia.mechanic_base.utils.X3AloneLayoutUtils;
import com.belvivia.mechanic_base.utils.X3EdittextWatcher;
import com.belvivia.mechanic_base.utils.X3FileUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.utils.ai.AiRateHelper;
import com.belvivia.mechanic_base.utils.alone.AloneAnswerStatusHelper;
import com.belvivia.mechanic_base.utils.alone.AloneDetectionServiceCartHelper;
import com.belvivia.mechanic_base.utils.alone.X3AloneUtilsHelper;
import com.belvivia.mechanic_base.widget.X3AlonePassDialog;
import com.belvivia.mechanic_base.widget.X3BottomAffirmMileDialog;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;
import com.belvivia.mechanic_base.widget.alone.X3ProcessDesPopup;
import com.kproduce.roundcorners.RoundLinearLayout;
import com.lxj.xpopup.XPopup;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Route(path = "/alone/info/X3AloneActivity")
public class X3AloneActivity extends X3BaseActivity<X3AlonePresenter> implements X3AloneContract.View, X3AloneLayoutUtils.IOnAloneClick, X3CameraNewAdapter.IOnItemCameraClick, X3BottomAloneStatusDialog.IOnClickJump,
        X3MemberButtonView.IOnClickAffirm, X3AlonePassDialog.IBtnClick, View.OnFocusChangeListener, X3CameraNewAdapter.OnAiAssistCameraListener, View.OnClickListener,
        X3CameraNewAdapter.OnClickAlbumReferenceListener {

    X3MemberButtonView btn_submit;

    LinearLayout al_container;

    TextView tv_add_point;

    private X3AloneLayoutUtils mLayoutUtils;
    List<AloneNewBean.ItemQuestionListBean> aloneNewBeans;
    private List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> aloneBeans;
    private List<AloneHideBean> hideBeans;
    private HashMap<String, AloneCarBean> cameraAllList;
    private HashMap<String, RoundLinearLayout> tipViews;
    private HashMap<String, Integer> picCounts;
    private HashMap<String, Boolean> picUseHis;
    private List<View> tyreViews;
    private double currentMiles;
    private double perMiles;
    private boolean isSubmit;
    private X3BottomAffirmMileDialog mileDialog;
    private boolean needUpdateMile;
    private HomeMainCarBean carBean;
    private Map<String, View> helpViewMap;
    private Map<String, Boolean> isSave;
    private Map<String, Integer> pointAnswerErrorCount = new HashMap<>();
    private Map<String, String> pointAnswerStatus = new HashMap<>();

    private HashMap<String, LinearLayout> pointLayoutMap = new HashMap<>();
    private HashMap<Integer, HashMap<Integer, View>> shapeMap = new HashMap<>();
    private HashMap<Long, AiRecommendServerUIBean> recommendMap = new HashMap<>();
    private HashMap<String, String> pointAiGenServiceMap = new HashMap<>();
    private HashMap<String, View> repairCostUIMap = new HashMap<>();

    /**
     * 记录ai识别过后 漏损提示服务的状态
     */
    private HashMap<String, AiRecommendServerUIBean> aiRecommendServerUIBeanHashMap = new HashMap<>();

    /**
     * 记录ai识别过后 漏损推荐服务 本地模拟 转圈动画
     */
    private HashMap<String, ObjectAnimator> aiRecommendServerAnimatorMap = new HashMap<>();

    private HashMap<String, AloneChoiceBean> choiceMap = new HashMap<>();
    private Map<String, String> isStatus = new HashMap<>();
    private List<EditText> commentEditextList = new ArrayList<>();
    private HashMap<String, AloneItemCommentUIBean> commentUIBeanMap = new HashMap<>();

    HashMap<String, String> aiGenCommentMap = new HashMap<>();
    HashMap<String, String> aiGenCommentAnswerMap = new HashMap<>();

    private String inputAnswer;
    private String aiAssistSaveKey;

    private Map<String, View> numBerAnswerMap = new HashMap<>();
    private Map<String, View> percentAnswerMap = new HashMap<>();
    private Map<String, View> tyreAnswerMap = new HashMap<>();

    private Map<String, String> contentMap = new HashMap<>();

    private boolean isJump2MinMaj;
    private long jumpIndex;
    private boolean aloneItemPicOrder = false;

    private boolean aiFaultIdentificationEnable = false;

    private long currentToSystemId;
    private long currentToSystem;
    long workBaseId = 0L;

    private String mgtCreate;
    private String evaluation;
    private String lastMotDate = "";
    private int lastMotMiles;

    private String filePath;

    private boolean isAIGeneratedDetection = false;
    public boolean routerReference;
    public String carConfirmLocation;
    private List<X3ServiceReferenceBean> serviceReferenceBeanList = new ArrayList<>();
    private AloneAddPointNotifyRefreshBean currentAddPointBean;
    private String recentPointSuffix = X3Constent.DETECTION_RECENT_POINT_SUFFIX;

    @Override
    public void switchAloneSystem(List<AloneNewBean.ItemQuestionListBean> list, boolean addCamera) {
        hideLoading();
        //恢复默认answer值
        setAnswerNull(list);

        filterChangeStander(list);

        //数据初始化
        if (pointAnswerErrorCount != null) {
            pointAnswerErrorCount.clear();
        }
        // Each map is cleared first and then replaced. Any other holder of the old reference
        // therefore sees it empty, and the listeners built below, which read the fields, see the
        // fresh map.
        pointAnswerErrorCount = new HashMap<>();
        if (pointAnswerStatus != null) {
            pointAnswerStatus.clear();
        }
        pointAnswerStatus = new HashMap<>();
        if (helpViewMap != null) {
            helpViewMap.clear();
        }
        helpViewMap = new HashMap<>();
        if (isSave != null) {
            isSave.clear();
        }
        isSave = new HashMap<>();
        isStatus = new HashMap<>();
        hideBeans.clear();
        shapeMap = new HashMap<>();
        choiceMap.clear();
        al_container.removeAllViews();
        contentMap.clear();
        cameraAllList.clear();
        tipViews.clear();
        picCounts.clear();
        picUseHis.clear();
        tyreViews.clear();
        pointLayoutMap.clear();
        recommendMap.clear();
        commentEditextList.clear();
        serviceReferenceBeanList.clear();
        aiRecommendServerUIBeanHashMap.clear();
        aiRecommendServerAnimatorMap.clear();
        pointAiGenServiceMap.clear();

        // The service references are stored per login identity, work order, system and system id.
        // A parse failure leaves the list empty, because it was cleared above.
        if (isAIGeneratedDetection || routerReference) {
            try {
                String jsonValue = (String) SpHelper.getData(UserInfoHelper.getInstance().getLoginEnterpriseCodeAreaCodeMobile() + "REFERENCE_LIST_KEY" + providerWorkBaseId() + "" + currentToSystem + "" + currentToSystemId, "");
                if (!X3StringUtils.isEmpty(jsonValue)) {
                    serviceReferenceBeanList = JSON.parseArray(jsonValue, X3ServiceReferenceBean.class);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            queryServiceBaseReference(list);
            queryReferencePic(list);
        }

        // The loop runs over the aloneNewBeans field, not the list parameter. One iteration builds
        // one group: its title, optional camera block, points, divider line and bottom view.
        for (int i = 0; i < aloneNewBeans.size(); i++) {
            aloneBeans = aloneNewBeans.get(i).questionDetectionTempletQuestionList;
            //获取每个点位的基础数据结构 先备份
            List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> questionDetectionTempletQuestionList =
                    new ArrayList<>(aloneNewBeans.get(i).questionDetectionTempletQuestionList);
            //获取总的item项
            int pointSize = X3StringUtils.isListEmpty(aloneBeans) ? 0 : aloneBeans.size();
            //分组下面的检测点总数
            String totalText = pointSize == 1 ? String.format(getString(R.string.x3_check_point_count), pointSize) : String.format(getString(R.string.x3_check_point_counts), pointSize);
            // This is final because the video click listener captures it. It is assigned inside
            // the emptiness check below.
            final String videoUrl;
            String strStatus = X3StringUtils.formatString(totalText);
            View parentTitleView = mLayoutUtils.getParentTitleView(i, aloneNewBeans.get(i).toItemDesc);
            if (isAiAssistManual()) {
                parentTitleView.setVisibility(View.GONE);
            }
            al_container.addView(parentTitleView);
            TextView tvPoint = parentTitleView.findViewById(R.id.tv_point);
            TextView tvStudy = parentTitleView.findViewById(R.id.tv_study);
            TextView tvShootStrategy = parentTitleView.findViewById(R.id.tv_shoot_strategy);
            View vDividerTop = parentTitleView.findViewById(R.id.v_divider_top_title);
            View vShootPopAnchor = parentTitleView.findViewById(R.id.v_shoot_pop_anchor);
            tvPoint.setText(strStatus + "");
            Drawable drawable = ContextCompat.getDrawable(this, R.mipmap.x3_alone_sample_icon);
            // The icon bounds are shifted 5dp to the right while keeping the icon's own size. This
            // leaves a gap from the preceding text.
            drawable.setBounds(X3ScreenUtils.dipToPx(5, this), 0, drawable.getMinimumWidth() + X3ScreenUtils.dipToPx(5, this),
                    drawable.getMinimumHeight());
            if (X3StringUtils.isEmpty(videoUrl = aloneNewBeans.get(i).normalVideoUrl)) {
                tvStudy.setVisibility(View.GONE);
                vDividerTop.setVisibility(View.GONE);
            }
            tvStudy.setOnClickListener(v -> {
                interruptVoiceRecogniz();
                ArrayList<String> videoUrls = new ArrayList<>();
                videoUrls.add(videoUrl);
                X3Utils.startShowImage(this, videoUrls, 0);
            });
            // The shooting strategy popup is offered only in AI-generated or reference mode, for
            // visual-inspection groups that carry a suggestion text.
            if ((routerReference || isAIGeneratedDetection) && !X3StringUtils.isEmpty(aloneNewBeans.get(i).detectionMethodSuggestion)
                    && "VISUAL_INSPECTION".equals(aloneNewBeans.get(i).detectionMethod)) {
                tvShootStrategy.setVisibility(View.VISIBLE);
                vDividerTop.setVisibility(View.VISIBLE);
                vShootPopAnchor.setVisibility(View.VISIBLE);
                final int finalIndex = i;
                tvShootStrategy.setOnClickListener(v -> {
                    interruptVoiceRecogniz();
                    X3ProcessDesPopup processDesPopup = new X3ProcessDesPopup(this,
                            X3StringUtils.getInstance()
                                    .getResourcesString(X3MyApp.getInstance().getApp(), R.string.x3_shoot_strategy),
                            aloneNewBeans.get(finalIndex).detectionMethodSuggestion);
                    processDesPopup.setOnOPItemClickListener(() -> processDesPopup.dismiss());
                    new XPopup.Builder(this).
                            isDestroyOnDismiss(true)
                            .atView(vShootPopAnchor)
                            .isViewMode(true)
                            .popupWidth(X3ScreenUtils.getScreenWidth(X3MyApp.getInstance().getApp())
                                    - X3ScreenUtils.dipToPx(34, X3MyApp.getInstance().getApp()))
                            .maxHeight(X3ScreenUtils.dipToPx(250, X3MyApp.getInstance().getApp()))
                            .isCenterHorizontal(true)
                            .animationDuration(0)
                            .hasShadowBg(false)
                            .asCustom(processDesPopup)
                            .show();
                });
            }
            //点位图片在点位列表之前
            if (aloneItemPicOrder) {
                if (isAiAssistManual()) {
                    aiAssistAddCameraView(aiAssistSaveKey);
                } else {
                    //先去图片 再去点位列表
                    addCameraView(i, addCamera, aloneNewBeans.get(i).questionDetectionTempletSystemId,
                            aloneNewBeans.get(i).questionToItemId, aloneNewBeans.get(i).id);
                }
            }

            LinearLayout itemContainers = mLayoutUtils.getParentLinearLayout();
            List<String> firstAnswerList = new ArrayList<>();
            //该项目的shape数组 key: 检测点的下标 value: shape布局
            HashMap<Integer, View> shapes = new HashMap<>();
            List<AlonePointTitleBean> datas = new ArrayList<>();
            long tSystemId = aloneNewBeans.get(i).questionDetectionTempletSystemId;
            long tItemId = aloneNewBeans.get(i).questionToItemId;
            for (int j = 0; j < aloneBeans.size(); j++) {
                long questionBaseId = questionDetectionTempletQuestionList.get(j).questionBaseId;
                LinearLayout itemContainer = mLayoutUtils.getPointLinearLayout();
                // The point container is stored under workBaseId_systemId_itemId_questionBaseId.
                // The tyre callbacks below look up the container by these ids.
                pointLayoutMap.put(providerWorkBaseId() + "_" + tSystemId + "_" + tItemId + "_" + questionBaseId, itemContainer);
                AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean tmpPoint = aloneBeans.get(j);
                String des = aloneBeans.get(j).description;
                long id = aloneBeans.get(j).id;
                long tmpQuestionBaseId = aloneBeans.get(j).questionBaseId;
                String recentDetection = aloneBeans.get(j).recentAnswer;

                Log.e("alone_id", "questionBaseId = " + tmpQuestionBaseId);
                View child = View.inflate(this, R.layout.x3_alone_title_son_item, null);
                LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                final View shape = child.findViewById(R.id.v_shape);
                ImageView ivAiGen = child.findViewById(R.id.iv_ai_gen_icon);
                ivAiGen.setVisibility(View.GONE);
                shapes.put(j, shape);
                TextView tvSonTitle = child.findViewById(R.id.tv_son_title);
                ImageView ivChangeStander = child.findViewById(R.id.iv_change_stander);
                //设置标题的最大宽度
                tvSonTitle.setMaxWidth(X3ScreenUtils.getScreenWidth(this) - X3ScreenUtils.dip2px(32.0F, this)
                        - X3ScreenUtils.dip2px(32.0F, this) - X3ScreenUtils.dip2px(6.0F, this)
                        - X3ScreenUtils.dip2px(6.0F, this) - X3ScreenUtils.dip2px(6.0F, this)
                        - X3ScreenUtils.dip2px(22.0F, this) - X3ScreenUtils.dip2px(28.0F, this)
                        - X3ScreenUtils.dip2px(5.0F, this) - X3ScreenUtils.dip2px(15.0F, this));
                final ImageView ivIcon = child.findViewById(R.id.iv_help);
                ImageView ivDel = child.findViewById(R.id.iv_del_point);
                child.setLayoutParams(childParams);
                AlonePointTitleBean pointTitleBean = new AlonePointTitleBean();
                pointTitleBean.questionBaseId = tmpQuestionBaseId;
                pointTitleBean.tv_son_title = tvSonTitle;
                if ((aloneBeans.get(j).userAdd)) {
                    pointTitleBean.label = " (" + getString(R.string.x3_self_input) + ") : " + des;
                    tvSonTitle.setText(getString(R.string.x3_check_point) + (j + 1) + " (" + getString(R.string.x3_self_input) + ") : " + des);
                } else {
                    pointTitleBean.label = ": " + des;
                    tvSonTitle.setText(getString(R.string.x3_check_point) + " " + (j + 1) + ": " + des);
                }
                datas.add(pointTitleBean);
                // The delete icon is shown only for user-added points or in AI-generated
                // detection.
                ivDel.setVisibility((aloneBeans.get(j).userAdd || isAIGeneratedDetection) ? View.VISIBLE : View.GONE);
                ivDel.setOnClickListener(new DeleteQuestionClickListener(this, questionDetectionTempletQuestionList, id, tSystemId, tItemId, questionBaseId,
                        parentTitleView, itemContainers, itemContainer, tmpQuestionBaseId, tmpPoint, datas, tvPoint));
                List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> deductionEntityList = aloneBeans.get(j).questionCarMilesDeductionEntityList;
                if (X3StringUtils.isListEmpty(deductionEntityList)) {
                    ivIcon.setTag("");
                    ivIcon.setVisibility(View.GONE);
                } else {
                    ivIcon.setVisibility(View.VISIBLE);
                    try {
                        ivIcon.setTag(aloneBeans.get(j).detectionGuidance);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // Registering a key that is already present removes it instead of replacing
                    // it. helpViewMap is recreated at the start of this method, so the first point
                    // with a given system, item and question key always registers its help icon.
                    String key = tSystemId + "_" + tItemId + "_" + questionBaseId + "_help_view";
                    if (helpViewMap.containsKey(key)) {
                        helpViewMap.remove(key);
                    } else {
                        helpViewMap.put(key, ivIcon);
                    }
                    //正常点位 自主添加点位 有帮助图标 操作还是完全相同
                    ivIcon.setOnClickListener(v -> {
                        interruptVoiceRecogniz();
                        showPointDesc(des, deductionEntityList, ivIcon.getTag() + "");
                    });
                }
                List replaceQuestionEntityList = aloneBeans.get(j).replaceQuestionEntityList;
                if (!X3StringUtils.isListEmpty(replaceQuestionEntityList)) {
                    //根据questionBaseId去获取替换标准列表
                    ivChangeStander.setVisibility(View.VISIBLE);
                    tvSonTitle.setOnClickListener(v -> {
                        interruptVoiceRecogniz();
                        X3LogUtils.e("replace_id_tag", "replaceId = null");
                        X3BottomAloneChangeStanderDialog dialog = new X3BottomAloneChangeStanderDialog(this,
                                replaceQuestionEntityList, tmpQuestionBaseId,
                                id, tSystemId, tItemId, questionBaseId);
                        dialog.setOnClickChangeStanderListener((replaceQuestionEntityListBean, tmpTouchServiceSn,
                                questionReplaceId, replaceServiceBaseName, replaceServiceBaseId, roleServicBaseId) -> {
                            replaceQuestionEntityListBean.id = questionReplaceId;
                            changeStander(replaceQuestionEntityListBean, tmpTouchServiceSn, replaceServiceBaseName,
                                    replaceServiceBaseId, roleServicBaseId, false);
                        });
                        dialog.show();
                    });
                } else {
                    // When there is no replacement list, a positive questionReplaceId means this
                    // point already replaced another one. The dialog then offers the original
                    // list, and changeStander is called with true.
                    Long replaceId = tmpPoint.questionReplaceId;
                    if (replaceId != null && replaceId > 0) {
                        ivChangeStander.setVisibility(View.VISIBLE);
                        tvSonTitle.setOnClickListener(v -> {
                            X3LogUtils.e("replace_id_tag", "replaceId = " + replaceId);
                            X3BottomAloneChangeStanderDialog dialog = new X3BottomAloneChangeStanderDialog(this,
                                    getOriginalReplacePointList(replaceId), tmpQuestionBaseId,
                                    id, tSystemId, tItemId, questionBaseId);
                            dialog.setOnClickChangeStanderListener((tmpPoint1, tmpTouchServiceSn,
                                                                    questionReplaceId, replaceServiceBaseName, replaceServiceBaseId, roleServicBaseId) -> {
                                tmpPoint1.id = questionReplaceId;
                                changeStander(tmpPoint1, tmpTouchServiceSn, replaceServiceBaseName, replaceServiceBaseId,
                                        roleServicBaseId, true);
                            });
                            dialog.show();
                        });
                    } else {
                        ivChangeStander.setVisibility(View.GONE);
                        tvSonTitle.setOnClickListener(null);
                    }
                }
                itemContainer.addView(child);
                // Every point starts as unsaved. The type branches below set it to true only when
                // an answer was found.
                isSave.put(providerWorkBaseId() + "_" + tSystemId + "_" + tItemId + "_" + questionBaseId, false);
                firstAnswerList.add("");
                String type = aloneBeans.get(j).type;
                String answer = aloneBeans.get(j).answer;
                Log.e("alone_a", "answer= " + answer);
                // This is a field, reset for each point. The add-service click reads it later
                // through the field, not as a captured copy.
                inputAnswer = "";
                View recentDetectionView = mLayoutUtils.getRecentPic();
                //最近检测结果
                TextView tvRecentContent = recentDetectionView.findViewById(R.id.tv_content);
                RelativeLayout rlRecentRevoke = recentDetectionView.findViewById(R.id.rl_root);
                ImageView iVRecentArrow = recentDetectionView.findViewById(R.id.iv_arrow);
                ImageView iVRecentIcon = recentDetectionView.findViewById(R.id.iv_recent_icon);
                String recentValueStr = getString(R.string.x3_alone_recent_result);
                recentValueStr = String.format(recentValueStr, X3StringUtils.isEmpty(aloneBeans.get(j).recentAnswer) ? "" : aloneBeans.get(j).recentAnswer);
                tvRecentContent.setText(recentValueStr);
                // The recent-result row is added only when a recent answer exists and the screen
                // is not in AI-assist manual mode.
                if (!X3StringUtils.isEmpty(aloneBeans.get(j).recentAnswer) && !isAiAssistManual()) {
                    itemContainer.addView(recentDetectionView);
                }
                Log.e("recentPic_tag111", recentDetectionView.toString() + " his = " + aloneBeans.get(j).recentAnswer);
                boolean isVideoRecentAnswer = false;
                switch (type) {
                    case "NUMBER": {
                        // Saved answers are looked up in a fixed order. First comes the key with
                        // recentPointSuffix, whose presence marks a "recent answer" and shows the
                        // revoke bar. Then the plain preference key, then the copy on the SD card
                        // under filePath, and finally the server answer. The first non-empty value
                        // wins.
                        String numberData = (String) SpHelper.getData(providerWorkBaseId() + "Alone" + tSystemId + "_number" + tItemId + "other" + questionBaseId + recentPointSuffix, "");
                        boolean isRecentNumber = !X3StringUtils.isEmpty(numberData);
                        if (isAiAssistManual()) {
                            isRecentNumber = false;
                            numberData = "";
                        }
                        recentDetectionView.setVisibility(isRecentNumber ? View.VISIBLE : View.GONE);
                        if (X3StringUtils.isEmpty(numberData)) {
                            numberData = (String) SpHelper.getData(providerWorkBaseId() + "Alone" + tSystemId + "_number" + tItemId + "other" + questionBaseId, "");
                            if (X3StringUtils.isEmpty(numberData)) {
                                numberData = X3FileUtils.readFromSdCard(filePath, providerWorkBaseId() + "Alone" + tSystemId + "_number" + tItemId + "other" + questionBaseId);
                            }
                        }
                        // The reset is repeated after the fallbacks because the preference and SD
                        // card reads above could refill numberData. In AI-assist manual mode the
                        // point must always start empty.
                        if (isAiAssistManual()) {
                            isRecentNumber = false;
                            numberData = "";
                        }
                        if (!X3StringUtils.isEmpty(numberData)) {
                            isSave.put(providerWorkBaseId() + "_" + tSystemId + "_" + tItemId + "_" + questionBaseId, true);
                            shape.setBackground(ContextCompat.getDrawable(this, R.drawable.x3_process_green));
                            contentMap.put(providerWorkBaseId() + "_" + tSystemId + "_" + tItemId + "_" + questionBaseId, numberData);
                        } else {
                            if (!X3StringUtils.isEmpty(answer)) {
                                isSave.put(providerWorkBaseId() + "_" + tSystemId + "_" + tItemId + "_" + questionBaseId, true);
                                shape.setBackground(ContextCompat.getDrawable(this, R.drawable.x3_process_green));
                                contentMap.put(providerWorkBaseId() + "_" + tSystemId + "_" + tItemId + "_" + questionBaseId, answer);
                            } else {
                                contentMap.put(providerWorkBaseId() + "_" + tSystemId + "_" + tItemId + "_" + questionBaseId, "");
                            }
                        }
                        List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> milesDeductionEntityList = aloneNewBeans.get(i).questionDetectionTempletQuestionList.get(j).questionCarMilesDeductionEntityList;
                        if (!X3StringUtils.isEmpty(contentMap.get(providerWorkBaseId() + "_" + tSystemId + "_" + tItemId + "_" + questionBaseId))) {
                            String inputAnswers = contentMap.get(providerWorkBaseId() + "_" + tSystemId + "_" + tItemId + "_" + questionBaseId);
                            // parseDouble throws NumberFormatException if the stored or server
                            // answer is not numeric. Nothing here catches it, so a bad stored
                            // value aborts the whole rebuild.
                            String choice = X3AloneChangePagerUtils.getCurrentNumberStatus(Double.parseDouble(inputAnswers), milesDeductionEntityList).status;
                            X3AloneUtilsHelper.keepAnswerStatus("NUMBER", choice, tSystemId, tItemId, questionBaseId, workBaseId);
                            X3AloneUtilsHelper.keepAnswerAiRecServiceStatus("NUMBER", X3AloneChangePagerUtils.getCurrentNumberStatus(Double.parseDouble(inputAnswers), milesDeductionEntityList).aiTouch, tSystemId, tItemId,
                                    questionBaseId, workBaseId);
                            X3LogUtils.e("answer_status", "2222choice = " + choice + tSystemId + "_" + tItemId + "_" + questionBaseId + "_" + workBaseId);
                        }
                        // From here on an empty local value falls back to the server answer. This
                        // is only for filling the input view.
                        if (X3StringUtils.isEmpty(numberData)) {
                            numberData = answer;
                        }
                        View answerViewNumber = X3AloneChangePagerUtils.aloneNumber(this, numberData, aloneBeans.get(j).recentAnswer, itemContainer, shape,
                                milesDeductionEntityList, tmpQuestionBaseId, isRecentNumber, null);
                        numBerAnswerMap.put("" + tmpQuestionBaseId, answerViewNumber);
                        EditText etNumber = answerViewNumber.findViewById(R.id.et_number);
                        ImageView ivNumberDel = answerViewNumber.findViewById(R.id.iv_input_del);
                        LinearLayout llNumberHis = answerViewNumber.findViewById(R.id.ll_his_label);
                        TextView tvNumberHis = answerViewNumber.findViewById(R.id.tv_his_label);
                        llNumberHis.setOnClickListener(v -> {
                            //最近答题
                            tvRecentContent.performClick();
                            List partInfos = isHasPartsSn(tmpPoint);
                            if (!X3StringUtils.isListEmpty(partInfos)) {
                                toParts(partInfos, des, questionBaseId);
                            }
                        });
                        ivNumberDel.setOnClickListener(v -> {
                            etNumber.setText("");
                            ivNumberDel.setVisibility(View.GONE);
                        });
                        etNumber.setOnFocusChangeListener((v, hasFocus) -> {
                            // These keys carry no workBaseId prefix, unlike the isSave and
                            // contentMap keys. pointAnswerErrorCount and pointAnswerStatus are
                            // rebuilt empty on every system switch, so they only span the current
                            // screen.
                            String pointAnswerCorrectErrorKey = tSystemId + "_" + tItemId + "_" + questionBaseId + "point_answer_error_count";
                            Log.e("pointAnswerCorrectErrorKey", "focus_pointAnswerCorrectErrorKey = " + pointAnswerCorrectErrorKey);
                            String pointAnswerCorrectStatusKey = tSystemId + "_" + tItemId + "_" + questionBaseId + "point_answer_status";
                            if (!hasFocus && !X3StringUtils.isEmpty(etNumber.getText().toString().trim())) {
                                if (!isPointAnswerError(pointAnswerCorrectStatusKey)) {
                                    pointAnswerErrorCount.put(pointAnswerCorrectErrorKey, 0);
                                    List partInfos = isHasPartsSn(tmpPoint);
                                    if (!X3StringUtils.isListEmpty(partInfos)) {
                                        toParts(partInfos, des, questionBaseId);
                                    }
                                } else {
                                    etNumber.setText("");
                                    X3ToastUtils.showMessage(getString(R.string.x3_number_error));
                                    // The count of wrong values is kept per point, and every
                                    // correct value resets it to 0. Example: first wrong entry
                                    // gives 1, second gives 2. At 2 the count goes back to 0 and
                                    // the help icon is clicked, so the guidance opens on every
                                    // second consecutive miss.
                                    int errorCount = (pointAnswerErrorCount.get(pointAnswerCorrectErrorKey) == null ? 0 : pointAnswerErrorCount.get(pointAnswerCorrectErrorKey)) + 1;
                                    pointAnswerErrorCount.put(pointAnswerCorrectErrorKey, errorCount);
                                    if (errorCount >= 2) {
                                        pointAnswerErrorCount.put(pointAnswerCorrectErrorKey, 0);
                                        String helpViewKey = tSystemId + "_" + tItemId + "_" + questionBaseId + "_help_view";
                                        if (helpViewMap.containsKey(helpViewKey)) {
                                            View helpView = helpViewMap.get(helpViewKey);
                                            if (helpView != null) {
                                                helpView.performClick();
                                            }
                                        }
                                    }
                                }
                                //如果改题通过
                                if ("PASS".equals(pointAnswerStatus.get(pointAnswerCorrectStatusKey))) {
                                    //获取改题 点位通过时 本地是否存在AI生成过评论
                                    String aiCommentKeyTmp = aiGenCommentMap.get(workBaseId + "" + questionBaseId + "");
                                    if (X3StringUtils.isEmpty(aiCommentKeyTmp)) {
                                        aiCommentKeyTmp = (String) SpHelper.getData("AI_COMMENT_KEY" + workBaseId + "" + questionBaseId + "", "");
                                    }
                                    if ("AI_GEN_COMMENT".equals(aiCommentKeyTmp) || "AI_GEN_COMMENT_ING".equals(aiCommentKeyTmp)) {
                                        // This relies on the comment row for this point having
                                        // been registered in commentUIBeanMap by addItemComment.
                                        AloneItemCommentUIBean tmpItemCommentUIBean = commentUIBeanMap.get(questionBaseId + "");
                                        ((TextView) tmpItemCommentUIBean.editText).setText("");
                                        tmpItemCommentUIBean.tv_ai_cancel_gen_comment.performClick();
                                    }
                                } else {
                                    //修改ai评论
                                    tipChangeAiGenComment(questionBaseId, aiGenCommentAnswerMap.get(questionBaseId + ""),
                                            etNumber.getText().toString().trim(), "NUMBER");
                                }
                                // The last value is remembered so that the next focus loss can
                                // compare it against the new one when changing the AI comment.
                                aiGenCommentAnswerMap.put(questionBaseId + "", etNumber.getText().toString().trim());
                            }
                        });
                        etNumber.addTextChangedListener(new X3EdittextWatcher() {
                            @Override
                            public void textInputAfter(String s) {
                                // An empty input clears the AI recommendation flag and the answer
                                // status. It also hides the repair cost block.
                                if (!X3StringUtils.isEmpty(s)) {
                                    X3AloneUtilsHelper.keepAnswerAiRecServiceStatus("NUMBER", X3AloneChangePagerUtils.getPercentNumberStatus(Double.parseDouble(s), milesDeductionEntityList).aiTouch, tSystemId, tItemId,
                                            questionBaseId, workBaseId);
                                } else {
                                    X3AloneUtilsHelper.keepAnswerAiRecServiceStatus("NUMBER", false, tSystemId, tItemId, questionBaseId, workBaseId);
                                }
                                if (!X3StringUtils.isEmpty(s)) {
                                    //获取对错状态
                                    String choice = X3AloneChangePagerUtils.getPercentNumberStatus(Double.parseDouble(s), milesDeductionEntityList).status;
                                    X3AloneUtilsHelper.keepAnswerStatus("NUMBER", choice, tSystemId, tItemId, questionBaseId, workBaseId);
                                    if (repairCostUIMap.get(tSystemId + "_" + tItemId + "_" + questionBaseId) != null) {
                                        if (!X3StringUtils.isEmpty(choice) && !"PASS".equals(choice) && X3AloneUtilsHelper.isRepairCostEnable()) {
                                            repairCostUIMap.get(tSystemId + "_" + tItemId + "_" + questionBaseId).setVisibility(View.VISIBLE);
                                        } else {
                                            repairCostUIMap.get(tSystemId + "_" + tItemId + "_" + questionBaseId).setVisibility(View.GONE);
                                        }
                                    }
                                } else {
                                    X3AloneUtilsHelper.keepAnswerStatus("NUMBER", "", tSystemId, tItemId,
                                            questionBaseId, workBaseId);
                                    if (repairCostUIMap.get(tSystemId + "_" + tItemId + "_" + questionBaseId) != null) {
                                        repairCostUIMap.get(tSystemId + "_" + tItemId + "_" + questionBaseId).setVisibility(View.GONE);
                                    }
                                }
                                X3AloneChangePagerUtils.getInstance().aiLoadingVisiable(itemContainer, "SHOW_AI_IDENTIFICATE_SUC", "", providerWorkBaseId(),
                                        tSystemId, tItemId, questionBaseId
                                );
                                if (!X3StringUtils.isEmpty(recentDetection)) {

                                    //显示最近答题
                                    if (X3StringUtils.isEmpty(s) && X3AloneUtilsHelper.isRecentAnswerEnable()
                                            && X3AloneUtilsHelper.getInstance().isNormalAnswerType()) {
                                        tvNumberHis.setText(getString(R.string.x3_alone_recent_num_label) + recentDetection);
                                        llNumberHis.setVisibility(View.VISIBLE);
                                    } else {
                                        llNumberHis.setVisibility(View.GONE);
                                    }
                                } else {
                                    llNumberHis.setVisibility(View.GONE);
                                }

                                if (X3StringUtils.isEmpty(s)) {
                                    removeAiFaultRecommendService(tmpQuestionBaseId);
                                }

                                // The first edit after opening, while needUpdateMile is set, does
                                // not process the answer straight away. It opens the mileage
                                // confirmation dialog, and the progress, service and parts steps
                                // run only inside its confirm callback. That callback clears
                                // needUpdateMile, so later edits take the direct branch below.
                                if (!needUpdateMile) {
                                    SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);
                                    if (X3StringUtils.isEmpty(s)) {
                                        //清空答案 如果存在答案点位图片 那么 才显示
                                        if (!X3StringUtils.isListEmpty(getAloneItemPics(false,
                                                0, tSystemId, tItemId))) {
                                            if (aiFaultIdentificationEnable) {
                                                View itemAiErrorView = itemContainer.findViewById(R.id.ll_ai_error);
                                                if (itemAiErrorView != null) {
                                                    itemAiErrorView.setVisibility(View.VISIBLE);
                                                }
                                            }
                                        }
                                        delProgressStatus(tmpQuestionBaseId, tSystemId, tItemId);
                                    } else {
                                        View itemAiErrorView = itemContainer.findViewById(R.id.ll_ai_error);
                                        if (itemAiErrorView != null) {
                                            itemAiErrorView.setVisibility(View.GONE);
                                        }
                                        updateProgressStatus(tmpQuestionBaseId, tSystemId, tItemId);
                                    }
                                    inputToServiceItem(type, answerViewNumber, shape, s, tmpQuestionBaseId,
                                            tSystemId, tItemId, questionBaseId);
                                } else {
                                    mileDialog = new X3BottomAffirmMileDialog(X3AloneActivity.this);
                                    mileDialog.show();
                                    mileDialog.setLastMotMiles(lastMotMiles);
                                    mileDialog.setLastMotDate(lastMotDate);
                                    mileDialog.setWorkBaseId(providerWorkBaseId(), carBean);
                                    mileDialog.setiOnClickAffirmMiles((inputMiles, inputPerMiles) -> {
                                        View itemAiErrorView = itemContainer.findViewById(R.id.ll_ai_error);
                                        if (itemAiErrorView != null) {
                                            itemAiErrorView.setVisibility(View.GONE);
                                        }
                                        needUpdateMile = false;
                                        // The values are formatted first and then parsed, so the
                                        // stored mileage uses the formatted precision.
                                        perMiles = Double.parseDouble(X3StringUtils.formatDouble(inputPerMiles));
                                        X3AloneActivity.this.currentMiles = Double.parseDouble(X3StringUtils.formatDouble(inputMiles));

                                        if (X3StringUtils.isEmpty(s)) {
                                            delProgressStatus(tmpQuestionBaseId, tSystemId, tItemId);
                                        } else {
                                            updateProgressStatus(tmpQuestionBaseId, tSystemId, tItemId);
                                        }
                                        inputToServiceItem(type, answerViewNumber, shape, s, tmpQuestionBaseId,
                                                tSystemId, tItemId, questionBaseId);
                                        List partInfos = isHasPartsSn(tmpPoint);
                                        if (!X3StringUtils.isListEmpty(partInfos)) {
                                            toParts(partInfos, des, questionBaseId);
                                        }
                                    });
                                }
                            }
                        });
                        isVideoRecentAnswer = isRecentNumber;
                        break;
                    }
                    case "PERCENT_SLIDER": {
                        String percentData = (String) SpHelper.getData(providerWorkBaseId() + "Alone" + tSystemId + "_percent_slider" + tItemId + "other" + questionBaseId + recentPointSuffix, "");
                        // Percent answers follow the same lookup order and manual-mode reset as
                        // number answers, only under "_percent_slider" keys.
                        boolean isRecentPercent = !X3StringUtils.isEmpty(percentData);
                        if (isAiAssistManual()) {
                            isRecentPercent = false;
                            percentData = "";
                        }
                        recentDetectionView.setVisibility(isRecentPercent ? View.VISIBLE : View.GONE);
                        if (X3StringUtils.isEmpty(percentData)) {
                            percentData = (String) SpHelper.getData(providerWorkBaseId() + "Alone" + tSystemId + "_percent_slider" + tItemId + "other" + questionBaseId, "");
                            if (X3StringUtils.isEmpty(percentData)) {
                                percentData = X3FileUtils.readFromSdCard(filePath, providerWorkBaseId() + "Alone" + tSystemId + "_percent_slider" + tItemId + "other" + questionBaseId);
                            }
                        }
                        if (isAiAssistManual()) {
                            isRecentPercent = false;
                            percentData = "";
                        }
                        if (!X3StringUtils.isEmpty(percentData)) {
                            isSave.put(providerWorkBaseId() + "_" + tSystemId + "_" + tItemId + "_" + questionBaseId, true);
                            shape.setBackground(ContextCompat.getDrawable(this, R.drawable.x3_process_green));
                            contentMap.put(providerWorkBaseId() + "_" + tSystemId + "_" + tItemId + "_" + questionBaseId,
                                    percentData);
                        } else {
                            if (!X3StringUtils.isEmpty(answer)) {
                                isSave.put(providerWorkBaseId() + "_" + tSystemId + "_" + tItemId + "_" + questionBaseId, true);
                                shape.setBackground(ContextCompat.getDrawable(this, R.drawable.x3_process_green));
                                contentMap.put(providerWorkBaseId() + "_" + tSystemId + "_" + tItemId + "_" + questionBaseId, answer);
                            } else {
                                contentMap.put(providerWorkBaseId() + "_" + tSystemId + "_" + tItemId + "_" + questionBaseId, "");
                            }
                        }
                        List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> dataPercentSliders = aloneNewBeans.get(i).questionDetectionTempletQuestionList.get(j).questionCarMilesDeductionEntityList;
                        if (!X3StringUtils.isEmpty(contentMap.get(providerWorkBaseId() + "_" + tSystemId + "_" + tItemId + "_" + questionBaseId))) {
                            String inputAnswers = contentMap.get(providerWorkBaseId() + "_" + tSystemId + "_" + tItemId + "_" + questionBaseId);
                            String choice = X3AloneChangePagerUtils.getPercentNumberStatus(Double.parseDouble(inputAnswers), dataPercentSliders).status;
                            X3AloneUtilsHelper.keepAnswerStatus("PERCENT_SLIDER", choice, tSystemId, tItemId, questionBaseId, workBaseId);
                            X3AloneUtilsHelper.keepAnswerAiRecServiceStatus("PERCENT_SLIDER", X3AloneChangePagerUtils.getPercentNumberStatus(Double.parseDouble(inputAnswers), dataPercentSliders).aiTouch, tSystemId, tItemId,
                                    questionBaseId, workBaseId);
                        }
                        if (X3StringUtils.isEmpty(percentData)) {
                            percentData = answer;
                        }
                        View answerViewPercent = X3AloneChangePagerUtils.alonePercentSlider(this, percentData, aloneBeans.get(j).recentAnswer,
                                itemContainer, shape, dataPercentSliders, tmpQuestionBaseId, isRecentPercent, null);
                        percentAnswerMap.put("" + tmpQuestionBaseId, answerViewPercent);
                        EditText etPercent = answerViewPercent.findViewById(R.id.et_number);
                        LinearLayout llPercentSliderHis = answerViewPercent.findViewById(R.id.ll_his_label);
                        TextView tvPercentSliderHistory = answerViewPercent.findViewById(R.id.tv_his_label);

                        llPercentSliderHis.setOnClickListener(v -> {
                            interruptVoiceRecogniz();
                            //最近答题
                            tvRecentContent.performClick();
                            List partInfos = isHasPartsSn(tmpPoint);
                            if (!X3StringUtils.isListEmpty(partInfos)) {
                                toParts(partInfos, des, questionBaseId);
                            }
                        });
                        // Tapping anywhere on the slider row focuses the input and opens the
                        // keyboard. The cursor goes to the end of any existing text.
                        answerViewPercent.setOnClickListener(v -> {
                            etPercent.requestFocus();
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(etPercent, InputMethodManager.SHOW_IMPLICIT);
                            String tmp = etPercent.getText().toString();
                            if (!X3StringUtils.isEmpty(tmp)) {
                                etPercent.setSelection(tmp.length());
                            }
                        });
                        etPercent.setOnFocusChangeListener((v, hasFocus) -> {
                            String pointAnswerCorrectErrorKey = tSystemId + "_" + tItemId + "_" + questionBaseId + "point_answer_error_count";
                            String pointAnswerCorrectStatusKey = tSystemId + "_" + tItemId + "_" + questionBaseId + "point_answer_status";
                            if (!hasFocus && !X3StringUtils.isEmpty(etPercent.getText().toString().trim())) {
                                if (!isPointAnswerError(pointAnswerCorrectStatusKey)) {
                                    pointAnswerErrorCount.put(pointAnswerCorrectErrorKey, 0);

                                    List partInfos = isHasPartsSn(tmpPoint);
                                    if (!X3StringUtils.isListEmpty(partInfos)) {
                                        toParts(partInfos, des, questionBaseId);
                                    }
                                } else {
                                    etPercent.setText("");
                                    X3ToastUtils.showMessage(getString(R.string.x3_number_error));
                                    int errorCount = (pointAnswerErrorCount.get(pointAnswerCorrectErrorKey) == null ? 0 : pointAnswerErrorCount.get(pointAnswerCorrectErrorKey)) + 1;
                                    pointAnswerErrorCount.put(pointAnswerCorrectErrorKey, errorCount);
                                    if (errorCount >= 2) {
                                        pointAnswerErrorCount.put(pointAnswerCorrectErrorKey, 0);
                                        String helpViewKey = tSystemId + "_" + tItemId + "_" + questionBaseId + "_help_view";
                                        if (helpViewMap.containsKey(helpViewKey)) {
                                            View helpView = helpViewMap.get(helpViewKey);
                                            if (helpView != null) {
                                                helpView.performClick();
                                            }
                                        }
                                    }
                                }
                                //如果改题通过
                                if ("PASS".equals(pointAnswerStatus.get(pointAnswerCorrectStatusKey))) {
                                    //获取改题 点位通过时 本地是否存在AI生成过评论
                                    String aiCommentKeyTmp = aiGenCommentMap.get(workBaseId + "" + questionBaseId + "");
                                    if (X3StringUtils.isEmpty(aiCommentKeyTmp)) {
                                        aiCommentKeyTmp = (String) SpHelper.getData("AI_COMMENT_KEY" + workBaseId + "" + questionBaseId + "", "");
                                    }
                                    if ("AI_GEN_COMMENT".equals(aiCommentKeyTmp) || "AI_GEN_COMMENT_ING".equals(aiCommentKeyTmp)) {
                                        AloneItemCommentUIBean tmpItemCommentUIBean = commentUIBeanMap.get(questionBaseId + "");
                                        ((TextView) tmpItemCommentUIBean.editText).setText("");
                                        tmpItemCommentUIBean.tv_ai_cancel_gen_comment.performClick();
                                    }
                                } else {
                                    //修改ai评论
                                    tipChangeAiGenComment(questionBaseId, aiGenCommentAnswerMap.get(questionBaseId + ""),
                                            etPercent.getText().toString().trim(), "PERCENT_SLIDER");
                                }
                                // This uses tmpQuestionBaseId, which comes from the same bean as
                                // questionBaseId.
                                aiGenCommentAnswerMap.put(tmpQuestionBaseId + "", etPercent.getText().toString().trim());
                            }
                        });
                        final int percentIndex = j;
                        etPercent.addTextChangedListener(new X3EdittextWatcher() {
                            @Override
                            public void textInputAfter(String s) {
                                if (!X3StringUtils.isEmpty(s)) {
                                    String choice = X3AloneChangePagerUtils.getPercentNumberStatus(Double.parseDouble(s), dataPercentSliders).status;
                                    X3AloneUtilsHelper.keepAnswerStatus("PERCENT_SLIDER", choice, tSystemId, tItemId, questionBaseId, workBaseId);
                                    if (repairCostUIMap.get(tSystemId + "_" + tItemId + "_" + questionBaseId) != null) {
                                        if (!X3StringUtils.isEmpty(choice) && !"PASS".equals(choice) && X3AloneUtilsHelper.isRepairCostEnable()) {
                                            repairCostUIMap.get(tSystemId + "_" + tItemId + "_" + questionBaseId).setVisibility(View.VISIBLE);
                                        } else {
                                            repairCostUIMap.get(tSystemId + "_" + tItemId + "_" + questionBaseId).setVisibility(View.GONE);
                                        }
                                    }
                                } else {
                                    X3AloneUtilsHelper.keepAnswerStatus("PERCENT_SLIDER", "", tSystemId, tItemId, questionBaseId, workBaseId);
                                    if (repairCostUIMap.get(tSystemId + "_" + tItemId + "_" + questionBaseId) != null) {
                                        repairCostUIMap.get(tSystemId + "_" + tItemId + "_" + questionBaseId).setVisibility(View.GONE);
                                    }
                                }
                                if (!X3StringUtils.isEmpty(s)) {
                                    X3AloneUtilsHelper.keepAnswerAiRecServiceStatus("PERCENT_SLIDER", X3AloneChangePagerUtils.getPercentNumberStatus(Double.parseDouble(s), dataPercentSliders).aiTouch, tSystemId, tItemId,
                                            questionBaseId, workBaseId);
                                } else {
                                    X3AloneUtilsHelper.keepAnswerAiRecServiceStatus("PERCENT_SLIDER", false, tSystemId, tItemId,
                                            questionBaseId, workBaseId);
                                }
                                if (X3StringUtils.isEmpty(s)) {
                                    removeAiFaultRecommendService(tmpQuestionBaseId);
                                }
                                if (!X3StringUtils.isEmpty(recentDetection)) {
                                    X3AloneChangePagerUtils.getInstance().aiLoadingVisiable(itemContainer, "SHOW_AI_IDENTIFICATE_SUC", "", providerWorkBaseId(),
                                            tSystemId, tItemId, questionBaseId);
                                    if (X3StringUtils.isEmpty(s) && X3AloneUtilsHelper.isRecentAnswerEnable()
                                            && X3AloneUtilsHelper.getInstance().isNormalAnswerType()) {
                                        tvPercentSliderHistory.setText(getString(R.string.x3_alone_recent_num_label) + recentDetection);
                                        llPercentSliderHis.setVisibility(View.VISIBLE);
                                    } else {
                                        llPercentSliderHis.setVisibility(View.GONE);
                                    }
                                } else {
                                    llPercentSliderHis.setVisibility(View.GONE);
                                }
                                llPercentSliderHis.setOnClickListener(v -> {
                                    //最近答题
                                    tvRecentContent.performClick();
                                    List partInfos = isHasPartsSn(tmpPoint);
                                    if (!X3StringUtils.isListEmpty(partInfos)) {
                                        toParts(partInfos, des, questionBaseId);
                                    }
                                });
                                if (!needUpdateMile) {
                                    SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);
                                    if (X3StringUtils.isEmpty(s)) {
                                        //清空答案 如果存在答案点位图片 那么 才显示
                                        if (!X3StringUtils.isListEmpty(getAloneItemPics(false,
                                                0, tSystemId, tItemId))) {
                                            if (aiFaultIdentificationEnable) {
                                                View itemAiErrorView = itemContainer.findViewById(R.id.ll_ai_error);
                                                if (itemAiErrorView != null) {
                                                    itemAiErrorView.setVisibility(View.VISIBLE);
                                                }
                                            }
                                        }
                                        delProgressStatus(tmpQuestionBaseId, tSystemId, tItemId);
                                    } else {
                                        View itemAiErrorView = itemContainer.findViewById(R.id.ll_ai_error);
                                        if (itemAiErrorView != null) {
                                            itemAiErrorView.setVisibility(View.GONE);
                                        }
                                        updateProgressStatus(tmpQuestionBaseId, tSystemId, tItemId);
                                    }
                                    inputToServiceItem(type, answerViewPercent, shape, s, tmpQuestionBaseId,
                                            tSystemId, tItemId, questionBaseId);
                                } else {
                                    mileDialog = new X3BottomAffirmMileDialog(X3AloneActivity.this);
                                    mileDialog.show();
                                    mileDialog.setLastMotMiles(lastMotMiles);
                                    mileDialog.setLastMotDate(lastMotDate);
                                    mileDialog.setWorkBaseId(providerWorkBaseId(), carBean);
                                    mileDialog.setiOnClickAffirmMiles((inputMiles, inputPerMiles) -> {
                                        View itemAiErrorView = itemContainer.findViewById(R.id.ll_ai_error);
                                        if (itemAiErrorView != null) {
                                            itemAiErrorView.setVisibility(View.GONE);
                                        }
                                        try {
                                            AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean tmpResult = aloneBeans.get(percentIndex);
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                        needUpdateMile = false;
                                        perMiles = Double.parseDouble(X3StringUtils.formatDouble(inputPerMiles));
                                        X3AloneActivity.this.currentMiles = Double.parseDouble(X3StringUtils.formatDouble(inputMiles));
                                        if (X3StringUtils.isEmpty(s)) {
                                            delProgressStatus(tmpQuestionBaseId, tSystemId, tItemId);
                                        } else {
                                            updateProgressStatus(tmpQuestionBaseId, tSystemId, tItemId);
                                        }
                                        inputToServiceItem(type, answerViewPercent, shape, s, tmpQuestionBaseId,
                                                tSystemId, tItemId, questionBaseId);

                                        List partInfos = isHasPartsSn(tmpPoint);
                                        if (!X3StringUtils.isListEmpty(partInfos)) {
                                            toParts(partInfos, des, questionBaseId);
                                        }
                                    });
                                }
                            }
                        });
                        isVideoRecentAnswer = isRecentPercent;
                        break;
                    }
                    case "TYRE_NUMBER": {
                        //检测点如果含有最近答题 判断是否已经答完
                        String tyreData = (String) SpHelper.getData(providerWorkBaseId() + "Alone" + tSystemId + "_TYRE_NEW_LOCAL_KEY_" + tItemId + "other" + questionBaseId + recentPointSuffix, "");
                        // For tyre and choice points, the presence of a recent-suffix value
                        // directly sets isVideoRecentAnswer. That value drives the styling and the
                        // comment choice below.
                        isVideoRecentAnswer = !X3StringUtils.isEmpty(tyreData);
                        if (isAiAssistManual()) {
                            isVideoRecentAnswer = false;
                            tyreData = "";
                        }
                        recentDetectionView.setVisibility(isVideoRecentAnswer ? View.VISIBLE : View.GONE);

                        if (X3StringUtils.isEmpty(tyreData)) {
                            tyreData = (String) SpHelper.getData(providerWorkBaseId() + "Alone" + tSystemId + "_TYRE_NEW_LOCAL_KEY_" + tItemId + "other" + questionBaseId, "");
                            if (X3StringUtils.isEmpty(tyreData)) {
                                tyreData = X3FileUtils.readFromSdCard(filePath, providerWorkBaseId() + "Alone" + tSystemId + "_TYRE_NEW_LOCAL_KEY_" + tItemId + "other" + questionBaseId);
                            }
                        }
                        if (isAiAssistManual()) {
                            isVideoRecentAnswer = false;
                            tyreData = "";
                        }
                        // For tyres, "saved" means all tyre positions are answered, not just that
                        // some data exists.
                        if (!X3StringUtils.isEmpty(tyreData)) {
                            isSave.put(providerWorkBaseId() + "_" + tSystemId + "_" + tItemId + "_" + questionBaseId,
                                    X3AloneUtilsHelper.getInstance().isAnswerDone(tyreData));
                            shape.setBackground(ContextCompat.getDrawable(this, R.drawable.x3_process_green));
                            contentMap.put(providerWorkBaseId() + "_" + tSystemId + "_" + tItemId + "_" + questionBaseId, tyreData);
                        } else {
                            if (!X3StringUtils.isEmpty(answer)) {
                                isSave.put(providerWorkBaseId() + "_" + tSystemId + "_" + tItemId + "_" + questionBaseId,
                                        X3AloneUtilsHelper.getInstance().isAnswerDone(tyreData));
                                shape.setBackground(ContextCompat.getDrawable(this, R.drawable.x3_process_green));
                                contentMap.put(providerWorkBaseId() + "_" + tSystemId + "_" + tItemId + "_" + questionBaseId, answer);
                            } else {
                                contentMap.put(providerWorkBaseId() + "_" + tSystemId + "_" + tItemId + "_" + questionBaseId, "");
                            }
                        }
                        List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> dataTyre = aloneNewBeans.get(i).questionDetectionTempletQuestionList.get(j).questionCarMilesDeductionEntityList;
                        if (X3StringUtils.isEmpty(tyreData)) {
                            tyreData = answer;
                        }
                        View answerViewTyre = X3AloneChangePagerUtils.getInstance().aloneTyreViewNew(this, tyreData, aloneBeans.get(j).recentAnswer,
                                itemContainer, shape, dataTyre, tmpQuestionBaseId, isVideoRecentAnswer, null,
                                tSystemId, tItemId, questionBaseId, tvRecentContent, tmpPoint, des, deductionEntityList, false);
                        tyreAnswerMap.put("" + tmpQuestionBaseId, answerViewTyre);
                        // A point showing a recent answer counts as done immediately. Otherwise
                        // the done state is worked out from the tyre values.
                        if (isVideoRecentAnswer) {
                            isSave.put(providerWorkBaseId() + "_" + tSystemId + "_" + tItemId + "_" + questionBaseId, true);
                            updateProgressStatus(tmpQuestionBaseId, tSystemId, tItemId);
                        } else {
                            tyreNewAnswerDoneStatus(tyreData, tmpQuestionBaseId, tSystemId, tItemId, questionBaseId);
                        }
                        // The listener's callbacks take system, item and point ids from their
                        // parameters, so one listener serves any tyre point.
                        X3AloneChangePagerUtils.getInstance().setOnTyreNumListener(new X3AloneChangePagerUtils.OnTyreNumListener() {
                            @Override
                            public void onTyreNumAnswerInputListener(EditText tyreEditText, String initValStatus, boolean hasFocus, String allContent,
                                                                     String currentContent, int position, long pointBaseId, long sysId, long itemId,
                                                                     long pointId, List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> deductionList,
                                                                     String description) {
                                Log.e("input_tag_", "currentContent = " + currentContent + " allContent = " + allContent + " initValStatus = " + initValStatus);
                                // Values filled in from maintenance data or preset answers arrive
                                // tagged "tyre_init_value". They only clear the tag and return, so
                                // they neither mark the answer as modified nor trigger the mileage
                                // dialog.
                                if ("tyre_init_value".equalsIgnoreCase(initValStatus)) {
                                    //保养信息和预置答案进来的数据 不走改逻辑
                                    tyreEditText.setTag("");
                                    return;
                                }
                                if (X3StringUtils.isEmpty(allContent)) {
                                    stopAiRecServiceAnimator(sysId, itemId, pointId, true);
                                }
                                X3LogUtils.e("ai_rec", "InputListener " + allContent);
                                // "-1.0,-1.0,-1.0" counts as no tyre answer, the same as an empty
                                // string. Both conditions must stay identical to the ones in the
                                // mileage callback further down.
                                if (!X3StringUtils.isEmpty(allContent) && !"-1.0,-1.0,-1.0".equals(allContent)) {
                                    X3AloneChangePagerUtils.getInstance().aiLoadingVisiable(pointLayoutMap.get(providerWorkBaseId() + "_" + sysId + "_" + itemId + "_" + pointId),
                                            "SHOW_AI_IDENTIFICATE_SUC", "", providerWorkBaseId(),
                                            sysId, itemId, pointId
                                    );
                                }
                                if (!X3StringUtils.isEmpty(allContent) && !"-1.0,-1.0,-1.0".equals(allContent)) {
                                    View itemAiErrorView = pointLayoutMap.get(providerWorkBaseId() + "_" + sysId + "_" + itemId + "_" + pointId).findViewById(R.id.ll_ai_error);
                                    if (itemAiErrorView != null) {
                                        itemAiErrorView.setVisibility(View.GONE);
                                    }
                                    X3AloneChangePagerUtils.getInstance().aiLoadingVisiable(pointLayoutMap.get(providerWorkBaseId() + "_" + sysId + "_" + itemId + "_" + pointId),
                                            "SHOW_AI_IDENTIFICATE_SUC", "", providerWorkBaseId(),
                                            sysId, itemId, pointId
                                    );
                                } else {
                                    removeAiFaultRecommendService(pointBaseId);
                                    if (!X3StringUtils.isListEmpty(getAloneItemPics(false,
                                            0, sysId, itemId))) {
                                        if (aiFaultIdentificationEnable) {
                                            View itemAiErrorView = pointLayoutMap.get(providerWorkBaseId() + "_" + sysId + "_" + itemId + "_" + pointId).findViewById(R.id.ll_ai_error);
                                            if (itemAiErrorView != null) {
                                                itemAiErrorView.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }
                                }
                                if (!needUpdateMile) {
                                    SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);
                                    if (X3StringUtils.isEmpty(allContent)) {
                                        isSave.put(providerWorkBaseId() + "_" + sysId + "_" + itemId + "_" + pointId, false);
                                        delProgressStatus(pointBaseId, sysId, itemId);
                                        stopAiRecServiceAnimator(sysId, itemId, pointId, true);
                                    } else {
                                        tyreNewAnswerDoneStatus(allContent, pointBaseId, sysId, itemId, pointId);
                                    }
                                    showSubmitItem();
                                    String recentDataSp = (String) SpHelper.getData(providerWorkBaseId() + "Alone" + sysId + "_TYRE_NEW_LOCAL_KEY_" + itemId + "other" + pointId, "");
                                    if (X3StringUtils.isEmpty(recentDataSp)) {
                                        recentDataSp = X3FileUtils.readFromSdCard(filePath, providerWorkBaseId() + "Alone" + sysId + "_TYRE_NEW_LOCAL_KEY_" + itemId + "other" + pointId);
                                    }
                                    if (X3StringUtils.isEmpty(recentDataSp)) {
                                        // If nothing is stored locally and the detection was
                                        // already submitted, the server answer becomes the
                                        // baseline. That baseline is what the status-change
                                        // comparison below uses.
                                        if (isSubmit) {
                                            recentDataSp = answer;
                                        }
                                    }
                                    // The answer is persisted only when the field loses focus, so
                                    // typing does not write storage on every keystroke. The status
                                    // and progress updates above still run on every change.
                                    if (!hasFocus) {
                                        keepAlone("TYRE_NUMBER", allContent, sysId, itemId, pointId);
                                    }
                                    cuteSliderAlone(allContent, description, getBeforeCuteSliderAlone("TYRE_NUMBER", deductionList, recentDataSp),
                                            getBeforeCuteSliderAlone("TYRE_NUMBER", deductionList, allContent), false, null,
                                            false, sysId, itemId, pointId);
                                    answerStatusCount();
                                } else {
                                    mileDialog = new X3BottomAffirmMileDialog(X3AloneActivity.this);
                                    mileDialog.show();
                                    mileDialog.setLastMotMiles(lastMotMiles);
                                    mileDialog.setLastMotDate(lastMotDate);
                                    mileDialog.setWorkBaseId(providerWorkBaseId(), carBean);
                                    mileDialog.setiOnClickAffirmMiles((inputMiles, inputPerMiles) -> {
                                        needUpdateMile = false;
                                        perMiles = Double.parseDouble(X3StringUtils.formatDouble(inputPerMiles));
                                        X3AloneActivity.this.currentMiles = Double.parseDouble(X3StringUtils.formatDouble(inputMiles));
                                        if (!X3StringUtils.isEmpty(allContent) && !"-1.0,-1.0,-1.0".equals(allContent)) {
                                            X3AloneChangePagerUtils.getInstance().aiLoadingVisiable(itemContainer,
                                                    "SHOW_AI_IDENTIFICATE_SUC", "", providerWorkBaseId(),
                                                    sysId, itemId, pointId
                                            );
                                        }
                                        if (!X3StringUtils.isEmpty(allContent) && !"-1.0,-1.0,-1.0".equals(allContent)) {
                                            View itemAiErrorView = pointLayoutMap.get(providerWorkBaseId() + "_" + sysId + "_" + itemId + "_" + pointId).findViewById(R.id.ll_ai_error);
                                            if (itemAiErrorView != null) {
                                                itemAiErrorView.setVisibility(View.GONE);
                                            }
                                        } else {
                                            if (!X3StringUtils.isListEmpty(getAloneItemPics(false,
                                                    0, sysId, itemId))) {
                                                if (aiFaultIdentificationEnable) {
                                                    View itemAiErrorView = pointLayoutMap.get(providerWorkBaseId() + "_" + sysId + "_" + itemId + "_" + pointId).findViewById(R.id.ll_ai_error);
                                                    if (itemAiErrorView != null) {
                                                        itemAiErrorView.setVisibility(View.VISIBLE);
                                                    }
                                                }
                                            }
                                        }
                                        SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);
                                        if (X3StringUtils.isEmpty(allContent)) {
                                            isSave.put(providerWorkBaseId() + "_" + sysId + "_" + itemId + "_" + pointId, false);
                                            delProgressStatus(pointBaseId, sysId, itemId);
                                        } else {
                                            tyreNewAnswerDoneStatus(allContent, pointBaseId, sysId, itemId, pointId);
                                        }
                                        showSubmitItem();
                                        if (!hasFocus) {
                                            // In this case block type is always "TYRE_NUMBER", so
                                            // this matches the direct branch above.
                                            keepAlone(type, allContent, sysId, itemId, pointId);
                                        }
                                        answerStatusCount();
                                    });
                                }
                            }

                            @Override
                            public void onTyreNumHisAnswerListener(boolean hasFocus, String currentValues, String splitValue, int position, long sysId,
                                                                   long itemId, long pointId, TextView tvHisAnswer, AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean hisPoint,
                                                                   String description) {
                                isSave.put(providerWorkBaseId() + "_" + sysId + "_" + itemId + "_" + pointId, true);
                                tyreNewAnswerDoneStatus(currentValues, pointId, sysId, itemId, pointId);
                                updateProgressStatus(pointId, sysId, itemId);
                                showSubmitItem();
                                answerStatusCount();
                                //最近答题
                                tvHisAnswer.performClick();
                                List partInfos = isHasPartsSn(hisPoint);
                                if (!X3StringUtils.isListEmpty(partInfos)) {
                                    toParts(partInfos, description, pointId);
                                }
                            }

                            @Override
                            public void onTyreFoucesChangeListener(String tyreAnswer, AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean focusPoint, long pointId,
                                                                   String description, String status) {
                                X3LogUtils.e("ai_rec", "FoucesChangeListener " + tyreAnswer);
                                if (X3AloneChangePagerUtils.tyreAnswerDone(tyreAnswer)) {
                                    List partInfos = isHasPartsSn(focusPoint);
                                    if (!X3StringUtils.isListEmpty(partInfos)) {
                                        toParts(partInfos, description, pointId);
                                    }

                                    //如果改题通过
                                    if ("PASS".equals(status)) {
                                        //获取改题 点位通过时 本地是否存在AI生成过评论
                                        String aiCommentKeyTmp = aiGenCommentMap.get(workBaseId + "" + questionBaseId + "");
                                        if (X3StringUtils.isEmpty(aiCommentKeyTmp)) {
                                            aiCommentKeyTmp = (String) SpHelper.getData("AI_COMMENT_KEY" + workBaseId + "" + questionBaseId + "", "");
                                        }
                                        if ("AI_GEN_COMMENT".equals(aiCommentKeyTmp) || "AI_GEN_COMMENT_ING".equals(aiCommentKeyTmp)) {
                                            AloneItemCommentUIBean tmpItemCommentUIBean = commentUIBeanMap.get(questionBaseId + "");
                                            ((TextView) tmpItemCommentUIBean.editText).setText("");
                                            tmpItemCommentUIBean.tv_ai_cancel_gen_comment.performClick();
                                        }
                                    } else {
                                        //修改ai评论
                                        tipChangeAiGenComment(pointId, aiGenCommentAnswerMap.get(pointId + ""),
                                                tyreAnswer, "TYRE_NUMBER");
                                    }
                                    aiGenCommentAnswerMap.put(pointId + "", tyreAnswer);
                                }
                            }

                            @Override
                            public void onTyreAnswerStatusListener(long sysId, long itemId, long pointId, boolean aiTouch, String status) {
                                X3AloneUtilsHelper.keepAnswerAiRecServiceStatus("TYRE_NUMBER", aiTouch,
                                        sysId, itemId, pointId, workBaseId);
                                if (repairCostUIMap.get(sysId + "_" + itemId + "_" + pointId) != null) {
                                    if (!X3StringUtils.isEmpty(status) && !"PASS".equals(status) && X3AloneUtilsHelper.isRepairCostEnable()) {
                                        repairCostUIMap.get(sysId + "_" + itemId + "_" + pointId).setVisibility(View.VISIBLE);
                                    } else {
                                        repairCostUIMap.get(sysId + "_" + itemId + "_" + pointId).setVisibility(View.GONE);
                                    }
                                }
                            }
                        });
                        break;
                    }
                    case "CHOICE": {
                        // Choice answers follow the same lookup order and manual-mode reset as the
                        // other types, under "_slider_choice" keys.
                        String key8 = (String) SpHelper.getData(providerWorkBaseId() + "Alone" + tSystemId + "_slider_choice" + tItemId + "other" + questionBaseId + recentPointSuffix, "");
                        isVideoRecentAnswer = !X3StringUtils.isEmpty(key8);
                        if (isAiAssistManual()) {
                            isVideoRecentAnswer = false;
                            key8 = "";
                        }
                        recentDetectionView.setVisibility(isVideoRecentAnswer ? View.VISIBLE : View.GONE);
                        if (X3StringUtils.isEmpty(key8)) {
                            key8 = (String) SpHelper.getData(providerWorkBaseId() + "Alone" + tSystemId + "_slider_choice" + tItemId + "other" + questionBaseId, "");
                            if (X3StringUtils.isEmpty(key8)) {
                                key8 = X3FileUtils.readFromSdCard(filePath, providerWorkBaseId() + "Alone" + tSystemId + "_slider_choice" + tItemId + "other" + questionBaseId);
                            }
                        }
                        if (isAiAssistManual()) {
                            isVideoRecentAnswer = false;
                            key8 = "";
                        }
                        if (!X3StringUtils.isEmpty(key8)) {
                            contentMap.put(providerWorkBaseId() + "_" + tSystemId + "_" + tItemId + "_" + questionBaseId, key8);
                            isSave.put(providerWorkBaseId() + "_" + tSystemId + "_" + tItemId + "_" + questionBaseId, true);
                            shape.setBackground(ContextCompat.getDrawable(this, R.drawable.x3_process_green));
                        } else {
                            if (!X3StringUtils.isEmpty(answer)) {
                                contentMap.put(providerWorkBaseId() + "_" + tSystemId + "_" + tItemId + "_" + questionBaseId, answer);
                                isSave.put(providerWorkBaseId() + "_" + tSystemId + "_" + tItemId + "_" + questionBaseId, true);
                                shape.setBackground(ContextCompat.getDrawable(this, R.drawable.x3_process_green));
                            } else {
                                contentMap.put(providerWorkBaseId() + "_" + tSystemId + "_" + tItemId + "_" + questionBaseId, "");
                            }
                        }
                        List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> choiceList =
                                getCurrentQuesitonBean(aloneBeans, questionBaseId).questionCarMilesDeductionEntityList;
                        // The stored status and AI flag come from the option whose description
                        // equals the current answer text. Without a match, nothing is stored.
                        if (!X3StringUtils.isListEmpty(choiceList)) {
                            for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean item : choiceList) {
                                if (!X3StringUtils.isEmpty(item.optionDescription) && item.optionDescription.equals(contentMap.get(providerWorkBaseId() + "_" + tSystemId + "_" + tItemId + "_" + questionBaseId))) {
                                    X3AloneUtilsHelper.keepAnswerStatus("CHOICE", item.status, tSystemId, tItemId, questionBaseId, workBaseId);
                                    X3AloneUtilsHelper.keepAnswerAiRecServiceStatus("CHOICE", item.aiTouch, tSystemId, tItemId,
                                            questionBaseId, workBaseId);
                                    X3LogUtils.e("answer_status", "11choice = " + item.status + tSystemId + "_" + tItemId + "_" + questionBaseId + "_" + workBaseId);
                                }
                            }
                        }
                        AloneChoiceBean aloneChoiceBean;
                        if (!X3StringUtils.isEmpty(key8)) {
                            aloneChoiceBean = X3AloneChangePagerUtils.aloneChoice(this, getCurrentQuesitonBean(aloneBeans, questionBaseId),
                                    itemContainer, key8, isVideoRecentAnswer);
                        } else {
                            aloneChoiceBean = X3AloneChangePagerUtils.aloneChoice(this, getCurrentQuesitonBean(aloneBeans, questionBaseId),
                                    itemContainer, answer, isVideoRecentAnswer);
                            // A server answer is written locally only with AI fault identification
                            // on. It is always passed to the AI state when it is non-empty.
                            if (!X3StringUtils.isEmpty(answer) && aiFaultIdentificationEnable) {
                                keepAlone("CHOICE", answer, tSystemId, tItemId, questionBaseId);
                            }
                            if (!X3StringUtils.isEmpty(answer)) {
                                keepAlone2Ai("CHOICE", answer, tSystemId, tItemId, questionBaseId);
                            }
                        }
                        choiceMap.put(providerWorkBaseId() + "_" + tSystemId + "_" + tItemId + "_" + questionBaseId,
                                aloneChoiceBean);
                        if (aloneChoiceBean.getAloneChoiceAdapter() != null) {
                            aloneChoiceBean.getAloneChoiceAdapter().setiOnClickAdapter(new X3AloneChoiceAdapter.IOnClickAdapter() {
                                @Override
                                public void showAdapterData(String choiceAnswer, String status, boolean isCancel, boolean aiTouch) {
                                    X3AloneChangePagerUtils.getInstance().aiLoadingVisiable(itemContainer, "SHOW_AI_IDENTIFICATE_SUC", "", providerWorkBaseId(),
                                            tSystemId, tItemId, questionBaseId);
                                    // The cancel state is persisted per point, and a cancel also
                                    // sets a work-order-wide cancel flag.
                                    SpHelper.saveData("_ALONE_ANSWER_PROGRESS_COUNT_CANCLE" + providerWorkBaseId()
                                            + "_" + tSystemId + "_" + tItemId + "_" + questionBaseId, isCancel);
                                    // Cancelling resets the point to empty, removes its progress
                                    // and AI recommendations, stops the spinner and hides the cost
                                    // block. The photo AI error hint comes back if photos exist.
                                    if (isCancel) {
                                        X3AloneUtilsHelper.keepAnswerAiRecServiceStatus("CHOICE", false, tSystemId, tItemId,
                                                questionBaseId, workBaseId);
                                        SpHelper.saveData("_ALONE_CHOICE_CANCLE" + providerWorkBaseId() + "_" + tSystemId
                                                + "_" + tItemId + "_" + questionBaseId, true);
                                        SpHelper.saveData(mgtCreate + providerWorkBaseId() + "" + providerToSystem()
                                                + "_ALONE_ANSWER_COUNT_CANCLE", true);
                                        if (!X3StringUtils.isListEmpty(getAloneItemPics(false,
                                                0, tSystemId, tItemId))) {
                                            if (aiFaultIdentificationEnable) {
                                                View itemAiErrorView = itemContainer.findViewById(R.id.ll_ai_error);
                                                if (itemAiErrorView != null) {
                                                    itemAiErrorView.setVisibility(View.VISIBLE);
                                                }
                                            }
                                        }

                                        initChoiceAndInput(type, shape, "", "", itemContainer, tmpQuestionBaseId,
                                                aloneNewBeans, choiceMap.get(providerWorkBaseId() + "_" + tSystemId
                                                + "_" + tItemId + "_" + questionBaseId), false,
                                                tSystemId, tItemId, questionBaseId, true);
                                        delProgressStatus(tmpQuestionBaseId, tSystemId, tItemId);
                                        removeAiFaultRecommendService(tmpQuestionBaseId);

                                        keepAlone2Ai("CHOICE", "", tSystemId, tItemId, questionBaseId);
                                        stopAiRecServiceAnimator(tSystemId, tItemId, questionBaseId, true);

                                        X3AloneUtilsHelper.keepAnswerStatus("CHOICE", "", tSystemId, tItemId, questionBaseId, workBaseId);
                                        if (repairCostUIMap.get(tSystemId + "_" + tItemId + "_" + questionBaseId) != null) {
                                            repairCostUIMap.get(tSystemId + "_" + tItemId + "_" + questionBaseId).setVisibility(View.GONE);
                                        }
                                    } else {
                                        X3AloneUtilsHelper.keepAnswerAiRecServiceStatus("CHOICE", aiTouch, tSystemId, tItemId,
                                                questionBaseId, workBaseId);
                                        View itemAiErrorView = itemContainer.findViewById(R.id.ll_ai_error);
                                        if (itemAiErrorView != null) {
                                            itemAiErrorView.setVisibility(View.GONE);
                                        }
                                        updateProgressStatus(tmpQuestionBaseId, tSystemId, tItemId);

                                        removeAiFaultRecommendService(tmpQuestionBaseId);
                                        selectChoice(tmpPoint, choiceAnswer, des, status, tmpQuestionBaseId, tSystemId, tItemId, questionBaseId);

                                        X3AloneUtilsHelper.keepAnswerStatus("CHOICE", status, tSystemId, tItemId, questionBaseId, workBaseId);
                                        if (repairCostUIMap.get(tSystemId + "_" + tItemId + "_" + questionBaseId) != null) {
                                            if (!X3StringUtils.isEmpty(status) && !"PASS".equals(status) && X3AloneUtilsHelper.isRepairCostEnable()) {
                                                repairCostUIMap.get(tSystemId + "_" + tItemId + "_" + questionBaseId).setVisibility(View.VISIBLE);
                                            } else {
                                                repairCostUIMap.get(tSystemId + "_" + tItemId + "_" + questionBaseId).setVisibility(View.GONE);
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void usdHisAnswer() {
                                    //最近答题
                                    tvRecentContent.performClick();
                                    List partInfos = isHasPartsSn(tmpPoint);
                                    if (!X3StringUtils.isListEmpty(partInfos)) {
                                        toParts(partInfos, des, questionBaseId);
                                    }
                                }
                            });
                        }
                        // The simple-mode choice adapter only updates progress and the selection.
                        // It does not touch the AI or cost state.
                        if (aloneChoiceBean.getSimpleModelChoiceAdapter() != null) {
                            aloneChoiceBean.getSimpleModelChoiceAdapter().setiOnClickAdapter((choiceAnswer, status) -> {
                                updateProgressStatus(tmpQuestionBaseId, tSystemId, tItemId);
                                selectChoice(tmpPoint, choiceAnswer, des, status, tmpQuestionBaseId, tSystemId, tItemId, questionBaseId);
                            });
                        }
                        break;
                    }
                    default:
                        break;
                }
                // The answer label is drawn in dark text and the revoke label in red. Example:
                // label lengths 6 and 2 give spans [0,6) and [6,8). The spans are inclusive at the
                // start, so text typed at the front of a span takes that span's colour.
                if (isVideoRecentAnswer) {
                    String recentValue = getString(R.string.x3_alone_recent_answer);
                    String recentRevoke = getString(R.string.x3_alone_recent_revoke);
                    SpannableString ss = new SpannableString(recentValue + recentRevoke);
                    ss.setSpan(new ForegroundColorSpan(Color.parseColor("#313340")), 0, recentValue.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new ForegroundColorSpan(Color.parseColor("#F64444")), recentValue.length(), recentValue.length() + recentRevoke.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    tvRecentContent.setText(ss);
                    iVRecentIcon.setImageResource(R.mipmap.x3_alone_recent_revoke_pic);
                    iVRecentArrow.setImageResource(R.mipmap.x3_used_car_arrow);
                    rlRecentRevoke.setBackgroundResource(R.drawable.x3_alone_recent_revoke_bg);
                } else {
                    String recentValues = getString(R.string.x3_alone_recent_result);
                    recentValues = String.format(recentValues, X3StringUtils.isEmpty(aloneBeans.get(j).recentAnswer) ? "" : aloneBeans.get(j).recentAnswer);
                    tvRecentContent.setText(recentValues);
                    iVRecentIcon.setImageResource(R.mipmap.x3_alone_recent_pic);
                    iVRecentArrow.setImageResource(R.mipmap.x3_alone_recent_arrow);
                    rlRecentRevoke.setBackgroundResource(R.drawable.x3_alone_recent_bg);
                }
                final int finalRecentPos = i;
                final int finalJ = j;
                // This tap toggles between the recent answer and the user's own answer. If a
                // recent-suffix key exists, the user's own saved answer is restored, the suffix
                // key is cleared to "", and userRecent is set to false. Otherwise the recent
                // answer is applied, the revoke styling is shown, and userRecent is set to true.
                tvRecentContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        interruptVoiceRecogniz();
                        //最近答题回退
                        String value = "";
                        try {
                            AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean result = getCurrentQuesitonBean(aloneNewBeans, tSystemId, tItemId, questionBaseId);
                            value = result == null ? "" : result.recentAnswer;
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // The recent-suffix keys are checked for all four answer types, whatever
                        // this point's type. Any of them being non-empty means a recent answer is
                        // currently applied.
                        String recentDetection8 = (String) SpHelper.getData(providerWorkBaseId() + "Alone" + tSystemId + "_slider_choice" + tItemId + "other" + questionBaseId + recentPointSuffix, "");
                        if (X3StringUtils.isEmpty(recentDetection8)) {
                            recentDetection8 = (String) SpHelper.getData(providerWorkBaseId() + "Alone" + tSystemId + "_percent_slider" + tItemId + "other" + questionBaseId + recentPointSuffix, "");
                        }
                        if (X3StringUtils.isEmpty(recentDetection8)) {
                            recentDetection8 = (String) SpHelper.getData(providerWorkBaseId() + "Alone" + tSystemId + "_number" + tItemId + "other" + questionBaseId + recentPointSuffix, "");
                        }
                        if (X3StringUtils.isEmpty(recentDetection8)) {
                            recentDetection8 = (String) SpHelper.getData(providerWorkBaseId() + "Alone" + tSystemId + "_TYRE_NEW_LOCAL_KEY_" + tItemId + "other" + questionBaseId + recentPointSuffix, "");
                        }
                        if (!X3StringUtils.isEmpty(recentDetection8)) {
                            tvRecentContent.setText(String.format(getString(R.string.x3_alone_recent_result), X3StringUtils.isEmpty(value) ? "" : value));
                            iVRecentIcon.setImageResource(R.mipmap.x3_alone_recent_pic);
                            iVRecentArrow.setImageResource(R.mipmap.x3_alone_recent_arrow);
                            rlRecentRevoke.setBackgroundResource(R.drawable.x3_alone_recent_bg);
                            if (type.equalsIgnoreCase("CHOICE")) {
                                recentDetectionView.setVisibility(View.GONE);
                                String recentDetectionView31 = (String) SpHelper.getData(providerWorkBaseId() + "Alone" + tSystemId + "_slider_choice" + tItemId + "other" + questionBaseId, "");
                                if (X3StringUtils.isEmpty(recentDetectionView31)) {
                                    recentDetectionView31 = X3FileUtils.readFromSdCard(filePath, providerWorkBaseId() + "Alone" + tSystemId + "_slider_choice" + tItemId + "other" + questionBaseId);
                                }
                                if (X3StringUtils.isEmpty(recentDetectionView31)) {
                                    // With nothing stored, the server answer is restored;
                                    // otherwise the point is restored as empty.
                                    if (X3StringUtils.isEmpty(answer)) {
                                        recentDetectionView31 = "";
                                    } else {
                                        recentDetectionView31 = answer;
                                    }
                                }
                                initChoiceAndInput(type, shape, answer, recentDetectionView31, itemContainer, tmpQuestionBaseId,
                                        aloneNewBeans, choiceMap.get(providerWorkBaseId() + "_" + tSystemId
                                                + "_" + tItemId + "_" + questionBaseId), false,
                                        tSystemId, tItemId, questionBaseId);
                                SpHelper.saveData(providerWorkBaseId() + "Alone" + tSystemId + "_slider_choice"
                                        + tItemId + "other" + questionBaseId + recentPointSuffix, "");
                            } else if (type.equalsIgnoreCase("PERCENT_SLIDER")) {
                                recentDetectionView.setVisibility(View.GONE);
                                String recentDetectionView15 = (String) SpHelper.getData(providerWorkBaseId() + "Alone" + tSystemId + "_percent_slider"
                                        + tItemId + "other" + questionBaseId, "");
                                if (X3StringUtils.isEmpty(recentDetectionView15)) {
                                    recentDetectionView15 = X3FileUtils.readFromSdCard(filePath, providerWorkBaseId() + "Alone" + tSystemId + "_percent_slider"
                                            + tItemId + "other" + questionBaseId);
                                }
                                initChoiceAndInput(type, shape, answer, recentDetectionView15, itemContainer, tmpQuestionBaseId,
                                        aloneNewBeans, choiceMap.get(providerWorkBaseId() + "_" + tSystemId
                                                + "_" + tItemId + "_" + questionBaseId), false, tSystemId, tItemId, questionBaseId);
                                SpHelper.saveData(providerWorkBaseId() + "Alone" + tSystemId + "_percent_slider"
                                        + tItemId + "other" + questionBaseId + recentPointSuffix, "");
                            } else if (type.equalsIgnoreCase("NUMBER")) {
                                recentDetectionView.setVisibility(View.GONE);
                                if (X3StringUtils.isEmpty(value)) {
                                    X3FileUtils.readFromSdCard(filePath, providerWorkBaseId() + "Alone" + tSystemId + "_number"
                                            + tItemId + "other" + questionBaseId);
                                }
                                String recentDetectionView8 = (String) SpHelper.getData(providerWorkBaseId() + "Alone" + tSystemId + "_number"
                                        + tItemId + "other" + questionBaseId, "");
                                initChoiceAndInput(type, shape, answer, recentDetectionView8, itemContainer, tmpQuestionBaseId,
                                        aloneNewBeans, choiceMap.get(providerWorkBaseId() + "_" + tSystemId
                                                + "_" + tItemId + "_" + questionBaseId), false,
                                        tSystemId, tItemId, questionBaseId);
                                SpHelper.saveData(providerWorkBaseId() + "Alone" + tSystemId + "_number"
                                        + tItemId + "other" + questionBaseId + recentPointSuffix, "");
                            } else if (type.equalsIgnoreCase("TYRE_NUMBER")) {
                                recentDetectionView.setVisibility(View.GONE);
                                String recentDetectionViewTyre = (String) SpHelper.getData(providerWorkBaseId() + "Alone" + tSystemId + "_TYRE_NEW_LOCAL_KEY_" + tItemId + "other" + questionBaseId, "");
                                if (X3StringUtils.isEmpty(recentDetectionViewTyre)) {
                                    recentDetectionViewTyre = X3FileUtils.readFromSdCard(filePath, providerWorkBaseId() + "Alone" + tSystemId + "_TYRE_NEW_LOCAL_KEY_" + tItemId + "other" + questionBaseId);
                                }
                                List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> dataTyreChoice = aloneNewBeans.get(finalRecentPos).questionDetectionTempletQuestionList.get(finalJ).questionCarMilesDeductionEntityList;
                                X3AloneChangePagerUtils.getInstance().aloneTyreViewNew(X3AloneActivity.this, recentDetectionViewTyre, recentDetection8,
                                        itemContainer, shape, dataTyreChoice, tmpQuestionBaseId, false,
                                        tyreAnswerMap.get(tmpQuestionBaseId + ""),
                                        tSystemId, tItemId, questionBaseId, tvRecentContent, tmpPoint, des, deductionEntityList, true);
                                initChoiceAndInput(type, shape, answer, recentDetectionViewTyre, itemContainer, tmpQuestionBaseId,
                                        aloneNewBeans, null, false,
                                        tSystemId, tItemId, questionBaseId);
                                // Clearing the suffix key makes the next tap take the "apply
                                // recent" branch again. The tyre point is also marked unsaved,
                                // because the restored values may be incomplete.
                                SpHelper.saveData(providerWorkBaseId() + "Alone" + tSystemId + "_TYRE_NEW_LOCAL_KEY_" + tItemId + "other" + questionBaseId + recentPointSuffix, "");
                                delProgressStatus(questionBaseId, tSystemId, tItemId);
                                isSave.put(providerWorkBaseId() + "_" + tSystemId + "_" + tItemId + "_" + questionBaseId, false);
                                showSubmitItem();
                            }
                            AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean currentQuesitonBean = getCurrentQuesitonBean(aloneNewBeans, tSystemId, tItemId, questionBaseId);
                            if (currentQuesitonBean != null) {
                                currentQuesitonBean.userRecent = false;
                            }
                        } else {
                            //最近答题
                            String recentAnswerText = getString(R.string.x3_alone_recent_answer);
                            String recentRevokeText = getString(R.string.x3_alone_recent_revoke);
                            SpannableString ss = new SpannableString(recentAnswerText + recentRevokeText);
                            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#313340")), 0, recentAnswerText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#F64444")), recentAnswerText.length(), recentAnswerText.length() + recentRevokeText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            tvRecentContent.setText(ss);
                            iVRecentIcon.setImageResource(R.mipmap.x3_alone_recent_revoke_pic);
                            iVRecentArrow.setImageResource(R.mipmap.x3_used_car_arrow);
                            rlRecentRevoke.setBackgroundResource(R.drawable.x3_alone_recent_revoke_bg);
                            if (type.equalsIgnoreCase("CHOICE")) {
                                recentDetectionView.setVisibility(View.VISIBLE);
                                initChoiceAndInput(type, shape, answer, value, itemContainer, tmpQuestionBaseId,
                                        aloneNewBeans, choiceMap.get(providerWorkBaseId() + "_" + tSystemId
                                                + "_" + tItemId + "_" + questionBaseId), true,
                                        tSystemId, tItemId, questionBaseId);
                            } else if (type.equalsIgnoreCase("PERCENT_SLIDER")) {
                                recentDetectionView.setVisibility(View.VISIBLE);
                                initChoiceAndInput(type, shape, answer, value, itemContainer, tmpQuestionBaseId,
                                        aloneNewBeans, null, true,
                                        tSystemId, tItemId, questionBaseId);
                            } else if (type.equalsIgnoreCase("NUMBER")) {
                                recentDetectionView.setVisibility(View.VISIBLE);
                                initChoiceAndInput(type, shape, answer, value, itemContainer, tmpQuestionBaseId,
                                        aloneNewBeans, null, true,
                                        tSystemId, tItemId, questionBaseId);
                            } else if (type.equalsIgnoreCase("TYRE_NUMBER")) {
                                Log.e("recentPic_tag", recentDetectionView.toString());
                                recentDetectionView.setVisibility(View.VISIBLE);
                                initChoiceAndInput(type, shape, answer, value, itemContainer, tmpQuestionBaseId,
                                        aloneNewBeans, null, true,
                                        tSystemId, tItemId, questionBaseId);
                            }
                            if (aiFaultIdentificationEnable) {
                                X3AloneChangePagerUtils.getInstance().aiLoadingVisiable(itemContainer, "SHOW_AI_IDENTIFICATE_SUC", "", providerWorkBaseId(),
                                        tSystemId, tItemId, questionBaseId);
                            }
                            // The recent flag is set on both the indexed bean and the bean found
                            // by ids, so both stay in sync.
                            aloneNewBeans.get(finalRecentPos).questionDetectionTempletQuestionList.get(finalJ).userRecent = true;
                            AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean currentQuesitonBean = getCurrentQuesitonBean(aloneNewBeans, tSystemId, tItemId, questionBaseId);
                            if (currentQuesitonBean != null) {
                                currentQuesitonBean.userRecent = true;
                            }
                        }
                    }
                });

                // The recommended service, cost estimate and comment rows exist only for the
                // normal answer type.
                if (X3AloneUtilsHelper.getInstance().isNormalAnswerType()) {
                    View aiRecommendService = View.inflate(this, R.layout.x3_check_point_service_item, null);
                    TextView tvCheckAdd = aiRecommendService.findViewById(R.id.tv_check_add);
                    RelativeLayout rlAdd = aiRecommendService.findViewById(R.id.rl_add);

                    LinearLayout ll_add_and_loading = aiRecommendService.findViewById(R.id.ll_add_and_loading);
                    TextView tv_check = aiRecommendService.findViewById(R.id.tv_check);
                    LinearLayout llCheckAdd = aiRecommendService.findViewById(R.id.ll_check_add);
                    RelativeLayout rl_ai_rec_service_gen_loading_root = aiRecommendService.findViewById(R.id.rl_ai_rec_service_gen_loading_root);
                    ImageView iv_rec_service_status_circle = aiRecommendService.findViewById(R.id.iv_rec_service_status_circle);
                    TextView tv_rec_service_identify_ing = aiRecommendService.findViewById(R.id.tv_rec_service_identify_ing);
                    AiRecommendServerUIBean uiBean = new AiRecommendServerUIBean();
                    uiBean.rl_ai_rec_service_gen_loading_root = rl_ai_rec_service_gen_loading_root;
                    uiBean.iv_rec_service_status_circle = iv_rec_service_status_circle;
                    uiBean.tv_rec_service_identify_ing = tv_rec_service_identify_ing;
                    uiBean.rl_add = rlAdd;
                    uiBean.tv_check_add = tvCheckAdd;
                    uiBean.tv_check = tv_check;
                    uiBean.ll_add_and_loading = ll_add_and_loading;
                    uiBean.ll_check_add = llCheckAdd;
                    X3Utils.handleTipsColorFont(tv_rec_service_identify_ing);
                    aiRecommendServerUIBeanHashMap.put(providerWorkBaseId() + "_" + tSystemId + "_" + tItemId + "_" + questionBaseId, uiBean);
                    X3LogUtils.e("ai_rec_servicer", "添加进 aiRecommendServerUIBeanHashMap key = " + providerWorkBaseId() + "_" + tSystemId + "_" + tItemId + "_" + questionBaseId);
                    itemContainer.addView(aiRecommendService);
                    //处理估算模块的UI显示
                    if (AiRateHelper.getInstance().isShow("AI_Entry_Check_Estimate")) {
                        View costHasNoData = View.inflate(this, R.layout.x3_item_detection_repair_cost, null);

                        RelativeLayout rlCostLoadingRoot = costHasNoData.findViewById(R.id.rl_cost_loading_root);
                        ImageView ivCostCircle = costHasNoData.findViewById(R.id.iv_cost_circle);
                        TextView tvEstimateCost = costHasNoData.findViewById(R.id.tv_estimate_cost_tips);
                        RelativeLayout rlConstTitle = costHasNoData.findViewById(R.id.rl_const_title);
                        TextView tvStartCost = costHasNoData.findViewById(R.id.tv_start_cost);
                        RecyclerView rlvCost = costHasNoData.findViewById(R.id.rlv_cost);
                        rlvCost.setLayoutManager(new LinearLayoutManager(this));
                        RepairCostAdapter repairCostAdapter = new RepairCostAdapter(this);
                        rlvCost.setAdapter(repairCostAdapter);
                        repairCostAdapter.setOnDelCostListener(new RepairCostAdapter.OnDelCostListener() {
                            @Override
                            public void onDelCostListener(int position, DetectionRepairCostBean.RepairCostBean bean,
                                                          List<DetectionRepairCostBean.RepairCostBean> costBeans) {
                                // Deleting the first row resets the tag, so the next estimate
                                // request is sent with regenerate false.
                                if (position == 0) {
                                    tvStartCost.setTag(R.id.x3_estimate_cost, "");
                                    tvStartCost.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_estimate_label));
                                    X3Utils.handleTipsColorFont2(tvStartCost);
                                }
                                updateLocCost(costBeans, tSystemId, tItemId, questionBaseId);
                            }

                            @Override
                            public void onEditeCostListener(List<DetectionRepairCostBean.RepairCostBean> costBeans) {
                                updateLocCost(costBeans, tSystemId, tItemId, questionBaseId);
                            }
                        });
                        // A locally edited cost list takes priority over the AI price list from
                        // the server.
                        String localCostJson = (String) SpHelper.getData(providerWorkBaseId() + X3Constent.COMMON_UNDERSCORE + "DETECTION_POINT_COST" + X3Constent.COMMON_UNDERSCORE + tSystemId + X3Constent.COMMON_UNDERSCORE + tItemId + X3Constent.COMMON_UNDERSCORE + questionBaseId, "");
                        List costList;
                        if (!X3StringUtils.isEmpty(localCostJson)) {
                            costList = JSON.parseArray(localCostJson, DetectionRepairCostBean.RepairCostBean.class);
                        } else {
                            costList = tmpPoint.touchCycleBaseServiceEntityAIPriceList;
                        }
                        if (!X3StringUtils.isListEmpty(costList)) {
                            tvStartCost.setTag(R.id.x3_estimate_cost, "had_estimate_cost");
                            tvStartCost.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_retry_estimate_label));
                            repairCostAdapter.setData(costList);
                        }
                        X3Utils.handleTipsColorFont2(tvStartCost);
                        final int finalI = i;
                        tvStartCost.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Repeated taps within 1000 ms are ignored.
                                if (X3Utils.isFastClickView(tvStartCost, 1000)) {
                                    return;
                                }
                                DetectionRepairCostParams repairCostParams = new DetectionRepairCostParams();
                                repairCostParams.address = carConfirmLocation;
                                repairCostParams.questionBaseName = aloneNewBeans.get(finalI).toItemDesc;
                                repairCostParams.toItemName = aloneNewBeans.get(finalI).toItemDesc;
                                repairCostParams.workBaseId = "" + providerWorkBaseId();
                                repairCostParams.questionBaseId = questionBaseId;
                                List<DetectionRepairCostParams.ServiceBaseListBean> serviceBaseListBeans = new ArrayList<>();
                                List<AloneServiceListBean> aloneServiceListBeans = AloneDetectionServiceCartHelper.getInstance().getPointServiceList(providerWorkBaseId(),
                                        questionBaseId);
                                if (!X3StringUtils.isListEmpty(aloneServiceListBeans)) {
                                    for (AloneServiceListBean aloneServiceListBean : aloneServiceListBeans) {
                                        DetectionRepairCostParams.ServiceBaseListBean tmp = new DetectionRepairCostParams.ServiceBaseListBean();
                                        tmp.serviceBaseName = aloneServiceListBean.getTouchServiceBaseName();
                                        tmp.serviceBaseSn = aloneServiceListBean.getTouchServiceSn();

                                        serviceBaseListBeans.add(tmp);
                                    }
                                }
                                repairCostParams.serviceBaseList = serviceBaseListBeans;
                                // regenerate is true only after an estimate was shown, that is,
                                // when the tag is "had_estimate_cost".
                                if ("had_estimate_cost".equalsIgnoreCase((String) tvStartCost.getTag(R.id.x3_estimate_cost))) {
                                    repairCostParams.regenerate = true;
                                } else {
                                    repairCostParams.regenerate = false;
                                }
                                repairCostParams.questionBaseStatusCode = AloneAnswerStatusHelper.getInstance().getAnswerStatus(questionBaseId);
                                repairCostParams.questionBaseStatusName = AloneAnswerStatusHelper.getInstance().getStatusDes(repairCostParams.questionBaseStatusCode);
                                repairCostParams.options = contentMap.get(providerWorkBaseId() + X3Constent.COMMON_UNDERSCORE + tSystemId + X3Constent.COMMON_UNDERSCORE + tItemId + X3Constent.COMMON_UNDERSCORE + questionBaseId);

                                rlConstTitle.setVisibility(View.INVISIBLE);
                                rlCostLoadingRoot.setVisibility(View.VISIBLE);
                                X3Utils.handleTipsColorFont2(tvEstimateCost);
                                // The spinner turns once every 500 ms with no end. The presenter
                                // gets the animator so that it can stop it when the quote returns.
                                ObjectAnimator circleAnimator = ObjectAnimator.ofFloat(ivCostCircle, "rotation", 0.0f, 360f);
                                circleAnimator.setDuration(500);
                                circleAnimator.setRepeatCount(-1);
                                circleAnimator.setInterpolator(new LinearInterpolator());
                                circleAnimator.start();
                                mPresenter.aiGeneratedProjectQuotes(repairCostParams, rlConstTitle, rlCostLoadingRoot, circleAnimator, repairCostAdapter,
                                        tvStartCost, tSystemId, tItemId, questionBaseId);
                            }
                        });
                        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        linearLayoutParams.setMarginStart(X3ScreenUtils.dipToPx(16, this));
                        linearLayoutParams.setMarginEnd(X3ScreenUtils.dipToPx(16, this));
                        linearLayoutParams.topMargin = X3ScreenUtils.dipToPx(0, this);
                        linearLayoutParams.bottomMargin = X3ScreenUtils.dipToPx(0, this);
                        itemContainer.addView(costHasNoData, linearLayoutParams);
                        // The cost block is visible only when repair cost is enabled and the
                        // stored status is non-empty and not PASS.
                        if (X3AloneUtilsHelper.isRepairCostEnable()) {
                            String statusValues = X3AloneUtilsHelper.getAnswerStatus(tSystemId,
                                    tItemId, questionBaseId, workBaseId);
                            X3LogUtils.e("answer_status", "get tmpAnswerStatus  = " + statusValues + tSystemId + "_" + tItemId + "_" +
                                    questionBaseId + "_" + workBaseId);
                            if (!X3StringUtils.isEmpty(statusValues) && !"PASS".equals(statusValues)) {
                                costHasNoData.setVisibility(View.VISIBLE);
                            } else {
                                costHasNoData.setVisibility(View.GONE);
                            }
                        } else {
                            costHasNoData.setVisibility(View.GONE);
                        }
                        repairCostUIMap.put(tSystemId + "_" + tItemId + "_" + questionBaseId, costHasNoData);
                    }
                    String itemComment = aloneNewBeans.get(i).questionDetectionTempletQuestionList.get(j).evaluation;
                    // While a recent answer is shown, the comment row starts with the recent
                    // evaluation instead of the current one.
                    if (isVideoRecentAnswer) {
                        String recentComment = aloneNewBeans.get(i).questionDetectionTempletQuestionList.get(j).recentEvaluation;
                        itemComment = recentComment;
                    }
                    addItemComment(itemContainer, providerWorkBaseId() + "_" + tSystemId + "_" + tItemId + "_" + questionBaseId,
                            itemComment, tmpQuestionBaseId, isVideoRecentAnswer, tSystemId, tItemId, questionBaseId);

                    // This cast works only because the view was added to itemContainer above. It
                    // was inflated with a null parent, so it has no LinearLayout.LayoutParams
                    // until addView supplies them. Moving this block before the addView call would
                    // break the cast.
                    LinearLayout.LayoutParams layoutParams =
                            (LinearLayout.LayoutParams) aiRecommendService.getLayoutParams();
                    layoutParams.setMarginStart(X3ScreenUtils.dipToPx(16, this));
                    layoutParams.setMarginEnd(X3ScreenUtils.dipToPx(16, this));
                    layoutParams.topMargin = X3ScreenUtils.dipToPx(10, this);
                    layoutParams.bottomMargin = X3ScreenUtils.dipToPx(20, this);
                    aiRecommendService.setLayoutParams(layoutParams);

                    final int finalI1 = i;
                    tvCheckAdd.setOnClickListener(v -> {
                        interruptVoiceRecogniz();
                        // The handler goes on only when isFastClick returns true.
                        if (!X3Utils.isFastClick()) {
                            return;
                        }
                        if (super.mPresenter == null) {
                            return;
                        }
                        // The option is resolved from the inputAnswer field, not from the text
                        // currently in this point's input.
                        AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean beforeCuteSliderAlone = getBeforeCuteSliderAlone(type, deductionEntityList, inputAnswer);
                        showLoading("");
                        mPresenter.getServiceBaseListLike(tmpQuestionBaseId, beforeCuteSliderAlone.id, providerWorkBaseId(), finalI1, des, deductionEntityList);
                    });
                    ll_add_and_loading.setOnClickListener(v -> tvCheckAdd.performClick());

                    recommendMap.put(tmpQuestionBaseId, uiBean);
                    X3LogUtils.e("ai_rec_servicer", "添加进recommendMap questionBaseId = " + tmpQuestionBaseId);
                    List aloneServiceListBeans = getAloneServiceBeanByQuestionId(tmpQuestionBaseId);

                    // INVISIBLE keeps the button's space, so the row height does not change when
                    // services appear.
                    tvCheckAdd.setVisibility(X3StringUtils.isListEmpty(aloneServiceListBeans) ? View.INVISIBLE : View.VISIBLE);
                    if (!X3StringUtils.isListEmpty(aloneServiceListBeans)) {
                        drawCheckService(aloneServiceListBeans, tmpQuestionBaseId);
                    }
                }
                itemContainers.addView(itemContainer);
            }
            // The shapes are keyed by group index, then by point index within the group.
            shapeMap.put(i, shapes);
            al_container.addView(itemContainers);
            itemContainers.setVisibility(View.VISIBLE);
            // hideBeans are added in group order, so index i matches group i.
            hideBeans.add(new AloneHideBean(false, itemContainers, (ImageView) parentTitleView.findViewById(R.id.iv_up)));
            //点位图片在点位列表之后
            if (!aloneItemPicOrder) {
                //先去点位列表 再去图片
                if (isAiAssistManual()) {
                    aiAssistAddCameraView(aiAssistSaveKey);
                } else {
                    addCameraView(i, addCamera, aloneNewBeans.get(i).questionDetectionTempletSystemId,
                            aloneNewBeans.get(i).questionToItemId, aloneNewBeans.get(i).id);
                }
            }
            al_container.addView(mLayoutUtils.getTitleLineView());
            addBottomView(i);
        }

        showSubmitItem();

        // Jumping to the min/maj point takes priority over jumpIndex. jumpIndex is used only when
        // positive.
        if (isJump2MinMaj) {
            scrollToMinMaj();
        } else if (jumpIndex > 0) {
            jumpToItem();
        }
        // The pending added-point bean is consumed once, so the next rebuild does not jump to it
        // again.
        if (currentAddPointBean != null) {
            jumpToAddPointItem(currentAddPointBean);
            currentAddPointBean = null;
        }
        // The submit button is enabled only after the rebuild has finished.
        if (btn_submit != null) {
            //刷新后 才可以点击
            btn_submit.setClick(true);
        }
        // Adding points is hidden in AI-assist manual mode.
        tv_add_point.setVisibility(isAiAssistManual() ? View.GONE : View.VISIBLE);
        tv_add_point.setText(X3StringUtils.getInstance().getResourcesString(this, R.string.x3_alone_add_point));
    }
}
