/*
 * Drives the voice inspection list. Each row in dataList is mapped to a view type by its
 * voiceDataType, and extraRowType can add one more row after them, here the loading row. Tapping
 * an option chip answers or clears a point, saves it locally, redraws the row and then calls
 * onAnswersChanged and the answered, passed or cleared hook. Photo upload and delete results come
 * back through the res* methods, which find the photo by tag or server id and rebind only that
 * row's grid through PAYLOAD_PICS. Typed comments go from the EditText watcher into the point,
 * VoiceDetectionCacheManager and onCommentChanged, and Holder.bound keeps programmatic text
 * changes out of that path.
 */
package com.belvivia.mechanic_base.adapter.alone.voicedetection;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.X3AnswerStatusStyle;
import com.belvivia.mechanic_base.adapter.alone.X3PhotoHolder;
import com.belvivia.mechanic_base.bean.alone.AloneImageAndRecordBean;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VoiceLocalAnswerBean;
import com.belvivia.mechanic_base.bean.greendao.AloneServiceListBean;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3EdittextWatcher;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.voicedetection.VoiceDetectionCacheManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a voice inspection, shared by the two voice screens' adapters. A row is an
 * ItemQuestionListBean whose voiceDataType says what it is: "SYSTEM_TITLE_PIC" (a check item with
 * its nine-grid of photos), "POINT" (a point, voiceRecognitionPoint, with its answer options,
 * status, comment and linked services) or "SYSTEM_TITLE_FOLD" (a system header). A point is
 * answered by tapping an option; the answer is stored locally (SpHelper key
 * VOICE_DETECTION_ANSWER + workBaseId_systemId_itemId_questionBaseId, as the screens read it) and
 * its comment in VoiceDetectionCacheManager. Subclasses say whom to tell about taps.
 */
abstract class X3PointListAdapter extends RecyclerView.Adapter<X3PointListAdapter.Holder> {
    static final int TYPE_POINT = 0;
    static final int TYPE_TITLE_PIC = 1;
    static final int TYPE_FOLD = 2;
    /**
     * Used for the row that follows the data rows, never for an entry of dataList.
     */
    static final int TYPE_LOADING = 3;
    static final int TYPE_ADD_POINT = 4;
    /**
     * Cap on photos per check item. Once a row has nine photos, its grid drops the add cell.
     */
    static final int MAX_PICS = 9;
    /** Payload that rebinds only a row's photos. */
    static final Object PAYLOAD_PICS = new Object();

    protected final Context context;
    /**
     * Part of every local storage key and of the comment cache call. Set it before changeDataList,
     * because binding and saving read it.
     */
    protected long workBaseId;
    /** The rows shown, in order (folded rows are held by their fold header). */
    public List<AloneNewBean.ItemQuestionListBean> dataList = new ArrayList<>();
    /** Whether a loading row (recognition in progress) follows the rows. */
    protected boolean showLoadingRow;

    X3PointListAdapter(Context context) {
        this.context = context;
    }

    public void setWorkBaseId(long workBaseId) {
        this.workBaseId = workBaseId;
    }

    public void changeDataList(List<AloneNewBean.ItemQuestionListBean> list) {
        // The list itself is copied, so later adds or removes on the caller's list do not reach
        // the adapter. The row objects are shared, though, and are edited in place by answers,
        // comments and photos.
        dataList = list != null ? new ArrayList<>(list) : new ArrayList<>();
        notifyDataSetChanged();
        // Runs after the redraw request so subclasses recount the answered points of the new rows.
        onAnswersChanged();
    }

    /**
     * The screens call this when something else claims the microphone. Rows run no speech
     * recognition of their own (the microphone is a device outside this module), so there is
     * nothing to stop.
     */
    public void interruptVoiceRecogniz() {
    }

    /** Redraws a point after a service was linked to it (the position is a hint). */
    public void recommendAddLocal(int position, long questionBaseId) {
        refreshPoint(position, questionBaseId);
    }

    /** Redraws a point after a service was unlinked from it (the position is a hint). */
    public void recommendDeleteLocal(int position, long questionBaseId) {
        refreshPoint(position, questionBaseId);
    }

