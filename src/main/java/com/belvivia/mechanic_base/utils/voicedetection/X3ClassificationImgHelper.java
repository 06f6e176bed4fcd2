/*
 * Turns a backend classification result and locally kept upload records into what the recording
 * screen shows, and merges recordings and picture classifications into one task list. The instance
 * method reads the work order's local records through VoiceDetectionHelper and copies each
 * unclassified picture into a new upload-status bean, adding the phone's path when a local record
 * has the same resource id. The static method needs no instance and keeps no state: recordings
 * come first, filtered by work order, then every picture classification.
 */
package com.belvivia.mechanic_base.utils.voicedetection;

import com.belvivia.mechanic_base.bean.alone.voicedetection.X3ClassificationImgResultBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3ClassificationImgShowBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3ClassifyPicUpLoadStatusBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VivioAudioRecInfoBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VivioImgClassifyInfoBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VivioTaskBean;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads picture classification results for the recording screen: what to tell the user when a
 * classification round ends, and the task list (recordings and picture classifications) of a
 * work order.
 */
public class X3ClassificationImgHelper {

    /**
     * What the end of a classification round shows: whether it finished, whether every picture
     * was classified, and the pictures left unclassified (with their local paths where the phone
     * has them).
     */
    public X3ClassificationImgShowBean convertToSucAndFailClassifiedList(long workBaseId, X3ClassificationImgResultBean result) {
        X3ClassificationImgShowBean show = new X3ClassificationImgShowBean();
        // The list is created before the null check, so callers get an empty list rather than null
        // even when result is null.
        show.unclassifiedList = new ArrayList<>();
        if (result == null) {
            return show;
        }
        show.allFinished = result.isAllFinished();
        List<X3ClassifyPicUpLoadStatusBean> local = VoiceDetectionHelper.getAllClassifyPicListUpLoad(workBaseId);
        if (result.getAllDetectionImgClassificationList() != null) {
            for (X3ClassificationImgResultBean.DetectionImgClassificationListBean item : result.getAllDetectionImgClassificationList()) {
                // Null entries and pictures already classified are skipped; only unsorted ones are
                // reported.
                if (item == null || item.classificationStatus) {
                    continue;
                }
                X3ClassifyPicUpLoadStatusBean pic = new X3ClassifyPicUpLoadStatusBean();
                pic.resourceId = item.resourceId;
                pic.itemId = item.itemId;
                pic.downloadUrl = item.url;
                // The work order comes from the result; the workBaseId parameter only chooses
                // which local records are searched.
                pic.workBaseId = result.getWorkBaseId();
                pic.upLoadingStatus = 1;
                // The backend returned this picture, so it is marked as uploaded with status 1.
                pic.isUpLoadSuc = true;
                // Empty unless a local record matches below, so originPath is never null in the
                // result.
                pic.originPath = "";
                for (X3ClassifyPicUpLoadStatusBean kept : local) {
                    // Ids of 0 or less never match, so two pictures lacking an id are not paired;
                    // the first local record with the same positive id wins.
                    if (item.resourceId > 0 && kept.resourceId == item.resourceId) {
                        pic.originPath = X3StringUtils.getNoNUllStr(kept.originPath);
                        pic.hasTriggerBinding = kept.hasTriggerBinding;
                        break;
                    }
                }
                show.unclassifiedList.add(pic);
            }
        }
        // Both parts must hold: a finished round with two pictures left gives false, and so does
        // an unfinished round with none left.
        show.isAllClassifiedSuc = show.allFinished && show.unclassifiedList.isEmpty();
        return show;
    }

    /**
     * The work order's tasks: one per recording of this work order, then one per picture
     * classification.
     */
    public static List<X3VivioTaskBean> buildTaskList(long workBaseId, List<X3VivioAudioRecInfoBean> audioList,
                                                      List<X3VivioImgClassifyInfoBean> classifyList) {
        List<X3VivioTaskBean> tasks = new ArrayList<>();
        if (audioList != null) {
            for (X3VivioAudioRecInfoBean audio : audioList) {
                // A recording with no work order id is kept; otherwise its id must equal the text
                // form of workBaseId, so for 1 the ids "1" and "" pass while "2" and "01" do not.
                if (audio == null || (!X3StringUtils.isEmpty(audio.getWorkBaseId())
                        && !String.valueOf(workBaseId).equals(audio.getWorkBaseId()))) {
                    continue;
                }
                X3VivioTaskBean task = new X3VivioTaskBean();
                task.taskType = X3VivioTaskBean.TASK_TYPE_VOICE;
                task.audioRecInfoBean = audio;
                tasks.add(task);
            }
        }
        if (classifyList != null) {
            // Picture classifications are not filtered by work order, and a null entry still
            // becomes an image task.
            for (X3VivioImgClassifyInfoBean classify : classifyList) {
                X3VivioTaskBean task = new X3VivioTaskBean();
                task.taskType = X3VivioTaskBean.TASK_TYPE_IMAGE;
                task.imgClassifyInfoBean = classify;
                tasks.add(task);
            }
        }
        return tasks;
    }
}
