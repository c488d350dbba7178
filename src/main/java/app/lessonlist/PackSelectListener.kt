/*
 * Declares callbacks for choosing a pack by its object or by its id.
 */
package app.lessonlist

import jp.calsazo.koremana.model.GarraRaDTO

interface PackSelectListener {
    fun onPackSelected(packDTO: GarraRaDTO)
    fun onPackIdSelected(id: String)
}
