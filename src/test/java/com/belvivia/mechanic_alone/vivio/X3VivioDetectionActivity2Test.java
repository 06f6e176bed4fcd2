package com.belvivia.mechanic_alone.vivio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_alone.BackendTestBase;
import com.belvivia.mechanic_alone.mvp.view.alone.X3VivioDetectionActivity2;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3Constent;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.belvivia.mechanic_base.service.X3AudioStreamFgService;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.belvivia.mechanic_base.adapter.alone.voicedetection.X3VivioDetectionSystemPointAdapter;
import com.belvivia.mechanic_base.bean.greendao.AloneServiceListBean;
import com.belvivia.mechanic_base.utils.alone.AloneDetectionServiceCartHelper;

import java.util.List;

import com.belvivia.mechanic_base.mvp.view.camera.X3CameraPhotoActivity;
import com.belvivia.mechanic_base.service.X3VivioUpLoadClassifiyImgService;

import android.view.View;
import android.widget.TextView;

import com.belvivia.mechanic_base.service.X3ReUploadVoice2ParseService;
import com.belvivia.stubs.backend.BackendStandIn;

import com.belvivia.mechanic_base.mvp.view.processnew.X3VivioDetectionSetActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class X3VivioDetectionActivity2Test extends BackendTestBase {

    private X3VivioDetectionActivity2 open(String sourceType) {
        Intent intent = new Intent().putExtra(X3Constent.DETECTION_SOURCE_TYPE, sourceType)
                .putExtra("workBaseId", 1L).putExtra("receiveBaseId", 1L).putExtra("carId", 1L)
                .putExtra("carNum", "KX19 PLT").putExtra("isDx", false);
        intent.setClassName("com.belvivia.mechanic_base", X3VivioDetectionActivity2.class.getName());
        return Robolectric.buildActivity(X3VivioDetectionActivity2.class, intent).setup().get();
    }

    @Test
    public void opensWithTheRecordingPanel() throws Exception {
        X3VivioDetectionActivity2 activity = open(null);
        waitUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void buildsThePointsOfTheWorkOrder() throws Exception {
        X3VivioDetectionActivity2 activity = open("SOURCE_DETECTION_SYSTEM");
        RecyclerView list = activity.findViewById(R.id.rlv_detection_point);
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        System.out.println("COUNT " + list.getAdapter().getItemCount() + " children " + list.getChildCount() + " requests " + backend.requestCount());
    }

    private static final String[] RECORD_PERMISSIONS = {"android.permission.RECORD_AUDIO",
            "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO",
            "android.permission.READ_MEDIA_AUDIO", "android.permission.BLUETOOTH_CONNECT"};

    /** The audio service the screen started, run as the system would. */
    private X3AudioStreamFgService runStartedAudioService() {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(X3AudioStreamFgService.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildService(X3AudioStreamFgService.class, started).create().startCommand(0, 1).get();
    }

    /** The showing dialog that holds the view. */
    static Dialog showing(int viewId) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(viewId) != null) {
                return dialog;
            }
        }
        return null;
    }

    private JsonObject audioRecord() {
        JsonArray records = backend.store().getAsJsonArray("audioRecords");
        return records.size() == 0 ? null : records.get(0).getAsJsonObject();
    }

    @Test
    public void recordsAndReportsTheRecordingToTheBackend() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RECORD_PERMISSIONS);
        X3VivioDetectionActivity2 activity = open("SOURCE_DETECTION_SYSTEM");
        RecyclerView list = activity.findViewById(R.id.rlv_detection_point);
        waitUntil(() -> list.getAdapter().getItemCount() > 0);

        activity.findViewById(R.id.ll_bottom_voice_rec).performClick();
        // No headset under test: the screen asks, the mechanic records through the phone.
        waitUntil(() -> showing(R.id.tv_ok) != null);
        showing(R.id.tv_ok).findViewById(R.id.tv_ok).performClick();
        runStartedAudioService();
        waitUntil(() -> audioRecord() != null && showing(R.id.tv_record_stop) != null);
        assertEquals("Recording", audioRecord().get("status").getAsString());

        Dialog panel = showing(R.id.tv_record_stop);
        activity.onRmsChanged(60f);
        assertEquals(0.6f, panel.findViewById(R.id.v_record_level).getScaleX(), 0.01f);

        panel.findViewById(R.id.tv_record_stop).performClick();
        waitUntil(() -> "Success".equals(audioRecord().get("status").getAsString()));
        assertTrue(!panel.isShowing());
    }

    /** The seed's battery point (question base 311, alone in its item), answered 20% in the store. */
    private void answerBatteryWeak() {
        for (com.google.gson.JsonElement q : backend.store().getAsJsonArray("questions")) {
            if (q.getAsJsonObject().get("id").getAsLong() == 111) {
                q.getAsJsonObject().addProperty("answer", "20");
            }
        }
    }

    @Test
    public void pollsTheCommentsAndServicesOfThePoints() throws Exception {
        answerBatteryWeak();
        X3VivioDetectionActivity2 activity = open("SOURCE_DETECTION_SYSTEM");
        X3VivioDetectionSystemPointAdapter adapter = (X3VivioDetectionSystemPointAdapter)
                ((RecyclerView) activity.findViewById(R.id.rlv_detection_point)).getAdapter();
        waitUntil(() -> adapter.findPointBeanByQuestionBaseId(311) != null
                && "Battery health: 0%~40%".equals(adapter.findPointBeanByQuestionBaseId(311).voiceRecognitionPoint.evaluation));
        List<AloneServiceListBean> cart = AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(1L);
        assertEquals(1, cart.size());
        assertEquals("S013", cart.get(0).getTouchServiceSn());
    }

    /** Runs the services the screen started, as the system would; true when one ran. */
    private boolean runStartedServices() {
        boolean ran = false;
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (started.getComponent().getClassName().equals(X3VivioUpLoadClassifiyImgService.class.getName())) {
                Robolectric.buildService(X3VivioUpLoadClassifiyImgService.class, started).create().startCommand(0, 1);
                ran = true;
            } else if (started.getComponent().getClassName().equals(X3ReUploadVoice2ParseService.class.getName())) {
                Robolectric.buildService(X3ReUploadVoice2ParseService.class, started).create().startCommand(0, 1);
                ran = true;
            }
        }
        return ran;
    }

    @Test
    public void takesPhotosThatAreUploadedSortedAndLinkedToPoints() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA",
                "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO");
        X3VivioDetectionActivity2 activity = open("SOURCE_DETECTION_SYSTEM");
        RecyclerView list = activity.findViewById(R.id.rlv_detection_point);
        waitUntil(() -> list.getAdapter().getItemCount() > 0);

        activity.findViewById(R.id.ll_bottom_pic_category).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivity();
        Robolectric.buildActivity(X3CameraPhotoActivity.class, camera).setup();
        waitUntil(() -> {
            runStartedServices();
            JsonArray sorted = backend.store().getAsJsonArray("imgClassifications");
            return sorted.size() == 1 && sorted.get(0).getAsJsonObject().has("classificationStatus");
        });
        JsonObject sorted = backend.store().getAsJsonArray("imgClassifications").get(0).getAsJsonObject();
        assertTrue(sorted.get("classificationStatus").getAsBoolean());
        assertEquals(11, sorted.get("itemId").getAsLong());
        JsonObject link = backend.store().getAsJsonArray("workResources").get(0).getAsJsonObject();
        assertEquals(11, link.get("questionDetectionTempletItemId").getAsLong());
        assertEquals(sorted.get("resourceId").getAsLong(), link.get("resourceId").getAsLong());
    }

    @Test
    public void listsTheTasksAndParsesAFailedRecordingAgain() throws Exception {
        // An uploaded recording that the backend could not parse.
        BackendStandIn.Upload file = new BackendStandIn.Upload();
        file.fileName = "headlights.m4a";
        file.bytes = new byte[]{1, 2, 3};
        JsonObject resource = backend.storeFile(file);
        JsonObject failed = new JsonObject();
        failed.addProperty("uploadId", "u-failed");
        failed.addProperty("workBaseId", 1);
        failed.add("resourceId", resource.get("id"));
        failed.addProperty("status", "Fail");
        failed.addProperty("failed", true);
        failed.addProperty("parsed", false);
        backend.store().getAsJsonArray("audioRecords").add(failed);

        X3VivioDetectionActivity2 activity = open("SOURCE_DETECTION_SYSTEM");
        waitUntil(() -> ((RecyclerView) activity.findViewById(R.id.rlv_detection_point)).getAdapter().getItemCount() > 0);
        activity.findViewById(R.id.fl_analyzing_circle).performClick();
        waitUntil(() -> showing(R.id.rlv_list) != null
                && ((RecyclerView) showing(R.id.rlv_list).findViewById(R.id.rlv_list)).getChildCount() == 1);
        View task = ((RecyclerView) showing(R.id.rlv_list).findViewById(R.id.rlv_list)).getChildAt(0);
        assertEquals(activity.getString(R.string.x3_widget_task_retry),
                ((TextView) task.findViewById(R.id.tv_action)).getText().toString());

        task.findViewById(R.id.tv_action).performClick();
        waitUntil(() -> {
            runStartedServices();
            JsonObject record = audioRecord();
            return record != null && "Success".equals(record.get("status").getAsString());
        });
        JsonObject parsed = audioRecord();
        assertTrue(!"u-failed".equals(parsed.get("uploadId").getAsString()));
        assertEquals(101, parsed.getAsJsonArray("questionIdList").get(0).getAsLong());
    }

    private X3VivioDetectionActivity2 openWithPoints() throws InterruptedException {
        X3VivioDetectionActivity2 activity = open("SOURCE_DETECTION_SYSTEM");
        waitUntil(() -> ((RecyclerView) activity.findViewById(R.id.rlv_detection_point)).getAdapter().getItemCount() > 0);
        return activity;
    }

    @Test
    public void showsTheAiRecommendedServicesInTheCart() throws Exception {
        answerBatteryWeak();
        X3VivioDetectionActivity2 activity = openWithPoints();
        waitUntil(() -> AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(1L).size() == 1);
        activity.findViewById(R.id.sl_shop_cart).performClick();
        Dialog cart = showing(R.id.tv_points);
        waitUntil(() -> showing(R.id.tv_delete) != null);
        RecyclerView lines = showing(R.id.tv_delete).findViewById(R.id.rlv_list);
        System.out.println("CART " + ((TextView) lines.getChildAt(0).findViewById(R.id.tv_name)).getText());
    }

    @Test
    public void showsTheProgressOfThePoints() throws Exception {
        X3VivioDetectionActivity2 activity = openWithPoints();
        activity.findViewById(R.id.sl_answer_progress).performClick();
        waitUntil(() -> showing(R.id.rlv_answer) != null);
        System.out.println("PROGRESS " + ((TextView) showing(R.id.rlv_answer).findViewById(R.id.tv_num)).getText());
    }

    @Test
    public void opensTheSettings() throws Exception {
        X3VivioDetectionActivity2 activity = openWithPoints();
        activity.findViewById(R.id.fl_top_set).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(X3VivioDetectionSetActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(1L, settings.getLongExtra("workBaseId", 0));
    }

    @Test
    public void exitsWithBack() throws Exception {
        X3VivioDetectionActivity2 activity = openWithPoints();
        activity.findViewById(R.id.fl_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void asksToStopTheRecordingBeforeLeaving() throws Exception {
        X3VivioDetectionActivity2 activity = open(null);
        waitUntil(() -> showing(R.id.tv_record_stop) != null);
        activity.findViewById(R.id.fl_back).performClick();
        assertTrue(!activity.isFinishing());
        System.out.println("STOPASK " + ShadowDialog.getLatestDialog());
    }
}
