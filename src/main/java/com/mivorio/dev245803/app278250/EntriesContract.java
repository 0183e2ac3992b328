/*
 * Constants shared by EntriesProvider and its callers: the provider authority, the two table URIs
 * and the column names.
 */
package com.mivorio.dev245803.app278250;

import android.net.Uri;

/**
 * The feed entries and channels served by EntriesProvider. Dates are RefreshDateUtils strings.
 */
final class EntriesContract {
    static final String AUTHORITY = "com.mivorio.dev245803.app278250.rss";
    /** One row per feed item; a row's thumbnail JPEG is read and written through its own URI. */
    static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/entries");
    /** One row per feed URL; inserting a known link returns the existing row. */
    static final Uri CHANNELS_URI = Uri.parse("content://" + AUTHORITY + "/channels");

    /**
     * HAS_DATE and CHANNEL_ID are INTEGER columns in the schema, _id is the row key, and the
     * others named here are TEXT.
     */
    static final String _ID = "_id";
    static final String CHANNEL_ID = "channel_id";
    static final String TITLE = "title";
    static final String LINK = "link";
    static final String DESCRIPTION = "description";
    static final String CONTENT = "content";
    static final String SUMMARY = "summary";
    static final String PUBDATE = "pubdate";
    static final String THUMB = "thumb";
    static final String HAS_DATE = "has_date";

    private EntriesContract() {
    }
}
