package com.belvivia.mechanic_base.utils.voicedetection;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3RouterCenter;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3ClassifyPicUpLoadStatusBean;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The recording panel of voice inspection, a bottom sheet over the screen while a recording
 * runs: it shows the time recorded and the voice level, the photos taken meanwhile (tap to view,
 * x to delete) and offers taking a photo and stopping. Recording itself runs in the audio
 * service; stopping asks it to end the recording.
 */
public class X3VivioDetectionRecordDialogHelper {
    /** Camera request code of photos taken from the panel. */
    private static final int PHOTO_REQUEST_CODE = 3538;
    /** Broadcast the audio service takes its recording commands from. */
    private static final String VOICE_RECORD_CONTROL = "com.belvivia.mechanic_base.service.VOICE_RECORD_CONTROL";
    /** Loudest level the bar shows full (dB). */
    private static final float MAX_LEVEL_DB = 100f;

    /** The screen the recording runs for; it passes the voice level on to the panel. */
    public interface OnVoiceDetectionListener {
        void onRmsChanged(float rmsdB);

        /** The mechanic stopped the recording; it goes on to be parsed. */
        void onRecordingProcessed();
    }

    public interface OnBackPressedListener {
        /** True when the screen took the back press. */
        boolean onBackPressed();
    }

    public interface OnDialogSwipeListener {
        /** The user dragged the panel down to close it while closing by swipe is prevented. */
        void onSwipeDownIntent();

        /** The panel was swiped away. */
        void onSwipeToDismiss();

        void onStateChanged(int newState);

        void onSlideOffset(float slideOffset);
    }

    public interface OnPhotoOperationListener {
        void onPhotoDeleted(X3ClassifyPicUpLoadStatusBean deletedPhoto, List<X3ClassifyPicUpLoadStatusBean> photoList);

        void onPhotoPreview(List<X3ClassifyPicUpLoadStatusBean> photoList, int currentIndex);
    }

    private final Activity activity;
    private final OnVoiceDetectionListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<X3ClassifyPicUpLoadStatusBean> photos = new ArrayList<>();
    private final PhotoAdapter photoAdapter = new PhotoAdapter();

    /**
     * Touch-through, transparent background, swipe and back settings are read when show() builds
     * the panel and apply from the next show(). preventSwipeDismiss and the listeners are read
     * when each event happens.
     */
    private boolean enableTouchThrough;
    private boolean enableTransparentBackground;
    private boolean allowSwipeDismiss = true;
    private boolean allowBackDismiss = true;
    private boolean preventSwipeDismiss;
    private OnBackPressedListener onBackPressedListener;
    private OnDialogSwipeListener onDialogSwipeListener;
    private OnPhotoOperationListener onPhotoOperationListener;

    private BottomSheetDialog dialog;
    private View levelView;
    private TextView timeView;
    private long workBaseId;
    private long startTime;

