/*
 * Stand-in for the Baidu location SDK (com.baidu.location): the callback that receives a location
 * fix. LocationClient calls it on the main thread.
 */
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
