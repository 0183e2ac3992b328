/*
 * Runs each refresh request on the IntentService worker thread: it reads the channel id and URL
 * from the extras, broadcasts FEED_STARTING, records the refresh start time, then downloads the
 * feed with Apache HttpClient and decompresses it when the response says gzip. It feeds the stream
 * to a StreamParser built from handlers that parserFactory registers, writing into an RssEntry
 * bound to the channel. After parsing, it may delete the channel's entries older than the refresh
 * start. It broadcasts FEED_PROCESSED when the static counter is back to zero. Every failure
 * becomes a toast.
 */
package com.mivorio.dev245803.app278250;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import com.parser.xml.ParseException;
import com.parser.xml.StreamParser;
import com.parser.xml.handler.ElementHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;

/**
 * Service for storing Rss channels to the Rss database
 */
public class RssService extends IntentService {

  /**
   * Static so onDestroy can reach the parser of the parse in progress; it is set just before
   * parse() and cleared at the end of onHandleIntent.
   */
  private static StreamParser<RssEntry> parser = null;
  /**
   * Static counter that goes up before the download and down after it; FEED_PROCESSED is only
   * broadcast when it reads zero.
   */
  private static int serviceCount = 0;
  /**
   * Stays -1 until an intent with extras arrives; the same id keys the refresh-date preference and
   * the delete query.
   */
  private long channelId = -1;
  private String url = "";
  /**
   * Created in onCreate and kept while the service lives, so toasts posted from the worker thread
   * run on the main thread.
   */
  private Handler handler = null;
  /**
   * Replaced for every intent and passed to parse() as the object the parsed elements go into.
   */
  private RssEntry feedSaver = null;
  private FeedParser parserFactory = new FeedParser();

  public RssService() {
    super("RssService");
  }

  /**
   * Does nothing if the handler was never created.
   */
  private void postToast(String message) {
    if (handler != null)
      handler.post(new ShowToastRunnable(this, message));
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // Created on the main thread, which is where onCreate runs, so runnables posted from the
    // worker land there.
    handler = new Handler();
  }

