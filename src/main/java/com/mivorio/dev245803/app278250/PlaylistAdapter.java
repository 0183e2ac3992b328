/*
 * Adapts a Playlist to list rows, asking the hosting Radio36405 whether its list is the one
 * playing, for the service's state name and for each track's cache status. setPlaylist swaps the
 * list and notifies the view, so every row is rebuilt; with no playlist the count is 0 and no rows
 * are asked for.
 */
package com.mivorio.dev245803.app278250;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Shows a playlist's tracks as rows: the title, the player state on the track playing when this
 * screen's list is the service's, and a mark on tracks the cache holds.
 */
final class PlaylistAdapter extends BaseAdapter {
   private final Radio36405 radio;
   private final int rowLayout;
   private Playlist playlist;

   PlaylistAdapter(Radio36405 radio, Playlist playlist, int rowLayout) {
      this.radio = radio;
      this.playlist = playlist;
      this.rowLayout = rowLayout;
   }

   void setPlaylist(Playlist playlist) {
      this.playlist = playlist;
      this.notifyDataSetChanged();
   }

   @Override
   public int getCount() {
      return this.playlist != null ? this.playlist.size() : 0;
   }

   @Override
   public AudioItem getItem(int position) {
      return this.playlist != null ? this.playlist.getItem(position) : null;
   }

   @Override
   public long getItemId(int position) {
      // The row position serves as its id, so ids follow positions, not tracks.
      return position;
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      // Reuses a recycled row when one is given and inflates the row layout only otherwise.
      View row = convertView != null ? convertView : LayoutInflater.from(parent.getContext()).inflate(this.rowLayout, parent, false);
      AudioItem item = this.getItem(position);
      ((TextView)row.findViewById(R.id.row_title)).setText(item != null ? item.getTitle() : "");
      TextView state = (TextView)row.findViewById(R.id.row_state);
      // The state line shows only on the current track, and only while this screen's list is the
      // one the service plays.
      if (this.playlist.isCurrentIndex(position) && this.radio.isPlaylistPlaying()) {
         state.setText(this.radio.audioService.getState().name());
         state.setVisibility(View.VISIBLE);
      } else {
         state.setVisibility(View.GONE);
      }

      boolean cached = item != null && this.radio.isTrackCached(item.getUri());
      row.findViewById(R.id.row_cached).setVisibility(cached ? View.VISIBLE : View.GONE);
      return row;
   }
}
