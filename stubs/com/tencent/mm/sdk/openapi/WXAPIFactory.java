/*
 * Stand-in for the WeChat SDK (a billing service, which can't be had here). It answers unpaid;
 * only a test's own call to setPaid may change that.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

    private static boolean paid;

    public static void setPaid(boolean paid) {
        WXAPIFactory.paid = paid;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return appId != null && appId.length() > 0;
            }

            @Override
            public boolean sendReq(PayReq req) {
                // WeChat's sendReq reports only that the request was handed on; this one answers
                // the paid flag.
                return paid && req.prepayId != null;
            }
        };
    }
}
