package skilltab

import android.view.View
import com.google.android.material.tabs.TabLayout
import jp.calsazo.koremana.model.ListCategoryProgressDTO
import jp.calsazo.koremana.model.ListSkillDTO
import jp.calsazo.koremana.model.MainSubjectDTO

/** The skill tab as skilllist.SkillListPresenter reports to it: skills, subjects and category progress. */
interface SkillTabCallbacks {
    fun onSkillListLoaded(value: ListSkillDTO?, subjectId: Int)
    fun onSubjectsLoaded(subjectId: Int, list: ArrayList<MainSubjectDTO>?)
    fun onCategoryProgress(event: ArrayList<ListCategoryProgressDTO>?, categoryId: Int, subjectId: Int)
    /** A category's progress could not be read: go on with the next one. */
    fun onQueueProcessed(subjectId: Int)
    fun onErrorCode(error: String?, errorCode: Int?)
    fun onError(error: String?, errorCode: Int?)
    fun onFailure(throwable: Throwable)
    fun onTabSelectionChanged(tab: TabLayout.Tab?)
    fun onPageScrolled(position: Int)
    fun onViewClicked(view: View?)
    fun onListEmpty()
    fun onLoadFinished()
    fun clearCache()
    fun showLoading()
    fun hideLoading()
    fun onApiError(message: String?, code: Int?)
    fun onError(e: Throwable)
}
