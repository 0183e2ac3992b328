/*
 * Exercises AudioCacheService under Robolectric against a local HTTP server. The service's
 * commands start other services (FileDownloader, AudioCacheSaver, AudioCacheLoader), and
 * Robolectric only records those starts. pump() therefore takes each recorded start, runs the
 * matching service by hand, and idles the main looper until a condition holds. The tests check the
 * statuses reported to the listener, the broadcasts sent and the order of services started. The
 * server answers every path with zeros: three 4096-byte chunks normally, or a hundred chunks 100
 * ms apart under /slow. Only .mp3 paths are typed audio/mpeg.
 */
package com.mivorio.dev245803.app278250;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class AudioCacheTest {
	/**
	 * Prefix shared by the app's action, broadcast and extra names.
	 */
	private static final String P = "com.mivorio.dev245803.app278250.";
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Status names the service reports to its listener, in order, for the whole test.
	 */
	private final List<String> statuses = new ArrayList<String>();
	/**
	 * Short class names of the services pump ran, in the order their starts were recorded.
	 */
	private final List<String> started = new ArrayList<String>();
	private HttpServer server;
	private String base;
	/**
	 * Created on first use and then reused, so every FileDownloader command in a test, cancels
	 * included, reaches the same instance.
	 */
	private ServiceController<FileDownloader> downloader;

	@Before
	public void setUp() throws IOException {
		// Port 0 lets the system choose a free port. base is built from the bound port afterwards.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// A thread pool lets the slow /slow response run without holding up other requests.
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", exchange -> {
			boolean slow = exchange.getRequestURI().getPath().startsWith("/slow");
			exchange.getResponseHeaders().set("Content-Type", exchange.getRequestURI().getPath().endsWith(".mp3") ? "audio/mpeg" : "text/html");
			// Length 0 means chunked transfer with no declared size, so the client reads until the
			// body closes.
			exchange.sendResponseHeaders(200, 0);
			try (OutputStream out = exchange.getResponseBody()) {
				// A normal response gives 3 × 4096 = 12288 bytes. A slow one takes about 10 s,
				// long enough to cancel in the middle.
				for (int i = 0; i < (slow ? 100 : 3); i++) {
					out.write(new byte[4096]);
					out.flush();
					if (slow) Thread.sleep(100);
				}
			} catch (IOException | InterruptedException e) {
				// The client went away.
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private AudioCacheService service() {
		// create() runs onCreate. The listener records only each status name.
		AudioCacheService service = Robolectric.buildService(AudioCacheService.class).create().get();
		service.setListener((uri, status) -> statuses.add(status.name()));
		return service;
	}

	/** Runs the services the cache service started and delivers broadcasts until done holds. */
	private void pump(BooleanSupplier done) throws InterruptedException {
		// Gives up after 500 rounds of at least 10 ms each, after which the final assertion fails
		// the test.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Intent intent;
			// Drains every start recorded so far, because one command can start several services.
			while ((intent = shadowOf(app).getNextStartedService()) != null) {
				String name = intent.getComponent().getShortClassName();
				started.add(name.substring(name.lastIndexOf('.') + 1));
				if (name.endsWith("FileDownloader")) {
					if (downloader == null) downloader = Robolectric.buildService(FileDownloader.class).create();
					// started.size() serves as the startId, so each start gets a new, increasing
					// id.
					downloader.get().onStartCommand(intent, 0, started.size());
				} else if (name.endsWith("AudioCacheSaver")) {
					// Saver and loader get a new instance each time, and onHandleIntent runs
					// synchronously on the test thread.
					Robolectric.buildService(AudioCacheSaver.class).create().get().onHandleIntent(intent);
				} else {
					Robolectric.buildService(AudioCacheLoader.class).create().get().onHandleIntent(intent);
				}
			}
			// Idling runs posted callbacks and broadcast delivery. The sleep gives server and
			// download threads real time to progress.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(done.getAsBoolean());
	}

	private boolean sent(String action) {
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			// Broadcast actions have the form P + "AudioCache.broadcast." + name, for example
			// ...AudioCache.broadcast.DOWNLOADED.
			if (intent.getAction().equals(P + "AudioCache.broadcast." + action)) return true;
		}
		return false;
	}

	private static Intent command(String action, String extra, String value) {
		return new Intent(P + "AudioCache.action." + action).putExtra(P + "extra." + extra, value);
	}

	@Test
	public void downloadsOnceThenAnswersFromCacheAndDeletes() throws Exception {
		AudioCacheService service = service();
		String uri = base + "show.mp3";
		service.onStartCommand(command("DOWNLOAD", "FROM_URI", uri), 0, 1);
		pump(() -> sent("DOWNLOADED"));
		// A fresh download reports exactly these three statuses in this order.
		assertEquals(List.of("QUEUED", "DOWNLOADING", "DOWNLOADED"), statuses);
		File file = new File(service.getFilePath(uri));
		// 12288 is the three 4096-byte chunks the server sends for a normal path.
		assertEquals(12288, file.length());
		assertTrue(file.getPath().startsWith(app.getCacheDir().getPath()));

		// A repeat download of a cached uri returns true and answers ALREADY_IN_CACHE. The final
		// check on started shows that neither it nor the delete started another FileDownloader.
		assertTrue(service.download(uri, false, true));
		assertTrue(sent("ALREADY_IN_CACHE"));
		assertEquals(CacheStatus.READY, service.getStatus(uri));

		service.onStartCommand(command("DELETE", "FROM_URI", uri), 0, 2);
		pump(() -> sent("DELETED"));
		assertFalse(file.exists());
		assertFalse(service.isDownloaded(uri));

		String page = base + "page";
		// The page is served as text/html, so the download ends in ERROR and leaves no file
		// behind.
		service.download(page, false, false);
		pump(() -> service.getStatus(page) == CacheStatus.ERROR);
		assertTrue(sent("ERROR"));
		assertFalse(new File(service.getFilePath(page)).exists());
		assertEquals(List.of("FileDownloader", "FileDownloader"), started);
	}

	@Test
	public void cancelStopsARunningDownload() throws Exception {
		AudioCacheService service = service();
		String uri = base + "slow.mp3";
		service.download(uri, false, false);
		// Waits until the slow download is actually running, so the cancel hits a transfer in
		// progress.
		pump(() -> service.getStatus(uri) == CacheStatus.DOWNLOADING);
		service.cancelDownload(uri);
		pump(() -> service.getStatus(uri) == CacheStatus.CANCELLED);
		assertFalse(new File(service.getFilePath(uri)).exists());
		assertFalse(sent("DOWNLOADED"));
	}

	@Test
	public void savedEntriesComeBackInAFreshServiceAndRequestLoadSavesFirst() throws Exception {
		AudioCacheService first = service();
		// These setters fill a cache entry directly, with no download.
		first.setLocalPath("http://host/a.mp3", "/cache/a.mp3");
		first.setAvailable("http://host/a.mp3", true);
		first.setProgressStatus("http://host/a.mp3", 4000, CacheStatus.STOPPED);
		// SAVE_CACHE runs AudioCacheSaver, which writes the app-private file a.dat.
		first.onStartCommand(command("SAVE_CACHE", "FILENAME", "a.dat"), 0, 1);
		pump(() -> sent("SAVED"));

		// A new service starts empty, so the entry checked below can only come from the loaded
		// file.
		AudioCacheService fresh = service();
		fresh.onStartCommand(command("LOAD_CACHE", "FILENAME", "a.dat"), 0, 1);
		pump(() -> sent("LOADED"));
		assertTrue(fresh.isDownloaded("http://host/a.mp3"));
		assertEquals("/cache/a.mp3", fresh.getFilePath("http://host/a.mp3"));
		assertEquals(CacheStatus.STOPPED, fresh.getStatus("http://host/a.mp3"));

		// Switching files saves the loaded one first; a file never saved loads empty.
		shadowOf(app).clearBroadcastIntents();
		// PLAYING is set after the load, so it can reach a.dat only through the save that
		// requestLoad runs before loading b.dat.
		fresh.setStatus("http://host/a.mp3", CacheStatus.PLAYING);
		fresh.requestLoad("b.dat");
		pump(() -> sent("LOADED"));
		// The first save and load, then requestLoad's save of a.dat followed by its load of b.dat.
		assertEquals(List.of("AudioCacheSaver", "AudioCacheLoader", "AudioCacheSaver", "AudioCacheLoader"), started);
		assertFalse(fresh.contains("http://host/a.mp3"));
		assertTrue(new String(java.nio.file.Files.readAllBytes(app.getFileStreamPath("a.dat").toPath())).contains("PLAYING"));
	}

	@Test
	public void withoutANetworkDownloadAndDeleteAreRefused() {
		AudioCacheService service = service();
		service.setAvailable("http://host/a.mp3", true);
		service.setLocalPath("http://host/a.mp3", app.getCacheDir() + "/a.mp3");
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the device look offline.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertFalse(service.download(base + "show.mp3", false, false));
		assertFalse(service.deleteCached("http://host/a.mp3"));
		// Both refused calls return false before any service is started.
		assertNull(shadowOf(app).getNextStartedService());
	}
}
