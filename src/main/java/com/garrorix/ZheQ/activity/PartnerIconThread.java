/*
 * Downloads the icons of the first four partners on a background thread, stores each decoded
 * bitmap in the about page's cache by its URL, and sets it on the matching image view through the
 * page's iHandler.
 */
package com.garrorix.ZheQ.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class PartnerIconThread extends Thread {
	final AboutActivity activity;

	PartnerIconThread(final AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		int count = activity.partners.size();
		// At most four icons are fetched, and partnerImages must hold a view for each index used.
		for (int i = 0; i < count && i < 4; i++) {
			String url = activity.partners.get(i).ico;
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(15 * 1000);
				InputStream stream = conn.getInputStream();
				// A stream that does not decode gives null, so that icon is skipped and nothing is
				// cached for it.
				final Bitmap bitmap = BitmapFactory.decodeStream(stream);
				stream.close();
				if (bitmap == null) {
					continue;
				}
				activity.imageCache.put(url, bitmap);
				final ImageView image = activity.partnerImages.get(i);
				// The view is changed in a posted Runnable so the ImageView is touched through
				// iHandler rather than from this download thread.
				activity.iHandler.post(new Runnable() {
					@Override
					public void run() {
						image.setImageBitmap(bitmap);
					}
				});
			} catch (Exception e) {
				// A missing icon leaves the layout's image.
				e.printStackTrace();
			}
		}
	}
}
