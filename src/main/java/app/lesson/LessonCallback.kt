/*
 * Declares the events that list rows, dialogs and settings screens send to their host. Every
 * member except the eleven-argument onPackClicked has an empty default body, so an implementer
 * overrides only the events its screen shows, and any other call returns without effect. Several
 * names are overloaded by parameter list. Two nested objects hold static no-op hooks that Java
 * code can also call.
 */
package app.lesson

import android.view.View
import app.base.LoadCallbacks
import jp.calsazo.koremana.model.CurrentLesson
import jp.calsazo.koremana.model.LessonItemDTO
import jp.calsazo.koremana.model.ListMyPackDTO
import jp.calsazo.koremana.model.LiveStreamDTO
import jp.calsazo.koremana.model.SchedulePackDataDTO

/**
 * Events of the lesson, pack and live-stream lists and of the settings rows; an implementer
 * overrides the ones it handles (the others do nothing); refresh is LoadCallbacks.onRefresh.
 */
interface LessonCallback : LoadCallbacks {
    /**
     * Confirm, dismiss, cancel and similar events carry no payload, so the implementer must tell
     * from its own state which dialog or row raised them.
     */
    fun onConfirm() {}
    fun onViewClicked(view: View?) {}
    fun onViewAttached(view: View?) {}
    fun onRefreshRequested() {}
    fun onRefresh6() {}
    fun onDismiss() {}
    fun onCloseRequested() {}
    fun onDetachedFromPack() {}
    fun resetDataList() {}
    fun scrollViewIntoView(viewById: View) {}
    /**
     * There are three onPackSelected overloads, and Kotlin picks one by its argument list.
     * Overriding one leaves the others as no-ops, so an override of the one-String form gets
     * nothing from a caller that passes a String and a Boolean.
     */
    fun onPackSelected(packID: String) {}
    fun onPackSelected(packID: String, needAlert: Boolean) {}
    fun onPackToggled(packID: String, checked: Boolean) {}
    fun onPackUpdated(packID: String, isUpdate: Boolean) {}
    fun onPackOpened(packID: String) {}
    fun onPackCreated(position: Int) {}
    fun onPackClicked(packID: String, isBlockClick: Boolean) {}
    fun showPackDialog(packID: String) {}
    fun onCurrentLessonChanged(lesson: CurrentLesson?) {}
    fun onCurrentLessonSelected(lesson: CurrentLesson) {}
    fun onCurrentLessonClicked(currentLesson: CurrentLesson?) {}
    fun onSettingsRequested(position: Int) {}
    fun onLessonItemClicked(lessonItem: LessonItemDTO?) {}
    fun onLessonItemUpdated(data: LessonItemDTO) {}
    fun onLiveStreamSelected(liveStream: LiveStreamDTO?) {}
    fun onLiveStreamUpdated(item: LiveStreamDTO?) {}
    fun onLiveStreamClicked(streamDTO: LiveStreamDTO?) {}
    fun onPageChanged(pageIndex: Int) {}
    fun onPageIndexChanged(pageIndex: Int) {}
    fun onTabSelected(position: Int) {}
    fun onTabChanged(tab: Int) {}
    fun onCategorySelected(categoryId: Int) {}
    fun onTitleChanged(currentLesson: Int, nextLesson: Int, remainingTime: Int, currentTime: Int, title: String) {}
    fun onRangeSelected(subjectId: Int, unitNumber: Int, from: Int, to: Int, title: String) {}
    fun onHomeWorkClicked(single: Int, idSchedule: Int, index: Int, listSize: Int, title: String) {}
    /**
     * The parameters are positional and are mostly Int or nullable String. A caller that swaps two
     * values of the same type, such as regularStart and refresherStart, still compiles, so the
     * argument order must follow this declaration.
     */
    fun onRegistrationSaved(regularStart: Int, refresherStart: Int, refresherEnd: Int, regularCourse: String?, refresherCourse: Int,
                            previousReserved: Boolean, refresherReserved: String?, consecutiveBookingApplied: Boolean, regularOwned: Int,
                            refresherOwned: Int, hiddenCode: String?) {}
    fun onLessonSelected(idCategory: Int, idLargeSubject: Int, idSubject: Int, idLesson: String, idSchedule: Int, isLesson: Boolean,
                         nameCategory: String, isVideo: Boolean, indexPack: Int, index: Int, nameLesson: String) {}
    fun onLessonPlayed(subjectId: Int, unitNumber: Int, packNumber: Int, packUuid: String?, totalTime: Int, repeatable: Boolean,
                       name: String?, completed: Boolean, playedTime: Int, lessonIndex: Int, awsId: String?) {}

