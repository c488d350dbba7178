/*
 * Acts as the LessonCallback that PackSkillFragment.onAiRequested installs as the presenter of a
 * new ChangeProfileFragment. Every callback is empty except onPackCreated. That callback records a
 * screen view through the fragment's activity. For a session user with a member type, it then
 * posts a CustomEventActionPack asking for the dialog.
 */
package app.garrara

import android.view.View
import app.lesson.LessonCallback
import app.prefs.SessionStore
import app.profile.edit.ChangeProfileFragment
import util.DialogHelper
import jp.calsazo.koremana.model.CurrentLesson
import jp.calsazo.koremana.model.LessonItemDTO
import jp.calsazo.koremana.model.LiveStreamDTO
import jp.calsazo.koremana.model.eventbus.CustomEventActionPack
import jp.co.benesse.stlike.R
import org.greenrobot.eventbus.EventBus

@Suppress("EmptyMethod")
class PackEventListener(val pack: ChangeProfileFragment) : LessonCallback {
    override fun onLessonItemClicked(itemDTO: LessonItemDTO?) {}
    override fun onCurrentLessonClicked(currentLesson: CurrentLesson?) {}
    override fun onCloseRequested() {}
    override fun onRefreshRequested() {}
    override fun onViewClicked(view: View?) {}
    override fun onTabSelected(position: Int) {}
    override fun onPackClicked(packID: String, isBlockClick: Boolean) {}
    override fun onLiveStreamClicked(streamDTO: LiveStreamDTO?) {}
    override fun onLessonStarted(
        lessonId: Int,
        unitId: Int,
        subjectId: Int,
        grade: Int,
        title: String
    ) {}

    override fun onPackCreated(position: Int) {
        DialogHelper.trackScreen(pack.requireContentActivity(), R.string.pack_id, R.string.pack_name)
        if (SessionStore.instance.userInfo.memberType != null) {
            // Users without a member type get only the tracking call. The payload matches
            // PackSkillFragment.ReloadListAction, so both paths make the same request.
            EventBus.getDefault().post(
                CustomEventActionPack(
                    isRefreshing = false,
                    showDialog = true,
                    showList = false,
                    newPackType = false,
                    request = null,
                    token = null,
                    totalPage = false,
                    tabSelected = null,
                    selectedAiTokenSize = 0,
                    isMyPack = false
                )
            )
        }
    }

    override fun onPackSelected(packID: String) {}
}
