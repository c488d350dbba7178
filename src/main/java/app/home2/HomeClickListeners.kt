/*
 * Handlers for the curriculum tab's HomeFragment, each holding the fragment and acting on it only
 * when invoked. The bell and my-page handlers push a screen over the content activity. The course
 * label opens the course spinner, whose selection listener applies the new course at once and then
 * either loads that course's categories or, on failure, restores the previous course.
 */
package app.home2

import android.view.View
import android.widget.AdapterView
import app.api.RestClient
import app.notice.NoticeListFragment
import app.presenter.LoginPresenter
import app.prefs.DialogUtils
import app.prefs.SessionStore
import app.profile.edit.SettingsFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import jp.calsazo.koremana.view.CustomSpinner
import jp.co.benesse.stlike.R

/** The curriculum tab's bell: the notice list. */
class NoticeClickListener(private val owner: HomeFragment) : () -> Unit {
    override fun invoke() {
        // The notice list is built with the fragment's openNoticeOnStart value as it is at tap
        // time.
        owner.activity().addFragmentWithTransition(NoticeListFragment.ListFragmentFactory.create(owner.openNoticeOnStart), 1)
    }
}

/** The curriculum tab's my-page icon: the settings screen. */
class MyPageClickListener(private val owner: HomeFragment) : () -> Unit {
    override fun invoke() {
        owner.activity().addFragmentWithTransition(SettingsFragment.Factory.newInstance(false), 1)
    }
}

/** The course label opens the course list. */
class CourseClickListener(private val owner: HomeFragment) : () -> Unit {
    override fun invoke() {
        owner.view?.findViewById<CustomSpinner>(R.id.spinnerCourse)?.performClick()
    }
}

/** A course picked in the course list: stored for the subject (ApiService.updateUserCourse), then its categories load. */
class CourseSelectedListener(private val owner: HomeFragment) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // A position outside the course list returns quietly. Picking the course already selected
        // sends nothing, which also keeps the rollback's setSelection below from sending the
        // update again.
        val course = owner.courses?.getOrNull(position) ?: return
        if (course.id == owner.selectedCourse?.id) return
        // Kept so that a failed update can restore the field, the label and the spinner position.
        val previous = owner.selectedCourse
        owner.selectedCourse = course
        owner.view?.findViewById<android.widget.TextView>(R.id.tvCourse)?.text = course.name
        // The server field depends on the current subject type: for example, type 2 sends
        // current_course_en_id, and any value other than 1 or 2 falls back to
        // current_course_jp_id.
        val key = when (SessionStore.getInstance().currentSubjectType) { 1 -> "current_course_id"; 2 -> "current_course_en_id"; else -> "current_course_jp_id" }
        RestClient.getService().updateUserCourse(LoginPresenter.body(mapOf(key to course.id)))
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ res ->
                res.data?.let { SessionStore.getInstance().saveUserInfo(it) }
                // Categories reload for the new course even when the response carries no user
                // data.
                owner.presenter?.loadCategories(course.id, owner.selectedSubject?.subject?.id)
            }, { e ->
                e.printStackTrace()
                // The field is restored first, so the setSelection below matches it and is ignored
                // by the check at the top.
                owner.selectedCourse = previous
                previous?.let { p ->
                    owner.view?.findViewById<android.widget.TextView>(R.id.tvCourse)?.text = p.name
                    val index = owner.courses?.indexOfFirst { c -> c.id == p.id } ?: -1
                    if (index >= 0) owner.view?.findViewById<CustomSpinner>(R.id.spinnerCourse)?.setSelection(index)
                }
                owner.context?.let { DialogUtils.showMessage(it, it.getString(R.string.msg_default_error)) }
            })
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}
}
