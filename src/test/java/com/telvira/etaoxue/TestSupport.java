package com.telvira.etaoxue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.telvira.etaoxue.activity.MyApplication;
import com.telvira.etaoxue.utils.Preferences;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import backend.BackendServer;

/** The stand-in server on the port ApiUrl points at, and the waits a user's pace needs. */
public final class TestSupport {

    private static BackendServer server;

    private TestSupport() {
    }

    /** The server, back at its seed data. */
    public static synchronized BackendServer server() throws Exception {
        if (server == null) {
            server = new BackendServer(8090);
            server.start();
        }
        server.reset();
        return server;
    }

    /** Runs the main looper until the condition holds (HTTP answers arrive on it), or fails after 10 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** The guest token the app fetches at start, once it is there. */
    public static void waitForGuestToken() throws Exception {
        final Preferences pref = new Preferences(MyApplication.getInstance());
        if (pref.getToken() == null) {
            MyApplication.getInstance().getToken();
        }
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pref.getToken() != null;
            }
        });
    }

    /** The screen the activity opened, started as the system would start it. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " but got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Saves a PNG of the activity's window under target/screens/. */
    public static void screenshot(Activity activity, String name) throws Exception {
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("screen: " + name);
    }
}
