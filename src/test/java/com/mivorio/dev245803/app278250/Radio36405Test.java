/*
 * Runs the Radio36405 screen under Robolectric with the real player, audio cache and playlist
 * manager wired in, and drives it through rows, buttons, menus and dialogs. Robolectric records
 * started services without running them, so waitFor takes each started intent off the queue and
 * hands it to the matching service instance. Between rounds it advances the main looper, and it
 * stops when a condition holds or ten seconds pass. open() builds the screen and waits until the
 * list has rows, the manager has saved it and the player is bound, and every test starts from
 * there. Row, dialog and text helpers return null for views that are not visible.
 */
package com.mivorio.dev245803.app278250;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import shoutcast.ShoutcastServer;

/**
 * Radio36405 with the real AudioService, AudioCacheService and Radio36405_PlaylistManager: what
 * the screen starts is handed to them, and their broadcasts come back to the screen. The settings
 * point the live stream and the recorded shows' M3U list at 127.0.0.1:8000, served here.
 */
@RunWith(RobolectricTestRunner.class)
public class Radio36405Test {
	/**
	 * Preferences file in which the screen stores PLAYLIST_MODE and REPEAT_MODE, as the shuffle
	 * and repeat test reads them.
	 */
	private static final String PREFS = "com.mivorio.dev245803.app278250.AudioActivity";
	private final Application app = RuntimeEnvironment.getApplication();
	private AudioService player;
	private Radio36405_PlaylistManager manager;
	/**
	 * Increases for every start handed on by waitFor, shared by both services.
	 */
	private int startId;
	private ActivityController<Radio36405> controller;
	private Radio36405 radio;
	private FeedTestServer lists;

	@Before
	public void setUp() throws Exception {
		// Every media source reports a 60000 ms duration and a 100 ms preparation delay, which is
		// why play checks advance the looper by 200 ms.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 100));
		player = bindServices(app);
		// The manager is only created here; its starts reach it through waitFor.
		manager = Robolectric.buildIntentService(Radio36405_PlaylistManager.class).create().get();
	}

