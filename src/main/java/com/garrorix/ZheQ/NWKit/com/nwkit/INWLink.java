/*
 * Callbacks a web-page host uses to turn a numeric key into a part view and a command string into
 * an action, each with the page's data map.
 */
package com.garrorix.ZheQ.NWKit.com.nwkit;

import java.util.HashMap;

/**
 * Turns part-view keys into bars and command links into actions.
 */
public interface INWLink {
    INWPartView getPartView(NWView context, int key, HashMap<String, Object> data);

    void exeCMD(NWView context, String cmd, HashMap<String, Object> data);
}
