/*
 * Opens a new CreatePackFragment with transition 4, setting the owning PackTabFragment as its
 * presenter before it is added.
 */
package app.home

import app.garrara.CreatePackFragment

class OpenSettingsAction(
    val owner: PackTabFragment
) : Function0<Unit> {
    override fun invoke() {
        val createPackFragment = CreatePackFragment()
        createPackFragment.presenter = owner
        owner.getContentActivity().addFragmentWithTransition(createPackFragment, 4)
    }
}
