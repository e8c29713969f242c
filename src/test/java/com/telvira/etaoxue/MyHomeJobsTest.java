/*
 * Robolectric tests that drive the "my home" tab and the screens it opens against the backend
 * server that TestSupport provides. setUp takes the shared server and waits for a guest token;
 * most tests then call TestSupport.loggedIn before building any activity. Each test clicks views
 * and polls with waitFor until network-driven results appear. It then checks the started intents,
 * toasts, list rows and dialog text. Dialogs are read through ShadowDialog's latest dialog, so
 * each dialog check must directly follow the click that opens it.
 */
package com.telvira.etaoxue;

import static com.telvira.etaoxue.TestSupport.answerDialog;
import static com.telvira.etaoxue.TestSupport.click;
import static com.telvira.etaoxue.TestSupport.next;
import static com.telvira.etaoxue.TestSupport.post;
import static com.telvira.etaoxue.TestSupport.row;
import static com.telvira.etaoxue.TestSupport.started;
import static com.telvira.etaoxue.TestSupport.text;
import static com.telvira.etaoxue.TestSupport.type;
import static com.telvira.etaoxue.TestSupport.waitFor;
import static com.telvira.etaoxue.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telvira.etaoxue.activity.LoginActivity;
import com.telvira.etaoxue.activity.MainActivity;
import com.telvira.etaoxue.found.water.MyThemeActivity;
import com.telvira.etaoxue.found.water.NewCommentsActivity;
import com.telvira.etaoxue.found.water.PersonHomeActivity;
import com.telvira.etaoxue.found.water.WaterDetailActivity;
import com.telvira.etaoxue.myhome.AboutUsActivity;
import com.telvira.etaoxue.myhome.AdviceActivity;
import com.telvira.etaoxue.myhome.EditUserActivity;
import com.telvira.etaoxue.myhome.JoinClassActivity;
import com.telvira.etaoxue.myhome.MyClassOrderActivity;
import com.telvira.etaoxue.myhome.MyFavoriteActivity;
import com.telvira.etaoxue.myhome.MyQuanActivity;
import com.telvira.etaoxue.myhome.MyShareActivity;
import com.telvira.etaoxue.myhome.PersonLocatedActivity;
import com.telvira.etaoxue.myhome.ServerLocatedActivity;
import com.telvira.etaoxue.taoxue.GetMoneyActivity;
import com.telvira.etaoxue.utils.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import backend.BackendServer;

@RunWith(AppTestRunner.class)
public class MyHomeJobsTest {

