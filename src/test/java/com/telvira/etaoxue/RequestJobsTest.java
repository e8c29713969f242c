/*
 * Drives the request screens end to end under Robolectric against the backend server: the hub, the
 * text, voice and full request forms, the user's request list, the offered-course list and the
 * request record. Each test seeds requests with post, which calls the server directly with the
 * logged-in user's token. It then drives the screens by clicks, typed text and held touches, and
 * checks toasts, rows and what the server stored. It moves between screens by reading the intents
 * a screen started and building the next activity from them with next or waitForNext. HTTP answers
 * land on the main looper, so checks that follow a network call poll through waitFor.
 */
package com.telvira.etaoxue;

import static com.telvira.etaoxue.TestSupport.answerDialog;
import static com.telvira.etaoxue.TestSupport.click;
import static com.telvira.etaoxue.TestSupport.hold;
import static com.telvira.etaoxue.TestSupport.next;
import static com.telvira.etaoxue.TestSupport.pickFirstOption;
import static com.telvira.etaoxue.TestSupport.takePhoto;
import static com.telvira.etaoxue.TestSupport.post;
import static com.telvira.etaoxue.TestSupport.row;
import static com.telvira.etaoxue.TestSupport.started;
import static com.telvira.etaoxue.TestSupport.tapRow;
import static com.telvira.etaoxue.TestSupport.text;
import static com.telvira.etaoxue.TestSupport.type;
import static com.telvira.etaoxue.TestSupport.waitFor;
import static com.telvira.etaoxue.TestSupport.waitForRows;
import static com.telvira.etaoxue.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.telvira.etaoxue.hotpoint.RequestDetailActivity;
import com.telvira.etaoxue.myhome.MyClassOrderActivity;
import com.telvira.etaoxue.taoxue.ActivityRequestTxt;
import com.telvira.etaoxue.taoxue.ActivityText;
import com.telvira.etaoxue.taoxue.ActivityVoice;
import com.telvira.etaoxue.taoxue.ClasesActivity;
import com.telvira.etaoxue.taoxue.ClassBackActivity;
import com.telvira.etaoxue.taoxue.ClassDetailActivity;
import com.telvira.etaoxue.taoxue.ClassRequestActivity;
import com.telvira.etaoxue.taoxue.ClassRequestOther;
import com.telvira.etaoxue.taoxue.JiekeListActivity;
import com.telvira.etaoxue.taoxue.SpecialEventsActivity;
import com.telvira.etaoxue.taoxue.im.ChatActivity;
import com.telvira.etaoxue.utils.MDMUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import backend.BackendServer;
import utils.vigeezone.VoiceManager;

@RunWith(AppTestRunner.class)
public class RequestJobsTest {

