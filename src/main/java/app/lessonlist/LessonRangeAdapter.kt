/*
 * Shows lesson name strings in a RecyclerView, one row per string. onCreateViewHolder inflates the
 * lesson row into a BaseViewHolder, and onBindViewHolder writes the string at that position into
 * its tvLesson view.
 */
package app.lessonlist

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.lesson.BaseViewHolder
import jp.co.benesse.stlike.R
import java.util.ArrayList

/**
 * The list is read on every bind and never copied, so later changes to it appear only after the
 * adapter is notified.
 */
class LessonRangeAdapter(private val lessons: ArrayList<String>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

	override fun getItemCount(): Int =lessons.size

	override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, pos: Int) {
		(viewHolder as BaseViewHolder).root.run {
			val tvLesson = findViewById<TextView>(R.id.tvLesson)
			val lesson = lessons[pos]

			tvLesson.text = lesson
		}
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		return BaseViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout__item_lesson_in_range, parent, false))
	}

}
