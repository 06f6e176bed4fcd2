/*
 * Feeds the voice inspection list on top of X3PointListAdapter from two places. dataList holds the
 * rows at their adapter positions, and each folded system header keeps its own rows in
 * foldedChildItems; getFullDataList stitches both back into one ordered list for counting, lookup
 * and removal. Answer writes routed through saveLocalAnswer are buffered by questionBaseId and
 * written in one pass on the main-thread handler once 500 ms pass without a new change, or at once
 * through flushAnswerCache; until then they exist only in memory. A left swipe on a point row is
 * passed to the screen and schedules a rebind of that row three seconds later. Taps on points,
 * photos, services and the add row go to optional listeners, and each is skipped while its
 * listener is unset.
 */
package com.belvivia.mechanic_base.adapter.alone.voicedetection;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.alone.AloneImageAndRecordBean;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.bean.greendao.AloneServiceListBean;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The rows of the voice inspection screen (see {@link X3PointListAdapter}), with system headers
 * that fold their rows away ("SYSTEM_TITLE_FOLD": folded rows wait in foldedChildItems), an "add
 * point" row at the end, points deleted by swiping them left, user-added points deleted with
 * their button and default points edited or deleted through their menu. Answers are written out
 * half a second after the last change, or at once with flushAnswerCache.
 */
public class X3VivioDetectionSystemPointAdapter extends X3PointListAdapter {
    /**
     * Quiet period after the latest answer change before the buffered answers are written; each
     * new change restarts it.
     */
    private static final long ANSWER_SAVE_DELAY_MS = 500;
    /**
     * How long a swiped point row waits before it is rebound at its current position, if the point
     * is still listed by then.
     */
    private static final long SWIPE_RESTORE_DELAY_MS = 3000;

    /**
     * Main-looper handler, so the delayed save and the swipe restores run on the UI thread, where
     * dataList and the notify calls are used.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** Answers changed and not yet written, by questionBaseId. */
    private final Map<Long, AloneNewBean.ItemQuestionListBean> pendingAnswers = new LinkedHashMap<>();
    /**
     * Held as one instance so removeCallbacks can find the posted runnable; a fresh method
     * reference would be a different object and would not cancel the earlier post.
     */
    private final Runnable saveAnswers = this::flushAnswerCache;
    /** Swiped points waiting for the server's removal; each brings its row back if it stays. */
    private final List<Runnable> pendingSwipeRestores = new ArrayList<>();
    /**
     * Whether the extra add-point row type is offered; changed only through setShowAddPointButton.
     */
    private boolean showAddPointButton;
    /**
     * Last value given to setScrollingState, kept to spot the moment scrolling stops.
     */
    private boolean scrolling;

    private OnInputFocusListener onInputFocusListener;
    private OnNineGridViewClickListener onNineGridViewClickListener;
    private OnRecommendServiceListener onRecommendServiceListener;
    private OnAnswerStatusListener onAnswerStatusListener;
    private OnUserAddPointDeleteListener onUserAddPointDeleteListener;
    private OnDefaultPointOpListener onDefaultPointOpListener;
    private OnSwipeDeleteListener onSwipeDeleteListener;
    private OnAddPointClickListener onAddPointClickListener;

    public X3VivioDetectionSystemPointAdapter(Context context) {
        super(context);
    }

    /** The work order whose answers are counted (used until setWorkBaseId names one). */
    public void setCurrentToSystemId4SaveAnswerCount(long workBaseId) {
        // Only fills an unset id: once workBaseId is non-zero, later calls here leave it as it is.
        if (this.workBaseId == 0) {
            this.workBaseId = workBaseId;
        }
    }

    public void setOnInputFocusListener(OnInputFocusListener onInputFocusListener) {
        this.onInputFocusListener = onInputFocusListener;
    }

    public void setOnNineGridViewClickListener(OnNineGridViewClickListener onNineGridViewClickListener) {
        this.onNineGridViewClickListener = onNineGridViewClickListener;
    }

    public void setOnRecommendServiceListener(OnRecommendServiceListener onRecommendServiceListener) {
        this.onRecommendServiceListener = onRecommendServiceListener;
    }

    public void setOnAnswerStatusListener(OnAnswerStatusListener onAnswerStatusListener) {
        this.onAnswerStatusListener = onAnswerStatusListener;
    }

    public void setOnUserAddPointDeleteListener(OnUserAddPointDeleteListener onUserAddPointDeleteListener) {
        this.onUserAddPointDeleteListener = onUserAddPointDeleteListener;
    }

