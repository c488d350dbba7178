/*
 * Drives one RecyclerView that shows either a skills view or a subject-category view, switched by
 * showSkills, which setSkills and setSubjectCategories set before notifying. Skills mode starts
 * with three placeholder rows (tab header, grade-specific chart, share row) followed by skill rows
 * styled by their index; category mode has one placeholder header row, then categories that each
 * embed a LessonProgressAdapter. getItemViewType derives the row kind from mode, position and
 * grade, onCreateViewHolder maps kind to holder and layout, and onBindViewHolder fills the row.
 * User actions reach callback through listener objects attached during binding.
 */
package app.progress

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.click.ClickListener
import app.common.ExerciseClickListener
import app.common.TabSelectListener
import app.dialog.BarChartBuilder
import app.dialog.RadarChartBuilder
import app.lesson.MultiTypeClickListener
import app.profile.edit.ClickRunnable
import app.skill.BookHolder
import app.skill.EnglishChartHolder
import app.skill.FieldHolder
import app.skill.HeaderHolder
import app.skill.JapaneseChartHolder
import app.skill.MathChartHolder
import app.skill.ShareHolder
import app.skill.SkillHolder
import app.skill.SubjectClickListener
import app.skill.SubjectTouchListener
import app.skill.UiConstants
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.RadarChart
import java.util.ArrayList
import jp.calsazo.koremana.model.ListSkillDTO
import jp.calsazo.koremana.model.SkillDTO
import jp.calsazo.koremana.model.SubjectCategoryDTO
import jp.co.benesse.stlike.R
import kotlin.jvm.internal.Ref

/**
 * grade picks both the chart and the skill-row kind in skills mode: grade 1, grade 2 and any other
 * value each get their own pair.
 */
