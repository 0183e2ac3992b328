/*
 * Collects list fields and tracks, then build turns them into a Playlist. Tracks come from
 * setTracks, from resource arrays, or from raw arrays in addTracks, which also fetches each
 * playlist entry's M3U file; a track is skipped when its URI is already present. Three volatile
 * flags record whether an expansion is running, build has been called or cancel was asked for, and
 * isPending reads all three.
 */
package com.mivorio.dev245803.app278250;

import android.content.Context;
import android.content.res.Resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds a Playlist: from the four track arrays of a screen (setResources), or, in a playlist
 * manager's worker, by expanding those arrays onto an existing list (addTracks), which keeps the
 * tracks the list has and adds those it lacks. Playlist entries are M3U lists at a URL, read
 * here; cancel() may be called from another thread and wins over a built result.
 */
public final class PlaylistBuilder {
	/** Null for a new list, whose id is the package name and the list's name. */
	private final String id;
	private final String packageName;
	private String name = "";
	private String description = "";
	private String artworkUrl = "";
	private String author = "";
	private String category = "";
	private String owner = "";
	private PlaylistSource source = PlaylistSource.AUTOMATIC;
	private ShuffleMode mode = ShuffleMode.SEQUENTIAL;
	private RepeatMode repeat = RepeatMode.OFF;
	private int currentTrack = -1;
	private final List<AudioItem> tracks = new ArrayList<AudioItem>();
	private volatile boolean expanding;
	private volatile boolean finished;
	/**
	 * Read between array entries and between M3U lines, so a cancel stops the work at the next
	 * entry or line.
	 */
	private volatile boolean cancelled;

	/** A new list; its id is made from the package and the name, so a rebuilt list is the same. */
	public PlaylistBuilder(Context context) {
		this.id = null;
		this.packageName = context.getPackageName();
	}

	/** Rebuilds the list of that id and name. */
	public PlaylistBuilder(String id, String name) {
		this.id = id;
		this.packageName = null;
		this.name = name;
	}

	public PlaylistBuilder setName(String name) {
		this.name = name;
		return this;
	}

	public PlaylistBuilder setDescription(String description) { this.description = description; return this; }

	public PlaylistBuilder setArtworkUrl(String artworkUrl) { this.artworkUrl = artworkUrl; return this; }

	public PlaylistBuilder setAuthor(String author) { this.author = author; return this; }

	public PlaylistBuilder setCategory(String category) { this.category = category; return this; }

	public PlaylistBuilder setOwner(String owner) { this.owner = owner; return this; }

	public PlaylistBuilder setSource(PlaylistSource source) { this.source = source; return this; }

	public PlaylistBuilder setMode(ShuffleMode mode) { this.mode = mode; return this; }

	public PlaylistBuilder setRepeat(RepeatMode repeat) { this.repeat = repeat; return this; }

	public PlaylistBuilder setCurrentTrack(int index) { this.currentTrack = index; return this; }

	public PlaylistBuilder setTracks(List<AudioItem> tracks) {
		this.tracks.clear();
		this.tracks.addAll(tracks);
		// Replaces rather than merges: earlier tracks are dropped, and the duplicate check does
		// not apply to these.
		return this;
	}

	/** Adds the tracks of the four arrays; playlist entries are left for a manager to expand. */
	public PlaylistBuilder setResources(Context context, int filesResId, int titlesResId, int descriptionsResId, int typesResId) {
		Resources res = context.getResources();
		add(res.getStringArray(filesResId), res.getStringArray(titlesResId), res.getStringArray(descriptionsResId),
			res.getStringArray(typesResId), false);
		return this;
	}

	/**
	 * Adds every entry whose URI the list lacks, reading each playlist entry's M3U list. A list
	 * that cannot be read is skipped, so a later expansion can add its tracks.
	 */
	public PlaylistBuilder addTracks(String[] files, String[] titles, String[] descriptions, String[] types) {
		// Stays set for the whole expansion, even while an entry fails, so isExpanding is true and
		// isPending false meanwhile.
		expanding = true;
		try {
			add(files, titles, descriptions, types, true);
		} finally {
			expanding = false;
		}
		return this;
	}

	private void add(String[] files, String[] titles, String[] descriptions, String[] types, boolean expand) {
		for (int i = 0; i < files.length && !cancelled; i++) {
			// Shorter title, description or type arrays leave the missing values as "": with three
			// files and two titles, the third track gets an empty title.
			String title = i < titles.length ? titles[i] : "";
			String description = i < descriptions.length ? descriptions[i] : "";
			TrackType type = TrackType.fromWord(i < types.length ? types[i] : "");
			if (type != TrackType.PLAYLIST) {
				addNew(new AudioItem(files[i], title, description, type));
			} else if (expand) {
				try {
					readM3u(files[i], title, description);
				} catch (IOException e) {
					// A failed M3U read is printed, and the loop goes on to the next entry.
					e.printStackTrace();
				}
			}
		}
	}

	private void addNew(AudioItem item) {
		for (AudioItem track : tracks) {
			// The first track with a URI wins, so on expansion the list's own tracks keep their
			// titles and places.
			if (track.getUri().equals(item.getUri())) return;
		}
		tracks.add(item);
	}

	/** Each URL line becomes a remote track, titled by the #EXTINF line before it if there is one. */
	private void readM3u(String listUrl, String listTitle, String description) throws IOException {
		URLConnection connection = new URL(listUrl).openConnection();
		// Ten seconds each for connecting and for every read.
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
		try {
			String title = null;
			String line;
			while ((line = reader.readLine()) != null && !cancelled) {
				line = line.trim();
				// "#EXTINF:123,Artist - Song" sets the title "Artist - Song" for the next URL
				// line. An EXTINF line without a comma is skipped like any other # line.
				if (line.startsWith("#EXTINF:") && line.indexOf(',') > 0) {
					title = line.substring(line.indexOf(',') + 1).trim();
				} else if (line.length() > 0 && !line.startsWith("#")) {
					// Each line goes through NetworkUtils.resolveUrl with the list URL; an empty
					// result adds no track.
					String uri = NetworkUtils.resolveUrl(line, listUrl);
					if (uri.length() > 0) addNew(new AudioItem(uri, title != null ? title : listTitle, description, TrackType.REMOTE));
					// Cleared after each URL, so a title names only the line right after it;
					// untitled lines take the list's title.
					title = null;
				}
			}
		} finally {
			reader.close();
			if (connection instanceof HttpURLConnection) ((HttpURLConnection) connection).disconnect();
		}
	}

	/** Null once cancelled. */
	public Playlist build() {
		// Set even when cancelled, so isPending turns false either way.
		finished = true;
		if (cancelled) return null;
		// A new list named "Favourites" gets the package name plus ":Favourites", so building the
		// same name again gives the same id.
		Playlist playlist = new Playlist(id != null ? id : packageName + ":" + name, name, tracks);
		playlist.description = description;
		playlist.artworkUrl = artworkUrl;
		playlist.author = author;
		playlist.category = category;
		playlist.owner = owner;
		playlist.source = source;
		// Repeat and current track go in before the shuffle mode, so a SHUFFLE order starts at the
		// current track. An index outside the tracks becomes -1.
		playlist.setRepeatMode(repeat);
		playlist.setCurrentIndex(currentTrack);
		playlist.setShuffleMode(mode);
		return playlist;
	}

	/**
	 * True only before any expansion, build or cancel.
	 */
	public boolean isPending() { return !expanding && !finished && !cancelled; }

	public boolean isExpanding() { return expanding; }

	public boolean isCancelled() { return cancelled; }

	public void cancel() { cancelled = true; }
}
