package jp.calsazo.koremana.view

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class CustomLinearLayout : LinearLayoutManager(VERTICAL) {
    override fun X(recycler: RecyclerView.s_2, state: RecyclerView.w_2) {
        // Only IndexOutOfBoundsException is caught here. Any other exception still propagates.
        try {
            super.X(recycler, state)
        } catch (ex: IndexOutOfBoundsException) {
            // Index errors raised during layout are ignored.
        }

    }
}
