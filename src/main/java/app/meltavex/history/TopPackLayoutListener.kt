/*
 * Waits until the top header image has been laid out so its height is known, then builds the pack
 * list once. It removes itself first so later layouts do not repeat the setup. It creates a
 * HomeListAdapter only when the fragment has none, attaches it to rvPack and then reloads the
 * packs.
 */
package app.meltavex.history

import android.view.ViewTreeObserver
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.exercise2.HomeListAdapter
import jp.co.benesse.stlike.R

class TopPackLayoutListener(
    private val fragment: JukuTodayFragment
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        fragment.requireView().findViewById<ImageView>(R.id.ivTopPackHeader).viewTreeObserver.removeOnGlobalLayoutListener(this)

        //set padding
        val paddingHeight = (fragment.requireView().findViewById<ImageView>(R.id.ivTopPackHeader).height * 0.66666666666).toInt()

        // An existing adapter is kept as is, with its earlier padding.
        if(fragment.adapter == null){
            fragment.adapter = HomeListAdapter(fragment).apply {
                this.items = fragment.items
                this.paddingHeight = paddingHeight
            }
        }

        fragment.requireView().findViewById<RecyclerView>(R.id.rvPack).apply {
            layoutManager = fragment.requireContext().let { LinearLayoutManager(it) }
            adapter = fragment.adapter
        }

        fragment.reloadPacks()
    }
}
