/*
 * Sets up process-wide state when the app process starts, before any activity runs: it keeps the
 * application object in a static, passes it to AppState so later toasts, page starts and the user
 * store have a context, and records the process id, the screen width and the platform's last
 * network location in static fields. AppData and AppFlags are static flags that pages set and read
 * to learn of changes made elsewhere.
 */
package com.garrorix.ZheQ;

import android.app.Application;
import android.location.LocationManager;
import android.os.Process;

import com.garrorix.ZheQ.app.AppState;
import com.garrorix.ZheQ.util.LocationHolder;

public class CrashApplication extends Application {

	private static CrashApplication instance;

	public static final AppData appData = new AppData();

	public static CrashApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first, so getInstance returns this object to any code that runs from here on.
		instance = this;
		AppState.INSTANCE.init(this);
		AppState.MY_PID = Process.myPid();
		AppState.widthPixels = getResources().getDisplayMetrics().widthPixels;
		// 定位服务(百度SDK)不在本应用中, 取平台最近一次的定位
		try {
			LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
			// Without the location permission the call throws SecurityException, which the catch
			// turns into a null location; it can also return null when no network fix exists yet,
			// so readers of LocationHolder.location must handle null.
			LocationHolder.location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		} catch (SecurityException e) {
			LocationHolder.location = null;
		}
	}

	public static final class AppData {
		public boolean favChanged;
	}

	public static final class AppFlags {
		public static boolean cityChanged;
	}
}
