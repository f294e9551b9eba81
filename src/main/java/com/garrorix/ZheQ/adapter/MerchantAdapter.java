/*
 * Lists merchants, showing each one's name and address, from a list it shares with the page that
 * made it.
 */
package com.garrorix.ZheQ.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garrorix.ZheQ.R;
import com.garrorix.zkxlib.beans.Merchant;

import java.util.ArrayList;

public class MerchantAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference, so the page's changes show after notifyDataSetChanged.
	 */
	private ArrayList<Merchant> merchants;

	public MerchantAdapter(Context context, ArrayList<Merchant> merchants) {
		this.context = context;
		this.merchants = merchants;
	}

	@Override
	public int getCount() {
		return merchants.size();
	}

	@Override
	public Object getItem(int position) {
		return merchants.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so ids change when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A new row is inflated only when no recycled one is given; otherwise the old row's
			// text views are overwritten.
			convertView = LayoutInflater.from(context).inflate(R.layout.merchant_item, parent, false);
		}
		Merchant merchant = merchants.get(position);
		((TextView) convertView.findViewById(R.id.tvMerName)).setText(merchant.name);
		((TextView) convertView.findViewById(R.id.tvMerAdd)).setText(merchant.add);
		return convertView;
	}
}
