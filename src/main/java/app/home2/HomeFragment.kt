/*
 * Runs the home screen: a row of subject tabs over a pager of ChildSubjectFragment pages, a course
 * picker, and the routing that opens lessons, exercises, homework and live streams. onViewCreated
 * builds the presenter and an empty pager, then posts a sticky reload event. Once onResume
 * registers with EventBus, that event triggers loadSubjects, and showSubjectTabs fills the tabs.
 * Each later tab change updates the selected subject and course, then calls onTabsReady, whose
 * presenter results come back through onCategoriesLoaded or onScheduleLoaded and are broadcast to
 * the pages as CustomEventCategory. Shared state in selectedSubject, selectedCourse,
 * currentLesson, isLoading and the live-stream queue links these callbacks, and the current lesson
 * for each subject is kept as JSON in SessionStore.
 */
package app.home2

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.lesson.adapter.CourseSpinnerAdapter
import app.adapter.SubjectPagerAdapter
import app.base.BaseFragment
import app.livestream.ReviewHostFragment as WebFragment
import app.category.CategoryView
import app.prefs.DialogUtils
import app.common.HomeView
import app.prefs.SessionStore
import app.events.TabEvent
import app.exercise.ExerciseFragment3 as EnglishExerciseFragment
import app.exercise.ExerciseFragment5 as JapaneseExerciseFragment
import app.exercise.ExerciseFragment as MathExerciseFragment
import app.helper.ContentHelper
import app.lesson.ExerciseView
import exercise.view.LessonView
import app.main.MainFragment
import app.listener.ActionListener
import app.prefs.ResultCallback
import app.presenter.HomePresenter
import app.presenter.UsageTimer
import app.schedule.ScheduleView
import app.spinner.DefaultSpinnerListener
import util.DialogHelper as ScreenTracker
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.evtetec.contentframe.ContentActivity
import jp.calsazo.koremana.content.player.LessonDetail
import jp.calsazo.koremana.model.CategoryDTO
import jp.calsazo.koremana.model.CheckWatchedSchedule
import jp.calsazo.koremana.model.CourseDTO
import jp.calsazo.koremana.model.CurrentLesson
import jp.calsazo.koremana.model.DataExercise
import jp.calsazo.koremana.model.ExerciseHomeWorkDTO
import jp.calsazo.koremana.model.ExerciseLessonDTO
import jp.calsazo.koremana.model.LessonItemDTO
import jp.calsazo.koremana.model.ListScheduleDTO
import jp.calsazo.koremana.model.ListSubjectDTO
import jp.calsazo.koremana.model.LiveStreamDTO
import jp.calsazo.koremana.model.MainSubjectDTO
import jp.calsazo.koremana.model.SubjectDTO
import jp.calsazo.koremana.model.SubjectHomeTab
import jp.calsazo.koremana.model.UserDTO
import jp.calsazo.koremana.model.eventbus.CustomEventApp
import jp.calsazo.koremana.model.eventbus.CustomEventCategory
import jp.calsazo.koremana.model.eventbus.CustomEventHome
import jp.calsazo.koremana.view.CustomSpinner
import jp.calsazo.koremana.view.CustomViewPager
import jp.co.benesse.stlike.R
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import java.util.ArrayList

/**
 * Acts as the view for HomePresenter and as the listener for its own dialogs and exercise screens,
 * so presenter results, dialog buttons and exercise outcomes all come back through the overrides
 * below.
 */
