/*
 * Runs one of three UI actions on the target, chosen by kind. For a word exercise it re-arms the
 * next-word button with value and schedules a follow-up runnable. For the homework form it posts a
 * new homework built from the form fields, with value as the subject id. Otherwise it resets a
 * slider's subject items so that at most one shows its first panel. The task holds only its three
 * constructor values and reads or writes all other state on the target.
 */
package app.dispatch

import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import assignment.PresenterCallback
import app.homework.CreateHomeWorkFragment
import http.HttpBody
import http.MediaTypes
import jp.calsazo.koremana.view.SliderLayoutSubjectManager
import jp.co.benesse.stlike.R
import org.json.JSONArray
import org.json.JSONObject
import request.RequestExecutor
import app.api.RestClient
import app.resource.ResourceHolder
import app.exercise.ExerciseClickListener
import app.exercise.NextWordRunnable
import app.exercise.WordSkillFragment

/**
 * Runs one of the actions chosen by kind. The target must be the type that branch casts it to, or
 * run throws ClassCastException. Any kind other than 1 or 2 takes the slider branch.
 */
class DispatchTask(
    val value: Int,
    val target: Any,
    val kind: Int
) : Runnable {

    override fun run() {
        when (kind) {
            // Kind 0 (ExoPlayer's AudioFocusManager focus change) is cut: that player-internal class is not served.
            1 -> {
                val fragment = target as WordSkillFragment
                // nextWordState is set to 1 only when the gate reports ready; the listener and the
                // delayed runnable below are set up either way.
                if (fragment.nextWordGate.isReady()) {
                    fragment.nextWordState = 1
                }
                (fragment.findViewByIdCached(R.id.btnNextWord) as TextView).setOnClickListener(
                    ExerciseClickListener(fragment, value)
                )
                // Posting on the main looper 100 ms later means the runnable runs after this call
                // returns, even when run itself is on the main thread.
                Handler(Looper.getMainLooper()).postDelayed(
                    NextWordRunnable(fragment, 1),
                    100L
                )
            }
            2 -> {
                val fragment = target as CreateHomeWorkFragment
                val packName = (fragment.findCachedView(R.id.edTitlePack) as EditText).text.toString().trim()
                val presenter = fragment.presenter
                // Without a presenter nothing is built or sent.
                if (presenter != null) {
                    val startDate = fragment.startDate
                    val endDate = fragment.endDate
                    val lessonIdsObj = JSONObject()
                    val count = fragment.lessonTitles.size
                    // Each lesson title becomes a key with an empty array, so titles A and B give
                    // {"A":[],"B":[]}, and a repeated title keeps one key.
                    for (i in 0..<count) {
                        lessonIdsObj.put(fragment.lessonTitles[i], JSONArray())
                    }
                    // The object is stored as its text, so lesson_ids goes out as a JSON string
                    // field rather than a nested object.
                    val lessonIds = lessonIdsObj.toString()
                    val studyTime = fragment.selectedTimeMinutes.toInt()
                    val bodyFactory = HttpBody.Companion
                    val body = JSONObject()
                    body.put("title", packName)
                    body.put("start_at", startDate)
                    body.put("end_at", endDate)
                    body.put("study_time", studyTime)
                    body.put("large_subject_id", value)
                    body.put("lesson_ids", lessonIds)
                    // The body made from the content type text and the serialized JSON is what
                    // addHomework receives.
                    val requestBody = android.support.v4.media.a_2.j(
                        MediaTypes.Companion,
                        "application/json; charset=utf-8",
                        bodyFactory,
                        body.toString()
                    )
                    val lifecycle = ResourceHolder
                    val call = RestClient.apiTokenOnly().addHomework(requestBody)
                    val callback = PresenterCallback(presenter)
                    // The call is run with ResourceHolder and a PresenterCallback, so its outcome
                    // reaches the presenter.
                    RequestExecutor.Runner.execute(lifecycle, call, callback)
                }
            }
            else -> {
                val manager = target as SliderLayoutSubjectManager
                if (manager.childCount > 0) {
                    // A nine-child slider or a value of 0 picks index 4, else 3; for example, 7
                    // children with value 2 pick 3.
                    val minIndex = if (manager.childCount == 9 || value == 0) 4 else 3
                    // After the loop every child shows its second inner panel, except the child at
                    // minIndex, which shows its first panel when its tag is 1; with no child at
                    // minIndex, getChildAt returns null and none is shown.
                    for (i in 0..<manager.childCount) {
                        val view = manager.getChildAt(i)
                        if (view != null) {
                            val subjectLayout = (view as RelativeLayout).getChildAt(1) as RelativeLayout
                            (subjectLayout.getChildAt(0) as LinearLayout).visibility = View.GONE
                            (subjectLayout.getChildAt(1) as LinearLayout).visibility = View.VISIBLE
                        }
                        val minView = manager.getChildAt(minIndex)
                        if (minView != null) {
                            val subjectLayout2 = (minView as RelativeLayout).getChildAt(1) as RelativeLayout
                            // Only a tag equal to the boxed Int 1 matches; any other tag or null
                            // leaves that child like the rest.
                            if (subjectLayout2.tag == 1) {
                                (subjectLayout2.getChildAt(0) as LinearLayout).visibility = View.VISIBLE
                                (subjectLayout2.getChildAt(1) as LinearLayout).visibility = View.GONE
                            }
                        }
                    }
                }
            }
        }
    }
}
