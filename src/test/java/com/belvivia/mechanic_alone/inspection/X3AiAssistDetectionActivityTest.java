package com.belvivia.mechanic_alone.inspection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belvivia.mechanic_alone.mvp.view.alone.X3AiAssistDetectionActivity;
import com.belvivia.mechanic_alone.mvp.view.alone.X3AloneActivity;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.ai.X3AiAssistAnswerNextBean;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.bean.alone.AloneTitleBean;
import com.belvivia.mechanic_base.bean.main.HomeMainCarBean;
import com.belvivia.mechanic_base.service.X3AiListQuestionBinder;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.service.UploadDetectionPicService;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class X3AiAssistDetectionActivityTest extends InspectionTestBase {

    /** The extras X3MainNewTainActivity.listQuestionSuc puts (grouped mode) for an item. */
    private Intent assistIntent(long itemId) {
        ArrayList<AloneTitleBean> titles = titles();
        int position = 0;
        while (titles.get(position).id != itemId) {
            position++;
        }
        AloneNewBean.ItemQuestionListBean bean = NetWorkHttp.getApi().listQuestion(1, 0, itemId).blockingFirst().data;
        X3AiListQuestionBinder binder = new X3AiListQuestionBinder();
        binder.setmCurrentListBean(bean);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("aloneTitleBeans", titles);
        bundle.putBinder("mCurrentQuestionListBeanBinder", binder);
        bundle.putLong("questionDetectionTempletSystemId", bean.questionDetectionTempletSystemId);
        bundle.putLong("toSystemId", itemId);
        bundle.putLong("questionDetectionTempletItemId", itemId);
        bundle.putString("title", titles.get(position).toItemDesc);
        bundle.putLong("toSystem", titles.get(position).questionToItemId);
        bundle.putLong("workBaseId", 1L);
        bundle.putBoolean("isSubmit", false);
        bundle.putLong("carId", 1L);
        bundle.putString("carNum", "KX19 PLT");
        bundle.putLong("reportStatus", 0L);
        bundle.putString("mgtCreate", "");
        bundle.putBoolean("needUpdateMile", false);
        bundle.putSerializable("carBean", new HomeMainCarBean());
        bundle.putInt("currentPosition", position);
        bundle.putBoolean("isDx", true);
        bundle.putBoolean("isAIGeneratedDetection", false);
        bundle.putBoolean("routerReference", false);
        return new Intent(RuntimeEnvironment.getApplication(), X3AiAssistDetectionActivity.class).putExtras(bundle);
    }

    private X3AiAssistDetectionActivity open(long itemId) {
        return Robolectric.buildActivity(X3AiAssistDetectionActivity.class, assistIntent(itemId)).setup().get();
    }

    @Test
    public void showsTheItemsQuestions() throws Exception {
        X3AiAssistDetectionActivity activity = open(12);
        View list = activity.findViewById(R.id.rlv_detection_status);
        waitUntil(() -> findText(list, "Windscreen") != null);
        assertNotNull(findText(list, "Wiper blades"));
    }

    @Test
    public void aPhotoIsUploadedByTheServiceAndTheResultComesBack() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_AUDIO");
        X3AiAssistDetectionActivity activity = open(12);
        activity.findViewById(R.id.fl_no_pic_to_camera).performClick();
        activity.findViewById(R.id.tv_camera_shoot).performClick();
        activity.findViewById(R.id.tv_camera_done).performClick();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UploadDetectionPicService.class.getName(), service.getComponent().getClassName());
        int before = backend.requestCount();
        Robolectric.buildService(UploadDetectionPicService.class, service).create().startCommand(0, 1);
        waitUntil(() -> backend.table("resources").size() == 1);
        View grid = activity.findViewById(R.id.rlv_bottom_camera);
        waitUntil(() -> findShownById(grid, R.id.tv_delete) != null);
        assertTrue(backend.requestCount() > before);
    }

    @Test
    public void clearingTheAnswersClearsThemOnTheBackend() throws Exception {
        backend.find("questions", 103).addProperty("answer", "Clean sweep");
        X3AiAssistDetectionActivity activity = open(12);
        waitUntil(() -> activity.findViewById(R.id.tv_clear_answer).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.tv_clear_answer).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        waitUntil(() -> backend.find("questions", 103).get("answer").getAsString().isEmpty());
    }

    @Test
    public void aQuestionOpensForManualAnswering() throws Exception {
        X3AiAssistDetectionActivity activity = open(12);
        View list = activity.findViewById(R.id.rlv_detection_status);
        waitUntil(() -> findText(list, "Windscreen") != null);
        click(list, "Windscreen");
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(X3AloneActivity.class.getName(), next.getComponent().getClassName());
        X3AloneActivity alone = Robolectric.buildActivity(X3AloneActivity.class, next).setup().get();
        waitUntil(() -> findContaining(alone.findViewById(R.id.al_container), "Windscreen") != null);
    }

    public static class NextCatcher {
        final List<X3AiAssistAnswerNextBean> beans = new ArrayList<>();

        @Subscribe
        public void onNext(X3AiAssistAnswerNextBean bean) {
            beans.add(bean);
        }
    }

    @Test
    public void submittingPostsTheNextItemAndCloses() throws Exception {
        backend.find("questions", 103).addProperty("answer", "Clean sweep");
        backend.find("questions", 104).addProperty("answer", "No damage");
        NextCatcher catcher = new NextCatcher();
        EventBus.getDefault().register(catcher);
        try {
            X3AiAssistDetectionActivity activity = open(12);
            activity.findViewById(R.id.btn_submit).performClick();
            assertTrue(activity.isFinishing());
            assertEquals(1, catcher.beans.size());
            assertEquals(1, catcher.beans.get(0).currentPos);
        } finally {
            EventBus.getDefault().unregister(catcher);
        }
    }
}
