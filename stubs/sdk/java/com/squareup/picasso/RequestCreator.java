// Stand-in for Picasso's request for one URL, as this app calls it: into(ImageView) and delet().
package com.squareup.picasso;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class RequestCreator {
    private final Picasso picasso;
    private final String url;

    RequestCreator(Picasso picasso, String url) {
        this.picasso = picasso;
        this.url = url;
    }

    /** Sets a cached bitmap at once; otherwise fetches it off the UI thread and sets it when it comes. */
    public void into(final ImageView target) {
        Bitmap cached = picasso.cache.get(url);
        if (cached != null) {
            target.setImageBitmap(cached);
            return;
        }
        // An earlier request for the same ImageView is not cancelled, so a slower fetch can still
        // set its bitmap later; Picasso itself cancels such requests.
        picasso.executor.execute(() -> {
            final Bitmap bitmap = fetch();
            if (bitmap != null) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    picasso.cache.put(url, bitmap);
                    target.setImageBitmap(bitmap);
                });
            }
        });
    }

    /** Drops this URL from the cache, so the next load fetches it again. */
    public void delet() {
        picasso.cache.remove(url);
    }

    private Bitmap fetch() {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = conn.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            } finally {
                conn.disconnect();
            }
        } catch (IOException e) {
            return null;
        }
    }
}
