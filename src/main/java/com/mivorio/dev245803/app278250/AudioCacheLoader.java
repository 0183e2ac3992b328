/*
 * Loads the cache map on the IntentService worker thread. It reads the whole private file as UTF-8
 * text and parses it with AudioCacheMap.fromJson, then fills in the default cache folder when none
 * was stored. The result is broadcast to this package only, and FILENAME is echoed so a receiver
 * can tell which file was loaded.
 */
package com.mivorio.dev245803.app278250;

import android.app.IntentService;
import android.content.Intent;

import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the cache map from the private file FILENAME and broadcasts LOADED with it, or ERROR. A
 * missing file loads as an empty map.
 */
public class AudioCacheLoader extends IntentService {
	private static final String P = "com.mivorio.dev245803.app278250.";

	public AudioCacheLoader() {
		super("AudioCacheLoader");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String fileName = intent.getStringExtra(P + "extra.FILENAME");
		// The result starts as the ERROR broadcast and is replaced only once a map is ready, so an
		// IO or JSON failure falls through to sending ERROR.
		Intent result = new Intent(P + "AudioCacheLoader.broadcast.ERROR");
		try {
			AudioCacheMap map = new AudioCacheMap();
			try {
				InputStream in = openFileInput(fileName);
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				try {
					byte[] buffer = new byte[8192];
					int count;
					while ((count = in.read(buffer)) != -1) bytes.write(buffer, 0, count);
				} finally {
					in.close();
				}
				map = AudioCacheMap.fromJson(bytes.toString("UTF-8"));
			} catch (FileNotFoundException e) {
				// Nothing saved yet: start with an empty cache.
			}
			// A folder path of length 0, from a new map or a stored map without "dir", gets the
			// context's default folder.
			if (map.getCacheDirPath().length() == 0) map.setCacheDir(AudioCacheMap.defaultDir(this));
			result = new Intent(P + "AudioCacheLoader.broadcast.LOADED").putExtra(P + "extra.AUDIO_CACHE", map);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// setPackage limits delivery to receivers in this app.
		sendBroadcast(result.addCategory(Intent.CATEGORY_DEFAULT).setPackage(getPackageName())
			.putExtra(P + "extra.FILENAME", fileName));
	}
}
