/*
 * Saves the cache map on the IntentService worker thread. It takes the map parceled in AUDIO_CACHE
 * and writes its JSON as UTF-8 into the private file, where MODE_PRIVATE replaces any earlier
 * contents. It then broadcasts SAVED or ERROR to this package only, echoing FILENAME.
 */
package com.mivorio.dev245803.app278250;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;

import java.io.IOException;
import java.io.OutputStream;

/** Writes the AUDIO_CACHE map to the private file FILENAME and broadcasts SAVED or ERROR. */
public class AudioCacheSaver extends IntentService {
	private static final String P = "com.mivorio.dev245803.app278250.";

	public AudioCacheSaver() {
		super("AudioCacheSaver");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String fileName = intent.getStringExtra(P + "extra.FILENAME");
		AudioCacheMap map = intent.getParcelableExtra(P + "extra.AUDIO_CACHE");
		String result = "ERROR";
		try {
			OutputStream out = openFileOutput(fileName, Context.MODE_PRIVATE);
			try {
				out.write(map.toJson().getBytes("UTF-8"));
			} finally {
				out.close();
			}
			// SAVED is set only after the write and the close have both succeeded. Any IO or JSON
			// failure leaves "ERROR" as the broadcast suffix.
			result = "SAVED";
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendBroadcast(new Intent(P + "AudioCacheSaver.broadcast." + result).addCategory(Intent.CATEGORY_DEFAULT)
			.setPackage(getPackageName()).putExtra(P + "extra.FILENAME", fileName));
	}
}
