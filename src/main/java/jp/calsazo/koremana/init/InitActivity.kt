/*
 * Entry activity that sets no content view. It decides where a launch lands and then finishes. A
 * launch with a data URI is routed by its query parameters: a userKey goes to ConnectPresenter, a
 * missing lesson_id goes to Firebase Dynamic Links through DeepLinkListener, and a lesson_id goes
 * to routeLink. A launch without data goes to routeStart, which reads the push extras set by
 * MyMessagingService. The onLessonSelected and onExerciseSelected callbacks open a lesson or an
 * exercise through ContentActivity. The lessonId field is shared by all these paths, so it must be
 * set before routeLink, startApp or the callbacks run.
 */
package jp.calsazo.koremana.init

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import app.exercise.ExerciseFragment
import app.exercise.ExerciseFragment3
import app.exercise.ExerciseFragment5
import app.home.HomeFragment
import app.prefs.PushRouter
import app.prefs.SessionStore
import app.splash.SplashFragment
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.evtetec.contentframe.ContentActivity
import connect.ConnectAppCallback
import deeplink.DeepLinkListener
import deeplink.DelayedOpen
import jp.calsazo.koremana.MainActivity
import jp.calsazo.koremana.content.player.LessonDetail
import jp.calsazo.koremana.model.DataExercise
import jp.calsazo.koremana.model.ExerciseLessonDTO
import jp.calsazo.koremana.model.LessonDTO
import jp.calsazo.koremana.model.eventbus.CustomEventApp
import jp.co.benesse.stlike.R
import lesson.LessonLoader
import listeners.DeepLinkFailureListener
import app.base.LoadCallbacks.ErrorLogger
import org.greenrobot.eventbus.EventBus
import presenter.ConnectPresenter
import progress.ProgressIndicator
import request.RequestExecutor
import viewstate.ViewStateListener

