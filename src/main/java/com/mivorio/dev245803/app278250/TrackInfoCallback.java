/*
 * Fills the activity's track-info fields from loaded media tags and shows the info dialog, after
 * ending the loading state.
 */
package com.mivorio.dev245803.app278250;

final class TrackInfoCallback implements MetadataListener {
    final Radio36405 radio;
    final AudioItem item;

    TrackInfoCallback(Radio36405 radio, AudioItem item) {
        this.radio = radio;
        this.item = item;
    }

    @Override
    public final void onMetadataLoaded(MediaInfo info) {
        radio.removeDialog(Radio36405.DIALOG_PROGRESS);
        radio.clearPendingInfoTask();

        radio.trackInfoTitle = item.getTitle();
        // Null info yields blank artist, album and year; the title always comes from the item,
        // never the tags.
        if (info != null) {
            radio.trackInfoArtist = info.getArtist();
            radio.trackInfoAlbum = info.getAlbum();
            radio.trackInfoYear = info.getYear();
        } else {
            radio.trackInfoArtist = "";
            radio.trackInfoAlbum = "";
            radio.trackInfoYear = "";
        }
        radio.trackInfoShoutcast = "";
        radio.trackInfoLink = item.getLink();

        radio.useLinkAsDescription();

        radio.showingTrackInfo = true;
        // The pending item is cleared just before the dialog opens, after the showing flag is set.
        radio.clearPendingTrackInfoItem();
        radio.showDialog(Radio36405.DIALOG_TRACK_INFO);
    }
}