    /**
     * The pack-row listeners pass type 1 for next questions and 2 for incorrect ones. Homework
     * rows pass dto.id both as position and, as a string, as packID. ExerciseClickListener passes
     * minOf(nextUndone, 5) as unit, so 8 undone questions give 5 and 3 give 3.
     */
    fun openLessonDetail(type: Int, position: Int, grade: Int, title: String, unit: Int, unlocked: Boolean, book: String?,
                         subSubId: Boolean, exerciseId: Int, packPosition: Int, packID: String) {}
    fun showPackInfoDialog(packID: String) {}
    fun onLessonItemSelected(item: LessonItemDTO?) {}
    fun onMyPackAction(pack: ListMyPackDTO?, position: Int) {}
    fun onMyPackSelected(pack: ListMyPackDTO?, position: Int, type: Int) {}
    fun onViewTapped(view: View?) {}
    fun onItemStatusChanged(id: Int, type: Int, position: Int, count: Int, title: String) {}
    fun onPositionChanged(position: Int) {}
    fun setPackChecked(packID: String, checked: Boolean) {}
    fun onProgressChanged(progress: Int) {}
    fun onRetry() {}
    fun onCancel() {}
    /**
     * This overload is separate from the no-argument onRefreshRequested, and each one needs its
     * own override.
     */
    fun onRefreshRequested(refresh: Boolean) {}
    fun onEmptyAction() {}
    /**
     * The onPackClicked below forwards here argument by argument. Its status arrives as id, index
     * as sticker, isClose as isLesson, packStatus as bookImage, isDisplay as isOpen, packId as
     * from and packItemId as to.
     */
    fun onPackSelected(type: Int, info: Int, id: Int, title: String, sticker: Int, isLesson: Boolean, bookImage: String?,
                       isOpen: Boolean, from: Int, to: Int, packID: String) {}
    fun onPackStatusChanged(packID: String, status: Boolean) {}
    fun onSwitchTab() {}
    fun onLessonItemClick(item: LessonItemDTO?) {}
    fun onScheduleLoaded(schedule: SchedulePackDataDTO?) {}
    fun onLiveStreamLoaded(liveStream: LiveStreamDTO?) {}
    fun onRequestCompleted() {}
    fun onResumeLesson() {}
    fun onExerciseSelected(id: Int, type: Int, position: Int, count: Int, title: String) {}
    fun onNavigateBack(refresh: Boolean) {}
    fun onItemViewClick(view: View?) {}
    fun onPackDeleted2(position: Int) {}
    /**
     * A call with a Boolean does not reach an override of the no-argument onCloseRequested, and
     * the reverse is also true.
     */
    fun onCloseRequested(close: Boolean) {}
    /** The list's lesson opener; the history screen implements it under the name onPackSelected. */
    fun onPackClicked(type: Int, packType: Int, status: Int, title: String, index: Int, isClose: Boolean, packStatus: String?,
                      isDisplay: Boolean, packId: Int, packItemId: Int, packID: String) =
        onPackSelected(type, packType, status, title, index, isClose, packStatus, isDisplay, packId, packItemId, packID)
    fun onCurrentLessonLoaded(lesson: CurrentLesson?) {}
    fun onSchedulePackLoaded(schedule: SchedulePackDataDTO?) {}
    fun onRecognitionStatusChanged(status: Int) {}
    fun onDismissed() {}
    fun onLessonStarted(lessonId: Int, unitId: Int, subjectId: Int, grade: Int, title: String) {}

    /** What an implementer's override hands on to the interface's own handling, which records nothing. */
    object LessonEventDispatcher {
        @JvmStatic fun dispatch(key: String?, label: String?) {}
        @JvmStatic fun notifyLessonPlayed(packUuid: String?, awsId: String?) {}
    }

    /**
     * Its one function has an empty body, so any lesson name or pack id, null included, passes
     * through with no effect on the caller.
     */
    object LessonValidator {
        @JvmStatic fun validateLesson(lessonName: String?, packId: String?) {}
    }
}
