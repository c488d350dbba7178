/*
 * Drives the lesson video screen. onCreate wires the controls and asks a LessonLoader for the
 * lesson; onLessonSelected then fills the titles and chapters and fetches the video from the
 * Brightcove catalog. Progress events add whole seconds to elapsedTime, and every pause (button,
 * completion, onPause, opening an extra video) reports those seconds through chapters and zeroes
 * them. Side-zone taps are counted in shared Ref counters, so each second tap skips ten seconds.
 * The exercise button goes back through the loader, and onExerciseSelected replaces this screen
 * with a subject-specific exercise fragment.
 */
package jp.calsazo.koremana.content.player

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.click.ClickDispatcher
import app.click.ClickDispatcher2
import app.exercise.ExerciseFragment
import app.exercise.ExerciseFragment3
import app.exercise.ExerciseFragment5
import app.lesson.adapter.ChapterAdapter
import app.player.listener.ChapterCallback
import app.player.listener.LeftArrowHideTask
import app.player.listener.LessonTouchDispatcher
import app.player.listener.PlaybackEventHandler
import app.player.listener.PlayerTouchDispatcher
import app.player.listener.RightArrowHideTask
import app.presenter.LoginPresenter
import app.api.RestClient
import app.prefs.DialogUtils
import app.prefs.SessionStore
import com.brightcove.player.appcompat.BrightcovePlayerActivity
import com.brightcove.player.display.ExoPlayerVideoDisplayComponent
import com.brightcove.player.edge.Catalog
import com.brightcove.player.edge.VideoListener
import com.brightcove.player.mediacontroller.BrightcoveMediaController
import com.brightcove.player.model.Video
import com.brightcove.player.view.BaseVideoView
import com.evtetec.contentframe.ContentActivity
import io.reactivex.disposables.Disposable
import jp.calsazo.koremana.model.ChapterDTO
import jp.calsazo.koremana.model.DataExercise
import jp.calsazo.koremana.model.ExerciseLessonDTO
import jp.calsazo.koremana.model.LessonDTO
import jp.calsazo.koremana.model.PackInfo
import jp.co.benesse.stlike.R
import kotlin.jvm.internal.Ref
import lesson.LessonLoader
import progress.ProgressIndicator
import request.RequestCallback
import viewstate.ViewStateListener

/**
 * The video lesson: plays the lesson's video (BUNDLE_DATA = lesson id), lists its chapters (a tap seeks),
 * double taps on the side zones skip 10 s, reports the watching time, and opens the lesson's exercise (or, opened from a
 * curriculum pack row, the pack's next exercises).
 */
class LessonDetail : BrightcovePlayerActivity(), ViewStateListener, ChapterCallback {
    private val viewCache = HashMap<Int, View>()
    /**
     * Main-thread handler for the delayed single-tap and arrow-hide tasks that tap posts.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Handed out through getProgressController.
     */
    private val progress = ProgressIndicator()
    /**
     * Tap counters of the left and right zones, held in Ref boxes so the posted tasks share the
     * same counter that tap increments.
     */
    private val clickLeft = Ref.IntRef()
    private val clickRight = Ref.IntRef()
    private var loader: LessonLoader? = null
    private var adapter: ChapterAdapter? = null
    /**
     * Raw X or Y where the current swipe began; the title and back swipe handlers both write it on
     * ACTION_DOWN.
     */
    private var touchStart = 0f
    /**
     * Null until the loader delivers the lesson, so category lookups fall back to 0 before then.
     */
    var lesson: LessonDTO? = null
    var lessonId = ""
    /**
     * Large subject: 2 and 3 pick their own exercise fragments, and any other value picks the
     * default one.
     */
    var subjectType = 1
    /**
     * Last progress position in milliseconds; it is the baseline for counting watched seconds and
     * the point restored after resuming.
     */
    var savedPosition = 0
    /** Seconds watched since the last report. */
    @JvmField var elapsedTime = 0
    /** The position (seconds) where playback was last paused. */
    @JvmField var pauseVideo = "0"
    /**
     * Position string of a watch-time report that has not yet succeeded; its onSuccess empties it.
     */
    @JvmField var watchingTime = ""
    /** Time of the last prompt tap (throttle). */
    @JvmField var bindPlayerViews = 0L
    @JvmField var lastClickTime = 0L
    /** The curriculum pack a pack row opened the lesson from (BUNDLE_DATA_3), or null: its exercise then runs as that pack's. */
    private val pack by lazy { intent.getParcelableExtra<PackInfo>("BUNDLE_DATA_3")?.apply { isFromVideo = true } }

