/*
 * Robolectric tests for buying a course, picking coupons, paying, and following or refunding
 * orders against TestSupport's backend. setUp logs in and reports external storage as mounted
 * before each test. buy() opens the buy screen for course 101 with its detail from the backend,
 * newOrder() creates an unpaid order by direct post, and order() looks an order up by serial
 * number. follow() walks from the main screen through the order list to the order's follow screen.
 * Tests mix UI clicks with backend posts and server.markPaid to put an order in a given status,
 * then read orderStatus back.
 */
package com.telvira.etaoxue;

import static com.telvira.etaoxue.TestSupport.answerDialog;
import static com.telvira.etaoxue.TestSupport.click;
import static com.telvira.etaoxue.TestSupport.next;
import static com.telvira.etaoxue.TestSupport.post;
import static com.telvira.etaoxue.TestSupport.tapRow;
import static com.telvira.etaoxue.TestSupport.takePhoto;
import static com.telvira.etaoxue.TestSupport.text;
import static com.telvira.etaoxue.TestSupport.type;
import static com.telvira.etaoxue.TestSupport.waitFor;
import static com.telvira.etaoxue.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telvira.etaoxue.activity.MainActivity;
import com.telvira.etaoxue.bean.ClassDetailResult;
import com.telvira.etaoxue.hotpoint.DingdanClassActivity;
import com.telvira.etaoxue.myhome.MyQuanActivity;
import com.telvira.etaoxue.taoxue.BuyActivity;
import com.telvira.etaoxue.taoxue.ConfirmOrderActivity;
import com.telvira.etaoxue.taoxue.OrderFollowActivity;
import com.telvira.etaoxue.taoxue.RefundActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import backend.BackendServer;

