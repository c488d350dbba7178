package app.profile.edit

import app.lesson.LessonCallback
import app.teacher.AboutTeacherFragment
import jp.co.benesse.stlike.R
import util.DialogHelper

/** Settings' listener of the about-teacher page: coming back logs the settings view again. */
class LessonHostFragment(private val host: AboutTeacherFragment) : LessonCallback {
    override fun onSettingsRequested(position: Int) =
        DialogHelper.trackScreen(host.getContentActivity(), R.string.setting_id, R.string.setting_name)
}
