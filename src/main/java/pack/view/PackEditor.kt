package pack.view

import jp.calsazo.koremana.model.request.RequestCreatePack
import jp.calsazo.koremana.model.request.RequestEditPack

/**
 * Handles mutations like create, edit, delete, and reorder for packs.
 */
interface PackEditor {

    /**
     * Edit pack flow
     * @param[pack] pack edit request
     */
    fun editPack(
        pack: RequestEditPack
    )

    /**
     * Delete pack
     * @param[id] pack id
     */
    fun deletePack(id: String)

    /**
     * Create pack flow
     * @param[pack] pack create request
     */
    fun createPack(
        pack: RequestCreatePack,
    )

    /**
     * Update pack order flow
     * @param[fromIndex] from index
     * @param[toIndex] to index
     */
    fun updatePackOrder(
        fromIndex: Int,
        toIndex: Int,
        fromLocal: Boolean,
        fromEditMode: Boolean
    )
}
