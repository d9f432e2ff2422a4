/*
 * Tracks a media player's playback as a state machine and turns player callbacks into analytics
 * events. Callers pass each Action to goToNextState, which picks one process method by the current
 * state. That method may log a PlaybackType event through logEvent, then replaces currentState
 * with a new state that carries a copy of the action's data. A session id is generated at
 * construction, on every return to INITIAL and around a move to the next item, and every event and
 * state is stamped with it until the session ends. An action that a state has no branch for leaves
 * the state unchanged and logs nothing.
 */
package com.elmevel.sony360ramobile.shared.utils

import com.elmevel.sony360ramobile.analytics.AppAnalytics
import com.elmevel.sony360ramobile.logger.ApplicationLogger
import com.elmevel.sony360ramobile.logger.LogLevel
import com.elmevel.sony360ramobile.shared.analytics.model.EventStatus.PlaybackType
import com.elmevel.sony360ramobile.shared.analytics.model.PlaybackAnalyticsEventInfo
import java.util.UUID

/**
 * All progress is kept in currentState. appAnalytics receives the playback events, and
 * applicationLogger receives ERROR messages when buffering starts during PLAY and when that
 * buffering ends.
 */
class PlayerStateMachine(
    val appAnalytics: AppAnalytics,
    val applicationLogger: ApplicationLogger,
) {


    /**
     * INITIAL and PAUSE are used without a constructor call, so every entry into them writes onto
     * that same instance. Here the first session id is put on INITIAL before any action arrives,
     * and processInitial later carries it into the state it moves to.
     */
    private var currentState: States = States.INITIAL.apply {
        dataInfo.playbackSessionId = getNextSessionID()
    }


    /**
     * Each call makes at most one transition. The process methods read currentState before they
     * assign it, so a new state only takes effect on the next call.
     */
    fun goToNextState(action: Action) {
        println("============= session id: ${currentState.dataInfo.playbackSessionId}============")

        when (currentState) {
            is States.INITIAL -> processInitial(action)
            is States.PAUSE -> processPause(action)
            is States.PLAY -> processPlay(action)
            is States.BUFFERING -> processBuffering(action)
            is States.SEEK -> processSeek(action, (currentState as States.SEEK).isFromPlay)
            is States.NEXT -> processNextState(action)
        }
    }

    /**
     * The event is dropped without notice unless albumId, projectId and mediaId are all non-null.
     */
    private fun logEvent(playbackType: PlaybackType, actionDataInfo: ActionDataInfo) {
        if (
            actionDataInfo.albumId != null
            && actionDataInfo.projectId != null
            && actionDataInfo.mediaId != null
        ) {
            // Values go out as given, except albumId and projectId, which are converted with
            // toLong. projectId fills the event's showId field, while the separate showId on the
            // data is used in this class only for applicationLogger messages.
            appAnalytics.logPlaybackEvent(
                PlaybackAnalyticsEventInfo(
                    playbackState = playbackType,
                    mediaId = actionDataInfo.mediaId,
                    albumId = actionDataInfo.albumId.toLong(),
                    showId = actionDataInfo.projectId.toLong(),
                    studioId = actionDataInfo.referencedStudioId,
                    playbackPosition = actionDataInfo.currentPlaybackPosition,
                    contentSessionId = actionDataInfo.playbackSessionId,
                    shareableChannelId = actionDataInfo.projectShareableChannelId,
                    duration = actionDataInfo.duration,
                )
            )
        }
    }

    /**
     * randomUUID returns a new random id on each call, and no check for reuse is made.
     */
    private fun getNextSessionID(): String {
        return UUID.randomUUID().toString()
    }


    /**
     * Handles the gap after Next. END for the previous item was already logged on entering NEXT,
     * and the first Buffer or Discontinuity for the new item counts as its START. isFromPlay, set
     * by the state that handled Next, picks PLAY or PAUSE as the target.
     */
    private fun processNextState(action: Action) {
        println("=============STATE MACHINE (state: ${currentState::class.simpleName} action ${action::class.simpleName}) ============")
        when (action) {
            Action.Buffer, is Action.Discontinuity -> {
                if ((currentState as States.NEXT).isFromPlay) {
                    println("NEXT ====>>>> PLAY (logovanje START eventa)")
                    println("data ====>>>> ${action.dataInfo}")
                    // A new id is drawn here instead of reusing the one stored when NEXT was
                    // entered; that stored id only shows up in goToNextState's print while the
                    // machine waits in NEXT.
                    val sessionId = getNextSessionID()
                    // apply writes the id into the action's own dataInfo, so the caller's object
                    // changes too. The new state then gets a copy with the same id, so START and
                    // the events after it share one session.
                    logEvent(
                        PlaybackType.START,
                        action.dataInfo.apply {
                            playbackSessionId = sessionId
                        }
                    )
                    currentState = States.PLAY().apply {
                        dataInfo = action.dataInfo.copy().apply {
                            playbackSessionId = sessionId
                        }
                    }

                } else {
                    println("NEXT ====>>>> PAUSE (logovanje START eventa)")
                    println("data ====>>>> ${action.dataInfo}")
                    val sessionId = getNextSessionID()
                    logEvent(PlaybackType.START,
                        action.dataInfo.apply {
                            playbackSessionId = sessionId
                        })
                    // Same as the PLAY branch but ends in PAUSE, where a later Ready(true) logs
                    // RESUME under this new session id.
                    currentState = States.PAUSE.apply {
                        dataInfo = action.dataInfo.copy().apply {
                            playbackSessionId = sessionId
                        }
                    }
                }
            }
            // Leaving NEXT through End logs nothing, because END for the previous item was already
            // logged on entering NEXT. INITIAL is given a fresh id.
            Action.End -> {
                println("NEXT ====>>>> INITIAL")
                currentState = States.INITIAL.apply {
                    dataInfo.playbackSessionId = getNextSessionID()
                }
            }
            else -> {
                // Ready and Next land here and keep the machine in NEXT with no event.
                println("NEXT ====>>>> NEXT  (on ${action::class.simpleName}) ")
            }
        }
    }

    private fun processInitial(action: Action) {
        println("=============STATE MACHINE (state: ${currentState::class.simpleName} action ${action::class.simpleName})============")
        // This id was set on INITIAL at construction or on the last return to INITIAL, and it
        // becomes the session id of the playback that starts now.
        val sessionId = currentState.dataInfo.playbackSessionId
        // Other actions, such as End, Next or Discontinuity, have no branch and are ignored while
        // in INITIAL.
        when (action) {
            is Action.Ready -> {
                // Leaving INITIAL through Ready logs nothing. START is logged only from BUFFERING
                // entered from INITIAL, or on leaving NEXT.
                if (action.isReady) {
                    println("INITIAL ====>>>> PLAY")
                    currentState = States.PLAY().apply {
                        dataInfo = action.dataInfo.copy().apply {
                            playbackSessionId = sessionId
                        }
                    }
                } else {
                    println("INITIAL ====>>>> PAUSE")
                    currentState = States.PAUSE.apply {
                        dataInfo = action.dataInfo.copy().apply {
                            playbackSessionId = sessionId
                        }
                    }
                }
            }
            Action.Buffer -> {
                println("INITIAL ====>>>> BUFFER, adding $sessionId")
                // The state is built without isAutoBuffer or isFromPause arguments, unlike the
                // BUFFERING states created from PLAY and PAUSE.
                currentState = States.BUFFERING().apply {
                    dataInfo = action.dataInfo.copy().apply {
                        playbackSessionId = sessionId
                    }
                }

                println("set session id ${currentState.dataInfo.playbackSessionId}")
            }
        }
    }

    /**
     * A seek ends on the first action after Discontinuity, whatever it is. End logs END and resets
     * to INITIAL; anything else returns to the state the seek came from, and no event is logged
     * for the seek itself.
     */
    private fun processSeek(action: Action, fromPlay: Boolean) {
        println("=============STATE MACHINE (state: ${currentState::class.simpleName} action ${action::class.simpleName} (from play : $fromPlay)============")
        val sessionId = currentState.dataInfo.playbackSessionId
        when (action) {
            is Action.End -> {
                println("SEEK ====>>>> INITIAL (logovanje END)")
                println("data ====>>>> ${action.dataInfo}")

                logEvent(PlaybackType.END, action.dataInfo.apply {
                    playbackSessionId = sessionId
                })

                currentState = States.INITIAL.apply {
                    dataInfo.playbackSessionId = getNextSessionID()
                }
            }
            else -> {
                if (fromPlay) {
                    println("SEEK ====>>>> PLAY")
                    currentState = States.PLAY().apply {
                        // Inside apply, currentState still refers to the SEEK state, because the
                        // assignment happens only after apply returns. So the data stored when the
                        // seek began is kept, and the triggering action's data is dropped.
                        dataInfo = currentState.dataInfo.copy().apply {
                            playbackSessionId = sessionId
                        }
                    }

                } else {
                    println("SEEK ====>>>> PAUSE")
                    currentState = States.PAUSE.apply {
                        dataInfo = currentState.dataInfo.copy().apply {
                            playbackSessionId = sessionId
                        }
                    }
                }
            }
        }
    }

    /**
     * Ends a buffering period, with events chosen by the flags of the BUFFERING state.
     * Ready(false) logs only LOAD. Ready(true) after a buffer that began in PLAY logs only LOAD;
     * after any other buffer it logs LOAD followed by START or RESUME.
     */
    private fun processBuffering(action: Action) {
        println("=============STATE MACHINE (state: ${currentState::class.simpleName} action ${action::class.simpleName})============")
        val sessionId = currentState.dataInfo.playbackSessionId
        when (action) {
            is Action.Ready -> {
                // Elapsed time since the BUFFERING state's startTimeStamp. For example, a
                // startTimeStamp of 10000 read at 12500 gives 2500, which becomes the LOAD event's
                // duration. toInt keeps only the low 32 bits of the Long.
                val duration =
                    System.currentTimeMillis() - (currentState as States.BUFFERING).startTimeStamp
                if (!action.isReady) {
                    println("BUFFERING ====>>>> PAUSE (logovanje LOAD eventa)")
                    logEvent(
                        PlaybackType.LOAD,
                        action.dataInfo.apply {
                            // copy(duration) replaces the duration only in the logged LOAD event.
                            // action.dataInfo, and the PAUSE state's copy made from it, keep the
                            // original duration.
                            playbackSessionId = sessionId
                        }.copy(duration = duration.toInt())
                    )
                    currentState = States.PAUSE.apply {
                        dataInfo = action.dataInfo.copy().apply {
                            playbackSessionId = sessionId
                        }
                    }
                } else {
                    if ((currentState as States.BUFFERING).isAutoBuffer) {
                        println("BUFFERING ====>>>> PLAY (logovanje LOAD eventa)")
                        // The buffer duration goes to applicationLogger at ERROR level only when
                        // showId is non-null; the LOAD event below is logged either way.
                        action.dataInfo.showId?.let {
                            applicationLogger.logMessage(
                                message = "Buffering lasted $duration for show $it",
                                logLevel = LogLevel.ERROR,
                            )
                        }
                        logEvent(
                            PlaybackType.LOAD,
                            action.dataInfo.apply {
                                playbackSessionId = sessionId
                            }.copy(duration = duration.toInt())
                        )
                        // In this class, PLAY(true) is created only on this path, after a buffer
                        // that began in PLAY; every other entry into PLAY uses PLAY().
                        currentState = States.PLAY(true).apply {
                            dataInfo = action.dataInfo.copy().apply {
                                playbackSessionId = sessionId
                            }
                        }

                    } else {
                        // This covers buffering that began from INITIAL or PAUSE. LOAD is logged
                        // first, then START, or RESUME after PAUSE, so it follows the load timing.
                        println("BUFFERING ====>>>> PLAY (logovanje LOAD i START eventa)")
                        logEvent(
                            PlaybackType.LOAD,
                            action.dataInfo.apply {
                                playbackSessionId = sessionId
                            }.copy(duration = duration.toInt())
                        )
                        // This event reuses action.dataInfo after apply. It carries the same
                        // session id as LOAD, but not the measured duration.
                        logEvent(
                            if ((currentState as States.BUFFERING).isFromPause) PlaybackType.RESUME else PlaybackType.START,
                            action.dataInfo.apply {
                                playbackSessionId = sessionId
                            }
                        )

                        currentState = States.PLAY().apply {
                            dataInfo = action.dataInfo.copy().apply {
                                playbackSessionId = sessionId
                            }
                        }
                    }
                    println("data ====>>>> ${action.dataInfo} duration $duration")
                }
            }
            is Action.End -> {
                println("BUFFERING ====>>>> INITIAL (logovanje END eventa)")
                println("data ====>>>> ${action.dataInfo}")
                // End during buffering logs END with no LOAD, so an interrupted load reports no
                // duration. Other actions, including a repeated Buffer, are ignored and keep the
                // same state object, so a later Ready measures from the first Buffer.
                logEvent(
                    PlaybackType.END,
                    action.dataInfo.apply {
                        playbackSessionId = sessionId
                    }
                )
                currentState = States.INITIAL.apply {
                    dataInfo.playbackSessionId = getNextSessionID()
                }

            }
        }
    }

    /**
     * Handles actions while playing. Ready(true) is ignored, so repeated ready reports log
     * nothing. Pause, Next and End log events, while Buffer and Discontinuity change state without
     * an event.
     */
    private fun processPlay(action: Action) {
        println("=============STATE MACHINE (state: ${currentState::class.simpleName} action ${action::class.simpleName})============")
        val sessionId = currentState.dataInfo.playbackSessionId
        when (action) {
            is Action.Ready -> {
                if (!action.isReady) {
                    println("PLAY ====>>>> PAUSE (logovanje PAUSE)")
                    println("data ====>>>> ${action.dataInfo}")
                    logEvent(
                        PlaybackType.PAUSE,
                        action.dataInfo.apply {
                            playbackSessionId = sessionId
                        }
                    )
                    currentState = States.PAUSE.apply {
                        dataInfo = action.dataInfo.copy().apply {
                            playbackSessionId = sessionId
                        }
                    }
                }
            }
            Action.Buffer -> {
                println("PLAY ====>>>> BUFFER")


                action.dataInfo.showId?.let {
                    applicationLogger.logMessage(
                        message = "Detected buffering! Show id: $it",
                        logLevel = LogLevel.ERROR,
                    )
                }

                // isAutoBuffer marks a stall during playback, so the end of this buffer logs LOAD
                // without a second START.
                currentState = States.BUFFERING(isAutoBuffer = true).apply {
                    dataInfo = action.dataInfo.copy().apply {
                        playbackSessionId = sessionId
                    }
                }
            }
            Action.Next -> {
                println("PLAY ====>>>> NEXT (logovanje END eventa)")
                println("data ====>>>> ${action.dataInfo}")
                logEvent(
                    PlaybackType.END,
                    action.dataInfo.apply {
                        playbackSessionId = sessionId
                    }
                )

                // END above closes the session under its old id, and NEXT holds a freshly drawn
                // one. true records that playback was running, so leaving NEXT goes to PLAY.
                currentState = States.NEXT(true).apply {
                    dataInfo = action.dataInfo.copy().apply {
                        playbackSessionId = getNextSessionID()
                    }
                }
            }
            // A seek gets its own state so the action that follows it can return to PLAY; the
            // position carried forward is the one stored here at the start of the seek.
            Action.Discontinuity -> {
                println("PLAY ====>>>> SEEK (true)")
                currentState = States.SEEK(true).apply {
                    dataInfo = action.dataInfo.copy().apply {
                        playbackSessionId = sessionId
                    }
                }
            }
            is Action.End -> {
                println("PLAY ====>>>> INITIAL (logovanje END eventa)")
                println("data ====>>>> ${currentState.dataInfo}")

                // END reports the End action's data, with the position playback reached; an End
                // sent without data for the playing media reports the data stored in the state.
                logEvent(
                    PlaybackType.END,
                    (action.dataInfo.takeIf { it.mediaId == currentState.dataInfo.mediaId } ?: currentState.dataInfo).apply {
                        playbackSessionId = sessionId
                    }
                )
                // INITIAL gets a new id, so the next playback does not reuse the ended session's
                // id.
                currentState = States.INITIAL.apply {
                    dataInfo.playbackSessionId = getNextSessionID()
                }

            }
        }
    }

    /**
     * Handles actions while paused. Ready(false) is ignored. The transitions mirror processPlay,
     * with RESUME in place of PAUSE, and with SEEK(false) and NEXT(false) so that those states
     * lead back to PAUSE.
     */
    private fun processPause(action: Action) {
        println("=============STATE MACHINE (state: ${currentState::class.simpleName} action ${action::class.simpleName})============")
        val sessionId = currentState.dataInfo.playbackSessionId
        when (action) {
            is Action.Ready -> {
                if (action.isReady) {
                    println("PAUSE ====>>>> PLAY (logovanje RESUME)")
                    println("data ====>>>> ${action.dataInfo}")
                    logEvent(
                        PlaybackType.RESUME,
                        action.dataInfo.apply {
                            playbackSessionId = sessionId
                        }
                    )
                    currentState = States.PLAY().apply {
                        dataInfo = action.dataInfo.copy().apply {
                            playbackSessionId = sessionId
                        }
                    }
                }
            }
            Action.Buffer -> {
                println("PAUSE ====>>>> BUFFERING")
                // Buffering from PAUSE is not an auto buffer, so when it ends in Ready(true) it
                // logs RESUME as well as LOAD.
                currentState = States.BUFFERING(isFromPause = true).apply {
                    dataInfo = action.dataInfo.copy().apply {
                        playbackSessionId = sessionId
                    }
                }
            }
            Action.Discontinuity -> {
                println("PAUSE ====>>>> SEEK (false)")
                currentState = States.SEEK(false).apply {
                    dataInfo = action.dataInfo.copy().apply {
                        playbackSessionId = sessionId
                    }
                }
            }
            Action.Next -> {
                println("PAUSE ====>>>> NEXT (logovanje END eventa)")
                println("data ====>>>> ${action.dataInfo}")
                logEvent(
                    PlaybackType.END,
                    action.dataInfo.apply {
                        playbackSessionId = sessionId
                    }
                )

                // false makes the exit from NEXT land in PAUSE. The END logged above still uses
                // the old session id.
                currentState = States.NEXT(false).apply {
                    dataInfo = action.dataInfo.copy().apply {
                        playbackSessionId = getNextSessionID()
                    }
                }
            }
            is Action.End -> {
                println("PAUSE ====>>>> INITIAL (logovanje END eventa)")
                println("data ====>>>> ${currentState.dataInfo}")
                // Unlike processPlay, END here always reports the data stored on entering PAUSE,
                // and the End action's own data is ignored.
                logEvent(
                    PlaybackType.END,
                    currentState.dataInfo.apply {
                        playbackSessionId = sessionId
                    }
                )
                currentState = States.INITIAL.apply {
                    dataInfo.playbackSessionId = getNextSessionID()
                }
            }
        }
    }

}