class InitActivity : AppCompatActivity(), RequestExecutor,
    ViewStateListener {

    companion object {

        /**
         * OR-ing zero with FLAG_ACTIVITY_NEW_TASK leaves NEW_TASK as the only flag.
         */
        const val NO_FLAG = 0
    }

    /**
     * Starts at 1 and is set in onLessonSelected. onExerciseSelected reads it to choose the
     * exercise fragment.
     */
    var subjectType = 1

    var loader: LessonLoader? = null
    var lessonId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created before any routing, because routeLink and onLessonSelected use the loader.
        loader = LessonLoader(this)


        if (this.intent.data != null) {
            intent.data?.let {
                lessonId = it.getQueryParameter("lesson_id")

                val ciUserKey = it.getQueryParameter("userKey")
                if (!ciUserKey.isNullOrBlank()) {
                    // startApp runs here only when no fragment is attached to this activity.
                    if (this.supportFragmentManager.fragments.isEmpty()) {
                        startApp()
                    }
                    if (ConnectAppCallback.instance == null) {
                        ConnectAppCallback.instance = ConnectAppCallback()
                    }
                    // Reuses the shared ConnectAppCallback instance, so the presenter and context
                    // set below are stored on that shared object.
                    val connectApp = ConnectAppCallback.instance ?: ConnectAppCallback()
                    val appContext = this.applicationContext
                    val presenter = ConnectPresenter(connectApp)
                    connectApp.presenter = presenter
                    presenter.connect(ciUserKey)
                    // Stores the application context rather than this activity, which finishes on
                    // the next line.
                    connectApp.context = appContext
                    this.finish()
                } else if (lessonId == null) {
                    FirebaseDynamicLinks.getInstance().getDynamicLink(intent)
                        .addOnSuccessListener(this,
                            DeepLinkListener(this)
                        )
                        .addOnFailureListener(this,
                            DeepLinkFailureListener()
                        )
                        .addOnCompleteListener(DeepLinkListener(this))
                } else {
                    routeLink()
                }
            }
        } else {
            routeStart()
        }
    }

    override fun onError(error: Throwable) {
        ErrorLogger.log(error)
    }

    override fun onRefresh() {}

    override fun onCancel() {}

    override fun onEmpty() {}

    override fun onSuccess(message: String?, flags: Int?) {}

    override fun onDismissed() {}

    override fun onFinished() {}

    /**
     * Clearing lessonId before routeStart keeps startApp from copying a stale id into
     * MainActivity.startLessonId.
     */
    override fun onReset() {
        this.lessonId = null
        routeStart()
    }

    override fun getProgressController(): ProgressIndicator = ProgressIndicator()

    override fun runRequest() {
        RequestExecutor.RequestRunner.run(this)
    }

    fun finalize() {
        runRequest()
    }

    override fun onLessonSelected(lesson: LessonDTO) {
        // A missing subject id falls back to 1, which onExerciseSelected maps to ExerciseFragment.
        subjectType = lesson.getLargeSubjectsId() ?: 1
        SessionStore.getInstance().setWatchingSubjectType(subjectType)
        val videoPackId = lesson.getVideoId()
        // A non-empty video id opens LessonDetail. Otherwise, if lessonId is set, the lesson is
        // opened through loader.openLesson.
        if (!videoPackId.isNullOrEmpty()) {
            Log.d("InitActivity:", "Open LessonDetail")
            LessonDetail()
            val intent = Intent(this, LessonDetail::class.java)
            // Passes this activity's lessonId, not an id read from the lesson.
            intent.putExtra("BUNDLE_DATA", lessonId)
            intent.putExtra(
                "BUNDLE_DATA_TYPE_SUBJECT",
                lesson.getLargeSubjectsId().toString()
            )
            intent.putExtra(
                "BUNDLE_DATA_ID_CATEGORY",
                lesson.getLessonCategoryId().toString()
            )
            intent.putExtra(
                "BUNDLE_DATA_3_FLAG_PUSH",
                true
            )
            intent.flags = NO_FLAG or Intent.FLAG_ACTIVITY_NEW_TASK
            this.startActivity(intent)
            this.finish()
            this.overridePendingTransition(
                R.anim.activity_slide_up,
                R.anim.activity_no_action
            )
        } else {
            lessonId?.let {
                loader?.openLesson(it, false)
            }
        }
    }

    override fun onExerciseSelected(exercise: ExerciseLessonDTO) {
        // Runs only when lessonId is set, and only then is the activity finished.
        lessonId?.let { id ->
            SessionStore.getInstance().saveExerciseTime()
            val exerciseData = DataExercise(
                exercise.title?: "",
                id,
                exercise,
                false,
                false,
                exercise.totalExercises,
                false,
                false,
                false,
                0
            )

            // Subject 2 picks ExerciseFragment3 and subject 3 picks ExerciseFragment5. Any other
            // value, including the default 1, picks ExerciseFragment.
            val fragment = when (subjectType) {
                2 -> {
                    ExerciseFragment3.newInstance(exerciseData, null)
                }
                3 -> {
                    ExerciseFragment5.ExerciseFragmentFactory.newInstance(exerciseData, null)
                }
                else -> {
                    ExerciseFragment.ExerciseFragmentFactory.newInstance(exerciseData, null)
                }
            }
            ContentActivity.launch(this, fragment)
            finish()
        }
    }

    /**
     * Left empty; packs are not routed from here.
     */
    override fun onPackSelected(
        pack: ExerciseLessonDTO,
        packId: String,
        lessonCategoryId: Int
    ) {
    }

    fun routeStart() {
        // If any of these screens is showing, no routing happens and the activity just finishes.
        if (!LessonDetail.isShowing && !ExerciseFragment.isShowing &&
            !ExerciseFragment3.isShowing && !ExerciseFragment5.isShowing
        ) {
            var isRouteHandled = false
            // Push extras are honoured only when SessionStore holds a non-empty token. Otherwise
            // the launch falls through to startApp.
            if (intent.hasExtra("type") &&
                SessionStore.getInstance().getToken().isNotEmpty()
            ) {
                isRouteHandled = true
                val pushType = intent.getStringExtra("type")
                val url = intent.getStringExtra("url")

                when (pushType) {
                    "1" -> {

                        // Type "1" checks whether the top ContentActivity holds a HomeFragment. If
                        // that check throws, the exception is printed and isHomeTop stays false.
                        var isHomeTop = false
                        ContentActivity.getTopInstance()
                        try {
                            var topInstance = ContentActivity.getTopInstance()
                            topInstance?.supportFragmentManager?.fragments
                                ?.any { it is HomeFragment }?.let {
                                    isHomeTop = it
                                }
                        } catch (exception: Exception) {
                            exception.printStackTrace()
                        }

                        if (!isHomeTop) {
                            // The splash opens on tab index 1 only when no ContentActivity is
                            // open. If other screens are open and none of them is Home on top,
                            // nothing is launched.
                            if (ContentActivity.openingActivities.size == 0) {
                                val splash = SplashFragment().apply {
                                    arguments = Bundle().apply {
                                        putInt("BUNDLE_DATA_TAB_INDEX", 1)

                                        putBoolean("BUNDLE_DATA_START_APP", true)
                                    }
                                }
                                ContentActivity.launch(this, splash)
                            }
                        } else {
                            // When Home is on top, DelayedOpen runs on the main looper after 500
                            // ms.
                            Handler(Looper.getMainLooper()).postDelayed(
                                DelayedOpen(), 500
                            )
                        }
                    }
                    "2" -> {
                        startApp()
                    }
                    "3" -> {
                        val fragments =
                            ContentActivity.getTopInstance()?.supportFragmentManager?.findFragmentById(
                                R.id.container
                            )
                        // A null top activity also counts as "not Home", so a HomeFragment is
                        // launched. If Home is already in the container, a scrollToBottom event is
                        // posted instead.
                        if (fragments !is HomeFragment) {
                            ContentActivity.launch(
                                this, HomeFragment.newInstance()
                            )
                        } else {
                            EventBus.getDefault().post(
                                CustomEventApp(
                                    scrollToBottom = true
                                )
                            )
                        }
                    }
                    "4" -> {
                        // Type "4" takes lesson_id from the pushed url. If the url has no
                        // lesson_id, lessonId becomes null, routeLink does nothing, and routeStart
                        // still finishes below.
                        lessonId =
                            Uri.parse(url).getQueryParameter("lesson_id")
                        routeLink()
                    }
                    "5" -> {
                        var isHasHome = false
                        // Iterates over a copy because activities are finished inside the loop.
                        // Every ContentActivity whose container holds Home is finished, and a
                        // fresh Home with isFromPush is then launched.
                        ContentActivity.openingActivities.toList().forEach {
                            val fragment = it?.supportFragmentManager?.findFragmentById(R.id.container)
                            if (fragment is HomeFragment) {
                                it.finish()
                                isHasHome = true
                            }
                        }
                        MainActivity.clearStack = true
                        if (isHasHome) {
                            ContentActivity.launch(this, HomeFragment.newInstance(
                                isFromPush = true
                            ))
                        } else {
                            startApp()
                        }
                    }
                    else -> {
                        // Any other type, including a null value under the "type" key, opens Home
                        // with isFromPush unless Home is already in the top container.
                        val fragments =
                            ContentActivity.getTopInstance()?.supportFragmentManager?.findFragmentById(
                                R.id.container
                            )
                        if (fragments !is HomeFragment) {
                            ContentActivity.launch(
                                this, HomeFragment.newInstance(
                                    isFromPush = true
                                )
                            )
                        }
                    }
                }
            }

            if (!isRouteHandled) {
                startApp()
            }
        }
        // Always reached, so this activity finishes whether or not routing ran.
        this@InitActivity.finish()
    }

    fun routeLink() {
        // Scans every open ContentActivity, not just the top one, for a HomeFragment in its
        // container.
        var isHasHome = false
        ContentActivity.openingActivities.forEach {
            val fragment = it?.supportFragmentManager?.findFragmentById(R.id.container)
            if (fragment is HomeFragment) {
                isHasHome = true
            }
        }

        // With a null lessonId, nothing happens here and this method does not finish the activity.
        if (lessonId != null) {
            if (isHasHome) {
                Log.d("InitActivity:", "Push EVENT")
                // When Home exists anywhere, the lesson id is handed to PushRouter instead of
                // opening a new screen.
                PushRouter.route(lessonId.toString())
                this@InitActivity.finish()
            } else if (LessonDetail.isShowing || ContentActivity.openingActivities.size > 0) {
                Log.d("InitActivity:", "Call API")
                // This branch does not finish the activity. onLessonSelected and
                // onExerciseSelected finish it after launching.
                this.loader?.fetchLesson(lessonId.toString(), false)
            } else {
                // With nothing open, this falls back to a normal start, where startApp keeps the
                // lesson id (Home opens it). Not routeStart: a type "4" push would come back here.
                startApp()
                this@InitActivity.finish()
            }
        }
    }

    fun startApp() {
        // Only a non-null id is stored, so an earlier MainActivity.startLessonId stays when
        // lessonId is null.
        if (lessonId != null) {
            Log.d("InitActivity:", "StartApp")
            MainActivity.startLessonId = lessonId
        }
        // The splash opens only when no ContentActivity is open. Otherwise startApp changes
        // nothing on screen.
        if (ContentActivity.openingActivities.size == 0) {
            ContentActivity.launch(this, SplashFragment())
        }
    }
}
