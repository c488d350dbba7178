package app.player.listener

import jp.calsazo.koremana.content.player.DialogAdditionVideoPlayer
import jp.co.benesse.stlike.R
import kotlin.jvm.internal.Ref

/**
 * (activity, counter): 1 s after a right-zone double tap, hides its arrow and clears the counter.
 * (counter, activity): 500 ms after a first left-zone tap, a lone tap shows the controller.
 */
class LeftTapResetRunnable private constructor(activity: DialogAdditionVideoPlayer, counter: Ref.IntRef, single: Boolean) :
    TapResetRunnable(activity, counter, single, R.id.view_Right, DialogAdditionVideoPlayer::resetLeftTap) {
    constructor(activity: DialogAdditionVideoPlayer, counter: Ref.IntRef) : this(activity, counter, false)
    constructor(counter: Ref.IntRef, activity: DialogAdditionVideoPlayer) : this(activity, counter, true)
}
