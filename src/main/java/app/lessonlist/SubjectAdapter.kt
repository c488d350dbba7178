/*
 * Shows one row per RangeLessonDTO, each holding a nested vertical list that CategoryLessonAdapter
 * builds from that entry's categories. The shared lessons list and the expanded and selectedIndex
 * values are passed to every nested adapter, and setLessons replaces the lessons and resets the
 * other two before redrawing. Events from the nested lists go straight to the RangeChoiceListener.
 */
package app.lessonlist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.lesson.SubjectViewHolder

import jp.calsazo.koremana.model.CategoryDTO
import jp.calsazo.koremana.model.ListLessonInCategoryDTO
import jp.calsazo.koremana.model.RangeLessonDTO
import jp.co.benesse.stlike.R

import kotlinx.android.synthetic.main.layout__item_subject.view.*

class SubjectAdapter(val data: ArrayList<RangeLessonDTO>, val callBack: RangeChoiceListener): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // Replaced only by setLessons; every row's nested adapter receives this same list.
    private var lessons = arrayListOf<ListLessonInCategoryDTO>()
    var expanded = false
    var selectedIndex = -1

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val home = holder as SubjectViewHolder
        val subject = home.itemView
        val list: ArrayList<CategoryDTO> = data[position].listCategory
        val index = position
        val lessonDTO = data[position]
        // These values are read at bind time, so a change reaches a row only after it is rebound.
        val isExpanded = expanded
        val selectedPosition = selectedIndex
        val isLastItem: Boolean = index == data.size - 1

        subject.tvSubject.text = lessonDTO.name
        // A fresh layout manager and nested adapter are built on each bind, so nested list state
        // is not kept across rebinds.
        subject.recycler.layoutManager = LinearLayoutManager(subject.context, RecyclerView.VERTICAL, false)
        subject.recycler.adapter = CategoryLessonAdapter(list, lessons, lessonDTO.id, isExpanded, selectedPosition, callBack)
        if (isLastItem) {
            subject.viewFooter.visibility = View.VISIBLE
        } else {
            subject.viewFooter.visibility = View.GONE
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        return SubjectViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout__item_subject, parent, false))
    }

    // Resets expanded to false and selectedIndex to -1, so every row redraws with no expansion and
    // no selected index.
    fun setLessons(list: ArrayList<ListLessonInCategoryDTO>) {
        lessons = list
        expanded = false
        selectedIndex = -1
        notifyDataSetChanged()
    }


}
