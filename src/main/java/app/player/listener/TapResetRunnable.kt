package app.player.listener

import android.view.View
import android.widget.ImageView
import jp.calsazo.koremana.content.player.DialogAdditionVideoPlayer
import kotlin.jvm.internal.Ref

/**
 * A tap zone's reset: as a single-tap check ([single]) it hands the counter to [reset]; after a double tap it hides
 * the seek arrow [arrowId] and clears the counter. [LeftTapResetRunnable] and [RightTapResetRunnable] name the sides.
 */
open class TapResetRunnable(
    private val activity: DialogAdditionVideoPlayer, private val counter: Ref.IntRef, private val single: Boolean,
    private val arrowId: Int, private val reset: (DialogAdditionVideoPlayer, Ref.IntRef) -> Unit
) : Runnable {
    override fun run() {
        if (single) {
            reset(activity, counter)
        } else {
            activity.findViewCached<ImageView>(arrowId)?.visibility = View.GONE
            counter.element = 0
        }
    }
}
