/*
 * Turns stream status results into the activity's track-info fields and opens the info dialog. It
 * first ends the loading state, then builds the title and a multi-line status block, and clears
 * the pending item just before showing.
 */
package com.mivorio.dev245803.app278250;

final class MetadataLoadedHandler implements MetadataCallback {
    final Radio36405 radio;
    final AudioItem item;

    MetadataLoadedHandler(Radio36405 radio, AudioItem item) {
        this.radio = radio;
        this.item = item;
    }

    @Override
    public final void onStatusResult(StreamInfo info) {
        radio.removeDialog(Radio36405.DIALOG_PROGRESS);
        radio.clearPendingInfoTask();

        // A null result or the shared empty instance, compared by identity, gives just the item
        // title and no status block.
        if (info == null || info == StreamInfo.empty()) {
            radio.trackInfoTitle = item.getTitle();
            radio.trackInfoShoutcast = "";
        } else {
            String newLine = System.getProperty("line.separator");
            // A non-empty song title goes after a blank line: station title, two line separators,
            // then the song.
            if (info.getSongTitle().length() > 0) {
                radio.trackInfoTitle = item.getTitle() + newLine + newLine +
                        info.getSongTitle();
            } else {
                radio.trackInfoTitle = item.getTitle();
            }
            // A nonzero status reads as online, zero as offline; then come current and unique
            // listeners, peak, maximum and bitrate, one formatted resource per line.
            radio.trackInfoShoutcast = (info.getStatus() != 0 ?
                    radio.getString(R.string.metadata_status_online) :
                    radio.getString(R.string.metadata_status_offline)) +
                    newLine +
                    radio.getString(R.string.metadata_current_listeners,
                            info.getCurrentListeners(), info.getUniqueListeners()) +
                    newLine +
                    radio.getString(R.string.metadata_peak_listeners,
                            info.getPeakListeners()) +
                    newLine +
                    radio.getString(R.string.metadata_max_listeners,
                            info.getMaxListeners()) +
                    newLine +
                    radio.getString(R.string.metadata_bitrate,
                            info.getBitrate());
        }
        // Stream status has no artist, album or year, so these are always blanked.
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