    public void setOnDefaultPointOpListener(OnDefaultPointOpListener onDefaultPointOpListener) {
        this.onDefaultPointOpListener = onDefaultPointOpListener;
    }

    public void setOnSwipeDeleteListener(OnSwipeDeleteListener onSwipeDeleteListener) {
        this.onSwipeDeleteListener = onSwipeDeleteListener;
    }

    public void setOnAddPointClickListener(OnAddPointClickListener onAddPointClickListener) {
        this.onAddPointClickListener = onAddPointClickListener;
    }

    public void setShowAddPointButton(boolean showAddPointButton) {
        // The whole list is refreshed only on a real change, since the extra row appears or goes.
        if (this.showAddPointButton != showAddPointButton) {
            this.showAddPointButton = showAddPointButton;
            notifyDataSetChanged();
        }
    }

    /** While the whole list flings, picture loading pauses. */
    public void setGlobalScrollingState(boolean scrolling) {
        // Nothing is stored here; the Glide request manager for this context pauses or resumes,
        // unlike setScrollingState, which refreshes rows.
        if (scrolling) {
            Glide.with(context).pauseRequests();
        } else {
            Glide.with(context).resumeRequests();
        }
    }

    /** When scrolling stops, the photos of the rows are drawn again (their loads were paused). */
    public void setScrollingState(boolean scrolling) {
        // True only for a change from scrolling to still. For example, true then false sets
        // stopped, but a second false does not, and a start of scrolling never does.
        boolean stopped = this.scrolling && !scrolling;
        this.scrolling = scrolling;
        if (stopped && !dataList.isEmpty()) {
            // Every shown row is rebound with the PAYLOAD_PICS payload; the rows hidden in folded
            // headers are not in this range.
            notifyItemRangeChanged(0, dataList.size(), PAYLOAD_PICS);
        }
    }

    /** The rows shown (the adapter positions). */
    public List<AloneNewBean.ItemQuestionListBean> getDataList() {
        return dataList;
    }

    /** Every row in order, the rows of folded systems included. */
    public List<AloneNewBean.ItemQuestionListBean> getFullDataList() {
        // A new list on each call, so adding to it or removing from it leaves dataList and the
        // folded lists untouched. Example: dataList [H1 folded with P1,P2; H2; P3] gives
        // [H1,P1,P2,H2,P3].
        List<AloneNewBean.ItemQuestionListBean> full = new ArrayList<>();
        for (AloneNewBean.ItemQuestionListBean row : dataList) {
            full.add(row);
            if (isFolded(row)) {
                full.addAll(row.foldedChildItems);
            }
        }
        return full;
    }

    /**
     * Base-class code that calls allRows also sees the rows hidden in folded headers.
     */
    @Override
    protected List<AloneNewBean.ItemQuestionListBean> allRows() {
        return getFullDataList();
    }

    private static boolean isFolded(AloneNewBean.ItemQuestionListBean row) {
        // A header counts as folded only while all three hold; a SYSTEM_TITLE_FOLD header with
        // isSystemFold set but a null list is treated as open.
        return "SYSTEM_TITLE_FOLD".equals(row.voiceDataType) && row.isSystemFold && row.foldedChildItems != null;
    }

    private static String key(AloneNewBean.ItemQuestionListBean row) {
        // Identity of a row for the incremental match: type, system, item and point id, with 0
        // used for rows without a point, e.g. POINT_7_12_345 or SYSTEM_TITLE_PIC_7_12_0.
        long questionBaseId = row.voiceRecognitionPoint == null ? 0 : row.voiceRecognitionPoint.questionBaseId;
        return row.voiceDataType + "_" + row.questionDetectionTempletSystemId + "_" + row.questionToItemId + "_" + questionBaseId;
    }

