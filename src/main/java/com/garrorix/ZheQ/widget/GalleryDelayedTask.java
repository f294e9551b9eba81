/*
 * Runnable that, when run, calls back into the given Gallery's runDelayedTask.
 */
package com.garrorix.ZheQ.widget;

final class GalleryDelayedTask implements Runnable {

	final Gallery gallery;

	GalleryDelayedTask(final Gallery gallery) {
		this.gallery = gallery;
	}

	@Override
	public final void run() {
		gallery.runDelayedTask();
	}
}
