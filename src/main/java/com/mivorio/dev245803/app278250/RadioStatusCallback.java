/*
 * Handles a stream status result for a radio item. It closes the progress dialog, fills the
 * activity's track info fields and opens the track info dialog. With usable stream info, the title
 * gains the current song and a multi-line status text is built; otherwise only the item's title is
 * shown.
 */
package com.mivorio.dev245803.app278250;

// Radio status callback
final class RadioStatusCallback implements MetadataCallback {
    
    final Radio36405 radio;
    final AudioItem item;
    
    RadioStatusCallback(Radio36405 radio, AudioItem item) {
        this.radio = radio;
        this.item = item;
    }
    
    @Override
    public void onStatusResult(StreamInfo streamInfo) {
        radio.removeDialog(Radio36405.DIALOG_PROGRESS);
        radio.clearPendingInfoTask();
        
        // This compares by reference with StreamInfo.empty(), so only that exact object counts as
        // no data.
        if (streamInfo != null && streamInfo != StreamInfo.empty()) {
            String separator = System.getProperty("line.separator");
            
            if (streamInfo.getSongTitle().length() > 0) {
                // Example: title Jazz FM and song Blue give Jazz FM, a blank line, then Blue.
                radio.trackInfoTitle = item.getTitle() + separator + separator + streamInfo.getSongTitle();
            } else {
                radio.trackInfoTitle = item.getTitle();
            }
            
            // A nonzero status reads as online, and the five lines are joined with the platform
            // line separator.
            radio.trackInfoShoutcast = 
                (streamInfo.getStatus() != 0 ? radio.getString(R.string.metadata_status_online) : radio.getString(R.string.metadata_status_offline)) 
                + separator + 
                radio.getString(R.string.metadata_current_listeners, streamInfo.getCurrentListeners(), streamInfo.getUniqueListeners()) 
                + separator + 
                radio.getString(R.string.metadata_peak_listeners, streamInfo.getPeakListeners()) 
                + separator + 
                radio.getString(R.string.metadata_max_listeners, streamInfo.getMaxListeners()) 
                + separator + 
                radio.getString(R.string.metadata_bitrate, streamInfo.getBitrate());
        } else {
            radio.trackInfoTitle = item.getTitle();
            radio.trackInfoShoutcast = "";
        }
        
        // Artist, album and year are always cleared, since stream status carries none of them.
        radio.trackInfoArtist = "";
        radio.trackInfoAlbum = "";
        radio.trackInfoYear = "";
        radio.trackInfoLink = item.getLink();
        radio.useLinkAsDescription();
        radio.showingTrackInfo = true;
        radio.clearPendingTrackInfoItem();
        radio.showDialog(Radio36405.DIALOG_TRACK_INFO);
    }
}