    /**
     * Adds the rows of newList that are not shown yet, in place, when the shown rows are newList's
     * rows in the same order and no system is folded. Returns false (nothing changed) otherwise.
     */
    public boolean addNewPointsIncremental(List<AloneNewBean.ItemQuestionListBean> newList) {
        // There is nothing to add unless newList is longer; a null, equal or shorter list leaves
        // the rows as they are.
        if (newList == null || newList.size() <= dataList.size()) {
            return false;
        }
        // Folded rows are not in dataList, so newList positions could not line up with it; any
        // folded header cancels the incremental path.
        for (AloneNewBean.ItemQuestionListBean row : dataList) {
            if (isFolded(row)) {
                return false;
            }
        }
        // Walks newList once and matches the shown rows in order; a newList row that does not
        // match the next shown row is recorded as new. Example: shown [A,C], newList [A,B,C,D]: A
        // matches, B is new (1), C matches, D is new (3), giving added [1,3].
        List<Integer> added = new ArrayList<>();
        int shown = 0;
        for (int i = 0; i < newList.size(); i++) {
            if (shown < dataList.size() && key(dataList.get(shown)).equals(key(newList.get(i)))) {
                shown++;
            } else {
                added.add(i);
            }
        }
        // Some shown row was never met in order, because it was dropped or moved in newList, so
        // nothing is changed and false comes back.
        if (shown != dataList.size()) {
            return false;
        }
        // Inserting at ascending indexes keeps every earlier prefix equal to newList, so each
        // index is already right: with [A,C] and added [1,3], B goes in at 1 giving [A,B,C], then
        // D at 3 giving [A,B,C,D].
        for (int index : added) {
            dataList.add(index, newList.get(index));
            notifyItemInserted(index);
        }
        // New points change the totals, so the answer status listener is told again.
        onAnswersChanged();
        return true;
    }

    /** Opens the folded system header at index: its rows are shown after it. */
    public void expandFoldAtIndex(int index) {
        // Ignored for an index out of range or a row that is not a folded header, so a stale tap
        // does nothing.
        if (index < 0 || index >= dataList.size() || !isFolded(dataList.get(index))) {
            return;
        }
        AloneNewBean.ItemQuestionListBean fold = dataList.get(index);
        // Copied before clear, because the list is emptied so the header no longer reports hidden
        // rows to getFullDataList.
        List<AloneNewBean.ItemQuestionListBean> children = new ArrayList<>(fold.foldedChildItems);
        fold.foldedChildItems.clear();
        fold.isSystemFold = false;
        dataList.addAll(index + 1, children);
        // The header is rebound for its open/close label, then the children are inserted right
        // after it.
        notifyItemChanged(index);
        notifyItemRangeInserted(index + 1, children.size());
    }

    /** Folds the system header at index: its rows (up to the next header) are put away. */
    private void collapseFoldAtIndex(int index) {
        AloneNewBean.ItemQuestionListBean fold = dataList.get(index);
        List<AloneNewBean.ItemQuestionListBean> children = new ArrayList<>();
        // Collects rows up to the next SYSTEM_TITLE_FOLD header or the end, and each removal at
        // index + 1 shifts the next row into place. Example: header at 2, rows at 3 and 4, header
        // at 5: rows 3 and 4 move out and the next header lands at 3.
        while (index + 1 < dataList.size() && !"SYSTEM_TITLE_FOLD".equals(dataList.get(index + 1).voiceDataType)) {
            children.add(dataList.remove(index + 1));
        }
        // An empty list is stored too when the header had no rows, so isFolded holds and the
        // header shows as folded.
        fold.foldedChildItems = children;
        fold.isSystemFold = true;
        notifyItemChanged(index);
        notifyItemRangeRemoved(index + 1, children.size());
    }

    /** The adapter position of a point, or RecyclerView.NO_POSITION when it is not shown. */
    public int getAdapterPositionForQuestionBaseId(long questionBaseId) {
        // Any negative result from indexOfPoint is turned into NO_POSITION.
        int index = indexOfPoint(questionBaseId);
        return index < 0 ? RecyclerView.NO_POSITION : index;
    }

    /** A point's row by its id, also when it is folded away; null when there is none. */
    public AloneNewBean.ItemQuestionListBean findPointBeanByQuestionBaseId(long questionBaseId) {
        // Scans the merged list, so points hidden in a folded header are found; the first POINT
        // row with this id wins.
        for (AloneNewBean.ItemQuestionListBean row : getFullDataList()) {
            if ("POINT".equals(row.voiceDataType) && row.voiceRecognitionPoint != null
                    && row.voiceRecognitionPoint.questionBaseId == questionBaseId) {
                return row;
            }
        }
        return null;
    }

    @Override
    protected void saveLocalAnswer(AloneNewBean.ItemQuestionListBean row) {
        // Keyed by point id, so several changes to one point keep only its latest row, while the
        // LinkedHashMap keeps the order of each point's first change.
        pendingAnswers.put(row.voiceRecognitionPoint.questionBaseId, row);
        // Rescheduling on every change makes the write follow the last change: changes at 0, 300
        // and 600 ms are written together at about 1100 ms.
        handler.removeCallbacks(saveAnswers);
        handler.postDelayed(saveAnswers, ANSWER_SAVE_DELAY_MS);
    }

