/*
 * Horizontal layout manager that sets each checked item to the list width minus 48dp.
 */
package jp.calsazo.koremana.view

import android.content.res.Resources
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import jp.calsazo.koremana.MainActivity
import kotlin.math.roundToInt

class CenterLayoutManager : LinearLayoutManager {
    constructor() : super(MainActivity.mAppContext, HORIZONTAL, false)

    override fun checkLayoutParams(lp: RecyclerView.LayoutParams?): Boolean {
        if (lp != null) {
            val width = width
            // 48dp in pixels from the system density: at 480 dpi that is 3 × 48 = 144, so a 1080
            // px list gives 936 px items.
            var paddingMargin =
                Resources.getSystem().displayMetrics.densityDpi / 160.0f * 48.0f
            // Each item takes the list width minus 48dp.
            lp.width = (width - paddingMargin.roundToInt())
        }
        return true
    }
}