  @Override
  public void onDestroy() {
    // Aborting the static parser stops a parse still running on the worker thread, so it does not
    // outlive the service.
    if (parser != null) {
      parser.abort();
      parser = null;
    }
    super.onDestroy();
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    Bundle extras = intent.getExtras();
    url = "";
    // These starting values only matter in the FEED_ACTIVITY-free branch, where sniffing the first
    // bytes overwrites all three.
    boolean bRSS = true;
    boolean bAtom = true;
    boolean bRDF = false;

    // An intent without extras does nothing at all: no broadcasts, no download and no counter
    // change.
    if (extras != null) {
      channelId = extras.getLong("CHANNEL_ID");
      url = extras.getString("URL");
      boolean bSupportMediaTags = extras.getBoolean("MEDIA_SUPPORT");
      boolean bFlickr = extras.getBoolean("FLICKR_ACTIVITY", false);
      boolean bYouTube = extras.getBoolean("YOU_TUBE_FEED", false);
      // Media tags are turned off for YOU_TUBE_FEED, but bIncludeMediaUrl below still becomes true
      // through bYouTube.
      if (bYouTube)
        bSupportMediaTags = false;

      // Notify anyone listening that we're starting to handle a feed
      Intent feedStartedIntent = new Intent();
      feedStartedIntent.setAction("com.mivorio.dev245803.app278250.intent.action.FEED_STARTING");
      feedStartedIntent.addCategory(Intent.CATEGORY_DEFAULT);
      feedStartedIntent.putExtra("URL", url);
      feedStartedIntent.putExtra("STARTING", true);
      sendBroadcast(feedStartedIntent);

      ++serviceCount;

      // Taken before any network work so that rows this refresh touches get a last_update at or
      // after it, and the delete below spares them.
      String strDateBeforeRefresh = RefreshDateUtils.currentDateString();
      // Set once a parse has run to its end; stale entries are only removed after that.
      boolean bFeedRead = false;

      // Remember when this channel was last refreshed
      String strChannelId = String.valueOf(channelId);
      // The attempt time is committed synchronously, keyed by the channel id string, before the
      // download, so it is stored even when the fetch fails.
      SharedPreferences prefs = getSharedPreferences("com.mivorio.dev245803.app278250.RssRefreshDates", Context.MODE_PRIVATE);
      if (prefs != null) {
        SharedPreferences.Editor editor = prefs.edit();
        if (editor != null) {
          editor.putString(strChannelId, strDateBeforeRefresh);
          editor.commit();
        }
      }

      // The FLICKR_ACTIVITY branch always uses a single RSS 2.0 handler with media support on and
      // skips format sniffing.
      if (bFlickr) {
        feedSaver = new RssEntry(getContentResolver(), channelId, true, false);

        System.setProperty("httpclient.useragent", "com.mivorio.dev245803.app278250");

        HttpClient client = new DefaultHttpClient();
        HttpParams params = client.getParams();
        try {
          HttpGet get = new HttpGet(url);

          // 10000 ms is a 10 second socket read timeout.
          params.setParameter(CoreConnectionPNames.SO_TIMEOUT, new Integer(10000));

          // Don't follow redirects
          HttpClientParams.setRedirecting(params, false);
          HttpResponse response = client.execute(get);
          InputStream is = response.getEntity().getContent();
          Header contentEncoding = response.getFirstHeader("Content-Encoding");
          // Only an exact "gzip" value, in any letter case, triggers decompression; any other
          // encoding is read as is.
          if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
            is = new GZIPInputStream(is);
          }

          PushbackInputStream piStream = null;
          try {
            piStream = new PushbackInputStream(is, 1024);

            List<ElementHandler> newSpecs = new ArrayList<ElementHandler>();

            parserFactory.addSpec(newSpecs, new Rss20ItemSpec(true), true /* bSupportMediaTags */,
                false /* bYouTube */, false);

            // StreamParser takes an array, so the list collected by addSpec is copied into one of
            // exactly its size.
            ElementHandler[] newSpecArray = new ElementHandler[newSpecs.size()];
            newSpecs.toArray(newSpecArray);

            // Create the new parser
            parser = new StreamParser<RssEntry>(newSpecArray);

            parser.parse(piStream, feedSaver);
            // Reached only when parse() returns normally; any exception leaves it false and keeps
            // the delete step from running.
            bFeedRead = true;
          } catch (ParseException ex) {
            postToast(getString(R.string.error_parsing_xml));
          } catch (Exception ex) {
            // Any other failure while reading the feed gets the same toast
            postToast(getString(R.string.error_parsing_xml));
          } finally {
            // A close failure here throws IOException out of the inner try, and the outer catch
            // shows its message.
            if (piStream != null)
              piStream.close();

            is.close();
          }
        } catch (UnknownHostException ex) {
          postToast(getString(R.string.unable_to_resolve_host));
        } catch (IOException ex) {
          postToast(ex.getMessage());
        } catch (IllegalArgumentException ex) {
          // HttpGet throws this when the URL string is not a valid URI; its message is shown as
          // the toast.
          postToast(ex.getMessage());
        } catch (IllegalStateException ex) {
          postToast(getString(R.string.invalid_url_unable_to_process_data));
        }
      } else {
        boolean bIncludeMediaUrl = bSupportMediaTags || bYouTube;

        boolean bPinterestFeed = false;
        // The flag depends only on the URL text containing that host name.
        if (url != null && !url.equals("") && url.contains("www.pinterest.com")) {
          bPinterestFeed = true;
        }

        feedSaver = new RssEntry(getContentResolver(), channelId, bIncludeMediaUrl, bPinterestFeed);

        System.setProperty("httpclient.useragent", "Mozilla/5.0 (com.mivorio.dev245803.app278250)");

        HttpClient client = new DefaultHttpClient();
        HttpParams params = client.getParams();
        try {
          HttpGet get = new HttpGet(url);

          params.setParameter(CoreConnectionPNames.SO_TIMEOUT, new Integer(10000));

          params.setParameter(CoreProtocolPNames.USER_AGENT, "Mozilla/5.0 (com.mivorio.dev245803.app278250)");

          // Don't follow redirects
          HttpClientParams.setRedirecting(params, false);
          HttpResponse response = client.execute(get);
          InputStream is = response.getEntity().getContent();

          Header contentEncoding = response.getFirstHeader("Content-Encoding");
          if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
            is = new GZIPInputStream(is);
          }

          PushbackInputStream piStream = null;
          try {
            // Only the first read is sniffed; its bytes are then pushed back so the parser sees
            // the stream from its first byte.
            SkipSafeFilterStream ssfStream = new SkipSafeFilterStream(is);
            piStream = new PushbackInputStream(ssfStream, 1024);

            // read() may return fewer than 1024 bytes, or -1 at end of stream; the rest of the
            // buffer stays zero.
            byte[] results = new byte[1024];
            int nRead = piStream.read(results);

            // Decoded with the platform default charset only for the substring checks; the raw
            // bytes are what gets pushed back.
            String strResults = new String(results);

            bRDF = strResults.contains("<rdf:RDF");
            bAtom = strResults.contains("<feed");
            bRSS = strResults.contains("<rss");

            // Only the bytes actually read are unread, and the 1024-byte pushback capacity matches
            // the buffer, so unread cannot overflow.
            if (nRead > 0) {
              piStream.unread(results, 0, nRead);
            }

            // If we couldn't find the signature of any of the formats, then
            // try both RSS and Atom
            if (!bRDF && !bAtom && !bRSS)
              bAtom = bRSS = true;

            List<ElementHandler> newSpecs = new ArrayList<ElementHandler>();

            // The formats are not exclusive. For example, a head of "<?xml version=\"1.0\"?><feed
            // xmlns=..." sets only bAtom, but a head containing both "<rss" and "<feed" gets both
            // handlers.
            if (bRDF) {
              parserFactory.addSpec(newSpecs, new RdfFeedParser(), bSupportMediaTags, bYouTube, true);

              parserFactory.addSpec(newSpecs, new RdfChannelParser(), bSupportMediaTags, bYouTube, true);
            }

            if (bRSS)
              parserFactory.addSpec(newSpecs, new Rss20ItemSpec(bSupportMediaTags), bSupportMediaTags, bYouTube, true);

            if (bAtom)
              parserFactory.addSpec(newSpecs, new AtomFeedParser(), bSupportMediaTags, bYouTube, true);

            ElementHandler[] newSpecArray = new ElementHandler[newSpecs.size()];
            newSpecs.toArray(newSpecArray);

            // Create the new parser
            parser = new StreamParser<RssEntry>(newSpecArray);

            parser.parse(piStream, feedSaver);
            bFeedRead = true;
          } catch (ParseException ex) {
            postToast(getString(R.string.error_parsing_xml));
          } catch (Exception ex) {
            // Any other failure while reading the feed gets the same toast
            postToast(getString(R.string.error_parsing_xml));
          } finally {
            if (piStream != null)
              piStream.close();

            is.close();
          }
        } catch (UnknownHostException ex) {
          postToast(getString(R.string.unable_to_resolve_host));
        } catch (IOException ex) {
          postToast(ex.getMessage());
        } catch (IllegalArgumentException ex) {
          postToast(ex.getMessage());
        } catch (IllegalStateException ex) {
          postToast(getString(R.string.invalid_url_unable_to_process_data));
        }
      }

