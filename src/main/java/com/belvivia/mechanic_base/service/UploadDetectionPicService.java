/*
 * A service that runs one Batch for each start that carries photo paths. Each Batch counts down
 * its photos in left and shares only the running counter with other batches. Each photo goes
 * upload, then identification, then one broadcast, or upload failure, then one broadcast. Every
 * broadcast carries a snapshot of the whole batch's upload states. When a batch's last photo is
 * reported, finish clears that batch's marks in the shared helper and lowers running. The service
 * stops itself only once running is back at zero.
 */
package com.belvivia.mechanic_base.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.bean.ai.X3AiAssistResultBean;
import com.belvivia.mechanic_base.bean.alone.AiIdentificationResultBean;
import com.belvivia.mechanic_base.bean.alone.AloneImageAndRecordBean;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.bean.alone.AloneTitleBean;
import com.belvivia.mechanic_base.bean.alone.DetectionAiIdentificationBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.utils.upload.AiAssistUpLoadPicHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Uploads the photos taken for AI-assisted answering and has each one identified: for every path
 * of SERVICE_UP_LOAD_PIC_PATH_LIST it uploads the photo (AiAssistUpLoadPicHelper), asks the
 * backend which answers it shows (defectIdentification) and reports by local broadcast
 * AI_ASSIST_UPLOAD_PIC_RESULT: the photo's result in "ai_assist_result" and the upload state of
 * the batch's photos in "upload_service_pic_binder" ({@link UploadPicBinder}). The other extras are
 * the AI-assist screen's: workBaseId, isDx, the title list and position, and the check item in
 * the binder "mCurrentQuestionListBeanBinder". When the batch is done the identifying marks the
 * screen set in AiAssistUpLoadPicHelper are taken away.
 */
