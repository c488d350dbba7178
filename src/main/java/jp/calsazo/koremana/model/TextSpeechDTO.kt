/*
 * Holds one speech text string in a mutable private property.
 */
package jp.calsazo.koremana.model

data class TextSpeechDTO(private var speechText: String = "")
