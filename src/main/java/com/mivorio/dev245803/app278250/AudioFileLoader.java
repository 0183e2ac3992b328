/*
 * The cache contract that AudioCacheMap implements. Setters keyed by URI record progress, status,
 * local path and availability, and getters read them back. allocatePath chooses where a URI's
 * download goes, and the CacheListener set here is told of status changes in AudioCacheMap.
 */
package com.mivorio.dev245803.app278250;

/** The audio cache: URIs and the state of their downloaded files. */
public interface AudioFileLoader {
	/** Folder that downloads go to. */
	String getCacheDirPath();
	void setListener(CacheListener listener);
	boolean contains(String uri);
	void setProgress(String uri, int progress);
	void setProgressStatus(String uri, int progress, CacheStatus status);
	void setStatus(String uri, CacheStatus status);
	void setLocalPath(String uri, String path);
	CacheItem getItem(String uri);
	boolean isDownloaded(String uri);
	CacheStatus getStatus(String uri);
	void setAvailable(String uri, boolean available);
	String getFilePath(String uri);
	String getDisplayName(String uri);
	/** A path in the cache folder for the URI's file. */
	String allocatePath(String uri);
}
