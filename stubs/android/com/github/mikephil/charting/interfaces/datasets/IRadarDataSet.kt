// Plain stand-in for MPAndroidChart (not served by Maven Central), written from the app's calls.
package com.github.mikephil.charting.interfaces.datasets

import com.github.mikephil.charting.data.RadarEntry

interface IRadarDataSet {
    val entries: List<RadarEntry>
    val color: Int
    val fillColor: Int
    val fillAlpha: Int
    val lineWidth: Float
    val isDrawFilled: Boolean
}
