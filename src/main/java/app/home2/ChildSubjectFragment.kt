/*
 * Shows one subject's categories, schedule or lessons in a single CategoryScheduleAdapter, fed by
 * CustomEventCategory events from EventBus, and reports the user's choices back as CustomEventHome
 * events. It registers with EventBus in onResume and unregisters in onPause, and handles only
 * events whose subjectID matches the id read from its arguments. The showSchedule argument decides
 * whether an event's category data or its schedule data is applied; lessons are applied in both
 * modes. currentLessonItem collects the chosen category and lesson before they are posted.
 * SessionStore holds the persisted current category and lesson, and its finish_lesson and
 * next_lesson values decide which lesson is marked current.
 */
package app.home2

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.BaseExerciseFragment
import app.exercise.TaskRunnable
import app.homework.PackDialogFragment
import app.lesson.adapter.CategoryScheduleAdapter
import app.prefs.SessionStore
import jp.calsazo.koremana.model.CategoryDTO
import jp.calsazo.koremana.model.CurrentLesson
import jp.calsazo.koremana.model.HomeWork
import jp.calsazo.koremana.model.LessonItemDTO
import jp.calsazo.koremana.model.LessonListDTO
import jp.calsazo.koremana.model.LiveStreamDTO
import jp.calsazo.koremana.model.eventbus.CustomEventCategory
import jp.calsazo.koremana.model.eventbus.CustomEventHome
import jp.co.benesse.stlike.R
import kotlinx.android.synthetic.main.fragment__child_subject.*
import app.lesson.LessonCallback
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class ChildSubjectFragment : BaseExerciseFragment(R.layout.fragment__child_subject), LessonCallback {
    /**
     * Copy of the last non-empty lesson list shown. It is used to find a lesson's video id on
     * selection and to resolve the current lesson when category -1 is picked.
     */
    private var lessonList: ArrayList<LessonListDTO>? = null
    /**
     * Created in onViewCreated and set to null in onDestroyView, so every adapter?. call made
     * between those two points does nothing.
     */
    private var adapter: CategoryScheduleAdapter? = null
    /**
     * Last category list applied. Incoming lists equal to it are skipped, and
     * updateCurrentLessonItem reads category titles from it.
     */
    private var categories: ArrayList<CategoryDTO>? = null
    /**
     * Rebuilt by updateCurrentLessonItem on each category change, which drops any lesson id and
     * name set earlier.
     */
    private var currentLessonItem: LessonItemDTO? = null
    /**
     * Stays -1 until the arguments are read.
     */
    private var categoryId: Int = -1
    private var showSchedule: Boolean = false

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing categories as well makes the next category event redraw the new adapter, even
        // when its list equals the old one.
        adapter = null
        categories = null
    }

    @Subscribe
    fun onEvent(eventCategory: CustomEventCategory) {
        // Without a matching subject id nothing below runs, including the lesson step and the
        // CustomEventHome post.
        if (eventCategory.subjectID != categoryId) return

        // Category data is applied only in category mode, and only when the list is non-empty and
        // not equal to the one already shown.
        if (!eventCategory.category.isNullOrEmpty() && !showSchedule && eventCategory.category != categories) {
            eventCategory.category?.let { categoryList ->
                var selectedCategory = SessionStore.instance.getCurrentCategory(SessionStore.instance.currentSubjectType)
                if (categoryList.isNotEmpty()) {
                    // A new list is stored, so categories does not share the event's list object.
                    val newCategories = arrayListOf<CategoryDTO>().also {
                        it.clear()
                        it.addAll(categoryList)
                    }
                    categories = newCategories
                    // The adapter's own item list is refilled, and its display mode and selected
                    // position are reset before the redraw.
                    adapter?.apply {
                        displayMode = 0
                        selectedPosition = -1
                        categoryItems.clear()
                        categoryItems.addAll(newCategories)
                        notifyDataSetChanged()
                    }
                    recyclerListCategory?.visibility = View.VISIBLE
                    textViewEmpty?.visibility = View.GONE

                    // After a finished lesson with no next lesson saved, a stored nextCategory
                    // other than -1 becomes the selected category and is persisted. For example,
                    // finish_lesson true, next_lesson missing and nextCategory 7 give
                    // selectedCategory 7. finish_lesson stays set here and is cleared later by
                    // resolveCurrentLessonId.
                    if (SessionStore.instance.store.getBoolean("finish_lesson", false)) {
                        val nextLesson = SessionStore.instance.store.getString("next_lesson", "")
                        if ((nextLesson ?: "").isEmpty() && SessionStore.instance.nextCategory != -1) {
                            selectedCategory = SessionStore.instance.nextCategory
                            SessionStore.instance.setCurrentCategory(selectedCategory)
                        }
                    }
                } else {
                    recyclerListCategory?.visibility = View.GONE
                    textViewEmpty?.visibility = View.VISIBLE
                }
                // Runs after categories is replaced, so the title lookup sees the new list.
                updateCurrentLessonItem(selectedCategory)
            }
        }

        // Schedule data is applied only in schedule mode.
        if (eventCategory.schedule != null && showSchedule) {
            val schedules = eventCategory.schedule
            val dataHomeWork = eventCategory.dataHomeWork

            if (schedules != null) {
                adapter?.let { scheduleAdapter ->
                    scheduleAdapter.displayMode = scheduleAdapter.modeSchedule
                    scheduleAdapter.scheduleItems.clear()
                    scheduleAdapter.scheduleItems.addAll(schedules)
                    // Packs from the first homework entry are appended to the liveStream list of
                    // every schedule marked today, shukudaiPacks before curriculumPacks. For
                    // example, two today schedules and a first entry with 3 shukudaiPacks and 1
                    // curriculumPacks give each of them 4 new LiveStreamDTO(0) entries. The
                    // schedule objects held by the adapter are the ones changed.
                    if (dataHomeWork != null && dataHomeWork.isNotEmpty()) {
                        for (i in schedules.indices) {
                            if (schedules[i].isToday && dataHomeWork.isNotEmpty()) {
                                dataHomeWork.first().shukudaiPacks?.let {
                                    it.forEach {
                                        schedules[i].liveStream.add(LiveStreamDTO(0).apply { attachShukudaiPacks(it) })
                                    }
                                }
                                dataHomeWork.first().curriculumPacks?.let {
                                    it.forEach {
                                        schedules[i].liveStream.add(LiveStreamDTO(0).apply { attachCurriculumPacks(it) })
                                    }
                                }
                            }
                        }
                    }
                    scheduleAdapter.notifyDataSetChanged()
                }
            }
        }


        // A lesson list in the event is shown. Otherwise the current category id is posted to
        // home, but only when an item exists and its idCategory is not -1.
        if (eventCategory.lesson != null) {
            showLessons(eventCategory.lesson, eventCategory.cateID)
        } else {
            val lessonItem = currentLessonItem
            if (lessonItem != null && lessonItem.idCategory != -1) {
                EventBus.getDefault().post(CustomEventHome(currentLessonItem!!.idCategory))
            }
        }

    }

    /**
     * Paired with the registration in onResume. An exception from EventBus is printed and ignored,
     * so the lifecycle call still completes.
     */
    override fun onPause() {
        super.onPause()
        try {
            EventBus.getDefault().unregister(this)
        } catch (e: Exception) {
        e.printStackTrace()
        }
    }

    override fun onResume() {
        super.onResume()
        try {
            // Registration failures are printed, not thrown.
            EventBus.getDefault().register(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            // "BUNDLE_DATA" selects schedule mode, and "BUNDLE_DATA_1" is the subject id matched
            // against each event. Missing values give category mode and -1.
            showSchedule = it.getBoolean("BUNDLE_DATA", false)
            categoryId = it.getInt("BUNDLE_DATA_1", -1)
        }
        recyclerListCategory?.layoutManager = LinearLayoutManager(activity())

        // The adapter is released with the view and created again for each new view.
        if (adapter == null) {
            adapter = CategoryScheduleAdapter(activity(), scroller, recyclerListCategory, this)
        }
        recyclerListCategory?.adapter = adapter


    }

    override fun onCurrentLessonSelected(lesson: CurrentLesson) {
        // The chosen current lesson is posted to home unchanged.
        EventBus.getDefault().post(CustomEventHome(currentLesson = lesson))
    }

    override fun onLessonSelected(idCategory: Int, idLargeSubject: Int, idSubject: Int, idLesson: String, idSchedule: Int, isLesson: Boolean, nameCategory: String, isVideo: Boolean, indexPack: Int, index: Int, nameLesson: String) {
        // Only the lesson id and name are used; every other argument is ignored.
        onLessonSelected(idLesson, nameLesson)
    }

    /** A lesson row was picked: home opens it (a lesson with a video in the player, else its exercise). */
    private fun onLessonSelected(idLesson: String, nameLesson: String) {
        // isLesson is true only when the id is found in lessonList and that lesson has a non-empty
        // video id. An unknown id gives false.
        val item = currentLessonItem ?: LessonItemDTO().also { currentLessonItem = it }
        item.idLesson = idLesson
        item.nameLesson = nameLesson
        item.isLesson = lessonList?.firstOrNull { it.id == idLesson }?.getVideoId()?.isNotEmpty() == true
        EventBus.getDefault().post(CustomEventHome(lessonData = item))
    }

    override fun resetDataList() {

    }

    override fun showPackDialog(packID: String) {
        // Nothing is shown when the fragment has no fragmentManager. The pack id goes to the
        // dialog under "BUNDLE_DATA".
        fragmentManager?.let { fragmentManager ->
            val packDialogFragment = PackDialogFragment()
            val bundle = Bundle()
            bundle.putString("BUNDLE_DATA", packID)
            packDialogFragment.arguments = bundle
            packDialogFragment.show(fragmentManager, "dialog")
        }
    }

    override fun onPackUpdated(packID: String, isUpdate: Boolean) {

    }

    override fun onLessonItemUpdated(data: LessonItemDTO) {
        // With no current item, one is built for the data's category first, so the copied lesson
        // fields have somewhere to go. An existing item keeps its own category.
        if (currentLessonItem == null) {
            updateCurrentLessonItem(data.idCategory)
        }
        with(currentLessonItem) {
            this?.idLesson = data.idLesson
            this?.nameLesson = data.nameLesson
            this?.apply {
                isLesson = data.isLesson
                sumExercise = data.sumExercise
            }
            this?.isFromJuku = data.isFromJuku
        }
        // isFromJuku is sent both inside the item and as the isJuku flag.
        EventBus.getDefault().post(CustomEventHome(lessonData = currentLessonItem, isJuku = data.isFromJuku))
    }


    override fun onLiveStreamClicked(data: LiveStreamDTO?) {
        // Taps within one second of the last accepted tap are ignored. For example, with a tap
        // accepted at 5000 ms, one at 5800 ms is dropped and one at 6100 ms is posted.
        if (System.currentTimeMillis() - lastClickTime > 1000L) {
            lastClickTime = System.currentTimeMillis()
            EventBus.getDefault().post(CustomEventHome(watchStream = data))
        }
    }



    override fun onHomeWorkClicked(single: Int, idSchedule: Int, index: Int, listSize: Int, title: String) {
        EventBus.getDefault().post(CustomEventHome(homework = HomeWork(single, idSchedule, null, index, title, listSize, false)))
    }

    override fun onRefresh6() {

    }

    override fun onPageChanged(position: Int) {

    }

    override fun scrollViewIntoView(viewById: View) {
        // The scroll is handed to TaskRunnable on the main thread 500 ms later.
        Handler(Looper.getMainLooper()).postDelayed(TaskRunnable(viewById, 1, this), 500)

    }

    /**
     * @param lessons
     * @return trả về id lesson hiện tại ( để dưới layout ) theo thứ tự
     * 1.bài tập tiếp theo đã lưu ( sau khi học xong )
     * 2.bài tập đã lưu ở SS
     * 3.trả về bài tập đầu tiên
     */
    private fun resolveCurrentLessonId(lessons: ArrayList<LessonListDTO>?): String {
        // Null or empty input gives an empty id.
        if (lessons == null || lessons.isEmpty()) return ""
        val idCategory = SessionStore.instance.currentSubjectType
        val preferences = SessionStore.instance.store
        // Subject type 1 reads current_lesson_math, 2 reads current_lesson_eng, and any other
        // value reads current_lesson_jp.
        var idLesson: String = when (idCategory) {
            1 -> preferences.prefs.getString("current_lesson_math", "") ?: ""
            2 -> preferences.prefs.getString("current_lesson_eng", "") ?: ""
            else -> preferences.prefs.getString("current_lesson_jp", "") ?: ""
        }
        // finish_lesson is cleared as soon as it is read, so the next-lesson path runs once per
        // finished lesson. A saved next_lesson found in the list is persisted, posted to home as
        // watchLesson with category data from currentLessonItem, and returned. If next_lesson is
        // missing or not in the list, the stored id is not checked and the first lesson is
        // returned.
        if (SessionStore.instance.store.getBoolean("finish_lesson", false)) {

            if (SessionStore.instance.store.getBoolean("CURRENT_SCHEDULE", false)) {
                SessionStore.instance.store.setBoolean("finish_lesson", false)
            } else {
                SessionStore.instance.store.setBoolean("finish_lesson", false)
            }
            //Kiểm tra bài tiếp theo
            val nextLesson = SessionStore.instance.store.getString("next_lesson", "")
            if ((nextLesson ?: "").isNotEmpty()) {
                idLesson = SessionStore.instance.store.getString("next_lesson", "") ?: ""
                SessionStore.instance.setCurrentLesson(idLesson)
                for (dto in lessons) {
                    if (idLesson == dto.id) {
                        val lesson = CurrentLesson()
                        lesson.nameCategory = currentLessonItem?.nameCategory ?: ""
                        lesson.idCategory = currentLessonItem?.idCategory ?: 0
                        lesson.idLesson = idLesson
                        lesson.nameLesson = dto.title
                        lesson.isVideo = dto.getVideoId().isNotEmpty()

                        EventBus.getDefault().post(CustomEventHome(watchLesson = lesson))

                        return idLesson
                    }
                }
            }
        } else {
            // With no finished lesson, the stored id is used only when it is in the list, and it
            // is persisted again.
            for (dto in lessons) {
                if (idLesson == dto.id) {
                    SessionStore.instance.setCurrentLesson(idLesson)
                    return idLesson
                }

            }
        }

        // nếu tất cả đều không thỏa thì lấy bài đầu tiên trong ds
        return lessons[0].id
    }

    private fun updateCurrentLessonItem(categoryId: Int) {
        currentLessonItem = LessonItemDTO().apply { this.idCategory = categoryId }
        // nameCategory comes from the one category with this id. No match, more than one match, or
        // no categories loaded yet all leave it blank.
        currentLessonItem?.nameCategory = categories?.singleOrNull { it.id == categoryId }?.title ?: ""
    }

    private fun showLessons(lessons: ArrayList<LessonListDTO>?, selectedCategoryId: Int) {
        // Null or empty input keeps the previous lessonList and adapter content.
        if (lessons == null || lessons.isEmpty()) return
        val lessonNonNull = arrayListOf<LessonListDTO>()
        lessonList = lessonNonNull.apply {
            clear()
            addAll(lessons)
        }

        // resolveCurrentLessonId runs before the adapter update and may clear finish_lesson,
        // persist the current lesson and post watchLesson.
        adapter?.showLessons(selectedCategoryId, resolveCurrentLessonId(lessonNonNull), lessonNonNull)
    }


    override fun onCategorySelected(categoryId: Int) {
        // Category -1 clears the lesson rows while still resolving a current id from the last
        // list. Other ids are posted to home only once categories have been loaded.
        if (categoryId == -1) {
            adapter?.showLessons(categoryId, resolveCurrentLessonId(lessonList), arrayListOf())
        } else if (categories != null) {
            EventBus.getDefault().post(CustomEventHome(cateID = categoryId))
        }

        // Both cases persist the category and rebuild currentLessonItem for it.
        SessionStore.instance.setCurrentCategory(categoryId)
        updateCurrentLessonItem(categoryId)
    }


}
