/*
 * Opens CreateGarraRaFragment with the owner as its adapter, added to the owner's content
 * activity.
 */
package app.home

import app.garrara.CreateGarraRaFragment

class PackTabNavLambda0(private val owner: JukuTabFragment) : () -> Unit {
    override fun invoke() {
        val fragment = CreateGarraRaFragment()
        fragment.adapter = owner
        owner.contentActivity().addFragmentWithTransition(fragment, 4)
    }
}
