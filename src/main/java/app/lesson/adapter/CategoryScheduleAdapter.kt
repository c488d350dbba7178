/*
 * Drives one RecyclerView in two modes chosen by viewType: 0 shows expandable category rows, and
 * any other value shows one row per schedule day. getItemViewType reports the mode for every
 * position, so onCreateViewHolder and onBindViewHolder pick the matching holder and layout. After
 * the mode changes, notifyDataSetChanged must run so that no holder of the other kind is rebound.
 * In category mode, a single shared lessons list and lessonId feed whichever row matches
 * selectedCategoryId; that row unfolds, builds a nested lesson list, saves the next category id
 * and scrolls to the current lesson. In schedule mode, each day row gets its own live stream list,
 * and today's row is padded with placeholder streams.
 */
package app.lesson.adapter

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.prefs.SessionStore
import app.profile.edit.ClickRunnable
import app.lesson.LessonCallback
import com.evtetec.contentframe.ContentActivity
import holder.CategoryClickListener
import holder.CategoryViewHolder
import holder.ScheduleViewHolder
import holder.ScrollRunnable
import jp.calsazo.koremana.model.CategoryDTO
import jp.calsazo.koremana.model.LessonListDTO
import jp.calsazo.koremana.model.LiveStreamDTO
import jp.calsazo.koremana.model.ScheduleDTO
import jp.co.benesse.stlike.R
import kotlin.jvm.internal.Ref
import util.DateConverter

