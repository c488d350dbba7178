package app.profile.edit

import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import app.lesson.LessonCallback
import app.lessonlist.GarraRaCallback
import app.notice.NoticeDetailFragment
import app.progress.SkillCallback
import com.evtetec.contentframe.ContentActivity
import jp.calsazo.koremana.model.CategoryDTO
import jp.calsazo.koremana.model.LessonListDTO
import jp.calsazo.koremana.model.MyPackDTO
import jp.calsazo.koremana.model.NoticeDTO
import jp.calsazo.koremana.model.SkillDTO

/**
 * One click listener for many rows and buttons; [kind] says what a tap does with [a] and [b]:
 * 1 close dialog b; 2 category a's row b opened; 3 lesson row a picked; 7 curriculum pack a's current lesson opened, 6 its next exercises;
 * 5 pack-done "view all" (a = dialog, b = its data); 8 edit my pack b (a view holder); 9 run action b; 12 skill b picked; 13 notice a opened from latest-notice dialog b.
 */
class ClickRunnable(private val a: Any?, private val kind: Int, private val b: Any?) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            1 -> (b as? Dialog)?.dismiss()
            2 -> (a as? LessonCallback)?.onCategorySelected((b as CategoryDTO).id)
            3 -> (a as? LessonListDTO)?.let { (b as? LessonCallback)?.onLessonSelected(0, 0, 0, it.id, 0, true, "", false, 0, 0, it.title) }
            6, 7 -> (a as? MyPackDTO)?.let {
                (b as? LessonCallback)?.onPackClicked(1, it.id.toIntOrNull() ?: 0, it.largeSubjectID ?: 0, it.title, 0, true, it.currentLesson?.lessonId, kind == 7, it.inProcess, it.targetProgress, it.packId ?: it.id)
            }
            8 -> (a as? GarraRaCallback)?.onPackDeleted((b as androidx.recyclerview.widget.RecyclerView.ViewHolder).adapterPosition)
            5 -> (a as? app.meltavex.history.PackDoneFragment)?.let { done ->
                // "View all" on the pack-done dialog: close it and the exercise, then show the pack in the list.
                done.dismiss()
                (b as? jp.calsazo.koremana.model.DataShowAnimation)?.packInfo?.let {
                    org.greenrobot.eventbus.EventBus.getDefault().postSticky(app.event.SelectPackEvent(it.packId, false))
                }
                done.detailModel?.onCancel()
            }
            9 -> (b as? Runnable)?.run()
            12 -> (b as? SkillDTO)?.let { (a as? SkillCallback)?.onExerciseClick(it.id, it.name) }
            13 -> (a as? NoticeDTO)?.let { notice ->
                val dialog = b as? DialogFragment
                (dialog?.activity as? ContentActivity)?.addFragmentWithTransition(NoticeDetailFragment().apply {
                    arguments = Bundle().apply { putInt("BUNDLE_DATA", notice.id) }
                }, 1)
                dialog?.dismiss()
            }
        }
    }
}
