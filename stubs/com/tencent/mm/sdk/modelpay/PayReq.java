/* Stand-in for the WeChat SDK's payment request (a billing service). */
package com.tencent.mm.sdk.modelpay;

/**
 * WeChat's PayReq also validates its fields in checkArgs; this one has no check.
 */
public class PayReq {

    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}
