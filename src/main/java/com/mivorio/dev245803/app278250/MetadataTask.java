package com.mivorio.dev245803.app278250;

import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Build;

import java.util.HashMap;

/**
 * Extract metadata from a given media file and allow the app to update the UI
 * accordingly.
 */
public final class MetadataTask 
	extends AsyncTask<String, String, MediaInfo> implements InfoLoadTask {

	/**
	 * Cleared by onCancelled, so a cancelled task never calls back.
	 */
	private MetadataListener listener;

	/** Create a new task for the given listener. */
	public MetadataTask(MetadataListener listener) {
		this.listener = listener;
	}

	/** Extract metadata from the file.

	 	@param paths Only the first path is processed, all others are ignored. 
	   
	 	@return A MediaInfo instance containing the metadata, or an empty one if
	 		the metadata could not be read. 
	 */
	private static MediaInfo extractMetadata(String... paths) {
		// Only the first path is read. A null or empty path skips the retriever and yields
		// MediaInfo.empty().
		if (null != paths[0] && paths[0].length() > 0) {
			MediaMetadataRetriever md = new MediaMetadataRetriever();
			try {
				// From API 14 on, the overload taking a header map is used, here with an empty
				// map.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
					md.setDataSource(paths[0], new HashMap<String, String>());
				else
					md.setDataSource(paths[0]);

				return readInfo(md);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (RuntimeException e) {
				e.printStackTrace();
			} finally {
				// Runs even after the successful return, so the retriever is released on every
				// path through the try.
				try { md.release(); } catch (java.io.IOException e) { e.printStackTrace(); }
			}
		}
		// Reached for a null or empty path and after any caught runtime exception.
		return MediaInfo.empty();
	}

	/** The metadata of the retriever's data source; AssetInfoTask reads bundled tracks with it. */
	static MediaInfo readInfo(MediaMetadataRetriever md) {
		return new MetadataBuilder()
			.setTitle(md.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE))
			.setArtist(null != md.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST) ?
					md.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST) :
					// fall back to the album artist
					md.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST) )
			.setAlbum(md.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM))
			.setYear(md.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR))
			.setDuration(md.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))
			.setGenre(md.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE))
			.build();
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onCancelled() */
	@Override protected final void onCancelled() {
		listener = null;
	}
	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object) */
	@Override protected final void onPostExecute(MediaInfo mi) {
		// Drops the result of a cancelled task even if the listener is still set.
		if (!this.isCancelled())
			if (null != listener) {
				listener.onMetadataLoaded(mi);
			}
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#doInBackground(Params[]) */
	@Override protected final MediaInfo doInBackground(String... paths) {
		return extractMetadata(paths);
	}
}
