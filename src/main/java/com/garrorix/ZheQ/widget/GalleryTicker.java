package com.garrorix.ZheQ.widget;

final class GalleryTicker implements Runnable {

	final Gallery gallery;

	GalleryTicker(final Gallery gallery) {
		this.gallery = gallery;
	}

	@Override
	public final void run() {
		// Runs on the message queue and ticks the gallery after the call above.
		Gallery.access$1900(gallery);
		gallery.tick();
	}
}
