/*
 * Connects the change-profile screen back to SettingsFragment through LessonCallback. A saved
 * registration is forwarded to LessonCallback.LessonEventDispatcher with the regular course and
 * hidden code. A settings request tracks the settings screen and sets two flags on the settings
 * fragment, which take effect only in its onDestroy. Every other callback has an empty body.
 */
package app.profile.edit

import android.view.View
import app.lesson.LessonCallback
import util.DialogHelper
import jp.calsazo.koremana.model.CurrentLesson
import jp.calsazo.koremana.model.LessonItemDTO
import jp.calsazo.koremana.model.LiveStreamDTO
import jp.co.benesse.stlike.R

class ProfileChangeListener(val dialog: ChangeProfileFragment,val myPageFragment: SettingsFragment) : LessonCallback {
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
        LessonCallback.LessonEventDispatcher.dispatch(regularCourse, hiddenCode)
    }

    override fun onTitleChanged(currentLesson: Int, nextLesson: Int, hiddenCode: Int, currentTime: Int, title: String) {

    }

    override fun onCurrentLessonChanged(lesson: CurrentLesson?) {

    }

    override fun onSettingsRequested(position: Int) {
        DialogHelper.trackScreen(dialog.contentActivity(), R.string.setting_id, R.string.setting_name)
        // Clearing this stops onDestroy from posting the course-change home event, while the next
        // flag makes onDestroy call onRefresh on the fragment's listener when one is set.
        myPageFragment.needsHomeReload = false
        myPageFragment.shouldNotifyListener = true

    }

    override fun onPackSelected(packID: String) {

    }

}