    /**
     * Looks the point up by id first, because the position passed in may be stale after rows
     * moved. The position is used only when the id is not found and the position is in range. For
     * example, with a missing id and 10 rows, position 3 redraws row 3, while position 12 redraws
     * nothing.
     */
    private void refreshPoint(int position, long questionBaseId) {
        int index = indexOfPoint(questionBaseId);
        if (index < 0 && position >= 0 && position < dataList.size()) {
            index = position;
        }
        if (index >= 0) {
            notifyItemChanged(index);
        }
    }

    /** Adds a photo just taken (uploading) to the row at position; tag identifies it later. */
    public void addNewLocalPhoto(int position, String path, long tag) {
        // An out-of-range position drops the photo without adding it to any row.
        if (position < 0 || position >= dataList.size()) {
            return;
        }
        AloneNewBean.ItemQuestionListBean row = dataList.get(position);
        if (row.voiceDetectionPicList == null) {
            row.voiceDetectionPicList = new ArrayList<>();
        }
        // The tag given here is the one the later upload callbacks pass back to find this photo.
        row.voiceDetectionPicList.add(new AloneImageAndRecordBean(path, "", 0L, 0, tag));
        // The PAYLOAD_PICS payload rebinds only the grid, so the comment field and its text are
        // left as they are.
        notifyItemChanged(position, PAYLOAD_PICS);
    }

    public void resUpLoadFailStatus(int position, long tag) {
        // With id 0 the search matches on the tag alone, because findPic ignores ids that are not
        // positive.
        AloneImageAndRecordBean pic = findPic(position, tag, 0);
        if (pic != null) {
            // Status 2 makes the cell show the failed text, and a tap on the cell then retries the
            // upload.
            pic.setUploadStatus(2);
            notifyPics(pic);
        }
    }

    public void resUpLoadSucStatus(int position, long tag, String httpPath, long id) {
        // The photo is looked up by tag or by the new server id, so it is still found if it moved
        // to another row.
        AloneImageAndRecordBean pic = findPic(position, tag, id);
        if (pic != null) {
            pic.setUploadStatus(1);
            pic.setHttpPath(httpPath);
            pic.setId(id);
            notifyPics(pic);
        }
    }

    /** The server kept the photo: show it as uploaded again. */
    public void resDeleteFailStatus(int position, long tag, long id) {
        AloneImageAndRecordBean pic = findPic(position, tag, id);
        if (pic != null) {
            pic.setUploadStatus(1);
            notifyPics(pic);
        }
    }

    /**
     * Removes the photo from whichever row holds it, not necessarily the row at position, and then
     * redraws only that row's grid.
     */
    public void resDeleteDoneStatus(int position, long tag, long id) {
        AloneImageAndRecordBean pic = findPic(position, tag, id);
        // A photo that is no longer present is ignored, so a second done callback for the same
        // photo does nothing.
        if (pic == null) {
            return;
        }
        for (int i = 0; i < dataList.size(); i++) {
            List<AloneImageAndRecordBean> pics = dataList.get(i).voiceDetectionPicList;
            if (pics != null && pics.remove(pic)) {
                notifyItemChanged(i, PAYLOAD_PICS);
                return;
            }
        }
    }

    /** A photo by its tag (or server id), first in the row at position, else in any row. */
    private AloneImageAndRecordBean findPic(int position, long tag, long id) {
        // The hinted row is tried first; the scan over all rows covers positions that have shifted
        // since the request.
        if (position >= 0 && position < dataList.size()) {
            AloneImageAndRecordBean pic = findPic(dataList.get(position).voiceDetectionPicList, tag, id);
            if (pic != null) {
                return pic;
            }
        }
        for (AloneNewBean.ItemQuestionListBean row : dataList) {
            AloneImageAndRecordBean pic = findPic(row.voiceDetectionPicList, tag, id);
            if (pic != null) {
                return pic;
            }
        }
        return null;
    }

