/*
 * Lists the user's orders in a pull-to-refresh list, fetched in pages of 8 with request "M.1.6",
 * and deletes selected orders through ZkxApi.deleteOrders. onResume starts a fresh load whenever
 * the static needRefresh is set. LoadOrdersTask merges each page by loadMode and picks the footer
 * state and text. The orders list and selectedOrders map are handed to OrderAdapter, so every
 * change to them is followed by notifyDataSetChanged. loadedCount starts at 1, is sent as the
 * "start" value, and is kept in step with deletions so later pages still line up.
 */
package com.garrorix.ZheQ.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.garrorix.ZheQ.R;
import com.garrorix.ZheQ.adapter.OrderAdapter;
import com.garrorix.ZheQ.app.AppState;
import com.garrorix.ZheQ.widget.ProgressAsyncTask;
import com.garrorix.ZheQ.widget.PullToRefreshListView;
import com.garrorix.zkxlib.api.ZkxApi;
import com.garrorix.zkxlib.beans.DishOrder;
import com.garrorix.zkxlib.beans.StateCode;
import com.garrorix.zkxlib.json.JsonHelper;
import com.garrorix.zkxlib.net.RequestClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class MyOrderActivity extends ExActivity {
	
	PullToRefreshListView listView;
	public View footerView;
	public TextView footerMoreText;
	public ProgressBar footerProgress;
	/**
	 * Footer state as set here: 1 more to load, 3 all loaded, 4 empty, 5 first load in progress.
	 */
	int footerState;
	
	ArrayList<DishOrder> orders;
	/**
	 * Keyed by order id; the keys are what getSelectedIds joins and what a successful delete
	 * removes from orders.
	 */
	HashMap<Integer, DishOrder> selectedOrders;
	
	LinearLayout buttonLayout;
	private TextView cancelButton;
	private TextView confirmButton;
	
	OrderAdapter adapter;
	
	/**
	 * Load mode: 1 and 2 replace the list, 3 appends a page, and 5 marks a failed load.
	 */
	int loadMode;
	boolean loading;
	/**
	 * One more than the number of orders held, because it starts at 1; e.g. after one full page it
	 * is 9.
	 */
	int loadedCount;
	int totalCount;
	
	private TextView goButton;
	private LinearLayout emptyLayout;
	
	/**
	 * Static, so other screens can set it; onResume reloads from the first page and clears it
	 * again.
	 */
	public static boolean needRefresh = true;
	boolean	hasEmptyFlag;
	ImageView topButton;
	TextView editButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_menu);
		
		needRefresh = true;
		
		loadedCount = 1;
		totalCount = 0;
		orders = new ArrayList<DishOrder>();
		selectedOrders = new HashMap<Integer, DishOrder>();
		needRefresh = true;
		
		confirmButton = (TextView) findViewById(R.id.tv_btn_confirm);
        cancelButton = (TextView) findViewById(R.id.tv_btn_cancel);
        buttonLayout = (LinearLayout) findViewById(R.id.lly_btn);
        editButton = (TextView) findViewById(R.id.btnEdit);
        
        emptyLayout = (LinearLayout) findViewById(R.id.no_data);
        goButton = (TextView) findViewById(R.id.btn_go);
        
        listView = (PullToRefreshListView) findViewById(R.id.lvMyMenu);
        footerView = LayoutInflater.from(this).inflate(R.layout.listview_footer, null);
        footerMoreText = (TextView) footerView.findViewById(R.id.listview_foot_more);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.listview_foot_progress);
        // The footer is added before setAdapter, which older ListView versions require.
        listView.addFooterView(footerView);
        topButton = (ImageView) findViewById(R.id.btnTop);
        
        topButton.setOnClickListener(new ScrollTopClickListener(this));
        goButton = (TextView) findViewById(R.id.btn_go);
        goButton.setOnClickListener(new GoOrdersClickListener(this));
        
        adapter = new OrderAdapter(orders, selectedOrders, this);
		listView.setAdapter(adapter);
		
		cancelButton.setOnClickListener(new CancelEditClickListener(this));
        confirmButton.setOnClickListener(new ConfirmDeleteClickListener(this));
        editButton.setOnClickListener(new EditClickListener(this));

        listView.setOnScrollListener(new OrderListScrollListener(this));

		iHandler = new MyOrderHandler(this);
	}

	// Shows the empty hint when no orders are left, the edit button otherwise
	void updateEmptyView() {
		if (orders.size() > 0) {
			emptyLayout.setVisibility(View.GONE);
			editButton.setVisibility(View.VISIBLE);
		} else {
			emptyLayout.setVisibility(View.VISIBLE);
			editButton.setVisibility(View.GONE);
			
			// Footer text is hidden rather than removed, so the footer row keeps its place.
			footerState = 4;
			footerMoreText.setText(R.string.load_empty);
			footerMoreText.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (needRefresh) {
			// Resets paging so the request starts at 1 and loadMode 1 replaces the list;
			// footerState 5 tells a failed first load to hide the footer instead of offering a
			// retry.
			loadedCount = 1;
			totalCount = 0;
			loadMode = 1;
			footerState = 5;
			
			orders.clear();
			selectedOrders.clear();
			needRefresh = false;
			
			adapter.notifyDataSetChanged();
			footerMoreText.setText(getResources().getString(R.string.load_ing));
			footerMoreText.setVisibility(View.VISIBLE);
			
			new LoadOrdersTask(this).execute(new Integer[] { loadedCount });
		}
	}

	/**
	 * Only sets each loaded order's todel flag; selectedOrders is left unchanged.
	 */
	void setAllTodel(boolean todel) {
		Iterator<DishOrder> orderIterator = orders.iterator();
		while (orderIterator.hasNext()) {
			orderIterator.next().todel = todel;
		}
	}

	// Comma separated ids of the selected orders
	String getSelectedIds() {
		StringBuilder sbSelectedId = new StringBuilder(200);
		Iterator<Integer> keyIterator = selectedOrders.keySet().iterator();
		while (keyIterator.hasNext()) {
			sbSelectedId.append(keyIterator.next().toString());
			sbSelectedId.append(",");
		}
		// Drops the trailing comma: keys 3 and 7 build "3,7," and return "3,7" in HashMap order;
		// an empty map returns "".
		if (-1 != sbSelectedId.lastIndexOf(","))
			sbSelectedId.deleteCharAt(sbSelectedId.lastIndexOf(","));

		return sbSelectedId.toString();
	}

	final class DeleteOrderTask extends ProgressAsyncTask {
		public DeleteOrderTask(Context con) {
			super(con, true, "", "请稍后");
		}

		@Override
		protected final void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected final Object doInBackground(Object... arg0) {
			long userId = AppState.INSTANCE.getUser().userID;

			String strSelectedId;
			// With nothing selected, "0" is sent as the id list.
			if (selectedOrders.size() == 0)
				strSelectedId = "0";
			else
				strSelectedId = getSelectedIds();

			return ZkxApi.deleteOrders(userId, strSelectedId);
		}

		@Override
		protected final void onPostExecute(Object result) {
			StateCode stateCode = (StateCode) result;
			super.onPostExecute(stateCode);
			if (stateCode != null) {
				if (1 == stateCode.code) {
					int count = orders.size();
					Iterator<Integer> keyIterator = selectedOrders.keySet()
							.iterator();
					while (keyIterator.hasNext()) {
						int selectedOrderId = keyIterator.next().intValue();

						// i and count are both decremented after a removal, so the element shifted
						// into slot i is checked too. loadedCount and totalCount shrink with it,
						// keeping the next start offset and the "all loaded" check consistent. For
						// example, deleting 2 of 9 loaded orders with total 20 leaves loadedCount
						// 7 and totalCount 18.
						for (int i = 0; i < count; i++) {
							if (orders.get(i).id == selectedOrderId) {
								orders.remove(i);
								i--;
								count--;
								loadedCount--;
								totalCount--;
							}
						}
					}

					selectedOrders.clear();
					adapter.notifyDataSetChanged();
					
					// May switch to the empty hint and set footerState 4 when the last order was
					// deleted.
					updateEmptyView();
					
					AppState.INSTANCE.showToast("删除订单成功");
				} else
					AppState.INSTANCE.showToast("删除订单失败");
			} else
				AppState.INSTANCE.showToast("删除订单失败");
		}
	}

	final class LoadOrdersTask extends ProgressAsyncTask {
		public LoadOrdersTask(Context con) {
			super(con);
		}

		@Override
		protected final Object doInBackground(Object... params) {
			int cityId = AppState.INSTANCE.getUser().cityID;
			long userId = AppState.INSTANCE.getUser().userID;
			int requestPageIndex = ((Integer[]) params)[0];

			JsonObject reqJo = new JsonObject();
			reqJo.addProperty("cityID", cityId);
			reqJo.addProperty("userID", userId);
			// Page size of 8, matched by the nowSize == 8 test below.
			reqJo.addProperty("rows", 8);
			reqJo.addProperty("start", requestPageIndex);

			return JsonHelper.json2Bean(
					RequestClient.request(
							"M.1.6", reqJo.toString()),
					DishOrder.class);
		}

		@Override
		protected final void onCancelled() {
			AppState.INSTANCE.showToast(getResources().getString(R.string.load_fail));
		}

		@Override
		protected final void onPostExecute(Object result) {
			DishOrder dishOrderReq = (DishOrder) result;
			if (dishOrderReq != null && 1 == dishOrderReq.code) {
				footerMoreText.setOnClickListener(null);

				totalCount = dishOrderReq.total;
				int nowSize = dishOrderReq.list.size();
				// Any other mode leaves orders unchanged, but totalCount is still taken from the
				// reply.
				switch (loadMode) {
				case 1:
				case 2:
					loadedCount += nowSize;
					orders.clear();
					orders.addAll(dishOrderReq.list);
					listView.updateHeader();
					break;
				case 3:
					loadedCount += nowSize;
					orders.addAll(dishOrderReq.list);
					break;
				}

				if (0 == orders.size()) {
					footerState = 4;
					footerMoreText.setText(R.string.load_empty);
					footerMoreText.setVisibility(View.INVISIBLE);
					adapter.notifyDataSetChanged();
				} else if (nowSize == 8 && loadedCount - 1 != totalCount) {
					footerState = 1;
					adapter.notifyDataSetChanged();
					footerMoreText.setText(R.string.load_more);
					footerMoreText.setVisibility(View.VISIBLE);
				} else {
					footerState = 3;
					adapter.notifyDataSetChanged();
					footerMoreText.setText(R.string.load_full);
					footerMoreText.setVisibility(View.VISIBLE);
				}
				
				updateEmptyView();
			} else if (dishOrderReq != null && dishOrderReq.msg.length() != 0) {
				AppState.INSTANCE.showToast(dishOrderReq.msg);
				loadMode = 5;
			} else {
				AppState.INSTANCE.showToast(getString(R.string.load_fail));
				loadMode = 5;
			}

			// A failed first load (footerState 5) hides the footer; a failed later page offers a
			// tap-to-retry footer instead.
			if (loadMode == 5) {
				if (footerState == 5) {
					footerMoreText.setVisibility(View.INVISIBLE);
				} else {
					footerMoreText.setText("点击重新加载更多");
					footerMoreText.setOnClickListener(new RetryLoadClickListener(this));
				}
			}
			
			// Runs on every outcome, ending the progress display and the loading flag.
			footerProgress.setVisibility(View.GONE);
			loading = false;
		}
	}
}