    /**
     * The first call for an id looks the view up on the activity and stores it; later calls return
     * the stored view without a new lookup. Views inside the controller bar are looked up on
     * baseVideoView directly instead.
     */
    fun findViewByIdCached(id: Int): View = viewCache.getOrPut(id) { findViewById(id) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Static flag that other code can read while this screen exists; onDestroy clears it.
        isShowing = true
        setContentView(R.layout.activity__lesson_detail)
        lessonId = intent.getStringExtra("BUNDLE_DATA").orEmpty()
        // A missing or non-numeric intent value falls back to the stored subject type, and
        // onLessonSelected may still replace it.
        subjectType = intent.getStringExtra("BUNDLE_DATA_TYPE_SUBJECT")?.toIntOrNull()
            ?: SessionStore.getInstance().preferences.getInt(1, "CURRENT_SUBJECT_TYPE_WATCHING")
        baseVideoView = findViewById(R.id.video_view)
        baseVideoView.setMediaController(BrightcoveMediaController(baseVideoView, R.layout.addition_controller_bar_custom))
        // The reused bar's speed row and full screen act only in the extra-video player.
        listOf(R.id.speedLayout, R.id.button_full_screen).forEach { baseVideoView.findViewById<View>(it).visibility = View.GONE }
        baseVideoView.setOnTouchListener(PlayerTouchDispatcher(this, 1))
        findViewByIdCached(R.id.layout_Right).setOnTouchListener(PlayerTouchDispatcher(this, 0))
        findViewByIdCached(R.id.layout_Left).setOnTouchListener(LessonTouchDispatcher(this, 0))
        findViewByIdCached(R.id.textView_NameVideo).setOnTouchListener(LessonTouchDispatcher(this, 1))
        findViewByIdCached(R.id.scroller).setOnTouchListener(LessonTouchDispatcher(this, 2))
        findViewByIdCached(R.id.textView_ListChapter).setOnClickListener(ClickDispatcher2(27, this))
        // The button's selected state follows the didPlay and didPause events below, so a tap
        // pauses when it is selected and plays otherwise.
        baseVideoView.findViewById<View>(R.id.button_Play).setOnClickListener { if (it.isSelected) pausePlayback() else play() }
        // Close and back both go through onBackPressed, so the curriculum screen is reopened
        // either way.
        baseVideoView.findViewById<View>(R.id.button_Close).setOnClickListener { onBackPressed() }
        baseVideoView.findViewById<View>(R.id.button_Back).setOnClickListener { onBackPressed() }
        findViewByIdCached(R.id.btnStartExercise).setOnClickListener(ClickDispatcher(18, this))
        baseVideoView.eventEmitter.on("didPlay") { baseVideoView.findViewById<View>(R.id.button_Play).isSelected = true }
        baseVideoView.eventEmitter.on("didPause") { baseVideoView.findViewById<View>(R.id.button_Play).isSelected = false }
        baseVideoView.eventEmitter.on("progress") { e ->
            val pos = e.getIntegerProperty(PlaybackEventHandler.POSITION)
            // Adds the whole seconds crossed since the last event: moving from 4500 to 6200 ms
            // adds 6 - 4 = 2. A backward move adds nothing.
            if (pos / 1000 > savedPosition / 1000) elapsedTime += pos / 1000 - savedPosition / 1000
            // Updated on every event, backward moves included, so the next difference starts from
            // here.
            savedPosition = pos
            baseVideoView.findViewById<TextView>(R.id.currentTime).text = PlaybackEventHandler.formatTime(pos)
            baseVideoView.findViewById<TextView>(R.id.endTime).text = PlaybackEventHandler.formatTime(e.getIntegerProperty(PlaybackEventHandler.DURATION))
        }
        // When the video ends, pausePlayback reports the watched seconds.
        baseVideoView.eventEmitter.on("completed") { pausePlayback() }
        // A seek moves the counting point: the jump is not watched time.
        baseVideoView.eventEmitter.on("seekTo") { e -> savedPosition = e.getIntegerProperty(PlaybackEventHandler.POSITION) }
        findViewByIdCached(R.id.recycler_Chapter).let { (it as RecyclerView).layoutManager = LinearLayoutManager(this) }
        // Kept in loader because startExercise reuses it for the exercise request.
        loader = LessonLoader(this).also { it.fetchLesson(lessonId, false) }
    }

