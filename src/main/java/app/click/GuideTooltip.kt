/*
 * Shows a tappable bubble below the first target the Builder collected, with text picked by that
 * target's type. Each show call records its key and request id in private shared preferences,
 * which lets showOnce suppress later calls for the same pair.
 */
package app.click

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import jp.co.benesse.stlike.R

/** A one-line guide bubble under a view; with showOnce it appears only the first time for its key and request. */
class GuideTooltip(private val params: Builder) {
    class Builder {
        var context: Context? = null
        var key = ""
        var showOnce = false
        var target: View? = null
        var type = 0
        val targets = ArrayList<Pair<View, Int>>()

        /** Adds the current target with its type. */
        fun add() {
            target?.let { targets.add(it to type) }
        }
    }

    fun show(requestId: Int) {
        val context = params.context ?: return
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // There is one flag per key and request, so key "home" with request 2 is stored as
        // "home_2".
        val shownKey = "${params.key}_$requestId"
        if (params.showOnce && prefs.getBoolean(shownKey, false)) return
        // With no targets, nothing is shown or recorded, and any later targets are ignored.
        val (anchor, type) = params.targets.firstOrNull() ?: return
        val text = TextView(context).apply {
            setText(if (type == 3) R.string.guide_today else R.string.guide_all_packs)
            setBackgroundResource(R.drawable.hightlight_tab)
            setPadding(24, 16, 24, 16)
        }
        val popup = PopupWindow(text, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true)
        text.setOnClickListener { popup.dismiss() }
        // Posted so it runs after the anchor is laid out, and skipped when the anchor is no longer
        // attached to a window.
        anchor.post { if (anchor.windowToken != null) popup.showAsDropDown(anchor, 0, 0, Gravity.CENTER_HORIZONTAL) }
        prefs.edit().putBoolean(shownKey, true).apply()
    }

    companion object {
        private const val PREFS = "guide_tooltip"
    }
}
