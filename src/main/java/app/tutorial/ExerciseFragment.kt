/*
 * Serves as the base for the exercise tutorial screens: it loads DataExercise from the arguments,
 * installs a default callback and offers helpers that scale the tutorial GIF and fade out the web
 * view. advanceStep drives the flow through stepIndex. Its first accepted call fades the web view
 * in. A later call either pushes the English second screen, or records the category under the
 * Japanese key and opens ExerciseFragment5 in a new activity.
 */
package app.tutorial

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.AnimationSet
import android.view.animation.DecelerateInterpolator
import android.webkit.WebView
import android.widget.ImageView
import app.prefs.DialogUtils
import app.prefs.SessionStore
import app.splash.SplashTask
import app.exercise.ExerciseCallHandler
import app.exercise.ExerciseFragment5
import com.google.gson.Gson
import com.evtetec.contentframe.ContentActivity
import jp.calsazo.koremana.model.CheckWatchedCategory
import jp.calsazo.koremana.model.DataExercise

open class ExerciseFragment(layoutRes: Int) : ViewCacheFragment(layoutRes) {
    /**
     * Counts calls that passed the started check; 0 means the web view fade-in has not happened
     * yet.
     */
    var stepIndex = 0
    /**
     * Set by the first accepted advanceStep call; nothing in this class clears it.
     */
    var started: Boolean = false
    @JvmField var dataExercise = DataExercise()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        contentActivity().applyUiVisibility(false)
        // Subclasses assign their own callback after calling this method, which replaces this
        // value.
        callback = ExerciseCallHandler(this, 0x4)
        // Missing arguments give a default DataExercise, so later reads of largeSubject and
        // categoryID always have an object to read from.
        dataExercise = arguments?.getParcelable<DataExercise>("BUNDLE_DATA_1") ?: DataExercise()
    }

    fun advanceStep(btnNext: View?, webView: WebView?, categoryType: Int) {
        if (started) return
        started = true
        Handler(Looper.getMainLooper()).postDelayed(SplashTask(this, 0x2), 500)
        // Example: with stepIndex 0 the web view fades in and stepIndex becomes 1; a later
        // accepted call with categoryType 2 pushes the second English screen. Past step 0, any
        // other categoryType does nothing except increment stepIndex.
        when {
            stepIndex == 0 -> {
                btnNext?.isEnabled = false
                webView?.visibility = View.VISIBLE
                val alpha = AlphaAnimation(0.0f, 1.0f)
                alpha.interpolator = DecelerateInterpolator()
                alpha.duration = 500
                val animationSet = AnimationSet(false)
                animationSet.addAnimation(alpha)
                // fillAfter keeps the web view fully opaque once the fade ends.
                animationSet.fillAfter = true
                webView?.animation = animationSet
            }

            stepIndex != 0 && categoryType == 0x2 -> {
                val tempFragment = EnglishTutorialSecondFragment()
                tempFragment.actionListener = actionListener
                val bundle = Bundle().apply {
                    putParcelable("BUNDLE_DATA_1", dataExercise)
                }
                tempFragment.arguments = bundle
                contentActivity().addFragmentWithTransition(tempFragment, 0x1)
            }

            stepIndex != 0 && categoryType == 0x3 -> {
                val sessionStore = SessionStore.getInstance()
                val subject = dataExercise.largeSubject
                val categoryId = dataExercise.categoryID
                val mSessionStore = sessionStore.store

                val strIsFirstTimeDoExercise = mSessionStore.getString("IS_FIRST_TIME_DO_EXERCISE_JP", "") ?: ""
                val checkWatchedCategory = runCatching { Gson().fromJson(strIsFirstTimeDoExercise, CheckWatchedCategory::class.java) }.getOrNull() ?: CheckWatchedCategory()

                checkWatchedCategory.lisCategoryWatched.add(categoryId ?: sessionStore.getCurrentCategory(subject))
                val jsonString: String = Gson().toJson(checkWatchedCategory)

                mSessionStore.putString("IS_FIRST_TIME_DO_EXERCISE_JP", jsonString)

                // The next screen receives the same DataExercise and listener before this activity
                // finishes, so the exercise continues in the newly launched one.
                val tempFragment = ExerciseFragment5()
                tempFragment.listener = actionListener
                val bundle = Bundle()
                bundle.putParcelable("BUNDLE_DATA_1", dataExercise)

                tempFragment.arguments = bundle
                ContentActivity.launchSlideUp(context, tempFragment)
                contentActivity().finish()
            }
        }
        stepIndex++
    }

    fun scaleGifToScreen(imageView: ImageView?, scenario: Int?) {
        // Does nothing when the fragment is not attached to an activity.
        val acti = activity ?: return
        val displayMetrics = DisplayMetrics()
        acti.windowManager.defaultDisplay.getMetrics(displayMetrics)

        // Scale relative to a 1080x1920 reference screen
        val screenWidthRatio = displayMetrics.widthPixels / 1080.0f
        // Example: a 720x1280 display gives 0.667 for both ratios; a 1440x3040 display gives 1.333
        // wide and about 1.583 high.
        val screenHeightRatio = displayMetrics.heightPixels / 1920.0f

        Handler(Looper.getMainLooper()).post(TutorialAnimationTask(scenario, imageView, screenWidthRatio, screenHeightRatio))
    }

    companion object {
        fun fadeOutWebView(webView: WebView?) {
            // Fades from opaque to invisible over 500 ms; ViewVisibilityListener then sets the
            // view to GONE, so it no longer takes space or touches.
            val alpha = AlphaAnimation(1.0f, 0.0f)
            alpha.interpolator = AccelerateInterpolator()
            alpha.duration = 500
            alpha.setAnimationListener(ViewVisibilityListener(webView))
            webView?.startAnimation(alpha)
        }
    }
}
