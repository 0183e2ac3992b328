/*
 * Opens the track info dialog for an item with only its title and link. First it closes the
 * progress dialog and clears the pending task and item. Artist, album, year and stream status are
 * all left empty.
 */
package com.mivorio.dev245803.app278250;

// Radio track info task with Runnable
final class RadioTrackInfoTask implements Runnable {
    
    final Radio36405 radio;
    final AudioItem item;
    
    RadioTrackInfoTask(Radio36405 radio, AudioItem item) {
        this.radio = radio;
        this.item = item;
    }
    
    @Override
    public void run() {
        radio.removeDialog(Radio36405.DIALOG_PROGRESS);
        radio.clearPendingInfoTask();
        radio.clearPendingTrackInfoItem();
        radio.trackInfoTitle = item.getTitle();
        radio.trackInfoArtist = "";
        radio.trackInfoAlbum = "";
        radio.trackInfoYear = "";
        radio.trackInfoShoutcast = "";
        radio.trackInfoLink = item.getLink();
        radio.useLinkAsDescription();
        radio.showingTrackInfo = true;
        radio.showDialog(Radio36405.DIALOG_TRACK_INFO);
    }
}
