/*
 * Adds touch reactions to views by kind, and acts only when the owner has the matching type. Kind
 * 1 on finger-up opens an autocomplete list that has entries. Kind 3 on finger-down makes the
 * player's controls appear.
 */
package app.login

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.widget.AutoCompleteTextView
import app.home2.ChangeLevelDialog
import jp.calsazo.koremana.content.player.DialogAdditionVideoPlayer

/** Touch handling by kind: 1 opens the school list of the school/year dialog, 3 brings up the player's controls. */
class TouchListener(private val kind: Int, private val owner: Any) : View.OnTouchListener {
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when {
            kind == 1 && owner is ChangeLevelDialog && event.action == MotionEvent.ACTION_UP ->
                (v as? AutoCompleteTextView)?.let { if ((it.adapter?.count ?: 0) > 0) it.showDropDown() }
            kind == 3 && owner is DialogAdditionVideoPlayer && event.action == MotionEvent.ACTION_DOWN -> {
                DialogAdditionVideoPlayer.enableControllerShow(owner)
                owner.baseVideoView?.brightcoveMediaController?.show()
            }
        }
        // Returning false lets the view run its own touch handling too, such as focus, typing or
        // scrolling, after these side actions.
        return false
    }
}
