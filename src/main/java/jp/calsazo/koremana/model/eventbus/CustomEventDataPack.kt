/*
 * Immutable payload of optional AI-pack and my-pack lists plus load and paging flags; only
 * typeSubject has no default.
 */
package jp.calsazo.koremana.model.eventbus

import jp.calsazo.koremana.model.ListAiPackDTO
import jp.calsazo.koremana.model.ListMyPackDTO

/**
 * The two private fields can be passed in but not read outside the class; they still count in
 * equals and copy.
 */
data class CustomEventDataPack(
    val typeSubject: Int,
    val dataAiPack: ListAiPackDTO? = null,
    val dataMyPack: ListMyPackDTO? = null,
    val isLoadAi: Boolean = false,
    val isLoadMyPack: Boolean = false,
    val isLoadMoreAi: Boolean = false,
    val isLoadMoreMyPack: Boolean = false,
    val currentTokenAI: String = "",
    val currentPage: Int = -1,
    private val isRefreshExercise: Boolean = false,
    private val idPack: String = "",
    val isReloadData: Boolean = false,
    val isMyPack: Boolean = false
)