    private static AloneImageAndRecordBean findPic(List<AloneImageAndRecordBean> pics, long tag, long id) {
        if (pics == null) {
            return null;
        }
        for (AloneImageAndRecordBean pic : pics) {
            // A tag or id of zero or below never matches. For example, tag 5 with id 0 matches
            // only the photo whose locResourceNineGridId is 5.
            if ((tag > 0 && pic.locResourceNineGridId == tag) || (id > 0 && pic.getId() == id)) {
                return pic;
            }
        }
        return null;
    }

    private void notifyPics(AloneImageAndRecordBean pic) {
        for (int i = 0; i < dataList.size(); i++) {
            List<AloneImageAndRecordBean> pics = dataList.get(i).voiceDetectionPicList;
            // contains uses the bean's equals, and only the first row that holds the photo is
            // redrawn.
            if (pics != null && pics.contains(pic)) {
                notifyItemChanged(i, PAYLOAD_PICS);
                return;
            }
        }
    }

    /** The index in dataList of the point row with this id, or -1. */
    protected int indexOfPoint(long questionBaseId) {
        for (int i = 0; i < dataList.size(); i++) {
            AloneNewBean.ItemQuestionListBean row = dataList.get(i);
            if (row.voiceRecognitionPoint != null && row.voiceRecognitionPoint.questionBaseId == questionBaseId) {
                return i;
            }
        }
        return -1;
    }

    /** Whether a point is answered. */
    protected static boolean isAnswered(AloneNewBean.ItemQuestionListBean row) {
        // Rows without a point, such as headers, and points with a null or empty answer count as
        // unanswered.
        return row.voiceRecognitionPoint != null && !X3StringUtils.isEmpty(row.voiceRecognitionPoint.answer);
    }

    /** All rows, folded ones included; subclasses with folds add them. */
    protected List<AloneNewBean.ItemQuestionListBean> allRows() {
        // The base version returns the live dataList, not a copy.
        return dataList;
    }

    /** Recounts the answered points; subclasses report it. */
    protected void onAnswersChanged() {
    }

    /** The services linked to a point. */
    protected List<AloneServiceListBean> servicesOf(AloneNewBean.ItemQuestionListBean row) {
        // The base version reads the point's own list. A null result draws no service lines.
        return row.voiceRecognitionPoint.processRecommendedServicesOnly4VivioList;
    }

    // Taps, reported by the subclasses to their listeners.
    protected abstract void onAddCamera(int position, AloneNewBean.ItemQuestionListBean row, int photoCount);

    protected abstract void onRetryPic(int position, AloneNewBean.ItemQuestionListBean row, AloneImageAndRecordBean pic);

    /** Returns true when the photo is to be removed at once (it is not on the server). */
    protected abstract boolean onDeletePic(int position, AloneNewBean.ItemQuestionListBean row, AloneImageAndRecordBean pic);

    protected abstract void onPicClick(int position, AloneNewBean.ItemQuestionListBean row, List<AloneImageAndRecordBean> pics, int index);

    protected abstract void onAddService(int position, AloneNewBean.ItemQuestionListBean row,
                                         AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean option);

    protected abstract void onEditService(int position, long questionBaseId, AloneServiceListBean service);

    protected abstract void onDeleteService(int position, long questionBaseId, AloneServiceListBean service);

    /** A point was answered with a problem (not PASS) by a tap. */
    protected void onPointAnswered(int position, AloneNewBean.ItemQuestionListBean row) {
    }

    /** A point's problem answer was changed to PASS by a tap. */
    protected void onPointPassed(int position, AloneNewBean.ItemQuestionListBean row) {
    }

    /** A point's answer was cleared by a tap. */
    protected void onPointAnswerCleared(int position, AloneNewBean.ItemQuestionListBean row) {
    }

    /** Binds the name bar's operation button of a point (hidden by default). */
    protected void bindPointOp(Holder holder, AloneNewBean.ItemQuestionListBean row) {
        // Hidden on every bind, so a recycled holder does not keep a button that a subclass showed
        // for another row.
        holder.tv_op.setVisibility(View.GONE);
    }

    protected void bindFold(Holder holder, AloneNewBean.ItemQuestionListBean row) {
        holder.tv_name.setText(X3StringUtils.getNoNUllStr(row.toItemDesc));
    }

    protected void bindAddPoint(Holder holder) {
    }

