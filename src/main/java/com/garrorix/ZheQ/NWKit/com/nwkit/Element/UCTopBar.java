/*
 * Builds a title bar with back, share and btnTS buttons, taking its title and merchant id from the
 * bind data map. bind URL-decodes the title and shows share only for a non-zero merID. For key
 * 1001 it wires btnTS and share; any other key removes both. Back is always wired. Clicks finish
 * the current activity, open a WeChat share built from the title and merID, or post MSG_DO_FB to
 * the ExActivity at index 7. doFun can replace the title later, which also changes the text of any
 * later share.
 */
package com.garrorix.ZheQ.NWKit.com.nwkit.Element;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrorix.ZheQ.CrashApplication;
import com.garrorix.ZheQ.NWKit.com.nwkit.INWPartView;
import com.garrorix.ZheQ.NWKit.com.nwkit.INWView;
import com.garrorix.ZheQ.NWKit.com.nwkit.NWView;
import com.garrorix.ZheQ.R;
import com.garrorix.ZheQ.activity.ExActivity;
import com.garrorix.ZheQ.app.AppState;
import com.garrorix.ZheQ.share.WeChatShare;

import java.net.URLDecoder;
import java.util.HashMap;

public class UCTopBar implements View.OnClickListener, INWPartView {
    INWView nwView;
    View mView;
    TextView tvTitle;
    /**
     * Title currently shown; the share click reads it so the shared text matches the bar.
     */
    String title;
    /**
     * Set to 0 when data has no "merID"; 0 hides share and makes the share click do nothing.
     */
    int merID;

    @Override
    public INWPartView bind(INWView context, int key,
            HashMap<String, Object> data) {
        this.nwView = context;
        mView = LayoutInflater.from(nwView.context()).inflate(
                R.layout.uc_top_view, null);
        tvTitle = (TextView) mView.findViewById(R.id.tvTitle);
        ImageView btnTS = (ImageView) mView.findViewById(R.id.btnTS);
        ImageView btnShare = (ImageView) mView.findViewById(R.id.btnShare);
        ImageView btnBack = (ImageView) mView.findViewById(R.id.btnBack);

        String title = "";
        if (data.get("title") != null) {
            title = data.get("title").toString();
        }
        // Decodes percent-escapes and '+' as UTF-8; if decoding throws, title keeps the undecoded
        // string.
        try {
            title = URLDecoder.decode(title, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(data.get("merID") != null){
        	merID = (Integer)data.get("merID");
        }else{
        	merID = 0;
        }
        
        // This visibility is overwritten below with GONE for any key but 1001, so share shows only
        // for key 1001 with a non-zero merID.
        if(merID == 0){
        	btnShare.setVisibility(View.INVISIBLE);
        }else{
        	btnShare.setVisibility(View.VISIBLE);
        }
        
        this.title = title;
        tvTitle.setText(title);
        if (key == 1001) {
            btnTS.setOnClickListener(this);
            btnShare.setOnClickListener(this);
        }else{
        	btnTS.setVisibility(View.GONE);
        	btnShare.setVisibility(View.GONE);
        }
        btnBack.setOnClickListener(this);
        return this;
    }

    @Override
    public View getView() {
        return mView;
    }

    @Override
    public void onClick(View v) {
        Message message = null;
        switch (v.getId()) {
        case R.id.btnBack:
            AppState.INSTANCE.getCurrentActivity().finish();
            break;
        case R.id.btnShare:
            // Configures the shared social service on first use. The text is then send_msg_share
            // formatted with the title, followed by send_msg_share2 formatted with merID.
            if (WeChatShare.socialService == null) {
                WeChatShare.configureWeChat(AppState.INSTANCE.getCurrentActivity());
            }
            if(merID != 0){
            	String shareTitle = String.format(
						CrashApplication.getInstance().getBaseContext()
								.getString(R.string.send_msg_share), title);

            	shareTitle += String.format(CrashApplication.getInstance().getBaseContext()
						.getString(R.string.send_msg_share2), merID);
            	
            	WeChatShare.socialService.setShareContent(shareTitle);
                WeChatShare.socialService.setShareMedia(null);
                WeChatShare.socialService.openShare(AppState.INSTANCE.getCurrentActivity(), false);
            }
            break;
        case R.id.btnTS: {
            ExActivity activity = (ExActivity) AppState.INSTANCE.iAllActi
                    .get(7);
            if (activity != null) {
                message = new Message();

                message.what = NWView.MSG_DO_FB;
                activity.iHandler.sendMessage(message);
            }

            break;
        }
        default:
            break;
        }
    }

    @Override
    public void doFun(int type, String msg) {
        // A null msg leaves the title as it is; type is not read.
        if (msg != null) {
            tvTitle.setText(msg);
            this.title = msg;
        }

    }

/**
 * The string-keyed overload builds no view and returns null.
 */
@Override
public INWPartView bind(INWView context, String data,
		HashMap<String, Object> extdata) {
	return null;
}

}
