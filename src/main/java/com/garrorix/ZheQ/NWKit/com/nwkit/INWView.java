/*
 * What a page host offers: its Context, loading a URL, and going back.
 */
package com.garrorix.ZheQ.NWKit.com.nwkit;

import android.content.Context;

/**
 * The page host that part views and commands work against.
 */
public interface INWView {
    Context context();

    void request(String url, Boolean recvLinkInfo);

    void goback();
}
