/*
 * Runs the file check on a background thread and passes its boolean to the callback on the main
 * thread, where AsyncTask delivers onPostExecute.
 */
package com.mivorio.dev245803.app278250;

import android.os.AsyncTask;

import java.io.File;

/** Deletes a cached file off the main thread and hands the outcome to its callback. */
final class FileCheckTask extends AsyncTask<String, Void, Boolean> {
	private final FileCheckCallback callback;

	FileCheckTask(FileCheckCallback callback) {
		this.callback = callback;
	}

	@Override
	protected Boolean doInBackground(String... paths) {
		File file = new File(paths[0]);
		// A file that is already absent counts as a success.
		return !file.exists() || file.delete();
	}

	@Override
	protected void onPostExecute(Boolean deleted) {
		callback.onFileChecked(deleted);
	}
}
