/*
 * When a page starts loading, sets the host's loadingIndicatorShown flag and shows progress; when
 * it finishes, clears the flag and hides progress. Each flag change comes before its call, so the
 * host sees the new value inside it.
 */
package com.mivorio.dev245803.app278250;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Keeps pages in the web view and shows the refresh spinner while a page loads. */
final class PageViewClient extends WebViewClient {
  final Website155328 host;

  PageViewClient(Website155328 host, byte unused) {
    this.host = host;
  }

  @Override
  public void onPageStarted(WebView view, String url, Bitmap favicon) {
    host.loadingIndicatorShown = true;
    host.showProgress();
  }

  @Override
  public void onPageFinished(WebView view, String url) {
    host.loadingIndicatorShown = false;
    host.hideProgress();
  }
}
