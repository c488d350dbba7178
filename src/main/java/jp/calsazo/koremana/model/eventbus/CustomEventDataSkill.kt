/*
 * Immutable payload of an optional skill list and category list plus two flags; only tabSkill must
 * be given.
 */
package jp.calsazo.koremana.model.eventbus

import jp.calsazo.koremana.model.ListSkillDTO
import jp.calsazo.koremana.model.SubjectCategoryDTO
import java.util.ArrayList

data class CustomEventDataSkill(
    val tabSkill: Int,
    val dataSkill: ListSkillDTO? = null,
    val dataCategory: ArrayList<SubjectCategoryDTO>? = null,
    val switchTabCategory: Boolean = false,
    val isReloadSkill: Boolean = false
)