    /**
     * Reset to its seed data in setUp; tests also change it directly, as with takeRequest and
     * setOffline.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // The reset must come before loggedIn, which registers and logs in a new user against the
        // fresh data.
        server = TestSupport.server();
        TestSupport.loggedIn();
        // the device has an SD card, and its player plays any file for a second
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // Every data source reports a duration of 1000 ms with no preparation delay, so each clip
        // the tests record or play lasts one second.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(1000, 0);
            }
        });
    }

    /**
     * Matches the whole text exactly, and the view must be a TextView or the cast fails inside the
     * poll.
     */
    private static void waitForText(final View view, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(((TextView) view).getText().toString());
            }
        });
    }

    /**
     * The click idles the looper once, so only a toast shown by then is seen; if the click shows
     * none, the previous toast's text is what gets compared.
     */
    private static void toastAfterClick(Activity activity, int id, String toast) {
        click(activity, id);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** Picks 音乐 / 钢琴 in the two-level subject dialog, once the categories have loaded. */
    private static void pickSubject(Activity activity) throws Exception {
        // The subject dialog can open only after the categories arrive over HTTP, so the loop
        // clicks the field again on each pass until the latest dialog is showing, and fails after
        // 10 s.
        Dialog subjects = null;
        long deadline = System.currentTimeMillis() + 10000;
        while (subjects == null || !subjects.isShowing()) {
            assertTrue(System.currentTimeMillis() < deadline);
            Thread.sleep(20);
            // Idling each pass lets the category answer land between clicks.
            shadowOf(Looper.getMainLooper()).idle();
            click(activity, R.id.agency_type_text);
            subjects = ShadowDialog.getLatestDialog();
        }
        ListView level1 = (ListView) subjects.findViewById(R.id.place_sheng);
        // Positions follow the seed category order, and getChildAt needs the rows already laid out
        // in the dialog.
        level1.performItemClick(level1.getChildAt(1), 1, 1);
        GridView level2 = (GridView) subjects.findViewById(R.id.grid_view);
        level2.performItemClick(level2.getChildAt(0), 0, 0);
        assertEquals("钢琴", text(activity.getWindow().getDecorView(), R.id.agency_type_text));
    }

    private static ActivityRequestTxt hub() throws Exception {
        // The teacher count reading 15 shows that the hub's first request has answered; callers
        // rely on that before they tap it.
        final ActivityRequestTxt hub = Robolectric.buildActivity(ActivityRequestTxt.class).setup().get();
        waitForText(hub.findViewById(R.id.teacher_number), "15");
        return hub;
    }

    @Test
    public void hubCountsServicesRollsRequestsAndRecords() throws Exception {
        // Two seeded requests give the hub's ticker entries to roll through.
        post("classRequest", "cateId", "302", "casRequestCity", "成都市", "casRequestType", "TEXT");
        post("classRequest", "cateId", "201", "casRequestCity", "成都市", "casRequestType", "TEXT");
        final ActivityRequestTxt hub = hub();
        // Moving the clock on by a second runs the ticker's delayed switches; the count must still
        // read 15 afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals("15", text(hub.getWindow().getDecorView(), R.id.teacher_number));
        final android.widget.TextSwitcher ticker = (android.widget.TextSwitcher) hub.findViewById(R.id.teacher);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) ticker.getCurrentView()).getText().toString().contains("发布了篮球学习需求");
            }
        });

        click(hub, R.id.txt_layout);
        next(hub, ActivityText.class);

        // A 1300 ms hold records, and releasing opens the voice screen; the file left under the SD
        // root must then measure 1s, which fits setUp's one-second media info.
        hold(hub.findViewById(R.id.voice_layout), 1300);
        next(hub, ActivityVoice.class);
        assertEquals("1s", com.samsung.sample.lame4android.LameActivity.getDuration(
                new java.io.File(MDMUtils.getSDRootDir() + "test.mp3")));
    }

    @Test
    public void textRequestChecksItsFieldsThenUploads() throws Exception {
        final ActivityRequestTxt hub = hub();
        org.robolectric.android.controller.ActivityController<ActivityText> opening = Robolectric.buildActivity(ActivityText.class).create();
        ActivityText form = opening.get();
        // This click goes to the form after create but before start and resume.
        click(form, R.id.sjjh_text);
        opening.start().resume().visible();
        click(form, R.id.agency_type_text);
        // Commit checks subject, then teaching mode, then remark, and toasts the first one
        // missing, so filling them one at a time walks through every check.
        toastAfterClick(form, R.id.btn_commit, "请填写学习科目。");
        pickSubject(form);
        toastAfterClick(form, R.id.btn_commit, "请选择授课方式。");
        pickFirstOption(form, R.id.sjjh_text);
        assertEquals("一对一", text(form.getWindow().getDecorView(), R.id.sjjh_text));
        click(form, R.id.xxdd_text);
        // The location dialog's confirm accepts the value it shows.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_text).performClick();
        toastAfterClick(form, R.id.btn_commit, "请填写备注哦");
        type(form, R.id.xuqiu_text, "周末上课");
        // A cancelled camera and a gallery image with no file path must attach nothing; only the
        // real photo from takePhoto makes img1 visible.
        TestSupport.cancelPhoto(form, R.id.camera_layout);
        TestSupport.pickPathlessImage(form, R.id.camera_layout);
        assertEquals("图片文件不存在", ShadowToast.getTextOfLatestToast());
        takePhoto(form, R.id.camera_layout);
        assertEquals(View.VISIBLE, form.findViewById(R.id.img1).getVisibility());

        click(form, R.id.btn_commit);
        // The list opens only after the upload answers, so this polls instead of calling next.
        JiekeListActivity list = waitForNext(form, JiekeListActivity.class);
        assertTrue(hub.isFinishing());
        final ListView rows = (ListView) list.findViewById(R.id.listview);
        waitForRows(rows, 3);
        // Row 1 should be the request just sent, titled with the picked subject and showing its
        // photo.
        assertEquals("淘学：钢琴", text(row(rows, 1), R.id.study_ke));
        assertEquals(View.VISIBLE, row(rows, 1).findViewById(R.id.image_layout).getVisibility());
    }

    /** Waits until the screen opens the given one, then starts it. */
    private static <T extends Activity> T waitForNext(final Activity from, final Class<T> type) throws Exception {
        // A one-slot array because the anonymous Callable can capture only final locals.
        final Intent[] found = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent intent;
                // Each poll drains started intents until a match turns up; the ones skipped are
                // gone for any later next call.
                while (found[0] == null && (intent = shadowOf(from).getNextStartedActivity()) != null) {
                    if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                        found[0] = intent;
                    }
                }
                return found[0] != null;
            }
        });
        // Building from the found intent passes its extras on to the new screen.
        return Robolectric.buildActivity(type, found[0]).setup().get();
    }

    private static ActivityVoice recorded(long millis) throws Exception {
        // A fresh hub for each call, so the same test can record more than once.
        ActivityRequestTxt hub = hub();
        hold(hub.findViewById(R.id.voice_layout), millis);
        ActivityVoice voice = next(hub, ActivityVoice.class);
        // The subject is picked so that commit gets past the subject check to the recording and
        // location checks.
        pickSubject(voice);
        return voice;
    }

    @Test
    public void voiceRequestPlaysDeletesAndUploadsAsVioce() throws Exception {
        ActivityVoice tooShort = recorded(0);
        assertEquals("0s", text(tooShort.getWindow().getDecorView(), R.id.voice_time));
        // The location is awaited first so that commit is refused for the recording's length
        // alone.
        waitForText(tooShort.findViewById(R.id.city_location), "四川省成都市");
        toastAfterClick(tooShort, R.id.btn_commit, "录音时间太短了。");

        ActivityVoice voice = recorded(1300);
        assertEquals("1s", text(voice.getWindow().getDecorView(), R.id.voice_time));
        // Play toggles the static VoiceManager.isPlaying flag; a second tap stops playback.
        click(voice, R.id.voice_play);
        assertTrue(VoiceManager.isPlaying);
        click(voice, R.id.voice_play);
        assertFalse(VoiceManager.isPlaying);
        click(voice, R.id.voice_del);
        assertEquals("删除这条语音信息？", text(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)
                .getRootView(), R.id.dialog_message));
        // Declining the delete keeps the clip for the upload below.
        answerDialog(R.id.dialog_negative);

        waitForText(voice.findViewById(R.id.city_location), "四川省成都市");
        click(voice, R.id.btn_commit);
        JiekeListActivity list = waitForNext(voice, JiekeListActivity.class);
        final ListView rows = (ListView) list.findViewById(R.id.listview);
        waitForRows(rows, 3);
        assertEquals(View.VISIBLE, row(rows, 1).findViewById(R.id.voice_layout).getVisibility());
        // the request's voice plays from the list until the clip ends
        View voiceRow = row(rows, 1);
        voiceRow.findViewById(R.id.voice_layout).performClick();
        // The label reads 点击停止 while playing; idling 2 s runs past the 1 s clip, so it returns to
        // 点击播放.
        assertEquals("点击停止", text(voiceRow, R.id.voice_time));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals("点击播放", text(voiceRow, R.id.voice_time));
        JSONObject mine = post("getHotPoint", "pageNo", "1", "size", "20");
        // getHotPoint lists the newest request at index 0, and the stored type is spelled VIOCE.
        assertEquals("VIOCE", mine.getJSONArray("response").getJSONObject(0).getString("casRequestType"));
    }

    @Test
    public void fullRequestFormChecksSixFieldsAndUploadsTheCustomTimes() throws Exception {
        // the system closes the screen while the camera is open, and opens it again for the photo
        org.robolectric.android.controller.ActivityController<ClassRequestActivity> opening =
                Robolectric.buildActivity(ClassRequestActivity.class).setup();
        TestSupport.shootPhoto(opening.get(), R.id.camera_layout);
        // Recreating mimics the system closing the screen while the camera is open; the result
        // comes with null data, so the recreated form must find the photo written before.
        ClassRequestActivity form = opening.recreate().get();
        shadowOf(form).callOnActivityResult(MDMUtils.ACTIVITY_IMAGE_CAPTURE, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, form.findViewById(R.id.img1).getVisibility());
        // The full form checks subject, teaching mode, budget, a nonzero budget and class slot in
        // that order; the location is awaited before the slot check.
        toastAfterClick(form, R.id.btn_commit, "请填写学习科目。");
        pickSubject(form);
        toastAfterClick(form, R.id.btn_commit, "请选择授课方式。");
        pickFirstOption(form, R.id.sjjh_text);
        toastAfterClick(form, R.id.btn_commit, "请选择费用预算。");
        type(form, R.id.fyys_text, "0");
        toastAfterClick(form, R.id.btn_commit, "费用预算不能为0元哦。");
        type(form, R.id.fyys_text, "2000");
        waitForText(form.findViewById(R.id.xxdd_text), "四川省成都市");
        toastAfterClick(form, R.id.btn_commit, "请选择班次。");

        click(form, R.id.dingzhiban);
        Dialog grid = ShadowDialog.getLatestDialog();
        grid.findViewById(R.id.text1).performClick();
        grid.findViewById(R.id.text15).performClick();
        grid.findViewById(R.id.btn_commit).performClick();
        // gou4 marks the custom-class choice as made.
        assertEquals(View.VISIBLE, form.findViewById(R.id.gou4).getVisibility());
        type(form, R.id.xuqiu_text, "希望老师有耐心");
        hold(form.findViewById(R.id.btn_record), 1300);
        assertEquals("1s", text(form.getWindow().getDecorView(), R.id.voice_time));
        TestSupport.cancelPhoto(form, R.id.camera_layout);
        TestSupport.pickPathlessImage(form, R.id.camera_layout);
        takePhoto(form, R.id.camera_layout);

        click(form, R.id.btn_commit);
        waitForNext(form, JiekeListActivity.class);
        JSONObject request = post("getHotPoint", "pageNo", "1", "size", "20").getJSONArray("response").getJSONObject(0);
        // A remark together with a recording is stored as TEXT_VOICE.
        assertEquals("TEXT_VOICE", request.getString("casRequestType"));
        assertEquals("[[1,0,1],[0,0,0],[0,0,0],[0,0,0],[0,0,0],[0,0,0],[0,0,0]]", request.getString("casRequestClass"));
        assertEquals(3, request.getJSONArray("resources").size());
    }

    @Test
    public void myRequestsPageTakeChatAndDrop() throws Exception {
        // Six requests, the last in another category, each with its own remark so that rows tell
        // apart.
        for (int i = 0; i < 6; i++) {
            post("classRequest", "cateId", i == 5 ? "302" : "201", "casRequestCity", "成都市", "casRequestType", "TEXT",
                    "casRequestRemark", "需求" + i);
        }
        // Index 1 is the second-newest request, which the server then marks as taken.
        int taken = post("getHotPoint", "pageNo", "1", "size", "20").getJSONArray("response").getJSONObject(1)
                .getIntValue("casRequestId");
        server.takeRequest(taken, 201);

        final JiekeListActivity list = Robolectric.buildActivity(JiekeListActivity.class).setup().get();
        final ListView rows = (ListView) list.findViewById(R.id.listview);
        waitForRows(rows, 7);
        // a page the network drops is asked for again by the next pull
        server.setOffline(true);
        list.onLoadMore();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        });
        server.setOffline(false);
        list.onLoadMore();
        // The retried page adds the single eighth row.
        waitForRows(rows, 8);
        // The time shows as two digits, dash, two digits, space, then hours and minutes.
        assertTrue(text(row(rows, 1), R.id.study_time).matches("\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        assertEquals("课程定制成功", text(row(rows, 6), R.id.del_class));
        assertEquals(View.GONE, row(rows, 1).findViewById(R.id.teacher_layout).getVisibility());

        View takenRow = row(rows, 2);
        // Only a taken row names its provider and offers call and chat.
        assertEquals("应邀：蓉城琴行", text(takenRow, R.id.teacher_class));
        takenRow.findViewById(R.id.call).performClick();
        // started keeps only the newest intent, here the dial intent with its tel: URI.
        assertEquals("tel:02880000002", started(list).getData().toString());
        takenRow.findViewById(R.id.chatting).performClick();
        ChatActivity chat = next(list, ChatActivity.class);
        assertEquals("蓉城琴行", text(chat.getWindow().getDecorView(), R.id.title_text));
        type(chat, R.id.et_sendmessage, "老师好");
        click(chat, R.id.btn_send);
        // The sent message becomes the chat's first item, prefixed with 我：.
        assertEquals("我：老师好", ((ListView) chat.findViewById(R.id.list)).getAdapter().getItem(0));

        // On a row that is not taken, the same button opens the offered-course list.
        row(rows, 3).findViewById(R.id.class_back).performClick();
        assertEquals(ClassBackActivity.class.getName(), started(list).getComponent().getClassName());
        takenRow.findViewById(R.id.class_back).performClick();
        // On the taken row it asks first, and confirming drops the taker; the list then reloads to
        // seven rows with row 2 showing the status text.
        answerDialog(R.id.dialog_positive);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows.getAdapter().getCount() == 7 && "课程定制成功".equals(text(row(rows, 2), R.id.del_class));
            }
        });
    }

    @Test
    public void noRequestsOffersToPublishOne() throws Exception {
        // The new user has no requests, so the empty view shows and its button leads to the hub.
        final JiekeListActivity list = Robolectric.buildActivity(JiekeListActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.findViewById(R.id.no_data).getVisibility() == View.VISIBLE;
            }
        });
        click(list, R.id.button_no);
        next(list, ActivityRequestTxt.class);
    }

    private static double meters(View row) {
        String juli = text(row, R.id.location);
        // km is checked first because it also ends in m: "1.2km" gives 1200, "850m" gives 850.
        return juli.endsWith("km") ? Double.parseDouble(juli.replace("km", "")) * 1000
                : Double.parseDouble(juli.replace("m", ""));
    }

    private static double price(View row) {
        String money = text(row, R.id.money);
        // Drops the last character, the unit: "120元" gives 120.0.
        return Double.parseDouble(money.substring(0, money.length() - 1));
    }

    @Test
    public void offeredCoursesSortPageAndOpen() throws Exception {
        post("classRequest", "cateId", "501", "casRequestCity", "成都市", "casRequestType", "TEXT");
        int id = post("getHotPoint", "pageNo", "1", "size", "20").getJSONArray("response").getJSONObject(0)
                .getIntValue("casRequestId");
        // flag yes and the request id pick which offers the screen loads.
        Intent intent = new Intent().setClassName("com.telvira.etaoxue", ClassBackActivity.class.getName())
                .putExtra("flag", "yes").putExtra("casRequestId", id);
        final ClassBackActivity offers = Robolectric.buildActivity(ClassBackActivity.class, intent).setup().get();
        final ListView rows = (ListView) offers.findViewById(R.id.listview);
        waitForRows(rows, 12);
        // the distances come after the first page, which then sorts by them, farthest first
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return meters(row(rows, 1)) > meters(row(rows, 10));
            }
        });
        // The second page adds two rows, 12 to 14.
        offers.onLoadMore();
        waitForRows(rows, 14);

        // another tab keeps the order; the same tab again turns it round
        click(offers, R.id.rb2);
        // A new tab reloads only the first page, so the count falls back to 12.
        waitForRows(rows, 12);
        double first = price(row(rows, 1));
        double last = price(row(rows, 10));
        assertTrue(first > last);
        click(offers, R.id.rb2);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows.getAdapter().getCount() == 12;
            }
        });
        assertTrue(first != last);
        // With first > last already asserted, this needs row 1 to be no dearer than row 10 after
        // the second tap: first 300, last 100 gives false, so the new row 1 must cost at most row
        // 10.
        assertEquals(first < last, price(row(rows, 1)) > price(row(rows, 10)));

        tapRow(rows, 1);
        ClassDetailActivity detail = next(offers, ClassDetailActivity.class);
        // The extra is read under its own name, and an offer opened from this list carries -1.
        assertEquals(-1, detail.getIntent().getIntExtra("feekbackId", 0));
        click(offers, R.id.btn_text);
        assertEquals("权益保障", text(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title).getRootView(),
                R.id.dialog_title));

        post("classRequest", "cateId", "302", "casRequestCity", "成都市", "casRequestType", "TEXT");
        int lonely = post("getHotPoint", "pageNo", "1", "size", "20").getJSONArray("response").getJSONObject(0)
                .getIntValue("casRequestId");
        // The same intent with only the id swapped opens a request that has no offers, which shows
        // the hint.
        intent.putExtra("casRequestId", lonely);
        final ClassBackActivity none = Robolectric.buildActivity(ClassBackActivity.class, intent).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return none.findViewById(R.id.hint).getVisibility() == View.VISIBLE;
            }
        });
        click(none, R.id.button_taoxueback);
        next(none, SpecialEventsActivity.class);
    }

    @Test
    public void requestRecordListsEachOnceAndShowsTheDetail() throws Exception {
        ClassRequestActivity form = Robolectric.buildActivity(ClassRequestActivity.class).setup().get();
        pickSubject(form);
        pickFirstOption(form, R.id.sjjh_text);
        type(form, R.id.fyys_text, "1500");
        waitForText(form.findViewById(R.id.xxdd_text), "四川省成都市");
        click(form, R.id.dingzhiban);
        ShadowDialog.getLatestDialog().findViewById(R.id.text2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_commit).performClick();
        type(form, R.id.xuqiu_text, "要有考级经验");
        hold(form.findViewById(R.id.btn_record), 1300);
        click(form, R.id.btn_commit);
        waitForNext(form, JiekeListActivity.class);
        // Posted in another category so that the keyword search has something to leave out.
        post("classRequest", "cateId", "101", "casRequestCity", "成都市", "casRequestType", "TEXT");

        final MyClassOrderActivity record = Robolectric.buildActivity(MyClassOrderActivity.class).setup().get();
        final ListView rows = (ListView) record.findViewById(R.id.listview);
        waitForRows(rows, 4);
        // The sleep and extra idle give any late second load time to append rows; still four rows
        // means each request is listed once.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, rows.getAdapter().getCount());
        type(record, R.id.input_text, "钢琴");
        click(record, R.id.search_order);
        // The keyword keeps only matching requests, one row fewer.
        waitForRows(rows, 3);

        tapRow(rows, 1);
        final RequestDetailActivity detail = next(record, RequestDetailActivity.class);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The detail loads its recording over HTTP, so the 1s label shows that it has
                // arrived.
                return text(detail.getWindow().getDecorView(), R.id.voice_time).equals("1s");
            }
        });
        assertEquals("要有考级经验", text(detail.getWindow().getDecorView(), R.id.need_text));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.voice_layout).getVisibility());
        // bg_2 shown with bg_1 hidden is the state this request's detail must show.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.bg_2).getVisibility());
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.bg_1).getVisibility());
        click(detail, R.id.voice);
        assertTrue(VoiceManager.isPlaying);
        click(detail, R.id.voice);
        assertFalse(VoiceManager.isPlaying);
    }

    @Test
    public void olderSubScreensBuildAndStart() {
        // Only checks that these screens build and start; ClasesActivity's title reads 班级选择.
        assertEquals("班级选择", Robolectric.buildActivity(ClasesActivity.class).setup().get().title.getText().toString());
        Robolectric.buildActivity(ClassRequestOther.class).setup();
    }
}
