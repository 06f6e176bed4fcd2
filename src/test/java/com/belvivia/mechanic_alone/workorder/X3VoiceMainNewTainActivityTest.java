package com.belvivia.mechanic_alone.workorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_alone.mvp.view.alone.X3AloneActivity;
import com.belvivia.mechanic_alone.mvp.view.maintain.X3VoiceMainNewTainActivity;
import com.belvivia.mechanic_base.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class X3VoiceMainNewTainActivityTest extends WorkOrderTestBase {

    @Test
    public void opensAnItemAtItsMinorPoints() throws Exception {
        inProgress();
        grantMedia();
        backend.find("items", 13).addProperty("ifSubmit", true);
        X3VoiceMainNewTainActivity activity = open(X3VoiceMainNewTainActivity.class);
        RecyclerView items = activity.findViewById(R.id.rlv_main_tain);
        View brakes = row(items, "Front brakes");
        brakes.findViewById(R.id.tv_minor).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(X3AloneActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(13, started.getLongExtra("toSystemId", 0));
        assertEquals(203, started.getLongExtra("toSystem", 0));
        assertTrue(started.getBooleanExtra("isJump2Min", false));
        assertTrue(started.getBooleanExtra("isSubmit", false));
    }
}
