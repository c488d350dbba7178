package app.home

import android.view.View
import androidx.fragment.app.Fragment
import jp.co.benesse.stlike.R

/**
 * Posted after a chart is set up: once laid out, the chart is measured again and redrawn with its data. Posted with
 * a tutorial screen instead (kinds 1, 2), it enables the screen's "next" button half a second after it opened.
 */
class ChartRunnable(private val kind: Int, private val target: Any) : Runnable {
    override fun run() {
        val chart = target as? View
        if (chart == null) {
            (target as Fragment).view?.findViewById<View>(R.id.tvNext)?.isEnabled = true
            return
        }
        if (kind >= 2) chart.requestLayout()
        chart.invalidate()
    }
}
