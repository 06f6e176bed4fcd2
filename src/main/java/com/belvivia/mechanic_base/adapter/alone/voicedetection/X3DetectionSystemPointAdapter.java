package com.belvivia.mechanic_base.adapter.alone.voicedetection;

import android.content.Context;

import com.belvivia.mechanic_base.bean.alone.AloneImageAndRecordBean;
import com.belvivia.mechanic_base.bean.alone.AloneItemCommentBean;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.bean.greendao.AloneServiceListBean;
import com.belvivia.mechanic_base.gen.DaoSessionUtils;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.alone.AloneDetectionServiceCartHelper;

import java.util.List;

/**
 * The rows of the older voice inspection screen (see {@link X3PointListAdapter}): check items with
 * their photos and points with answers, comments and the services linked to them in the work
 * order's service cart. While speech is being recognised a loading row closes the list.
 */
public class X3DetectionSystemPointAdapter extends X3PointListAdapter {
    private OnNineGridViewClickListener onNineGridViewClickListener;
    private OnRecommendServiceListener onRecommendServiceListener;

    public X3DetectionSystemPointAdapter(Context context) {
        super(context);
    }

    public void setOnNineGridViewClickListener(OnNineGridViewClickListener onNineGridViewClickListener) {
        this.onNineGridViewClickListener = onNineGridViewClickListener;
    }

    public void setOnRecommendServiceListener(OnRecommendServiceListener onRecommendServiceListener) {
        this.onRecommendServiceListener = onRecommendServiceListener;
    }

    /**
     * Shows the rows. Each point's comment is kept where the screen reads it when it submits
     * (AloneItemCommentBean by workBaseId_systemId_itemId_questionBaseId), as the point's comment
     * field of the item screen does.
     */
    @Override
    public void changeDataList(List<AloneNewBean.ItemQuestionListBean> list) {
        // A null list saves nothing and the base class shows no rows.
        if (list != null) {
            for (AloneNewBean.ItemQuestionListBean row : list) {
                // A comment is stored only when none is stored yet, so a reload does not overwrite
                // one typed earlier with the evaluation from the list.
                if (row.voiceRecognitionPoint != null
                        && DaoSessionUtils.getInstance().getAloneItemCommentBean(commentId(row)) == null) {
                    saveComment(row);
                }
                // Runs before super.changeDataList, which redraws and recounts answers, so both
                // see the kept choice.
                if (row.voiceRecognitionPoint != null) {
                    showKeptChoice(row);
                }
            }
        }
        super.changeDataList(list);
    }

    /** Where the screen keeps a point's choice (its keepAlone key): pass all writes it, saving reads it. */
    private String keptChoiceKey(AloneNewBean.ItemQuestionListBean row) {
        // For workBaseId 12, system 3, item 7 and point 40 this is
        // "12Alone3_slider_choice7other40". It must stay identical to the key that pass all writes
        // and saving reads.
        return workBaseId + "Alone" + row.questionDetectionTempletSystemId + "_slider_choice" + row.questionToItemId
                + "other" + row.voiceRecognitionPoint.questionBaseId;
    }

