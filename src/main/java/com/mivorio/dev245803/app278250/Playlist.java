/*
 * Holds the tracks in list order, the current index (-1 for none) and, under shuffle, a
 * permutation of all indexes that advance and previous walk instead of the list. Choosing a track
 * or switching shuffle on rebuilds that permutation so it starts at the current track, and
 * orderPosition rebuilds it when the track count no longer matches. toJson writes the fields that
 * fromJson reads back through PlaylistBuilder; the permutation and the playback state are not
 * stored.
 */
package com.mivorio.dev245803.app278250;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * An ordered list of AudioItems with a current index and the shuffle and repeat rules that move
 * it. Made by PlaylistBuilder; PlaylistFile stores it as JSON.
 */
public final class Playlist {
	/**
	 * Shared by all playlists and created on first use by init.
	 */
	private static Random random;

	final String id;
	final String name;
	String description = "";
	String artworkUrl = "";
	String author = "";
	String category = "";
	PlaylistSource source = PlaylistSource.AUTOMATIC;
	String owner = "";
	private final List<AudioItem> items = new ArrayList<AudioItem>();
	/**
	 * Volatile so a read on another thread sees the newest index; -1 means no track is current.
	 */
	private volatile int currentIndex = -1;
	private ShuffleMode shuffleMode = ShuffleMode.SEQUENTIAL;
	private RepeatMode repeatMode = RepeatMode.OFF;
	private PlaybackState state = PlaybackState.Stopped;
	/** The shuffled play order; its first entry is the track shuffling started from. */
	private int[] order;

	/**
	 * The given tracks are copied in, so later changes to the caller's list do not reach this one.
	 */
	Playlist(String id, String name, List<AudioItem> tracks) {
		this.id = id;
		this.name = name;
		items.addAll(tracks);
	}

	/** Sets up the random source of shuffle orders. */
	static synchronized void init() {
		if (random == null) random = new Random();
	}

	/** True if any entry of the track types array is a playlist that the managers must expand. */
	static boolean needsExpansion(Context context, int typesResId, int filesResId) {
		String[] types = context.getResources().getStringArray(typesResId);
		String[] files = context.getResources().getStringArray(filesResId);
		// Stops at the shorter array, so a type with no file entry is never counted.
		for (int i = 0; i < types.length && i < files.length; i++) {
			if (TrackType.fromWord(types[i]) == TrackType.PLAYLIST) return true;
		}
		return false;
	}

	public String getId() { return id; }

	public String getName() { return name; }

	public String getDescription() { return description; }

	public String getArtworkUrl() { return artworkUrl; }

	public String getAuthor() { return author; }

	public String getCategory() { return category; }

	/** The assets folder of the tracks: the part of the name before its first '/', or "". */
	public String getFolder() {
		int slash = name.indexOf('/');
		// The slash must come after the first character: "rock/hits" gives "rock", while "/hits"
		// and "hits" give "".
		return slash > 0 ? name.substring(0, slash) : "";
	}

	List<AudioItem> getTracks() { return Collections.unmodifiableList(items); }

	public int size() { return items.size(); }

	public boolean isValidIndex(int index) { return index >= 0 && index < items.size(); }

	/** Null for an index outside the list. */
	public AudioItem getItem(int index) { return isValidIndex(index) ? items.get(index) : null; }

	public String getUri(int index) {
		AudioItem item = getItem(index);
		return item != null ? item.getUri() : null;
	}

	public int indexOf(AudioItem item) {
		for (int i = 0; i < items.size(); i++) {
			// Compares by identity, not equals, so only this very object is found.
			if (items.get(i) == item) return i;
		}
		return -1;
	}

