/*
 * Turns a pull-to-refresh gesture on a ListView into one onFeedRefresh call, so implementers write
 * only that method and never see the refresh view.
 */
package com.mivorio.dev245803.app278250;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * A pull on the feed list asks the feed to refresh.
 */
interface FeedRefreshListener extends PullToRefreshBase.OnRefreshListener<ListView> {
	void onFeedRefresh();

	@Override
	default void onRefresh(PullToRefreshBase<ListView> refreshView) {
		onFeedRefresh();
	}
}
