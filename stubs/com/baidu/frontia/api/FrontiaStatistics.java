/* Stand-in for Baidu Frontia's page-view statistics: logs each page's start and end. */
package com.baidu.frontia.api;

import android.content.Context;
import android.util.Log;

public class FrontiaStatistics {

    public void pageviewStart(Context context, String pageName) {
        Log.i("FrontiaStatistics", "pageview start " + pageName);
    }

    public void pageviewEnd(Context context, String pageName) {
        Log.i("FrontiaStatistics", "pageview end " + pageName);
    }
}