class HomeFragment : BaseFragment(R.layout.fragment__home),
    ScheduleView,
    CategoryView,
    LessonView,
    HomeView,
    ExerciseView,
    ActionListener,
    ResultCallback,
    app.prefs.RankListener {

    /**
     * While true, the next onTabSelectionChanged call only clears this flag and resumed, without
     * changing the subject. The tab selected while the pager is first wired is therefore ignored.
     */
    private var initialSelection: Boolean = true
    private var spinnerReady: Boolean = false

    /**
     * Created in onViewCreated. Until then every presenter?.call in this class does nothing.
     */
    var presenter: HomePresenter? = null
    private var contentHelper: ContentHelper? = null
    /**
     * Set in onTabSelectionChanged and cleared by hideProgress, onScheduleLoaded,
     * onLiveStreamClicked and onStreamDialogClosed. While it is true, a tab change does not start
     * the usage timer again.
     */
    private var isLoading = false
    /**
     * Run once and then dropped when schedule processing or the last stream dialog finishes. A new
     * tab selection clears it without running it.
     */
    private var pendingAction: Runnable? = null
    /**
     * Set by onResume, which has already tracked the screen, so the tab selection that follows
     * skips a second updateCurriculumTitle. Every tab selection resets it.
     */
    private var resumed = false
    private var pagerAdapter: SubjectPagerAdapter? = null

    /**
     * Kept in the same order as the TabLayout, so a tab's position indexes straight into this
     * list.
     */
    private var subjectTabs: ArrayList<SubjectHomeTab>? = null

    var selectedCourse: jp.calsazo.koremana.model.CourseDTO? = null

    var selectedSubject: ListSubjectDTO? = null

    /**
     * Read from the "BUNDLE_DATA" argument. When true, onViewCreated opens the notices instead of
     * loading the schedule.
     */
    var openNoticeOnStart = false
    /**
     * Time of the last tab change that passed the 1000 ms debounce in onTabSelectionChanged.
     */
    private var lastClickTime = 0L

    /**
     * Read from the "BUNDLE_DATA_1" argument. When true, the saved subject id is overwritten with
     * DEFAULT_INDEX.
     */
    private var resetSubject = false

    /**
     * True from onViewCreated until the first onResume. refreshContent uses it to reload
     * categories even when the schedule tab is showing.
     */
    private var viewCreated = false

    /**
     * Last list from onCategoriesLoaded. An empty list makes refreshContent fall back to the
     * schedule.
     */
    private var categories: java.util.ArrayList<CategoryDTO>? = null

    /**
     * Created in onViewCreated, filled from tab changes and home events, and persisted through
     * saveCurrentLesson.
     */
    private var currentLesson: CurrentLesson? = null

    /**
     * Copy of the list given to setupCourseSpinner. updateCurrentSubject searches it for the saved
     * course of the current subject.
     */
    var courses: java.util.ArrayList<jp.calsazo.koremana.model.CourseDTO>? = null

    /**
     * Position in pendingStreams of the next dialog to show. When it equals the queue size, every
     * queued dialog has been shown.
     */
    private var loadIndex: Int = 0

    /**
     * Unwatched live streams from the latest schedule entry that had any, shown one dialog at a
     * time.
     */
    private var pendingStreams: ArrayList<LiveStreamDTO>? = null

    // Views already looked up, by id
    private val viewCache = LinkedHashMap<Int, View>()

    companion object {

        // Written to "CURRENT_SUBJECT_ID" when resetSubject is set.
        private const val DEFAULT_INDEX = 0

        // Posted as sticky so the event survives until this fragment registers in onResume. The
        // sticky handler below removes it after use.
        fun postReloadEvent() {
            EventBus.getDefault().postSticky(
                CustomEventApp(
                    reloadSubject = true
                )
            )
        }

        // Picks the store key from the session's currentSubjectType: 1 writes "CURRENT_MATH", 2
        // writes "CURRENT_ENGLISH", and any other value, such as 3, writes "CURRENT_JAPANESE". A
        // null lesson changes nothing.
        fun saveCurrentLesson(lesson: CurrentLesson?) {
            if (lesson == null) {
                return
            }

            val test = Gson().toJson(lesson)
            // The lesson's large-subject id is also saved under "CURRENT_SUBJECT_ID", the same key
            // that showSubjectTabs later matches against to choose the starting tab.
            SessionStore.getInstance().store.putInt(lesson.idLargeSubject, "CURRENT_SUBJECT_ID")
            var int = SessionStore.getInstance().currentSubjectType
            when {
                int == 1 -> {
                    SessionStore.getInstance().apply {
                        val gson = Gson()
                        val lessonMa = gson.toJson(lesson)
                        store.putString("CURRENT_MATH", lessonMa)
                    }
                }

                int == 2 -> {
                    SessionStore.getInstance().apply {
                        val gson = Gson()
                        val lessonEn = gson.toJson(lesson)
                        store.putString("CURRENT_ENGLISH", lessonEn)
                    }
                }

                else -> {
                    SessionStore.getInstance().apply {
                        val gson = Gson()
                        val lessonJp = gson.toJson(lesson)
                        store.putString("CURRENT_JAPANESE", lessonJp)
                    }
                }
            }
        }
    }

    /**
     * Wraps the lesson exercise in a DataExercise that carries the session's subject type. It
     * passes the exercise's total in the integer slot and hands it to the parent's exercise
     * screen. Any exception thrown while building or sending is caught and ignored.
     */
    override fun openExercise(exercise: ExerciseLessonDTO, idLesson: String, titleLesson: String) {
        try {
            val jsonIncorrect = exercise.totalExercises
            val data = DataExercise(
                titleLesson,
                idLesson,
                exercise,
                true,
                false,
                jsonIncorrect,
                false,
                false,
                false,
                largeSubject = SessionStore.getInstance().currentSubjectType
            )
            this.sendExerciseDataOrLaunch(data, this)
        } catch (e: Exception) {
            e.message
        }
    }

    /**
     * A successful pack sends "next", otherwise "incorrect". The subject id string is parsed to an
     * Int with 1 as the fallback, so "3" gives 3 and "" or "x" gives 1.
     */
    override fun onPackResult(
        position: Int,
        categoryId: Int,
        lessonIndex: Int,
        contentId: String,
        type: Int,
        open: Boolean,
        lessonId: String,
        watch: Boolean,
        passPoint: Int,
        totalExercise: Int,
        subId: String
    ) {
        presenter?.sendHomeWorkResult(type, if (open) "next" else "incorrect", contentId, lessonId, passPoint, subId.toIntOrNull() ?: 1)
    }

    override fun onLessonItemClicked(dto: LessonItemDTO) {}

    /**
     * Rebuilds every tab from the presenter's main subjects, styles each tab by its place in its
     * group, then selects the starting tab.
     */
    override fun showSubjectTabs(list: ArrayList<MainSubjectDTO>) {
        subjectTabs = ArrayList()
        var mainSubjectDTO = arrayListOf<ListSubjectDTO>()
        // A pseudo subject with idMain 7 always comes first, so index 0 is the schedule tab
        // everywhere else in this class.
        val scheduleSubjectDTO = SubjectDTO(name = resources.getString(R.string.label_schedule))
        mainSubjectDTO.add(ListSubjectDTO(idMain = 7, subject = scheduleSubjectDTO))
        // Starts at 1 and becomes the index of the tab whose subject id equals the saved
        // "CURRENT_SUBJECT_ID". If nothing matches, it stays 1.
        var totalItem = 1
        // Flattens the groups in order. Math with subjects A and B plus English with C gives the
        // tabs schedule, A, B, C at indices 0 to 3.
        list.forEach { mainSub ->
            mainSub.subjects?.forEach { subjectDTO ->
                mainSubjectDTO.add(
                    ListSubjectDTO(
                        mainSub.id,
                        mainSub.name,
                        subjectDTO
                    )
                )
            }
        }
        subjectTabs?.also { tabs ->
            mainSubjectDTO.forEach { item ->
                if (item.subject.id == SessionStore.getInstance().getCurrentSubject()) {
                    totalItem = mainSubjectDTO.indexOf(item)
                    // A saved subject that matches the schedule tab disables the course label,
                    // because the schedule has no course.
                    if (totalItem == 0) {
                        (findCachedView(R.id.tvCourse) as TextView).isEnabled = false
                    }
                }
                tabs.add(
                    SubjectHomeTab(
                        ChildSubjectFragment().apply {
                            // Each page learns whether it is the schedule page ("BUNDLE_DATA") and
                            // which subject id it shows ("BUNDLE_DATA_1").
                            arguments = Bundle().apply {
                                putBoolean(
                                    "BUNDLE_DATA",
                                    item.idMain == 7
                                )
                                putInt("BUNDLE_DATA_1", item.subject.id)
                            }
                        },
                        item
                    )
                )
            }
            // The adapter gets the new list before custom views are set. The TabLayout linked in
            // onViewCreated must already hold one tab per entry when getTabAt is called below.
            pagerAdapter?.apply {
                this.tabs = tabs
                notifyDataSetChanged()
            }
            val tabLayout = findCachedView(R.id.tabLayout) as TabLayout?
            tabs.forEach { item ->
                // The last and the first tab of each subject group get their own backgrounds
                val index = tabs.indexOf(item)
                // Holds this tab's index only when the next tab belongs to another group. The very
                // last tab keeps -1.
                var indexDelete = -1
                if (index < tabs.size - 1) {
                    indexDelete = tabs.indexOf(item)
                    if (item.mainSubject.idMain == tabs[indexDelete + 1].mainSubject.idMain) {
                        indexDelete = -1
                    }
                }
                // Holds this tab's index only when the previous tab belongs to another group. Tab
                // 0 keeps -1.
                var indexDelete2 = -1
                if (tabs.indexOf(item) > 0) {
                    val previous = tabs.indexOf(item)
                    if (item.mainSubject.idMain != tabs[previous - 1].mainSubject.idMain) {
                        indexDelete2 = previous
                    }
                }
                val indexTab = tabs.indexOf(item)
                val name = item.mainSubject.subject.name
                val tabCustomView = context?.let {
                    LayoutInflater.from(it).inflate(R.layout.layout__tab_subject, null)
                }
                tabCustomView?.let { layout ->
                    layout.findViewById<TextView>(R.id.tvTab)?.let { tv ->
                        tv.text = name ?: ""
                    }
                    // Take the groups [schedule], [A, B] and [C]. Tab 0 gets the right background,
                    // tab 1 left, tab 2 right and tab 3 left. A lone tab between two other groups
                    // gets the bottom background, and a tab in the middle of a group keeps the
                    // default.
                    if (indexTab == indexDelete && indexTab == indexDelete2) {
                        layout.setBackgroundResource(R.drawable.bg__subject_item_tab_bot)
                    } else if (indexTab == indexDelete) {
                        layout.setBackgroundResource(R.drawable.bg__subject_item_tab_right)
                    } else if (indexTab == indexDelete2) {
                        layout.setBackgroundResource(R.drawable.bg__subject_item_tab_left)
                    }
                    tabLayout?.getTabAt(indexTab)?.setCustomView(layout)
                }

            }
            // Linked accounts show the schedule tab and start on the saved tab, or on the schedule
            // with its data loaded. Other accounts hide tab 0 and start on the saved tab, or on
            // tab 1 when the saved index is 0 or 1.
            if ((pagerAdapter?.count ?: 0) > 1) {
                if (SessionStore.getInstance().isType1AccountLinked) {
                    tabLayout?.getTabAt(0)?.view?.visibility = View.VISIBLE
                    if (totalItem > 0) {
                        tabLayout?.getTabAt(totalItem)?.select()
                    } else {
                        tabLayout?.getTabAt(0)?.select()
                        presenter?.loadScheduleTab()
                    }
                } else {
                    tabLayout?.getTabAt(0)?.view?.visibility = View.GONE
                    if (totalItem > 1) {
                        tabLayout?.getTabAt(totalItem)?.select()
                    } else {
                        tabLayout?.getTabAt(1)?.select()
                    }
                }
            }
        }
    }

    override fun onCoursesLoaded() {}

    override fun onCourseListReceived(
        courses: java.util.ArrayList<jp.calsazo.koremana.model.CourseDTO>
    ) {
        // Rebuilds the picker and then applies the saved course.
        setupCourseSpinner(courses)
    }

    override fun onLessonChanged(lesson: CurrentLesson) {}

    override fun onProgressChanged(type: Int) {}

    override fun showExerciseNotFound() {
        // Shows the dialog only while attached to a context.
        this.context?.also { safeCtx ->
            val msg = getString(R.string.msg_error_message_not_exist_exercise)
            DialogUtils.showErrorDialog(safeCtx, msg)
        }
    }

    override fun onPackSelected(packID: String) {
    }

    // LessonView: a lesson's exercise loaded elsewhere for this tab.
    override fun hideProgress() {
        // Clearing this lets the next debounced tab change restart the usage timer.
        isLoading = false
    }

    /**
     * A loaded lesson exercise opens with the lesson's own id, and an empty title when the lesson
     * has none.
     */
    override fun onLessonLoaded(lesson: ExerciseLessonDTO) = openExercise(lesson, lesson.id, lesson.title ?: "")

    override fun onLessonEmpty() = showExerciseNotFound()

    override fun onLessonFinish() = refreshContent()

    /** The live-stream dialog's "continue" (the stream opens and counts as watched) and "leave". */
    override fun onConfirm(stream: LiveStreamDTO?) {
        onStreamWatched(stream)
        stream?.let(::onLiveStreamClicked)
    }

    /**
     * Closing a stream dialog counts as a possible end of the dialog queue.
     */
    override fun onResult() = onStreamDialogClosed()

    /** Opens an exercise on its lesson's subject (1 math, 2 English, 3 Japanese) through the tab host, tutorials first. */
    private fun sendExerciseDataOrLaunch(data: DataExercise, listener: ActionListener?) {
        // The subject type is saved before the hand-off so the exercise screen reads the right
        // subject. The cast requires the parent fragment to be a BaseExerciseFragment and throws
        // otherwise.
        SessionStore.getInstance().currentSubjectType = data.largeSubject
        (parentFragment as app.base.BaseExerciseFragment).openExerciseScreen(data, listener)
    }

    /**
     * A subjectId from 1 to 3 overrides the data's largeSubject before sending. Any other value
     * keeps the subject already set.
     */
    private fun openExerciseScreen(isLesson: Boolean, data: DataExercise, listener: ActionListener?, subjectId: Int) =
        sendExerciseDataOrLaunch(data.apply { if (subjectId in 1..3) largeSubject = subjectId }, listener)

    /**
     * After 200 ms the next queued stream dialog is shown, if any remain. Meanwhile the stream is
     * appended to the watched list stored as JSON under "LIST_SCHEDULE", starting from an empty
     * CheckWatchedSchedule when nothing valid is saved. onScheduleLoaded later filters new streams
     * against this list by systemId.
     */
    override fun onStreamWatched(dto: LiveStreamDTO?) {
        // Show the next pending live stream, if any
        Handler(Looper.getMainLooper()).postDelayed({
            val streams = pendingStreams
            if (streams != null && loadIndex < streams.size) {
                showStreamDialog(streams[loadIndex])
                loadIndex++
            }
        }, 200L)
        dto?.also { stream ->
            SessionStore.getInstance().apply {
                val schedules = store.prefs.getString("LIST_SCHEDULE", "") ?: ""
                val list = DialogUtils.parseJson(
                    CheckWatchedSchedule::class.java,
                    schedules
                ) ?: CheckWatchedSchedule()
                list.listSchedule.add(stream)
                val json = Gson().toJson(list)
                store.putString("LIST_SCHEDULE", json)
            }
        }
    }

    override fun onPackStatusChanged(packID: String, completed: Boolean) {}

    /**
     * Saves the user, re-applies the saved course, then loads categories for the selected course
     * and subject.
     */
    override fun onUserLoaded(user: UserDTO) {
        SessionStore.getInstance().saveUserInfo(user)
        updateCurrentSubject(courses)
        presenter?.loadCategories(selectedCourse?.id, selectedSubject?.subject?.id)
    }

    override fun clearCache() {
        // The cached views belong to the destroyed hierarchy, so keeping them would make
        // findCachedView return views that are no longer shown.
        viewCache.clear()
    }

    /**
     * Applies a user tab change: updates the subject, the session and the course label, defers
     * loading, and starts usage tracking at most once per second.
     */
    override fun onTabSelectionChanged(tab: TabLayout.Tab?) {
        tab?.let { t ->
            if (!initialSelection) {
                // A position beyond subjectTabs throws here, so the tabs and this list must be
                // rebuilt together, as showSubjectTabs does.
                selectedSubject = subjectTabs?.get(t.position)?.mainSubject
                (findCachedView(R.id.tvCourse) as TextView?)?.let {
                    it.isEnabled = t.position != 0
                }
                SessionStore.getInstance().apply {
                    // The selected subject's id is stored under this key.
                    selectedSubject?.subject?.id?.let { store.putInt(it, "CURRENT_SUBJECT_ID") }
                }
                // The tab's idMain becomes the session subject type, so selecting the schedule tab
                // stores 7. A missing subject stores 1.
                SessionStore.getInstance()
                    .currentSubjectType = selectedSubject?.idMain ?: 1
                updateCurrentSubject(courses)
                // onTabsReady runs 200 ms later, after the new selection has settled.
                Handler(Looper.getMainLooper()).postDelayed({ onTabsReady() }, 200L)
                // Taps within 1000 ms of the last accepted one skip this block. An accepted tap
                // drops pendingAction, and when nothing is loading it creates the shared HomeTimer
                // if needed. It then starts a UsageTimer on it only if it is not already running.
                if (System.currentTimeMillis() - lastClickTime > 1000L) {
                    lastClickTime = System.currentTimeMillis()
                    pendingAction = null
                    if (!isLoading) {
                        isLoading = true
                        if (HomeTimer.instance == null) {
                            HomeTimer.instance = HomeTimer()
                        }
                        val timer = HomeTimer.instance ?: HomeTimer()
                        if (!timer.isRunning) {
                            val usageTimer = UsageTimer(timer)
                            timer.usageTimer = usageTimer
                            usageTimer.startTracking()
                            timer.isRunning = true
                        }
                    }
                }

                // Missing subject values become -1 or "", so currentLesson never keeps the
                // previous tab's subject.
                currentLesson?.idSubject = selectedSubject?.idMain ?: -1
                currentLesson?.nameSubject = selectedSubject?.nameMain ?: ""
                currentLesson?.nameLargeSubject = selectedSubject?.subject?.name ?: ""
                currentLesson?.idLargeSubject = selectedSubject?.subject?.id ?: -1
                if (!resumed) {
                    updateCurriculumTitle()
                }
            }
            resumed = false
            initialSelection = false
        }
    }

    override fun onStreamDialogClosed() {
        // Loading ends only after the last queued dialog. With two queued streams, loadIndex
        // reaches 2 after the second dialog and matches the size. With no queue, the size 0
        // matches the initial index 0.
        if (loadIndex == (pendingStreams?.size ?: 0)) {
            isLoading = false
            pendingAction?.run()
            pendingAction = null
        }
    }

    override fun onStreamUpdated(dto: LiveStreamDTO) {}

    @Suppress("UNUSED_PARAMETER")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleTab(event: TabEvent) {
        // Any TabEvent reloads the schedule, whatever it carries.
        presenter?.loadSchedule()
    }

    override fun onProgressChangedTitle(
        progress: Int,
        type: Int,
        percent: Int,
        watchedMinutes: Int,
        title: String
    ) {}

    override fun onViewClicked(view: View) {}

    /**
     * Opens a homework exercise on the screen for its subject, or shows the not-found dialog when
     * it has no exercises.
     */
    override fun openHomeWork(
        work: ExerciseHomeWorkDTO,
        type: Int,
        homeworkId: Int,
        title: String,
        maxPoint: Int
    ) {
        var passPoint = maxPoint
        // For a non-zero total, the pass point becomes the total capped at 5, whatever maxPoint
        // was. With maxPoint 3, a total of 4 gives 4, 8 gives 5 and 2 gives 2.
        if (work.totalExercises != 0) {
            if (work.totalExercises > 5) {
                passPoint = 5
            } else if (work.totalExercises > passPoint) {
                passPoint = work.totalExercises
            } else if (work.totalExercises < passPoint) {
                passPoint = work.totalExercises
            }
            val data = DataExercise(
                "",
                homeworkId.toString(),
                ExerciseLessonDTO(
                    work.id,
                    work.content,
                    work.title,
                    work.type,
                    work.level,
                    work.index,
                    work.totalExercises
                ),
                false,
                true,
                passPoint,
                true,
                false,
                false,
                0
            )
            SessionStore.getInstance().apply {
                // The exercise start time is saved before the screen launches.
                saveExerciseTime()
            }
            // A numeric work.type other than 0 decides the screen. When it is 0 or not a number,
            // the type parameter is used. 1 opens math, 2 English, anything else Japanese, and
            // only the Japanese screen gets no "BUNDLE_DATA_2".
            when ((work.type.toIntOrNull() ?: 0).let { if (it != 0) it else type }) {
                1 -> {
                    val fragment = MathExerciseFragment().apply {
                        arguments = Bundle().apply {
                            putParcelable("BUNDLE_DATA_1", data)
                            putParcelable("BUNDLE_DATA_2", null)
                        }
                        listener = this@HomeFragment
                    }
                    ContentActivity.launch(context, fragment)
                }

                2 -> {
                    val fragment = EnglishExerciseFragment().apply {
                        arguments = Bundle().apply {
                            putParcelable("BUNDLE_DATA_1", data)
                            putParcelable("BUNDLE_DATA_2", null)
                        }
                        listener = this@HomeFragment
                    }
                    ContentActivity.launch(context, fragment)
                }

                else -> {
                    val fragment = JapaneseExerciseFragment().apply {
                        arguments = Bundle().apply {
                            putParcelable("BUNDLE_DATA_1", data)
                        }
                        listener = this@HomeFragment
                    }
                    ContentActivity.launch(context, fragment)
                }
            }
        } else {
            showExerciseNotFound()
        }
    }

    override fun onLessonChangedFlag(refreshFlag: Boolean) {
        // The refresh flag is not read, so every call reloads the categories.
        presenter?.loadCategories(selectedCourse?.id, selectedSubject?.subject?.id)
    }

    /**
     * Opens a live stream in the app or externally. Clearing isLoading first lets a later tab
     * change restart tracking.
     */
    override fun onLiveStreamClicked(dto: LiveStreamDTO) {
        isLoading = false
        // Live status 1 uses url, 0 uses afterUrl, and any other status falls back to url.
        val url = when (dto.liveStatus) {
            1 -> dto.url
            0 -> dto.afterUrl
            else -> dto.url
        }
        if (url.isNotEmpty()) {
            // openWith 0 opens the page in the in-app web screen through openUrl. Any other value
            // hands the URL to an ACTION_VIEW intent with a slide-up transition.
            if (dto.openWith == 0) {
                openUrl(url)
            } else {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(url)
                activity?.startActivity(intent)
                activity?.overridePendingTransition(
                    R.anim.activity_slide_up,
                    R.anim.activity_no_action
                )
            }
        } else {
            // An empty URL shows a message instead, with an empty text when no context is
            // attached.
            DialogUtils.showMessage(
                context,
                context?.resources?.getString(R.string.text_empty_url) ?: "",
                null
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing here keeps findCachedView from handing back views of the old hierarchy after a
        // back-stack return.
        clearCache()
    }

    /**
     * Handles a home event whose fields each trigger an independent action. -1 or null means a
     * field is unused, so one event can do several of these in order.
     */
    @Subscribe
    @Throws(JSONException::class)
    fun onEvent(event: CustomEventHome) {
        if (event.cateID != -1) {
            presenter?.let { homePresenter ->
                val courseId = selectedCourse?.id
                val subjectId = selectedSubject?.subject?.id
                val categoryId: Int? = event.cateID
                // Lessons load only when a course, a subject and a category are all known.
                // Otherwise the category id is ignored.
                if (courseId != null && subjectId != null && categoryId != null) {
                    homePresenter.loadLessons(courseId, subjectId, categoryId)
                }
            }
        }
        if (event.totalNotice != -1) {
            (parentFragment as? MainFragment)?.noticeCount = event.totalNotice
            BaseFragment.setBadgeCount(findCachedView(R.id.noticeBadge) as TextView?, event.totalNotice)
        }

        // A tapped lesson entry is copied into currentLesson, starts lesson tracking if the shared
        // timer is idle, and is marked in the session as being watched. It then opens and is saved
        // for the current subject.
        event.lessonData?.also { entry ->
            currentLesson?.nameCategory = entry.nameCategory ?: ""
            currentLesson?.idCategory = entry.idCategory
            currentLesson?.idLesson = entry.idLesson ?: ""
            currentLesson?.nameLesson = entry.nameLesson ?: ""
            currentLesson?.isVideo = entry.isLesson
            currentLesson?.sumExercise = entry.sumExercise
            val lessonItem = event.lessonData
            if (HomeTimer.instance == null) {
                HomeTimer.instance = HomeTimer()
            }
            val timer = HomeTimer.instance ?: HomeTimer()
            if (!timer.isRunning) {
                val usageTimer = UsageTimer(timer)
                timer.usageTimer = usageTimer
                usageTimer.startLessonTracking()
                timer.isRunning = true
            }
            lessonItem?.also { lessonInfo ->
                val id = lessonInfo.idLesson
                val title = lessonInfo.nameLesson
                val open = lessonInfo.isLesson
                SessionStore.getInstance().apply {
                    setCurrentLesson(id)
                    store.putBoolean("IS_WATCHING_LESSON_CURRICULUM", true)
                }
                // The lesson opens under the selected tab's idMain, or 1 when no subject is
                // selected.
                SessionStore.getInstance()
                    .currentSubjectType = selectedSubject?.idMain ?: 1
                openLesson(
                    SessionStore.getInstance().currentSubjectType,
                    id,
                    title,
                    open
                )
                saveCurrentLesson(currentLesson)
            }
        }

        // A pushed live stream goes through the same unwatched-stream queue as a schedule load
        // with isNotSub true.
        event.liveStream?.also { this.onScheduleLoaded(it, true) }

        if (event.homework != null) {
            // Finished homework with isNext either plays its video in LessonDetail, finishing this
            // activity, or reports result 9 as "next". Finished homework without isNext reports
            // result 8, with "next" only when work.type is 1.
            if (event.isFinished) {
                event.homework?.also { work ->
                    if (event.isNext) {
                        val test = work.isVideo
                        val video = work.lessonID ?: ""
                        val id = work.idSchedule
                        val title = work.title
                        val subId = work.idLargeSubject
                        if (test) {
                            activity()?.also { activity ->
                                val intent = Intent(activity, LessonDetail::class.java)
                                intent.putExtra("BUNDLE_DATA", video)
                                intent.putExtra("BUNDLE_DATA_1", subId)
                                intent.putExtra("BUNDLE_DATA_2", id.toString())
                                (this@HomeFragment).startActivity(intent)
                                activity.finish()
                                activity.overridePendingTransition(
                                    R.anim.activity_slide_up,
                                    R.anim.activity_no_action
                                )
                            }
                        } else {
                            presenter?.sendHomeWorkResult(9, "next", id.toString(), title, -1, subId)
                        }
                    } else {
                        val type = if (work.type == 1) "next" else "incorrect"
                        presenter?.sendHomeWorkResult(
                            8,
                            type,
                            work.idSchedule.toString(),
                            work.title,
                            work.sum,
                            work.idLargeSubject
                        )
                    }
                }
            } else {
                // Unfinished homework is started through the presenter with the schedule id,
                // subject, title and sum from the event.
                event.homework?.also { work ->
                    presenter?.let { homePresenter ->
                        val doWorkType = work.type
                        val scheduleId = work.idSchedule
                        val subjectId = work.idLargeSubject
                        val title = work.title
                        val status = work.sum
                        homePresenter.doHomeWork(doWorkType, scheduleId, subjectId, title, status)
                    }
                }
            }
        }

        // Uses the same URL and opener choice as onLiveStreamClicked but leaves isLoading
        // unchanged.
        event.watchStream?.also { stream: LiveStreamDTO ->
            val url = when (stream.liveStatus) {
                1 -> stream.url
                0 -> stream.afterUrl
                else -> stream.url
            }
            if (url.isNotEmpty()) {
                if (stream.openWith == 0) {
                    openUrl(url)
                } else {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(url)
                    activity?.startActivity(intent)
                    activity?.overridePendingTransition(
                        R.anim.activity_slide_up,
                        R.anim.activity_no_action
                    )
                }
            } else {
                DialogUtils.showMessage(
                    context,
                    context?.resources?.getString(R.string.text_empty_url) ?: "",
                    null
                )
            }
        }

        // A lesson chosen elsewhere opens under its own subject, which also becomes the session
        // subject type.
        event.watchLesson?.also { curr: CurrentLesson ->
            SessionStore.getInstance()
                .currentSubjectType = curr.idSubject
            openLesson(
                curr.idSubject,
                curr.idLesson,
                curr.nameLesson,
                curr.isVideo
            )
        }

        if (event.refreshHome) {
            refreshContent()
        }

        if (event.changeCourse) {
            // With courses already known, the picker is rebuilt and categories reload for the
            // saved course. Before any course list has arrived, the schedule reloads instead.
            courses?.let { list ->
                setupCourseSpinner(list)
                presenter?.loadCategories(selectedCourse?.id, selectedSubject?.subject?.id)
            } ?: presenter?.loadSchedule()
        }

        if (event.currentLesson != null) {
            // Unset values become "", -1 or false before the lesson is saved under the current
            // subject's key.
            currentLesson?.nameCategory = event.currentLesson?.nameCategory ?: ""
            currentLesson?.idCategory = event.currentLesson?.idCategory ?: -1
            currentLesson?.idLesson = event.currentLesson?.idLesson ?: ""
            currentLesson?.nameLesson = event.currentLesson?.nameLesson ?: ""
            currentLesson?.isVideo = event.currentLesson?.isVideo ?: false
            saveCurrentLesson(currentLesson)
        }
        if (event.isOpenCurriculum) {
            presenter?.loadSchedule()
        }
    }

    override fun onPause() {
        super.onPause()
        try {
            // Pairs with the registration in onResume, so events reach this fragment only while it
            // is resumed. A failure is only printed.
            EventBus.getDefault().unregister(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onResume() {
        super.onResume()
        // Clears the light-status-bar flag from the activity's saved UI visibility so the status
        // bar uses light icons on this screen.
        activity()?.also { activity ->
            activity.window.decorView.systemUiVisibility =
                activity.savedUiVisibility and (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv())
        }
        try {
            val eventBus = EventBus.getDefault()
            // Registering delivers any waiting sticky CustomEventApp, such as the reload posted in
            // onViewCreated.
            eventBus.register(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The badge is restored from MainFragment, or 0 when the parent is not a MainFragment.
        val noticeCount = (parentFragment as? MainFragment)?.noticeCount ?: 0
        BaseFragment.setBadgeCount(findCachedView(R.id.noticeBadge) as TextView?, noticeCount)
        resumed = true
        updateCurriculumTitle()
        // Only the first refresh after the view is created gets the viewCreated exemption in
        // refreshContent.
        viewCreated = false
    }

    /**
     * Order matters here: the presenter must exist before the schedule load, and the pager and tab
     * listener must be in place before the reload event leads to showSubjectTabs.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewCreated = true
        arguments?.also {
            openNoticeOnStart = it.getBoolean("BUNDLE_DATA")
            resetSubject = it.getBoolean("BUNDLE_DATA_1")
        }

        // The casts are non-null, so the layout must contain these views or the fragment throws
        // while starting.
        addClickAction(findCachedView(R.id.layoutNotice) as RelativeLayout, NoticeClickListener(this))

        addClickAction(findCachedView(R.id.imgMyPage) as ImageView, MyPageClickListener(this))

        addClickAction(findCachedView(R.id.tvCourse) as TextView, CourseClickListener(this))

        presenter = HomePresenter(this)
        contentHelper = ContentHelper(this)

        // Opening the notices takes the place of the first schedule load.
        if (openNoticeOnStart) {
            (findCachedView(R.id.layoutNotice) as RelativeLayout).performClick()
        } else {
            presenter?.loadSchedule()
        }
        if (resetSubject) SessionStore.getInstance().store.putInt(
            DEFAULT_INDEX, "CURRENT_SUBJECT_ID"
        )

        childFragmentManager.also {
            pagerAdapter = SubjectPagerAdapter(it)
        }

        // The pager starts with an empty list, and the real tabs arrive later in showSubjectTabs.
        subjectTabs = ArrayList()
        currentLesson = CurrentLesson()
        val tabs = findCachedView(R.id.tabLayout) as TabLayout?
        val pager = findCachedView(R.id.viewPagerContent) as CustomViewPager?
        val adapter = pagerAdapter
        subjectTabs?.let { subjects ->
            adapter?.apply {
                this.tabs = subjects
                notifyDataSetChanged()
            }
            pager?.adapter = adapter
            pager?.offscreenPageLimit = 1
            pager?.setPagingEnabled(false)
            tabs?.setupWithViewPager(pager)
            // Only selections are forwarded. Tapping the current tab again does nothing.
            tabs?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) = onTabSelectionChanged(tab)
                override fun onTabUnselected(tab: TabLayout.Tab?) {}
                override fun onTabReselected(tab: TabLayout.Tab?) {}
            })
        }

        // Android 13 and later need the POST_NOTIFICATIONS runtime permission. A result of 0 means
        // granted, and only then does this branch post the reload directly. Otherwise the activity
        // gets a NotificationPermissionListener and asks for the permission. Older versions post
        // the reload at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val permissions = arrayOf("android.permission.POST_NOTIFICATIONS")
            if (ContextCompat.checkSelfPermission(requireContext(), "android.permission.POST_NOTIFICATIONS") == 0) {
                postReloadEvent()
            } else {
                activity()?.also { activity ->
                    activity.permissionCallback = NotificationPermissionListener(this)
                    val denied = ArrayList<String>()
                    val granted = ArrayList<String>()
                    val permission = permissions[0]
                    if (activity.checkCallingOrSelfPermission(permission) != 0) {
                        denied.add(permission)
                    } else {
                        granted.add(permission)
                    }
                    if (denied.size > 0) {
                        activity.requestPermissions(denied.toTypedArray(), 296)
                    }
                }
            }
        } else {
            postReloadEvent()
        }

    }


    /** The selected tab's page gets its content: the schedule tab its schedule, a subject its course's categories. */
    override fun onTabsReady() {
        // The schedule tab loads both the schedule and its tab data. Any other tab loads the
        // categories of its course and subject. When no subject is selected, the method returns
        // right after this.
        if (selectedSubject?.idMain == 7) { presenter?.loadSchedule(); presenter?.loadScheduleTab() }
        else presenter?.loadCategories(selectedCourse?.id, selectedSubject?.subject?.id)
        // An English or Japanese subject whose rank is still unknown (0) asks for it first.
        val type = selectedSubject?.idMain ?: return
        val user = SessionStore.getInstance().getUserInfo()
        if ((type == 2 && user.rankEngId == "0") || (type == 3 && user.rankJpId == "0")) activity()?.also {
            // The dialog receives the subject type and reports the chosen rank back through
            // onSetRank.
            UpdateRankDialog().apply { arguments = Bundle().apply { putInt("BUNDLE_DATA", type) }; rankListener = this@HomeFragment }
                .show(it.supportFragmentManager, UpdateRankDialog::class.java.simpleName)
        }
    }

    /** The rank dialog's Register: the rank is saved for the subject (ApiService.updateUserRank). */
    override fun onSetRank(rank: Int, type: Int) {
        // Type 2 updates "rank_en_id", and any other type updates "rank_jp_id".
        presenter?.updateRank(if (type == 2) "rank_en_id" else "rank_jp_id", rank)
    }

    /** A new school year began since the year and school were saved: the school/year dialog asks again. */
    fun showChangeLevel() {
        // Shown only while attached to an activity.
        activity()?.also { ChangeLevelDialog().show(it.supportFragmentManager, ChangeLevelDialog::class.java.simpleName) }
    }

    /**
     * Lookups that return null are not cached, so a call made before the view exists is retried
     * later. Callers that cast with a plain "as" throw when the view is missing.
     */
    fun findCachedView(viewId: Int): View? {
        var view = viewCache[viewId]
        if (view == null) {
            view = getView()?.findViewById(viewId)
            if (view != null) {
                viewCache[viewId] = view
            }
        }
        return view
    }

    /**
     * Picks the course whose id equals the saved course for the current subject type. For example,
     * with type 2 and a saved English course of 12, the course with id 12 is chosen. It sets the
     * label and selectedCourse, and the last match in the list wins. With no match, the previous
     * selectedCourse stays.
     */
    fun updateCurrentSubject(courses: java.util.ArrayList<jp.calsazo.koremana.model.CourseDTO>?) {
        courses?.forEach {
            if (SessionStore.getInstance().currentSubjectType == 1 && it.id == SessionStore.getInstance()
                    .currentCourse.math
            ) {
                (findCachedView(R.id.tvCourse) as TextView?)?.let { tvCourse ->
                    tvCourse.text = it.name
                }
                selectedCourse = it
            } else if (SessionStore.getInstance().currentSubjectType == 2 && it.id == SessionStore.getInstance().currentCourse.eng) {
                (findCachedView(R.id.tvCourse) as TextView?)?.let { tvCourse ->
                    tvCourse.text = it.name
                }
                selectedCourse = it
            } else if (SessionStore.getInstance().currentSubjectType == 3 && it.id == SessionStore.getInstance().currentCourse.jp) {
                (findCachedView(R.id.tvCourse) as TextView?)?.let { tvCourse ->
                    tvCourse.text = it.name
                }
                selectedCourse = it
            }
        }
        // The picker shows the saved course, so its first layout reports no change of course.
        courses?.indexOf(selectedCourse)?.takeIf { it >= 0 }?.let { (findCachedView(R.id.spinnerCourse) as CustomSpinner?)?.setSelection(it) }
    }

    /**
     * A pack exercise opens under the given subject id, with its pass point and the pack's
     * exercise total.
     */
    override fun openPackExercise(
        dto: ExerciseLessonDTO,
        packId: String,
        packTitle: String,
        passPoint: Int,
        subjectId: Int
    ) {
        val jsonIncorrect = dto.totalExercises
        openExerciseScreen(
            true,
            DataExercise("", packId, dto, false, true, passPoint, true, false, false, jsonIncorrect, largeSubject = subjectId),
            listener = this,
            subjectId = subjectId
        )
    }

    private fun setupCourseSpinner(list: java.util.ArrayList<jp.calsazo.koremana.model.CourseDTO>) {
        // The list is copied so later changes to the caller's list do not alter the picker.
        courses = java.util.ArrayList(list)
        (findCachedView(R.id.spinnerCourse) as CustomSpinner?)?.setUpListener(DefaultSpinnerListener())
        val adapter: ArrayAdapter<CourseDTO> = CourseSpinnerAdapter(activity(), courses ?: ArrayList())
        adapter.setDropDownViewResource(R.layout.view__spinner_drop_down)
        (findCachedView(R.id.spinnerCourse) as CustomSpinner?)?.adapter = adapter
        spinnerReady = true
        (findCachedView(R.id.spinnerCourse) as CustomSpinner?)?.onItemSelectedListener =
            CourseSelectedListener(this)
        updateCurrentSubject(courses)
    }

    /**
     * A video lesson saves its subject, opens LessonDetail and finishes this activity. Any other
     * lesson is loaded through the presenter.
     */
    private fun openLesson(subjectType: Int, id: String, titleLesson: String, isVideo: Boolean) {
        if (isVideo) {
            activity()?.also { activity ->
                SessionStore.getInstance().saveLessonSubject(subjectType)
                val intent = Intent(activity, LessonDetail::class.java)
                intent.putExtra("BUNDLE_DATA", id)
                startActivity(intent)
                activity.finish()
                activity.overridePendingTransition(
                    R.anim.activity_slide_up,
                    R.anim.activity_no_action
                )
            }
        } else {
            presenter?.loadLesson(id, titleLesson, subjectType)
        }
    }

    override fun onSelected(id: Int) {
    }

    fun showStreamDialog(stream: LiveStreamDTO?) {
        // Shown only while attached to an activity. The dialog reports back through onConfirm and
        // onResult.
        activity()?.also { activity ->
            activity.supportFragmentManager?.also { manager ->
                val dialog = LiveStreamDialog().apply {
                    arguments = Bundle().apply { putParcelable(
                        "BUNDLE_DATA",
                        stream
                    ) }
                    listener = this@HomeFragment
                }
                dialog.show(manager, LiveStreamDialog::class.java.simpleName)
            }
        }
    }

    /**
     * isNotSub false handles a regular schedule load. isNotSub true queues live-stream dialogs.
     * Null data only ends loading.
     */
    override fun onScheduleLoaded(data: ListScheduleDTO?, isNotSub: Boolean) {
        if (data != null) {
            if (!isNotSub) {
                isLoading = false
                // The schedule page receives the schedule and homework lists in one event.
                EventBus.getDefault().post(
                    CustomEventCategory(
                        SubjectDTO().id,  // the schedule tab's page: its pseudo subject keeps the default id
                        schedule = data.getScheduleData(),
                        dataHomeWork = data.getHomeWorkDTOList()
                    )
                )
                // A default lesson is saved only for a subject with no saved lesson yet: 1 for
                // math, 2 for English and 3 for Japanese. isVideo is true when the lesson has a
                // video id.
                for (defaultLesson in data.getCurrentLesson()) {
                    if (SessionStore.getInstance().currentEnglishLesson == null && defaultLesson.largeSubjectId == 2) {
                        val lesson = CurrentLesson(
                            idLargeSubject = defaultLesson.largeSubjectId,
                            nameLargeSubject = defaultLesson.largeSubjectName,
                            nameSubject = defaultLesson.subjectName,
                            idCategory = defaultLesson.lessonCategoryId,
                            nameCategory = defaultLesson.lessonCategoryName,
                            idLesson = defaultLesson.lessonId,
                            nameLesson = defaultLesson.lessonName,
                            isVideo = defaultLesson.videoId.isNotEmpty()
                        )
                        SessionStore.getInstance().store.putString("CURRENT_ENGLISH", Gson().toJson(lesson))
                    } else if (SessionStore.getInstance().currentMathLesson == null && defaultLesson.largeSubjectId == 1) {
                        val lesson = CurrentLesson(
                            idLargeSubject = defaultLesson.largeSubjectId,
                            nameLargeSubject = defaultLesson.largeSubjectName,
                            nameSubject = defaultLesson.subjectName,
                            idCategory = defaultLesson.lessonCategoryId,
                            nameCategory = defaultLesson.lessonCategoryName,
                            idLesson = defaultLesson.lessonId,
                            nameLesson = defaultLesson.lessonName,
                            isVideo = defaultLesson.videoId.isNotEmpty()
                        )
                        SessionStore.getInstance().store.putString("CURRENT_MATH", Gson().toJson(lesson))
                    } else if (SessionStore.getInstance().currentJapaneseLesson == null && defaultLesson.largeSubjectId == 3) {
                        val lesson = CurrentLesson(
                            idLargeSubject = defaultLesson.largeSubjectId,
                            nameLargeSubject = defaultLesson.largeSubjectName,
                            nameSubject = defaultLesson.subjectName,
                            idCategory = defaultLesson.lessonCategoryId,
                            nameCategory = defaultLesson.lessonCategoryName,
                            idLesson = defaultLesson.lessonId,
                            nameLesson = defaultLesson.lessonName,
                            isVideo = defaultLesson.videoId.isNotEmpty()
                        )
                        SessionStore.getInstance().store.putString("CURRENT_JAPANESE", Gson().toJson(lesson))
                    }
                }
            } else {
                // Each schedule entry is handled in turn. An entry with no streams ends loading
                // and runs any pending action.
                for (holySchedule in data.getScheduleData()) {
                    if (holySchedule.liveStream.isEmpty()) {
                        isLoading = false
                        pendingAction?.run()
                        pendingAction = null
                        continue
                    }
                    val liveStreams = holySchedule.liveStream
                    val schedules = SessionStore.getInstance().store.prefs.getString("LIST_SCHEDULE", "") ?: ""
                    val list = DialogUtils.parseJson(
                        CheckWatchedSchedule::class.java,
                        schedules
                    ) ?: CheckWatchedSchedule()
                    // Keep only the streams that were not watched yet
                    val array = java.util.ArrayList<LiveStreamDTO>()
                    // With no watched streams every stream is kept. Otherwise a stream is kept
                    // only if its systemId is not watched yet, so watched {A} and streams A and B
                    // keep only B.
                    for (stream in liveStreams) {
                        if (list.listSchedule.isEmpty()) {
                            array.add(stream)
                            continue
                        }
                        var p = false
                        for (sched in list.listSchedule) {
                            if (sched.systemId == stream.systemId) {
                                p = true
                            }
                        }
                        if (!p) {
                            array.add(stream)
                        }
                    }
                    list.listSchedule.addAll(array)
                    // If every stream is already watched, this moves on to the next schedule
                    // entry.
                    if (array.isEmpty()) {
                        isLoading = false
                        pendingAction?.run()
                        pendingAction = null
                        continue
                    }
                    // A later entry with unwatched streams replaces the queue and resets loadIndex
                    // before the delayed dialog runs.
                    pendingStreams = array
                    loadIndex = 0
                    Handler(Looper.getMainLooper()).postDelayed({
                        val streams = pendingStreams
                        if (streams != null && loadIndex < streams.size) {
                            showStreamDialog(streams[loadIndex])
                            loadIndex++
                        }
                    }, 200L)
                    // The content refresh runs 100 ms later, before the first dialog appears at
                    // 200 ms.
                    Handler(Looper.getMainLooper()).postDelayed({ refreshContent() }, 100)
                }
            }
        } else {
            isLoading = false
        }
    }

    override fun onCategoriesLoaded(categories: java.util.ArrayList<CategoryDTO>, position: Int) {
        // Kept for refreshContent. The broadcast is tagged with the selected subject's id, or with
        // position when none is selected.
        this.categories = categories
        EventBus.getDefault().post(
            CustomEventCategory(
                selectedSubject?.subject?.id ?: position,
                category = categories
            )
        )
    }

    /**
     * Tracks the screen by the selected tab's idMain: 7 for the schedule, 1 and 2 for their
     * curricula, and any other value for the Japanese curriculum. Nothing is tracked when no
     * subject is selected.
     */
    fun updateCurriculumTitle() {
        if (selectedSubject?.idMain == null) {
            return
        }
        val subjectId: Int? = selectedSubject?.idMain

        when (subjectId) {
            7 -> {
                ScreenTracker.trackScreen(activity(), R.string.schedule_id, R.string.schedule_name)
            }

            1 -> {
                ScreenTracker.trackScreen(activity(), R.string.curriculum_id, R.string.curriculum_name)
            }

            2 -> {
                ScreenTracker.trackScreen(
                    activity(),
                    R.string.curriculum_id_eng,
                    R.string.curriculum_name_eng
                )
            }

            else -> {
                ScreenTracker.trackScreen(
                    activity(),
                    R.string.curriculum_id_jp,
                    R.string.curriculum_name_jp
                )
            }
        }
    }

    /**
     * The category id is the one at subIndex, or -1 when subIndex is out of range. With three
     * categories, subIndex 5 sends -1.
     */
    override fun onCategoryClicked(
        categories: java.util.ArrayList<CategoryDTO>,
        position: Int,
        subIndex: Int
    ) {
        EventBus.getDefault().post(
            CustomEventCategory(
                selectedSubject?.subject?.id ?: position,
                category = categories,
                cateID = categories.getOrNull(subIndex)?.id ?: -1
            )
        )
    }

    fun openUrl(url: String) {
        // The URL reaches the web screen as the "BUNDLE_DATA" argument, which slides in from the
        // right.
        ContentActivity.launchFromRight(context, WebFragment().apply {
            arguments = Bundle().apply { putString(
                "BUNDLE_DATA",
                url
            ) }
        })
    }

    fun refreshContent() {
        // This condition is true when subjectTabs is null or non-empty. Categories load only when
        // a subject is selected, categories are null or non-empty, and the view was just created
        // or a tab other than schedule is showing. Every other case reloads the schedule.
        if (subjectTabs?.isEmpty() != true && selectedSubject != null) {
            if (categories?.isEmpty() != true && (viewCreated || (findCachedView(
                    R.id.tabLayout
                ) as TabLayout).selectedTabPosition != 0)
            ) {
                presenter?.loadCategories(selectedCourse?.id, selectedSubject?.subject?.id)
                return
            }
        }
        presenter?.loadSchedule()
    }

    /**
     * Handles app-wide requests that can arrive before this fragment registers.
     */
    @Subscribe(sticky = true)
    fun onEvent(event: CustomEventApp) {
        // Posted before this screen registers (onViewCreated), so it waits as a sticky event.
        if (event.reloadSubject) {
            // Removing the sticky event keeps the next onResume registration from reloading the
            // subjects again.
            EventBus.getDefault().removeStickyEvent(event)
            presenter?.loadSubjects()
        }
        // Notice type "1" opens the notices as if tapped.
        if (event.noticeType == "1") {
            (findCachedView(R.id.layoutNotice) as RelativeLayout)
                .performClick()
        }
        if (event.noticeType == "5") {
            // Notice type "5" selects tab 0, the schedule, but only once more than one page
            // exists.
            if ((pagerAdapter?.count ?: 0) > 1) {
                (findCachedView(R.id.tabLayout) as TabLayout?)?.let {
                    it.getTabAt(0)?.select()
                }
            }
        }
    }

}
