/*
 * Creates a new FileDownloader on each call, so instances share no downloaded-file state.
 */
package com.dralatix.core.networking;

class FileDownloaderFactory {
	public FileDownloader getInstance() {
		return new FileDownloader();
	}
}
