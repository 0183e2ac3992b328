/*
 * Keeps a cache of downloaded audio files and runs every long operation in another service:
 * FileDownloader fetches a URI, AudioCacheSaver writes the cache map to a named file, and
 * AudioCacheLoader reads one back. Each of these reports through broadcasts that the three nested
 * receivers handle, updating item status in the map and sending the service's own AudioCache
 * broadcasts to consumers. State shared by the methods and receivers is the `cache` map plus the
 * saving, loading, loaded and pending file names. Switching files goes through requestLoad, which
 * saves the loaded file first, and the pending load starts only once the saver reports back.
 */
package com.mivorio.dev245803.app278250;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import java.io.File;
import java.util.ArrayList;

/**
 * Bound clients get a ServiceBinder wrapping this instance, and started clients send actions to
 * onStartCommand; the AudioFileLoader methods delegate to `cache` and fall back to empty defaults
 * once `cache` is null.
 */
public class AudioCacheService
        extends Service
        implements AudioFileLoader {

    private FileDownloaderReceiver downloaderReceiver;

    private AudioCacheSaverReceiver saverReceiver;
    /**
     * Set true by startSave and cleared when the saver receiver handles SAVED, CANCELLED or ERROR
     * for the current file, or in onDestroy.
     */
    boolean saving;
    /**
     * Name of the save in progress, or "" when none; startSave ignores a second request for this
     * same name, and the saver receiver ignores broadcasts naming any other file.
     */
    String savingFile;

    private AudioCacheLoaderReceiver loaderReceiver;
    /**
     * Mirrors `saving` for loads: set by loadCache, cleared by the loader receiver or onDestroy.
     */
    boolean loading;
    /**
     * Name of the load in progress, or "" when none; loadCache skips a repeat request for it and
     * the loader receiver matches broadcasts against it.
     */
    String loadingFile;
    /**
     * Set only when a LOADED broadcast matches loadingFile; while it is "" requestLoad loads
     * straight away and the save in onDestroy does nothing.
     */
    String loadedFile = "";
    /**
     * File to load once the current save ends; "" means nothing is waiting.
     */
    String pendingFile = "";
    CacheListener listener;
    /**
     * Replaced by the map carried in a LOADED broadcast and set to null in onDestroy; onCreate,
     * startSave and the loader receiver cast it to AudioCacheMap, so it must stay that type.
     */
    AudioFileLoader cache = new AudioCacheMap();
    private final Handler handler = new Handler();

    public AudioCacheService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new ServiceBinder<>(this);
    }

    @Override
    public void onCreate() {
        // Called when the service is first created - onStartCommand will be called to actually perform the requested operation
        if(cache==null||cache==AudioCacheMap.EMPTY) {
            // A missing map or the EMPTY map is swapped for a new one before the listener and
            // cache directory are set on it.
            cache = new AudioCacheMap();
        }
        cache.setListener(new ServiceListener(this));
        ((AudioCacheMap) cache).setCacheDir(AudioCacheMap.defaultDir(this));

        // Each receiver is built and registered only while its field is null, so the same receiver
        // is never registered twice.
        if(downloaderReceiver==null) {
            // Matches the four FileDownloader outcomes that FileDownloaderReceiver branches on; a
            // broadcast must also carry CATEGORY_DEFAULT to match.
            final IntentFilter filter = new IntentFilter("com.mivorio.dev245803.app278250.FileDownloader.broadcast.DOWNLOADED");
            filter.addAction("com.mivorio.dev245803.app278250.FileDownloader.broadcast.DOWNLOADING");
            filter.addAction("com.mivorio.dev245803.app278250.FileDownloader.broadcast.CANCELLED");
            filter.addAction("com.mivorio.dev245803.app278250.FileDownloader.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            downloaderReceiver = new FileDownloaderReceiver(this);
            if(downloaderReceiver!=null) {
                registerAppReceiver(downloaderReceiver, filter);
            }
        }

        if(saverReceiver==null) {
            final IntentFilter filter = new IntentFilter("com.mivorio.dev245803.app278250.AudioCacheSaver.broadcast.SAVED");
            filter.addAction("com.mivorio.dev245803.app278250.AudioCacheSaver.broadcast.CANCELLED");
            filter.addAction("com.mivorio.dev245803.app278250.AudioCacheSaver.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            saverReceiver = new AudioCacheSaverReceiver(this);
            if(saverReceiver!=null) {
                registerAppReceiver(saverReceiver, filter);
                // Save state starts clear together with the receiver that will reset it.
                saving = false;
                savingFile = "";
            }
        }

        if(loaderReceiver==null) {
            final IntentFilter filter = new IntentFilter("com.mivorio.dev245803.app278250.AudioCacheLoader.broadcast.LOADED");
            filter.addAction("com.mivorio.dev245803.app278250.AudioCacheLoader.broadcast.CANCELLED");
            filter.addAction("com.mivorio.dev245803.app278250.AudioCacheLoader.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            loaderReceiver = new AudioCacheLoaderReceiver(this);
            if(loaderReceiver!=null) {
                registerAppReceiver(loaderReceiver, filter);
                // Load state starts clear together with its receiver.
                loading = false;
                loadingFile = "";
            }
        }
    }

    /**
     * From Android 13 the receiver is registered as not exported, so broadcasts from other apps
     * are not delivered to it; older versions use the two-argument call.
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }
        else {
            registerReceiver(receiver, filter);
        }
    }

    @Override
    public void onDestroy() {
        // Receivers are unregistered first, so broadcasts arriving after shutdown never touch the
        // cache once it is null.
        if(downloaderReceiver!=null) {
            unregisterReceiver(downloaderReceiver);
            downloaderReceiver = null;
        }
        if(saverReceiver!=null) {
            unregisterReceiver(saverReceiver);
            saverReceiver = null;
            saving = false;
            // Clearing savingFile here lets the save below start even if a save of the same name
            // was running, since startSave skips only a name equal to savingFile.
            savingFile = "";
        }

        if(loaderReceiver!=null) {
            unregisterReceiver(loaderReceiver);
            loaderReceiver = null;
            loading = false;
            loadingFile = "";
        }
        // Must run before `cache` is set to null, because startSave does nothing without a cache;
        // with loadedFile "" it does nothing at all.
        startSave(loadedFile);
        if(cache!=null) {
            cache.setListener(null);
        }
        // From here the delegating methods return "", false, CacheItem.empty() or
        // CacheStatus.NONE.
        cache = null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Called on each service call
        final String action = intent.getAction();

        // Each action is compared against a fixed string; an action matching none of them just
        // falls through to the return.
        if(action.equals("com.mivorio.dev245803.app278250.AudioCache.action.START")) {
            // Nothing to do for START
        }
        else if(action.equals("com.mivorio.dev245803.app278250.AudioCache.action.SAVE_CACHE")) {
            String fileName = intent.getStringExtra("com.mivorio.dev245803.app278250.extra.FILENAME");
            if(fileName==null || fileName.length()==0) {
                // A missing or empty FILENAME extra falls back to this default name; LOAD_CACHE
                // below uses the same default.
                fileName = "com.mivorio.dev245803.app278250_cache.dat";
            }
            startSave(fileName);
        }
        else if(action.equals("com.mivorio.dev245803.app278250.AudioCache.action.LOAD_CACHE")) {
            String fileName = intent.getStringExtra("com.mivorio.dev245803.app278250.extra.FILENAME");
            if(fileName==null || fileName.length()==0) {
                fileName = "com.mivorio.dev245803.app278250_cache.dat";
            }
            // LOAD_CACHE calls loadCache directly, so unlike requestLoad it does not save the
            // currently loaded file first.
            loadCache(fileName);
        }
        else if(action.equals("com.mivorio.dev245803.app278250.AudioCache.action.SET_ITEM")) {
            // SET_ITEM is ignored
        }
        else if(action.equals("com.mivorio.dev245803.app278250.AudioCache.action.DOWNLOAD")) {
            final String uri = intent.getStringExtra("com.mivorio.dev245803.app278250.extra.FROM_URI");
            // OVERWRITE becomes forceDownload here; it decides only whether the cached copy is
            // reused and is not forwarded to the downloader.
            final boolean forceDownload = intent.getBooleanExtra("com.mivorio.dev245803.app278250.extra.OVERWRITE", false);
            final boolean autoPlay = intent.getBooleanExtra("com.mivorio.dev245803.app278250.extra.AUTOPLAY", false);
            download(uri, forceDownload, autoPlay);
        }
        else if(action.equals("com.mivorio.dev245803.app278250.AudioCache.action.DELETE")) {
            String uri = intent.getStringExtra("com.mivorio.dev245803.app278250.extra.FROM_URI");
            deleteCached(uri);
        }

        // The system will not recreate the service with a null intent after killing it.
        return Service.START_NOT_STICKY;
    }

    /**
     * Returning true asks the system to call onRebind when new clients bind later.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        // Called when all the clients have been disconnected from the service
        return true;
    }


    //
    // PUBLIC METHODS (AudioFileLoader implementation)
    //
    @Override
    public final String getCacheDirPath() {
        // Every delegating method below checks `cache` for null because it is null after
        // onDestroy.
        return cache!=null
                ? cache.getCacheDirPath()
                : "";
    }

    @Override
    public final void setListener(CacheListener listener) {
        this.listener = listener;
    }

    @Override
    public final boolean contains(String url) {
        return cache!=null ? cache.contains(url) : false;
    }

    @Override
    public final void setProgress(String file, int progress) {
        if(cache!=null) {
            cache.setProgress(file, progress);
        }
    }

    @Override
    public final void setProgressStatus(String file, int progress, CacheStatus status) {
        if(cache!=null) {
            cache.setProgressStatus(file, progress, status);
        }
    }

    @Override
    public final void setStatus(String file, CacheStatus status) {
        if(cache!=null) {
            cache.setStatus(file, status);
        }
    }

    @Override
    public final void setLocalPath(String uri, String path) {
        if(cache!=null) {
            cache.setLocalPath(uri, path);
        }
    }

    @Override
    public final CacheItem getItem(String url) {
        // Callers get an empty item rather than null when there is no cache.
        return cache!=null ? cache.getItem(url) : CacheItem.empty();
    }

    @Override
    public final boolean isDownloaded(String url) {
        return cache!=null ? cache.isDownloaded(url) : false;
    }

    @Override
    public final CacheStatus getStatus(String url) {
        return cache!=null ? cache.getStatus(url) : CacheStatus.NONE;
    }

    @Override
    public final void setAvailable(String url, boolean avail) {
        if(cache!=null) {
            cache.setAvailable(url, avail);
        }
    }

    @Override
    public final String getFilePath(String url) {
        return cache!=null ? cache.getFilePath(url) : "";
    }

    @Override
    public final String getDisplayName(String url) {
        return cache!=null ? cache.getDisplayName(url) : "";
    }

    @Override
    public final String allocatePath(String uri) {
        return cache!=null ? cache.allocatePath(uri) : "";
    }

    //
    // PUBLIC METHODS ( AudioCacheService operations)
    //

    /**
     * @param uri The name of the cached item to download
     * @param forceDownload Download even if the file is already in the cache
     * @param startPlaying Passed on with the broadcasts so the receiver can start playback
     * @return True if the file was already in the cache or the download was started
     */
    public final boolean download(final String uri, final boolean forceDownload, final boolean startPlaying) {
        // Returns false for a null cache or empty URI. Example: with forceDownload false, an item
        // already downloaded whose file exists is marked READY, ALREADY_IN_CACHE is broadcast and
        // true returned, all without checking the network.
        if(cache==null || uri==null || uri.length()<=0) {
            return false;
        }

        // Download optimisation - if the file already exists in cache do not try to download it
        if(!forceDownload && cache.isDownloaded(uri)) {
            final String toPath = cache.getFilePath(uri);
            final File cached = new File(toPath);
            // If the map records the item but the file is gone from disk, execution falls through
            // and the file is downloaded again.
            if(cached.exists()) {
                // Update the cache status and broadcast the alternate message
                cache.setStatus(uri, CacheStatus.READY);

                final Intent bcast = new Intent();
                bcast.setAction("com.mivorio.dev245803.app278250.AudioCache.broadcast.ALREADY_IN_CACHE");
                bcast.addCategory(Intent.CATEGORY_DEFAULT);
                bcast.putExtra("com.mivorio.dev245803.app278250.extra.FROM_URI", uri);
                bcast.putExtra("com.mivorio.dev245803.app278250.extra.TO_PATH", toPath);
                bcast.putExtra("com.mivorio.dev245803.app278250.extra.AUTOPLAY", startPlaying);
                sendBroadcast(bcast);
                return true;
            }
        }

        // If we cannot check for a connection do not try and start downloading
        if(!NetworkUtils.isConnected(this)) {
            // Comes after the cache check, so cached files are still served offline while new
            // downloads are refused.
            return false;
        }

        // Mark the item as queued before the download starts
        cache.setStatus(uri, CacheStatus.QUEUED);

        // Creates the cache directory so the downloader has somewhere to write; its boolean result
        // is ignored.
        new File(cache.getCacheDirPath()).mkdirs();

        // Download the file
        final String toPath = cache.allocatePath(uri);
        // The allocated path is recorded in the map, and TO_PATH below is read back from the map
        // through getFilePath.
        cache.setLocalPath(uri, toPath);

        final Intent download = new Intent(this, FileDownloader.class);
        download.putExtra("com.mivorio.dev245803.app278250.extra.FROM_URI", uri);
        download.putExtra("com.mivorio.dev245803.app278250.extra.TO_PATH", cache.getFilePath(uri));
        download.putExtra("com.mivorio.dev245803.app278250.extra.ACCEPT_HEADER", "audio/*");
        download.putExtra("com.mivorio.dev245803.app278250.extra.AUTOPLAY", startPlaying);
        download.putExtra("com.mivorio.dev245803.app278250.extra.OVERWRITE", false);

        // Passed to the downloader as a list of MIME types it should reject.
        final ArrayList<String> unacceptable = new ArrayList<>();
        unacceptable.add("text/html");
        download.putStringArrayListExtra("com.mivorio.dev245803.app278250.extra.UNACCEPTABLE_MIME_TYPES", unacceptable);

        startService(download);

        // True means only that the download was requested; its outcome arrives later through
        // FileDownloaderReceiver.
        return true;
    }

    /**
     * Deletes the cached file for the specified URI
     * @param uri The cached item to delete
     * @return True if the item was in the cache and the delete was handled
     */
    public final boolean deleteCached(final String uri) {
        // Example: a downloaded item whose recorded path is empty returns true with no change; a
        // file that exists is checked by a FileCheckTask; a missing file is marked unavailable and
        // READY.
        if(cache==null || uri==null || uri.length()<=0) {
            return false;
        }

        // If we cannot check for a connection do not try and perform the delete
        if(!NetworkUtils.isConnected(this)) {
            // A connection is required here too, so deletes also return false when offline.
            return false;
        }

        if(!cache.isDownloaded(uri)) {
            // Items not downloaded are left alone and return false.
            return false;
        }

        final String toFile = cache.getFilePath(uri);
        if(toFile==null || toFile.length()<=0) {
            return true;
        }

        final File f = new File(toFile);
        if (f.exists()) {
            // The check runs on the task with the file path; FileCheckCallback gets the service,
            // URI and path so it can act on the result.
            final FileCheckTask task = new FileCheckTask(new FileCheckCallback(this, uri, toFile));
            task.execute(toFile);
            return true;
        }

        // The file is already gone, so only the map is updated.
        cache.setAvailable(uri, false);
        cache.setStatus(uri, CacheStatus.READY);
        return true;
    }

    public final void cancelDownload(String uri) {
        // Status is read from the map, so cancelling has effect only for a URI the map tracks.
        if(cache==null || uri==null || uri.length()<=0) {
            return;
        }

        final CacheStatus status = cache.getStatus(uri);
        // Only a running download is cancelled
        if(status==CacheStatus.QUEUED) {
            return;
        }

        // A DOWNLOADING item gets a CANCEL intent naming its URI; any other status is ignored. The
        // status becomes CANCELLED only when the downloader's CANCELLED broadcast arrives.
        if(status==CacheStatus.DOWNLOADING) {
            final Intent intent = new Intent("com.mivorio.dev245803.app278250.FileDownloader.action.CANCEL");
            intent.setClass(this, FileDownloader.class);
            intent.putExtra("com.mivorio.dev245803.app278250.extra.FROM_URI", uri);
            startService(intent);
        }
    }

    private void startSave(String fileName) {
        // Empty names, a null cache, or a name equal to savingFile are skipped, so repeating a
        // request for the same save starts nothing new.
        if(fileName!=null && fileName.length()>0) {
            if(cache!=null && !fileName.equals(savingFile)) {
                final Intent saver = new Intent(this, AudioCacheSaver.class);
                // The whole map travels to the saver as an intent extra, which needs the
                // AudioCacheMap cast.
                saver.putExtra("com.mivorio.dev245803.app278250.extra.AUDIO_CACHE", (AudioCacheMap) cache);
                saver.putExtra("com.mivorio.dev245803.app278250.extra.FILENAME", fileName);
                // Flags are set before starting the saver; the saver receiver clears them when
                // SAVED, CANCELLED or ERROR arrives for this file.
                saving = true;
                savingFile = fileName;
                startService(saver);
            }
        }
    }

    public final void requestLoad(String fileName) {
        if(fileName!=null && fileName.length()>0) {
            // Example: with "a.dat" loaded, requesting "b.dat" sets pendingFile to "b.dat" and
            // saves "a.dat"; when the saver reports back the receiver calls loadCache("b.dat").
            // Requesting "a.dat" again only clears pendingFile.
            if(loadedFile!=null && loadedFile.length()!=0) {
                if(!fileName.equals(loadedFile)) {
                    // Save the current file and then load the requested file
                    pendingFile = fileName;
                    // If a save of loadedFile is already running, startSave does nothing, but
                    // pendingFile is still picked up when that save ends.
                    startSave(loadedFile);
                }
                else {
                    // The requested file is already loaded
                    pendingFile = "";
                }
            }
            else {
                // There is no cache to save - just load the requested file
                loadCache(fileName);
            }
        }
    }

    /**
     * Loads the cached files for specified file label.
     * Broadcasts a full update when it is ready
     * @param fileName The cache file to load
     */
    final void loadCache(String fileName) {
        if(fileName!=null && fileName.length()>0) {    // valid file
            if(cache!=null && !fileName.equals(loadingFile)) {     // cache present & not already loading this file
                // The loader gets only the file name; the loaded map comes back as an extra in its
                // LOADED broadcast.
                final Intent loader = new Intent(this, AudioCacheLoader.class);
                loader.putExtra("com.mivorio.dev245803.app278250.extra.FILENAME", fileName);
                loading = true;
                loadingFile = fileName;
                startService(loader);

                // The pending load is the one just started
                if(fileName.equals(pendingFile)) {
                    // Clearing it stops the saver receiver from starting this load a second time.
                    pendingFile = "";
                }
            }
        }
    }


    //
    // BROADCASTS ( Broadcast intents to the consumer )
    //
    final void broadcastDownloading(final String uri, final String file) {
        // Broadcast the download status
        Intent broadcast = new Intent();
        // Each broadcast below uses CATEGORY_DEFAULT and is sent with sendBroadcast to any
        // receiver registered for its action.
        broadcast.setAction("com.mivorio.dev245803.app278250.AudioCache.broadcast.DOWNLOADING");
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        broadcast.putExtra("com.mivorio.dev245803.app278250.extra.FROM_URI", uri);
        broadcast.putExtra("com.mivorio.dev245803.app278250.extra.TO_PATH", file);
        sendBroadcast(broadcast);
    }
    final void broadcastDownloaded(final String uri, final String file, boolean startPlaying) {
        // Broadcast the finished download
        Intent broadcast = new Intent();
        // AUTOPLAY is carried through so the consumer can start playback after the download.
        broadcast.setAction("com.mivorio.dev245803.app278250.AudioCache.broadcast.DOWNLOADED");
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        broadcast.putExtra("com.mivorio.dev245803.app278250.extra.FROM_URI", uri);
        broadcast.putExtra("com.mivorio.dev245803.app278250.extra.TO_PATH", file);
        broadcast.putExtra("com.mivorio.dev245803.app278250.extra.AUTOPLAY", startPlaying);
        sendBroadcast(broadcast);
    }
    final void broadcastDeleted(final String uri, final String file) {
        // Broadcast the deleted file
        Intent broadcast = new Intent();
        broadcast.setAction("com.mivorio.dev245803.app278250.AudioCache.broadcast.DELETED");
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        broadcast.putExtra("com.mivorio.dev245803.app278250.extra.FROM_URI", uri);
        broadcast.putExtra("com.mivorio.dev245803.app278250.extra.TO_PATH", file);
        sendBroadcast(broadcast);
    }
    /**
     * Broadcast an error that is not tied to a file
     */
    final void broadcastError() {
        // FILE is set to "" so receivers reading it get an empty string rather than null.
        Intent broadcast = new Intent();
        broadcast.setAction("com.mivorio.dev245803.app278250.AudioCache.broadcast.ERROR");
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        broadcast.putExtra("com.mivorio.dev245803.app278250.extra.FILE", "");
        sendBroadcast(broadcast);
    }
    /**
     * Broadcast an error with a message for the given file
     */
    final void broadcastErrorMessage(final String file, final String message) {
        Intent broadcast = new Intent();
        // Shares the ERROR action with broadcastError and broadcastErrorFile; only this one adds
        // ERROR_MESSAGE.
        broadcast.setAction("com.mivorio.dev245803.app278250.AudioCache.broadcast.ERROR");
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        broadcast.putExtra("com.mivorio.dev245803.app278250.extra.ERROR_MESSAGE", message);
        broadcast.putExtra("com.mivorio.dev245803.app278250.extra.FILE", file);
        sendBroadcast(broadcast);
    }
    final void broadcastStatusChange(String file, CacheStatus status) {
        // Broadcast a status change of a cached file
        Intent broadcast = new Intent();
        broadcast.setAction("com.mivorio.dev245803.app278250.AudioCache.broadcast.STATUS_CHANGE");
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        // Status is sent by enum name, so a null status would throw here.
        broadcast.putExtra("com.mivorio.dev245803.app278250.extra.STATUS", status.name());
        broadcast.putExtra("com.mivorio.dev245803.app278250.extra.FILE", file);
        sendBroadcast(broadcast);
    }
    final void broadcastErrorFile(String file) {
        // Broadcast an error for the given file
        Intent broadcast = new Intent();
        broadcast.setAction("com.mivorio.dev245803.app278250.AudioCache.broadcast.ERROR");
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        broadcast.putExtra("com.mivorio.dev245803.app278250.extra.FILE", file);
        sendBroadcast(broadcast);
    }
    final void broadcastSaved(String file) {
        // Broadcast the saved file
        Intent broadcast = new Intent();
        // SAVED, LOADED and CANCELLED carry the name under FILENAME, while the error and status
        // broadcasts use FILE.
        broadcast.setAction("com.mivorio.dev245803.app278250.AudioCache.broadcast.SAVED");
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        broadcast.putExtra("com.mivorio.dev245803.app278250.extra.FILENAME", file);
        sendBroadcast(broadcast);
    }
    final void broadcastLoaded(String file) {
        // Broadcast the loaded file
        Intent broadcast = new Intent();
        broadcast.setAction("com.mivorio.dev245803.app278250.AudioCache.broadcast.LOADED");
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        broadcast.putExtra("com.mivorio.dev245803.app278250.extra.FILENAME", file);
        sendBroadcast(broadcast);
    }
    final void broadcastCancelled(String file) {
        // Broadcast the cancelled file
        Intent broadcast = new Intent();
        // Sent both for a cancelled save and for a cancelled load; the extra does not say which.
        broadcast.setAction("com.mivorio.dev245803.app278250.AudioCache.broadcast.CANCELLED");
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        broadcast.putExtra("com.mivorio.dev245803.app278250.extra.FILENAME", file);
        sendBroadcast(broadcast);
    }

    /**
     * Holds the service and updates its map for downloader broadcasts about URIs the map contains;
     * it reads service.cache without a null check, which holds because onDestroy unregisters it
     * before nulling the cache.
     */
    public static class FileDownloaderReceiver extends BroadcastReceiver {

        final AudioCacheService service;
        public FileDownloaderReceiver(AudioCacheService service) {
            this.service = service;
        }


        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // Broadcasts with an empty URI, or for URIs the map does not hold, are ignored.
            if ("com.mivorio.dev245803.app278250.FileDownloader.broadcast.DOWNLOADING".equals(action)) {
                String uri = intent.getStringExtra("com.mivorio.dev245803.app278250.extra.FROM_URI");
                if(uri!=null && uri.length()>0) {
                    if(service.cache.contains(uri)) {
                        String file = intent.getStringExtra("com.mivorio.dev245803.app278250.extra.TO_PATH");
                        service.cache.setStatus(uri, CacheStatus.DOWNLOADING);
                        service.broadcastDownloading(uri, file);
                    }
                }
            }

            // Starts a new if rather than an else-if, but an action equals at most one of these
            // strings, so at most one branch runs.
            if ("com.mivorio.dev245803.app278250.FileDownloader.broadcast.DOWNLOADED".equals(action)) {
                final String uri = intent.getStringExtra("com.mivorio.dev245803.app278250.extra.FROM_URI");
                if(uri!=null && uri.length()>0) {
                    if(service.cache.contains(uri)) {

                        final String file = intent.getStringExtra("com.mivorio.dev245803.app278250.extra.TO_PATH");
                        // The item is marked available before its status becomes DOWNLOADED.
                        service.cache.setAvailable(uri,true);
                        service.cache.setStatus(uri, CacheStatus.DOWNLOADED);

                        final boolean startPlaying = intent.getBooleanExtra("com.mivorio.dev245803.app278250.extra.AUTOPLAY", false);
                        service.broadcastDownloaded(uri, file, startPlaying);
                    }
                }
            }
            else if ("com.mivorio.dev245803.app278250.FileDownloader.broadcast.CANCELLED".equals(action)) {
                String uri = intent.getStringExtra("com.mivorio.dev245803.app278250.extra.FROM_URI");
                if(uri!=null && uri.length()>0) {
                    if(service.cache.contains(uri)) {
                        // A cancelled download only changes the status; no AudioCache broadcast is
                        // sent.
                        service.cache.setStatus(uri, CacheStatus.CANCELLED);
                    }
                }
            }
            else if ("com.mivorio.dev245803.app278250.FileDownloader.broadcast.ERROR".equals(action)) {
                String uri = intent.getStringExtra("com.mivorio.dev245803.app278250.extra.FROM_URI");
                if(uri!=null && uri.length()>0) {

                    if(service.cache.contains(uri)) {
                        // With a non-empty ERROR_MESSAGE, broadcastErrorFile is called with the
                        // message, which it sends in the FILE extra; otherwise broadcastError
                        // sends FILE as "".
                        service.cache.setStatus(uri, CacheStatus.ERROR);

                        final String message = intent.getStringExtra("com.mivorio.dev245803.app278250.extra.ERROR_MESSAGE");
                        if(message!=null && message.length()>0) {
                            service.broadcastErrorFile(message);
                        }
                        else {
                            service.broadcastError();
                        }
                    }
                }
            }
        }
    }

    /**
     * All three saver outcomes end the current save the same way and then start any pending load,
     * so a requestLoad switch continues even when the save fails or is cancelled.
     */
    public static class AudioCacheSaverReceiver extends BroadcastReceiver {

        final AudioCacheService service;
        public AudioCacheSaverReceiver(AudioCacheService service) {
            this.service = service;
        }


        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.mivorio.dev245803.app278250.AudioCacheSaver.broadcast.SAVED".equals(action)) {
                String file = intent.getStringExtra("com.mivorio.dev245803.app278250.extra.FILENAME");
                // Only the broadcast naming savingFile counts; one left over from an earlier save
                // is ignored.
                if(file!=null && file.equals(service.savingFile)) {
                    service.broadcastSaved(file);
                    service.saving = false;
                    service.savingFile = "";
                    // Starts the load queued by requestLoad now that the save of the previous file
                    // has ended.
                    if(service.pendingFile!=null && service.pendingFile.length()>0) {
                        service.loadCache(service.pendingFile);
                        service.pendingFile = "";
                    }
                }
            }
            else if ("com.mivorio.dev245803.app278250.AudioCacheSaver.broadcast.CANCELLED".equals(action)) {
                String file = intent.getStringExtra("com.mivorio.dev245803.app278250.extra.FILENAME");
                if(file!=null && file.equals(service.savingFile)) {
                    service.broadcastCancelled(file);
                    service.saving = false;
                    service.savingFile = "";
                    if(service.pendingFile!=null && service.pendingFile.length()>0) {
                        service.loadCache(service.pendingFile);
                        service.pendingFile = "";
                    }
                }
            }
            else if ("com.mivorio.dev245803.app278250.AudioCacheSaver.broadcast.ERROR".equals(action)) {
                // The saver errored before completion, so just update the status
                String file = intent.getStringExtra("com.mivorio.dev245803.app278250.extra.FILENAME");
                if(file!=null && file.equals(service.savingFile)) {
                    service.broadcastError();
                    service.saving = false;
                    service.savingFile = "";
                    if(service.pendingFile!=null && service.pendingFile.length()>0) {
                        service.loadCache(service.pendingFile);
                        service.pendingFile = "";
                    }
                }
            }
        }
    }

    /**
     * Handles loader outcomes for the file named in loadingFile; only LOADED changes the cache or
     * loadedFile.
     */
    public static class AudioCacheLoaderReceiver extends BroadcastReceiver {

        final AudioCacheService service;
        public AudioCacheLoaderReceiver(AudioCacheService service) {
            this.service = service;
        }


        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.mivorio.dev245803.app278250.AudioCacheLoader.broadcast.LOADED".equals(action)) {
                String file = intent.getStringExtra("com.mivorio.dev245803.app278250.extra.FILENAME");
                if(file!=null && file.equals(service.loadingFile)) {
                    // The map from the broadcast replaces the whole cache, so item state set since
                    // the load started is lost.
                    service.loadedFile = file;
                    service.cache = (AudioCacheMap) intent.getParcelableExtra("com.mivorio.dev245803.app278250.extra.AUDIO_CACHE");
                    // Clears a queued load that this broadcast has just completed.
                    if(file.equals(service.pendingFile)) {
                        service.pendingFile = "";
                    }

                    // Ensure the service is the listener again
                    service.cache.setListener(new LoadListener(this));
                    service.broadcastLoaded(file);
                    // Load state is cleared last, after the new map is in place.
                    service.loading = false;
                    service.loadingFile = "";
                }
            }
            else if ("com.mivorio.dev245803.app278250.AudioCacheLoader.broadcast.CANCELLED".equals(action)) {
                // The loader stopped before completion. The cache is unchanged so just update the status
                String file = intent.getStringExtra("com.mivorio.dev245803.app278250.extra.FILENAME");
                // The old map and loadedFile are kept, so the previously loaded file stays
                // current.
                if(file!=null && file.equals(service.loadingFile)) {
                    service.broadcastCancelled(file);
                    service.loading = false;
                    service.loadingFile = "";
                }
            }
            else if ("com.mivorio.dev245803.app278250.AudioCacheLoader.broadcast.ERROR".equals(action)) {
                // The loader errored before completion. The cache is unchanged so just update the status
                String file = intent.getStringExtra("com.mivorio.dev245803.app278250.extra.FILENAME");
                // As with cancel, the current cache remains in use and only the load state is
                // reset.
                if(file!=null && file.equals(service.loadingFile)) {
                    service.broadcastError();
                    service.loading = false;
                    service.loadingFile = "";
                }
            }
        }
    }
}