class SkillListAdapter(
    val grade: Int,
    val callback: SkillCallback
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View-type ids; the grade 1 math chart uses the literal 0 instead of a named constant, so
     * none of these may be 0.
     */
    val typeSkill = 1
    val typeEnglishChart = 2
    val typePhrase = 3
    val typeShare = 4
    val typeCategory = 8

    /**
     * Number of leading placeholder rows in skills mode; subtracting it from a position gives the
     * skill's index, e.g. position 3 is skill 0.
     */
    val headerCount = 3
    val typeJapaneseChart = 5
    val typeBook = 6
    val typeHeader = 7

    /**
     * Source for the chart rows; null or an empty skillAll makes each chart fall back to a
     * built-in default skill set.
     */
    var skill: ListSkillDTO? = null
    /**
     * Row list for skills mode, including the three placeholders at indices 0 to 2; skill rows
     * read the entry at their own position.
     */
    var skills: ArrayList<SkillDTO> = ArrayList()

    /**
     * Row list for category mode, with its placeholder at index 0.
     */
    var categories: ArrayList<SubjectCategoryDTO> = ArrayList()
    /**
     * Chooses which list is counted and which view-type mapping is used.
     */
    var showSkills: Boolean = true

    /**
     * Row kind for positions 3 onward in skills mode: grade 1 gives typeSkill, grade 2 typePhrase,
     * anything else typeBook.
     */
    val viewType: Int
        get() {
            return when (grade) {
                1 -> typeSkill
                2 -> typePhrase
                else -> typeBook
            }
        }

    /**
     * Example for grade 2 in skills mode: positions 0, 1, 2 and 3 give typeHeader,
     * typeEnglishChart, typeShare and typePhrase.
     */
    override fun getItemViewType(position: Int): Int {
        return if (showSkills) {
            when (position) {
                0 -> typeHeader
                1 -> {
                    when (grade) {
                        // Grade 1 returns 0, which onCreateViewHolder maps to MathChartHolder.
                        1 -> 0
                        2 -> typeEnglishChart
                        else -> typeJapaneseChart
                    }
                }

                2 -> {
                    typeShare
                }

                else -> {
                    this.viewType
                }
            }

        } else {
            // In category mode every row after the header is a category.
            when (position) {
                0 -> typeHeader
                else -> typeCategory
            }
        }
    }

    /**
     * Counts include the placeholder rows, so after either setter has run the header row is always
     * present.
     */
    override fun getItemCount(): Int {
        return if (showSkills) skills.size else categories.size
    }

    /**
     * Each branch casts holder to the class onCreateViewHolder made for the same type; a mismatch
     * would throw ClassCastException. typeShare has no branch, so nothing is bound for the share
     * row here.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val type1 = getItemViewType(position)
        val showSkill = showSkills
        when {
            type1 == typeHeader -> {
                holder as HeaderHolder
                val header1 = holder.itemView
                val tabSkill = header1.findViewById<View>(R.id.tabSkill)
                val tabCategory = header1.findViewById<View>(R.id.tabCategory)
                // Exactly one tab is selected, matching the current mode; both tab listeners
                // receive both tab views and callback.
                tabSkill.isSelected = showSkill
                tabCategory.isSelected = !showSkill

                tabSkill.setOnClickListener(TabSelectListener(3, tabCategory, tabSkill, callback))
                tabCategory.setOnClickListener(
                    ExerciseClickListener(
                        4,
                        tabSkill,
                        tabCategory,
                        callback
                    )
                )
            }

            type1 == 0 -> {
                holder as MathChartHolder
                val myChart = skill
                val mathChart = holder.v
                val radarChart = mathChart.findViewById<RadarChart>(R.id.chart)
                // Uses the shared builder when getInstance returns one, otherwise a fresh
                // instance.
                val radarBuilder = RadarChartBuilder.getInstance() ?: RadarChartBuilder()
                val colors = arrayListOf(
                    R.color.rgb_255_218_195,
                    R.color.rgb_26_199_241,
                    R.color.rgb_254_215_85,
                    R.color.rgb_236_121_191,
                    R.color.rgba_0_208_140,
                    R.color.rgb_254_143_85
                )
                // A null skill and an empty skillAll both lead to the default thinking skill set,
                // so the chart always has data to draw.
                val allSkill = myChart?.skillAll
                if (allSkill.isNullOrEmpty()) {
                    radarBuilder.setupChart(
                        mathChart.context,
                        radarChart,
                        ListSkillDTO.createThinkingSkills(),
                        colors,
                        1
                    )
                } else {
                    radarBuilder.setupChart(mathChart.context, radarChart, myChart, colors, 1)
                }
            }

            type1 == typeSkill -> {
                holder as SkillHolder
                val item = skills[position]
                // Index among the skill rows, e.g. position 3 gives 0 and position 8 gives 5.
                val correct = position - headerCount
                val root = holder.v
                val button = root.findViewById<TextView>(R.id.tvButtonExercise)
                // Label is the skill name with UP appended.
                val strSKillUp = "${item.name}UP"
                holder.skillName.text = strSKillUp
                // Indices 0 to 5 each get their own icon; index 0 draws the group's top edge,
                // index 5 its bottom edge, and the rest the default middle style.
                when (correct) {
                    0 -> {
                        holder.bindStyle(
                            root.context,
                            isShowTop = true
                        )
                        holder.skillName.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.icon_skill_calculation,
                            0,
                            0,
                            0
                        )
                    }

                    1 -> {
                        holder.bindStyle(
                            root.context
                        )
                        holder.skillName.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.icon_skill_thinking,
                            0,
                            0,
                            0
                        )
                    }

                    2 -> {
                        holder.bindStyle(
                            root.context
                        )
                        holder.skillName.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.icon_skill_analysing,
                            0,
                            0,
                            0
                        )
                    }

                    3 -> {
                        holder.bindStyle(
                            root.context
                        )
                        holder.skillName.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.icon_skill_simply,
                            0,
                            0,
                            0
                        )
                    }

                    4 -> {
                        holder.bindStyle(
                            root.context
                        )
                        holder.skillName.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.icon_skill_graphic,
                            0,
                            0,
                            0
                        )
                    }

                    5 -> {
                        holder.bindStyle(
                            root.context,
                            isShowBottom = true
                        )
                        holder.skillName.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.icon_skill_prove,
                            0,
                            0,
                            0
                        )
                    }
                }
                // The button hands callback and this row's SkillDTO to ClickRunnable.
                button.setOnClickListener(ClickRunnable(callback, 12, item))
            }

            type1 == typeEnglishChart -> {
                holder as EnglishChartHolder
                val myChart = skill
                val mathChart = holder.v
                val barChart = mathChart.findViewById<BarChart>(R.id.chart)
                // Same shared-or-new builder pattern as the radar charts; without skills the bar
                // chart draws the default grammar skill set.
                val radarBuilder = BarChartBuilder.getInstance() ?: BarChartBuilder()
                val allSkill = myChart?.skillAll
                if (allSkill.isNullOrEmpty()) {
                    radarBuilder.setupChart(
                        mathChart.context,
                        barChart,
                        ListSkillDTO.createGrammarSkills()
                    )
                } else {
                    radarBuilder.setupChart(mathChart.context, barChart, myChart)
                }
            }

            type1 == typePhrase -> {
                holder as UiConstants
                val item = skills[position]
                // Index among the skill rows, as for typeSkill rows.
                val correct = position - headerCount
                val root = holder.v
                val header = root.findViewById<View>(R.id.header)
                val footer = root.findViewById<View>(R.id.footer)
                val skillName = root.findViewById<TextView>(R.id.tvSkill)
                val layoutRoot = root.findViewById<LinearLayout>(R.id.layoutRoot)
                val button = root.findViewById<TextView>(R.id.tvButtonExercise)
                skillName.text = item.name + "トレーニング"
                // Two phrase rows are styled: index 0 as the top of the group, index 1 as its
                // bottom.
                when (correct) {
                    0 -> {
                        UiConstants.bindStyle(
                            root.context,
                            layoutRoot,
                            header,
                            footer,
                            isShowTop = true,
                            isShowBottom = false
                        )
                        skillName.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.icon_skill_phrase,
                            0,
                            0,
                            0
                        )
                    }

                    1 -> {
                        UiConstants.bindStyle(
                            root.context,
                            layoutRoot,
                            header,
                            footer,
                            isShowTop = false,
                            isShowBottom = true
                        )
                        skillName.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.icon_skill_words,
                            0,
                            0,
                            0
                        )
                    }
                }
                // Unlike the other skill rows, this listener also receives the row index.
                button.setOnClickListener(MultiTypeClickListener(correct, callback, item))
            }

            type1 == typeJapaneseChart -> {
                holder as JapaneseChartHolder
                val myChart = skill
                val mathChart = holder.v
                val radarChart = mathChart.findViewById<RadarChart>(R.id.chart)
                val radarBuilder = RadarChartBuilder.getInstance() ?: RadarChartBuilder()
                // Eight colors here against six for the math chart; the last setupChart argument
                // is 3 instead of 1.
                val colors = arrayListOf(
                    R.color.rgb_255_218_195,
                    R.color.rgb_26_199_241,
                    R.color.rgb_254_215_85,
                    R.color.rgb_207_77_255,
                    R.color.rgb_236_121_191,
                    R.color.rgba_0_208_140,
                    R.color.rgb_254_143_85,
                    R.color.rgb_157_255_0
                )
                val allSkill = myChart?.skillAll
                // Without skills the chart draws the default language skill set.
                if (allSkill.isNullOrEmpty()) {
                    radarBuilder.setupChart(
                        mathChart.context,
                        radarChart,
                        ListSkillDTO.createLanguageSkills(),
                        colors,
                        3
                    )
                } else {
                    radarBuilder.setupChart(mathChart.context, radarChart, myChart, colors, 3)
                }
            }

            // Label is the skill name with a fixed suffix, as in the phrase rows.
            type1 == typeBook -> {
                holder as BookHolder
                val item = skills[position]
                val root = holder.v
                val button = root.findViewById<TextView>(R.id.tvButtonExercise)
                val strSKillUp = "${item.name}トレーニング"
                holder.skillName.text = strSKillUp
                // Indices 0 to 6 pick the first seven book icons, index 0 with the top edge; index
                // 7 and every later index take the eighth icon and the bottom edge.
                when (position - headerCount) {
                    0 -> {
                        holder.bindStyle(
                            root.context,
                            isShowTop = true
                        )
                        holder.skillName.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.icon_skill_4_book_1,
                            0,
                            0,
                            0
                        )
                    }

                    1 -> {
                        holder.bindStyle(
                            root.context
                        )
                        holder.skillName.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.icon_skill_4_book_2,
                            0,
                            0,
                            0
                        )
                    }

                    2 -> {
                        holder.bindStyle(
                            root.context
                        )
                        holder.skillName.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.icon_skill_4_book_3,
                            0,
                            0,
                            0
                        )
                    }

                    3 -> {
                        holder.bindStyle(
                            root.context
                        )
                        holder.skillName.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.icon_skill_4_book_4,
                            0,
                            0,
                            0
                        )
                    }

                    4 -> {
                        holder.bindStyle(
                            root.context
                        )
                        holder.skillName.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.icon_skill_4_book_5,
                            0,
                            0,
                            0
                        )
                    }

                    5 -> {
                        holder.bindStyle(
                            root.context
                        )
                        holder.skillName.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.icon_skill_4_book_6,
                            0,
                            0,
                            0
                        )
                    }

                    6 -> {
                        holder.bindStyle(
                            root.context
                        )
                        holder.skillName.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.icon_skill_4_book_7,
                            0,
                            0,
                            0
                        )
                    }

                    else -> {
                        holder.bindStyle(
                            root.context,
                            isShowBottom = true
                        )
                        holder.skillName.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.icon_skill_4_book_8,
                            0,
                            0,
                            0
                        )
                    }
                }
                // Book rows use ClickListener where skill rows use ClickRunnable, with the same
                // arguments.
                button.setOnClickListener(ClickListener(callback, 12, item))
            }

            type1 == typeCategory -> {
                holder as FieldHolder
                // Positions line up with categories because the placeholder occupies index 0.
                val item = categories[position]
                // Position 1 is the first real category, so it shows the header edge; the last
                // position shows the footer, and a single category shows both.
                val isShowTop = position == 1
                val isShowBottom = position == (this.itemCount) - 1
                val root = holder.v
                val header = root.findViewById<View>(R.id.header)
                val footer = root.findViewById<View>(R.id.footer)
                val subjectName = root.findViewById<TextView>(R.id.tvSubject)
                val recycler = root.findViewById<RecyclerView>(R.id.recycler)

                subjectName.text = item.title
                when (item.isShow) {
                    true -> {
                        subjectName.isSelected = true
                        recycler.visibility = View.VISIBLE
                        // Runs on every bind of an expanded row whose category list is empty, so
                        // callback can be told more than once.
                        if (item.listCategory.isEmpty()) callback.onCategoryEmpty()
                    }

                    else -> {
                        subjectName.isSelected = false
                    }
                }
                // SubjectClickListener gets this row's DTO and nested list view, with false as its
                // last argument.
                subjectName.setOnClickListener(SubjectClickListener(item, recycler, callback, false))
                // A new layout manager and LessonProgressAdapter are set on each bind, so a
                // recycled row always shows this row's listCategory.
                recycler.layoutManager = LinearLayoutManager(root.context)
                val adapter = LessonProgressAdapter(root.context, item.listCategory, callback)
                recycler.adapter = adapter
                when (isShowTop) {
                    true -> header.visibility = View.VISIBLE
                    false -> header.visibility = View.GONE
                }
                when (isShowBottom) {
                    true -> footer.visibility = View.VISIBLE
                    else -> footer.visibility = View.GONE
                }
                // Fresh mutable holders on each bind give every SubjectTouchListener its own touch
                // positions and state, which it can update between events.
                val touchPosition = Ref.FloatRef()
                val touchPositionRoot = Ref.FloatRef()
                val touchState = Ref.IntRef()
                recycler.setOnTouchListener(
                    SubjectTouchListener(
                        touchPosition,
                        touchPositionRoot,
                        touchState,
                        callback
                    )
                )
            }
        }
    }

    /**
     * Book, skill and phrase rows share layout__item_skill but get different holders; any unknown
     * type falls back to a category row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            typeHeader -> {
                HeaderHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.layout__item_header, parent, false)
                )
            }

            typeCategory -> {
                FieldHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.layout__item_field, parent, false)
                )
            }

            typeShare -> {
                // ShareHolder is the only holder given callback when it is created.
                ShareHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.layout__item_share_skill, parent, false),
                    callback
                )
            }

            typeBook -> {
                return BookHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.layout__item_skill, parent, false)
                )
            }

            typeSkill -> {
                return SkillHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.layout__item_skill, parent, false)
                )
            }

            typeJapaneseChart -> {
                JapaneseChartHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.layout__item_my_chart_skill_jp, parent, false)
                )
            }

            typeEnglishChart -> {
                EnglishChartHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.layout__item_my_chart_skill_eng, parent, false)
                )
            }

            typePhrase -> {
                UiConstants(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.layout__item_skill, parent, false)
                )
            }

            // Matches the literal 0 that getItemViewType returns for the grade 1 chart.
            0 -> {
                MathChartHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.layout__item_my_chart_skill_math, parent, false)
                )
            }

            else -> {
                FieldHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.layout__item_field, parent, false)
                )
            }
        }
    }

    /**
     * Rebuilds the skills-mode rows; null keeps only the three placeholders, so the header, the
     * chart with default data and the share row still appear.
     */
    fun setSkills(skillList: ListSkillDTO?) {
        // Size before the change, used to choose the notifications below.
        val oldSize = this.skills.size
        skillList?.let {
            showSkills = true
            this.skill = it
            this.skills.clear()
            this.skills.addAll(it.skillAll)
            // placeholder rows for the header, chart and share positions
            this.skills.add(0, SkillDTO())
            this.skills.add(0, SkillDTO())
            this.skills.add(0, SkillDTO())
            // The first fill inserts everything; later, position 0 is left in place and rows 1
            // onward are reported removed and re-inserted. Example: 9 old rows and 6 new skills
            // give 9 rows, so 8 are removed at 1 and 8 inserted at 1.
            when {
                oldSize == 0 -> {
                    notifyItemRangeInserted(0, this.skills.size)
                }

                else -> {
                    notifyItemRangeRemoved(1, oldSize - 1)
                    notifyItemRangeInserted(1, this.skills.size - 1)
                }
            }
        } ?: run {
            // Same mode switch as above, but skill is cleared so the charts fall back to defaults.
            showSkills = true
            this.skill = null
            this.skills.clear()
            this.skills.add(0, SkillDTO())
            this.skills.add(0, SkillDTO())
            this.skills.add(0, SkillDTO())
            when {
                oldSize == 0 -> {
                    notifyItemRangeInserted(0, this.skills.size)
                }

                else -> {
                    // Only the skill rows after the placeholders are removed: 9 old rows remove 6
                    // starting at position 3, leaving positions 0 to 2.
                    notifyItemRangeRemoved(headerCount, oldSize - headerCount)
                }
            }
        }
    }

    /**
     * Rebuilds the category-mode rows; null leaves only the header placeholder.
     */
    fun setSubjectCategories(it: ArrayList<SubjectCategoryDTO>?) {
        val oldSize = this.categories.size
        it?.let {
            showSkills = false
            // The list is kept by reference and the placeholder is inserted into it, so the
            // caller's list also gains an entry at index 0.
            this.categories = it
            // placeholder row for the header position
            this.categories.add(0, SubjectCategoryDTO())
            // Same scheme as setSkills: row 0 stays, the rest are removed and re-inserted; e.g. 5
            // old rows and 3 new categories remove 4 at 1 and insert 3 at 1.
            when {
                oldSize == 0 -> {
                    notifyItemRangeInserted(0, categories.size)
                }

                else -> {
                    notifyItemRangeRemoved(1, oldSize - 1)
                    notifyItemRangeInserted(1, categories.size - 1)
                }
            }
        } ?: run {
            showSkills = false
            this.categories = ArrayList()
            this.categories.add(0, SubjectCategoryDTO())
            when {
                oldSize == 0 -> {
                    notifyItemRangeInserted(0, categories.size)
                }

                else -> {
                    // Only the header placeholder remains; 5 old rows remove 4 starting at
                    // position 1.
                    notifyItemRangeRemoved(1, oldSize - 1)
                }
            }
        }
    }
}
