/*
 * Answers each geolocation prompt at once from the host's geolocationEnabled flag as it stands
 * then. With retain false, the answer is not kept, so the next prompt reads the flag again.
 */
package com.mivorio.dev245803.app278250;

import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;

/** Answers the page's geolocation prompt with the screen's setting. */
final class PageChromeClient extends WebChromeClient {
  final Website155328 host;

  PageChromeClient(Website155328 host, byte unused) {
    this.host = host;
  }

  @Override
  public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
    callback.invoke(origin, host.geolocationEnabled, false);
  }
}
