/*
 * Manages the SQLite database of feed channels and their entries, and keeps Picasso's image cache
 * in step with it. Construction opens the database writable, then trims oversized channels,
 * evicting cached thumbnails before deleting entries. An onUpgrade reset drops both tables, clears
 * the whole Picasso cache and rebuilds the schema.
 */
package com.mivorio.dev245803.app278250;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoTools;

final class FeedDatabaseHelper extends SQLiteOpenHelper {
    /**
     * True when assertions are off for YouTubeFeedProvider; when they are on, onUpgrade asserts
     * that the target version is 1.
     */
    private static final boolean assertionsDisabled = !YouTubeFeedProvider.class.desiredAssertionStatus();
    Context context;

    FeedDatabaseHelper(Context context) {
        super(context, "youtubefeed.db", null, 1);
        // Opening the database inside the trim runs onCreate on first use, so the tables exist
        // before the trim queries run.
        this.trimOldEntries(context);
        this.context = context;
    }

    // Channels with more than 200 entries keep only their newest 100; cached thumbnails of the rest are invalidated.
    private void trimOldEntries(Context context) {
        long keepCount = 100L;
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery("SELECT * FROM youtubefeed_channel", null);
        Cursor cursor2 = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    // Column 0 of youtubefeed_channel is _id, per the schema in onCreate.
                    long id = cursor.getLong(0);
                    String countQuery = "SELECT COUNT(*) FROM youtubefeed_entry WHERE channel_id=" + id;
                    // E.g. a channel with 250 entries is trimmed; one with 200 or fewer is
                    // skipped.
                    if (DatabaseUtils.longForQuery(database, countQuery, null) <= 200L)
                        continue;
                    // The previous channel's cursor is closed before it is replaced.
                    if (cursor2 != null)
                        cursor2.close();
                    // Entries are sorted newest first and the first 100 are skipped; LIMIT -1
                    // lifts the row limit, so for 250 entries the 150 oldest are selected.
                    cursor2 = database.rawQuery("SELECT * FROM youtubefeed_entry WHERE _id in( SELECT _id FROM youtubefeed_entry WHERE channel_id=" + id + " ORDER BY pubdate DESC LIMIT -1 OFFSET " + keepCount + ")", null);
                    if (cursor2.moveToFirst()) {
                        do {
                            int column = cursor2.getColumnIndex("thumb");
                            if (column == -1)
                                continue;
                            String url = cursor2.getString(column);
                            Picasso picasso = Picasso.with(context);
                            // Removes the image for this thumbnail URL from Picasso's memory
                            // cache.
                            picasso.invalidate(url);
                        } while (cursor2.moveToNext());
                    }
                    // Deletes the same rows that were just read, so the invalidated thumbnails
                    // match the removed entries.
                    String delete = "DELETE FROM youtubefeed_entry WHERE _id in( SELECT _id FROM youtubefeed_entry WHERE channel_id=" + id + " ORDER BY pubdate DESC LIMIT -1 OFFSET " + keepCount + ")";
                    database.execSQL(delete);
                } while (cursor.moveToNext());
            }
        }
        if (cursor != null)
            cursor.close();
        if (cursor2 != null)
            cursor2.close();
    }

    public final void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE youtubefeed_channel (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT UNIQUE,link TEXT UNIQUE,last_update TEXT);");
        db.execSQL("CREATE TABLE youtubefeed_entry (_id INTEGER PRIMARY KEY AUTOINCREMENT, channel_id INTEGER,title TEXT,video_id TEXT,description TEXT,pubdate TEXT,thumb TEXT,has_been_read boolean,last_update TEXT);");
    }

    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if ((!assertionsDisabled) && (newVersion != 1))
            throw new AssertionError();
        // Only oldVersion 1 with newVersion 1 skips the reset. E.g. 0 to 1 or 2 to 1 drops both
        // tables, loses all stored entries and recreates the schema.
        if ((newVersion != 1) || (oldVersion <= 0) || (oldVersion > 1)) {
            Log.w("YouTubeFeedProvider", "Upgrading database from version " + oldVersion + " to " + newVersion + "which will destroy all old data");
            db.execSQL("DROP TABLE IF EXISTS youtubefeed_channel");
            db.execSQL("DROP TABLE IF EXISTS youtubefeed_entry");
            Picasso picasso = Picasso.with(this.context);
            PicassoTools.clearCache(picasso);
            this.onCreate(db);
        }
    }
}
