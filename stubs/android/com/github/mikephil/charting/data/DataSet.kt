// Plain stand-in for MPAndroidChart (not served by Maven Central), written from the app's calls.
package com.github.mikephil.charting.data

import android.graphics.Color
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet

open class DataSet<T : Entry>(open val entries: List<T>, val label: String) {
    open var color = Color.DKGRAY
    var isDrawIcons = true
        private set

    fun setDrawIcons(enabled: Boolean) { isDrawIcons = enabled }
}

class RadarDataSet(override val entries: List<RadarEntry>, label: String) : DataSet<RadarEntry>(entries, label), IRadarDataSet {
    override var color = Color.DKGRAY
    override var fillColor = Color.LTGRAY
    override var fillAlpha = 85
    override var lineWidth = 1f
    override var isDrawFilled = false
        private set
    var isDrawHighlightCircleEnabled = true
        private set
    var isDrawHighlightIndicators = true
        private set

    fun setDrawFilled(filled: Boolean) { isDrawFilled = filled }
    fun setDrawHighlightCircleEnabled(enabled: Boolean) { isDrawHighlightCircleEnabled = enabled }
    fun setDrawHighlightIndicators(enabled: Boolean) { isDrawHighlightIndicators = enabled }
}

class BarDataSet(entries: List<BarEntry>, label: String) : DataSet<BarEntry>(entries, label)

open class ChartData<T>(val dataSets: List<T>) {
    /**
     * Only stored: neither chart here draws values, which the library draws by default.
     */
    var isDrawValues = true
        private set

    fun setDrawValues(enabled: Boolean) { isDrawValues = enabled }
}

class RadarData(sets: List<IRadarDataSet>) : ChartData<IRadarDataSet>(sets)

class BarData(sets: List<BarDataSet>) : ChartData<BarDataSet>(sets) {
    /**
     * The default here is 0.8; the library's default bar width is 0.85.
     */
    var barWidth = 0.8f
}
