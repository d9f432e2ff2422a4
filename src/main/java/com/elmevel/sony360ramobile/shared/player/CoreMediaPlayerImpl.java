/*
 * Wraps SimpleExoPlayer as a CoreMediaPlayer. The nested Builder assembles it with default
 * renderers, adaptive track selection, load control, a shared bandwidth meter and media audio
 * attributes. An inner Player.EventListener turns ExoPlayer callbacks into MediaPlayerEvent values
 * pushed to a PublishSubject, and events() hands out filtered views of that subject. prepare()
 * switches a PlayerAdjustHelper on or off, and that helper then rebases the content and buffered
 * positions returned by the overridden getters. release() completes the current subject and swaps
 * in a fresh one.
 */
package com.elmevel.sony360ramobile.shared.player;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.analytics.AnalyticsCollector;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.UnrecognizedInputFormatException;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Clock;
import com.google.android.exoplayer2.util.Util;
import com.elmevel.sony360ramobile.logger.ApplicationLogger;
import com.elmevel.sony360ramobile.shared.player.events.CurrentPlaybackState;
import com.elmevel.sony360ramobile.shared.player.events.CurrentPlaylistIndex;
import com.elmevel.sony360ramobile.shared.player.events.CurrentSeekProgress;
import com.elmevel.sony360ramobile.shared.player.events.MediaPlayerEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.concurrent.TimeUnit;

public class CoreMediaPlayerImpl extends SimpleExoPlayer implements CoreMediaPlayer {

    /**
     * One helper lasts for the player's whole life and keeps its offset between calls; prepare()
     * only switches it on or off.
     */
    private final PlayerAdjustHelper playerAdjustHelper = new PlayerAdjustHelper();

    /**
     * Kept as DefaultTrackSelector so the listener can read mapped track info. The constructor
     * casts, so a Builder given any other TrackSelector type fails with ClassCastException.
     */
    private final DefaultTrackSelector trackSelector;
    /**
     * Not final because release() replaces it. Anything that subscribed through events() before
     * release() receives onComplete and must call events() again.
     */
    private PublishSubject<MediaPlayerEvent> eventsSubject;

    private CoreMediaPlayerImpl(SimpleExoPlayer.Builder builder, TrackSelector trackSelector, ApplicationLogger logger) {
        super(builder);
        this.trackSelector = (DefaultTrackSelector) trackSelector;
        this.eventsSubject = PublishSubject.create();
        // Field initializers, including eventListener, run right after super(builder) returns, so
        // the listener is non-null when it is registered here.
        addListener(eventListener);
    }

    @Override
    public void prepare(MediaSource mediaSource, Boolean playWhenReady, Boolean useAdjustment) {
        super.prepare(mediaSource);
        // useAdjustment is unboxed here, so a null value throws NullPointerException.
        this.playerAdjustHelper.enableAdjustment(useAdjustment);
        // A null playWhenReady takes the else branch and leaves the prepared player paused.
        if (playWhenReady != null) {
            super.setPlayWhenReady(playWhenReady);
        }
        else {
            super.setPlayWhenReady(false);
        }
    }

    @Override
    public void release(){
        // The fresh subject means later events() calls get a subject that is not already
        // completed, rather than one that ends at once.
        super.release();
        removeListener(eventListener);
        eventsSubject.onComplete();
        eventsSubject = PublishSubject.create();
    }

    @Override
    public long getContentPosition() {
        // Calling this getter can change the helper's state: with adjustment on, the first
        // positive position it sees becomes the offset subtracted from this result and later ones.
        long contentPosition = super.getContentPosition();
        return playerAdjustHelper.adjustContentPosition(contentPosition);
    }

    @Override
    public long getContentBufferedPosition() {
        // Uses the offset recorded by getContentPosition(). Until that getter has seen a positive
        // position with adjustment on, the buffered position passes through unchanged.
        long contentBufferedPosition = super.getContentBufferedPosition();
        return playerAdjustHelper.adjustBufferedPosition(contentBufferedPosition);
    }

    @Override
    public boolean isReady() {
        // Each state check compares the raw playback state, so exactly one of isReady, isIdle,
        // isBuffering and isEnded is true at any time.
        return super.getPlaybackState() == Player.STATE_READY;
    }

    @Override
    public boolean isIdle() {
        return super.getPlaybackState() == Player.STATE_IDLE;
    }

    @Override
    public boolean isBuffering() {
        return super.getPlaybackState() == Player.STATE_BUFFERING;
    }

    @Override
    public boolean isEnded() {
        return super.getPlaybackState() == Player.STATE_ENDED;
    }

    @Override
    public int getCurrentPlaylistIndex() {
        return getCurrentWindowIndex();
    }