    /** Writes the answers changed and not yet written. */
    public void flushAnswerCache() {
        // Cancels the timer first, so the pending post does not run again after this write.
        handler.removeCallbacks(saveAnswers);
        for (AloneNewBean.ItemQuestionListBean row : pendingAnswers.values()) {
            // Calls the base class's write directly; going through this class's override would
            // only refill the buffer.
            super.saveLocalAnswer(row);
        }
        // Cleared after the loop, not during it, because removing entries while iterating values()
        // throws ConcurrentModificationException.
        pendingAnswers.clear();
    }

    /** Drops the answers not yet written. */
    public void clearAllAnswerCache() {
        // Unlike flushAnswerCache, this drops the buffered rows without writing them.
        handler.removeCallbacks(saveAnswers);
        pendingAnswers.clear();
    }

    /** Opens a dialog to rename a point; returns false when the point is not in the list. */
    public boolean showEditPointNameDialogByQuestionBaseId(long questionBaseId) {
        AloneNewBean.ItemQuestionListBean row = findPointBeanByQuestionBaseId(questionBaseId);
        if (row == null) {
            return false;
        }
        // Prefilled with the current name, with null turned into a string by getNoNUllStr.
        EditText input = new EditText(context);
        input.setText(X3StringUtils.getNoNUllStr(row.voiceRecognitionPoint.description));
        new AlertDialog.Builder(context)
                .setTitle(R.string.x3_point_edit_name)
                .setView(input)
                .setNegativeButton(R.string.x3_point_edit_cancel, null)
                .setPositiveButton(R.string.x3_point_edit_ok, (dialog, which) -> {
                    String name = input.getText().toString().trim();
                    // A blank or whitespace-only name is ignored and the old name stays.
                    if (X3StringUtils.isEmpty(name)) {
                        return;
                    }
                    row.voiceRecognitionPoint.description = name;
                    // The new name is written at once through the base write, skipping the answer
                    // buffer.
                    super.saveLocalAnswer(row);
                    // The index is looked up when OK is pressed, since rows may have moved while
                    // the dialog was open; the row is rebound only when indexOfPoint finds it.
                    int index = indexOfPoint(questionBaseId);
                    if (index >= 0) {
                        notifyItemChanged(index);
                    }
                })
                .show();
        return true;
    }

    /**
     * Removes a point (shown or folded away). When it was its check item's last point, the item's
     * photo row goes too, and a system header left empty goes with it.
     */
    public RemovePointResult removePointByQuestionBaseId(long questionBaseId) {
        RemovePointResult result = new RemovePointResult();
        // When no POINT row has this id, nothing happens and success stays false.
        AloneNewBean.ItemQuestionListBean point = findPointBeanByQuestionBaseId(questionBaseId);
        if (point == null) {
            return result;
        }
        // Works on a merged copy to decide what else goes; the real removals from dataList and the
        // folded lists follow below.
        List<AloneNewBean.ItemQuestionListBean> full = getFullDataList();
        full.remove(point);
        result.success = true;
        boolean itemHasPoints = false;
        // Looks for another POINT of the same system and item; finding one means the item keeps
        // its photo row.
        for (AloneNewBean.ItemQuestionListBean row : full) {
            if ("POINT".equals(row.voiceDataType) && row.questionDetectionTempletSystemId == point.questionDetectionTempletSystemId
                    && row.questionToItemId == point.questionToItemId) {
                itemHasPoints = true;
                break;
            }
        }
        AloneNewBean.ItemQuestionListBean title = null;
        // With no point left, the item's SYSTEM_TITLE_PIC row is looked up so it is removed
        // together with the point.
        if (!itemHasPoints) {
            for (AloneNewBean.ItemQuestionListBean row : full) {
                if ("SYSTEM_TITLE_PIC".equals(row.voiceDataType) && row.questionDetectionTempletSystemId == point.questionDetectionTempletSystemId
                        && row.questionToItemId == point.questionToItemId) {
                    title = row;
                    break;
                }
            }
        }
        if (title != null) {
            result.systemAlsoRemoved = true;
            result.removedSystemId = title.questionDetectionTempletSystemId;
            result.removedItemId = title.questionToItemId;
        }
        // A buffered answer for the removed point is dropped, so a later flush does not write it.
        pendingAnswers.remove(questionBaseId);
        // Shown rows are removed by identity, while each folded header's list drops the point and
        // the photo row, whichever of the two it holds.
        for (Iterator<AloneNewBean.ItemQuestionListBean> it = dataList.iterator(); it.hasNext(); ) {
            AloneNewBean.ItemQuestionListBean row = it.next();
            if (row == point || row == title) {
                it.remove();
            } else if (isFolded(row)) {
                row.foldedChildItems.remove(point);
                row.foldedChildItems.remove(title);
            }
        }
        // A system header with no rows left goes too.
        for (int i = 0; i < dataList.size(); i++) {
            AloneNewBean.ItemQuestionListBean row = dataList.get(i);
            if (!"SYSTEM_TITLE_FOLD".equals(row.voiceDataType)) {
                continue;
            }
            // An open header is empty when the next row is another header or the list ends, and a
            // folded one is empty when its hidden list is empty.
            boolean empty = isFolded(row) ? row.foldedChildItems.isEmpty()
                    : i + 1 >= dataList.size() || "SYSTEM_TITLE_FOLD".equals(dataList.get(i + 1).voiceDataType);
            if (empty) {
                dataList.remove(i);
                result.foldAlsoRemoved = true;
                // Steps back so the row that moved into index i is checked too; [H1, H2] with both
                // empty loses both.
                i--;
            }
        }
        // Several rows at scattered positions may have gone, so the whole list is refreshed
        // instead of each removal being reported.
        notifyDataSetChanged();
        // Totals are recounted from the merged rows after the removal.
        onAnswersChanged();
        return result;
    }

