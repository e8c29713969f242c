/*
 * Stand-in for the Alipay SDK's PayTask (a billing service, which can't be had here). It answers
 * unpaid, result status "4000"; only a test's own call to setPaid makes it answer "9000".
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static boolean paid;

    public static void setPaid(boolean paid) {
        PayTask.paid = paid;
    }

    public PayTask(Activity activity) {
    }

    /** Takes the signed order info; returns "resultStatus={code};memo={...};result={...}". */
    public String pay(String orderInfo) {
        // Returns at once here; Alipay's PayTask blocks while paying and must be called off the
        // main thread.
        String status = paid && orderInfo.contains("out_trade_no=") ? "9000" : "4000";
        return "resultStatus={" + status + "};memo={" + ("9000".equals(status) ? "" : "订单支付失败")
                + "};result={" + orderInfo + "}";
    }
}
