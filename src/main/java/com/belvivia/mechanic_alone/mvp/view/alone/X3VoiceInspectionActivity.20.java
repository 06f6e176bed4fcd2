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
import com.belvivia.mechanic_alone.mvp.contract.alone.X3VoiceDetectionContract;
import com.belvivia.mechanic_alone.mvp.presenter.alone.X3VoiceDetectionPresenter;
import com.belvivia.mechanic_alone.mvp.view.alone.utils.X3AloneChangePagerUtils;
import com.belvivia.mechanic_alone.widget.X3BottomAloneChangeStanderDialog;
import com.belvivia.mechanic_alone.widget.X3BottomAloneStatusDialog;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.alone.RepairCostAdapter;
import com.belvivia.mechanic_base.adapter.alone.X3AloneChoiceAdapter;
import com.belvivia.mechanic_base.adapter.alone.X3CameraNewAdapter;
import com.belvivia.mechanic_base.adapter.alone.voicedetection.X3DetectionSystemPointAdapter;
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
import com.belvivia.mechanic_base.utils.voicedetection.VoiceDetectionHelper;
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

/**
 * Screen for one detection system's inspection points, with voice recognition controls, photo
 * areas, answer inputs, recommended services, repair-cost estimates and per-point comments. Point
 * state lives in many maps keyed mostly by "workBaseId_systemId_toItemId_questionBaseId", so a
 * change to one key format must be made everywhere that key is built.
 */
@Route(path = "/alone/info/X3VoiceInspectionActivity")
public class X3VoiceInspectionActivity extends X3BaseActivity<X3VoiceDetectionPresenter> implements X3VoiceDetectionContract.View, X3AloneLayoutUtils.IOnAloneClick, X3CameraNewAdapter.IOnItemCameraClick, X3BottomAloneStatusDialog.IOnClickJump, X3MemberButtonView.IOnClickAffirm, X3AlonePassDialog.IBtnClick, View.OnFocusChangeListener, X3CameraNewAdapter.OnAiAssistCameraListener, View.OnClickListener, X3CameraNewAdapter.OnClickAlbumReferenceListener, X3DetectionSystemPointAdapter.OnNineGridViewClickListener, X3DetectionSystemPointAdapter.OnRecommendServiceListener {
    X3MemberButtonView btn_submit;
    LinearLayout al_container;
    TextView tv_add_point;

    private LinearLayout ll_parent_bottom;
    private LinearLayout ll_bottom_mic_pic_category;
    private LinearLayout ll_voice_rec_progress;
    private LinearLayout ll_voice_bottom_op;
    private RelativeLayout rl_bottom_float_start_voice_detection;
    private RelativeLayout rl_bottom_float_voice_recognizing;

    /**
     * Photo beans per item key, filled by the camera views and cleared when the item list is
     * rebuilt.
     */
    private HashMap<String, AloneCarBean> cameraAllList;
    private HashMap<String, RoundLinearLayout> tipViews;
    private HashMap<String, Integer> picCounts;
    private HashMap<String, Boolean> picUseHis;
    private List<View> tyreViews;
    List<AloneNewBean.ItemQuestionListBean> aloneNewBeans;
    private String aiAssistSaveKey;

    private List<AloneHideBean> hideBeans;

    /**
     * Wrong answers counted per point under
     * "systemId_toItemId_questionBaseIdpoint_answer_error_count". After the second wrong answer
     * the count goes back to 0 and the point's help icon is clicked for the user.
     */
    private Map<String, Integer> pointAnswerErrorCount = new HashMap<>();
    /**
     * Answer status per point under "systemId_toItemId_questionBaseIdpoint_answer_status". A
     * "PASS" here clears any AI-generated comment when the input loses focus.
     */
    private Map<String, String> pointAnswerStatus = new HashMap<>();
    /**
     * Help icons keyed "systemId_toItemId_questionBaseId_help_view". Only points that have
     * deduction rules get an entry, and an error streak clicks that icon.
     */
    private Map<String, View> helpViewMap;
    /**
     * Whether each point counts as answered, keyed with the work base id prefix. Each point starts
     * as false and becomes true when a cached or server answer is found.
     */
    private Map<String, Boolean> isSave;
    //保存每个检测点的父布局
    private HashMap<String, LinearLayout> pointLayoutMap = new HashMap<>();
    //保存不同检测点序号
    private HashMap<Integer, HashMap<Integer, View>> shapeMap = new HashMap<>();

    //检测点基础id对应的推荐服务UI
    private HashMap<Long, AiRecommendServerUIBean> recommendMap = new HashMap<>();
    /**
     * AI-generated service markers per point. Cleared on rebuild together with the other AI maps.
     */
    private HashMap<String, String> pointAiGenServiceMap = new HashMap<>();
    /**
     * Repair-cost views keyed "systemId_toItemId_questionBaseId", with no work base id prefix,
     * unlike most other maps. A view is shown only for a non-empty, non-"PASS" status and only
     * when repair cost is enabled.
     */
    private HashMap<String, View> repairCostUIMap = new HashMap<>();
    /**
     * Recommended-service loading widgets keyed with the full work base id prefix. recommendMap
     * holds the same bean keyed by questionBaseId alone.
     */
    private HashMap<String, AiRecommendServerUIBean> aiRecommendServerUIBeanHashMap = new HashMap<>();
    /**
     * Running rotation animators for recommended services, kept so they can be stopped when an
     * answer is cleared.
     */
    private HashMap<String, ObjectAnimator> aiRecommendServerAnimatorMap = new HashMap<>();
    /**
     * Choice widgets per point. The "use recent answer" handler reads them back to re-render the
     * options.
     */
    private HashMap<String, AloneChoiceBean> choiceMap = new HashMap<>();
    private Map<String, String> isStatus = new HashMap<>();
    private List<EditText> commentEditextList = new ArrayList<>();
    /**
     * Comment widgets keyed by questionBaseId as a string. The "PASS" branches read editText and
     * the cancel button from this map without a null check, so every point that can reach those
     * branches needs an entry.
     */
    private HashMap<String, AloneItemCommentUIBean> commentUIBeanMap = new HashMap<>();
    /**
     * AI comment state keyed by workBaseId followed directly by questionBaseId. "AI_GEN_COMMENT"
     * or "AI_GEN_COMMENT_ING" marks a generated or in-progress comment. When there is no entry
     * here, the value falls back to SpHelper under "AI_COMMENT_KEY" plus the same suffix.
     */
    HashMap<String, String> aiGenCommentMap = new HashMap<>();
    /**
     * Last answer seen per point when focus was lost. tipChangeAiGenComment compares it with the
     * new answer.
     */
    HashMap<String, String> aiGenCommentAnswerMap = new HashMap<>();
    private Map<String, View> numBerAnswerMap = new HashMap<>();
    private Map<String, View> percentAnswerMap = new HashMap<>();
    private Map<String, View> tyreAnswerMap = new HashMap<>();
    /**
     * Directory passed to X3FileUtils.readFromSdCard. It is the last fallback when SpHelper has no
     * cached answer.
     */
    private String filePath;
    private boolean isSubmit;
    private Map<String, String> contentMap = new HashMap<>();
    private List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> aloneBeans;
    private X3AloneLayoutUtils mLayoutUtils;
    private double currentMiles;
    private double perMiles;
    private String evaluation;
    private String mgtCreate;
    /**
     * When true, any answer input first opens the mileage confirmation dialog. The progress and
     * service updates then run only after the mileage is confirmed, and confirming sets this back
     * to false.
     */
    private boolean needUpdateMile;
    private HomeMainCarBean carBean;
    /**
     * Reset to "" for every point while building. The add-service click passes it to
     * getBeforeCuteSliderAlone to pick a deduction rule.
     */
    private String inputAnswer;
    /**
     * Index to scroll to after the rebuild. Only values above 0 trigger jumpToItem, and
     * isJump2MinMaj takes priority.
     */
    private long jumpIndex;
    private X3BottomAffirmMileDialog mileDialog;
    private boolean isJump2MinMaj;

    /**
     * When true, the item's photo area is added above its points. When false, it is added after
     * them.
     */
    private boolean aloneItemPicOrder = false;
    //ai故障识别
    private boolean aiFaultIdentificationEnable = false;
    private long currentToSystemId;
    private long currentToSystem;
    long workBaseId = 0;
    //上次保养时间
    private String lastMotDate = "";
    //上次保养里程
    private int lastMotMiles;

    //来源
    private String sourceType;
    //是否为AI智能生成
    private boolean isAIGeneratedDetection = false;

    /**
     * Together with isAIGeneratedDetection, turns on the service reference data, the reference
     * pictures and the shoot strategy entry.
     */
    public boolean routerReference;
    private X3DetectionSystemPointAdapter systemPointAdapter;
    //是否正在录音识别
    private boolean isRecordingVoiceAndRecognition;

    public String carConfirmLocation;
    private List<X3ServiceReferenceBean> serviceReferenceBeanList;
    private AloneAddPointNotifyRefreshBean currentAddPointBean;

    //最近答案缓存键的后缀
    private String recentPointSuffix;

