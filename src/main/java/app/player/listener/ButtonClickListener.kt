/*
 * Routes clicks of four player buttons by the kind fixed at construction. Kinds 1 and 2 act alike,
 * and any kind above 2 counts as play/pause, which also receives the clicked view.
 */
package app.player.listener

import android.view.View
import jp.calsazo.koremana.content.player.DialogAdditionVideoPlayer

/** Player buttons: 0 forward 10 s, 1 and 2 close the player, 3 play/pause. */
class ButtonClickListener(private val activity: DialogAdditionVideoPlayer, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> DialogAdditionVideoPlayer.seekForwardTenSeconds(activity)
            1, 2 -> activity.onBackPressed()
            else -> DialogAdditionVideoPlayer.onPlayButtonClick(activity, v)
        }
    }
}