    @Override
    public Observable<CurrentSeekProgress> currentProgress() {
        // Polls every 500 ms on the player's thread and rounds milliseconds to whole seconds, e.g.
        // 1499 ms gives 1 and 1500 ms gives 2. The duration is not adjusted by PlayerAdjustHelper;
        // an unknown one is 0.
        return Observable.interval(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.from(getApplicationLooper())).map(ev ->
                new CurrentSeekProgress(Math.round(getCurrentPosition() / 1000f), getDuration() == C.TIME_UNSET ? 0 : Math.round(getDuration() / 1000f)));
    }

    @Override
    public Observable<MediaPlayerEvent> events(MediaPlayerEvent.EventType... types) {
        // Each call filters the subject that is current at call time. An event passes if its type
        // equals any of the given types, so a call with no types gives a stream that emits
        // nothing.
        return eventsSubject.filter(ev ->  {
            for(MediaPlayerEvent.EventType type : types){
                if (type == ev.type) {
                    return true;
                }
            }
            return false;
        });
    }

    public static class Builder{

        /**
         * Static, so one DefaultBandwidthMeter is created and shared by every player built in the
         * process.
         */
        private static BandwidthMeter singletonBandwidthMeter = null;

        private RenderersFactory renderersFactory;
        private TrackSelector trackSelector;
        private ApplicationLogger logger;
        private LoadControl loadControl;

        /**
         * Every with-method is optional; build() fills in a default for each one left null.
         */
        Builder(ApplicationLogger logger){
            this.logger = logger;
        }

        public CoreMediaPlayerImpl.Builder withRendererFactory(RenderersFactory renderersFactory) {
            this.renderersFactory = renderersFactory;
            return this;
        }

        public CoreMediaPlayerImpl.Builder withTracksSelector(TrackSelector tracksSelector) {
            this.trackSelector = tracksSelector;
            return this;
        }

        public CoreMediaPlayerImpl.Builder withLoadControl(LoadControl loadControl) {
            this.loadControl = loadControl;
            return this;
        }

        /**
         * Creates the shared meter on first use, then adds a new listener on every call. After
         * three builds, each bandwidth sample is logged three times.
         */
        private synchronized BandwidthMeter getDefaultBandwidthMeter(Context context) {
            if (singletonBandwidthMeter == null) {
                singletonBandwidthMeter = new DefaultBandwidthMeter.Builder(context).build();
            }

            singletonBandwidthMeter.addEventListener(Util.createHandlerForCurrentOrMainLooper(), new BandwidthMeter.EventListener() {
                @Override
                public void onBandwidthSample(int elapsedMs, long bytes, long bitrate) {
                    // Converts bits per second to megabits; for example, a bitrate of 2500000 logs
                    // as 2.50 Mbps.
                    logger.logD("OnBandwidth Event:" + String.format("%1$.2f Mbps", (bitrate / 1000000f)));
                }
            });

            return singletonBandwidthMeter;
        }

        public CoreMediaPlayer build(Context context){

            if (this.renderersFactory == null) {
                DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(context);
                renderersFactory.setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON);
                this.renderersFactory = renderersFactory;
            }

            if (this.trackSelector == null) {

                // The arguments are, in order: the minimum buffered duration before switching up
                // in quality (8 s), the maximum before switching down (25 s), the duration kept
                // after discarding buffered media (25 s), and the fraction of estimated bandwidth
                // treated as usable (0.9).
                AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                        new AdaptiveTrackSelection.Factory(
                                8000,
                                25000,
                                25000,
                                0.9f);

                this.trackSelector = new DefaultTrackSelector(context, videoTrackSelectionFactory);
            }

            if (loadControl == null) {
                // Because time is not prioritized over size, loading stops once the byte target is
                // reached even if the duration thresholds are not met.
                this.loadControl = new DefaultLoadControl.Builder()
                        .setPrioritizeTimeOverSizeThresholds(false)
                        .build();
            }

            // Applied after construction with handleAudioFocus set to true, so the player manages
            // audio focus itself.
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(C.USAGE_MEDIA)
                    .setContentType(C.CONTENT_TYPE_MUSIC)
                    .build();

            // setLooper(Looper.myLooper()) makes the thread that calls build() the player's
            // application thread, and currentProgress() observes on that thread's Looper.
            SimpleExoPlayer.Builder builder = new SimpleExoPlayer.Builder(context, renderersFactory)
                    .setTrackSelector(trackSelector)
                    .setLoadControl(loadControl)
                    .setBandwidthMeter(getDefaultBandwidthMeter(context))
                    .setAnalyticsCollector(new AnalyticsCollector(Clock.DEFAULT))
                    .setLooper(Looper.myLooper());