public class UploadDetectionPicService extends Service {
    /** Batches still running. */
    private int running;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so there is no binder to hand out.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, missing extras or an empty path list starts no batch; the service then
        // stops only if no earlier batch is still running.
        Bundle extras = intent == null ? null : intent.getExtras();
        List<String> paths = extras == null ? null : extras.getStringArrayList("SERVICE_UP_LOAD_PIC_PATH_LIST");
        if (paths == null || paths.isEmpty()) {
            stopWhenIdle();
        } else {
            // Each start with paths gets its own Batch object, so several batches can be in flight
            // at once.
            new Batch(extras, paths).start();
        }
        // START_NOT_STICKY means the system does not recreate the service after killing it, and
        // any batches in progress are dropped.
        return START_NOT_STICKY;
    }

    private void stopWhenIdle() {
        // Stopping while running is above zero would end the service while batches still wait for
        // upload or identification callbacks.
        if (running == 0) {
            stopSelf();
        }
    }

    /** One batch of photos taken together. */
    private final class Batch {
        private final List<String> paths;
        private final String compressDir;
        private final int requestCode;
        private final long workBaseId;
        private final boolean isDx;
        private final long titleId;
        private final AloneNewBean.ItemQuestionListBean item;
        /** Upload state of the batch's photos: 0 uploading, 1 uploaded, 2 failed. */
        private final List<AloneImageAndRecordBean> uploadStates = new ArrayList<>();
        private int left;

        Batch(Bundle extras, List<String> paths) {
            this.paths = paths;
            compressDir = extras.getString("compressFileSavePath");
            requestCode = extras.getInt("SERVICE_UP_LOAD_PIC_REQUEST_CODE");
            workBaseId = extras.getLong("workBaseId");
            isDx = extras.getBoolean("isDx");
            List<AloneTitleBean> titles = extras.getParcelableArrayList("aloneTitleBeans");
            int position = extras.getInt("currentPosition", -1);
            // titleId falls back to 0 when the title list is missing or the position is out of
            // range; the default position of -1, for example, gives 0, which then goes into the
            // keys built in finish.
            titleId = titles != null && position >= 0 && position < titles.size() ? titles.get(position).getId() : 0;
            X3AiListQuestionBinder binder = (X3AiListQuestionBinder) extras.getBinder("mCurrentQuestionListBeanBinder");
            // Without the binder, item is null: questionId and the template item id sent to the
            // backend are then 0, and finish removes no point marks.
            item = binder == null ? null : binder.getmCurrentListBean();
        }

        void start() {
            running++;
            // left starts at the full photo count before any upload begins, so finish runs once,
            // after the last photo's result. Duplicate paths each count separately.
            left = paths.size();
            // The question id sent with each upload is the first template question's id, or 0 when
            // the item has no questions.
            long questionId = item != null && item.questionDetectionTempletQuestionList != null && !item.questionDetectionTempletQuestionList.isEmpty()
                    ? item.questionDetectionTempletQuestionList.get(0).id : 0;
            for (String path : paths) {
                // Every photo enters state 0 with its local path as both path and address before
                // its upload starts, so each broadcast lists all of the batch's photos, including
                // ones not reported yet.
                uploadStates.add(new AloneImageAndRecordBean(path, path, 0L, 0));
                // Each photo gets its own helper and listener, and the callbacks name the path
                // they belong to.
                AiAssistUpLoadPicHelper helper = new AiAssistUpLoadPicHelper();
                helper.setOnPicUpLoadListener(new AiAssistUpLoadPicHelper.OnPicUpLoadListener() {
                    @Override
                    public void onPicUpLoadSucListener(X3AiAssistResultBean result, String uploadedPath, int type) {
                        long id = 0;
                        try {
                            // An id that is not numeric leaves 0, and identification still runs
                            // with resource id 0.
                            id = Long.parseLong(result.id);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        // State 1 stores the uploaded address and the parsed id in place of the
                        // photo's entry.
                        setState(uploadedPath, new AloneImageAndRecordBean(uploadedPath, result.downloadUrl, id, 1));
                        identify(result, id);
                    }

                    @Override
                    public void onPicUpLoadFailListener(String failedPath, int type) {
                        // A failed upload is reported with only locPath set, so it carries no
                        // aiResultVO, but it still counts down left.
                        setState(failedPath, new AloneImageAndRecordBean(failedPath, failedPath, 0L, 2));
                        X3AiAssistResultBean result = new X3AiAssistResultBean();
                        result.locPath = failedPath;
                        done(result);
                    }
                });
                helper.savePicture(UploadDetectionPicService.this, path, requestCode, compressDir, workBaseId, questionId, 0L);
            }
        }

        private void setState(String path, AloneImageAndRecordBean state) {
            for (int i = 0; i < uploadStates.size(); i++) {
                // Matches on the local path and replaces only the first entry with that path; with
                // duplicate paths, later results keep overwriting that same entry.
                if (path.equals(uploadStates.get(i).getPath())) {
                    uploadStates.set(i, state);
                    return;
                }
            }
        }

        /** Asks which answers the uploaded photo shows; the result goes out either way. */
        private void identify(X3AiAssistResultBean result, long resourceId) {
            DetectionAiIdentificationBean request = new DetectionAiIdentificationBean();
            // No answers are sent, only the photo's resource, the check item and the work order.
            request.answeredQuestions = new ArrayList<>();
            request.resourceId = resourceId;
            request.questionDetectionTempletItemId = item == null ? 0 : item.id;
            request.workBaseId = workBaseId;
            NetWorkHttp.getApi().defectIdentification(request)
                    .compose(RxSchedulersHelper.defaultComposeRequest())
                    .subscribe(new X3ServiceCallBack<AiIdentificationResultBean>("mechanic/defectIdentification") {
                        @Override
                        public void onDone(AiIdentificationResultBean ai) {
                            result.aiResultVO = ai;
                            done(result);
                        }

                        @Override
                        void failed(String msg) {
                            done(result);
                        }
                    });
        }

        private void done(X3AiAssistResultBean result) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("ai_assist_result", result);
            // The list is copied, so the receiver's binder keeps the states as they were at this
            // broadcast and later setState calls do not change it.
            bundle.putBinder("upload_service_pic_binder", new UploadPicBinder(new ArrayList<>(uploadStates)));
            LocalBroadcastManager.getInstance(UploadDetectionPicService.this)
                    .sendBroadcast(new Intent(X3Constent.AI_ASSIST_UPLOAD_PIC_RESULT).putExtras(bundle));
            // left drops once per photo, whether through identification (success or failure) or
            // through upload failure.
            left--;
            if (left == 0) {
                finish();
            }
        }

        /** The batch is identified: its system counts one batch less, its points no longer wait. */
        private void finish() {
            AiAssistUpLoadPicHelper shared = AiAssistUpLoadPicHelper.getInstance();
            if (!isDx) {
                // The key joins workBaseId, titleId and the marker with no separator; for example,
                // workBaseId 12 and titleId 3 give "123" followed by the marker.
                String key = workBaseId + "" + titleId + X3Constent.IN_AI_ASSIST_ING;
                Integer count = shared.upLoadingIdentifingMap.get(key);
                // A count of 2 becomes 1, so other batches under the same title keep their mark; a
                // count of 1, or a missing count, removes the key. Batches with isDx set skip this
                // counter entirely.
                if (count != null && count > 1) {
                    shared.upLoadingIdentifingMap.put(key, count - 1);
                } else {
                    shared.upLoadingIdentifingMap.remove(key);
                }
            }
            if (item != null && item.questionDetectionTempletQuestionList != null) {
                for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean question : item.questionDetectionTempletQuestionList) {
                    // Point keys have the form workBaseId_titleId_questionBaseId; for example, 12,
                    // 3 and 45 give "12_3_45".
                    shared.aiAssistPointIdentifingMap.remove(workBaseId + "_" + titleId + "_" + question.questionBaseId);
                }
            }
            // Lowered only after the marks are cleared, so the service cannot stop before this
            // batch's cleanup is done.
            running--;
            stopWhenIdle();
        }
    }

    /** The upload state of a batch's photos when a result went out. */
    public static class UploadPicBinder extends Binder {
        private final List<AloneImageAndRecordBean> uploadFileList;

        UploadPicBinder(List<AloneImageAndRecordBean> uploadFileList) {
            this.uploadFileList = uploadFileList;
        }

        public List<AloneImageAndRecordBean> getUploadFileList() {
            return uploadFileList;
        }
    }
}
