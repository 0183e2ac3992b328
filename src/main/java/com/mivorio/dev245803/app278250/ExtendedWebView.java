/*
 * Forwards the view's own horizontal scroll check to callers, so code holding the web view can ask
 * whether a swipe left or right would still move the page.
 */
package com.mivorio.dev245803.app278250;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** A web view that tells a pager whether it can still scroll horizontally itself. */
public class ExtendedWebView extends WebView {
  public ExtendedWebView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /** True if the page can scroll in the given direction (negative: left, positive: right). */
  public boolean scrollHorizontally(int direction) {
    return canScrollHorizontally(direction);
  }
}
