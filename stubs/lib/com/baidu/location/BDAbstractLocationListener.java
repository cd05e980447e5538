package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's listener (stubs/lib): receives each fix.
 */
public abstract class BDAbstractLocationListener {

    public abstract void onReceiveLocation(BDLocation location);
}
