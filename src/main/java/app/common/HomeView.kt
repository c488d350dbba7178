/*
 * A contract with no state or call order of its own: whatever implements the curriculum tab
 * receives subject tabs, the loaded user, lesson and pack changes, clicks and progress updates,
 * each through its own callback.
 */
package app.common

import android.view.View
import com.google.android.material.tabs.TabLayout
import jp.calsazo.koremana.model.CurrentLesson
import jp.calsazo.koremana.model.LessonItemDTO
import jp.calsazo.koremana.model.MainSubjectDTO
import jp.calsazo.koremana.model.UserDTO

/** The curriculum tab's own parts: subject tabs, user, current lesson and its progress. */
interface HomeView {
    fun showSubjectTabs(list: ArrayList<MainSubjectDTO>)
    fun onTabsReady()
    fun onTabSelectionChanged(tab: TabLayout.Tab?)
    fun onUserLoaded(user: UserDTO)
    fun onLessonItemClicked(dto: LessonItemDTO)
    fun onLessonChanged(lesson: CurrentLesson)
    fun onProgressChanged(type: Int)
    /**
     * Progress arrives with its type, a percent and the watched minutes, along with the title to
     * show beside them.
     */
    fun onProgressChangedTitle(progress: Int, type: Int, percent: Int, watchedMinutes: Int, title: String)
    fun onPackSelected(packID: String)
    fun onPackStatusChanged(packID: String, completed: Boolean)
    fun onViewClicked(view: View)
    fun clearCache()
}
