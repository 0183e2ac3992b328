/*
 * Web view download listener for Website155328 that ignores every detail of the download except
 * its URL.
 */
package com.mivorio.dev245803.app278250;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/** Hands a download that the web view cannot show to an app that opens its URL. */
final class DownloadHandler implements DownloadListener {
  final Website155328 host;

  DownloadHandler(Website155328 host) {
    this.host = host;
  }

  @Override
  public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
    // If no app can view the URL, startActivity throws ActivityNotFoundException.
    host.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
  }
}
