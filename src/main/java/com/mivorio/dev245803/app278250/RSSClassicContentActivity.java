/*
 * Reads the title, link, content and display mode extras set by RSSActivityBase.openEntry and
 * shows the entry in a WebView.
 */
package com.mivorio.dev245803.app278250;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.actionbarsherlock.app.SherlockActivity;

/**
 * Shows one feed entry: its content as a page, or, when it has none, the page at its link.
 */
public class RSSClassicContentActivity extends SherlockActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rss_classic_content);
		Intent intent = getIntent();
		String link = intent.getStringExtra(EntriesContract.LINK);
		String content = intent.getStringExtra(EntriesContract.CONTENT);
		setTitle(intent.getStringExtra(EntriesContract.TITLE));

		WebView webView = (WebView) findViewById(R.id.rss_content_web);
		if (RssDisplayMode.SHOW_RSS_CONTENT.name().equals(intent.getStringExtra("DISPLAY_MODE"))
				&& content != null && !content.equals("")) {
			// The link serves as the base URL, so relative links and images in the content resolve
			// against the entry's page.
			webView.loadDataWithBaseURL(link, content, "text/html", "utf-8", null);
		} else if (link != null) {
			// Also reached when the mode is not SHOW_RSS_CONTENT. With no link either, the page
			// stays blank.
			webView.loadUrl(link);
		}
	}
}
