/*
 * Stand-in for Baidu's location listener (the Baidu location SDK is not served): gets the fixes
 * of LocationClient.
 */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
