package com.mivorio.dev245803.app278250;

/**
 * Forwards refresh requests to the host.
 */
final class RefreshListenerImpl implements FeedRefreshListener {
    final Youtube71702 host;

    RefreshListenerImpl(Youtube71702 paramYoutube71702) {
        this.host = paramYoutube71702;
    }

    public final void onRefresh() {
        // Refreshes the host's feed, passing true.
        this.host.refreshFeed(true);
    }
}
