/*
 * An immutable playlist entry with two equality rules. isSameAs compares type and URI and never
 * matches the shared empty item. isSameItem compares only URIs and accepts nulls. JSON and Parcel
 * both carry the four fields; the Parcel stores the type's enum name, while JSON turns the stored
 * type word back into a type with TrackType.fromWord.
 */
package com.mivorio.dev245803.app278250;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One playlist entry: its URI (an asset file name relative to the playlist's folder, a file path
 * or a URL; also the audio cache's key), title, description and track type.
 */
public final class AudioItem implements Parcelable {
	/**
	 * isSameAs checks this instance by identity. Another item built with the same blank values can
	 * match a twin, but never this one.
	 */
	private static final AudioItem EMPTY = new AudioItem("", "", "", TrackType.REMOTE);

	private final String uri;
	private final String title;
	private final String description;
	private final TrackType type;

	AudioItem(String uri, String title, String description, TrackType type) {
		this.uri = uri;
		this.title = title;
		this.description = description;
		this.type = type;
	}

	/** The item that stands for "nothing is playing"; it is the same as no other item. */
	static AudioItem empty() {
		return EMPTY;
	}

	public String getUri() { return uri; }

	public String getTitle() { return title; }

	/** The item's description, shown in the track info dialog. */
	public String getLink() { return description; }

	/** Playlist entries carry no tags; the track info dialog reads them from the audio. */
	public String getArtist() { return null; }

	public String getAlbum() { return null; }

	public String getYear() { return null; }

	public TrackType getSource() { return type; }

	public boolean isAsset() { return type == TrackType.ASSET; }

	/** Only recorded remote files can be downloaded to the audio cache. */
	public boolean isCacheable() { return type == TrackType.REMOTE; }

	/** A live stream is known by its address, which share texts show after the title. */
	public boolean hasStreamName() { return type == TrackType.STREAM; }

	/** Same type and URI; the empty item matches nothing. */
	public boolean isSameAs(AudioItem other) {
		// For example, two STREAM items with the same URL match, while an ASSET and a REMOTE item
		// with the same URI do not.
		return other != null && this != EMPTY && other != EMPTY && type == other.type && uri.equals(other.uri);
	}

	/** Null-safe: two nulls, the same object, or two items with the same URI. */
	static boolean isSameItem(AudioItem a, AudioItem b) {
		// Unlike isSameAs, this ignores the type, and the identity check makes the empty item
		// equal to itself.
		if (a == b) return true;
		return a != null && b != null && a.uri.equals(b.uri);
	}

	JSONObject toJson() throws JSONException {
		return new JSONObject().put("uri", uri).put("title", title).put("description", description)
			.put("type", type.name());
	}

	static AudioItem fromJson(JSONObject json) {
		// Missing keys load as empty strings through optString.
		return new AudioItem(json.optString("uri"), json.optString("title"), json.optString("description"),
			TrackType.fromWord(json.optString("type")));
	}

	@Override
	public int describeContents() { return 0; }

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(uri);
		out.writeString(title);
		out.writeString(description);
		out.writeString(type.name());
	}

	public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator<AudioItem>() {
		@Override
		public AudioItem createFromParcel(Parcel in) {
			// Fields are read in the order writeToParcel wrote them: URI, title, description, then
			// the type name for valueOf.
			return new AudioItem(in.readString(), in.readString(), in.readString(), TrackType.valueOf(in.readString()));
		}

		@Override
		public AudioItem[] newArray(int size) { return new AudioItem[size]; }
	};
}