      // Every exception the fetch can raise is caught above, so the counter comes down whether or
      // not the feed was read.
      --serviceCount;

      boolean bRemoveItemsNotInFeed = extras.getBoolean("REMOVE_ITEMS_NOT_IN_FEED", false);
      // Deletion needs both the extra and a completed parse, so a failed download never empties
      // the channel.
      if (bRemoveItemsNotInFeed && bFeedRead) {
        // Remove items that weren't updated by this refresh, once the feed was read
        ContentResolver cr = getContentResolver();
        // Removes this channel's rows whose last_update is earlier than the refresh start captured
        // at the top.
        String whereClause = "channel_id= ? AND last_update < ?";
        strChannelId = String.valueOf(channelId);
        String[] whereArgs = { strChannelId, strDateBeforeRefresh };
        cr.delete(EntriesContract.CONTENT_URI, whereClause, whereArgs);
      }

      if (serviceCount == 0) {
        Intent feedProcessedIntent = new Intent();
        feedProcessedIntent.setAction("com.mivorio.dev245803.app278250.intent.action.FEED_PROCESSED");
        feedProcessedIntent.addCategory(Intent.CATEGORY_DEFAULT);
        feedProcessedIntent.putExtra("URL", url);
        feedProcessedIntent.putExtra("STARTING", false);
        sendBroadcast(feedProcessedIntent);
      }

      // Clearing the static reference keeps onDestroy from aborting a parser that has already
      // finished.
      if (parser != null)
        parser = null;
    }
  }
}
