/*
 * Measures and empties the app's cache folder through AppState's context and its recursive delete.
 */
package com.garrorix.ZheQ.util;

import com.garrorix.ZheQ.app.AppState;

import java.io.File;

/**
 * 应用缓存目录的大小和清理
 */
public final class CacheUtils {

	public static Boolean clearCache() {
		boolean cleared = true;
		// Deletes the folder's children, not the cache folder itself.
		File[] files = AppState.INSTANCE.getContext().getCacheDir().listFiles();
		if (files != null) {
			for (File file : files) {
				// The &= does not short-circuit, so every file is tried and one failure only makes
				// the result false.
				cleared &= AppState.deleteFile(file.getPath(), true);
			}
		}
		return cleared;
	}

	public static String getCacheSize() {
		// Whole kilobytes, rounded down: 1500 bytes gives "1KB", anything below 1024 gives "0KB".
		return size(AppState.INSTANCE.getContext().getCacheDir()) / 1024 + "KB";
	}

	private static long size(File file) {
		File[] children = file.listFiles();
		// listFiles returns null for a plain file, which ends the recursion with its length.
		if (children == null) {
			return file.length();
		}
		long total = 0;
		for (File child : children) {
			total += size(child);
		}
		return total;
	}
}
