/*
 * Subclasses supply the feed URL, the layout, the views and the refresh hooks. This base keeps the
 * channel id and one cursor of that channel's entries; both the query and the service request
 * depend on the id. onCreate fixes the order: it gets the id first, then queries and binds the
 * entries, then registers the receiver, and only then may start a fetch. FEED_STARTING and
 * FEED_PROCESSED broadcasts for this feed URL drive refreshStarting and refreshComplete.
 */
package com.mivorio.dev245803.app278250;

import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

import java.util.Date;

/**
 * A screen listing the entries of one feed. The subclass sets its content view before calling
 * onCreate; this class then binds the stored entries, fetches the feed through RssService when
 * it has no entries or was last fetched over an hour ago, and follows the service's broadcasts.
 */
abstract class RSSActivityBase extends SherlockActivity {
	/**
	 * The FEED_STARTING and FEED_PROCESSED broadcasts must carry a "URL" extra equal to
	 * getFeedUrl() to be handled here.
	 */
	static final String FEED_STARTING = "com.mivorio.dev245803.app278250.intent.action.FEED_STARTING";
	static final String FEED_PROCESSED = "com.mivorio.dev245803.app278250.intent.action.FEED_PROCESSED";
	/**
	 * 60 × 60 × 1000 = 3,600,000 ms, one hour.
	 */
	private static final long REFRESH_INTERVAL = 60 * 60 * 1000L;

	/** The entries shown, newest first. */
	Cursor entryCursor;
	/**
	 * The row id parsed from the channel insert. It is 0 until onCreate sets it.
	 */
	private long channelId;

	private final BroadcastReceiver feedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts for other feeds are dropped. getFeedUrl must not return null here, since
			// equals is called on it.
			if (!getFeedUrl().equals(intent.getStringExtra("URL"))) {
				return;
			}
			if (FEED_STARTING.equals(intent.getAction())) {
				refreshStarting();
			} else {
				// changeCursor closes the previous cursor, so entryCursor is pointed at the new
				// one right after and never left referring to a closed cursor.
				Cursor cursor = queryEntries();
				getEntryAdapter().changeCursor(cursor);
				entryCursor = cursor;
				refreshComplete();
			}
		}
	};

	protected abstract RssDisplayMode getDisplayMode();

	protected abstract void setEntryAdapter(RssEntryAdapter adapter);

	protected abstract String getFeedUrl();

	protected abstract boolean isContentOnly();

	protected abstract boolean isMediaOnly();

	protected abstract int getRowLayoutId();

	protected abstract ListView getEntryListView();

	protected abstract RssEntryAdapter getEntryAdapter();

	protected abstract void refreshComplete();

	protected abstract void refreshStarting();

	protected abstract Class<?> getContentActivityClass();

	protected abstract boolean useHomeAsUp();

	protected abstract Intent getHomeIntent();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBarHelper.setHomeUp(getSupportActionBar(), false, useHomeAsUp());

		ContentValues channel = new ContentValues();
		channel.put(EntriesContract.LINK, getFeedUrl());
		// parseId reads the trailing number of the Uri that insert returns, so the provider must
		// answer with a Uri ending in the channel row's id.
		channelId = ContentUris.parseId(getContentResolver().insert(EntriesContract.CHANNELS_URI, channel));

		// Queried only after channelId is set, because the selection filters on it.
		entryCursor = queryEntries();
		setEntryAdapter(new RssEntryAdapter(this, getRowLayoutId(), entryCursor));

		IntentFilter filter = new IntentFilter(FEED_STARTING);
		filter.addAction(FEED_PROCESSED);
		// Intents that carry CATEGORY_DEFAULT still match, since every category on an intent must
		// appear in the filter.
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		if (Build.VERSION.SDK_INT >= 33) {
			// From API 33 the flag is passed so that only this app's broadcasts are delivered.
			registerReceiver(feedReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(feedReceiver, filter);
		}
		// A fetch is not forced at start, so it is skipped when entries exist and the last fetch
		// is recent.
		refreshFeed(false);
	}

	@Override
	protected void onDestroy() {
		// Balances the registerReceiver call made in onCreate.
		unregisterReceiver(feedReceiver);
		super.onDestroy();
	}

	private Cursor queryEntries() {
		return getContentResolver().query(EntriesContract.CONTENT_URI, null, EntriesContract.CHANNEL_ID + "=?",
				new String[] { String.valueOf(channelId) }, EntriesContract.PUBDATE + " DESC");
	}

	/** Fetches the feed; unless forced, only when nothing is stored or the last fetch is old. */
	void refreshFeed(boolean force) {
		// A missing or empty cursor always leads to a fetch.
		if (!force && entryCursor != null && entryCursor.getCount() > 0) {
			// Refresh dates are kept per channel under the id as text. If none is stored or it
			// does not parse, last is null and the feed is fetched. For example, a fetch 30
			// minutes ago gives 1,800,000 < 3,600,000, so it returns.
			Date last = RefreshDateUtils.parse(getSharedPreferences("com.mivorio.dev245803.app278250.RssRefreshDates", MODE_PRIVATE)
					.getString(String.valueOf(channelId), null));
			if (last != null && System.currentTimeMillis() - last.getTime() < REFRESH_INTERVAL) {
				return;
			}
		}
		Intent intent = new Intent(this, RssService.class);
		intent.putExtra("CHANNEL_ID", channelId);
		intent.putExtra("URL", getFeedUrl());
		// Media support is requested when either the content-only or the media-only flag is set.
		intent.putExtra("MEDIA_SUPPORT", isContentOnly() || isMediaOnly());
		intent.putExtra("REMOVE_ITEMS_NOT_IN_FEED", true);
		startService(intent);
	}

	/** Opens entry index of entryCursor in the content screen. */
	void openEntry(int index) {
		// A negative index is ignored.
		if (index < 0) {
			return;
		}
		// The result of moveToPosition is not checked, so index must be below the cursor's count.
		entryCursor.moveToPosition(index);
		String content = entryCursor.getString(entryCursor.getColumnIndexOrThrow(EntriesContract.CONTENT));
		// Empty content falls back to the entry's description.
		if (content == null || content.equals("")) {
			content = entryCursor.getString(entryCursor.getColumnIndexOrThrow(EntriesContract.DESCRIPTION));
		}
		Intent intent = new Intent(this, getContentActivityClass());
		intent.putExtra(EntriesContract.TITLE, entryCursor.getString(entryCursor.getColumnIndexOrThrow(EntriesContract.TITLE)));
		intent.putExtra(EntriesContract.LINK, entryCursor.getString(entryCursor.getColumnIndexOrThrow(EntriesContract.LINK)));
		intent.putExtra(EntriesContract.CONTENT, content);
		// Sent as the name string; RSSClassicContentActivity compares it with
		// SHOW_RSS_CONTENT.name().
		intent.putExtra("DISPLAY_MODE", getDisplayMode().name());
		startActivity(intent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_refresh) {
			// Forcing skips the one-hour check.
			refreshFeed(true);
			return true;
		}
		if (item.getItemId() == android.R.id.home) {
			startActivity(getHomeIntent());
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
