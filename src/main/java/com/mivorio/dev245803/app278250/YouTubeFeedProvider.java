/*
 * Exposes two SQLite tables through a content provider. Every call maps the URI's first path
 * segment through table() to youtubefeed_channel or youtubefeed_entry. It then passes the caller's
 * projection, selection, values and sort order straight to the database that FeedDatabaseHelper
 * opens. The helper is created in onCreate, so every other call depends on that having run first.
 */
package com.mivorio.dev245803.app278250;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * The YouTube feed store: content://AUTHORITY/channel and content://AUTHORITY/entry over the
 * youtubefeed_channel and youtubefeed_entry tables of FeedDatabaseHelper. Opening the store trims
 * channels with too many entries.
 */
public class YouTubeFeedProvider extends ContentProvider {
    static final String AUTHORITY = "com.mivorio.dev245803.app278250.youtubefeed";

    private FeedDatabaseHelper helper;

    @Override
    public boolean onCreate() {
        helper = new FeedDatabaseHelper(getContext());
        return true;
    }

    private static String table(Uri uri) {
        // Only the first segment counts, so /entry/5 still means the whole entry table. A URI with
        // no path gives "" and is rejected.
        String name = uri.getPathSegments().isEmpty() ? "" : uri.getPathSegments().get(0);
        if (!name.equals("channel") && !name.equals("entry")) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return "youtubefeed_" + name;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // groupBy and having are always null. The projection can hold SQL expressions such as
        // COUNT(*), because it goes to SQLite unchanged.
        return helper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = helper.getWritableDatabase().insert(table(uri), null, values);
        // SQLiteDatabase.insert returns -1 on failure, and that becomes a null URI. Otherwise the
        // new row id is appended, for example /channel/7.
        return id == -1 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // For /entry this gives vnd.android.cursor.dir/ followed by AUTHORITY and
        // .youtubefeed_entry.
        return "vnd.android.cursor.dir/" + AUTHORITY + "." + table(uri);
    }
}