            // The same selector goes to both ExoPlayer and the constructor, so the listener reads
            // track info from the selector the player actually uses.
            CoreMediaPlayerImpl instance = new CoreMediaPlayerImpl(builder, trackSelector, logger);
            instance.setAudioAttributes(audioAttributes, true);
            return instance;
        }
    }

    /**
     * Each emitting callback sends on eventsSubject as it stands at that moment. The repeat mode,
     * shuffle mode and playback parameter callbacks only log.
     */
    private Player.EventListener eventListener = new Player.EventListener() {

        private String TAG = "MediaPlayerEventListener";

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
            Log.d(TAG, "OnTimelineChangedEvent");
            // OTHER with a payload of 0 only signals a change; the timeline, loading and seek
            // callbacks all send it.
            eventsSubject.onNext(new MediaPlayerEvent(MediaPlayerEvent.EventType.OTHER, 0));
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            Log.d(TAG, "OnTracksChanged");
            // Defaults to a playlist-index event and switches to an audio error when audio tracks
            // are reported as unsupported. Both carry the current window index.
            MediaPlayerEvent.EventType eventToSend = MediaPlayerEvent.EventType.PLAYLIST_INDEX;
            DefaultTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
            if (mappedTrackInfo != null) {
                // A null mappedTrackInfo, as before any track selection, keeps the default event.
                if (mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_AUDIO) == DefaultTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                    Log.e(TAG, "AudioUnsupported");
                    eventToSend = MediaPlayerEvent.EventType.PLAYBACK_AUDIO_ERROR;
                }
            }
            Log.d(TAG, "CurrentWindowIndex: " + getCurrentWindowIndex());
            eventsSubject.onNext(new MediaPlayerEvent(eventToSend, new CurrentPlaylistIndex(getCurrentWindowIndex())));
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
            Log.d(TAG, "OnLoadingChanged");
            eventsSubject.onNext(new MediaPlayerEvent(MediaPlayerEvent.EventType.OTHER, 0));
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            Log.d(TAG, "OnPlayStateChanged: " + "PlayWhenReady - " + playWhenReady + ", playbackState - " + playbackState);
            // Carries both the playback state and playWhenReady, so subscribers need not query the
            // player.
            eventsSubject.onNext(new MediaPlayerEvent(MediaPlayerEvent.EventType.PLAYBACK_STATE,  new CurrentPlaybackState(playbackState, playWhenReady)));
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {
            Log.d(TAG, "OnRepeatModeChanged");
        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
            Log.d(TAG, "OnShuffleModeEnabledChanged");
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            Log.d(TAG, "OnPlayerError");

            // Classifies errors by their cause: an unrecognized input format is reported as an
            // audio error, HTTP failures are split by status, and anything else becomes
            // UNKNOWN_ERROR.
            if (error.getCause() instanceof UnrecognizedInputFormatException) {
                eventsSubject.onNext(new MediaPlayerEvent(MediaPlayerEvent.EventType.PLAYBACK_AUDIO_ERROR, 0));
            }
            else if (error.getCause() instanceof HttpDataSource.HttpDataSourceException) {

                HttpDataSource.HttpDataSourceException dataEx = (HttpDataSource.HttpDataSourceException) error.getCause();
                boolean is403Ex = false;

                if (dataEx instanceof HttpDataSource.InvalidResponseCodeException){
                    HttpDataSource.InvalidResponseCodeException invalidResEx = (HttpDataSource.InvalidResponseCodeException) dataEx;
                    // Only status 403 counts as not accessible. 404, other statuses and HTTP
                    // failures without a response code all become STREAM_SOURCE_ERROR.
                    if (invalidResEx.responseCode == 403) {
                        is403Ex = true;
                    }
                }

                if (is403Ex) {
                    eventsSubject.onNext(new MediaPlayerEvent(MediaPlayerEvent.EventType.STREAM_NOT_ACCESSIBLE_ERROR, dataEx));
                }
                else {
                    eventsSubject.onNext(new MediaPlayerEvent(MediaPlayerEvent.EventType.STREAM_SOURCE_ERROR, dataEx));
                }
            }
            else {
                eventsSubject.onNext(new MediaPlayerEvent(MediaPlayerEvent.EventType.UNKNOWN_ERROR, error.getCause()));
            }
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
            Log.d(TAG, "onPositionDiscontinuity");
            Log.d(TAG, "CurrentWindowIndex: " + getCurrentWindowIndex());
            // Reports the window index that is current after the discontinuity, such as a seek or
            // a move to another item.
            eventsSubject.onNext(new MediaPlayerEvent(MediaPlayerEvent.EventType.PLAYLIST_INDEX, new CurrentPlaylistIndex(getCurrentWindowIndex())));
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            Log.d(TAG, "onPlaybackParametersChanged");
        }

        @Override
        public void onSeekProcessed() {
            // Reports seek completion only as a generic OTHER event, so its type alone does not
            // set it apart from timeline or loading changes.
            eventsSubject.onNext(new MediaPlayerEvent(MediaPlayerEvent.EventType.OTHER, 0));
        }
    };

    @Override
    public void mutePlayer(boolean isMute){
        // Unmuting always sets full volume, 1.0, so an earlier lower volume is not restored.
        setVolume(isMute ? 0f : 1f);
    }

    @Override
    public ExoPlayer getAudioPlayer(){
        // Returns this same instance, so calls through the returned ExoPlayer still reach the
        // overrides above.
        return this;
    }
}
