// Plain stand-in for MPAndroidChart (not served by Maven Central), written from the app's calls.
package com.github.mikephil.charting.charts

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.RadarData
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

/** Web of one spoke per entry, each data set drawn as a (filled) polygon, labels at the spoke ends. */
class RadarChart @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : Chart<RadarData>(context, attrs) {
    val yAxis = YAxis()
    var webLineWidth = 1f
    var webColor = Color.LTGRAY
    var webLineWidthInner = 1f
    var webColorInner = Color.LTGRAY
    var webAlpha = 150
    var rotationAngle = 270f

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // No data draws nothing here, where the library shows its no-data text.
        val sets = data?.dataSets ?: return
        val n = sets.maxOfOrNull { it.entries.size } ?: 0
        if (n < 3) return
        val cx = width / 2f; val cy = height / 2f; val r = min(cx, cy) * 0.75f
        // Values scale to yAxis's set minimum and maximum, 0 to 100 unless set, whereas the
        // library fits the range to the data.
        val range = (yAxis.axisMaximum - yAxis.axisMinimum).takeIf { it > 0f } ?: 1f
        fun point(i: Int, f: Float): Pair<Float, Float> {
            val a = Math.toRadians((rotationAngle + 360.0 * i / n))
            return cx + (r * f * cos(a)).toFloat() to cy + (r * f * sin(a)).toFloat()
        }
        paint.style = Paint.Style.STROKE
        for (step in 1..maxOf(1, yAxis.labelCount - 1)) {
            val f = step / maxOf(1f, yAxis.labelCount - 1f)
            paint.color = webColorInner; paint.alpha = webAlpha; paint.strokeWidth = webLineWidthInner
            canvas.drawPath(Path().apply { for (i in 0 until n) point(i, f).let { if (i == 0) moveTo(it.first, it.second) else lineTo(it.first, it.second) }; close() }, paint)
        }
        paint.color = webColor; paint.alpha = webAlpha; paint.strokeWidth = webLineWidth
        for (i in 0 until n) point(i, 1f).let { canvas.drawLine(cx, cy, it.first, it.second, paint) }
        for (set in sets) {
            val path = Path()
            set.entries.forEachIndexed { i, e ->
                val p = point(i, phase * ((e.y - yAxis.axisMinimum) / range).coerceIn(0f, 1f))
                if (i == 0) path.moveTo(p.first, p.second) else path.lineTo(p.first, p.second)
            }
            path.close()
            if (set.isDrawFilled) {
                paint.style = Paint.Style.FILL; paint.color = set.fillColor; paint.alpha = set.fillAlpha
                canvas.drawPath(path, paint)
            }
            paint.style = Paint.Style.STROKE; paint.color = set.color; paint.strokeWidth = set.lineWidth
            canvas.drawPath(path, paint)
        }
        if (xAxis.isEnabled && xAxis.isDrawLabelsEnabled) for (i in 0 until n) {
            val p = point(i, 1.15f)
            canvas.drawText(xAxis.label(i.toFloat()), p.first + xAxis.xOffset, p.second + xAxis.yOffset, labelPaint(xAxis.labelColor(i.toFloat())))
        }
    }
}
