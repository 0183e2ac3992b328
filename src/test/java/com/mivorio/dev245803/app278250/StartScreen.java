/*
 * Launches one app screen the way a launcher would and records what it shows. It finds the
 * launcher activity whose class name ends in "." plus the screen name. For screens that fetch
 * data, it serves sample data from a local server. It then builds the activity and runs by hand
 * the intent services the activity started, until none are left. Finally it stops the server,
 * draws the window's decor view into a PNG under target/screens and prints the visible texts.
 */
package com.mivorio.dev245803.app278250;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The README's start: opens a screen (-Dscreen=Name, Radio36405 by default) through its launcher
 * entry in the manifest, writes the window to target/screens/Name.png and prints the texts on it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen {

  @Test
  public void start() throws Exception {
    String screen = System.getProperty("screen", "Radio36405");
    Context context = RuntimeEnvironment.getApplication();
    // setPackage limits the query to this app's own launcher activities.
    Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
    ResolveInfo entry = null;
    // The leading dot keeps "Radio36405" from matching a class such as "XRadio36405". If several
    // classes match, the last one wins.
    for (ResolveInfo info : context.getPackageManager().queryIntentActivities(main, 0))
      if (info.activityInfo.name.endsWith("." + screen))
        entry = info;
    assertNotNull("no launcher entry for " + screen, entry);

    // The feed screen reads its feed setting, a server on this machine: a sample feed is served there.
    FeedTestServer server = null;
    if (screen.equals("Rss40447")) {
      // Serves FeedFetchTest.RSS with its ITEMS marker replaced by nothing, at the URL the feed
      // setting names.
      server = FeedTestServer.serving(context.getString(R.string.Rss40447_rss_feed_url), FeedFetchTest.RSS.replace("ITEMS", ""));
    }
    // The radio screen binds the player and the audio cache: the binds get the real services. Its
    // playlist reads the recorded shows' M3U list setting, a server on this machine: a sample is served.
    if (screen.equals("Radio36405")) {
      Radio36405Test.bindServices((Application) context);
      server = FeedTestServer.serving(context.getString(R.string.Radio36405_playlist_url), "#EXTM3U\n#EXTINF:-1,Morning Show\nshows/morning.mp3\n");
    }
    // A copy of the launcher intent made explicit for the entry that was found, so the activity
    // sees the same action and category as a real launch.
    Intent intent = new Intent(main).setClassName(context, entry.activityInfo.name);
    // asSubclass fails with ClassCastException if the manifest entry is not an Activity.
    Activity activity = Robolectric.buildActivity(Class.forName(entry.activityInfo.name).asSubclass(Activity.class), intent)
        .setup().get();
    // Robolectric does not run started services: the screen's feed fetches and playlist manager
    // requests are run here, until answering them starts no more.
    for (boolean ran = true; ran; ) {
      ShadowLooper.idleMainLooper();
      ran = false;
      Intent started;
      while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
        ran = true;
        if (started.getComponent().getClassName().endsWith(".RssService"))
          Robolectric.buildIntentService(RssService.class, started).create().get().onHandleIntent(started);
        else if (started.getComponent().getClassName().endsWith(".Radio36405_PlaylistManager"))
          Robolectric.buildIntentService(Radio36405_PlaylistManager.class, started).create().get().onHandleIntent(started);
      }
    }
    // The server stops only after every fetch has run, and the drawing below fetches nothing.
    if (server != null)
      server.stop();

    View root = activity.getWindow().getDecorView();
    // The size comes from the decor view that setup() laid out. A zero width or height would make
    // createBitmap throw.
    Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    // The path is relative to the working directory of the test run.
    File png = new File("target/screens/" + screen + ".png");
    png.getParentFile().mkdirs();
    try (FileOutputStream out = new FileOutputStream(png)) {
      // PNG is lossless, so the quality argument of 100 has no effect.
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("Screen " + screen + " written to " + png.getAbsolutePath());
    printTexts(root);
  }

  /**
   * Walks the tree depth first and skips any subtree that is not VISIBLE. It prints every
   * non-empty TextView, which includes buttons and other TextView subclasses.
   */
  private static void printTexts(View view) {
    if (view.getVisibility() != View.VISIBLE)
      return;
    if (view instanceof TextView && ((TextView) view).getText().length() > 0)
      System.out.println("  text: " + ((TextView) view).getText());
    if (view instanceof ViewGroup)
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
        printTexts(((ViewGroup) view).getChildAt(i));
  }
}
