/*
 * A Handler that holds the order list page it belongs to.
 */
package com.garrorix.ZheQ.activity;

import android.os.Handler;

final class MyOrderHandler extends Handler {
	final MyOrderActivity activity;

	MyOrderHandler(final MyOrderActivity activity) {
		this.activity = activity;
	}
}
