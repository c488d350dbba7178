package app.profile.edit

import app.lesson.LessonCallback
import app.lesson.LessonScreen
import jp.co.benesse.stlike.R
import util.DialogHelper

/** Settings' listener of the policy page: coming back logs the settings view again. */
class PolicyFormListener(private val host: LessonScreen) : LessonCallback {
    override fun onSettingsRequested(position: Int) =
        DialogHelper.trackScreen(host.getContentActivity(), R.string.setting_id, R.string.setting_name)
}
