/*
 * Loads metadata off the main thread. doInBackground opens a MediaMetadataRetriever on the asset
 * descriptor's byte range and has MetadataTask.readInfo read it. onPostExecute then passes the
 * result to the listener on the main thread, unless the task was cancelled.
 */
package com.mivorio.dev245803.app278250;

import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import java.io.IOException;

/**
 * Reads the metadata of a bundled asset track, as MetadataTask does for a file or URL.
 */
public final class AssetInfoTask extends AsyncTask<AssetFileDescriptor, Void, MediaInfo> implements InfoLoadTask {

   /**
    * Cleared by onCancelled, so a cancelled task never calls back.
    */
   private MetadataListener listener;

   public AssetInfoTask(MetadataListener listener) {
      this.listener = listener;
   }

   /**
    * The metadata of the first descriptor, or MediaInfo.empty() when it cannot be read. The
    * descriptor is closed afterwards.
    */
   @Override
   protected MediaInfo doInBackground(AssetFileDescriptor... files) {
      AssetFileDescriptor afd = files[0];
      MediaMetadataRetriever md = new MediaMetadataRetriever();
      try {
         // An asset descriptor can cover a slice of a larger file, so its start offset and length
         // are needed to pick out just the track.
         md.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
         return MetadataTask.readInfo(md);
      } catch (RuntimeException e) {
         e.printStackTrace();
         // A read failure gives MediaInfo.empty() instead of letting the exception end the task.
         return MediaInfo.empty();
      } finally {
         try {
            md.release();
            afd.close();
         } catch (IOException e) {
            e.printStackTrace();
         }
      }
   }

   @Override
   protected void onCancelled() {
      this.listener = null;
   }

   @Override
   protected void onPostExecute(MediaInfo info) {
      // Both checks are needed: isCancelled covers a cancel that came after the work finished, and
      // the null check covers a listener that onCancelled has cleared.
      if (!this.isCancelled() && this.listener != null) {
         this.listener.onMetadataLoaded(info);
      }
   }
}
