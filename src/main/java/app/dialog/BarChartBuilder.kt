/*
 * Fills a bar chart with three data sets from one ListSkillDTO, each in its own colour: the
 * all-members, group and user value of every skill. The x-axis labels come from the all-members
 * list, so the other two lists must keep the same order. A shared instance is created lazily
 * through getInstance. After the animation starts, a follow-up runnable is posted to the chart.
 */
package app.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import jp.calsazo.koremana.model.ListSkillDTO
import jp.calsazo.koremana.model.SkillDTO

/** English skill bar chart: per skill, the all-members, group and user values side by side (0-100). */
class BarChartBuilder {

    fun setupChart(context: Context, barChart: BarChart?, listSkillDTO: ListSkillDTO?) {
        // If either argument is null, the chart is left untouched.
        val chart = barChart ?: return
        val skills = listSkillDTO ?: return
        val names = skills.skillAll.map { it.name }
        fun set(list: ArrayList<SkillDTO>, color: Int) =
            BarDataSet(list.mapIndexed { i, s -> BarEntry(i.toFloat(), s.value) }, "").apply { this.color = color }
        chart.data = BarData(listOf(
            set(skills.skillAll, Color.rgb(146, 151, 201)),
            set(skills.skillGroup, Color.rgb(179, 103, 255)),
            set(skills.skillUser, Color.rgb(144, 255, 245))
        )).apply { setDrawValues(false) }
        chart.description.isEnabled = false
        chart.legend.isEnabled = false
        chart.setTouchEnabled(false)
        chart.axisLeft.axisMinimum = 0f
        chart.axisLeft.axisMaximum = 100f
        chart.xAxis.typeface = Typeface.DEFAULT_BOLD
        chart.xAxis.textSize = 12f
        chart.xAxis.valueFormatter = object : IAxisValueFormatter {
            // The axis value is truncated, so 1.6 labels as the second skill name; positions
            // beyond the list show empty text.
            override fun getFormattedValue(value: Float, axis: AxisBase) = names.getOrElse(value.toInt()) { "" }
        }
        chart.animateXY(0, 500, Easing.EaseInOutQuad)
        chart.post(app.home.ChartRunnable(2, chart))
    }

    companion object {
        private var shared: BarChartBuilder? = null

        /**
         * The first call creates the instance, and later calls return that same one.
         */
        fun getInstance(): BarChartBuilder? = shared ?: BarChartBuilder().also { shared = it }
    }
}
