/*
 * Takes a purchase described in intent extras, shows its total, and pays for it in two network
 * steps. CreateOrderTask sends "P.B.1" and stores the returned tradeNo, then openPayPage opens the
 * web payment page for it. paymentStep starts at 1 and markPaymentStarted sets it to 2. After that
 * each onResume runs QueryPaymentTask, which sends "P.B.2" for the same tradeNo. Once the order is
 * paid, it sets static refresh fields on the screen chosen by paymentFrom and finishes. tradeNo is
 * the state shared by all three steps.
 */
package com.garrorix.ZheQ.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.garrorix.ZheQ.NWKit.com.nwkit.NWView;
import com.garrorix.ZheQ.R;
import com.garrorix.ZheQ.app.AppState;
import com.garrorix.ZheQ.widget.LoadingTask;
import com.garrorix.zkxlib.api.ZkxApi;
import com.garrorix.zkxlib.beans.Order;
import com.garrorix.zkxlib.beans.OrderState;
import com.garrorix.zkxlib.json.JsonHelper;
import com.garrorix.zkxlib.net.RequestClient;

public class PaymentActivity extends ExActivity {
	int paymentFrom;
	private int source;
	private int sourceId;
	private int objectId;
	private int objectCount;
	private int price;
	private int merchantId;
	int objectType;
	int paymentStep;	// 步骤
	ProgressDialog progressDialog;
	private RelativeLayout alipayButton;
	String tradeNo;
	private String subject;
	private String body;
	private String priceText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment);

		// Defaults used when the intent has no extras; with extras, missing int keys read as 0
		// instead, e.g. merchantId becomes 0, not -1.
		objectId = -1;
		merchantId = -1;
		objectType = 6;
		objectCount = 1;
		price = 0;

		paymentFrom = -1;
		source = 0;
		sourceId = 0;
		progressDialog = null;
		paymentStep = 1;
		tradeNo = "";
		subject = "商品名称";
		body = "商品描述";
		priceText = "";

		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			paymentFrom = bundle.getInt("PAYMENT_FROM");
			objectId = bundle.getInt("PAYMENT_OBJID");
			merchantId = bundle.getInt("PAYMENT_MERID",	0);

			objectType = bundle.getInt("PAYMENT_OBJTYPE");
			objectCount = bundle.getInt("PAYMENT_OBJCOUNT");

			// A missing key gives null here, replacing the default subject and body.
			subject = bundle.getString("PAYMENT_PARAM_SUBJECT");
			body = bundle.getString("PAYMENT_PARAM_BODY");
			price = bundle.getInt("PAYMENT_PARAM_PRICE", 0);
			source = bundle.getInt("PAYMENT_SOURCE", 0);
			sourceId = bundle.getInt("PAYMENT_SOURCEID", 0);
			
			// The total is price times count divided by 100.0, e.g. price 1250 and count 2 give
			// 25.0 before formatting; a zero price leaves priceText empty.
			if (0 != price)
				priceText = AppState.INSTANCE.formatPrice(price * objectCount / 100.0);
		}

		((TextView) findViewById(R.id.tvPrice)).setText(AppState.INSTANCE.getString(R.string.pay_much, priceText));
		((TextView) findViewById(R.id.tvTitle)).setText(subject);
		((TextView) findViewById(R.id.tvCount)).setText("*" + objectCount);

		alipayButton = (RelativeLayout) findViewById(R.id.alipayWapBtn);
		alipayButton.setOnClickListener(new AlipayClickListener(this));

		iHandler = new PaymentHandler(this);
	}

	// Makes onResume query the order state
	void markPaymentStarted() {
		paymentStep = 2;
	}

	void openPayPage() {
		// 引导用户去支付
		// 跳转web界面
		Bundle bundle = new Bundle();
		long userId = AppState.INSTANCE.getUser().userID;

		// Depends on tradeNo having been set by a successful CreateOrderTask.
		bundle.putString("web_url", ZkxApi.getPayParams(userId, tradeNo));
		bundle.putInt("soure_act", 36);
		AppState.INSTANCE.startPage(6, bundle);
	}

	void dismissProgressDialog() {
		// Exceptions from dismiss are only logged, and the field is cleared so a second call does
		// nothing.
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// paymentStep is not reset here, so every resume after the payment page runs another query
		// until a paid result finishes the screen.
		if (0 != AppState.MY_PID && 2 == paymentStep) {
			new QueryPaymentTask(this).execute();
		}
	}

	private final class QueryPaymentTask extends LoadingTask {
		public QueryPaymentTask(Activity act) {
			super(act, R.string.loading, R.string.load_fail);
		}

		@Override
		public final void doStuffWithResult(Object result) {
			OrderState orderState = (OrderState) result;

			// Only a code of 1 with isPaid 1 acts; any other reply leaves the screen open for the
			// next resume.
			if (orderState != null && 1 == orderState.code && 1 == orderState.isPaid) {
				switch (paymentFrom) {
				case 262:
					NWView.isRefresh_TICKET = true;
					NWView.isTradeNo = tradeNo;
					break;

				case 256:
					BrandDiscountActivity.isRefresh = true;
					BrandDiscountActivity.tradeNo = tradeNo;

					break;
				case 261:
					GrabActivity.isRefresh = true;
					// Only objectType 6, the default, passes the trade number and payType 1; other
					// types set payType 0 without it.
					if (objectType == 6) {
						GrabActivity.tradeNo = tradeNo;
						GrabActivity.payType = 1;
					} else
						GrabActivity.payType = 0;
					break;
				case 260:
					NWView.isRefresh_GROUP = true;
					Activity ac = AppState.INSTANCE.iAllActi.get(35);
					if (ac != null) {
						ac.finish();
					}
					break;
				}
				finish();
			}
		}

		@Override
		public final Object doInBackground(Object... params) {
			// Reads the trade number stored by CreateOrderTask, so this query only makes sense
			// after an order was created.
			String tradeNo = PaymentActivity.this.tradeNo;
			int cityId = AppState.INSTANCE.getUser().cityID;

			JsonObject reqJo = new JsonObject();
			reqJo.addProperty("tradeNo", tradeNo);
			reqJo.addProperty("cityID", cityId);

			return JsonHelper.json2Bean(
					RequestClient.request(
							"P.B.2", reqJo.toString()),
					OrderState.class);
		}
	}

	final class CreateOrderTask extends LoadingTask {
		public CreateOrderTask(Activity act) {
			super(act, R.string.loading, R.string.load_fail);
		}

		@Override
		public final void doStuffWithResult(Object result) {
			Order order = (Order) result;
			if (order != null) {
				// Code 1 stores the trade number and opens the payment page, and code 32 shows the
				// server's message. Any other code does nothing visible.
				if (1==order.code) {
					tradeNo = order.tradeNo;
					openPayPage();
				}
				if (32==order.code) {
					AppState.INSTANCE.showToast(order.msg);
				}
			} else {
				AppState.INSTANCE.showToast(getString(R.string.create_order_fail));
			}
		}

		@Override
		public final Object doInBackground(Object... params) {
			int cityId = AppState.INSTANCE.getUser().cityID;
			long userId = AppState.INSTANCE.getUser().userID;
			int objId = objectId;
			int objType = objectType;
			int objCount = objectCount;
			int inMerId = merchantId;
			// Same product as the displayed total, but sent undivided, e.g. 1250 times 2 sends
			// 2500.
			int amount = price * objectCount;
			int src = source;
			int srcId = sourceId;

			JsonObject reqJo = new JsonObject();
			reqJo.addProperty("userID", userId);
			reqJo.addProperty("cityID", cityId);
			reqJo.addProperty("objID", objId);
			reqJo.addProperty("objType", objType);
			reqJo.addProperty("objCount", objCount);
			reqJo.addProperty("inMerID", inMerId);
			reqJo.addProperty("amount", amount);

			reqJo.addProperty("source", src);
			reqJo.addProperty("sourceID", srcId);

			return JsonHelper.json2Bean(
					RequestClient.request(
							"P.B.1", reqJo.toString()),
					Order.class);
		}
	}
}
