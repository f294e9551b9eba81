/*
 * Static holder for the device location read at startup; it may be null.
 */
package com.garrorix.ZheQ.util;

import android.location.Location;

/**
 * 当前位置, 启动时取平台最近一次的定位
 */
public final class LocationHolder {
	public static Location location;
}