    /** Rows after the data rows (a loading row or a footer). */
    protected int extraRowType() {
        // -1 means there is no extra row, and getItemCount then counts only dataList.
        return showLoadingRow ? TYPE_LOADING : -1;
    }

    @Override
    public int getItemCount() {
        // For example, 10 data rows with the loading row on give 11 items, and the loading row
        // sits at position 10.
        return dataList.size() + (extraRowType() >= 0 ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the data rows belong to the extra row.
        if (position >= dataList.size()) {
            return extraRowType();
        }
        String type = dataList.get(position).voiceDataType;
        if ("SYSTEM_TITLE_PIC".equals(type)) {
            return TYPE_TITLE_PIC;
        }
        if ("SYSTEM_TITLE_FOLD".equals(type)) {
            return TYPE_FOLD;
        }
        // Any other voiceDataType, including POINT and null, is drawn as a point row.
        return TYPE_POINT;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout;
        switch (viewType) {
            case TYPE_TITLE_PIC:
                layout = R.layout.x3_item_voice_title;
                break;
            case TYPE_FOLD:
                layout = R.layout.x3_item_voice_fold;
                break;
            case TYPE_LOADING:
                layout = R.layout.x3_item_voice_loading;
                break;
            case TYPE_ADD_POINT:
                layout = R.layout.x3_item_voice_add_point;
                break;
            default:
                layout = R.layout.x3_item_voice_point;
                break;
        }
        return new Holder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position, @NonNull List<Object> payloads) {
        // Partial binds apply only to data rows. Extra rows and binds without payloads go through
        // the full bind below.
        if (!payloads.isEmpty() && position < dataList.size()) {
            AloneNewBean.ItemQuestionListBean row = dataList.get(position);
            for (Object payload : payloads) {
                if (payload == PAYLOAD_PICS) {
                    // grid is null in holders whose layout has no rlv_pics, so a pics payload on
                    // such a row does nothing.
                    if (holder.grid != null) {
                        holder.grid.bind(row);
                    }
                } else if (holder.ll_services != null && row.voiceRecognitionPoint != null) {
                    // Comment or service changes: redraw those parts of the point.
                    bindComment(holder, row);
                    bindServices(holder, position, row);
                }
            }
            return;
        }
        // With no payloads RecyclerView expects a full bind, which resets every view of the
        // holder.
        onBindViewHolder(holder, position);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        int type = getItemViewType(position);
        // The loading row has no data to bind.
        if (type == TYPE_LOADING) {
            return;
        }
        if (type == TYPE_ADD_POINT) {
            bindAddPoint(holder);
            return;
        }
        AloneNewBean.ItemQuestionListBean row = dataList.get(position);
        if (type == TYPE_FOLD) {
            bindFold(holder, row);
        } else if (type == TYPE_TITLE_PIC) {
            holder.tv_name.setText(X3StringUtils.getNoNUllStr(row.toItemDesc));
            // The title layout must contain rlv_pics, or grid would be null here.
            holder.grid.bind(row);
        } else if (row.voiceRecognitionPoint != null) {
            bindPoint(holder, position, row);
        }
    }

    private void bindPoint(Holder holder, int position, AloneNewBean.ItemQuestionListBean row) {
        AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean point = row.voiceRecognitionPoint;
        holder.tv_name.setText(X3StringUtils.getNoNUllStr(point.description));
        X3AnswerStatusStyle.show(holder.tv_status, point.questionBaseStatus);
        bindPointOp(holder, row);
        // Chips are rebuilt on every bind because the number of options differs from point to
        // point and holders are recycled.
        holder.ll_options.removeAllViews();
        if (point.questionCarMilesDeductionEntityList != null) {
            for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean option : point.questionCarMilesDeductionEntityList) {
                // An option with empty text gets no chip, so it cannot be chosen by a tap.
                if (X3StringUtils.isEmpty(option.optionDescription)) {
                    continue;
                }
                TextView chip = (TextView) LayoutInflater.from(context).inflate(R.layout.x3_item_alone_choice_chip, holder.ll_options, false);
                // A chip counts as chosen when its text equals the stored answer exactly, so
                // answers are matched by text.
                boolean chosen = option.optionDescription.equals(point.answer);
                chip.setText(option.optionDescription);
                chip.setSelected(chosen);
                // Only the chosen chip takes its option's status colour; all other chips use
                // color_333333.
                chip.setTextColor(context.getResources().getColor(chosen ? X3AnswerStatusStyle.colorRes(option.status) : R.color.color_333333));
                // The position is read at tap time, so a chip on a row that has moved reports its
                // current index. During layout changes it can be NO_POSITION, and answer handles
                // that case.
                chip.setOnClickListener(v -> answer(holder.getAdapterPosition(), row, option));
                holder.ll_options.addView(chip);
            }
        }
        bindComment(holder, row);
        bindServices(holder, position, row);
    }

