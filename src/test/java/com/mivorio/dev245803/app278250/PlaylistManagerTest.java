/*
 * Drives Radio36405_PlaylistManager and Radio36406_PlaylistManager directly through onHandleIntent
 * and onStartCommand under Robolectric, and checks three things each call leaves behind: the
 * broadcasts sent, the stored status and the static current playlist. setUp starts a local
 * FeedTestServer with an M3U list. It also wraps the app's Resources so the track-files array
 * points at that list, and every manager is created with the wrapped Resources. broadcasts()
 * reduces recorded broadcast intents to short strings and clears them, so each assertion sees only
 * what happened since the previous call. The current playlist is shared static state, so each test
 * sets it before sending work.
 */
package com.mivorio.dev245803.app278250;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class PlaylistManagerTest {
	/**
	 * Prefix that, joined with a screen name and the PlaylistManager action or extra name, gives
	 * the action strings and extra keys the managers read.
	 */
	private static final String P = "com.mivorio.dev245803.app278250.";
	private final Application app = RuntimeEnvironment.getApplication();
	private FeedTestServer server;
	private String showsUrl;
	private Resources resources;

	@Before
	public void setUp() throws Exception {
		// The playlist entry of the track arrays points at this server's M3U list.
		server = new FeedTestServer(0);
		// The list has one titled entry with a relative path, then a blank line and an absolute
		// address with no title; the relative path is later expected to resolve against the list's
		// own URL.
		server.docs.put("/shows.m3u", "#EXTM3U\n#EXTINF:60,Show One\none.mp3\n\nhttp://127.0.0.1:1/two.mp3\n");
		showsUrl = server.url("/shows.m3u");
		Resources real = app.getResources();
		// A copy sharing the real assets, metrics and configuration that overrides only
		// getStringArray; showsUrl is read on every call, so a test that reassigns it, as the
		// slow-server test does, redirects expansion.
		resources = new Resources(real.getAssets(), real.getDisplayMetrics(), real.getConfiguration()) {
			@Override
			public String[] getStringArray(int id) {
				String[] values = real.getStringArray(id);
				if (id == R.array.Radio36405_track_files) values[3] = showsUrl;
				return values;
			}
		};
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * ServiceController runs onCreate on the instance, and the getResources override makes
	 * expansion read the patched track array instead of the real one.
	 */
	private Radio36405_PlaylistManager manager5() {
		return ServiceController.of(new Radio36405_PlaylistManager() {
			@Override
			public Resources getResources() { return resources; }
		}, null).create().get();
	}

	/**
	 * The four resource-id extras name the arrays the wrapped Resources patches; filename may be
	 * null, as it is for CANCEL.
	 */
	private static Intent intent(String screen, String action, String filename) {
		return new Intent(P + screen + ".PlaylistManager.action." + action)
			.putExtra(P + "PlaylistManager.extra.FILENAME", filename)
			.putExtra(P + "PlaylistManager.extra.FILES_RES_ID", R.array.Radio36405_track_files)
			.putExtra(P + "PlaylistManager.extra.TITLES_RES_ID", R.array.Radio36405_track_titles)
			.putExtra(P + "PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Radio36405_track_descriptions)
			.putExtra(P + "PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Radio36405_track_types);
	}

	/** Each broadcast as "ACTION" or "ACTION:STATUS", in order; then forgets them. */
	private List<String> broadcasts() {
		List<String> seen = new ArrayList<String>();
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			// Keeps only the text after the last dot, so an action ending in ".PLAYLIST_SAVED"
			// becomes "PLAYLIST_SAVED".
			String action = intent.getAction().substring(intent.getAction().lastIndexOf('.') + 1);
			String status = intent.getStringExtra(P + "PlaylistManager.extra.STATUS");
			seen.add(status == null ? action : action + ":" + status);
		}
		// Clearing here is what makes each call report only broadcasts sent after the previous
		// call.
		shadowOf(app).clearBroadcastIntents();
		return seen;
	}

	private Playlist shell() {
		// A playlist with only a name and sequential mode, which EXPAND then fills from the
		// arrays.
		return new PlaylistBuilder(app).setName("Radio36405/radio").setMode(ShuffleMode.SEQUENTIAL).build();
	}

	private static List<String> titles(Playlist playlist) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < playlist.size(); i++) titles.add(playlist.getItem(i).getTitle());
		return titles;
	}

	@Test
	public void expandsTheArraysKeepingTracksThenSavesAndLoads() throws Exception {
		Radio36405_PlaylistManager manager = manager5();
		Playlist shell = shell();
		// EXPAND works on the static current playlist, so it has to be set before the intent is
		// handled.
		Radio36405_PlaylistManager.setCurrentPlaylist(shell);
		manager.onHandleIntent(intent("Radio36405", "EXPAND", "radio.json")
			.putExtra(P + "PlaylistManager.extra.SAVE_AFTER_EXPANDING", true));
		// SAVE_AFTER_EXPANDING makes the save follow in the same call, so the two broadcasts
		// arrive in this order.
		assertEquals(List.of("PLAYLIST_EXPANDED", "PLAYLIST_SAVED"), broadcasts());
		assertEquals(PlaylistStatus.SAVED, Radio36405_PlaylistManager.readStatus(app));
		Playlist expanded = Radio36405_PlaylistManager.getCurrentPlaylist();
		assertTrue(expanded.isSameAs(shell));
		assertEquals(List.of("Morning Tone", "Evening Tone", "Live Radio", "Show One", "Recorded Show"), titles(expanded));
		// The relative "one.mp3" from the list is resolved against the list's own address.
		assertEquals(showsUrl.replace("shows.m3u", "one.mp3"), expanded.getUri(3));
		assertTrue(expanded.getItem(3).isCacheable());
		assertTrue(expanded.getItem(2).getSource().isLive());

		// Expanding again adds nothing twice and keeps the current track.
		expanded.setCurrentIndex(3);
		// No SAVE_AFTER_EXPANDING this time, so only PLAYLIST_EXPANDED is expected from this call.
		manager.onHandleIntent(intent("Radio36405", "EXPAND", "radio.json"));
		Playlist again = Radio36405_PlaylistManager.getCurrentPlaylist();
		assertTrue(again.matches(expanded));
		assertEquals(3, again.getCurrentIndex());

		manager.onHandleIntent(intent("Radio36405", "LOAD", "radio.json"));
		// The PLAYLIST_EXPANDED here comes from the second EXPAND, not the LOAD.
		assertEquals(List.of("PLAYLIST_EXPANDED", "PLAYLIST_LOADED"), broadcasts());
		// A successful load leaves FRESH where the save had left SAVED.
		assertEquals(PlaylistStatus.FRESH, Radio36405_PlaylistManager.readStatus(app));
		assertTrue(Radio36405_PlaylistManager.getCurrentPlaylist().matches(expanded));

		// The pause makes the saved file older than the 1 ms MAX_AGE_MILLISECS given next, so that
		// LOAD ends as STALE.
		Thread.sleep(5);
		manager.onHandleIntent(intent("Radio36405", "LOAD", "radio.json").putExtra(P + "PlaylistManager.extra.MAX_AGE_MILLISECS", 1L));
		// other.json was never written, giving NOT_FOUND; the single "{" written next cannot be
		// parsed, giving ERROR_LOADING.
		manager.onHandleIntent(intent("Radio36405", "LOAD", "other.json"));
		app.openFileOutput("bad.json", 0).write("{".getBytes());
		manager.onHandleIntent(intent("Radio36405", "LOAD", "bad.json"));
		// Failures carry their reason in the STATUS extra, which broadcasts() appends after a
		// colon.
		assertEquals(List.of("PLAYLIST_NOT_LOADED:STALE", "PLAYLIST_NOT_LOADED:NOT_FOUND", "PLAYLIST_NOT_LOADED:ERROR_LOADING"), broadcasts());
	}

	@Test
	public void savingWithoutAPlaylistFailsAndCancelStopsLaterWork() {
		Radio36405_PlaylistManager manager = manager5();
		// With no current playlist, SAVE answers with ERROR carrying ERROR_SAVING.
		Radio36405_PlaylistManager.setCurrentPlaylist(null);
		manager.onHandleIntent(intent("Radio36405", "SAVE", "radio.json"));
		assertEquals(List.of("ERROR:ERROR_SAVING"), broadcasts());

		Radio36405_PlaylistManager.setCurrentPlaylist(shell());
		// CANCEL goes through onStartCommand, and afterwards both LOAD and EXPAND are answered
		// with a cancelled status instead of doing their work.
		manager.onStartCommand(intent("Radio36405", "CANCEL", null), 0, 1);
		manager.onHandleIntent(intent("Radio36405", "LOAD", "radio.json"));
		manager.onHandleIntent(intent("Radio36405", "EXPAND", "radio.json"));
		assertEquals(List.of("ERROR:CANCELLED_LOADING", "ERROR:CANCELLED_EXPANDING"), broadcasts());
		assertFalse(Radio36405_PlaylistManager.isLoadingOrExpanding(app));
	}

	@Test
	public void cancelDuringTheBuildIsReportedOnce() throws Exception {
		// The M3U list is answered only after the CANCEL was sent.
		CountDownLatch asked = new CountDownLatch(1), cancelSent = new CountDownLatch(1);
		// The handler signals that the request arrived, holds it for up to ten seconds until the
		// CANCEL has been sent, then answers 200 with no body.
		server.server.createContext("/slow.m3u", exchange -> {
			asked.countDown();
			try {
				cancelSent.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		// Because the wrapped Resources reads showsUrl on each call, this reassignment sends
		// expansion to the slow handler.
		showsUrl = server.url("/slow.m3u");
		Radio36405_PlaylistManager manager = manager5();
		Radio36405_PlaylistManager.setCurrentPlaylist(shell());
		// EXPAND runs on its own thread because it blocks inside the list download until the latch
		// opens.
		Thread expand = new Thread(() -> manager.onHandleIntent(intent("Radio36405", "EXPAND", "radio.json")
			.putExtra(P + "PlaylistManager.extra.SAVE_AFTER_EXPANDING", true)));
		expand.start();
		// Waiting until the server has been asked makes the CANCEL land in the middle of building
		// the list.
		assertTrue(asked.await(10, TimeUnit.SECONDS));
		manager.onStartCommand(intent("Radio36405", "CANCEL", null), 0, 1);
		cancelSent.countDown();
		expand.join();
		// A single cancelled broadcast is expected, with no PLAYLIST_EXPANDED or PLAYLIST_SAVED,
		// even though saving was requested.
		assertEquals(List.of("ERROR:CANCELLED_EXPANDING"), broadcasts());
		assertFalse(Radio36405_PlaylistManager.isLoadingOrExpanding(app));
	}

	@Test
	public void radio36406ManagerExpandsSavesAndLoadsThroughTheSameFile() throws Exception {
		// Built the same way as manager5, but for the Radio36406 manager, so it reads the same
		// patched arrays.
		Radio36406_PlaylistManager manager = ServiceController.of(new Radio36406_PlaylistManager() {
			@Override
			public Resources getResources() { return resources; }
		}, null).create().get();
		Playlist shell = shell();
		shell.setCurrentIndex(0);
		Radio36406_PlaylistManager.setCurrentPlaylist(shell);
		manager.onHandleIntent(intent("Radio36406", "EXPAND", "r6.json")
			.putExtra(P + "PlaylistManager.extra.SAVE_AFTER_EXPANDING", true));
		assertEquals(PlaylistStatus.SAVED, Radio36406_PlaylistManager.getStatus(app));
		Playlist expanded = Radio36406_PlaylistManager.getCurrentPlaylist();
		// The same five items the Radio36405 manager builds from these arrays.
		assertEquals(5, expanded.size());
		manager.onHandleIntent(intent("Radio36406", "LOAD", "r6.json"));
		assertTrue(Radio36406_PlaylistManager.getCurrentPlaylist().matches(expanded));
		Thread.sleep(5);
		manager.onHandleIntent(intent("Radio36406", "LOAD", "r6.json").putExtra(P + "PlaylistManager.extra.MAX_AGE_MILLISECS", 1L));
		// Nothing was cleared in this test, so all four broadcasts appear together in order.
		assertEquals(List.of("PLAYLIST_EXPANDED", "PLAYLIST_SAVED", "PLAYLIST_LOADED", "PLAYLIST_NOT_LOADED:STALE"), broadcasts());
	}
}
