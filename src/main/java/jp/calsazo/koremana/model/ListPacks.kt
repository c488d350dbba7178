package jp.calsazo.koremana.model

/**
 * Plain holder for one pack-list entry, with -1 and empty strings as unset defaults; section and
 * isExpandable can be changed after creation.
 */
data class ListPacks(
        var section: Int = -1,
        val myPack: MyPackDTO? = null,
        val aiPack: AiPackDTO? = null,
        val homeWorkPack: MyPackDTO? = null,
        val type: Int = -1,
        val tokenAi: String = "",
        val tokenHistory: String = "",
        val page: Int = -1,
        var isExpandable: Boolean = true
)
