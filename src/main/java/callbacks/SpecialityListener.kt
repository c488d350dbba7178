/*
 * Callback that receives the speciality a user picked; it is never null.
 */
package callbacks

import jp.calsazo.koremana.model.SpecialityDTO

interface SpecialityListener {
    fun onSpecialitySelected(speciality: SpecialityDTO)
}
