package com.elmevel.sony360ramobile.shared.utils

/** What the player did, handed to PlayerStateMachine with the playback data at that moment. */
abstract class Action {
    /**
     * Each action starts with all-null data. It is var so it can be set after creation.
     */
    var dataInfo: ActionDataInfo = ActionDataInfo()

    class Ready(val isReady: Boolean) : Action()
    object Buffer : Action()
    object Discontinuity : Action()
    object Next : Action()
    object End : Action()
}
