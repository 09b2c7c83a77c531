/*
 * Downloads one URL per queued intent into a file or directory and reports each stage by
 * broadcast. onStartCommand runs on the main thread and can cancel the running download by setting
 * both the service's flag and the current ProgressReporter's flag. onHandleIntent takes queued
 * intents one at a time on a worker thread and calls download, which holds a Wi-Fi lock, opens the
 * connection through HttpDownloader, rejects unwanted content types and streams into the file.
 * While it streams, ProgressReporter broadcasts progress and hands the cancel state back to
 * HttpDownloader. currentUrl and cancelled are volatile because both threads use them.
 */
package com.mivorio.dev535138.app795803;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.webkit.URLUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collection;

public class FileDownloader extends IntentService {

	public FileDownloader() {
		super("FileDownloader");
	}

	/**
	 * This runs before the intent is queued, so a cancel takes effect even while onHandleIntent is
	 * busy. A cancel with no URL stops whatever is running; one with a URL stops only a matching
	 * current download, and an empty URL matches nothing. For example, if "a" is downloading, a
	 * cancel for "b" is ignored here.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			String action = intent.getAction();
			if (action != null && action.equals(ACTION_CANCEL)) {
				String url = intent.getStringExtra(EXTRA_FROM_URI);
				if (null == url || (url.length() > 0 && url.equals(currentUrl))) {
					cancelled = true;
					if (downloadListener != null) {
						// The reporter also checks its own flag, so both are set.
						downloadListener.cancelled = true;
					}
					broadcastCancelled(currentUrl);
					// stopSelf asks the service to stop, and onDestroy then sets the same flags
					// again.
					stopSelf();
				}
			}
		}
		// The superclass still queues every intent, cancels included, for onHandleIntent.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		// This lets a download still running on the worker thread stop at its next progress
		// callback.
		cancelled = true;
		if(downloadListener != null) {
			downloadListener.cancelled = true;
		}

		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// A cancel is acted on in onStartCommand; its queued copy is no download.
		if (ACTION_CANCEL.equals(intent.getAction())) return;
		// currentUrl is stored here so that a later cancel in onStartCommand can be matched
		// against it.
		currentUrl = intent.getStringExtra(EXTRA_FROM_URI);
		String filePath = intent.getStringExtra(EXTRA_TO_PATH);
		String acceptHeader = intent.getStringExtra(EXTRA_ACCEPT_HEADER);
		ArrayList<String> unacceptableTypes = intent.getStringArrayListExtra(EXTRA_UNACCEPTABLE_MIME_TYPES);
		// overwrite defaults to true, so an existing file is replaced unless the caller passes
		// false.
		boolean overwrite = intent.getBooleanExtra(EXTRA_OVERWRITE, true);

		if (currentUrl != null && filePath != null) {
			File targetFile = download(currentUrl, filePath, acceptHeader, unacceptableTypes, overwrite);
			// download can still return a file after a cancel, so this check must come first;
			// otherwise a cancelled download would be broadcast as DOWNLOADED.
			if (cancelled) {
				broadcastCancelled(currentUrl);
			} else if (targetFile != null) {
				boolean autoplay = intent.getBooleanExtra(EXTRA_AUTOPLAY, false);
				broadcastDownloaded(currentUrl, targetFile.getAbsolutePath(), autoplay);
			}
		} else {
			broadcastError(currentUrl, getString(R.string.error_invalid_parameters));
		}
	}

	/**
	 * Reporter for the latest download; it is null until the first download starts, which is why
	 * both cancel paths check it.
	 */
	ProgressReporter downloadListener;
	private volatile String currentUrl;
	private volatile boolean cancelled;

