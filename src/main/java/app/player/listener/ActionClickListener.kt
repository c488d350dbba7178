/*
 * One click listener type serves three player buttons, switching on the kind fixed at
 * construction.
 */
package app.player.listener

import android.content.pm.ActivityInfo
import android.view.View
import jp.calsazo.koremana.content.player.DialogAdditionVideoPlayer

/** Player buttons: 0 back 10 s, 1 back (close), 2 full screen on/off (landscape/portrait). */
class ActionClickListener(private val activity: DialogAdditionVideoPlayer, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> DialogAdditionVideoPlayer.seekBackTenSeconds(activity)
            1 -> activity.onBackPressed()
            else -> if (v.isSelected) {
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                activity.showPortraitLayout()
            } else {
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                activity.showLandscapeLayout()
            }
        }
    }
}