    override fun onResume() {
        super.onResume()
        // isRunning mirrors the resumed state: true here, false in onPause.
        isRunning = true
        val display = baseVideoView.videoDisplay as? ExoPlayerVideoDisplayComponent
        // Runs only when a position was recorded. For example, with 42000 ms saved and the player
        // back at 0, playback seeks to 42000.
        if (display != null && savedPosition > 0) seekAfterResume(this, display)
    }

    override fun onPause() {
        isRunning = false
        // Pausing here also reports the watched seconds before the screen leaves the foreground.
        pausePlayback()
        super.onPause()
    }

    /** The curriculum screen was closed when the lesson opened: back opens it again. */
    override fun onBackPressed() {
        // Every exit path (back key, the close and back buttons, both swipes) comes through here.
        ContentActivity.launch(this, app.home.HomeFragment.newInstance(4))
        super.onBackPressed()
    }

    override fun onDestroy() {
        isShowing = false
        // Stops pending requests from calling back into a destroyed screen.
        cancelAllRequests()
        super.onDestroy()
    }

    /** Opens the lesson's exercise, or its pack's next exercises (LessonPromptDialog's "yes"). */
    fun startExercise() {
        // Copied to a local so the lazy value can be smart-cast to non-null.
        val pack = pack
        // Before the lesson is loaded, the category id sent is 0.
        if (pack != null) loader?.openPack(pack.packId, lesson?.getLessonCategoryId() ?: 0, false) else loader?.openLesson(lessonId, false)
    }

    fun play() {
        baseVideoView.start()
    }

    fun pausePlayback() {
        baseVideoView.pause()
        // Whole seconds as text: 95400 ms becomes "95".
        pauseVideo = (baseVideoView.currentPosition / 1000).toString()
        // The count is zeroed after each report so the same seconds are never sent twice; a pause
        // with nothing counted sends nothing.
        if (elapsedTime > 0) chapters(elapsedTime, pauseVideo)
        elapsedTime = 0
    }

    /** Sends the watching time of this lesson (seconds) to the backend. */
    fun chapters(elapsed: Int, position: String) {
        // Returns without a request for zero or negative seconds, or when the intent gave no
        // lesson id.
        if (elapsed <= 0 || lessonId.isEmpty()) return
        watchingTime = position
        // The body carries only the lesson id and the elapsed seconds; the position stays local in
        // watchingTime.
        execute(RestClient.getService().postLessonWatchTime(LoginPresenter.body(mapOf("lesson_id" to lessonId, "time" to elapsed))),
            object : RequestCallback {
                // Kept out of the requests that onDestroy cancels, so the last report still arrives.
                override fun onSubscribe(d: Disposable) {
                    model.delete(d)
                }

                override fun onSuccess(s: Any) {
                    watchingTime = ""
                }

                // Failures show the screen's generic error message.
                override fun onError(t: Throwable) = this@LessonDetail.onError(t)
            })
    }

    /** A single tap on a side zone: shows the controls; returns the lesson's category. */
    fun categoryId(): Int {
        showControllerEnabled(this)
        // The intent's category comes first; otherwise the lesson's is used, or 0 when the lesson
        // is not loaded or the value is not numeric.
        return intent.getStringExtra("BUNDLE_DATA_ID_CATEGORY")?.toIntOrNull() ?: lesson?.getLessonCategoryId() ?: 0
    }

    private fun seekBy(ms: Int) {
        val duration = baseVideoView.duration
        // Clamped at the start: 5000 ms with -10000 goes to 0.
        val target = (baseVideoView.currentPosition.toInt() + ms).coerceAtLeast(0)
        // Clamped at the end only when the duration is known: 118000 + 10000 with a duration of
        // 120000 goes to 120000.
        baseVideoView.seekTo(if (duration > 0) target.coerceAtMost(duration) else target)
    }

