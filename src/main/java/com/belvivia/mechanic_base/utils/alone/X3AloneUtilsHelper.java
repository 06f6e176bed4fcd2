package com.belvivia.mechanic_base.utils.alone;

import android.animation.Animator;
import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.bean.alone.AloneAnswerStatusBean;
import com.belvivia.mechanic_base.bean.alone.AloneImageAndRecordBean;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VoiceLocalAnswerBean;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.UserInfoHelper;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.voicedetection.VoiceDetectionCacheManager;
import com.belvivia.mechanic_base.utils.voicedetection.VoiceDetectionHelper;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Rules and settings the inspection screens share: the signed-in user's answer mode and
 * switches, the status and AI-service flag kept per answered point, answered and
 * minor/major counts per system, and the voice inspection list's row form.
 */
public class X3AloneUtilsHelper {
    private static final X3AloneUtilsHelper INSTANCE = new X3AloneUtilsHelper();
    /** Setting (per user) that turns the "last inspection" rows on. */
    private static final String RECENT_ANSWER_KEY = "DETECTION_RECENT_ANSWER_ENABLE";
    /** Setting of the work order in front: whether it offers AI repair quotes. */
    private static final String REPAIR_COST_KEY = "DETECTION_REPAIR_COST_ENABLE";
    /**
     * Combined with pointKey to give one status per point and work order.
     */
    private static final String ANSWER_STATUS_KEY = "DETECTION_ANSWER_STATUS_";
    private static final String ANSWER_AI_SERVICE_KEY = "DETECTION_ANSWER_AI_SERVICE_";
    private static final Gson GSON = new Gson();
    /** Upload state of a picture that reached the backend. */
    private static final int UPLOADED = 1;
    /** Whether the photos of the next camera session go to AI fault identification. */
    private static boolean aiFaultIdentifyEnable;

    /** Running frame animations of the page (e.g. AI loading), stopped when it closes. */
    public final Map<String, Animator> frameAnimationMap = new HashMap<>();

    public static X3AloneUtilsHelper getInstance() {
        return INSTANCE;
    }

    // ---------------------------------------------------------------- user and order settings

    /** The signed-in user's mobile, which per-user settings are keyed by. */
    public static String getMobile() {
        return UserInfoHelper.getInstance().getLoginMobile();
    }

    /** Whether the work order is answered in the normal mode (not AI assist, not simple). */
    public boolean isNormalAnswerType() {
        // The key is the user's mobile followed by "ALONE_ANSWER_TYPE". An empty type counts as
        // normal, and case is ignored.
        String type = (String) SpHelper.getData(getMobile() + "ALONE_ANSWER_TYPE",
                X3Constent.DetectionModelType.NormalAnswerType);
        return X3StringUtils.isEmpty(type) || X3Constent.DetectionModelType.NormalAnswerType.equalsIgnoreCase(type);
    }

    /** Whether the answers and photos of the car's last inspection are offered; on by default. */
    public static boolean isRecentAnswerEnable() {
        // This is kept per user. The cast expects a Boolean to be stored.
        return (boolean) SpHelper.getData(getMobile() + RECENT_ANSWER_KEY, true);
    }

    /** Whether the work order offers AI repair quotes for points with a finding. */
    public static boolean isRepairCostEnable() {
        // This key is not per user or per work order, so only the last value set holds.
        return (boolean) SpHelper.getData(REPAIR_COST_KEY, false);
    }

    public static void setRepairCostEnable(boolean enable) {
        SpHelper.saveData(REPAIR_COST_KEY, enable);
    }

    /** Set before the camera opens; the camera takes it for its session and clears it. */
    public static void setAiFaultIdentifyEnable(boolean enable) {
        aiFaultIdentifyEnable = enable;
    }

    public static boolean isAiFaultIdentifyEnable() {
        return aiFaultIdentifyEnable;
    }

    /** Setting key of the location the car was checked at (sent with every photo). */
    public static String getCheckCarLocationKey() {
        return UserInfoHelper.getInstance().getLoginEnterpriseCodeAreaCodeMobile() + "CHECK_CAR_LOCATION";
    }