class CategoryScheduleAdapter(
    activity: ContentActivity,
    val scrollView: NestedScrollView,
    val recyclerView: RecyclerView,
    val callBack: LessonCallback
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Kept from the activity and used to build the schedule rows' layout manager and live stream
     * adapter, and to create CategoryViewHolder.
     */
    val context: Context = activity
    /**
     * Read on every bind, so a new value only shows after a notify; showLessons sets it together
     * with the lessons.
     */
    var selectedCategoryId = -1
    /**
     * Id of the current lesson; it goes to the nested lesson adapter and picks the row to scroll
     * to.
     */
    var lessonId = ""

    val viewTypeCount = 1
    /**
     * Current mode, also returned as the view type for every position, so the list holds only one
     * kind of row at a time.
     */
    var viewType = 0
    /** 0 lists categories, [modeSchedule] lists schedule days. */
    var displayMode: Int
        get() = viewType
        set(value) { viewType = value }
    val modeSchedule = 1
    /** The opened category row (its id); -1 for none. */
    var selectedPosition: Int
        get() = selectedCategoryId
        set(value) { selectedCategoryId = value }

    val categories = ArrayList<CategoryDTO>()
    val schedules = ArrayList<ScheduleDTO>()
    /**
     * Lessons of the one selected category only; every category row reads this same list, but only
     * the row that unfolds shows it.
     */
    val lessons = ArrayList<LessonListDTO>()
    /**
     * These aliases return the same list objects, so edits through either name change the
     * adapter's data.
     */
    val categoryItems get() = categories
    val scheduleItems get() = schedules

    override fun getItemCount(): Int {
        // Row count follows the mode, for example 3 categories in mode 0 or 7 schedule days in any
        // other mode.
        return if (viewType == 0) categories.size else schedules.size
    }

    override fun getItemViewType(position: Int): Int {
        return viewType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (viewType) {
            0 -> {
                // This cast holds only while getItemViewType and onCreateViewHolder agree on the
                // mode, which is why a mode change needs a full notify.
                val categoryHolder = holder as CategoryViewHolder
                val scrollView = scrollView
                val recyclerView = recyclerView
                val selectedCategoryId = selectedCategoryId
                val category = categories[position]
                val lessonId = lessonId
                val lessons = lessons
                val view = categoryHolder.view
                val recycler = view.findViewById<RecyclerView>(R.id.recycler)
                val tvCategory1 = view.findViewById<TextView>(R.id.textView_TitleCategory)
                val tvCategory2 = view.findViewById<TextView>(R.id.textView_TitleCategory2)
                val btnDown = view.findViewById<ImageView>(R.id.imageView_ButtonDown)
                val layoutCategory = view.findViewById<RelativeLayout>(R.id.layout_Category)
                val layoutFooter = view.findViewById<RelativeLayout>(R.id.layout_Footer)
                val viewLine = view.findViewById<View>(R.id.viewLine)

                // Render layout category
                if (selectedCategoryId != category.id || lessons.size <= 0) {
                    // collapse
                    categoryHolder.updateLayout(
                        true,
                        layoutCategory,
                        layoutFooter,
                        viewLine,
                        recycler
                    )
                    // A row stays collapsed when it is not the selected category, and also when it
                    // is selected but no lessons are loaded.
                    btnDown.isSelected = false
                } else {
                    // unfold
                    categoryHolder.updateLayout(
                        false,
                        layoutCategory,
                        layoutFooter,
                        viewLine,
                        recycler
                    )
                    // This selected state is read again below to decide whether the delayed scroll
                    // is posted.
                    btnDown.isSelected = true

                    // Save the next category for the current subject
                    val sessionStore = SessionStore.getInstance()
                    // Each bind of the open row writes category.nextId again: subject type 1 uses
                    // the math key, 2 the English key, and anything else the Japanese key.
                    val categoryMath = category.nextId
                    val type = sessionStore.currentSubjectType
                    val preferenceStore = sessionStore.preferenceStore
                    when (type) {
                        1 -> preferenceStore.putInt(
                            categoryMath,
                            "next_category_math"
                        )
                        2 -> preferenceStore.putInt(
                            categoryMath,
                            "next_category_eng"
                        )
                        else -> preferenceStore.putInt(categoryMath, "next_category_jp")
                    }
                }

                // add click button
                btnDown.setOnClickListener(
                    ClickRunnable(
                        callBack, 2, category
                    )
                )
                // The arrow and the first title each forward the category to callBack through
                // their own listener object; each bind replaces the listeners left on a recycled
                // view.
                tvCategory1.setOnClickListener(
                    CategoryClickListener(
                        0,
                        btnDown,
                        callBack,
                        category
                    )
                )

                // change font for category
                val titleCategory = category.title + " " + category.lessonDone +
                        "/" + category.lessonTotal
                // Start of the done count in "title done/total". For example, "Algebra 3/10" has
                // length 12, so the index is 12 - 1 - 2 - 1 = 8, which is the "3".
                val indexSplitLesson =
                    titleCategory.length - category.lessonDone.length - category.lessonTotal.length - 1
                // Length of "/total", so titleCategory.length - countDone is the index of the
                // slash; in the example above that is 12 - 3 = 9.
                val countDone = category.lessonTotal.length + 1
                val builderCategory1 = SpannableString(titleCategory)
                builderCategory1.apply {
                    // The first title shows the done count at 14sp in one color and "/total" at
                    // 10sp in a lighter color, splitting at the slash index computed above.
                    this.setSpan(
                        AbsoluteSizeSpan(
                            14,
                            true
                        ), indexSplitLesson, titleCategory.length - countDone, Spannable
                            .SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    this.setSpan(
                        AbsoluteSizeSpan(
                            10,
                            true
                        ), (titleCategory.length - countDone), titleCategory.length, Spannable
                            .SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    this.setSpan(
                        ForegroundColorSpan(
                            categoryHolder.context.getColor(R.color.rgb_85_105_252)
                        ),
                        indexSplitLesson,
                        titleCategory.length - countDone,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    this.setSpan(
                        ForegroundColorSpan(
                            categoryHolder.context.getColor(R.color.rgb_146_151_201)
                        ), (titleCategory.length - countDone),
                        titleCategory.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }

                // change font for title category
                val builderCategory2 = SpannableString(titleCategory)
                builderCategory2.apply {
                    // The second title uses one span from the done count to the end: 10sp in a
                    // single color, with no split at the slash.
                    this.setSpan(
                        AbsoluteSizeSpan(
                            10,
                            true
                        ), indexSplitLesson, titleCategory.length, Spannable
                            .SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    this.setSpan(
                        ForegroundColorSpan(
                            categoryHolder.context.getColor(
                                R.color.rgb_90_99_159
                            )
                        ),
                        indexSplitLesson,
                        titleCategory.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )

                }

                tvCategory1.text = builderCategory1
                tvCategory2.text = builderCategory2

                // Add list lesson to recycler item
                recycler.layoutManager =
                    androidx.recyclerview.widget.LinearLayoutManager(categoryHolder.context)
                // A new nested adapter is built on every bind, and it receives the shared lessons
                // list together with the current lessonId.
                val lessonListAdapter = LessonListAdapter(
                    categoryHolder.context,
                    lessons,
                    lessonId,
                    callBack
                )
                recycler.adapter = lessonListAdapter

                // Handle scroll to current lesson id
                val itemScroll = Ref.IntRef()
                // If no lesson has lessonId, element stays at its initial 0, so the scroll targets
                // the first lesson.
                lessons.forEach {
                    if (lessonId == it.id) {
                        itemScroll.element =
                            lessons.indexOf(it)
                    }
                }

                if (btnDown.isSelected) {
                    // The scroll is posted only for the open row and runs 300 ms later on the main
                    // thread, using both the outer and the nested lists.
                    Handler(Looper.getMainLooper()).postDelayed(
                        ScrollRunnable(
                            scrollView, recyclerView, categoryHolder, itemScroll, recycler
                        ), 300
                    )
                }

                // If there is no lesson, clear the lesson list
                if (lessons.size == 0) {
                    // When the shared list is empty, the nested adapter's own list is cleared and
                    // refreshed so it shows no rows.
                    lessonListAdapter.lessons.clear()
                    lessonListAdapter.notifyDataSetChanged()
                }
            }
            else -> {
                // Schedule branch; it is reached for any mode other than 0.
                val scheduleHolder = holder as ScheduleViewHolder
                val model = schedules[position]
                val view = scheduleHolder.view
                val tvDate = view.findViewById<TextView>(R.id.tvDate)
                val tvDayInWeek = view.findViewById<TextView>(R.id.tvDayWeek)
                val rcvLiveStreams = view.findViewById<RecyclerView>(R.id.recycler)
                val textViewDate = view.findViewById<TextView>(R.id.textView_Date)

                // model.date is parsed as yyyy-MM-dd and shown as month/day, plus a short weekday
                // name, both separately and joined with a space.
                val date = DateConverter.convertDate(model.date, "yyyy-MM-dd", "MM/dd")
                val day = DateConverter.convertDate(model.date, "yyyy-MM-dd", "EEE")
                val dateAll = "$date $day"
                tvDate.text = date
                tvDayInWeek.text = day
                textViewDate.text = dateAll
                // The safe calls skip the setup when the layout has no view with this id.
                rcvLiveStreams?.layoutManager = LinearLayoutManager(
                    context
                )
                // Every bind creates a fresh live stream adapter, so nothing carries over from a
                // recycled row.
                val liveStreamAdapter = LiveStreamAdapter(context, callBack)
                rcvLiveStreams?.adapter = liveStreamAdapter

                val listLiveStreams = model.liveStream
                // Only today's row is marked loading, and only a loading row gets the placeholder
                // streams below.
                liveStreamAdapter.isLoading = model.isToday
                liveStreamAdapter.isEmpty = listLiveStreams.isEmpty()
                val streams = liveStreamAdapter.streams
                streams.clear()
                // The real streams come first, and any placeholders are appended after them.
                streams.addAll(listLiveStreams)

                val isLoading = liveStreamAdapter.isLoading
                if (isLoading) {
                    var isMath = false
                    var isEng = false
                    var isJp = false
                    // Marks which of the subject ids 1, 2 and 3 already have a real stream; other
                    // ids are ignored.
                    listLiveStreams.map { liveStreamsList ->
                        if (liveStreamsList.largeSubjectId == 1) isMath = true; if (liveStreamsList.largeSubjectId == 2) isEng =
                            true; if (liveStreamsList.largeSubjectId == 3) isJp = true
                    }
                    // Creates a dummy stream if there is no stream and we have at least one lesson
                    if (SessionStore.getInstance().currentMathLesson != null && !isMath) {
                        // A placeholder is added per subject only when SessionStore holds a
                        // current lesson for it and no stream of that subject exists. For example,
                        // with one math stream and a current English lesson, exactly one
                        // placeholder with typeLession 2 is added, in the order math, English,
                        // Japanese.
                        val liveStream2 = LiveStreamDTO()
                        liveStream2.resetType()
                        liveStream2.typeLession = 1
                        streams.add(liveStream2)
                    }
                    if (SessionStore.getInstance().currentEnglishLesson != null && !isEng) {
                        val liveStream2 = LiveStreamDTO()
                        liveStream2.resetType()
                        liveStream2.typeLession = 2
                        streams.add(liveStream2)
                    }
                    if (SessionStore.getInstance().currentJapaneseLesson != null && !isJp) {
                        val liveStream2 = LiveStreamDTO()
                        liveStream2.resetType()
                        liveStream2.typeLession = 3
                        streams.add(liveStream2)
                    }
                }

                // lastPosition is reset to -1 before the refresh, so the reused adapter starts
                // from no position.
                liveStreamAdapter.lastPosition = -1
                liveStreamAdapter.notifyDataSetChanged()
                // Today's row asks the callback to bring it into view each time it is bound.
                if (model.isToday) callBack.scrollViewIntoView(scheduleHolder.itemView)
            }
        }
    }

    /**
     * View type 0 inflates the category layout; any other value inflates the schedule layout,
     * matching the branches in onBindViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        lateinit var viewHolder: RecyclerView.ViewHolder
        when (viewType) {
            0 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout__item_category, parent, false)
                viewHolder = CategoryViewHolder(context, view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.layout__item_category_schedule, parent, false
                )
                viewHolder = ScheduleViewHolder(view)
            }
        }
        return viewHolder
    }

    /**
     * Switches to category mode and opens the row whose id is categoryId, showing dataLesson with
     * idLesson as the current lesson.
     */
    fun showLessons(categoryId: Int, idLesson: String, dataLesson: ArrayList<LessonListDTO>) {
        // set data for category
        viewType = 0
        lessonId = idLesson
        // An empty dataLesson keeps the previously loaded lessons rather than clearing them.
        if (dataLesson.isNotEmpty()) {
            lessons.clear()
            lessons.addAll(dataLesson)
        }
        selectedCategoryId = categoryId
        // A full rebind is needed because the mode, the open row and the shared lessons all affect
        // every category row.
        notifyDataSetChanged()
    }
}
