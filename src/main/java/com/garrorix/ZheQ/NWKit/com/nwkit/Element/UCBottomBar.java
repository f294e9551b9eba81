/*
 * Builds a three-button bottom bar (call, map, favourite) and keeps the favourite icon in step
 * with the local isFav flag. bind inflates the layout and wires the buttons to onClick. The call
 * and map buttons post handler messages to the ExActivity at index 7 of
 * AppState.INSTANCE.iAllActi. The favourite button starts Attention_Task, which sends one of two
 * request codes chosen by isFav and, when the reply code is 1, flips isFav and repaints the icon
 * through doFun. bind must run before getView, doFun or any click, since they all use the views it
 * creates.
 */
package com.garrorix.ZheQ.NWKit.com.nwkit.Element;

import android.app.Activity;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import com.garrorix.ZheQ.CrashApplication;
import com.garrorix.ZheQ.NWKit.com.nwkit.INWPartView;
import com.garrorix.ZheQ.NWKit.com.nwkit.INWView;
import com.garrorix.ZheQ.NWKit.com.nwkit.NWView;
import com.garrorix.ZheQ.R;
import com.garrorix.ZheQ.activity.ExActivity;
import com.garrorix.ZheQ.app.AppState;
import com.garrorix.ZheQ.widget.LoadingTask;
import com.garrorix.zkxlib.beans.StateCode;
import com.garrorix.zkxlib.net.RequestClient;
import com.garrorix.zkxlib.json.JsonHelper;

import java.util.HashMap;

public class UCBottomBar implements View.OnClickListener, INWPartView {
    INWView nwView;
    View mView;
    ImageView ivUCFav;
    /**
     * The map passed to bind; Attention_Task later reads its "id" entry as an Integer for the
     * request body.
     */
    private HashMap<String, Object> data;
    /**
     * 0 means not favourited (next click sends the add request, plain icon shown); any other value
     * means favourited (next click sends the remove request, active icon shown).
     */
    private int isFav = 0;

    @Override
    public INWPartView bind(INWView context, int key,
            HashMap<String, Object> data) {

        // Kept so the background task can still read "id" after bind has returned.
        this.data = data;
        this.nwView = context;
        // Inflated without a parent; the host attaches it through getView.
        mView = LayoutInflater.from(nwView.context()).inflate(
                R.layout.uc_bottom_view, null);
        LinearLayout btnUCTel = (LinearLayout) mView.findViewById(R.id.btnUCTel);
        LinearLayout btnUCGps = (LinearLayout) mView.findViewById(R.id.btnUCGps);
        LinearLayout btnUCFav = (LinearLayout) mView.findViewById(R.id.btnUCFav);

        ivUCFav = (ImageView) mView.findViewById(R.id.ivUCFav);

        btnUCTel.setOnClickListener(this);
        btnUCGps.setOnClickListener(this);
        btnUCFav.setOnClickListener(this);

        return this;
    }

    @Override
    public View getView() {
        return mView;
    }

    /**
     * Stores type as the new flag and picks the icon from it: 0 gives favourite_icon, anything
     * else favourite_icon_a. msg is not read. Attention_Task calls this after a successful toggle.
     */
    @Override
    public void doFun(int type, String msg) {
        isFav = type;
        if (isFav == 0) {
            ivUCFav.setImageResource(R.drawable.favourite_icon);
        } else {
            ivUCFav.setImageResource(R.drawable.favourite_icon_a);
        }
    }

    @Override
    public void onClick(View v) {
        Message message = null;
        switch (v.getId()) {

        // Only posts MSG_DO_TEL for the activity to act on; with no activity at index 7 the click
        // does nothing.
        case R.id.btnUCTel: {
            ExActivity activity = (ExActivity) AppState.INSTANCE.iAllActi
                    .get(7);
            if (activity != null) {
                message = new Message();

                message.what = NWView.MSG_DO_TEL;
                activity.iHandler.sendMessage(message);
            }

            break;
        }
        case R.id.btnUCGps: {
            ExActivity activity = (ExActivity) AppState.INSTANCE.iAllActi
                    .get(7);
            if (activity != null) {
                message = new Message();

                message.what = NWView.MSG_DO_GPS;
                activity.iHandler.sendMessage(message);
            }

            break;
        }
        // The task runs asynchronously, so the appData favChanged flag is set when the request is
        // launched, not when its reply arrives.
        case R.id.btnUCFav:

            Attention_Task task = new Attention_Task(AppState.INSTANCE.getCurrentActivity(),
                    R.string.loading, R.string.load_fail);
            task.execute();

            CrashApplication.appData.favChanged = true;
            break;
        default:
            break;
        }
    }

    /**
     * This overload builds no view and returns null.
     */
    @Override
    public INWPartView bind(INWView context, String data, HashMap<String, Object> extdata) {
        return null;
    }

    /**
     * Runs the add or remove favourite request off the UI thread, then reports the outcome in
     * doStuffWithResult with a toast and, on success, an icon change. The loading and failure
     * string ids go to LoadingTask.
     */
    private class Attention_Task extends LoadingTask<Void, StateCode> {

        public Attention_Task(Activity activity, int msgLoading, int msgMiss) {
            super(activity, msgLoading, msgMiss);
        }

        @Override
        public StateCode doInBackground(Void... data) {
            // Both branches build the same body (userID, cityID, objID from data "id", objType 4)
            // and differ only in request code: "L.1.4" when isFav is 0, "L.1.5" otherwise. For
            // example, with isFav 0 and id 12 the body carries objID 12 and goes out under
            // "L.1.4".
            if (isFav == 0) {
                long userID = AppState.INSTANCE.getUser().userID;
                int cityID = AppState.INSTANCE.getUser().cityID;
                int mid = (Integer) UCBottomBar.this.data.get("id");
                JsonObject jo = new JsonObject();
                jo.addProperty("userID", userID);
                jo.addProperty("cityID", cityID);
                jo.addProperty("objID", mid);
                jo.addProperty("objType", 4);
                String request = RequestClient.request("L.1.4", jo.toString());
                StateCode result = JsonHelper.json2Bean(request, StateCode.class);

                return result;

            } else {
                long userID = AppState.INSTANCE.getUser().userID;
                int cityID = AppState.INSTANCE.getUser().cityID;
                int mid = (Integer) UCBottomBar.this.data.get("id");
                JsonObject jo = new JsonObject();
                jo.addProperty("userID", userID);
                jo.addProperty("cityID", cityID);
                jo.addProperty("objID", mid);
                jo.addProperty("objType", 4);
                String request = RequestClient.request("L.1.5", jo.toString());
                StateCode result = JsonHelper.json2Bean(request, StateCode.class);
                return result;
            }
        }

        @Override
        public void doStuffWithResult(StateCode result) {
            // Code 1 is success and flips the flag: 0 becomes 1 with a success toast that appends
            // the server msg, and any other value becomes 0 with a cancel toast. Any other reply
            // shows the server msg when it is not the empty string; a null result gets the generic
            // failure toast.
            if (result != null && result.code == 1) {
                if (isFav == 0) {
                    isFav = 1;// 收藏成功
                    AppState.showToast("收藏成功！" + result.msg);
                    doFun(isFav, null);
                } else {
                    isFav = 0;
                    AppState.showToast("取消成功");
                    doFun(isFav, null);
                }
            } else if (result != null
                    && !"".equalsIgnoreCase(result.msg)) {
                AppState.showToast(result.msg);
            } else {
                AppState.showToast("操作失败");
            }
        }
    }

}
