/*
 * Shows the entries of one RSS feed in a pull-to-refresh list and supplies the hooks that
 * RSSActivityBase calls: feed URL, row layout, list view, adapter, and refresh start and finish.
 * onCreate sets the content view and wires the list and its listeners before calling
 * super.onCreate. Clicks and long presses turn list positions into cursor rows through
 * positionOffset. The list's scroll state is saved into listState and reapplied once in onResume.
 */
package com.mivorio.dev245803.app278250;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * List all the RSS entries for a feed.
 */
public class Rss40447 extends RSSActivityBase implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {

	/**
	 * Static, so every instance of this activity shares one policy; useHomeAsUp asks it with the
	 * key "list".
	 */
	private static HomeUpPolicy homeUpPolicy = new HomeUpPolicy();

	private PullToRefreshListView pullRefreshListView;

	/**
	 * Neither flag is changed in this class, so with contentOnly true getRowLayoutId takes its
	 * media-row branch.
	 */
	private boolean contentOnly = true;
	private boolean mediaOnly = false;

	RssDisplayMode contentMode = RssDisplayMode.SHOW_RSS_CONTENT;

	private Parcelable listState = null;

	/**
	 * Starts at 0 and is decremented once in onCreate to -1, so list position 1 maps to cursor row
	 * 0.
	 */
	private int positionOffset = 0;

	/** Layout style for the list: 0 plain rows, 1 cards */
	private int layoutStyle = 0;

	@Override
	protected final RssDisplayMode getDisplayMode() {
		return this.contentMode;
	}

	@Override
	/** Sets the adapter on the list view. */
	protected final void setEntryAdapter(RssEntryAdapter adapter) {
		if (this.pullRefreshListView != null) {
			ListView listView = (ListView) this.pullRefreshListView.getRefreshableView();
			if (listView != null) {
				listView.setAdapter(adapter);
			}
		}
	}

	@Override
	/** Callback to get the Feed url from the activity. */
	protected final String getFeedUrl() {
		return getString(R.string.Rss40447_rss_feed_url);
	}

	@Override
	/** Callback to read the content view flag from the activity. */
	protected final boolean isContentOnly() {
		return this.contentOnly;
	}

	@Override
	/** Callback to read the media view flag from the activity. */
	protected final boolean isMediaOnly() {
		return this.mediaOnly;
	}

	@Override
	/** Callback to get the row layout id for the list entries. */
	protected final int getRowLayoutId() {
		int rowLayout;
		if (contentOnly == false && mediaOnly == false) {
			// A plain row needs both flags false; layoutStyle 1 picks the card variant, and any
			// other value picks the plain row.
			rowLayout = this.layoutStyle == 1 ? R.layout.rss_entry_row_card : R.layout.rss_entry_row;
		} else {
			rowLayout = this.layoutStyle == 1 ? R.layout.rss_media_entry_row_card
					: R.layout.rss_media_entry_row;
		}
		return rowLayout;
	}

	@Override
	/** Callback to get the current ListView.  */
	protected final ListView getEntryListView() {
		ListView listView = null;
		if (this.pullRefreshListView != null) {
			listView = (ListView) this.pullRefreshListView.getRefreshableView();
		}
		return listView;
	}

	@Override
	/** Callback to get the RSS Entry Adapter.     */
	protected final RssEntryAdapter getEntryAdapter() {
		RssEntryAdapter adapter = null;
		if (this.pullRefreshListView != null) {
			ListView listView = (ListView) this.pullRefreshListView.getRefreshableView();
			if (listView != null) {
				// The list's adapter must be a HeaderViewListAdapter wrapping an RssEntryAdapter,
				// or these casts throw ClassCastException.
				HeaderViewListAdapter headerListAdapter = (HeaderViewListAdapter) listView
						.getAdapter();
				adapter = (RssEntryAdapter) headerListAdapter.getWrappedAdapter();
			}
		}
		return adapter;
	}

	@Override
	protected final void refreshComplete() {
		if (this.pullRefreshListView != null) {
			this.pullRefreshListView.onRefreshComplete();
		}
	}

	@Override
	protected final void refreshStarting() {
		if (this.pullRefreshListView != null) {
			this.pullRefreshListView.setRefreshing();
		}
	}

	@Override
	/** Callback to get the activity that shows an individual Feed entry. */
	protected final Class<?> getContentActivityClass() {
		return RSSClassicContentActivity.class;
	}

	@Override
	protected final boolean useHomeAsUp() {
		return homeUpPolicy.shouldUseHomeAsUp(this, "list");
	}

	@Override
	protected final Intent getHomeIntent() {
		Intent intent = new Intent(this, Rss40447.class);
		// CLEAR_TOP brings an existing instance of this activity forward and finishes the
		// activities above it; the HomeAsUp extra is set to true.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("HomeAsUp", true);
		return intent;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout must be set before findViewById, or the lookup finds nothing.
		setContentView(R.layout.rss_list_rss40447);
		this.pullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// Runs once per instance, taking the offset from 0 to -1.
		--this.positionOffset;

		if (this.pullRefreshListView != null) {
			this.pullRefreshListView.setOnRefreshListener(new FeedRefreshCallback(this));
			ListView listView = (ListView) this.pullRefreshListView.getRefreshableView();
			if (listView != null) {
				listView.setFooterDividersEnabled(false);
				// Plain rows get a 2-pixel colored divider; cards get none. Any other layoutStyle
				// leaves the list's default divider.
				if (this.layoutStyle == 0) {
					listView.setDivider(new ColorDrawable(getResources().getColor(
							R.color.list_divider_color)));
					listView.setDividerHeight(2);
				} else if (this.layoutStyle == 1) {
					listView.setDivider(null);
					listView.setDividerHeight(0);
				}
				/* listens for long presses and short clicks */
				listView.setOnItemLongClickListener(this);
				listView.setOnItemClickListener(this);
			}
		}

		// super.onCreate runs after the list view and listeners are in place.
		super.onCreate(savedInstanceState);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.rss_list_options_menu, menu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	/** Support list item clicks. */
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// With the offset at -1, tapping position 3 opens entry 2.
		openEntry(this.positionOffset + position);
	}

	@Override
	/** Shares the link of the long-pressed entry. */
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		int index = this.positionOffset + position;
		// Position 0 gives index -1, so nothing is shared, but true is still returned and the long
		// press counts as handled.
		if (index >= 0) {
			Cursor cursor = this.entryCursor;
			// Moving the cursor must come before reading the link column, which is read by name
			// and throws if the column is absent.
			cursor.moveToPosition(index);

			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			String url = cursor.getString(cursor.getColumnIndexOrThrow("link"));

			sendIntent.putExtra(Intent.EXTRA_TEXT, !url.equals("") ? url + ": " : url);
			startActivity(Intent.createChooser(sendIntent, getString(R.string.share_using)));
		}
		return true;
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		this.listState = savedInstanceState.getParcelable("listState");
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		// The saved state is applied once and then cleared, so later resumes do not restore a
		// stale scroll position.
		if (this.listState != null) {
			if (this.pullRefreshListView != null) {
				((ListView) this.pullRefreshListView.getRefreshableView()).onRestoreInstanceState(this.listState);
			}
			this.listState = null;
		}
		super.onResume();
	}

	@Override
	/** Saves the instance state of the view. */
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		if (this.pullRefreshListView != null) {
			// Captured after super runs and stored under "listState", the key
			// onRestoreInstanceState reads back.
			this.listState = ((ListView) this.pullRefreshListView.getRefreshableView()).onSaveInstanceState();
		}
		savedInstanceState.putParcelable("listState", this.listState);
	}
}
