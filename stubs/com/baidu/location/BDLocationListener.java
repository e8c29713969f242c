/* Stand-in for Baidu's location SDK (old 4.x form, with onReceivePoi): receives fixes. */
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);

    void onReceivePoi(BDLocation poiLocation);
}
