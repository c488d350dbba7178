package androidx.fragment.app

/** FragmentStatePagerAdapter whose count, item position and item are also c(), d() and m(). */
abstract class y_2(fm: FragmentManager?) : FragmentStatePagerAdapter(fm!!, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    open fun c(): Int = 0
    open fun d(item: Any): Int = POSITION_UNCHANGED
    open fun m(position: Int): Fragment = throw IndexOutOfBoundsException("no page $position")
    override fun getCount(): Int = c()
    override fun getItemPosition(item: Any): Int = d(item)
    override fun getItem(position: Int): Fragment = m(position)
}
