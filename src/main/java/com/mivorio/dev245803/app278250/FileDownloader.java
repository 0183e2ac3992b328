/*
 * Queues one download per start intent on a single worker thread and counts pending jobs, stopping
 * the service when the count reaches zero. A CANCEL intent only adds its URI to a shared set,
 * which the worker checks between reads, so it takes effect inside a running download. Each job
 * streams the response to the target path and reports DOWNLOADING, then DOWNLOADED, CANCELLED or
 * ERROR by broadcast.
 */
package com.mivorio.dev245803.app278250;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads one URL to a file per start intent, one at a time on a worker thread, and reports
 * through the FileDownloader broadcasts. The CANCEL action is acted on at once, so it stops a
 * running download.
 */
public class FileDownloader extends Service {
	private static final String P = "com.mivorio.dev245803.app278250.";
	private static final String ACTION_CANCEL = P + "FileDownloader.action.CANCEL";
	private static final String BROADCAST = P + "FileDownloader.broadcast.";

	/**
	 * Synchronized because the main thread adds URIs while the worker reads and removes them.
	 */
	private final Set<String> cancelled = Collections.synchronizedSet(new HashSet<String>());
	private ExecutorService worker;
	/**
	 * Jobs queued but not yet finished; changed only while holding the service's monitor.
	 */
	private int pending;
	/** The newest start id, cancels included: stopSelf(id) stops only with the newest one. */
	private volatile int lastStartId;

	@Override
	public void onCreate() {
		super.onCreate();
		worker = Executors.newSingleThreadExecutor();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		lastStartId = startId;
		final String uri = intent.getStringExtra(P + "extra.FROM_URI");
		if (ACTION_CANCEL.equals(intent.getAction())) {
			cancelled.add(uri);
			return START_NOT_STICKY;
		}
		final String toPath = intent.getStringExtra(P + "extra.TO_PATH");
		final String accept = intent.getStringExtra(P + "extra.ACCEPT_HEADER");
		final boolean autoPlay = intent.getBooleanExtra(P + "extra.AUTOPLAY", false);
		final boolean overwrite = intent.getBooleanExtra(P + "extra.OVERWRITE", false);
		final ArrayList<String> unacceptable = intent.getStringArrayListExtra(P + "extra.UNACCEPTABLE_MIME_TYPES");
		// The count rises on the main thread before the job is queued, so the worker cannot reach
		// zero and stop the service while another job still waits.
		synchronized (this) {
			pending++;
		}
		worker.execute(new Runnable() {
			@Override
			public void run() {
				try {
					download(uri, toPath, accept, autoPlay, overwrite, unacceptable);
				} finally {
					synchronized (FileDownloader.this) {
						// Service.stopSelf(int) does nothing if a newer start id has arrived
						// since, so an intent that came late is not cut off.
						if (--pending == 0) stopSelf(lastStartId);
					}
				}
			}
		});
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		worker.shutdown();
		super.onDestroy();
	}

	private void download(String uri, String toPath, String accept, boolean autoPlay, boolean overwrite, ArrayList<String> unacceptable) {
		File target = new File(toPath);
		// An existing file is reported as downloaded without any request, unless overwrite was
		// asked for.
		if (!overwrite && target.exists()) {
			sendBroadcast(broadcast("DOWNLOADED", uri, toPath, null).putExtra(P + "extra.AUTOPLAY", autoPlay));
			return;
		}
		// A cancel that came after the last download of this URI ended is not for this one.
		cancelled.remove(uri);
		HttpURLConnection connection = null;
		try {
			sendBroadcast(broadcast("DOWNLOADING", uri, toPath, null));
			connection = (HttpURLConnection) new URL(uri).openConnection();
			connection.setRequestProperty("Accept", accept);
			int code = connection.getResponseCode();
			String type = connection.getContentType();
			// Keeps only the media type, lowercased: "Audio/MPEG; charset=x" becomes "audio/mpeg",
			// and a missing header becomes "".
			type = type == null ? "" : type.split(";")[0].trim().toLowerCase();
			// Any status but 200, or a listed type, ends the job with an ERROR broadcast before
			// the file is opened.
			if (code != HttpURLConnection.HTTP_OK || unacceptable.contains(type)) {
				sendBroadcast(broadcast("ERROR", uri, null, getString(R.string.audio_cache_download_refused, uri, code + " " + type)));
				return;
			}
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(target);
			try {
				byte[] buffer = new byte[8192];
				int count;
				while ((count = in.read(buffer)) != -1) {
					// Checked after each read and before that chunk is written, so a cancel stops
					// within one buffer and the partial file is deleted.
					if (cancelled.contains(uri)) {
						target.delete();
						sendBroadcast(broadcast("CANCELLED", uri, null, null));
						return;
					}
					out.write(buffer, 0, count);
				}
			} finally {
				out.close();
				in.close();
			}
			sendBroadcast(broadcast("DOWNLOADED", uri, toPath, null).putExtra(P + "extra.AUTOPLAY", autoPlay));
		} catch (IOException e) {
			// A failed request, read or write removes the target, so no partial file can pass the
			// exists check of a later non-overwrite job.
			target.delete();
			sendBroadcast(broadcast("ERROR", uri, null, e.getMessage()));
		} finally {
			if (connection != null) connection.disconnect();
		}
	}

	private Intent broadcast(String what, String uri, String toPath, String message) {
		// Restricted to this app's package with the default category, so only this app's receivers
		// get the report.
		Intent broadcast = new Intent(BROADCAST + what).addCategory(Intent.CATEGORY_DEFAULT).setPackage(getPackageName());
		broadcast.putExtra(P + "extra.FROM_URI", uri);
		if (toPath != null) broadcast.putExtra(P + "extra.TO_PATH", toPath);
		if (message != null) broadcast.putExtra(P + "extra.ERROR_MESSAGE", message);
		return broadcast;
	}
}
