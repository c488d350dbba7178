/*
 * Wraps the fragment's exitSkill call as a no-argument function value.
 */
package app.exercise

internal class ExitSkillAction(private val owner: ExerciseFragment) : Function0<Unit> {
  override fun invoke() {
    owner.exitSkill()
  }
}
