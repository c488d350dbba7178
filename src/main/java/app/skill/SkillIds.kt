package app.skill

/** Skill row ids of the skill list. */
object SkillIds {
    /** The first skill row. */
    const val DEFAULT_SKILL = 0
}
