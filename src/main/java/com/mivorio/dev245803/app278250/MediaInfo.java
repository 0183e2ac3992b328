/*
 * An immutable holder of artist, album and year, copied once from a MetadataBuilder. empty()
 * builds from a fresh builder, so it carries that builder's starting values.
 */
package com.mivorio.dev245803.app278250;

/**
 * Metadata of a media file, as read by MetadataTask and built by MetadataBuilder.
 */
public final class MediaInfo {
	private final String artist;
	private final String album;
	private final String year;

	MediaInfo(MetadataBuilder builder) {
		artist = builder.artist;
		album = builder.album;
		year = builder.year;
	}

	/** An instance whose fields are all empty. */
	public static MediaInfo empty() {
		return new MetadataBuilder().build();
	}

	public final String getArtist() { return artist; }
	public final String getAlbum() { return album; }
	public final String getYear() { return year; }
}
