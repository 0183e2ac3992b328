/*
 * Drives AudioService, SoundboardService and MediaPlayerWrapper under Robolectric with
 * ShadowMediaPlayer. Every track reports a 10 s duration and a 100 ms prepare time. The main
 * looper's clock is advanced with idleFor, so positions, completions and scheduled errors happen
 * at exact simulated times. bind() gets a service through its binder and hands it the playlist
 * built from the Radio36405 resource arrays. send() delivers one command and then advances 150 ms.
 * broadcasts() turns sent intents into short strings and clears them, so each check sees only what
 * happened since the last call.
 */
package com.mivorio.dev245803.app278250;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlaybackServiceTest {
	/**
	 * The address of track 2, the live stream. The error test makes it fail.
	 */
	private static final String STREAM = "http://127.0.0.1:8000/stream";
	private final Application app = RuntimeEnvironment.getApplication();
	private Playlist playlist;

	@Before
	public void setUp() {
		// Each track lasts 10 s and prepares in 100 ms.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 100));
		playlist = new PlaylistBuilder(app).setName("Radio36405/test")
			.setResources(app, R.array.Radio36405_track_files, R.array.Radio36405_track_titles,
				R.array.Radio36405_track_descriptions, R.array.Radio36405_track_types).build();
	}

	private <T extends AudioService> T bind(Class<T> type) {
		T service = Robolectric.buildService(type).create().get();
		@SuppressWarnings("unchecked")
		ServiceBinder<T> binder = (ServiceBinder<T>) service.onBind(new Intent("com.mivorio.dev245803.app278250.audio.action.START"));
		binder.getService().setPlaylist(playlist);
		return binder.getService();
	}

	private static void send(AudioService service, String action, int index) {
		Intent intent = new Intent(action);
		// An index below 0 sends the command without a track index extra.
		if (index >= 0) intent.putExtra(AudioService.EXTRA_TRACK_INDEX, index);
		service.onStartCommand(intent, 0, 1);
		// 150 ms covers the 100 ms prepare, so a play command has reached Playing when send
		// returns.
		idle(150);
	}

	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Each broadcast as "ACTION" or "ACTION:extra", in order; then forgets them. */
	private List<String> broadcasts() {
		List<String> seen = new ArrayList<String>();
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			String action = intent.getAction().substring(intent.getAction().lastIndexOf('.') + 1);
			String extra = intent.getStringExtra("com.mivorio.dev245803.app278250.extra.STATE");
			if (extra == null) extra = intent.getStringExtra("com.mivorio.dev245803.app278250.extra.NOW_PLAYING_TEXT");
			if (extra == null) extra = intent.getStringExtra("com.mivorio.dev245803.app278250.extra.ERROR_MESSAGE");
			// POSITION_CHANGED is left out, so the lists hold only state, track, text and error
			// events.
			if (!action.equals("POSITION_CHANGED")) seen.add(extra == null ? action : action + ":" + extra);
		}
		shadowOf(app).clearBroadcastIntents();
		return seen;
	}

	@Test
	public void playsPausesResumesAndStopsAnAssetTrack() {
		AudioService service = bind(AudioService.class);
		send(service, service.getPlayAction(), 0);
		// Playing a row prepares, changes track, sets the now-playing text to the title, then
		// plays.
		assertEquals(List.of("STATE_CHANGED:Preparing", "TRACK_CHANGED", "NOW_PLAYING_TEXT_CHANGED:Morning Tone",
			"STATE_CHANGED:Playing"), broadcasts());
		assertEquals("Morning Tone", service.getTrackName());
		// The clock is simulated, so after 2000 ms the position is at least 2000.
		idle(2000);
		int position = service.getPosition();
		assertTrue(position >= 2000);
		send(service, service.getPauseAction(), -1);
		idle(3000);
		assertEquals(PlaybackState.Paused, playlist.getState());
		// Three seconds in Paused leave the position within 200 ms of where it stopped.
		assertEquals(position, service.getPosition(), 200);
		// Play on the same row resumes the loaded track instead of reloading it.
		send(service, service.getPlayAction(), 0);
		send(service, service.getStopAction(), -1);
		// The resume sends only Playing, with no Preparing or TRACK_CHANGED, so the track was not
		// reloaded.
		assertEquals(List.of("STATE_CHANGED:Paused", "STATE_CHANGED:Playing", "STATE_CHANGED:Stopped"), broadcasts());
		// After Stopped the service reports position -1.
		assertEquals(-1, service.getPosition());
	}

	@Test
	public void nextAndPreviousFollowRepeatAndShuffle() {
		AudioService service = bind(AudioService.class);
		// Starts at row 1. After 10 s that track completes and playback moves to row 2.
		send(service, service.getPlayAction(), 1);
		idle(10000);
		// Completion moves on to the next track; at the end without repeat playback stops.
		assertEquals(2, playlist.getCurrentIndex());
		// 10200 ms covers the last track's 10 s plus prepare time. With repeat off, playback then
		// stops.
		idle(10200);
		assertEquals(PlaybackState.Stopped, service.getState());
		service.setRepeatMode(RepeatMode.ALL_TRACKS);
		send(service, service.getSkipAction(), -1);
		// With ALL_TRACKS, skipping from the last row wraps to 0, and rewinding from 0 wraps back
		// to 2.
		assertEquals(0, playlist.getCurrentIndex());
		send(service, service.getRewindAction(), -1);
		assertEquals(2, playlist.getCurrentIndex());
		assertTrue(service.isPlaying());
		service.setRepeatMode(RepeatMode.ONE_TRACK);
		// ONE_TRACK replays row 2 when it completes, instead of advancing.
		idle(10100);
		assertEquals(2, playlist.getCurrentIndex());
		assertTrue(service.isPlaying());

		// Shuffle plays every other track once, then stops without repeat; previous walks back.
		playlist.setShuffleMode(ShuffleMode.SHUFFLE);
		playlist.setRepeatMode(RepeatMode.OFF);
		playlist.setCurrentIndex(1);
		List<Integer> order = new ArrayList<Integer>(List.of(1));
		while (playlist.advance(AdvanceReason.COMPLETED)) order.add(playlist.getCurrentIndex());
		// The start plus two advances, after which advance returns false.
		assertEquals(3, order.size());
		assertTrue(order.containsAll(List.of(0, 1, 2)));
		assertTrue(playlist.previous());
		// previous steps back along the shuffled order, from its third entry to its second.
		assertEquals(order.get(1).intValue(), playlist.getCurrentIndex());
		playlist.setRepeatMode(RepeatMode.ALL_TRACKS);
		playlist.setCurrentIndex(order.get(2));
		// With ALL_TRACKS, a manual advance from the last shuffled track still succeeds.
		assertTrue(playlist.advance(AdvanceReason.MANUAL));
	}

	@Test
	public void reportsErrorsAndStops() throws Exception {
		AudioService service = bind(AudioService.class);
		// setDataSource for this address now throws IOException("refused").
		ShadowMediaPlayer.addException(DataSource.toDataSource(STREAM), new IOException("refused"));
		send(service, service.getPlayAction(), 2);
		// A failing source gives Stopped and an error naming the track, with no Preparing
		// broadcast.
		assertEquals(List.of("STATE_CHANGED:Stopped", "ERROR:Cannot play Live Radio"), broadcasts());

		// An error while playing comes through the player's error listener.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(10000, 100);
			// The error fires 500 ms into playback, so it arrives through the player's error
			// listener.
			info.scheduleErrorAtOffset(500, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			return info;
		});
		send(service, service.getPlayAction(), 0);
		assertTrue(service.isPlaying());
		// Discards the start-up broadcasts, so the next check sees only the error.
		broadcasts();
		idle(1000);
		assertEquals(List.of("STATE_CHANGED:Stopped", "ERROR:Cannot play Morning Tone"), broadcasts());
		// After the error the service is no longer active.
		assertFalse(service.isActive());
	}

	@Test
	public void soundboardRestartsAPlayingSoundAndDoesNotAdvance() {
		SoundboardService service = bind(SoundboardService.class);
		send(service, service.getPlayAction(), 0);
		idle(4000);
		assertTrue(service.getPosition() >= 4000);
		broadcasts();
		send(service, service.getPlayAction(), 0);
		// Playing the same row again restarts the sound from the beginning, with no broadcasts
		// because the state stays Playing.
		assertTrue(service.getPosition() < 1000);
		assertEquals(List.of(), broadcasts());
		assertTrue(service.isPlaying());
		idle(10000);
		// When the sound ends after 10 s the state is Stopped and the row stays 0, so the
		// soundboard never advances.
		assertEquals(PlaybackState.Stopped, service.getState());
		assertEquals(0, playlist.getCurrentIndex());
	}

	@Test
	public void wrapperChecksStatesAndEstimatesRemotePosition() throws Exception {
		MediaPlayerWrapper wrapper = new MediaPlayerWrapper();
		try {
			// A pause before any data source throws IllegalStateException, and action records the
			// refused command.
			wrapper.pause();
			fail();
		} catch (IllegalStateException expected) {
			assertEquals(MediaCommand.PAUSE, wrapper.action);
		}
		assertEquals(0, wrapper.getCurrentPosition());
		// With no data source, position is 0 and START is not allowed.
		assertFalse(wrapper.isActionAllowed(MediaCommand.START));

		// A stream player that keeps reporting 0: the wrapper estimates from the clock.
		final int[] reported = {0};
		// The position comes from reported[0], which stays 0 like a stream that reports no
		// progress.
		wrapper.player = new MediaPlayer() {
			@Override
			public int getCurrentPosition() { return reported[0]; }
		};
		wrapper.player.setOnPreparedListener(new PreparedForwarder(wrapper));
		wrapper.setDataSource("http://127.0.0.1:1/live");
		wrapper.prepareAsync();
		// SEEK_TO is refused while preparing.
		assertFalse(wrapper.isActionAllowed(MediaCommand.SEEK_TO));
		idle(150);
		wrapper.start();
		// Real sleeps, not looper idling, because the estimate grows with time that actually
		// passes here.
		Thread.sleep(300);
		int position = wrapper.getCurrentPosition();
		assertTrue(position >= 300 && position < 2000);
		wrapper.pause();
		Thread.sleep(100);
		wrapper.seekTo(30000);
		// A seek while paused sets the estimate to exactly the target.
		assertEquals(30000, wrapper.getCurrentPosition());
		wrapper.start();
		Thread.sleep(100);
		position = wrapper.getCurrentPosition();
		// 100 ms of play after the seek: at least 30100, and well below 31000.
		assertTrue(position >= 30100 && position < 31000);
		reported[0] = 31000;
		// Once the player reports a nonzero value, that value is returned and the wrapper stops
		// tracking by clock.
		assertEquals(31000, wrapper.getCurrentPosition());
		assertFalse(wrapper.trackingPosition);

		// A paused stream's estimate does not carry over to the next stream after recreate.
		wrapper.recreate();
		wrapper.setDataSource(STREAM);
		wrapper.prepareAsync();
		idle(150);
		wrapper.start();
		Thread.sleep(100);
		wrapper.pause();
		wrapper.recreate();
		wrapper.setDataSource(STREAM);
		// After recreate and a new data source, the paused estimate is gone and the position is 0.
		assertEquals(0, wrapper.getCurrentPosition());
	}
}
