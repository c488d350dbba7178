/*
 * Reacts to sensor angles by swapping layouts only; requestedOrientation is left alone.
 */
package app.player.listener

import android.view.OrientationEventListener
import jp.calsazo.koremana.content.player.DialogAdditionVideoPlayer

/** Switches the player between its portrait and full-screen layouts as the device turns. */
class OrientationListener2(private val activity: DialogAdditionVideoPlayer) : OrientationEventListener(activity) {
    override fun onOrientationChanged(degrees: Int) {
        if (degrees == ORIENTATION_UNKNOWN) return
        // Angles between the bands change nothing: 90 or 270 degrees means landscape, 10 or 350
        // means portrait, and 45 means neither. A switch happens only when the sensor disagrees
        // with the full-screen button's state.
        val landscape = degrees in 60..120 || degrees in 240..300
        val portrait = degrees < 30 || degrees > 330
        val full = activity.fullScreenButton?.isSelected == true
        if (landscape && !full) activity.showLandscapeLayout() else if (portrait && full) activity.showPortraitLayout()
    }
}
