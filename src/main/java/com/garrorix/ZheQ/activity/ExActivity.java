/*
 * Base activity that reports each screen's create, resume and destroy to AppState, which keeps the
 * open screens and the current one.
 */
package com.garrorix.ZheQ.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.garrorix.ZheQ.app.AppState;

/**
 * 页面基类: 在 AppState 中登记和注销
 */
public class ExActivity extends Activity {

	public Handler iHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppState.INSTANCE.onCreated(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppState.INSTANCE.onResumed(this);
	}

	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy so AppState stops returning this screen as current
		// or by page number.
		AppState.INSTANCE.onDestroyed(this);
		super.onDestroy();
	}
}