    private final Runnable clock = new Runnable() {
        @Override
        public void run() {
            // Uptime is not moved by changes to the wall clock. For example, 125 s shows "02:05".
            // The runnable reposts every second until the panel is dismissed.
            long seconds = (SystemClock.uptimeMillis() - startTime) / 1000;
            timeView.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * @param activity the screen over which the panel opens
     * @param listener the screen; the voice level reaches it from the audio service and it
     *                 passes it on to {@link #onRmsChanged(float)}
     */
    public X3VivioDetectionRecordDialogHelper(Activity activity, OnVoiceDetectionListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /** Touches outside the panel reach the screen below. */
    public void setEnableTouchThrough(boolean enableTouchThrough) {
        this.enableTouchThrough = enableTouchThrough;
    }

    /** The screen below is not dimmed. */
    public void setEnableTransparentBackground(boolean enableTransparentBackground) {
        this.enableTransparentBackground = enableTransparentBackground;
    }

    /** The panel may be dragged down. */
    public void setAllowSwipeDismiss(boolean allowSwipeDismiss) {
        this.allowSwipeDismiss = allowSwipeDismiss;
    }

    /** Back closes the panel when the screen does not take it. */
    public void setAllowBackDismiss(boolean allowBackDismiss) {
        this.allowBackDismiss = allowBackDismiss;
    }

    /** Dragging the panel down does not close it but is reported as onSwipeDownIntent. */
    public void setPreventSwipeDismiss(boolean preventSwipeDismiss) {
        this.preventSwipeDismiss = preventSwipeDismiss;
    }

    public void setOnBackPressedListener(OnBackPressedListener onBackPressedListener) {
        this.onBackPressedListener = onBackPressedListener;
    }

    public void setOnDialogSwipeListener(OnDialogSwipeListener onDialogSwipeListener) {
        this.onDialogSwipeListener = onDialogSwipeListener;
    }

    public void setOnPhotoOperationListener(OnPhotoOperationListener onPhotoOperationListener) {
        this.onPhotoOperationListener = onPhotoOperationListener;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * Opens the panel for the work order's recording (of the car carId), with the photos the
     * recording already has.
     */
    public void show(long workBaseId, long carId) {
        this.workBaseId = workBaseId;
        // Rebuilt from storage on each show, so photos added to an earlier panel show only if they
        // were stored.
        photos.clear();
        for (X3ClassifyPicUpLoadStatusBean pic : VoiceDetectionHelper.getAllClassifyPicListUpLoad(workBaseId)) {
            // Pictures the phone has a file of (not those only known from the backend).
            if (!X3StringUtils.isEmpty(pic.originPath)) {
                photos.add(pic);
            }
        }

        // A new dialog each time, so the settings read below are the ones set now.
        dialog = new RecordDialog();
        View content = LayoutInflater.from(activity).inflate(R.layout.x3_vivio_layout_record_dialog, null);
        dialog.setContentView(content);
        // Back is still routed through RecordDialog.onBackPressed. Taps outside never close the
        // panel.
        dialog.setCancelable(allowBackDismiss);
        dialog.setCanceledOnTouchOutside(false);
        // Stops the clock however the panel closes.
        dialog.setOnDismissListener(d -> handler.removeCallbacks(clock));
        levelView = content.findViewById(R.id.v_record_level);
        timeView = content.findViewById(R.id.tv_record_time);
        RecyclerView photoList = content.findViewById(R.id.rv_record_photos);
        photoList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        photoList.setAdapter(photoAdapter);
        content.findViewById(R.id.tv_record_photo).setOnClickListener(v -> X3RouterCenter.startVivioCamera(PHOTO_REQUEST_CODE));
        content.findViewById(R.id.tv_record_stop).setOnClickListener(v -> stopRecording());

        BottomSheetBehavior<?> behavior = dialog.getBehavior();
        // When swipe is not allowed the sheet can be neither hidden nor dragged, so
        // preventSwipeDismiss then has nothing to catch.
        behavior.setHideable(allowSwipeDismiss);
        behavior.setDraggable(allowSwipeDismiss);
        behavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (onDialogSwipeListener != null) {
                    onDialogSwipeListener.onStateChanged(newState);
                }
                // A prevented swipe is turned back in RecordDialog.cancel().
                if (newState == BottomSheetBehavior.STATE_HIDDEN && !preventSwipeDismiss) {
                    if (onDialogSwipeListener != null) {
                        onDialogSwipeListener.onSwipeToDismiss();
                    }
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                if (onDialogSwipeListener != null) {
                    onDialogSwipeListener.onSlideOffset(slideOffset);
                }
            }
        });
        dialog.show();

        // Set after show() so they override the layout and flags the bottom sheet gives its window
        // when it is created.
        Window window = dialog.getWindow();
        if (window != null) {
            if (enableTouchThrough) {
                // The window covers only the panel at the bottom and passes touches elsewhere on
                // to the screen, which stays usable.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                window.setGravity(Gravity.BOTTOM);
                window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            }
            if (enableTransparentBackground) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
        // Opens at full height rather than at the peek height.
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        photoAdapter.notifyDataSetChanged();
        // The time counts from when the panel opened. The first run of the clock shows "00:00" at
        // once.
        startTime = SystemClock.uptimeMillis();
        handler.post(clock);
    }

    /** Shows the voice level (dB) on the level bar. */
    public void onRmsChanged(float rmsdB) {
        if (levelView == null) {
            return;
        }
        // Scaled to 0.05–1 of the bar, e.g. 40 dB gives 0.4, 120 dB gives 1, and 0 or below gives
        // 0.05, so the bar never vanishes. Before show() there is no bar and the level is dropped.
        float level = Math.max(0.05f, Math.min(1f, rmsdB / MAX_LEVEL_DB));
        levelView.setScaleX(level);
    }

    /** Adds photos taken during the recording to the panel. */
    public void addPhotos(List<String> paths) {
        for (String path : paths) {
            // Only the panel's list changes. Nothing is stored here.
            photos.add(new X3ClassifyPicUpLoadStatusBean(path, workBaseId, false));
        }
        photoAdapter.notifyDataSetChanged();
    }

    /** Closes the panel for good (the screen is going away). */
    public void onDestroy() {
        dismiss();
        // Dropped so none of the screen's handlers is called once it is gone.
        onBackPressedListener = null;
        onDialogSwipeListener = null;
        onPhotoOperationListener = null;
    }

    private void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** Asks the audio service to end the recording and closes the panel. */
    private void stopRecording() {
        // The action and the "control_type" / "AUDIO_END" extra must match what the audio service
        // reads. setPackage keeps the broadcast inside this app.
        Intent intent = new Intent(VOICE_RECORD_CONTROL);
        Bundle bundle = new Bundle();
        bundle.putString("control_type", "AUDIO_END");
        intent.putExtras(bundle);
        intent.setPackage(activity.getPackageName());
        activity.sendBroadcast(intent);
        // The service is told first, then the panel closes, then the screen hears the recording
        // ended.
        dismiss();
        listener.onRecordingProcessed();
    }

    /** The bottom sheet; back goes to the screen first, a prevented swipe brings it back. */
    private class RecordDialog extends BottomSheetDialog {
        RecordDialog() {
            super(activity);
        }

        @Override
        public void cancel() {
            // BottomSheetDialog cancels itself when the sheet reaches STATE_HIDDEN. A prevented
            // swipe is put back to expanded and reported instead.
            if (preventSwipeDismiss && getBehavior().getState() == BottomSheetBehavior.STATE_HIDDEN) {
                getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
                if (onDialogSwipeListener != null) {
                    onDialogSwipeListener.onSwipeDownIntent();
                }
                return;
            }
            super.cancel();
        }

        @Override
        public void onBackPressed() {
            // super is not called. Back closes with dismiss(), not cancel(), and only when allowed
            // and after the screen declined it.
            if (onBackPressedListener != null && onBackPressedListener.onBackPressed()) {
                return;
            }
            if (allowBackDismiss) {
                X3VivioDetectionRecordDialogHelper.this.dismiss();
            }
        }
    }

    private class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.Holder> {

        class Holder extends RecyclerView.ViewHolder {
            final ImageView photo;
            final ImageView delete;

            Holder(View itemView) {
                super(itemView);
                photo = itemView.findViewById(R.id.iv_record_photo);
                delete = itemView.findViewById(R.id.iv_record_photo_delete);
            }
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.x3_vivio_item_record_photo, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            X3ClassifyPicUpLoadStatusBean bean = photos.get(position);
            // Photos loaded by show() all have a local path, and Glide loads the image from that
            // file.
            Glide.with(holder.photo).load(new File(bean.originPath)).into(holder.photo);
            holder.photo.setOnClickListener(v -> {
                if (onPhotoOperationListener != null) {
                    // The listener gets a copy, so its changes don't reach the panel's list.
                    onPhotoOperationListener.onPhotoPreview(new ArrayList<>(photos), holder.getAdapterPosition());
                }
            });
            holder.delete.setOnClickListener(v -> {
                // Read at tap time, since earlier deletions shift the rows. It is NO_POSITION
                // while the row is being removed.
                int index = holder.getAdapterPosition();
                if (index == RecyclerView.NO_POSITION) {
                    return;
                }
                // Only the panel's list changes. Removing the stored photo is left to the
                // listener.
                X3ClassifyPicUpLoadStatusBean deleted = photos.remove(index);
                notifyItemRemoved(index);
                if (onPhotoOperationListener != null) {
                    onPhotoOperationListener.onPhotoDeleted(deleted, new ArrayList<>(photos));
                }
            });
        }

        @Override
        public int getItemCount() {
            return photos.size();
        }
    }
}
