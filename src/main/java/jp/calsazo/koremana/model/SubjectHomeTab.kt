/*
 * Pairs a home tab's Fragment with its main ListSubjectDTO.
 */
package jp.calsazo.koremana.model

import androidx.fragment.app.Fragment

data class SubjectHomeTab(val fragment: Fragment, val mainSubject: ListSubjectDTO)
