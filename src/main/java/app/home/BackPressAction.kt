/*
 * Runs the host activity's onBackPressed when invoked, if attached.
 */
package app.home

class BackPressAction(
    val owner: PackTabFragment
) : Function0<Unit> {
    override fun invoke() {
        owner.activity?.apply {
            onBackPressed()
        }
    }
}
