package app.callback

/** A tapped row of a list; for notices the value is the notice id. */
interface ItemClickListener {
    fun onItemClick(position: Int)
}
