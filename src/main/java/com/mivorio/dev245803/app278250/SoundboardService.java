/*
 * AudioService for soundboard sounds: onStartCommand maps each action string to play, pause, skip,
 * stop, rewind or URL handling. A play request for a sound already playing first restarts it from
 * the beginning. Notification text and progress, plus the stop, pause, resume and release hooks,
 * are left empty. onPrepared marks the state as Playing before playback starts.
 */
package com.mivorio.dev245803.app278250;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;

public class SoundboardService extends AudioService {
  /**
   * Restarts the current sound if it is already playing, then lets the base
   * service handle the play request
   */
  @Override
  final void handlePlayIntent(Intent intent) {
    // The seek happens only when all three checks pass; otherwise the base class handles the
    // intent with the position untouched.
    if (mPlaybackState == PlaybackState.Playing && mPlayer != null && mPlayer.isActionAllowed(MediaCommand.SEEK_TO)) {
      mPlayer.seekTo(0);
    }

    super.handlePlayIntent(intent);
  }

  @Override
  protected final void setNotificationText(String trackName) {
    // n/a for soundboards
  }

  @Override
  protected final void setNotificationProgress(String trackName, long percentageProgress) {
    // n/a for soundboards
  }

  @Override
  final int getSoundboardKind() {
    return 1;
  }

  @Override
  final int getAudioKind() {
    return 2;
  }

  @Override
  public final String getPlayAction() {
    return "com.mivorio.dev245803.app278250.soundboard.action.PLAY";
  }

  @Override
  public final String getPauseAction() {
    return "com.mivorio.dev245803.app278250.soundboard.action.PAUSE";
  }

  @Override
  public final String getStopAction() {
    return "com.mivorio.dev245803.app278250.soundboard.action.STOP";
  }

  @Override
  public final String getSkipAction() {
    return "com.mivorio.dev245803.app278250.soundboard.action.SKIP";
  }

  @Override
  public final String getRewindAction() {
    return "com.mivorio.dev245803.app278250.soundboard.action.REWIND";
  }

  @Override
  protected final void onPlaybackStopped() {
  }

  @Override
  protected final void onPlaybackPaused() {
  }

  @Override
  protected final void onPlaybackResumed() {
  }

  @Override
  protected final void onPlaybackReleased() {
  }

  @Override
  public IBinder onBind(Intent intent) {
    // Each bind gets a new binder wrapping this service instance.
    return new ServiceBinder<SoundboardService>(this);
  }

  @Override
  public void onPrepared(MediaPlayer mediaPlayer) {
    // The state is set to Playing before startPlayback, and the notification shows the track name
    // followed by the playing label in parentheses.
    setPlaybackState(PlaybackState.Playing);
    updateNotification(currentTrackName() + " (" + getString(R.string.audio_notification_playing) + ")");
    startPlayback();
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // A null intent and any action not listed below are ignored.
    if (null != intent) {
      String action = intent.getAction();
      if (getPlayAction().equals(action)) {
        handlePlayIntent(intent);
      } else if (getPauseAction().equals(action)) {
        pausePlayback(true);
      } else if (getSkipAction().equals(action)) {
        skipTrack();
      } else if (getStopAction().equals(action)) {
        stopPlayback();
      } else if (getRewindAction().equals(action)) {
        rewindTrack();
      } else if ("com.mivorio.dev245803.app278250.soundboard.action.URL".equals(action)) {
        handleUrlIntent(intent);
      }
    }

    // START_NOT_STICKY: if the process is killed, the system does not recreate the service until a
    // new start command arrives.
    return START_NOT_STICKY;
  }

  @Override
  final void requestAudioFocus() {
    // Focus is requested only when not already held and a helper exists; the state changes only
    // when acquire succeeds, so a refused request can be retried later.
    if (mAudioFocus != FocusState.Focused && mFocusHelper != null && mFocusHelper.acquire(AudioManager.STREAM_MUSIC)) {
      mAudioFocus = FocusState.Focused;
    }
  }

}
