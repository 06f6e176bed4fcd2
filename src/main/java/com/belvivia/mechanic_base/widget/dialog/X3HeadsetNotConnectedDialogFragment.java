/*
 * Wraps the shared two-button dialog in a DialogFragment that warns that no headset is connected,
 * with its OK button relabelled "use speaker". Cancel only closes it. OK closes it and then calls
 * the listener set through setOnUseSpeakerClickListener. showSafely shows it under a fixed tag,
 * and does nothing if this instance is already added or the FragmentManager has saved its state.
 */
package com.belvivia.mechanic_base.widget.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.widget.X3WidgetDialog;

/**
 * Warns that no headset is connected before a recording starts: "use speaker" records with the
 * phone's own microphone (the listener starts it), Cancel leaves it.
 */
public class X3HeadsetNotConnectedDialogFragment extends DialogFragment {
    private static final String TAG = "X3HeadsetNotConnectedDialog";
    private OnUseSpeakerClickListener listener;

    public static X3HeadsetNotConnectedDialogFragment newInstance() {
        return new X3HeadsetNotConnectedDialogFragment();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        X3WidgetDialog dialog = new X3WidgetDialog(requireContext(), R.layout.x3_widget_dialog_two_buttons, false);
        ((TextView) dialog.findViewById(R.id.tv_title)).setText(R.string.x3_widget_headset_title);
        ((TextView) dialog.findViewById(R.id.tv_content)).setText(R.string.x3_widget_headset_content);
        ((TextView) dialog.findViewById(R.id.tv_ok)).setText(R.string.x3_widget_headset_use_speaker);
        // dismissAllowingStateLoss lets the button close the dialog even after the host's state is
        // saved, where a plain dismiss would throw.
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismissAllowingStateLoss());
        dialog.findViewById(R.id.tv_ok).setOnClickListener(v -> {
            // The listener is called after dismissing and only if one was set; with no listener,
            // OK just closes the dialog.
            dismissAllowingStateLoss();
            if (listener != null) {
                listener.onUseSpeakerClick();
            }
        });
        return dialog;
    }

    public void setOnUseSpeakerClickListener(OnUseSpeakerClickListener listener) {
        this.listener = listener;
    }

    /** Shows the dialog unless it is already shown or the screen's state is already saved. */
    public void showSafely(FragmentManager fragmentManager) {
        // show commits a fragment transaction that would throw after the state is saved, and
        // isAdded stops this same instance from being shown twice.
        if (isAdded() || fragmentManager.isStateSaved()) {
            return;
        }
        show(fragmentManager, TAG);
    }

    public interface OnUseSpeakerClickListener {
        void onUseSpeakerClick();
    }
}
