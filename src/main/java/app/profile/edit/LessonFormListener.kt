/*
 * Implements LessonCallback for a LessonScreen host, but only two events act. A saved registration
 * forwards its key and label to LessonCallback.LessonEventDispatcher, and a settings request
 * tracks a screen through DialogHelper with the host's context and the settings string ids. Every
 * other callback has an empty body.
 */
package app.profile.edit

import android.view.View
import app.lesson.LessonScreen
import util.DialogHelper
import app.lesson.LessonCallback
import jp.calsazo.koremana.model.CurrentLesson
import jp.calsazo.koremana.model.LessonItemDTO
import jp.calsazo.koremana.model.LiveStreamDTO
import jp.co.benesse.stlike.R

class LessonFormListener(private val host: LessonScreen) : LessonCallback {
    override fun onPageChanged(page: Int) {

    }

    override fun onTitleChanged(id: Int, type: Int, position: Int, count: Int, title: String) {

    }

    override fun onCurrentLessonChanged(lesson: CurrentLesson?) {

    }

    override fun onViewClicked(view: View?) {

    }

    override fun onLessonItemClicked(dto: LessonItemDTO?) {

    }

    override fun onPackSelected(packID: String) {

    }

    override fun onPackToggled(packID: String, isChecked: Boolean) {

    }

    override fun onLiveStreamSelected(dto: LiveStreamDTO?) {

    }

    override fun onDismiss() {

    }

    override fun onRegistrationSaved(
        id: Int,
        type: Int,
        position: Int,
        key: String?,
        count: Int,
        isChecked: Boolean,
        text: String?,
        isEnabled: Boolean,
        start: Int,
        end: Int,
        label: String?
    ) {
        // Only key and label are passed on, and either may be null; the other nine arguments are
        // not read.
        LessonCallback.LessonEventDispatcher.dispatch(key, label)
    }

    override fun onSettingsRequested(position: Int) {
        // The same screen ids are tracked whatever position is given.
        DialogHelper.trackScreen(
            host.requireHostContext(),
            R.string.setting_id,
            R.string.setting_name
        )
    }

    override fun onRefresh() {

    }

}