    /** A tap on an option answers with it; a tap on the chosen option clears the answer. */
    private void answer(int position, AloneNewBean.ItemQuestionListBean row,
                        AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean option) {
        AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean point = row.voiceRecognitionPoint;
        String oldStatus = point.questionBaseStatus;
        // Tapping the option that is already chosen clears both the answer and the status to empty
        // strings.
        boolean clear = option.optionDescription.equals(point.answer);
        point.answer = clear ? "" : option.optionDescription;
        point.questionBaseStatus = clear ? "" : option.status;
        // Saved before the redraw and the hooks, so anything that reads local storage from them
        // already sees the new answer.
        saveLocalAnswer(row);
        // The position is NO_POSITION when the holder is detached. The answer is still saved and
        // only the redraw is skipped, but the hooks below still receive that value.
        if (position != RecyclerView.NO_POSITION) {
            notifyItemChanged(position);
        }
        onAnswersChanged();
        // For example, a non-PASS old status followed by a tap on a PASS option calls
        // onPointPassed. An empty old status followed by PASS calls no hook. Any non-PASS option
        // calls onPointAnswered, and a tap on the chosen option calls onPointAnswerCleared.
        if (clear) {
            onPointAnswerCleared(position, row);
        } else if ("PASS".equals(point.questionBaseStatus)) {
            if (!X3StringUtils.isEmpty(oldStatus) && !"PASS".equals(oldStatus)) {
                onPointPassed(position, row);
            }
        } else {
            onPointAnswered(position, row);
        }
    }

    /** Stores a point's answer, status and name where the screens read them back. */
    protected void saveLocalAnswer(AloneNewBean.ItemQuestionListBean row) {
        AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean point = row.voiceRecognitionPoint;
        X3VoiceLocalAnswerBean local = new X3VoiceLocalAnswerBean();
        local.answer = point.answer;
        local.status = point.questionBaseStatus;
        local.pointName = point.description;
        // For example, workBaseId 7, system 3, item 12 and point 40 give the key
        // VOICE_DETECTION_ANSWER7_3_12_40, with no separator after the prefix. The value stored is
        // the bean as JSON.
        SpHelper.saveData("VOICE_DETECTION_ANSWER" + workBaseId + "_" + row.questionDetectionTempletSystemId + "_"
                + row.questionToItemId + "_" + point.questionBaseId, JSON.toJSONString(local));
    }

    private void bindComment(Holder holder, AloneNewBean.ItemQuestionListBean row) {
        AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean point = row.voiceRecognitionPoint;
        // bound is cleared before setText, because a TextWatcher also fires on programmatic
        // setText; with bound null, the watcher ignores this change instead of writing it back to
        // the cache and the hooks.
        holder.bound = null;
        holder.et_comment.setText(X3StringUtils.getNoNUllStr(point.evaluation));
        holder.bound = row;
        holder.tv_comment_state.setVisibility(point.isLoadingComment ? View.VISIBLE : View.GONE);
    }

