/*
 * Vertical layout manager whose layout pass swallows index errors instead of crashing.
 */
package jp.calsazo.koremana.view

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import jp.calsazo.koremana.MainActivity

class CustomLinearLayout : LinearLayoutManager(MainActivity.mAppContext, VERTICAL, false) {
    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        try {
            // On that exception the pass stops where it was, with no retry.
            super.onLayoutChildren(recycler, state)
        } catch (ex: IndexOutOfBoundsException) {
            // Index errors raised during layout are ignored.
        }

    }
}
