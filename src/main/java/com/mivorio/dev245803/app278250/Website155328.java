/*
 * Activity hosting one JavaScript-enabled WebView: onCreate themes the action bar, sets up the
 * page clients, storage, zoom and download handling, then picks what to load. It loads a
 * navigation page from the app assets if the intent names one, otherwise saved state, otherwise a
 * URL string resource. The lifecycle callbacks forward to AdManager and pause or resume the
 * WebView and cookie syncing. The back key walks the WebView history before leaving, and the
 * refresh item reloads the page.
 */
package com.mivorio.dev245803.app278250;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Website155328 extends SherlockActivity {

  /**
   * -1 means not yet looked up; onCreate fills it once and onStart reapplies it on every start.
   */
  int themeId = -1;
  private int selectedMenuId = -1;
  WebView webView;
  private MenuItem refreshMenuItem;
  /**
   * Has an effect only after onCreateOptionsMenu has found the refresh item; until then,
   * loadingIndicatorShown lets menu creation apply it later.
   */
  protected final void showProgress() {
    if (refreshMenuItem != null)
      refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
  }

  protected final void hideProgress() {
    if (refreshMenuItem != null)
      refreshMenuItem.setActionView(null);
  }

  /**
   * Looks up a public no-argument WebView method by name at run time; if it is absent or its call
   * fails, the exception is swallowed and nothing happens.
   */
  private void invokeWebViewMethod(String methodName) {
    if (webView != null) {
      try {
        Method method = WebView.class.getMethod(methodName);
        method.invoke(webView);
      } catch (NoSuchMethodException e) {
      } catch (IllegalAccessException e) {
      } catch (InvocationTargetException e) {
      }
    }
  }

  /**
   * These flags are read only in onCreate and onCreateOptionsMenu, so changing them later has no
   * effect on the current WebView.
   */
  boolean hasGeolocation = false;
  boolean loadingIndicatorShown = false;
  boolean geolocationEnabled = false;
  /**
   * One switch drives four settings: zoom controls, zoom support, overview mode and wide viewport.
   */
  private boolean zoomEnabled = true;

  private static HomeUpPolicy homeUpPolicy = new HomeUpPolicy();

  @Override
  public void onBackPressed() {
    AdManager.onActivityBackPressed(this);
    super.onBackPressed();
  }

  @SuppressWarnings("deprecation")
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.website155328);

    if (themeId == -1) {
      themeId = ActionBarHelper.getThemeId(this);
    }

    // Configure action bar
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      ActionBarHelper.setHomeUp(actionBar, false, homeUpPolicy.shouldUseHomeAsUp(this, "list"));
      ActionBarHelper.applyTheme(actionBar, themeId);
    }

    // Must be created before onPause and onResume call CookieSyncManager.getInstance().
    CookieSyncManager.createInstance(this);

    webView = (WebView) findViewById(R.id.webView1);

    webView.setWebChromeClient(new PageChromeClient(this, (byte) 0));

    if (geolocationEnabled)
      webView.getSettings().setGeolocationEnabled(true);

    webView.setWebViewClient(new PageViewClient(this, (byte) 0));

    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
    webView.getSettings().setLightTouchEnabled(true);
    webView.getSettings().setDatabaseEnabled(true);
    // For example, package name p gives "/data/data/p/databases/".
    String databasePath = "/data/data/" + getPackageName() + "/databases/";
    webView.getSettings().setDatabasePath(databasePath);
    webView.getSettings().setDomStorageEnabled(true);

    // setPluginState exists from API level 8, which is what SDK_INT > 7 checks.
    if (Build.VERSION.SDK_INT > 7) {
      webView.getSettings().setPluginState(WebSettings.PluginState.ON);
    }

    webView.getSettings().setBuiltInZoomControls(zoomEnabled);
    webView.getSettings().setSupportZoom(zoomEnabled);
    webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
    webView.getSettings().setUseWideViewPort(zoomEnabled);
    webView.setDownloadListener(new DownloadHandler(this));

    String navigationPage = "";
    Intent intent = getIntent();
    if (intent != null) {
      navigationPage = intent.getStringExtra("com.mivorio.dev245803.app278250.NAVIGATION_PAGE");
    }

    if (navigationPage != null && !navigationPage.equals("")) {
      StringBuilder sb = new StringBuilder();
      sb.append("file:///android_asset/Website155328");
      sb.append(navigationPage);
      webView.loadUrl(sb.toString());
    } else {
      if (savedInstanceState != null) {
        webView.restoreState(savedInstanceState);
      } else {
        webView.loadUrl(getString(R.string.Website155328_webview_content));
      }
    }

    AdManager.attachBanner(this, (LinearLayout) findViewById(R.id.contentLayout), AdConfig.NONE, false);
    AdHelper.setup(this);
  }

  @Override
  protected Dialog onCreateDialog(int id) {
    switch (id) {

    // Dialog id 0 comes from DialogFactory; any other id goes to the base class.
    case 0:
      return DialogFactory.create(this);

    default:
      return super.onCreateDialog(id);
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    MenuInflater inflater = this.getSupportMenuInflater();
    inflater.inflate(R.menu.webview_options_menu, menu);
    // Both menus go into the same Menu, with the WebView items inflated first.
    inflater.inflate(R.menu.default_options_menu, menu);

    refreshMenuItem = menu.findItem(R.id.refresh);

    if (loadingIndicatorShown)
      showProgress();

    return super.onCreateOptionsMenu(menu);
  }

  @Override
  protected void onDestroy() {
    AdManager.onActivityDestroyed(this);

    super.onDestroy();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // If the key code is BACK and we can go back
    // (i.e. in browser history)
    boolean bResult = false;
    // Relies on webView having been set in onCreate; back leaves the activity only when the
    // WebView has no history.
    if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
      webView.goBack();
      bResult = true;
    } else {
      // else bubble up to Android
      bResult = super.onKeyDown(keyCode, event);
    }

    return bResult;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean bSuccess = true;

    switch (item.getItemId()) {

    case R.id.refresh:
      if (webView != null)
        webView.reload();
      break;
    default:
      // super is consulted only when the home handler did not take the item; the result is false
      // only when neither handles it.
      if (!ActionBarHelper.handleHomeItem(this, item) && !super.onOptionsItemSelected(item))
        bSuccess = false;
      break;
    }

    return bSuccess;
  }

  @Override
  protected void onPause() {
    AdManager.stopTracking();
    AdManager.onActivityPaused(this);

    // Ads are stopped before super.onPause, while the WebView is paused and cookie syncing stopped
    // after it.
    super.onPause();

    // Take care of webview
    invokeWebViewMethod("onPause");
    CookieSyncManager.getInstance().stopSync();
  }

  @Override
  protected void onPrepareDialog(int id, Dialog dialog) {
    super.onPrepareDialog(id, dialog);
  }

  @Override
  protected void onResume() {
    super.onResume();

    // Take care of webview
    invokeWebViewMethod("onResume");
    CookieSyncManager.getInstance().startSync();

    AdManager.onActivityResumed(this);
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // The saved WebView state is what onCreate restores when no navigation page is given.
    webView.saveState(outState);
  }

  @Override
  protected void onStart() {
    super.onStart();

    AdManager.onActivityStarted(this);

    ActionBarHelper.applyTheme(getSupportActionBar(), themeId);
  }

  @Override
  protected void onStop() {
    super.onStop();

    AdManager.activityStopped();
  }

}
