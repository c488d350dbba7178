package app.player.listener

import android.content.res.Configuration
import android.view.ViewTreeObserver
import jp.calsazo.koremana.content.player.DialogAdditionVideoPlayer

/** Once the speed row is laid out, sizes the tap zones for the current orientation. */
class LayoutReadyListener(private val activity: DialogAdditionVideoPlayer) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        activity.speedLayout?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
        activity.applyLayoutWidths(activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
    }
}
