// Plain stand-in for MPAndroidChart (not served by Maven Central), written from the app's calls.
package com.github.mikephil.charting.charts

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.ChartData

/** A View that draws its data plainly; animateXY grows the drawing from 0 to full. */
abstract class Chart<D : ChartData<*>>(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    val description = Description()
    val legend = Legend()
    val xAxis = XAxis()
    var data: D? = null
    var isTouchEnabled = true
        private set
    protected var phase = 1f
    protected val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun setTouchEnabled(enabled: Boolean) { isTouchEnabled = enabled }

    /** As the library: at least 50dp each way, so a wrap_content chart is never empty. */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val size = (50 * resources.displayMetrics.density).toInt()
        setMeasuredDimension(maxOf(suggestedMinimumWidth, resolveSize(size, widthMeasureSpec)),
            maxOf(suggestedMinimumHeight, resolveSize(size, heightMeasureSpec)))
    }

    fun animateXY(durationX: Int, durationY: Int, easing: Easing.EasingFunction) {
        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = maxOf(durationX, durationY).toLong()
            addUpdateListener { phase = easing.getInterpolation(it.animatedValue as Float); invalidate() }
            start()
        }
    }

    protected fun labelPaint(color: Int) = paint.apply {
        style = Paint.Style.FILL
        this.color = color
        textSize = xAxis.textSize * resources.displayMetrics.scaledDensity
        typeface = xAxis.typeface
        textAlign = Paint.Align.CENTER
    }
}
