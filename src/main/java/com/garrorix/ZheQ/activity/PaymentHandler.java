package com.garrorix.ZheQ.activity;

import android.os.Handler;

/**
 * A Handler that holds the payment page it belongs to.
 */
final class PaymentHandler extends Handler {
	final PaymentActivity activity;

	PaymentHandler(final PaymentActivity activity) {
		this.activity = activity;
	}
}