    private void bindServices(Holder holder, int position, AloneNewBean.ItemQuestionListBean row) {
        AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean point = row.voiceRecognitionPoint;
        holder.ll_services.removeAllViews();
        // A point has a problem when its status is set and is not PASS, and only then is the
        // add-service button shown. Unanswered points count as having no problem.
        boolean problem = !X3StringUtils.isEmpty(point.questionBaseStatus) && !"PASS".equals(point.questionBaseStatus);
        List<AloneServiceListBean> services = servicesOf(row);
        if (services != null) {
            for (AloneServiceListBean service : services) {
                View line = LayoutInflater.from(context).inflate(R.layout.x3_item_voice_service, holder.ll_services, false);
                ((TextView) line.findViewById(R.id.tv_name)).setText(X3StringUtils.getNoNUllStr(service.getTouchServiceBaseName()));
                // Service lines are rebuilt on every bind. Edit and delete pass the point's id
                // along with the position read at tap time.
                line.findViewById(R.id.tv_edit).setOnClickListener(v -> onEditService(holder.getAdapterPosition(), point.questionBaseId, service));
                line.findViewById(R.id.tv_delete).setOnClickListener(v -> onDeleteService(holder.getAdapterPosition(), point.questionBaseId, service));
                holder.ll_services.addView(line);
            }
        }
        holder.tv_service_state.setVisibility(point.isLoadingRecommendService ? View.VISIBLE : View.GONE);
        holder.tv_add_service.setVisibility(problem ? View.VISIBLE : View.GONE);
        // The option is looked up when the button is tapped: the one matching the current answer,
        // or null when none matches.
        holder.tv_add_service.setOnClickListener(v -> onAddService(holder.getAdapterPosition(), row, chosenOption(point)));
    }

