package com.mivorio.dev245803.app278250;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class RadioServiceConnection implements ServiceConnection {
    final Radio36406 radio;

    RadioServiceConnection(Radio36406 radio) {
        this.radio = radio;
    }

    @Override
    public final void onServiceConnected(ComponentName className, IBinder service) {
        radio.audioService = (AudioService) ((ServiceBinder) service).getService();
        radio.serviceBound = true;

        Radio36406.access$3700();

        radio.updateNowPlaying();

        if (radio.audioService != null && radio.isPlayingPlaylist())
        {
            if (radio.audioService.getState() == PlaybackState.Paused)
                Radio36406.access$6300(radio);
        }

        if (radio.playlist != null && radio.audioService != null)
        {
            Playlist servicePlaylist = radio.audioService.getPlaylist();
            if (servicePlaylist == null || servicePlaylist.size() == 0)
            {
                radio.audioService.setPlaylist(radio.playlist);
                radio.audioService.reloadPlaylist();
                radio.audioService.setPlaylistMode(Radio36406.access$4400());
            }
            else if (radio.playlist.differsFrom(servicePlaylist))
            {
                radio.playlist = servicePlaylist;
                radio.audioService.reloadPlaylist();
                radio.audioService.setPlaylistMode(Radio36406.access$4400());

                Radio36406.access$4400();

                PlaylistAdapter adapter = (PlaylistAdapter) radio.getListAdapter();
                if (adapter != null)
                    adapter.setPlaylist(servicePlaylist);
            }

            Radio36406.access$4400();

            if (radio.resumeOnConnect)
            {
                Radio36406.access$6900(radio);
                Radio36406.access$7000(radio);
            }
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName className) {
        radio.serviceBound = false;
    }
}
