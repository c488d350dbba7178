/*
 * When invoked, hides the owner's keyboard and adds a ChoiceLessonFragment built from the owner's
 * rangeLessons, categoryLessons, subjectType and choiceRanges, with the owner set as its
 * lessonTask.
 */
package app.garrara

class OpenNextScreenLambda(private val owner: EditGarraRaFragment) : Function0<Unit> {
    override fun invoke() {
        owner.apply {
            hideKeyboard()
            getContentActivity().addFragmentWithTransition(
                ChoiceLessonFragment.newInstance(
                    rangeLessons,
                    categoryLessons,
                    subjectType,
                    choiceRanges
                ).also { it.lessonTask = this },
                1
            )
        }
    }
}
