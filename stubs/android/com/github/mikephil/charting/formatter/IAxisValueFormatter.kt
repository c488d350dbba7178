// Plain stand-in for MPAndroidChart (not served by Maven Central), written from the app's calls.
package com.github.mikephil.charting.formatter

import com.github.mikephil.charting.components.AxisBase

/** Axis label text; getColorValue is the label colour (the app's charts colour each label). */
interface IAxisValueFormatter {
    fun getFormattedValue(value: Float, axis: AxisBase): String
    fun getColorValue(value: Float, axis: AxisBase): Int = android.graphics.Color.DKGRAY
}
