/*
 * Lists orders with a check box per row for deleting; the selection lives in a map keyed by order
 * id that the order page shares, so what is ticked survives row recycling and the page's delete
 * task can read it.
 */
package com.garrorix.ZheQ.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garrorix.ZheQ.R;
import com.garrorix.zkxlib.beans.DishOrder;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderAdapter extends BaseAdapter {
	private ArrayList<DishOrder> orders;
	/**
	 * Shared with the page; the adapter adds and removes entries as boxes are ticked.
	 */
	private HashMap<Integer, DishOrder> selectedOrders;
	private Context context;

	public OrderAdapter(ArrayList<DishOrder> orders, HashMap<Integer, DishOrder> selectedOrders, Context context) {
		this.orders = orders;
		this.selectedOrders = selectedOrders;
		this.context = context;
	}

	@Override
	public int getCount() {
		return orders.size();
	}

	@Override
	public Object getItem(int position) {
		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.order_item, parent, false);
		}
		final DishOrder order = orders.get(position);
		final CheckBox cbOrder = (CheckBox) convertView.findViewById(R.id.cbOrder);
		// The check box shows only in edit mode; the selection is kept by order id.
		cbOrder.setVisibility(order.todel ? View.VISIBLE : View.GONE);
		// Rows are recycled, so the tick is always set from the map rather than left from the
		// order the row showed before.
		cbOrder.setChecked(selectedOrders.containsKey(order.id));
		// A new listener is set on every bind so a recycled box updates the map for this row's
		// order, not for the old one.
		cbOrder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cbOrder.isChecked()) {
					// Keyed by order id, so ticking the same order twice keeps one entry.
					selectedOrders.put(order.id, order);
				} else {
					selectedOrders.remove(order.id);
				}
			}
		});
		((TextView) convertView.findViewById(R.id.tvOrderName)).setText(order.merName);
		((TextView) convertView.findViewById(R.id.tvOrderTime)).setText(order.addTime);
		return convertView;
	}
}
