// Plain stand-in for MPAndroidChart (not served by Maven Central), written from the app's calls.
package com.github.mikephil.charting.charts

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData

/** Bars of each data set side by side per x index, scaled to axisLeft's range, labels below. */
class BarChart @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : Chart<BarData>(context, attrs) {
    val axisLeft = YAxis()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val d = data ?: return
        val sets = d.dataSets
        val n = sets.maxOfOrNull { it.entries.size } ?: 0
        if (n == 0) return
        val label = textHeight()
        val h = height - label; val slot = width / n.toFloat()
        val barW = slot * d.barWidth / sets.size
        // Heights scale to axisLeft's set minimum and maximum, 0 to 100 unless set, whereas the
        // library fits the axis to the data.
        val range = (axisLeft.axisMaximum - axisLeft.axisMinimum).takeIf { it > 0f } ?: 1f
        sets.forEachIndexed { s, set ->
            paint.style = Paint.Style.FILL; paint.color = set.color
            set.entries.forEach { e ->
                val left = e.x * slot + slot * (1 - d.barWidth) / 2 + s * barW
                val top = h - h * phase * ((e.y - axisLeft.axisMinimum) / range).coerceIn(0f, 1f)
                canvas.drawRect(left, top, left + barW, h, paint)
            }
        }
        if (xAxis.isEnabled && xAxis.isDrawLabelsEnabled) for (i in 0 until n)
            canvas.drawText(xAxis.label(i.toFloat()), slot * (i + 0.5f) + xAxis.xOffset, height - 4f + xAxis.yOffset, labelPaint(xAxis.labelColor(i.toFloat())))
    }

    private fun textHeight() = xAxis.textSize * resources.displayMetrics.scaledDensity * 1.5f
}
