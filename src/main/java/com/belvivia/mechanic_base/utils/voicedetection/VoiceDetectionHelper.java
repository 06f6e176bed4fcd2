package com.belvivia.mechanic_base.utils.voicedetection;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.belvivia.mechanic_base.bean.alone.voicedetection.X3ClassifyPicUpLoadStatusBean;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Local state of voice inspection, kept in the settings per work order: the photos taken during
 * a recording and their upload / classification state, which recordings are still being
 * parsed, whether the order's services are still being worked out, which systems were changed,
 * and the answers voice left on points. Also runs the "recognizing" spinner.
 */
public class VoiceDetectionHelper {
    private static final VoiceDetectionHelper INSTANCE = new VoiceDetectionHelper();
    private static final Gson GSON = new Gson();
    private static final String CLASSIFY_PIC_KEY = "VOICE_CLASSIFY_PIC_LIST_";
    private static final String PARSING_KEY = "VOICE_IN_PARSING_";
    private static final String SERVICE_PARSING_KEY = "VOICE_SERVICE_IN_PARSING_";
    /** Prefix of a point's voice answer, as the voice inspection screen keeps it. */
    public static final String VOICE_ANSWER_KEY = "VOICE_DETECTION_ANSWER";

    private ImageView spinning;

    public static VoiceDetectionHelper getInstance() {
        return INSTANCE;
    }

    /** A new id for a recording upload. */
    public static String getUpLoadId() {
        // 32 hex digits: the random UUID with its dashes removed.
        return UUID.randomUUID().toString().replace("-", "");
    }

    // ---------------------------------------------------------------- photos of a recording

