package com.mivorio.dev245803.app278250;

import java.util.List;

/**
 * Receives the parsed items and their results in one call.
 */
public interface ParseCallback {
   void onParsed(List<FeedChannel> items, List<FeedItem> results);
}