@RunWith(AppTestRunner.class)
public class OrderJobsTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        TestSupport.loggedIn();
        // Reports external storage as mounted for every test, before any activity is built.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
    }

    /**
     * Polls until the view's text equals value exactly; value must not be null, since equals is
     * called on it.
     */
    private static void waitForText(final Activity activity, final int id, final String value) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return value.equals(text(activity.getWindow().getDecorView(), id));
            }
        });
    }

    /** The buy screen as the course page opens it, for 英语口语提高班 (1200 yuan). */
    private static BuyActivity buy() throws Exception {
        // The detail arrives as a JSON string, is parsed into ClassDetailResult and passed as the
        // classDetail extra.
        String detail = post("getclassDetail", "causeId", "101").getString("response");
        Intent intent = new Intent().setClassName("com.telvira.etaoxue", BuyActivity.class.getName())
                .putExtra("classDetail", JSON.parseObject(detail, ClassDetailResult.class));
        BuyActivity buy = Robolectric.buildActivity(BuyActivity.class, intent).setup().get();
        // Waiting for the original price "1200.0" means callers get the screen only after the
        // detail has been rendered.
        waitForText(buy, R.id.yuanjia_text, "1200.0");
        return buy;
    }

    /**
     * Only the first page of up to 10 orders is scanned, so an order beyond it raises
     * AssertionError even if the backend holds it; the match's orderId then fetches the full
     * detail.
     */
    private static JSONObject order(String orderSNo) throws Exception {
        JSONObject list = post("getOrderList", "pageNo", "1", "size", "10");
        for (Object o : list.getJSONArray("response")) {
            if (((JSONObject) o).getString("orderSNo").equals(orderSNo)) {
                return post("getOrderDetail", "orderId", ((JSONObject) o).getString("orderId")).getJSONObject("response");
            }
        }
        throw new AssertionError("no order " + orderSNo);
    }

    private static String newOrder() throws Exception {
        // Creates an unpaid order for course 101 at 1140 with payType 0, with no coupon, and
        // returns its serial number.
        return post("newOrder", "causeId", "101", "orderMoney", "1140", "payType", "0")
                .getJSONObject("response").getJSONObject("order").getString("orderSNo");
    }

    @Test
    public void buyShowsThePriceAndItsFlowsThenCreatesTheOrder() throws Exception {
        BuyActivity buy = buy();
        // Price 1200.0 less the 60.0 subsidy gives the 1140.0 cost shown.
        assertEquals("60.0", text(buy.getWindow().getDecorView(), R.id.butie_text));
        assertEquals("1140.0", text(buy.getWindow().getDecorView(), R.id.cost_text));
        assertEquals(3, ((LinearLayout) buy.findViewById(R.id.jieduan_layout)).getChildCount());
        // rb2 and rb1 each swap the payment-flow text; the test returns to rb2 before buying.
        click(buy, R.id.rb2);
        assertEquals(buy.getString(R.string.yicixingzhifuliucheng), text(buy.getWindow().getDecorView(), R.id.fangshi_text));
        click(buy, R.id.rb1);
        assertEquals(buy.getString(R.string.fenqituoguanzhifuliucheng), text(buy.getWindow().getDecorView(), R.id.fangshi_text));
        click(buy, R.id.rb2);

        click(buy, R.id.btn_buy);
        final Activity screen = buy;
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        // The buy screen finishes and starts the confirm screen. Its order_id reads "订单号：" plus
        // the serial, and that prefix is 4 characters, so substring(4) yields the serial to look
        // up.
        ConfirmOrderActivity confirm = next(buy, ConfirmOrderActivity.class);
        assertTrue(text(confirm.getWindow().getDecorView(), R.id.order_id).startsWith("订单号："));
        JSONObject made = order(text(confirm.getWindow().getDecorView(), R.id.order_id).substring(4));
        assertEquals("0", made.getString("orderStatus"));
        assertEquals("1140.0", made.getString("realPrice"));

        // Course 103 has already started, so buying it is refused with a toast and no order is
        // made.
        String detail = post("getclassDetail", "causeId", "103").getString("response");
        Intent past = new Intent().setClassName("com.telvira.etaoxue", BuyActivity.class.getName())
                .putExtra("classDetail", JSON.parseObject(detail, ClassDetailResult.class));
        BuyActivity started = Robolectric.buildActivity(BuyActivity.class, past).setup().get();
        click(started, R.id.btn_buy);
        assertEquals("亲，不能购买过往开班的课程哦", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aUsableCouponLowersThePriceAndAUsedOneIsRefused() throws Exception {
        BuyActivity buy = buy();
        click(buy, R.id.btn_youhui);
        // The coupon button starts the coupon screen for a result with flag personBuy, and the
        // same intent is used to build it.
        Intent pick = shadowOf(buy).getNextStartedActivityForResult().intent;
        assertEquals("personBuy", pick.getStringExtra("flag"));
        MyQuanActivity coupons = Robolectric.buildActivity(MyQuanActivity.class, pick).setup().get();
        final ListView list = (ListView) coupons.findViewById(R.id.listview);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == 2;
            }
        });
        tapRow(list, 0);
        Intent chosen = shadowOf(coupons).getResultIntent();
        assertEquals(30.0, chosen.getDoubleExtra("couponMoney", 0), 0.001);
        // Feeding the chosen coupon back with result code 1 lowers the cost: 1140.0 - 30.0 =
        // 1110.0.
        shadowOf(buy).receiveResult(pick, 1, chosen);
        waitForText(buy, R.id.cost_text, "1110.0");
        assertEquals("30.0", text(buy.getWindow().getDecorView(), R.id.youhuiquan_num));

        int couponId = chosen.getIntExtra("couponId", 0);
        // Spends that coupon on a direct order so that, reopened in pick mode, row 0 holds a used
        // coupon and tapping it is refused by toast.
        post("newOrder", "causeId", "101", "orderMoney", "1110", "payType", "0", "coupons",
                "{coupons:[{couponId:" + couponId + "}]}");
        MyQuanActivity again = Robolectric.buildActivity(MyQuanActivity.class, pick).setup().get();
        final ListView used = (ListView) again.findViewById(R.id.listview);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return used.getAdapter().getCount() == 2;
            }
        });
        tapRow(used, 0);
        assertEquals("此优惠券不可使用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payingHandsTheOrderToTheUnpaidPaymentStandIns() throws Exception {
        String orderSNo = newOrder();
        // The order detail is serialized back to JSON and passed as oldOrder, the extra the follow
        // screen's pay command also sets.
        String oldOrder = JSON.toJSONString(order(orderSNo));
        Intent intent = new Intent().setClassName("com.telvira.etaoxue", ConfirmOrderActivity.class.getName())
                .putExtra("oldOrder", oldOrder);

        ConfirmOrderActivity alipay = Robolectric.buildActivity(ConfirmOrderActivity.class, intent).setup().get();
        assertEquals("订单号：" + orderSNo, text(alipay.getWindow().getDecorView(), R.id.order_id));
        // With the default payment choice, paying ends in the failure toast.
        click(alipay, R.id.btn_pay);
        waitForToast("支付失败");

        final ConfirmOrderActivity weixin = Robolectric.buildActivity(ConfirmOrderActivity.class, intent).setup().get();
        // Choosing WX_gou before paying makes the screen finish, yet the order stays at status
        // "0".
        click(weixin, R.id.WX_gou);
        click(weixin, R.id.btn_pay);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return weixin.isFinishing();
            }
        });
        assertEquals("0", order(orderSNo).getString("orderStatus"));
    }

    private static OrderFollowActivity follow(String orderSNo) throws Exception {
        // Reaches the follow screen as a user would. The order list must hold exactly 3 entries,
        // and the order under test must sit at index 1, since that row is tapped.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.dingdan_class);
        DingdanClassActivity orders = next(main, DingdanClassActivity.class);
        final ListView list = (ListView) orders.findViewById(R.id.listview);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == 3;
            }
        });
        tapRow(list, 1);
        final OrderFollowActivity follow = next(orders, OrderFollowActivity.class);
        // The follow screen is ready once content_layout has 5 children; the serial check then
        // confirms the right order opened.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((LinearLayout) follow.findViewById(R.id.content_layout)).getChildCount() == 5;
            }
        });
        assertEquals(orderSNo, text(follow.getWindow().getDecorView(), R.id.order_id));
        return follow;
    }

    @Test
    public void myOrdersShowTheTrackAndTheActionOfTheStatus() throws Exception {
        String orderSNo = newOrder();
        OrderFollowActivity unpaid = follow(orderSNo);
        assertEquals("英语口语提高班", text(unpaid.getWindow().getDecorView(), R.id.name));
        assertEquals("1140.0元", text(unpaid.getWindow().getDecorView(), R.id.order_money));
        // The distance fills in later than the other fields, so it is polled for rather than
        // asserted.
        waitForText(unpaid, R.id.location, "740m");
        assertEquals("去付款", text(unpaid.getWindow().getDecorView(), R.id.command));
        // For an unpaid order the command opens the confirm screen with oldOrder set.
        click(unpaid, R.id.command);
        assertTrue(next(unpaid, ConfirmOrderActivity.class).getIntent().hasExtra("oldOrder"));

        // After markPaid the command reads "可退款" and opens RefundActivity instead.
        server.markPaid(orderSNo);
        OrderFollowActivity paid = follow(orderSNo);
        assertEquals("可退款", text(paid.getWindow().getDecorView(), R.id.command));
        click(paid, R.id.command);
        next(paid, RefundActivity.class);
    }

    @Test
    public void refundSendsTheApplicationAndCancelTakesItBack() throws Exception {
        String orderSNo = newOrder();
        server.markPaid(orderSNo);
        OrderFollowActivity paid = follow(orderSNo);
        click(paid, R.id.command);
        final RefundActivity refund = next(paid, RefundActivity.class);
        assertEquals("1140.0", text(refund.getWindow().getDecorView(), R.id.text_money));
        // Committing with no reason is refused by toast first.
        click(refund, R.id.btn_commit);
        assertEquals("请填写退款原因", ShadowToast.getTextOfLatestToast());
        type(refund, R.id.text_reason, "时间冲突");
        type(refund, R.id.text_zhifubao, "pay@example.com");
        type(refund, R.id.text_name, "王同学");
        // The second slot's photo is cancelled and the third gets an image with no path. With the
        // first slot empty, commit asks for proofs in order; one photo in the first slot lets it
        // through.
        TestSupport.cancelPhoto(refund, R.id.second_pic);
        TestSupport.pickPathlessImage(refund, R.id.third_pic);
        click(refund, R.id.btn_commit);
        assertEquals("请依次上传凭证", ShadowToast.getTextOfLatestToast());
        takePhoto(refund, R.id.first_pic);
        click(refund, R.id.btn_commit);
        // After confirming, the application is sent and the order moves to status "3".
        answerDialog(R.id.dialog_positive);
        waitForToast("退款申请已发送");
        assertEquals("3", order(orderSNo).getString("orderStatus"));

        // A refunding order's command becomes cancel-refund, and it opens RefundActivity with the
        // stored reason shown in a disabled field.
        OrderFollowActivity refunding = follow(orderSNo);
        assertEquals("取消退款", text(refunding.getWindow().getDecorView(), R.id.command));
        assertEquals("当前状态：退款中", text(refunding.getWindow().getDecorView(), R.id.refused_text));
        click(refunding, R.id.command);
        RefundActivity cancel = next(refunding, RefundActivity.class);
        assertEquals("时间冲突", text(cancel.getWindow().getDecorView(), R.id.text_reason));
        assertTrue(!cancel.findViewById(R.id.text_reason).isEnabled());
        // Confirming the cancel returns the order to status "2", the value it holds after
        // markPaid.
        click(cancel, R.id.btn_commit);
        answerDialog(R.id.dialog_positive);
        waitForToast("取消退款成功");
        assertEquals("2", order(orderSNo).getString("orderStatus"));
    }
}
