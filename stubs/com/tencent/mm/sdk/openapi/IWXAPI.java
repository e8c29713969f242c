/* Stand-in for the WeChat SDK's API (a billing service). */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    /** True only when the payment went through. */
    boolean sendReq(PayReq req);
}
