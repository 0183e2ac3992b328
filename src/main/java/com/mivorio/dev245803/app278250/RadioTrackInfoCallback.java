/*
 * Handles loaded metadata for an item. It closes the progress dialog and clears the pending task,
 * then copies the item's title and link, plus the artist, album and year when metadata arrived.
 * Finally it marks the dialog as showing and opens it.
 */
package com.mivorio.dev245803.app278250;

// Radio track info callback
final class RadioTrackInfoCallback implements MetadataListener {
    
    final Radio36405 radio;
    final AudioItem item;
    
    RadioTrackInfoCallback(Radio36405 radio, AudioItem item) {
        this.radio = radio;
        this.item = item;
    }
    
    @Override
    public void onMetadataLoaded(MediaInfo mediaInfo) {
        radio.removeDialog(Radio36405.DIALOG_PROGRESS);
        radio.clearPendingInfoTask();
        radio.trackInfoTitle = item.getTitle();
        // A null result still opens the dialog, with empty artist, album and year.
        if (mediaInfo != null) {
            radio.trackInfoArtist = mediaInfo.getArtist();
            radio.trackInfoAlbum = mediaInfo.getAlbum();
            radio.trackInfoYear = mediaInfo.getYear();
        } else {
            radio.trackInfoArtist = "";
            radio.trackInfoAlbum = "";
            radio.trackInfoYear = "";
        }
        radio.trackInfoShoutcast = "";
        radio.trackInfoLink = item.getLink();
        radio.useLinkAsDescription();
        radio.showingTrackInfo = true;
        radio.clearPendingTrackInfoItem();
        radio.showDialog(Radio36405.DIALOG_TRACK_INFO);
    }
}
