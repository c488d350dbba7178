/*
 * Configures an MPAndroidChart radar chart that overlays three filled skill data sets (user, group
 * and all) taken from a ListSkillDTO. setupChart styles the web, hides the description and legend,
 * and turns off touch. It then fills the data and sets axis labels whose text and color come from
 * the skill names and the given color resources. Each call stores the chart and DTO in the chart
 * and skills fields.
 */
package app.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import app.home.ChartRunnable
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.charts.RadarChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.RadarData
import com.github.mikephil.charting.data.RadarDataSet
import com.github.mikephil.charting.data.RadarEntry
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet
import jp.calsazo.koremana.model.ListSkillDTO
import jp.co.benesse.stlike.R

class RadarChartBuilder {

  companion object {
    private var instance: RadarChartBuilder? = null

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    fun getInstance(): RadarChartBuilder? = instance ?: RadarChartBuilder().also { instance = it }

    /**
     * Line and fill share one color, and a fill alpha of 36 out of 255 keeps overlapping shapes
     * see-through.
     */
    fun createDataSet(entries: ArrayList<RadarEntry>, color: Int): RadarDataSet {
      val set = RadarDataSet(entries, "")
      set.color = color
      set.fillColor = color
      set.setDrawFilled(true)
      set.fillAlpha = 36
      set.lineWidth = 2f
      set.setDrawHighlightCircleEnabled(false)
      set.setDrawHighlightIndicators(false)
      set.setDrawIcons(false)
      return set
    }
  }

  var chart: RadarChart? = null
  var skills: ListSkillDTO? = null

  fun setupChart(context: Context, radarChart: RadarChart?, listSkillDTO: ListSkillDTO?, colors: ArrayList<Int>, type: Int) {
    val listLabel: ArrayList<String> = ArrayList()
    listSkillDTO?.skillAll?.forEach {
      listLabel.add(it.name)
    }

    skills = listSkillDTO
    radarChart?.description?.isEnabled = false
    radarChart?.webLineWidth = 1f
    radarChart?.webColor = context.resources.getColor(R.color.rgb_0_122_254_70, null)
    radarChart?.webLineWidthInner = 1f
    radarChart?.webColorInner = context.resources.getColor(R.color.rgb_0_122_254_60, null)
    radarChart?.webAlpha = 90
    val l: Legend? = radarChart?.legend
    l?.isEnabled = false
    radarChart?.setTouchEnabled(false)
    radarChart?.post(ChartRunnable(3, radarChart))
    val type3 = 3
    if (type == type3 && radarChart != null) {
      // Type 3 turns the web by -1 × 45 × 1.5 = -67.5 degrees.
      radarChart.rotationAngle = -1 * 45f * 1.5f
    }
    chart = radarChart
    listSkillDTO?.let { data ->
      val count: Int = listSkillDTO.skillUser.size
      val entries: ArrayList<RadarEntry> = ArrayList()
      val entries2: ArrayList<RadarEntry> = ArrayList()
      val entries3: ArrayList<RadarEntry> = ArrayList()
      // Count follows skillUser. If skillGroup or skillAll is shorter, the exception is logged,
      // but the lists already appended in that step keep their entry, so the three lists can end
      // up different lengths.
      for (i in 0 until count) {
        try {
          entries.add(RadarEntry(data.skillUser[i].value.toFloat()))
          entries2.add(RadarEntry(data.skillGroup[i].value.toFloat()))
          entries3.add(RadarEntry(data.skillAll[i].value.toFloat()))
        } catch (ex: Exception) {
          ex.printStackTrace()
        }
      }
      val set1: RadarDataSet = RadarChartBuilder.createDataSet(entries, Color.rgb(144, 255, 245))
      val set2: RadarDataSet = RadarChartBuilder.createDataSet(entries2, Color.rgb(179, 103, 255))
      val set3: RadarDataSet = RadarChartBuilder.createDataSet(entries3, Color.rgb(146, 151, 201))
      val sets: ArrayList<IRadarDataSet> = ArrayList()

      // The all-skill set is added first and the user set last, so the user shape is drawn over
      // the others.
      sets.add(set3)
      sets.add(set2)
      sets.add(set1)
      val datah: RadarData = RadarData(sets)
      datah.setDrawValues(false)
      radarChart?.data = datah
      radarChart?.invalidate()
    }
    // Only the Y direction animates: 0 ms on X and 500 ms on Y.
    radarChart?.animateXY(
        0, 500,
        Easing.EaseInOutQuad
    )
    val xAxis: XAxis? = radarChart?.xAxis
    xAxis?.setDrawLabels(true)
    xAxis?.typeface = Typeface.DEFAULT_BOLD
    xAxis?.textSize = 12f
    xAxis?.yOffset = 0f
    xAxis?.xOffset = 0f
    xAxis?.valueFormatter = object : IAxisValueFormatter {
      // 項目文字色
      override fun getColorValue(value: Float, axis: AxisBase): Int {
        // Indexes wrap by modulo, so index 7 with five colors uses colors[2]. Each element is a
        // color resource id.
        return context.resources.getColor(colors[value.toInt() % colors.size], null)
      }

      override fun getFormattedValue(value: Float, axis: AxisBase): String {
        return listLabel[value.toInt() % listLabel.size]
      }
    }
    val yAxis: YAxis? = radarChart?.yAxis
    // Eleven forced labels over 0 to 100 give a web ring every 10 units, and zero spacing keeps
    // the bounds exact.
    yAxis?.setLabelCount(11, true)
    yAxis?.axisMinimum = 0f
    yAxis?.axisMaximum = 100f
    yAxis?.setDrawLabels(false)
    yAxis?.spaceMin = 0f
    yAxis?.spaceMax = 0f

  }
}
