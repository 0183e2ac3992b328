/*
 * Exercises the Website155328 screen through the ShadowWebView of its webView1. The tests cover
 * the URL it loads from a plain or a navigation-page intent, refresh and the spinner on the
 * refresh item, the back key stepping through history before finishing, and downloads handed to a
 * VIEW intent. open builds and resumes the activity with the given intent, and web fetches the
 * shadow of its WebView.
 */
package com.mivorio.dev245803.app278250;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.Window;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class Website155328Test {

  private static ActivityController<Website155328> open(Intent intent) {
    return Robolectric.buildActivity(Website155328.class, intent).setup();
  }

  private static ShadowWebView web(Website155328 activity) {
    return shadowOf((WebView) activity.findViewById(R.id.webView1));
  }

  @Test
  public void loadsContentUrlThenRefreshReloadsAndSpinnerFollowsPageLoad() {
    Website155328 activity = open(new Intent()).get();
    ShadowWebView web = web(activity);
    // With no extra, the activity loads the URL named by the Website155328_webview_content string.
    assertEquals(activity.getString(R.string.Website155328_webview_content), web.getLastLoadedUrl());

    // clickMenuItem returns true only if the activity handled the item. The handler must reload
    // exactly once.
    assertTrue(shadowOf(activity).clickMenuItem(R.id.refresh));
    assertEquals(1, web.getReloadInvocations());

    // A separate RoboMenu is passed through onCreatePanelMenu, so the test holds its own refresh
    // item. The page callbacks then set and clear the spinner on that item, so the activity must
    // keep the item from its latest menu creation.
    RoboMenu menu = new RoboMenu(activity);
    activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
    MenuItem refresh = menu.findItem(R.id.refresh);
    web.getWebViewClient().onPageStarted(activity.webView, "file:///android_asset/Website155328/index.html", null);
    assertNotNull(refresh.getActionView());
    web.getWebViewClient().onPageFinished(activity.webView, "file:///android_asset/Website155328/index.html");
    assertNull(refresh.getActionView());
  }

  @Test
  public void navigationPageLoadsThatAssetPage() {
    Intent intent = new Intent().putExtra("com.mivorio.dev245803.app278250.NAVIGATION_PAGE", "/about.html");
    assertEquals("file:///android_asset/Website155328/about.html", web(open(intent).get()).getLastLoadedUrl());
  }

  @Test
  public void backWalksHistoryThenLeaves() {
    Website155328 activity = open(new Intent()).get();
    ShadowWebView web = web(activity);
    // Two history entries allow exactly one step back.
    web.pushEntryToHistory("file:///android_asset/Website155328/index.html");
    web.pushEntryToHistory("file:///android_asset/Website155328/about.html");

    pressBack(activity);
    assertEquals(1, web.getGoBackInvocations());
    assertFalse(activity.isFinishing());

    // After the one goBack there is no earlier page, so this press finishes the activity without
    // another goBack.
    pressBack(activity);
    assertEquals(1, web.getGoBackInvocations());
    assertTrue(activity.isFinishing());
  }

  private static void pressBack(Website155328 activity) {
    // Both the down and the up event are sent, so back handling works whichever of the two it acts
    // on.
    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
  }

  @Test
  public void downloadOpensTheUrl() {
    Website155328 activity = open(new Intent()).get();
    // The arguments are URL, user agent, content disposition, MIME type and length. Only the URL
    // is expected to reach the VIEW intent, as its data.
    web(activity).getDownloadListener().onDownloadStart("http://localhost/file.zip", "ua", "attachment", "application/zip", 10);
    Intent started = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, started.getAction());
    assertEquals("http://localhost/file.zip", started.getDataString());
  }
}
