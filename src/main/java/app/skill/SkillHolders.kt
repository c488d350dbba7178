package app.skill

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.progress.SkillCallback
import jp.calsazo.koremana.model.SubjectCategoryDTO
import jp.co.benesse.stlike.R
import kotlin.jvm.internal.Ref

/** Base of the skill-list rows: the row view as [v]. */
open class SkillRowHolder(val v: View) : RecyclerView.ViewHolder(v)

class HeaderHolder(v: View) : SkillRowHolder(v)
class FieldHolder(v: View) : SkillRowHolder(v)
class MathChartHolder(v: View) : SkillRowHolder(v)
class EnglishChartHolder(v: View) : SkillRowHolder(v)
class JapaneseChartHolder(v: View) : SkillRowHolder(v)

/** A skill, book or phrase row (layout__item_skill): name label and top/bottom edges. */
open class StyledSkillHolder(v: View) : SkillRowHolder(v) {
    val skillName: TextView = v.findViewById(R.id.tvSkill)

    fun bindStyle(context: Context, isShowTop: Boolean = false, isShowBottom: Boolean = false) {
        v.findViewById<View>(R.id.header).visibility = if (isShowTop) View.VISIBLE else View.GONE
        v.findViewById<View>(R.id.footer).visibility = if (isShowBottom) View.VISIBLE else View.GONE
        skillName.setTextColor(context.getColor(if (isShowTop) R.color.rgb_37_42_74 else R.color.rgb_90_99_159))
    }
}

class SkillHolder(v: View) : StyledSkillHolder(v)
class BookHolder(v: View) : StyledSkillHolder(v)
/** The phrase-training row; [bindStyle] styles any row from its parts. */
class UiConstants(v: View) : StyledSkillHolder(v) {
    companion object {
        @JvmStatic fun bindStyle(context: Context, layoutRoot: View, header: View, footer: View, isShowTop: Boolean, isShowBottom: Boolean) {
            header.visibility = if (isShowTop) View.VISIBLE else View.GONE
            footer.visibility = if (isShowBottom) View.VISIBLE else View.GONE
            layoutRoot.setBackgroundColor(context.getColor(if (isShowTop) R.color.rgb_246_247_251 else R.color.white))
        }
    }
}

/** A category row of the category-progress list (layout__item_field_lesson). */
class ProgressConstants(v: View) : SkillRowHolder(v)

/** The share row: shares the skill chart through the callback. */
class ShareHolder(v: View, callback: SkillCallback) : SkillRowHolder(v) {
    init {
        v.findViewById<View>(R.id.layoutRoot).setOnClickListener(app.click.ClickDispatcher2(28, callback))
    }
}

/** A subject of the category list: opens or closes its categories. */
class SubjectClickListener(
    private val item: SubjectCategoryDTO, private val recycler: RecyclerView,
    private val callback: SkillCallback, private val closed: Boolean
) : View.OnClickListener {
    override fun onClick(v: View) {
        val open = recycler.visibility != View.VISIBLE || closed
        recycler.visibility = if (open) View.VISIBLE else View.GONE
        v.isSelected = open
        if (open) {
            item.show()
            if (item.listCategory.isEmpty()) callback.onCategoryEmpty()
        }
        callback.onSubjectClick(item.idSubject.toString(), item.title)
    }
}

/** Tells a tap on the nested category list from a scroll: a tap that did not move is passed on as a click. */
class SubjectTouchListener(
    private val startX: Ref.FloatRef, private val startY: Ref.FloatRef, private val moved: Ref.IntRef, private val callback: SkillCallback
) : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        val slop = ViewConfiguration.get(v.context).scaledTouchSlop
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                startX.element = event.x
                startY.element = event.y
                moved.element = 0
            }
            MotionEvent.ACTION_MOVE -> if (Math.abs(event.x - startX.element) > slop || Math.abs(event.y - startY.element) > slop) moved.element = 1
            MotionEvent.ACTION_UP -> if (moved.element == 0) v.performClick()
        }
        return false
    }
}