    private fun tap(counter: Ref.IntRef, arrow: Int, ms: Int, hide: Runnable, single: Runnable) {
        // Every second tap of a run (count 2, 4, ...) skips; odd counts are only counted.
        if (++counter.element % 2 == 0) {
            seekBy(ms)
            findViewByIdCached(arrow).visibility = View.VISIBLE
            // Removing a pending hide first keeps the arrow visible for a full second after the
            // latest skip.
            handler.removeCallbacks(hide)
            handler.postDelayed(hide, 1000L)
        }
        // Only the first tap of a run schedules the single-tap task, 500 ms later.
        if (counter.element == 1) handler.postDelayed(single, 500L)
    }

    // ViewStateListener: the lesson and its exercise
    override fun onLessonSelected(lesson: LessonDTO) {
        this.lesson = lesson
        // A lesson without a large subject id keeps the value from the intent or the preferences.
        subjectType = lesson.getLargeSubjectsId() ?: subjectType
        findViewByIdCached(R.id.textView_NameVideo).let { (it as TextView).text = lesson.getTitle() }
        baseVideoView.findViewById<TextView>(R.id.tvTitle).text = lesson.getTitle()
        adapter = ChapterAdapter(lesson.getChapterList(), this)
        (findViewByIdCached(R.id.recycler_Chapter) as RecyclerView).adapter = adapter
        // Looks the video up with the account and policy strings from resources; a null video id
        // is sent as an empty string.
        Catalog(baseVideoView.eventEmitter, getString(R.string.account), getString(R.string.policy))
            .findVideoByID(lesson.getVideoId().orEmpty(), object : VideoListener() {
                override fun onVideo(video: Video) {
                    // Playback starts as soon as the video arrives.
                    baseVideoView.add(video)
                    play()
                }
            })
    }

    override fun onExerciseSelected(exercise: ExerciseLessonDTO) {
        // Records the exercise start time in the session store before the exercise screen opens.
        SessionStore.getInstance().saveExerciseTime()
        // With a pack, the data carries the pack id and isLesson false; otherwise it carries the
        // lesson id and isLesson true.
        val data = DataExercise(exercise.title ?: "", pack?.packId ?: lessonId, exercise, isLesson = pack == null,
            indexExercise = exercise.totalExercises, largeSubject = subjectType)
        // Subjects 2 and 3 get their own fragments; 1 and any other value use the default
        // fragment.
        ContentActivity.launch(this, when (subjectType) {
            2 -> ExerciseFragment3.newInstance(data, pack)
            3 -> ExerciseFragment5.ExerciseFragmentFactory.newInstance(data, pack)
            else -> ExerciseFragment.ExerciseFragmentFactory.newInstance(data, pack)
        })
        // This screen closes, so going back from the exercise does not return to the video.
        finish()
    }

    /**
     * Pack replies take the same path; packId and lessonCategoryId are ignored, because the pack
     * comes from the intent.
     */
    override fun onPackSelected(pack: ExerciseLessonDTO, packId: String, lessonCategoryId: Int) = onExerciseSelected(pack)
    /**
     * An exercise request that finds no exercise shows the not-exists message; onReset shows the
     * same message.
     */
    override fun onEmpty() = DialogUtils.showMessage(this, getString(R.string.msg_error_message_not_exist_exercise))
    override fun onReset() = onEmpty()
    override fun onSuccess(message: String?, flags: Int?) = DialogUtils.showMessage(this, message)
    override fun onError(error: Throwable) = DialogUtils.showMessage(this, getString(R.string.msg_default_error))
    /**
     * The start button is disabled from onRefresh until onFinished, onCancel or onDismissed runs.
     */
    override fun onRefresh() = findViewByIdCached(R.id.btnStartExercise).setEnabled(false)
    override fun onFinished() = findViewByIdCached(R.id.btnStartExercise).setEnabled(true)
    override fun onCancel() = onFinished()
    override fun onDismissed() = onFinished()
    override fun getProgressController() = progress

