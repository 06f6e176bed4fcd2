package com.belvivia.mechanic_base.viewmodel;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * State of the voice inspection recording panel that outlives the panel's views: whether it is
 * recording, the seconds recorded so far (counted while recording) and the recording's file.
 * The recording itself runs in the audio service; this keeps what the panel shows.
 */
public class VoiceDetectionViewModel extends ViewModel {
    private final MutableLiveData<Boolean> recordingState = new MutableLiveData<>(false);
    private final MutableLiveData<Long> recordingDuration = new MutableLiveData<>(0L);
    private final MutableLiveData<String> audioFilePath = new MutableLiveData<>("");
    /**
     * Uses the main looper, so ticks run on the main thread, which setValue requires.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Each tick adds one second and schedules the next. Every start removes the pending tick
     * first, so only one chain runs.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            Long seconds = recordingDuration.getValue();
            recordingDuration.setValue((seconds == null ? 0L : seconds) + 1);
            handler.postDelayed(this, 1000);
        }
    };

    /** True while recording. */
    public LiveData<Boolean> getRecordingState() {
        return recordingState;
    }

    /** Seconds recorded. */
    public LiveData<Long> getRecordingDuration() {
        return recordingDuration;
    }

    /** The recording's file ("" while unknown). */
    public LiveData<String> getAudioFilePath() {
        return audioFilePath;
    }

    /** Starts a new recording: the count restarts at 0 and goes up each second. */
    public void startRecording() {
        // Removes any running chain first; otherwise two chains would each add a second and double
        // the count.
        handler.removeCallbacks(tick);
        recordingDuration.setValue(0L);
        recordingState.setValue(true);
        // The first increment comes after a full second, so the count shows 0 during the first
        // second.
        handler.postDelayed(tick, 1000);
    }

    /** Ends the recording; the count stops where it is. */
    public void stopRecording() {
        // The file path is kept after stopping.
        handler.removeCallbacks(tick);
        recordingState.setValue(false);
    }

    /** Puts back a state kept across the panel's recreation, counting on if it was recording. */
    public void restoreState(boolean recording, long durationSeconds, String filePath) {
        handler.removeCallbacks(tick);
        // Counting resumes from the kept seconds. Any part of a second before recreation is
        // dropped.
        recordingDuration.setValue(durationSeconds);
        audioFilePath.setValue(filePath);
        recordingState.setValue(recording);
        if (recording) {
            handler.postDelayed(tick, 1000);
        }
    }

    @Override
    protected void onCleared() {
        // Stops the ticks so they do not keep running after the ViewModel is gone.
        handler.removeCallbacks(tick);
    }
}
