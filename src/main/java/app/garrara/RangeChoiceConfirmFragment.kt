/*
 * Reads the chosen lessons from the BUNDLE_DATA_2 argument list, shows each as one text row, and
 * labels the save button with their count. For save to reach the picker that opened this screen,
 * that picker must be set in source.
 */
package app.garrara

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseExerciseFragment
import app.click.ClickDispatcher2
import app.lessonlist.LessonRangeAdapter
import jp.calsazo.koremana.model.RangeChoiceLessonDTO
import jp.co.benesse.stlike.R

/**
 * Lists the lessons chosen in ChoiceLessonFragment ("category (lesson)"). Save closes this screen
 * and hands the choice back through the picker's save action; back returns to the picker.
 */
class RangeChoiceConfirmFragment : BaseExerciseFragment(R.layout.fragment__range_choice_confirm) {
    var source: ChoiceLessonFragment? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Missing arguments give an empty list, which disables save.
        val choices = arguments?.getParcelableArrayList<RangeChoiceLessonDTO>("BUNDLE_DATA_2") ?: arrayListOf()
        view.findViewById<RecyclerView>(R.id.recycler).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = LessonRangeAdapter(ArrayList(choices.map { "${it.categoryName} (${it.lessonName})" }))
        }
        val save = view.findViewById<TextView>(R.id.tvSave)
        save.text = getString(R.string.label_save_lessons, choices.size)
        save.isEnabled = choices.isNotEmpty()
        setOnClickAction(save) {
            // source is read before onBackPressed closes this screen. The picker's save action,
            // dispatcher 24, then runs with the picker's own view; if source is null, the screen
            // just closes.
            val picker = source
            contentActivity().onBackPressed()
            picker?.let { ClickDispatcher2(24, it).onClick(it.view) }
        }
    }

    companion object {
        fun newInstance(args: Bundle) = RangeChoiceConfirmFragment().apply { arguments = args }
    }
}
