/*
 * Invokable action that tells the owning fragment to send its exercise result.
 */
package app.exercise

class CloseExerciseAction
constructor(private val owner: ExerciseFragment3)
    : () -> Unit
{

    override fun invoke()
    {
        this.owner.sendExerciseResult()
    }
}
