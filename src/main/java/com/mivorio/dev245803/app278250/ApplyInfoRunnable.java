/*
 * Fills the activity's shared track-info fields for one item from the item alone, then opens the
 * info dialog.
 */
package com.mivorio.dev245803.app278250;

/** Runnable that shows the track info dialog with only the item's title and URL. */
final class ApplyInfoRunnable implements Runnable {
    final Radio36405 radio;
    final AudioItem item;

    ApplyInfoRunnable(Radio36405 radio, AudioItem item) {
        this.radio = radio;
        this.item = item;
    }

    @Override
    public final void run() {
        // Ends the loading state first: the progress dialog is removed and the pending task and
        // item are cleared before any result is shown.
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

        // The info dialog is marked as showing; the click and cancel listeners in this package set
        // the flag back to false.
        radio.showingTrackInfo = true;
        radio.showDialog(Radio36405.DIALOG_TRACK_INFO);
    }
}
