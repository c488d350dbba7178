package jp.calsazo.koremana.model

/** Whether the server asks for the review popup (status 1). */
class PopupReviewDTO {
    val status: Int = 0
}
