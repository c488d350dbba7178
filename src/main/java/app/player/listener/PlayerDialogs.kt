package app.player.listener

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import app.click.ClickDispatcher2
import jp.calsazo.koremana.content.player.LessonDetail
import jp.co.benesse.stlike.R

/** Asks, with the video paused, whether to go on to the lesson's exercise (yes) or keep watching (no). */
class LessonPromptDialog : DialogFragment() {
    @JvmField var lessonDetail: LessonDetail? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = AlertDialog.Builder(requireContext())
        .setMessage(R.string.lesson_prompt_exercise)
        .setPositiveButton(R.string.lesson_start_exercise) { _, _ -> lessonDetail?.startExercise() }
        .setNegativeButton(R.string.lesson_prompt_keep_watching) { _, _ -> lessonDetail?.play() }
        .create()
}

/** The player's speed/close panel as a dialog; its close button dismisses it (ClickDispatcher2 26). */
class PlayerController : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = AlertDialog.Builder(requireContext()).setMessage(R.string.lesson_chapters)
            .setPositiveButton(android.R.string.ok, null).create()
        dialog.setOnShowListener { dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(ClickDispatcher2(26, this)) }
        return dialog
    }

    companion object {
        const val DEFAULT_ID = 0
    }
}

/** Delayed player steps on the lesson screen: kind 4 hides the video controls (a dialog is in front). */
class ClickAction(private val detail: LessonDetail, private val kind: Int) : Runnable {
    override fun run() {
        if (kind == 4) detail.baseVideoView?.brightcoveMediaController?.hide()
        else LessonDetail.showControllerEnabled(detail)
    }
}
