/*
 * Lets the user pick one of three levels (Basic, Standard or Dev) for each of maths, English and
 * Japanese, and send the choice to be saved. onViewCreated reads the stored course IDs from
 * SessionStore's user info into mathCourse, engCourse and jpCourse. It marks the matching view as
 * selected and attaches a ChangeCourseClickListener to each course view and to the save view.
 * onCourseClicked, given the fragment and a tapped view, keeps one view selected within the tapped
 * subject and updates that subject's field; for the save view it passes all three fields to
 * CourseSelectionListener.saveCourses. View lookups go through viewCache, which is filled on
 * demand and emptied in onDestroyView, while onStop and onResume share AppFlags.needsRelogin to
 * start a login after the screen comes back.
 */
package changecourse

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.base.BaseExerciseFragment
import callback.ChangeCourseCallback
import app.common.AppFlags
import util.DialogHelper
import jp.calsazo.koremana.model.UserDTO
import jp.co.benesse.stlike.R
import app.lesson.LessonCallback
import login.flow.LoginPresenter
import notice.NoticeMarker
import app.prefs.SessionStore
import selection.CourseSelectionListener
import java.util.LinkedHashMap

/**
 * Passes its layout to the base class and implements ChangeCourseCallback, whose onCourseChanged
 * receives an updated user for this screen.
 */