	/**
	 * When the target is a directory, the file name is guessed from the URL, so "…/song.mp3" into
	 * directory "/dl" becomes "/dl/song.mp3". The IllegalArgumentException for an unknown name is
	 * not caught here.
	 */
	private File download(final String fromUri, final String toDirOrFile, String acceptHeader, Collection<String> unacceptableContentTypes,  final boolean overwrite) {
		if (fromUri == null || toDirOrFile == null) return null;
		File destinationFile = new File(toDirOrFile);
		if (destinationFile.isDirectory()) {
			String filename = URLUtil.guessFileName(fromUri, null, null);
			if (null == filename) {
				throw new IllegalArgumentException(getString(R.string.unable_to_determine_filename));
			}
			destinationFile = new File(destinationFile, filename);
		}

		// If the file already exists and we're not supposed to overwrite it, then just return that file
		if (!overwrite && destinationFile.exists()) {
			// No start broadcast is sent in this case, but onHandleIntent still reports the file
			// as downloaded.
			return destinationFile;
		}

		// Get a WIFI Lock so we don't have interruptions
		WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiManager.WifiLock wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "Mivorio-FileDownloader");
		try {
			if (null != wifiLock) {
				// Because the lock is not reference-counted, one release frees it however often it
				// was acquired.
				wifiLock.setReferenceCounted(false);
				try {
					wifiLock.acquire();
				} catch (UnsupportedOperationException e) {
					e.printStackTrace();
				}
			}

			String fullPathToDirOrFile = destinationFile.getAbsolutePath();
			broadcastStart(fromUri, fullPathToDirOrFile);
			// A new reporter per download starts totalBytes at zero; onProgress also picks up a
			// cancel set on the service before this point.
			downloadListener = new ProgressReporter(fromUri);
			if (fromUri == null) {
				throw new IllegalArgumentException("spec cannot be null");
			}
			HttpURLConnection urlConnection = HttpDownloader.openConnection(fromUri, acceptHeader, null, 30 * 1000, 60 * 1000);
			if (null != urlConnection) {
				// The check runs before any bytes are written, and a rejection is a
				// FileNotFoundException, which is an IOException, so it takes the error path
				// below.
				checkContentType(urlConnection, unacceptableContentTypes);
				HttpDownloader.downloadToFile(urlConnection, destinationFile, downloadListener);
			}
		} catch (IOException e) {
			// Any IOException is broadcast as an error and returns null, which onHandleIntent
			// reads as already reported.
			e.printStackTrace();
			broadcastError(fromUri, e.getMessage());
			return null;
		} finally {
			// The lock is released whether the download succeeds, fails or throws.
			if (null != wifiLock && wifiLock.isHeld()) {
				wifiLock.release();
			}
		}
		return destinationFile;
	}

	private void checkContentType(HttpURLConnection urlConnection, Collection<String> unacceptableContentTypes) throws FileNotFoundException {
		if (unacceptableContentTypes != null && HttpDownloader.hasUnacceptableContentType(urlConnection, unacceptableContentTypes)) {
			throw new FileNotFoundException("Unacceptable content-type.");
		}
	}

	/**
	 * Callback given to HttpDownloader.downloadToFile; onProgress returns the cancel state to it.
	 */
	private final class ProgressReporter implements HttpDownloader.ProgressCallback {

		ProgressReporter(String url) {
			this.url = url;
		}

		@Override
		public final boolean onProgress(long bytes) {
			// A cancel that reached the service before this reporter was made counts too.
			cancelled |= FileDownloader.this.cancelled;
			if (!cancelled) {
				broadcastProgress(url, bytes, totalBytes);
			}
			return cancelled;
		}

		@Override
		public final void addTotalBytes(long bytes) {
			// Totals accumulate across calls: calls with 1000 and 500 make later progress
			// broadcasts carry 1500.
			totalBytes += bytes;
		}

		boolean cancelled;
		private String url;
		private long totalBytes;
	}

	/**
	 * Action of a cancel request; EXTRA_FROM_URI is optional, as onStartCommand explains.
	 */
	public static final String ACTION_CANCEL = "com.mivorio.dev535138.app795803.FileDownloader.action.CANCEL";

	/**
	 * Every broadcast below carries EXTRA_FROM_URI and CATEGORY_DEFAULT, so receivers can tell
	 * downloads apart by URL.
	 */
	public static final String BROADCAST_DOWNLOADED = "com.mivorio.dev535138.app795803.FileDownloader.broadcast.DOWNLOADED";
	public static final String BROADCAST_DOWNLOADING = "com.mivorio.dev535138.app795803.FileDownloader.broadcast.DOWNLOADING";
	public static final String BROADCAST_CANCELLED 	 = "com.mivorio.dev535138.app795803.FileDownloader.broadcast.CANCELLED";
	public static final String BROADCAST_PROGRESS 	 = "com.mivorio.dev535138.app795803.FileDownloader.broadcast.PROGRESS";
	public static final String BROADCAST_ERROR 		 = "com.mivorio.dev535138.app795803.FileDownloader.broadcast.ERROR";

	/**
	 * Request extras are read in onHandleIntent, while the progress, total and error extras are
	 * written only into broadcasts.
	 */
	public static final String EXTRA_AUTOPLAY 						= "com.mivorio.dev535138.app795803.extra.AUTOPLAY";
	public static final String EXTRA_ACCEPT_HEADER					= "com.mivorio.dev535138.app795803.extra.ACCEPT_HEADER";
	public static final String EXTRA_UNACCEPTABLE_MIME_TYPES 		= "com.mivorio.dev535138.app795803.extra.UNACCEPTABLE_MIME_TYPES";
	public static final String EXTRA_PROGRESS_BYTES					= "com.mivorio.dev535138.app795803.extra.PROGRESS_BYTES";
	public static final String EXTRA_ERROR_MESSAGE 					= "com.mivorio.dev535138.app795803.extra.ERROR_MESSAGE";
	public static final String EXTRA_TOTAL_BYTES					= "com.mivorio.dev535138.app795803.extra.TOTAL_BYTES";
	public static final String EXTRA_OVERWRITE 						= "com.mivorio.dev535138.app795803.extra.OVERWRITE";
	public static final String EXTRA_FROM_URI						= "com.mivorio.dev535138.app795803.extra.FROM_URI";
	public static final String EXTRA_TO_PATH 						= "com.mivorio.dev535138.app795803.extra.TO_PATH";

	private void broadcastDownloaded(String url, String toPath, boolean autoplay) {
		Intent intent = new Intent();
		intent.setAction(BROADCAST_DOWNLOADED);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(EXTRA_FROM_URI, url);
		intent.putExtra(EXTRA_TO_PATH, toPath);
		intent.putExtra(EXTRA_AUTOPLAY, autoplay);
		sendBroadcast(intent);
	}

	private void broadcastStart(String url, String toPath) {
		Intent intent = new Intent();
		intent.setAction(BROADCAST_DOWNLOADING);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(EXTRA_FROM_URI, url);
		intent.putExtra(EXTRA_TO_PATH, toPath);
		sendBroadcast(intent);
	}

	/**
	 * totalBytes is whatever addTotalBytes has summed so far, which is 0 if it was never called.
	 */
	private void broadcastProgress(String url, long progressBytes, long totalBytes) {
		Intent intent = new Intent();
		intent.setAction(BROADCAST_PROGRESS);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(EXTRA_FROM_URI, url);
		intent.putExtra(EXTRA_PROGRESS_BYTES, progressBytes);
		intent.putExtra(EXTRA_TOTAL_BYTES, totalBytes);
		sendBroadcast(intent);
	}

	private void broadcastCancelled(String url) {
		Intent intent = new Intent();
		intent.setAction(BROADCAST_CANCELLED);
		intent.putExtra(EXTRA_FROM_URI, url);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		sendBroadcast(intent);
	}

	/**
	 * errorMessage may be null when the IOException carried no message.
	 */
	private void broadcastError(String url, String errorMessage) {
		Intent intent = new Intent();
		intent.setAction(BROADCAST_ERROR);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(EXTRA_FROM_URI, url);
		intent.putExtra(EXTRA_ERROR_MESSAGE, errorMessage);
		sendBroadcast(intent);
	}
}