    /** The work order's photos with their upload and classification state (never null). */
    public static List<X3ClassifyPicUpLoadStatusBean> getAllClassifyPicListUpLoad(long workBaseId) {
        // Each call decodes a fresh list from the settings. Changes to it reach storage only
        // through saveAll.
        String json = (String) SpHelper.getData(CLASSIFY_PIC_KEY + workBaseId, "");
        if (X3StringUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        List<X3ClassifyPicUpLoadStatusBean> list = GSON.fromJson(json,
                new TypeToken<List<X3ClassifyPicUpLoadStatusBean>>() {
                }.getType());
        // Gson gives null for a stored "null", so callers always get a list.
        return list == null ? new ArrayList<>() : list;
    }

    private static void saveAll(long workBaseId, List<X3ClassifyPicUpLoadStatusBean> list) {
        SpHelper.saveData(CLASSIFY_PIC_KEY + workBaseId, GSON.toJson(list));
    }

    /**
     * An empty or null path never matches, so a photo with no local path is always appended, never
     * replaced.
     */
    private static int indexOfPath(List<X3ClassifyPicUpLoadStatusBean> list, String originPath) {
        for (int i = 0; i < list.size(); i++) {
            if (!X3StringUtils.isEmpty(originPath) && originPath.equals(list.get(i).originPath)) {
                return i;
            }
        }
        return -1;
    }

    /** Adds the photos, replacing the stored entry of a photo already kept (same local path). */
    public static void saveOrUpdateClassifyPicList(long workBaseId, List<X3ClassifyPicUpLoadStatusBean> pics) {
        List<X3ClassifyPicUpLoadStatusBean> list = getAllClassifyPicListUpLoad(workBaseId);
        for (X3ClassifyPicUpLoadStatusBean pic : pics) {
            int index = indexOfPath(list, pic.originPath);
            if (index >= 0) {
                list.set(index, pic);
            } else {
                list.add(pic);
            }
        }
        saveAll(workBaseId, list);
    }

    /** Takes over an upload's outcome (resource id, address, state) for a photo already kept. */
    public static void updateClassifyPicIfExists(long workBaseId, X3ClassifyPicUpLoadStatusBean pic) {
        List<X3ClassifyPicUpLoadStatusBean> list = getAllClassifyPicListUpLoad(workBaseId);
        int index = indexOfPath(list, pic.originPath);
        if (index < 0) {
            return;
        }
        X3ClassifyPicUpLoadStatusBean kept = list.get(index);
        kept.upLoadingStatus = pic.upLoadingStatus;
        kept.isUpLoadSuc = pic.isUpLoadSuc;
        // The resource id and address are taken only when the upload supplied them, so a later
        // state-only outcome keeps earlier values. The state itself is always overwritten.
        if (pic.resourceId > 0) {
            kept.resourceId = pic.resourceId;
        }
        if (!X3StringUtils.isEmpty(pic.downloadUrl)) {
            kept.downloadUrl = pic.downloadUrl;
        }
        saveAll(workBaseId, list);
    }

    /**
     * Takes over the server's classification of the work order's photos (matched by resource
     * id); classified photos the phone did not keep are added.
     */
    public static void updateClassifyImgResult(long workBaseId, List<X3ClassifyPicUpLoadStatusBean> results) {
        List<X3ClassifyPicUpLoadStatusBean> list = getAllClassifyPicListUpLoad(workBaseId);
        for (X3ClassifyPicUpLoadStatusBean result : results) {
            X3ClassifyPicUpLoadStatusBean kept = null;
            for (X3ClassifyPicUpLoadStatusBean pic : list) {
                // A result with no resource id (0 or less) never matches and is added as a new
                // photo.
                if (result.resourceId > 0 && pic.resourceId == result.resourceId) {
                    kept = pic;
                    break;
                }
            }
            if (kept == null) {
                // Both branches set the flag. countIncompletePictures stops counting a bound photo
                // once it is set.
                result.hasClassificationResult = true;
                list.add(result);
                continue;
            }
            kept.hasClassificationResult = true;
            kept.classificationStatus = result.classificationStatus;
            kept.itemId = result.itemId;
            kept.upLoadingStatus = result.upLoadingStatus;
            kept.isUpLoadSuc = result.isUpLoadSuc;
            if (!X3StringUtils.isEmpty(result.downloadUrl)) {
                kept.downloadUrl = result.downloadUrl;
            }
        }
        saveAll(workBaseId, list);
    }

    /** Marks the photos whose binding to items the backend has taken, so that none is sent again. */
    public static void setTriggerBinding(long workBaseId, List<Long> resourceIds) {
        List<X3ClassifyPicUpLoadStatusBean> list = getAllClassifyPicListUpLoad(workBaseId);
        for (X3ClassifyPicUpLoadStatusBean pic : list) {
            // The OR keeps a photo marked once it was bound. Ids left out of the list never clear
            // the flag.
            pic.hasTriggerBinding |= resourceIds.contains(pic.resourceId);
        }
        saveAll(workBaseId, list);
    }

    /**
     * Removes every entry with this path and writes the list back even when none matched.
     * originPath must not be null.
     */
    public static void removeClassifyPicByOriginPath(long workBaseId, String originPath) {
        List<X3ClassifyPicUpLoadStatusBean> list = getAllClassifyPicListUpLoad(workBaseId);
        Iterator<X3ClassifyPicUpLoadStatusBean> iterator = list.iterator();
        while (iterator.hasNext()) {
            if (originPath.equals(iterator.next().originPath)) {
                iterator.remove();
            }
        }
        saveAll(workBaseId, list);
    }

    public static void clearAllClassifyPicList(long workBaseId) {
        SpHelper.saveData(CLASSIFY_PIC_KEY + workBaseId, null);
    }

    // ---------------------------------------------------------------- parsing state

    /** The recordings of the work order still being parsed. */
    public static Set<String> getInParsingUploadIds(long workBaseId) {
        String json = (String) SpHelper.getData(PARSING_KEY + workBaseId, "");
        if (X3StringUtils.isEmpty(json)) {
            return new HashSet<>();
        }
        // Entries are upload ids. The set makes adding an id twice the same as adding it once.
        return GSON.fromJson(json, new TypeToken<HashSet<String>>() {
        }.getType());
    }

    /** Marks a recording as being parsed, or done. */
    public static void setInParsing(long workBaseId, String uploadId, boolean parsing) {
        // Reads, changes and writes back the whole set. Removing an absent id leaves it as it was.
        Set<String> ids = getInParsingUploadIds(workBaseId);
        if (parsing) {
            ids.add(uploadId);
        } else {
            ids.remove(uploadId);
        }
        SpHelper.saveData(PARSING_KEY + workBaseId, GSON.toJson(ids));
    }

    /** Whether the services of the work order are still being worked out from its recordings. */
    public static boolean isWorkOrderServiceInParsing(long workBaseId) {
        // false for a work order where it was never set.
        return (boolean) SpHelper.getData(SERVICE_PARSING_KEY + workBaseId, false);
    }

    public static void setWorkOrderServiceInParsing(long workBaseId, boolean parsing) {
        SpHelper.saveData(SERVICE_PARSING_KEY + workBaseId, parsing);
    }

    /** Marks the system of the work order as changed (the same flag the item pages set). */
    public static void setSystemHasModify(long workBaseId, long systemId, boolean modified) {
        // The two ids are joined with nothing between them, e.g. 12 and 3 give "123". This key has
        // to stay the same as the one the item pages use.
        SpHelper.saveData(workBaseId + "" + systemId + "", modified);
    }

    /** Forgets the answer voice left on the point. */
    public static void removeVoiceLocalAnswer(long workBaseId, long systemId, long itemId, long questionBaseId) {
        // The prefix has no trailing "_", e.g. "VOICE_DETECTION_ANSWER12_3_45_678". The key must
        // match what the voice inspection screen writes.
        SpHelper.saveData(VOICE_ANSWER_KEY + workBaseId + "_" + systemId + "_" + itemId + "_" + questionBaseId, null);
    }

    // ---------------------------------------------------------------- spinner

    /** Turns the icon while recognition runs (one spinner at a time). */
    public void startAnim(ImageView icon) {
        // Stops the icon that was turning before, since the single instance tracks only one
        // spinning icon.
        stopAnim();
        // Pivot at the icon's centre, one linear turn per second, repeated until stopAnim, so no
        // easing shows between turns.
        RotateAnimation turn = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        turn.setDuration(1000);
        turn.setInterpolator(new LinearInterpolator());
        turn.setRepeatCount(Animation.INFINITE);
        icon.startAnimation(turn);
        spinning = icon;
    }

    public void stopAnim() {
        if (spinning != null) {
            spinning.clearAnimation();
            spinning = null;
        }
    }
}
