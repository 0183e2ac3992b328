/*
 * Moves one playlist between memory and a private app file as JSON with "timestamp" and "playlist"
 * keys. Every step goes through setState, so a CANCELLED state, once set, is never left. load
 * reads the whole file in chunks and stops early on cancel; only a good parse sets the playlist,
 * the timestamp and FINISHED. readPlaylist hands the playlist out only in FINISHED, and save
 * writes the shape that load expects.
 */
package com.mivorio.dev245803.app278250;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A playlist stored as JSON in a private file, together with the time it was saved. Setting
 * state to CANCELLED from another thread stops a load before it hands out a playlist.
 */
public final class PlaylistFile {
	private Playlist playlist;
	/** When the loaded file was saved, in epoch milliseconds. */
	volatile long timestamp;
	/**
	 * Other threads cancel by writing CANCELLED here directly; volatile makes the read loop and
	 * checks below see it.
	 */
	volatile TaskState state = TaskState.PENDING;

	/** For loading. */
	public PlaylistFile() {
	}

	/** For saving the given playlist. */
	public PlaylistFile(Playlist playlist) {
		this.playlist = playlist;
	}

	/** @throws java.io.FileNotFoundException when there is no such file */
	public void load(Context context, String filename) throws IOException {
		if (!setState(TaskState.LOADING)) return;
		InputStream in = context.openFileInput(filename);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1 && state != TaskState.CANCELLED) bytes.write(buffer, 0, count);
		} finally {
			in.close();
		}
		if (state == TaskState.CANCELLED) return;
		try {
			JSONObject root = new JSONObject(bytes.toString("UTF-8"));
			Playlist loaded = Playlist.fromJson(root.getJSONObject("playlist"));
			timestamp = root.getLong("timestamp");
			// Assigned only after both keys have parsed, so a bad file leaves the earlier playlist
			// and timestamp in place.
			playlist = loaded;
			setState(TaskState.FINISHED);
		} catch (JSONException e) {
			setState(TaskState.FAILED);
			throw new IOException("Bad playlist file " + filename, e);
		}
	}

	/** The playlist that load read, or null. */
	public Playlist readPlaylist(Context context) {
		// A successful save also ends in FINISHED, so this returns the saved playlist too.
		return state == TaskState.FINISHED ? playlist : null;
	}

	public void save(Context context, String filename) throws IOException {
		if (!setState(TaskState.SAVING)) return;
		try {
			byte[] json = new JSONObject().put("timestamp", System.currentTimeMillis())
				.put("playlist", playlist.toJson()).toString().getBytes("UTF-8");
			OutputStream out = context.openFileOutput(filename, Context.MODE_PRIVATE);
			try {
				out.write(json);
			} finally {
				out.close();
			}
			setState(TaskState.FINISHED);
		} catch (JSONException e) {
			setState(TaskState.FAILED);
			throw new IOException("Cannot write playlist " + filename, e);
		}
	}

	/** A cancelled task stays cancelled. */
	private synchronized boolean setState(TaskState newState) {
		if (state == TaskState.CANCELLED) return false;
		// Synchronized so the cancelled check and the change happen as one step against other
		// setState calls.
		state = newState;
		return true;
	}

	public boolean isCancelled() { return state == TaskState.CANCELLED; }

	public boolean isFailed() { return state == TaskState.FAILED; }

	public boolean isLoading() { return state == TaskState.LOADING; }

	public boolean isSaving() { return state == TaskState.SAVING; }
}
