package com.belvivia.mechanic_base.utils.alone;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.alone.AloneAnswerStatusBean;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer status of each check point on the open inspection page, by questionBaseId:
 * "PASS" (normal), "MINOR", "MAJOR" or "DANGEROUS", "" while unanswered. The page records a
 * status whenever an answer is picked and counts minor and major findings from the list.
 */
public class AloneAnswerStatusHelper {
    private static final AloneAnswerStatusHelper INSTANCE = new AloneAnswerStatusHelper();
    /**
     * At most one entry exists per questionBaseId, because saveStatus looks the point up before
     * adding it.
     */
    private final List<AloneAnswerStatusBean> list = new ArrayList<>();

    public static AloneAnswerStatusHelper getInstance() {
        return INSTANCE;
    }

    /** Forgets every status (a new page or system starts). */
    public void resetList() {
        list.clear();
    }

    /** The recorded statuses, one per point, in the order they were first answered. */
    public List<AloneAnswerStatusBean> getList() {
        // This is the live list, not a copy, so changes made by callers change the recorded
        // statuses.
        return list;
    }

    /** Records the point's status, replacing the one it had. */
    public void saveStatus(long questionBaseId, String status) {
        AloneAnswerStatusBean bean = find(questionBaseId);
        if (bean == null) {
            bean = new AloneAnswerStatusBean();
            bean.questionBaseId = questionBaseId;
            list.add(bean);
        }
        // A null status is stored as "", which reads as unanswered.
        bean.questionBaseStatus = X3StringUtils.getNoNUllStr(status);
    }

    /** Drops the point (it was deleted or swapped for another standard). */
    public void removePointAnswerStatus(long questionBaseId) {
        AloneAnswerStatusBean bean = find(questionBaseId);
        if (bean != null) {
            list.remove(bean);
        }
    }

    /** The point's status, "" when it has none. */
    public String getAnswerStatus(long questionBaseId) {
        AloneAnswerStatusBean bean = find(questionBaseId);
        return bean == null ? "" : X3StringUtils.getNoNUllStr(bean.questionBaseStatus);
    }

    /** Whether the point was answered with a finding (minor, major or dangerous). */
    public boolean isErrorStatus(long questionBaseId) {
        String status = getAnswerStatus(questionBaseId);
        // Case is ignored. "PASS" and "" are not findings.
        return "MINOR".equalsIgnoreCase(status) || "MAJOR".equalsIgnoreCase(status)
                || "DANGEROUS".equalsIgnoreCase(status);
    }

    /** The status as the user reads it. */
    public String getStatusDes(String status) {
        if ("MINOR".equalsIgnoreCase(status)) {
            return X3StringUtils.getInstance().getResourcesString(R.string.x3_minor_notice);
        } else if ("MAJOR".equalsIgnoreCase(status)) {
            return X3StringUtils.getInstance().getResourcesString(R.string.x3_major_notice);
        } else if ("DANGEROUS".equalsIgnoreCase(status)) {
            return X3StringUtils.getInstance().getResourcesString(R.string.x3_error_notice);
        }
        // Every other status, "PASS" and "" included, reads as normal.
        return X3StringUtils.getInstance().getResourcesString(R.string.x3_normal_notice);
    }

    private AloneAnswerStatusBean find(long questionBaseId) {
        for (AloneAnswerStatusBean bean : list) {
            if (bean.questionBaseId == questionBaseId) {
                return bean;
            }
        }
        return null;
    }
}
