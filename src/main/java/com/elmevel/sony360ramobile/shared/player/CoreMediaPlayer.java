/*
 * Declares the player contract: Rx streams for periodic seek progress and type-filtered events,
 * transport and mute controls, playback state checks, and access to the underlying ExoPlayer.
 */
package com.elmevel.sony360ramobile.shared.player;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.elmevel.sony360ramobile.shared.player.events.CurrentSeekProgress;
import com.elmevel.sony360ramobile.shared.player.events.MediaPlayerEvent;

import io.reactivex.Observable;

public interface CoreMediaPlayer {

    Observable<CurrentSeekProgress> currentProgress();
    Observable<MediaPlayerEvent> events(MediaPlayerEvent.EventType... types);

    void mutePlayer(boolean isMute);

    /**
     * playWhenReady may be null, which the implementation treats as false; useAdjustment turns
     * position rebasing on or off.
     */
    void prepare(MediaSource mediaSource, Boolean playWhenReady, Boolean useAdjustment);
    void seekTo(int windowIndex, long positionMs);
    void pause();
    void play();
    void release();
    void stop();
    long getContentPosition();
    boolean isReady();
    boolean isPlaying();
    boolean getPlayWhenReady();
    boolean isIdle();
    boolean isEnded();
    boolean isBuffering();
    int getCurrentPlaylistIndex();

    ExoPlayer getAudioPlayer();
}