    /** The first point without an answer, looking into folded systems too. */
    public UnansweredPointResult findFirstUnansweredPointInfo() {
        UnansweredPointResult result = new UnansweredPointResult();
        // Each shown row is checked, and a folded header's hidden rows are checked right after it,
        // so the result follows display order as if every header were open.
        for (int i = 0; i < dataList.size(); i++) {
            AloneNewBean.ItemQuestionListBean row = dataList.get(i);
            if ("POINT".equals(row.voiceDataType) && row.voiceRecognitionPoint != null && !isAnswered(row)) {
                result.allAnswered = false;
                result.questionBaseId = row.voiceRecognitionPoint.questionBaseId;
                return result;
            }
            if (isFolded(row)) {
                for (AloneNewBean.ItemQuestionListBean child : row.foldedChildItems) {
                    if ("POINT".equals(child.voiceDataType) && child.voiceRecognitionPoint != null && !isAnswered(child)) {
                        result.allAnswered = false;
                        result.isFolded = true;
                        // foldDataIndex is the header's adapter position, which the caller can
                        // pass to expandFoldAtIndex before looking up the point's position.
                        result.foldDataIndex = i;
                        result.questionBaseId = child.voiceRecognitionPoint.questionBaseId;
                        return result;
                    }
                }
            }
        }
        return result;
    }

    /** Cancels the pending returns of swiped rows (the screen is done with the list). */
    public void clearAllPendingClearDeleteTasks() {
        // Each restore is taken off the handler so none rebinds rows after this; tasks that
        // already ran have removed themselves from the list.
        for (Runnable task : pendingSwipeRestores) {
            handler.removeCallbacks(task);
        }
        pendingSwipeRestores.clear();
    }

    @Override
    protected void onAnswersChanged() {
        if (onAnswerStatusListener == null) {
            return;
        }
        // Counts only POINT rows with a point, across shown and folded rows. Example: 5 points
        // with 2 answered gives (true, 3, 5).
        int total = 0;
        int answered = 0;
        for (AloneNewBean.ItemQuestionListBean row : getFullDataList()) {
            if ("POINT".equals(row.voiceDataType) && row.voiceRecognitionPoint != null) {
                total++;
                if (isAnswered(row)) {
                    answered++;
                }
            }
        }
        // As the screen reads it: (any answered, remaining, total).
        onAnswerStatusListener.onAnswerStatusChanged(answered > 0, total - answered, total);
    }

    @Override
    protected int extraRowType() {
        return showAddPointButton ? TYPE_ADD_POINT : -1;
    }

    @Override
    protected void bindAddPoint(Holder holder) {
        // Each bind sets a new listener, and the listener field is read at tap time, so a listener
        // set later still gets the tap.
        holder.itemView.setOnClickListener(v -> {
            if (onAddPointClickListener != null) {
                onAddPointClickListener.onAddPointClick();
            }
        });
    }