    /** A choice point shows the choice the screen keeps for it, with that option's status. */
    private void showKeptChoice(AloneNewBean.ItemQuestionListBean row) {
        AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean point = row.voiceRecognitionPoint;
        String kept = (String) SpHelper.getData(keptChoiceKey(row), "");
        // Only CHOICE points with a kept value and an option list are touched; others keep the
        // answer from the list.
        if (!"CHOICE".equals(point.type) || X3StringUtils.isEmpty(kept) || point.questionCarMilesDeductionEntityList == null) {
            return;
        }
        point.answer = kept;
        for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean option
                : point.questionCarMilesDeductionEntityList) {
            // Status follows the option whose text equals the kept choice. With no match only the
            // answer changes; with duplicate texts the last one wins.
            if (kept.equals(option.optionDescription)) {
                point.questionBaseStatus = option.status;
            }
        }
    }

    /** A tapped choice is kept where the screen keeps it too. */
    @Override
    protected void saveLocalAnswer(AloneNewBean.ItemQuestionListBean row) {
        // The base class stores the answer first. A cleared answer is kept as "", which
        // showKeptChoice skips on the next load.
        super.saveLocalAnswer(row);
        if ("CHOICE".equals(row.voiceRecognitionPoint.type)) {
            SpHelper.saveData(keptChoiceKey(row), X3StringUtils.getNoNUllStr(row.voiceRecognitionPoint.answer));
        }
    }

    @Override
    protected void onCommentChanged(AloneNewBean.ItemQuestionListBean row) {
        // Called on every text change, so the stored comment follows the field.
        saveComment(row);
    }

    private String commentId(AloneNewBean.ItemQuestionListBean row) {
        return workBaseId + "_" + row.questionDetectionTempletSystemId + "_" + row.questionToItemId + "_"
                + row.voiceRecognitionPoint.questionBaseId;
    }

    private void saveComment(AloneNewBean.ItemQuestionListBean row) {
        AloneItemCommentBean comment = new AloneItemCommentBean();
        comment.setCommentId(commentId(row));
        // Stored trimmed; a null evaluation is stored as "".
        comment.setComment(X3StringUtils.getNoNUllStr(row.voiceRecognitionPoint.evaluation).trim());
        DaoSessionUtils.getInstance().insertAloneItemCommentBean(comment);
    }

    /** Shows the loading row at the end (speech is being recognised). */
    public void showRecognitionLoadingAtEnd() {
        if (!showLoadingRow) {
            // The flag is set before notifying, so getItemCount already counts the new row at
            // index dataList.size().
            showLoadingRow = true;
            notifyItemInserted(dataList.size());
        }
    }

    public void hideRecognitionLoadingRow() {
        if (showLoadingRow) {
            // The flag is cleared before notifying, so the count already excludes the row at
            // dataList.size().
            showLoadingRow = false;
            notifyItemRemoved(dataList.size());
        }
    }

    @Override
    protected List<AloneServiceListBean> servicesOf(AloneNewBean.ItemQuestionListBean row) {
        // Linked services come from the work order's service cart, not from the point's own list.
        return AloneDetectionServiceCartHelper.getPointServiceList(workBaseId, row.voiceRecognitionPoint.questionBaseId);
    }

    @Override
    protected void onAddCamera(int position, AloneNewBean.ItemQuestionListBean row, int photoCount) {
        if (onNineGridViewClickListener != null) {
            // photoCount counts only real photos; empty placeholder slots are left out.
            onNineGridViewClickListener.onAddCameraClickListener(photoCount, position, row.questionDetectionTempletSystemId,
                    row.questionToItemId, row.id);
        }
    }

    @Override
    protected void onRetryPic(int position, AloneNewBean.ItemQuestionListBean row, AloneImageAndRecordBean pic) {
        if (onNineGridViewClickListener != null) {
            // The tag is the photo's locResourceNineGridId, by which resUpLoadSucStatus and
            // resUpLoadFailStatus find it again.
            onNineGridViewClickListener.onRetryDetectionPicClickListener(position, row.questionDetectionTempletSystemId,
                    row.questionToItemId, row.id, pic.locResourceNineGridId, pic.getPath());
        }
    }

    @Override
    protected boolean onDeletePic(int position, AloneNewBean.ItemQuestionListBean row, AloneImageAndRecordBean pic) {
        if (onNineGridViewClickListener != null) {
            onNineGridViewClickListener.onDelDetectionPicClickListener(position, row.questionDetectionTempletSystemId,
                    row.questionToItemId, row.id, pic.locResourceNineGridId, pic.getId());
        }
        // An uploaded photo goes once the server confirms (resDeleteDoneStatus).
        return pic.getId() <= 0;
    }

    @Override
    protected void onPicClick(int position, AloneNewBean.ItemQuestionListBean row, List<AloneImageAndRecordBean> pics, int index) {
    }

    @Override
    protected void onAddService(int position, AloneNewBean.ItemQuestionListBean row,
                                AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean option) {
        if (onRecommendServiceListener != null) {
            AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean point = row.voiceRecognitionPoint;
            // The option is null when the point's answer matches no option text.
            onRecommendServiceListener.onAddRecServicesListener(position, point.questionBaseId, option, point.description,
                    point.questionCarMilesDeductionEntityList);
        }
    }

    @Override
    protected void onEditService(int position, long questionBaseId, AloneServiceListBean service) {
        if (onRecommendServiceListener != null) {
            onRecommendServiceListener.onEditRecServicesListener(position, questionBaseId, service);
        }
    }

    @Override
    protected void onDeleteService(int position, long questionBaseId, AloneServiceListBean service) {
        if (onRecommendServiceListener != null) {
            onRecommendServiceListener.onDeleteRecServicesListener(position, questionBaseId, service);
        }
    }

    /** Taps in a check item's photos. */
    public interface OnNineGridViewClickListener {
        /** The add cell: the photos already there, the row, and the item's ids. */
        void onAddCameraClickListener(int photoCount, int position, long systemId, long itemId, long questionDetectionTempletItemId);

        /**
         * tag identifies the photo to upload again; path is its local file.
         */
        void onRetryDetectionPicClickListener(int position, long systemId, long itemId, long questionDetectionTempletItemId, long tag, String path);

        /**
         * imageId is the server id, 0 or less for a photo never uploaded.
         */
        void onDelDetectionPicClickListener(int position, long systemId, long itemId, long questionDetectionTempletItemId, long tag, long imageId);
    }

    /** Taps on a point's services. */
    public interface OnRecommendServiceListener {
        /** "Add service": the row, the point's id, the chosen option, the point's name and options. */
        void onAddRecServicesListener(int position, long questionBaseId,
                                      AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean option,
                                      String pointName,
                                      List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> options);

        void onEditRecServicesListener(int position, long questionBaseId, AloneServiceListBean service);

        void onDeleteRecServicesListener(int position, long questionBaseId, AloneServiceListBean service);
    }
}
