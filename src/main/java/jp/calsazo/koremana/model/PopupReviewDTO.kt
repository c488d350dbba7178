package jp.calsazo.koremana.model

/** Whether the server asks for the review popup. */
class PopupReviewDTO {
    val status: Int = 0
}
