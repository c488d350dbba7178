/*
 * Adds range lesson callbacks to LoadCallbacks: selection feedback by id and checked state, lesson
 * lists, paged results with counts, and progress.
 */
package pack.view

import app.base.LoadCallbacks
import jp.calsazo.koremana.model.RangeLessonDTO

interface RangeLessonView: LoadCallbacks {
    fun showRangeSelected(message:String,id: String,isItemChecked: Boolean)
    fun onSelectionChanged(id: String,isItemChecked: Boolean)
    fun showRangeLessons(result:ArrayList<RangeLessonDTO> )
    fun showRangePage(lesson:ArrayList<*>,count:Int, maxCount:Int)
    fun showProgress()
    fun hideProgress()
}
