/*
 * Runs on IntentService's worker thread, one request at a time. It streams the track from the
 * app's assets or its URL into the public folder for the type. It then registers the file with the
 * media store, flagged for that type only, and makes it the default. Any failure leaves the result
 * as ERROR, which is broadcast just as success is.
 */
package com.mivorio.dev245803.app278250;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Installs a track as the default ringtone, notification or alarm sound: copies it to the shared
 * folder for that type, adds it to the media store and makes it the default. Answers with the
 * RINGTONE_SET or ERROR broadcast.
 */
public class SetRingtoneService extends IntentService {
   static final String AUDIO_ITEM = "com.mivorio.dev245803.app278250.SetRingtoneService.AUDIO_ITEM";
   static final String AUDIO_FOLDER = "com.mivorio.dev245803.app278250.SetRingtoneService.AUDIO_FOLDER";
   static final String RINGTONE_TYPE = "com.mivorio.dev245803.app278250.SetRingtoneService.RINGTONE_TYPE";

   public SetRingtoneService() {
      super("SetRingtoneService");
   }

   @Override
   protected void onHandleIntent(Intent intent) {
      // Starts as ERROR and changes only after the media store insert succeeds and the default is
      // set.
      String result = "com.mivorio.dev245803.app278250.SetRingtoneService.ERROR";
      AudioItem item = (AudioItem)intent.getParcelableExtra(AUDIO_ITEM);
      String folder = intent.getStringExtra(AUDIO_FOLDER);
      // A missing type means ringtone. Any type other than alarm or notification is also written
      // to the ringtones folder.
      int type = intent.getIntExtra(RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
      if (item != null) {
         try {
            String uri = item.getUri();
            String directory = type == RingtoneManager.TYPE_ALARM ? Environment.DIRECTORY_ALARMS
                  : type == RingtoneManager.TYPE_NOTIFICATION ? Environment.DIRECTORY_NOTIFICATIONS : Environment.DIRECTORY_RINGTONES;
            File dir = Environment.getExternalStoragePublicDirectory(directory);
            dir.mkdirs();
            // The file is named after the part of the URI after the last '/'. For example,
            // "sounds/bell.mp3" gives "bell.mp3", and a URI without '/' is used whole.
            File file = new File(dir, uri.substring(uri.lastIndexOf('/') + 1));
            // An asset is opened at folder + "/" + uri, for example "tones" and "bell.ogg" give
            // "tones/bell.ogg", or at uri alone when the folder is empty. An asset request without
            // AUDIO_FOLDER throws, is caught below and ends as ERROR.
            InputStream in = item.isAsset() ? this.getAssets().open(folder.length() > 0 ? folder + "/" + uri : uri) : new URL(uri).openStream();
            // An existing file with the same name is overwritten.
            OutputStream out = new FileOutputStream(file);
            try {
               byte[] buffer = new byte[8192];
               int count;
               while ((count = in.read(buffer)) != -1) {
                  out.write(buffer, 0, count);
               }
            } finally {
               in.close();
               out.close();
            }

            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
            values.put(MediaStore.MediaColumns.TITLE, item.getTitle());
            // Only the flag that matches the requested type is true.
            values.put(MediaStore.Audio.Media.IS_RINGTONE, type == RingtoneManager.TYPE_RINGTONE);
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, type == RingtoneManager.TYPE_NOTIFICATION);
            values.put(MediaStore.Audio.Media.IS_ALARM, type == RingtoneManager.TYPE_ALARM);
            // getContentUriForPath chooses the media store table for the file's storage volume.
            Uri sound = this.getContentResolver().insert(MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath()), values);
            // A null insert leaves ERROR, even though the file has already been copied.
            if (sound != null) {
               RingtoneManager.setActualDefaultRingtoneUri(this, type, sound);
               result = "com.mivorio.dev245803.app278250.SetRingtoneService.RINGTONE_SET";
            }
         } catch (IOException | RuntimeException e) {
            e.printStackTrace();
         }
      }

      Intent broadcast = new Intent(result);
      // Receivers must list CATEGORY_DEFAULT in their filters, since every category on an intent
      // must appear in the filter.
      broadcast.addCategory(Intent.CATEGORY_DEFAULT);
      this.sendBroadcast(broadcast);
   }
}
