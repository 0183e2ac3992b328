/*
 * Holds one CacheItem per URI in insertion order, plus the cache folder and a listener. Writers go
 * through entry, which creates a URI's item the first time it is touched. Readers use getItem,
 * which returns CacheItem.empty() for an unknown URI without adding it. Access to the items is
 * synchronized on the map, except that setStatus calls its listener after leaving the lock. A
 * Parcel carries the same JSON text the file holds, so both routes share toJson and fromJson.
 */
package com.mivorio.dev245803.app278250;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The audio cache as a map from URI to CacheItem. Setting anything for a URI adds its entry.
 * Thread-safe, since cache refresh tasks write to it off the main thread. It travels in intents
 * as a Parcelable and is stored by AudioCacheSaver as JSON.
 */
public final class AudioCacheMap implements AudioFileLoader, Parcelable {
	static final AudioCacheMap EMPTY = new AudioCacheMap();

	private final Map<String, CacheItem> items = new LinkedHashMap<String, CacheItem>();
	/**
	 * An empty string means no folder has been set, and AudioCacheLoader then fills in the default
	 * folder.
	 */
	private String cacheDir = "";
	private CacheListener listener;

	public AudioCacheMap() {
	}

	/** The cache folder a context's maps use unless a stored map names another. */
	static String defaultDir(Context context) {
		return new File(context.getCacheDir(), "audio").getPath();
	}

	@Override
	public synchronized String getCacheDirPath() { return cacheDir; }

	synchronized void setCacheDir(String cacheDir) { this.cacheDir = cacheDir == null ? "" : cacheDir; }

	@Override
	public synchronized void setListener(CacheListener listener) { this.listener = listener; }

	@Override
	public synchronized boolean contains(String uri) { return items.containsKey(uri); }

	/**
	 * entry takes no lock itself, so callers must hold the map's lock. fromJson is the one
	 * exception, because it works on a map no other thread can see yet.
	 */
	private CacheItem entry(String uri) {
		CacheItem item = items.get(uri);
		if (item == null) {
			item = new CacheItem();
			items.put(uri, item);
		}
		return item;
	}

	@Override
	public synchronized void setProgress(String uri, int progress) { entry(uri).progress = progress; }

	/**
	 * Progress and status are set in two separate locked calls, so another thread can see the new
	 * progress before the new status.
	 */
	@Override
	public void setProgressStatus(String uri, int progress, CacheStatus status) {
		setProgress(uri, progress);
		setStatus(uri, status);
	}

	/** Tells the listener when the status changes. */
	@Override
	public void setStatus(String uri, CacheStatus status) {
		// The listener is read under the lock but called after the lock is released, so the
		// callback never runs while the map is locked. Setting the status a URI already has
		// returns early and sends no notice.
		CacheListener notify;
		synchronized (this) {
			CacheItem item = entry(uri);
			if (item.status == status) return;
			item.status = status;
			notify = listener;
		}
		if (notify != null) notify.onStatusChanged(uri, status);
	}

	@Override
	public synchronized void setLocalPath(String uri, String path) {
		CacheItem item = entry(uri);
		item.localPath = path == null ? "" : path;
		// The display name is the path's last segment. A null or empty path stores "" for both the
		// path and the name.
		item.displayName = new File(item.localPath).getName();
	}

	@Override
	public synchronized CacheItem getItem(String uri) {
		CacheItem item = items.get(uri);
		return item != null ? item : CacheItem.empty();
	}

	@Override
	public synchronized boolean isDownloaded(String uri) { return getItem(uri).available; }

	@Override
	public synchronized CacheStatus getStatus(String uri) { return getItem(uri).status; }

	@Override
	public synchronized void setAvailable(String uri, boolean available) { entry(uri).available = available; }

	@Override
	public synchronized String getFilePath(String uri) { return getItem(uri).localPath; }

	@Override
	public synchronized String getDisplayName(String uri) { return getItem(uri).displayName; }

	/** The cache folder and a name made from the URI's hash, keeping a short extension. */
	@Override
	public synchronized String allocatePath(String uri) {
		// The file name is the URI's hash in hex. An extension is kept only if the last dot comes
		// after the last slash, is at most 5 characters including the dot, and is a dot plus
		// letters or digits. For example, ".../song.mp3" keeps ".mp3" and ".flac" is kept, while
		// ".mpeg3x" (7 characters) and "a.b/c" (dot before the slash) get no extension.
		String name = Integer.toHexString(uri.hashCode());
		int dot = uri.lastIndexOf('.');
		String extension = dot > uri.lastIndexOf('/') ? uri.substring(dot) : "";
		if (extension.length() <= 5 && extension.matches("\\.[A-Za-z0-9]*")) name += extension;
		return new File(cacheDir, name).getPath();
	}

	synchronized String toJson() throws JSONException {
		JSONArray entries = new JSONArray();
		for (Map.Entry<String, CacheItem> entry : items.entrySet()) {
			CacheItem item = entry.getValue();
			entries.put(new JSONObject().put("uri", entry.getKey()).put("status", item.status.name())
				.put("path", item.localPath).put("progress", item.progress).put("available", item.available));
		}
		// The output is {"dir": folder, "items": [{uri, status, path, progress, available}]}.
		// Display names are not stored, because setLocalPath rebuilds them from the path on load.
		return new JSONObject().put("dir", cacheDir).put("items", entries).toString();
	}

	static AudioCacheMap fromJson(String json) throws JSONException {
		JSONObject root = new JSONObject(json);
		AudioCacheMap map = new AudioCacheMap();
		// A missing "items" array or an entry without "uri" throws JSONException. A missing "dir"
		// becomes "", which AudioCacheLoader then replaces.
		map.cacheDir = root.optString("dir");
		JSONArray entries = root.getJSONArray("items");
		for (int i = 0; i < entries.length(); i++) {
			JSONObject entry = entries.getJSONObject(i);
			String uri = entry.getString("uri");
			map.setLocalPath(uri, entry.optString("path"));
			// A missing status loads as NONE, but a status name the enum does not have makes
			// valueOf throw IllegalArgumentException.
			map.entry(uri).status = CacheStatus.valueOf(entry.optString("status", CacheStatus.NONE.name()));
			map.entry(uri).progress = entry.optInt("progress");
			map.entry(uri).available = entry.optBoolean("available");
		}
		return map;
	}

	@Override
	public int describeContents() { return 0; }

	@Override
	public void writeToParcel(Parcel out, int flags) {
		try {
			out.writeString(toJson());
		} catch (JSONException e) {
			// writeToParcel cannot throw checked exceptions, so a JSON failure is rethrown
			// unchecked.
			throw new IllegalStateException(e);
		}
	}

	public static final Parcelable.Creator<AudioCacheMap> CREATOR = new Parcelable.Creator<AudioCacheMap>() {
		@Override
		public AudioCacheMap createFromParcel(Parcel in) {
			try {
				return fromJson(in.readString());
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}

		@Override
		public AudioCacheMap[] newArray(int size) { return new AudioCacheMap[size]; }
	};
}