    @Override
    protected void bindFold(Holder holder, AloneNewBean.ItemQuestionListBean row) {
        super.bindFold(holder, row);
        // x3_voice_fold_open is shown while the header is folded, and x3_voice_fold_close while it
        // is open.
        holder.tv_status.setText(row.isSystemFold ? R.string.x3_voice_fold_open : R.string.x3_voice_fold_close);
        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time, not captured at bind, because folds and inserts
            // above shift rows without rebinding this one; a row that is leaving the list reports
            // NO_POSITION and is ignored.
            int index = holder.getAdapterPosition();
            if (index == RecyclerView.NO_POSITION) {
                return;
            }
            if (row.isSystemFold) {
                expandFoldAtIndex(index);
            } else {
                collapseFoldAtIndex(index);
            }
        });
    }

    @Override
    protected void bindPointOp(Holder holder, AloneNewBean.ItemQuestionListBean row) {
        AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean point = row.voiceRecognitionPoint;
        holder.tv_op.setVisibility(View.VISIBLE);
        // Points the user added get a delete button; template points get a more button, whose tap
        // goes to onDefaultPointOpListener.
        holder.tv_op.setText(point.userAdd ? R.string.x3_item_delete : R.string.x3_item_more);
        holder.tv_op.setOnClickListener(v -> {
            if (point.userAdd) {
                if (onUserAddPointDeleteListener != null) {
                    // getAdapterPosition here can be NO_POSITION while the row is being removed,
                    // so the point id is passed as well.
                    onUserAddPointDeleteListener.onUserAddPointDelete(holder.getAdapterPosition(), point.questionBaseId);
                }
            } else if (onDefaultPointOpListener != null) {
                onDefaultPointOpListener.onDefaultPointOp(v, point.questionBaseId, point.description);
            }
        });
    }

    @Override
    protected void onCommentFocus(int position, View view) {
        if (onInputFocusListener != null) {
            onInputFocusListener.onInputFocus(position, view);
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // No drag directions and a left swipe only; a new helper is attached each time the adapter
        // attaches to a RecyclerView.
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            @Override
            public int getSwipeDirs(@NonNull RecyclerView rv, @NonNull RecyclerView.ViewHolder holder) {
                // Only point rows can be swiped; any other view type returns 0.
                return holder.getItemViewType() == TYPE_POINT ? ItemTouchHelper.LEFT : 0;
            }

            @Override
            public boolean onMove(@NonNull RecyclerView rv, @NonNull RecyclerView.ViewHolder holder, @NonNull RecyclerView.ViewHolder target) {
                // With no drag directions, rows are never moved, and false declines any move.
                return false;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder holder, int direction) {
                int index = holder.getAdapterPosition();
                // Guards against a stale position or a row without a point.
                if (index < 0 || index >= dataList.size() || dataList.get(index).voiceRecognitionPoint == null) {
                    return;
                }
                AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean point = dataList.get(index).voiceRecognitionPoint;
                // The row stays swiped away until the server removes the point; if it is still
                // listed later, it comes back.
                Runnable restore = new Runnable() {
                    @Override
                    public void run() {
                        // Removes itself from the list before acting, so the list holds only tasks
                        // still waiting. An anonymous class is used so that this refers to the
                        // task; in a lambda it would refer to the adapter.
                        pendingSwipeRestores.remove(this);
                        // Rebinding the row at the point's current position brings it back from
                        // the swiped-away state; if the point is gone, nothing happens.
                        int at = indexOfPoint(point.questionBaseId);
                        if (at >= 0) {
                            notifyItemChanged(at);
                        }
                    }
                };
                pendingSwipeRestores.add(restore);
                handler.postDelayed(restore, SWIPE_RESTORE_DELAY_MS);
                // The screen is told after the restore is scheduled; the row is not removed from
                // dataList here.
                if (onSwipeDeleteListener != null) {
                    onSwipeDeleteListener.onSwipeDelete(index, point.questionBaseId, point.description);
                }
            }
        }).attachToRecyclerView(recyclerView);
    }

    @Override
    protected void onAddCamera(int position, AloneNewBean.ItemQuestionListBean row, int photoCount) {
        if (onNineGridViewClickListener != null) {
            // row.id goes in as the questionDetectionTempletItemId, and a row without a point
            // sends 0 as questionBaseId.
            onNineGridViewClickListener.onAddCameraClickListener(photoCount, position, row.questionDetectionTempletSystemId,
                    row.questionToItemId, row.id, questionBaseIdOf(row));
        }
    }

    @Override
    protected void onRetryPic(int position, AloneNewBean.ItemQuestionListBean row, AloneImageAndRecordBean pic) {
        if (onNineGridViewClickListener != null) {
            onNineGridViewClickListener.onRetryDetectionPicClickListener(position, row.questionDetectionTempletSystemId,
                    row.questionToItemId, row.id, questionBaseIdOf(row), pic.locResourceNineGridId, pic.getPath());
        }
    }

    @Override
    protected boolean onDeletePic(int position, AloneNewBean.ItemQuestionListBean row, AloneImageAndRecordBean pic) {
        // The screen is told about every delete, uploaded or not. The returned flag is true for a
        // photo with id 0 and false for one with id 42.
        if (onNineGridViewClickListener != null) {
            onNineGridViewClickListener.onDelDetectionPicClickListener(position, row.questionDetectionTempletSystemId,
                    row.questionToItemId, row.id, questionBaseIdOf(row), pic.locResourceNineGridId, pic.getId());
        }
        // An uploaded photo goes once the server confirms (resDeleteDoneStatus).
        return pic.getId() <= 0;
    }

    @Override
    protected void onPicClick(int position, AloneNewBean.ItemQuestionListBean row, List<AloneImageAndRecordBean> pics, int index) {
        // An index outside pics returns without a call.
        if (onNineGridViewClickListener == null || index < 0 || index >= pics.size()) {
            return;
        }
        AloneImageAndRecordBean pic = pics.get(index);
        // The server path wins when it is present; otherwise the local path is used. Example: an
        // empty httpPath and path clip.MP4 give picOrVideo 1, because the test ignores case.
        String path = X3StringUtils.isEmpty(pic.getHttpPath()) ? pic.getPath() : pic.getHttpPath();
        int picOrVideo = path != null && path.toLowerCase().endsWith(".mp4") ? 1 : 0;
        onNineGridViewClickListener.onImageClickShowBigImgListener(pics, index, picOrVideo, row.questionDetectionTempletSystemId,
                row.questionToItemId, row.id, questionBaseIdOf(row), pic.locResourceNineGridId, pic.getId());
    }

    private static long questionBaseIdOf(AloneNewBean.ItemQuestionListBean row) {
        return row.voiceRecognitionPoint == null ? 0 : row.voiceRecognitionPoint.questionBaseId;
    }

    @Override
    protected void onAddService(int position, AloneNewBean.ItemQuestionListBean row,
                                AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean option) {
        if (onRecommendServiceListener != null) {
            // The point's questionCarMilesDeductionEntityList is passed as the options along with
            // the chosen one.
            AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean point = row.voiceRecognitionPoint;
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

    @Override
    protected void onPointAnswered(int position, AloneNewBean.ItemQuestionListBean row) {
        if (onRecommendServiceListener != null) {
            AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean point = row.voiceRecognitionPoint;
            // isStandard is true for template points, and isFree is always false from here.
            onRecommendServiceListener.onRequestAiRecommendService(row.questionDetectionTempletSystemId, row.questionToItemId,
                    point.questionBaseId, point.answer, point.description, !point.userAdd, false);
        }
    }

    @Override
    protected void onPointPassed(int position, AloneNewBean.ItemQuestionListBean row) {
        if (onRecommendServiceListener != null) {
            onRecommendServiceListener.onStatusChangedToPassDeleteRecommendServices(position,
                    row.voiceRecognitionPoint.questionBaseId, row.questionToItemId);
        }
    }

    @Override
    protected void onPointAnswerCleared(int position, AloneNewBean.ItemQuestionListBean row) {
        if (onRecommendServiceListener != null) {
            onRecommendServiceListener.onAnswerClearedDeleteAllRecommendServices(position, row.voiceRecognitionPoint.questionBaseId);
        }
    }

    /** Partial-refresh payloads for notifyItemChanged. */
    public static final class Payloads {
        /**
         * Not instantiable; it only groups the payload classes.
         */
        private Payloads() {
        }

        /** A point's linked services (or their loading state) changed. */
        public static final class RecommendChanged {
            public final long questionBaseId;

            public RecommendChanged(long questionBaseId) {
                this.questionBaseId = questionBaseId;
            }
        }

        /** A point's comment (or its loading state) changed. */
        public static final class CommentChanged {
            public final long questionBaseId;
            public final int position;

            public CommentChanged(long questionBaseId, int position) {
                this.questionBaseId = questionBaseId;
                this.position = position;
            }
        }
    }

    /** What removePointByQuestionBaseId removed. */
    public static class RemovePointResult {
        /** False when the point was not in the list. */
        public boolean success;
        /** The point's check item went too (it had no other point); its ids follow. */
        public boolean systemAlsoRemoved;
        /**
         * Copied from the removed SYSTEM_TITLE_PIC row; 0 unless systemAlsoRemoved is set.
         */
        public long removedSystemId;
        public long removedItemId;
        /** A system header left empty went too. */
        public boolean foldAlsoRemoved;
    }

    /** The first unanswered point: where it is, or allAnswered. */
    public static class UnansweredPointResult {
        /**
         * Starts true and is set false only when an unanswered point is found.
         */
        public boolean allAnswered = true;
        /** It sits in a folded system, whose header is at foldDataIndex. */
        public boolean isFolded;
        /**
         * Stays -1 unless the point is hidden in a folded header.
         */
        public int foldDataIndex = -1;
        /**
         * Stays 0 when every point is answered.
         */
        public long questionBaseId;
    }

    public interface OnInputFocusListener {
        void onInputFocus(int position, View view);
    }

    public interface OnAnswerStatusListener {
        /**
         * onAnswersChanged passes the unanswered count as totalSize and the point count as
         * totalAnswers.
         */
        void onAnswerStatusChanged(boolean hasAnyAnswered, int totalSize, int totalAnswers);
    }

    public interface OnUserAddPointDeleteListener {
        /**
         * position is read at tap time and can be NO_POSITION.
         */
        void onUserAddPointDelete(int position, long questionBaseId);
    }

    public interface OnDefaultPointOpListener {
        /**
         * view is the tapped tv_op button, and pointName is the point's description.
         */
        void onDefaultPointOp(View view, long questionBaseId, String pointName);
    }

    public interface OnSwipeDeleteListener {
        /**
         * position is the row's index when it was swiped; at that moment the row is still in
         * dataList.
         */
        void onSwipeDelete(int position, long questionBaseId, String pointName);
    }

    public interface OnAddPointClickListener {
        void onAddPointClick();
    }

    /** Taps in a check item's photos. */
    public interface OnNineGridViewClickListener {
        /** The add cell: the photos already there, the row, and the item's ids. */
        void onAddCameraClickListener(int photoCount, int position, long systemId, long itemId, long questionDetectionTempletItemId,
                                      long questionBaseId);

        /**
         * tag is the photo's locResourceNineGridId, and path is its local path.
         */
        void onRetryDetectionPicClickListener(int position, long systemId, long itemId, long questionDetectionTempletItemId,
                                              long questionBaseId, long tag, String path);

        /**
         * imageId is the photo's id; a photo whose id is zero or less is the one the adapter
         * removes at once.
         */
        void onDelDetectionPicClickListener(int position, long systemId, long itemId, long questionDetectionTempletItemId,
                                            long questionBaseId, long tag, long imageId);

        /** A photo was tapped: the row's photos, its index, 1 for a video (else 0), and its ids. */
        void onImageClickShowBigImgListener(List<AloneImageAndRecordBean> list, int index, int picOrVideo, long systemId, long itemId,
                                            long questionDetectionTempletItemId, long questionBaseId, long tag, long imageId);
    }

    /** Taps on a point's services, and a point answered. */
    public interface OnRecommendServiceListener {
        /** "Add service": the row, the point's id, the chosen option, the point's name and options. */
        void onAddRecServicesListener(int position, long questionBaseId,
                                      AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean option,
                                      String pointName,
                                      List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> options);

        void onEditRecServicesListener(int position, long questionBaseId, AloneServiceListBean service);

        void onDeleteRecServicesListener(int position, long questionBaseId, AloneServiceListBean service);

        /** A point was answered with a problem; isStandard is false for a point the user added. */
        void onRequestAiRecommendService(long systemId, long itemId, long questionBaseId, String answer, String pointName,
                                         boolean isStandard, boolean isFree);

        /** A point's answer was cleared: its services go. */
        void onAnswerClearedDeleteAllRecommendServices(int position, long questionBaseId);

        /** A point's problem answer became PASS: its services and comment go. */
        void onStatusChangedToPassDeleteRecommendServices(int position, long questionBaseId, long questionToItemId);
    }
}
