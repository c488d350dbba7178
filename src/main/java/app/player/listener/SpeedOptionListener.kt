package app.player.listener

import jp.calsazo.koremana.content.player.DialogAdditionVideoPlayer

/** Kind 0 lets the controller show again (posted after a resume); the others are speed buttons: 4 → 0.75x, 2/5 → 1.25x, 1/3 → 1.75x. */
class SpeedOptionListener(private val activity: DialogAdditionVideoPlayer, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> DialogAdditionVideoPlayer.enableControllerShow(activity)
            4 -> activity.setPlaybackSpeed(0.75f)
            2, 5 -> activity.setPlaybackSpeed(1.25f)
            else -> activity.setPlaybackSpeed(1.75f)
        }
    }
}
