/*
 * A view component that is bound either from a numeric key or from a string with extra data, then
 * hands back its View and takes typed messages through doFun.
 */
package com.garrorix.ZheQ.NWKit.com.nwkit;

import android.view.View;

import java.util.HashMap;

/**
 * A bar built from the page's data and shown beside the web view.
 */
public interface INWPartView {
    INWPartView bind(INWView context, int key, HashMap<String, Object> data);

    INWPartView bind(INWView context, String data, HashMap<String, Object> extdata);

    View getView();

    void doFun(int type, String msg);
}
