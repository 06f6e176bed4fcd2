package com.belvivia.stubs.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.stubs.backend.BackendStandIn;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * HOST STAND-IN: plays the host app's part under Robolectric and no more. It starts the backend
 * stand-in on 127.0.0.1, points the app at it, opens the screen named by -Dscreen (a class name or a route path; the work order by default)
 * with the typed extras of -Dextras (name:type=value,...; types long, int, boolean, string), idles
 * until the screen has its data, prints the screen's visible texts and writes a PNG screenshot
 * under target/launch/. Run through the README's start command, never in the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    static final String DEFAULT_SCREEN = "/newtain/alone/MainNewTainActivity";
    static final String DEFAULT_EXTRAS = "id:long=1,receiveBaseId:long=1";

    @Test
    public void launch() throws Exception {
        BackendStandIn backend = new BackendStandIn();
        SpHelper.saveData(NetWorkHttp.BASE_URL_KEY, backend.start());
        String screen = System.getProperty("screen", DEFAULT_SCREEN);
        Class<?> screenClass = screenClass(screen);
        Intent intent = new Intent(X3MyApp.getInstance(), screenClass);
        putExtras(intent, System.getProperty("extras", screen.equals(DEFAULT_SCREEN) ? DEFAULT_EXTRAS : ""));
        @SuppressWarnings("unchecked")
        Activity activity = Robolectric.buildActivity((Class<Activity>) screenClass, intent).setup().get();
        idleUntilQuiet(backend);

        View root = activity.getWindow().getDecorView();
        int w = 1080, h = 2340;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        System.out.println("=== " + activity.getClass().getSimpleName() + " ===");
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/launch/" + activity.getClass().getSimpleName() + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
        backend.stop();
    }

    /** A class name, or a route path resolved through the app's route table. */
    static Class<?> screenClass(String screen) throws ClassNotFoundException {
        if (!screen.startsWith("/")) {
            return Class.forName(screen);
        }
        Postcard postcard = ARouter.getInstance().build(screen);
        LogisticsCenter.completion(postcard);
        return postcard.getDestination();
    }

    static void putExtras(Intent intent, String extras) {
        for (String extra : extras.split(",")) {
            if (extra.trim().isEmpty()) {
                continue;
            }
            String[] nameAndValue = extra.split("=", 2);
            String[] nameAndType = nameAndValue[0].trim().split(":");
            String name = nameAndType[0];
            String type = nameAndType.length > 1 ? nameAndType[1] : "string";
            String value = nameAndValue.length > 1 ? nameAndValue[1] : "";
            switch (type) {
                case "long": intent.putExtra(name, Long.parseLong(value)); break;
                case "int": intent.putExtra(name, Integer.parseInt(value)); break;
                case "boolean": intent.putExtra(name, Boolean.parseBoolean(value)); break;
                default: intent.putExtra(name, value);
            }
        }
    }

    /** Idles the main looper until no request has reached the backend for half a second. */
    static void idleUntilQuiet(BackendStandIn backend) throws InterruptedException {
        long end = System.currentTimeMillis() + 15_000;
        int seen = -1;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
            int count = backend.requestCount();
            if (count != seen) {
                seen = count;
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 500) {
                return;
            }
        }
    }

    static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
