/*
 * Drives one exercise screen. onViewCreated unpacks a DataExercise and a PackInfo from the
 * arguments that ExerciseFragmentFactory writes, builds the toolbar and hosts the lesson content
 * in a WebView. The page talks back to the fragment through ExerciseJsBridge. Lifecycle and
 * visibility events hand work to SubmitAnswerRunnable and SubmitButtonRunnable, posted to the main
 * looper with different codes. When a lesson loads, a fresh ExerciseFragment5 carrying the updated
 * remaining count becomes the callback; when progress is hidden, a WebResultFragment or a
 * ResultFragmentType3 takes that place instead. The companion flag resumed is shared with
 * ResultFragmentType3 and WebResultFragment, which raise it on resume and lower it on destroy.
 */
package app.exercise

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentManager
import app.base.BaseExerciseFragment
import com.evtetec.contentframe.ContentActivity
import app.dialog.CustomViewChromeClient
import jp.calsazo.koremana.content.player.LessonDetail
import jp.calsazo.koremana.model.DataExercise
import jp.calsazo.koremana.model.ExerciseLessonDTO
import jp.calsazo.koremana.model.PackInfo
import jp.calsazo.koremana.model.SubmitAnswer
import jp.co.benesse.stlike.R
import app.prefs.SessionStore
import exercise.presenter.ExerciseController

