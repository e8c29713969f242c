package com.telvira.etaoxue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;

import android.app.Dialog;
import android.widget.TextView;

import com.telvira.etaoxue.activity.LoginActivity;
import com.telvira.etaoxue.activity.MyApplication;
import com.telvira.etaoxue.activity.RegisterActivity;
import com.telvira.etaoxue.utils.Preferences;

import org.robolectric.shadows.ShadowDialog;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import backend.BackendServer;

/** The stand-in server on the port ApiUrl points at, and the waits a user's pace needs. */
public final class TestSupport {

    /**
     * Set by server(). register reads the SMS code from it, so server() has to run before
     * register.
     */
    static BackendServer server;

    private TestSupport() {
    }

    /** The server, back at its seed data. */
    public static synchronized BackendServer server() throws Exception {
        server = AppTestRunner.server();
        server.reset();
        return server;
    }

    /** Runs the main looper until the condition holds (HTTP answers arrive on it), or fails after 10 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is wall-clock time, while idleFor advances the looper's clock, so delayed
        // posts run sooner than 10 s of real time.
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            // the app's clock moves on with the wait, so its delayed posts run too
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting");
            }
            // A real sleep gives the HTTP and image threads time to deliver.
            Thread.sleep(20);
        }
    }

    /**
     * Lets the app's worker threads (HTTP, image loading) finish and runs what they post, while the
     * app still runs, then closes its windows: a post that lands after the teardown runs before the
     * next test's app exists, and must find no window to lay out.
     */
    public static void settle() throws InterruptedException {
        land();
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            // Removed at once (immediate), not through a post that might itself land too late.
            windows.removeView(windows.getRootView(name), true);
        }
    }

    /** Lets the app's worker threads finish, up to 5 s, and runs what they post. */
    public static void land() throws InterruptedException {
        // Reaching the 5 s limit ends the wait without failing.
        long deadline = System.currentTimeMillis() + 5000;
        shadowOf(Looper.getMainLooper()).idle();
        while (workerBusy() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A pool thread, other than this one, that runs a task rather than waiting for one. */
    private static boolean workerBusy() {
        // A ThreadPoolExecutor worker runs runWorker; while it sits in getTask it is only waiting
        // for work.
        for (java.util.Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            boolean pooled = false;
            boolean waiting = false;
            for (StackTraceElement frame : thread.getValue()) {
                pooled |= frame.getMethodName().equals("runWorker");
                waiting |= frame.getMethodName().equals("getTask");
            }
            // The current thread is skipped, so a caller running on a pool thread doesn't wait for
            // itself.
            if (pooled && !waiting && thread.getKey() != Thread.currentThread()) {
                return true;
            }
        }
        return false;
    }

    /** The guest token the app fetches at start, once it is there. */
    public static void waitForGuestToken() throws Exception {
        // register, login and post all send this token, so they need it first.
        final Preferences pref = new Preferences(MyApplication.getInstance());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pref.getToken() != null;
            }
        });
    }

    /** The screen the activity opened, started as the system would start it. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent;
        // Non-matching intents are dropped on the way. No waiting here, so the screen must already
        // have been started.
        while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                return Robolectric.buildActivity(type, intent).setup().get();
            }
        }
        // The latest toast usually tells why the screen stayed.
        throw new AssertionError(from.getClass().getSimpleName() + " did not open " + type.getSimpleName()
                + "; last toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** Saves a PNG of the activity's window under target/screens/. */
    public static void screenshot(Activity activity, String name) throws Exception {
        View view = activity.getWindow().getDecorView();
        // The window has to be laid out; a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("screen: " + name);
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling runs what the click posted, such as dialogs and toasts, before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for a dialog built by CustomDialog and taps its button (R.id.dialog_positive or _negative). */
    public static void answerDialog(final int button) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing() && dialog.findViewById(button) != null;
            }
        });
        // The dialog is fetched again because the condition only checked it.
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Registers the phone through RegisterActivity, with the code the SMS stand-in logged. */
    public static void register(final String phone, String password) throws Exception {
        waitForGuestToken();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.phone_text, phone);
        click(register, R.id.get_check_code);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.codeSentTo(phone, "REG_USER") != null;
            }
        });
        // Read again after the wait, when the code is sure to be there.
        type(register, R.id.check_code_text, server.codeSentTo(phone, "REG_USER"));
        type(register, R.id.password_text, password);
        click(register, R.id.btn_commit);
        answerDialog(R.id.dialog_positive);
    }

    /** Logs in through LoginActivity and waits for the stored user. */
    public static LoginActivity login(String phone, String password) throws Exception {
        waitForGuestToken();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.user_login_view_name, phone);
        type(login, R.id.user_login_view_password, password);
        click(login, R.id.btn_login);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MyApplication.getInstance().checkLogin();
            }
        });
        return login;
    }

    /** A new user, registered and logged in. */
    public static void loggedIn() throws Exception {
        register("13900000001", "secret1");
        login("13900000001", "secret1");
    }

    /** The row the list shows at this adapter position, bound afresh as the list would bind it. */
    public static View row(android.widget.ListView list, int position) {
        // A null convertView gives a freshly bound view. The adapter is the list's own, header
        // included, so position 0 is the header.
        return list.getAdapter().getView(position, null, list);
    }

    /** Taps the row at this position, counting the list's header rows. */
    public static void tapRow(android.widget.ListView list, int position) {
        list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The intent of the activity the screen started last, of any kind; older ones are dropped. */
    public static Intent started(Activity from) {
        // Keep the first intent handed out and drain the rest, so a later call only sees new
        // starts.
        Intent intent = shadowOf(from).getNextStartedActivity();
        while (shadowOf(from).getNextStartedActivity() != null) {
            // Robolectric hands out the newest first
        }
        return intent;
    }

    /** A call to the server as another copy of the app makes it (e.g. another student), with the user's token. */
    public static com.alibaba.fastjson.JSONObject post(String name, String... pairs) throws Exception {
        // Pairs alternate name and value; an odd count throws on pairs[i + 1]. Only values are
        // URL-encoded.
        StringBuilder body = new StringBuilder("accessToken=" + new Preferences(MyApplication.getInstance()).getToken());
        for (int i = 0; i < pairs.length; i += 2) {
            body.append('&').append(pairs[i]).append('=').append(java.net.URLEncoder.encode(pairs[i + 1], "UTF-8"));
        }
        java.net.HttpURLConnection conn = (java.net.HttpURLConnection) new java.net.URL(
                com.telvira.etaoxue.constant.ApiUrl.BASE + name).openConnection();
        conn.setDoOutput(true);
        conn.getOutputStream().write(body.toString().getBytes("UTF-8"));
        // The \A delimiter reads the whole body as one token; an empty body throws
        // NoSuchElementException.
        java.util.Scanner in = new java.util.Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A");
        return com.alibaba.fastjson.JSON.parseObject(in.next());
    }

    /** Holds the view down for the given time, as a finger on a press-to-talk button. */
    public static void hold(View view, long millis) throws Exception {
        long t = android.os.SystemClock.uptimeMillis();
        // Both events share down time t, and the up event is stamped t + millis, so event times
        // and the real sleep both span the hold.
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        Thread.sleep(millis);
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + millis, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the first entry of the bottom list dialog the click opens. */
    public static void pickFirstOption(Activity activity, int id) {
        click(activity, id);
        android.widget.ListView options = (android.widget.ListView) ShadowDialog.getLatestDialog().findViewById(R.id.choose_list);
        // getChildAt needs the list laid out; option 0 is the camera and option 1 the gallery.
        options.performItemClick(options.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Takes a photo with the camera from the option dialog the camera button opens. */
    public static void takePhoto(Activity activity, int button) throws Exception {
        shadowOf(activity).receiveResult(shootPhoto(activity, button), Activity.RESULT_OK, null);
    }

    /** Opens the camera from the option dialog and lets it write its photo, with no result yet. */
    public static Intent shootPhoto(Activity activity, int button) throws Exception {
        pickFirstOption(activity, button);
        // The file has to be written to the path in EXTRA_OUTPUT before any result arrives, as a
        // real camera does.
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        android.net.Uri output = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        java.io.FileOutputStream out = new java.io.FileOutputStream(output.getPath());
        android.graphics.Bitmap.createBitmap(200, 150, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return camera;
    }

    /** Opens the camera from the option dialog, then cancels it. */
    public static void cancelPhoto(Activity activity, int button) {
        pickFirstOption(activity, button);
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(camera, Activity.RESULT_CANCELED, null);
    }

    /** Picks from the gallery an image whose provider gives no file path. */
    public static void pickPathlessImage(Activity activity, int button) {
        click(activity, button);
        android.widget.ListView options = (android.widget.ListView) ShadowDialog.getLatestDialog().findViewById(R.id.choose_list);
        options.performItemClick(options.getChildAt(1), 1, 1);
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The content URI has no file behind it.
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.parse("content://media/external/images/media/1")));
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            }
        });
    }

    public static void waitForRows(final android.widget.ListView list, final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The count must be equal, not at least: a list that jumps past it times out.
                return list.getAdapter().getCount() == count;
            }
        });
    }
}
