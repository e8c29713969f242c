/* Stand-in for Baidu Frontia (statistics and social-share services, which can't be had here). */
package com.baidu.frontia;

import android.content.Context;

import com.baidu.frontia.api.FrontiaSocialShare;
import com.baidu.frontia.api.FrontiaStatistics;

public class Frontia {

    private static FrontiaStatistics statistics;
    private static FrontiaSocialShare socialShare;

    /** Returns false for an empty key; the services are there only after init. */
    public static boolean init(Context context, String apiKey) {
        if (apiKey == null || apiKey.length() == 0) {
            return false;
        }
        statistics = new FrontiaStatistics();
        socialShare = new FrontiaSocialShare();
        return true;
    }

    public static FrontiaStatistics getStatistics() {
        return statistics;
    }

    public static FrontiaSocialShare getSocialShare() {
        return socialShare;
    }
}