class ChangeCourseFragment : BaseExerciseFragment(R.layout.fragment__change_course),
    ChangeCourseCallback {
    /**
     * Maths level as a CourseType code. It starts at NO_SELECTION, is replaced by the stored ID in
     * onViewCreated and is changed by onCourseClicked. Whatever it holds when the save view is
     * tapped is the value that gets sent.
     */
    var mathCourse: Int = CourseType.NO_SELECTION
    /**
     * English level, with the same rules as mathCourse, except that a stored 0 becomes
     * STANDARD_ENG when the view is built.
     */
    var engCourse: Int = CourseType.NO_SELECTION
    /**
     * Japanese level, with the same rules as mathCourse, except that a stored 0 becomes
     * STANDARD_JP when the view is built.
     */
    var jpCourse: Int = CourseType.NO_SELECTION
    /**
     * Stays null until onViewCreated, so a save tap handled before then sends nothing because of
     * the safe call.
     */
    var listener: CourseSelectionListener? = null
    /**
     * Read only in onDestroy, and it notifies nothing while it is null.
     */
    var presenter: LessonCallback? = null
    /**
     * Maps layout IDs to views found under the fragment's root, so the long when chains do not
     * repeat findViewById. Only non-null results are stored.
     */
    val viewCache: LinkedHashMap<Int, View> = LinkedHashMap()

    /**
     * Applies the shared toolbar setup first and the white background and title colour afterwards,
     * so these two colours are the final values this method leaves on the toolbar.
     */
    fun setupToolbar(toolbarLayout: ViewGroup, navigationText: String, showTitle: Boolean) {
        AppFlags.setupToolbar(toolbarLayout, navigationText, showTitle)
        toolbarLayout.setBackgroundColor(Color.WHITE)
        // Expects the toolbar to contain tvTitle. Passing null as the theme resolves the colour as
        // the resource defines it.
        toolbarLayout.findViewById<TextView>(R.id.tvTitle).setTextColor(
            resources.getColor(
                R.color.rgb_25_25_31,
                null
            )
        )
    }

    /**
     * Level codes for each subject. The three subjects reuse the same numbers (BASIC_MATH,
     * BASIC_ENG and BASIC_JP are all 1), so a code only has meaning together with the field that
     * holds it. NO_SELECTION (0) marks a user who has no stored course for that subject.
     */
    private object CourseType {
        const val BASIC_MATH = 1
        const val STANDARD_MATH = 2
        const val DEV_MATH = 3
        const val BASIC_ENG = 1
        const val STANDARD_ENG = 2
        const val DEV_ENG = 3
        const val BASIC_JP = 1
        const val STANDARD_JP = 2
        const val DEV_JP = 3

        const val NO_SELECTION = 0
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The toolbar view is looked up through the cache and must be a LinearLayout for the cast
        // to succeed.
        setupToolbar(
            findCourseView(R.id.scToolbar) as LinearLayout,
            resources.getString(R.string.text_change_course),
            true
        )
        // The listener is created before any click handler is attached, so a save tap always finds
        // it set.
        listener = CourseSelectionListener(this)
        (findCourseView(R.id.tvBasicCourseMath) as TextView).setOnClickListener(
            ChangeCourseClickListener(
                this,
                0
            )
        )
        (findCourseView(R.id.tvStandardCourseMath) as TextView).setOnClickListener(
            ChangeCourseClickListener(
                this,
                0
            )
        )
        (findCourseView(R.id.tvDevCourseMath) as TextView).setOnClickListener(
            ChangeCourseClickListener(
                this,
                1
            )
        )
        (findCourseView(R.id.tvBasicCourseEng) as TextView).setOnClickListener(
            ChangeCourseClickListener(
                this,
                1
            )
        )
        (findCourseView(R.id.tvStandardCourseEng) as TextView).setOnClickListener(
            ChangeCourseClickListener(
                this,
                2
            )
        )
        (findCourseView(R.id.tvDevCourseEng) as TextView).setOnClickListener(
            ChangeCourseClickListener(
                this,
                2
            )
        )
        (findCourseView(R.id.tvBasicCourseJp) as TextView).setOnClickListener(
            ChangeCourseClickListener(
                this,
                3
            )
        )
        (findCourseView(R.id.tvStandardCourseJp) as TextView).setOnClickListener(
            ChangeCourseClickListener(
                this,
                3
            )
        )
        (findCourseView(R.id.tvDevCourseJp) as TextView).setOnClickListener(
            ChangeCourseClickListener(
                this,
                4
            )
        )
        (findCourseView(R.id.tvSave) as TextView).setOnClickListener(
            ChangeCourseClickListener(
                this,
                4
            )
        )
        // Each subject's ID comes from its own call to getUserInfo. After the when blocks below, a
        // stored 0 has been turned into that subject's default.
        mathCourse = SessionStore.getInstance().getUserInfo().currentCourseMathId
        engCourse = SessionStore.getInstance().getUserInfo().currentCourseEngId
        jpCourse = SessionStore.getInstance().getUserInfo().currentCourseJpId
        // A stored value outside 0 to 3 matches no branch, so no maths view is marked here and
        // mathCourse keeps the stored value unchanged.
        when (mathCourse) {
            CourseType.BASIC_MATH -> {
                (findCourseView(R.id.tvDevCourseMath) as TextView).isSelected = false
                (findCourseView(R.id.tvBasicCourseMath) as TextView).isSelected =
                    true
                (findCourseView(R.id.tvStandardCourseMath) as TextView).isSelected = false
                // Only the chosen view's icon is refreshed here, so the other two keep the
                // drawable the layout gives them.
                updateCheckIcon(findCourseView(R.id.tvBasicCourseMath) as TextView)
            }

            CourseType.STANDARD_MATH -> {
                (findCourseView(R.id.tvDevCourseMath) as TextView).isSelected = false
                (findCourseView(R.id.tvBasicCourseMath) as TextView).isSelected = false
                (findCourseView(R.id.tvStandardCourseMath) as TextView).isSelected =
                    true
                updateCheckIcon(findCourseView(R.id.tvStandardCourseMath) as TextView)
            }

            CourseType.DEV_MATH -> {
                (findCourseView(R.id.tvDevCourseMath) as TextView).isSelected = true
                (findCourseView(R.id.tvBasicCourseMath) as TextView).isSelected = false
                (findCourseView(R.id.tvStandardCourseMath) as TextView).isSelected = false
                updateCheckIcon(findCourseView(R.id.tvDevCourseMath) as TextView)
            }

            // With no stored maths course, Basic is shown as selected, and mathCourse is set to
            // match.
            CourseType.NO_SELECTION -> {
                mathCourse = CourseType.BASIC_MATH
                (findCourseView(R.id.tvDevCourseMath) as TextView).isSelected = false
                (findCourseView(R.id.tvBasicCourseMath) as TextView).isSelected = true
                (findCourseView(R.id.tvStandardCourseMath) as TextView).isSelected = false
                updateCheckIcon(findCourseView(R.id.tvBasicCourseMath) as TextView)
            }
        }

        // Check English course selection.
        when (engCourse) {
            CourseType.BASIC_ENG -> {
                (findCourseView(R.id.tvDevCourseEng) as TextView).isSelected = false
                (findCourseView(R.id.tvBasicCourseEng) as TextView).isSelected = true
                (findCourseView(R.id.tvStandardCourseEng) as TextView).isSelected = false
                updateCheckIcon(findCourseView(R.id.tvBasicCourseEng) as TextView)
            }

            CourseType.STANDARD_ENG -> {
                (findCourseView(R.id.tvDevCourseEng) as TextView).isSelected = false
                (findCourseView(R.id.tvBasicCourseEng) as TextView).isSelected = false
                (findCourseView(R.id.tvStandardCourseEng) as TextView).isSelected = true
                updateCheckIcon(findCourseView(R.id.tvStandardCourseEng) as TextView)
            }

            CourseType.DEV_ENG -> {
                (findCourseView(R.id.tvDevCourseEng) as TextView).isSelected = true
                (findCourseView(R.id.tvBasicCourseEng) as TextView).isSelected = false
                (findCourseView(R.id.tvStandardCourseEng) as TextView).isSelected = false
                updateCheckIcon(findCourseView(R.id.tvDevCourseEng) as TextView)
            }

            // With no stored English course, Standard is shown instead, and engCourse is set to match.
            CourseType.NO_SELECTION -> {
                engCourse = CourseType.STANDARD_ENG
                (findCourseView(R.id.tvDevCourseEng) as TextView).isSelected = false
                (findCourseView(R.id.tvBasicCourseEng) as TextView).isSelected = false
                (findCourseView(R.id.tvStandardCourseEng) as TextView).isSelected = true
                updateCheckIcon(findCourseView(R.id.tvStandardCourseEng) as TextView)
            }
        }

        // Check Japanese course selection.
        when (jpCourse) {
            CourseType.BASIC_JP -> {
                (findCourseView(R.id.tvDevCourseJp) as TextView).isSelected = false
                (findCourseView(R.id.tvBasicCourseJp) as TextView).isSelected = true
                (findCourseView(R.id.tvStandardCourseJp) as TextView).isSelected = false
                updateCheckIcon(findCourseView(R.id.tvBasicCourseJp) as TextView)
            }

            CourseType.STANDARD_JP -> {
                (findCourseView(R.id.tvDevCourseJp) as TextView).isSelected = false
                (findCourseView(R.id.tvBasicCourseJp) as TextView).isSelected = false
                (findCourseView(R.id.tvStandardCourseJp) as TextView).isSelected = true
                updateCheckIcon(findCourseView(R.id.tvStandardCourseJp) as TextView)
            }

            CourseType.DEV_JP -> {
                (findCourseView(R.id.tvDevCourseJp) as TextView).isSelected = true
                (findCourseView(R.id.tvBasicCourseJp) as TextView).isSelected = false
                (findCourseView(R.id.tvStandardCourseJp) as TextView).isSelected = false
                updateCheckIcon(findCourseView(R.id.tvDevCourseJp) as TextView)
            }

            // The Japanese default also shows Standard, and jpCourse is set to match.
            CourseType.NO_SELECTION -> {
                jpCourse = CourseType.STANDARD_JP
                (findCourseView(R.id.tvDevCourseJp) as TextView).isSelected = false
                (findCourseView(R.id.tvBasicCourseJp) as TextView).isSelected = false
                (findCourseView(R.id.tvStandardCourseJp) as TextView).isSelected = true
                updateCheckIcon(findCourseView(R.id.tvStandardCourseJp) as TextView)
            }
        }
    }

    /**
     * Puts the received user into SessionStore before leaving. A later onViewCreated therefore
     * reads the course IDs of this user.
     */
    override fun onCourseChanged(user: UserDTO) {
        SessionStore.getInstance().saveUserInfo(user)
        // If contentActivity() returns null, the call is skipped and the fragment stays on screen.
        contentActivity()?.onBackPressed()
    }

    override fun onResume() {
        super.onResume()

        // Screen tracking runs on every resume, before the relogin check and whether or not a
        // relogin happens.
        DialogHelper.trackScreen(contentActivity(), R.string.change_course_id, R.string.change_course_name)
        // Logs in again once after the fragment has been stopped
        if (AppFlags.needsRelogin) {
            val loginPresenter = LoginPresenter()
            // Uses the user ID and password held in SessionStore, with null as the last argument.
            loginPresenter.startLogin(
                SessionStore.getInstance().getUserId(),
                SessionStore.getInstance().getPassword(),
                contentActivity(),
                context,
                null
            )
            NoticeMarker.showNotice(NoticeMarker(), contentActivity(), context)
            // The flag is cleared only after the login has started and the notice has been shown.
            // Later resumes skip this block until onStop sets the flag again.
            AppFlags.needsRelogin = false
        }
    }

    override fun onDestroy() {
        // Runs before super.onDestroy, and the safe call skips it when presenter was never
        // assigned.
        presenter?.onSettingsRequested(0)
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The cached views belong to the view hierarchy that was just destroyed. Clearing the
        // cache stops findCourseView from returning them after the view is created again.
        clearCache()
    }

    override fun onStop() {
        // onRefresh runs before the relogin flag is set and before the base class stops.
        onRefresh()

        // Any stop of this fragment arms the login block in the next onResume.
        AppFlags.needsRelogin = true
        super.onStop()
    }

    /**
     * Returns the cached view when there is one. Otherwise it searches the current root and caches
     * a hit. It returns null when the fragment has no view, and a missing ID is not cached, so it
     * is searched again on every call. For example, the first call for tvSave runs findViewById
     * and stores the result, and later calls read it from viewCache.
     */
    fun findCourseView(id: Int): View? {
        var cached = viewCache[id]
        if (cached == null) {
            val root = view ?: return null
            cached = root.findViewById<View>(id)
            if (cached != null) {
                viewCache[id] = cached
            }
        }
        return cached
    }

    /**
     * Chooses the "on" check drawable when the view is selected and the "off" one otherwise, and
     * places it in the left slot at its intrinsic size. A null view changes nothing. A null
     * context gives a null icon, which removes the left drawable.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    fun updateCheckIcon(v: TextView?) {
        var icon: Drawable? = null
        if (v?.isSelected == true) {
            icon = context?.resources?.getDrawable(R.drawable.icon_check_on, null)
        } else {
            icon = context?.resources?.getDrawable(R.drawable.icon_check_off, null)
        }
        v?.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null)
    }

    companion object {
        @JvmStatic
        fun newInstance(): ChangeCourseFragment = ChangeCourseFragment()

        /**
         * when (view) compares the tapped view with each looked-up view using ==, from top to
         * bottom, and the first match wins; a view not in the list does nothing. Each condition
         * casts to TextView, so every listed ID must exist in the layout. For example, tapping
         * Standard English while Basic is on sets engCourse to 2, selects Standard, clears Basic
         * and Dev, and redraws all three icons.
         */
        @JvmStatic
        fun onCourseClicked(fragment: ChangeCourseFragment, view: View) {
            when (view) {
                fragment.findCourseView(R.id.tvBasicCourseMath) as TextView -> {
                    fragment.mathCourse = CourseType.BASIC_MATH
                    // The selection flags of all three views are set before any icon is refreshed,
                    // because updateCheckIcon decides which drawable to use by reading isSelected.
                    view.isSelected = true
                    (fragment.findCourseView(R.id.tvDevCourseMath) as TextView).isSelected = false
                    (fragment.findCourseView(R.id.tvStandardCourseMath) as TextView).isSelected =
                        false
                    // All three icons in the subject are redrawn, so the view that was on before
                    // changes to the "off" check.
                    fragment.updateCheckIcon(view as TextView)
                    fragment.updateCheckIcon(fragment.findCourseView(R.id.tvDevCourseMath) as TextView)
                    fragment.updateCheckIcon(fragment.findCourseView(R.id.tvStandardCourseMath) as TextView)
                }

                fragment.findCourseView(R.id.tvStandardCourseMath) as TextView -> {
                    fragment.mathCourse = CourseType.STANDARD_MATH
                    view.isSelected = true
                    (fragment.findCourseView(R.id.tvDevCourseMath) as TextView).isSelected = false
                    (fragment.findCourseView(R.id.tvBasicCourseMath) as TextView).isSelected =
                        false
                    fragment.updateCheckIcon(view as TextView)
                    fragment.updateCheckIcon(fragment.findCourseView(R.id.tvDevCourseMath) as TextView)
                    fragment.updateCheckIcon(fragment.findCourseView(R.id.tvBasicCourseMath) as TextView)
                }

                fragment.findCourseView(R.id.tvDevCourseMath) as TextView -> {
                    fragment.mathCourse = CourseType.DEV_MATH
                    view.isSelected = true
                    (fragment.findCourseView(R.id.tvBasicCourseMath) as TextView).isSelected = false
                    (fragment.findCourseView(R.id.tvStandardCourseMath) as TextView).isSelected =
                        false
                    fragment.updateCheckIcon(view as TextView)
                    fragment.updateCheckIcon(fragment.findCourseView(R.id.tvBasicCourseMath) as TextView)
                    fragment.updateCheckIcon(fragment.findCourseView(R.id.tvStandardCourseMath) as TextView)
                }

                fragment.findCourseView(R.id.tvBasicCourseEng) as TextView -> {
                    fragment.engCourse = CourseType.BASIC_ENG
                    view.isSelected = true
                    (fragment.findCourseView(R.id.tvDevCourseEng) as TextView).isSelected = false
                    (fragment.findCourseView(R.id.tvStandardCourseEng) as TextView).isSelected =
                        false
                    fragment.updateCheckIcon(view as TextView)
                    fragment.updateCheckIcon(fragment.findCourseView(R.id.tvDevCourseEng) as TextView)
                    fragment.updateCheckIcon(fragment.findCourseView(R.id.tvStandardCourseEng) as TextView)
                }

                fragment.findCourseView(R.id.tvStandardCourseEng) as TextView -> {
                    fragment.engCourse = CourseType.STANDARD_ENG
                    view.isSelected = true
                    (fragment.findCourseView(R.id.tvDevCourseEng) as TextView).isSelected = false
                    (fragment.findCourseView(R.id.tvBasicCourseEng) as TextView).isSelected =
                        false
                    fragment.updateCheckIcon(view as TextView)
                    fragment.updateCheckIcon(fragment.findCourseView(R.id.tvDevCourseEng) as TextView)
                    fragment.updateCheckIcon(fragment.findCourseView(R.id.tvBasicCourseEng) as TextView)
                }

                fragment.findCourseView(R.id.tvDevCourseEng) as TextView -> {
                    fragment.engCourse = CourseType.DEV_ENG
                    view.isSelected = true
                    (fragment.findCourseView(R.id.tvBasicCourseEng) as TextView).isSelected = false
                    (fragment.findCourseView(R.id.tvStandardCourseEng) as TextView).isSelected =
                        false
                    fragment.updateCheckIcon(view as TextView)
                    fragment.updateCheckIcon(fragment.findCourseView(R.id.tvBasicCourseEng) as TextView)
                    fragment.updateCheckIcon(fragment.findCourseView(R.id.tvStandardCourseEng) as TextView)
                }

                fragment.findCourseView(R.id.tvBasicCourseJp) as TextView -> {
                    fragment.jpCourse = CourseType.BASIC_JP
                    view.isSelected = true
                    (fragment.findCourseView(R.id.tvDevCourseJp) as TextView).isSelected = false
                    (fragment.findCourseView(R.id.tvStandardCourseJp) as TextView).isSelected =
                        false
                    fragment.updateCheckIcon(view as TextView)
                    fragment.updateCheckIcon(fragment.findCourseView(R.id.tvDevCourseJp) as TextView)
                    fragment.updateCheckIcon(fragment.findCourseView(R.id.tvStandardCourseJp) as TextView)
                }

                fragment.findCourseView(R.id.tvStandardCourseJp) as TextView -> {
                    fragment.jpCourse = CourseType.STANDARD_JP
                    view.isSelected = true
                    (fragment.findCourseView(R.id.tvDevCourseJp) as TextView).isSelected = false
                    (fragment.findCourseView(R.id.tvBasicCourseJp) as TextView).isSelected =
                        false
                    fragment.updateCheckIcon(view as TextView)
                    fragment.updateCheckIcon(fragment.findCourseView(R.id.tvDevCourseJp) as TextView)
                    fragment.updateCheckIcon(fragment.findCourseView(R.id.tvBasicCourseJp) as TextView)
                }

                fragment.findCourseView(R.id.tvDevCourseJp) as TextView -> {
                    fragment.jpCourse = CourseType.DEV_JP
                    view.isSelected = true
                    (fragment.findCourseView(R.id.tvBasicCourseJp) as TextView).isSelected = false
                    (fragment.findCourseView(R.id.tvStandardCourseJp) as TextView).isSelected =
                        false
                    fragment.updateCheckIcon(view as TextView)
                    fragment.updateCheckIcon(fragment.findCourseView(R.id.tvBasicCourseJp) as TextView)
                    fragment.updateCheckIcon(fragment.findCourseView(R.id.tvStandardCourseJp) as TextView)
                }

                // Sends the three current values as they stand; a subject that had no stored course
                // and was not tapped sends the default it showed.
                fragment.findCourseView(R.id.tvSave) as TextView -> {
                    // Sends nothing if listener is still null.
                    fragment.listener?.saveCourses(fragment.mathCourse, fragment.engCourse, fragment.jpCourse)
                }
            }
        }
    }

    /**
     * Called from onDestroyView. The next findCourseView call for each ID searches the new view
     * hierarchy again.
     */
    override fun clearCache() {
        viewCache.clear()
    }
}
