/*
 * Walks the activity's playlist in the background and brings cache-service entries in line with
 * what is actually cached and playing, then refreshes the list only if some entry changed. When
 * the player service is bound it also resets stale playing states, starts queued downloads and
 * marks the current track's state; without it, only availability is checked.
 */
package com.mivorio.dev245803.app278250;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/** Keep the cache service in sync with the UI */
final class CacheSyncTask extends AsyncTask<Object, Void, Object> {
    /**
     * Must be assigned before execute, since doInBackground uses it without a null check.
     */
    Radio36405 radio;

    @Override
    protected final Object doInBackground(Object... params) {
        boolean needsRefresh = false;
        // Without a playlist or cache service there is nothing to sync, so false is returned and
        // no refresh follows.
        if (radio.playlist == null || radio.audioCacheService == null)
            return Boolean.valueOf(needsRefresh);

        boolean isOnline = NetworkUtils.isConnected(radio);
        boolean isMetered = NetworkUtils.isOnMeteredNetwork(radio);
        if (radio.audioService != null) {
            Playlist servicePlaylist = radio.audioService.getPlaylist();
            // sameSet tells whether the activity and the service hold the same playlist; only then
            // can an entry count as the service's current track.
            boolean sameSet = radio.playlist.isSameAs(servicePlaylist);

            AudioItem currentItem = sameSet ? radio.audioService.getCurrentItem() :
                    AudioItem.empty();
            int len = radio.playlist.size();

            for (int i = 0; i < len; i++) {
                // Checked per entry so a cancelled task stops early; onPostExecute then ignores
                // the partial result.
                if (isCancelled())
                    break;

                AudioItem entry = radio.playlist.getItem(i);
                if (entry == null) {
                    continue;
                }

                String key = entry.getUri();
                boolean isCurrentEntry = entry.isSameAs(currentItem);

                // Only items that are already in the cache get updated
                if (radio.audioCacheService.contains(key)) {
                    CacheItem cacheItem = radio.audioCacheService.getItem(key);

                    if (cacheItem.isCached())
                    {
                        // A cached entry is marked unavailable when the device is offline or
                        // radio.isTrackCached reports false.
                        if (!isOnline || !radio.isTrackCached(key))
                        {
                            radio.audioCacheService.setAvailable(key, false);
                            needsRefresh = true;
                        }
                    }

                    CacheStatus cacheStatus = cacheItem.getStatus();
                    // On a metered network nothing is downloaded. A PLAYING or STREAMING entry
                    // that is not the service's current track is reset to STOPPED; a QUEUED entry
                    // on an unmetered network is downloaded if it is cacheable and not local.
                    if (isMetered || cacheStatus != CacheStatus.QUEUED) {
                        if ((cacheStatus == CacheStatus.PLAYING ||
                                cacheStatus == CacheStatus.STREAMING) &&
                                (!sameSet || !isCurrentEntry))
                        {
                            radio.audioCacheService.setStatus(key, CacheStatus.STOPPED);
                            needsRefresh = true;
                        }
                    } else if (entry.isCacheable() && !entry.getSource().isLocal()) {
                        radio.audioCacheService.download(entry.getUri(), false, false);
                    }
                }

                // The current track's status follows the service: STREAMING or PLAYING while
                // playing, PAUSED when paused. This runs whether or not the cache already contains
                // the key.
                if (sameSet && isCurrentEntry) {
                    if (radio.audioService.isPlaying()) {
                        if (radio.audioService.isStreaming()) {
                            radio.audioCacheService.setStatus(key, CacheStatus.STREAMING);
                            needsRefresh = true;
                        } else {
                            radio.audioCacheService.setStatus(key, CacheStatus.PLAYING);
                            needsRefresh = true;
                        }
                    } else if (radio.audioService.isPaused()) {
                        radio.audioCacheService.setStatus(key, CacheStatus.PAUSED);
                        needsRefresh = true;
                    }
                }
            }
        } else {
            // With no player service only the availability check is done, and entries not yet
            // cached are skipped.
            int len = radio.playlist.size();

            for (int i = 0; i < len; i++) {
                if (isCancelled())
                    break;

                AudioItem entry = radio.playlist.getItem(i);
                if (entry != null)
                {
                    String key = entry.getUri();
                    if (radio.audioCacheService.contains(key)) {
                        CacheItem item = radio.audioCacheService.getItem(key);
                        if (!item.isCached())
                            continue;

                        if (!isOnline || !radio.isTrackCached(key))
                        {
                            radio.audioCacheService.setAvailable(key, false);
                            needsRefresh = true;
                        }
                    }
                }
            }
        }

        return Boolean.valueOf(needsRefresh);
    }

    @Override
    protected final void onCancelled() {
        // Nothing to clean up
    }

    @Override
    protected final void onPostExecute(Object result) {
        boolean needsRefresh = ((Boolean) result).booleanValue();

        // A cancelled task or an unchanged cache leaves the list as it is; otherwise the adapter
        // is told to redraw.
        if (isCancelled() || !needsRefresh)
            return;

        BaseAdapter adapter = (BaseAdapter) radio.getListAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
