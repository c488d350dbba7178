package app.tutorial

import android.view.View
import app.listener.ActionListener
import app.base.BaseExerciseFragment

/**
 * actionListener is the ActionListener handed on to each following tutorial screen; views looked up by
 * findCachedView are kept until the view is destroyed.
 */
open class ViewCacheFragment(layoutId: Int) : BaseExerciseFragment(layoutId) {
    @JvmField var actionListener: ActionListener? = null
    private val views = HashMap<Int, View>()

    fun findCachedView(id: Int): View? = views[id] ?: view?.findViewById<View>(id)?.also { views[id] = it }

    override fun clearCache() {
        views.clear()
    }
}
