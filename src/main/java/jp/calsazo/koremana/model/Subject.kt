/*
 * A plain pair of a subject's name and numeric id.
 */
package jp.calsazo.koremana.model

data class Subject(val name: String = "", val id: Int = 0)