    // ---------------------------------------------------------------- per point

    private static String pointKey(String prefix, long systemId, long itemId, long questionBaseId, long workBaseId) {
        // Work order 7, system 3, item 12 and point 45 give prefix + "7_3_12_45". The underscores
        // keep ids such as 1 and 23 apart from 12 and 3.
        return prefix + workBaseId + "_" + systemId + "_" + itemId + "_" + questionBaseId;
    }

    /**
     * Keeps the status of a point's answer ("" when the answer was cleared).
     *
     * @param type the answer kind (CHOICE, NUMBER, PERCENT_SLIDER, TYRE_NUMBER); a point has one
     *             kind, so the status is kept per point
     */
    public static void keepAnswerStatus(String type, String status, long systemId, long itemId,
                                        long questionBaseId, long workBaseId) {
        // type does not enter the key. A null status is stored as "".
        SpHelper.saveData(pointKey(ANSWER_STATUS_KEY, systemId, itemId, questionBaseId, workBaseId),
                X3StringUtils.getNoNUllStr(status));
    }

    /** The kept status of the point's answer, "" when none. */
    public static String getAnswerStatus(long systemId, long itemId, long questionBaseId, long workBaseId) {
        return (String) SpHelper.getData(pointKey(ANSWER_STATUS_KEY, systemId, itemId, questionBaseId, workBaseId), "");
    }

    /**
     * Keeps whether the point's answer asks for AI service recommendations (the chosen option's
     * aiTouch flag).
     */
    public static void keepAnswerAiRecServiceStatus(String type, boolean aiTouch, long systemId, long itemId,
                                                    long questionBaseId, long workBaseId) {
        // type does not enter the key, so one flag is kept per point.
        SpHelper.saveData(pointKey(ANSWER_AI_SERVICE_KEY, systemId, itemId, questionBaseId, workBaseId), aiTouch);
    }

    public static boolean getAnswerAiRecServiceStatus(long systemId, long itemId, long questionBaseId, long workBaseId) {
        // A point with no stored flag asks for no recommendations.
        return (boolean) SpHelper.getData(pointKey(ANSWER_AI_SERVICE_KEY, systemId, itemId, questionBaseId, workBaseId), false);
    }

    /** Whether a tyre answer ("a,b,c", -1 for a tyre not measured yet) has every tyre measured. */
    public boolean isAnswerDone(String tyreData) {
        // A null or empty answer is never done.
        if (X3StringUtils.isEmpty(tyreData)) {
            return false;
        }
        // split drops trailing empty parts, so "1,2," reads as "1,2". "1,,2" has an empty part,
        // which fails to parse and gives false. "3.5,-1,4" is not done; 0 counts as measured.
        for (String value : tyreData.split(",")) {
            try {
                if (Double.parseDouble(value.trim()) < 0) {
                    return false;
                }
            } catch (NumberFormatException e) {
                return false;
            }
        }
        return true;
    }

    // ---------------------------------------------------------------- counts per work order

    /** Ids of the points of the work order answered so far, null when none. */
    public static List<String> getAnswer(long workBaseId) {
        // The key is the work order id followed by the constant.
        String saved = (String) SpHelper.getData(workBaseId + X3Constent.ALREADY_ANSWER_POINT_COUNT, "");
        if (X3StringUtils.isEmpty(saved)) {
            return null;
        }
        // Arrays.asList gives a fixed-size list, so callers cannot add to or remove from it.
        return Arrays.asList(saved.split(","));
    }

