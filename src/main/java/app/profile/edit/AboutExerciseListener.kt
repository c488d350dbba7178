/*
 * Adapts the about-exercise screen to LessonCallback and reacts to just two events. A saved
 * registration is forwarded to LessonCallback.LessonEventDispatcher with the regular course and
 * hidden code. A settings request records the settings screen through DialogHelper.trackScreen,
 * using the fragment's host activity. Every other callback has an empty body.
 */
package app.profile.edit

import android.view.View
import app.about.AboutExerciseFragment
import app.lesson.LessonCallback
import util.DialogHelper
import jp.calsazo.koremana.model.CurrentLesson
import jp.calsazo.koremana.model.LessonItemDTO
import jp.calsazo.koremana.model.LiveStreamDTO
import jp.co.benesse.stlike.R

class AboutExerciseListener(private val dialog: AboutExerciseFragment) : LessonCallback {
    override fun onPackToggled(packID: String, checked: Boolean) {

    }

    override fun onLessonItemClicked(lessonItem: LessonItemDTO?) {

    }

    override fun onLiveStreamSelected(liveStream: LiveStreamDTO?) {

    }

    override fun onViewClicked(view: View?) {

    }

    override fun onDismiss() {

    }

    override fun onRefresh() {

    }

    override fun onPageChanged(pageIndex: Int) {
    }

    override fun onRegistrationSaved(regularStart: Int, refresherStart: Int, refresherEnd: Int, regularCourse: String?, refresherCourse: Int, previousReserved: Boolean, refresherReserved: String?, consecutiveBookingApplied: Boolean, regularOwned: Int, refresherOwned: Int, hiddenCode: String?) {
        // Of the eleven arguments, only regularCourse and hiddenCode are passed on, and either may
        // be null.
        LessonCallback.LessonEventDispatcher.dispatch(regularCourse, hiddenCode)
    }

    override fun onTitleChanged(currentLesson: Int, nextLesson: Int, remainingTime: Int, currentTime: Int, title: String) {

    }

    override fun onCurrentLessonChanged(lesson: CurrentLesson?) {

    }

    override fun onSettingsRequested(position: Int) {
        // This listener holds only the child fragment, so unlike the other settings listeners it
        // sets no flags on SettingsFragment.
        DialogHelper.trackScreen(dialog.contentActivity(), R.string.setting_id, R.string.setting_name)
    }

    override fun onPackSelected(packID: String) {

    }

}