    override fun onChapterSelected(chapter: ChapterDTO) {
        // A video row (type 1) plays in the extra-video player; a chapter row seeks.
        if (chapter.type == 1) {
            pausePlayback()
            // Pausing first also reports the watched seconds; the extra player receives the row
            // id, the title and the formatted end time.
            startActivity(android.content.Intent(this, DialogAdditionVideoPlayer::class.java).putExtra("BUNDLE_DATA", chapter.id.toString())
                .putExtra("BUNDLE_DATA_1", chapter.title).putExtra("BUNDLE_DATA_2", util.DateConverter.formatDuration(chapter.timeEnd)))
            return
        }
        adapter?.let {
            // Marks the tapped chapter and redraws all rows so the highlight moves.
            it.selectedChapterId = chapter.id
            it.sequenceNumber = 0
            it.notifyDataSetChanged()
        }
        // timeStart is in seconds, so "75" seeks to 75000 ms; a non-numeric value leaves the
        // position unchanged.
        chapter.timeStart.toIntOrNull()?.let { baseVideoView.seekTo(it * 1000) }
        // A paused video starts playing at the chapter.
        if (!baseVideoView.isPlaying) play()
    }

    companion object {
        /**
         * Process-wide flags set by the lifecycle: isRunning between onResume and onPause,
         * isShowing between onCreate and onDestroy.
         */
        @JvmField var isRunning = false
        @JvmField var isShowing = false
        /**
         * Minimum raw pixel travel for a swipe to count.
         */
        private const val SWIPE = 120f

        /**
         * Left zone: on finger up, counts a tap whose skip is 10 s backward, and returns true so
         * the touch is consumed.
         */
        @JvmStatic fun onControlsTouch(detail: LessonDetail, v: View, ev: MotionEvent): Boolean {
            if (ev.action == MotionEvent.ACTION_UP) detail.tap(detail.clickLeft, R.id.view_Left, -10_000,
                LeftArrowHideTask(detail, detail.clickLeft), LeftArrowHideTask(detail.clickLeft, detail))
            return true
        }

        /**
         * Right-zone counterpart, skipping 10 s forward.
         */
        @JvmStatic fun onRightSwipeTouch(detail: LessonDetail, v: View, ev: MotionEvent): Boolean {
            if (ev.action == MotionEvent.ACTION_UP) detail.tap(detail.clickRight, R.id.view_Right, 10_000,
                RightArrowHideTask(detail, detail.clickRight), RightArrowHideTask(detail.clickRight, detail))
            return true
        }

        /** A downward swipe on the title closes the lesson. */
        @JvmStatic fun onTitleSwipeTouch(detail: LessonDetail, v: View, ev: MotionEvent): Boolean {
            when (ev.action) {
                MotionEvent.ACTION_DOWN -> detail.touchStart = ev.rawY
                // For example, down at y 300 and up at 450 gives 150 > 120, so the lesson closes.
                MotionEvent.ACTION_UP -> if (ev.rawY - detail.touchStart > SWIPE) detail.onBackPressed()
            }
            // Consumes every event on the title.
            return true
        }

        /** A swipe to the right over the lesson page goes back; scrolling goes on. */
        @JvmStatic fun onBackSwipeTouch(detail: LessonDetail, v: View, ev: MotionEvent): Boolean {
            when (ev.action) {
                MotionEvent.ACTION_DOWN -> detail.touchStart = ev.rawX
                // A rightward travel of more than 120 px at release goes back.
                MotionEvent.ACTION_UP -> if (ev.rawX - detail.touchStart > SWIPE) detail.onBackPressed()
            }
            // Not consuming the event lets the scroll view keep handling it.
            return false
        }

        @JvmStatic fun showControllerEnabled(detail: LessonDetail) {
            // With no controller, the safe calls do nothing.
            detail.baseVideoView.brightcoveMediaController?.setShowControllerEnable(true)
            detail.baseVideoView.brightcoveMediaController?.show()
        }

        /** Seeks to the chapter start (seconds) held in the tapped label's tag. */
        @JvmStatic fun seekToChapterTag(detail: LessonDetail, label: TextView) {
            // A missing or non-numeric tag does nothing; a tag of "30" seeks to 30000 ms.
            label.tag?.toString()?.toIntOrNull()?.let { detail.baseVideoView.seekTo(it * 1000) }
        }

        /** Back from the background: continue where playback was. */
        @JvmStatic fun seekAfterResume(detail: LessonDetail, display: ExoPlayerVideoDisplayComponent) {
            // Seeks only when the player is behind the saved point, for example restarted at 0
            // with 42000 saved; a player that is already further on is left alone.
            if (display.exoPlayer.currentPosition < detail.savedPosition) detail.baseVideoView.seekTo(detail.savedPosition)
        }
    }
}
