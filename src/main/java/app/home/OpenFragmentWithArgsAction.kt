/*
 * Pushes a new PackTabFragment onto the owner's content activity with BUNDLE_DATA_1 set to true.
 */
package app.home

import android.os.Bundle

class OpenFragmentWithArgsAction(
    val owner: PackTabFragment
) : Function0<Unit> {
    override fun invoke() {
        owner.getContentActivity().addFragment(PackTabFragment().apply {
            arguments = Bundle().apply {
                putBoolean("BUNDLE_DATA_1", true)
            }
        })
    }
}