	/** The screen's binds get the real player and audio cache; returns the player. */
	static AudioService bindServices(Application app) {
		AudioService player = Robolectric.buildService(AudioService.class).create().get();
		// Each binder is registered for an intent equal to the one the screen binds with, so the
		// screen's binds connect to these instances; the player's intent carries the START action.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
			new Intent("com.mivorio.dev245803.app278250.audio.action.START", null, app, AudioService.class),
			new ComponentName(app, AudioService.class), player.onBind(null));
		AudioCacheService cache = Robolectric.buildService(AudioCacheService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, AudioCacheService.class),
			new ComponentName(app, AudioCacheService.class), cache.onBind(null));
		return player;
	}

	@After
	public void tearDown() {
		// lists is null in tests that never call serveLists.
		if (lists != null) lists.stop();
	}

	/** Serves the recorded shows' list at the address the setting names. */
	private void serveLists() throws Exception {
		lists = FeedTestServer.serving(app.getString(R.string.Radio36405_playlist_url), "#EXTM3U\n#EXTINF:-1,Show One\nshows/one.mp3\n");
	}

	/**
	 * Hands every service start to its service and runs the main looper (timers by the given
	 * time), until the condition holds.
	 */
	private void waitFor(BooleanSupplier condition, long idleMillis) throws Exception {
		// Ten-second deadline with a 10 ms sleep between rounds.
		for (long end = System.currentTimeMillis() + 10000; ; Thread.sleep(10)) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next;
			// Starts for any other service are taken off the queue and dropped.
			while ((next = shadowOf(app).getNextStartedService()) != null) {
				String name = next.getComponent().getClassName();
				if (name.equals(AudioService.class.getName())) player.onStartCommand(next, 0, ++startId);
				else if (name.equals(Radio36405_PlaylistManager.class.getName())) manager.onStartCommand(next, 0, ++startId);
			}
			// Advancing the clock lets timers such as the preparation delay and time updates fire;
			// with 0 only tasks already due run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(idleMillis));
			// The condition is checked before the deadline, so a condition that is already true
			// returns after a single round.
			if (condition.getAsBoolean()) return;
			assertTrue("timed out", System.currentTimeMillis() < end);
		}
	}

	private void waitFor(BooleanSupplier condition) throws Exception {
		waitFor(condition, 0);
	}

	/**
	 * Counts over every recorded broadcast, which this class never clears, so callers compare
	 * against a count taken earlier.
	 */
	private long managerBroadcasts(String name) {
		return shadowOf(app).getBroadcastIntents().stream().filter(intent ->
			("com.mivorio.dev245803.app278250.Radio36405.PlaylistManager.broadcast." + name).equals(intent.getAction())).count();
	}

	private void open() throws Exception {
		// setup() takes the activity through create, start and resume; its bind and its LOAD start
		// are then served by waitFor.
		controller = Robolectric.buildActivity(Radio36405.class).setup();
		radio = controller.get();
		waitFor(() -> radio.playlist != null && radio.getListAdapter() != null && radio.getListAdapter().getCount() > 0
			&& Radio36405_PlaylistManager.readStatus(radio) == PlaylistStatus.SAVED && radio.serviceBound);
	}

	private ListView list() {
		ListView list = radio.getListView();
		// Measuring and laying out at 480 by 2000 creates the row views that getChildAt returns;
		// it is repeated on each call so the rows reflect the latest adapter state.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
			View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 2000);
		return list;
	}

	private String rowText(int row, int id) {
		View view = list().getChildAt(row).findViewById(id);
		return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : null;
	}

	private String text(int id) {
		return ((TextView) radio.findViewById(id)).getText().toString();
	}

	private boolean shown(int id) {
		return radio.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private void click(int id) throws Exception {
		radio.findViewById(id).performClick();
		// A single waitFor round: hands on any starts the click caused and advances the looper by
		// 200 ms.
		waitFor(() -> true, 200);
	}

	/** Opens a row's context menu as the list does and picks the item with that title. */
	private void contextItem(int row, int title) throws Exception {
		ContextMenuBuilder menu = new ContextMenuBuilder(radio);
		// The menu info uses the row for both position and id, as the list would for its own
		// context menu.
		radio.onCreateContextMenu(menu, list(), new AdapterView.AdapterContextMenuInfo(list().getChildAt(row), row, row));
		MenuItem chosen = null;
		for (int i = 0; i < menu.size(); i++)
			if (menu.getItem(i).getTitle().toString().equals(radio.getString(title))) chosen = menu.getItem(i);
		// Fails with the missing title as the message.
		assertNotNull(radio.getString(title), chosen);
		radio.onContextItemSelected(chosen);
	}

	private void menuItem(int id) {
		shadowOf(radio).clickMenuItem(id);
	}

	private MenuItem optionsItem(int id) {
		// A fresh options menu built through onCreatePanelMenu, so the item and its action view
		// can be checked.
		RoboMenu menu = new RoboMenu(radio);
		radio.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		return menu.findItem(id);
	}

	private String dialogText(int id) {
		View view = ShadowDialog.getLatestDialog().findViewById(id);
		return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : null;
	}

	@Test
	public void opensThroughTheManagerAndShowsTheRows() throws Exception {
		serveLists();
		open();
		// The fourth row, Show One, comes from the served list.
		assertEquals(4, radio.getListAdapter().getCount());
		assertEquals("Morning Tone", rowText(0, R.id.row_title));
		assertEquals("Live Radio", rowText(2, R.id.row_title));
		assertEquals("Show One", rowText(3, R.id.row_title));
		assertNull(rowText(0, R.id.row_state));
		// The manager has written the playlist file during open().
		assertTrue(new File(app.getFilesDir(), "Radio36405_playlist.json").exists());
		assertNotNull(optionsItem(R.id.refresh));
		assertTrue(shown(R.id.play));
		assertFalse(shown(R.id.pause));
	}

	@Test
	public void rowsAndButtonsPlayThroughTheService() throws Exception {
		open();
		shadowOf(list()).performItemClick(0);
		// The 200 ms rounds cover the 100 ms preparation delay.
		waitFor(() -> player.isPlaying(), 200);
		assertEquals("Morning Tone", text(R.id.track_title));
		assertEquals("Playing", rowText(0, R.id.row_state));
		assertFalse(shown(R.id.play));
		assertTrue(shown(R.id.pause));
		// Waits for the time display to move off 0:00, advancing one second per round.
		waitFor(() -> !"0:00".equals(text(R.id.time_current)), 1000);

		click(R.id.pause);
		assertEquals(PlaybackState.Paused, player.getState());
		assertEquals("Paused", rowText(0, R.id.row_state));
		assertTrue(shown(R.id.play));
		click(R.id.play);
		assertTrue(player.isPlaying());

		click(R.id.next);
		waitFor(() -> player.isPlaying() && radio.playlist.isCurrentIndex(1), 200);
		assertEquals("Evening Tone", text(R.id.track_title));
		// The previous row's state is cleared when playback moves on.
		assertNull(rowText(0, R.id.row_state));
		assertEquals("Playing", rowText(1, R.id.row_state));
		click(R.id.prev);
		waitFor(() -> player.isPlaying() && radio.playlist.isCurrentIndex(0), 200);

		click(R.id.stop);
		assertEquals(PlaybackState.Stopped, player.getState());
		// Stopping clears the title and shows the play button again.
		assertEquals("", text(R.id.track_title));
		assertTrue(shown(R.id.play));
		click(R.id.play);
		assertTrue(player.isPlaying());
		menuItem(R.id.stop);
		waitFor(() -> player.getState() == PlaybackState.Stopped);
	}

	@Test
	public void shuffleAndRepeatToggleBackAndAreStored() throws Exception {
		open();
		click(R.id.indicator_shuffle_box);
		assertEquals("Shuffle is on.", ShadowToast.getTextOfLatestToast());
		assertEquals(ShuffleMode.SHUFFLE, radio.playlist.getShuffleMode());
		assertEquals("SHUFFLE", radio.getSharedPreferences(PREFS, 0).getString("PLAYLIST_MODE", null));
		click(R.id.indicator_shuffle_box);
		assertEquals("Shuffle is off.", ShadowToast.getTextOfLatestToast());
		assertEquals(ShuffleMode.SEQUENTIAL, radio.playlist.getShuffleMode());

		// Starting from OFF, each click moves to ONE_TRACK, then ALL_TRACKS, then back to OFF.
		click(R.id.indicator_repeat_box);
		assertEquals(radio.getString(R.string.repeating_current_song), ShadowToast.getTextOfLatestToast());
		assertEquals(RepeatMode.ONE_TRACK, radio.playlist.getRepeatMode());
		click(R.id.indicator_repeat_box);
		assertEquals(RepeatMode.ALL_TRACKS, radio.playlist.getRepeatMode());
		click(R.id.indicator_repeat_box);
		assertEquals(radio.getString(R.string.repeat_is_off), ShadowToast.getTextOfLatestToast());
		assertEquals("OFF", radio.getSharedPreferences(PREFS, 0).getString("REPEAT_MODE", null));

		// The menu sets a mode on the service's list too.
		shadowOf(list()).performItemClick(0);
		waitFor(() -> player.isPlaying(), 200);
		menuItem(R.id.shuffle_mode_on);
		menuItem(R.id.repeat_mode_all);
		assertEquals(ShuffleMode.SHUFFLE, player.getPlaylist().getShuffleMode());
		assertEquals(RepeatMode.ALL_TRACKS, player.getPlaylist().getRepeatMode());

		// A reopened screen's list repeats nothing, and the box moves on from that.
		menuItem(R.id.repeat_mode_single);
		// The count taken before recreate lets the wait tell the new screen's load apart from
		// earlier ones.
		long loaded = managerBroadcasts("PLAYLIST_LOADED");
		controller.recreate();
		radio = controller.get();
		waitFor(() -> managerBroadcasts("PLAYLIST_LOADED") > loaded && radio.serviceBound);
		click(R.id.indicator_repeat_box);
		assertEquals(radio.getString(R.string.repeating_current_song), ShadowToast.getTextOfLatestToast());
		assertEquals(RepeatMode.ONE_TRACK, radio.playlist.getRepeatMode());
		assertEquals(RepeatMode.ONE_TRACK, player.getPlaylist().getRepeatMode());
	}

	@Test
	public void trackInfoOfAnAssetTrack() throws Exception {
		// Every file descriptor maps to the data source "asset", so the artist registered for it
		// is returned for the bundled track.
		DataSource.setFileDescriptorTransform((fd, offset) -> "asset");
		ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource("asset"), MediaMetadataRetriever.METADATA_KEY_ARTIST, "The Band");
		open();
		contextItem(0, R.string.audio_context_menu_track_info);
		waitFor(() -> radio.showingTrackInfo && ShadowDialog.getLatestDialog().isShowing());
		assertEquals("Morning Tone", dialogText(R.id.title_text));
		assertEquals("The Band", dialogText(R.id.artist_text));
		// No album was registered, so the album field is hidden.
		assertNull(dialogText(R.id.album_text));
		assertEquals("A short tone bundled with the app.", dialogText(R.id.description_text));
		// Both pending fields are cleared once the dialog is shown.
		assertNull(radio.pendingInfoTask);
		assertNull(radio.pendingTrackInfoItem);

		// A rotation keeps the dialog and its fields: the new screen restores its dialog as Android does.
		controller.recreate();
		radio = controller.get();
		assertTrue(radio.showingTrackInfo);
		Dialog restored = radio.onCreateDialog(2);
		radio.onPrepareDialog(2, restored);
		restored.show();
		assertEquals("Morning Tone", dialogText(R.id.title_text));
		assertEquals("A short tone bundled with the app.", dialogText(R.id.description_text));
	}

	@Test
	public void trackInfoOfTheLiveStreamReadsItsStatus() throws Exception {
		// Serves a station on port 8000, where the settings point; the dialog later shows its 128
		// as the bitrate and its 32 as the maximum listeners.
		ShoutcastServer station = new ShoutcastServer(8000, new byte[] {1, 2, 3}, "Song A, part 2", 128, 32);
		station.start();
		try {
			open();
			contextItem(2, R.string.audio_context_menu_track_info);
			waitFor(() -> radio.showingTrackInfo);
		} finally {
			station.stop();
		}
		// The dialog joins its lines with the platform line separator.
		String nl = System.getProperty("line.separator");
		assertEquals("Live Radio" + nl + nl + "Song A, part 2", dialogText(R.id.title_text));
		assertEquals("Stream is online" + nl + "Listeners: 0 (0 unique)" + nl + "Peak listeners: 0" + nl
			+ "Maximum listeners: 32" + nl + "Bitrate: 128 kbit/s", dialogText(R.id.shoutcast_text));
		assertEquals("The station's live stream.", dialogText(R.id.description_text));
	}

	@Test
	public void shareSendsTheTrackAndGotoAnswers() throws Exception {
		open();
		contextItem(2, R.string.audio_context_menu_share);
		Intent sent = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		// The live track's shared text includes its stream address, while the asset track below
		// shares only its title.
		assertEquals("Listening to Live Radio http://127.0.0.1:8000/stream", sent.getStringExtra(Intent.EXTRA_TEXT));
		contextItem(0, R.string.audio_context_menu_share);
		assertEquals("Listening to Morning Tone", shadowOf(app).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
		menuItem(R.id.goto_current_track);
		// Nothing has been played, so there is no current track to go to.
		assertEquals(radio.getString(R.string.no_current_track), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void refreshExpandsWithTheSpinner() throws Exception {
		serveLists();
		open();
		// Adds a second show to the served list before refreshing.
		lists.docs.put("/Radio36405.m3u", lists.docs.get("/Radio36405.m3u") + "#EXTINF:-1,Show Two\nshows/two.mp3\n");
		MenuItem refresh = optionsItem(R.id.refresh);
		menuItem(R.id.refresh);
		// While expanding, the refresh item carries a spinner action view, which is removed when
		// the manager finishes.
		assertNotNull(refresh.getActionView());
		waitFor(() -> refresh.getActionView() == null);
		assertEquals(5, radio.getListAdapter().getCount());
		assertEquals("Show Two", rowText(4, R.id.row_title));
	}

	@Test
	public void stopSavesTheListAndRestartReloadsIt() throws Exception {
		open();
		long saved = managerBroadcasts("PLAYLIST_SAVED");
		// Pausing and stopping the screen starts a SAVE on the manager; peeking leaves it queued
		// for waitFor to hand on.
		controller.pause().stop();
		Intent save = shadowOf(app).peekNextStartedService();
		assertEquals("com.mivorio.dev245803.app278250.Radio36405.PlaylistManager.action.SAVE", save.getAction());
		waitFor(() -> managerBroadcasts("PLAYLIST_SAVED") > saved && shadowOf(app).peekNextStartedService() == null);
		// Restarting the screen starts a LOAD.
		controller.restart();
		assertEquals("com.mivorio.dev245803.app278250.Radio36405.PlaylistManager.action.LOAD",
			shadowOf(app).getNextStartedService().getAction());
	}

	@Test
	public void cacheStatusesFollowThePlayer() throws Exception {
		serveLists();
		open();
		String show = "http://127.0.0.1:8000/shows/one.mp3";
		shadowOf(list()).performItemClick(3);
		waitFor(() -> radio.audioCacheService.getStatus(show) == CacheStatus.STREAMING, 1000);
		shadowOf(list()).performItemClick(0);
		// Switching to the local track stops the show's stream and marks track1.wav as PLAYING.
		waitFor(() -> radio.audioCacheService.getStatus(show) == CacheStatus.STOPPED
			&& radio.audioCacheService.getStatus("track1.wav") == CacheStatus.PLAYING, 1000);

		// On Wi-Fi a sync downloads the queued show.
		radio.audioCacheService.setStatus(show, CacheStatus.QUEUED);
		// Makes Wi-Fi the active network, the condition under which the sync downloads queued
		// shows.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
			ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		CacheSyncTask sync = new CacheSyncTask();
		sync.radio = radio;
		// get() blocks until the sync has run, so its download start is already recorded.
		sync.execute().get();
		Intent download = shadowOf(app).getNextStartedService();
		assertEquals(FileDownloader.class.getName(), download.getComponent().getClassName());
		assertEquals(show, download.getStringExtra("com.mivorio.dev245803.app278250.extra.FROM_URI"));
	}
}
