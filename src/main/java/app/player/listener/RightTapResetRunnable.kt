package app.player.listener

import android.view.View
import android.widget.ImageView
import jp.calsazo.koremana.content.player.DialogAdditionVideoPlayer
import jp.co.benesse.stlike.R
import kotlin.jvm.internal.Ref

/**
 * (activity, counter): 1 s after a left-zone double tap, hides its arrow and clears the counter.
 * (counter, activity): 500 ms after a first right-zone tap, a lone tap shows the controller.
 */
class RightTapResetRunnable private constructor(
    private val activity: DialogAdditionVideoPlayer, private val counter: Ref.IntRef, private val single: Boolean
) : Runnable {
    constructor(activity: DialogAdditionVideoPlayer, counter: Ref.IntRef) : this(activity, counter, false)
    constructor(counter: Ref.IntRef, activity: DialogAdditionVideoPlayer) : this(activity, counter, true)

    override fun run() {
        if (single) {
            DialogAdditionVideoPlayer.resetRightTap(activity, counter)
        } else {
            activity.findViewCached<ImageView>(R.id.view_Left)?.visibility = View.GONE
            counter.element = 0
        }
    }
}
