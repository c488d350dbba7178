package app.player.listener

import jp.calsazo.koremana.content.player.DialogAdditionVideoPlayer

/** A speed button of the addition-video player: 0 → 0.75x, 2/5 → 1x, 3/6 → 1.5x, 1/4 → 2x. */
class SpeedClickListener(private val activity: DialogAdditionVideoPlayer, private val kind: Int) : Runnable {
    override fun run() {
        activity.setPlaybackSpeed(when (kind) {
            0 -> 0.75f
            2, 5 -> 1.0f
            3, 6 -> 1.5f
            else -> 2.0f
        })
    }
}
