/*
 * Builds a one-button notice dialog inside a DialogFragment, with body text formatted from the
 * task's recording bean. The status wording comes from X3VivioVoiceImgTaskDialog.statusText(). The
 * task goes through newInstance() into a plain field, not the arguments bundle. describe() returns
 * an empty body when there is no task or no recording.
 */
package com.belvivia.mechanic_base.widget.voicedetection;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VivioAudioRecInfoBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VivioTaskBean;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.widget.X3WidgetDialog;

/**
 * Details of one recording of the task list: its upload id, analysis state, local file and
 * uploaded resource.
 */
public class X3VivioAudioDetailDialog extends DialogFragment {
    private static final String TAG = "X3VivioAudioDetailDialog";
    private X3VivioTaskBean task;

    public static X3VivioAudioDetailDialog newInstance(X3VivioTaskBean task) {
        X3VivioAudioDetailDialog dialog = new X3VivioAudioDetailDialog();
        // Held only in this field; an instance created without newInstance() has a null task.
        dialog.task = task;
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        X3WidgetDialog dialog = new X3WidgetDialog(requireContext(), R.layout.x3_widget_notice_dialog, false);
        TextView title = dialog.findViewById(R.id.tv_title);
        title.setText(R.string.x3_widget_audio_detail_title);
        title.setVisibility(View.VISIBLE);
        ((TextView) dialog.findViewById(R.id.tv_content)).setText(describe());
        // dismissAllowingStateLoss lets the button close the dialog even after the host has saved
        // its state.
        dialog.findViewById(R.id.btn_content).setOnClickListener(v -> dismissAllowingStateLoss());
        return dialog;
    }

    private String describe() {
        X3VivioAudioRecInfoBean audio = task == null ? null : task.audioRecInfoBean;
        if (audio == null) {
            return "";
        }
        // Fills four placeholders in order: upload id, status text, local path and resource id. An
        // empty path or resource id shows as a dash.
        return getString(R.string.x3_widget_audio_detail,
                X3StringUtils.getNoNUllStr(audio.getUploadId()),
                getString(X3VivioVoiceImgTaskDialog.statusText(audio.getStatus())),
                X3StringUtils.isEmpty(audio.getLocalFilePath()) ? "-" : audio.getLocalFilePath(),
                X3StringUtils.isEmpty(audio.getResourceId()) ? "-" : audio.getResourceId());
    }

    /** Shows the dialog unless it is already shown or the screen's state is already saved. */
    public void showSafely(FragmentManager fragmentManager) {
        // show() commits a fragment transaction, which throws once state is saved; isAdded() stops
        // the same instance from being added a second time.
        if (isAdded() || fragmentManager.isStateSaved()) {
            return;
        }
        show(fragmentManager, TAG);
    }
}
