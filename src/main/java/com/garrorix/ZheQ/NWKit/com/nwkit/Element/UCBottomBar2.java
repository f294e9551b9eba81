/*
 * Builds a bottom bar with buy and use buttons. Each click posts MSG_DO_COP_BUY or MSG_DO_COP_USE
 * to the handler of the ExActivity at index 7 of AppState.INSTANCE.iAllActi, and that activity
 * does the actual work. bind must run first, since getView and the click wiring use the view it
 * inflates. Its key and data arguments are not read.
 */
package com.garrorix.ZheQ.NWKit.com.nwkit.Element;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.garrorix.ZheQ.NWKit.com.nwkit.INWPartView;
import com.garrorix.ZheQ.NWKit.com.nwkit.INWView;
import com.garrorix.ZheQ.NWKit.com.nwkit.NWView;
import com.garrorix.ZheQ.R;
import com.garrorix.ZheQ.activity.ExActivity;
import com.garrorix.ZheQ.app.AppState;

import java.util.HashMap;

public class UCBottomBar2 implements View.OnClickListener, INWPartView {
    INWView nwView;
    View mView;
    

    /**
     * The bar keeps no state, so calls from the page have no effect.
     */
    @Override
    public void doFun(int type, String msg) {
   
    }

    @Override
    public INWPartView bind(INWView context, int key,
            HashMap<String, Object> data) {
        this.nwView = context;
        // Inflated without a parent; the host attaches the returned view through getView.
        mView = LayoutInflater.from(nwView.context()).inflate(
                R.layout.uc_bottom2_view, null);
        LinearLayout btnUCBuy = (LinearLayout) mView.findViewById(R.id.btnUCBuy);
        LinearLayout btnUCUse = (LinearLayout) mView.findViewById(R.id.btnUCUse);
 
        btnUCBuy.setOnClickListener(this);
        btnUCUse.setOnClickListener(this);
        
        return this;
    }

    @Override
    public View getView() {
        return mView;
    }

    @Override
    public void onClick(View v) {
        Message message = null;
        // Clicks from any other view fall to default and do nothing. When no activity is
        // registered at index 7, no message is posted.
        switch (v.getId()) {

        // UCBottomBar3's use button sends the same MSG_DO_COP_USE.
        case R.id.btnUCBuy: {
            ExActivity activity = (ExActivity) AppState.INSTANCE.iAllActi
                    .get(7);
            if (activity != null) {
                message = new Message();

                message.what = NWView.MSG_DO_COP_BUY;
                activity.iHandler.sendMessage(message);
            }

            break;
        }
        case R.id.btnUCUse: {
            ExActivity activity = (ExActivity) AppState.INSTANCE.iAllActi
                    .get(7);
            if (activity != null) {
                message = new Message();

                message.what = NWView.MSG_DO_COP_USE;
                activity.iHandler.sendMessage(message);
            }

            break;
        }
        default:
            break;
        }

    }

	/**
	 * The string-keyed overload builds no view and returns null, so a caller using this form gets
	 * no part.
	 */
	@Override
	public INWPartView bind(INWView context, String data,
			HashMap<String, Object> extdata) {
		return null;
	}


}