    private static AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean chosenOption(
            AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean point) {
        if (point.questionCarMilesDeductionEntityList != null) {
            for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean option : point.questionCarMilesDeductionEntityList) {
                // Options with a null text are skipped. A null answer never equals a text, so it
                // yields null.
                if (option.optionDescription != null && option.optionDescription.equals(point.answer)) {
                    return option;
                }
            }
        }
        return null;
    }

    /** A point's comment was typed (its evaluation holds the new text). */
    protected void onCommentChanged(AloneNewBean.ItemQuestionListBean row) {
    }

    /** Called when a comment field gets the focus. */
    protected void onCommentFocus(int position, View view) {
    }

    /**
     * An inner class, so its listeners can reach workBaseId and this adapter's overridable hooks.
     * Views that a layout lacks are null, and the code checks for null before using et_comment and
     * grid.
     */
    class Holder extends RecyclerView.ViewHolder {
        final TextView tv_name;
        final TextView tv_status;
        final TextView tv_op;
        final LinearLayout ll_options;
        final EditText et_comment;
        final TextView tv_comment_state;
        final LinearLayout ll_services;
        final TextView tv_add_service;
        final TextView tv_service_state;
        final NineGrid grid;
        /** The point whose comment the field shows; null while the text is being set. */
        AloneNewBean.ItemQuestionListBean bound;

        Holder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_status = itemView.findViewById(R.id.tv_status);
            tv_op = itemView.findViewById(R.id.tv_op);
            ll_options = itemView.findViewById(R.id.ll_options);
            et_comment = itemView.findViewById(R.id.et_comment);
            tv_comment_state = itemView.findViewById(R.id.tv_comment_state);
            ll_services = itemView.findViewById(R.id.ll_services);
            tv_add_service = itemView.findViewById(R.id.tv_add_service);
            tv_service_state = itemView.findViewById(R.id.tv_service_state);
            RecyclerView rlvPics = itemView.findViewById(R.id.rlv_pics);
            // Only layouts with rlv_pics get a NineGrid. It is created once per holder and reused
            // on every bind.
            grid = rlvPics == null ? null : new NineGrid(rlvPics, this);
            if (et_comment != null) {
                et_comment.setOnFocusChangeListener((v, hasFocus) -> {
                    if (hasFocus) {
                        // The position is read when focus arrives, so it follows the row's current
                        // place in the list.
                        onCommentFocus(getAdapterPosition(), v);
                    }
                });
                // One watcher per holder, added once here. Binding only swaps bound and never adds
                // watchers, so recycled holders do not collect extra listeners.
                et_comment.addTextChangedListener(new X3EdittextWatcher() {
                    @Override
                    public void textInputAfter(String text) {
                        AloneNewBean.ItemQuestionListBean row = bound;
                        // Skips programmatic setText (bound is null then) and text equal to the
                        // stored comment, so a rebind does not save an unchanged comment again.
                        if (row == null || text.equals(row.voiceRecognitionPoint.evaluation)) {
                            return;
                        }
                        row.voiceRecognitionPoint.evaluation = text;
                        // The point and the cache are updated before onCommentChanged, so a
                        // subclass reading evaluation there already gets the new text.
                        VoiceDetectionCacheManager.getInstance().updateComment(workBaseId, row.questionDetectionTempletSystemId,
                                row.questionToItemId, row.voiceRecognitionPoint.questionBaseId, text);
                        onCommentChanged(row);
                    }
                });
            }
        }
    }

    /** The photos of a check item row: up to nine, then an add cell. */
    class NineGrid extends RecyclerView.Adapter<X3PhotoHolder> {
        private final List<AloneImageAndRecordBean> pics = new ArrayList<>();
        /** The row holding the grid; its adapter position is the one reported. */
        private final Holder owner;
        private AloneNewBean.ItemQuestionListBean row;

        NineGrid(RecyclerView recyclerView, Holder owner) {
            this.owner = owner;
            // Four columns. With at most nine cells, the grid never needs more than three rows.
            recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
            // The grid does not take part in nested scrolling; the outer list handles scrolling.
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setAdapter(this);
        }

        void bind(AloneNewBean.ItemQuestionListBean row) {
            // The row is kept because cell taps, which come later, report and edit the row that
            // was bound last.
            this.row = row;
            pics.clear();
            if (row.voiceDetectionPicList != null) {
                // Empty entries are placeholders; the add cell stands for them.
                for (AloneImageAndRecordBean pic : row.voiceDetectionPicList) {
                    // Null entries and empty slots are left out, so only real photos count toward
                    // MAX_PICS and the photo count.
                    if (pic != null && !X3PhotoHolder.isEmptySlot(pic)) {
                        pics.add(pic);
                    }
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            // Cells past the photos are the add cell, and getItemCount allows at most one of them.
            return position < pics.size() ? X3PhotoHolder.TYPE_PHOTO : X3PhotoHolder.TYPE_ADD;
        }

        @NonNull
        @Override
        public X3PhotoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return X3PhotoHolder.create(context, parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull X3PhotoHolder holder, int position) {
            if (getItemViewType(position) == X3PhotoHolder.TYPE_ADD) {
                // The voice grid offers only the camera button; the album and reference buttons
                // stay hidden.
                holder.bindAdd(false, false);
                // pics.size() is passed on as the photo count; with three photos shown, it is 3.
                holder.ll_camera.setOnClickListener(v -> onAddCamera(owner.getAdapterPosition(), row, pics.size()));
                return;
            }
            AloneImageAndRecordBean pic = pics.get(position);
            holder.bindPhoto(pic, false);
            holder.itemView.setOnClickListener(v -> {
                // A failed photo (status 2) is set back to 0 and redrawn as uploading before the
                // retry is reported. Any other tap reports the photo's index along with a copy of
                // the list.
                if (pic.getUploadStatus() == 2) {
                    pic.setUploadStatus(0);
                    notifyItemChanged(holder.getAdapterPosition());
                    onRetryPic(owner.getAdapterPosition(), row, pic);
                } else {
                    onPicClick(owner.getAdapterPosition(), row, new ArrayList<>(pics), holder.getAdapterPosition());
                }
            });
            holder.tv_delete.setOnClickListener(v -> {
                // The photo is removed locally only when the subclass returns true; otherwise it
                // stays until resDeleteDoneStatus removes it.
                if (onDeletePic(owner.getAdapterPosition(), row, pic)) {
                    // Removes the photo from the row's own list; bind then rebuilds pics from that
                    // list and redraws.
                    row.voiceDetectionPicList.remove(pic);
                    bind(row);
                }
            });
        }

        @Override
        public int getItemCount() {
            // For example, 4 photos give 5 cells including the add cell, while 9 photos give 9
            // cells and no add cell.
            return pics.size() + (pics.size() < MAX_PICS ? 1 : 0);
        }
    }
}
