/*
 * Forwards a refresh notice to the feed by calling refreshFeed with true.
 */
package com.mivorio.dev245803.app278250;

final class FeedRefreshCallback implements FeedRefreshListener {
    final Rss40447 feed;

    FeedRefreshCallback(Rss40447 feed) {
        this.feed = feed;
    }

    @Override
    public final void onFeedRefresh() {
        feed.refreshFeed(true);
    }
}