    /**
     * Stores the system's "minor,major" finding count (dangerous ones counted as major) from the
     * recorded answer statuses, and adds the newly answered points to the work order's answered
     * ids.
     *
     * @param answeredIds the ids already stored (from {@link #getAnswer(long)})
     */
    public static void answerStatusCount(List<String> answeredIds, long workBaseId, long toSystem) {
        // The counts cover every status AloneAnswerStatusHelper holds, whatever its system, and
        // are stored under toSystem.
        int minorCount = 0;
        int majorCount = 0;
        List<String> newIds = new ArrayList<>();
        for (AloneAnswerStatusBean statusBean : AloneAnswerStatusHelper.getInstance().getList()) {
            String status = statusBean.questionBaseStatus;
            if ("MINOR".equalsIgnoreCase(status)) {
                minorCount++;
            } else if ("MAJOR".equalsIgnoreCase(status) || "DANGEROUS".equalsIgnoreCase(status)) {
                majorCount++;
            }
            // The id is the decimal text of the point id, the same form getAnswer splits out.
            String id = statusBean.questionBaseId + "";
            // A cleared status adds no id. Ids already stored are never removed here.
            if (!X3StringUtils.isEmpty(status) && (answeredIds == null || !answeredIds.contains(id))
                    && !newIds.contains(id)) {
                newIds.add(id);
            }
        }
        // The value is stored even when both counts are zero, as "0,0". Two minor findings and one
        // dangerous one give "2,1".
        SpHelper.saveData(workBaseId + "" + toSystem + X3Constent.DETECTION_MINOR_MAJOR_COUNT, minorCount + "," + majorCount);
        if (!newIds.isEmpty()) {
            // The stored text is read again rather than rebuilt from answeredIds, so the new ids
            // are appended to whatever is stored now.
            String old = (String) SpHelper.getData(workBaseId + X3Constent.ALREADY_ANSWER_POINT_COUNT, "");
            String joined = android.text.TextUtils.join(",", newIds);
            SpHelper.saveData(workBaseId + X3Constent.ALREADY_ANSWER_POINT_COUNT,
                    X3StringUtils.isEmpty(old) ? joined : old + "," + joined);
        }
    }

    // ---------------------------------------------------------------- page helpers

    /** Whether the file is a video (by its extension). */
    public static boolean isVideo(String path) {
        if (X3StringUtils.isEmpty(path)) {
            return false;
        }
        // Lower-casing with Locale.ROOT makes ".MP4" match in every device language.
        String lower = path.toLowerCase(Locale.ROOT);
        return lower.endsWith(".mp4") || lower.endsWith(".mov") || lower.endsWith(".3gp")
                || lower.endsWith(".avi") || lower.endsWith(".mkv");
    }

    /** Scrolls the list smoothly until the row at position is at its top. */
    public static void smoothMoveToPosition(RecyclerView recyclerView, LinearLayoutManager layoutManager, int position) {
        // The scroller is given to the layout manager passed in, which should be the list's own.
        LinearSmoothScroller scroller = new TopSmoothScroller(recyclerView.getContext());
        scroller.setTargetPosition(position);
        layoutManager.startSmoothScroll(scroller);
    }

    private static class TopSmoothScroller extends LinearSmoothScroller {
        TopSmoothScroller(Context context) {
            super(context);
        }

        @Override
        protected int getVerticalSnapPreference() {
            // This only affects vertical lists; a horizontal list keeps the default snap.
            return SNAP_TO_START;
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // 60 ms per inch, slower than the library default of 25.
            return 60f / displayMetrics.densityDpi;
        }
    }

    // ---------------------------------------------------------------- voice inspection rows

