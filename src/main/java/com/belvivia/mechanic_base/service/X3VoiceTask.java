/*
 * Wraps the three backend calls a recording goes through, each reporting back through a Step
 * callback with done or failed. upload and generate are single requests. Poller keeps a map of
 * active polls keyed by work order and upload id, and runs each one as a PollTask on the main
 * looper. A PollTask asks for the work order's recordings every POLL_INTERVAL_MS until the status
 * shows the recording parsed or failed, a request fails, or MAX_POLLS checks have passed. Starting
 * a poll again or stopping it replaces or removes its map entry, and a PollTask ignores late
 * answers once it is no longer that entry.
 */
package com.belvivia.mechanic_base.service;

import android.os.Handler;
import android.os.Looper;

import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VivioAudioRecInfoBean;
import com.belvivia.mechanic_base.bean.common.AwsFileBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.utils.upload.AwsUploadParts;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * The backend steps a voice recording goes through, shared by the voice services: upload the
 * audio file, ask for it to be parsed into points ("generate"), and poll until it is parsed.
 */
final class X3VoiceTask {
    /**
     * With MAX_POLLS this limits a poll to 100 checks, with a 3 s wait after each unparsed answer,
     * about 297 s of waiting plus request time.
     */
    static final long POLL_INTERVAL_MS = 3000;
    /** About five minutes of polling before giving up. */
    static final int MAX_POLLS = 100;

    /**
     * Callback for one backend step: done carries the result, failed carries a message.
     */
    interface Step<T> {
        void done(T result);

        void failed(String msg);
    }

    private X3VoiceTask() {
    }

