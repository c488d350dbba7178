/*
 * Abstract base for list screens; passes its layout to BaseExerciseFragment.
 */
package app.base

/**
 * Base class for ListFragment.
 */
abstract class BaseListFragment(contentLayoutId: Int) : BaseExerciseFragment(contentLayoutId){

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
