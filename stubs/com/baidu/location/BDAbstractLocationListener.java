// Stand-in for the Baidu location SDK, which cannot be had here: lets the app's code run.
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
