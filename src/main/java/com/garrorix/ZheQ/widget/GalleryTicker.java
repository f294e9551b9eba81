package com.garrorix.ZheQ.widget;

final class GalleryTicker implements Runnable {

	final Gallery gallery;

	GalleryTicker(final Gallery gallery) {
		this.gallery = gallery;
	}

	@Override
	public final void run() {
		// Runs on the message queue: shows the next item, then schedules the next tick.
		gallery.selectNext();
		gallery.tick();
	}
}
