/*
 * Lets the user rename or remove a pack. onViewCreated reads the title, pack id and homework flag
 * from the arguments, fills the title field, and sends Save and Remove taps to a
 * PackEditController built with this fragment. The controller answers through the RangeLessonView
 * callbacks. showRangeSelected and onSelectionChanged pass the result to packListener and go back.
 * Views are looked up through findCachedView, whose cache is cleared in onDestroyView so no view
 * from a destroyed layout is returned. While the screen is shown the soft input mode is
 * adjust-nothing; onStop sets it back to adjust-resize.
 */
package app.garrara

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import app.base.BaseExerciseFragment
import app.packedit.PackEditController
import util.DialogHelper
import app.lessonlist.LessonListener
import app.common.AppFlags
import jp.calsazo.koremana.model.RangeLessonDTO
import jp.co.benesse.stlike.R
import pack.view.RangeLessonView

class EditPackFragment : BaseExerciseFragment(R.layout.fragment__edit_pack), RangeLessonView {
    /**
     * Empty until onViewCreated copies it from the "BUNDLE_DATA" argument; it is then used only to
     * fill the title field.
     */
    private var initialTitle = ""
    @JvmField var initialPackId = ""
    @JvmField var isHomework = false
    var packListener: LessonListener? = null
    /**
     * Maps view ids to views already found; only non-null lookups are stored, and the map is
     * emptied when the view is destroyed.
     */
    private val viewCache = LinkedHashMap<Int, View?>()

    companion object {
        const val REQUEST_NONE = 0

        /** Rename/remove screen of a homework pack. */
        fun newInstance(title: String, packId: String, isHomework: Boolean = true) = EditPackFragment().apply {
            arguments = Bundle().apply {
                putString("BUNDLE_DATA", title)
                putString("BUNDLE_DATA_1", packId)
                putBoolean("BUNDLE_DATA_2", isHomework)
            }
        }
    }

    /**
     * Set in onViewCreated before any click listener can use it; callers go through ?. because it
     * is null before that.
     */
    @JvmField var pageController: PackEditController? = null

    fun setupToolbar(
        toolbar: LinearLayout,
        title: String,
        isSubTitleVisible: Boolean,
        isSettingVisible: Boolean
    ) {
        AppFlags.applyToolbar(toolbar, title, isSubTitleVisible, isSettingVisible)
    }

    override fun clearCache() {
        viewCache.clear()
    }

    /**
     * Notifies packListener, if one is set, before the fragment is torn down.
     */
    override fun onDestroy() {
        getContentActivity().applyUiVisibility(false)
        packListener?.onRefresh4()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        DialogHelper.trackScreen(
            getContentActivity(),
            R.string.pack_test_edit_id,
            R.string.pack_test_edit_name
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    /**
     * Paired with onStop, which restores adjust-resize, so the mode changes only while this screen
     * is started.
     */
    override fun onStart() {
        super.onStart()
        getContentActivity()?.window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
        )
    }

    override fun onStop() {
        // Hides the keyboard before super.onStop, while the title field can still be found.
        hideKeyboard()
        getContentActivity()?.window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        )
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getContentActivity().window.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
        )
        getContentActivity().applyUiVisibility(true)
        pageController = PackEditController(this)

        setupToolbar(
            findCachedView(R.id.scToolbar) as LinearLayout,
            resources.getString(R.string.title_edit_pack),
            false,
            true
        )
        // With no arguments the fields keep their defaults: empty title and id, and not homework.
        arguments?.let {
            initialTitle = it.getString("BUNDLE_DATA", "")
            initialPackId = it.getString("BUNDLE_DATA_1", "")
            isHomework = it.getBoolean("BUNDLE_DATA_2", false)
        }
        // Only homework packs get the homework hint and the length limit; assigning filters
        // replaces any filters the layout set on the field.
        if (isHomework) {
            (findCachedView(R.id.edTitlePack) as EditText).setHint(R.string.hint_name_pack_homework)

            (findCachedView(R.id.edTitlePack) as EditText).apply {
                filters = arrayOf(InputFilter.LengthFilter(50))
            }
        }
        (findCachedView(R.id.edTitlePack) as EditText).setText(initialTitle)
        hideKeyboard()
        (findCachedView(R.id.layoutContain) as LinearLayout).setOnClickListener {
            hideKeyboard()
        }
        (findCachedView(R.id.tvSave) as TextView).setOnClickListener {
            hideKeyboard()
            // Sends the text as typed, without trimming; the blank check only controls whether
            // tvSave is enabled.
            pageController?.setNameLesson((findCachedView(R.id.edTitlePack) as EditText).text.toString())
        }
        (findCachedView(R.id.tvRemove) as TextView).setOnClickListener {
            pageController?.doRemoveData()
        }

        (findCachedView(R.id.edTitlePack) as EditText).setOnEditorActionListener { textView, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_UNSPECIFIED)  {
                textView?.clearFocus()
                getContentActivity().hideKeyboard(textView as EditText)
                true
            } else {
                false
            }
        }

        (findCachedView(R.id.edTitlePack) as EditText).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Reads the field again through findCachedView instead of using s.
            override fun afterTextChanged(s: Editable?) {
                // Saving is only possible with a non-blank title
                (findCachedView(R.id.tvSave) as TextView).isEnabled =
                    (findCachedView(R.id.edTitlePack) as EditText).text.isNullOrBlank().not()
            }
        })
    }



    /**
     * These RangeLessonView callbacks are left empty; this fragment does nothing when they are
     * called.
     */
    override fun showRangePage(
        rangeLessons: ArrayList<*>,
        categoryLessons: Int,
        tabPosition: Int
    ) {
    }

    override fun showRangeLessons(rangeLessons: ArrayList<RangeLessonDTO>) {
    }

    /**
     * Goes back even when packListener is null; the listener, if set, is told first.
     */
    override fun onSelectionChanged(packId: String, isNeedRefreshView: Boolean) {
        packListener?.onStatusChanged(packId, isNeedRefreshView)
        getContentActivity()?.onBackPressed()
    }

    override fun showRangeSelected(
        title: String,
        packId: String,
        isNeedRefreshData: Boolean
    ) {
        // Passes the chosen title and pack id on, then goes back in the same way as
        // onSelectionChanged.
        packListener?.onLessonSelected(title, packId, isNeedRefreshData)
        getContentActivity()?.onBackPressed()
    }

    override fun showProgress() {
    }

    override fun hideProgress() {
    }

    /**
     * A hit returns the stored view. A miss searches the fragment's view and caches a non-null
     * result. Returns null if the view is not created or the id is not found; nulls are not
     * cached, so a later call tries again.
     */
    fun findCachedView(id: Int) : View? {
        val t = viewCache[id]
        if (t != null) {
            return t
        }

        return view?.findViewById<View>(id)?.also {
            viewCache[id] = it
        }
    }

    fun dismissKeyboard() = hideKeyboard()

    /**
     * Clears focus from the title field, then asks the activity to hide the keyboard for it.
     */
    fun hideKeyboard() {
        (findCachedView(R.id.edTitlePack) as EditText).clearFocus()
        getContentActivity().hideKeyboard((findCachedView(R.id.edTitlePack) as EditText))
    }

}
