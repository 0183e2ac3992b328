/*
 * Runs off the UI thread to bring each playlist item's cache record in line with the network and
 * playback state. Back on the UI thread, it tells the list adapter to redraw if any record
 * changed. With the audio service present it also starts downloads for queued items and sets the
 * playing, streaming, paused or stopped status. Without the service it checks only the
 * cached-availability flag. Both loops stop early once the task is cancelled.
 */
package com.mivorio.dev245803.app278250;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

// Cache refresh task for Radio36405
final class CacheRefreshTask extends AsyncTask<Object, Void, Boolean> {
    
    /**
     * The caller must assign this before execute, because there is no constructor and
     * doInBackground reads it at once.
     */
    Radio36405 radio;
    
    @Override
    protected Boolean doInBackground(Object... params) {
        boolean needsRefresh = false;
        
        if (radio.playlist == null || radio.audioCacheService == null) {
            // Without a playlist or cache service there is nothing to check. The result is false,
            // so onPostExecute leaves the list alone.
            return needsRefresh;
        }
        
        boolean networkAvailable = NetworkUtils.isConnected(radio);
        // True only when connected and the network is not metered; it gates downloads of queued
        // items.
        boolean wifiAvailable = NetworkUtils.isConnected(radio) && !NetworkUtils.isOnMeteredNetwork(radio);
        
        if (radio.audioService != null) {
            boolean playlistPlaying = radio.playlist.matches(radio.audioService.getPlaylist());
            // When the service is playing another playlist, the empty item is used. isSameAs then
            // matches no entry, and every PLAYING or STREAMING record here is stopped.
            AudioItem currentItem = playlistPlaying ? radio.audioService.getCurrentItem() : AudioItem.empty();
            int playlistSize = radio.playlist.size();
            
            // Check cached items
            for (int i = 0; i < playlistSize && !isCancelled(); i++) {
                AudioItem item = radio.playlist.getItem(i);
                if (item != null) {
                    String bundleId = item.getUri();
                    boolean isCurrentlyPlaying = item.isSameAs(currentItem);
                    
                    if (radio.audioCacheService.contains(bundleId)) {
                        CacheItem cachedItem = radio.audioCacheService.getItem(bundleId);
                        
                        if (cachedItem.isCached()) {
                            // A record marked cached loses availability when the device is offline
                            // or isTrackCached reports the track missing for this id.
                            if (!networkAvailable || !radio.isTrackCached(bundleId)) {
                                radio.audioCacheService.setAvailable(bundleId, false);
                                needsRefresh = true;
                            }
                        }
                        
                        CacheStatus status = cachedItem.getStatus();
                        
                        // Queue queued items for download
                        if (wifiAvailable && status == CacheStatus.QUEUED) {
                            // Local sources and non-cacheable items stay queued, and no download
                            // is started for them.
                            if (item.isCacheable() && !item.getSource().isLocal()) {
                                radio.audioCacheService.download(item.getUri(), false, false);
                            }
                        }
                        // Mark items that are no longer playing as stopped
                        else if (status == CacheStatus.PLAYING || status == CacheStatus.STREAMING) {
                            // Example: item A was PLAYING and playback moved on to item B, so A
                            // becomes STOPPED; B is handled by the block below.
                            if (!playlistPlaying || !isCurrentlyPlaying) {
                                radio.audioCacheService.setStatus(bundleId, CacheStatus.STOPPED);
                                needsRefresh = true;
                            }
                        }
                    }
                    
                    // Update status for currently playing item
                    if (playlistPlaying && isCurrentlyPlaying) {
                        // This runs whether or not the item has a cache record. For example, a
                        // current item that was QUEUED on an unmetered network first gets its
                        // download started above, then its status set to STREAMING or PLAYING
                        // here. A current item that is neither playing nor paused keeps its
                        // status.
                        if (radio.audioService.isPlaying()) {
                            if (radio.audioService.isStreaming()) {
                                radio.audioCacheService.setStatus(bundleId, CacheStatus.STREAMING);
                                needsRefresh = true;
                            } else {
                                radio.audioCacheService.setStatus(bundleId, CacheStatus.PLAYING);
                                needsRefresh = true;
                            }
                        } else if (radio.audioService.isPaused()) {
                            radio.audioCacheService.setStatus(bundleId, CacheStatus.PAUSED);
                            needsRefresh = true;
                        }
                    }
                }
            }
        } else {
            // Without the service, playback statuses are not touched, so a stale PLAYING record
            // stays until a later run that has the service.
            int playlistSize = radio.playlist.size();
            
            // Without the audio service only the cached flags are checked
            for (int i = 0; i < playlistSize && !isCancelled(); i++) {
                AudioItem item = radio.playlist.getItem(i);
                if (item != null) {
                    String bundleId = item.getUri();
                    if (radio.audioCacheService.contains(bundleId)) {
                        CacheItem cachedItem = radio.audioCacheService.getItem(bundleId);
                        if (cachedItem.isCached()) {
                            if (!networkAvailable || !radio.isTrackCached(bundleId)) {
                                radio.audioCacheService.setAvailable(bundleId, false);
                                needsRefresh = true;
                            }
                        }
                    }
                }
            }
        }
        
        return new Boolean(needsRefresh);
    }
    
    @Override
    protected void onCancelled() {}
    
    @Override
    protected void onPostExecute(Boolean needsRefresh) {
        // A cancelled task or a run that changed nothing skips the redraw.
        if (!isCancelled() && needsRefresh) {
            BaseAdapter adapter = (BaseAdapter) radio.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
