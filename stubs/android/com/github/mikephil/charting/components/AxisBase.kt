// Plain stand-in for MPAndroidChart (not served by Maven Central), written from the app's calls.
package com.github.mikephil.charting.components

import com.github.mikephil.charting.formatter.IAxisValueFormatter

open class AxisBase : ComponentBase() {
    var valueFormatter: IAxisValueFormatter? = null
    var isDrawLabelsEnabled = true
        private set
    var labelCount = 6
        private set
    var axisMinimum = 0f
    var axisMaximum = 100f
    var spaceMin = 0f
    var spaceMax = 0f

    fun setDrawLabels(enabled: Boolean) { isDrawLabelsEnabled = enabled }

    fun setLabelCount(count: Int, force: Boolean) { labelCount = count }

    /** The label text and colour of an x index, from the formatter (or the index itself). */
    fun label(index: Float): String = valueFormatter?.getFormattedValue(index, this) ?: index.toInt().toString()
    fun labelColor(index: Float): Int = valueFormatter?.getColorValue(index, this) ?: android.graphics.Color.DKGRAY
}

class XAxis : AxisBase()

class YAxis : AxisBase()
