/*
 * Shows the English tutorial's second screen. Each time its view is created, it records the
 * current category as watched in a JSON value kept in SessionStore under the English first-time
 * key. The stored object is read, extended by one category and written back whole.
 */
package app.tutorial

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.click.ClickDispatcher
import app.prefs.DialogUtils
import app.prefs.SessionStore
import com.google.gson.Gson
import jp.calsazo.koremana.model.CheckWatchedCategory
import jp.co.benesse.stlike.R

class EnglishTutorialSecondFragment : ExerciseFragment(R.layout.fragment__tutorial_exercise_en_2) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        scaleGifToScreen(requireView().findViewById<ImageView>(R.id.imgGif), 0x2)
        requireView().findViewById<TextView>(R.id.tvNext).setOnClickListener(ClickDispatcher(0x15, this))
        val sessionStore = SessionStore.getInstance()
        val subject = dataExercise.largeSubject
        val categoryId = dataExercise.categoryID

        val mSessionStore = sessionStore.store

        val strIsFirstTimeDoExercise = mSessionStore.getString("IS_FIRST_TIME_DO_EXERCISE_ENGLISH", "") ?: ""
        // An empty or malformed stored string yields a fresh CheckWatchedCategory rather than an
        // error, because Gson returns null for empty input and runCatching absorbs parse failures.
        val checkWatchedCategory = runCatching { Gson().fromJson(strIsFirstTimeDoExercise, CheckWatchedCategory::class.java) }.getOrNull() ?: CheckWatchedCategory()

        // Uses the session's current category for the subject when the arguments carried no
        // category ID.
        checkWatchedCategory.lisCategoryWatched.add(categoryId ?: sessionStore.getCurrentCategory(subject))
        val jsonString: String = Gson().toJson(checkWatchedCategory)

        mSessionStore.putString("IS_FIRST_TIME_DO_EXERCISE_ENGLISH", jsonString)
    }
}
