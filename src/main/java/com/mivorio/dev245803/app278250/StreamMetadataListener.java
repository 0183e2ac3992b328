/*
 * Handles a stream status result for one AudioItem. It removes the progress dialog, builds the
 * track title and listener statistics from the reply, sets the remaining track fields on
 * Radio36405 and opens the track info dialog.
 */
package com.mivorio.dev245803.app278250;

/**
 * Fills the track info fields on Radio36405 from stream metadata, then shows dialog 2 after
 * removing dialog 3.
 */
final class StreamMetadataListener implements MetadataCallback {
   final AudioItem item;
   final Radio36405 radio;

   StreamMetadataListener(Radio36405 radio, AudioItem item) {
      this.radio = radio;
      this.item = item;
   }

   @Override
   public final void onStatusResult(StreamInfo info) {
      // The progress dialog and pending info task are cleared first, whether or not the query
      // returned data.
      this.radio.removeDialog(Radio36405.DIALOG_PROGRESS);
      this.radio.clearPendingInfoTask();
      // The empty StreamInfo is compared by reference, so only that instance counts as no data.
      if(info != null && info != StreamInfo.empty()) {
         String newLine = System.getProperty("line.separator");
         // A non-empty song title goes two line breaks below the item title: "Station", a blank
         // line, then "Song".
         if(info.getSongTitle().length() > 0) {
            this.radio.trackInfoTitle = this.item.getTitle() + newLine + newLine + info.getSongTitle();
         } else {
            this.radio.trackInfoTitle = this.item.getTitle();
         }

         // Each statistic gets its own line: online when getStatus is non-zero, then current and
         // unique listeners, peak, maximum and bitrate.
         this.radio.trackInfoShoutcast = new StringBuilder()
               .append(info.getStatus() != 0 ? this.radio.getString(R.string.metadata_status_online)
               : this.radio.getString(R.string.metadata_status_offline)).append(newLine)
               .append(this.radio.getString(R.string.metadata_current_listeners, Integer.valueOf(info.getCurrentListeners()),
               Integer.valueOf(info.getUniqueListeners()))).append(newLine)
               .append(this.radio.getString(R.string.metadata_peak_listeners, Integer.valueOf(info.getPeakListeners()))).append(newLine)
               .append(this.radio.getString(R.string.metadata_max_listeners, Integer.valueOf(info.getMaxListeners()))).append(newLine)
               .append(this.radio.getString(R.string.metadata_bitrate, Integer.valueOf(info.getBitrate()))).toString();
      } else {
         this.radio.trackInfoTitle = this.item.getTitle();
         this.radio.trackInfoShoutcast = "";
      }

      // Artist, album and year are blanked in both branches, and the item's link is set before
      // useLinkAsDescription runs.
      this.radio.trackInfoArtist = "";
      this.radio.trackInfoAlbum = "";
      this.radio.trackInfoYear = "";
      this.radio.trackInfoLink = this.item.getLink();
      this.radio.useLinkAsDescription();
      this.radio.showingTrackInfo = true;
      this.radio.clearPendingTrackInfoItem();
      // showingTrackInfo is set and the pending item cleared before the dialog is requested.
      this.radio.showDialog(Radio36405.DIALOG_TRACK_INFO);
   }
}
