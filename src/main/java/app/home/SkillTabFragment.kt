/*
 * Hosts one PackSkillFragment tab per large subject from SessionStore and tracks the selected
 * subject id, which is saved in preferences. It turns EventBus events into SkillListPresenter and
 * ExercisePresenter calls, and posts the presenters' results back as CustomEventDataSkill events.
 * Category progress is fetched one category at a time through pendingQueue: onSubjectsLoaded fills
 * the queue and requests the head, and each progress or queue callback removes the head and
 * requests the next. When the queue runs out, the filled subjectCategories list is posted.
 * EventBus registration lasts from onResume to onPause.
 */
package app.home

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.base.BaseListFragment
import com.google.android.material.tabs.TabLayout
import exercise.ExercisePresenter
import jp.calsazo.koremana.model.CurrentLesson
import jp.calsazo.koremana.model.DataExercise
import jp.calsazo.koremana.model.ExerciseLessonDTO
import jp.calsazo.koremana.model.ExerciseWordSkill
import jp.calsazo.koremana.model.ExerciseWordSkillDTO
import jp.calsazo.koremana.model.LargeSubjectTab
import jp.calsazo.koremana.model.LessonItemDTO
import jp.calsazo.koremana.model.ListCategoryProgressDTO
import jp.calsazo.koremana.model.ListSkillDTO
import jp.calsazo.koremana.model.LiveStreamDTO
import jp.calsazo.koremana.model.MainSubjectDTO
import jp.calsazo.koremana.model.SubjectCategoryDTO
import jp.calsazo.koremana.model.eventbus.CustomEventActionSkill
import jp.calsazo.koremana.model.eventbus.CustomEventApp
import jp.calsazo.koremana.model.eventbus.CustomEventDataSkill
import jp.calsazo.koremana.model.eventbus.CustomEventHome
import jp.calsazo.koremana.view.CustomViewPager
import jp.co.benesse.stlike.R
import app.listener.ActionListener
import app.lesson.LessonCallback
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONException
import pack.view.ExercisePackView
import app.prefs.ConfirmDialogListener
import app.prefs.SessionStore
import prefs.showDialog
import app.progress.LargeSubjectPagerAdapter
import skill.PackSkillFragment
import skilllist.SkillListPresenter
import skilltab.SkillTabCallbacks
import text.splitWords

