/*
 * Shows today's schedule packs as one flat list. onViewCreated creates the ExercisePresenter, and
 * reloadPacks clears the list and asks it for schedule packs; the answer comes back through
 * onSchedulePacksLoaded, which appends every homework and curriculum pack stamped with its day's
 * date. A reload is triggered by onRefreshRequested(true) or by a sticky SyncEvent of type 0,
 * which arrives only while the fragment is registered between onStart and onStop. Lesson taps are
 * routed either to the LessonDetail activity or back to the presenter, and most other callbacks
 * are empty.
 */
package app.meltavex.history

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.ImageView
import app.base.BaseExerciseFragment
import app.listener.ActionListener
import app.lesson.LessonCallback
import app.event.SyncEvent
import app.presenter.ExercisePresenter
import app.contract.ExercisePresenterView
import app.exercise2.HomeListAdapter
import app.home.HomeTabFragment
import app.homework.PackDialogFragment
import app.lessonlist.GarraRaCallback
import app.lessonlist.requirePackArgs
import jp.calsazo.koremana.content.player.LessonDetail
import jp.calsazo.koremana.model.CurrentLesson
import jp.calsazo.koremana.model.DataExercise
import jp.calsazo.koremana.model.ExerciseLessonDTO
import jp.calsazo.koremana.model.LessonItemDTO
import jp.calsazo.koremana.model.ListMyPackDTO
import jp.calsazo.koremana.model.LiveStreamDTO
import jp.calsazo.koremana.model.PackInfo
import jp.calsazo.koremana.model.SchedulePackDataDTO
import jp.co.benesse.stlike.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class JukuTodayFragment : BaseExerciseFragment(R.layout.fragment__tab_child_juku_today),
    GarraRaCallback,
    LessonCallback,
    ExercisePresenterView,
    ActionListener {

    /**
     * Public so it can be assigned from outside; every notify call goes through ?. and is skipped
     * while it is null.
     */
    var adapter: HomeListAdapter? = null
    private var presenter: ExercisePresenter? = null
    /**
     * Mixed row list: pack objects from both pack lists, or a single date value in the fallback
     * case of onSchedulePacksLoaded.
     */
    val items = ArrayList<Any>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Created here, so a reload requested before the view exists does nothing because of the
        // ?. call.
        presenter = ExercisePresenter(this)
        requireView().findViewById<ImageView>(R.id.ivTopPackHeader).viewTreeObserver
            .addOnGlobalLayoutListener(TopPackLayoutListener(this))
    }

    /**
     * Clears and redraws before fetching because onSchedulePacksLoaded only appends; skipping the
     * clear would duplicate every row on each reload.
     */
    fun reloadPacks() {
        items.clear()
        adapter?.notifyDataSetChanged()

        presenter?.fetchSchedulePacks()
    }

    /**
     * A false request closes the hosting content activity instead of reloading.
     */
    override fun onRefreshRequested(isRefresh: Boolean) {
        if (isRefresh) {
            reloadPacks()
        } else {
            contentActivity()?.finish()
        }
    }

    override fun onEmptyAction() {}

    override fun onDestroyView() {
        super.onDestroyView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onMessageEvent(event: SyncEvent?) {
        printLog("event: $event")
        // status 0 reloads the list and consumes the sticky event
        if (event?.type == 0) {
            onRefreshRequested(true)
            // Removing the sticky copy stops the next register in onStart from replaying it and
            // reloading again.
            EventBus.getDefault().removeStickyEvent(SyncEvent::class.java)
        }
    }

    override fun onStart() {
        super.onStart()
        // EventBus throws if the same subscriber is registered twice, hence the check; on
        // registering, a pending sticky SyncEvent is delivered at once.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        // Pairs with onStart, so events are received only while the fragment is started.
        EventBus.getDefault().unregister(this)
    }

    override fun startExercise(
        exerciseMonth: ExerciseLessonDTO,
        packId: String,
        packTitle: String,
        lessonId: Int,
        packType: Int,
        lessonAction: Int,
        lessonMenu: Int,
        lessonPosition: Int
    ) {
        // Builds exercise data with remainExercise 0 and the month's total count; PackInfo's
        // second argument is true only when packType is 9.
        val cacheExercise = DataExercise("", packId,
            exerciseMonth, false, false, lessonId, true, false, totalExercise = exerciseMonth.totalExercises, remainExercise = 0)
        val packInfo = PackInfo(packId, packType == 9, lessonAction, lessonMenu, 0, true)
        launchExerciseScreen(true, cacheExercise, null, this, lessonPosition, packInfo)
    }

    override fun onExerciseStarted(
        lessonId: Int,
        completed: Boolean?,
        packCode: String,
        packName: String,
        packType: Int,
        label: Int?
    ) {
        // Only the pack code and name are used; the other parameters are ignored, as in
        // onExerciseOpened.
        requirePackArgs(packCode, packName)
    }

    override fun onPackEdited(
        expanded: Boolean?,
        packId: String,
        packTitle: String,
        packType: Int,
        lessonWeek: String,
        mode: Int?,
        status: String?,
        lessonId: Int,
        packPosition: Int,
        lessonPosition: Int
    ) {}

    override fun onLessonItemSelected(item: LessonItemDTO?) {}

    override fun onExerciseOpened(
        lessonId: Int,
        completed: Boolean?,
        packCode: String,
        packName: String,
        packType: Int,
        lessonWeek: String?,
        mode: Int?,
        status: String?
    ) {
        requirePackArgs(packCode, packName)
    }

    override fun onMyPackAction(pack: ListMyPackDTO?, action: Int) {}

    override fun onMyPackSelected(pack: ListMyPackDTO?, status: Int, packPosition: Int) {}

    override fun onLiveStreamSelected(stream: LiveStreamDTO?) {}

    override fun onViewTapped(itemRange: View?) {}

    override fun onItemStatusChanged(
        packPosition: Int,
        packId: Int,
        mode: Int,
        progress: Int,
        title: String
    ) {}

    override fun onRangeToggled(itemRange: Int, isChecked: Boolean) {}

    override fun onRangeTapped(flag: Int) {}

    override fun onAiRequested() {}

    override fun onPositionChanged(touchHere: Int) {}

    override fun openLessonDetail(
        type: Int,
        position: Int,
        grade: Int,
        title: String,
        unit: Int,
        unlocked: Boolean,
        book: String?,
        subSubId: Boolean,
        exerciseId: Int,
        packPosition: Int,
        packID: String
    ) {
        // Three routes: unlocked with subSubId opens LessonDetail; unlocked without it requests
        // mode 9 with "next" and unit -1; locked requests mode 8 with the real unit and a trailing
        // true. For example, a locked row with type 2 sends 8 and "incorrect".
        if (unlocked) {
            if (subSubId) {
                contentActivity()?.let {
                    val packInfo = PackInfo(packID, true, exerciseId, packPosition, 0, true)
                    val intent = Intent(it, LessonDetail::class.java)
                    // A null book is sent as an empty string, and the position is sent as text.
                    intent.putExtra("BUNDLE_DATA", book ?: "")
                    intent.putExtra("BUNDLE_DATA_1", grade)
                    intent.putExtra("BUNDLE_DATA_2", position.toString())
                    // The cast picks the Parcelable overload of putExtra.
                    intent.putExtra("BUNDLE_DATA_3", packInfo as Parcelable)
                    startActivity(intent)
                    // Replaces the default transition with a slide-up animation for the new
                    // activity.
                    it.overridePendingTransition(
                        R.anim.activity_slide_up,
                        R.anim.activity_no_action
                    )
                }
            } else {
                presenter?.requestExercise(
                    9,
                    "next",
                    position.toString(),
                    packID,
                    title,
                    -1,
                    grade,
                    exerciseId,
                    packPosition
                )
            }
        } else {
            presenter?.requestExercise(
                8,
                if (type == 1) "next" else "incorrect",
                position.toString(),
                packID,
                title,
                unit,
                grade,
                exerciseId,
                packPosition,
                true
            )
        }
    }

    override fun showPackInfoDialog(packID: String) {
        // No dialog is shown while fragmentManager is null; the pack id reaches the dialog through
        // its arguments.
        fragmentManager?.let {
            val bundle = Bundle()
            bundle.putString("BUNDLE_DATA", packID)
            val packInfoDialog = PackDialogFragment()
            packInfoDialog.arguments = bundle
            packInfoDialog.show(it, "dialog")
        }
    }

    /**
     * Forwarded to the parent only when it is a HomeTabFragment; with any other parent the call
     * has no effect.
     */
    override fun setPackChecked(
        packID: String,
        checked: Boolean
    ) {
        (parentFragment as? HomeTabFragment)?.selectPendingPack(packID, checked)
    }

    override fun onCurrentLessonChanged(exerciseChildDTO: CurrentLesson?) {}

    override fun onProgressChanged(hasPrev: Int) {}

    /** Today's rows are not editable. */
    override fun onEditRequested() {}

    override fun onPackClosed() {}

    override fun onPackDeleted(position: Int) {}

    override fun onRetry() {}

    override fun onCancel() {}

    /**
     * Flattens the response day by day, with each day's homework packs before its curriculum
     * packs; two days, each with 1 homework and 2 curriculum packs, give 6 rows in that order.
     * Rows are appended, so reloadPacks must clear items first.
     */
    override fun onSchedulePacksLoaded(response: SchedulePackDataDTO) {
        printLog("${response.packData}")
        if (response.packData.isNotEmpty()) {
            for (pack in response.packData) {
                for (shukudai in pack.shukudaiPacks) {
                    // Each pack is given its day's date so rows can be shown without their parent
                    // day.
                    shukudai.date = pack.date
                    items.add(shukudai)
                }

                for (shukudai in pack.curriculumPacks) {
                    shukudai.date = pack.date
                    items.add(shukudai)
                }
            }
        }

        // If days were returned but no row was produced, the first day's date becomes the only
        // row; for example, one day with both pack lists empty yields one date row.
        if (items.isEmpty() && response.packData.isNotEmpty()) {
            items.add(response.packData.first().date)
        }
        // Runs on every response, including an empty one, so the cleared list is redrawn either
        // way.
        adapter?.notifyDataSetChanged()
    }
}
