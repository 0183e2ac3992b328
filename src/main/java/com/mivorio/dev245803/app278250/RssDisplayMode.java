package com.mivorio.dev245803.app278250;

/** How an opened entry is shown. */
enum RssDisplayMode {
	/** The entry's own content, or its link when it has none. */
	SHOW_RSS_CONTENT
}
