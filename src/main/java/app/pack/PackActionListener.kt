/*
 * Callbacks through which the regular-test tab's lists, pages and pack dialogs report loads, taps
 * and pack changes back to the tab. Each method is a one-way notice with no return value. Load
 * results arrive as nullable objects, so an implementer must handle a null load.
 */
package app.pack

import jp.calsazo.koremana.model.CurrentLesson
import jp.calsazo.koremana.model.LessonItemDTO
import jp.calsazo.koremana.model.ListAiPackDTO
import jp.calsazo.koremana.model.ListMyPackDTO
import jp.calsazo.koremana.model.LiveStreamDTO

/** The regular-test tab as its lists and pages report to it. */
interface PackActionListener {
    fun onLiveStreamLoaded(data: LiveStreamDTO?)
    fun onMyPackListLoaded(data: ListMyPackDTO?, packsTotal: Int, hasAiPack: Boolean)
    fun onAiPackListLoaded(data: ListAiPackDTO?, packsTotal: Int)
    fun onCurrentLessonChanged(data: CurrentLesson?)
    fun onLessonItemClicked(item: LessonItemDTO?)
    fun onNoPacks()
    /**
     * One call carries all of a pack action's details; packId, lpUrl and newTitle may be null.
     */
    fun onPackAction(actionType: Int, packType: Int, sId: Int, packId: String?, lessonId: Int, isLiveLesson: Boolean, lpUrl: String?,
                     showEditAction: Boolean, newNameResId: Int, oldNameResId: Int, newTitle: String?)
    fun onPackSelected(packID: String)
    fun onPackUpdated(packID: String, onlyForPlay: Boolean)
    fun onNoticeCount(number: Int)
    fun onPageChanged(position: Int)
    fun onLessonSelected(subjectId: Int, unitId: Int, lessonId: Int, position: Int, title: String)
    fun requestGarraRaRefresh()
    fun onSuccess(message: String?, requestCode: Int?)
}
