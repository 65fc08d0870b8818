/* Stand-in for the Baidu Map SDK's OverlayOptions (SDK not served): base type of what BaiduMap.addOverlays takes. */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