    /**
     * The voice inspection list's rows for the system's items: per item a "SYSTEM_TITLE_PIC" row
     * (the item with its photos) followed by one "POINT" row per check point (the point in
     * voiceRecognitionPoint). A point with no status of its own gets the status kept for it on
     * the phone, and services its options suggest with no mileage yet get the car's current and
     * daily mileage.
     */
    public static List<AloneNewBean.ItemQuestionListBean> getConversionVoiceDetectionDataList(
            List<AloneNewBean.ItemQuestionListBean> items, long workBaseId, double currentMiles, double perMiles) {
        List<AloneNewBean.ItemQuestionListBean> rows = new ArrayList<>();
        if (items == null) {
            return rows;
        }
        for (AloneNewBean.ItemQuestionListBean item : items) {
            // The title row shares the item's points list itself, not a copy.
            AloneNewBean.ItemQuestionListBean title = copyItem(item);
            title.voiceDataType = "SYSTEM_TITLE_PIC";
            title.questionDetectionTempletQuestionList = item.questionDetectionTempletQuestionList;
            rows.add(title);
            // An item without points gives only its title row.
            if (item.questionDetectionTempletQuestionList == null) {
                continue;
            }
            for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean point
                    : item.questionDetectionTempletQuestionList) {
                // The point bean is changed in place, so the caller's items take the status too.
                if (X3StringUtils.isEmpty(point.questionBaseStatus)) {
                    point.questionBaseStatus = getAnswerStatus(item.questionDetectionTempletSystemId,
                            item.questionToItemId, point.questionBaseId, workBaseId);
                }
                // This also changes the caller's point beans in place.
                stampMiles(point, currentMiles, perMiles);
                // Each point row is a fresh copy of the item, but voiceRecognitionPoint is the
                // item's own point object.
                AloneNewBean.ItemQuestionListBean row = copyItem(item);
                row.voiceDataType = "POINT";
                row.voiceRecognitionPoint = point;
                rows.add(row);
            }
        }
        return rows;
    }

    /**
     * Turns the voice inspection list's rows back into the system's items (as the backend sends
     * and takes them), each with its points, folded sections included. Each item takes the
     * uploaded pictures of its row; each point takes over what the phone keeps for it in this
     * work order: the voice answer and status, the renamed point name and the comment.
     */
    public static List<AloneNewBean.ItemQuestionListBean> convertAdapterDataToOriginalFormatWithSync(
            List<AloneNewBean.ItemQuestionListBean> rows, long workBaseId) {
        // LinkedHashMap keeps items in the order their system and item pair first appears.
        Map<String, AloneNewBean.ItemQuestionListBean> items = new LinkedHashMap<>();
        if (rows != null) {
            for (AloneNewBean.ItemQuestionListBean row : rows) {
                addRow(items, row, workBaseId);
            }
        }
        return new ArrayList<>(items.values());
    }

    private static void addRow(Map<String, AloneNewBean.ItemQuestionListBean> items,
                               AloneNewBean.ItemQuestionListBean row, long workBaseId) {
        if (row == null) {
            return;
        }
        // Folded children are added before the row itself, so their items can come first.
        if (row.foldedChildItems != null) {
            for (AloneNewBean.ItemQuestionListBean child : row.foldedChildItems) {
                addRow(items, child, workBaseId);
            }
        }
        // Rows of the same system and item merge into one item.
        String key = row.questionDetectionTempletSystemId + "_" + row.questionToItemId;
        AloneNewBean.ItemQuestionListBean item = items.get(key);
        if (item == null) {
            item = copyItem(row);
            // The copied item starts with a fresh points list, so it never shares the row's list.
            item.questionDetectionTempletQuestionList = new ArrayList<>();
            items.put(key, item);
        }
        // Only the title row sets the description and pictures. A POINT row with no point adds
        // nothing.
        if ("SYSTEM_TITLE_PIC".equals(row.voiceDataType)) {
            item.toItemDesc = row.toItemDesc;
            syncPictures(item, row.voiceDetectionPicList);
        } else if ("POINT".equals(row.voiceDataType) && row.voiceRecognitionPoint != null) {
            AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean point = row.voiceRecognitionPoint;
            syncPoint(point, row.questionDetectionTempletSystemId, row.questionToItemId, workBaseId);
            // Every POINT row adds its point, so a point in two rows would appear twice.
            item.questionDetectionTempletQuestionList.add(point);
        }
    }

    /** The item's pictures become those of its row that are uploaded (the row's grid is current). */
    private static void syncPictures(AloneNewBean.ItemQuestionListBean item, List<AloneImageAndRecordBean> pictures) {
        // Null pictures keep the lists copied from the row. An empty list clears them.
        if (pictures == null) {
            return;
        }
        List<String> urls = new ArrayList<>();
        List<Long> ids = new ArrayList<>();
        for (AloneImageAndRecordBean picture : pictures) {
            // Pictures that are not uploaded, or have no web address, are left out.
            if (picture.getUploadStatus() != UPLOADED || X3StringUtils.isEmpty(picture.getHttpPath())) {
                continue;
            }
            urls.add(picture.getHttpPath());
            // Only positive ids are kept, so resourceIdList can be shorter than resourceUrlList.
            if (picture.getId() > 0) {
                ids.add(picture.getId());
            }
        }
        item.resourceUrlList = urls;
        item.resourceIdList = ids;
    }

    /** The point takes over its voice answer, name and comment kept on the phone. */
    private static void syncPoint(AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean point,
                                  long systemId, long itemId, long workBaseId) {
        // The key is VOICE_ANSWER_KEY + work order, system, item and point, joined by "_".
        String local = (String) SpHelper.getData(VoiceDetectionHelper.VOICE_ANSWER_KEY + workBaseId + "_" + systemId + "_" + itemId
                + "_" + point.questionBaseId, "");
        if (!X3StringUtils.isEmpty(local)) {
            // Text that is not valid JSON makes Gson throw JsonSyntaxException.
            X3VoiceLocalAnswerBean answer = GSON.fromJson(local, X3VoiceLocalAnswerBean.class);
            if (!X3StringUtils.isEmpty(answer.answer)) {
                point.answer = answer.answer;
            }
            // The status is always taken, even when empty, while the answer and the name are only
            // taken when set.
            point.questionBaseStatus = answer.status;
            if (!X3StringUtils.isEmpty(answer.pointName)) {
                point.description = answer.pointName;
            }
        }
        String comment = VoiceDetectionCacheManager.getInstance().getComment(workBaseId, systemId, itemId, point.questionBaseId);
        // A null comment keeps the point's evaluation; an empty one replaces it.
        if (comment != null) {
            point.evaluation = comment;
        }
    }

    /** Services suggested by the point's options get the car's mileage where they have none. */
    private static void stampMiles(AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean point,
                                   double currentMiles, double perMiles) {
        if (point.questionCarMilesDeductionEntityList == null) {
            return;
        }
        for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean option
                : point.questionCarMilesDeductionEntityList) {
            if (option.touchCycleBaseServiceEntityList == null) {
                continue;
            }
            for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean.TouchCycleBaseServiceEntityListBean service
                    : option.touchCycleBaseServiceEntityList) {
                // A value of 0 or less counts as unset. Mileage that is already set is never
                // overwritten.
                if (service.currentMiles <= 0) {
                    service.currentMiles = currentMiles;
                }
                if (service.perMiles <= 0) {
                    service.perMiles = perMiles;
                }
            }
        }
    }

    /** A new item row with the item's own fields (not its points nor row state). */
    private static AloneNewBean.ItemQuestionListBean copyItem(AloneNewBean.ItemQuestionListBean item) {
        // The copy is shallow: lists are shared with the source. Points and voice row fields are
        // not copied.
        AloneNewBean.ItemQuestionListBean copy = new AloneNewBean.ItemQuestionListBean();
        copy.id = item.id;
        copy.questionDetectionTempletSystemId = item.questionDetectionTempletSystemId;
        copy.questionToItemId = item.questionToItemId;
        copy.jumpToQuestionDetectionItemId = item.jumpToQuestionDetectionItemId;
        copy.toItemDesc = item.toItemDesc;
        copy.detectionMethod = item.detectionMethod;
        copy.detectionMethodSuggestion = item.detectionMethodSuggestion;
        copy.needPhoto = item.needPhoto;
        copy.photoAmount = item.photoAmount;
        copy.fromMobile = item.fromMobile;
        copy.userRecent = item.userRecent;
        copy.normalResourceUrl = item.normalResourceUrl;
        copy.normalVideoUrl = item.normalVideoUrl;
        copy.exampleResourceList = item.exampleResourceList;
        copy.resourceInfoList = item.resourceInfoList;
        copy.recentResourceInfoList = item.recentResourceInfoList;
        copy.resourceUrlList = item.resourceUrlList;
        copy.resourceIdList = item.resourceIdList;
        return copy;
    }

    /** Stops the page's frame animations and forgets them. */
    public void clearFrameAnimationMap() {
        for (Animator animator : frameAnimationMap.values()) {
            // Each animator is cancelled before the map forgets it, so none keeps running
            // unreferenced.
            animator.cancel();
        }
        frameAnimationMap.clear();
    }
}