    /** Uploads a recording of the work order under its upload id. */
    static void upload(File file, long workBaseId, String uploadId, Step<AwsFileBean> step) {
        MultipartBody.Part part;
        try {
            // If the part cannot be built, the step fails at once with the exception's message,
            // before any request is sent.
            part = AwsUploadParts.filePart(file, "audio/*");
        } catch (UnsupportedEncodingException e) {
            step.failed(e.getMessage());
            return;
        }
        Map<String, RequestBody> params = AwsUploadParts.texts("voice inspection recording", "SERVICE_PIC");
        Map<String, Object> query = new HashMap<>();
        query.put("workBaseId", workBaseId);
        query.put("uploadId", uploadId);
        NetWorkHttp.getApi().uploadFileAws(params, part, query)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new X3ServiceCallBack<AwsFileBean>("oss/uploadFileAws") {
                    @Override
                    public void onDone(AwsFileBean bean) {
                        // A successful answer without a file is turned into a failure, so done
                        // always gets a non-null bean whose id callers can read.
                        if (bean == null) {
                            step.failed("no file");
                        } else {
                            step.done(bean);
                        }
                    }

                    @Override
                    void failed(String msg) {
                        step.failed(msg);
                    }
                });
    }

    /**
     * Asks the backend to parse the uploaded recording resourceId into points, under uploadId
     * (which replaces oldUploadId when a failed recording is parsed again).
     */
    static void generate(long workBaseId, String uploadId, String oldUploadId, long resourceId, boolean reParse, Step<Object> step) {
        NetWorkHttp.getApi().voiceGenerateTask(workBaseId, uploadId, oldUploadId, resourceId, reParse)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new X3ServiceCallBack<Object>("oss/voiceGenerateTask") {
                    @Override
                    public void onDone(Object result) {
                        // The result object is passed on as it is.
                        step.done(result);
                    }

                    @Override
                    void failed(String msg) {
                        step.failed(msg);
                    }
                });
    }

    /** Polls, one work order's recording at a time, until it is parsed, failed, or given up. */
    static final class Poller {
        /**
         * Schedules the first check and the delayed retries; stop removes a task's pending runs
         * from it.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final Map<String, PollTask> polls = new HashMap<>();

        private static String key(long workBaseId, String uploadId) {
            // Example: work order 42 and upload id a1 give the key 42_a1, so one recording has at
            // most one active poll.
            return workBaseId + "_" + uploadId;
        }

        boolean isEmpty() {
            return polls.isEmpty();
        }

        /** Starts polling (again, if it already runs); step.done(true) once parsed. */
        void start(long workBaseId, String uploadId, Step<Boolean> step) {
            // Stopping first cancels an older task's queued runs, and replacing the map entry
            // makes that task ignore any answer still in flight.
            stop(workBaseId, uploadId);
            PollTask task = new PollTask(workBaseId, uploadId, step);
            polls.put(key(workBaseId, uploadId), task);
            // The first check is posted rather than run here, so the caller sees the poll
            // registered before any answer arrives.
            handler.post(task);
        }

        /** Stops a poll; returns whether one ran. */
        boolean stop(long workBaseId, String uploadId) {
            PollTask task = polls.remove(key(workBaseId, uploadId));
            if (task != null) {
                handler.removeCallbacks(task);
            }
            return task != null;
        }

        private final class PollTask implements Runnable, Step<Boolean> {
            private final long workBaseId;
            private final String uploadId;
            private final Step<Boolean> step;
            private int count;

            PollTask(long workBaseId, String uploadId, Step<Boolean> step) {
                this.workBaseId = workBaseId;
                this.uploadId = uploadId;
                this.step = step;
            }

            private boolean current() {
                // Compares identity with the map entry, so a task that was stopped or replaced
                // sees false and stays silent.
                return polls.get(key(workBaseId, uploadId)) == this;
            }

            @Override
            public void run() {
                if (current()) {
                    // count rises before each request, so it counts the checks sent; the 100th
                    // unparsed answer ends the poll.
                    count++;
                    check(workBaseId, uploadId, this);
                }
            }

            @Override
            public void done(Boolean parsed) {
                if (!current()) {
                    return;
                }
                // The entry is removed before step is called, so the caller's idle check already
                // sees the poll gone.
                if (parsed) {
                    polls.remove(key(workBaseId, uploadId));
                    step.done(true);
                } else if (count >= MAX_POLLS) {
                    polls.remove(key(workBaseId, uploadId));
                    step.failed("parsing timed out");
                } else {
                    // Not parsed yet: the same task runs again after the wait and keeps its count.
                    handler.postDelayed(this, POLL_INTERVAL_MS);
                }
            }

            @Override
            public void failed(String msg) {
                // Any failed check ends the poll at once; a failure is not retried.
                if (current()) {
                    polls.remove(key(workBaseId, uploadId));
                    step.failed(msg);
                }
            }
        }

        private static void check(long workBaseId, String uploadId, Step<Boolean> step) {
            NetWorkHttp.getApi().listAudioInfoByWorkBaseId(workBaseId)
                    .compose(RxSchedulersHelper.defaultComposeRequest())
                    .subscribe(new X3ServiceCallBack<List<X3VivioAudioRecInfoBean>>("oss/listAudioInfoByWorkBaseId") {
                        @Override
                        public void onDone(List<X3VivioAudioRecInfoBean> list) {
                            if (list != null) {
                                for (X3VivioAudioRecInfoBean info : list) {
                                    // A null uploadId never matches, so such a poll goes on until
                                    // it times out.
                                    if (uploadId != null && uploadId.equals(info.getUploadId())) {
                                        // status "Success": parsed into points; "Fail": it could not be.
                                        if ("Fail".equals(info.getStatus())) {
                                            step.failed("parsing failed");
                                        } else {
                                            // Any status other than Success or Fail counts as not
                                            // parsed, and polling continues.
                                            step.done("Success".equals(info.getStatus()));
                                        }
                                        return;
                                    }
                                }
                            }
                            // A null list, or a list without this recording, also counts as not
                            // parsed yet.
                            step.done(false);
                        }

                        @Override
                        void failed(String msg) {
                            step.failed(msg);
                        }
                    });
        }
    }
}
