package app.player.listener

import jp.calsazo.koremana.content.player.DialogAdditionVideoPlayer
import jp.co.benesse.stlike.R
import kotlin.jvm.internal.Ref

/**
 * (activity, counter): 1 s after a left-zone double tap, hides its arrow and clears the counter.
 * (counter, activity): 500 ms after a first right-zone tap, a lone tap shows the controller.
 */
class RightTapResetRunnable private constructor(activity: DialogAdditionVideoPlayer, counter: Ref.IntRef, single: Boolean) :
    TapResetRunnable(activity, counter, single, R.id.view_Left, DialogAdditionVideoPlayer::resetRightTap) {
    constructor(activity: DialogAdditionVideoPlayer, counter: Ref.IntRef) : this(activity, counter, false)
    constructor(counter: Ref.IntRef, activity: DialogAdditionVideoPlayer) : this(activity, counter, true)
}