    /**
     * Kept so tests can change backend data mid-test, as withdrawCoupons and publishAppVersion do.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        // Blocks until TestSupport reports a guest token, so every test starts from that state
        // whether or not it logs in afterwards.
        TestSupport.waitForGuestToken();
    }

    /**
     * Reads the message of the most recently shown dialog; that dialog must use a layout with
     * R.id.dialog_message, and with no dialog shown yet the call fails with a
     * NullPointerException.
     */
    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString();
    }

    @Test
    public void myHomeEntriesAskForLoginThenOpenTheirScreens() throws Exception {
        // gated and screens are parallel arrays: once logged in, clicking gated[i] must start
        // screens[i]. info_layout and btn_edit both lead to EditUserActivity, so a new entry has
        // to go into both arrays at the same index.
        int[] gated = {R.id.info_layout, R.id.btn_edit, R.id.request_into, R.id.my_classes_order, R.id.my_quan,
                R.id.my_collect, R.id.people_request, R.id.share, R.id.advice};
        Class<?>[] screens = {EditUserActivity.class, EditUserActivity.class, JoinClassActivity.class,
                MyClassOrderActivity.class, MyQuanActivity.class, MyFavoriteActivity.class, PersonLocatedActivity.class,
                MyShareActivity.class, AdviceActivity.class};
        // First pass runs logged out: every gated entry must start LoginActivity instead of its
        // own screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.tab_myhome);
        for (int entry : gated) {
            click(main, entry);
            assertEquals(LoginActivity.class.getName(), started(main).getComponent().getClassName());
        }
        // server_request and about_us are not gated; they open their screens even while logged
        // out.
        click(main, R.id.server_request);
        assertEquals(ServerLocatedActivity.class.getName(), started(main).getComponent().getClassName());
        click(main, R.id.about_us);
        assertEquals(AboutUsActivity.class.getName(), started(main).getComponent().getClassName());

        // After logging in, a new MainActivity is built rather than reusing main, and the tab
        // shows the logged-in account's display name.
        TestSupport.loggedIn();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(home, R.id.tab_myhome);
        assertEquals("学员0001", text(home.getWindow().getDecorView(), R.id.name));
        for (int i = 0; i < gated.length; i++) {
            click(home, gated[i]);
            assertEquals(screens[i].getName(), started(home).getComponent().getClassName());
        }
    }

    @Test
    public void couponsDrawUsedOnesApartAndWithdrawIsComingSoon() throws Exception {
        TestSupport.loggedIn();
        // the buy screen spends the first coupon on an order
        String couponId = post("getQuan").getJSONArray("response").getJSONObject(0).getString("couponId");
        // orderMoney 1110 is the 1140 course cost less a 30.0 coupon, the total the buy screen
        // reaches in OrderJobsTest; the coupon id is spliced into the coupons payload string.
        post("newOrder", "causeId", "101", "orderMoney", "1110", "payType", "0", "coupons",
                "{coupons:[{couponId:" + couponId + "}]}");
        // The coupon screen is built only after the order exists, so its list already reflects the
        // spent coupon.
        MyQuanActivity coupons = Robolectric.buildActivity(MyQuanActivity.class).setup().get();
        final ListView list = (ListView) coupons.findViewById(R.id.listview);
        // Two rows are expected: the coupon just spent and one still unused.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == 2;
            }
        });
        View used = row(list, 0);
        assertEquals("已被使用", text(used, R.id.status));
        // Row 0's view is passed back as convertView for row 1. This checks that a recycled row
        // gets its status text and image background reset. The pixel comparison then shows the
        // unused row's background differs from a freshly built used row.
        View recycled = list.getAdapter().getView(1, used, list);
        assertEquals("未使用", text(recycled, R.id.status));
        assertTrue(recycled.findViewById(R.id.coupon_image).getBackground() != null);
        assertTrue(((android.graphics.drawable.BitmapDrawable) recycled.findViewById(R.id.coupon_image).getBackground())
                .getBitmap().getPixel(0, 0) != ((android.graphics.drawable.BitmapDrawable) row(list, 0)
                .findViewById(R.id.coupon_image).getBackground()).getBitmap().getPixel(0, 0));

        // The withdraw button only shows the "coming soon" dialog; its message is the same one
        // GetMoneyActivity shows at the end of shellsOpenWithTheirLayoutsAndTitles.
        click(coupons, R.id.btn_getMoney);
        assertEquals("亲，不要急哦，提现功能即将开放。", dialogMessage());
    }

    @Test
    public void noCouponsShowTheEmptyView() throws Exception {
        TestSupport.loggedIn();
        // Changes the backend's coupons for the logged-in account's number before the screen
        // loads, so the load ends on the no_data view instead of a list.
        server.withdrawCoupons("13900000001");
        final MyQuanActivity coupons = Robolectric.buildActivity(MyQuanActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return coupons.findViewById(R.id.no_data).getVisibility() == View.VISIBLE;
            }
        });
    }

    @Test
    public void shareShowsTheCodeAndOpensTheSharePanel() throws Exception {
        TestSupport.loggedIn();
        final MyShareActivity share = Robolectric.buildActivity(MyShareActivity.class).setup().get();
        // The share code is fetched straight from the backend, and the screen is polled until its
        // text contains it.
        final String code = post("getshare").getJSONObject("response").getString("shareCode");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(share.getWindow().getDecorView(), R.id.my_share).contains(code);
            }
        });
        click(share, R.id.my_share_butt);
        // The share panel is an AlertDialog whose message must carry the code inside the 【】
        // brackets.
        AlertDialog panel = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(panel).getMessage().toString().contains("【" + code + "】"));
    }

    @Test
    public void feedbackNeedsAMessageThenIsStored() throws Exception {
        TestSupport.loggedIn();
        final AdviceActivity advice = Robolectric.buildActivity(AdviceActivity.class).setup().get();
        // With the message empty the toast appears at once, without waiting for a request.
        click(advice, R.id.btn_text);
        assertEquals("请填写意见", ShadowToast.getTextOfLatestToast());
        type(advice, R.id.message, "希望多一些周末班");
        click(advice, R.id.btn_text);
        // A filled message is sent, then the success toast is awaited and the screen must be
        // finishing.
        waitForToast("意见已提交，谢谢你的建议");
        assertTrue(advice.isFinishing());
    }

    @Test
    public void aboutUsVersionCachePushPhoneAndLinks() throws Exception {
        TestSupport.loggedIn();
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals("V.1.0.0", text(about.getWindow().getDecorView(), R.id.version_text));
        // With no newer version on the server the click only toasts; after publishAppVersion(1.1)
        // the same click must bring up the update dialog.
        click(about, R.id.version_text);
        waitForToast("已经是最新版本");
        server.publishAppVersion(1.1);
        click(about, R.id.version_text);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                // Null checks are needed because, while polling, the latest dialog may not exist
                // yet or may be one without a title view.
                return dialog != null && dialog.findViewById(R.id.dialog_title) != null && "哎哟，新版本来了!".equals(
                        ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
            }
        });
        // Accepting the update starts an ACTION_VIEW intent.
        answerDialog(R.id.dialog_positive);
        assertEquals(Intent.ACTION_VIEW, started(about).getAction());

        // Writes 2048 zero bytes into the cache dir. A new AboutUsActivity is then built, and it
        // shows 2048 / 1024 = "2.00KB"; clearing and confirming must bring the label down to "0B".
        FileOutputStream out = new FileOutputStream(new File(about.getCacheDir(), "page.cache"));
        out.write(new byte[2048]);
        out.close();
        Activity fresh = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals("2.00KB", text(fresh.getWindow().getDecorView(), R.id.clear_cache_text));
        click(fresh, R.id.clear_cache);
        answerDialog(R.id.dialog_positive);
        assertEquals("0B", text(fresh.getWindow().getDecorView(), R.id.clear_cache_text));

        // Answering the push dialog with the negative button stores "1" under the account's isPush
        // key, shows the re-login toast and relabels the push button.
        click(fresh, R.id.server_Push);
        answerDialog(R.id.dialog_negative);
        assertEquals("亲，设置推送后要重新登录哦", ShadowToast.getTextOfLatestToast());
        assertEquals("1", new Preferences(fresh).get("13900000001isPush"));
        assertEquals("关闭", text(fresh.getWindow().getDecorView(), R.id.btn_trun_offPush));

        // Phone, website and weibo each ask through a dialog first; only the positive answer
        // starts an intent carrying the tel or http URI checked below.
        click(fresh, R.id.server_phonenumber);
        assertEquals("是否拨打：400-000-0000", dialogMessage());
        answerDialog(R.id.dialog_positive);
        assertEquals("tel://400-000-0000", started(fresh).getData().toString());
        click(fresh, R.id.server_web);
        answerDialog(R.id.dialog_positive);
        assertEquals("http://www.school-app.example/", started(fresh).getData().toString());
        click(fresh, R.id.weibo);
        answerDialog(R.id.dialog_positive);
        assertEquals("http://weibo.com/u/1000000000", started(fresh).getData().toString());
        // The logout button carries its logged-in label.
        assertEquals("退出登录", text(fresh.getWindow().getDecorView(), R.id.btn_loginout));
    }

    @Test
    public void joinAClassListsAgenciesWithCoursesAndSendsTheRequest() throws Exception {
        TestSupport.loggedIn();
        final JoinClassActivity join = Robolectric.buildActivity(JoinClassActivity.class).setup().get();
        // An empty keyword is refused with a toast before any search request.
        click(join, R.id.search);
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
        type(join, R.id.input_text, "琴");
        click(join, R.id.search);
        final ExpandableListView list = (ExpandableListView) join.findViewById(R.id.listview);
        // The keyword must match exactly one agency group, which holds two courses.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getExpandableListAdapter().getGroupCount() == 1;
            }
        });
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));
        // The child view is built with a null convertView, so it is freshly inflated for the first
        // course.
        View course = list.getExpandableListAdapter().getChildView(0, 0, false, null, list);
        assertEquals("少儿钢琴启蒙", text(course, R.id.name));
        // Joining asks for confirmation; the request is sent only after the positive answer, and
        // success is reported by toast.
        course.findViewById(R.id.join).performClick();
        answerDialog(R.id.dialog_positive);
        waitForToast("已发出申请");

        // A keyword with no match must end on the no_data view.
        type(join, R.id.input_text, "没有这个");
        click(join, R.id.search);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return join.findViewById(R.id.no_data).getVisibility() == View.VISIBLE;
            }
        });
    }

    @Test
    public void settleInScreensOpenThePageAndTheirDialog() throws Exception {
        TestSupport.loggedIn();
        ServerLocatedActivity teacher = Robolectric.buildActivity(ServerLocatedActivity.class).setup().get();
        // The teacher settle-in screen's download button starts an ACTION_VIEW intent, while the
        // promoter screen's commit button only shows a dialog.
        click(teacher, R.id.btn_download);
        assertEquals(Intent.ACTION_VIEW, started(teacher).getAction());
        PersonLocatedActivity promoter = Robolectric.buildActivity(PersonLocatedActivity.class).setup().get();
        click(promoter, R.id.btn_commit);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void shellsOpenWithTheirLayoutsAndTitles() throws Exception {
        // Two WaterListActivity classes in different packages are used, so both are written fully
        // qualified; title is read as a field of each activity.
        assertEquals("灌水区", Robolectric.buildActivity(com.telvira.etaoxue.found.WaterListActivity.class).setup().get()
                .title.getText().toString());
        com.telvira.etaoxue.found.water.WaterListActivity circle = Robolectric.buildActivity(
                com.telvira.etaoxue.found.water.WaterListActivity.class).setup().get();
        assertEquals("淘学圈", circle.title.getText().toString());
        // btn_right2 starts NewCommentsActivity directly; btn_right1 shows a PopupWindow menu
        // taken from the application shadow.
        click(circle, R.id.btn_right2);
        assertEquals(NewCommentsActivity.class.getName(), started(circle).getComponent().getClassName());
        click(circle, R.id.btn_right1);
        PopupWindow menu = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.home).performClick();
        assertEquals(PersonHomeActivity.class.getName(), started(circle).getComponent().getClassName());
        // The menu reference from the first btn_right1 click is reused after the second click to
        // reach the my_theme item.
        click(circle, R.id.btn_right1);
        menu.getContentView().findViewById(R.id.my_theme).performClick();
        assertEquals(MyThemeActivity.class.getName(), started(circle).getComponent().getClassName());

        assertEquals("灌水区", Robolectric.buildActivity(WaterDetailActivity.class).setup().get().title.getText().toString());
        assertEquals("我的主题", Robolectric.buildActivity(MyThemeActivity.class).setup().get().title.getText().toString());
        assertEquals("发表主题", Robolectric.buildActivity(NewCommentsActivity.class).setup().get().title.getText().toString());
        // PersonHomeActivity is only set up, so the check is that setup completes without
        // throwing.
        Robolectric.buildActivity(PersonHomeActivity.class).setup();
        GetMoneyActivity money = Robolectric.buildActivity(GetMoneyActivity.class).setup().get();
        click(money, R.id.btn_tixian);
        assertEquals("亲，不要急哦，提现功能即将开放。", dialogMessage());
    }
}
