/*
 * Full-screen dialog showing one GarraRaDTO from its arguments: its title, its start-to-end time
 * and one line per range lesson. Views are looked up through viewCache, which is cleared when the
 * view is destroyed. The copy button dismisses the dialog and then posts an EventCopyGarraRa on
 * the default EventBus; the close button only dismisses it.
 */
package app.garrara

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.LoadCallbacks
import jp.calsazo.koremana.model.MemberDTO
import jp.calsazo.koremana.model.PrefecturesDTO
import jp.calsazo.koremana.model.GarraRaDTO
import jp.calsazo.koremana.model.SchoolDTO
import jp.calsazo.koremana.model.SpecialityDTO
import jp.calsazo.koremana.model.UserDTO
import jp.co.benesse.stlike.R
import app.lessonlist.LessonRangeAdapter
import org.greenrobot.eventbus.EventBus

class GarraRaDialog : DialogFragment() {

    private var garraRa: GarraRaDTO? = null
    val viewCache = LinkedHashMap<Int, View>()

    companion object {
        const val DEFAULT_INDEX = 0
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Get data from the bundle
        arguments?.let {
            // Without this argument garraRa stays null, and the title, time, copy button and
            // list are never filled.
            garraRa = it.getParcelable("BUNDLE_DATA")
        }


        (findCachedViewById(R.id.imgClose) as ImageView).setOnClickListener { dismiss() }

        garraRa?.let {
            (findCachedViewById(R.id.tvTitlePack) as TextView).text = it.title
            // Example: startAt 9:00 and endAt 10:00 give "9:00 - 10:00".
            val time = "${it.startAt} - ${it.endAt}"
            (findCachedViewById(R.id.tvTimePack) as TextView).text = time

            (findCachedViewById(R.id.tvCopy) as TextView).setOnClickListener { _ -> click(it) }

            val lessons = ArrayList<String>()
            // Each range becomes "categoryName (lessonName)"; a null name is printed as the text
            // null by the string template.
            it.rangeLesson.forEach { range ->
                val subject = "${range.categoryName} (${range.lessonName})"
                lessons.add(subject)
            }

            (findCachedViewById(R.id.recycler) as RecyclerView).apply {
                this.adapter = LessonRangeAdapter(lessons)
                this.layoutManager = LinearLayoutManager(context)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The title feature has to be requested before the content is inflated and set.
        dialog?.requestWindowFeature(STYLE_NO_TITLE)
        return inflater.inflate(R.layout.dialog__check_range_regular_pack, container)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
    }

    override fun onStart() {
        super.onStart()

        // Fails with IllegalStateException when the fragment has no dialog, instead of skipping
        // the window setup.
        requireDialog()

        dialog?.let {
            val window = it.window
            if (window != null) {
                window.setGravity(Gravity.CENTER)
                // Filling the screen with a transparent background leaves only the inflated layout
                // visible, not the default dialog background.
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                // The attributes are read, changed and set back, so the window applies the new
                // animation.
                val params = window.attributes
                params.windowAnimations = R.style.DialogAnimationVertical
                window.attributes = params
            }
        }
    }

    private fun click(garraRa: GarraRaDTO) {
        // The dialog is dismissed before the event is posted.
        dismiss()
        EventBus.getDefault().post(EventCopyGarraRa(garraRa))
    }

    // Looks a view up once and keeps it until the view is destroyed.
    fun findCachedViewById(id: Int): View? {
        viewCache[id]?.let { return it }
        // Returns null before the view exists, and such misses are not cached.
        val found = view?.findViewById<View>(id) ?: return null
        viewCache[id] = found
        return found
    }
}
