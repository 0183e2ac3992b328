/*
 * bindView fills one recycled row from the cursor's current position. Every view is reset on each
 * bind so nothing from the row's previous entry is left. Flags 0 register no content observer, so
 * rows change only when the owner swaps the cursor.
 */
package com.mivorio.dev245803.app278250;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import java.io.InputStream;
import java.util.Date;

/**
 * Rows of feed entries: title, date (when the feed gave one), summary and, in rows that have
 * room for it, the thumbnail stored with the entry.
 */
final class RssEntryAdapter extends ResourceCursorAdapter {

	RssEntryAdapter(Context context, int layout, Cursor cursor) {
		super(context, layout, cursor, 0);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		((TextView) view.findViewById(R.id.rss_entry_title)).setText(text(cursor, EntriesContract.TITLE));
		((TextView) view.findViewById(R.id.rss_entry_summary)).setText(text(cursor, EntriesContract.SUMMARY));
		// A date is shown only when HAS_DATE is non-zero and PUBDATE parses in the stored form.
		Date date = cursor.getInt(cursor.getColumnIndexOrThrow(EntriesContract.HAS_DATE)) != 0
				? RefreshDateUtils.parse(text(cursor, EntriesContract.PUBDATE)) : null;
		TextView dateView = (TextView) view.findViewById(R.id.rss_entry_date);
		dateView.setText(date == null ? "" : DateFormat.getMediumDateFormat(context).format(date));
		// GONE also removes the space the date would take.
		dateView.setVisibility(date == null ? View.GONE : View.VISIBLE);

		ImageView thumbView = (ImageView) view.findViewById(R.id.rss_entry_thumb);
		// Some row layouts have no thumbnail view.
		if (thumbView != null) {
			Bitmap thumb = null;
			// The THUMB column only marks that an image exists. The bytes are read from the
			// entry's own content URI.
			if (text(cursor, EntriesContract.THUMB).length() > 0) {
				long id = cursor.getLong(cursor.getColumnIndexOrThrow(EntriesContract._ID));
				try (InputStream in = context.getContentResolver().openInputStream(ContentUris.withAppendedId(EntriesContract.CONTENT_URI, id))) {
					thumb = BitmapFactory.decodeStream(in);
				} catch (Exception e) {
					// no stored thumbnail
				}
			}
			// A null bitmap clears the image a recycled row may still show.
			thumbView.setImageBitmap(thumb);
			thumbView.setVisibility(thumb == null ? View.GONE : View.VISIBLE);
		}
	}

	private static String text(Cursor cursor, String column) {
		String value = cursor.getString(cursor.getColumnIndexOrThrow(column));
		// Null columns become "", so setText and length() always get a string.
		return value == null ? "" : value;
	}
}
