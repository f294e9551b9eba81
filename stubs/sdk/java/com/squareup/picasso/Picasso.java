// Stand-in for the Picasso image loader as this app calls it (with, load(url).delet(),
// loadTransparent(url).into(imageView)): the served Picasso has neither delet nor loadTransparent.
// A small loader: fetches over HTTP off the UI thread and keeps the bitmaps by URL.
package com.squareup.picasso;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Picasso {
    private static Picasso singleton;

    /** Bitmaps by URL; used on the UI thread only. */
    final Map<String, Bitmap> cache = new HashMap<String, Bitmap>();

    final ExecutorService executor = Executors.newFixedThreadPool(2);

    public static synchronized Picasso with(Context context) {
        if (singleton == null) {
            singleton = new Picasso();
        }
        return singleton;
    }

    /**
     * Any URL is accepted here, even an empty one, whereas Picasso itself throws
     * IllegalArgumentException for an empty path.
     */
    public RequestCreator load(String url) {
        return new RequestCreator(this, url);
    }

    /** No placeholder is shown while the image loads (this loader shows none anyway). */
    public RequestCreator loadTransparent(String url) {
        return new RequestCreator(this, url);
    }
}
