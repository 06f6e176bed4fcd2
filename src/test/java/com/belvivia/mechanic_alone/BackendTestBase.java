package com.belvivia.mechanic_alone;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;

import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.stubs.backend.BackendStandIn;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;

/** Starts the backend stand-in and points the app at it. */
public abstract class BackendTestBase {
    protected BackendStandIn backend;

    @Before
    public void startBackend() throws Exception {
        backend = new BackendStandIn();
        SpHelper.saveData(NetWorkHttp.BASE_URL_KEY, backend.start());
    }

    @After
    public void stopBackend() throws Exception {
        backend.stop();
        // Screens a test leaves open stay subscribed to the process-wide EventBus: the next test
        // gets a bus of its own.
        java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** Runs the main looper until the condition holds (requests answer on other threads). */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Fails the test after 10 s.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The sleep lets request threads answer. idleFor then runs the main-looper tasks due
            // within the next 20 ms.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** The row of a list whose name (tv_name, or the row itself) starts with the text, laid out first. */
    protected static View row(RecyclerView list, String text) {
        // Measures at a fixed 1080 px width and up to 4000 px height so rows lay out without a
        // window. Rows below that height are not searched.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            TextView name = child instanceof TextView ? (TextView) child : child.findViewById(R.id.tv_name);
            if (name != null && name.getText().toString().startsWith(text)) {
                return child;
            }
        }
        // Null when no laid-out row matches.
        return null;
    }
}