class SkillTabFragment : BaseListFragment(R.layout.fragment__tab_skill),
    SkillTabCallbacks, ExercisePackView, ActionListener, LessonCallback {

    private var pagerAdapter: LargeSubjectPagerAdapter? = null
    /**
     * 0 loads the skill list and 1 loads the subject list. The mode also picks the title in
     * onResume and decides which error codes onError treats specially.
     */
    var categoryMode: Int = 0
    /**
     * Subject ids start at 1. onViewCreated restores the id from preferences with 1 as the default
     * and selects pager page currentSubjectId - 1.
     */
    private var currentSubjectId = 1
    private var largeSubjectTabs: ArrayList<LargeSubjectTab>? = null

    private var skillListPresenter: SkillListPresenter? = null
    private var exercisePresenter: ExercisePresenter? = null
    // Category ids whose progress is still to be requested, one after another
    private val pendingQueue: ArrayList<Int> = arrayListOf()
    /**
     * Holds one entry per subject item from onSubjectsLoaded. onCategoryProgress fills an entry's
     * listCategory by matching its idSubject.
     */
    private val subjectCategories: ArrayList<SubjectCategoryDTO> = arrayListOf()
    // Set while the tabs are built so that the first selection callback is skipped
    private var ignoreTabSelection = false
    /**
     * Set after a start call in onEvent(CustomEventActionSkill). It is cleared when an exercise
     * screen launches or on any error or failure callback, so only one start request is
     * outstanding at a time.
     */
    private var exerciseRequestPending = false
    /**
     * Keeps the results of findViewByResId by view id. It is cleared in onDestroyView, so a
     * recreated layout is never served views from the old one.
     */
    val viewCache = LinkedHashMap<Int, View>()

    override fun onLessonItem(lessonItem: LessonItemDTO?) = Unit
    override fun onCurrentLesson(t: CurrentLesson?) = Unit
    override fun onTitleChanged(currentLesson: Int, totalLesson: Int, indexExpand: Int, indexLesson: Int, title: String) = Unit
    override fun onLiveStream(listLiveStream: LiveStreamDTO?) = Unit
    override fun onCategorySelected(index: Int) = Unit
    override fun onPackSelected(packID: String) = Unit
    override fun onPackStatusChanged(packID: String, status: Boolean) = Unit
    /**
     * A hidden state finishes the whole host activity, not just this fragment.
     */
    override fun onVisibilityChanged(isVisible: Boolean) { if (!isVisible) requireContentActivity().finish() }
    override fun showLessonPackEdit(packInfo: ExerciseLessonDTO, packId: String, packTitle: String, type: Int) {
        ExercisePackView.ExercisePackValidator.validateLessonPack(packInfo, packId, packTitle)
        // The exercise index is packInfo.totalExercises, and the pending flag is cleared only
        // after launchExerciseScreen returns.
        launchExerciseScreen(false, DataExercise(packTitle, packId, packInfo, isLesson = false, indexExercise = packInfo.totalExercises, isPackSkill = true), exerciseListener = this).also { exerciseRequestPending = false }
    }
    override fun showSkillDetail(skillDTO: ExerciseWordSkillDTO, packId: String, packTitle: String, type: Int) {
        ExercisePackView.ExercisePackValidator.validateSkillPack(skillDTO, packId, packTitle)
        // The word skill is built from vocabFirst, and its id is also split into a word list with
        // splitWords.
        launchExerciseScreen(false, selectedWordSkill = ExerciseWordSkill(packId, packTitle, skillDTO.vocabProblemId, skillDTO.vocabFirst.id, ArrayList(splitWords(skillDTO.vocabFirst.id)), skillDTO.vocabFirst), exerciseListener = this).also { exerciseRequestPending = false }
    }

    override fun showLessonDetail(packInfo: ExerciseLessonDTO, packId: String) = Unit

    override fun onDialogEvent(title: Int, currentLesson: Int, totalLesson: Int, indexExpand: String?, indexLesson: Int, index: Boolean, type: String?, isEng: Boolean, isYear: Int, pos: Int, dateNow: String?) { LessonCallback.LessonEventDispatcher.dispatch(indexExpand, dateNow) }

    override fun onError(error: String?, errorCode: Int?) {
        exerciseRequestPending = false
        // With mode 0, a 406 shows the AI error dialog only when error is non-null, and a 503
        // sends the no-content message to super. In every case the original error then goes to
        // super as well.
        when {
            categoryMode == 0 && errorCode == 406 -> error?.let { showDialog(getContext(), getString(R.string.msg_error_exercise_ai_error)) }
            categoryMode == 0 && errorCode == 503 -> super.onError(getString(R.string.msg_no_content_skill), errorCode)
        }
        super.onError(error, errorCode)
    }

    override fun onFailure(throwable: Throwable) { exerciseRequestPending = false; super.onFailure(throwable) }

    override fun onErrorCode(error: String?, errorCode: Int?) {
        exerciseRequestPending = false
        // A 204 or 503 returns without calling super. With a non-null error, a dialog appears
        // whose confirm posts a reload-skill event for the current subject. With a null error,
        // nothing is shown.
        if ((errorCode == 204) || (errorCode == 503)) {
            error?.let {
                showDialog(context, getString(R.string.msg_no_content_skill), listener = object : ConfirmDialogListener {
                    override fun onConfirm() { EventBus.getDefault().post(CustomEventDataSkill(currentSubjectId, null, null, isReloadSkill = true)) }
                    override fun onCancel() = Unit
                })
            }
            return
        }
        super.onError(error, errorCode)
    }

    override fun showError(errorCode: Int, message: String) = Unit

    override fun onTabSelectionChanged(tab: TabLayout.Tab?) {
        // The tab position indexes largeSubjectTabs. The tab's subject id becomes currentSubjectId
        // and is saved under SUBJECT_KEY, so the next onViewCreated restores that subject.
        if (!ignoreTabSelection) { tab?.let { largeSubjectTabs?.get(it.position)?.subject?.let { subject -> currentSubjectId = subject.id; SessionStore.get().preferences.putInt(currentSubjectId, SUBJECT_KEY) } } }
        // Cleared on every call, so only the one selection made while the tabs are built is
        // skipped.
        ignoreTabSelection = false
    }

    override fun onPageScrolled(position: Int) = Unit

    override fun onViewClicked(view: View?) = Unit

    override fun onListEmpty() = Unit

    override fun onLoadFinished() = Unit

    override fun clearCache() = viewCache.clear()

    override fun onQueueProcessed(subjectId: Int) {
        // A callback for a subject other than the current one is ignored and the queue is left
        // unchanged.
        if (pendingQueue.isNotEmpty() && currentSubjectId == subjectId) {
            pendingQueue.removeAt(0)
            // An empty queue ends loading and posts the categories collected so far.
            if (pendingQueue.isNotEmpty()) skillListPresenter?.getCategoryProgress(pendingQueue[0], subjectId, false)
            else { hideLoading(); EventBus.getDefault().post(CustomEventDataSkill(subjectId, null, subjectCategories)) }
        }
    }

    override fun onCategoryProgress(event: ArrayList<ListCategoryProgressDTO>?, categoryId: Int, subjectId: Int) {
        if (pendingQueue.isNotEmpty() && currentSubjectId == subjectId) {
            // A null result becomes an empty list, and every entry whose idSubject equals
            // categoryId gets it.
            subjectCategories.forEach { if (it.idSubject == categoryId) it.listCategory = event ?: arrayListOf() }
            pendingQueue.removeAt(0)
            // Returning here keeps the loading indicator up until the last category has answered.
            if (pendingQueue.isNotEmpty()) { skillListPresenter?.getCategoryProgress(pendingQueue[0], subjectId, false); return }
            EventBus.getDefault().post(CustomEventDataSkill(subjectId, null, subjectCategories))
        }
        // Reached also when the callback was ignored for a stale subject, so loading is hidden in
        // that case too.
        hideLoading()
    }

    override fun onDestroyView() { super.onDestroyView(); clearCache() }

    override fun onSubjectsLoaded(subjectId: Int, list: ArrayList<MainSubjectDTO>?) {
        // Both lists are rebuilt from scratch on every load.
        subjectCategories.clear(); pendingQueue.clear()
        list?.forEach { dto ->
            val subjects = dto.subjects
            subjects?.forEach { item ->
                subjectCategories.add(SubjectCategoryDTO(item.name, item.id))
                subjectCategories[subjectCategories.size - 1].show()
                pendingQueue.add(item.id)
                // Only the first enqueued item triggers a request here, and later ones are chained
                // by the callbacks. For example, with items 10, 11 and 12, 10 is requested now,
                // and its answer removes 10 and requests 11. After 12 answers, the queue is empty
                // and the list is posted.
                if (pendingQueue.size == 1) skillListPresenter?.getCategoryProgress(pendingQueue[0], subjectId, false)
            }
        }
    }

    override fun onSkillListLoaded(value: ListSkillDTO?, subjectId: Int) {
        // Results for a subject that is no longer current are dropped.
        if (currentSubjectId == subjectId) EventBus.getDefault().post(CustomEventDataSkill(subjectId, value))
    }

    /**
     * Returns the cached view if present, otherwise looks the id up in the root view and caches
     * it. It returns null, caching nothing, when there is no view yet or the id is absent.
     */
    fun findViewByResId(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = getView()?.findViewById(id) ?: return null
            viewCache[id] = view
        }
        return view
    }

    @Subscribe
    @Throws(JSONException::class)
    fun onEvent(eventData: CustomEventActionSkill) {
        // A value of -1 leaves the mode alone. 0 fetches skills and 1 fetches subjects, while any
        // other value sets the mode but fetches nothing.
        if (eventData.tabSkill != -1) { categoryMode = eventData.tabSkill
            when (eventData.tabSkill) { 0 -> skillListPresenter?.getListSkill(currentSubjectId, checkServerTime = false, isReloadData = false); 1 -> skillListPresenter?.getListSubject(currentSubjectId, checkServerTime = false, isReloadData = false) }
        }
        // If an event carries both request and exerciseMod, only request starts, because the flag
        // is already set by then. The vocab path does not pass the subject id.
        eventData.request?.let { if (!exerciseRequestPending) { exercisePresenter?.startExercise(it.type, it.problemListType, it.packId, it.packTitle, it.numExercise, currentSubjectId); exerciseRequestPending = true } }
        eventData.exerciseMod?.let { if (!exerciseRequestPending) { if (it.isVocab) exercisePresenter?.startVocabExercise(it.problemListType, it.packId, it.packTitle, it.numExercise) else exercisePresenter?.startExercise(it.type, it.problemListType, it.packId, it.packTitle, it.numExercise, currentSubjectId); exerciseRequestPending = true } }
    }

    @Subscribe
    fun onEvent(event: CustomEventHome) {
        // A value of -1 means no change. The count is stored on the parent HomeFragment so that
        // onResume can restore the badge.
        if (event.totalNotice != -1) {
            (parentFragment as? HomeFragment)?.noticeCount = event.totalNotice
            setBadgeCount(findViewByResId(R.id.noticeBadge) as? TextView, event.totalNotice)
        }
        if (event.reloadSKill) {
            // The reload follows the current mode, the same way onEvent(CustomEventActionSkill)
            // does.
            when (categoryMode) { 0 -> skillListPresenter?.getListSkill(currentSubjectId, checkServerTime = false, isReloadData = false); 1 -> skillListPresenter?.getListSubject(currentSubjectId, checkServerTime = false, isReloadData = false) }
        }
    }

    @Subscribe
    fun onEvent(event: CustomEventApp) { if (event.noticeType == "1") (findViewByResId(R.id.layoutNotice) as RelativeLayout).performClick() }

    /**
     * Failures from unregister are printed and swallowed, so super.onPause always runs.
     */
    override fun onPause() { try { EventBus.getDefault().unregister(this) } catch (e: Exception) { e.printStackTrace() }; super.onPause() }

    override fun onResume() {
        super.onResume()
        when (categoryMode) {
            // Subject 1 uses the base strings, 2 uses the _eng strings and any other id uses the
            // _jp strings. A mode other than 0 or 1 leaves the title unchanged.
            0 -> when (currentSubjectId) { 1 -> requireContentActivity().setTitleIds(R.string.my_skill_id, R.string.my_skill_name); 2 -> requireContentActivity().setTitleIds(R.string.my_skill_id_eng, R.string.my_skill_name_eng); else -> requireContentActivity().setTitleIds(R.string.my_skill_id_jp, R.string.my_skill_name_jp) }
            1 -> when (currentSubjectId) { 1 -> requireContentActivity().setTitleIds(R.string.my_category_id, R.string.my_category_name); 2 -> requireContentActivity().setTitleIds(R.string.my_category_id_eng, R.string.my_category_name_eng); else -> requireContentActivity().setTitleIds(R.string.my_category_id_jp, R.string.my_category_name_jp) }
        }
        try { EventBus.getDefault().register(this) } catch (e: Exception) { e.printStackTrace() }
        // The badge count is 0 when the parent is not a HomeFragment.
        val noticeCount = (parentFragment as? HomeFragment)?.noticeCount ?: 0
        setBadgeCount(findViewByResId(R.id.noticeBadge) as? TextView, noticeCount)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        skillListPresenter = SkillListPresenter(this)
        exercisePresenter = ExercisePresenter(this)
        pagerAdapter = LargeSubjectPagerAdapter(childFragmentManager); largeSubjectTabs = arrayListOf()
        currentSubjectId = SessionStore.get().preferences.getInt(1, SUBJECT_KEY)
        // This receives the empty list created above, which is replaced just below and handed to
        // the adapter as lessonTabs.
        setupTabsWithPager(largeSubjectTabs!!, findViewByResId(R.id.tabLayout) as TabLayout, findViewByResId(R.id.viewPagerContent) as CustomViewPager, pagerAdapter!!)

        val subjects = SessionStore.get().getLargeSubject().subjects
        // Set before the tabs are populated, so the selection that population triggers does not
        // overwrite the saved subject.
        ignoreTabSelection = true
        val tabs = arrayListOf<LargeSubjectTab>()
        largeSubjectTabs = tabs
        for (subject in subjects) {
            val bundle = Bundle()
            // Each PackSkillFragment receives its subject id under BUNDLE_KEY.
            bundle.putInt(BUNDLE_KEY, subject.id)
            val fragment = PackSkillFragment()
            fragment.arguments = bundle
            tabs.add(LargeSubjectTab(fragment, subject))
        }
        pagerAdapter?.lessonTabs = tabs
        pagerAdapter?.notifyDataSetChanged()

        populateTabs(tabs, findViewByResId(R.id.tabLayout) as TabLayout)
        // The pager moves only when there is more than one page. The page index is the subject id
        // minus 1, so a saved subject 2 shows page 1.
        if ((pagerAdapter?.count ?: 0) > 1) (findViewByResId(R.id.viewPagerContent) as? CustomViewPager)?.currentItem = currentSubjectId - 1

        (findViewByResId(R.id.layoutNotice) as RelativeLayout).setOnClickAction(NoticeClickAction(this))
        (findViewByResId(R.id.imgMyPage) as ImageView).setOnClickAction(MyPageClickAction(this))
    }

    companion object {
        private const val SUBJECT_KEY = "CURRENT_SUBJECT_MY_DATA"
        private const val BUNDLE_KEY = "BUNDLE_DATA"
    }
}
