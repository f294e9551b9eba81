/*
 * Starts a payment on the payment page: it marks the payment as started and then runs a new
 * order-creation task.
 */
package com.garrorix.ZheQ.activity;

import android.view.View;

final class AlipayClickListener implements View.OnClickListener {
	final PaymentActivity activity;

	AlipayClickListener(final PaymentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// Marks the payment as started, so onResume asks for its state when the pay page closes.
		activity.markPaymentStarted();
		// A new task is built on every click because an AsyncTask can be executed only once.
		activity.new CreateOrderTask(activity).execute();
	}
}
