/*
 * ViewPager that lets ExtendedWebView pages take horizontal drags first: for them canScroll asks
 * scrollHorizontally with dx negated, so a page turn happens only when that returns false.
 */
package com.mivorio.dev245803.app278250;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class WebViewPager extends ViewPager {
  public WebViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected final boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
    boolean bResult = false;

    if (v instanceof ExtendedWebView) {
      ExtendedWebView webView = (ExtendedWebView) v;
      bResult = webView.scrollHorizontally(-dx);
    } else
      bResult = super.canScroll(v, checkV, dx, x, y);

    return bResult;
  }
}
