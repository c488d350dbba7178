/*
 * Shows a RecyclerView list of lessons in two layouts: any row whose id equals selectedCode uses a
 * large-thumbnail layout, and every other row uses the standard layout. getItemViewType picks 0 or
 * 1, onCreateViewHolder inflates the matching holder, and onBindViewHolder casts the holder by
 * that same type. It then fills the title, the id, the end-watch text, a status icon, one status
 * dot per exercise and the thumbnail. Taps go to the LessonCallback through a click wrapper built
 * with the row's model. The lessons list is read directly, so edits to it show only after the
 * owner notifies the adapter.
 */
package app.lesson.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.profile.edit.ClickRunnable
import app.lesson.LessonCallback
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import util.DialogHelper
import item.LargeThumbnailLessonHolder
import item.LessonHolder
import jp.calsazo.koremana.model.LessonListDTO
import jp.co.benesse.stlike.R
import app.click.ClickListener
import util.DateConverter

/**
 * The list is held by reference, not copied; selectedCode picks the row or rows that get the large
 * layout, and callBack receives every row tap.
 */
class LessonListAdapter(val context: Context, val lessons: ArrayList<LessonListDTO>
                        , val selectedCode: String, val callBack: LessonCallback) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View type for rows that do not match selectedCode; the matching row uses the literal 0, and
     * onCreateViewHolder and onBindViewHolder test only for 0, so any other value maps to the
     * standard layout.
     */
    val otherViewType = 1

    override fun getItemCount(): Int {
        return lessons.size
    }

    override fun getItemViewType(position: Int): Int {
        val item = lessons[position]
        // The comparison runs on every call. If no id matches, every row is type 1; if two ids
        // match, both rows get the large layout.
        return if (item.id == selectedCode) {
            0
        } else {
            otherViewType
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only position 0 shows the view_Status marker, whichever of the two layouts it uses.
        val first = position == 0
        val viewType = getItemViewType(position)
        val itemslesson = this.lessons
        val lessonCallBack = callBack

        // This must agree with onCreateViewHolder: type 0 was created as
        // LargeThumbnailLessonHolder, so the cast holds; a mismatch would throw
        // ClassCastException.
        if (viewType == 0) {
            val holder2 = holder as LargeThumbnailLessonHolder
            val model = itemslesson[position]

            val itemView = holder2!!.view

            val title = itemView!!.findViewById<TextView>(R.id.textView_TitleLesson)
            val code = itemView.findViewById<TextView>(R.id.textView_CodeLesson)
            val time = itemView.findViewById<TextView>(R.id.textView_TimeCreated)
            val status = itemView.findViewById<ImageView>(R.id.imageView_Status)
            val thumnail = itemView.findViewById<ImageView>(R.id.image_ThumbnailLarge)
            val exercise = itemView.findViewById<LinearLayout>(R.id.layout_Exercise)
            val viewStatus = itemView.findViewById<ImageView>(R.id.view_Status)

            if (first) {
                viewStatus.visibility = View.VISIBLE
            } else {
                viewStatus.visibility = View.GONE
            }

            title.text = model.title
            // An empty end-watch value clears the text, which also wipes whatever a recycled
            // holder showed for its previous lesson.
            if (model.getEndWatch().isNotEmpty()) {
                time.text = "最終取組" + "・" + model.getEndWatch()
            } else {
                time.text = ""
            }

            code.text = model.id

            // Statuses outside 0 to 2 set no image, so a recycled row keeps its previous icon.
            when (model.status.toInt()) {
                0 -> status.setImageResource(R.drawable.icon_lesson_dot_7)
                1 -> status.setImageResource(R.drawable.icon_check_lesson)
                2 -> status.setImageResource(R.drawable.icon_lesson_dot_7_off)
            }

            holder2.itemView.setOnClickListener(ClickListener(model, 6, lessonCallBack))

            // Recycled holders still carry the dots of their previous lesson, so they are removed
            // before one dot per exercise is added.
            exercise.removeAllViews()

            var firstChild = true
            for (item in model.exercises) {
                var childParams: LinearLayout.LayoutParams

                val holderContext = holder2.context
                // Density converts dp to pixels; with a null context it falls back to 0 and every
                // dot becomes 0 px. Example: density 2.0 gives a 32 px square dot and a 10 px
                // start gap.
                val dip = holderContext?.resources?.displayMetrics?.density ?: 0f
                val childView = ImageView(holderContext)
                childParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT)
                // set the default values
                childParams.width = (16 * dip).toInt()
                childParams.height = (16 * dip).toInt()
                // Only dots after the first get the 5 dp gap, so n dots span 16n + 5(n - 1) dp;
                // three dots take 58 dp.
                if (!firstChild) {
                    childParams.setMarginStart((5 * dip).toInt())
                }

                childView.layoutParams = childParams
                childView.scaleType = ImageView.ScaleType.CENTER_INSIDE
                firstChild = false

                when (item.getStatus()) {
                    0 -> childView.setImageResource(R.drawable.icon_lesson_dot_7)
                    1 -> childView.setImageResource(R.drawable.icon_check_lesson)
                    2 -> childView.setImageResource(R.drawable.icon_lesson_dot_7_off)

                }
                exercise.addView(childView)
            }

            // The image is loaded only when both the thumbnail URL and the video id are present;
            // otherwise the empty-video drawable is shown.
            if (model.thumbnail.isNotEmpty() && !model.getVideoId().isBlank()) {
                DateConverter.loadImage(thumnail, model.thumbnail, 12)
            } else {
                thumnail.setImageResource(R.drawable.empty_video)
            }

        } else {
            val holder2 = holder as LessonHolder
            val model = itemslesson[position]
            val itemView = holder2.view

            val title = itemView!!.findViewById<TextView>(R.id.textView_TitleLesson)
            val code = itemView.findViewById<TextView>(R.id.textView_CodeLesson)
            val time = itemView.findViewById<TextView>(R.id.textView_TimeCreated)
            val status = itemView.findViewById<ImageView>(R.id.imageView_Status)
            val thumnail = itemView.findViewById<ImageView>(R.id.image_Thumbnail)
            val exercise = itemView.findViewById<LinearLayout>(R.id.layout_Exercise)
            val viewStatus = itemView.findViewById<View>(R.id.view_Status)

            if (model.thumbnail.isNotEmpty() && !model.getVideoId().isBlank()) {
                // The standard row builds its request through DialogHelper with Glide options: no
                // placeholder, full disk caching, and the mini empty-video drawable on error.
                DialogHelper.with(thumnail.context)
                        .loadWithDrawableMaxSize(model.thumbnail)
                        .apply(RequestOptions().placeholder(null).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.empty_video_mini))
                        .into(thumnail)
            } else {
                thumnail.setImageResource(R.drawable.empty_video_mini)
            }

            if (first) {
                viewStatus.visibility = View.VISIBLE
            } else {
                viewStatus.visibility = View.GONE
            }

            title.text = model.title
            if (model.getEndWatch().isNotEmpty()) {
                time.text = "最終取組" + "・" + model.getEndWatch()
            } else {
                time.text = ""
            }
            code.text = model.id

            when (model.status.toInt()) {
                0 -> status.setImageResource(R.drawable.icon_lesson_dot_7)
                1 -> status.setImageResource(R.drawable.icon_check_lesson)
                2 -> status.setImageResource(R.drawable.icon_lesson_dot_7_off)
            }

            // The standard layout wraps the tap in ClickRunnable with 3, where the large layout
            // uses ClickListener with 6; both carry the model and the callback.
            holder2.itemView.setOnClickListener(ClickRunnable(model, 3, lessonCallBack))

            exercise.removeAllViews()

            var firstChild = true
            for (item in model.exercises) {
                var childParams: LinearLayout.LayoutParams

                val holderContext = holder2.context
                val dip = holderContext?.resources?.displayMetrics?.density ?: 0f
                val childView = ImageView(holderContext)
                childParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT)
                // set the default values
                childParams.width = (16 * dip).toInt()
                childParams.height = (16 * dip).toInt()
                if (!firstChild) {
                    childParams.setMarginStart((5 * dip).toInt())
                }

                childView.layoutParams = childParams
                childView.scaleType = ImageView.ScaleType.CENTER_INSIDE
                firstChild = false

                when (item.getStatus()) {
                    0 -> childView.setImageResource(R.drawable.icon_lesson_dot_7)
                    1 -> childView.setImageResource(R.drawable.icon_check_lesson)
                    2 -> childView.setImageResource(R.drawable.icon_lesson_dot_7_off)

                }
                exercise.addView(childView)
            }
        }
    }

    /**
     * Rows are inflated with the parent's context, but each holder is given the adapter's context;
     * attachToRoot is false because RecyclerView attaches rows itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 0) {
            return LargeThumbnailLessonHolder(context, LayoutInflater.from(parent.context).inflate(R.layout.layout__item_lesson_large_thumbnail, parent, false))
        } else {
            return LessonHolder(context, LayoutInflater.from(parent.context).inflate(R.layout.layout__item_lesson, parent, false))
        }

    }

}