class ExerciseFragment5 : ExerciseFragment2(
    R.layout.fragment__exercise_jp
) {
    @JvmField var submitAnswer : SubmitAnswer = SubmitAnswer()
    @JvmField var submitted : Boolean = false
    /**
     * Holds view lookups by id for getCachedView. It is emptied in onDestroyView because its
     * entries belong to the view hierarchy that was destroyed.
     */
    val viewCache = LinkedHashMap<Int, View>()
    /**
     * Set by ExerciseJsBridge.submitAnswer from answerSubmit.elapsedTimeExactly, and stays null
     * until the page submits.
     */
    @JvmField var resultCode : Int ?= null
    override fun hideProgress() {
        // Loading about:blank replaces the exercise page before the result screen is chosen.
        webView?.loadUrl("about:blank")
        val l = listener
        // isGarraRa chooses a WebResultFragment, which gets no arguments; otherwise a
        // ResultFragmentType3 gets the lesson data in a bundle. Both keep the current listener.
        var b = if (isGarraRa) {
            WebResultFragment().apply {
                listener = l
            }
        } else {
            val finishOnExit = isFinishOnExit
            // Pack skills pass an empty lesson id.
            val lessonId = if (isPackSkill) "" else lessonText
            val title = answerText
            val packMode = isPackMode
            val info = packInfo
            val bundle = Bundle()
            // ResultFragmentType3.onViewCreated reads these keys back: BUNDLE_DATA_1 becomes its
            // answerText and BUNDLE_DATA_2 its lessonTitle, so the lesson id and the title change
            // field names on the way.
            bundle.putBoolean("BUNDLE_DATA", finishOnExit)
            bundle.putString("BUNDLE_DATA_1", lessonId)
            bundle.putString("BUNDLE_DATA_2", title)
            bundle.putBoolean("BUNDLE_DATA_3", packMode)
            bundle.putParcelable("BUNDLE_DATA_4", info)
            ResultFragmentType3().apply {
                arguments = bundle
                listener = l
            }
        }
        // callback is replaced before the superclass call, so any read of it inside
        // super.hideProgress() gets the result fragment.
        callback = b
        super.hideProgress()
    }

    override fun onLessonLoaded(lessonDTO: ExerciseLessonDTO) {
        applyLesson(lessonDTO)
        val l = this@ExerciseFragment5.listener
        // The remaining count is written back before the factory call so the new fragment's bundle
        // carries it. For example, remainExercise 5 is read in onViewCreated and becomes
        // remainingCount 4 for a type "d" exercise, and that 4 is what the new instance reads.
        dataExercise?.remainExercise = remainingCount
        val callBack =
            ExerciseFragmentFactory.newInstance(dataExercise, packInfo)
        // The new fragment shares this one's listener and becomes the callback before
        // super.onLessonLoaded runs.
        callBack.listener = l
        callback = callBack
        super.onLessonLoaded(lessonDTO)
    }

    override fun setProgressVisible(activate: Boolean) {
        // The pack info event is sent on every call, whichever way visibility goes.
        sendPackInfoEvent()

        // Hiding never reaches the superclass. It only posts SubmitAnswerRunnable with code 0 to
        // the main looper, so that work runs on a later message rather than inside this call.
        if (!activate) {
            var color = Looper.getMainLooper()

            Handler(color).post(SubmitAnswerRunnable(this, 0))
        }
        else {
            super.setProgressVisible(activate)
        }
    }

    override fun clearCache() {
        viewCache.clear()
    }

    override fun onResume() {
        super.onResume()
        // Raised on every resume. In these files only ResultFragmentType3 and WebResultFragment
        // lower it, in their onDestroy.
        resumed = true;
    }

    companion object {
        @JvmField var resumed = false

        /**
         * isShowing just reads resumed. Both live in the companion, so every instance shares one
         * value.
         */
        val isShowing get() = resumed
    }

    // Looks a view up once and keeps it by id
    fun getCachedView(id: Int): View? {
        // A null result (no view yet, or no such id) is not stored, so a later call looks it up
        // again.
        viewCache[id]?.let { return it }
        val found = view?.findViewById<View>(id)
        if (found != null) viewCache[id] = found
        return found
    }

    /**
     * Becoming hidden posts SubmitButtonRunnable with code 2; becoming visible leaves this screen
     * for LessonDetail.
     */
    override fun onVisibilityChanged(visible: Boolean) {
        if ( !visible) {
            Handler(Looper.getMainLooper()).post(SubmitButtonRunnable(this, 2))
        } else {
            finishStatus = 1
            val contentActivity: ContentActivity = activity()
            LessonDetail()
            val intent = Intent(contentActivity, LessonDetail::class.java)
            // Both subject types are set to 3 in the shared session store before LessonDetail
            // starts.
            val f = SessionStore.SessionStoreAccessor.getInstance()
            f.setWatchingSubjectType(3)
            f.setCurrentSubjectType(3)

            // The lesson id comes from lessonDto's unlearned items. packInfo is cast with as?, so
            // a null or non-Parcelable value goes in as a null extra.
            intent.putExtra("BUNDLE_DATA", lessonDto.unlearnedItems.lessonId)
            intent.putExtra("BUNDLE_DATA_3", packInfo as? Parcelable)
            startActivity(intent)
            // The transition override that follows is made right after finish(), which is when the
            // platform applies it to this exit.
            activity().finish()

//    update animation
            activity().overridePendingTransition(R.anim.activity_slide_up, R.anim.activity_no_action)
        }
    }

    /**
     * Absent values are not put, so getParcelable in onViewCreated returns null for them. With no
     * DataExercise, the lesson fields are left as they were.
     */
    object ExerciseFragmentFactory {
        @JvmStatic
        fun newInstance(
            dataExercise: DataExercise?,
            packInfo: PackInfo?
        ): ExerciseFragment5 {
            val bundle = Bundle()
            if (dataExercise != null) {
                bundle.putParcelable("BUNDLE_DATA_1", dataExercise)
            }
            if (packInfo != null) {
                bundle.putParcelable("BUNDLE_DATA_2", packInfo)
            }
            return ExerciseFragment5().apply {
                arguments = bundle
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }
    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        val arg = arguments
        if (arg != null) {
            dataExercise = arg.getParcelable("BUNDLE_DATA_1")
            packInfo = arg.getParcelable("BUNDLE_DATA_2")
        }
        // All lesson state is copied from the DataExercise. titleText is built from the lesson
        // index; for example, index 2 gives "LQ-2".
        if (dataExercise != null) {
            answerText = dataExercise!!.titleLesson
            lessonText = dataExercise!!.idLesson
            lessonDto = dataExercise!!.exercise
            isFinishOnExit = dataExercise!!.isLesson
            isPackMode = dataExercise!!.isSchedule
            remainingCount = dataExercise!!.remainExercise
            isReviewing = dataExercise!!.isSecondTraining
            isPackSkill = dataExercise!!.isPackSkill
            isGarraRa = dataExercise!!.isGarraRa
            mode = lessonDto.index
            sortOrder = dataExercise!!.totalExercise
            titleText = "LQ-$mode"

            exerciseType = lessonDto.type
            // checkRetry runs only after every field above, exerciseType included, has been
            // copied.
            checkRetry()
        }

        presenter = ExerciseController(this)
        startTime = System.currentTimeMillis()
        val contentActivity: ContentActivity = activity()
        // The layout must hold R.id.scToolbarExercise as a RelativeLayout; a missing view makes
        // this non-null cast throw.
        val toolbar = getCachedView(R.id.scToolbarExercise) as RelativeLayout
        super.bindToolbar(contentActivity, toolbar, titleText, sortOrder, exerciseType)
        val back = toolbar.findViewById<ImageView>(R.id.btnClose)
        // Close opens the leave dialog through ShowDialogFunction; memo opens the result dialog
        // through MemoButtonAction.
        back?.let {
            setOnClickAction(it, ShowDialogFunction(this))
        }

        val button_memo = toolbar.findViewById<ImageView>(R.id.btnMemo)
        button_memo?.let {
            setOnClickAction(button_memo, MemoButtonAction(this))
        }

        // count and index receive string resource ids for each exercise type. "d" and "m" share
        // the main ids and also use up one of the remaining exercises; for example, remainingCount
        // 3 becomes 2. Unknown types leave both fields as they were.
        when (exerciseType) {
            "c" -> {
                count = R.string.exercise_check_id_jp
                index = R.string.exercise_check_name_jp
            }
            "d" -> {
                --remainingCount
                count = R.string.exercise_main_id_jp
                index = R.string.exercise_main_name_jp
            }
            "m" -> {
                --remainingCount
                count = R.string.exercise_main_id_jp
                index = R.string.exercise_main_name_jp
            }
            "t" -> {
                count = R.string.exercise_training_id_jp
                index = R.string.exercise_training_name_jp
            }
            else -> {}
        }
        val color = Looper.getMainLooper()

        // Posted rather than run directly, so it executes on a later main-thread message after
        // onViewCreated has returned.
        Handler(color).post(SubmitAnswerRunnable(this, 1))

        activity().setProtection(false)
            // Finish events go to ExerciseCallHandler with code 1.
            setOnFinishListener(ExerciseCallHandler(this, 1))


            val item = lessonDto.unlearnedItems
            // When there are unlearned categories, the dialog lists them and reports back to this
            // fragment. SubmitButtonRunnable code 0 is posted even when no fragment manager is
            // available.
            if (item.categoryList.isNotEmpty()){
                val ls: FragmentManager? = activity()?.supportFragmentManager
                ls?.let {
                    UnlearnLessonDialogFragment().also { fm ->
                        val bundle1 = Bundle()
                        bundle1.putStringArrayList("BUNDLE_DATA", lessonDto.unlearnedItems.categoryList)
                        fm.arguments = bundle1
                        fm.listener = this;
                        fm.show(it, UnlearnLessonDialogFragment::class.java.simpleName)
                    }
                }
                var color = Looper.getMainLooper();
                var submitAnswerButton = SubmitButtonRunnable(this, 0)
                Handler(color).post(submitAnswerButton)
            }

        val context: Context? = activity()
        // A WebView is created only when the activity and its application context are present.
        // Otherwise webView stays as it was, and the null-safe calls below skip it.
        context?.let {
            var applicationContext = it.applicationContext
            applicationContext?.let {
                var container = getCachedView(R.id.layoutWebView) as FrameLayout?
                containerLayout = container
                // The WebView is built from the activity so that it can show page dialogs.
                val newWebView = WebView(contentActivity)
                webView = newWebView
                container?.addView(newWebView)
            }
        }
        // Colour 0 is fully transparent, so the container behind shows through the page.
        webView?.setBackgroundColor(0)

        // Full-screen custom views from the page go into R.id.customView_frame, which must exist
        // for this cast.
        val customViewDialog: CustomViewChromeClient? = CustomViewChromeClient(
            activity(),
            getCachedView(R.id.customView_frame) as FrameLayout
        )
        setupWebView(webView, customViewDialog, ExerciseWebViewClient(), lessonDto.content)
        // Scripts in the page reach ExerciseJsBridge as the object named Android, and its methods
        // move to the UI thread themselves.
        webView?.addJavascriptInterface(ExerciseJsBridge(this), "Android");

        // The native submit button is hidden; answers come in through the bridge's submitAnswer.
        val el1 = getCachedView(R.id.layoutButtonSubmit) as LinearLayout
        el1.visibility = View.GONE


    }
}
