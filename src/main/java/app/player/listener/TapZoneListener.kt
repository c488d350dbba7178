package app.player.listener

import android.os.Handler
import android.view.View
import jp.calsazo.koremana.content.player.DialogAdditionVideoPlayer
import kotlin.jvm.internal.Ref

/** A tap in a side zone of the player: kind 0 is the left (rewind) zone, 1 the right (forward) zone. */
class TapZoneListener(
    private val counter: Ref.IntRef, private val activity: DialogAdditionVideoPlayer,
    private val handler: Handler, private val hideArrow: Runnable, private val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (kind == 0) DialogAdditionVideoPlayer.handleLeftTap(counter, activity, handler, hideArrow)
        else DialogAdditionVideoPlayer.handleRightTap(counter, activity, handler, hideArrow)
    }
}
