/*
 * Feeds CourseDTO items to a spinner, drawing both the closed view and each dropdown row from the
 * same layout and showing the course name.
 */
package app.lesson.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.evtetec.contentframe.ContentActivity
import jp.calsazo.koremana.model.CourseDTO
import jp.co.benesse.stlike.R

// Course list dropdown spinner adapter
class CourseSpinnerAdapter(
    activity: ContentActivity, items: ArrayList<CourseDTO>
) :
    ArrayAdapter<CourseDTO>(activity, R.layout.view__spinner_drop_down, items) {
    val layoutResId = R.layout.view__spinner_drop_down

    /**
     * Inflates a fresh view on every call, so the convertView passed to getView and
     * getDropDownView is never reused; a null item leaves the text null.
     */
    fun createItemView(position: Int, parent: ViewGroup): View {
        val view = LayoutInflater.from(context).inflate(layoutResId, parent, false)
        val text = view.findViewById<View>(R.id.textView_Spinner) as TextView
        val item = getItem(position)
        text.text = item?.name
        return view
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return createItemView(position, parent)
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return createItemView(position, parent)
    }
}