	public int indexOf(String uri) {
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).getUri().equals(uri)) return i;
		}
		return -1;
	}

	public int getCurrentIndex() { return currentIndex; }

	int getCurrentTrack() { return currentIndex; }

	/** A chosen track also starts a new shuffle order from it. */
	public void setCurrentIndex(int index) {
		// An out-of-range index, such as 5 in a list of 3, clears the current track to -1.
		currentIndex = isValidIndex(index) ? index : -1;
		if (shuffleMode == ShuffleMode.SHUFFLE) order = newOrder(currentIndex);
	}

	public boolean isCurrentIndex(int index) { return index != -1 && index == currentIndex; }

	public AudioItem getCurrentItem() { return getItem(currentIndex); }

	public ShuffleMode getShuffleMode() { return shuffleMode; }

	public void setShuffleMode(ShuffleMode mode) {
		shuffleMode = mode;
		// Switching away from shuffle drops the order, so switching back on draws a fresh one.
		order = shuffleMode == ShuffleMode.SHUFFLE ? newOrder(currentIndex) : null;
	}

	public RepeatMode getRepeatMode() { return repeatMode; }

	public void setRepeatMode(RepeatMode mode) { repeatMode = mode; }

	public PlaybackState getState() { return state; }

	public void setState(PlaybackState state) { this.state = state; }

	/**
	 * Moves to the next track: the same one when a track completes under ONE_TRACK, else the next
	 * in list or shuffle order, wrapping round only when repeat is on. False when it stays put.
	 */
	public boolean advance(AdvanceReason reason) {
		int count = items.size();
		if (count == 0) return false;
		// Only a completion repeats the track. Under ONE_TRACK, any other reason moves on and, at
		// the end, wraps like any repeat mode.
		if (reason == AdvanceReason.COMPLETED && repeatMode == RepeatMode.ONE_TRACK && isValidIndex(currentIndex)) return true;
		if (shuffleMode == ShuffleMode.SHUFFLE) {
			// With no current track the position is -1, so the next entry is order[0].
			int position = orderPosition();
			if (position + 1 < count) {
				currentIndex = order[position + 1];
			} else if (repeatMode != RepeatMode.OFF) {
				// Wrapping draws a new order with no fixed first track, so the next round may
				// start with the track just played.
				order = newOrder(-1);
				currentIndex = order[0];
			} else {
				return false;
			}
			return true;
		}
		// With 3 tracks: index 2 under repeat OFF returns false and stays; with repeat on it goes
		// to 0. Index -1 goes to 0.
		if (currentIndex + 1 < count) {
			currentIndex++;
		} else if (repeatMode != RepeatMode.OFF) {
			currentIndex = 0;
		} else {
			return false;
		}
		return true;
	}

	/** Moves back one track in list or shuffle order; from the first it wraps only under repeat. */
	public boolean previous() {
		int count = items.size();
		if (count == 0) return false;
		if (shuffleMode == ShuffleMode.SHUFFLE) {
			int position = orderPosition();
			if (position > 0) {
				currentIndex = order[position - 1];
			} else if (repeatMode != RepeatMode.OFF) {
				// Wraps to the end of the same order without reshuffling, unlike advance.
				currentIndex = order[count - 1];
			} else {
				return false;
			}
			return true;
		}
		// From -1 or 0 it returns false under repeat OFF, and otherwise goes to the last track.
		if (currentIndex > 0) {
			currentIndex--;
		} else if (repeatMode != RepeatMode.OFF) {
			currentIndex = count - 1;
		} else {
			return false;
		}
		return true;
	}

	/** The same list: same id. */
	public boolean isSameAs(Playlist other) {
		return other != null && id.equals(other.id);
	}

	/** The same list with the same tracks in the same order. */
	public boolean matches(Playlist other) {
		// Different ids or track counts fail at once; after that, tracks are compared pairwise
		// with AudioItem.isSameAs.
		if (!isSameAs(other) || other.items.size() != items.size()) return false;
		for (int i = 0; i < items.size(); i++) {
			if (!items.get(i).isSameAs(other.items.get(i))) return false;
		}
		return true;
	}

	private int orderPosition() {
		// Rebuilt when missing or when the track count has changed, so the order covers exactly
		// the current tracks.
		if (order == null || order.length != items.size()) order = newOrder(currentIndex);
		for (int i = 0; i < order.length; i++) {
			if (order[i] == currentIndex) return i;
		}
		return -1;
	}

	/** A random order of all indexes, starting with first when it is valid. */
	private int[] newOrder(int first) {
		init();
		List<Integer> rest = new ArrayList<Integer>();
		for (int i = 0; i < items.size(); i++) {
			if (i != first) rest.add(i);
		}
		Collections.shuffle(rest, random);
		// With 4 tracks and first 2, the indexes 0, 1 and 3 are shuffled and 2 is put in front,
		// for example [2, 3, 0, 1]. With first -1, all four are shuffled.
		if (isValidIndex(first)) rest.add(0, first);
		int[] newOrder = new int[rest.size()];
		for (int i = 0; i < newOrder.length; i++) newOrder[i] = rest.get(i);
		return newOrder;
	}

	JSONObject toJson() throws JSONException {
		JSONArray tracks = new JSONArray();
		for (AudioItem item : items) tracks.put(item.toJson());
		return new JSONObject().put("id", id).put("name", name).put("description", description)
			.put("artworkUrl", artworkUrl).put("author", author).put("category", category)
			.put("source", source.name()).put("owner", owner).put("shuffle", shuffleMode.name())
			.put("repeat", repeatMode.name()).put("current", currentIndex).put("tracks", tracks);
	}

	static Playlist fromJson(JSONObject json) throws JSONException {
		JSONArray tracks = json.getJSONArray("tracks");
		List<AudioItem> items = new ArrayList<AudioItem>();
		// A missing "tracks" or "id" key makes the JSON getters throw JSONException.
		for (int i = 0; i < tracks.length(); i++) items.add(AudioItem.fromJson(tracks.getJSONObject(i)));
		// Missing optional keys fall back to empty text, AUTOMATIC, OFF, -1 and SEQUENTIAL, and an
		// unknown enum name makes valueOf throw IllegalArgumentException. build applies the
		// current track before the shuffle mode, so a restored shuffle order begins at the saved
		// track.
		return new PlaylistBuilder(json.getString("id"), json.optString("name")).setTracks(items)
			.setDescription(json.optString("description")).setArtworkUrl(json.optString("artworkUrl"))
			.setAuthor(json.optString("author")).setCategory(json.optString("category"))
			.setSource(PlaylistSource.valueOf(json.optString("source", PlaylistSource.AUTOMATIC.name())))
			.setOwner(json.optString("owner")).setRepeat(RepeatMode.valueOf(json.optString("repeat", RepeatMode.OFF.name())))
			.setCurrentTrack(json.optInt("current", -1))
			.setMode(ShuffleMode.valueOf(json.optString("shuffle", ShuffleMode.SEQUENTIAL.name()))).build();
	}
}
