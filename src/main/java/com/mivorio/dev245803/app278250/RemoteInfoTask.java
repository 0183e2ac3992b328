/*
 * Runs as an AsyncTask. doInBackground fetches and parses the page off the main thread, and
 * onPostExecute hands the StreamInfo to the callback on the main thread unless the task was
 * cancelled. Every I/O or parse failure becomes StreamInfo.empty() instead of an exception.
 */
package com.mivorio.dev245803.app278250;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads the status of a live stream from its server's SHOUTcast status page, /7.html on the
 * stream's host and port. The page holds one line, "current listeners, stream status, peak
 * listeners, max listeners, unique listeners, bitrate, song title", inside HTML tags.
 */
public final class RemoteInfoTask extends AsyncTask<String, Void, StreamInfo> implements InfoLoadTask {
   /**
    * 10 seconds for connecting and again for each read.
    */
   private static final int TIMEOUT_MILLIS = 10000;

   /**
    * Cleared by onCancelled, so a cancelled task never calls back.
    */
   private MetadataCallback callback;

   public RemoteInfoTask(MetadataCallback callback) {
      this.callback = callback;
   }

   /**
    * The status of the stream at the first URL, or StreamInfo.empty() when the page cannot be
    * read or does not hold the seven fields.
    */
   @Override
   protected StreamInfo doInBackground(String... urls) {
      HttpURLConnection connection = null;
      try {
         // The absolute path replaces the stream URL's path but keeps its scheme, host and port. A
         // stream at /stream on port 8000 is queried at /7.html on port 8000. A malformed URL is
         // an IOException and ends as empty.
         URL status = new URL(new URL(urls[0]), "/7.html");
         connection = (HttpURLConnection)status.openConnection();
         connection.setConnectTimeout(TIMEOUT_MILLIS);
         connection.setReadTimeout(TIMEOUT_MILLIS);
         // SHOUTcast servers answer /7.html only to browsers.
         connection.setRequestProperty("User-Agent", "Mozilla/5.0");
         // An HTTP error status makes getInputStream throw, which also ends as empty.
         return parse(read(connection.getInputStream()));
      } catch (IOException e) {
         e.printStackTrace();
         return StreamInfo.empty();
      } finally {
         if (connection != null) {
            connection.disconnect();
         }
      }
   }

   private static String read(InputStream in) throws IOException {
      try {
         ByteArrayOutputStream out = new ByteArrayOutputStream();
         byte[] buffer = new byte[4096];
         int count;
         while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
         }

         // ISO-8859-1 maps each byte to one character, so any byte sequence decodes without error.
         return out.toString("ISO-8859-1");
      } finally {
         in.close();
      }
   }

   /**
    * The song title is the last field and may itself hold commas, so the line is split into
    * seven fields at most.
    */
   static StreamInfo parse(String page) {
      // Tags are stripped first. For example, "12,1,40,500,30,128,Artist - Song, Live" gives
      // fields[6] = "Artist - Song, Live".
      String[] fields = page.replaceAll("<[^>]*>", "").trim().split(",", 7);
      if (fields.length < 7) {
         return StreamInfo.empty();
      }

      try {
         return new StreamInfo(Integer.parseInt(fields[0].trim()), Integer.parseInt(fields[1].trim()), Integer.parseInt(fields[2].trim()),
               Integer.parseInt(fields[3].trim()), Integer.parseInt(fields[4].trim()), Integer.parseInt(fields[5].trim()), fields[6].trim());
      } catch (NumberFormatException e) {
         return StreamInfo.empty();
      }
   }

   @Override
   protected void onCancelled() {
      // AsyncTask calls onCancelled instead of onPostExecute after a cancel. The reference is also
      // dropped here.
      this.callback = null;
   }

   @Override
   protected void onPostExecute(StreamInfo info) {
      if (!this.isCancelled() && this.callback != null) {
         this.callback.onStatusResult(info);
      }
   }
}
