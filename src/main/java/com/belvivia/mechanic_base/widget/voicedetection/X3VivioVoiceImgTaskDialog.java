/*
 * Holds the current task list in a field that TaskAdapter binds row by row. The list is rebuilt
 * with X3ClassificationImgHelper.buildTaskList() whenever the recording list or the photo-sorting
 * list changes, whether a caller sets it or the poll Runnable fetches it. Polling runs on a
 * main-thread handler between onStart() and onStop(), and each successful fetch replaces both
 * lists. Row clicks only go to OnTaskActionListener. The public update methods edit the listed
 * beans in place and refresh the list.
 */
package com.belvivia.mechanic_base.widget.voicedetection;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VivioAudioRecInfoBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VivioImgClassifyInfoBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VivioTaskBean;
import com.belvivia.mechanic_base.utils.voicedetection.X3ClassificationImgHelper;
import com.belvivia.mechanic_base.widget.X3WidgetDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Bottom sheet of a work order's recordings being analysed and photo sortings. Each recording
 * shows its state; a failed one can be retried or given up, a running one stopped, and its
 * details opened. While shown it asks the data provider for fresh lists every few seconds and
 * rebuilds the tasks from them.
 */
public class X3VivioVoiceImgTaskDialog extends DialogFragment {
    private static final String TAG = "X3VivioVoiceImgTaskDialog";
    /**
     * The delay before the first fetch and between later fetches.
     */
    private static final long POLL_MS = 5000;
    /**
     * Status strings are compared ignoring case; any other value, including null, counts as still
     * analysing.
     */
    private static final String SUCCESS = "Success";
    private static final String FAIL = "Fail";
    private final List<X3VivioTaskBean> tasks = new ArrayList<>();
    private final TaskAdapter adapter = new TaskAdapter();
    /**
     * Uses the main looper, so poll and its reposts run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long workBaseId;
    private List<X3VivioAudioRecInfoBean> audioList;
    private List<X3VivioImgClassifyInfoBean> classifyList;
    private TaskDataProvider dataProvider;
    private OnTaskActionListener listener;
    /**
     * Null until onCreateDialog, so calling refresh() before the dialog is built only notifies the
     * adapter.
     */
    private TextView emptyText;

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            // With no provider, or once the fragment is removed, the loop ends here because
            // nothing is reposted.
            if (dataProvider == null || !isAdded()) {
                return;
            }
            dataProvider.fetchTaskData(workBaseId, new TaskDataCallback() {
                @Override
                public void onSuccess(List<X3VivioAudioRecInfoBean> audio, List<X3VivioImgClassifyInfoBean> classify) {
                    // A reply that arrives after the fragment is removed is dropped instead of
                    // touching a detached fragment.
                    if (!isAdded()) {
                        return;
                    }
                    // audioList is assigned directly, and setClassifyList() then does a single
                    // rebuild using both new lists.
                    audioList = audio;
                    setClassifyList(classify);
                }

                @Override
                public void onFailure(String error) {
                }
            });
            // Reposted right after the request rather than after the reply, so fetches start every
            // POLL_MS even if a reply is slow.
            handler.postDelayed(this, POLL_MS);
        }
    };

    public static X3VivioVoiceImgTaskDialog newInstance() {
        return new X3VivioVoiceImgTaskDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        X3WidgetDialog dialog = new X3WidgetDialog(requireContext(), R.layout.x3_widget_bottom_list, true);
        ((TextView) dialog.findViewById(R.id.tv_title)).setText(R.string.x3_widget_task_title);
        emptyText = dialog.findViewById(R.id.tv_empty);
        emptyText.setText(R.string.x3_widget_task_empty);
        dialog.findViewById(R.id.tv_close).setOnClickListener(v -> dismissAllowingStateLoss());
        RecyclerView list = dialog.findViewById(R.id.rlv_list);
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        list.setAdapter(adapter);
        // Syncs the empty label and the rows with any tasks that were set before the dialog
        // existed.
        refresh();
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Removing first keeps a single poll loop when onStart runs again after onStop.
        handler.removeCallbacks(poll);
        // The first fetch comes POLL_MS after start, not at once.
        handler.postDelayed(poll, POLL_MS);
    }

    @Override
    public void onStop() {
        // Polling pauses while the dialog is not started.
        handler.removeCallbacks(poll);
        super.onStop();
    }

    public void setWorkBaseId(long workBaseId) {
        // Set this before the lists: buildTaskList and each fetch use the value it has at that
        // moment.
        this.workBaseId = workBaseId;
    }

    /** The work order's recordings; the tasks are rebuilt from them and the photo sortings. */
    public void setAudioList(List<X3VivioAudioRecInfoBean> audioList) {
        this.audioList = audioList;
        setTaskList(X3ClassificationImgHelper.buildTaskList(workBaseId, audioList, classifyList));
    }

    /** The work order's photo sortings; the tasks are rebuilt from them and the recordings. */
    public void setClassifyList(List<X3VivioImgClassifyInfoBean> classifyList) {
        this.classifyList = classifyList;
        setTaskList(X3ClassificationImgHelper.buildTaskList(workBaseId, audioList, classifyList));
    }

    public void setTaskList(List<X3VivioTaskBean> taskList) {
        // Copies the entries into the owned list, so later changes to the caller's list do not
        // reach the adapter; null empties it.
        tasks.clear();
        if (taskList != null) {
            tasks.addAll(taskList);
        }
        refresh();
    }

    /** Where the dialog gets fresh lists while it is shown. */
    public void setDataProvider(TaskDataProvider dataProvider) {
        this.dataProvider = dataProvider;
    }

    public void setOnTaskActionListener(OnTaskActionListener listener) {
        this.listener = listener;
    }

    /** Shows the dialog unless it is already shown or the screen's state is already saved. */
    public void showSafely(FragmentManager fragmentManager) {
        if (isAdded() || fragmentManager.isStateSaved()) {
            return;
        }
        show(fragmentManager, TAG);
    }

    /** Drops the recording with this upload id; true if it was listed. */
    public boolean removeTaskByUploadId(String uploadId) {
        // Removes every match, not just the first, and does so through the iterator so the list
        // can change during the loop.
        boolean removed = false;
        for (Iterator<X3VivioTaskBean> it = tasks.iterator(); it.hasNext(); ) {
            if (matches(it.next(), uploadId)) {
                it.remove();
                removed = true;
            }
        }
        refresh();
        return removed;
    }

    /**
     * Marks the recording with this upload id as analysed; true if it was listed. Photo sortings
     * carry no id of their own, so an image id finds nothing.
     */
    public boolean updateTaskCompleteStatus(String uploadId, String imageId) {
        boolean updated = false;
        for (X3VivioTaskBean task : tasks) {
            if (matches(task, uploadId)) {
                // Only the listed bean changes; the next poll rebuilds the tasks from fetched
                // data.
                task.audioRecInfoBean.status = SUCCESS;
                updated = true;
            }
        }
        refresh();
        return updated;
    }

    /** A recording was uploaded again under a new id; true if the old id was listed. */
    public boolean updateTaskUploadId(String oldUploadId, String newUploadId) {
        boolean updated = false;
        for (X3VivioTaskBean task : tasks) {
            if (matches(task, oldUploadId)) {
                task.audioRecInfoBean.uploadId = newUploadId;
                // Clearing the status makes the row read as still analysing, with a Stop action,
                // until a new status arrives.
                task.audioRecInfoBean.status = null;
                updated = true;
            }
        }
        refresh();
        return updated;
    }

    private static boolean matches(X3VivioTaskBean task, String uploadId) {
        // A null id never matches, and photo-sorting tasks or voice tasks without a bean are
        // skipped.
        return uploadId != null && task.isVoiceTask() && task.audioRecInfoBean != null
                && uploadId.equals(task.audioRecInfoBean.getUploadId());
    }

    /** The text of a recording's analysis state: finished, failed or still analysing. */
    static int statusText(String status) {
        // For example, SUCCESS or success gives the finished text, fail gives the failed text, and
        // null or Pending gives the analysing text.
        if (SUCCESS.equalsIgnoreCase(status)) {
            return R.string.x3_widget_task_success;
        }
        return FAIL.equalsIgnoreCase(status) ? R.string.x3_widget_task_fail : R.string.x3_widget_task_running;
    }

    private void refresh() {
        if (emptyText != null) {
            emptyText.setVisibility(tasks.isEmpty() ? View.VISIBLE : View.GONE);
        }
        // Refreshes the whole list, because callers change rows in place or replace the whole
        // list.
        adapter.notifyDataSetChanged();
    }

    public interface TaskDataProvider {
        void fetchTaskData(long workBaseId, TaskDataCallback callback);
    }

    public interface TaskDataCallback {
        void onSuccess(List<X3VivioAudioRecInfoBean> audioList, List<X3VivioImgClassifyInfoBean> classifyList);

        void onFailure(String error);
    }

    public interface OnTaskActionListener {
        void onTaskClick(X3VivioTaskBean task, int position);

        void onRetryTask(X3VivioTaskBean task, int position);

        void onHelpClick(X3VivioTaskBean task, int position);

        void onStopTask(X3VivioTaskBean task, int position);

        void onCancelRetryTask(X3VivioTaskBean task, int position);
    }

    /**
     * Rows bind straight from tasks, so every change to that list must be followed by refresh().
     */
    private class TaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.x3_widget_item_task, parent, false);
            // Anonymous holder; the views are looked up again on each bind.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            X3VivioTaskBean task = tasks.get(position);
            View item = holder.itemView;
            TextView name = item.findViewById(R.id.tv_name);
            TextView status = item.findViewById(R.id.tv_status);
            TextView action = item.findViewById(R.id.tv_action);
            View help = item.findViewById(R.id.tv_help);
            View giveUp = item.findViewById(R.id.tv_cancel_retry);
            // A row is a voice row only if it has an audio bean. All other rows show as finished
            // photo sortings, in green, with no help, give-up or action button.
            boolean voice = task.isVoiceTask() && task.audioRecInfoBean != null;
            String state = voice ? task.audioRecInfoBean.getStatus() : null;
            boolean failed = FAIL.equalsIgnoreCase(state);
            // Running means a voice row whose status is neither success nor fail, including null.
            boolean running = voice && !failed && !SUCCESS.equalsIgnoreCase(state);
            // Rows are numbered from 1 by position, so the numbers shift when rows are removed.
            name.setText(item.getContext().getString(voice ? R.string.x3_widget_task_voice : R.string.x3_widget_task_image, position + 1));
            status.setText(voice ? statusText(state) : R.string.x3_widget_task_success);
            status.setTextColor(item.getResources().getColor(failed ? R.color.x3_widget_red
                    : running ? R.color.x3_widget_orange : R.color.x3_widget_green));
            help.setVisibility(voice ? View.VISIBLE : View.GONE);
            giveUp.setVisibility(failed ? View.VISIBLE : View.GONE);
            // The action button shows Retry for failed rows and Stop for running ones; finished
            // rows hide it.
            action.setVisibility(failed || running ? View.VISIBLE : View.GONE);
            action.setText(failed ? R.string.x3_widget_task_retry : R.string.x3_widget_task_stop);
            item.setOnClickListener(v -> {
                if (listener != null) {
                    // The position is read at click time and can be RecyclerView.NO_POSITION (-1)
                    // while the row is being removed.
                    listener.onTaskClick(task, holder.getAdapterPosition());
                }
            });
            help.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onHelpClick(task, holder.getAdapterPosition());
                }
            });
            giveUp.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onCancelRetryTask(task, holder.getAdapterPosition());
                }
            });
            action.setOnClickListener(v -> {
                if (listener == null) {
                    return;
                }
                // failed was captured at bind time; rows are rebound on every refresh, so it
                // matches the state at the last refresh.
                if (failed) {
                    listener.onRetryTask(task, holder.getAdapterPosition());
                } else {
                    listener.onStopTask(task, holder.getAdapterPosition());
                }
            });
        }

        @Override
        public int getItemCount() {
            return tasks.size();
        }
    }
}
