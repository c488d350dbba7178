package app.click

import android.view.View
import app.home2.LiveStreamDialog
import app.lesson.LessonCallback
import app.lessonlist.GarraRaCallback
import app.player.listener.ChapterCallback
import app.progress.SkillCallback
import app.ui.holder.CallbackViewHolder
import jp.calsazo.koremana.model.ChapterDTO
import jp.calsazo.koremana.model.LessonListDTO
import jp.calsazo.koremana.model.LiveStreamDTO
import jp.calsazo.koremana.model.MyPackDTO
import jp.calsazo.koremana.model.NoticeItemDTO
import jp.calsazo.koremana.model.SkillDTO

/**
 * One click listener for rows and buttons; [kind] says what a tap does with [a] and [b]:
 * 1 e-mail edit of profile form a (status b); 2 store review from review screen a (dialog b);
 * 4 continue from live-stream dialog a; 5 chapter b picked; 6 lesson row a picked; 7 live stream b picked;
 * 8 notice row b of holder a; 10 edit the pack of row holder b; 11 curriculum pack b's detail; 12 skill b's exercise.
 */
class ClickListener(private val a: Any?, private val kind: Int, private val b: Any?) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            1 -> (a as? app.profile.edit.ChangeProfileFragment)?.let {
                app.profile.edit.EmailRegisterClickListener(b as? jp.calsazo.koremana.model.EmailStatusResponse, 1, it).onClick(v)
            }
            2 -> (a as? review2.ReviewFragment)?.let { review ->
                // The store-review dialog's send: remember the visit, close the dialog, open the store page.
                app.prefs.SessionStore.getInstance().store.putInt(1, "VISIT_STORE")
                (b as? android.app.Dialog)?.dismiss()
                review.openStore(review.requireContext().packageName, null, null)
            }
            4 -> (a as? LiveStreamDialog)?.U2()
            5 -> (b as? ChapterDTO)?.let { (a as? ChapterCallback)?.onChapterSelected(it) }
            6 -> (a as? LessonListDTO)?.let { (b as? LessonCallback)?.onLessonSelected(0, 0, 0, it.id, 0, true, "", false, 0, 0, it.title) }
            7 -> (a as? LessonCallback)?.onLiveStreamClicked(b as? LiveStreamDTO)
            8 -> (b as? NoticeItemDTO)?.let { (a as? CallbackViewHolder)?.listener?.onItemClick(it.id) }
            10 -> (a as? GarraRaCallback)?.onRangeTapped((b as androidx.recyclerview.widget.RecyclerView.ViewHolder).bindingAdapterPosition)
            11 -> (b as? MyPackDTO)?.let { (a as? LessonCallback)?.showPackInfoDialog(it.packId ?: it.id) }
            12 -> (b as? SkillDTO)?.let { (a as? SkillCallback)?.onExerciseClick(it.id, it.name) }
        }
    }
}
