/* Stand-in for Baidu Frontia's authorization: only the media types are used. */
package com.baidu.frontia.api;

public class FrontiaAuthorization {

    public enum MediaType {
        WEIXIN, QZONE, QQFRIEND
    }
}
