/*
 * Callbacks the progress adapters pass on to their click and touch listeners; SkillListAdapter
 * itself calls only onCategoryEmpty.
 */
package app.progress

interface SkillCallback {
    fun onSkillSelected(position: Int)
    fun onTabSelected(position: Int)
    fun onSubjectClick(id: String, codeName: String)
    fun onRefresh3()
    fun onShareSkill(
        sourceId: String,
        shareMessage: String,
        shareStampToTwitter: Boolean
    )

    fun onExerciseClick(skillId: String, skillCode: String)
    fun onCategoryEmpty()
}
