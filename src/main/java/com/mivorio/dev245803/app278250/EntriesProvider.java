/*
 * Every operation first maps its URI to a table through the UriMatcher, so an unknown URI throws
 * IllegalArgumentException. A channel insert looks its id up by link after inserting. The entry
 * row id also names a JPEG file, which openFile opens and delete removes along with the rows.
 */
package com.mivorio.dev245803.app278250;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Stores the feed entries written by RssService, each with its thumbnail file, and one id per
 * feed URL.
 */
public class EntriesProvider extends ContentProvider {
    private static final int ENTRIES = 1;
    private static final int ENTRY = 2;
    private static final int CHANNELS = 3;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(EntriesContract.AUTHORITY, "entries", ENTRIES);
        // # matches a numeric path segment, so entries/12 is ENTRY while entries/abc matches
        // nothing.
        MATCHER.addURI(EntriesContract.AUTHORITY, "entries/#", ENTRY);
        MATCHER.addURI(EntriesContract.AUTHORITY, "channels", CHANNELS);
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // The database file is created or opened on the first getReadableDatabase or
        // getWritableDatabase call, not here.
        helper = new SQLiteOpenHelper(getContext(), "rss.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // link is UNIQUE, which is what lets insert skip a duplicate channel.
                db.execSQL("CREATE TABLE channels (_id INTEGER PRIMARY KEY AUTOINCREMENT, link TEXT UNIQUE);");
                db.execSQL("CREATE TABLE entries (_id INTEGER PRIMARY KEY AUTOINCREMENT, channel_id INTEGER, title TEXT, guid TEXT, link TEXT, media_link TEXT, description TEXT, content TEXT, summary TEXT, pubdate TEXT, updated TEXT, thumb TEXT, has_date INTEGER, last_update TEXT);");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private static String table(Uri uri) {
        switch (MATCHER.match(uri)) {
        case ENTRIES:
        case ENTRY:
            return "entries";
        case CHANNELS:
            return "channels";
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // An entries/# URI reads the same table as entries; its id is not added to the selection,
        // so the selection alone picks the rows.
        return helper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String table = table(uri);
        long id;
        if (table.equals("channels")) {
            // A repeated link is skipped instead of failing, and the lookup below finds the row
            // either way: the first insert of a link yields its new id, and a second insert yields
            // that same id.
            db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_IGNORE);
            id = findId(db, "SELECT _id FROM channels WHERE link=?", values.getAsString(EntriesContract.LINK));
        } else {
            id = db.insert(table, null, values);
        }
        // -1 marks a failed insert or a link that was not found, and turns into null instead of a
        // URI.
        return id == -1 ? null : ContentUris.withAppendedId(uri, id);
    }

    private static long findId(SQLiteDatabase db, String sql, String arg) {
        Cursor cursor = db.rawQuery(sql, new String[] { arg });
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : -1;
        } finally {
            cursor.close();
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
    }

    /** Deleting entries also deletes their thumbnail files. */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String table = table(uri);
        if (table.equals("entries")) {
            // Ids are read before the rows go, since afterwards they could not be found; a missing
            // file is simply not deleted.
            Cursor cursor = db.query(table, new String[] { EntriesContract._ID }, selection, selectionArgs, null, null, null);
            while (cursor.moveToNext()) {
                thumbnail(cursor.getLong(0)).delete();
            }
            cursor.close();
        }
        return db.delete(table, selection, selectionArgs);
    }

    private File thumbnail(long id) {
        // Entry 42 maps to rss_thumbs/42.jpg in the app's files directory.
        return new File(new File(getContext().getFilesDir(), "rss_thumbs"), id + ".jpg");
    }

    /** The thumbnail JPEG of an entries/# URI. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (MATCHER.match(uri) != ENTRY) {
            throw new FileNotFoundException(uri.toString());
        }
        File file = thumbnail(ContentUris.parseId(uri));
        // The folder is created first, so a write mode can create the file on first use.
        file.getParentFile().mkdirs();
        // parseMode turns mode strings such as "r" or "rw" into open flags.
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        // Called first so that an unknown URI throws; entries/7 gives
        // vnd.android.cursor.item/com.mivorio.dev245803.app278250.rss.entries, and channels gives
        // the dir form.
        String table = table(uri);
        return (MATCHER.match(uri) == ENTRY ? "vnd.android.cursor.item/" : "vnd.android.cursor.dir/")
                + EntriesContract.AUTHORITY + "." + table;
    }
}