    @Override
    public void switchAloneSystem(List<AloneNewBean.ItemQuestionListBean> aloneBeanList, boolean canEdit) {
        hideLoading();
        if ("SOURCE_DETECTION_SYSTEM".equals(sourceType)) {
            ll_parent_bottom.setVisibility(View.VISIBLE);
            ll_bottom_mic_pic_category.setVisibility(View.VISIBLE);
            rl_bottom_float_start_voice_detection.setVisibility(View.VISIBLE);
            ll_voice_bottom_op.setVisibility(View.GONE);
            ll_voice_rec_progress.setVisibility(View.GONE);
            rl_bottom_float_voice_recognizing.setVisibility(View.GONE);
            VoiceDetectionHelper.getInstance().stopAnim();
        }
        // These run before showDetectionPoint, so the list handed to the adapter is already nulled
        // and filtered.
        setAnswerNull(aloneBeanList);
        //重置和技师点击过换标准项的数据
        filterChangeStander(aloneBeanList);
        // The recognition placeholder row is kept while recording is in progress, so the pending
        // result still has a row to land in.
        if (!isRecordingVoiceAndRecognition) {
            //清除识别展位
            systemPointAdapter.hideRecognitionLoadingRow();
        }
        //显示检测项
        showDetectionPoint(aloneBeanList);
        //检测项列表不为空时直接返回
        if (!X3StringUtils.isListEmpty(aloneBeanList)) {
            return;
        }
        // Each map is cleared and then replaced with a new instance. Listeners from the previous
        // build that still hold the old map then write into a detached copy.
        if (pointAnswerErrorCount != null) {
            pointAnswerErrorCount.clear();
        }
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
        // hideBeans and the other collections cleared here are assumed to be non-null already;
        // only the four maps above are null-checked.
        hideBeans.clear();
        shapeMap = new HashMap<>();
        choiceMap.clear();
        // All views are removed before rebuilding, because the loop below appends to al_container
        // in display order.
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

        // Reference data is only used in AI-generated or router-reference mode. The cached JSON
        // key combines the login scope, "REFERENCE_LIST_KEY", the work base id, currentToSystem
        // and currentToSystemId with no separators. A parse failure is only logged, and
        // serviceReferenceBeanList then keeps its previous value.
        if (isAIGeneratedDetection || routerReference) {
            try {
                String mServiceReferenceBeanListJson = (String) SpHelper.getData(UserInfoHelper.getInstance().getLoginEnterpriseCodeAreaCodeMobile() + "REFERENCE_LIST_KEY" + providerWorkBaseId() + "" + currentToSystem + "" + currentToSystemId, "");
                if (!X3StringUtils.isEmpty(mServiceReferenceBeanListJson)) {
                    serviceReferenceBeanList = JSON.parseArray(mServiceReferenceBeanListJson, X3ServiceReferenceBean.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            //获取参考数据
            queryServiceBaseReference(aloneBeanList);
            //获取检测点参考图片
            queryReferencePic(aloneBeanList);
        }

        // The loop runs over the field aloneNewBeans, not over the aloneBeanList parameter.
        for (int i = 0; i < aloneNewBeans.size(); i++) {
            aloneBeans = aloneNewBeans.get(i).questionDetectionTempletQuestionList;
            //用来删除已经点击的，添加前面的，不至于点击完后数据不对
            List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> aloneBeanRecord = new ArrayList<>(aloneNewBeans.get(i).questionDetectionTempletQuestionList);
            // pointCount picks the singular string for exactly 1 point and the plural string
            // otherwise, including for 0.
            int pointCount = X3StringUtils.isListEmpty(aloneBeans) ? 0 : aloneBeans.size();
            String pointTips = pointCount == 1 ? String.format(getString(R.string.x3_check_point_count), pointCount) : String.format(getString(R.string.x3_check_point_counts), pointCount);
            String item = X3StringUtils.formatString(pointTips);
            View view = mLayoutUtils.getParentTitleView(i, aloneNewBeans.get(i).toItemDesc);

            //AI辅助生成模式下隐藏条目标题
            if (isAiAssistManual()) {
                view.setVisibility(View.GONE);
            }
            al_container.addView(view);


            TextView tv_point = view.findViewById(R.id.tv_point);
            TextView tv_study = view.findViewById(R.id.tv_study);
            TextView tv_shoot_strategy = view.findViewById(R.id.tv_shoot_strategy);
            View v_divider_top_title = view.findViewById(R.id.v_divider_top_title);
            View v_shoot_pop_anchor = view.findViewById(R.id.v_shoot_pop_anchor);
            tv_point.setText(item + "");
            // The left drawable is shifted 5dp right by its bounds. With a 20px icon and 5dp =
            // 10px, the bounds are (10, 0, 30, height).
            Drawable drawable_left = ContextCompat.getDrawable(this, R.mipmap.x3_alone_sample_icon);
            drawable_left.setBounds(X3ScreenUtils.dipToPx(5, this), 0, drawable_left.getMinimumWidth() + X3ScreenUtils.dipToPx(5, this), drawable_left.getMinimumHeight());
            final String normalVideoUrl = aloneNewBeans.get(i).normalVideoUrl;
            //没有样本地址时隐藏学习入口
            if (X3StringUtils.isEmpty(normalVideoUrl)) {
                tv_study.setVisibility(View.GONE);
                v_divider_top_title.setVisibility(View.GONE);
            }
            // A click here stops voice recognition before opening the sample, like the other
            // interactive entries on this screen.
            tv_study.setOnClickListener((view1 -> {
                interruptVoiceRecogniz();
                ArrayList<String> urlList = new ArrayList<>();
                urlList.add(normalVideoUrl);
                X3Utils.startShowImage(X3VoiceInspectionActivity.this, urlList, 0);
            }));
            // The shoot strategy entry appears only for VISUAL_INSPECTION items that have
            // suggestion text, in AI or router-reference mode.
            if ((routerReference || isAIGeneratedDetection)
                    && !X3StringUtils.isEmpty(aloneNewBeans.get(i).detectionMethodSuggestion)
                    && "VISUAL_INSPECTION".equals(aloneNewBeans.get(i).detectionMethod)) {
                tv_shoot_strategy.setVisibility(View.VISIBLE);
                v_divider_top_title.setVisibility(View.VISIBLE);
                v_shoot_pop_anchor.setVisibility(View.VISIBLE);
                // The loop index is copied into an effectively final local so the lambda can
                // capture it.
                int index = i;
                tv_shoot_strategy.setOnClickListener((view1 -> {
                    interruptVoiceRecogniz();
                    X3ProcessDesPopup x3ProcessDesPopup = new X3ProcessDesPopup(X3VoiceInspectionActivity.this,
                            X3StringUtils.getInstance().getResourcesString(X3MyApp.getInstance().getApp(), R.string.x3_shoot_strategy),
                            aloneNewBeans.get(index).detectionMethodSuggestion);
                    x3ProcessDesPopup.setOnOPItemClickListener(() -> x3ProcessDesPopup.dismiss());
                    // The popup width is the screen width minus 34dp, it is centred horizontally,
                    // and it is capped at 250dp high. With animationDuration(0) it appears at
                    // once.
                    new XPopup.Builder(this)
                            .isDestroyOnDismiss(true)
                            .atView(v_shoot_pop_anchor)
                            .isViewMode(true)
                            .popupWidth(X3ScreenUtils.getScreenWidth(X3MyApp.getInstance().getApp()) - X3ScreenUtils.dipToPx(34, X3MyApp.getInstance().getApp()))
                            .maxHeight(X3ScreenUtils.dipToPx(250, X3MyApp.getInstance().getApp()))
                            .isCenterHorizontal(true)
                            .animationDuration(0)
                            .hasShadowBg(false)
                            .asCustom(x3ProcessDesPopup)
                            .show();
                }));
            }

            // Photo area placement, part one: it goes before the points only when
            // aloneItemPicOrder is true. The other case is handled after the points.
            if (aloneItemPicOrder) {
                if (isAiAssistManual()) {
                    aiAssistAddCameraView(aiAssistSaveKey);
                } else {
                    addCameraView(i, canEdit, aloneNewBeans.get(i).questionDetectionTempletSystemId, aloneNewBeans.get(i).questionToItemId, aloneNewBeans.get(i).id);
                }
            }
            LinearLayout parentLinearLayout = mLayoutUtils.getParentLinearLayout();
            List<String> list = new ArrayList<>();
            HashMap<Integer, View> strings = new HashMap<>();
            List<AlonePointTitleBean> alonePointTitleBeanList = new ArrayList<>();
            long systemId = aloneNewBeans.get(i).questionDetectionTempletSystemId;
            long toItemId = aloneNewBeans.get(i).questionToItemId;
            // The loop bound is aloneBeans.size(), while questionBaseId_2 is read from the
            // snapshot aloneBeanRecord. Both lists hold the same entries at this point.
            for (int k = 0; k < aloneBeans.size(); k++) {
                long questionBaseId_2 = aloneBeanRecord.get(k).questionBaseId;
                LinearLayout pointLayout = mLayoutUtils.getPointLinearLayout();
                // The same point key is used for the layout lookup, isSave and contentMap, so the
                // tyre listener can find a point's layout from its ids.
                pointLayoutMap.put(providerWorkBaseId() + "_" + systemId + "_" + toItemId + "_" + questionBaseId_2, pointLayout);
                AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean questionListBean = aloneBeans.get(k);
                String description = aloneBeans.get(k).description;
                long id = aloneBeans.get(k).id;
                long questionBaseId = aloneBeans.get(k).questionBaseId;
                String recentAnswerM = aloneBeans.get(k).recentAnswer;
                Log.e("alone_id", "questionBaseId = " + questionBaseId);
                View pointView = View.inflate(this, R.layout.x3_alone_title_son_item, null);
                LinearLayout.LayoutParams pointViewParams = new LinearLayout.LayoutParams(-1, -2);
                View v_shape = pointView.findViewById(R.id.v_shape);
                //AI生成图标
                ImageView iv_ai_gen_icon = pointView.findViewById(R.id.iv_ai_gen_icon);
                iv_ai_gen_icon.setVisibility(View.GONE);
                // The process dot view is kept per point index, and shapeMap holds these dots for
                // each item index.
                strings.put(k, v_shape);
                TextView tv_son_title = pointView.findViewById(R.id.tv_son_title);
                ImageView iv_change_stander = pointView.findViewById(R.id.iv_change_stander);
                // The title's maximum width is the screen width minus the fixed dp widths of the
                // margins and icons on the same row, 138dp in total. On a 1080px screen at density
                // 3 that is 1080 - 414 = 666px.
                tv_son_title.setMaxWidth(X3ScreenUtils.getScreenWidth(this)
                        - X3ScreenUtils.dip2px(16 * 2, this)
                        - X3ScreenUtils.dip2px(32, this)
                        - X3ScreenUtils.dip2px(6, this)
                        - X3ScreenUtils.dip2px(6, this)
                        - X3ScreenUtils.dip2px(6, this)
                        - X3ScreenUtils.dip2px(22, this)
                        - X3ScreenUtils.dip2px(28, this)
                        - X3ScreenUtils.dip2px(5, this)
                        - X3ScreenUtils.dip2px(15, this));
                ImageView iv_help = pointView.findViewById(R.id.iv_help);
                ImageView delPointIcon = pointView.findViewById(R.id.iv_del_point);
                pointView.setLayoutParams(pointViewParams);
                AlonePointTitleBean alonePointTitleBean = new AlonePointTitleBean();
                alonePointTitleBean.questionBaseId = questionBaseId;
                alonePointTitleBean.tv_son_title = tv_son_title;
                // Points the user added get a "self input" tag in the title. The label stored in
                // the bean omits the "point N" prefix, so the numbering can be redone when a point
                // is deleted.
                if (aloneBeans.get(k).userAdd) {
                    alonePointTitleBean.label = " (" + getString(R.string.x3_self_input) + ") : " + description;
                    tv_son_title.setText(getString(R.string.x3_check_point) + (k + 1) + " (" + getString(R.string.x3_self_input) + ") : " + description);
                } else {
                    alonePointTitleBean.label = ": " + description;
                    tv_son_title.setText(getString(R.string.x3_check_point) + " " + (k + 1) + ": " + description);
                }
                alonePointTitleBeanList.add(alonePointTitleBean);
                // The delete icon is shown for user-added points, and for every point in
                // AI-generated detection.
                delPointIcon.setVisibility(aloneBeans.get(k).userAdd || isAIGeneratedDetection ? View.VISIBLE : View.GONE);
                //删除新增点
                delPointIcon.setOnClickListener(new DeleteQuestionClickListener(this, aloneBeanRecord, id,
                        systemId, toItemId, questionBaseId_2,
                        view, parentLinearLayout, pointLayout, questionBaseId, questionListBean, alonePointTitleBeanList, tv_point));
                //判断是否显示帮助图标
                List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> deductionList = aloneBeans.get(k).questionCarMilesDeductionEntityList;
                // The help icon appears only when the point has deduction rules. The guidance text
                // is stored in the tag and read again on click.
                if (X3StringUtils.isListEmpty(deductionList)) {
                    iv_help.setTag("");
                    iv_help.setVisibility(View.GONE);
                } else {
                    iv_help.setVisibility(View.VISIBLE);
                    try {
                        iv_help.setTag(aloneBeans.get(k).detectionGuidance);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    String helpKey = systemId + "_" + toItemId + "_" + questionBaseId_2 + "_" + "help_view";
                    // An existing key is removed rather than replaced, so a point that appears
                    // twice with the same ids ends up with no help entry.
                    if (helpViewMap.containsKey(helpKey)) {
                        helpViewMap.remove(helpKey);
                    } else {
                        helpViewMap.put(helpKey, iv_help);
                    }
                    iv_help.setOnClickListener(view1 -> {
                        interruptVoiceRecogniz();
                        showPointDesc(description, deductionList, iv_help.getTag() + "");
                    });
                }

                // There are two ways to change the standard. With replacement entries on the
                // point, those are offered and changeStander gets false. Otherwise a positive
                // questionReplaceId loads the original list and changeStander gets true.
                if (!X3StringUtils.isListEmpty(aloneBeans.get(k).replaceQuestionEntityList)) {
                    iv_change_stander.setVisibility(View.VISIBLE);
                    List changeStander = aloneBeans.get(k).replaceQuestionEntityList;
                    tv_son_title.setOnClickListener((view12 -> {
                        interruptVoiceRecogniz();
                        X3LogUtils.e("replace_id_tag", "replaceId = " + "null");
                        X3BottomAloneChangeStanderDialog x3BottomAloneChangeStanderDialog = new X3BottomAloneChangeStanderDialog(this, changeStander, questionBaseId, id,
                                systemId, toItemId, questionBaseId_2);
                        x3BottomAloneChangeStanderDialog.setOnClickChangeStanderListener((bean, systemId1, id1, toItemId1, pointBaseId, originalId) -> {
                            bean.id = id1;
                            changeStander(bean, systemId1, toItemId1, pointBaseId, originalId, false);
                        });
                        x3BottomAloneChangeStanderDialog.show();
                    }));
                } else {
                    // questionReplaceId is a boxed value and may be null, so it is checked before
                    // unboxing.
                    if (aloneBeans.get(k).questionReplaceId != null && aloneBeans.get(k).questionReplaceId > 0) {
                        iv_change_stander.setVisibility(View.VISIBLE);
                        long replaceId = aloneBeans.get(k).questionReplaceId;
                        tv_son_title.setOnClickListener((view12 -> {
                            X3LogUtils.e("replace_id_tag", "replaceId = " + replaceId);
                            X3BottomAloneChangeStanderDialog x3BottomAloneChangeStanderDialog = new X3BottomAloneChangeStanderDialog(this, getOriginalReplacePointList(replaceId), questionBaseId, id,
                                    systemId, toItemId, questionBaseId_2);
                            x3BottomAloneChangeStanderDialog.setOnClickChangeStanderListener((bean, systemId1, id1, toItemId1, pointBaseId, originalId) -> {
                                bean.id = id1;
                                changeStander(bean, systemId1, toItemId1, pointBaseId, originalId, true);
                            });
                            x3BottomAloneChangeStanderDialog.show();
                        }));
                    } else {
                        iv_change_stander.setVisibility(View.GONE);
                        // Without a replacement standard the title click listener is cleared, so a
                        // listener from an earlier bind does not fire.
                        tv_son_title.setOnClickListener(null);
                    }
                }

                pointLayout.addView(pointView);
                // Each point starts as unsaved. The answer branches below set it to true when a
                // cached or server answer is found.
                isSave.put(providerWorkBaseId() + "_" + systemId + "_" + toItemId + "_" + questionBaseId_2, false);
                list.add("");
                String type = aloneBeans.get(k).type;
                String answer = aloneBeans.get(k).answer;
                Log.e("alone_a", "answer= " + answer);
                inputAnswer = "";
                // The recent-answer bar is added only when the server has a recent answer and
                // assist mode is off. Each answer type then sets whether it is visible.
                View recentPic = mLayoutUtils.getRecentPic();
                TextView tv_content = recentPic.findViewById(R.id.tv_content);
                RelativeLayout rl_root = recentPic.findViewById(R.id.rl_root);
                ImageView iv_arrow = recentPic.findViewById(R.id.iv_arrow);
                ImageView iv_recent_icon = recentPic.findViewById(R.id.iv_recent_icon);
                String result = getString(R.string.x3_alone_recent_result);
                tv_content.setText(String.format(result, X3StringUtils.isEmpty(aloneBeans.get(k).recentAnswer) ? "" : aloneBeans.get(k).recentAnswer));

                if (!X3StringUtils.isEmpty(aloneBeans.get(k).recentAnswer) && !isAiAssistManual()) {
                    pointLayout.addView(recentPic);
                }
                Log.e("recentPic_tag111", recentPic.toString() + " his = " + aloneBeans.get(k).recentAnswer);
                boolean recentHis = false;
                // Each answer type reads its cache in this order: the recent-answer key with the
                // suffix, then the point's own key without the suffix, then the SD card file under
                // that same key. In assist manual mode the cache is ignored and only the server
                // answer is used.
                switch (type) {
                    case "NUMBER": {
                        String mHisAnswer = (String) SpHelper.getData(providerWorkBaseId() + "Alone" + systemId + "_number" + toItemId + "other" + questionBaseId_2 + recentPointSuffix, "");
                        boolean his = !X3StringUtils.isEmpty(mHisAnswer);
                        // This reset is done again after the fallbacks below, because they could
                        // otherwise refill the value in assist mode.
                        if (isAiAssistManual()) {
                            his = false;
                            mHisAnswer = "";
                        }
                        recentPic.setVisibility(his ? View.VISIBLE : View.GONE);
                        if (X3StringUtils.isEmpty(mHisAnswer)) {
                            mHisAnswer = (String) SpHelper.getData(providerWorkBaseId() + "Alone" + systemId + "_number" + toItemId + "other" + questionBaseId_2, "");
                            if (X3StringUtils.isEmpty(mHisAnswer)) {
                                //在本地文件缓存中
                                String readFileKey = providerWorkBaseId() + "Alone" + systemId + "_number" + toItemId + "other" + questionBaseId_2;
                                mHisAnswer = X3FileUtils.readFromSdCard(filePath, readFileKey);
                            }
                        }
                        if (isAiAssistManual()) {
                            his = false;
                            mHisAnswer = "";
                        }
                        // A cached answer wins over the server answer. Either one marks the point
                        // saved and turns its dot green, and with neither the content is stored as
                        // "".
                        if (!X3StringUtils.isEmpty(mHisAnswer)) {
                            isSave.put(providerWorkBaseId() + "_" + systemId + "_" + toItemId + "_" + questionBaseId_2, true);
                            v_shape.setBackground(ContextCompat.getDrawable(this, R.drawable.x3_process_green));
                            contentMap.put(providerWorkBaseId() + "_" + systemId + "_" + toItemId + "_" + questionBaseId_2, mHisAnswer);
                        } else if (!X3StringUtils.isEmpty(answer)) {
                            isSave.put(providerWorkBaseId() + "_" + systemId + "_" + toItemId + "_" + questionBaseId_2, true);
                            v_shape.setBackground(ContextCompat.getDrawable(this, R.drawable.x3_process_green));
                            contentMap.put(providerWorkBaseId() + "_" + systemId + "_" + toItemId + "_" + questionBaseId_2, answer);
                        } else {
                            contentMap.put(providerWorkBaseId() + "_" + systemId + "_" + toItemId + "_" + questionBaseId_2, "");
                        }
                        List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> questionCarMilesDeductionEntityList = aloneNewBeans.get(i).questionDetectionTempletQuestionList.get(k).questionCarMilesDeductionEntityList;
                        // A non-empty stored value is parsed with Double.parseDouble, so a value
                        // that is not numeric would throw here.
                        if (!X3StringUtils.isEmpty(contentMap.get(providerWorkBaseId() + "_" + systemId + "_" + toItemId + "_" + questionBaseId_2))) {
                            String choice = X3AloneChangePagerUtils.getCurrentNumberStatus(Double.parseDouble(contentMap.get(providerWorkBaseId() + "_" + systemId + "_" + toItemId + "_" + questionBaseId_2)), questionCarMilesDeductionEntityList).status;
                            X3AloneUtilsHelper.keepAnswerStatus("NUMBER", choice, systemId, toItemId, questionBaseId_2, this.workBaseId);
                            //AI识别
                            boolean aiTouch = X3AloneChangePagerUtils.getCurrentNumberStatus(Double.parseDouble(contentMap.get(providerWorkBaseId() + "_" + systemId + "_" + toItemId + "_" + questionBaseId_2)), questionCarMilesDeductionEntityList).aiTouch;
                            X3AloneUtilsHelper.keepAnswerAiRecServiceStatus("NUMBER", aiTouch, systemId, toItemId, questionBaseId_2, this.workBaseId);
                            X3LogUtils.e("answer_status", "2222choice = " + choice + systemId + "_" + toItemId + "_" + questionBaseId_2 + "_" + workBaseId);
                        }
                        // The widget shows the cached value and falls back to the server answer,
                        // while his still says whether a recent answer is being shown.
                        mHisAnswer = X3StringUtils.isEmpty(mHisAnswer) ? answer : mHisAnswer;
                        View numberView = X3AloneChangePagerUtils.aloneNumber(this, mHisAnswer, aloneBeans.get(k).recentAnswer, pointLayout, v_shape, questionCarMilesDeductionEntityList,
                                questionBaseId, his, null);
                        numBerAnswerMap.put("" + questionBaseId, numberView);
                        EditText et_number = numberView.findViewById(R.id.et_number);
                        ImageView iv_input_del = numberView.findViewById(R.id.iv_input_del);
                        LinearLayout ll_his_label = numberView.findViewById(R.id.ll_his_label);
                        TextView tv_his_label = numberView.findViewById(R.id.tv_his_label);
                        ll_his_label.setOnClickListener(view12 -> {
                            tv_content.performClick();
                            List partsSnList = isHasPartsSn(questionListBean);
                            if (!X3StringUtils.isListEmpty(partsSnList)) {
                                toParts(partsSnList, description, questionBaseId_2);
                            }
                        });
                        iv_input_del.setOnClickListener(view12 -> {
                            et_number.setText("");
                            iv_input_del.setVisibility(View.GONE);
                        });
                        // Checks run only when focus is lost and the text is not empty. A wrong
                        // answer clears the input, shows a toast and counts one error. A correct
                        // answer resets the count and opens the parts flow when the point has part
                        // numbers.
                        et_number.setOnFocusChangeListener((View view12, boolean focus) -> {
                            String pointAnswerCorrectErrorKey = systemId + "_" + toItemId + "_" + questionBaseId_2 + "point_answer_error_count";
                            Log.e("pointAnswerCorrectErrorKey", "focus_pointAnswerCorrectErrorKey = " + pointAnswerCorrectErrorKey);
                            String pointAnswerStatusKey = systemId + "_" + toItemId + "_" + questionBaseId_2 + "point_answer_status";
                            if (!focus && !X3StringUtils.isEmpty(et_number.getText().toString().trim())) {
                                boolean answerError = isPointAnswerError(pointAnswerStatusKey);
                                if (!answerError) {
                                    this.pointAnswerErrorCount.put(pointAnswerCorrectErrorKey, 0);
                                    List partsSnList = isHasPartsSn(questionListBean);
                                    if (!X3StringUtils.isListEmpty(partsSnList)) {
                                        toParts(partsSnList, description, questionBaseId_2);
                                    }
                                } else {
                                    et_number.setText("");
                                    X3ToastUtils.showMessage(getString(R.string.x3_number_error));
                                    int identifyAnswerCount = this.pointAnswerErrorCount.get(pointAnswerCorrectErrorKey) == null ? 0 : this.pointAnswerErrorCount.get(pointAnswerCorrectErrorKey);
                                    identifyAnswerCount++;
                                    this.pointAnswerErrorCount.put(pointAnswerCorrectErrorKey, identifyAnswerCount);
                                    if (identifyAnswerCount >= 2) {
                                        this.pointAnswerErrorCount.put(pointAnswerCorrectErrorKey, 0);
                                        String helpKey1 = systemId + "_" + toItemId + "_" + questionBaseId_2 + "_" + "help_view";
                                        if (this.helpViewMap.containsKey(helpKey1)) {
                                            View helpView = this.helpViewMap.get(helpKey1);
                                            if (helpView != null) {
                                                helpView.performClick();
                                            }
                                        }
                                    }
                                }
                                // A "PASS" status removes an AI-generated or in-progress comment
                                // by clearing the text and clicking its cancel button. Any other
                                // status may ask to regenerate the comment for the new value.
                                if ("PASS".equals(this.pointAnswerStatus.get(pointAnswerStatusKey))) {
                                    String aiComment = aiGenCommentMap.get(workBaseId + "" + questionBaseId_2 + "");
                                    if (X3StringUtils.isEmpty(aiComment)) {
                                        aiComment = (String) SpHelper.getData("AI_COMMENT_KEY" + workBaseId + "" + questionBaseId_2 + "", "");
                                    }
                                    //删除ai生成备注
                                    if ("AI_GEN_COMMENT".equals(aiComment) || "AI_GEN_COMMENT_ING".equals(aiComment)) {
                                        AloneItemCommentUIBean aloneItemCommentBean = commentUIBeanMap.get(questionBaseId_2 + "");
                                        aloneItemCommentBean.editText.setText("");
                                        aloneItemCommentBean.tv_ai_cancel_gen_comment.performClick();
                                    }
                                } else {
                                    tipChangeAiGenComment(questionBaseId_2, aiGenCommentAnswerMap.get(questionBaseId_2 + ""), et_number.getText().toString().trim(), "NUMBER");
                                }
                                aiGenCommentAnswerMap.put(questionBaseId_2 + "", et_number.getText().toString().trim());
                            }
                        });
                        // On every text change the stored status and the AI-touch flag are
                        // recomputed from the deduction rules. Empty text stores "" and false. The
                        // same status decides whether the repair-cost view is shown.
                        et_number.addTextChangedListener(new X3EdittextWatcher() {

                            @Override
                            public void textInputAfter(String text) {
                                if (!X3StringUtils.isEmpty(text)) {
                                    // The text is parsed with Double.parseDouble, so input that is
                                    // not numeric throws. The numeric keyboard is relied on to
                                    // prevent it.
                                    boolean status = X3AloneChangePagerUtils.getPercentNumberStatus(Double.parseDouble(text), questionCarMilesDeductionEntityList).aiTouch;
                                    //AI识别
                                    X3AloneUtilsHelper.keepAnswerAiRecServiceStatus("NUMBER", status, systemId, toItemId, questionBaseId_2, X3VoiceInspectionActivity.this.workBaseId);
                                } else {
                                    //AI识别
                                    X3AloneUtilsHelper.keepAnswerAiRecServiceStatus("NUMBER", false, systemId, toItemId, questionBaseId_2, X3VoiceInspectionActivity.this.workBaseId);
                                }
                                if (!X3StringUtils.isEmpty(text)) {
                                    String choice = X3AloneChangePagerUtils.getPercentNumberStatus(Double.parseDouble(text), questionCarMilesDeductionEntityList).status;
                                    X3AloneUtilsHelper.keepAnswerStatus("NUMBER", choice, systemId, toItemId, questionBaseId_2, X3VoiceInspectionActivity.this.workBaseId);
                                    if (repairCostUIMap.get(systemId + "_" + toItemId + "_" + questionBaseId_2) != null) {
                                        if (!X3StringUtils.isEmpty(choice) && !"PASS".equals(choice) && X3AloneUtilsHelper.isRepairCostEnable()) {
                                            repairCostUIMap.get(systemId + "_" + toItemId + "_" + questionBaseId_2).setVisibility(View.VISIBLE);
                                        } else {
                                            repairCostUIMap.get(systemId + "_" + toItemId + "_" + questionBaseId_2).setVisibility(View.GONE);
                                        }
                                    }
                                } else {
                                    X3AloneUtilsHelper.keepAnswerStatus("NUMBER", "", systemId, toItemId, questionBaseId_2, X3VoiceInspectionActivity.this.workBaseId);
                                    if (repairCostUIMap.get(systemId + "_" + toItemId + "_" + questionBaseId_2) != null) {
                                        repairCostUIMap.get(systemId + "_" + toItemId + "_" + questionBaseId_2).setVisibility(View.GONE);
                                    }
                                }
                                /*切换数字就需要修改成原来样式*/
                                X3AloneChangePagerUtils.getInstance().aiLoadingVisiable(pointLayout, "SHOW_AI_IDENTIFICATE_SUC", "", providerWorkBaseId(), systemId, toItemId, questionBaseId_2);
                                // The "recent value" label is shown only while the input is empty,
                                // recent answers are enabled, the answer type is normal and the
                                // server gave a recent answer.
                                if (!X3StringUtils.isEmpty(recentAnswerM)) {
                                    if (X3StringUtils.isEmpty(text) && X3AloneUtilsHelper.isRecentAnswerEnable() && X3AloneUtilsHelper.getInstance().isNormalAnswerType()) {
                                        tv_his_label.setText(getString(R.string.x3_alone_recent_num_label) + recentAnswerM);
                                        ll_his_label.setVisibility(View.VISIBLE);
                                    } else {
                                        ll_his_label.setVisibility(View.GONE);
                                    }
                                } else {
                                    ll_his_label.setVisibility(View.GONE);
                                }
                                if (X3StringUtils.isEmpty(text)) {
                                    removeAiFaultRecommendService(questionBaseId);
                                }
                                // With no mileage confirmation pending, the edit is recorded right
                                // away. Empty text shows the AI fault button when photos exist and
                                // the feature is on, and removes the progress entry; otherwise the
                                // progress entry is updated.
                                if (!needUpdateMile) {
                                    SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);
                                    if (X3StringUtils.isEmpty(text)) {
                                        //显示ai故障识别图标
                                        //获取检测点图片
                                        List<AloneCarBean> mAll = getAloneItemPics(false, 0, systemId, toItemId);
                                        if (!X3StringUtils.isListEmpty(mAll) && aiFaultIdentificationEnable) {
                                            View ll_ai_error = pointLayout.findViewById(R.id.ll_ai_error);
                                            if (ll_ai_error != null) {
                                                ll_ai_error.setVisibility(View.VISIBLE);
                                            }
                                        }
                                        delProgressStatus(questionBaseId, systemId, toItemId);
                                    } else {
                                        View ll_ai_error = pointLayout.findViewById(R.id.ll_ai_error);
                                        if (ll_ai_error != null) {
                                            ll_ai_error.setVisibility(View.GONE);
                                        }
                                        updateProgressStatus(questionBaseId, systemId, toItemId);
                                    }
                                    inputToServiceItem(type, numberView, v_shape, text, questionBaseId, systemId, toItemId, questionBaseId_2);

                                } else {
                                    // While the mileage is unconfirmed, the dialog cannot be
                                    // cancelled. The confirm callback stores both rounded
                                    // mileages, clears the flag and then applies the same progress
                                    // and service updates.
                                    mileDialog = new X3BottomAffirmMileDialog(X3VoiceInspectionActivity.this);
                                    mileDialog.show();
                                    mileDialog.setLastMotMiles(lastMotMiles);
                                    mileDialog.setLastMotDate(lastMotDate);
                                    mileDialog.changeCancel(false);
                                    mileDialog.setWorkBaseId(providerWorkBaseId(), carBean);
                                    mileDialog.setiOnClickAffirmMiles((currentMiles1, perMiles1) -> {
                                        View ll_ai_error = pointLayout.findViewById(R.id.ll_ai_error);
                                        if (ll_ai_error != null) {
                                            ll_ai_error.setVisibility(View.GONE);
                                        }
                                        needUpdateMile = false;
                                        perMiles = Double.parseDouble(X3StringUtils.formatDouble(perMiles1));
                                        currentMiles = Double.parseDouble(X3StringUtils.formatDouble(currentMiles1));
                                        if (X3StringUtils.isEmpty(text)) {
                                            delProgressStatus(questionBaseId, systemId, toItemId);
                                        } else {
                                            updateProgressStatus(questionBaseId, systemId, toItemId);
                                        }
                                        inputToServiceItem(type, numberView, v_shape, text, questionBaseId, systemId, toItemId, questionBaseId_2);
                                        List partsSnList = isHasPartsSn(questionListBean);
                                        if (!X3StringUtils.isListEmpty(partsSnList)) {
                                            toParts(partsSnList, description, questionBaseId_2);
                                        }
                                    });
                                }
                            }
                        });
                        recentHis = his;
                        break;
                    }
                    // Same flow as NUMBER under the "_percent_slider" key. Tapping anywhere on the
                    // widget focuses the input and puts the cursor at the end.
                    case "PERCENT_SLIDER": {
                        String mHisAnswerPer = (String) SpHelper.getData(providerWorkBaseId() + "Alone" + systemId + "_percent_slider" + toItemId + "other" + questionBaseId_2 + recentPointSuffix, "");
                        boolean percent = !X3StringUtils.isEmpty(mHisAnswerPer);
                        if (isAiAssistManual()) {
                            percent = false;
                            mHisAnswerPer = "";
                        }
                        recentPic.setVisibility(percent ? View.VISIBLE : View.GONE);
                        if (X3StringUtils.isEmpty(mHisAnswerPer)) {
                            mHisAnswerPer = (String) SpHelper.getData(providerWorkBaseId() + "Alone" + systemId + "_percent_slider" + toItemId + "other" + questionBaseId_2, "");
                            if (X3StringUtils.isEmpty(mHisAnswerPer)) {
                                //在本地文件缓存中
                                String readFileKey = providerWorkBaseId() + "Alone" + systemId + "_percent_slider" + toItemId + "other" + questionBaseId_2;
                                mHisAnswerPer = X3FileUtils.readFromSdCard(filePath, readFileKey);
                            }
                        }
                        if (isAiAssistManual()) {
                            percent = false;
                            mHisAnswerPer = "";
                        }
                        if (!X3StringUtils.isEmpty(mHisAnswerPer)) {
                            isSave.put(providerWorkBaseId() + "_" + systemId + "_" + toItemId + "_" + questionBaseId_2, true);
                            v_shape.setBackground(ContextCompat.getDrawable(this, R.drawable.x3_process_green));
                            contentMap.put(providerWorkBaseId() + "_" + systemId + "_" + toItemId + "_" + questionBaseId_2, mHisAnswerPer);
                        } else if (!X3StringUtils.isEmpty(answer)) {
                            isSave.put(providerWorkBaseId() + "_" + systemId + "_" + toItemId + "_" + questionBaseId_2, true);
                            v_shape.setBackground(ContextCompat.getDrawable(this, R.drawable.x3_process_green));
                            contentMap.put(providerWorkBaseId() + "_" + systemId + "_" + toItemId + "_" + questionBaseId_2, answer);
                        } else {
                            contentMap.put(providerWorkBaseId() + "_" + systemId + "_" + toItemId + "_" + questionBaseId_2, "");
                        }
                        List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> questionCarMilesDeductionEntityList1 = aloneNewBeans.get(i).questionDetectionTempletQuestionList.get(k).questionCarMilesDeductionEntityList;
                        if (!X3StringUtils.isEmpty(contentMap.get(providerWorkBaseId() + "_" + systemId + "_" + toItemId + "_" + questionBaseId_2))) {
                            //AI识别
                            String choice = X3AloneChangePagerUtils.getPercentNumberStatus(Double.parseDouble(contentMap.get(providerWorkBaseId() + "_" + systemId + "_" + toItemId + "_" + questionBaseId_2)), questionCarMilesDeductionEntityList1).status;
                            X3AloneUtilsHelper.keepAnswerStatus("PERCENT_SLIDER", choice, systemId, toItemId, questionBaseId_2, this.workBaseId);
                            boolean aiTouch = X3AloneChangePagerUtils.getPercentNumberStatus(Double.parseDouble(contentMap.get(providerWorkBaseId() + "_" + systemId + "_" + toItemId + "_" + questionBaseId_2)), questionCarMilesDeductionEntityList1).aiTouch;
                            X3AloneUtilsHelper.keepAnswerAiRecServiceStatus("PERCENT_SLIDER", aiTouch, systemId, toItemId, questionBaseId_2, this.workBaseId);
                        }
                        mHisAnswerPer = X3StringUtils.isEmpty(mHisAnswerPer) ? answer : mHisAnswerPer;
                        View numberView = X3AloneChangePagerUtils.alonePercentSlider(this, mHisAnswerPer, aloneBeans.get(k).recentAnswer, pointLayout, v_shape, questionCarMilesDeductionEntityList1,
                                questionBaseId, percent, null);
                        percentAnswerMap.put("" + questionBaseId, numberView);
                        EditText et_number1 = numberView.findViewById(R.id.et_number);
                        LinearLayout ll_his_label1 = numberView.findViewById(R.id.ll_his_label);
                        TextView tv_his_label1 = numberView.findViewById(R.id.tv_his_label);
                        ll_his_label1.setOnClickListener(view12 -> {
                            interruptVoiceRecogniz();
                            tv_content.performClick();
                            List partsSnList = isHasPartsSn(questionListBean);
                            if (!X3StringUtils.isListEmpty(partsSnList)) {
                                toParts(partsSnList, description, questionBaseId_2);
                            }
                        });
                        numberView.setOnClickListener((view5) -> {
                            //显示和申请焦点
                            et_number1.requestFocus();
                            // SHOW_IMPLICIT asks for the keyboard only as a soft request, so the
                            // system may still decline to show it.
                            InputMethodManager im = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                            im.showSoftInput(et_number1, InputMethodManager.SHOW_IMPLICIT);
                            //获取焦点内容
                            String content = et_number1.getText().toString();
                            //不为空时，将光标置于其后
                            if (!X3StringUtils.isEmpty(content)) {
                                et_number1.setSelection(content.length());
                            }
                        });
                        et_number1.setOnFocusChangeListener((View view12, boolean focus) -> {
                            String pointAnswerCorrectErrorKey = systemId + "_" + toItemId + "_" + questionBaseId_2 + "point_answer_error_count";
                            String pointAnswerStatusKey = systemId + "_" + toItemId + "_" + questionBaseId_2 + "point_answer_status";
                            if (!focus && !X3StringUtils.isEmpty(et_number1.getText().toString().trim())) {
                                boolean answerError = isPointAnswerError(pointAnswerStatusKey);
                                if (!answerError) {
                                    this.pointAnswerErrorCount.put(pointAnswerCorrectErrorKey, 0);
                                    List partsSnList = isHasPartsSn(questionListBean);
                                    if (!X3StringUtils.isListEmpty(partsSnList)) {
                                        toParts(partsSnList, description, questionBaseId_2);
                                    }
                                } else {
                                    et_number1.setText("");
                                    X3ToastUtils.showMessage(getString(R.string.x3_number_error));
                                    int identifyAnswerCount = this.pointAnswerErrorCount.get(pointAnswerCorrectErrorKey) == null ? 0 : this.pointAnswerErrorCount.get(pointAnswerCorrectErrorKey);
                                    identifyAnswerCount++;
                                    this.pointAnswerErrorCount.put(pointAnswerCorrectErrorKey, identifyAnswerCount);
                                    if (identifyAnswerCount >= 2) {
                                        this.pointAnswerErrorCount.put(pointAnswerCorrectErrorKey, 0);
                                        String helpKey1 = systemId + "_" + toItemId + "_" + questionBaseId_2 + "_" + "help_view";
                                        if (this.helpViewMap.containsKey(helpKey1)) {
                                            View helpView = this.helpViewMap.get(helpKey1);
                                            if (helpView != null) {
                                                helpView.performClick();
                                            }
                                        }
                                    }
                                }
                                if ("PASS".equals(this.pointAnswerStatus.get(pointAnswerStatusKey))) {
                                    String aiComment = aiGenCommentMap.get(workBaseId + "" + questionBaseId_2 + "");
                                    if (X3StringUtils.isEmpty(aiComment)) {
                                        aiComment = (String) SpHelper.getData("AI_COMMENT_KEY" + workBaseId + "" + questionBaseId_2 + "", "");
                                    }
                                    //删除ai生成备注
                                    if ("AI_GEN_COMMENT".equals(aiComment) || "AI_GEN_COMMENT_ING".equals(aiComment)) {
                                        AloneItemCommentUIBean aloneItemCommentBean = commentUIBeanMap.get(questionBaseId_2 + "");
                                        aloneItemCommentBean.editText.setText("");
                                        aloneItemCommentBean.tv_ai_cancel_gen_comment.performClick();
                                    }
                                } else {
                                    tipChangeAiGenComment(questionBaseId_2, aiGenCommentAnswerMap.get(questionBaseId_2 + ""), et_number1.getText().toString().trim(), "PERCENT_SLIDER");
                                }
                                // This key uses questionBaseId while the lookup above uses
                                // questionBaseId_2. The two only match when both ids are equal.
                                aiGenCommentAnswerMap.put(questionBaseId + "", et_number1.getText().toString().trim());
                            }
                        });

                        // The point index is captured for the mileage callback below.
                        int finalPointIndex = k;
                        et_number1.addTextChangedListener(new X3EdittextWatcher() {
                            @Override
                            public void textInputAfter(String text) {
                                if (!X3StringUtils.isEmpty(text)) {
                                    String choice = X3AloneChangePagerUtils.getPercentNumberStatus(Double.parseDouble(text), questionCarMilesDeductionEntityList1).status;
                                    X3AloneUtilsHelper.keepAnswerStatus("PERCENT_SLIDER", choice, systemId, toItemId, questionBaseId_2, X3VoiceInspectionActivity.this.workBaseId);
                                    if (repairCostUIMap.get(systemId + "_" + toItemId + "_" + questionBaseId_2) != null) {
                                        if (!X3StringUtils.isEmpty(choice) && !"PASS".equals(choice) && X3AloneUtilsHelper.isRepairCostEnable()) {
                                            repairCostUIMap.get(systemId + "_" + toItemId + "_" + questionBaseId_2).setVisibility(View.VISIBLE);
                                        } else {
                                            repairCostUIMap.get(systemId + "_" + toItemId + "_" + questionBaseId_2).setVisibility(View.GONE);
                                        }
                                    }
                                } else {
                                    X3AloneUtilsHelper.keepAnswerStatus("PERCENT_SLIDER", "", systemId, toItemId, questionBaseId_2, X3VoiceInspectionActivity.this.workBaseId);
                                    if (repairCostUIMap.get(systemId + "_" + toItemId + "_" + questionBaseId_2) != null) {
                                        repairCostUIMap.get(systemId + "_" + toItemId + "_" + questionBaseId_2).setVisibility(View.GONE);
                                    }
                                }
                                if (!X3StringUtils.isEmpty(text)) {
                                    //AI识别
                                    boolean aiTouch = X3AloneChangePagerUtils.getPercentNumberStatus(Double.parseDouble(text), questionCarMilesDeductionEntityList1).aiTouch;
                                    X3AloneUtilsHelper.keepAnswerAiRecServiceStatus("PERCENT_SLIDER", aiTouch, systemId, toItemId, questionBaseId_2, X3VoiceInspectionActivity.this.workBaseId);
                                } else {
                                    //AI识别
                                    X3AloneUtilsHelper.keepAnswerAiRecServiceStatus("PERCENT_SLIDER", false, systemId, toItemId, questionBaseId_2, X3VoiceInspectionActivity.this.workBaseId);
                                }

                                if (X3StringUtils.isEmpty(text)) {
                                    removeAiFaultRecommendService(questionBaseId);
                                }
                                if (!X3StringUtils.isEmpty(recentAnswerM)) {
                                    /*切换数字就需要修改成原来样式*/
                                    X3AloneChangePagerUtils.getInstance().aiLoadingVisiable(pointLayout, "SHOW_AI_IDENTIFICATE_SUC", "", providerWorkBaseId(), systemId, toItemId, questionBaseId_2);
                                    if (X3StringUtils.isEmpty(text) && X3AloneUtilsHelper.isRecentAnswerEnable() && X3AloneUtilsHelper.getInstance().isNormalAnswerType()) {
                                        tv_his_label1.setText(getString(R.string.x3_alone_recent_num_label) + recentAnswerM);

                                        ll_his_label1.setVisibility(View.VISIBLE);
                                    } else {

                                        ll_his_label1.setVisibility(View.GONE);
                                    }
                                } else {

                                    ll_his_label1.setVisibility(View.GONE);
                                }
                                // The recent-label click listener is set again on every text
                                // change, which replaces the one set when the view was built.
                                ll_his_label1.setOnClickListener(view12 -> {
                                    tv_content.performClick();
                                    List partsSnList = isHasPartsSn(questionListBean);
                                    if (!X3StringUtils.isListEmpty(partsSnList)) {
                                        toParts(partsSnList, description, questionBaseId_2);
                                    }
                                });
                                if (!needUpdateMile) {
                                    SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);
                                    if (X3StringUtils.isEmpty(text)) {
                                        //显示ai故障识别图标
                                        //获取检测点图片
                                        List<AloneCarBean> mAll = getAloneItemPics(false, 0, systemId, toItemId);
                                        if (!X3StringUtils.isListEmpty(mAll) && aiFaultIdentificationEnable) {
                                            View ll_ai_error = pointLayout.findViewById(R.id.ll_ai_error);
                                            if (ll_ai_error != null) {
                                                ll_ai_error.setVisibility(View.VISIBLE);
                                            }
                                        }
                                        delProgressStatus(questionBaseId, systemId, toItemId);
                                    } else {
                                        View ll_ai_error = pointLayout.findViewById(R.id.ll_ai_error);
                                        if (ll_ai_error != null) {
                                            ll_ai_error.setVisibility(View.GONE);
                                        }
                                        updateProgressStatus(questionBaseId, systemId, toItemId);
                                    }
                                    inputToServiceItem(type, numberView, v_shape, text, questionBaseId, systemId, toItemId, questionBaseId_2);
                                } else {
                                    mileDialog = new X3BottomAffirmMileDialog(X3VoiceInspectionActivity.this);
                                    mileDialog.show();
                                    mileDialog.setLastMotMiles(lastMotMiles);
                                    mileDialog.setLastMotDate(lastMotDate);
                                    mileDialog.changeCancel(false);
                                    mileDialog.setWorkBaseId(providerWorkBaseId(), carBean);
                                    mileDialog.setiOnClickAffirmMiles((currentMiles1, perMiles1) -> {
                                        View ll_ai_error = pointLayout.findViewById(R.id.ll_ai_error);
                                        if (ll_ai_error != null) {
                                            ll_ai_error.setVisibility(View.GONE);
                                        }
                                        try {
                                            AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean pointBean = aloneBeans.get(finalPointIndex);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        needUpdateMile = false;
                                        perMiles = Double.parseDouble(X3StringUtils.formatDouble(perMiles1));
                                        currentMiles = Double.parseDouble(X3StringUtils.formatDouble(currentMiles1));
                                        if (X3StringUtils.isEmpty(text)) {
                                            delProgressStatus(questionBaseId, systemId, toItemId);
                                        } else {
                                            updateProgressStatus(questionBaseId, systemId, toItemId);
                                        }
                                        inputToServiceItem(type, numberView, v_shape, text, questionBaseId, systemId, toItemId, questionBaseId_2);
                                        List partsSnList = isHasPartsSn(questionListBean);
                                        if (!X3StringUtils.isListEmpty(partsSnList)) {
                                            toParts(partsSnList, description, questionBaseId_2);
                                        }
                                    });

                                }
                            }
                        });
                        recentHis = percent;
                        break;
                    }
                    // Tyre answers hold several readings in one string, and "-1.0,-1.0,-1.0"
                    // counts as having no reading. isSave follows isAnswerDone on the cached
                    // string rather than simply becoming true.
                    case "TYRE_NUMBER": {
                        String mHisAnswerTyre = (String) SpHelper.getData(providerWorkBaseId() + "Alone" + systemId + "_TYRE_NEW_LOCAL_KEY_" + toItemId + "other" + questionBaseId_2 + recentPointSuffix, "");
                        recentHis = !X3StringUtils.isEmpty(mHisAnswerTyre);
                        if (isAiAssistManual()) {
                            recentHis = false;
                            mHisAnswerTyre = "";
                        }
                        recentPic.setVisibility(recentHis ? View.VISIBLE : View.GONE);
                        if (X3StringUtils.isEmpty(mHisAnswerTyre)) {
                            mHisAnswerTyre = (String) SpHelper.getData(providerWorkBaseId() + "Alone" + systemId + "_TYRE_NEW_LOCAL_KEY_" + toItemId + "other" + questionBaseId_2, "");
                            if (X3StringUtils.isEmpty(mHisAnswerTyre)) {
                                //在本地文件缓存中
                                String readFileKey = providerWorkBaseId() + "Alone" + systemId + "_TYRE_NEW_LOCAL_KEY_" + toItemId + "other" + questionBaseId_2;
                                mHisAnswerTyre = X3FileUtils.readFromSdCard(filePath, readFileKey);
                            }
                        }
                        if (isAiAssistManual()) {
                            recentHis = false;
                            mHisAnswerTyre = "";
                        }
                        if (!X3StringUtils.isEmpty(mHisAnswerTyre)) {
                            isSave.put(providerWorkBaseId() + "_" + systemId + "_" + toItemId + "_" + questionBaseId_2, X3AloneUtilsHelper.getInstance().isAnswerDone(mHisAnswerTyre));
                            v_shape.setBackground(ContextCompat.getDrawable(this, R.drawable.x3_process_green));
                            contentMap.put(providerWorkBaseId() + "_" + systemId + "_" + toItemId + "_" + questionBaseId_2, mHisAnswerTyre);
                        } else if (!X3StringUtils.isEmpty(answer)) {
                            isSave.put(providerWorkBaseId() + "_" + systemId + "_" + toItemId + "_" + questionBaseId_2, X3AloneUtilsHelper.getInstance().isAnswerDone(mHisAnswerTyre));
                            v_shape.setBackground(ContextCompat.getDrawable(this, R.drawable.x3_process_green));
                            contentMap.put(providerWorkBaseId() + "_" + systemId + "_" + toItemId + "_" + questionBaseId_2, answer);
                        } else {
                            contentMap.put(providerWorkBaseId() + "_" + systemId + "_" + toItemId + "_" + questionBaseId_2, "");
                        }
                        List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> questionCarMilesDeductionEntityList3 = aloneNewBeans.get(i).questionDetectionTempletQuestionList.get(k).questionCarMilesDeductionEntityList;

                        mHisAnswerTyre = X3StringUtils.isEmpty(mHisAnswerTyre) ? answer : mHisAnswerTyre;
                        View view2 = X3AloneChangePagerUtils.getInstance().aloneTyreViewNew(this, mHisAnswerTyre, aloneBeans.get(k).recentAnswer, pointLayout, v_shape, questionCarMilesDeductionEntityList3,
                                questionBaseId, recentHis, null, systemId, toItemId, questionBaseId_2, tv_content, questionListBean, description, deductionList, false);
                        tyreAnswerMap.put("" + questionBaseId, view2);
                        // A recent tyre answer counts as complete. Otherwise the completion state
                        // comes from the readings filled so far.
                        if (recentHis) {
                            isSave.put(providerWorkBaseId() + "_" + systemId + "_" + toItemId + "_" + questionBaseId_2, true);
                            updateProgressStatus(questionBaseId, systemId, toItemId);
                        } else {
                            tyreNewAnswerDoneStatus(mHisAnswerTyre, questionBaseId, systemId, toItemId, questionBaseId_2);
                        }

                        // The listener is set on a shared singleton, so each TYRE_NUMBER point
                        // replaces the previous one. The callbacks rely on the ids they receive
                        // rather than on captured loop variables.
                        X3AloneChangePagerUtils.getInstance().setOnTyreNumListener(new X3AloneChangePagerUtils.OnTyreNumListener() {
                            @Override
                            public void onTyreNumAnswerInputListener(EditText editText, String editAfterValue, boolean isTyreInitAnswer, String allContent, String content, int tyreIndex, long id, long systemId, long toItemId, long questionBaseId, List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> questionCarMilesDeductionEntityList, String description) {
                                Log.e("input_tag_", "currentContent = " + content + " allContent = " + allContent + " initValStatus = " + editAfterValue);
                                // The "tyre_init_value" marker comes from the widget filling its
                                // initial value. The tag is cleared and nothing is saved or
                                // counted.
                                if ("tyre_init_value".equalsIgnoreCase(editAfterValue)) {
                                    editText.setTag("");
                                    return;
                                }
                                //判断全部是否为空
                                if (X3StringUtils.isEmpty(allContent)) {
                                    stopAiRecServiceAnimator(systemId, toItemId, questionBaseId, true);
                                }
                                X3LogUtils.e("ai_rec", "InputListener " + allContent);
                                if (!X3StringUtils.isEmpty(allContent) && !("-1.0,-1.0,-1.0".equals(allContent))) {
                                    /*切换数字就需要修改成原来样式*/
                                    X3AloneChangePagerUtils.getInstance().aiLoadingVisiable(pointLayoutMap.get(providerWorkBaseId() + "_" + systemId + "_" + toItemId + "_" + questionBaseId),
                                            "SHOW_AI_IDENTIFICATE_SUC", "", providerWorkBaseId(), systemId, toItemId, questionBaseId);
                                }
                                if (!X3StringUtils.isEmpty(allContent) && !("-1.0,-1.0,-1.0".equals(allContent))) {
                                    /*切换数字就需要修改成原来样式*/
                                    View ll_ai_error = pointLayoutMap.get(providerWorkBaseId() + "_" + systemId + "_" + toItemId + "_" + questionBaseId).findViewById(R.id.ll_ai_error);
                                    if (ll_ai_error != null) {
                                        ll_ai_error.setVisibility(View.GONE);
                                    }
                                    X3AloneChangePagerUtils.getInstance().aiLoadingVisiable(pointLayoutMap.get(providerWorkBaseId() + "_" + systemId + "_" + toItemId + "_" + questionBaseId),
                                            "SHOW_AI_IDENTIFICATE_SUC", "", providerWorkBaseId(), systemId, toItemId, questionBaseId);
                                } else {
                                    removeAiFaultRecommendService(id);
                                    List<AloneCarBean> all = getAloneItemPics(false, 0, systemId, toItemId);
                                    if (!X3StringUtils.isListEmpty(all) && aiFaultIdentificationEnable) {
                                        View ll_ai_error = pointLayoutMap.get(providerWorkBaseId() + "_" + systemId + "_" + toItemId + "_" + questionBaseId).findViewById(R.id.ll_ai_error);
                                        if (ll_ai_error != null) {
                                            ll_ai_error.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                                // Without a pending mileage confirmation the answer is applied at
                                // once: progress, submit state, a persisted answer unless this is
                                // the initial fill, deduction handling and status counts. The
                                // method then returns before the dialog code below.
                                if (!needUpdateMile) {
                                    SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);
                                    if (X3StringUtils.isEmpty(allContent)) {
                                        isSave.put(providerWorkBaseId() + "_" + systemId + "_" + toItemId + "_" + questionBaseId, false);
                                        delProgressStatus(id, systemId, toItemId);
                                        stopAiRecServiceAnimator(systemId, toItemId, questionBaseId, true);
                                    } else {
                                        tyreNewAnswerDoneStatus(allContent, id, systemId, toItemId, questionBaseId);
                                    }
                                    showSubmitItem();
                                    String hisAnswer = (String) SpHelper.getData(providerWorkBaseId() + "Alone" + systemId + "_TYRE_NEW_LOCAL_KEY_" + toItemId + "other" + questionBaseId, "");
                                    if (X3StringUtils.isEmpty(hisAnswer)) {
                                        //在本地文件缓存中
                                        String readFileKey = providerWorkBaseId() + "Alone" + systemId + "_TYRE_NEW_LOCAL_KEY_" + toItemId + "other" + questionBaseId;
                                        hisAnswer = X3FileUtils.readFromSdCard(filePath, readFileKey);
                                    }
                                    // After submit, a point with no cached history compares
                                    // against the server answer instead.
                                    if (X3StringUtils.isEmpty(hisAnswer) && isSubmit) {
                                        hisAnswer = answer;
                                    }
                                    if (!isTyreInitAnswer) {
                                        keepAlone("TYRE_NUMBER", allContent, systemId, toItemId, questionBaseId);
                                    }
                                    cuteSliderAlone(allContent, description, getBeforeCuteSliderAlone("TYRE_NUMBER", questionCarMilesDeductionEntityList, hisAnswer)
                                            , getBeforeCuteSliderAlone("TYRE_NUMBER", questionCarMilesDeductionEntityList
                                                    , allContent), false, null, false, systemId, toItemId, questionBaseId);
                                    answerStatusCount();
                                    return;
                                }
                                mileDialog = new X3BottomAffirmMileDialog(X3VoiceInspectionActivity.this);
                                mileDialog.show();
                                mileDialog.setLastMotMiles(lastMotMiles);
                                mileDialog.setLastMotDate(lastMotDate);
                                mileDialog.changeCancel(false);
                                mileDialog.setWorkBaseId(providerWorkBaseId(), carBean);
                                mileDialog.setiOnClickAffirmMiles((currentMiles1, perMiles1) -> {
                                    needUpdateMile = false;
                                    perMiles = Double.parseDouble(X3StringUtils.formatDouble(perMiles1));
                                    currentMiles = Double.parseDouble(X3StringUtils.formatDouble(currentMiles1));
                                    if (!X3StringUtils.isEmpty(allContent) && !("-1.0,-1.0,-1.0".equals(allContent))) {
                                        /*切换数字就需要修改成原来样式*/
                                        X3AloneChangePagerUtils.getInstance().aiLoadingVisiable(pointLayout,
                                                "SHOW_AI_IDENTIFICATE_SUC", "", providerWorkBaseId(), systemId, toItemId, questionBaseId);
                                    }
                                    if (!X3StringUtils.isEmpty(allContent) && !("-1.0,-1.0,-1.0".equals(allContent))) {
                                        View ll_ai_error = pointLayoutMap.get(providerWorkBaseId() + "_" + systemId + "_" + toItemId + "_" + questionBaseId).findViewById(R.id.ll_ai_error);
                                        if (ll_ai_error != null) {
                                            ll_ai_error.setVisibility(View.GONE);
                                        }
                                    } else {
                                        List<AloneCarBean> all = getAloneItemPics(false, 0, systemId, toItemId);
                                        if (!X3StringUtils.isListEmpty(all) && aiFaultIdentificationEnable) {
                                            View ll_ai_error = pointLayoutMap.get(providerWorkBaseId() + "_" + systemId + "_" + toItemId + "_" + questionBaseId).findViewById(R.id.ll_ai_error);
                                            if (ll_ai_error != null) {
                                                ll_ai_error.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }
                                    SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);
                                    if (X3StringUtils.isEmpty(allContent)) {
                                        isSave.put(providerWorkBaseId() + "_" + systemId + "_" + toItemId + "_" + questionBaseId, false);
                                        delProgressStatus(id, systemId, toItemId);
                                    } else {
                                        tyreNewAnswerDoneStatus(allContent, id, systemId, toItemId, questionBaseId);
                                    }
                                    showSubmitItem();
                                    if (!isTyreInitAnswer) {
                                        keepAlone(type, allContent, systemId, toItemId, questionBaseId);
                                    }
                                    answerStatusCount();
                                });

                            }

                            @Override
                            public void onTyreNumHisAnswerListener(boolean showHis, String answer, String
                                    content, int tyreIndex, long questionBaseId, long systemId, long
                                                                           toItemId, TextView tv_content, AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean
                                                                           questionListBean, String description) {
                                // The ids in this callback are passed in a different order from
                                // the other tyre callbacks. The keys built here depend on that
                                // parameter order.
                                isSave.put(providerWorkBaseId() + "_" + questionBaseId + "_" + systemId + "_" + toItemId, true);
                                tyreNewAnswerDoneStatus(answer, toItemId, questionBaseId, systemId, toItemId);
                                updateProgressStatus(toItemId, questionBaseId, systemId);
                                showSubmitItem();
                                answerStatusCount();
                                tv_content.performClick();
                                List partsSnList = isHasPartsSn(questionListBean);
                                if (!X3StringUtils.isListEmpty(partsSnList)) {
                                    toParts(partsSnList, description, toItemId);
                                }
                            }

                            @Override
                            public void onTyreFoucesChangeListener(String content, AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean
                                    questionListBean, long toItemId, String description, String status) {
                                X3LogUtils.e("ai_rec", "FoucesChangeListener " + content);
                                // Parts and comment handling run only once every tyre reading is
                                // filled.
                                boolean answerDone = X3AloneChangePagerUtils.tyreAnswerDone(content);
                                if (answerDone) {
                                    List partsSnList = isHasPartsSn(questionListBean);
                                    if (!X3StringUtils.isListEmpty(partsSnList)) {
                                        toParts(partsSnList, description, toItemId);
                                    }
                                    if ("PASS".equals(status)) {
                                        String aiComment = aiGenCommentMap.get(workBaseId + "" + questionBaseId_2 + "");
                                        if (X3StringUtils.isEmpty(aiComment)) {
                                            aiComment = (String) SpHelper.getData("AI_COMMENT_KEY" + workBaseId + "" + questionBaseId_2 + "", "");
                                        }
                                        //删除ai生成备注
                                        if ("AI_GEN_COMMENT".equals(aiComment) || "AI_GEN_COMMENT_ING".equals(aiComment)) {
                                            AloneItemCommentUIBean aloneItemCommentBean = commentUIBeanMap.get(questionBaseId_2 + "");
                                            aloneItemCommentBean.editText.setText("");
                                            aloneItemCommentBean.tv_ai_cancel_gen_comment.performClick();
                                        }
                                    } else {
                                        tipChangeAiGenComment(toItemId, aiGenCommentAnswerMap.get(toItemId + ""), content, "TYRE_NUMBER");
                                    }
                                    aiGenCommentAnswerMap.put(toItemId + "", content);
                                }

                            }

                            @Override
                            public void onTyreAnswerStatusListener(long id, long systemId, long toItemId, boolean aiTouch, String status) {
                                X3AloneUtilsHelper.keepAnswerAiRecServiceStatus("TYRE_NUMBER", aiTouch, id, systemId, toItemId, X3VoiceInspectionActivity.this.workBaseId);
                                // In this callback the three ids form the repair-cost key in the
                                // order id_systemId_toItemId.
                                if (repairCostUIMap.get(id + "_" + systemId + "_" + toItemId) != null) {
                                    if (!X3StringUtils.isEmpty(status) && !"PASS".equals(status) && X3AloneUtilsHelper.isRepairCostEnable()) {
                                        repairCostUIMap.get(id + "_" + systemId + "_" + toItemId).setVisibility(View.VISIBLE);
                                    } else {
                                        repairCostUIMap.get(id + "_" + systemId + "_" + toItemId).setVisibility(View.GONE);
                                    }
                                }
                            }

                        });

                        break;
                    }
                    // CHOICE answers are cached under "_slider_choice". The stored status and AI
                    // flag come from the deduction rule whose optionDescription equals the answer.
                    case "CHOICE": {
                        String mHisAnswerChoice = (String) SpHelper.getData(providerWorkBaseId() + "Alone" + systemId + "_slider_choice" + toItemId + "other" + questionBaseId_2 + recentPointSuffix, "");
                        recentHis = !X3StringUtils.isEmpty(mHisAnswerChoice);
                        if (isAiAssistManual()) {
                            recentHis = false;
                            mHisAnswerChoice = "";
                        }
                        recentPic.setVisibility(recentHis ? View.VISIBLE : View.GONE);
                        if (X3StringUtils.isEmpty(mHisAnswerChoice)) {
                            mHisAnswerChoice = (String) SpHelper.getData(providerWorkBaseId() + "Alone" + systemId + "_slider_choice" + toItemId + "other" + questionBaseId_2, "");
                            if (X3StringUtils.isEmpty(mHisAnswerChoice)) {
                                //在本地文件缓存中
                                String readFileKey = providerWorkBaseId() + "Alone" + systemId + "_slider_choice" + toItemId + "other" + questionBaseId_2;
                                mHisAnswerChoice = X3FileUtils.readFromSdCard(filePath, readFileKey);
                            }
                        }
                        if (isAiAssistManual()) {
                            recentHis = false;
                            mHisAnswerChoice = "";
                        }
                        if (!X3StringUtils.isEmpty(mHisAnswerChoice)) {
                            contentMap.put(providerWorkBaseId() + "_" + systemId + "_" + toItemId + "_" + questionBaseId_2, mHisAnswerChoice);
                            isSave.put(providerWorkBaseId() + "_" + systemId + "_" + toItemId + "_" + questionBaseId_2, true);
                            v_shape.setBackground(ContextCompat.getDrawable(this, R.drawable.x3_process_green));
                        } else if (!X3StringUtils.isEmpty(answer)) {
                            contentMap.put(providerWorkBaseId() + "_" + systemId + "_" + toItemId + "_" + questionBaseId_2, answer);
                            isSave.put(providerWorkBaseId() + "_" + systemId + "_" + toItemId + "_" + questionBaseId_2, true);
                            v_shape.setBackground(ContextCompat.getDrawable(this, R.drawable.x3_process_green));
                        } else {
                            contentMap.put(providerWorkBaseId() + "_" + systemId + "_" + toItemId + "_" + questionBaseId_2, "");
                        }
                        // The deduction list is looked up again by questionBaseId_2 rather than by
                        // index, so it stays correct after points are changed.
                        List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> questionCarMilesDeductionEntityList2 = getCurrentQuesitonBean(aloneBeans, questionBaseId_2).questionCarMilesDeductionEntityList;
                        if (!X3StringUtils.isListEmpty(questionCarMilesDeductionEntityList2)) {
                            for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean deductionBean : questionCarMilesDeductionEntityList2) {
                                if (!X3StringUtils.isEmpty(deductionBean.optionDescription)
                                        && deductionBean.optionDescription.equals(contentMap.get(providerWorkBaseId() + "_" + systemId + "_" + toItemId + "_" + questionBaseId_2))) {
                                    X3AloneUtilsHelper.keepAnswerStatus("CHOICE", deductionBean.status, systemId, toItemId, questionBaseId_2, workBaseId);
                                    X3AloneUtilsHelper.keepAnswerAiRecServiceStatus("CHOICE", deductionBean.aiTouch, systemId, toItemId, questionBaseId_2, workBaseId);
                                    X3LogUtils.e("answer_status", "11choice = " + deductionBean.status + systemId + "_" + toItemId + "_" + questionBaseId_2 + "_" + workBaseId);
                                }
                            }
                        }
                        AloneChoiceBean aloneChoiceBean;
                        if (!X3StringUtils.isEmpty(mHisAnswerChoice)) {
                            aloneChoiceBean = X3AloneChangePagerUtils.aloneChoice(this, getCurrentQuesitonBean(aloneBeans, questionBaseId_2), pointLayout, mHisAnswerChoice, recentHis);
                        } else {
                            aloneChoiceBean = X3AloneChangePagerUtils.aloneChoice(this, getCurrentQuesitonBean(aloneBeans, questionBaseId_2), pointLayout, answer, recentHis);
                            // A server answer with no cached one is saved locally only when AI
                            // fault identification is on, but it is always passed to keepAlone2Ai.
                            if (!X3StringUtils.isEmpty(answer) && aiFaultIdentificationEnable) {
                                keepAlone("CHOICE", answer, systemId, toItemId, questionBaseId_2);
                            }
                            if (!X3StringUtils.isEmpty(answer)) {
                                keepAlone2Ai("CHOICE", answer, systemId, toItemId, questionBaseId_2);
                            }
                        }
                        choiceMap.put(providerWorkBaseId() + "_" + systemId + "_" + toItemId + "_" + questionBaseId_2, aloneChoiceBean);
                        if (aloneChoiceBean.getAloneChoiceAdapter() != null) {
                            aloneChoiceBean.getAloneChoiceAdapter().setiOnClickAdapter(new X3AloneChoiceAdapter.IOnClickAdapter() {
                                @Override
                                public void showAdapterData(String option, String status, boolean cancel, boolean aiTouch) {
                                    X3AloneChangePagerUtils.getInstance().aiLoadingVisiable(pointLayout, "SHOW_AI_IDENTIFICATE_SUC", "", providerWorkBaseId(), systemId, toItemId, questionBaseId_2);
                                    // Unselecting an option clears the choice and its status,
                                    // shows the AI fault button when photos exist, removes the
                                    // progress and recommended services, and stops the
                                    // recommendation animation. Cancel flags are stored for the
                                    // point and for the whole system.
                                    SpHelper.saveData("_ALONE_ANSWER_PROGRESS_COUNT_CANCLE" + providerWorkBaseId() + "_" + systemId + "_" + toItemId + "_" + questionBaseId_2, cancel);
                                    if (cancel) {
                                        X3AloneUtilsHelper.keepAnswerAiRecServiceStatus("CHOICE", false, systemId, toItemId, questionBaseId_2, X3VoiceInspectionActivity.this.workBaseId);
                                        SpHelper.saveData("_ALONE_CHOICE_CANCLE" + providerWorkBaseId() + "_" + systemId + "_" + toItemId + "_" + questionBaseId_2, true);
                                        SpHelper.saveData(mgtCreate + providerWorkBaseId() + "" + providerToSystem() + "_ALONE_ANSWER_COUNT_CANCLE", true);
                                        List<AloneCarBean> mAll = getAloneItemPics(false, 0, systemId, toItemId);
                                        if (!X3StringUtils.isListEmpty(mAll) && aiFaultIdentificationEnable) {
                                            View ll_ai_error = pointLayout.findViewById(R.id.ll_ai_error);
                                            if (ll_ai_error != null) {
                                                ll_ai_error.setVisibility(View.VISIBLE);
                                            }
                                        }
                                        initChoiceAndInput(type, v_shape, "", "", pointLayout, questionBaseId, aloneNewBeans, choiceMap.get(providerWorkBaseId() + "_" + systemId + "_" + toItemId + "_" + questionBaseId_2), false, systemId, toItemId, questionBaseId_2, true);
                                        delProgressStatus(questionBaseId, systemId, toItemId);
                                        removeAiFaultRecommendService(questionBaseId);
                                        keepAlone2Ai("CHOICE", "", systemId, toItemId, questionBaseId_2);
                                        stopAiRecServiceAnimator(systemId, toItemId, questionBaseId_2, true);
                                        X3AloneUtilsHelper.keepAnswerStatus("CHOICE", "", systemId, toItemId, questionBaseId_2, X3VoiceInspectionActivity.this.workBaseId);
                                        if (repairCostUIMap.get(systemId + "_" + toItemId + "_" + questionBaseId_2) != null) {
                                            repairCostUIMap.get(systemId + "_" + toItemId + "_" + questionBaseId_2).setVisibility(View.GONE);
                                        }
                                    } else {
                                        X3AloneUtilsHelper.keepAnswerAiRecServiceStatus("CHOICE", aiTouch, systemId, toItemId, questionBaseId_2, X3VoiceInspectionActivity.this.workBaseId);
                                        View ll_ai_error = pointLayout.findViewById(R.id.ll_ai_error);
                                        if (ll_ai_error != null) {
                                            ll_ai_error.setVisibility(View.GONE);
                                        }
                                        updateProgressStatus(questionBaseId, systemId, toItemId);
                                        removeAiFaultRecommendService(questionBaseId);
                                        selectChoice(questionListBean, option, description, status, questionBaseId, systemId, toItemId, questionBaseId_2);
                                        X3AloneUtilsHelper.keepAnswerStatus("CHOICE", status, systemId, toItemId, questionBaseId_2, X3VoiceInspectionActivity.this.workBaseId);
                                        if (repairCostUIMap.get(systemId + "_" + toItemId + "_" + questionBaseId_2) != null) {
                                            if (!X3StringUtils.isEmpty(status) && !"PASS".equals(status) && X3AloneUtilsHelper.isRepairCostEnable()) {
                                                repairCostUIMap.get(systemId + "_" + toItemId + "_" + questionBaseId_2).setVisibility(View.VISIBLE);
                                            } else {
                                                repairCostUIMap.get(systemId + "_" + toItemId + "_" + questionBaseId_2).setVisibility(View.GONE);
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void usdHisAnswer() {
                                    tv_content.performClick();
                                    List partsSnList = isHasPartsSn(questionListBean);
                                    if (!X3StringUtils.isListEmpty(partsSnList)) {
                                        toParts(partsSnList, description, questionBaseId_2);
                                    }
                                }
                            });
                        }
                        // The simple model adapter only updates progress and the selection,
                        // without the AI and repair-cost handling.
                        if (aloneChoiceBean.getSimpleModelChoiceAdapter() != null) {
                            aloneChoiceBean.getSimpleModelChoiceAdapter().setiOnClickAdapter((option, status) -> {
                                updateProgressStatus(questionBaseId, systemId, toItemId);
                                selectChoice(questionListBean, option, description, status, questionBaseId, systemId, toItemId, questionBaseId_2);
                            });
                        }
                        break;
                    }
                    default:
                        break;
                }
                // When a recent answer was applied, the bar reads as a revoke prompt with a red
                // second half. Otherwise it shows the recent result text.
                if (recentHis) {
                    //如果最近答案的话
                    String recentToast = getString(R.string.x3_alone_recent_answer);
                    String revoked = getString(R.string.x3_alone_recent_revoke);
                    SpannableString spannableHis = new SpannableString(recentToast + revoked);
                    // The spans split the text at recentToast.length(). With a 6-character toast
                    // and a 2-character revoke, 0–6 is dark and 6–8 is red.
                    spannableHis.setSpan(new ForegroundColorSpan(Color.parseColor("#313340")), 0, recentToast.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannableHis.setSpan(new ForegroundColorSpan(Color.parseColor("#F64444")), recentToast.length(), recentToast.length() + revoked.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    tv_content.setText(spannableHis);
                    iv_recent_icon.setImageResource(R.mipmap.x3_alone_recent_revoke_pic);
                    iv_arrow.setImageResource(R.mipmap.x3_used_car_arrow);
                    rl_root.setBackgroundResource(R.drawable.x3_alone_recent_revoke_bg);
                } else {
                    String result1 = getString(R.string.x3_alone_recent_result);
                    tv_content.setText(String.format(result1, X3StringUtils.isEmpty(aloneBeans.get(k).recentAnswer) ? "" : aloneBeans.get(k).recentAnswer));
                    iv_recent_icon.setImageResource(R.mipmap.x3_alone_recent_pic);
                    iv_arrow.setImageResource(R.mipmap.x3_alone_recent_arrow);
                    rl_root.setBackgroundResource(R.drawable.x3_alone_recent_bg);
                }


                int finalI = i;
                int finalK = k;
                // The bar toggles. If a recent answer is cached under any type's suffixed key, it
                // is discarded: the own saved answer is restored, the suffixed key is set to ""
                // and userRecent becomes false. Otherwise the server's recent answer is applied
                // and userRecent becomes true.
                tv_content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        interruptVoiceRecogniz();
                        String recent = "";
                        try {
                            AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean currentQuesitonBean = getCurrentQuesitonBean(aloneNewBeans, systemId, toItemId, questionBaseId_2);
                            recent = currentQuesitonBean == null ? "" : currentQuesitonBean.recentAnswer;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The suffixed keys of all four types are checked, so a recent cache under
                        // any type counts.
                        String answer1 = (String) SpHelper.getData(providerWorkBaseId() + "Alone" + systemId + "_slider_choice" + toItemId + "other" + questionBaseId_2 + recentPointSuffix, "");
                        if (X3StringUtils.isEmpty(answer1)) {
                            answer1 = (String) SpHelper.getData(providerWorkBaseId() + "Alone" + systemId + "_percent_slider" + toItemId + "other" + questionBaseId_2 + recentPointSuffix, "");
                        }
                        if (X3StringUtils.isEmpty(answer1)) {
                            answer1 = (String) SpHelper.getData(providerWorkBaseId() + "Alone" + systemId + "_number" + toItemId + "other" + questionBaseId_2 + recentPointSuffix, "");
                        }
                        if (X3StringUtils.isEmpty(answer1)) {
                            answer1 = (String) SpHelper.getData(providerWorkBaseId() + "Alone" + systemId + "_TYRE_NEW_LOCAL_KEY_" + toItemId + "other" + questionBaseId_2 + recentPointSuffix, "");
                        }
                        if (!X3StringUtils.isEmpty(answer1)) {
                            String result1 = getString(R.string.x3_alone_recent_result);
                            tv_content.setText(String.format(result1, X3StringUtils.isEmpty(recent) ? "" : recent));
                            iv_recent_icon.setImageResource(R.mipmap.x3_alone_recent_pic);
                            iv_arrow.setImageResource(R.mipmap.x3_alone_recent_arrow);
                            rl_root.setBackgroundResource(R.drawable.x3_alone_recent_bg);
                            if (type.equalsIgnoreCase("CHOICE")) {
                                recentPic.setVisibility(View.GONE);
                                String mHisAnswerChoice = (String) SpHelper.getData(providerWorkBaseId() + "Alone" + systemId + "_slider_choice" + toItemId + "other" + questionBaseId_2, "");
                                if (X3StringUtils.isEmpty(mHisAnswerChoice)) {
                                    //在本地文件缓存中
                                    String readFileKey = providerWorkBaseId() + "Alone" + systemId + "_slider_choice" + toItemId + "other" + questionBaseId_2;
                                    mHisAnswerChoice = X3FileUtils.readFromSdCard(filePath, readFileKey);
                                }
                                if (X3StringUtils.isEmpty(mHisAnswerChoice)) {
                                    mHisAnswerChoice = X3StringUtils.isEmpty(answer) ? "" : answer;
                                }
                                initChoiceAndInput(type, v_shape, answer, mHisAnswerChoice, pointLayout, questionBaseId, aloneNewBeans, choiceMap.get(providerWorkBaseId() + "_" + systemId + "_" + toItemId + "_" + questionBaseId_2), false, systemId, toItemId, questionBaseId_2);
                                SpHelper.saveData(providerWorkBaseId() + "Alone" + systemId + "_slider_choice" + toItemId + "other" + questionBaseId_2 + recentPointSuffix, "");
                            } else if (type.equalsIgnoreCase("PERCENT_SLIDER")) {
                                recentPic.setVisibility(View.GONE);
                                String mHisAnswerPer = (String) SpHelper.getData(providerWorkBaseId() + "Alone" + systemId + "_percent_slider" + toItemId + "other" + questionBaseId_2, "");
                                if (X3StringUtils.isEmpty(mHisAnswerPer)) {
                                    //在本地文件缓存中
                                    String readFileKey = providerWorkBaseId() + "Alone" + systemId + "_percent_slider" + toItemId + "other" + questionBaseId_2;
                                    mHisAnswerPer = X3FileUtils.readFromSdCard(filePath, readFileKey);
                                }
                                initChoiceAndInput(type, v_shape, answer, mHisAnswerPer, pointLayout, questionBaseId, aloneNewBeans, choiceMap.get(providerWorkBaseId() + "_" + systemId + "_" + toItemId + "_" + questionBaseId_2), false, systemId, toItemId, questionBaseId_2);
                                SpHelper.saveData(providerWorkBaseId() + "Alone" + systemId + "_percent_slider" + toItemId + "other" + questionBaseId_2 + recentPointSuffix, "");
                            } else if (type.equalsIgnoreCase("NUMBER")) {
                                recentPic.setVisibility(View.GONE);
                                // The file read here does not change mHisAnswer. The answer used
                                // below comes from SpHelper only.
                                if (X3StringUtils.isEmpty(recent)) {
                                    //在本地文件缓存中
                                    String readFileKey = providerWorkBaseId() + "Alone" + systemId + "_number" + toItemId + "other" + questionBaseId_2;
                                    X3FileUtils.readFromSdCard(filePath, readFileKey);
                                }
                                String mHisAnswer = (String) SpHelper.getData(providerWorkBaseId() + "Alone" + systemId + "_number" + toItemId + "other" + questionBaseId_2, "");
                                initChoiceAndInput(type, v_shape, answer, mHisAnswer, pointLayout, questionBaseId, aloneNewBeans, choiceMap.get(providerWorkBaseId() + "_" + systemId + "_" + toItemId + "_" + questionBaseId_2), false, systemId, toItemId, questionBaseId_2);
                                SpHelper.saveData(providerWorkBaseId() + "Alone" + systemId + "_number" + toItemId + "other" + questionBaseId_2 + recentPointSuffix, "");
                            } else if (type.equalsIgnoreCase("TYRE_NUMBER")) {
                                recentPic.setVisibility(View.GONE);
                                String mHisAnswerTyre = (String) SpHelper.getData(providerWorkBaseId() + "Alone" + systemId + "_TYRE_NEW_LOCAL_KEY_" + toItemId + "other" + questionBaseId_2, "");
                                if (X3StringUtils.isEmpty(mHisAnswerTyre)) {
                                    //在本地文件缓存中
                                    String readFileKey = providerWorkBaseId() + "Alone" + systemId + "_TYRE_NEW_LOCAL_KEY_" + toItemId + "other" + questionBaseId_2;
                                    mHisAnswerTyre = X3FileUtils.readFromSdCard(filePath, readFileKey);
                                }
                                List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> questionCarMilesDeductionEntityList = aloneNewBeans.get(finalI).questionDetectionTempletQuestionList.get(finalK).questionCarMilesDeductionEntityList;
                                // The tyre widget is rebuilt in place on its existing view.
                                // Progress is then removed and the point marked unsaved until the
                                // readings are filled again.
                                X3AloneChangePagerUtils.getInstance().aloneTyreViewNew(X3VoiceInspectionActivity.this, mHisAnswerTyre, answer1, pointLayout, v_shape, questionCarMilesDeductionEntityList,
                                        questionBaseId, false, tyreAnswerMap.get(questionBaseId + ""), systemId, toItemId, questionBaseId_2, tv_content, questionListBean, description, deductionList, true);
                                initChoiceAndInput(type, v_shape, answer, mHisAnswerTyre, pointLayout, questionBaseId, aloneNewBeans, null, false, systemId, toItemId, questionBaseId_2);
                                SpHelper.saveData(providerWorkBaseId() + "Alone" + systemId + "_TYRE_NEW_LOCAL_KEY_" + toItemId + "other" + questionBaseId_2 + recentPointSuffix, "");
                                delProgressStatus(questionBaseId_2, systemId, toItemId);
                                isSave.put(providerWorkBaseId() + "_" + systemId + "_" + toItemId + "_" + questionBaseId_2, false);
                                showSubmitItem();
                            }
                            AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean currentQuesitonBean = getCurrentQuesitonBean(aloneNewBeans, systemId, toItemId, questionBaseId_2);
                            if (currentQuesitonBean != null) {
                                currentQuesitonBean.userRecent = false;
                            }
                        } else {

                            String recentToast = getString(R.string.x3_alone_recent_answer);
                            String revoked = getString(R.string.x3_alone_recent_revoke);
                            SpannableString spannableHis = new SpannableString(recentToast + revoked);
                            spannableHis.setSpan(new ForegroundColorSpan(Color.parseColor("#313340")), 0, recentToast.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            spannableHis.setSpan(new ForegroundColorSpan(Color.parseColor("#F64444")), recentToast.length(), recentToast.length() + revoked.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            tv_content.setText(spannableHis);
                            iv_recent_icon.setImageResource(R.mipmap.x3_alone_recent_revoke_pic);
                            iv_arrow.setImageResource(R.mipmap.x3_used_car_arrow);
                            rl_root.setBackgroundResource(R.drawable.x3_alone_recent_revoke_bg);

                            if (type.equalsIgnoreCase("CHOICE")) {
                                recentPic.setVisibility(View.VISIBLE);
                                initChoiceAndInput(type, v_shape, answer, recent, pointLayout, questionBaseId, aloneNewBeans, choiceMap.get(providerWorkBaseId() + "_" + systemId + "_" + toItemId + "_" + questionBaseId_2), true, systemId, toItemId, questionBaseId_2);
                            } else if (type.equalsIgnoreCase("PERCENT_SLIDER")) {
                                recentPic.setVisibility(View.VISIBLE);
                                initChoiceAndInput(type, v_shape, answer, recent, pointLayout, questionBaseId, aloneNewBeans, null, true, systemId, toItemId, questionBaseId_2);

                            } else if (type.equalsIgnoreCase("NUMBER")) {
                                recentPic.setVisibility(View.VISIBLE);
                                initChoiceAndInput(type, v_shape, answer, recent, pointLayout, questionBaseId, aloneNewBeans, null, true, systemId, toItemId, questionBaseId_2);

                            } else if (type.equalsIgnoreCase("TYRE_NUMBER")) {
                                Log.e("recentPic_tag", recentPic.toString());
                                recentPic.setVisibility(View.VISIBLE);
                                initChoiceAndInput(type, v_shape, answer, recent, pointLayout, questionBaseId, aloneNewBeans, null, true, systemId, toItemId, questionBaseId_2);
                            }
                            if (aiFaultIdentificationEnable) {
                                X3AloneChangePagerUtils.getInstance().aiLoadingVisiable(pointLayout, "SHOW_AI_IDENTIFICATE_SUC", "",
                                        providerWorkBaseId(), systemId, toItemId, questionBaseId_2);
                            }
                            aloneNewBeans.get(finalI).questionDetectionTempletQuestionList.get(finalK).userRecent = true;
                            AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean currentQuesitonBean = getCurrentQuesitonBean(aloneNewBeans, systemId, toItemId, questionBaseId_2);
                            if (currentQuesitonBean != null) {
                                currentQuesitonBean.userRecent = true;
                            }

                        }
                    }
                });
                // The service row, the cost estimate, the comment box and the add button exist
                // only for the normal answer type.
                if (X3AloneUtilsHelper.getInstance().isNormalAnswerType()) {
                    //检测点下面的加号
                    View checkTitleView = View.inflate(this, R.layout.x3_check_point_service_item, null);
                    TextView tv_check_add = (TextView) checkTitleView.findViewById(R.id.tv_check_add);
                    LinearLayout ll_add_and_loading = checkTitleView.findViewById(R.id.ll_add_and_loading);
                    RelativeLayout rl_add = checkTitleView.findViewById(R.id.rl_add);
                    TextView tv_check = (TextView) checkTitleView.findViewById(R.id.tv_check);
                    LinearLayout ll_check_add = checkTitleView.findViewById(R.id.ll_check_add);
                    RelativeLayout rl_ai_rec_service_gen_loading_root = checkTitleView.findViewById(R.id.rl_ai_rec_service_gen_loading_root);
                    ImageView iv_rec_service_status_circle = checkTitleView.findViewById(R.id.iv_rec_service_status_circle);
                    TextView tv_rec_service_identify_ing = checkTitleView.findViewById(R.id.tv_rec_service_identify_ing);
                    AiRecommendServerUIBean aiRecommendServerUIBean = new AiRecommendServerUIBean();
                    aiRecommendServerUIBean.rl_ai_rec_service_gen_loading_root = rl_ai_rec_service_gen_loading_root;
                    aiRecommendServerUIBean.iv_rec_service_status_circle = iv_rec_service_status_circle;
                    aiRecommendServerUIBean.tv_rec_service_identify_ing = tv_rec_service_identify_ing;
                    aiRecommendServerUIBean.rl_add = rl_add;
                    aiRecommendServerUIBean.tv_check_add = tv_check_add;
                    aiRecommendServerUIBean.tv_check = tv_check;
                    aiRecommendServerUIBean.ll_add_and_loading = ll_add_and_loading;
                    aiRecommendServerUIBean.ll_check_add = ll_check_add;
                    X3Utils.handleTipsColorFont(tv_rec_service_identify_ing);
                    aiRecommendServerUIBeanHashMap.put(providerWorkBaseId() + "_" + systemId + "_" + toItemId + "_" + questionBaseId_2, aiRecommendServerUIBean);
                    X3LogUtils.e("ai_rec_servicer", "添加进 aiRecommendServerUIBeanHashMap key = " + providerWorkBaseId() + "_" + systemId + "_" + toItemId + "_" + questionBaseId_2);

                    pointLayout.addView(checkTitleView);

                    //检查物料清单估价组件
                    if (AiRateHelper.getInstance().isShow("AI_Entry_Check_Estimate")) {
                        View costView = View.inflate(this, R.layout.x3_item_detection_repair_cost, null);
                        RelativeLayout rl_cost_loading_root = costView.findViewById(R.id.rl_cost_loading_root);
                        ImageView iv_cost_circle = costView.findViewById(R.id.iv_cost_circle);
                        TextView tv_estimate_cost_tips = costView.findViewById(R.id.tv_estimate_cost_tips);
                        RelativeLayout rl_const_title = costView.findViewById(R.id.rl_const_title);
                        TextView tv_start_cost = costView.findViewById(R.id.tv_start_cost);
                        RecyclerView rlv_cost = costView.findViewById(R.id.rlv_cost);
                        rlv_cost.setLayoutManager(new LinearLayoutManager(this));
                        RepairCostAdapter repairCostAdapter = new RepairCostAdapter(this);
                        rlv_cost.setAdapter(repairCostAdapter);
                        repairCostAdapter.setOnDelCostListener(new RepairCostAdapter.OnDelCostListener() {
                            @Override
                            public void onDelCostListener(int index, DetectionRepairCostBean.RepairCostBean repairCostBean, List<DetectionRepairCostBean.RepairCostBean> repairCostBeanList) {
                                // Deleting the first line, index 0, resets the button to
                                // "estimate" and clears its tag. The regenerate flag sent with the
                                // next request follows that tag.
                                if (index == 0) {
                                    tv_start_cost.setTag(R.id.x3_estimate_cost, "");
                                    String estimateCost = X3StringUtils.getInstance().getResourcesString(R.string.x3_estimate_label);
                                    tv_start_cost.setText(estimateCost);
                                    X3Utils.handleTipsColorFont2(tv_start_cost);
                                }
                                updateLocCost(repairCostBeanList, systemId, toItemId, questionBaseId_2);
                            }

                            @Override
                            public void onEditeCostListener(List<DetectionRepairCostBean.RepairCostBean> repairCostBeanList) {
                                updateLocCost(repairCostBeanList, systemId, toItemId, questionBaseId_2);
                            }
                        });
                        //设置之前存的单据
                        String estimate_cost_json = (String) SpHelper.getData(providerWorkBaseId() + X3Constent.COMMON_UNDERSCORE + "DETECTION_POINT_COST" + X3Constent.COMMON_UNDERSCORE + systemId + X3Constent.COMMON_UNDERSCORE + toItemId + X3Constent.COMMON_UNDERSCORE + questionBaseId_2, "");
                        List<DetectionRepairCostBean.RepairCostBean> repairCostBeanList = new ArrayList<>();
                        if (!X3StringUtils.isEmpty(estimate_cost_json)) {
                            repairCostBeanList = JSON.parseArray(estimate_cost_json, DetectionRepairCostBean.RepairCostBean.class);
                        } else {
                            repairCostBeanList = aloneBeans.get(k).touchCycleBaseServiceEntityAIPriceList;
                        }
                        if (!X3StringUtils.isListEmpty(repairCostBeanList)) {
                            tv_start_cost.setTag(R.id.x3_estimate_cost, "had_estimate_cost");
                            String retryCost = X3StringUtils.getInstance().getResourcesString(R.string.x3_retry_estimate_label);
                            tv_start_cost.setText(retryCost);
                            repairCostAdapter.setData(repairCostBeanList);
                        }
                        X3Utils.handleTipsColorFont2(tv_start_cost);
                        int finalGroupIndex = i;
                        tv_start_cost.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Clicks on this button within 1000ms of each other are ignored.
                                if (X3Utils.isFastClickView(tv_start_cost, 1000)) {
                                    return;
                                }
                                DetectionRepairCostParams detectionRepairCostParams = new DetectionRepairCostParams();
                                detectionRepairCostParams.address = carConfirmLocation;
                                detectionRepairCostParams.questionBaseName = aloneNewBeans.get(finalGroupIndex).toItemDesc;
                                detectionRepairCostParams.toItemName = aloneNewBeans.get(finalGroupIndex).toItemDesc;
                                detectionRepairCostParams.workBaseId = "" + providerWorkBaseId();
                                detectionRepairCostParams.questionBaseId = questionBaseId_2;
                                List<DetectionRepairCostParams.ServiceBaseListBean> serviceBaseListBeans = new ArrayList<>();
                                AloneDetectionServiceCartHelper.getInstance();
                                List<AloneServiceListBean> mAloneServiceListBeanList = AloneDetectionServiceCartHelper.getPointServiceList(providerWorkBaseId(), questionBaseId_2);
                                if (!X3StringUtils.isListEmpty(mAloneServiceListBeanList)) {
                                    for (AloneServiceListBean aloneServiceListBean : mAloneServiceListBeanList) {
                                        DetectionRepairCostParams.ServiceBaseListBean serviceBaseList = new DetectionRepairCostParams.ServiceBaseListBean();
                                        serviceBaseList.serviceBaseName = aloneServiceListBean.getTouchServiceBaseName();
                                        serviceBaseList.serviceBaseSn = aloneServiceListBean.getTouchServiceSn();
                                        serviceBaseListBeans.add(serviceBaseList);
                                    }
                                }
                                detectionRepairCostParams.serviceBaseList = serviceBaseListBeans;
                                // regenerate is true only after an estimate exists, which is shown
                                // by the "had_estimate_cost" tag.
                                if ("had_estimate_cost".equalsIgnoreCase((String) tv_start_cost.getTag(R.id.x3_estimate_cost))) {
                                    detectionRepairCostParams.regenerate = true;
                                } else {
                                    detectionRepairCostParams.regenerate = false;
                                }
                                detectionRepairCostParams.questionBaseStatusCode = AloneAnswerStatusHelper.getInstance().getAnswerStatus(questionBaseId_2);
                                detectionRepairCostParams.questionBaseStatusName = AloneAnswerStatusHelper.getInstance().getStatusDes(detectionRepairCostParams.questionBaseStatusCode);
                                detectionRepairCostParams.options = contentMap.get(providerWorkBaseId() + X3Constent.COMMON_UNDERSCORE + systemId + X3Constent.COMMON_UNDERSCORE + toItemId + X3Constent.COMMON_UNDERSCORE + questionBaseId_2);
                                rl_const_title.setVisibility(View.INVISIBLE);
                                rl_cost_loading_root.setVisibility(View.VISIBLE);
                                X3Utils.handleTipsColorFont2(tv_estimate_cost_tips);
                                // The spinner turns 360° every 500ms with no end. It is passed to
                                // the presenter so the request can stop it.
                                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(iv_cost_circle, "rotation", 0f, 360f);
                                objectAnimator.setDuration(500);
                                // 无限循环
                                objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                                // 匀速旋转
                                objectAnimator.setInterpolator(new LinearInterpolator());
                                // 开启动画
                                objectAnimator.start();
                                mPresenter.aiGeneratedProjectQuotes(detectionRepairCostParams, rl_const_title, rl_cost_loading_root, objectAnimator, repairCostAdapter, tv_start_cost, systemId, toItemId, questionBaseId_2);
                            }
                        });
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.setMarginStart(X3ScreenUtils.dipToPx(16, this));
                        layoutParams.setMarginEnd(X3ScreenUtils.dipToPx(16, this));
                        layoutParams.topMargin = X3ScreenUtils.dipToPx(0, this);
                        layoutParams.bottomMargin = X3ScreenUtils.dipToPx(0, this);
                        pointLayout.addView(costView, layoutParams);
                        //是否开启维修估价
                        boolean isRepairCostEnable = X3AloneUtilsHelper.isRepairCostEnable();
                        // The cost view starts visible only if repair cost is enabled and the
                        // stored status is not empty and not "PASS". Later answer changes update
                        // it through repairCostUIMap.
                        if (isRepairCostEnable) {
                            String result1 = X3AloneUtilsHelper.getAnswerStatus(systemId, toItemId, questionBaseId_2, workBaseId);
                            X3LogUtils.e("answer_status", "get tmpAnswerStatus  = " + result1 + systemId + "_" + toItemId + "_" + questionBaseId_2 + "_" + workBaseId);
                            if (!X3StringUtils.isEmpty(result1) && !"PASS".equals(result1)) {
                                costView.setVisibility(View.VISIBLE);
                            } else {
                                costView.setVisibility(View.GONE);
                            }
                        } else {
                            costView.setVisibility(View.GONE);
                        }
                        repairCostUIMap.put(systemId + "_" + toItemId + "_" + questionBaseId_2, costView);

                    }

                    String evaluation = aloneNewBeans.get(i).questionDetectionTempletQuestionList.get(k).evaluation;
                    // After a recent answer, the point's recent evaluation is used in the comment
                    // box instead of its evaluation.
                    if (recentHis) {
                        //如果最近答案的话
                        evaluation = aloneNewBeans.get(i).questionDetectionTempletQuestionList.get(k).recentEvaluation;
                    }
                    addItemComment(pointLayout, providerWorkBaseId() + "_" + systemId + "_" + toItemId + "_" + questionBaseId_2, evaluation, questionBaseId, recentHis, systemId, toItemId, questionBaseId_2);
                    // This cast relies on addView having given checkTitleView LinearLayout params,
                    // because pointLayout is a LinearLayout.
                    LinearLayout.LayoutParams checkTitleViewParams = (LinearLayout.LayoutParams) checkTitleView.getLayoutParams();
                    checkTitleViewParams.setMarginStart(X3ScreenUtils.dipToPx(16, this));
                    checkTitleViewParams.setMarginEnd(X3ScreenUtils.dipToPx(16, this));
                    checkTitleViewParams.topMargin = X3ScreenUtils.dipToPx(10, this);
                    checkTitleViewParams.bottomMargin = X3ScreenUtils.dipToPx(20, this);
                    checkTitleView.setLayoutParams(checkTitleViewParams);
                    int finalI1 = i;
                    tv_check_add.setOnClickListener((view89 -> {
                        interruptVoiceRecogniz();
                        // isFastClick returns true when the click is allowed, so a repeated tap
                        // returns early here.
                        if (!X3Utils.isFastClick()) {
                            return;
                        }
                        if (mPresenter != null) {
                            // The deduction rule chosen from inputAnswer supplies the id for the
                            // service lookup. The item index is passed so the result can be shown
                            // under this item.
                            AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean cuteSliderAlone = getBeforeCuteSliderAlone(type, deductionList, inputAnswer);
                            showLoading("");
                            mPresenter.getServiceBaseListLike(questionBaseId, cuteSliderAlone.id, providerWorkBaseId(), finalI1, description, deductionList);
                        }

                    }));
                    ll_add_and_loading.setOnClickListener((view16 -> tv_check_add.performClick()));
                    recommendMap.put(questionBaseId, aiRecommendServerUIBean);
                    X3LogUtils.e("ai_rec_servicer", "添加进recommendMap questionBaseId = " + questionBaseId);
                    List<AloneServiceListBean> pointServiceList = getAloneServiceBeanByQuestionId(questionBaseId);
                    // INVISIBLE keeps the add button's space when there are no services yet, so
                    // the row height stays the same.
                    tv_check_add.setVisibility(X3StringUtils.isListEmpty(pointServiceList) ? View.INVISIBLE : View.VISIBLE);

                    if (!X3StringUtils.isListEmpty(pointServiceList)) {
                        drawCheckService(pointServiceList, questionBaseId);
                    }
                }


                parentLinearLayout.addView(pointLayout);
            }

            // The dots for this item are stored under the item index for later status colouring.
            shapeMap.put(i, strings); //添加检测项序号view
            al_container.addView(parentLinearLayout);
            parentLinearLayout.setVisibility(View.VISIBLE);

            // The collapse state starts expanded and is linked to this item's arrow.
            hideBeans.add(new AloneHideBean(false, parentLinearLayout, view.findViewById(R.id.iv_up)));
            // Photo area placement, part two: when aloneItemPicOrder is false it goes after the
            // points.
            if (!aloneItemPicOrder) {
                if (isAiAssistManual()) {
                    aiAssistAddCameraView(aiAssistSaveKey);
                } else {
                    addCameraView(i, canEdit, aloneNewBeans.get(i).questionDetectionTempletSystemId, aloneNewBeans.get(i).questionToItemId, aloneNewBeans.get(i).id);
                }
            }
            al_container.addView(mLayoutUtils.getTitleLineView());
            addBottomView(i);
        }


        // Jump handling runs after all views exist. A min/major jump takes priority over
        // jumpIndex, and a pending added point is scrolled to once and then cleared.
        showSubmitItem();
        if (isJump2MinMaj) {
            scrollToMinMaj();
        } else if (jumpIndex > 0) {
            jumpToItem();
        }
        if (currentAddPointBean != null) {
            jumpToAddPointItem(currentAddPointBean);
            currentAddPointBean = null;

        }
        // Submit is turned on again only after the rebuild has finished.
        if (btn_submit != null) {
            btn_submit.setClick(true);
        }
        tv_add_point.setVisibility(isAiAssistManual() ? View.GONE : View.VISIBLE);
        tv_add_point.setText(X3StringUtils.getInstance().getResourcesString(this, R.string.x3_alone_add_point));

    }

}
