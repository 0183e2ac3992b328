/*
 * Answers each feed refresh callback by calling refreshFeed(true) on its Rss40447 host.
 */
package com.mivorio.dev245803.app278250;

final class RefreshListenerImpl implements FeedRefreshListener {
    final Rss40447 host;

    RefreshListenerImpl(Rss40447 host) {
        this.host = host;
    }

    public final void onFeedRefresh() {
        this.host.refreshFeed(true);
    }
}
