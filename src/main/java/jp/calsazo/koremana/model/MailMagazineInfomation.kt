/*
 * Holds a mail magazine code paired with its send status string.
 */
package jp.calsazo.koremana.model

data class MailMagazineInfomation(
    val mailMagazineCode: String,
    val mailMagazineSendStatus: String,
)
