/*
 * Collects six metadata strings through chained setters, then passes itself to MediaInfo's
 * constructor on build.
 */
package com.mivorio.dev245803.app278250;

/**
 * Fluent builder pattern for building MediaInfo instances.
 */
public final class MetadataBuilder {
	/**
	 * Each field starts empty and the setters turn null into empty, so none of them stores null.
	 */
	String title  = "";
	String artist = "";
	String album  = "";
	String year   = "";
	String duration = "";
	String genre = "";

	/**
	 * Each call makes a new MediaInfo from the current field values, so one builder can be built
	 * more than once.
	 */
	public final MediaInfo build() {
		return new MediaInfo(this);
	}

	public final MetadataBuilder setTitle(String title) {
		this.title = ( null == title ? "" : title );
		return this;
	}
	public final MetadataBuilder setArtist(String artist) {
		this.artist = ( null == artist ? "" : artist );
		return this;
	}
	public final MetadataBuilder setAlbum(String album) {
		this.album = ( null == album ? "" : album );
		return this;
	}
	public final MetadataBuilder setYear(String year) {
		this.year = ( null == year ? "" : year );
		return this;
	}
	public final MetadataBuilder setDuration(String duration) {
		this.duration = ( null == duration ? "" : duration );
		return this;
	}
	/** Sets the genre. */
	public final MetadataBuilder setGenre(String genre) {
		this.genre = ( null == genre ? "" : genre );
		return this;
	}
}
