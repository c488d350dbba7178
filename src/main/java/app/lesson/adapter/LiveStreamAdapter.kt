/*
 * Drives a RecyclerView of a live-stream schedule whose rows come from the public streams list,
 * and each row picks its layout through its own type field. Type 0 rows are filled in full here:
 * subject tag, subtitle, title, time range, live badge, thumbnail, and an exercise-progress panel
 * whose tap handlers report to the LessonCallback. Every other type goes to LessonInStreamHolder,
 * which is told only which variant (1, 2 or 3) to bind and whether this is its first bind.
 * firstLoad, lastPosition and typelessVariants carry state from one bind to the next, so the
 * variants shown depend on the order in which RecyclerView binds rows.
 */
package app.lesson.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.prefs.ThumbnailTarget
import app.prefs.getSubjectBackground
import app.lesson.LessonCallback
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import util.DialogHelper
import item.DoubleTapListener
import item.ExerciseClickListener
import item.LessonInStreamHolder
import item.LiveExerciseHolder
import jp.calsazo.koremana.model.LiveStreamDTO
import jp.co.benesse.stlike.R
import app.click.ClickListener
import util.DateConverter

class LiveStreamAdapter(val context: Context?, val callBack: LessonCallback) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var loading = false
    /**
     * Alias of loading that stores nothing itself; its JVM accessors are named isLoadingRows and
     * setLoadingRows, so Java callers use those names.
     */
    var isLoading: Boolean
        @JvmName("isLoadingRows") get() = loading
        @JvmName("setLoadingRows") set(value) { loading = value }
    /** The schedule row had no streams of its own (only placeholders are shown). */
    var isEmpty = false
    /**
     * Steers the variant choice for rows without typeLession; it starts at -1 and is left at 2
     * after each such bind.
     */
    var lastPosition = -1
    /** Variant first bound at each position for rows without typeLession. */
    private val typelessVariants = HashMap<Int, Int>()
    /**
     * Callers fill and replace these entries and must notify the adapter afterwards, because
     * nothing in this class does.
     */
    val streams = ArrayList<LiveStreamDTO>()
    /**
     * Stays true until the first bind of a non-zero-type row, then stays false, so only that first
     * bind passes true to the holder.
     */
    var firstLoad = true

    override fun getItemCount(): Int {
        return streams.size
    }

    override fun getItemViewType(position: Int): Int {
        // Only 0 selects the exercise layout; every other type selects LessonInStreamHolder.
        return streams[position].type
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType = getItemViewType(position)
        val items = streams
        if (viewType == 0) {
            val holder2 = holder as LiveExerciseHolder
            val model = items[position]
            // Despite its name, this flag is true for the last row, whose bottom line is then made
            // transparent.
            val first = items.size - 1 == position
            val callback = this.callBack
            val itemView = holder2.view

            val tvStreamSubject = itemView.findViewById<TextView>(R.id.tvStreamSubject)
            val tvSubtitle = itemView.findViewById<TextView>(R.id.tvSubtitle)
            val tvTitle = itemView.findViewById<TextView>(R.id.tvTitleStream)
            val iconTime = itemView.findViewById<ImageView>(R.id.iconTime)
            val tvStream = itemView.findViewById<TextView>(R.id.tvStreaming)
            val tvTimeStream = itemView.findViewById<TextView>(R.id.tvTimeStream)
            val imgThumbnailStream = itemView.findViewById<ImageView>(R.id.imgThumbnailStream)
            val iconLesson = itemView.findViewById<ImageView>(R.id.imgIconLesson)
            val listStream = itemView.findViewById<LinearLayout>(R.id.layoutLiveStream)
            val spaceStream = itemView.findViewById<View>(R.id.viewSpace)

            val nextExercise = itemView.findViewById<RelativeLayout>(R.id.nextExercise)
            val tvNextExercise = itemView.findViewById<TextView>(R.id.tvNextExercise)
            val incorrectlExercise = itemView.findViewById<RelativeLayout>(R.id.incorrectExercise)
            val tvIncorrectlExercise = itemView.findViewById<TextView>(R.id.tvIncorrectExercise)
            val imageExercise = itemView.findViewById<LinearLayout>(R.id.imgIconExercise)
            val sectionExercise = itemView.findViewById<LinearLayout>(R.id.layoutExercise)
            val allDone = itemView.findViewById<FrameLayout>(R.id.allDone)

            val notYet = itemView.findViewById<LinearLayout>(R.id.notYet)

            val space = itemView.findViewById<View>(R.id.vSpace)
            val lineBottom = itemView.findViewById<View>(R.id.viewLineBottom)

            if (model.name.isEmpty()) {
                tvStreamSubject.visibility = View.GONE
            } else {
                tvStreamSubject.visibility = View.VISIBLE
                tvStreamSubject.text = model.name
                val icon = itemView.context.getSubjectBackground(model.subjectId)
                // The background is replaced only when a subject drawable is found, so a recycled
                // row may keep the background of its previous subject.
                if (icon != null) {
                    tvStreamSubject.background = icon
                }
            }

            if (model.subtitle.isEmpty()) {
                tvSubtitle.visibility = View.GONE
            } else {
                tvSubtitle.visibility = View.VISIBLE
                tvSubtitle.text = model.subtitle
            }

            if (model.title.isEmpty()) {
                tvTitle.visibility = View.GONE
            } else {
                tvTitle.visibility = View.VISIBLE
                tvTitle.text = model.title
            }

            // Both times are reformatted from yyyy-MM-dd HH:mm:ss to HH:mm and joined with ~, so a
            // start at 09:30 and an end at 10:15 show 09:30~10:15.
            tvTimeStream.text = DateConverter.formatDate(model.startAt, "yyyy-MM-dd HH:mm:ss", "HH:mm") + "~" + DateConverter.formatDate(model.endAt, "yyyy-MM-dd HH:mm:ss", "HH:mm")

            // liveStatus 1 shows the streaming label and hides the clock icon; any other value
            // does the reverse.
            if (model.liveStatus == 1) {
                tvStream.visibility = View.VISIBLE
            } else {
                tvStream.visibility = View.GONE
            }

            if (model.liveStatus == 1) {
                iconTime.visibility = View.GONE
            } else {
                iconTime.visibility = View.VISIBLE
            }

            val url = model.imageStream
            // Placeholder and error both use video_stream, so an empty or failing URL still shows
            // that image; ThumbnailTarget is given the holder as well as the view.
            val request = DialogHelper.with(imgThumbnailStream.context)
                    .loadWithDrawableMaxSize(url)
                    .apply(RequestOptions().placeholder(R.drawable.video_stream).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.video_stream))
            request.loadWith(ThumbnailTarget(imgThumbnailStream, holder2))
            request.into(imgThumbnailStream)

            iconLesson.visibility = View.VISIBLE
            listStream.visibility = View.VISIBLE
            val exerciseProgressDTO = model.exercise
            // A null progress or a total of 0 hides the whole exercise section, and through the
            // step below it also hides the bottom line.
            if (exerciseProgressDTO == null || exerciseProgressDTO.total == 0) {
                imageExercise.visibility = View.GONE
                sectionExercise.visibility = View.GONE
                spaceStream.visibility = View.GONE
            } else {
                tvNextExercise.text = context?.resources?.getString(R.string.next_exercise) + exerciseProgressDTO.nextUndone + "問"
                // When there are pending incorrect answers, the incorrect row is shown and the
                // next row is unselected; when there are none, the incorrect row is hidden and the
                // next row is selected.
                if (exerciseProgressDTO.nextIncorrect != 0) {
                    tvIncorrectlExercise.text = context?.resources?.getString(R.string.incorrect_exercise) + exerciseProgressDTO.nextIncorrect + "問"
                    nextExercise.isSelected = false
                    incorrectlExercise.visibility = View.VISIBLE
                } else {
                    nextExercise.isSelected = true
                    incorrectlExercise.visibility = View.GONE
                }

                // nextExercise's visibility is never set in this method, so the spacer shows only
                // when the incorrect row's visibility matches whatever nextExercise already has.
                if (incorrectlExercise.visibility == nextExercise.visibility) {
                    space.visibility = View.VISIBLE
                } else {
                    space.visibility = View.GONE
                }
                // Both counts at 0 means nothing is left to do, so allDone replaces notYet.
                if (exerciseProgressDTO.nextUndone == 0 && exerciseProgressDTO.nextIncorrect == 0) {
                    notYet.visibility = View.GONE
                    allDone.visibility = View.VISIBLE
                } else {
                    allDone.visibility = View.GONE
                    notYet.visibility = View.VISIBLE
                }

                imageExercise.visibility = View.VISIBLE
                sectionExercise.visibility = View.VISIBLE
            }

            if (first) {
                lineBottom.setBackgroundColor(Color.TRANSPARENT)
            } else {
                lineBottom.setBackgroundColor(itemView.context.getColor(R.color.rgb_24_28_56))
            }

            // The bottom line follows the exercise icon, so it is hidden whenever the exercise
            // section is hidden.
            lineBottom.visibility = imageExercise.visibility
            listStream.setOnClickListener(ClickListener(callback, 7, model))
            // The listeners are attached even when exerciseProgressDTO is null, and in that case
            // the handlers receive the null progress.
            incorrectlExercise.setOnClickListener(ExerciseClickListener(0, callback, model, exerciseProgressDTO))
            // DoubleTapListener is also given the incorrect row view, along with the progress, the
            // callback and the model.
            nextExercise.setOnClickListener(DoubleTapListener(exerciseProgressDTO, incorrectlExercise, callback, model, 0))

        } else {
            // The cast is nullable; the row's stream is assigned before any bind, so the holder
            // has its data first.
            val holder2 = holder as LessonInStreamHolder?
            holder2?.stream = streams[position]

            if (streams[position].typeLession == null) {
                // Starting from -1, the first such row binds 1. Because lastPosition is then
                // forced to 2, later rows bind 3, and 2 is bound only if lastPosition was set to 1
                // from outside. Values other than -1, 1 and 2 bind nothing. A position that has
                // already bound a variant keeps it on later binds.
                val kept = typelessVariants[position]
                // Variants are keyed by position, not by stream, and nothing in this class clears
                // the map, so after streams is replaced a position reuses the variant its earlier
                // row got.
                if (kept != null) {
                    holder2!!.bind(kept, firstLoad, callBack)
                } else when (lastPosition) {
                    -1 -> {
                        lastPosition = 1
                        typelessVariants[position] = 1
                        holder2!!.bind(1, firstLoad, callBack)
                    }
                    1 -> {
                        lastPosition = 2
                        typelessVariants[position] = 2
                        holder2!!.bind(2, firstLoad, callBack)
                    }
                    2 -> {
                        lastPosition = 3
                        typelessVariants[position] = 3
                        holder2!!.bind(3, firstLoad, callBack)
                    }
                }
                lastPosition = 2
                firstLoad = false
            } else {
                // An explicit typeLession binds that variant directly and leaves lastPosition
                // untouched. Values other than 1 to 3 bind nothing, yet still clear firstLoad.
                when (streams[position].typeLession) {
                    1 -> holder2!!.bind(1, firstLoad, callBack)
                    2 -> holder2!!.bind(2, firstLoad, callBack)
                    3 -> holder2!!.bind(3, firstLoad, callBack)
                }
                firstLoad = false

            }
        }
    }

    /**
     * Type 0 inflates the exercise layout and all other types share the lesson-in-stream layout,
     * which matches the casts in onBindViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 0) {
            LiveExerciseHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout__item_live_stream_exercise, parent, false))

        } else {
            LessonInStreamHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout__item_lesson_in_stream, parent, false))
        }
    }
}
