// Stand-in for the Baidu map SDK, which cannot be had here: lets the app's code run.
package com.baidu.mapapi.map;

/** Describes an overlay; BaiduMap.addOverlay builds it. */
public abstract class OverlayOptions {
    abstract Overlay getOverlay();
}
